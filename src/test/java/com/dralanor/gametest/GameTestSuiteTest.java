/*
 * Collects the mod's GameTests as Forge's hook registers them from the main mod class, and expects
 * exactly 67. It runs them all in the host's level from position 64, 0, 64, advancing the host one
 * tick per step. Every failure is reported as its test name and message, one per line.
 */
package com.dralanor.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.DralaNor;
import com.dralanor.example.DralanorHost;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.gametest.framework.TestFunction;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.gametest.ForgeGameTestHooks;

import org.junit.jupiter.api.Test;

/** The mod's own GameTests, found as Forge finds them and run by the host's runner. */
class GameTestSuiteTest {
    @Test
    void everyGameTestTheStandInCanHostPasses() {
        DralanorHost host = DralanorHost.start();
        Collection<TestFunction> all = ForgeGameTestHooks.registerGametests(DralaNor.class,
                FMLJavaModLoadingContext.get().getModEventBus());
        // The count is pinned, so a test added or lost from registration fails here before
        // anything runs.
        assertEquals(67, all.size());
        List<String> failed = GameTestRunner.run(host.level, all, new BlockPos(64, 0, 64), () -> host.tick(1))
                .stream().filter(r -> !r.passed()).map(r -> r.test().testName() + ": " + r.message()).toList();
        // All failures are joined into one message, so a single run shows every failing test.
        assertTrue(failed.isEmpty(), String.join("\n", failed));
    }
}
