// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

public record TestFunction(String batchName, String testName, String structureName, int maxTicks, long setupTicks,
        boolean required, Consumer<GameTestHelper> function) {
}
