// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.world.level.block.state.BlockState;

public class PoiType {
    private final Set<BlockState> matchingStates;
    private final int maxTickets;

    public PoiType(Set<BlockState> matchingStates, int maxTickets, int validRange) {
        this.matchingStates = Set.copyOf(matchingStates);
        this.maxTickets = maxTickets;
    }

    public boolean is(BlockState state) { return matchingStates.contains(state); }

    // How many villagers may claim one such block.
    public int maxTickets() { return maxTickets; }
}
