/*
 * Draws trainer entities with one of two player models and a matching skin, and adds an armor
 * layer built from two humanoid models. The constructor prepares both models once; each draw call
 * then puts the entity's model in place before the superclass draws it.
 */
package com.dralanor.client.render;

import com.dralanor.entity.trainer.TrainerEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

/** Renders trainers with a wide or slim player model plus an armor layer. */
public class TrainerRenderer extends HumanoidMobRenderer<TrainerEntity, PlayerModel<TrainerEntity>> {

    private static final ResourceLocation WIDE_SKIN =
            new ResourceLocation("textures/entity/steve.png");
    private static final ResourceLocation SLIM_SKIN =
            new ResourceLocation("textures/entity/alex.png");

    private final PlayerModel<TrainerEntity> wide;
    private final PlayerModel<TrainerEntity> slim;

    public TrainerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // The model handed to the superclass is kept as the wide one, so it can be put back after
        // a slim trainer has swapped it out.
        this.wide = this.m_7200_();
        this.slim = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171166_), true);

        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171165_))));
    }

    /** Picks the wide or slim model for each entity before rendering. */
    @Override
    public void m_7392_(TrainerEntity entity, float yaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        // One renderer serves every trainer, so the model has to be reassigned on every call;
        // otherwise the previous entity's choice would carry over.
        this.f_115290_ = entity.isSlim() ? slim : wide;
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(TrainerEntity entity) {
        // The texture follows the same isSlim test as the model, so the skin always matches the
        // arm width.
        return entity.isSlim() ? SLIM_SKIN : WIDE_SKIN;
    }
}
