// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

// Armor is not drawn; the layer only exists so renderers can be built as the mod builds them.
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    public HumanoidArmorLayer(RenderLayerParent<T, M> parent, A innerModel, A outerModel) {
        super(parent);
    }
}
