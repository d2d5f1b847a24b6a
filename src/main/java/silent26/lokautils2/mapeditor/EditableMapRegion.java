/*
 * Holds one named region as an ordered list of normalized points plus two packed color ints, with
 * mutators for building the outline point by point. The constructors and setPoints copy the
 * incoming list into a new ArrayList, but getPoints returns the live list, so a caller that
 * changes it changes the region.
 */
package silent26.lokautils2.mapeditor;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class EditableMapRegion {
    private String name;
    private int fillColor;
    private int outlineColor;
    /**
     * Order is the order in which addPoint appended the points; removeLastPoint takes back the
     * newest one.
     */
    private List<NormPoint> points;

    public EditableMapRegion() {
        // Uses the same name-independent colors as the first default region in
        // MapRegionEditorConfig, with a fresh mutable empty list.
        this("Unnamed Region", 0x443F8CFF, 0xFF7FB3FF, new ArrayList<>());
    }

    public EditableMapRegion(String name, int fillColor, int outlineColor, List<NormPoint> points) {
        this.name = name;
        this.fillColor = fillColor;
        this.outlineColor = outlineColor;
        this.points = new ArrayList<>(points);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public List<NormPoint> getPoints() {
        return points;
    }

    public void setPoints(List<NormPoint> points) {
        this.points = new ArrayList<>(points);
    }

    public void addPoint(float normX, float normY) {
        points.add(new NormPoint(normX, normY));
    }

    public void removeLastPoint() {
        // The guard turns removeLastPoint on an empty list into a no-op instead of calling
        // remove(-1), which would throw.
        if (!points.isEmpty()) {
            points.remove(points.size() - 1);
        }
    }

    public void clearPoints() {
        points.clear();
    }

    @Environment(EnvType.CLIENT)
    public record NormPoint(float x, float y) {
    }
}
