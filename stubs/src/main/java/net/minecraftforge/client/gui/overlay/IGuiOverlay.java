// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.client.gui.overlay;

import com.mojang.blaze3d.vertex.PoseStack;

@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, PoseStack poseStack, float partialTick, int screenWidth, int screenHeight);
}
