/*
 * Shows a client-side map screen: the map texture is scaled to fit a left-hand panel, and biome
 * polygons, two fixed rectangular landmarks and star landmarks are drawn over it in normalized
 * 0..1 image coordinates. Biome and star data come from the embedded JSON strings, are parsed with
 * Gson and then normalized by sanitizeEditorData. Each frame, drawMap computes the on-screen image
 * rectangle (imageX, imageY, imageWidth, imageHeight), and every later conversion, fill and hit
 * test reads those fields, so drawMap must run before anything that maps normalized points to
 * pixels. Hover picks one target, with stars first, then boxes, then biomes, and feeds it to the
 * side panel and the tooltip. A set of editor handlers changes mapData and the selection indices
 * in place, and their effect on drawing is gated by editorMode and editorKind.
 */
package silent26.lokautils2.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * @noinspection NullableProblems
 */
@Environment(EnvType.CLIENT)
public class ConquestMapScreen extends class_437 {
    private static final boolean DEV_MAP_EDITOR_ENABLED = false;

    /**
     * Colors keep alpha in the top byte and RGB in the low 24 bits. withAlpha depends on this
     * layout when it replaces the alpha, and every drawing call takes these ints unchanged.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int MUTED = 0xFFB8B8B8;
    private static final int SCREEN_BG = 0xEE0D1118;
    private static final int PANEL_BG = 0xCC101216;
    private static final int PANEL_BORDER = 0xFF303844;
    private static final int ACCENT = 0xFF7FB3FF;
    private static final int TOOLTIP_BG = 0xEE101216;
    private static final int EDITOR_PANEL_BG = 0xE8101216;
    private static final int EDITOR_TITLE = 0xFFFFCC66;
    private static final int EDITOR_SELECTED = 0xFFFFFFFF;

    /**
     * Each box landmark pairs a fill whose top byte is lower than its outline's. The interior is
     * painted first with the fill, and the outline bands are then drawn over its edges.
     */
    private static final int DOCK_FILL = 0x554DB8E8;
    private static final int DOCK_OUTLINE = 0xFF75D4FF;

    private static final int RESOURCE_FILL = 0x555F6DFF;
    private static final int RESOURCE_OUTLINE = 0xFFA7AFFF;

    /**
     * Used in three places: the LandmarkPoint field initializer, landmarks created with N in the
     * editor, and any landmark whose color is 0 after parsing, which sanitizeEditorData replaces
     * with this value.
     */
    private static final int DEFAULT_LANDMARK_COLOR = 0xFFFFD75E;

    /**
     * Resource identifier built from a namespace and a path. drawMap passes it as the texture
     * source for the map image.
     */
    private static final class_2960 KALROS_TEXTURE =
            class_2960.method_60655("lokautils2", "textures/gui/kalros_map.png");

    // Real PNG dimensions from the Kalros map texture.
    private static final int TEXTURE_WIDTH = 1274;
    /**
     * The aspect ratio drawMap fits to is 1274 / 730 ≈ 1.7452. These constants are also passed as
     * the texture size in the draw call.
     */
    private static final int TEXTURE_HEIGHT = 730;

    /**
     * One pretty-printing instance serves every use: parsing the embedded JSON, reading and
     * writing the config file, and printing the selected item. Gson maps JSON keys straight to the
     * private field names of the nested classes, so renaming a field changes the file format.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A TypeToken keeps the element type of the list at runtime. A plain List.class would make
     * Gson build generic maps in place of BiomeRegion or LandmarkPoint objects.
     */
    private static final Type BIOME_LIST_TYPE = new TypeToken<List<BiomeRegion>>() {}.getType();
    private static final Type LANDMARK_LIST_TYPE = new TypeToken<List<LandmarkPoint>>() {}.getType();

    /**
     * A lokautils2 subfolder of the Fabric loader's config directory. loadEditorData and
     * saveEditorData both create it before they touch the file.
     */
    private static final Path CONFIG_DIRECTORY = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("lokautils2");
    /**
     * The one JSON file the load and save paths read and write. Its root is an object with biomes
     * and landmarks arrays, though a bare biome array is also accepted and converted on load.
     */
    private static final Path CONFIG_FILE = CONFIG_DIRECTORY.resolve("map_regions_dev.json");

    /**
     * Biome polygons as a JSON array. Point x and y are fractions of the image width and height,
     * and colors are signed ints in the same packed layout as the constants above. Regions are
     * filled and outlined in list order, and hover scans from the end, so a later region wins
     * where two overlap. A region is only drawn or hoverable when closed is true and it has at
     * least 3 points.
     */
    private static final String BUILTIN_BIOMES_JSON = """
[
  {
    "name": "Ice Taiga",
    "fillColor": 1144884223,
    "outlineColor": -9193473,
    "closed": true,
    "points": [
      {
        "x": 0.19246575,
        "y": 0.17255943
      },
      {
        "x": 0.1869863,
        "y": 0.18213825
      },
      {
        "x": 0.1890411,
        "y": 0.23003256
      },
      {
        "x": 0.17260274,
        "y": 0.22284845
      },
      {
        "x": 0.1630137,
        "y": 0.2491903
      },
      {
        "x": 0.15684931,
        "y": 0.26236123
      },
      {
        "x": 0.16369863,
        "y": 0.28151897
      },
      {
        "x": 0.18150684,
        "y": 0.2887031
      },
      {
        "x": 0.18219177,
        "y": 0.31025553
      },
      {
        "x": 0.16643836,
        "y": 0.32342649
      },
      {
        "x": 0.15410958,
        "y": 0.3365974
      },
      {
        "x": 0.16575342,
        "y": 0.3461763
      },
      {
        "x": 0.18219177,
        "y": 0.33540004
      },
      {
        "x": 0.19657534,
        "y": 0.3461763
      },
      {
        "x": 0.19452055,
        "y": 0.37251815
      },
      {
        "x": 0.19657534,
        "y": 0.39646533
      },
      {
        "x": 0.19383562,
        "y": 0.4192151
      },
      {
        "x": 0.18082191,
        "y": 0.42999133
      },
      {
        "x": 0.18356164,
        "y": 0.45393845
      },
      {
        "x": 0.21506849,
        "y": 0.44076753
      },
      {
        "x": 0.24041095,
        "y": 0.43837282
      },
      {
        "x": 0.24520548,
        "y": 0.45992526
      },
      {
        "x": 0.25958905,
        "y": 0.47908297
      },
      {
        "x": 0.28835616,
        "y": 0.46830678
      },
      {
        "x": 0.3041096,
        "y": 0.44316226
      },
      {
        "x": 0.33424658,
        "y": 0.4192151
      },
      {
        "x": 0.3691781,
        "y": 0.40125474
      },
      {
        "x": 0.40616438,
        "y": 0.41203097
      },
      {
        "x": 0.44041097,
        "y": 0.40484682
      },
      {
        "x": 0.45273972,
        "y": 0.37012342
      },
      {
        "x": 0.46986303,
        "y": 0.3365974
      },
      {
        "x": 0.45410958,
        "y": 0.2970846
      },
      {
        "x": 0.4369863,
        "y": 0.26236123
      },
      {
        "x": 0.4458904,
        "y": 0.23601937
      },
      {
        "x": 0.43561643,
        "y": 0.20608543
      },
      {
        "x": 0.40136987,
        "y": 0.19411184
      },
      {
        "x": 0.37260273,
        "y": 0.20249337
      },
      {
        "x": 0.34931508,
        "y": 0.2264405
      },
      {
        "x": 0.3369863,
        "y": 0.23721671
      },
      {
        "x": 0.32534248,
        "y": 0.23122993
      },
      {
        "x": 0.3178082,
        "y": 0.218059
      },
      {
        "x": 0.30547947,
        "y": 0.2264405
      },
      {
        "x": 0.28150684,
        "y": 0.21087486
      },
      {
        "x": 0.26712328,
        "y": 0.19411184
      },
      {
        "x": 0.25547945,
        "y": 0.1893224
      },
      {
        "x": 0.23835616,
        "y": 0.20608543
      },
      {
        "x": 0.23767123,
        "y": 0.2264405
      },
      {
        "x": 0.22054794,
        "y": 0.22404578
      },
      {
        "x": 0.21917808,
        "y": 0.19171712
      },
      {
        "x": 0.19452055,
        "y": 0.17255943
      },
      {
        "x": 0.19041096,
        "y": 0.17255943
      }
    ]
  },
  {
    "name": "Moor",
    "fillColor": 1153796954,
    "outlineColor": -1989526,
    "closed": true,
    "points": [
      {
        "x": 0.47054794,
        "y": 0.33899215
      },
      {
        "x": 0.49383563,
        "y": 0.33540004
      },
      {
        "x": 0.5,
        "y": 0.36653137
      },
      {
        "x": 0.48767123,
        "y": 0.36413667
      },
      {
        "x": 0.48630136,
        "y": 0.41801775
      },
      {
        "x": 0.47465754,
        "y": 0.45992526
      },
      {
        "x": 0.47945204,
        "y": 0.48626715
      },
      {
        "x": 0.45342466,
        "y": 0.5006354
      },
      {
        "x": 0.43972602,
        "y": 0.5509244
      },
      {
        "x": 0.42054793,
        "y": 0.59043723
      },
      {
        "x": 0.40684932,
        "y": 0.63593686
      },
      {
        "x": 0.39657533,
        "y": 0.67544967
      },
      {
        "x": 0.37328768,
        "y": 0.66467345
      },
      {
        "x": 0.35753426,
        "y": 0.65868664
      },
      {
        "x": 0.3479452,
        "y": 0.6383316
      },
      {
        "x": 0.33356163,
        "y": 0.6383316
      },
      {
        "x": 0.3178082,
        "y": 0.61198974
      },
      {
        "x": 0.30547947,
        "y": 0.60241085
      },
      {
        "x": 0.29178083,
        "y": 0.5820558
      },
      {
        "x": 0.2787671,
        "y": 0.5521218
      },
      {
        "x": 0.2650685,
        "y": 0.52817464
      },
      {
        "x": 0.24520548,
        "y": 0.51021427
      },
      {
        "x": 0.23630136,
        "y": 0.5221879
      },
      {
        "x": 0.22054794,
        "y": 0.5365562
      },
      {
        "x": 0.20684932,
        "y": 0.529372
      },
      {
        "x": 0.2,
        "y": 0.512609
      },
      {
        "x": 0.19452055,
        "y": 0.4898592
      },
      {
        "x": 0.20273973,
        "y": 0.4766883
      },
      {
        "x": 0.18630137,
        "y": 0.45753056
      },
      {
        "x": 0.21369863,
        "y": 0.44435963
      },
      {
        "x": 0.24109589,
        "y": 0.44076753
      },
      {
        "x": 0.24931507,
        "y": 0.4671094
      },
      {
        "x": 0.25958905,
        "y": 0.47908297
      },
      {
        "x": 0.28561643,
        "y": 0.4730962
      },
      {
        "x": 0.30342466,
        "y": 0.44795167
      },
      {
        "x": 0.3260274,
        "y": 0.42879394
      },
      {
        "x": 0.3739726,
        "y": 0.40245208
      },
      {
        "x": 0.40684932,
        "y": 0.415623
      },
      {
        "x": 0.44041097,
        "y": 0.40724152
      },
      {
        "x": 0.4712329,
        "y": 0.34138685
      }
    ]
  },
  {
    "name": "Mega Taiga",
    "fillColor": 1148556099,
    "outlineColor": -5713555,
    "closed": true,
    "points": [
      {
        "x": 0.47808218,
        "y": 0.4766883
      },
      {
        "x": 0.50547945,
        "y": 0.45992526
      },
      {
        "x": 0.54246575,
        "y": 0.44196492
      },
      {
        "x": 0.6150685,
        "y": 0.4611226
      },
      {
        "x": 0.6657534,
        "y": 0.4587279
      },
      {
        "x": 0.759589,
        "y": 0.47549087
      },
      {
        "x": 0.7890411,
        "y": 0.5305693
      },
      {
        "x": 0.7876712,
        "y": 0.5748716
      },
      {
        "x": 0.7890411,
        "y": 0.61198974
      },
      {
        "x": 0.76438355,
        "y": 0.6215686
      },
      {
        "x": 0.7349315,
        "y": 0.54254293
      },
      {
        "x": 0.71780825,
        "y": 0.5569113
      },
      {
        "x": 0.70958906,
        "y": 0.579661
      },
      {
        "x": 0.6910959,
        "y": 0.6131871
      },
      {
        "x": 0.6712329,
        "y": 0.6239633
      },
      {
        "x": 0.6541096,
        "y": 0.6191738
      },
      {
        "x": 0.64657533,
        "y": 0.64192367
      },
      {
        "x": 0.61232877,
        "y": 0.6383316
      },
      {
        "x": 0.59178084,
        "y": 0.6491078
      },
      {
        "x": 0.5589041,
        "y": 0.64072627
      },
      {
        "x": 0.53287673,
        "y": 0.62037116
      },
      {
        "x": 0.5089041,
        "y": 0.59043723
      },
      {
        "x": 0.4910959,
        "y": 0.579661
      },
      {
        "x": 0.47054794,
        "y": 0.579661
      },
      {
        "x": 0.44863012,
        "y": 0.58325315
      },
      {
        "x": 0.42945206,
        "y": 0.579661
      },
      {
        "x": 0.45068493,
        "y": 0.52458256
      },
      {
        "x": 0.45547944,
        "y": 0.49943805
      },
      {
        "x": 0.47876713,
        "y": 0.48866186
      },
      {
        "x": 0.47808218,
        "y": 0.47429353
      }
    ]
  },
  {
    "name": "Ice Mountains",
    "fillColor": 1149222911,
    "outlineColor": -4660225,
    "closed": true,
    "points": [
      {
        "x": 0.47260273,
        "y": 0.27074274
      },
      {
        "x": 0.48767123,
        "y": 0.33779475
      },
      {
        "x": 0.5006849,
        "y": 0.33779475
      },
      {
        "x": 0.49931508,
        "y": 0.3677287
      },
      {
        "x": 0.4869863,
        "y": 0.36653137
      },
      {
        "x": 0.49041095,
        "y": 0.415623
      },
      {
        "x": 0.47876713,
        "y": 0.44914907
      },
      {
        "x": 0.47876713,
        "y": 0.47549087
      },
      {
        "x": 0.54315066,
        "y": 0.44076753
      },
      {
        "x": 0.61232877,
        "y": 0.45992526
      },
      {
        "x": 0.6732877,
        "y": 0.45992526
      },
      {
        "x": 0.75753427,
        "y": 0.47429353
      },
      {
        "x": 0.79452056,
        "y": 0.44435963
      },
      {
        "x": 0.82328767,
        "y": 0.37371552
      },
      {
        "x": 0.83219177,
        "y": 0.30666348
      },
      {
        "x": 0.82945204,
        "y": 0.1701647
      },
      {
        "x": 0.79657537,
        "y": 0.117480956
      },
      {
        "x": 0.7582192,
        "y": 0.11508624
      },
      {
        "x": 0.6849315,
        "y": 0.10071794
      },
      {
        "x": 0.6917808,
        "y": 0.19411184
      },
      {
        "x": 0.72328764,
        "y": 0.18692769
      },
      {
        "x": 0.7493151,
        "y": 0.22524317
      },
      {
        "x": 0.7773973,
        "y": 0.2491903
      },
      {
        "x": 0.77671236,
        "y": 0.28151897
      },
      {
        "x": 0.7609589,
        "y": 0.30187404
      },
      {
        "x": 0.7472603,
        "y": 0.32222912
      },
      {
        "x": 0.7383562,
        "y": 0.35814986
      },
      {
        "x": 0.72465754,
        "y": 0.3773076
      },
      {
        "x": 0.7109589,
        "y": 0.382097
      },
      {
        "x": 0.6910959,
        "y": 0.39047852
      },
      {
        "x": 0.6739726,
        "y": 0.382097
      },
      {
        "x": 0.65068495,
        "y": 0.39287323
      },
      {
        "x": 0.6458904,
        "y": 0.40604416
      },
      {
        "x": 0.62123287,
        "y": 0.40245208
      },
      {
        "x": 0.61027396,
        "y": 0.38688645
      },
      {
        "x": 0.5856164,
        "y": 0.331808
      },
      {
        "x": 0.580137,
        "y": 0.31624234
      },
      {
        "x": 0.5691781,
        "y": 0.32941326
      },
      {
        "x": 0.5541096,
        "y": 0.31384763
      },
      {
        "x": 0.55273974,
        "y": 0.2575718
      },
      {
        "x": 0.58082193,
        "y": 0.24679558
      },
      {
        "x": 0.58972603,
        "y": 0.22524317
      },
      {
        "x": 0.6143836,
        "y": 0.19411184
      },
      {
        "x": 0.6424658,
        "y": 0.1498096
      },
      {
        "x": 0.62739724,
        "y": 0.092336446
      },
      {
        "x": 0.5773973,
        "y": 0.11508624
      },
      {
        "x": 0.58287674,
        "y": 0.1330466
      },
      {
        "x": 0.5479452,
        "y": 0.14621753
      },
      {
        "x": 0.53287673,
        "y": 0.14621753
      },
      {
        "x": 0.51232874,
        "y": 0.18453297
      },
      {
        "x": 0.48972604,
        "y": 0.1929145
      },
      {
        "x": 0.47260273,
        "y": 0.27313748
      }
    ]
  },
  {
    "name": "Ice Wastes",
    "fillColor": 1155068927,
    "outlineColor": -1,
    "closed": true,
    "points": [
      {
        "x": 0.65958905,
        "y": 0.17854619
      },
      {
        "x": 0.63013697,
        "y": 0.19650656
      },
      {
        "x": 0.61986303,
        "y": 0.21686164
      },
      {
        "x": 0.59863013,
        "y": 0.22763789
      },
      {
        "x": 0.5876712,
        "y": 0.25517708
      },
      {
        "x": 0.569863,
        "y": 0.27194008
      },
      {
        "x": 0.5678082,
        "y": 0.30307138
      },
      {
        "x": 0.59109586,
        "y": 0.30426875
      },
      {
        "x": 0.6061644,
        "y": 0.33899215
      },
      {
        "x": 0.6246575,
        "y": 0.36293927
      },
      {
        "x": 0.63150686,
        "y": 0.38688645
      },
      {
        "x": 0.6541096,
        "y": 0.37012342
      },
      {
        "x": 0.70753425,
        "y": 0.36413667
      },
      {
        "x": 0.73767126,
        "y": 0.33300534
      },
      {
        "x": 0.7589041,
        "y": 0.26715067
      },
      {
        "x": 0.730137,
        "y": 0.22045372
      },
      {
        "x": 0.6924658,
        "y": 0.20608543
      },
      {
        "x": 0.66027397,
        "y": 0.17854619
      }
    ]
  },
  {
    "name": "Roofed Forest",
    "fillColor": 1148340088,
    "outlineColor": -1995801,
    "closed": true,
    "points": [
      {
        "x": 0.7630137,
        "y": 0.6215686
      },
      {
        "x": 0.74520546,
        "y": 0.64192367
      },
      {
        "x": 0.74452055,
        "y": 0.65509456
      },
      {
        "x": 0.7219178,
        "y": 0.6670682
      },
      {
        "x": 0.7294521,
        "y": 0.7125678
      },
      {
        "x": 0.6917808,
        "y": 0.70777833
      },
      {
        "x": 0.6869863,
        "y": 0.72334397
      },
      {
        "x": 0.720548,
        "y": 0.740107
      },
      {
        "x": 0.72602737,
        "y": 0.7700409
      },
      {
        "x": 0.73630136,
        "y": 0.80236953
      },
      {
        "x": 0.75,
        "y": 0.83829033
      },
      {
        "x": 0.7712329,
        "y": 0.8215273
      },
      {
        "x": 0.80273974,
        "y": 0.83709294
      },
      {
        "x": 0.8061644,
        "y": 0.82272464
      },
      {
        "x": 0.7958904,
        "y": 0.80596167
      },
      {
        "x": 0.830137,
        "y": 0.77483034
      },
      {
        "x": 0.8267123,
        "y": 0.6946074
      },
      {
        "x": 0.84246576,
        "y": 0.6706602
      },
      {
        "x": 0.8363014,
        "y": 0.65509456
      },
      {
        "x": 0.8239726,
        "y": 0.65868664
      },
      {
        "x": 0.81164384,
        "y": 0.62995005
      },
      {
        "x": 0.7890411,
        "y": 0.6131871
      },
      {
        "x": 0.76232874,
        "y": 0.626358
      }
    ]
  },
  {
    "name": "Taiga",
    "fillColor": 1146920796,
    "outlineColor": -7347313,
    "closed": true,
    "points": [
      {
        "x": 0.4239726,
        "y": 0.58325315
      },
      {
        "x": 0.49041095,
        "y": 0.579661
      },
      {
        "x": 0.53287673,
        "y": 0.6215686
      },
      {
        "x": 0.5582192,
        "y": 0.64671314
      },
      {
        "x": 0.64657533,
        "y": 0.643121
      },
      {
        "x": 0.65,
        "y": 0.66467345
      },
      {
        "x": 0.66917807,
        "y": 0.6491078
      },
      {
        "x": 0.66849315,
        "y": 0.6850285
      },
      {
        "x": 0.710274,
        "y": 0.79518545
      },
      {
        "x": 0.69863015,
        "y": 0.8083564
      },
      {
        "x": 0.680137,
        "y": 0.7796198
      },
      {
        "x": 0.64726025,
        "y": 0.80476433
      },
      {
        "x": 0.6150685,
        "y": 0.8335009
      },
      {
        "x": 0.5869863,
        "y": 0.8215273
      },
      {
        "x": 0.5589041,
        "y": 0.7939881
      },
      {
        "x": 0.53219175,
        "y": 0.790396
      },
      {
        "x": 0.5020548,
        "y": 0.78560656
      },
      {
        "x": 0.48219177,
        "y": 0.74609375
      },
      {
        "x": 0.48972604,
        "y": 0.7161598
      },
      {
        "x": 0.4849315,
        "y": 0.6958047
      },
      {
        "x": 0.48561645,
        "y": 0.6622788
      },
      {
        "x": 0.44726026,
        "y": 0.6622788
      },
      {
        "x": 0.44726026,
        "y": 0.70777833
      },
      {
        "x": 0.43082193,
        "y": 0.7173572
      },
      {
        "x": 0.41849315,
        "y": 0.6886206
      },
      {
        "x": 0.39726028,
        "y": 0.6814364
      },
      {
        "x": 0.42465752,
        "y": 0.58325315
      }
    ]
  },
  {
    "name": "Cherry Grove",
    "fillColor": 1157599183,
    "outlineColor": -19231,
    "closed": true,
    "points": [
      {
        "x": 0.19383562,
        "y": 0.4910566
      },
      {
        "x": 0.16849315,
        "y": 0.49584603
      },
      {
        "x": 0.12602739,
        "y": 0.55571383
      },
      {
        "x": 0.11849315,
        "y": 0.643121
      },
      {
        "x": 0.14383562,
        "y": 0.7640541
      },
      {
        "x": 0.2479452,
        "y": 0.78081715
      },
      {
        "x": 0.28972602,
        "y": 0.7353175
      },
      {
        "x": 0.3321918,
        "y": 0.63952893
      },
      {
        "x": 0.31917807,
        "y": 0.61558175
      },
      {
        "x": 0.30479452,
        "y": 0.6048055
      },
      {
        "x": 0.28013697,
        "y": 0.5605033
      },
      {
        "x": 0.2691781,
        "y": 0.5329641
      },
      {
        "x": 0.24452055,
        "y": 0.5078196
      },
      {
        "x": 0.23150685,
        "y": 0.5305693
      },
      {
        "x": 0.21643835,
        "y": 0.54374033
      },
      {
        "x": 0.2041096,
        "y": 0.5329641
      },
      {
        "x": 0.19520548,
        "y": 0.4910566
      }
    ]
  }
]
""";

    /**
     * Star landmarks. worldX and worldZ are only shown as coordinate text, x and y place the star
     * on the image, and placed must be true for the star to be drawn or hoverable.
     */
    private static final String BUILTIN_LANDMARKS_JSON = """
[
  {
    "name": "Vinovia",
    "description": "A beautiful coastal city formed in 2018.",
    "worldX": 4776,
    "worldZ": 4648,
    "x": 0.5707317,
    "y": 0.7595133,
    "color": -10402,
    "placed": true
  },
  {
    "name": "Silverhand",
    "description": "The seat of the old repeat conquerors of Kalros.",
    "worldX": 6800,
    "worldZ": 4352,
    "x": 0.76829267,
    "y": 0.7254033,
    "color": -10402,
    "placed": true
  },
  {
    "name": "Hilo",
    "description": "One of the oldest towns on the server, Hilo sits just above a sprawling underground city.",
    "worldX": 2640,
    "worldZ": 3200,
    "x": 0.36341465,
    "y": 0.5250069,
    "color": -10402,
    "placed": true
  },
  {
    "name": "Stromgarde",
    "description": "Historically the main challenger to Silverhand for control of Kalros.",
    "worldX": 4512,
    "worldZ": 1656,
    "x": 0.53983736,
    "y": 0.2492841,
    "color": -10402,
    "placed": true
  },
  {
    "name": "Terra Incognita",
    "description": "A generally storied town with many repeat collapses and rebirths, standing reborn again as the most Northerly town on Kalros",
    "worldX": 7144,
    "worldZ": 1000,
    "x": 0.79918694,
    "y": 0.15121774,
    "color": -10402,
    "placed": true
  },
  {
    "name": "Ruins of Auru",
    "description": "Was once one of the most storied and elderly towns on Loka, now reduced to a ruin in the center of Kalros.",
    "worldX": 3656,
    "worldZ": 3024,
    "x": 0.46504065,
    "y": 0.4994243,
    "color": -10402,
    "placed": true
  }
]
""";

    /**
     * x and y are the normalized top-left corner, and width and height are normalized sizes. On a
     * 637-pixel-wide image, for example, left = imageX + round(0.447 × 637) = imageX + 285, and
     * the width is round(0.038 × 637) = 24 pixels.
     */
    private static final BoxLandmark DOCKS = new BoxLandmark(
            "Kalros Docks",
            "The mainland dock area immediately northeast of Kalros Resource Island, a popular fishing location.",
            3696,
            4288,
            0.447f,
            0.661f,
            0.038f,
            0.042f,
            DOCK_FILL,
            DOCK_OUTLINE
    );

    /**
     * A larger box with the same layout: it spans 0.327 to 0.451 horizontally and 0.748 to 0.953
     * vertically in normalized image space.
     */
    private static final BoxLandmark RESOURCE_ISLAND = new BoxLandmark(
            "Kalros Resource Island",
            "The detached resource island south of the Kalros mainland. Diamonds and emeralds are in great abundance.",
            3111,
            5281,
            0.327f,
            0.748f,
            0.124f,
            0.205f,
            RESOURCE_FILL,
            RESOURCE_OUTLINE
    );

    /**
     * Boxes are drawn in this order, and hover scans them from the end, so where boxes overlap the
     * later entry is the one reported.
     */
    private static final List<BoxLandmark> BOX_LANDMARKS = List.of(
            DOCKS,
            RESOURCE_ISLAND
    );

    /**
     * The image rectangle in screen pixels. drawMap rewrites these fields every frame, and all
     * normalized-to-pixel conversions and map hit tests read them. They stay 0 until the first
     * drawMap call.
     */
    private int imageX;
    private int imageY;
    private int imageWidth;
    private int imageHeight;
    /**
     * Replaced on initialization with freshly parsed built-in data. Editor actions change the
     * lists in place.
     */
    private EditorData mapData = new EditorData();
    /**
     * Recomputed from scratch on every render by updateHoveredTarget. It is null when nothing is
     * under the cursor or when editor mode is on.
     */
    private HoverTarget hoveredTarget;
    /**
     * When true, hover highlighting and the info panels are skipped, and the selected biome or
     * landmark gets a white, larger highlight. Escape clears it before the screen itself can be
     * closed.
     */
    private boolean editorMode;
    private EditorKind editorKind = EditorKind.BIOME;
    /**
     * Indices into mapData.biomes and mapData.landmarks. They may fall out of range after list
     * changes, so getSelectedBiome and getSelectedLandmark reset an invalid index to 0 before
     * using it.
     */
    private int selectedBiomeIndex;
    private int selectedLandmarkIndex;
    /**
     * A one-line message about the last editor action. The editor HUD draws it whenever it is not
     * blank.
     */
    private String editorStatus = "";

    public ConquestMapScreen() {
        super(class_2561.method_43470("Kalros Map"));
    }

    /**
     * Each call replaces mapData with a fresh parse of the embedded JSON, so any in-memory edits
     * are dropped on re-initialization.
     */
    @Override
    protected void method_25426() {
        this.mapData = createBuiltInData();
        sanitizeEditorData(this.mapData);
    }

    /**
     * Escape is handled in two stages: when the editor is on, the first press only leaves editor
     * mode and consumes the key, so the screen stays up. Otherwise it passes null to method_1507
     * on the method_1551 instance. All other keys are handed to the superclass.
     */
    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();

        if (key == GLFW.GLFW_KEY_ESCAPE) {
            if (this.editorMode) {
                this.editorMode = false;
                saveEditorData();
                this.editorStatus = "Editor disabled and saved";
                return true;
            }

            class_310.method_1551().method_1507(null);
            return true;
        }

        return super.method_25404(input);
    }

    /**
     * A missing selection still returns true, so the key counts as handled. Backspace wipes every
     * point and reopens the region. Enter toggles closed only when there are at least 3 points,
     * because the fill and point-in-polygon code ignore smaller regions. Any other key falls
     * through to the superclass.
     */
    private boolean handleBiomeEditorKey(class_11908 input) {
        int key = input.comp_4795();
        BiomeRegion region = getSelectedBiome();

        if (region == null) {
            return true;
        }

        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            region.points.clear();
            region.closed = false;
            this.editorStatus = "Cleared " + region.name;
            saveEditorData();
            return true;
        }

        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            if (region.points.size() >= 3) {
                region.closed = !region.closed;
                this.editorStatus = region.closed ? "Closed " + region.name : "Reopened " + region.name;
                saveEditorData();
            } else {
                this.editorStatus = "At least 3 points are required";
            }

            return true;
        }

        return super.method_25404(input);
    }

    /**
     * N is checked before the selection lookup, so it still works when the list is empty. The new
     * landmark's number comes from the current list size, so names can repeat: with three
     * landmarks, deleting one and pressing N gives a second "Landmark 3". The new landmark becomes
     * the selection.
     */
    private boolean handleLandmarkEditorKey(class_11908 input) {
        int key = input.comp_4795();

        if (key == GLFW.GLFW_KEY_N) {
            LandmarkPoint landmark = new LandmarkPoint();
            landmark.name = "Landmark " + (this.mapData.landmarks.size() + 1);
            landmark.description = "Edit this landmark in map_regions_dev.json.";
            landmark.color = DEFAULT_LANDMARK_COLOR;
            this.mapData.landmarks.add(landmark);
            this.selectedLandmarkIndex = this.mapData.landmarks.size() - 1;
            this.editorStatus = "Created " + landmark.name;
            saveEditorData();
            return true;
        }

        LandmarkPoint landmark = getSelectedLandmark();

        if (landmark == null) {
            this.editorStatus = "Press N to create a landmark";
            return true;
        }

        // Backspace only clears placed. The stored x and y stay, so a later left click moves the
        // landmark and sets it placed again.
        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            landmark.placed = false;
            this.editorStatus = "Cleared position for " + landmark.name;
            saveEditorData();
            return true;
        }

        if (key == GLFW.GLFW_KEY_DELETE) {
            String removedName = landmark.name;
            // The int argument selects List.remove by index. getSelectedLandmark has just put the
            // index in range, so the call cannot go out of bounds.
            this.mapData.landmarks.remove(this.selectedLandmarkIndex);

            // Deleting the last entry moves the selection onto the new last entry. If the list is
            // now empty, the index stays at 0 and getSelectedLandmark returns null.
            if (this.selectedLandmarkIndex >= this.mapData.landmarks.size()) {
                this.selectedLandmarkIndex = Math.max(0, this.mapData.landmarks.size() - 1);
            }

            this.editorStatus = "Deleted " + removedName;
            saveEditorData();
            return true;
        }

        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        return super.method_25402(click, doubled);
    }

    /**
     * nx and ny are normalized image coordinates. Left click appends a vertex and reopens the
     * region, because the new point changes the closing edge. Right click drops the last vertex
     * and does nothing on an empty list. Every button is reported as handled.
     */
    private boolean handleBiomeEditorClick(class_11909 click, float nx, float ny) {
        BiomeRegion region = getSelectedBiome();

        if (region == null) {
            return true;
        }

        // method_74245 is compared against the GLFW button codes, so only the left and right
        // buttons change anything.
        if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            region.closed = false;
            region.points.add(new NormPoint(nx, ny));
            this.editorStatus = "Added point " + region.points.size() + " to " + region.name;
            saveEditorData();
            return true;
        }

        if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            if (!region.points.isEmpty()) {
                region.points.remove(region.points.size() - 1);
                region.closed = false;
                this.editorStatus = "Removed last point from " + region.name;
                saveEditorData();
            }

            return true;
        }

        return true;
    }

    /**
     * Left click sets the landmark's normalized position and marks it placed. Right click only
     * clears placed, so the stored position is kept for a later re-placement. With no selection,
     * the status prompts the user to create a landmark.
     */
    private boolean handleLandmarkEditorClick(class_11909 click, float nx, float ny) {
        LandmarkPoint landmark = getSelectedLandmark();

        if (landmark == null) {
            this.editorStatus = "Press N to create a landmark first";
            return true;
        }

        if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            landmark.x = nx;
            landmark.y = ny;
            landmark.placed = true;
            this.editorStatus = "Placed " + landmark.name;
            saveEditorData();
            return true;
        }

        if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            landmark.placed = false;
            this.editorStatus = "Removed " + landmark.name + " from map";
            saveEditorData();
            return true;
        }

        return true;
    }

    /**
     * The order of these calls matters: the background goes first, then drawMap, whose image
     * rectangle the overlays need, then biomes, boxes and stars, so stars appear on top. Hover is
     * resolved after drawMap, so it tests against this frame's layout rather than the last one.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, SCREEN_BG);

        drawHeader(ctx);
        drawMap(ctx);
        drawBiomeRegions(ctx);
        drawBoxLandmarks(ctx);
        drawPointLandmarks(ctx);

        updateHoveredTarget(mouseX, mouseY);

        // Outside editor mode, the hovered target gets its highlight, the side panel and the
        // tooltip, in that order, so the tooltip is drawn over the panel. With no target, the
        // default panel is drawn.
        if (!this.editorMode) {
            if (this.hoveredTarget != null) {
                drawHoveredTarget(ctx, this.hoveredTarget);
                drawTargetInfoPanel(ctx, this.hoveredTarget);
                drawTargetTooltip(ctx, mouseX, mouseY, this.hoveredTarget);
            } else {
                drawDefaultPanel(ctx);
            }
        }
    }

    /**
     * Draws a single muted line at x = 16, 20 pixels above the bottom edge, and returns without
     * drawing when editor mode is on.
     */
    private void drawEditorAvailabilityHint(class_332 ctx) {
        if (this.editorMode) {
            return;
        }

        ctx.method_51433(
                this.field_22793,
                "F6: Open map editor",
                16,
                this.field_22790 - 20,
                MUTED,
                false
        );
    }

    /**
     * Both lines are centered on half the screen width, at y 12 and 26. The subtitle shows the
     * editor kind only while editorMode is on.
     */
    private void drawHeader(class_332 ctx) {
        ctx.method_25300(this.field_22793, "Kalros Map", this.field_22789 / 2, 12, WHITE);

        String subtitle = this.editorMode
                ? this.editorKind.displayName + " Editor"
                : "Biomes and Landmarks";

        ctx.method_25300(this.field_22793, subtitle, this.field_22789 / 2, 26, MUTED);
    }

    /**
     * The map panel spans x 10 to width − 220 and y 42 to height − 10, which leaves room for the
     * side panel. The Math.max guards keep both panel sides at least 1 pixel on tiny windows, so
     * the aspect division never divides by zero.
     */
    private void drawMap(class_332 ctx) {
        int panelX = 10;
        int panelY = 42;
        int panelRight = Math.max(panelX + 1, this.field_22789 - 220);
        int panelBottom = Math.max(panelY + 1, this.field_22790 - 10);
        int panelWidth = panelRight - panelX;
        int panelHeight = panelBottom - panelY;

        ctx.method_25294(panelX, panelY, panelRight, panelBottom, PANEL_BG);
        drawOutline(ctx, panelX, panelY, panelRight, panelBottom, PANEL_BORDER, 1);

        float textureAspect = TEXTURE_WIDTH / (float) TEXTURE_HEIGHT;
        float panelAspect = panelWidth / (float) panelHeight;

        // Letterboxing: the image fills whichever panel side runs out first. For an 854×480
        // screen, the panel is 624×428 with aspect 1.458, below the texture's 1.745, so the width
        // is taken: imageWidth = 624 and imageHeight = round(624 / 1.7452) = 358.
        if (panelAspect > textureAspect) {
            this.imageHeight = panelHeight;
            this.imageWidth = Math.round(this.imageHeight * textureAspect);
        } else {
            this.imageWidth = panelWidth;
            this.imageHeight = Math.round(this.imageWidth / textureAspect);
        }

        // Centers the image in the leftover space. In the 854×480 example, imageY = 42 + (428 −
        // 358) / 2 = 77, and imageX stays at 10.
        this.imageX = panelX + (panelWidth - this.imageWidth) / 2;
        this.imageY = panelY + (panelHeight - this.imageHeight) / 2;

        ctx.method_25302(
                class_10799.field_56883,
                KALROS_TEXTURE,
                this.imageX,
                this.imageY,
                0.0f,
                0.0f,
                this.imageWidth,
                this.imageHeight,
                TEXTURE_WIDTH,
                TEXTURE_HEIGHT,
                TEXTURE_WIDTH,
                TEXTURE_HEIGHT
        );
    }

    /**
     * Open regions and regions with fewer than 3 points are skipped entirely, the same rule hover
     * applies. The selected biome, only while the biome editor is active, gets a white outline 2
     * pixels thick instead of its own 1-pixel color.
     */
    private void drawBiomeRegions(class_332 ctx) {
        for (int i = 0; i < this.mapData.biomes.size(); i++) {
            BiomeRegion region = this.mapData.biomes.get(i);

            if (!region.closed || region.points.size() < 3) {
                continue;
            }

            fillPolygon(ctx, region.points, region.fillColor);

            boolean selected = this.editorMode
                    && this.editorKind == EditorKind.BIOME
                    && i == this.selectedBiomeIndex;

            drawPolygonOutline(
                    ctx,
                    region.points,
                    selected ? EDITOR_SELECTED : region.outlineColor,
                    selected ? 2 : 1,
                    true
            );
        }
    }

    /**
     * Each box is filled first, then a 2-pixel outline is drawn. drawOutline paints inward from
     * the rectangle's edges, so the outline covers the outer ring of the fill rather than growing
     * the box.
     */
    private void drawBoxLandmarks(class_332 ctx) {
        for (BoxLandmark region : BOX_LANDMARKS) {
            PixelRect rect = toPixelRect(region);

            ctx.method_25294(
                    rect.left(),
                    rect.top(),
                    rect.right(),
                    rect.bottom(),
                    region.fillColor()
            );

            drawOutline(
                    ctx,
                    rect.left(),
                    rect.top(),
                    rect.right(),
                    rect.bottom(),
                    region.outlineColor(),
                    2
            );
        }
    }

    /**
     * Unplaced landmarks are not drawn. The selected one, in landmark editor mode only, grows from
     * radius 7 to 9 and swaps colors: a white body outlined in its own color instead of a colored
     * body with a dark outline.
     */
    private void drawPointLandmarks(class_332 ctx) {
        for (int i = 0; i < this.mapData.landmarks.size(); i++) {
            LandmarkPoint landmark = this.mapData.landmarks.get(i);

            if (!landmark.placed) {
                continue;
            }

            int x = normalizedToPixelX(landmark.x);
            int y = normalizedToPixelY(landmark.y);

            boolean selected = this.editorMode
                    && this.editorKind == EditorKind.LANDMARK
                    && i == this.selectedLandmarkIndex;

            drawStar(
                    ctx,
                    x,
                    y,
                    selected ? 9 : 7,
                    selected ? EDITOR_SELECTED : landmark.color,
                    selected ? landmark.color : 0xFF202020
            );
        }
    }

    /**
     * The checks run in priority order and return on the first hit: stars, then boxes, then
     * biomes. Each list is scanned from its end, so the item drawn last, which is visually on top,
     * wins. Star hits are tested in screen pixels, while boxes and biomes use the normalized
     * cursor.
     */
    private void updateHoveredTarget(int mouseX, int mouseY) {
        this.hoveredTarget = null;

        if (this.editorMode || !isInsideMapImage(mouseX, mouseY)) {
            return;
        }

        // The cursor converted into the normalized space that BoxLandmark.contains and
        // pointInPolygon expect. isInsideMapImage has already passed, so the values fall within
        // 0..1.
        float nx = (mouseX - this.imageX) / (float) this.imageWidth;
        float ny = (mouseY - this.imageY) / (float) this.imageHeight;

        for (int i = this.mapData.landmarks.size() - 1; i >= 0; i--) {
            LandmarkPoint landmark = this.mapData.landmarks.get(i);

            if (!landmark.placed) {
                continue;
            }

            int starX = normalizedToPixelX(landmark.x);
            int starY = normalizedToPixelY(landmark.y);
            int dx = mouseX - starX;
            int dy = mouseY - starY;

            // A circular hit area of radius 10 pixels, compared squared. A cursor 6 right and 8
            // below the star gives 36 + 64 = 100 and counts as a hit, while 7 and 8 gives 113 and
            // misses.
            if (dx * dx + dy * dy <= 10 * 10) {
                this.hoveredTarget = HoverTarget.forPointLandmark(landmark);
                return;
            }
        }

        for (int i = BOX_LANDMARKS.size() - 1; i >= 0; i--) {
            BoxLandmark box = BOX_LANDMARKS.get(i);

            if (box.contains(nx, ny)) {
                this.hoveredTarget = HoverTarget.forBoxLandmark(box);
                return;
            }
        }

        for (int i = this.mapData.biomes.size() - 1; i >= 0; i--) {
            BiomeRegion biome = this.mapData.biomes.get(i);

            if (!biome.closed || biome.points.size() < 3) {
                continue;
            }

            if (pointInPolygon(nx, ny, biome.points)) {
                this.hoveredTarget = HoverTarget.forBiome(biome);
                return;
            }
        }
    }

    /**
     * Exactly one of the three fields is set, so the branches return early. A biome is refilled
     * with its color at alpha 0x77 and given a white outline 2 pixels thick. A box gets a white
     * rectangle inset 3 pixels inside its own border. A star is redrawn at radius 10 with a white
     * body.
     */
    private void drawHoveredTarget(class_332 ctx, HoverTarget target) {
        if (target.biome != null) {
            fillPolygon(ctx, target.biome.points, withAlpha(target.biome.fillColor, 0x77));
            drawPolygonOutline(ctx, target.biome.points, WHITE, 2, true);
            return;
        }

        if (target.boxLandmark != null) {
            PixelRect rect = toPixelRect(target.boxLandmark);

            drawOutline(
                    ctx,
                    rect.left() + 3,
                    rect.top() + 3,
                    rect.right() - 3,
                    rect.bottom() - 3,
                    WHITE,
                    1
            );

            return;
        }

        if (target.pointLandmark != null) {
            drawStar(
                    ctx,
                    normalizedToPixelX(target.pointLandmark.x),
                    normalizedToPixelY(target.pointLandmark.y),
                    10,
                    WHITE,
                    target.pointLandmark.color
            );
        }
    }

    /**
     * The text is laid out by adding a fixed height to y after each line. The star count comes
     * from countPlacedLandmarks, so unplaced entries are left out, while the biome count includes
     * open regions that are not drawn.
     */
    private void drawDefaultPanel(class_332 ctx) {
        PanelRect panel = getSidePanel();

        drawPanelBase(ctx, panel);

        int x = panel.left() + 10;
        int y = panel.top() + 10;

        ctx.method_51433(this.field_22793, "Kalros Map", x, y, ACCENT, false);
        y += 24;

        ctx.method_51433(this.field_22793, "Hover a biome, box,", x, y, WHITE, false);
        y += 12;
        ctx.method_51433(this.field_22793, "or landmark star.", x, y, WHITE, false);
        y += 24;

        ctx.method_51433(this.field_22793, "Biomes: " + this.mapData.biomes.size(), x, y, MUTED, false);
        y += 16;

        ctx.method_51433(this.field_22793, "Star landmarks: " + countPlacedLandmarks(), x, y, MUTED, false);
        y += 24;

        drawLegendEntry(ctx, x, y, DOCK_OUTLINE, "Kalros Docks");
        y += 15;
        ctx.method_51433(this.field_22793, DOCKS.coordinateText(), x + 16, y, MUTED, false);
        y += 22;

        drawLegendEntry(ctx, x, y, RESOURCE_OUTLINE, "Resource Island");
        y += 15;
        ctx.method_51433(this.field_22793, RESOURCE_ISLAND.coordinateText(), x + 16, y, MUTED, false);
    }

    /**
     * The title uses the target's own color. The coordinate line is left out when it is blank,
     * which is always the case for biomes and for point landmarks whose world X and Z are both 0.
     * Description wrapping uses the panel width minus the margins, but never less than 40 pixels.
     */
    private void drawTargetInfoPanel(class_332 ctx, HoverTarget target) {
        PanelRect panel = getSidePanel();

        drawPanelBase(ctx, panel);

        int x = panel.left() + 10;
        int y = panel.top() + 10;

        ctx.method_51433(this.field_22793, target.name(), x, y, target.color(), false);
        y += 20;

        ctx.method_51433(this.field_22793, target.typeLabel(), x, y, MUTED, false);

        String coordinates = target.coordinateText();

        if (!coordinates.isBlank()) {
            y += 18;
            ctx.method_51433(this.field_22793, coordinates, x, y, WHITE, false);
        }

        String description = target.description();

        if (!description.isBlank()) {
            y += 22;
            drawWrappedText(ctx, description, x, y, Math.max(40, panel.width() - 20), WHITE);
        }
    }

    /**
     * The box is as wide as the wider of its two lines plus 10 pixels, and 29 pixels tall. It
     * normally sits 10 pixels below and to the right of the cursor and flips to the other side on
     * an overflowing axis. For example, with an 854-pixel screen, the mouse at x = 800 and a width
     * of 110, 810 + 110 > 854, so x becomes 800 − 110 − 6 = 684.
     */
    private void drawTargetTooltip(class_332 ctx, int mouseX, int mouseY, HoverTarget target) {
        String name = target.name();
        // When there are no world coordinates, the second line falls back to the type label, so
        // the tooltip always has two lines.
        String secondLine = target.coordinateText().isBlank()
                ? target.typeLabel()
                : target.coordinateText();

        int width = Math.max(
                this.field_22793.method_1727(name),
                this.field_22793.method_1727(secondLine)
        ) + 10;

        int height = 10 + 1 + 10 + 8;
        int x = mouseX + 10;
        int y = mouseY + 10;

        if (x + width > this.field_22789) {
            x = mouseX - width - 6;
        }

        if (y + height > this.field_22790) {
            y = mouseY - height - 6;
        }

        ctx.method_25294(x, y, x + width, y + height, TOOLTIP_BG);
        drawOutline(ctx, x, y, x + width, y + height, target.color(), 1);

        ctx.method_51433(this.field_22793, name, x + 5, y + 4, WHITE, false);
        ctx.method_51433(this.field_22793, secondLine, x + 5, y + 16, MUTED, false);
    }

    /**
     * Draws the overlay for the active editor kind first, then the HUD, so the side panel covers
     * any overlay that extends beneath it.
     */
    private void drawMapEditor(class_332 ctx, int mouseX, int mouseY) {
        if (this.editorKind == EditorKind.BIOME) {
            drawBiomeEditor(ctx, mouseX, mouseY);
        } else {
            drawLandmarkEditor(ctx);
        }

        drawEditorHud(ctx, mouseX, mouseY);
    }

    /**
     * Each vertex gets a 5×5 square (px − 2 to px + 3) and a 1-based number. The first vertex and
     * the last vertex get their own fixed colors, so the user can see where the path starts and
     * which point an undo will remove. With a single point, the first-point color wins.
     */
    private void drawBiomeEditor(class_332 ctx, int mouseX, int mouseY) {
        BiomeRegion region = getSelectedBiome();

        if (region == null) {
            return;
        }

        for (int i = 0; i < region.points.size(); i++) {
            NormPoint point = region.points.get(i);

            int px = normalizedToPixelX(point.x);
            int py = normalizedToPixelY(point.y);

            int color;

            if (i == 0) {
                color = 0xFF66FF66;
            } else if (i == region.points.size() - 1) {
                color = 0xFFFF6666;
            } else {
                color = region.outlineColor;
            }

            ctx.method_25294(px - 2, py - 2, px + 3, py + 3, color);
            ctx.method_51433(this.field_22793, Integer.toString(i + 1), px + 4, py - 4, WHITE, false);
        }

        // A rubber-band line from the last vertex to the cursor shows the next edge. It only
        // appears while the region is open and the cursor is over the image.
        if (!region.closed && !region.points.isEmpty() && isInsideMapImage(mouseX, mouseY)) {
            NormPoint last = region.points.get(region.points.size() - 1);

            drawLine(
                    ctx,
                    normalizedToPixelX(last.x),
                    normalizedToPixelY(last.y),
                    mouseX,
                    mouseY,
                    0xAAFFFFFF,
                    1
            );
        }
    }

    /**
     * Draws a radius-11 star over the selected landmark, larger than the selected size of 9 in
     * drawPointLandmarks, so it stands out from the normal stars. Nothing is drawn when no
     * landmark is selected or the selection is unplaced.
     */
    private void drawLandmarkEditor(class_332 ctx) {
        LandmarkPoint landmark = getSelectedLandmark();

        if (landmark == null || !landmark.placed) {
            return;
        }

        int x = normalizedToPixelX(landmark.x);
        int y = normalizedToPixelY(landmark.y);

        drawStar(ctx, x, y, 11, WHITE, landmark.color);
    }

    /**
     * The panel reuses the side-panel rectangle with a darker background. Its border takes the
     * selected item's color, and falls back to PANEL_BORDER when nothing is selected. The status
     * message is pinned 34 pixels above the panel bottom, not placed after the flowing text, so a
     * long sub-HUD can overlap it.
     */
    private void drawEditorHud(class_332 ctx, int mouseX, int mouseY) {
        PanelRect panel = getSidePanel();

        ctx.method_25294(panel.left(), panel.top(), panel.right(), panel.bottom(), EDITOR_PANEL_BG);

        int borderColor = this.editorKind == EditorKind.BIOME
                ? getSelectedBiomeColor()
                : getSelectedLandmarkColor();

        drawOutline(ctx, panel.left(), panel.top(), panel.right(), panel.bottom(), borderColor, 1);

        int x = panel.left() + 10;
        int y = panel.top() + 10;
        int width = panel.width() - 20;

        ctx.method_51433(
                this.field_22793,
                this.editorKind.displayName.toUpperCase(Locale.ROOT) + " EDITOR",
                x,
                y,
                EDITOR_TITLE,
                false
        );

        y += 18;
        ctx.method_51433(this.field_22793, "M: switch editor mode", x, y, MUTED, false);
        y += 20;

        if (this.editorKind == EditorKind.BIOME) {
            // Each sub-HUD returns the y of its last line, so the cursor readout can be placed 18
            // pixels below whichever layout was drawn.
            y = drawBiomeEditorHud(ctx, x, y, width);
        } else {
            y = drawLandmarkEditorHud(ctx, x, y, width);
        }

        y += 18;
        drawWrappedText(ctx, getNormalizedCursorText(mouseX, mouseY), x, y, width, MUTED);

        if (!this.editorStatus.isBlank()) {
            drawWrappedText(ctx, this.editorStatus, x, panel.bottom() - 34, width, 0xFFFFD37F);
        }
    }

    /**
     * The name is wrapped in its outline color with 22 pixels set aside. The position line adds 1
     * to the zero-based index, so index 0 of 8 reads "Biome 1 / 8". When nothing is selected it
     * draws a single line and returns 12 pixels lower.
     */
    private int drawBiomeEditorHud(class_332 ctx, int x, int y, int width) {
        BiomeRegion region = getSelectedBiome();

        if (region == null) {
            ctx.method_51433(this.field_22793, "No biome selected", x, y, WHITE, false);
            return y + 12;
        }

        ctx.method_51433(this.field_22793, "Biome:", x, y, MUTED, false);
        y += 12;
        drawWrappedText(ctx, region.name, x, y, width, region.outlineColor);
        y += 22;

        ctx.method_51433(this.field_22793, "Biome " + (this.selectedBiomeIndex + 1) + " / " + this.mapData.biomes.size(), x, y, WHITE, false);
        y += 14;

        ctx.method_51433(this.field_22793, "Points: " + region.points.size() + " | " + (region.closed ? "Closed" : "Open"), x, y, WHITE, false);
        y += 22;

        ctx.method_51433(this.field_22793, "Left click: add point", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "Right click: undo point", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "Enter: close/reopen", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "Tab / ]: next", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "[: previous", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "Backspace: clear", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "S: save | P: print", x, y, MUTED, false);

        return y;
    }

    /**
     * The world-coordinate line is shown only when X or Z is nonzero, the same test coordinateText
     * uses to return an empty string. The returned y includes 24 pixels for the wrapped hint.
     */
    private int drawLandmarkEditorHud(class_332 ctx, int x, int y, int width) {
        LandmarkPoint landmark = getSelectedLandmark();

        if (landmark == null) {
            ctx.method_51433(this.field_22793, "No landmarks yet.", x, y, WHITE, false);
            y += 16;
            ctx.method_51433(this.field_22793, "Press N to create one.", x, y, MUTED, false);
            return y;
        }

        ctx.method_51433(this.field_22793, "Landmark:", x, y, MUTED, false);
        y += 12;
        drawWrappedText(ctx, landmark.name, x, y, width, landmark.color);
        y += 22;

        ctx.method_51433(
                this.field_22793,
                "Landmark " + (this.selectedLandmarkIndex + 1) + " / " + this.mapData.landmarks.size(),
                x,
                y,
                WHITE,
                false
        );
        y += 14;

        ctx.method_51433(this.field_22793, landmark.placed ? "Placed" : "Not placed", x, y, WHITE, false);
        y += 18;

        if (landmark.worldX != 0 || landmark.worldZ != 0) {
            ctx.method_51433(this.field_22793, landmark.coordinateText(), x, y, MUTED, false);
            y += 18;
        }

        ctx.method_51433(this.field_22793, "Left click: place/move", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "Right click: remove point", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "N: create landmark", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "Delete: delete landmark", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "Tab / ]: next", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "[: previous", x, y, MUTED, false);
        y += 14;
        ctx.method_51433(this.field_22793, "S: save | P: print", x, y, MUTED, false);

        y += 18;

        drawWrappedText(
                ctx,
                "Edit names, descriptions, coordinates, and colors in map_regions_dev.json.",
                x,
                y,
                width,
                MUTED
        );

        return y + 24;
    }

    /**
     * Steps forward with wraparound: with 8 biomes, index 7 goes back to 0. An empty biome list
     * changes nothing, while an empty landmark list sets a prompt to create one.
     */
    private void selectNextEditorItem() {
        if (this.editorKind == EditorKind.BIOME) {
            if (this.mapData.biomes.isEmpty()) {
                return;
            }

            this.selectedBiomeIndex = (this.selectedBiomeIndex + 1) % this.mapData.biomes.size();
            this.editorStatus = "Selected " + getSelectedBiome().name;
            return;
        }

        if (this.mapData.landmarks.isEmpty()) {
            this.editorStatus = "Press N to create a landmark";
            return;
        }

        this.selectedLandmarkIndex = (this.selectedLandmarkIndex + 1) % this.mapData.landmarks.size();
        this.editorStatus = "Selected " + getSelectedLandmark().name;
    }

    /**
     * Steps backward, and a negative index wraps to the last entry: with 6 landmarks, index 0
     * becomes 5. The empty-list cases match selectNextEditorItem.
     */
    private void selectPreviousEditorItem() {
        if (this.editorKind == EditorKind.BIOME) {
            if (this.mapData.biomes.isEmpty()) {
                return;
            }

            this.selectedBiomeIndex--;

            if (this.selectedBiomeIndex < 0) {
                this.selectedBiomeIndex = this.mapData.biomes.size() - 1;
            }

            this.editorStatus = "Selected " + getSelectedBiome().name;
            return;
        }

        if (this.mapData.landmarks.isEmpty()) {
            this.editorStatus = "Press N to create a landmark";
            return;
        }

        this.selectedLandmarkIndex--;

        if (this.selectedLandmarkIndex < 0) {
            this.selectedLandmarkIndex = this.mapData.landmarks.size() - 1;
        }

        this.editorStatus = "Selected " + getSelectedLandmark().name;
    }

    /**
     * Returns null only for an empty list. An out-of-range index is reset to 0 as a side effect,
     * which keeps callers valid after removals or a data reload.
     */
    private BiomeRegion getSelectedBiome() {
        if (this.mapData.biomes.isEmpty()) {
            return null;
        }

        if (this.selectedBiomeIndex < 0 || this.selectedBiomeIndex >= this.mapData.biomes.size()) {
            this.selectedBiomeIndex = 0;
        }

        return this.mapData.biomes.get(this.selectedBiomeIndex);
    }

    /**
     * Works the same way as getSelectedBiome for the landmark list: null when empty, and an
     * invalid index is reset to 0.
     */
    private LandmarkPoint getSelectedLandmark() {
        if (this.mapData.landmarks.isEmpty()) {
            return null;
        }

        if (this.selectedLandmarkIndex < 0 || this.selectedLandmarkIndex >= this.mapData.landmarks.size()) {
            this.selectedLandmarkIndex = 0;
        }

        return this.mapData.landmarks.get(this.selectedLandmarkIndex);
    }

    /**
     * Resolves the editor data in four cases. A missing file is seeded with the built-ins, which
     * are also written out. A bare JSON array is read as a biome list with no landmarks and
     * rewritten in the object form. A null parse result falls back to the built-ins without
     * writing. Any exception, including malformed JSON or an I/O error, is logged and also falls
     * back to the built-ins.
     */
    private EditorData loadEditorData() {
        try {
            Files.createDirectories(CONFIG_DIRECTORY);

            if (!Files.exists(CONFIG_FILE)) {
                EditorData defaults = createBuiltInData();
                saveEditorData(defaults);
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(CONFIG_FILE)) {
                JsonElement root = JsonParser.parseReader(reader);

                // A bare top-level array is the biome-only layout. It is converted to an
                // EditorData with an empty landmark list and saved straight away, so the next load
                // takes the object path.
                if (root.isJsonArray()) {
                    List<BiomeRegion> oldBiomes = GSON.fromJson(root, BIOME_LIST_TYPE);
                    EditorData migrated = new EditorData();
                    migrated.biomes = oldBiomes == null ? new ArrayList<>() : oldBiomes;
                    migrated.landmarks = new ArrayList<>();
                    sanitizeEditorData(migrated);
                    saveEditorData(migrated);
                    return migrated;
                }

                EditorData loaded = GSON.fromJson(root, EditorData.class);

                if (loaded == null) {
                    return createBuiltInData();
                }

                sanitizeEditorData(loaded);
                return loaded;
            }
        } catch (Exception exception) {
            System.err.println("[LokaUtils2] Failed to load map editor data:");
            exception.printStackTrace();
            return createBuiltInData();
        }
    }

    /**
     * Both embedded strings are parsed again on each call, so every caller gets new objects that
     * are not shared with earlier data. Gson creates List fields as ArrayList, so the editor's add
     * and remove calls work on the result.
     */
    private EditorData createBuiltInData() {
        EditorData data = new EditorData();
        List<BiomeRegion> biomes = GSON.fromJson(BUILTIN_BIOMES_JSON, BIOME_LIST_TYPE);
        List<LandmarkPoint> landmarks = GSON.fromJson(BUILTIN_LANDMARKS_JSON, LANDMARK_LIST_TYPE);

        data.biomes = biomes == null ? new ArrayList<>() : biomes;
        data.landmarks = landmarks == null ? new ArrayList<>() : landmarks;
        sanitizeEditorData(data);
        return data;
    }

    /**
     * Makes parsed data safe for drawing. Missing lists become empty, blank names get
     * placeholders, and null descriptions and point lists are replaced. Coordinates are clamped to
     * 0..1, so 1.2 becomes 1.0 and −0.05 becomes 0.0. Regions with fewer than 3 points are
     * reopened. A landmark color of 0 is replaced with the default, so a fully transparent black
     * cannot survive a load.
     */
    private void sanitizeEditorData(EditorData data) {
        if (data.biomes == null) {
            data.biomes = new ArrayList<>();
        }

        if (data.landmarks == null) {
            data.landmarks = new ArrayList<>();
        }

        for (BiomeRegion biome : data.biomes) {
            if (biome.name == null || biome.name.isBlank()) {
                biome.name = "Unnamed Biome";
            }

            if (biome.description == null) {
                biome.description = "";
            }

            if (biome.points == null) {
                biome.points = new ArrayList<>();
            }

            for (NormPoint point : biome.points) {
                point.x = clamp(point.x, 0.0f, 1.0f);
                point.y = clamp(point.y, 0.0f, 1.0f);
            }

            if (biome.points.size() < 3) {
                biome.closed = false;
            }
        }

        for (LandmarkPoint landmark : data.landmarks) {
            if (landmark.name == null || landmark.name.isBlank()) {
                landmark.name = "Unnamed Landmark";
            }

            if (landmark.description == null) {
                landmark.description = "";
            }

            if (landmark.color == 0) {
                landmark.color = DEFAULT_LANDMARK_COLOR;
            }

            landmark.x = clamp(landmark.x, 0.0f, 1.0f);
            landmark.y = clamp(landmark.y, 0.0f, 1.0f);
        }

        // Only indices that are too high are pulled back to the last valid entry. Negative values
        // are left for getSelectedBiome and getSelectedLandmark to reset.
        if (this.selectedBiomeIndex >= data.biomes.size()) {
            this.selectedBiomeIndex = Math.max(0, data.biomes.size() - 1);
        }

        if (this.selectedLandmarkIndex >= data.landmarks.size()) {
            this.selectedLandmarkIndex = Math.max(0, data.landmarks.size() - 1);
        }
    }

    private void saveEditorData() {
    }

    /**
     * Rewrites the whole file as pretty-printed JSON. newBufferedWriter without options truncates
     * an existing file. An IOException is logged rather than thrown, so a failed save leaves the
     * in-memory data unchanged.
     */
    private void saveEditorData(EditorData data) {
        try {
            Files.createDirectories(CONFIG_DIRECTORY);

            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException exception) {
            System.err.println("[LokaUtils2] Failed to save map editor data:");
            exception.printStackTrace();
        }
    }

    /**
     * Writes the selected biome or landmark to standard output as pretty JSON, using the same
     * field layout as the config file, and records the action in the status line. Nothing happens
     * when there is no selection.
     */
    private void printSelectedEditorItem() {
        if (this.editorKind == EditorKind.BIOME) {
            BiomeRegion biome = getSelectedBiome();

            if (biome == null) {
                return;
            }

            System.out.println(GSON.toJson(biome));
            this.editorStatus = "Printed " + biome.name + " to console";
            return;
        }

        LandmarkPoint landmark = getSelectedLandmark();

        if (landmark == null) {
            return;
        }

        System.out.println(GSON.toJson(landmark));
        this.editorStatus = "Printed " + landmark.name + " to console";
    }

    /**
     * Connects consecutive vertices, so fewer than 2 points draw nothing. The closing edge from
     * the last vertex back to the first is added only when closed is requested and there are at
     * least 3 points, so an open path in the editor shows its free end.
     */
    private void drawPolygonOutline(
            class_332 ctx,
            List<NormPoint> points,
            int color,
            int thickness,
            boolean closed
    ) {
        if (points.size() < 2) {
            return;
        }

        for (int i = 1; i < points.size(); i++) {
            NormPoint previous = points.get(i - 1);
            NormPoint current = points.get(i);

            drawLine(
                    ctx,
                    normalizedToPixelX(previous.x),
                    normalizedToPixelY(previous.y),
                    normalizedToPixelX(current.x),
                    normalizedToPixelY(current.y),
                    color,
                    thickness
            );
        }

        if (closed && points.size() >= 3) {
            NormPoint first = points.get(0);
            NormPoint last = points.get(points.size() - 1);

            drawLine(
                    ctx,
                    normalizedToPixelX(last.x),
                    normalizedToPixelY(last.y),
                    normalizedToPixelX(first.x),
                    normalizedToPixelY(first.y),
                    color,
                    thickness
            );
        }
    }

    /**
     * Scanline fill in pixel space. Each row collects the x positions where it crosses an edge,
     * sorts them, and fills between pairs. The crossing test is half-open, with the lower y
     * inclusive and the upper y exclusive, so a vertex shared by two edges counts once and
     * horizontal edges never count. That also means the division below never has a zero
     * denominator.
     */
    private void fillPolygon(class_332 ctx, List<NormPoint> points, int color) {
        if (points.size() < 3) {
            return;
        }

        List<PixelPoint> pixelPoints = new ArrayList<>(points.size());
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (NormPoint point : points) {
            int px = normalizedToPixelX(point.x);
            int py = normalizedToPixelY(point.y);

            pixelPoints.add(new PixelPoint(px, py));

            minY = Math.min(minY, py);
            maxY = Math.max(maxY, py);
        }

        // Only the row range is clamped to the image. sanitizeEditorData already keeps every
        // vertex inside 0..1, so the x spans also stay within the image.
        minY = Math.max(minY, this.imageY);
        maxY = Math.min(maxY, this.imageY + this.imageHeight - 1);

        for (int scanY = minY; scanY <= maxY; scanY++) {
            List<Integer> intersections = new ArrayList<>();

            for (int i = 0; i < pixelPoints.size(); i++) {
                PixelPoint current = pixelPoints.get(i);
                PixelPoint next = pixelPoints.get((i + 1) % pixelPoints.size());

                boolean crosses =
                        (current.y <= scanY && next.y > scanY) ||
                        (next.y <= scanY && current.y > scanY);

                if (crosses) {
                    // Linear interpolation along the edge. For the triangle (0,0), (10,10), (0,10)
                    // at row 5, the edges give x = 5 and x = 0, and sorting [0, 5] fills x 0 to 6,
                    // with +1 making the right end inclusive.
                    float progress = (scanY - current.y) / (float) (next.y - current.y);
                    int x = Math.round(current.x + progress * (next.x - current.x));
                    intersections.add(x);
                }
            }

            intersections.sort(Integer::compareTo);

            for (int i = 0; i + 1 < intersections.size(); i += 2) {
                ctx.method_25294(intersections.get(i), scanY, intersections.get(i + 1) + 1, scanY + 1, color);
            }
        }
    }

    /**
     * Even-odd ray casting in normalized space: each edge that straddles py to the right of the
     * point toggles the result. j trails i and starts at the last vertex, so the closing edge is
     * included. The straddle test short-circuits before the division, so horizontal edges never
     * divide by zero. For the unit square and (0.5, 0.5), only the x = 1 edge lies to the right,
     * giving one toggle and a result of inside.
     */
    private boolean pointInPolygon(float px, float py, List<NormPoint> points) {
        boolean inside = false;

        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            NormPoint a = points.get(i);
            NormPoint b = points.get(j);

            boolean intersects =
                    (a.y > py) != (b.y > py) &&
                    px < (b.x - a.x) * (py - a.y) / (b.y - a.y) + a.x;

            if (intersects) {
                inside = !inside;
            }
        }

        return inside;
    }

    /**
     * Builds a ten-vertex star, alternating outer and inner radius every 36°. It starts at −90°,
     * where sin is −1, so the first tip points up on a downward-growing y axis. The inner radius
     * is 45% of the outer with a minimum of 2: outer 7 gives 3, 9 gives round(4.05) = 4, and 10
     * and 11 both give 5.
     */
    private void drawStar(
            class_332 ctx,
            int centerX,
            int centerY,
            int outerRadius,
            int fillColor,
            int outlineColor
    ) {
        int[] xs = new int[10];
        int[] ys = new int[10];
        int innerRadius = Math.max(2, Math.round(outerRadius * 0.45f));

        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(-90.0 + i * 36.0);
            int radius = i % 2 == 0 ? outerRadius : innerRadius;

            xs[i] = centerX + (int) Math.round(Math.cos(angle) * radius);
            ys[i] = centerY + (int) Math.round(Math.sin(angle) * radius);
        }

        // The body is filled first and the outline drawn over it, so the outline color stays
        // visible along the edges.
        fillPixelPolygon(ctx, xs, ys, fillColor);

        for (int i = 0; i < 10; i++) {
            int next = (i + 1) % 10;

            drawLine(
                    ctx,
                    xs[i],
                    ys[i],
                    xs[next],
                    ys[next],
                    outlineColor,
                    1
            );
        }
    }

    /**
     * Integer counterpart of fillPolygon for shapes already in screen pixels. It uses the same
     * half-open crossing rule, so the divisor is never zero. Intersections are truncated toward
     * zero rather than rounded, and rows are not clamped to the image.
     */
    private void fillPixelPolygon(class_332 ctx, int[] xs, int[] ys, int color) {
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (int y : ys) {
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }

        for (int scanY = minY; scanY <= maxY; scanY++) {
            List<Integer> intersections = new ArrayList<>();

            for (int i = 0; i < xs.length; i++) {
                int next = (i + 1) % xs.length;

                int x1 = xs[i];
                int y1 = ys[i];
                int x2 = xs[next];
                int y2 = ys[next];

                boolean crosses =
                        (y1 <= scanY && y2 > scanY) ||
                        (y2 <= scanY && y1 > scanY);

                if (crosses) {
                    int x = x1 + (scanY - y1) * (x2 - x1) / (y2 - y1);
                    intersections.add(x);
                }
            }

            intersections.sort(Integer::compareTo);

            for (int i = 0; i + 1 < intersections.size(); i += 2) {
                ctx.method_25294(intersections.get(i), scanY, intersections.get(i + 1) + 1, scanY + 1, color);
            }
        }
    }

    /**
     * Steps along the longer axis in max(|dx|, |dy|) increments and stamps a square of side
     * thickness at each step. From (0,0) to (4,2), the steps land on (0,0), (1,0), (2,1), (3,1)
     * and (4,2), with integer division truncating y. For even sizes, half = size / 2 shifts the
     * square up and left: size 2 covers x − 1 and x.
     */
    private void drawLine(
            class_332 ctx,
            int x1,
            int y1,
            int x2,
            int y2,
            int color,
            int thickness
    ) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int steps = Math.max(dx, dy);
        int size = Math.max(1, thickness);
        int half = size / 2;

        // Equal endpoints would make steps zero and divide by zero below, so a single stamp is
        // drawn instead.
        if (steps == 0) {
            ctx.method_25294(x1 - half, y1 - half, x1 - half + size, y1 - half + size, color);
            return;
        }

        for (int i = 0; i <= steps; i++) {
            int x = x1 + (x2 - x1) * i / steps;
            int y = y1 + (y2 - y1) * i / steps;

            ctx.method_25294(x - half, y - half, x - half + size, y - half + size, color);
        }
    }

    /**
     * Counts only landmarks with placed set, which matches what drawPointLandmarks draws.
     */
    private int countPlacedLandmarks() {
        int count = 0;

        for (LandmarkPoint landmark : this.mapData.landmarks) {
            if (landmark.placed) {
                count++;
            }
        }

        return count;
    }

    /**
     * The border color for the biome HUD. It falls back to PANEL_BORDER when the biome list is
     * empty.
     */
    private int getSelectedBiomeColor() {
        BiomeRegion biome = getSelectedBiome();
        return biome == null ? PANEL_BORDER : biome.outlineColor;
    }

    private int getSelectedLandmarkColor() {
        LandmarkPoint landmark = getSelectedLandmark();
        return landmark == null ? PANEL_BORDER : landmark.color;
    }

    private void drawPanelBase(class_332 ctx, PanelRect panel) {
        ctx.method_25294(panel.left(), panel.top(), panel.right(), panel.bottom(), PANEL_BG);
        drawOutline(ctx, panel.left(), panel.top(), panel.right(), panel.bottom(), PANEL_BORDER, 1);
    }

    /**
     * A 10×10 color swatch with its label 16 pixels to the right. It is used for the two box
     * landmarks in the default panel.
     */
    private void drawLegendEntry(class_332 ctx, int x, int y, int color, String text) {
        ctx.method_25294(x, y + 1, x + 10, y + 11, color);
        ctx.method_51433(this.field_22793, text, x + 16, y + 2, WHITE, false);
    }

    /**
     * Greedy word wrap: a word goes onto the current line unless the joined line would exceed
     * maxWidth, and then the current line is drawn and a new one starts 12 pixels lower. A single
     * word wider than maxWidth still gets its own line without being broken. Nothing is returned,
     * so callers reserve vertical space themselves.
     */
    private void drawWrappedText(class_332 ctx, String text, int x, int y, int maxWidth, int color) {
        String[] words = text.split("\\s+");
        StringBuilder line = new StringBuilder();
        int drawY = y;

        for (String word : words) {
            String candidate = line.isEmpty() ? word : line + " " + word;

            if (!line.isEmpty() && this.field_22793.method_1727(candidate) > maxWidth) {
                ctx.method_51433(this.field_22793, line.toString(), x, drawY, color, false);
                drawY += 12;
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }

        if (!line.isEmpty()) {
            ctx.method_51433(this.field_22793, line.toString(), x, drawY, color, false);
        }
    }

    /**
     * Scales the normalized box to pixels with rounding. Width and height are held at a minimum of
     * 1 pixel, so a box never vanishes on a very small image.
     */
    private PixelRect toPixelRect(BoxLandmark region) {
        int left = this.imageX + Math.round(region.x() * this.imageWidth);
        int top = this.imageY + Math.round(region.y() * this.imageHeight);
        int width = Math.max(1, Math.round(region.width() * this.imageWidth));
        int height = Math.max(1, Math.round(region.height() * this.imageHeight));

        return new PixelRect(
                left,
                top,
                left + width,
                top + height
        );
    }

    /**
     * The side panel starts 206 pixels from the right edge and ends 10 pixels in from it, normally
     * 196 pixels wide, with a 14-pixel gap after the map panel's right edge at width − 220. The
     * Math.max guards keep it at least 1 pixel on each side.
     */
    private PanelRect getSidePanel() {
        int left = Math.max(10, this.field_22789 - 206);
        int top = 42;
        int right = Math.max(left + 1, this.field_22789 - 10);
        int bottom = Math.max(top + 1, this.field_22790 - 10);

        return new PanelRect(left, top, right, bottom);
    }

    /**
     * The bounds are inclusive on all four sides. A cursor exactly on the right or bottom edge
     * therefore gives a normalized value of 1.0, which stays within the clamped range.
     */
    private boolean isInsideMapImage(double mouseX, double mouseY) {
        return mouseX >= this.imageX
                && mouseX <= this.imageX + this.imageWidth
                && mouseY >= this.imageY
                && mouseY <= this.imageY + this.imageHeight;
    }

    /**
     * Uses the same inclusive test as isInsideMapImage, applied to the side-panel rectangle.
     */
    private boolean isInsideEditorHud(double mouseX, double mouseY) {
        PanelRect panel = getSidePanel();

        return mouseX >= panel.left()
                && mouseX <= panel.right()
                && mouseY >= panel.top()
                && mouseY <= panel.bottom();
    }

    /**
     * Rounds to the nearest pixel. Every overlay is placed through this method and its Y
     * counterpart, so all of them follow the letterboxed image as it resizes.
     */
    private int normalizedToPixelX(float normalizedX) {
        return this.imageX + Math.round(normalizedX * this.imageWidth);
    }

    private int normalizedToPixelY(float normalizedY) {
        return this.imageY + Math.round(normalizedY * this.imageHeight);
    }

    /**
     * Reports the cursor position in the normalized form stored in the data, for example "Cursor:
     * 0.44700, 0.66100". The zero-size check avoids dividing by zero before the first layout, and
     * Locale.ROOT keeps the decimal point as '.' in every locale.
     */
    private String getNormalizedCursorText(int mouseX, int mouseY) {
        if (!isInsideMapImage(mouseX, mouseY) || this.imageWidth <= 0 || this.imageHeight <= 0) {
            return "Cursor: outside map";
        }

        float nx = (mouseX - this.imageX) / (float) this.imageWidth;
        float ny = (mouseY - this.imageY) / (float) this.imageHeight;

        return String.format(
                Locale.ROOT,
                "Cursor: %.5f, %.5f",
                nx,
                ny
        );
    }

    /**
     * Keeps the low 24 bits of the color and puts the low 8 bits of alpha above them. withAlpha(c,
     * 0x77) gives the semi-transparent hover fill.
     */
    private int withAlpha(int color, int alpha) {
        return ((alpha & 255) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * The inner min applies the upper bound and the outer max applies the lower one. Callers
     * always pass 0 and 1.
     */
    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Draws four bands of the given thickness inside the rectangle edges, with a minimum of 1. The
     * corners are painted twice, and the outer size of the rectangle never changes.
     */
    private void drawOutline(
            class_332 ctx,
            int left,
            int top,
            int right,
            int bottom,
            int color,
            int thickness
    ) {
        int size = Math.max(1, thickness);

        ctx.method_25294(left, top, right, top + size, color);
        ctx.method_25294(left, bottom - size, right, bottom, color);
        ctx.method_25294(left, top, left + size, bottom, color);
        ctx.method_25294(right - size, top, right, bottom, color);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * displayName appears in the header subtitle and, upper-cased, in the editor HUD title.
     */
    @Environment(EnvType.CLIENT)
    private enum EditorKind {
        BIOME("Biome"),
        LANDMARK("Landmark");

        private final String displayName;

        EditorKind(String displayName) {
            this.displayName = displayName;
        }
    }

    /**
     * The JSON root object for the config file: the biomes and landmarks keys map to these two
     * lists.
     */
    @Environment(EnvType.CLIENT)
    private static final class EditorData {
        private List<BiomeRegion> biomes = new ArrayList<>();
        private List<LandmarkPoint> landmarks = new ArrayList<>();
    }

    /**
     * A named polygon made of normalized vertices. closed decides whether it is filled, outlined
     * and hoverable, and the editor reopens it whenever its vertices change.
     */
    @Environment(EnvType.CLIENT)
    private static final class BiomeRegion {
        private String name;
        private String description = "";
        private int fillColor;
        private int outlineColor;
        private boolean closed;
        private List<NormPoint> points = new ArrayList<>();
    }

    /**
     * worldX and worldZ are display-only, and both being 0 means the landmark has no coordinates.
     * x and y are normalized image positions that only count while placed is true.
     */
    @Environment(EnvType.CLIENT)
    private static final class LandmarkPoint {
        private String name = "New Landmark";
        private String description = "";
        private int worldX;
        private int worldZ;
        private float x;
        private float y;
        private int color = DEFAULT_LANDMARK_COLOR;
        private boolean placed;

        /**
         * Returns an empty string at 0,0. Callers test isBlank on the result to drop the
         * coordinate line.
         */
        private String coordinateText() {
            if (this.worldX == 0 && this.worldZ == 0) {
                return "";
            }

            return "X: " + this.worldX + "  Z: " + this.worldZ;
        }
    }

    /**
     * A normalized vertex. The no-argument constructor lets Gson create instances while parsing,
     * and the two-argument constructor is used for editor clicks.
     */
    @Environment(EnvType.CLIENT)
    private static final class NormPoint {
        private float x;
        private float y;

        private NormPoint() {
        }

        private NormPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * A fixed rectangular landmark in normalized coordinates, with x and y at the top-left corner.
     * Unlike LandmarkPoint, it always has coordinate text.
     */
    @Environment(EnvType.CLIENT)
    private record BoxLandmark(
            String name,
            String description,
            int worldX,
            int worldZ,
            float x,
            float y,
            float width,
            float height,
            int fillColor,
            int outlineColor
    ) {
        /**
         * An inclusive bounds test in normalized space, so a point exactly on the box edge counts
         * as inside.
         */
        private boolean contains(float px, float py) {
            return px >= this.x
                    && px <= this.x + this.width
                    && py >= this.y
                    && py <= this.y + this.height;
        }

        /**
         * Always prints both world coordinates, including a 0,0 position.
         */
        private String coordinateText() {
            return "X: " + this.worldX + "  Z: " + this.worldZ;
        }
    }

    /**
     * Wraps whichever kind of item is under the cursor. The factories set exactly one of the three
     * fields. Each accessor checks biome, then the box, and otherwise reads the point landmark.
     */
    @Environment(EnvType.CLIENT)
    private static final class HoverTarget {
        private BiomeRegion biome;
        private BoxLandmark boxLandmark;
        private LandmarkPoint pointLandmark;

        private static HoverTarget forBiome(BiomeRegion biome) {
            HoverTarget target = new HoverTarget();
            target.biome = biome;
            return target;
        }

        private static HoverTarget forBoxLandmark(BoxLandmark box) {
            HoverTarget target = new HoverTarget();
            target.boxLandmark = box;
            return target;
        }

        private static HoverTarget forPointLandmark(LandmarkPoint landmark) {
            HoverTarget target = new HoverTarget();
            target.pointLandmark = landmark;
            return target;
        }

        private String name() {
            if (this.biome != null) {
                return this.biome.name;
            }

            if (this.boxLandmark != null) {
                return this.boxLandmark.name();
            }

            return this.pointLandmark.name;
        }

        /**
         * Boxes and stars share the same label, and only biomes are labeled differently.
         */
        private String typeLabel() {
            if (this.biome != null) {
                return "Kalros Biome";
            }

            return "Kalros Landmark";
        }

        /**
         * Null descriptions become an empty string, so the info panel's isBlank check stays safe.
         * Box descriptions are returned unchanged.
         */
        private String description() {
            if (this.biome != null) {
                return this.biome.description == null ? "" : this.biome.description;
            }

            if (this.boxLandmark != null) {
                return this.boxLandmark.description();
            }

            return this.pointLandmark.description == null ? "" : this.pointLandmark.description;
        }

        /**
         * Always blank for biomes. For point landmarks it is blank at world 0,0, and the tooltip
         * then shows the type label instead.
         */
        private String coordinateText() {
            if (this.biome != null) {
                return "";
            }

            if (this.boxLandmark != null) {
                return this.boxLandmark.coordinateText();
            }

            return this.pointLandmark.coordinateText();
        }

        /**
         * The accent color for the info-panel title and the tooltip border: the outline color for
         * biomes and boxes, and the star's own color for point landmarks.
         */
        private int color() {
            if (this.biome != null) {
                return this.biome.outlineColor;
            }

            if (this.boxLandmark != null) {
                return this.boxLandmark.outlineColor();
            }

            return this.pointLandmark.color;
        }
    }

    /**
     * Screen-pixel vertex used only inside fillPolygon.
     */
    @Environment(EnvType.CLIENT)
    private record PixelPoint(int x, int y) {
    }

    /**
     * Screen-pixel box produced by toPixelRect. right and bottom are exclusive edges.
     */
    @Environment(EnvType.CLIENT)
    private record PixelRect(int left, int top, int right, int bottom) {
    }

    /**
     * Screen rectangle for the side panel. width is right minus left and sets the wrap width for
     * panel text.
     */
    @Environment(EnvType.CLIENT)
    private record PanelRect(int left, int top, int right, int bottom) {
        private int width() {
            return this.right - this.left;
        }
    }
}
