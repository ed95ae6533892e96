// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Event;

// Fired before an entity's name tag is drawn. ALLOW forces the tag, DENY hides it.
@Event.HasResult
public class RenderNameTagEvent extends EntityEvent {
    private final Component originalContent;
    private Component content;

    public RenderNameTagEvent(Entity entity, Component content, EntityRenderer<?> entityRenderer, PoseStack poseStack,
                              MultiBufferSource multiBufferSource, int packedLight, float partialTick) {
        super(entity);
        this.originalContent = content;
        this.content = content;
    }

    public void setContent(Component content) {
        this.content = content;
    }

    public Component getContent() {
        return content;
    }

    public Component getOriginalContent() {
        return originalContent;
    }
}
