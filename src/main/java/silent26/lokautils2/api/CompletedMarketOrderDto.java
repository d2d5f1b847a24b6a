package silent26.lokautils2.api;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Represents a completed market order from the Loka API
 */
@Environment(EnvType.CLIENT)
public record CompletedMarketOrderDto(
    String id,           // Unique order ID
    String ownerId,      // Identity ID of the seller
    String buyerId,      // Identity ID of the buyer
    double price,        // Sale price
    String type,         // Order type
    String name,         // Item name
    boolean sale         // Whether this is a sale
) {}
