// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.client.gui.overlay;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
    // Registered overlays by id, in drawing order (later ones draw on top).
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();

    public void render(PoseStack pose, float partialTick, int width, int height) {
        for (IGuiOverlay overlay : OVERLAYS.values()) overlay.render(this, pose, partialTick, width, height);
    }
}
