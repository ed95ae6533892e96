// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.server;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.data.BuiltinRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.VillagerTradingManager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/**
 * The integrated server: a flat overworld plus an empty nether and end, a player list and a tick
 * loop the host drives. Saved data lives in the world folder if there is one, else under the
 * storage key, so a later server with the same folder (or key, in this process) sees what this one saved.
 */
public class MinecraftServer {
    private static final int AUTOSAVE_TICKS = 6000;

    public Difficulty difficulty = Difficulty.NORMAL;
    private final String storageKey;
    @Nullable
    private final File worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager = new RecipeManager();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(String storageKey, long seed) {
        this(storageKey, seed, null);
    }

    public MinecraftServer(String storageKey, long seed, @Nullable File worldDir) {
        this.storageKey = storageKey;
        this.worldDir = worldDir;
        // A flat overworld at sea level: stone up to y 59, dirt 60..62, grass on top at y 63, so
        // entities stand at y 64. The nether gets a netherrack floor up to y 40.
        BlockState dirt = Blocks.f_50493_.m_49966_();
        List<BlockState> flat = new ArrayList<>(Collections.nCopies(124, Blocks.f_50069_.m_49966_()));
        flat.addAll(List.of(dirt, dirt, dirt, Blocks.f_50440_.m_49966_()));
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, seed, flat));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, seed, Collections.nCopies(41, Blocks.NETHERRACK.m_49966_())));
        levels.put(Level.f_46430_, new ServerLevel(this, Level.f_46430_, seed, List.of()));
        this.playerList = new PlayerList(this);
        // Forge rebuilds the trade tables as a server starts.
        VillagerTradingManager.loadTrades();
    }

    public String storageKey() { return storageKey; }

    /** Where a level's saved data goes: <world>/data for the overworld, <world>/dimensions/<ns>/<path>/data otherwise. */
    @Nullable
    public File dataFolder(ResourceKey<Level> dimension) {
        if (worldDir == null) return null;
        if (dimension == Level.f_46428_) return new File(worldDir, "data");
        return new File(worldDir, "dimensions/" + dimension.m_135782_().m_135827_() + "/" + dimension.m_135782_().m_135815_() + "/data");
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public PlayerList m_6846_() { return playerList; }

    public int m_129921_() { return tickCount; }

    public RegistryAccess m_206579_() { return BuiltinRegistries.f_206379_; }

    public RecipeManager m_129894_() { return recipeManager; }

    public Commands m_129892_() { return commands; }

    /** The console: permission 4, in the overworld, no entity; its feedback goes nowhere. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(CommandSource.f_80164_, Vec3.f_82478_, m_129783_(), 4, "Server",
                Component.m_237113_("Server"), this, null);
    }

    /** Runs the task at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One tick: ServerTickEvent START, queued tasks, every level, autosave, ServerTickEvent END. */
    public void m_5705_(BooleanSupplier haveTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ServerLevel level : levels.values()) level.transferMovedEntities();
        for (ServerLevel level : levels.values()) level.m_8793_(haveTime);
        if (tickCount % AUTOSAVE_TICKS == 0) saveAll();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void saveAll() {
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
    }

    /** ServerStoppingEvent, every player logged out, data saved, ServerStoppedEvent. */
    public void stop() {
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        saveAll();
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
