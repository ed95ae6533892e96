package com.dralanor.capture;

import static com.google.common.collect.Iterables.getLast;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.Fixtures;
import com.dralanor.api.event.CaptureEvent;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.partner.PartnerRegistry;
import com.dralanor.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Throwing a catcher and the capture odds, from the player's input as the client sends it; the
 * HUD's odds request and reply are checked in ClientTest.
 */
class CaptureTest {
    private final DralanorHost host = DralanorHost.start();
    private final Minecraft mc = Minecraft.m_91087_();
    private final List<CaptureEvent> events = new ArrayList<>();

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void thrownCatcherCatchesPig() {
        Mob pig = spawn(EntityType.f_20510_, 4);
        throwAt(pig, CatcherTier.BASIC, pre -> pre.setChance(1.0));

        ItemStack filled = host.player.m_150109_().f_35974_.stream().filter(CatcherData::isFilled).findFirst().orElseThrow();
        assertTrue(pig.m_213877_());
        assertEquals("Basic Mob Catcher (Pig)", filled.m_41786_().getString());
        PartnerRecord record = PartnerRegistry.get(host.server).get(CatcherData.partnerId(filled));
        assertEquals(host.player.m_20148_(), record.owner);
        assertTrue(host.chat().contains("[Dralanor] Gotcha! Pig (level 1) is now your partner."));
        // Post carries the bound catcher, not the stack emptied into the inventory.
        assertTrue(events.get(1) instanceof CaptureEvent.Post post && post.isSuccess() && post.getPartnerId().equals(record.id)
                && CatcherData.partnerId(post.getCatcher()).equals(record.id) && post.getCatcher().m_41613_() == 1);
    }

    @Test
    void failedAndCancelledThrows() {
        Mob pig = spawn(EntityType.f_20510_, 4);
        // A basic catcher never recovers: missing breaks it, and the pig stays.
        throwAt(pig, CatcherTier.BASIC, pre -> pre.setChance(0.0));
        assertEquals(2, count(CatcherTier.BASIC));
        assertTrue(pig.m_6084_());
        assertEquals("Pig broke free! (0% chance)", lastActionBar());
        assertTrue(events.get(1) instanceof CaptureEvent.Post post && !post.isSuccess());
        // An iron catcher comes back, worn by at most one use.
        throwAt(pig, CatcherTier.IRON, pre -> pre.setChance(0.0));
        assertEquals(1, count(CatcherTier.IRON));
        assertTrue(events.get(1) instanceof CaptureEvent.Post post && post.getCatcher().m_41613_() == 1);
        // A cancelled Pre hands the catcher back unworn, with no roll and no Post.
        throwAt(pig, CatcherTier.GOLD, pre -> pre.setCanceled(true));
        assertEquals(1, events.size());
        assertEquals(1, count(CatcherTier.GOLD));
        assertTrue(pig.m_6084_());
    }

    @Test
    void refusalsHandTheCatcherBack() {
        Wolf wolf = (Wolf) spawn(EntityType.f_20499_, 4);
        wolf.m_21816_(UUID.randomUUID());
        throwAt(wolf, CatcherTier.IRON, pre -> {});
        assertEquals("This mob belongs to someone else.", lastActionBar());
        assertEquals(1, count(CatcherTier.IRON));
        assertTrue(events.isEmpty() && wolf.m_6084_());
        wolf.m_146870_();

        Mob wither = spawn(EntityType.f_20496_, 5);
        throwAt(wither, CatcherTier.STONE, pre -> {});
        assertEquals("This catcher is too weak to hold a boss.", lastActionBar());
        assertEquals(1, count(CatcherTier.STONE));
        wither.m_146870_();

        // Nothing in the way: the catcher lands on the ground and comes back.
        throwAt(null, CatcherTier.WOOD, pre -> {});
        assertEquals(1, count(CatcherTier.WOOD));
        assertTrue(events.isEmpty());
    }

    @Test
    void scannerReadsTheMob() {
        Mob pig = spawn(EntityType.f_20510_, 3);
        pig.m_21153_(5.0F);
        Fixtures.hold(host, new ItemStack(ModItems.MOB_SCANNER.get()));
        mc.f_91072_.m_105226_(mc.f_91074_, pig, InteractionHand.MAIN_HAND);
        List<String> chat = host.chat();
        assertTrue(chat.contains("Type: minecraft:pig"));
        assertTrue(chat.contains("Health: 5.0 / 10.0"));
        assertTrue(chat.contains("Catch chance with a Basic Mob Catcher: 37% (Trivial)"), chat::toString);
    }

    // ---- helpers ----

    private Mob spawn(EntityType<? extends Mob> type, double ahead) {
        Mob mob = Fixtures.spawn(host, type, host.player.m_20185_(), host.player.m_20189_() + ahead);
        mob.m_21557_(true); // stays where it is aimed at
        return mob;
    }

    /** Both players look at the mob's middle, or along +z at the horizon when there is none. */
    private void aim(Mob target) {
        for (Player p : List.of(host.player, mc.f_91074_)) {
            Vec3 d = target == null ? new Vec3(0, 0, 1) : target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0).m_82546_(p.m_20299_(1F));
            p.m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
            p.m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_))));
        }
    }

    /** Right-click with a catcher of that tier, aimed at the target, then let it fly; Pre goes through onPre. */
    private void throwAt(Mob target, CatcherTier tier, Consumer<CaptureEvent.Pre> onPre) {
        events.clear();
        Fixtures.hold(host, new ItemStack(ModItems.catcher(tier)));
        aim(target);
        Consumer<CaptureEvent> listener = e -> {
            events.add(e);
            if (e instanceof CaptureEvent.Pre pre) onPre.accept(pre);
        };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, CaptureEvent.class, listener);
        try {
            mc.f_91072_.m_233721_(mc.f_91074_, InteractionHand.MAIN_HAND);
            host.tick(20);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
    }

    private int count(CatcherTier tier) {
        return Fixtures.count(host.player.m_150109_(), ModItems.catcher(tier));
    }

    private String lastActionBar() {
        return getLast(host.player.actionBar).getString();
    }
}
