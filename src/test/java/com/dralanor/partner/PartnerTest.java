/*
 * Exercises the partner lifecycle: capture into a catcher stack, summon and recall by using that
 * stack, and the Mob Whistle. It also covers how deaths, despawns, unloads, discards, conversions,
 * logouts and restarts become record updates instead of lost partners. Tests read the
 * PartnerRecord that Fixtures.record finds for a catcher and the live context from
 * PartnerManager.live, which is null while the partner is stored. Player-facing results are
 * matched by substring through said, over chat and action bar. The last tests cover the owner's
 * sneak-click status card and item hand-over, plus the PartnerCompat hook and PartnerEvent order
 * offered to other mods.
 */
package com.dralanor.partner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.Fixtures;
import com.dralanor.ai.goal.PartnerFollowGoal;
import com.dralanor.api.DralanorAPI;
import com.dralanor.api.PartnerCompat;
import com.dralanor.api.event.PartnerEvent;
import com.dralanor.example.DralanorHost;
import com.dralanor.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Partners summoned and recalled, kept safe through the host's events, saved, and open to other mods. */
class PartnerTest {
    /**
     * Not final: recordsSurviveARestart replaces it with a restarted host, and stop ends whichever
     * host is current.
     */
    private DralanorHost host = DralanorHost.start();
    private final Minecraft mc = Minecraft.m_91087_();
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    @AfterEach
    void stop() {
        host.stop();
    }

    /** A wild mob captured by the owner into a stored partner; its bound catcher goes in the owner's hand. */
    private ItemStack catcher(ServerPlayer owner, EntityType<? extends Mob> type) {
        return catcher(owner, type.m_20615_(host.level));
    }

    /**
     * The mob stands 3 blocks along z from owner at surface height; the catcher goes into that
     * owner's hand, which for a second login isn't the host player's.
     */
    private ItemStack catcher(ServerPlayer owner, Mob mob) {
        mob.m_6034_(owner.m_20185_(), DralanorHost.SURFACE, owner.m_20189_() + 3);
        host.level.m_7967_(mob);
        ItemStack stack = Fixtures.caught(mob, owner);
        owner.m_21008_(HAND, stack);
        return stack;
    }

    private PartnerRecord record(ItemStack catcher) {
        return Fixtures.record(host, catcher);
    }

    /** Dev waits out any item cooldown, then right-clicks with the held item. */
    private void use() {
        // Forty ticks before every click, so back-to-back uses in a test never meet a cooldown.
        host.tick(40);
        mc.f_91072_.m_233721_(mc.f_91074_, HAND);
    }

    /** Summons the catcher's partner with the catcher itself; its live entity. */
    private Mob out(ItemStack catcher) {
        host.player.m_21008_(HAND, catcher);
        use();
        // If the summon was refused, live returns null and this throws, so the test fails at the
        // refused call.
        return PartnerManager.live(record(catcher).id).mob;
    }

    private static boolean said(List<Component> lines, String text) {
        return lines.stream().anyMatch(c -> c.getString().contains(text));
    }

    private boolean said(String text) {
        // A match in either list counts, since some results go to chat and others to the action
        // bar.
        return said(host.player.messages, text) || said(host.player.actionBar, text);
    }

    @Test
    void summonThenRecallWithTheSameCatcher() {
        ItemStack catcher = catcher(host.player, EntityType.f_20510_);
        PartnerRecord rec = record(catcher);
        use();
        Mob pig = PartnerManager.live(rec.id).mob;
        assertSame(pig, host.level.m_8791_(pig.m_20148_()));
        assertEquals(2.5, pig.m_20270_(host.player), 0.01, "summoned 2.5 blocks ahead of the player");
        // The stack keeps a cached active flag, which has to follow the record.
        assertTrue(rec.active && CatcherData.cachedActive(catcher) && said("Go, "));

        // The same catcher used again recalls the partner.
        use();
        assertTrue(pig.m_213877_());
        assertNull(PartnerManager.live(rec.id));
        assertFalse(rec.active || CatcherData.cachedActive(catcher));
        assertTrue(said("is back in its catcher"), host.player.actionBar.toString());
    }

    @Test
    void refusalsComeBackAsMessages() {
        // Six partners out is the limit.
        for (int i = 0; i < 6; i++) out(catcher(host.player, EntityType.f_20510_));
        ItemStack seventh = catcher(host.player, EntityType.f_20510_);
        // With six out, the seventh is refused and its record stays inactive.
        use();
        assertFalse(record(seventh).active);
        assertTrue(said("You can only have 6 partners out at once."));

        // A catcher whose nonce was moved on (a theft or return) is out of date and cleared.
        PartnerRecord rec = record(seventh);
        // Moving the record's nonce on leaves the stack's copy behind, so the next use clears the
        // catcher.
        rec.catcherNonce++;
        use();
        assertFalse(CatcherData.isFilled(seventh));
        assertTrue(said("This catcher is out of date"));

        // Someone else's partner, and a partner released since.
        ItemStack foreign = catcher(host.login("Alex"), EntityType.f_20510_);
        // Alex's catcher is moved into the host player's hand to try a partner that isn't theirs.
        host.player.m_21008_(HAND, foreign);
        use();
        assertTrue(said("This partner isn't yours."));
        // After the release the same stack names a record that no longer exists.
        PartnerManager.release(host.server, record(foreign));
        use();
        assertTrue(said("This catcher's partner no longer exists."));
    }

    @Test
    void whistleOnTwoPartners() {
        Mob near = out(catcher(host.player, EntityType.f_20510_));
        Mob far = out(catcher(host.player, EntityType.f_20510_));
        // Both are put in STAND so the whistle's switch to FOLLOW shows.
        PartnerManager.setMode(PartnerManager.context(near), CommandMode.STAND, null);
        PartnerManager.setMode(PartnerManager.context(far), CommandMode.STAND, null);
        far.m_6034_(host.player.m_20185_() + 60, DralanorHost.SURFACE, host.player.m_20189_());
        far.m_217043_().m_188584_(1); // teleportNear's 12 random tries all miss now and then
        PartnerRecord alexs = record(catcher(host.login("Alex"), EntityType.f_20510_));
        // Alex's partner stands at the host player's position, and the whistle must leave it
        // alone.
        PartnerManager.summon(alexs, host.level, host.player.m_20182_(), 0, false);
        Mob foreign = PartnerManager.live(alexs.id).mob;

        host.player.m_21008_(HAND, new ItemStack(ModItems.MOB_WHISTLE.get()));
        use();
        assertEquals(CommandMode.FOLLOW, PartnerManager.context(near).mode());
        assertEquals(CommandMode.FOLLOW, PartnerManager.context(far).mode());
        assertTrue(far.m_20270_(host.player) < 10, "the far partner is brought close");
        assertTrue(said("2 partners are following you."));

        // A sneaking whistle recalls instead, again only the host player's two.
        host.player.m_20260_(true);
        use();
        assertTrue(near.m_213877_() && far.m_213877_() && !foreign.m_213877_());
        assertTrue(said("Recalled 2 partners."));
    }

    @Test
    void deathBecomesInjuryAndBlocksTheSummon() {
        ItemStack catcher = catcher(host.player, EntityType.f_20510_);
        Mob pig = out(catcher);
        PartnerRecord rec = record(catcher);
        List<Boolean> cancelled = new ArrayList<>();
        Consumer<LivingDeathEvent> seen = e -> cancelled.add(e.isCanceled());
        // LOWEST priority and receiving cancelled events, so this listener runs after all others
        // and sees the final cancel state.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, LivingDeathEvent.class, seen);
        pig.m_6469_(DamageSource.f_19318_, 100F);
        // Removed straight after the hit, so only this death is recorded.
        MinecraftForge.EVENT_BUS.unregister(seen);
        assertEquals(List.of(true), cancelled, "the death is cancelled");
        assertTrue(pig.m_213877_());
        assertTrue(rec.injured && !rec.active && CatcherData.cachedInjured(catcher));
        assertEquals(1F, rec.snapshot.m_128457_("Health"), "stored alive, with 1 health");
        assertTrue(said("was knocked out"));

        use();
        assertNull(PartnerManager.live(rec.id));
        assertTrue(said("is injured. Heal it first."));
        // Healing the stored record with 0.5 lets the next summon through; 5 health is half, so
        // the maximum is 10.
        PartnerManager.healStored(host.server, rec, 0.5F);
        use();
        assertEquals(5F, PartnerManager.live(rec.id).mob.m_21223_(), "healed, it comes out at half health");
    }

    @Test
    void despawnDeniedAndStaleCopiesRefused() {
        ItemStack catcher = catcher(host.player, EntityType.f_20510_);
        Mob pig = out(catcher);
        PartnerRecord rec = record(catcher);
        Mob wild = EntityType.f_20510_.m_20615_(host.level);
        host.level.m_7967_(wild);
        // Only the partner is kept from despawning; a wild mob of the same type gets the default.
        assertEquals(Event.Result.DENY, ForgeEventFactory.canEntityDespawn(pig));
        assertEquals(Event.Result.DEFAULT, ForgeEventFactory.canEntityDespawn(wild));

        // Its chunk unloads: the partner stays out, and the saved copy comes back with it.
        CompoundTag chunk = pig.m_20240_(new CompoundTag());
        // An id is added so EntityType can rebuild the mob from the saved tag.
        chunk.m_128359_("id", "minecraft:pig");
        // Unloading with the chunk is no recall: a tick later the record is still active, and the
        // reloaded copy becomes the live partner.
        pig.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        host.tick(1);
        assertTrue(rec.active);
        Entity reloaded = EntityType.m_20645_(chunk, host.level, e -> e);
        assertTrue(host.level.m_7967_(reloaded));
        assertSame(reloaded, PartnerManager.live(rec.id).mob);

        // A copy rebuilt from the snapshot gets a fresh UUID and is refused; after a recall so is the chunk's copy.
        CompoundTag snapshot = rec.snapshot.m_6426_();
        snapshot.m_128359_("id", "minecraft:pig");
        // The rebuilt copy is rejected, and add returns false.
        assertFalse(host.level.m_7967_(EntityType.m_20645_(snapshot, host.level, e -> e)));
        use();
        assertFalse(rec.active);
        // After the recall even the chunk's copy is refused.
        assertFalse(host.level.m_7967_(EntityType.m_20645_(chunk, host.level, e -> e)));
    }

    @Test
    void removedPartnersAreRestoredOrStored() {
        ItemStack catcher = catcher(host.player, EntityType.f_20510_);
        PartnerRecord rec = record(catcher);
        Mob pig = out(catcher);
        // Discarded without a recall: put back where it was, twice; the third time it stays stored.
        for (int i = 0; i < 2; i++) {
            // Each discard is followed by one tick, in which a new mob takes the old one's place
            // at the same position.
            pig.m_146870_();
            host.tick(1);
            Mob back = PartnerManager.live(rec.id).mob;
            assertNotSame(pig, back);
            assertEquals(pig.m_20182_(), back.m_20182_());
            pig = back;
        }
        pig.m_146870_();
        host.tick(1);
        // A third discard is not restored: the record is stored and the owner told.
        assertTrue(!rec.active && said("keeps vanishing"));

        // Killed outright (no death event): stored injured.
        pig = out(catcher);
        // A KILLED removal fires no death event, yet the record still ends injured.
        pig.m_142687_(Entity.RemovalReason.KILLED);
        host.tick(1);
        assertTrue(!rec.active && rec.injured);

        // A monster cannot be put back on Peaceful.
        ItemStack zombie = catcher(host.player, EntityType.f_20501_);
        Mob z = out(zombie);
        // The difficulty is changed on the server directly, before the discard.
        host.server.difficulty = Difficulty.PEACEFUL;
        z.m_146870_();
        host.tick(1);
        assertTrue(!record(zombie).active && said("can't stay out on Peaceful"));
    }

    @Test
    void conversionKeepsTheRecord() {
        ItemStack catcher = catcher(host.player, EntityType.f_20510_);
        PartnerRecord rec = record(catcher);
        Mob pig = out(catcher);
        Mob witch = pig.m_21406_(EntityType.f_20495_, false);
        // Fires the conversion event by hand. Two ticks later the record points at the new mob
        // with its type and UUID, and no put-back message was sent.
        ForgeEventFactory.onLivingConvert(pig, witch);
        host.tick(2);
        assertSame(witch, PartnerManager.live(rec.id).mob);
        assertEquals("minecraft:witch", rec.entityType.toString());
        assertTrue(rec.active && witch.m_20148_().equals(rec.liveUuid));
        assertFalse(said("was put back in its catcher"));
    }

    @Test
    void followersRecalledAtLogout() {
        ServerPlayer alex = host.login("Alex");
        PartnerRecord follower = record(catcher(alex, EntityType.f_20510_));
        PartnerRecord stander = record(catcher(alex, EntityType.f_20510_));
        // Both are summoned at Alex's position; only the second is put in STAND.
        for (PartnerRecord r : List.of(follower, stander)) PartnerManager.summon(r, host.level, alex.m_20182_(), 0, false);
        PartnerManager.setMode(PartnerManager.live(stander.id), CommandMode.STAND, null);
        host.logout(alex);
        assertFalse(follower.active);
        // Logout recalls the follower but leaves the standing partner out and valid.
        assertTrue(stander.active && PartnerManager.live(stander.id).valid());
    }

    @Test
    void recordsSurviveARestart() {
        ItemStack catcher = catcher(host.player, EntityType.f_20510_);
        PartnerRecord rec = record(catcher);
        Mob pig = out(catcher);
        pig.m_6593_(Component.m_237113_("Bacon"));
        pig.m_21153_(7F);
        rec.level = 9;
        // The catcher stack lives outside the host, and the restart reuses the stopped server's
        // storage key, so its saved records load again.
        host.stop();

        host = DralanorHost.start(host.server.storageKey());
        PartnerRecord loaded = PartnerManager.registry(host.server).get(rec.id);
        assertNotNull(loaded);
        assertNotSame(rec, loaded);
        // The loaded record is a new object, inactive, with the saved owner and level.
        assertTrue(!loaded.active && loaded.owner.equals(host.player.m_20148_()) && loaded.level == 9);
        Mob back = out(catcher);
        // The name and health set before the stop come back with the summon.
        assertEquals("Bacon", back.m_7755_().getString());
        assertEquals(7F, back.m_21223_());
    }

    @Test
    void sneakClickOwnPartner() {
        ItemStack catcher = catcher(host.player, EntityType.f_20510_);
        Mob pig = out(catcher);
        PartnerRecord rec = record(catcher);
        // Empty hand and not sneaking: the click gives no status card.
        host.player.m_21008_(HAND, ItemStack.f_41583_);
        mc.f_91072_.m_105226_(mc.f_91074_, pig, HAND);
        assertFalse(said("Lv.1"), "not sneaking: no status card");

        host.player.m_20260_(true);
        mc.f_91072_.m_105226_(mc.f_91074_, pig, HAND);
        // The card shows the level and the work inventory's 18 slots.
        assertTrue(said(" · Lv.1 · ") && said("Work inventory: 0/18 slots used"), host.chat().toString());

        // 17 full slots and one with room for 4: the hand keeps the other 60.
        for (int i = 0; i < 17; i++) rec.workInventory.m_6836_(i, new ItemStack(Items.f_42594_, 64));
        rec.workInventory.m_6836_(17, new ItemStack(Items.f_42329_, 60));
        ItemStack dirt = new ItemStack(Items.f_42329_, 64);
        host.player.m_21008_(HAND, dirt);
        mc.f_91072_.m_105226_(mc.f_91074_, pig, HAND);
        assertEquals(60, dirt.m_41613_());
        assertEquals(64, rec.workInventory.m_8020_(17).m_41613_());
        assertTrue(said("Gave the items to"));

        // A water bucket on a partner axolotl is refused, even without sneaking.
        host.player.m_20260_(false);
        // The axolotl type is looked up by id through Forge's registry and cast so catcher accepts
        // it.
        @SuppressWarnings("unchecked")
        EntityType<? extends Mob> type = (EntityType<? extends Mob>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("axolotl"));
        Mob axolotl = out(catcher(host.player, type));
        host.player.m_21008_(HAND, new ItemStack(Items.f_42447_));
        mc.f_91072_.m_105226_(mc.f_91074_, axolotl, HAND);
        assertTrue(said("You can't put a partner in a bucket."));
        // The axolotl is still alive, and the hand still holds the bucket.
        assertTrue(axolotl.m_6084_() && host.player.m_21120_(HAND).m_150930_(Items.f_42447_));
    }

    @Test
    void compatAdapterAndPartnerEvents() {
        // An adapter for rabbits another mod marks as its own (entity tag "compat"): it drives them itself.
        List<String> calls = new ArrayList<>();
        DralanorAPI.registerCompat(EntityType.f_20517_, new PartnerCompat() {
            // Each hook reacts only to mobs tagged "compat", so rabbits without the tag keep the
            // default handling.
            @Override public void beforeSnapshot(Mob mob) { if (mob.m_19880_().contains("compat")) calls.add("snapshot"); }
            @Override public void onPartnerJoined(Mob mob, UUID owner) { if (mob.m_19880_().contains("compat")) calls.add("joined " + owner); }
            @Override public boolean skipGoalInjection(Mob mob) { return mob.m_19880_().contains("compat"); }
        });
        List<String> events = new ArrayList<>();
        // Listening on the base PartnerEvent type catches every subclass; each is recorded by its
        // simple class name.
        Consumer<PartnerEvent> listener = e -> events.add(e.getClass().getSimpleName());
        MinecraftForge.EVENT_BUS.addListener(listener);
        try {
            Mob wild = EntityType.f_20517_.m_20615_(host.level);
            // The tag is set before capture, and the calls list shows the hooks fired for the
            // summoned rabbit.
            wild.m_20049_("compat");
            ItemStack catcher = catcher(host.player, wild);
            Mob rabbit = out(catcher);
            assertEquals(List.of("snapshot", "joined " + host.player.m_20148_()), calls);
            // With skipGoalInjection true, no PartnerFollowGoal is among the rabbit's goals.
            assertTrue(rabbit.f_21345_.m_148105_().stream().map(WrappedGoal::m_26015_).noneMatch(g -> g instanceof PartnerFollowGoal));

            PartnerManager.setMode(PartnerManager.context(rabbit), CommandMode.STAND, null);
            rabbit.m_6469_(DamageSource.f_19318_, 100F);
            PartnerManager.healStored(host.server, record(catcher), 1F);
            out(catcher);
            use();
            // STAND fires CommandChanged and the lethal hit fires Injured. Healing the stored
            // record fires nothing, and the final use recalls.
            assertEquals(List.of("Summoned", "CommandChanged", "Injured", "Summoned", "Recalled"), events);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
    }
}
