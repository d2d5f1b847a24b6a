/*
 * Record for one territory built by TerritoryApiClient; absent string fields are null, and a
 * missing lastBattle is 0.
 */
package silent26.lokautils2.api;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record TerritoryDto(
    String id,
    String num,
    String world,
    String areaName,
    String townId,
    String moduleResource,
    long lastBattle,
    List<String> adjacentTerritories,
    boolean hasBattleZone,
    boolean hasInhibitor
) {}
