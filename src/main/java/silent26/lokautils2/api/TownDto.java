/*
 * Holds one town's data in public final fields. The three shorter constructors delegate to the
 * full one and pass null for whatever they omit. The first two leave id null, the first also
 * leaves alliance null, and all three leave ownerId, ownerName, ownerUuid and bannerJson null.
 * Numeric and boolean fields have no defaults and must always be supplied.
 */
package silent26.lokautils2.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class TownDto {
    public final String id;
    public final String name;
    public final String world;
    public final int townLevel;
    public final double strength;
    public final boolean recruiting;
    public final int vuln;
    public final double bb;
    public final AllianceDto alliance;
    public final String ownerId;
    public final String ownerName;
    public final String ownerUuid;
    public final String bannerJson;

    public TownDto(String name, String world, int townLevel, double strength, boolean recruiting, int vuln, double bb) {
        this(null, name, world, townLevel, strength, recruiting, vuln, bb, null, null, null, null, null);
    }

    public TownDto(String name, String world, int townLevel, double strength, boolean recruiting, int vuln, double bb, AllianceDto alliance) {
        this(null, name, world, townLevel, strength, recruiting, vuln, bb, alliance, null, null, null, null);
    }

    public TownDto(String id, String name, String world, int townLevel, double strength, boolean recruiting, int vuln, double bb, AllianceDto alliance) {
        this(id, name, world, townLevel, strength, recruiting, vuln, bb, alliance, null, null, null, null);
    }

    /**
     * Assigns every argument unchanged, without null checks or copies, so the alliance object is
     * shared with the caller.
     */
    public TownDto(String id, String name, String world, int townLevel, double strength, boolean recruiting, int vuln, double bb, AllianceDto alliance, String ownerId, String ownerName, String ownerUuid, String bannerJson) {
        this.id = id;
        this.name = name;
        this.world = world;
        this.townLevel = townLevel;
        this.strength = strength;
        this.recruiting = recruiting;
        this.vuln = vuln;
        this.bb = bb;
        this.alliance = alliance;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.ownerUuid = ownerUuid;
        this.bannerJson = bannerJson;
    }
}
