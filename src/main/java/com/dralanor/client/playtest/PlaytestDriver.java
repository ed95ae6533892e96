/*
 * Runs an unattended playtest from the client tick, using a mode read from a system property to
 * choose which list of steps to build: the scripted scenario, its safety or trainers subset, or
 * the gallery tour. onClientTick walks that list one step at a time. next() runs each step's start
 * action once, its tick action then runs every client tick, and its pass check or timeout decides
 * the outcome. A short settle countdown lets a screenshot render before the result is recorded and
 * the report file is rewritten. Input helpers act on the client thread, while cmd and onServer
 * queue work onto the integrated server, whose results come back through atomic holders and
 * one-element arrays that the tick actions poll. Fields such as base, partnerId and trainerId
 * carry state between steps, so the steps rely on running in the order they were added.
 */
package com.dralanor.client.playtest;

import com.dralanor.DralaNor;
import com.dralanor.ai.goal.GoalGate;
import com.dralanor.battle.BattleManager;
import com.dralanor.capture.CatcherTier;
import com.dralanor.client.CaptureHud;
import com.dralanor.client.screen.AssignmentBoardScreen;
import com.dralanor.client.screen.CaptureWorkbenchScreen;
import com.dralanor.client.screen.CommandScreen;
import com.dralanor.client.screen.MobAnalyzerScreen;
import com.dralanor.client.screen.MobHealerScreen;
import com.dralanor.client.screen.MobStorageCrateScreen;
import com.dralanor.client.screen.ResearchScreen;
import com.dralanor.client.screen.TrainerTerminalScreen;
import com.dralanor.entity.trainer.GruntEntity;
import com.dralanor.entity.trainer.GruntRank;
import com.dralanor.entity.trainer.ObsessedTrainerEntity;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.gametest.StructureInspector;
import com.dralanor.gametest.StructureSite;
import com.dralanor.item.CommandTabletItem;
import com.dralanor.item.MobCatcherItem;
import com.dralanor.job.JobKind;
import com.dralanor.job.Orders;
import com.dralanor.network.ClientPartnerCache;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;
import com.dralanor.world.GruntSpawner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.AmbientOcclusionStatus;
import net.minecraft.client.CameraType;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;

import org.lwjgl.glfw.GLFW;

/**
 * Debug-only live playtest. When launched with {@code -Ddralanor.playtest=<mode>}
 * (singleplayer, multiplayer, gallery, safety or trainers), the client creates a new
 * world, or in multiplayer mode connects to a server on localhost, walks through
 * scripted steps with real input (catcher throws, block clicks, screen buttons),
 * takes screenshots, logs a running report to playtest-report-*.txt in the game
 * directory, and quits.
 */
public final class PlaytestDriver {

    /**
     * A step callback, run on the client thread from next() for start actions and from
     * onClientTick for per-tick actions.
     */
    private interface Action { void run(); }

    /**
     * One scripted check. start runs once from next(), tick (may be null) runs each client tick
     * before passWhen is tested, and timeout is counted against stepTicks. screenshot names the
     * image stem taken when the step settles; null means no image and a one-tick settle.
     */
    private static final class Step {
        final String name;
        final Action start;
        final BooleanSupplier passWhen;
        /**
         * Compared with stepTicks using a strict greater-than, so a timeout of 200 can fail at the
         * earliest on the 201st tick of the step.
         */
        final int timeout;
        /**
         * A bare stem such as "01_capture_hud"; shot() adds the mode prefix and the .png
         * extension.
         */
        final String screenshot;

        Step(String name, Action start, Action tick, BooleanSupplier passWhen, int timeout, String screenshot) {
            this.name = name;
            this.start = start;
            this.tick = tick;
            this.passWhen = passWhen;
            this.timeout = timeout;
            this.screenshot = screenshot;
        }

        // Runs every tick while the step is active. Optional.
        final Action tick;
    }

    /**
     * Captured when initIfRequested constructs the driver; every helper reads client state through
     * this reference.
     */
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * At most one of these four flags can be true, because each compares the mode against a
     * different word. All false means the full singleplayer scenario.
     */
    private final boolean multiplayer;
    private final boolean gallery;
    private final boolean safety;
    private final boolean trainersOnly;
    /**
     * Holds the single driver whose method references are registered on the event bus.
     */
    private static PlaytestDriver instance;

    /**
     * Filled once by the constructor before any world exists; index walks it in insertion order.
     */
    private final List<Step> steps = new ArrayList<>();
    /**
     * A rolling window of plain chat text, capped at 200 lines by onChat, searched by chatContains
     * and emptied by clearChat.
     */
    private final List<String> chat = new ArrayList<>();
    /**
     * Formatted result lines; writeReport rewrites the whole file from this list after every
     * record, so a partial report survives a crash.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * -1 while waiting for the world. next() advances it, and a value equal to steps.size() means
     * the run has finished.
     */
    private int index = -1;
    /**
     * Reset to 0 by next() and incremented once per tick, settle ticks included. Step lambdas use
     * it as their clock, for example stepTicks % 20 == 10 to retry every second tick-block.
     */
    private int stepTicks;
    /**
     * -1 while the step is still being judged. Otherwise it is a countdown in ticks, after which
     * the result held in passed is recorded.
     */
    private int settle = -1;
    private boolean passed;
    /**
     * Set once world creation or the server connection has been set in motion; until then every
     * END tick goes to bootstrap().
     */
    private boolean bootstrapped;
    /**
     * Stops the title screen branch from opening the create-world or connect screen again on later
     * ticks.
     */
    private boolean requested;
    /**
     * Counts ticks with a player, a level and no open screen before the first step. It is never
     * reset, so the first step starts on the 101st such tick even if screens came and went in
     * between.
     */
    private int worldTicks;
    /**
     * Free text set by step lambdas and appended to the diagnostics of a failed step.
     */
    private String note = "";

    // Per-step scratch, reset on every step start.
    private int tries;
    /**
     * Per-step once-guard or latch, reset by next(). Many tick actions set it after doing
     * something that must happen only once.
     */
    private boolean flag;

    /**
     * Ticks spent waiting with a screen open before the first step; drives the waiting log and the
     * forced screen close.
     */
    private int blockedTicks;
    /**
     * Counts ticks once steps have started, including after the last one. It paces the periodic
     * log and the gallery's head-gear pass every 10 ticks.
     */
    private int heartbeat;
    /**
     * Incremented by record() on each failure; the DONE line reports steps.size() - fails.
     */
    private int fails;

    // Cross-step state.
    private int partnerId = -1;
    /**
     * Client-side entity ids found during earlier steps; -1 means none yet, and entity(-1) returns
     * null.
     */
    private int trainerId = -1;
    /**
     * Throw budget and the tick gap between throws, shared by the capture steps and set in each
     * capture step's start action.
     */
    private int throwsLeft;
    private int throwCooldown;

    /**
     * Origin for rel(). The setup step sets it to the player's position, and the gallery's
     * clear-the-meadow step moves it to the plains stage found in gallery setup.
     */
    private BlockPos base = BlockPos.f_121853_;

    /**
     * Steps are built eagerly here. Their lambdas read base, player() and mc only when they run,
     * so nothing world-related is touched during construction.
     */
    private PlaytestDriver(String mode) {
        this.multiplayer = mode.equalsIgnoreCase("multiplayer");
        this.gallery = mode.equalsIgnoreCase("gallery");
        this.safety = mode.equalsIgnoreCase("safety");
        this.trainersOnly = mode.equalsIgnoreCase("trainers");
        // The gallery has its own step list. Safety and trainers modes share buildScenario, which
        // returns early for them after the setup step.
        if (gallery) buildGallery();
        else buildScenario();
    }

    /**
     * The mode comes from the dralanor.playtest system property. Without it nothing is registered.
     * An unrecognized mode runs the full singleplayer scenario.
     */
    public static void initIfRequested() {
        // The empty default makes a missing property and an explicitly empty one behave the same,
        // so no listener is registered in either case.
        String mode = System.getProperty("dralanor.playtest", "");
        if (mode.isEmpty()) return;
        instance = new PlaytestDriver(mode);
        // Only onClientTick advances the run; onChat just feeds the chat window that step checks
        // search.
        MinecraftForge.EVENT_BUS.addListener(instance::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(instance::onChat);
        DralaNor.LOGGER.info("[playtest] autopilot enabled ({})", mode);
    }

    private void onChat(ClientChatReceivedEvent e) {
        // Stored as plain text so chatContains can match substrings regardless of formatting.
        chat.add(e.getMessage().getString());
        // Drops the oldest line once the 201st arrives, so a long run keeps at most the most
        // recent 200 messages.
        if (chat.size() > 200) chat.remove(0);
    }

    private void onClientTick(TickEvent.ClientTickEvent e) {
        // Forge fires ClientTickEvent at both START and END of each tick; filtering to END makes
        // every counter advance exactly once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        if (!bootstrapped) {
            bootstrap();
            return;
        }
        // The player or level is null during loading and after disconnect; nothing can be driven
        // then.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        if (index < 0) {
            if (mc.f_91080_ != null) {
                blockedTicks++;
                // Heartbeat every ~10s so a stuck world load is visible in the log.
                if (blockedTicks % 200 == 0) {
                    DralaNor.LOGGER.info("[playtest] waiting for the world, screen = {}", mc.f_91080_.getClass().getName());
                    // From 400 blocked ticks on, every 200th tick closes any screen that is not
                    // part of the level load, such as a leftover menu. The loading screens are
                    // left alone.
                    if (blockedTicks >= 400
                            && !(mc.f_91080_ instanceof ReceivingLevelScreen)
                            && !(mc.f_91080_ instanceof LevelLoadingScreen)) {
                        mc.m_91152_(null);
                    }
                }
            } else if (++worldTicks > 100) {
                next();
            }
            return;
        }

        // Logged every 600 ticks, about 30 seconds at the usual 20 ticks per second, so a stuck
        // step shows in the log.
        if (++heartbeat % 600 == 0) {
            DralaNor.LOGGER.info("[playtest] heartbeat: step {}/{} '{}', {} ticks in, screen = {}",
                    index + 1, steps.size(), index < steps.size() ? steps.get(index).name : "-", stepTicks,
                    mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName());
        }
        // After finish() index equals steps.size(); the heartbeat above still counts, but no step
        // runs.
        if (index >= steps.size()) return;

        if (gallery) {
            // Keep toasts out of the framed shots.
            mc.m_91300_().m_94919_();
            // Bare-headed skeletons and zombies get head gear and have their fire put out.
            if (heartbeat % 10 == 0) {
                // Runs on the server thread over all loaded overworld entities. Only mobs whose
                // head slot is empty are changed, so each is handled once.
                onServer(level -> {
                    for (Entity entity : level.m_8583_()) {
                        if ((entity instanceof AbstractSkeleton || entity instanceof Zombie)
                                && ((Mob) entity).m_6844_(EquipmentSlot.HEAD).m_41619_()) {
                            ((Mob) entity).m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
                            entity.m_20095_();
                        }
                    }
                });
            }
        }

        Step step = steps.get(index);
        stepTicks++;

        // While settling, tick and passWhen no longer run. For example, a pass seen at stepTicks
        // 30 with a screenshot sets settle to 8, and the shot and record happen at stepTicks 38.
        if (settle >= 0) {
            if (--settle <= 0) {
                if (step.screenshot != null) shot(step.screenshot);
                // A pass gets an empty detail; a failure gets diagnostics() with screen, offset
                // from base, note and last chat line.
                record(step, passed, passed ? "" : diagnostics());
                next();
            }
            return;
        }

        try {
            if (step.tick != null) step.tick.run();
            // Checked after tick runs, so effects a tick action has on client state in this same
            // tick can count.
            if (step.passWhen.getAsBoolean()) {
                passed = true;
                // Eight ticks give the passing state time to render before the screenshot; without
                // a screenshot one tick is enough.
                settle = step.screenshot != null ? 8 : 1;
            } else if (stepTicks > step.timeout) {
                passed = false;
                // Give the failed state a moment to render and leave a shot behind as evidence.
                settle = step.screenshot != null ? 2 : 1;
            }
        } catch (RuntimeException ex) {
            DralaNor.LOGGER.error("[playtest] step {} crashed", step.name, ex);
            record(step, false, "exception: " + ex);
            next();
        }
    }

    /**
     * Called on every END tick until bootstrapped is true. The create screen is found by the
     * resolved text of its create button, and bootstrapped is set only once that button exists, so
     * the click is retried each tick until the screen has built its widgets.
     */
    private void bootstrap() {
        mc.f_91066_.f_92126_ = false;
        Screen screen = mc.f_91080_;
        if (screen instanceof TitleScreen title && !requested) {
            requested = true;
            if (multiplayer) {
                ConnectScreen.m_169267_(title, mc,
                        ServerAddress.m_171864_("localhost"),
                        new ServerData("Playtest", "localhost", false));
                // The multiplayer path needs no further screen work; the wait loop in onClientTick
                // takes over once the level arrives.
                bootstrapped = true;
            } else {
                CreateWorldScreen.m_232896_(mc, title);
            }
        }
        // The current screen is read again here, so a create-world screen opened just above can be
        // handled in the same tick if it is already in place.
        if (!multiplayer && mc.f_91080_ instanceof CreateWorldScreen create) {
            Button createButton = findButton(create, "selectWorld.create");
            if (createButton != null) {
                createButton.m_5691_();
                bootstrapped = true;
            }
        }
    }

    /**
     * Clears all per-step state before the next step's start runs, so start actions can set note,
     * tries or flag themselves.
     */
    private void next() {
        index++;
        stepTicks = 0;
        settle = -1;
        passed = false;
        note = "";
        tries = 0;
        flag = false;
        // Running past the last step ends the run through finish() instead of starting anything.
        if (index >= steps.size()) {
            finish();
            return;
        }
        Step s = steps.get(index);
        DralaNor.LOGGER.info("[playtest] step {}/{}: {}", index + 1, steps.size(), s.name);
        try {
            if (s.start != null) s.start.run();
        } catch (RuntimeException ex) {
            DralaNor.LOGGER.error("[playtest] step {} start crashed", s.name, ex);
        }
    }

    private void record(Step step, boolean ok, String detail) {
        // Counts failures for the final DONE line; passes are the remainder.
        if (!ok) fails++;
        // %-4s pads PASS and FAIL to one width and %-28s pads the step name to 28 columns so
        // details line up. Longer names push the detail further right.
        String line = String.format("%s  %-4s  %-28s %s", LocalTime.now().withNano(0), ok ? "PASS" : "FAIL", step.name, detail);
        results.add(line);
        DralaNor.LOGGER.info("[playtest] {}", line);
        // The report is rewritten after every result, not only at the end.
        writeReport(false);
    }

    private String diagnostics() {
        // Only the newest chat line is included, or empty text when none has arrived.
        String lastChat = chat.isEmpty() ? "" : chat.get(chat.size() - 1);
        // The player's block position minus base, so the report shows where the player stands
        // relative to the test area instead of absolute coordinates.
        BlockPos feet = mc.f_91074_ == null ? BlockPos.f_121853_ : mc.f_91074_.m_20183_().m_121996_(base);
        String screen = mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName();
        return "(screen=" + screen + ", player at base" + feet.m_123344_()
                + (note.isEmpty() ? "" : ", " + note)
                + ", last chat: " + lastChat + ")";
    }

    private void writeReport(boolean done) {
        // The file name follows the first true mode flag in the order gallery, multiplayer,
        // safety, trainers, and otherwise names singleplayer; it is written in the game directory.
        File file = new File(mc.f_91069_, "playtest-report-" + (gallery ? "gallery" : multiplayer ? "multiplayer" : safety ? "safety" : trainersOnly ? "trainers" : "singleplayer") + ".txt");
        List<String> out = new ArrayList<>();
        // The header says dedicated server only in multiplayer mode; every other mode, the gallery
        // included, is labelled singleplayer.
        out.add("Dralanor live playtest (" + (multiplayer ? "dedicated server" : "singleplayer") + ")");
        out.addAll(results);
        // Only the final call adds the DONE line; earlier calls write the results so far.
        if (done) out.add("DONE: " + (steps.size() - fails) + "/" + steps.size() + " passed");
        try {
            // Files.write replaces the whole file each time with the header and all results.
            Files.write(file.toPath(), out, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            DralaNor.LOGGER.error("[playtest] could not write report", ex);
        }
    }

    /**
     * Writes the final report before tearing anything down, then closes the client level if one
     * exists and stops the client.
     */
    private void finish() {
        writeReport(true);
        DralaNor.LOGGER.info("[playtest] finished: {}/{} passed", steps.size() - fails, steps.size());
        if (mc.f_91073_ != null) mc.f_91073_.m_7462_();
        mc.m_91395_();
    }

    private void shot(String name) {
        // The singleplayer scenario shot "01_capture_hud", for example, becomes
        // playtest_sp_01_capture_hud.png; every gallery shot gets gallery_.
        String prefix = gallery ? "gallery_" : "playtest_" + (multiplayer ? "mp_" : "sp_");
        // The completion message callback is ignored, so a failed save does not show up in the
        // report.
        Screenshot.m_92295_(mc.f_91069_, prefix + name + ".png", mc.m_91385_(), msg -> { });
    }

    private LocalPlayer player() {
        // The local player; callers run only while onClientTick has already checked it is not
        // null.
        return mc.f_91074_;
    }

    /** Runs a command with full permissions on the integrated server, or as the player otherwise. */
    private void cmd(String command) {
        // In singleplayer the command runs on the server thread with permission level 4, so it
        // does not depend on the player's own rights. It is queued, so its effects appear on a
        // later tick.
        IntegratedServer server = mc.m_91092_();
        if (!multiplayer && server != null) {
            // Because cmd and onServer queue onto the same server executor, tasks from one client
            // tick run in the order they were called.
            server.execute(() -> server.m_129892_().m_230957_(server.m_129893_().m_81325_(4).m_81324_(), command));
        } else {
            // In multiplayer, or with no integrated server, the command is sent as the player and
            // needs that player's permissions on the server.
            player().m_242614_(command);
        }
    }

    private void playerCmd(String command) {
        // Always sent as the player, so commands that act on their sender, such as starting a
        // battle, see the player as source.
        player().m_242614_(command);
    }

    private int slotOf(Predicate<ItemStack> filter) {
        // Only the nine hotbar slots are searched; -1 means no match there.
        for (int i = 0; i < 9; i++) {
            if (filter.test(player().m_150109_().m_8020_(i))) return i;
        }
        return -1;
    }

    /** Selects a matching hotbar slot, swapping one in from the main inventory if needed. */
    private boolean select(Predicate<ItemStack> filter) {
        // A hotbar match wins; only if there is none is a main-inventory stack swapped in.
        int slot = slotOf(filter);
        if (slot < 0) slot = bringToHotbar(filter);
        if (slot < 0) return false;
        // Sets the selected hotbar slot directly on the client inventory, the same field a scroll
        // or number key changes.
        player().m_150109_().f_35977_ = slot;
        return true;
    }

    private int bringToHotbar(Predicate<ItemStack> filter) {
        Inventory inv = player().m_150109_();
        // Main inventory slots 9 to 35; the first matching stack is moved.
        for (int i = 9; i < 36; i++) {
            if (!filter.test(inv.m_8020_(i))) continue;
            // Prefer an empty hotbar slot, else use the last one.
            int target = 8;
            for (int h = 0; h < 9; h++) {
                if (inv.m_8020_(h).m_41619_()) {
                    target = h;
                    break;
                }
            }
            // A SWAP click whose button is the hotbar index. The inventory menu numbers its main
            // slots 9 to 35 like the inventory does, so i can be passed through as the menu slot.
            // The returned target assumes the swap went through.
            mc.f_91072_.m_171799_(player().f_36095_.f_38840_, i, target, ClickType.SWAP, player());
            return target;
        }
        // -1 when nothing in the main inventory matches either, so select() reports false.
        return -1;
    }

    /** Runs the action on the integrated server's overworld, if there is one. */
    private void onServer(Consumer<ServerLevel> action) {
        IntegratedServer server = mc.m_91092_();
        // The action runs later on the server thread against the overworld. In multiplayer there
        // is no integrated server, so it does nothing; that is why callers share results through
        // atomic or copy-on-write holders.
        if (server != null) server.execute(() -> action.accept(server.m_129783_()));
    }

    private boolean chatContains(String text) {
        // A substring match over the whole rolling window, so a message from an earlier step still
        // counts unless clearChat ran in between.
        return chat.stream().anyMatch(c -> c.contains(text));
    }

    /** The full scenario; safety and trainers modes run only their own checks. */
    private void buildScenario() {
        // The setup wait lasts 60 ticks. Its start action queues every command at once, and they
        // run on the server in this order.
        wait("setup", () -> {
            // Taken when setup starts, after the world has loaded, so every later rel() offset is
            // around the spawn position.
            base = player().m_20183_();
            mc.f_91066_.m_231984_().m_231514_(4);
            cmd("gamerule doDaylightCycle false");
            cmd("gamerule doWeatherCycle false");
            cmd("gamerule doMobSpawning false");
            cmd("time set 6000");
            cmd("weather clear");
            cmd("difficulty easy");
            cmd("effect give @a minecraft:resistance 100000 4 true");
            cmd("effect give @a minecraft:saturation 100000 1 true");
            // A 29 by 29 grass floor one block below base (-14 to 14 on x and z), with the 9
            // layers above it cleared to air.
            cmd("fill " + at(rel(-14, -1, -14)) + " " + at(rel(14, -1, 14)) + " minecraft:grass_block");
            cmd("fill " + at(rel(-14, 0, -14)) + " " + at(rel(14, 8, 14)) + " minecraft:air");
            // Removes every non-player entity so only mobs summoned by the steps are around.
            cmd("kill @e[type=!minecraft:player]");
            cmd("tp @a " + base.m_123341_() + ".5 " + base.m_123342_() + " " + base.m_123343_() + ".5 0 0");
            cmd("clear @a");
            cmd("give @a dralanor:iron_mob_catcher 3");
            cmd("give @a dralanor:command_tablet");
            cmd("give @a dralanor:guide_book");
            cmd("give @a dralanor:battle_token 4");
            cmd("give @a dralanor:mob_whistle");
            cmd("give @a dralanor:healing_gel 16");
            // Log which Dralanor structures are registered.
            IntegratedServer server = mc.m_91092_();
            if (server != null) server.execute(() -> {
                // Runs on the server thread. It logs the total number of registered structures
                // and, sorted, the ones in the dralanor namespace.
                var structures = server.m_206579_().m_175515_(Registry.f_235725_);
                var own = structures.m_6566_().stream()
                        .filter(loc -> loc.m_135827_().equals("dralanor")).map(Object::toString).sorted().toList();
                DralaNor.LOGGER.info("[playtest] structure registry: {} entries, Dralanor: {}",
                        structures.m_13562_(), own);
            });
        }, 60);

        // Safety and trainers modes run only their own checks after setup and finish with the
        // wrap-up wait.
        if (safety) {
            skittishPartners();
            ownerSafety();
            wait("wrap up", this::closeScreen, 20);
            return;
        }
        if (trainersOnly) {
            trainerChecks();
            wait("wrap up", this::closeScreen, 20);
            return;
        }

        // Capture: throw again every few seconds. Catch rates are random,
        // so retry rather than demanding luck.
        step("capture HUD shows odds", () -> {
            // A 2-health persistent pig 4 blocks ahead, with an effect in its spawn data;
            // persistence keeps it from despawning while the HUD check runs.
            cmd("summon minecraft:pig " + at(rel(0, 0, 4)) + " {Health:2f,PersistenceRequired:1b,ActiveEffects:[{Id:2,Amplifier:10b,Duration:400}]}");
            // The iron catcher is selected once here; the tick only keeps aiming at the pig until
            // the capture HUD reports information.
            select(s -> s.m_150930_(ModItems.catcher(CatcherTier.IRON)));
        }, () -> {
            // nearestPig skips pigs known to the partner cache, so the camera stays on the wild
            // pig.
            Entity pig = nearestPig();
            if (pig != null) lookAt(pig);
        }, () -> CaptureHud.hasInfo(), 200, "01_capture_hud");

        step("throw catcher and capture", () -> {
            // Six throws 50 ticks apart span 250 ticks, within the 400-tick timeout. The cooldown
            // starts at 0, so the first throw happens on the first tick.
            throwsLeft = 6;
            throwCooldown = 0;
        }, () -> {
            Entity pig = nearestPig();
            if (pig != null) lookAt(pig);
            // Throwing stops as soon as a filled catcher is in the hotbar, so a success is never
            // followed by another throw.
            if (--throwCooldown <= 0 && throwsLeft > 0 && !hasFilledCatcher() && pig != null) {
                // Reselects an empty catcher each time, since a thrown one may leave the selected
                // slot.
                select(s -> s.m_41720_() instanceof MobCatcherItem && !CatcherData.isFilled(s));
                use();
                throwsLeft--;
                throwCooldown = 50;
            }
        }, this::hasFilledCatcher, 400, "02_captured");

        step("summon partner", () -> select(CatcherData::isFilled), () -> {
            // Any entity cached as owned by the local player counts; the id is kept in partnerId
            // for the following steps.
            partnerId = findMyPartner();
            // Retries at ticks 10, 30, 50 and so on, giving each right-click 20 ticks to produce a
            // synced partner.
            if (partnerId < 0 && stepTicks % 20 == 10) {
                select(CatcherData::isFilled);
                // Aims at the block centre three ahead of base, so the partner appears in front of
                // the player.
                lookAt(Vec3.m_82512_(rel(0, 0, 3)));
                use();
                note = "right-clicked the filled catcher " + (++tries) + "x";
            }
        }, () -> partnerId >= 0, 300, null);

        step("partner nameplate visible", null, () -> {
            Entity p = entity(partnerId);
            if (p != null) lookAt(p);
            // myPartner() can be null until the partner's info reaches the client; the note shows
            // which case held.
            note = myPartner() == null ? "no partner info synced" : "mode " + myPartner().mode();
        }, () -> myPartner() != null && myPartner().mode() == CommandMode.FOLLOW, 60, "03_partner_nameplate");

        // Right-click the partner while holding the command tablet to open its
        // command screen, the same way a player does.
        step("command tablet opens screen", () -> select(s -> s.m_41720_() instanceof CommandTabletItem),
                this::openPartnerScreen, () -> mc.f_91080_ instanceof CommandScreen, 200, "04_command_screen");

        // The GUARD button is found by its displayed label, which must equal the mode's display
        // name, and it is pressed once, in start.
        step("GUARD via tablet", () -> {
            Button guard = mc.f_91080_ == null ? null : findButtonText(mc.f_91080_, CommandMode.GUARD.displayName().getString());
            note = guard == null ? "no GUARD button" : "pressed GUARD";
            if (guard != null) guard.m_5691_();
        }, null, () -> myPartner() != null && myPartner().mode() == CommandMode.GUARD, 60, null);

        // Work orders: place two ore blocks and a chest, order the partner to mine
        // the ore, and wait until both blocks are gone and it stands again.
        step("work order: mine 2 ore", () -> {
            // The command screen from the previous steps is closed first so the block clicks below
            // reach the world.
            closeScreen();
            faceFromBase(rel(0, 0, -3));
            cmd("setblock " + at(rel(3, 0, 6)) + " minecraft:iron_ore");
            cmd("setblock " + at(rel(-3, 0, 6)) + " minecraft:iron_ore");
            cmd("setblock " + at(rel(0, 0, -3)) + " minecraft:chest");
        }, () -> {
            // At tick 10 the tablet is used on the chest placed in start.
            if (stepTicks == 10) {
                select(s -> s.m_41720_() instanceof CommandTabletItem);
                useOn(rel(0, 0, -3));
            }
            // From tick 20, openPartnerScreen keeps trying until the command screen is open; then
            // the order is filled in and issued once, and flag blocks repeats.
            if (stepTicks >= 20 && !flag) {
                if (!(mc.f_91080_ instanceof CommandScreen scr)) {
                    openPartnerScreen();
                } else {
                    List<EditBox> boxes = editBoxes(scr);
                    // The first three edit boxes, in the order the screen added them, get the
                    // block id, "2" and "10"; with fewer than three boxes the fields are left as
                    // they are.
                    if (boxes.size() >= 3) {
                        boxes.get(0).m_94144_("minecraft:iron_ore");
                        boxes.get(1).m_94144_("2");
                        boxes.get(2).m_94144_("10");
                    }
                    Button issue = findButton(scr, "gui.dralanor.command.issue");
                    note = issue == null ? "no Issue button" : "order issued";
                    if (issue != null) issue.m_5691_();
                    flag = true;
                }
            }
            // A progress shot at tick 200, independent of the step's final screenshot.
            if (stepTicks == 200) shot("05_mining");
        }, () -> flag
                && mc.f_91073_.m_8055_(rel(3, 0, 6)).m_60795_()
                && mc.f_91073_.m_8055_(rel(-3, 0, 6)).m_60795_()
                && myPartner() != null && myPartner().mode() == CommandMode.STAND, 1600, "06_order_done");

        // Death in the field is a recoverable game state: the catcher turns injured.
        step("death becomes injury", () -> {
            closeScreen();
            Entity p = entity(partnerId);
            // Killed by UUID through a command, so the death goes through the normal damage path
            // on the server.
            if (p != null) cmd("kill " + p.m_20148_());
            // The step passes once the filled catcher in the hotbar reports injured.
            note = p == null ? "no partner to defeat" : "killed the partner";
        }, null, this::catcherInjured, 100, null);

        step("mob healer heals injured catcher", () -> {
            // Records whether the catcher was injured before healing. The pass check requires it,
            // so a catcher that was never injured makes this step fail.
            flag = catcherInjured();
            faceFromBase(rel(2, 0, 0));
            cmd("setblock " + at(rel(2, 0, 0)) + " dralanor:mob_healer");
            // An empty hand makes the right-click open the block's screen instead of using an
            // item.
            select(ItemStack::m_41619_);
        }, () -> {
            // Clicks the healer every 20 ticks until its screen opens.
            if (!(mc.f_91080_ instanceof MobHealerScreen) && stepTicks % 20 == 10) {
                useOn(rel(2, 0, 0));
            }
            // tries is a once-guard here. The filled catcher is shift-clicked in first, then the
            // healing gel. The pass check then reads slot 0 of the open menu for a filled catcher
            // that is no longer injured.
            if (mc.f_91080_ instanceof MobHealerScreen && tries == 0) {
                quickMove(CatcherData::isFilled, true);
                quickMove(s -> s.m_150930_(ModItems.HEALING_GEL.get()), true);
                tries = 1;
            }
            if (stepTicks == 60) shot("07_healer_working");
            note = flag ? "catcher was injured" : "catcher was NOT injured at the start";
        }, () -> flag && mc.f_91080_ instanceof MobHealerScreen
                && CatcherData.isFilled(player().f_36096_.f_38839_.get(0).m_7993_())
                && !CatcherData.cachedInjured(player().f_36096_.f_38839_.get(0).m_7993_()), 900, "08_healed");

        // Shift-clicks the first filled catcher out of the healer's own slots; it passes when any
        // main-inventory stack is a filled catcher.
        step("take catcher back", () -> quickMove(CatcherData::isFilled, false), null,
                () -> player().m_150109_().f_35974_.stream().anyMatch(CatcherData::isFilled), 40, null);

        step("guide book opens", () -> {
            closeScreen();
            select(s -> s.m_150930_(ModItems.GUIDE_BOOK.get()));
            // Using the guide book in the air should open its book view.
            use();
        }, null, () -> mc.f_91080_ instanceof BookViewScreen, 40, "09_guide_book");

        // Trainer battle.
        step("trainer spawns with team", () -> {
            closeScreen();
            // The trainer is summoned 4 blocks ahead of base.
            cmd("summon dralanor:trainer " + at(rel(0, 0, 4)));
        }, () -> {
            // The first trainer the client sees, not necessarily the nearest; the step waits past
            // tick 30 before passing.
            TrainerEntity t = firstTrainer();
            if (t != null) {
                trainerId = t.m_19879_();
                lookAt(t);
            }
        }, () -> trainerId >= 0 && stepTicks > 30, 100, "10_trainer");

        step("trainer battle", () -> select(s -> s.m_150930_(ModItems.BATTLE_TOKEN.get())), () -> {
            Entity t = entity(trainerId);
            // "[1v1]" in chat marks the challenge offer; until it appears the trainer is
            // challenged again every 20 ticks, starting at tick 5.
            boolean offered = chat.stream().anyMatch(c -> c.contains("[1v1]"));
            if (t != null && !offered && stepTicks % 20 == 5) {
                // A trainer more than 4 blocks away is teleported back to 3 blocks ahead before
                // the interaction.
                if (t.m_20270_(player()) > 4) {
                    cmd("tp " + t.m_20148_() + " " + at(rel(0, 0, 3)));
                }
                select(s -> s.m_150930_(ModItems.BATTLE_TOKEN.get()));
                interact(t);
                note = "challenged " + (++tries) + "x";
            }
            if (t != null && offered && !flag) {
                // The offer is accepted with a player command naming the trainer's UUID; flag
                // makes this happen once.
                playerCmd("dralanor battle start " + t.m_20148_() + " 1");
                flag = true;
                note = "accepted 1v1";
            }
            // tries jumps to 1000 as a marker that the battle was seen, which also ends further
            // challenges; the shot is taken that same tick.
            if (anyInBattle() && tries < 1000) {
                tries = 1000;
                shot("11_battle");
                note = "battle in progress";
            }
        }, () -> tries >= 1000 && !anyInBattle(), 4200, "12_battle_over");

        // GUI sweep: each block interface, opened with a real block use.
        blockScreen("trainer terminal", "dralanor:trainer_terminal", -2, 0,
                () -> mc.f_91080_ instanceof TrainerTerminalScreen, "13_terminal");
        // Each block interface is placed at its own offset around base and opened with an
        // empty-hand click.
        blockScreen("storage crate", "dralanor:mob_storage_crate", -2, 2,
                () -> mc.f_91080_ instanceof MobStorageCrateScreen, "14_crate");
        blockScreen("capture workbench", "dralanor:capture_workbench", 2, 2,
                () -> mc.f_91080_ instanceof CaptureWorkbenchScreen, "15_workbench");
        blockScreen("research table", "dralanor:research_table", -2, -2,
                () -> mc.f_91080_ instanceof ResearchScreen, "16_research");
        blockScreen("mob analyzer", "dralanor:mob_analyzer", 2, -2,
                () -> mc.f_91080_ instanceof MobAnalyzerScreen, "17_analyzer");
        blockScreen("assignment board", "dralanor:assignment_board", -3, 0,
                () -> mc.f_91080_ instanceof AssignmentBoardScreen, "18_board");

        // Every grunt rank in one lineup, facing the camera.
        if (!multiplayer) {
            // Written by the server-thread spawn loop and read by the client tick, hence the
            // copy-on-write list.
            List<Integer> lineup = new CopyOnWriteArrayList<>();
            step("grunt ranks lineup", () -> {
                closeScreen();
                cmd("kill @e[type=!minecraft:player]");
                cmd("gamemode survival @a");
                faceFromBase(rel(0, 1, 6));
                onServer(level -> {
                    // Rank i stands at x offset -3 + 2i; with four ranks that gives -3, -1, 1 and
                    // 3, six blocks in front of base.
                    GruntRank[] ranks = GruntRank.values();
                    for (int i = 0; i < ranks.length; i++) {
                        GruntEntity g = GruntSpawner.spawnOne(level,
                                rel(-3 + i * 2, 0, 6), ranks[i], level.m_213780_());
                        if (g != null) {
                            g.m_21557_(true);
                            g.m_146922_(180);
                            g.m_5616_(180);
                            g.f_20883_ = 180;
                            lineup.add(g.m_19879_());
                        }
                    }
                });
            }, () -> note = lineup.size() + " of 4 ranks spawned",
                () -> stepTicks > 40 && lineup.size() == 4, 120, "19_grunt_ranks");
        }

        // Send a partner out and let a grunt steal it.
        step("grunt steals a partner", () -> {
            // Removes grunts left over from the lineup so only the one summoned below is around.
            closeScreen();
            cmd("kill @e[type=dralanor:grunt]");
            cmd("gamemode survival @a");
            cmd("dralanor admin heal Playtester");
            faceFromBase(rel(0, 0, 4));
        }, () -> {
            // While no partner of the player's is out, a filled catcher is used every 20 ticks
            // from tick 10.
            if (!flag && findMyPartner() < 0 && stepTicks % 20 == 10) {
                if (select(CatcherData::isFilled)) {
                    lookAt(Vec3.m_82512_(rel(0, 0, 3)));
                    use();
                }
            }
            // Once the partner is out past tick 40, one grunt is summoned 9 blocks ahead; flag
            // keeps it to one.
            if (!flag && findMyPartner() >= 0 && stepTicks > 40) {
                flag = true;
                cmd("summon dralanor:grunt " + at(rel(0, 0, 9)));
            }
            note = flag ? "a grunt is coming for the partner" : "sending the partner out";
            // The shot is taken on the tick the theft message first shows; tries keeps it to one
            // shot.
            if (chatContains("stole your") && tries == 0) {
                tries = 1;
                shot("21_grunt_stole");
            }
        }, () -> chatContains("stole your"), 4800, null);

        // Defeat the thief: the stolen partner comes home.
        step("defeating the grunt returns the partner", () -> cmd("kill @e[type=dralanor:grunt]"), null,
                () -> chatContains("back from")
                        && player().m_150109_().f_35974_.stream().anyMatch(CatcherData::isFilled), 200, "22_partner_returned");

        // Capture a grunt, weakened and slowed first.
        step("capture a grunt", () -> {
            // Six diamond catchers and ten throws; the 30-tick initial cooldown gives the grunt
            // time to spawn before the first throw.
            cmd("give @a dralanor:diamond_mob_catcher 6");
            cmd("summon dralanor:grunt " + at(rel(0, 0, 4)));
            throwsLeft = 10;
            throwCooldown = 30;
        }, () -> {
            if (stepTicks == 5) {
                // At tick 5 the nearest grunt's health is set to 2 and all grunts get a strong
                // slowness effect.
                cmd("data merge entity @e[type=dralanor:grunt,limit=1,sort=nearest] {Health:2.0f}");
                cmd("effect give @e[type=dralanor:grunt] minecraft:slowness 60 10 true");
            }
            Entity grunt = nearestGrunt();
            if (grunt != null) lookAt(grunt);
            // The throw condition ends once a filled catcher holding a grunt is anywhere in the
            // main inventory; select picks only an empty diamond catcher.
            if (--throwCooldown <= 0 && throwsLeft > 0 && grunt != null && !hasGruntCatcher()
                    && select(s -> s.m_150930_(ModItems.catcher(CatcherTier.DIAMOND)) && !CatcherData.isFilled(s))) {
                use();
                throwsLeft--;
                throwCooldown = 50;
            }
            note = "throws left " + throwsLeft;
        }, this::hasGruntCatcher, 1000, "23_grunt_captured");

        // The captured grunt comes back out as the player's partner and follows it.
        step("captured grunt fights for you", () -> {
            // The wild grunt is removed so myGrunt can only find the summoned partner.
            cmd("kill @e[type=dralanor:grunt]");
            lookAt(Vec3.m_82512_(rel(0, 0, 3)));
        }, () -> {
            if (!flag && stepTicks % 20 == 10) {
                // flag latches once the owned grunt is visible; until then a filled catcher whose
                // cached type is the grunt is used every 20 ticks.
                if (myGrunt() != null) flag = true;
                else if (select(s -> CatcherData.isFilled(s) && DralaNor.id("grunt").equals(CatcherData.cachedType(s)))) {
                    lookAt(Vec3.m_82512_(rel(0, 0, 3)));
                    use();
                }
            }
            Entity g = myGrunt();
            if (g != null) lookAt(g);
            // myGrunt returns only entities with cache info, so the lookup here is not null.
            note = g == null ? "summoning the captured grunt"
                    : "mode " + ClientPartnerCache.get(g.m_19879_()).mode();
        }, () -> {
            Entity g = myGrunt();
            // Passes only after tick 80, so the grunt must still be following well after its
            // summon.
            return g != null && stepTicks > 80
                    && ClientPartnerCache.get(g.m_19879_()).mode() == CommandMode.FOLLOW;
        }, 400, "24_grunt_partner");

        // These checks work on the integrated server directly, so they run in singleplayer only.
        if (!multiplayer) {
            skittishPartners();
            ownerSafety();
            trainerChecks();

            // Place each mod structure away from base and frame it.
            String[] structures = {"mob_station", "trainer_camp", "trainer_village", "champion_arena",
                    "wild_capture_site", "mob_sanctuary", "mob_research_facility", "ancient_catcher_temple",
                    "nether_training_fortress", "end_champion_citadel", "grunt_hideout"};
            // Structure i is placed at rel(2000 + 160i, 0, 2000); index 3, for example, starts the
            // search at rel(2480, 0, 2000).
            for (int i = 0; i < structures.length; i++) structureShot(structures[i], i);

            // Then look for naturally generated sites near base.
            naturalStructure("mob_station");
            // Both searches run on the server in singleplayer only, like the other checks in this
            // block.
            naturalStructure("trainer_camp");
        }

        // Twenty ticks with the screen closed before the run ends.
        wait("wrap up", this::closeScreen, 20);
    }

    /** Teleports the player to base, facing the target block. */
    private void faceFromBase(BlockPos target) {
        // The player stands at base and faces the centre of the target block, so a later useOn
        // starts from a known spot.
        cmd("tp @a " + base.m_123341_() + ".5 " + base.m_123342_() + " " + base.m_123343_()
                + ".5 facing " + target.m_123341_() + ".5 " + target.m_123342_() + ".5 " + target.m_123343_() + ".5");
    }

    /** Brings the partner close if needed and opens its command screen with the tablet. */
    private void openPartnerScreen() {
        // Acts only when no command screen is open and only on ticks where stepTicks % 20 == 5, so
        // it does one thing per 20 ticks.
        if (mc.f_91080_ instanceof CommandScreen || stepTicks % 20 != 5) return;
        Entity p = entity(partnerId);
        if (p == null) {
            note = "partner not visible";
            return;
        }
        // A partner more than 3.5 blocks away is teleported in that call and interacted with in a
        // later one, 20 ticks on.
        if (p.m_20270_(player()) > 3.5) {
            // Bring the partner in front of the player instead of walking around it.
            Vec3 at = player().m_20182_().m_82549_(player().m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(2));
            // Placed at the player's feet height, not the partner's old height.
            cmd("tp " + p.m_20148_() + " " + at.f_82479_ + " " + player().m_20186_() + " " + at.f_82481_);
            note = "brought the partner closer";
            return;
        }
        select(s -> s.m_41720_() instanceof CommandTabletItem);
        interact(p);
        note = "used the tablet on the partner " + (++tries) + "x";
    }

    private void blockScreen(String name, String block, int dx, int dz, BooleanSupplier open, String shotName) {
        // A one-element holder because the position depends on base, which is known only when the
        // step starts, not when the step is built.
        BlockPos[] at = {BlockPos.f_121853_};
        step(name, () -> {
            BlockPos pos = rel(dx, 0, dz);
            at[0] = pos;
            closeScreen();
            cmd("gamemode survival @a");
            faceFromBase(pos);
            cmd("setblock " + at(pos) + " " + block);
            // An empty hand so the click opens the block's screen instead of placing or using an
            // item.
            select(ItemStack::m_41619_);
        }, () -> {
            BlockPos pos = at[0];
            // Clicks every 20 ticks until the screen opens, within the 120-tick timeout.
            if (!open.getAsBoolean() && stepTicks % 20 == 10) {
                select(ItemStack::m_41619_);
                useOn(pos);
                // The note records the block actually at the spot, the eye distance to its centre
                // and the click count, so a failure shows whether the block or the reach was the
                // problem.
                note = "block there: " + mc.f_91073_.m_8055_(pos).m_60734_().m_49954_().getString()
                        + ", " + String.format(Locale.ROOT, "%.1f", player().m_146892_().m_82554_(Vec3.m_82512_(pos))) + " blocks away, " + (++tries) + " clicks";
            }
        }, open, 120, shotName);
    }

    /**
     * Places one structure far from base, frames it from above and, for the mob
     * station, moves the camera inside.
     */
    private void structureShot(String id, int i) {
        // Ids starting with nether_ go to the nether; the mob station alone gets a second, inside
        // shot.
        boolean nether = id.startsWith("nether_");
        boolean inside = id.equals("mob_station");
        ResourceKey<Level> dimension = nether ? Level.f_46429_ : Level.f_46428_;
        // Commands for the nether run through an execute prefix.
        String in = nether ? "execute in minecraft:the_nether run " : "";
        // Holders shared between the client tick and server tasks; start clears them, since the
        // same step object could run again.
        BlockPos[] spotRef = {null};
        AtomicReference<StructureInspector.Report> report = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>("");
        int[] framed = {-1};
        step("structure " + id, () -> {
            spotRef[0] = null;
            closeScreen();
            report.set(null);
            framed[0] = -1;
            error.set("");
            cmd("gamemode spectator @a");
            // Spot i sits 160 blocks further along x than spot i - 1, starting 2000 blocks out on
            // both axes.
            findSpot(dimension, rel(2000 + i * 160, 0, 2000), nether, spotRef, in);
        }, () -> {
            // Nothing happens until findSpot has handed the spot back on the client thread.
            if (spotRef[0] == null) return;
            // From tick 60, every 40 ticks, another placement is queued while no report has
            // arrived.
            if (report.get() == null && stepTicks >= 60 && stepTicks % 40 == 0) {
                // No valid spot here: move on and try somewhere else.
                if (error.get().startsWith("no valid spot")) {
                    BlockPos next = spotRef[0].m_7918_(96, 0, 48);
                    spotRef[0] = null;
                    error.set("moved");
                    findSpot(dimension, next, nether, spotRef, in);
                    return;
                }
                BlockPos at = spotRef[0];
                IntegratedServer server = mc.m_91092_();
                // Placement and inspection run on the server thread; only the result status,
                // written into the holders, crosses back.
                if (server != null) server.execute(() -> {
                    StructureInspector.Result r =
                            StructureInspector.placeAndInspect(server.m_129880_(dimension), DralaNor.id(id), at);
                    switch (r.status()) {
                        case PLACED -> report.set(r.report());
                        case NO_VALID_SPOT -> error.set("no valid spot");
                        case NOT_LOADED -> error.set("chunks not loaded yet");
                        default -> error.set("unknown structure");
                    }
                });
                // tries counts placement attempts; the last error shown is whatever the previous
                // server task wrote.
                note = "placement attempts " + (++tries) + ", last: " + error.get();
            }
            StructureInspector.Report r = report.get();
            if (r != null && framed[0] < 0) {
                BoundingBox b = r.box();
                // span is the larger of the box's x and z extents.
                int span = Math.max(b.m_71056_(), b.m_71058_());
                int cx = (b.m_162395_() + b.m_162399_()) / 2;
                int cz = (b.m_162398_() + b.m_162401_()) / 2;
                // For example, a box 30 blocks across with top y 80 gives a height of 80 + 4 + 10
                // = 94, capped at 118 in the nether and 300 elsewhere.
                int y = Math.min(b.m_162400_() + 4 + span / 3, nether ? 118 : 300);
                // The camera stands span/2 + 2 blocks before the box's low z edge with yaw 0,
                // looking along +z toward the box and tilted down 40 degrees, or 30 in the nether.
                cmd(in + "tp @a " + cx + " " + y + " " + (b.m_162398_() - span / 2 - 2) + " 0 " + (nether ? 30 : 40));
                framed[0] = stepTicks;
                note = "inspection: " + r.summary();
            }
            // Sixty ticks after framing, the outside shot is taken and the camera moves inside.
            if (inside && framed[0] >= 0 && stepTicks == framed[0] + 60 && r != null) {
                shot("20_" + id);
                // Then move inside, onto the marker block in the middle column.
                BoundingBox b = r.box();
                int cx = (b.m_162395_() + b.m_162399_()) / 2, cz = (b.m_162398_() + b.m_162401_()) / 2;
                // Scans the middle column from 12 above the box top to 11 below its bottom, using
                // the client's copy of the blocks.
                for (int yy = b.m_162400_() + 12; yy > b.m_162396_() - 12; yy--) {
                    if (mc.f_91073_.m_8055_(new BlockPos(cx, yy, cz)).m_60713_(Blocks.f_50470_)) {
                        cmd("tp @a " + (cx + 0.5) + " " + (yy + 1.2) + " " + (cz + 0.5) + " 135 15");
                        return;
                    }
                }
            }
        }, () -> framed[0] >= 0 && stepTicks > framed[0] + (inside ? 110 : 70)
                && report.get().ok(), 900, inside ? "20_" + id + "_inside" : "20_" + id);
    }

    /**
     * Picks a spot on the server thread (land for the overworld, plains for the
     * gallery), then hands it back to the client and flies the camera above it.
     */
    private void findSpot(ResourceKey<Level> dimension, BlockPos from, boolean nether, BlockPos[] out, String in) {
        // No-op without an integrated server, so out[0] stays null and the step's tick never gets
        // past its first check.
        IntegratedServer server = mc.m_91092_();
        if (server == null) return;
        server.execute(() -> {
            ServerLevel level = server.m_129880_(dimension);
            // Gallery overworld searches first move to a plains spot away from earlier gallery
            // sites; other searches use the given position.
            BlockPos origin = gallery && dimension == Level.f_46428_
                    ? plainsNear(level, from, usedStructureSpots)
                    : from;
            // Nether spots are used as given; in the other dimensions landSpot picks ground from
            // the origin.
            BlockPos spot = nether ? origin : StructureSite.landSpot(level, origin);
            // The result is handed back to the client thread before it is stored and the camera
            // moves, so out[0] is only ever written on the client.
            mc.execute(() -> {
                out[0] = spot;
                // The camera goes 40 blocks above the spot, or to a fixed y of 110 in the nether,
                // with yaw 0 and pitch 60.
                cmd(in + "tp @a " + spot.m_123341_() + " " + (nether ? 110 : spot.m_123342_() + 40) + " " + spot.m_123343_() + " 0 60");
            });
        });
    }

    /**
     * Written on the server thread in gallery setup and polled by that step's pass check.
     */
    private final AtomicReference<BlockPos> gallerySpot = new AtomicReference<>();
    /**
     * Every partner created by ownPartner, so recallGalleryPartners can take them back before
     * later scenes.
     */
    private final List<UUID> galleryPartners = new CopyOnWriteArrayList<>();
    /**
     * The partner at the centre of the current gallery scene; the theft and workers scenes each
     * set it.
     */
    private final AtomicReference<UUID> scenePartnerId = new AtomicReference<>();

    /**
     * Finds the server-side player by the local player's UUID; null if the server has no such
     * player.
     */
    @Nullable
    private ServerPlayer serverPlayer(ServerLevel level) {
        return level.m_7654_().m_6846_().m_11259_(player().m_20148_());
    }

    /**
     * Spawns a mob, captures it for the player in a diamond catcher that goes into
     * the inventory, and optionally sends it out standing still.
     */
    @Nullable
    private PartnerRecord ownPartner(ServerLevel level, EntityType<?> type, BlockPos at,
                                     int partnerLevel, boolean summonHere) {
        // Returns null without spawning when the type does not create a Mob or the server player
        // is missing.
        Entity e = type.m_20615_(level);
        ServerPlayer sp = serverPlayer(level);
        if (!(e instanceof Mob mob) || sp == null) return null;
        // Spawned at the block centre, facing yaw 180.
        mob.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 180, 0);
        mob.m_6518_(level, level.m_6436_(at), MobSpawnType.COMMAND, null, null);
        level.m_7967_(mob);
        PartnerRecord r = PartnerManager.capture(mob, sp, CatcherTier.DIAMOND);
        // Set after capture, so it replaces whatever level the capture gave the record.
        r.level = partnerLevel;
        ItemStack catcher = new ItemStack(ModItems.catcher(CatcherTier.DIAMOND));
        // A new diamond catcher is bound to the record and added to the player's inventory, so the
        // partner also exists as an item.
        CatcherData.bind(catcher, r);
        sp.m_150109_().m_36054_(catcher);
        if (summonHere) {
            PartnerManager.summon(r, level, Vec3.m_82539_(at), 180, false);
            // Keep it standing where it was summoned.
            PartnerContext ctx = PartnerManager.live(r.id);
            if (ctx != null) PartnerManager.setMode(ctx, CommandMode.STAND, null);
        }
        // Recorded even when the partner is not summoned here.
        galleryPartners.add(r.id);
        return r;
    }

    private void recallGalleryPartners(ServerLevel level) {
        // Only records that still exist and are active are recalled; ids are never removed, so
        // later calls skip the inactive ones.
        for (UUID id : galleryPartners) {
            PartnerRecord r = PartnerManager.registry(level.m_7654_()).get(id);
            if (r != null && r.active) PartnerManager.recall(level.m_7654_(), r);
        }
    }

    private void clearChat() {
        // Clears the on-screen chat as well as the local window, so shots show no old messages and
        // chatContains sees only what arrives afterwards.
        mc.f_91065_.m_93076_().m_93795_(false);
        chat.clear();
    }

    /** Puts the camera at an absolute world position and points it somewhere. */
    private void camera(Vec3 eye, Vec3 target, boolean hud, String in) {
        // Spectator mode lets the camera be placed anywhere without standing on ground.
        cmd("gamemode spectator @a");
        cmd(in + "tp @a " + eye.f_82479_ + " " + eye.f_82480_ + " " + eye.f_82481_
                + " facing " + target.f_82479_ + " " + target.f_82480_ + " " + target.f_82481_);
        // The option field is set to the negation of hud; the gallery's structure framing passes
        // false.
        mc.f_91066_.f_92062_ = !hud;
    }

    /**
     * Gallery tour: features staged in front of the camera for screenshots. A setup
     * step finds a flat plains patch, and the scene offsets below are relative to it.
     */
    private void buildGallery() {
        // Best-looking render settings for the shots.
        step("gallery setup", () -> {
            // Render options are set client-side and applied before the first shot.
            mc.f_91066_.m_232060_().m_231514_(GraphicsStatus.FANCY);
            mc.f_91066_.m_231984_().m_231514_(10);
            mc.f_91066_.m_232070_().m_231514_(AmbientOcclusionStatus.MAX);
            mc.f_91066_.m_231818_().m_231514_(true);
            mc.f_91066_.m_231929_().m_231514_(ParticleStatus.ALL);
            mc.f_91066_.m_232050_().m_231514_(CloudStatus.FANCY);
            mc.f_91066_.m_232121_().m_231514_(2);
            mc.f_91066_.m_231837_().m_231514_(75);
            mc.f_91066_.m_231928_().m_231514_(4);
            mc.m_5741_();
            // Turning off command feedback keeps the many setup commands out of the framed chat.
            cmd("gamerule sendCommandFeedback false");
            cmd("gamerule doDaylightCycle false");
            cmd("gamerule doWeatherCycle false");
            cmd("gamerule doMobSpawning false");
            cmd("gamerule showDeathMessages false");
            cmd("time set 2000");
            cmd("weather clear");
            cmd("difficulty easy");
            cmd("effect give @a minecraft:resistance 100000 4 true");
            cmd("effect give @a minecraft:saturation 100000 1 true");
            cmd("clear @a");
            // Move the player onto a flat plains stage.
            onServer(level -> {
                ServerPlayer sp = serverPlayer(level);
                if (sp == null) return;
                BlockPos ground = flatStage(level, sp.m_20183_());
                sp.m_8999_(level, ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5, 0, 10);
                gallerySpot.set(ground);
            });
        }, () -> note = gallerySpot.get() == null ? "looking for plains" : "at "
                + gallerySpot.get().m_123344_(), () -> gallerySpot.get() != null && stepTicks > 200, 1200, null);
        step("clear the meadow", () -> {
            // Every later gallery offset is relative to this stage.
            base = gallerySpot.get();
            cmd("kill @e[type=!minecraft:player]");
            cmd("gamemode creative @a");
            // Clears a stage 29 blocks wide, 13 high and 61 deep (z -10 to 50): 22,997 blocks,
            // under the vanilla fill limit of 32,768.
            cmd("fill " + at(rel(-14, 0, -10)) + " " + at(rel(14, 12, 50)) + " minecraft:air");
            // Strips trees in slabs starting at z -16, 8, 32 and 56, each up to 24 deep. A slab of
            // 41 by 31 by 24 is 30,504 blocks, again under the fill limit; the last slab is cut to
            // a single layer at z 56.
            for (int z = -16; z <= 56; z += 24) {
                for (String tag : new String[]{"#minecraft:logs", "#minecraft:leaves", "minecraft:vine"}) {
                    cmd("fill " + at(rel(-20, -2, z)) + " " + at(rel(20, 28, Math.min(z + 23, 56)))
                            + " minecraft:air replace " + tag);
                }
            }
            // Fills air pockets under the stage with dirt, then lays a grass top layer one below
            // base.
            cmd("fill " + at(rel(-14, -4, -10)) + " " + at(rel(14, -2, 50))
                    + " minecraft:dirt replace minecraft:air");
            cmd("fill " + at(rel(-14, -1, -10)) + " " + at(rel(14, -1, 50))
                    + " minecraft:grass_block");
            cmd("tp @a " + base.m_123341_() + ".5 " + base.m_123342_() + " " + base.m_123343_() + ".5 0 10");
        }, null, () -> stepTicks > 40, 100, null);

        // Runs the skittish-partner check again, now around the gallery stage.
        skittishPartners();
        // Catch flow: the capture HUD reading a wolf, then the throw.
        step("capture odds", () -> {
            // The wolf has low health and the same kind of spawn data as the scenario's pig.
            clearChat();
            cmd("give @a dralanor:diamond_mob_catcher 4");
            cmd("summon minecraft:wolf " + at(rel(0, 0, 4))
                    + " {Health:3f,PersistenceRequired:1b,ActiveEffects:[{Id:2,Amplifier:10b,Duration:2000}]}");
        }, () -> {
            select(s -> s.m_150930_(ModItems.catcher(CatcherTier.DIAMOND)) && !CatcherData.isFilled(s));
            Entity wolf = nearestOf(Wolf.class);
            if (wolf != null) lookAt(wolf);
            // Clears chat again at tick 50 so the HUD shot after tick 60 shows no earlier
            // messages.
            if (stepTicks == 50) clearChat();
        }, () -> CaptureHud.hasInfo() && stepTicks > 60, 300, "01_capture_odds");
        step("capture", () -> {
            clearChat();
            throwsLeft = 6;
            throwCooldown = 0;
        }, () -> {
            Entity wolf = nearestOf(Wolf.class);
            if (wolf != null) lookAt(wolf);
            // Throws stop once "Gotcha" is seen in chat, marking a catch.
            if (--throwCooldown <= 0 && throwsLeft > 0 && wolf != null && !chatContains("Gotcha")
                    && select(s -> s.m_150930_(ModItems.catcher(CatcherTier.DIAMOND)) && !CatcherData.isFilled(s))) {
                use();
                throwsLeft--;
                throwCooldown = 50;
            }
            // tries holds the tick the catch was seen; the shot follows six ticks later. For
            // example, a catch at tick 130 gives the shot at tick 136, and flag then allows the
            // pass.
            if (chatContains("Gotcha") && tries == 0) {
                tries = stepTicks;
                // Tilt the view down a little for the shot.
                player().m_146926_(12);
            }
            if (tries > 0 && stepTicks == tries + 6) { flag = true; galleryShot("02_caught"); }
        }, () -> flag && stepTicks > 20, 600, null);

        // Four owned partners standing in front of the camera.
        step("your team", () -> {
            clearChat();
            // Four partners are created at set offsets and levels and left standing where they
            // were summoned.
            onServer(level -> {
                ownPartner(level, EntityType.f_20499_, rel(-2, 0, 2), 18, true);
                ownPartner(level, EntityType.f_20452_, rel(1, 0, 2), 14, true);
                ownPartner(level, EntityType.f_20460_, rel(3, 0, 4), 22, true);
                ownPartner(level, EntityType.f_20514_, rel(-4, 0, 5), 16, true);
            });
            // The player turns to yaw 180 and the camera switches to the front third-person view,
            // so the team is photographed with the player.
            cmd("tp @a " + base.m_123341_() + ".5 " + base.m_123342_() + " " + base.m_123343_() + ".5 180 8");
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
        }, () -> { if (stepTicks == 90) clearChat(); }, () -> stepTicks > 100, 200, "03_your_team");
        step("command tablet", () -> {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            cmd("give @a dralanor:command_tablet");
            clearChat();
        }, () -> {
            // Retries every 20 ticks from tick 10 while the command screen is not open.
            if (!(mc.f_91080_ instanceof CommandScreen) && stepTicks % 20 == 10) {
                Entity golem = nearestOf(IronGolem.class);
                // Retry the click until the screen opens.
                if (golem != null && select(s -> s.m_41720_() instanceof CommandTabletItem)) {
                    // Face-on framing: step in front of the golem when too far away.
                    if (golem.m_20270_(player()) > 3.5) {
                        // Steps to 2.5 blocks on the golem's +z side facing yaw 180, toward the
                        // golem, then clicks on a later retry.
                        cmd("tp @a " + golem.m_20185_() + " " + golem.m_20186_() + " " + (golem.m_20189_() + 2.5) + " 180 15");
                    } else {
                        interact(golem);
                    }
                }
            }
            // Parks the cursor every tick while the screen is open so no widget shows a hover
            // state.
            if (mc.f_91080_ instanceof CommandScreen) parkMouse();
        },
                () -> mc.f_91080_ instanceof CommandScreen && stepTicks > 20, 300, "04_command_tablet");

        // Trainer battle in the arena against an elite trainer.
        step("arena battle", () -> {
            closeScreen();
            clearChat();
            // Clears a 17 by 5 by 17 arena area from z 6 to 22 and re-floors it, with the arena
            // block under its middle at z 14.
            cmd("fill " + at(rel(-8, 0, 6)) + " " + at(rel(8, 4, 22)) + " minecraft:air");
            cmd("fill " + at(rel(-8, -1, 6)) + " " + at(rel(8, -1, 22)) + " minecraft:grass_block");
            cmd("setblock " + at(rel(0, -1, 14)) + " dralanor:battle_arena[facing=south]");
            onServer(level -> {
                // Recalls the team partners so they do not stand in the battle.
                recallGalleryPartners(level);
                ServerPlayer sp = serverPlayer(level);
                TrainerEntity trainer = ModEntities.TRAINER.get().m_20615_(level);
                if (trainer == null || sp == null) return;
                trainer.presetFaction(TrainerFaction.ELITE);
                BlockPos t = rel(0, 0, 21);
                trainer.m_7678_(t.m_123341_() + 0.5, t.m_123342_(), t.m_123343_() + 0.5, 0, 0);
                trainer.m_6518_(level, level.m_6436_(t), MobSpawnType.EVENT, null, null);
                level.m_7967_(trainer);
                // The player stands at z 8.5 and the elite trainer at z 21, on either side of the
                // arena block.
                sp.m_8999_(level, base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 8.5, 0, 10);
                // The challenge is offered and the battle started directly on the server; the
                // argument 2 is passed to start, as the scenario's battle command passes 1.
                BattleManager.offerChallenge(sp, trainer);
                BattleManager.start(sp, trainer.m_20148_(), 2);
            });
        }, () -> {
            // Timeline: side camera at tick 20, fighters framed at 60 and again at 96, chat
            // cleared at 64, the first shot at 70, HUD hidden at 98, second shot at 104, pass
            // after 110.
            if (stepTicks == 20) camera(Vec3.m_82512_(rel(9, 5, 7)), Vec3.m_82512_(rel(0, 0, 14)), true, "");
            if (stepTicks == 60 || stepTicks == 96) frameFighters(Vec3.m_82539_(rel(0, 0, 14)), 1);
            if (stepTicks == 64) clearChat();
            if (stepTicks == 70) galleryShot("05_battle");
            if (stepTicks == 98) mc.f_91066_.f_92062_ = true;
            if (stepTicks == 104) galleryShot("05_battle_cinematic");
        }, () -> stepTicks > 110, 200, null);
        step("grunt ranks", () -> {
            // Shows the HUD again after the battle scene's cinematic shot.
            mc.f_91066_.f_92062_ = false;
            cmd("kill @e[type=!minecraft:player]");
            onServer(level -> {
                recallGalleryPartners(level);
                GruntRank[] ranks = GruntRank.values();
                for (int i = 0; i < ranks.length; i++) {
                    // The same rank lineup as the scenario, but at z 30, and each grunt gets one
                    // more flag set.
                    GruntEntity g = GruntSpawner.spawnOne(level,
                            rel(-3 + i * 2, 0, 30), ranks[i], level.m_213780_());
                    if (g != null) {
                        g.m_21557_(true);
                        g.m_20340_(true);
                        g.m_146922_(180);
                        g.m_5616_(180);
                        g.f_20883_ = 180;
                    }
                }
            });
        }, () -> {
            // The camera sits 5.2 blocks in front of the lineup, at z 25.3, looking at eye height
            // along +z toward z 30.5.
            if (stepTicks == 30) camera(new Vec3(base.m_123341_() + 0.5, base.m_123342_() + 1.9, base.m_123343_() + 25.3),
                    new Vec3(base.m_123341_() + 0.5, base.m_123342_() + 1.3, base.m_123343_() + 30.5), true, "");
            if (stepTicks == 80) clearChat();
        }, () -> stepTicks > 90, 200, "06_grunt_ranks");

        // A sergeant grunt snatches a fox partner.
        step("grunt theft", () -> {
            cmd("kill @e[type=!minecraft:player]");
            cmd("gamemode survival @a");
            mc.f_91066_.f_92062_ = false;
            // Back at base, in survival, with the camera behind the player.
            cmd("tp @a " + base.m_123341_() + ".5 " + base.m_123342_() + " " + base.m_123343_() + ".5 0 5");
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            clearChat();
            onServer(level -> {
                PartnerRecord fox = ownPartner(level, EntityType.f_20452_, rel(0, 0, 3), 9, true);
                if (fox != null) {
                    // scenePartnerId holds the fox's id in this scene; the workers scene later reuses it.
                    scenePartnerId.set(fox.id);
                }
                // A sergeant grunt spawns 10 blocks out and one block to the side of the fox.
                GruntSpawner.spawnOne(level, rel(1, 0, 10), GruntRank.SERGEANT, level.m_213780_());
            });
        }, () -> {
            Entity grunt = nearestOf(GruntEntity.class);
            if (grunt != null) lookAt(grunt);
            // Let the grunt snatch the fox once it is close; after a while, put it right next to the fox.
            if (tries == 0 && stepTicks >= 30 && stepTicks % 5 == 0) {
                boolean force = stepTicks >= 300;
                onServer(level -> {
                    var fox = scenePartnerId.get() == null ? null : PartnerManager.live(scenePartnerId.get());
                    if (fox == null) return;
                    GruntEntity g = level.m_45976_(GruntEntity.class,
                            fox.mob.m_20191_().m_82400_(24)).stream().findFirst().orElse(null);
                    if (g == null) return;
                    if (force) g.m_7678_(fox.mob.m_20185_() + 1.5, fox.mob.m_20186_(), fox.mob.m_20189_() + 1.5, 160, 0);
                    // Without force, the snatch is tried only once the grunt is within 3 blocks of
                    // the fox.
                    if (force || g.m_20270_(fox.mob) < 3.0) g.trySnatch(fox, true);
                });
            }
            // tries holds the tick of the theft message; the shot follows 4 ticks later and the
            // pass 3 ticks after that.
            if (chatContains("stole your") && tries == 0) tries = stepTicks;
            if (tries > 0 && stepTicks == tries + 4) galleryShot("07_grunt_theft");
        }, () -> tries > 0 && stepTicks > tries + 6, 1200, null);

        // Work order in progress: a golem partner mining ore next to a chest.
        step("workers", () -> {
            cmd("kill @e[type=dralanor:grunt]");
            cmd("gamemode creative @a");
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            clearChat();
            // The workers scene sits 40 blocks into the stage, past the earlier scenes.
            BlockPos o = rel(0, 0, 40);
            cmd("fill " + at(o.m_7918_(-6, 0, -6)) + " " + at(o.m_7918_(6, 4, 6)) + " minecraft:air");
            // Five ore blocks at x offsets -4, -2, 0, 2 and 4, three blocks ahead of o, and a
            // chest three blocks behind it.
            for (int i = -4; i <= 4; i += 2) cmd("setblock " + at(o.m_7918_(i, 0, 3)) + " minecraft:iron_ore");
            cmd("setblock " + at(o.m_7918_(0, 0, -3)) + " minecraft:chest");
            onServer(level -> {
                PartnerRecord r = ownPartner(level, EntityType.f_20460_, o.m_7918_(0, 0, -1), 22, true);
                PartnerContext ctx = r == null ? null : PartnerManager.live(r.id);
                if (ctx == null) return;
                // Builds a MINE order from the numbers and positions written here; the chest
                // position is passed twice. If no order comes back, the golem keeps the STAND mode
                // set by ownPartner.
                var result = Orders.create(ctx, JobKind.MINE,
                        "minecraft:iron_ore", 5, 8, o, o.m_7918_(0, 0, -3), o.m_7918_(0, 0, -3));
                if (result.order() == null) return;
                ctx.record.order = result.order();
                PartnerManager.setMode(ctx, CommandMode.ORDER, null);
                scenePartnerId.set(r.id);
            });
        }, () -> {
            // A wide view at tick 20, a close view of the golem at tick 138 and the shot at 150,
            // giving it time to start mining.
            if (stepTicks == 20) camera(Vec3.m_82512_(rel(7, 3, 35)),
                    Vec3.m_82512_(rel(0, 0, 41)), true, "");
            if (stepTicks == 138) {
                Entity golem = nearestOf(IronGolem.class);
                if (golem != null) camera(golem.m_20182_().m_82520_(4.5, 2.4, -2.5),
                        golem.m_20182_().m_82520_(0, 1.3, 0.5), true, "");
                clearChat();
            }
            if (stepTicks == 150) galleryShot("08_workers");
        }, () -> stepTicks > 160, 300, null);

        // The block GUIs, opened on real blocks.
        galleryScreen("trainer terminal", "dralanor:trainer_terminal",
                () -> mc.f_91080_ instanceof TrainerTerminalScreen, "09_trainer_terminal");
        // Each gallery screen uses the same spot next to base; the previous block is replaced by
        // the next setblock.
        galleryScreen("research table", "dralanor:research_table",
                () -> mc.f_91080_ instanceof ResearchScreen, "09_research_table");
        galleryScreen("capture workbench", "dralanor:capture_workbench",
                () -> mc.f_91080_ instanceof CaptureWorkbenchScreen, "09_capture_workbench");
        galleryScreen("assignment board", "dralanor:assignment_board",
                () -> mc.f_91080_ instanceof AssignmentBoardScreen, "09_assignment_board");

        // Structures, each placed away from the stage and framed from above.
        galleryStructure("mob_station", 0, Level.f_46428_);
        // Index i spreads the overworld sites 260 blocks apart and the End sites 300 apart; the
        // nether site does not use it.
        galleryStructure("trainer_village", 1, Level.f_46428_);
        galleryStructure("champion_arena", 2, Level.f_46428_);
        galleryStructure("grunt_hideout", 3, Level.f_46428_);
        galleryStructure("nether_training_fortress", 4, Level.f_46429_);
        galleryStructure("end_champion_citadel", 5, Level.f_46430_);

        wait("wrap up", () -> {
            closeScreen();
            // Shows the HUD again, whatever the last scene left it as.
            mc.f_91066_.f_92062_ = false;
        }, 20);
    }

    private static boolean plains(Holder<Biome> b) {
        // Accepts either of two biome keys.
        return b.m_203565_(Biomes.f_48202_)
                || b.m_203565_(Biomes.f_48176_);
    }

    /** The surface height, loading the chunk first so the heightmap is there. */
    private static int groundHeight(ServerLevel level, int x, int z) {
        // x >> 4 is the chunk coordinate and rounds toward negative infinity, so x = -1 maps to
        // chunk -1, where -1 / 16 would give 0.
        level.m_6325_(x >> 4, z >> 4);
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    }

    /**
     * Finds dry, fairly level plains ground for the gallery stage. Tries twelve
     * search origins 700 blocks apart; falls back to the first plains spot found,
     * or to the start position.
     */
    private static BlockPos flatStage(ServerLevel level, BlockPos from) {
        BlockPos first = null;
        // Twelve origins in a grid 4 wide and 3 deep, 700 blocks apart; attempt 5, for example,
        // starts at from + (700, 0, 700).
        for (int attempt = 0; attempt < 12; attempt++) {
            BlockPos start = from.m_7918_((attempt % 4) * 700, 0, (attempt / 4) * 700);
            var found = level.m_215069_(b -> plains(b), start, 3000, 32, 64);
            if (found == null) continue;
            BlockPos at = found.getFirst();
            int y = groundHeight(level, at.m_123341_(), at.m_123343_());
            BlockPos ground = new BlockPos(at.m_123341_(), y, at.m_123343_());
            // The first plains ground found is kept as a fallback in case no spot passes the
            // flatness test.
            if (first == null) first = ground;
            // Sample the stage area for height spread and water.
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
            boolean wet = false;
            // Samples 5 x positions by 7 z positions, 35 points covering the stage area used later
            // (x -14 to 14, z -10 to 50).
            for (int dx = -14; dx <= 14; dx += 7) {
                for (int dz = -10; dz <= 50; dz += 10) {
                    int h = groundHeight(level, at.m_123341_() + dx, at.m_123343_() + dz);
                    min = Math.min(min, h);
                    max = Math.max(max, h);
                    // A non-empty fluid state just below the surface marks the spot as wet.
                    if (!level.m_6425_(new BlockPos(at.m_123341_() + dx, h - 1, at.m_123343_() + dz)).m_76178_()) wet = true;
                }
            }
            // A spread of at most 2 is accepted: heights 64 to 66 pass, 63 to 66 do not.
            if (!wet && max - min <= 2) return ground;
        }
        return first != null ? first : from;
    }

    /** A plains/meadow spot that is not within 160 blocks of any already-used site. */
    private static BlockPos plainsNear(ServerLevel level, BlockPos from, List<BlockPos> used) {
        // Five origins 400 blocks apart along +z.
        for (int attempt = 0; attempt < 5; attempt++) {
            BlockPos start = from.m_7918_(0, 0, attempt * 400);
            var found = level.m_215069_(b -> plains(b), start, 1600, 32, 64);
            if (found == null) continue;
            BlockPos at = found.getFirst();
            // Compares squared distances, so 160 * 160 = 25,600 means under 160 blocks from any
            // used site.
            if (used.stream().noneMatch(u -> u.m_123331_(at) < 160.0 * 160.0)) {
                // The chosen spot is added to the shared list, so the next gallery structure
                // avoids it.
                used.add(at);
                return at;
            }
        }
        // The fallback is returned without being recorded in the list.
        return from;
    }

    // Gallery sites picked so far, so each structure gets its own neighborhood.
    private final List<BlockPos> usedStructureSpots = new CopyOnWriteArrayList<>();

    /**
     * Summons four captured partners in a row two blocks apart, with a motionless tagged wolf
     * further out. The check passes only if gated goals were asked to start, their inner goals
     * wanted to, and none ever ran.
     */
    private void skittishPartners() {
        // Filled on the server thread and read from both threads; cleared in start so a rerun
        // starts empty.
        List<PartnerContext> skittish = new CopyOnWriteArrayList<>();
        int[] wouldFlee = {0};
        boolean[] fled = {false};
        step("skittish partners stay put", () -> {
            closeScreen();
            skittish.clear();
            wouldFlee[0] = 0;
            fled[0] = false;
            cmd("gamemode survival @a");
            cmd("tp @a " + base.m_123341_() + ".5 " + base.m_123342_() + " " + base.m_123343_() + ".5 0 10");
            cmd("summon minecraft:wolf " + at(rel(0, 0, 7)) + " {NoAI:1b,PersistenceRequired:1b,Tags:[\"skittish_check\"]}");
            onServer(level -> {
                ServerPlayer sp = level.m_7654_().m_6846_().m_11259_(player().m_20148_());
                if (sp == null) return;
                EntityType<?>[] types = {
                        EntityType.f_20452_, EntityType.f_20553_,
                        EntityType.f_20505_, EntityType.f_20517_};
                for (int i = 0; i < types.length; i++) {
                    BlockPos at = rel(-3 + i * 2, 0, 3);
                    Entity e = types[i].m_20615_(level);
                    // Types that do not create a Mob are skipped, leaving fewer than four partners
                    // and making the pass check fail.
                    if (!(e instanceof Mob mob)) continue;
                    mob.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 180, 0);
                    mob.m_6518_(level, level.m_6436_(at), MobSpawnType.COMMAND, null, null);
                    level.m_7967_(mob);
                    PartnerRecord r = PartnerManager.capture(mob, sp, CatcherTier.IRON);
                    PartnerManager.summon(r, level, Vec3.m_82539_(at), 180, false);
                    PartnerContext ctx = PartnerManager.live(r.id);
                    if (ctx != null) skittish.add(ctx);
                }
            });
        }, () -> {
            // Polls every 5 ticks.
            if (stepTicks % 5 != 0) return;
            // Every 5 ticks look for a running gated goal; every 20 also ask whether one would start.
            boolean probe = stepTicks % 20 == 0;
            onServer(level -> {
                for (PartnerContext ctx : skittish) {
                    for (WrappedGoal w : ctx.mob.f_21345_.m_148105_()) {
                        Goal goal = w.m_26015_();
                        if (goal instanceof GoalGate gate) {
                            // Any gated goal seen running at any poll sets fled, and it stays set
                            // for the rest of the step.
                            if (w.m_7620_()) fled[0] = true;
                            // Calls the wrapped goal's start check directly, bypassing the gate,
                            // to show the goal would have started if not gated.
                            if (probe && gate.inner().m_8036_()) wouldFlee[0]++;
                        }
                    }
                }
            });
            note = skittish.size() + " partners, avoid goals wanted to fire " + wouldFlee[0] + "x"
                    + (fled[0] ? ", BUT ONE RAN" : "");
        }, () -> stepTicks > 160 && skittish.size() == 4 && wouldFlee[0] > 0 && !fled[0],
                400, "25_skittish_partners");

        step("skittish partners cleanup", () -> {
            onServer(level -> {
                for (PartnerContext ctx : skittish) {
                    // Partners still in the world are recalled before their records are released.
                    if (ctx.valid()) PartnerManager.recall(ctx);
                    PartnerManager.release(level.m_7654_(), ctx.record);
                }
            });
            cmd("kill @e[tag=skittish_check]");
            // Removes dropped items left by the check.
            cmd("kill @e[type=minecraft:item]");
            cmd("gamemode creative @a");
        }, null, () -> stepTicks > 20, 100, null);
    }

    /**
     * Owner-safety checks: rampaging and hunting partners must not keep their owner
     * as a target or hurt them, even when provoked, and a partner that vanishes from
     * the world must come back and never be allowed to despawn.
     */
    private void ownerSafety() {
        // Shared with the vanishing step below, which releases these partners.
        List<PartnerContext> team = new CopyOnWriteArrayList<>();
        // Per-partner count of consecutive polls that found the player as the target.
        Map<PartnerContext, Integer> aimedAtPlayer = new ConcurrentHashMap<>();
        String[] problem = {""};
        int[] rampageFights = {0};
        int[] provocations = {0};
        step("rampage and hunt spare the owner", () -> {
            closeScreen();
            team.clear();
            aimedAtPlayer.clear();
            problem[0] = "";
            rampageFights[0] = 0;
            provocations[0] = 0;
            cmd("gamemode survival @a");
            cmd("tp @a " + base.m_123341_() + ".5 " + base.m_123342_() + " " + base.m_123343_() + ".5 0 10");
            for (int i = 0; i < 3; i++) {
                // Three tagged pigs at x -5, 0 and 5, nine blocks out, as targets other than the
                // player.
                cmd("summon minecraft:pig " + at(rel(-5 + i * 5, 0, 9)) + " {PersistenceRequired:1b,Tags:[\"safety_check\"]}");
            }
            onServer(level -> {
                ServerPlayer sp = serverPlayer(level);
                if (sp == null) return;
                // Resets the player's last attacker, which each poll reads back, so an older
                // attacker is not blamed.
                sp.m_6703_(null);
                // Each row is entity type, command mode and position; two rampaging and two
                // hunting partners.
                Object[][] roster = {
                        {EntityType.f_20493_, CommandMode.RAMPAGE, rel(2, 0, 2)},
                        {EntityType.f_20512_, CommandMode.RAMPAGE, rel(-2, 0, 2)},
                        {EntityType.f_20499_, CommandMode.HUNT, rel(0, 0, 3)},
                        {EntityType.f_20460_, CommandMode.HUNT, rel(4, 0, 4)}};
                for (Object[] row : roster) {
                    BlockPos at = (BlockPos) row[2];
                    Entity e = ((EntityType<?>) row[0]).m_20615_(level);
                    if (!(e instanceof Mob mob)) continue;
                    mob.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 180, 0);
                    mob.m_6518_(level, level.m_6436_(at), MobSpawnType.COMMAND, null, null);
                    level.m_7967_(mob);
                    PartnerRecord r = PartnerManager.capture(mob, sp, CatcherTier.IRON);
                    PartnerManager.summon(r, level, Vec3.m_82539_(at), 180, false);
                    PartnerContext ctx = PartnerManager.live(r.id);
                    if (ctx != null) {
                        PartnerManager.setMode(ctx, (CommandMode) row[1], null);
                        team.add(ctx);
                    }
                }
            });
        }, () -> {
            // Polls every 5 ticks; the target check runs before any provocation in the same poll.
            if (stepTicks % 5 != 0) return;
            // Every 20 ticks, try to turn each partner on the player.
            boolean provoke = stepTicks % 20 == 0;
            onServer(level -> {
                ServerPlayer sp = serverPlayer(level);
                if (sp == null) return;
                for (PartnerContext ctx : team) {
                    if (!ctx.valid()) continue;
                    Mob m = ctx.mob;
                    String name = m.m_6095_().m_20675_();
                    // Only a player target that survives two checks in a row counts as a problem.
                    int streak = m.m_5448_() == sp ? aimedAtPlayer.merge(ctx, 1, Integer::sum) : 0;
                    // Any poll without the player as target resets the streak.
                    if (streak == 0) aimedAtPlayer.remove(ctx);
                    // A problem is never cleared once set, so one bad moment fails the step.
                    if (streak >= 2) problem[0] = name + " kept the player as its target";
                    // Counts polls where a rampaging partner is fighting something other than the
                    // player, showing the mode is actually active.
                    if (ctx.mode() == CommandMode.RAMPAGE && m.m_5448_() != null && m.m_5448_() != sp) rampageFights[0]++;
                    if (provoke) {
                        // Provokes in every way the mob supports: a direct target, anger for
                        // neutral mobs, and a brain memory entry where the brain has that memory.
                        m.m_6710_(sp);
                        if (m instanceof NeutralMob angry) {
                            angry.m_6925_(sp.m_20148_());
                            angry.m_7870_(400);
                        }
                        if (m.m_6274_().m_147339_().containsKey(MemoryModuleType.f_26372_)) {
                            m.m_6274_().m_21879_(MemoryModuleType.f_26372_, sp);
                        }
                        // Four partners provoked every 20 ticks give 4 per round. By tick 240 that
                        // is 12 rounds and 48 provocations, above the 40 the pass check asks for.
                        provocations[0]++;
                    }
                }
                LivingEntity hurtBy = sp.m_21188_();
                // Fails if the last thing that hurt the player is one of the team.
                if (hurtBy != null && team.stream().anyMatch(c -> c.mob == hurtBy)) {
                    problem[0] = "the player was hurt by " + hurtBy.m_6095_().m_20675_();
                }
            });
            note = team.size() + " partners, " + provocations[0] + " provocations, rampage fights "
                    + rampageFights[0] + (problem[0].isEmpty() ? "" : ", PROBLEM: " + problem[0]);
        }, () -> stepTicks > 240 && team.size() == 4 && problem[0].isEmpty()
                && rampageFights[0] > 0 && provocations[0] >= 40, 600, "26_owner_safety");

        // Vanishing partner: a partner body removed from the world is replaced in
        // place, and the partner may not despawn.
        UUID[] vanisher = {null};
        // Holders shared between the step's server tasks: the body removed at tick 40 and its
        // position, checked at tick 60.
        Vec3[] vanishedAt = {null};
        Entity[] firstBody = {null};
        boolean[] rescued = {false};
        boolean[] despawnDenied = {false};
        step("vanishing partner comes back", () -> {
            rescued[0] = false;
            despawnDenied[0] = false;
            vanisher[0] = null;
            onServer(level -> {
                for (PartnerContext ctx : team) {
                    // The previous step's team is recalled and released so only the new pig
                    // partner remains.
                    if (ctx.valid()) PartnerManager.recall(ctx);
                    PartnerManager.release(level.m_7654_(), ctx.record);
                }
                ServerPlayer sp = serverPlayer(level);
                if (sp == null) return;
                BlockPos at = rel(0, 0, 4);
                Mob pig = EntityType.f_20510_.m_20615_(level);
                if (pig == null) return;
                pig.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 180, 0);
                level.m_7967_(pig);
                PartnerRecord r = PartnerManager.capture(pig, sp, CatcherTier.IRON);
                PartnerManager.summon(r, level, Vec3.m_82539_(at), 180, false);
                PartnerContext ctx = PartnerManager.live(r.id);
                // STAND keeps the pig on the spot, so the replacement can be compared with the old
                // position.
                if (ctx != null) PartnerManager.setMode(ctx, CommandMode.STAND, null);
                vanisher[0] = r.id;
            });
        }, () -> {
            if (stepTicks == 40) onServer(level -> {
                PartnerContext ctx = vanisher[0] == null ? null
                        : PartnerManager.live(vanisher[0]);
                if (ctx == null) return;
                firstBody[0] = ctx.mob;
                vanishedAt[0] = ctx.mob.m_20182_();
                // Removes the body from the world directly, not by killing it.
                ctx.mob.m_146870_();
            });
            if (stepTicks == 60) onServer(level -> {
                PartnerContext ctx = vanisher[0] == null ? null
                        : PartnerManager.live(vanisher[0]);
                // Rescued means a different, living body stands within 1.5 blocks of where the old
                // one was removed.
                rescued[0] = ctx != null && ctx.mob != firstBody[0] && ctx.mob.m_6084_()
                        && vanishedAt[0] != null && ctx.mob.m_20182_().m_82554_(vanishedAt[0]) < 1.5;
                // The Forge despawn check must return DENY for the new body.
                despawnDenied[0] = ctx != null
                        && ForgeEventFactory.canEntityDespawn(ctx.mob) == Event.Result.DENY;
            });
            note = "rescued " + rescued[0] + ", despawn denied " + despawnDenied[0];
        }, () -> stepTicks > 70 && rescued[0] && despawnDenied[0], 300, "27_vanish_rescue");

        step("owner safety cleanup", () -> {
            onServer(level -> {
                PartnerRecord r = vanisher[0] == null ? null
                        : PartnerManager.registry(level.m_7654_()).get(vanisher[0]);
                if (r != null) {
                    PartnerManager.recall(level.m_7654_(), r);
                    PartnerManager.release(level.m_7654_(), r);
                }
            });
            // Removes the tagged pigs from the first safety step.
            cmd("kill @e[tag=safety_check]");
            cmd("kill @e[type=minecraft:item]");
            cmd("gamemode creative @a");
        }, null, () -> stepTicks > 20, 100, null);
    }

    /**
     * End-to-end trainer checks: the bedrock catcher on a full-health golem, the
     * obsessed trainer catching the animals around it, a zombie against a trainer,
     * and a grunt turning a stolen partner on its owner.
     */
    private void trainerChecks() {
        step("bedrock catcher catches a full-health golem", () -> {
            closeScreen();
            // Clears chat so "Gotcha" can only come from this step's throw.
            clearChat();
            cmd("gamemode creative @a");
            cmd("tp @a " + base.m_123341_() + ".5 " + base.m_123342_() + " " + base.m_123343_() + ".5 0 10");
            cmd("give @a dralanor:bedrock_mob_catcher");
            cmd("summon minecraft:iron_golem " + at(rel(0, 0, 5))
                    + " {Tags:[\"trainer_check\"]}");
        }, () -> {
            Entity golem = nearestOf(IronGolem.class);
            if (golem != null) lookAt(golem);
            // A single throw at tick 30 at a full-health golem; the pass needs chat naming both
            // the catch and the golem.
            if (stepTicks == 30 && golem != null
                    && select(st -> st.m_150930_(ModItems.catcher(CatcherTier.BEDROCK)) && !CatcherData.isFilled(st))) {
                use();
            }
        }, () -> chatContains("Gotcha") && chatContains("Iron Golem") && stepTicks > 50, 300,
                "28_bedrock_catcher");

        // An obsessed trainer should catch at least four of the animals around it.
        int[] teamBefore = {-1};
        // teamBefore is the first team size seen and teamNow the latest; -1 means the trainer has
        // not been found yet.
        int[] teamNow = {0};
        AtomicReference<UUID> obsessedId = new AtomicReference<>();
        step("obsessed trainer catches everything it sees", () -> {
            closeScreen();
            // Release the golem caught in the previous check.
            onServer(level -> {
                ServerPlayer sp = serverPlayer(level);
                if (sp == null) return;
                // Iterates a copy, since records are released inside the loop.
                for (PartnerRecord r : new ArrayList<>(
                        PartnerManager.registry(level.m_7654_()).ownedBy(sp.m_20148_()))) {
                    if (r.entityType.m_135815_().equals("iron_golem")) {
                        PartnerManager.recall(level.m_7654_(), r);
                        PartnerManager.release(level.m_7654_(), r);
                    }
                }
            });
            teamBefore[0] = -1;
            obsessedId.set(null);
            cmd("give @a dralanor:obsessed_trainer_spawn_egg");
            // Six animals in two rows of three, 6 blocks apart, with the rows 5 blocks apart,
            // starting 9 blocks out.
            String[] field = {"cow", "sheep", "pig", "chicken", "rabbit", "goat"};
            for (int i = 0; i < field.length; i++) {
                cmd("summon minecraft:" + field[i] + " " + at(rel(-6 + (i % 3) * 6, 0, 9 + (i / 3) * 5))
                        + " {Tags:[\"trainer_check\"]}");
            }
            // A tagged zombie with a leather helmet at the far corner.
            cmd("summon minecraft:zombie " + at(rel(6, 0, 15))
                    + " {Tags:[\"trainer_check\"],ArmorItems:[{},{},{},{id:\"minecraft:leather_helmet\",Count:1b}]}");
        }, () -> {
            if (stepTicks == 20 && select(st -> st.m_150930_(ModItems.OBSESSED_TRAINER_SPAWN_EGG.get()))) {
                // The spawn egg is used on the top of the block below rel(0, 0, 4), placing the
                // trainer four blocks ahead at ground level.
                useOn(rel(0, -1, 4));
            }
            // Every 20 ticks after tick 20, the server finds the obsessed trainer within 40 blocks
            // of base and records its team size.
            if (stepTicks % 20 == 0 && stepTicks > 20) onServer(level -> {
                ObsessedTrainerEntity obsessed = level.m_45976_(
                        ObsessedTrainerEntity.class,
                        new AABB(base).m_82400_(40)).stream().findFirst().orElse(null);
                if (obsessed == null) return;
                obsessedId.set(obsessed.m_20148_());
                if (teamBefore[0] < 0) teamBefore[0] = obsessed.partnerIds().size();
                teamNow[0] = obsessed.partnerIds().size();
            });
            note = "obsessed team " + teamBefore[0] + " -> " + teamNow[0];
            if (stepTicks == 300) shot("29_obsessed_trainer");
        }, () -> teamBefore[0] >= 0 && teamNow[0] >= teamBefore[0] + 4 && stepTicks > 320, 2400, null);

        // A zombie should go after an engineer trainer, and the trainer should deal with it.
        boolean[] hunted = {false};
        // Both flags latch: hunted once the zombie has targeted the engineer, and handled after
        // that.
        boolean[] handled = {false};
        step("hostile mobs hunt trainers, trainers fight back", () -> {
            hunted[0] = false;
            handled[0] = false;
            onServer(level -> {
                // Remove the obsessed trainer and its team first.
                UUID id = obsessedId.get();
                // Removes the obsessed trainer after recalling its team.
                if (id != null && level.m_8791_(id) instanceof TrainerEntity t) {
                    t.recallAll();
                    t.m_146870_();
                }
                TrainerEntity engineer = ModEntities.TRAINER.get().m_20615_(level);
                if (engineer == null) return;
                engineer.presetFaction(TrainerFaction.ENGINEER);
                BlockPos at = rel(-4, 0, 4);
                engineer.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
                engineer.m_6518_(level, level.m_6436_(at), MobSpawnType.COMMAND, null, null);
                engineer.m_20049_("trainer_check");
                level.m_7967_(engineer);
            });
            // cmd and onServer queue onto the same server thread in call order, so the engineer
            // already exists when this runs, and its type keeps it out of the kill.
            cmd("kill @e[type=!minecraft:player,tag=trainer_check,type=!dralanor:trainer]");
            cmd("summon minecraft:zombie " + at(rel(4, 0, 12))
                    + " {Tags:[\"trainer_check\",\"check_zombie\"],ArmorItems:[{},{},{},{id:\"minecraft:leather_helmet\",Count:1b}]}");
            cmd("gamemode spectator @a");
        }, () -> {
            onServer(level -> {
                TrainerEntity engineer = level.m_6443_(TrainerEntity.class,
                        new AABB(base).m_82400_(32), t -> t.m_19880_().contains("trainer_check")).stream().findFirst().orElse(null);
                Mob zombie = level.m_6443_(Mob.class,
                        new AABB(base).m_82400_(32), m -> m.m_19880_().contains("check_zombie")).stream().findFirst().orElse(null);
                if (engineer == null) return;
                if (zombie != null && zombie.m_5448_() == engineer) hunted[0] = true;
                // Handled means the zombie is gone, the engineer targets it, or something has hurt
                // it.
                if (hunted[0] && (zombie == null || engineer.m_5448_() == zombie || zombie.m_21188_() != null)) handled[0] = true;
            });
            note = "hunted " + hunted[0] + ", handled " + handled[0];
            // Switches to a spectator camera at tick 100 for the screenshot.
            if (stepTicks == 100) camera(Vec3.m_82512_(rel(6, 4, 2)),
                    Vec3.m_82512_(rel(0, 0, 8)), true, "");
        }, () -> hunted[0] && handled[0] && stepTicks > 140, 900, "30_trainer_vs_zombie");

        // A grunt steals a wolf partner and sets it on its owner; beating the grunt
        // brings the wolf home.
        AtomicReference<UUID> wolfId = new AtomicReference<>();
        boolean[] turned = {false};
        step("grunt turns a stolen partner on its owner", () -> {
            turned[0] = false;
            cmd("kill @e[tag=trainer_check]");
            cmd("gamemode survival @a");
            cmd("tp @a " + base.m_123341_() + ".5 " + base.m_123342_() + " " + base.m_123343_() + ".5 0 10");
            clearChat();
        }, () -> {
            // At tick 20 a wolf partner is captured, given a bound catcher and summoned, then a
            // sergeant grunt takes it directly through steal.
            if (stepTicks == 20) onServer(level -> {
                ServerPlayer sp = serverPlayer(level);
                if (sp == null) return;
                BlockPos at = rel(0, 0, 3);
                Mob wolf = EntityType.f_20499_.m_20615_(level);
                if (wolf == null) return;
                wolf.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 180, 0);
                level.m_7967_(wolf);
                PartnerRecord r = PartnerManager.capture(wolf, sp, CatcherTier.IRON);
                ItemStack catcher = new ItemStack(ModItems.catcher(CatcherTier.IRON));
                CatcherData.bind(catcher, r);
                sp.m_150109_().m_36054_(catcher);
                PartnerManager.summon(r, level, Vec3.m_82539_(at), 180, false);
                wolfId.set(r.id);
                GruntEntity grunt = GruntSpawner.spawnOne(level,
                        rel(1, 0, 4), GruntRank.SERGEANT, level.m_213780_());
                PartnerContext ctx = PartnerManager.live(r.id);
                if (grunt != null && ctx != null) {
                    grunt.m_20049_("trainer_check");
                    grunt.steal(r, ctx);
                }
            });
            // Each tick, checks whether the wolf is marked as stolen and targets its owner.
            onServer(level -> {
                ServerPlayer sp = serverPlayer(level);
                PartnerContext ctx = wolfId.get() == null ? null
                        : PartnerManager.live(wolfId.get());
                if (sp != null && ctx != null && ctx.record.stolenFrom != null
                        && ctx.mob.m_5448_() == sp) turned[0] = true;
            });
            note = "turned " + turned[0];
        }, () -> turned[0] && chatContains("sends your") && stepTicks > 30, 400,
                "31_grunt_uses_stolen");

        step("beating the grunt brings the partner home", () -> {
            clearChat();
            // Kills only the tagged grunt; the pass needs chat confirming the partner came back.
            cmd("kill @e[type=dralanor:grunt,tag=trainer_check]");
        }, null, () -> chatContains("You got your") && stepTicks > 20, 300, null);

        step("trainer checks cleanup", () -> {
            onServer(level -> {
                // The wolf record is recalled and released by id; tagged entities and dropped
                // items are then removed.
                PartnerRecord r = wolfId.get() == null ? null
                        : PartnerManager.registry(level.m_7654_()).get(wolfId.get());
                if (r != null) {
                    PartnerManager.recall(level.m_7654_(), r);
                    PartnerManager.release(level.m_7654_(), r);
                }
            });
            cmd("kill @e[tag=trainer_check]");
            cmd("kill @e[type=minecraft:item]");
            cmd("gamemode creative @a");
        }, null, () -> stepTicks > 20, 100, null);
    }

    @Nullable
    private <T extends Entity> T nearestOf(Class<T> type) {
        T best = null;
        // Scans the client's rendered entities; distance is squared and ties keep the first one
        // found.
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (type.isInstance(e) && (best == null || e.m_20280_(player()) < best.m_20280_(player()))) {
                best = type.cast(e);
            }
        }
        return best;
    }

    /** Moves the cursor to the window corner so it doesn't hover over the screen being shot. */
    private void parkMouse() {
        // Moves the real OS cursor in the game window.
        GLFW.glfwSetCursorPos(mc.m_91268_().m_85439_(), 2, 2);
    }

    /** Points the camera at the centre of the fighters near the given point. */
    private void frameFighters(Vec3 centre, int side) {
        // Averages the positions of non-player, non-trainer living entities within 14 blocks of
        // centre, falling back to centre when there are none.
        Vec3 sum = Vec3.f_82478_;
        int n = 0;
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e instanceof LivingEntity && !(e instanceof Player) && !(e instanceof TrainerEntity)
                    && e.m_20182_().m_82554_(centre) < 14) {
                sum = sum.m_82549_(e.m_20182_());
                n++;
            }
        }
        Vec3 c = n == 0 ? centre : sum.m_82490_(1.0 / n);
        // For example, fighters at (10, 64, 20) and (14, 64, 24) average to (12, 64, 22), putting
        // the eye at (17.5, 67, 17.5) with side 1; a negative side mirrors the camera on x.
        camera(c.m_82520_(5.5 * side, 3.0, -4.5), c.m_82520_(0, 0.8, 0), true, "");
    }

    /** Saves a gallery screenshot with toasts cleared. */
    private void galleryShot(String name) {
        mc.m_91300_().m_94919_();
        // Always gallery_-prefixed, unlike shot(), which also uses the mode prefix.
        Screenshot.m_92295_(mc.f_91069_, "gallery_" + name + ".png", mc.m_91385_(), msg -> { });
    }

    /** Places a block next to base, opens its screen and photographs it. */
    private void galleryScreen(String name, String block, BooleanSupplier open, String shotName) {
        // Filled in start because the position depends on base.
        BlockPos[] at = {BlockPos.f_121853_};
        step(name, () -> {
            closeScreen();
            mc.f_91066_.f_92062_ = false;
            cmd("gamemode creative @a");
            BlockPos pos = rel(2, 0, 2);
            at[0] = pos;
            faceFromBase(pos);
            cmd("setblock " + at(pos) + " " + block);
            clearChat();
        }, () -> {
            // Clicks every 20 ticks from tick 10, only when an empty hotbar slot can be selected.
            if (!open.getAsBoolean() && stepTicks % 20 == 10 && select(ItemStack::m_41619_)) {
                useOn(at[0]);
            }
            // Parks the cursor every tick once the screen is open so no widget shows a hover
            // state.
            if (open.getAsBoolean()) parkMouse();
            if (stepTicks == 40) clearChat();
            // Give the research table and the board some content to show.
            if (mc.f_91080_ instanceof ResearchScreen && !flag) {
                quickMove(CatcherData::isFilled, true);
                flag = true;
            }
            if (mc.f_91080_ instanceof AssignmentBoardScreen board && !flag) {
                Button post = findButton(board, "gui.dralanor.board.post");
                if (post != null) post.m_5691_();
                flag = true;
            }
        }, () -> open.getAsBoolean() && stepTicks > 50, 200, shotName);
    }

    /**
     * Places a structure for the gallery, frames it diagonally from above and, for
     * the mob station, moves the camera inside.
     */
    private void galleryStructure(String id, int i, ResourceKey<Level> dimension) {
        AtomicReference<BoundingBox> piecesBox = new AtomicReference<>();
        // Commands for the nether and the End are wrapped in execute in, so the teleports and
        // fills reach that dimension.
        String in = dimension == Level.f_46429_
                ? "execute in minecraft:the_nether run "
                : dimension == Level.f_46430_ ? "execute in minecraft:the_end run " : "";
        BlockPos[] spotRef = {null};
        AtomicReference<StructureInspector.Report> report = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>("");
        int[] framed = {-1};
        step("gallery " + id, () -> {
            closeScreen();
            spotRef[0] = null;
            report.set(null);
            framed[0] = -1;
            error.set("");
            cmd("gamemode spectator @a");
            // End sites start at x 1100, 300 blocks apart along z by index. The nether site starts
            // at base divided by 8 (the nether coordinate scale) plus 200 on x. Overworld sites
            // start at rel(300 + 260i, 0, 300), so index 2 gives rel(820, 0, 300).
            BlockPos from = dimension == Level.f_46430_
                    ? new BlockPos(1100, 64, 300 * i)
                    : dimension == Level.f_46429_
                    ? new BlockPos(base.m_123341_() / 8 + 200, 64, base.m_123343_() / 8)
                    : rel(300 + 260 * i, 0, 300);
            findSpot(dimension, from, dimension == Level.f_46429_, spotRef, in);
        }, () -> {
            if (spotRef[0] == null) return;
            // The same retry loop as structureShot: placement from tick 60 every 40 ticks, and a
            // 96, 48 move after a no-valid-spot result.
            if (report.get() == null && stepTicks >= 60 && stepTicks % 40 == 0) {
                if (error.get().startsWith("no valid spot")) {
                    BlockPos next = spotRef[0].m_7918_(96, 0, 48);
                    spotRef[0] = null;
                    error.set("moved");
                    findSpot(dimension, next, dimension == Level.f_46429_, spotRef, in);
                    return;
                }
                BlockPos at = spotRef[0];
                IntegratedServer server = mc.m_91092_();
                if (server != null) server.execute(() -> {
                    StructureInspector.Result result = StructureInspector.placeAndInspect(
                            server.m_129880_(dimension), DralaNor.id(id), at);
                    switch (result.status()) {
                        case PLACED -> {
                            // Framing prefers the pieces box from the result and falls back to the
                            // report's box.
                            piecesBox.set(result.pieces() != null ? result.pieces() : result.report().box());
                            report.set(result.report());
                        }
                        case NO_VALID_SPOT -> error.set("no valid spot");
                        case NOT_LOADED -> error.set("chunks not loaded yet");
                        default -> error.set("unknown structure");
                    }
                });
            }
            StructureInspector.Report r = report.get();
            if (r != null && framed[0] < 0) {
                BoundingBox b = piecesBox.get();
                int span = Math.max(b.m_71056_(), b.m_71058_());
                // The +1 gives the true centre of an inclusive range: minX 10 and maxX 19 give
                // 15.0.
                double cx = (b.m_162395_() + b.m_162399_() + 1) / 2.0;
                double cz = (b.m_162398_() + b.m_162401_() + 1) / 2.0;
                // The camera aims at most 4 blocks above the box bottom, or a third of its height
                // when that is lower.
                double cy = b.m_162396_() + Math.min(4.0, b.m_71057_() / 3.0);
                double d = span * 0.5 + 6;
                double ey = dimension == Level.f_46429_
                        ? Math.min(cy + span * 0.3 + 3, 118)
                        : cy + span * 0.4 + 5;
                // The eye sits d blocks out on both +x and +z, looking diagonally back at the
                // centre.
                Vec3 eye = new Vec3(cx + d, ey, cz + d);
                // Clear leaves around the camera so they don't block the view.
                BlockPos e = new BlockPos((int) Math.floor(eye.f_82479_), (int) Math.floor(eye.f_82480_), (int) Math.floor(eye.f_82481_));
                // Clears leaves in a 7 by 7 by 7 cube around the eye.
                cmd(in + "fill " + at(e.m_7918_(-3, -3, -3)) + " " + at(e.m_7918_(3, 3, 3)) + " minecraft:air replace #minecraft:leaves");
                // Passing false for hud hides the HUD for structure shots.
                camera(eye, new Vec3(cx, cy, cz), false, in);
                framed[0] = stepTicks;
            }
            // Eighty ticks after framing, the outside shot is taken and the camera moves into the
            // mob station.
            if (id.equals("mob_station") && framed[0] >= 0 && stepTicks == framed[0] + 80 && r != null) {
                galleryShot("10_" + id);
                BoundingBox b = piecesBox.get();
                int cx = (b.m_162395_() + b.m_162399_()) / 2, cz = (b.m_162398_() + b.m_162401_()) / 2;
                for (int yy = b.m_162400_() + 12; yy > b.m_162396_() - 12; yy--) {
                    if (mc.f_91073_.m_8055_(new BlockPos(cx, yy, cz)).m_60713_(Blocks.f_50470_)) {
                        cmd("tp @a " + (cx + 0.5) + " " + (yy + 1.3) + " " + (cz + 0.5) + " 135 12");
                        break;
                    }
                }
            }
        }, () -> framed[0] >= 0 && stepTicks > framed[0] + (id.equals("mob_station") ? 140 : 90), 1600,
                id.equals("mob_station") ? "10_mob_station_inside" : "10_" + id);
    }

    /**
     * Looks for a naturally generated copy of a structure within range of base and
     * flies over it, noting the position in the report.
     */
    private void naturalStructure(String id) {
        // found and searched are set on the server thread and polled by the client tick.
        AtomicReference<BlockPos> found = new AtomicReference<>();
        boolean[] searched = {false};
        int[] arrived = {-1};
        step("natural " + id, () -> {
            closeScreen();
            cmd("gamemode spectator @a");
            IntegratedServer server = mc.m_91092_();
            if (server == null) return;
            server.execute(() -> {
                ServerLevel level = server.m_129783_();
                // The structure is looked up in the world's registry by its mod id; an unknown id
                // leaves found empty.
                var worldRegistry = level.m_5962_().m_175515_(Registry.f_235725_);
                var key = ResourceKey.m_135785_(Registry.f_235725_, DralaNor.id(id));
                worldRegistry.m_203636_(key).ifPresent(holder -> {
                    // The server's chunk generator searches for the nearest copy around base; the
                    // result's position goes into found.
                    var result = level.m_7726_().m_8481_()
                            .m_223037_(level, HolderSet.m_205809_(holder), base, 100, false);
                    if (result != null) found.set(result.getFirst());
                });
                searched[0] = true;
            });
            note = "searching";
        }, () -> {
            BlockPos pos = found.get();
            // Once the search is done with nothing found, the step waits out its 2400-tick timeout
            // and fails.
            if (searched[0] && pos == null) note = "search finished: none within range";
            if (pos == null) return;
            // Teleport high first so the chunks load, then drop to just above the ground.
            if (arrived[0] < 0) {
                // A high first teleport, 20 blocks south of the structure position, lets the
                // chunks load before the ground height is read.
                cmd("tp @a " + pos.m_123341_() + " 150 " + (pos.m_123343_() - 20) + " 0 60");
                arrived[0] = stepTicks;
            }
            // One hundred ticks later the camera drops to 22 blocks above the client's heightmap
            // at the structure position plus 8, pitched down 45 degrees.
            if (arrived[0] >= 0 && stepTicks == arrived[0] + 100) {
                int ground = mc.f_91073_.m_6924_(
                        Heightmap.Types.MOTION_BLOCKING, pos.m_123341_() + 8, pos.m_123343_() + 8);
                cmd("tp @a " + (pos.m_123341_() + 8) + " " + (ground + 22) + " " + (pos.m_123343_() - 9) + " 0 45");
                // An informational report line with no PASS or FAIL, added outside record().
                results.add("      natural " + id + " found at " + pos.m_123344_());
            }
        }, () -> arrived[0] >= 0 && stepTicks > arrived[0] + 180, 2400, "30_natural_" + id);
    }

    @Nullable
    private Entity nearestPig() {
        Entity best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : mc.f_91073_.m_104735_()) {
            // Pigs known to the partner cache are skipped, so a captured or summoned partner is
            // never the throw target.
            if (e instanceof Pig && ClientPartnerCache.get(e.m_19879_()) == null) {
                double d = e.m_20280_(player());
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                }
            }
        }
        return best;
    }

    @Nullable
    private TrainerEntity firstTrainer() {
        // Returns the first trainer in the client's entity iteration order, not the nearest.
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e instanceof TrainerEntity t) return t;
        }
        return null;
    }

    @Nullable
    private GruntEntity nearestGrunt() {
        Entity best = null;
        for (Entity e : mc.f_91073_.m_104735_()) {
            // Excludes grunts in the partner cache, so the player's own captured grunt is never a
            // throw target.
            if (e instanceof GruntEntity && ClientPartnerCache.get(e.m_19879_()) == null
                    && (best == null || e.m_20280_(player()) < best.m_20280_(player()))) {
                best = e;
            }
        }
        return (GruntEntity) best;
    }

    /** The caught grunt, summoned and owned by the player. */
    @Nullable
    private Entity myGrunt() {
        for (Entity e : mc.f_91073_.m_104735_()) {
            ClientPartnerCache.Info info = ClientPartnerCache.get(e.m_19879_());
            // The first grunt whose cached owner is the local player.
            if (e instanceof GruntEntity && info != null && info.owner().equals(player().m_20148_())) return e;
        }
        return null;
    }

    private boolean hasGruntCatcher() {
        // Searches the whole main inventory, not only the hotbar, for a filled catcher whose
        // cached type is the mod's grunt id.
        return player().m_150109_().f_35974_.stream().anyMatch(s ->
                CatcherData.isFilled(s) && DralaNor.id("grunt").equals(CatcherData.cachedType(s)));
    }

    private void lookAt(Vec3 target) {
        LocalPlayer p = player();
        Vec3 eye = p.m_146892_();
        Vec3 d = target.m_82546_(eye);
        double horizontal = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        // Yaw is atan2(dz, dx) in degrees minus 90: a target straight along +z gives atan2(1, 0) =
        // 90, so yaw 0.
        p.m_146922_((float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90));
        // Pitch is negative when the target is above the eye; looking 45 degrees up gives -45.
        p.m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, horizontal)));
        // Copies the yaw to the head so the view and the model turn together.
        p.f_20885_ = p.m_146908_();
    }

    private void lookAt(Entity e) {
        // Aims at 60% of the entity's height above its feet.
        lookAt(e.m_20182_().m_82520_(0, e.m_20206_() * 0.6, 0));
    }

    @Nullable
    private Entity entity(int id) {
        // -1 or a missing level gives null instead of a lookup.
        return id < 0 || mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(id);
    }

    private void use() {
        // The same item use as a right-click in the air with the main hand.
        mc.f_91072_.m_233721_(player(), InteractionHand.MAIN_HAND);
    }

    private void useOn(BlockPos pos) {
        lookAt(Vec3.m_82512_(pos));
        // A hit on the top face at the block centre, as if clicking that block from above.
        mc.f_91072_.m_233732_(player(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    private void interact(Entity target) {
        lookAt(target);
        // Turns to the entity first, then sends the entity interaction with the main hand.
        mc.f_91072_.m_105226_(player(), target, InteractionHand.MAIN_HAND);
    }

    private void closeScreen() {
        if (mc.f_91080_ != null) {
            // Container screens are closed through the player, so the menu is also closed on the
            // server; other screens are simply removed.
            if (mc.f_91080_ instanceof AbstractContainerScreen) player().m_6915_();
            else mc.m_91152_(null);
        }
    }

    private boolean hasFilledCatcher() {
        // Hotbar only; a filled catcher in the main inventory does not count.
        return slotOf(s -> s.m_41720_() instanceof MobCatcherItem && CatcherData.isFilled(s)) >= 0;
    }

    private boolean catcherInjured() {
        int slot = slotOf(CatcherData::isFilled);
        // Checks the first filled catcher in the hotbar.
        return slot >= 0 && CatcherData.cachedInjured(player().m_150109_().m_8020_(slot));
    }

    @Nullable
    private ClientPartnerCache.Info myPartner() {
        Entity e = entity(partnerId);
        // Null when the entity is gone from the client or its partner info has not synced.
        return e == null ? null : ClientPartnerCache.get(e.m_19879_());
    }

    private int findMyPartner() {
        for (Entity e : mc.f_91073_.m_104735_()) {
            ClientPartnerCache.Info info = ClientPartnerCache.get(e.m_19879_());
            // Returns the client entity id of the first entity cached as owned by the local
            // player.
            if (info != null && info.owner().equals(player().m_20148_())) return e.m_19879_();
        }
        return -1;
    }

    private boolean anyInBattle() {
        for (Entity e : mc.f_91073_.m_104735_()) {
            ClientPartnerCache.Info info = ClientPartnerCache.get(e.m_19879_());
            // Any cached partner in battle counts, whoever owns it.
            if (info != null && info.inBattle()) return true;
        }
        return false;
    }

    @Nullable
    private static Button findButton(Screen screen, String translationKey) {
        // Matches the resolved text of the translation key, so buttons are found by what they
        // display in the current language.
        String wanted = Component.m_237115_(translationKey).getString();
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof Button b && b.m_6035_().getString().equals(wanted)) return b;
        }
        return null;
    }

    @Nullable
    private static Button findButtonText(Screen screen, String text) {
        for (GuiEventListener child : screen.m_6702_()) {
            // Exact text match against each button's message; the first match wins.
            if (child instanceof Button b && b.m_6035_().getString().equals(text)) return b;
        }
        return null;
    }

    private static List<EditBox> editBoxes(Screen screen) {
        List<EditBox> out = new ArrayList<>();
        for (GuiEventListener child : screen.m_6702_()) {
            // Boxes come back in the screen's child order, which the command screen step relies on
            // to fill its fields.
            if (child instanceof EditBox box) out.add(box);
        }
        return out;
    }

    /** Shift-clicks the first matching slot on one side of an open container menu. */
    private void quickMove(Predicate<ItemStack> filter, boolean fromPlayer) {
        // Works on whatever menu is open; with no container screen that is the player's own
        // inventory menu.
        AbstractContainerMenu menu = player().f_36096_;
        for (int i = 0; i < menu.f_38839_.size(); i++) {
            Slot slot = menu.f_38839_.get(i);
            // A slot is on the player's side when it is backed by the player's inventory.
            boolean playerSlot = slot.f_40218_ == player().m_150109_();
            if (playerSlot == fromPlayer && filter.test(slot.m_7993_())) {
                // One shift-click on the first matching slot; call again to move more.
                mc.f_91072_.m_171799_(menu.f_38840_, i, 0, ClickType.QUICK_MOVE, player());
                return;
            }
        }
    }

    private BlockPos rel(int dx, int dy, int dz) {
        // All scripted positions go through here, so moving base moves every scene.
        return base.m_7918_(dx, dy, dz);
    }

    private String at(BlockPos p) {
        // Space-separated integers in the form commands take as block coordinates.
        return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_();
    }

    private void step(String name, Action start, Action tick, BooleanSupplier passWhen, int timeout, String screenshot) {
        steps.add(new Step(name, start, tick, passWhen, timeout, screenshot));
    }

    private void wait(String name, Action start, int ticks) {
        int[] counter = {0};
        // The counter is reset in start, so a rerun counts from zero. It passes on the ticks-th
        // tick, and the 20 extra ticks of timeout keep a plain wait from failing.
        steps.add(new Step(name, () -> { counter[0] = 0; if (start != null) start.run(); },
                () -> counter[0]++, () -> counter[0] >= ticks, ticks + 20, null));
    }
}
