// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.food;

public class FoodProperties {
    private final int nutrition;

    private FoodProperties(int nutrition) {
        this.nutrition = nutrition;
    }

    public int m_38744_() { return nutrition; }

    public static class Builder {
        private int nutrition;

        public Builder m_38760_(int nutrition) { this.nutrition = nutrition; return this; }
        // Only the nutrition value is read here (players have no hunger), so the rest is not kept.
        public FoodProperties m_38767_() { return new FoodProperties(nutrition); }
    }
}
