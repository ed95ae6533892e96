// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {}
