package com.dralanor.job;

import com.dralanor.config.DralanorConfig;
import com.dralanor.partner.PartnerContext;
import com.dralanor.profile.MobProfile;
import com.dralanor.world.Blueprint;
import com.dralanor.world.BlueprintManager;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Turn a requested job into a validated {@link WorkOrder}, or into a player-facing reason
 * why it cannot be done.
 */
public final class Orders {

    /** Outcome of a validation: the ready-made order, or the player-facing reason why not. */
    public record Result(@Nullable WorkOrder order, @Nullable Component error) {
        static Result fail(Component error) {
            return new Result(null, error);
        }
    }

    private Orders() {
    }

    /**
     * @param rawTarget what to work: item matcher, entity id, or blueprint name;
     *                  blank means the kind's default target
     * @param storage deposit/fetch point for kinds that need one (CRAFT, BUILD, TRANSPORT)
     * @param sourceContainer TRANSPORT's pickup container (deposit point is {@code storage})
     */
    public static Result create(PartnerContext ctx, JobKind kind, String rawTarget, int rawCount,
                                int rawRadius, BlockPos origin, @Nullable BlockPos storage,
                                @Nullable BlockPos sourceContainer) {
        // Config, driver and profile are checked before any target parsing.
        if (!DralanorConfig.SERVER.enableJobs.get()) {
            return Result.fail(Component.m_237115_("message.dralanor.jobs_disabled"));
        }
        if (ctx.driver != MobProfile.AiDriver.GOAL) {
            return Result.fail(Component.m_237110_("message.dralanor.cannot_work", ctx.record.displayName()));
        }
        if (!ctx.profile.canDoJob(kind)) {
            return Result.fail(Component.m_237110_("message.dralanor.cannot_do_job",
                    ctx.record.displayName(), kind.displayName()));
        }
        // A null or blank target falls back to the kind's default; other targets are trimmed.
        String target = rawTarget == null || rawTarget.trim().isEmpty() ? kind.defaultTarget() : rawTarget.trim();
        // Count is clamped to 0..max, and radius to 2..max work radius.
        int count = Mth.m_14045_(rawCount, 0, DralanorConfig.SERVER.maxOrderCount.get());
        int radius = Mth.m_14045_(rawRadius, 2, DralanorConfig.SERVER.maxWorkRadius.get());

        if (kind.usesItemMatcher() && TargetMatcher.parse(target) == null) {
            return Result.fail(Component.m_237110_("message.dralanor.order_bad_target", target));
        }
        if (kind == JobKind.BUILD) {
            Blueprint bp = BlueprintManager.get(target);
            if (bp == null) {
                return Result.fail(Component.m_237110_("message.dralanor.order_bad_target", target));
            }
            // rawCount is ignored for BUILD.
            count = bp.steps().size(); // a build's count is its number of steps
        }
        // "*" accepts any type. Any other value must name a registered entity type, otherwise
        // BreedRoutine would treat it as any type.
        if (kind == JobKind.BREED && !target.equals("*")) {
            ResourceLocation id = ResourceLocation.m_135820_(target);
            if (id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                return Result.fail(Component.m_237110_("message.dralanor.order_bad_target", target));
            }
        }
        // Checked before the generic storage check, so TRANSPORT gets its own setup message.
        if (kind == JobKind.TRANSPORT && (sourceContainer == null || storage == null)) {
            return Result.fail(Component.m_237110_("message.dralanor.transport_setup", ctx.record.displayName()));
        }
        if (kind.needsStorage() && storage == null) {
            return Result.fail(Component.m_237110_("message.dralanor.needs_storage",
                    ctx.record.displayName(), kind.displayName()));
        }
        // For TRANSPORT, the source container replaces origin as the order's start.
        BlockPos start = kind == JobKind.TRANSPORT ? sourceContainer : origin;
        return new Result(new WorkOrder(kind, target, count, start, radius, storage), null);
    }
}
