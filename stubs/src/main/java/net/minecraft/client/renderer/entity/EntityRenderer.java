// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    // Nothing is drawn but the name tag: listeners may rewrite it, and one that answers ALLOW has
    // its text recorded by the font.
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_5446_(), this, pose, buffers, light, partialTick);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.ALLOW) {
            Minecraft.m_91087_().f_91062_.m_92889_(pose, event.getContent(), 0, 0, 0xFFFFFF);
        }
    }

    public abstract ResourceLocation m_5478_(T entity);
}
