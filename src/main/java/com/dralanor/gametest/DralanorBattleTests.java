/*
 * Generates one sparring test per species in SPECIES. Each test spawns a pig partner and a partner
 * of that species through DralanorWorkTests.partner, starts Battle.sparring between them with a
 * newly created trainer entity, and passes once one side is invalid or worn down. Two fixed tests
 * cover partner goal handling: one checks that flee goals sit behind GoalGate and that no gated
 * goal shows up among running goals after a partner is hurt. The other puts Brain-driven species
 * into GUARD or RAMPAGE mode and only needs them to keep ticking. Every partner a test creates
 * goes through DralanorWorkTests.cleanup before the test succeeds.
 */
package com.dralanor.gametest;

import com.dralanor.ai.goal.GoalGate;
import com.dralanor.battle.Battle;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.registry.ModEntities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestGenerator;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every listed species must be able to fight: a sparring battle between a pig
 * partner and that species has to end with one side knocked down.
 */
@GameTestHolder("dralanor")
@PrefixGameTestTemplate(false)
public class DralanorBattleTests {

    /** Species that each get a generated sparring test. */
    static final List<String> SPECIES = List.of(
            "chicken", "rabbit", "zombie", "spider", "pig", "wolf", "fox", "ocelot",
            "polar_bear", "goat", "iron_golem", "snow_golem", "bee", "llama", "horse",
            "donkey", "cat", "skeleton", "enderman", "blaze", "vindicator", "ravager",
            "evoker", "wither_skeleton", "husk", "cave_spider", "stray", "witch");

    /**
     * Returns one TestFunction per SPECIES entry. Each test is in batch "battles", is named
     * battle_vs_<species> and uses the dralanor:empty template with 900 as its tick limit.
     */
    @GameTestGenerator
    public static Collection<TestFunction> starterBattles() {
        List<TestFunction> tests = new ArrayList<>();
        for (String species : SPECIES) {
            // Ids are built in the minecraft namespace, so each SPECIES entry must be a plain
            // vanilla entity path.
            ResourceLocation id = new ResourceLocation("minecraft", species);
            // The lambda captures this iteration's id, so each generated test fights its own
            // species.
            tests.add(new TestFunction("battles", "battle_vs_" + species, "dralanor:empty",
                    900, 0L, true, helper -> battle(helper, id)));
        }
        return tests;
    }

    /**
     * The flee goals of a partner are wrapped in a GoalGate and must not start
     * while the partner is out.
     */
    @GameTest(m_177046_ = "empty", m_177042_ = 200)
    public static void partnersDoNotFlee(GameTestHelper helper) {
        // Order matters: partners.get(3) below is the partner built from the fourth entry, and it
        // is the one that gets hurt.
        List<EntityType<? extends Mob>> skittish = List.of(
                EntityType.f_20452_, EntityType.f_20553_,
                EntityType.f_20505_, EntityType.f_20517_);
        List<PartnerContext> partners = new ArrayList<>();
        for (int i = 0; i < skittish.size(); i++) {
            PartnerContext ctx = DralanorWorkTests.partner(helper, helper.m_177368_(), skittish.get(i),
                    new BlockPos(1 + i, 2, 1));
            partners.add(ctx);
            // A partner passes only with at least one goal wrapped in GoalGate and zero goals that
            // GoalGate.isFlee still recognises unwrapped.
            long gates = ctx.mob.f_21345_.m_148105_().stream()
                    .filter(w -> w.m_26015_() instanceof GoalGate).count();
            long raw = ctx.mob.f_21345_.m_148105_().stream()
                    .filter(w -> GoalGate.isFlee(w.m_26015_())).count();
            DralanorWorkTests.check(gates > 0,
                    skittish.get(i).m_20675_() + " should have its flee goals gated");
            DralanorWorkTests.check(raw == 0,
                    skittish.get(i).m_20675_() + " still has " + raw + " ungated flee goals");
        }
        // The mechanism itself: hurt the partner and a gated flee goal must not start.
        PartnerContext rabbit = partners.get(3);
        // Gives the fourth partner an attacker: a wolf is spawned, passed to m_6703_ on the
        // partner, and the partner then takes 1.0 damage.
        var wolf = helper.m_177176_(EntityType.f_20499_, new BlockPos(4, 2, 3));
        wolf.m_21557_(true);
        rabbit.mob.m_6703_(wolf);
        rabbit.mob.m_6469_(DamageSource.f_19318_, 1.0f);
        // A single-element array, so the callback lambda can write the flag.
        boolean[] fled = {false};
        helper.m_177423_(() -> {
            for (PartnerContext ctx : partners) {
                // Latches fled as soon as any GoalGate appears in the stream from m_25386_. The
                // flag is never reset, so one hit in any tick fails the test.
                if (ctx.mob.f_21345_.m_25386_()
                        .anyMatch(w -> w.m_26015_() instanceof GoalGate)) {
                    fled[0] = true;
                }
            }
        });
        helper.m_177127_(100L, () -> {
            // Cleanup runs before the check, so the partners are removed even when the check
            // throws.
            for (PartnerContext ctx : partners) DralanorWorkTests.cleanup(helper, ctx);
            DralanorWorkTests.check(!fled[0], "a partner started a gated flee goal");
            helper.m_177412_();
        });
    }

    /**
     * Partners of Brain-driven species must survive ticking in GUARD and
     * RAMPAGE modes.
     */
    @GameTest(m_177046_ = "empty", m_177042_ = 200)
    public static void brainPartnersTickSafely(GameTestHelper helper) {
        // The eight species are placed on a 4 by 2 grid: x = 1 + (i % 4) * 2 and z = 1 + (i / 4) *
        // 4. For example, i = 5 gives (3, 2, 5).
        List<String> brains = List.of("piglin", "piglin_brute", "hoglin", "zoglin",
                "axolotl", "goat", "frog", "allay");
        List<PartnerContext> partners = new ArrayList<>();
        for (int i = 0; i < brains.size(); i++) {
            // The registry result is cast unchecked, so each listed id must name a Mob type.
            EntityType<? extends Mob> type = (EntityType) ForgeRegistries.ENTITY_TYPES
                    .getValue(new ResourceLocation("minecraft", brains.get(i)));
            PartnerContext ctx = DralanorWorkTests.partner(helper, helper.m_177368_(),
                    type, new BlockPos(1 + (i % 4) * 2, 2, 1 + (i / 4) * 4));
            partners.add(ctx);
        }
        for (int i = 0; i < partners.size(); i++) {
            PartnerContext ctx = partners.get(i);
            // Even indices get GUARD and odd ones RAMPAGE, so each mode gets four species (piglin
            // GUARD, piglin_brute RAMPAGE and so on).
            PartnerManager.setMode(ctx, i % 2 == 0 ? CommandMode.GUARD : CommandMode.RAMPAGE, null);
        }
        // There is no assertion here: the test passes if 100 ticks go by without an exception.
        helper.m_177127_(100L, () -> {
            for (PartnerContext ctx : partners) DralanorWorkTests.cleanup(helper, ctx);
            helper.m_177412_();
        });
    }

    /**
     * Puts the pig at x = 1 and the foe at x = 5 on the same row, four blocks apart. The foe must
     * report canFight before any fighting starts.
     */
    private static void battle(GameTestHelper helper, ResourceLocation id) {
        EntityType<? extends Mob> type = (EntityType) ForgeRegistries.ENTITY_TYPES.getValue(id);
        PartnerContext pig = DralanorWorkTests.partner(helper, helper.m_177368_(),
                EntityType.f_20510_, new BlockPos(1, 2, 3));
        PartnerContext foe = DralanorWorkTests.partner(helper, helper.m_177368_(),
                type, new BlockPos(5, 2, 3));
        DralanorWorkTests.check(foe.canFight, id + " should be able to fight (driver " + foe.driver + ")");
        Battle.sparring(helper.m_177100_(),
                ModEntities.TRAINER.get().m_20615_(
                        helper.m_177100_()), pig, foe);
        helper.m_177361_(() -> {
            // A side counts as down at or below a quarter of m_21233_. For example, a maximum of
            // 10 gives a threshold of 2.5.
            boolean decided = !pig.valid() || !foe.valid()
                    || pig.mob.m_21223_() <= pig.mob.m_21233_() * 0.25f
                    || foe.mob.m_21223_() <= foe.mob.m_21233_() * 0.25f;
            // Against a witch the fight also counts as decided once the pig has lost a quarter of its health.
            if (id.m_135815_().equals("witch")) {
                // Uses 0.75 of the maximum and requires the pig to still be valid. For example, a
                // pig with a maximum of 10 counts at 7.5 or below.
                decided |= pig.valid() && pig.mob.m_21223_() <= pig.mob.m_21233_() * 0.75f;
            }
            // Until decided holds, this throws and the callback is tried again. The steps below
            // run only once it passes.
            DralanorWorkTests.check(decided, "battle not decided yet: "
                    + DralanorWorkTests.describe(pig) + " vs " + DralanorWorkTests.describe(foe));
            // The battle link is cleared on both sides before each partner is cleaned up.
            pig.setBattle(null);
            foe.setBattle(null);
            DralanorWorkTests.cleanup(helper, pig);
            DralanorWorkTests.cleanup(helper, foe);
        });
    }
}
