/*
 * Declares the mod's settings as two Forge config specs, one for the server and one for the
 * client, built once in a static initializer when the class is first loaded. Each spec comes from
 * handing a fresh builder to the constructor of a nested holder class. That constructor defines
 * every key, default, range and comment, and keeps the returned value handles in public final
 * fields. Other code reads settings through these handles via the static SERVER and CLIENT
 * instances. The specs are exposed next to them, and serverLoaded reports the server spec's load
 * state.
 */
package com.dralanor.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Final class with a private constructor, so it is only a holder for the four static fields below
 * and is never instantiated or extended.
 */
public final class DralanorConfig {
    /**
     * Each spec is paired with the holder object whose handles were defined on the same builder,
     * so SERVER's values only resolve through SERVER_SPEC, and CLIENT's through CLIENT_SPEC.
     */
    public static final ForgeConfigSpec SERVER_SPEC;
    public static final Server SERVER;
    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    static {
        // configure runs Server's constructor with the builder first and only then builds the
        // spec, so every value the constructor defines is part of SERVER_SPEC; the Pair returns
        // both the populated holder and that spec.
        Pair<Server, ForgeConfigSpec> server = new ForgeConfigSpec.Builder().configure(Server::new);
        SERVER = server.getLeft();
        SERVER_SPEC = server.getRight();
        // A separate builder keeps the client keys out of the server spec, so the two specs can be
        // loaded as different files.
        Pair<Client, ForgeConfigSpec> client = new ForgeConfigSpec.Builder().configure(Client::new);
        CLIENT = client.getLeft();
        CLIENT_SPEC = client.getRight();
    }

    private DralanorConfig() {}

    /** True once the server config is loaded. */
    public static boolean serverLoaded() {
        return SERVER_SPEC.isLoaded();
    }

    /**
     * Holds value handles rather than plain numbers, so callers read the current setting through
     * get at the time of use. Fields are grouped here by topic, but the file layout follows the
     * order of the define calls in the constructor, not this declaration order.
     */
    public static final class Server {
        // capture
        public final ForgeConfigSpec.DoubleValue baseCaptureRate;
        public final ForgeConfigSpec.DoubleValue globalCaptureMultiplier;
        public final ForgeConfigSpec.DoubleValue minCaptureChance;
        public final ForgeConfigSpec.DoubleValue maxCaptureChance;
        public final ForgeConfigSpec.BooleanValue allowBossCapture;
        public final ForgeConfigSpec.DoubleValue bossCaptureMultiplier;
        public final ForgeConfigSpec.DoubleValue bossMaxChance;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> captureBlacklist;
        public final ForgeConfigSpec.BooleanValue allowCapturingOwnedPets;
        public final ForgeConfigSpec.BooleanValue catcherReturnsToInventory;
        public final ForgeConfigSpec.BooleanValue giveStarterKit;
        public final ForgeConfigSpec.IntValue wildLevelBlocksPerLevel;
        public final ForgeConfigSpec.IntValue wildLevelMax;
        public final ForgeConfigSpec.IntValue netherLevelBonus;
        public final ForgeConfigSpec.IntValue endLevelBonus;
        // catchers
        public final ForgeConfigSpec.DoubleValue durabilityMultiplier;
        public final ForgeConfigSpec.DoubleValue cooldownMultiplier;
        // partners
        public final ForgeConfigSpec.IntValue maxActivePartners;
        public final ForgeConfigSpec.IntValue followTeleportDistance;
        public final ForgeConfigSpec.IntValue autosaveIntervalSeconds;
        public final ForgeConfigSpec.BooleanValue recallFollowersOnLogout;
        public final ForgeConfigSpec.BooleanValue partnersAttackPlayers;
        public final ForgeConfigSpec.BooleanValue permanentDeath;
        public final ForgeConfigSpec.BooleanValue suppressPartnerFleeing;
        public final ForgeConfigSpec.BooleanValue preventPartnerDespawn;
        // leveling
        public final ForgeConfigSpec.DoubleValue xpMultiplier;
        public final ForgeConfigSpec.IntValue maxLevel;
        public final ForgeConfigSpec.IntValue xpBase;
        public final ForgeConfigSpec.DoubleValue killXpMultiplier;
        public final ForgeConfigSpec.DoubleValue jobXpMultiplier;
        public final ForgeConfigSpec.IntValue trainingManualXp;
        public final ForgeConfigSpec.IntValue trainingDummyXp;
        public final ForgeConfigSpec.IntValue trainingDummyMaxLevel;
        // healing
        public final ForgeConfigSpec.IntValue healerChargePerTick;
        public final ForgeConfigSpec.IntValue healerAreaRadius;
        public final ForgeConfigSpec.IntValue doctorCostEmeralds;
        public final ForgeConfigSpec.IntValue doctorHealTicks;
        public final ForgeConfigSpec.IntValue terminalHealCost;
        // jobs
        public final ForgeConfigSpec.BooleanValue enableJobs;
        public final ForgeConfigSpec.BooleanValue respectClaims;
        public final ForgeConfigSpec.BooleanValue allowTunneling;
        public final ForgeConfigSpec.IntValue maxActiveOrdersPerPlayer;
        public final ForgeConfigSpec.IntValue maxOrderCount;
        public final ForgeConfigSpec.IntValue maxWorkRadius;
        public final ForgeConfigSpec.IntValue scanBudgetPerTick;
        public final ForgeConfigSpec.DoubleValue workSpeedMultiplier;
        // trainers
        public final ForgeConfigSpec.BooleanValue enableTrainerSpawning;
        public final ForgeConfigSpec.IntValue trainerSpawnInterval;
        public final ForgeConfigSpec.DoubleValue trainerSpawnChance;
        public final ForgeConfigSpec.IntValue maxTrainersNearPlayer;
        public final ForgeConfigSpec.BooleanValue trainersCapture;
        public final ForgeConfigSpec.IntValue trainerCaptureCooldown;
        public final ForgeConfigSpec.IntValue trainerExtraTeamSlots;
        public final ForgeConfigSpec.BooleanValue trainersFightHostiles;
        public final ForgeConfigSpec.BooleanValue hostileMobsTargetTrainers;
        public final ForgeConfigSpec.IntValue obsessedTrainerMaxTeam;
        public final ForgeConfigSpec.BooleanValue gruntsUseStolenPartners;
        public final ForgeConfigSpec.BooleanValue trainersBuild;
        public final ForgeConfigSpec.IntValue trainerSettleDelay;
        public final ForgeConfigSpec.IntValue trainerBaseUpgradeInterval;
        // grunts
        public final ForgeConfigSpec.BooleanValue enableGrunts;
        public final ForgeConfigSpec.IntValue gruntSpawnInterval;
        public final ForgeConfigSpec.DoubleValue gruntSpawnChance;
        public final ForgeConfigSpec.IntValue maxGruntsNearPlayer;
        public final ForgeConfigSpec.DoubleValue gruntStealMultiplier;
        public final ForgeConfigSpec.BooleanValue gruntsPickpocket;
        // battles
        public final ForgeConfigSpec.IntValue battleTimeoutSeconds;
        public final ForgeConfigSpec.IntValue battleMaxDistance;
        public final ForgeConfigSpec.BooleanValue battleFaintInjures;
        public final ForgeConfigSpec.DoubleValue battleRewardMultiplier;
        public final ForgeConfigSpec.IntValue championBadgeRequirement;
        public final ForgeConfigSpec.DoubleValue arenaRewardMultiplier;
        // structures
        public final ForgeConfigSpec.BooleanValue mobStationsEnabled;
        public final ForgeConfigSpec.DoubleValue mobStationChance;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> disabledStructures;
        public final ForgeConfigSpec.DoubleValue blueprintStructureChance;
        // performance
        public final ForgeConfigSpec.IntValue aiActiveRange;
        public final ForgeConfigSpec.IntValue farTickInterval;
        public final ForgeConfigSpec.IntValue targetScanInterval;

        /**
         * Each push opens a named TOML section and the matching pop closes it, so every key
         * defined in between lands under that section. Every push below is followed by exactly one
         * pop before the next section opens. A missing pop would nest all later sections inside
         * the previous one and change their paths.
         */
        Server(ForgeConfigSpec.Builder b) {
            // A comment given just before push attaches to the section header rather than to a
            // key. The formula text is only documentation written into the file; the
            // multiplication it describes happens elsewhere.
            b.comment("Capture calculations. Final chance = base * hp * size * rarity * level * status * boss * tier * profile * global, clamped.")
                    .push("capture");
            baseCaptureRate = b.comment("Base capture rate before modifiers.")
                    .defineInRange("baseCaptureRate", 0.55, 0.0, 1.0);
            globalCaptureMultiplier = b.comment("Server-wide multiplier on every capture chance.")
                    .defineInRange("globalCaptureMultiplier", 1.0, 0.0, 100.0);
            // minCaptureChance and maxCaptureChance are separate entries, each checked only
            // against its own 0..1 range. Nothing in this spec relates one bound to the other.
            minCaptureChance = b.defineInRange("minCaptureChance", 0.01, 0.0, 1.0);
            maxCaptureChance = b.defineInRange("maxCaptureChance", 0.98, 0.0, 1.0);
            allowBossCapture = b.comment("Allow bosses (entity tag dralanor:bosses, or very high HP mobs) to be captured at all.")
                    .define("allowBossCapture", true);
            bossCaptureMultiplier = b.comment("Extra multiplier for bosses, combined with each tier's boss modifier (low tiers have 0).")
                    .defineInRange("bossCaptureMultiplier", 0.35, 0.0, 10.0);
            bossMaxChance = b.comment("Hard cap on boss capture chance.")
                    .defineInRange("bossMaxChance", 0.15, 0.0, 1.0);
            // defineList uses the lambda to check each element, accepting it only when it is a
            // String. The default list holds a single entry.
            captureBlacklist = b.comment("Entity ids that can never be captured. The entity tag dralanor:capture_blacklist is also honoured.")
                    .defineList("captureBlacklist", List.of("minecraft:ender_dragon"), o -> o instanceof String);
            allowCapturingOwnedPets = b.comment("Allow capturing tamed animals that belong to another player.")
                    .define("allowCapturingOwnedPets", false);
            catcherReturnsToInventory = b.comment("Successful catchers go straight to the thrower's inventory instead of dropping at the impact point.")
                    .define("catcherReturnsToInventory", true);
            giveStarterKit = b.comment("Give 3 Basic Mob Catchers and a Guide Book on first join.")
                    .define("giveStarterKit", true);
            // The lower bound of 16 keeps this value from ever being zero. By the rule written in
            // the comment, a mob 2000 blocks from spawn at the default 400 would gain 2000 / 400 =
            // 5 levels.
            wildLevelBlocksPerLevel = b.comment("Wild mobs gain one level per this many blocks from world spawn.")
                    .defineInRange("wildLevelBlocksPerLevel", 400, 16, 100000);
            // wildLevelMax, netherLevelBonus and endLevelBonus carry no comment, so their keys
            // appear in the file with only the range and default text Forge writes for ranged
            // values.
            wildLevelMax = b.defineInRange("wildLevelMax", 50, 1, 1000);
            netherLevelBonus = b.defineInRange("netherLevelBonus", 10, 0, 1000);
            endLevelBonus = b.defineInRange("endLevelBonus", 20, 0, 1000);
            b.pop();

            b.push("catchers");
            // The range starts at 0.1 rather than 0, so scaled durability can never be set to zero
            // here. cooldownMultiplier below does accept 0.
            durabilityMultiplier = b.comment("Multiplier applied to every catcher tier's durability.")
                    .defineInRange("durabilityMultiplier", 1.0, 0.1, 100.0);
            cooldownMultiplier = b.comment("Multiplier applied to every catcher tier's throw/summon cooldown.")
                    .defineInRange("cooldownMultiplier", 1.0, 0.0, 10.0);
            b.pop();

            b.push("partners");
            maxActivePartners = b.comment("Maximum partners a player may have summoned at once.")
                    .defineInRange("maxActivePartners", 6, 1, 256);
            followTeleportDistance = b.comment("Following partners teleport to their owner beyond this distance.")
                    .defineInRange("followTeleportDistance", 16, 6, 256);
            autosaveIntervalSeconds = b.comment("How often summoned partners are snapshotted into the partner registry (crash safety).")
                    .defineInRange("autosaveIntervalSeconds", 60, 5, 3600);
            recallFollowersOnLogout = b.comment("Recall FOLLOW-mode partners when their owner logs out. Workers and guards stay where they are.")
                    .define("recallFollowersOnLogout", true);
            // Passing several strings to comment writes each one as its own comment line in the
            // file, which keeps long descriptions readable.
            partnersAttackPlayers = b.comment("Allow partners to target other players (PvP). A partner never attacks its owner or the owner's",
                            "partners and pets, in any mode (Rampage included).")
                    .define("partnersAttackPlayers", false);
            permanentDeath = b.comment("Hardcore: partners that die are released forever instead of becoming Injured.")
                    .define("permanentDeath", false);
            suppressPartnerFleeing = b.comment("Summoned partners ignore their species' panic and avoid goals, so foxes, cats, ocelots and",
                            "rabbits stop running from their owner, wolves or their first hit. Released mobs flee as usual again.")
                    .define("suppressPartnerFleeing", true);
            preventPartnerDespawn = b.comment("Summoned partners never despawn. One that removes itself anyway (mods with their own despawn",
                            "or vanishing logic, common in horror mods) is put back where it was; after 3 times in 30 seconds it",
                            "returns to its catcher instead.")
                    .define("preventPartnerDespawn", true);
            b.pop();

            b.push("leveling");
            xpMultiplier = b.defineInRange("xpMultiplier", 1.0, 0.0, 100.0);
            maxLevel = b.defineInRange("maxLevel", 100, 1, 1000);
            // Following the described formula with the default 40, going from level 1 to 2 needs
            // 40 * 1^1.6 = 40 XP. Going from level 10 to 11 needs about 40 * 39.8 ≈ 1592 XP.
            xpBase = b.comment("XP needed for level N -> N+1 is xpBase * N^1.6")
                    .defineInRange("xpBase", 40, 1, 100000);
            killXpMultiplier = b.defineInRange("killXpMultiplier", 1.0, 0.0, 100.0);
            jobXpMultiplier = b.defineInRange("jobXpMultiplier", 1.0, 0.0, 100.0);
            trainingManualXp = b.defineInRange("trainingManualXp", 500, 0, 1000000);
            // The default of 2 XP every 2 seconds works out to about 60 XP per minute per STAND
            // partner, until trainingDummyMaxLevel stops it.
            trainingDummyXp = b.comment("XP granted every 2 seconds to STAND partners near a Training Dummy.")
                    .defineInRange("trainingDummyXp", 2, 0, 10000);
            trainingDummyMaxLevel = b.comment("Training Dummies stop giving XP above this level.")
                    .defineInRange("trainingDummyMaxLevel", 20, 1, 1000);
            b.pop();

            b.push("healing");
            healerChargePerTick = b.comment("Health points a Mob Healer restores per tick while running.")
                    .defineInRange("healerChargePerTick", 1, 1, 100);
            healerAreaRadius = b.comment("Radius in which an active Mob Healer also heals living mobs.")
                    .defineInRange("healerAreaRadius", 4, 0, 16);
            doctorCostEmeralds = b.comment("Emeralds a Mob Doctor villager charges to revive an injured partner (0 = free).")
                    .defineInRange("doctorCostEmeralds", 1, 0, 64);
            // doctorHealTicks has no comment and allows 1 to 1200 ticks, which is up to one minute
            // at the standard 20 ticks per second.
            doctorHealTicks = b.defineInRange("doctorHealTicks", 60, 1, 1200);
            terminalHealCost = b.comment("Emeralds the Trainer Terminal charges per injured partner it heals (0 = free).")
                    .defineInRange("terminalHealCost", 2, 0, 64);
            b.pop();

            b.push("jobs");
            enableJobs = b.define("enableJobs", true);
            // respectClaims only describes the behaviour in the file comment; the fake-player
            // event handling it refers to is done by whatever code reads this flag.
            respectClaims = b.comment("Run block break/place events as a fake player with the owner's UUID so claim mods can protect land.")
                    .define("respectClaims", true);
            allowTunneling = b.comment("Miners may dig through stone/dirt to reach ores they cannot path to.")
                    .define("allowTunneling", true);
            maxActiveOrdersPerPlayer = b.defineInRange("maxActiveOrdersPerPlayer", 12, 0, 1024);
            maxOrderCount = b.defineInRange("maxOrderCount", 4096, 1, 1000000);
            // The upper bound of 32 caps every worker's radius no matter what the file contains,
            // and the lower bound of 4 keeps it from shrinking to nothing.
            maxWorkRadius = b.defineInRange("maxWorkRadius", 24, 4, 32);
            // The budget is one shared total across all worker partners per tick, not a per-worker
            // allowance, so adding workers spreads the same 4096 positions thinner.
            scanBudgetPerTick = b.comment("Total block positions all worker partners together may inspect per server tick.")
                    .defineInRange("scanBudgetPerTick", 4096, 64, 1000000);
            workSpeedMultiplier = b.defineInRange("workSpeedMultiplier", 1.0, 0.05, 100.0);
            b.pop();

            b.push("trainers");
            enableTrainerSpawning = b.define("enableTrainerSpawning", true);
            // At 20 ticks per second the default 2400 ticks is one attempt every 120 seconds. Each
            // attempt then succeeds with trainerSpawnChance, 0.20 by default.
            trainerSpawnInterval = b.comment("Ticks between trainer spawn attempts around each player.")
                    .defineInRange("trainerSpawnInterval", 2400, 100, 1000000);
            trainerSpawnChance = b.defineInRange("trainerSpawnChance", 0.20, 0.0, 1.0);
            maxTrainersNearPlayer = b.defineInRange("maxTrainersNearPlayer", 3, 0, 64);
            trainersCapture = b.comment("Trainers throw catchers at wild mobs (vanilla and modded) to grow their team.")
                    .define("trainersCapture", true);
            // With the default 160 and the described random extra of up to the same amount again,
            // a trainer rests between 160 and 320 ticks, which is 8 to 16 seconds.
            trainerCaptureCooldown = b.comment("Ticks a trainer rests between capture attempts (plus up to as much again at random).")
                    .defineInRange("trainerCaptureCooldown", 160, 0, 1000000);
            trainerExtraTeamSlots = b.comment("Team slots on top of each faction's base size. A full team still catches a mob that beats",
                            "its weakest member, and lets that one go.")
                    .defineInRange("trainerExtraTeamSlots", 2, 0, 64);
            trainersFightHostiles = b.comment("Trainers notice hostile mobs nearby: they send partners at them, fight themselves when",
                            "healthy, and back away from creepers or when badly hurt.")
                    .define("trainersFightHostiles", true);
            hostileMobsTargetTrainers = b.comment("Hostile mobs that hunt players hunt trainers too (Grunts excepted), modded mobs included.")
                    .define("hostileMobsTargetTrainers", true);
            obsessedTrainerMaxTeam = b.comment("Team size of the creative-only Obsessed Trainer.")
                    .defineInRange("obsessedTrainerMaxTeam", 64, 1, 1000);
            trainersBuild = b.comment("Trainers settle down and build bases (also requires the mobGriefing gamerule).")
                    .define("trainersBuild", true);
            trainerSettleDelay = b.comment("Ticks a wandering trainer explores before choosing a home.")
                    .defineInRange("trainerSettleDelay", 2400, 0, 1000000);
            // The default 12000 ticks is 10 minutes at 20 ticks per second. The floor of 200 ticks
            // keeps upgrades at least 10 seconds apart.
            trainerBaseUpgradeInterval = b.comment("Ticks between base upgrades once a structure is finished.")
                    .defineInRange("trainerBaseUpgradeInterval", 12000, 200, 10000000);
            b.pop();

            b.push("grunts");
            enableGrunts = b.comment("Grunt squads roam near players who own partners and try to steal them.")
                    .define("enableGrunts", true);
            // The default 3000 ticks is 150 seconds between attempts. Per the comment, the spawn
            // chance doubles at night, so the default 0.12 becomes 0.24 then.
            gruntSpawnInterval = b.comment("Ticks between Grunt spawn attempts around each player (doubled chance at night).")
                    .defineInRange("gruntSpawnInterval", 3000, 100, 1000000);
            gruntSpawnChance = b.defineInRange("gruntSpawnChance", 0.12, 0.0, 1.0);
            maxGruntsNearPlayer = b.defineInRange("maxGruntsNearPlayer", 6, 0, 64);
            gruntStealMultiplier = b.comment("Scales how likely Grunts are to snatch partners and pickpocket catchers (0 = never).")
                    .defineInRange("gruntStealMultiplier", 1.0, 0.0, 10.0);
            gruntsPickpocket = b.comment("Higher-ranked Grunts can take filled catchers from a player's inventory when they land a hit.")
                    .define("gruntsPickpocket", true);
            // The field for this setting is declared among the trainer fields, but it is defined
            // here while the grunts section is open, so its key lives at
            // grunts.gruntsUseStolenPartners in the file.
            gruntsUseStolenPartners = b.comment("A Grunt sends a partner it just stole back out to fight its real owner.")
                    .define("gruntsUseStolenPartners", true);
            b.pop();

            b.push("battles");
            // battleTimeoutSeconds is counted in seconds, unlike most interval settings in this
            // spec, which are counted in ticks.
            battleTimeoutSeconds = b.defineInRange("battleTimeoutSeconds", 180, 10, 3600);
            battleMaxDistance = b.comment("A battle is forfeited if the challenger moves further than this from the arena.")
                    .defineInRange("battleMaxDistance", 48, 8, 512);
            battleFaintInjures = b.comment("Partners that faint in battle become Injured (otherwise they return with 1 HP).")
                    .define("battleFaintInjures", true);
            battleRewardMultiplier = b.defineInRange("battleRewardMultiplier", 1.0, 0.0, 100.0);
            championBadgeRequirement = b.comment("Trainer Badges a player must carry to challenge Champion trainers.")
                    .defineInRange("championBadgeRequirement", 3, 0, 64);
            arenaRewardMultiplier = b.comment("Reward multiplier for battles held at a Battle Arena block.")
                    .defineInRange("arenaRewardMultiplier", 1.5, 0.0, 100.0);
            b.pop();

            b.push("structures");
            mobStationsEnabled = b.define("mobStationsEnabled", true);
            mobStationChance = b.comment("Chance a valid Mob Station placement actually generates (spacing is set by the datapack structure_set).")
                    .defineInRange("mobStationChance", 1.0, 0.0, 1.0);
            // Entries are checked only for being Strings. Names that match no structure are
            // accepted by the spec without complaint.
            disabledStructures = b.comment("Blueprint structures that should not generate, by config key (e.g. trainer_camp, champion_arena).")
                    .defineList("disabledStructures", List.of(), o -> o instanceof String);
            blueprintStructureChance = b.comment("Chance a valid placement of any blueprint structure actually generates.")
                    .defineInRange("blueprintStructureChance", 1.0, 0.0, 1.0);
            b.pop();

            // As in the capture section, the comment set before push becomes the header text of
            // the performance section.
            b.comment("Large-server tuning.").push("performance");
            aiActiveRange = b.comment("Partners further than this from every player run their worker AI at a reduced rate.")
                    .defineInRange("aiActiveRange", 48, 8, 512);
            // A value of 1 runs far-away worker AI every tick, the same as nearby partners. The
            // default 4 runs it on one tick in four.
            farTickInterval = b.comment("Tick interval for worker AI of far-away partners.")
                    .defineInRange("farTickInterval", 4, 1, 100);
            targetScanInterval = b.comment("Ticks between area threat scans for GUARD/HUNT partners (staggered per mob).")
                    .defineInRange("targetScanInterval", 10, 1, 200);
            b.pop();
        }
    }

    /**
     * Built on its own builder in the static initializer, so these keys end up in CLIENT_SPEC and
     * never mix with the server settings.
     */
    public static final class Client {
        public final ForgeConfigSpec.BooleanValue showCaptureHud;
        public final ForgeConfigSpec.BooleanValue showPartnerLabels;
        public final ForgeConfigSpec.IntValue partnerLabelRange;
        public final ForgeConfigSpec.IntValue captureHudRange;

        /**
         * The hud section is opened and closed exactly once, so all four keys sit under hud.
         * captureHudRange is defined second even though its field is declared last, and the file
         * follows this definition order.
         */
        Client(ForgeConfigSpec.Builder b) {
            b.push("hud");
            showCaptureHud = b.define("showCaptureHud", true);
            captureHudRange = b.comment("How far you can aim a catcher to see capture info.")
                    .defineInRange("captureHudRange", 24, 4, 64);
            showPartnerLabels = b.define("showPartnerLabels", true);
            partnerLabelRange = b.defineInRange("partnerLabelRange", 16, 2, 64);
            b.pop();
        }
    }
}
