// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Runs test functions: batch after batch (by name), the tests of a batch side by side, each on its
 * own flat area (floor at relative y 1, air above) in a row of areas. A test's body runs at its tick
 * 0; from then on, after every server tick, its runAtTickTime work due at that tick, its each-tick
 * work and its succeed-when check run. A GameTestAssertException from the check means "not yet";
 * any other throw fails the test at once; success ends it; reaching the timeout fails it with the
 * check's last message.
 */
public final class GameTestRunner {
    public static final int SPACING = 48, ROW = 8, SIZE = 8, HEIGHT = 6;

    public record Result(TestFunction test, boolean passed, String message) {}

    private GameTestRunner() {}

    /** tickServer runs one server tick; the areas start at corner (its y is taken from the surface there). */
    public static List<Result> run(ServerLevel level, Collection<TestFunction> tests, BlockPos corner, Runnable tickServer) {
        Map<String, List<TestFunction>> batches = new TreeMap<>();
        for (TestFunction t : tests) batches.computeIfAbsent(t.batchName(), b -> new ArrayList<>()).add(t);
        List<Result> results = new ArrayList<>();
        for (List<TestFunction> batch : batches.values()) {
            List<Running> running = new ArrayList<>();
            for (TestFunction t : batch) running.add(new Running(t, new GameTestHelper(level, area(level, corner, results.size() + running.size()))));
            for (int tick = 0; running.stream().anyMatch(r -> r.result == null); tick++) {
                String crash = null;
                if (tick > 0) {
                    try {
                        tickServer.run();
                    } catch (RuntimeException | Error e) {
                        crash = "the server tick failed: " + describe(e);
                    }
                }
                for (Running r : running) {
                    if (r.result == null) r.step(tick, crash);
                }
            }
            running.forEach(r -> results.add(r.result));
        }
        return results;
    }

    // A floor at relative y 1 with air above it, on the area's own spot of the row.
    private static BlockPos area(ServerLevel level, BlockPos corner, int index) {
        int x = corner.m_123341_() + index % ROW * SPACING, z = corner.m_123343_() + index / ROW * SPACING;
        BlockPos origin = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 2, z);
        for (int dx = -1; dx <= SIZE; dx++) {
            for (int dz = -1; dz <= SIZE; dz++) {
                level.m_7731_(origin.m_7918_(dx, 1, dz), Blocks.f_50069_.m_49966_(), 3);
                for (int dy = 2; dy <= HEIGHT; dy++) level.m_7731_(origin.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_(), 3);
            }
        }
        return origin;
    }

    private static String describe(Throwable e) {
        if (e instanceof GameTestAssertException) return e.getMessage();
        for (StackTraceElement f : e.getStackTrace()) {
            if (!f.getClassName().startsWith("java.") && !f.getClassName().startsWith("jdk.")) return e + " at " + f;
        }
        return e.toString();
    }

    private static final class Running {
        final TestFunction test;
        final GameTestHelper helper;
        @Nullable Result result;
        @Nullable String lastCheck;

        Running(TestFunction test, GameTestHelper helper) {
            this.test = test;
            this.helper = helper;
        }

        void step(int tick, @Nullable String crash) {
            int local = tick - (int) test.setupTicks();
            if (local < 0) return;
            try {
                if (crash != null) throw new IllegalStateException(crash);
                if (local == 0) {
                    test.function().accept(helper);
                } else {
                    List<Runnable> due = helper.scheduled().remove((long) local);
                    if (due != null) due.forEach(Runnable::run);
                    helper.eachTick().forEach(Runnable::run);
                    Runnable check = helper.succeedWhen();
                    if (check != null && !helper.succeeded()) {
                        try {
                            check.run();
                            helper.m_177412_();
                        } catch (GameTestAssertException e) {
                            lastCheck = e.getMessage();
                        }
                    }
                }
            } catch (RuntimeException | Error e) {
                result = new Result(test, false, describe(e));
                return;
            }
            if (helper.succeeded()) result = new Result(test, true, "passed");
            else if (local >= test.maxTicks()) {
                result = new Result(test, false, "timed out after " + local + " ticks"
                        + (lastCheck != null ? ": " + lastCheck : ""));
            }
        }
    }
}
