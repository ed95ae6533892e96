// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

// Nothing is drawn, so the pose only tracks its nesting depth.
public class PoseStack {
    private int depth;

    public void m_85836_() {
        depth++;
    }

    public void m_85849_() {
        if (depth == 0) throw new IllegalStateException("pose stack underflow");
        depth--;
    }

    public void m_85837_(double x, double y, double z) {}

    public void m_85841_(float x, float y, float z) {}
}
