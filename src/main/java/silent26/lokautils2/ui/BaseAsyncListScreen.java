/*
 * Abstract screen base that only hands its title to the class_437 constructor and adds no behavior
 * of its own.
 */
package silent26.lokautils2.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public abstract class BaseAsyncListScreen extends class_437 {
    protected BaseAsyncListScreen(class_2561 title) {
        super(title);
    }
}
