package com.dralanor.api.event;

import com.dralanor.partner.CommandMode;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.eventbus.api.Event;

/**
 * Partner lifecycle signals.
 *
 * <p>All events carry the partner id and the live mob when one exists, so
 * {@link #getMob()} may be null.
 */
public abstract class PartnerEvent extends Event {

    private final UUID partnerId;
    @Nullable private final Mob mob;

    /**
     * The partner id is always present, even when there is no live body to attach.
     */
    protected PartnerEvent(UUID partnerId, @Nullable Mob mob) {
        this.partnerId = partnerId;
        this.mob = mob;
    }

    public UUID getPartnerId() { return partnerId; }

    /** The live body, or null when it doesn't exist right now. */
    @Nullable
    public Mob getMob() { return mob; }

    /** A body entered the world. */
    public static class Summoned extends PartnerEvent {

        /**
         * Summoned, Recalled, Injured and CommandChanged take a mob with no nullable annotation;
         * only LevelUp declares it may be null.
         */
        public Summoned(UUID partnerId, Mob mob) {
            super(partnerId, mob);
        }
    }

    /** The body left the world. */
    public static class Recalled extends PartnerEvent {

        public Recalled(UUID partnerId, Mob mob) {
            super(partnerId, mob);
        }
    }

    /** The partner was injured. */
    public static class Injured extends PartnerEvent {

        public Injured(UUID partnerId, Mob mob) {
            super(partnerId, mob);
        }
    }

    /** The level changed from {@code oldLevel} to {@code newLevel}. */
    public static class LevelUp extends PartnerEvent {

        private final int oldLevel;
        private final int newLevel;

        /**
         * Both levels are stored as given; nothing here checks that the new level is higher than
         * the old one.
         */
        public LevelUp(UUID partnerId, @Nullable Mob mob, int oldLevel, int newLevel) {
            super(partnerId, mob);
            this.oldLevel = oldLevel;
            this.newLevel = newLevel;
        }

        public int getOldLevel() { return oldLevel; }

        public int getNewLevel() { return newLevel; }
    }

    /** The command mode changed. */
    public static class CommandChanged extends PartnerEvent {

        private final CommandMode oldMode;
        private final CommandMode newMode;

        /**
         * The modes are stored as given and are not checked to differ.
         */
        public CommandChanged(UUID partnerId, Mob mob, CommandMode oldMode, CommandMode newMode) {
            super(partnerId, mob);
            this.oldMode = oldMode;
            this.newMode = newMode;
        }

        public CommandMode getOldMode() { return oldMode; }

        public CommandMode getNewMode() { return newMode; }
    }
}
