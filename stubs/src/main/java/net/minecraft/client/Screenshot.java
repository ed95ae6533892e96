// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class Screenshot {
    // Nothing is rendered, so there is no picture to save.
    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {}
}
