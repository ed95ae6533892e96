package com.dralanor.api.event;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired around a capture attempt.
 *
 * <p>{@link Pre} is fired <b>before</b> the roll; it is {@linkplain Cancelable
 * cancellable} and its {@linkplain Pre#getChance() chance} may be modified.
 * {@link Post} is fired <b>after</b> the roll with the outcome.
 */
public abstract class CaptureEvent extends Event {

    private final Mob target;
    private final LivingEntity thrower;
    private final ItemStack catcher;

    /**
     * The references are stored as given and returned unchanged by the getters, so the stack from
     * getCatcher() is this same instance.
     */
    protected CaptureEvent(Mob target, LivingEntity thrower, ItemStack catcher) {
        this.target = target;
        this.thrower = thrower;
        this.catcher = catcher;
    }

    /** The entity being captured. */
    public Mob getTarget() { return target; }

    /** Who threw the ball. */
    public LivingEntity getThrower() { return thrower; }

    /** The ball. */
    public ItemStack getCatcher() { return catcher; }

    /**
     * Before the roll. {@link #setChance(double)} changes the success chance,
     * clamped to [0, 1].
     */
    @Cancelable
    public static class Pre extends CaptureEvent {

        private double chance;

        public Pre(Mob target, LivingEntity thrower, ItemStack catcher, double chance) {
            super(target, thrower, catcher);
            // The initial chance is stored as passed; only setChance clamps it.
            this.chance = chance;
        }

        public double getChance() { return chance; }

        public void setChance(double chance) {
            // For example, 1.5 becomes 1 and -0.2 becomes 0. A NaN argument passes through both
            // calls and stays NaN.
            this.chance = Math.max(0, Math.min(1, chance));
        }
    }

    /** After the roll. {@code partnerId} may be null. */
    public static class Post extends CaptureEvent {

        private final boolean success;
        @Nullable private final UUID partnerId;

        public Post(Mob target, LivingEntity thrower, ItemStack catcher,
                    boolean success, @Nullable UUID partnerId) {
            super(target, thrower, catcher);
            this.success = success;
            this.partnerId = partnerId;
        }

        public boolean isSuccess() { return success; }

        @Nullable
        public UUID getPartnerId() { return partnerId; }
    }
}
