// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager();
    private final StructureTemplateManager templateManager = new StructureTemplateManager();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    // Entity ids each player tracks. There is no view distance here: a player tracks every other
    // entity in its level (as the loopback's TRACKING_ENTITY reaches them).
    private final Map<ServerPlayer, Set<Integer>> tracked = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, List<BlockState> flatLayers) {
        super(dimension, false, seed);
        this.server = server;
        this.seed = seed;
        setFlatLayers(flatLayers);
        this.dataStorage = new DimensionDataStorage(server.storageKey() + "/" + dimension.m_135782_(), server.dataFolder(dimension));
        this.chunkSource = new ServerChunkCache(flatLayers);
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public ServerLevel m_6018_() { return this; }

    public long m_7328_() { return seed; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public ServerChunkCache m_7726_() { return chunkSource; }

    public StructureManager m_215010_() { return structureManager; }

    public StructureTemplateManager m_215082_() { return templateManager; }

    @Nullable
    public Entity m_8791_(UUID id) { return entityByUuid(id); }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    public Iterable<Entity> m_8583_() { return entities(); }

    public void m_8615_(long time) { this.dayTime = time; }

    // Every chunk is always there, so forcing one changes nothing.
    public boolean m_8602_(int chunkX, int chunkZ, boolean add) { return true; }

    /** The whole level is plains here, so the search either accepts the start at once or finds nothing. */
    @Nullable
    public Pair<BlockPos, Holder<Biome>> m_215069_(Predicate<Holder<Biome>> filter, BlockPos from, int radius, int horizontalStep, int verticalStep) {
        Holder<Biome> plains = plains();
        return filter.test(plains) ? Pair.of(from, plains) : null;
    }

    private static Holder<Biome> plains() {
        Registry<Biome> biomes = Registry.byKey(Registry.BIOME_KEY);
        ResourceLocation id = Biomes.f_48202_.m_135782_();
        if (!biomes.containsKey(id)) biomes.register(id, new Biome());
        return biomes.holderFor(id).orElseThrow();
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // This stub sends nothing and always returns 0, while Minecraft sends the particles to
        // each player in range and returns how many players received them.
        return 0;
    }

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        BlockPos at = pos.m_7949_();
        for (ScheduledTick t : scheduledTicks) if (t.pos.equals(at) && t.block == block) return;
        scheduledTicks.add(new ScheduledTick(at, block, gameTime + delay));
    }

    /** One game tick: time, due block ticks, entities, block entities. */
    public void m_8793_(BooleanSupplier haveTime) {
        gameTime++;
        // Day time stops only in fixed-time dimensions here; Minecraft advances it unless the
        // doDaylightCycle game rule is off, and does not check fixed time at this step.
        if (!m_6042_().fixedTime()) dayTime++;
        List<ScheduledTick> due = scheduledTicks.stream().filter(t -> t.due <= gameTime).toList();
        scheduledTicks.removeAll(due);
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos);
            if (state.m_60713_(t.block)) t.block.m_213897_(state, this, t.pos, f_46441_);
        }
        tickEntities();
        tickBlockEntities();
        updateTracking();
    }

    /** Like the host's chunk map each tick: StartTracking once per player and newly seen entity. */
    private void updateTracking() {
        List<ServerPlayer> players = m_6907_();
        tracked.keySet().retainAll(players);
        for (ServerPlayer p : players) {
            Set<Integer> seen = tracked.computeIfAbsent(p, k -> new HashSet<>());
            // Ids of removed entities are dropped silently, with no PlayerEvent.StopTracking,
            // which Forge posts when the host stops tracking an entity.
            seen.removeIf(id -> m_6815_(id) == null);
            for (Entity e : entities()) {
                if (e != p && seen.add(e.m_19879_())) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, e));
            }
        }
    }
}
