// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
        this.base = base;
        // Plain rule: the base level plus up to one more as days and local play time pass.
        float age = Math.min(1f, dayTime / 1_440_000f) * 0.5f + Math.min(1f, inhabitedTime / 3_600_000f) * 0.5f;
        this.effective = base == Difficulty.PEACEFUL ? 0f : base.ordinal() * 0.75f + age * moonBrightness * base.ordinal() * 0.5f;
    }

    public Difficulty m_19048_() {
        return base;
    }

    public float m_19056_() {
        return effective;
    }
}
