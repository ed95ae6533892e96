/*
 * Decides what happens when a thrown catcher hits an entity, and hands the catcher back to its
 * thrower when no capture can take place. resolveImpact checks the hit and scores it through
 * CaptureMath. A cancellable Pre event can then veto the attempt or change its chance before the
 * roll. A successful roll registers the mob with PartnerManager and binds that record onto a copy
 * of the catcher. A failed roll plays break-free effects, may turn the mob on the thrower, and
 * wears or returns the catcher. Trainer throwers never receive items; they are called back through
 * onCaptured or refundCatcher, while deliver picks between a player's inventory and a dropped
 * item.
 */
package com.dralanor.capture;

import com.dralanor.api.event.CaptureEvent;
import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.ThrownCatcher;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.item.MobCatcherItem;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModItems;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.entity.PartEntity;

/**
 * Shared capture resolution used by the thrown {@link com.dralanor.entity.ThrownCatcher}.
 *
 * <p>Success path: registers the partner, binds a filled catcher, fires the
 * particle + sound payoff and hands the catcher to the thrower. Failure path:
 * break-free particles, optional provoke, catcher wear / recovery.</p>
 */
public final class CaptureService {

    private CaptureService() {
    }

    /**
     * @param projectile the in-flight catcher
     * @param hit        the entity it hit
     */
    public static void resolveImpact(ThrownCatcher projectile, Entity hit) {
        // The cast assumes a server-side projectile, so calling this from a client level throws
        // ClassCastException.
        ServerLevel level = (ServerLevel) projectile.f_19853_;
        // Works on a copy trimmed to one item, so the filled or returned catcher is always a
        // single item whatever the projectile carried.
        ItemStack stack = projectile.m_7846_().m_41777_();
        stack.m_41764_(1);

        // A missing or non-living owner leads to the early return below; returnCatcher then drops
        // the catcher as an untagged item at the impact point.
        LivingEntity owner = projectile.m_37282_() instanceof LivingEntity living ? living : null;

        // A hit on a sub-part of a multipart entity counts as a hit on the whole parent entity.
        Entity target = hit instanceof PartEntity<?> part ? part.getParent() : hit;

        // A non-catcher item, an already filled catcher, a target that is not a Mob, a dead target
        // or no owner all end the attempt with the catcher returned unused.
        if (!(stack.m_41720_() instanceof MobCatcherItem item) || CatcherData.isFilled(stack)
                || !(target instanceof Mob mob) || !mob.m_6084_() || owner == null) {
            returnCatcher(projectile, stack, owner);
            return;
        }

        CatcherTier tier = item.tier();
        CaptureMath.Result result = CaptureMath.evaluate(mob, tier, owner);
        if (result.status() != CaptureMath.Status.OK) {
            if (owner instanceof Player p) {
                // The message key is built from the status name in lower case, so each Status
                // constant needs a matching "capture.dralanor.status.<name>" entry.
                p.m_5661_(Component.m_237115_("capture.dralanor.status."
                        + result.status().name().toLowerCase(Locale.ROOT)).m_130940_(ChatFormatting.RED), true);
            }
            returnCatcher(projectile, stack, owner);
            return;
        }

        CaptureEvent.Pre pre = new CaptureEvent.Pre(mob, owner, stack, result.chance());
        // post returns true when a listener cancels the event; otherwise listeners may have
        // changed the chance, which is read back from pre below.
        if (MinecraftForge.EVENT_BUS.post(pre)) {
            returnCatcher(projectile, stack, owner);
            return;
        }

        // Effect origin is the mob's centre: its feet position raised by half its height.
        Vec3 at = mob.m_20182_().m_82520_(0.0D, mob.m_20206_() / 2.0F, 0.0D);
        level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11745_, SoundSource.PLAYERS, 1.0F, 1.4F);
        // The roll is a uniform double in [0,1), so a chance of 0.35 succeeds for rolls below
        // 0.35; a chance of 1 or more always succeeds, and 0 or less never does.
        boolean success = level.f_46441_.m_188500_() < pre.getChance();

        if (success) {
            // The partner is registered before binding, because the bound catcher carries the
            // returned record.
            PartnerRecord record = PartnerManager.capture(mob, owner, tier);
            ItemStack filled = stack.m_41777_();
            CatcherData.bind(filled, record);
            level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_, at.f_82481_, 30, 0.3D, 0.3D, 0.3D, 0.08D);
            level.m_8767_(ParticleTypes.f_123748_, at.f_82479_, at.f_82480_, at.f_82481_, 12, 0.5D, 0.5D, 0.5D, 0.0D);
            level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.8F, 1.6F);
            // Trainers take the record directly and get no item or chat message.
            if (owner instanceof TrainerEntity trainer) {
                trainer.onCaptured(record);
            } else {
                deliver(level, filled.m_41777_(), owner, projectile.m_20182_());
                if (owner instanceof ServerPlayer sp) {
                    PartnerManager.message(sp,
                            Component.m_237110_("message.dralanor.captured", record.displayName(), record.level)
                                    .m_130940_(ChatFormatting.GREEN));
                }
            }
            // Post fires after delivery on both branches: the bound stack and record id on
            // success, the thrown stack and a null id on failure. Delivery gets copies, as adding
            // to an inventory empties the stack it is given.
            MinecraftForge.EVENT_BUS.post(new CaptureEvent.Post(mob, owner, filled, true, record.id));
        } else {
            // A failed capture still consumes the roll; breakFree runs for trainer owners too, so
            // the mob may turn on them.
            breakFree(level, mob, owner, at);
            if (owner instanceof ServerPlayer sp) {
                sp.m_5661_(
                        Component.m_237110_("message.dralanor.broke_free", mob.m_5446_(),
                                Math.round(pre.getChance() * 100)).m_130940_(ChatFormatting.GOLD),
                        true);
            }
            if (owner instanceof TrainerEntity trainer) {
                trainer.refundCatcher();
            } else {
                wearCatcher(level, projectile, stack.m_41777_(), owner, tier);
            }
            MinecraftForge.EVENT_BUS.post(new CaptureEvent.Post(mob, owner, stack, false, null));
        }
    }

    // ------------------------------------------------------------------
    // Impact payoffs
    // ------------------------------------------------------------------

    private static void breakFree(ServerLevel level, Mob mob, LivingEntity owner, Vec3 at) {
        // Break-free effects come first, so creative players still see and hear them before the
        // early return.
        level.m_8767_(ParticleTypes.f_123759_, at.f_82479_, at.f_82480_, at.f_82481_, 16, 0.3D, 0.3D, 0.3D, 0.05D);
        level.m_8767_(ParticleTypes.f_123792_, at.f_82479_, at.f_82480_ + 0.5D, at.f_82481_, 4, 0.3D, 0.2D, 0.3D, 0.0D);
        level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11794_, SoundSource.HOSTILE, 1.0F, 0.8F);
        // Creative and spectator players are not made a target of the freed mob.
        boolean creative = owner instanceof Player p && (p.m_7500_() || p.m_5833_());
        if (creative) {
            return;
        }

        // Only survival-mode owners reach this point; the mob records the owner as its attacker.
        mob.m_6703_(owner);
        // Neutral mobs also store the owner's UUID as their anger target and start their anger
        // timer.
        if (mob instanceof NeutralMob neutral) {
            neutral.m_6925_(owner.m_20148_());
            neutral.m_6825_();
        }
        // Only neutral or hostile mobs take the owner as a direct target; other mobs are just
        // marked as attacked.
        if (mob instanceof NeutralMob || mob instanceof Enemy) {
            mob.m_6710_(owner);
        }
    }

    private static void wearCatcher(ServerLevel level, ThrownCatcher projectile, ItemStack stack,
            LivingEntity owner, CatcherTier tier) {
        // Wear applies only when the roll reaches recoveryChance and the stack is damageable. At
        // IRON's 0.20, about 80% of misses add one damage, while BEDROCK's 1.00 is never reached
        // by a [0,1) roll.
        if (level.f_46441_.m_188500_() >= tier.recoveryChance() && stack.m_41763_()) {
            stack.m_41721_(stack.m_41773_() + 1);
            // When damage reaches the maximum, the catcher is destroyed in place and not returned;
            // there is a 50% chance a fragment drops.
            if (stack.m_41773_() >= stack.m_41776_()) {
                Vec3 p = projectile.m_20182_();
                level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, stack), p.f_82479_, p.f_82480_,
                        p.f_82481_, 12, 0.2D, 0.2D, 0.2D, 0.08D);
                level.m_5594_(null, projectile.m_20183_(), SoundEvents.f_12018_,
                        SoundSource.PLAYERS, 1.0F, 1.0F);
                if (level.f_46441_.m_188501_() < 0.5F) {
                    level.m_7967_(new ItemEntity(level, p.f_82479_, p.f_82480_, p.f_82481_,
                            new ItemStack(ModItems.CATCHER_FRAGMENT.get())));
                }
                return;
            }
        }
        // Reached when wear was skipped or did not break the catcher; the returned stack keeps any
        // damage added above.
        returnCatcher(projectile, stack, owner);
    }

    // ------------------------------------------------------------------
    // Returning an unused catcher to the thrower
    // ------------------------------------------------------------------

    public static void returnCatcher(ThrownCatcher projectile, ItemStack stack, LivingEntity owner) {
        // Trainers are refunded before the empty check, so they get their catcher back even for an
        // empty stack.
        if (owner instanceof TrainerEntity trainer) {
            trainer.refundCatcher();
            return;
        }
        if (stack.m_41619_()) {
            return;
        }
        deliver((ServerLevel) projectile.f_19853_, stack, owner, projectile.m_20182_());
    }

    private static void deliver(ServerLevel level, ItemStack stack, LivingEntity owner, Vec3 at) {
        // The inventory path needs a live server player and the return-to-inventory config switch
        // on; everyone else gets a dropped item.
        if (owner instanceof ServerPlayer sp && sp.m_6084_()
                && DralanorConfig.SERVER.catcherReturnsToInventory.get()) {
            // Empty catchers are not handed back to creative players.
            if (sp.m_7500_() && !CatcherData.isFilled(stack)) {
                return;
            }
            // If the inventory cannot take the whole stack, whatever is left over is dropped by
            // the player.
            if (!sp.m_150109_().m_36054_(stack)) {
                sp.m_36176_(stack, false);
            }
            return;
        }

        ItemEntity item = new ItemEntity(level, at.f_82479_, at.f_82480_, at.f_82481_, stack);
        // Dropped catchers use the default pickup delay rather than being instantly collectable.
        item.m_32060_();
        // Filled catchers dropped for a player are tagged with that player's UUID.
        if (owner instanceof Player && CatcherData.isFilled(stack)) {
            item.m_32047_(owner.m_20148_());
        }
        level.m_7967_(item);
    }
}
