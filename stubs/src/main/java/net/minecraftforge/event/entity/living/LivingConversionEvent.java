// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingConversionEvent extends LivingEvent {
    public LivingConversionEvent(LivingEntity entity) { super(entity); }

    /** After a mob turned into another (a villager into a witch, ...). */
    public static class Post extends LivingConversionEvent {
        private final LivingEntity outcome;

        public Post(LivingEntity entity, LivingEntity outcome) {
            super(entity);
            this.outcome = outcome;
        }

        public LivingEntity getOutcome() { return outcome; }
    }
}
