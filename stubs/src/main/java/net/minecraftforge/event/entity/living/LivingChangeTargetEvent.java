// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Cancelling it keeps the old target. */
@Cancelable
public class LivingChangeTargetEvent extends LivingEvent {
    public interface ILivingTargetType {
    }

    public enum LivingTargetType implements ILivingTargetType { MOB_TARGET, BEHAVIOR_TARGET }

    private final ILivingTargetType targetType;
    private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget, ILivingTargetType targetType) {
        super(entity);
        this.newTarget = newTarget;
        this.targetType = targetType;
    }

    public LivingEntity getNewTarget() { return newTarget; }

    public ILivingTargetType getTargetType() { return targetType; }
}
