/*
 * Immutable alliance record filled by LokaApiClient.toAlliance, where name is non-null and vuln is
 * vulnerabilityWindow rounded to an int.
 */
package silent26.lokautils2.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class AllianceDto {
    public final String id, name;
    public final int vuln;       // vulnerabilityWindow
    public final double strength;

    public AllianceDto(String id, String name, int vuln, double strength) {
        this.id = id; this.name = name; this.vuln = vuln; this.strength = strength;
    }
}
