/*
 * Record for one open sale or buy order parsed by MarketApiClient.
 */
package silent26.lokautils2.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record MarketOrderDto(String id, String ownerId, double price, int quantity, String type) {}
