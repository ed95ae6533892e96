// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
    }

    public boolean slim() {
        return slim;
    }
}
