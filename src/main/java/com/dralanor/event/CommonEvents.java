/*
 * Routes Forge events to the mod's systems and handles entity clicks directly. Several handlers
 * skip the client side and pass the event on to a manager. onEntityInteract runs on both sides:
 * the client answers its checks from ClientPartnerCache and the server from PartnerManager, so
 * both sides cancel the same interactions. Each server tick has two phases: START resets
 * WorkBudget, and END ticks every system in a fixed order. Shutdown has two steps:
 * onServerStopping finishes treatments and lets PartnerManager act while the server still runs,
 * then onServerStopped clears the static state of four managers.
 */
package com.dralanor.event;

import com.dralanor.ai.TargetRules;
import com.dralanor.battle.BattleManager;
import com.dralanor.battle.Reputation;
import com.dralanor.capture.CatcherTier;
import com.dralanor.command.DralanorCommands;
import com.dralanor.config.DralanorConfig;
import com.dralanor.entity.ThrownCatcher;
import com.dralanor.entity.trainer.TrainerAggro;
import com.dralanor.item.PartnerInteractItem;
import com.dralanor.job.PermissionRequests;
import com.dralanor.job.WorkBudget;
import com.dralanor.network.ClientPartnerCache;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerStats;
import com.dralanor.profile.MobProfileManager;
import com.dralanor.registry.ModItems;
import com.dralanor.world.BlueprintManager;
import com.dralanor.world.DoctorService;
import com.dralanor.world.GruntSpawner;
import com.dralanor.world.TrainerSpawner;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Bucketable;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge-bus glue that does not belong to a specific system: entity interactions, starter kits,
 * server ticks, reloads and commands. The heavy lifting lives in the managers.
 */
@Mod.EventBusSubscriber(modid = "dralanor")
public final class CommonEvents {

    /**
     * Static-only holder; the private constructor stops instantiation.
     */
    private CommonEvents() {
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // PartnerManager runs first because it may cancel the join. The cancellation check below
        // then sees that, and TrainerAggro is not set up for an entity that never joins.
        PartnerManager.onEntityJoin(event);
        if (!event.isCanceled() && !event.getLevel().m_5776_() && event.getEntity() instanceof Mob mob) {
            TrainerAggro.onJoin(mob);
        }
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        // The client only drops its cached partner data; the server side goes to the partner manager.
        if (event.getLevel().m_5776_()) {
            // Uses the same entity id value that onEntityInteract looks up in ClientPartnerCache.
            ClientPartnerCache.remove(event.getEntity().m_19879_());
            return;
        }
        PartnerManager.onEntityLeave(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAllowDespawn(LivingSpawnEvent.AllowDespawn event) {
        if (event.getEntity().f_19853_.f_46443_) return;
        if (!DralanorConfig.SERVER.preventPartnerDespawn.get()) return;
        PartnerContext ctx = PartnerManager.context(event.getEntity());
        // Only a valid partner context blocks despawn. A null or invalid context leaves the
        // event's result untouched.
        if (ctx != null && ctx.valid()) {
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * LOW priority lets normal and higher-priority handlers see the death before PartnerManager
     * does.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDeath(LivingDeathEvent event) {
        PartnerManager.onDeath(event);
    }

    @SubscribeEvent
    public static void onConversion(LivingConversionEvent.Post event) {
        if (event.getEntity().f_19853_.f_46443_) return;
        PartnerManager.onConversion(event);
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (event.getEntity().f_19853_.f_46443_) return;
        TargetRules.onChangeTarget(event);
    }

    /**
     * HIGH priority puts the target rules ahead of normal-priority handlers. Unlike
     * onChangeTarget, this runs on both sides.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        TargetRules.onAttack(event);
    }

    /**
     * Runs last and also receives canceled events: a thrown catcher hitting an entity is never left
     * canceled by another handler.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getProjectile() instanceof ThrownCatcher
                && event.getRayTraceResult() instanceof EntityHitResult
                && event.isCanceled()) {
            event.setCanceled(false);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Every newly tracked entity is looked up, but only partners are synced, and only to
        // server players.
        PartnerContext ctx = PartnerManager.context(event.getTarget());
        if (ctx != null && event.getEntity() instanceof ServerPlayer player) {
            PartnerManager.syncTo(player, ctx);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        Entity target = event.getTarget();

        // Items implementing PartnerInteractItem handle the click themselves and always end this
        // handler. A PASS result just leaves the event uncancelled, so other handling goes ahead.
        if (stack.m_41720_() instanceof PartnerInteractItem custom) {
            InteractionResult result = custom.interactWithEntity(stack, player, target, event.getHand());
            if (result != InteractionResult.PASS) {
                event.setCanceled(true);
                event.setCancellationResult(result);
            }
            return;
        }

        // Refuses this item on a Bucketable partner. The partner test uses the client cache on the
        // client and PartnerManager on the server, so both sides cancel with FAIL.
        if (target instanceof Bucketable && stack.m_150930_(Items.f_42447_) && (player.f_19853_.f_46443_
                ? ClientPartnerCache.get(target.m_19879_()) != null : PartnerManager.isPartner(target))) {
            if (!player.f_19853_.f_46443_) {
                // Only the server sends the warning, so the player sees it once.
                player.m_5661_(
                        Component.m_237115_("message.dralanor.no_bucket").m_130940_(ChatFormatting.RED), true);
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // Treatment needs a doctor villager and a filled catcher whose cached data marks it
        // injured. Both sides cancel the click, but only the server calls tryTreat.
        if (target instanceof Villager doctor
                && DoctorService.isDoctor(doctor) && CatcherData.isFilled(stack) && CatcherData.cachedInjured(stack)) {
            if (!player.f_19853_.f_46443_) {
                DoctorService.tryTreat((ServerPlayer) player, doctor, stack);
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(player.f_19853_.f_46443_));
            return;
        }

        // Everything below needs a sneaking player; any other click falls through untouched.
        if (!player.m_36341_()) return;

        // On the client, ownership comes from the cache; on the server, it needs a valid context
        // owned by this player.
        boolean owned = player.f_19853_.f_46443_
                ? ClientPartnerCache.isOwnedBy(target, player)
                : isOwnedPartner(target, player);
        if (!owned) return;

        if (!player.f_19853_.f_46443_) {
            // ctx is non-null here because isOwnedPartner already returned true for the same
            // target.
            PartnerContext ctx = PartnerManager.context(target);
            if (stack.m_41619_()) {
                showStatus((ServerPlayer) player, ctx);
            } else {
                // A copy of the held stack is offered to the work inventory, and the held stack
                // takes the leftover's count. For example, holding 64 with room for 40 leaves 24
                // in hand; with no room, the stack stays as it was.
                ItemStack left = ctx.record.workInventory.m_19173_(stack.m_41777_());
                stack.m_41764_(left.m_41613_());
                // Marks the partner registry as changed after the inventory edit.
                PartnerManager.registry(player.m_20194_()).m_77762_();
                player.m_5661_(Component.m_237110_("message.dralanor.gave_item",
                        ctx.record.displayName()), true);
            }
        }
        // Reached on both sides for an owner's sneak-click, whether the hand is empty or not.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.m_19078_(player.f_19853_.f_46443_));
    }

    /**
     * Returns true only when a context exists, is valid and belongs to this player.
     */
    private static boolean isOwnedPartner(Entity entity, Player player) {
        PartnerContext ctx = PartnerManager.context(entity);
        return ctx != null && ctx.valid() && ctx.isOwnedBy(player);
    }

    /** Shift-click with empty hand: the compact partner status card. */
    private static void showStatus(ServerPlayer player, PartnerContext ctx) {
        // The two mob values are formatted with Locale.ROOT to one decimal, e.g. 7.5/20.0, so the
        // separator doesn't follow the server's locale. XP is shown against xpToNext for the
        // current level.
        PartnerManager.message(player, Component.m_237110_("message.dralanor.status",
                ctx.record.displayName(), ctx.record.level, ctx.mode().displayName(),
                String.format(Locale.ROOT, "%.1f/%.1f", ctx.mob.m_21223_(), ctx.mob.m_21233_()),
                ctx.record.xp, PartnerStats.xpToNext(ctx.record.level)).m_130940_(ChatFormatting.AQUA));
        // The order line is sent only when the partner has an order.
        if (ctx.record.order != null) {
            player.m_213846_(
                    Component.m_237110_("scanner.dralanor.order", ctx.record.order.describe()));
        }
        // Counts non-empty slots; for example, 3 filled slots out of 9 shows as 3/9.
        int used = 0;
        for (int i = 0; i < ctx.record.workInventory.m_6643_(); i++) {
            if (!ctx.record.workInventory.m_8020_(i).m_41619_()) used++;
        }
        player.m_213846_(Component.m_237110_("message.dralanor.work_inventory",
                        used, ctx.record.workInventory.m_6643_()).m_130940_(ChatFormatting.GRAY));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The kit state is tracked only for server players.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (DralanorConfig.SERVER.giveStarterKit.get() && !Reputation.starterKitGiven(player)) {
            // The player is marked before the items are handed out, so the kit is recorded as
            // given once. It holds three basic catchers and a guide book.
            Reputation.markStarterKitGiven(player);
            for (int i = 0; i < 3; i++) {
                give(player, new ItemStack(ModItems.catcher(CatcherTier.BASIC)));
            }
            give(player, new ItemStack(ModItems.GUIDE_BOOK.get()));
            PartnerManager.message(player,
                    Component.m_237115_("message.dralanor.welcome").m_130940_(ChatFormatting.AQUA));
        }
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Whatever does not fit in the inventory is dropped at the player instead of being lost.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Battles are handled before the owner's partners on logout.
            BattleManager.onLogout(player);
            PartnerManager.onOwnerLogout(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The work budget resets at tick start; all systems run at tick end.
        if (event.phase == TickEvent.Phase.START) {
            // Resetting at START gives every system below a fresh budget each tick. The return
            // keeps the systems from also running in the START phase.
            WorkBudget.reset();
            return;
        }
        MinecraftServer server = event.getServer();
        // The order is fixed each tick: partners, battles, doctors, permission requests, then the
        // two spawners.
        PartnerManager.tick(server);
        BattleManager.tick(server);
        DoctorService.tick(server);
        PermissionRequests.tick(server);
        TrainerSpawner.tick(server);
        GruntSpawner.tick(server);
        // Sweeps on ticks whose count is a multiple of 1200, which is once a minute at the
        // standard 20 ticks per second.
        if (server.m_129921_() % 1200 == 0) {
            PartnerManager.sweep();
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // This still has the running server to work with. The clears in onServerStopped come after
        // it. Treatments end first, so their partners are saved recalled and healed.
        DoctorService.finishAll(event.getServer());
        PartnerManager.onServerStopping(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The managers keep static state, which would otherwise last into the next server started
        // in the same process.
        PartnerManager.clear();
        BattleManager.clear();
        DoctorService.clear();
        PermissionRequests.clear();
    }

    @SubscribeEvent
    public static void onReload(AddReloadListenerEvent event) {
        // Registering both managers as reload listeners makes their data load again on every data
        // reload.
        event.addListener(MobProfileManager.INSTANCE);
        event.addListener(BlueprintManager.INSTANCE);
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        // Commands are registered on every RegisterCommandsEvent, so each new dispatcher gets
        // them.
        DralanorCommands.register(event.getDispatcher());
    }
}
