// Stand-in for the game client program with Fabric Loader.
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game client program with Fabric Loader: starts a client with a player in a
 * world, loads every mod whose fabric.mod.json is on the class path or in the game folder's mods/,
 * calls its `client` entrypoints, then runs one action a line from stdin, each followed by a tick.
 * It prints what the player sees. Usage: Client [--gameDir DIR] [--loka-api]
 */
public final class Client {
    /** GLFW key codes by name; the GLFW class itself never loads (its initializer loads natives). */
    private static final Map<String, Integer> KEYS = Map.of(
            "ESCAPE", GLFW.GLFW_KEY_ESCAPE, "ENTER", GLFW.GLFW_KEY_ENTER, "TAB", GLFW.GLFW_KEY_TAB,
            "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE, "DELETE", GLFW.GLFW_KEY_DELETE, "UP", GLFW.GLFW_KEY_UP,
            "DOWN", GLFW.GLFW_KEY_DOWN, "KP_ENTER", GLFW.GLFW_KEY_KP_ENTER, "F6", GLFW.GLFW_KEY_F6,
            "SPACE", GLFW.GLFW_KEY_SPACE);

    private final class_310 client = new class_310();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final Map<String, String> lang = new HashMap<>();
    private int mouseX, mouseY;

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        boolean lokaApi = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[++i]);
            if (args[i].equals("--loka-api")) lokaApi = true;
        }
        FabricLoader.getInstance().setGameDir(gameDir);
        if (lokaApi) pointConfigAt(LokaApiServer.start(0, LokaApiServer.MAX_PAGE_SIZE).url());
        Client c = new Client();
        c.loadMods(gameDir.resolve("mods"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            if (line.isBlank()) continue;
            c.act(line.strip());
            // The game ticks twenty times a second; here one tick follows each action line
            // instead.
            c.tick();
        }
        System.exit(0);
    }

    /** Sets apiBaseUrl in config/lokautils2.json, as a player edits that setting. */
    private static void pointConfigAt(String url) throws IOException {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("lokautils2.json");
        JsonObject config = Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
        config.addProperty("apiBaseUrl", url);
        Files.createDirectories(file.getParent());
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(config));
        System.out.println("[loka-api] serving " + url);
    }

    private void loadMods(Path modsDir) throws Exception {
        List<URL> jars = new ArrayList<>();
        File[] files = modsDir.toFile().listFiles((dir, name) -> name.endsWith(".jar"));
        if (files != null) for (File f : files) jars.add(f.toURI().toURL());
        URLClassLoader loader = new URLClassLoader(jars.toArray(URL[]::new), Client.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        // Unlike Fabric Loader, mods load in class path order with no dependency checks or mixins,
        // and only client entrypoints run, never main.
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject meta;
            try (InputStream in = url.openStream()) {
                meta = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String id = meta.get("id").getAsString();
            System.out.println("[loader] loading " + id + " " + meta.get("version").getAsString());
            try (InputStream in = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
                if (in != null) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                }
            }
            JsonObject entrypoints = meta.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("client")) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                // The adapter field is ignored, and each value must name a class with a
                // no-argument constructor; Fabric's default adapter also accepts Class::field and
                // Class::method.
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                ((ClientModInitializer) loader.loadClass(name).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) {
            // Registry access is null here, where Fabric API passes a real CommandRegistryAccess.
            callback.register(dispatcher, null);
        }
        for (class_304 key : KeyBindingHelper.REGISTERED) {
            String category = "key.category." + key.getCategory().id().namespace() + "." + key.getCategory().id().path();
            System.out.println("[keybind] " + translate(key.getTranslationKey()) + " = " + keyName(key.getCode())
                    + " (" + translate(category) + ")");
        }
        for (String name : dispatcher.names()) System.out.println("[command] /" + name);
    }

    private String translate(String key) { return lang.getOrDefault(key, key); }

    private static String keyName(int code) {
        if (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9') return String.valueOf((char) code);
        return KEYS.entrySet().stream().filter(e -> e.getValue() == code).map(Map.Entry::getKey).findFirst().orElse("#" + code);
    }

    private void act(String line) throws Exception {
        String[] words = line.split(" ");
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        class_437 screen = client.field_1755;
        if (line.startsWith("/")) {
            command(line.substring(1));
            return;
        }
        switch (words[0]) {
            case "say" -> {
                // Only ALLOW_CHAT runs, and the message is printed, not sent; Fabric API's
                // MODIFY_CHAT, CHAT and CHAT_CANCELED events never fire here.
                if (ClientSendMessageEvents.ALLOW_CHAT.listeners().stream().allMatch(l -> l.allowSendChatMessage(rest))) {
                    System.out.println("[sent] " + rest);
                }
            }
            case "game" -> {
                class_2561 text = class_2561.method_43470(rest);
                // Only ALLOW_GAME and GAME fire; Fabric API's MODIFY_GAME and GAME_CANCELED do
                // not.
                if (ClientReceiveMessageEvents.ALLOW_GAME.listeners().stream().allMatch(l -> l.allowReceiveGameMessage(text, false))) {
                    ClientReceiveMessageEvents.GAME.listeners().forEach(l -> l.onReceiveGameMessage(text, false));
                    System.out.println("[game] " + rest);
                }
            }
            case "chat" -> {
                class_2561 text = class_2561.method_43470(rest);
                // The signed message, sender and parameters are null here, and neither CHAT nor
                // CHAT_CANCELED fires afterwards, unlike in Fabric API.
                if (ClientReceiveMessageEvents.ALLOW_CHAT.listeners().stream()
                        .allMatch(l -> l.allowReceiveChatMessage(text, null, null, null, Instant.now()))) {
                    System.out.println("[chat] " + rest);
                }
            }
            case "key" -> {
                String name = rest.toUpperCase();
                int code = name.length() == 1 ? name.charAt(0) : KEYS.getOrDefault(name, -1);
                if (screen != null) screen.method_25404(new class_11908(code));
                else KeyBindingHelper.REGISTERED.stream().filter(k -> k.getCode() == code).forEach(class_304::press);
            }
            case "type" -> {
                if (screen != null) for (char ch : rest.toCharArray()) screen.charTyped(ch);
            }
            case "click" -> {
                if (screen != null) {
                    int button = words.length > 3 && words[3].equals("right") ? 1 : 0;
                    screen.method_25402(new class_11909(Double.parseDouble(words[1]), Double.parseDouble(words[2]), button), false);
                }
            }
            case "scroll" -> {
                if (screen != null) {
                    screen.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
                }
            }
            case "mouse" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
            }
            case "health" -> client.field_1724.setHealth(Float.parseFloat(words[1]));
            case "tick" -> {
                for (int i = 1; i < (words.length > 1 ? Integer.parseInt(words[1]) : 1); i++) tick();
            }
            case "wait" -> {
                long end = System.currentTimeMillis() + Long.parseLong(words[1]);
                // Queued tasks run every 10 ms while waiting, but no tick events fire, whereas the
                // game keeps ticking.
                while (System.currentTimeMillis() < end) {
                    client.runTasks();
                    Thread.sleep(10);
                }
                client.runTasks();
            }
            case "screen" -> printScreen(words.length > 1 ? Path.of(words[1]) : null);
            default -> System.out.println("[client] unknown action: " + line);
        }
    }

    /** ALLOW_COMMAND first; then a client command runs here, any other goes to the server. */
    private void command(String command) {
        if (!ClientSendMessageEvents.ALLOW_COMMAND.listeners().stream().allMatch(l -> l.allowSendCommandMessage(command))) return;
        if (!dispatcher.names().contains(command.split(" ")[0])) {
            System.out.println("[sent] /" + command);
            return;
        }
        try {
            dispatcher.execute(command, new FabricClientCommandSource() {});
        } catch (CommandSyntaxException e) {
            System.out.println("[chat] " + e.getMessage());
        }
    }

    /** Tasks, END_CLIENT_TICK, then a frame of the open screen, as the game runs them. */
    private void tick() {
        client.runTasks();
        // Only END_CLIENT_TICK fires, not START_CLIENT_TICK, and the screen draws once per tick
        // instead of once per frame.
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(client));
        if (client.field_1755 != null) {
            client.field_1755.method_25394(new class_332(class_310.WIDTH, class_310.HEIGHT), mouseX, mouseY, 0f);
        }
    }

    private void printScreen(Path png) throws IOException {
        class_437 screen = client.field_1755;
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        class_332 ctx = new class_332(class_310.WIDTH, class_310.HEIGHT);
        screen.method_25394(ctx, mouseX, mouseY, 0f);
        System.out.println("[screen] " + screen.getClass().getName() + " \"" + screen.method_25440().getString() + "\"");
        ctx.texts().forEach(System.out::println);
        if (png != null) ImageIO.write(ctx.image(), "png", png.toFile());
    }
}
