// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.data.BuiltinRegistries;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * A level is a block map (unset cells read from the optional flat layers, else air), block entities
 * with their tickers, and an entity list. Nothing is chunked or unloaded.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    // Highest y ever set per column, so heightmap scans start there instead of at the build limit.
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private List<BlockState> flatLayers = List.of();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        // Any key but the nether and the end gets the overworld type, where the game uses the type
        // registered for that dimension.
        this.dimensionType = dimension == f_46429_ ? DimensionType.NETHER
                : dimension == f_46430_ ? DimensionType.END : DimensionType.OVERWORLD;
        this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    private static ResourceKey<Level> key(String id) {
        return ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation(id));
    }

    // --- identity, time, settings ---------------------------------------------------------------

    public ResourceKey<Level> m_46472_() { return dimension; }

    public boolean m_5776_() { return f_46443_; }

    @Override
    public DimensionType m_6042_() { return dimensionType; }

    @Override
    public int m_141937_() { return dimensionType.minY(); }

    @Override
    public int m_141928_() { return dimensionType.height(); }

    public long m_46467_() { return gameTime; }

    public long m_46468_() { return dayTime; }

    public boolean m_46462_() {
        // Night is a fixed window of day time here, 13000 to 22999 of each 24000, so day time
        // 37000 gives 13000 and counts as night; the game reads sky darkness instead, which rain
        // and thunder also raise.
        long t = dayTime % 24000L;
        return !dimensionType.fixedTime() && t >= 13000L && t < 23000L;
    }

    /** World spawn: the surface at 0,0. */
    public BlockPos m_220360_() {
        return new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
    }

    @Override
    public RandomSource m_213780_() { return f_46441_; }

    @Override
    @Nullable
    public MinecraftServer m_7654_() { return null; }

    @Override
    public Difficulty m_46791_() {
        MinecraftServer server = m_7654_();
        return server != null ? server.difficulty : Difficulty.NORMAL;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        // Inhabited time is fixed at 0 and moon brightness at 1, where the game reads the chunk's
        // inhabited time and the moon phase.
        return new DifficultyInstance(m_46791_(), dayTime, 0L, 1f);
    }

    public RegistryAccess m_5962_() { return BuiltinRegistries.f_206379_; }

    @Nullable
    public RecipeManager m_7465_() {
        MinecraftServer server = m_7654_();
        return server != null ? server.m_129894_() : null;
    }

    // --- blocks ------------------------------------------------------------------------------------

    /** Plain terrain: cells not set since read as these states, bottom layer at the min build height. */
    public void setFlatLayers(List<BlockState> layersBottomUp) {
        this.flatLayers = List.copyOf(layersBottomUp);
    }

    private static BlockState air() { return Blocks.f_50016_.m_49966_(); }

    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        int i = pos.m_123342_() - m_141937_();
        // Outside the build height this falls back to plain air, where the game returns void air.
        return i >= 0 && i < flatLayers.size() ? flatLayers.get(i) : air();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    public boolean m_46749_(BlockPos pos) { return !m_151570_(pos); }

    /**
     * Each call builds a fresh ChunkAccess with no link to this level, where the game returns the
     * chunk holding the position.
     */
    @Override
    public ChunkAccess m_6325_(int chunkX, int chunkZ) { return new ChunkAccess(); }

    /** Stores the state; the old block's m_6810_ and the new one's m_6807_ run on the server. Neighbour updates are not sent. */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        blocks.put(at, state);
        columnTop.merge(column(at.m_123341_(), at.m_123343_()), at.m_123342_(), Math::max);
        Block oldBlock = old.m_60734_(), newBlock = state.m_60734_();
        // flags is never read, so isMoving is always false here and below; the game takes it from
        // bit 64 of flags.
        if (!f_46443_) oldBlock.m_6810_(old, this, at, state, false);
        BlockEntity be = blockEntities.get(at);
        if (be != null && (oldBlock != newBlock || !(newBlock instanceof EntityBlock))) {
            m_46747_(at);
            be = null;
        }
        if (newBlock instanceof EntityBlock entityBlock) {
            if (be == null) {
                be = entityBlock.m_142194_(at, state);
                if (be != null) m_151523_(be);
            } else {
                be.m_155250_(state);
                updateTicker(be);
            }
        }
        if (!f_46443_) newBlock.m_6807_(state, this, at, old, false);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    @Override
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && this instanceof ServerLevel server) {
            // Only the listed items drop; the game's drop path also runs the block's after-break
            // step, which lets ores spawn experience.
            for (ItemStack stack : Block.m_49874_(state, server, pos, m_7702_(pos), breaker, ItemStack.f_41583_)) {
                Block.m_49840_(this, pos, stack);
            }
        }
        // A waterlogged block leaves air, not its water.
        return m_7731_(pos, air(), 3);
    }

    /** First free y above the top block of the heightmap's kind; plain rules per kind. */
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        Integer top = columnTop.get(column(x, z));
        int y = Math.max(top == null ? Integer.MIN_VALUE : top, m_141937_() + flatLayers.size() - 1);
        for (y = Math.min(y, m_151558_() - 1); y >= m_141937_(); y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (countsFor(type, m_8055_(pos), pos)) return y + 1;
        }
        return m_141937_();
    }

    private boolean countsFor(Heightmap.Types type, BlockState state, BlockPos pos) {
        if (state.m_60795_()) return false;
        String kind = type.name();
        if (kind.startsWith("WORLD_SURFACE")) return true;
        // Solid here means a non-empty collision shape; the game's heightmaps test whether the
        // block's material blocks motion.
        boolean solid = !state.m_60812_(this, pos).m_83281_();
        if (kind.startsWith("OCEAN_FLOOR")) return solid;
        if (kind.equals("MOTION_BLOCKING_NO_LEAVES") && state.m_60734_() instanceof LeavesBlock) return false;
        return solid || !state.m_60819_().m_76178_();
    }

    // --- block entities ------------------------------------------------------------------------

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    public void m_151523_(BlockEntity be) {
        BlockPos at = be.m_58899_().m_7949_();
        // The block entity is stored whatever block stands at its position; the game's chunk
        // refuses one whose block state has no block entity.
        BlockEntity old = blockEntities.put(at, be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        updateTicker(be);
    }

    public void m_46747_(BlockPos pos) {
        tickers.remove(pos);
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity be) {
        BlockPos at = be.m_58899_().m_7949_();
        BlockState state = m_8055_(at);
        BlockEntityTicker<?> ticker = state.m_60734_() instanceof EntityBlock eb ? eb.m_142354_(this, state, be.m_58903_()) : null;
        if (ticker == null) tickers.remove(at);
        else tickers.put(at, (BlockEntityTicker<BlockEntity>) ticker);
    }

    protected void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(e.getKey());
            if (be != null && tickers.get(e.getKey()) == e.getValue()) {
                e.getValue().m_155252_(this, e.getKey(), m_8055_(e.getKey()), be);
            }
        }
    }

    // --- entities ----------------------------------------------------------------------------------

    /** Posts EntityJoinLevelEvent; a cancelled join, a removed entity or a taken UUID leaves it out. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entitiesByUuid.containsKey(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entitiesById.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        return true;
    }

    /** Takes a removed entity out of the lists and posts EntityLeaveLevelEvent, once. */
    public void onEntityRemoved(Entity entity) {
        if (entitiesById.remove(entity.m_19879_(), entity)) {
            entitiesByUuid.remove(entity.m_20148_(), entity);
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /** Every entity in the level, in the order they were added. */
    public List<Entity> entities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e.f_19853_ == this) out.add(e);
        return out;
    }

    @Nullable
    public Entity m_6815_(int id) { return here(entitiesById.get(id)); }

    @Nullable
    protected Entity entityByUuid(UUID id) { return here(entitiesByUuid.get(id)); }

    @Nullable
    private Entity here(@Nullable Entity e) { return e != null && e.f_19853_ == this ? e : null; }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    /** Entities whose level field now names another level (a teleport) leave this one and join that one. */
    public void transferMovedEntities() {
        for (Entity e : List.copyOf(entitiesById.values())) {
            if (e.f_19853_ != this && !e.m_213877_()) {
                onEntityRemoved(e);
                e.f_19853_.m_7967_(e);
            }
        }
    }

    /** Ticks every entity that is still in the level, then drops the removed ones (the server moves teleported ones first). */
    protected void tickEntities() {
        for (Entity e : List.copyOf(entitiesById.values())) {
            if (!e.m_213877_() && e.f_19853_ == this) e.m_8119_();
            if (e.m_213877_()) onEntityRemoved(e);
        }
    }

    // --- inert: block ticks are server-only, sounds, particles, crack overlays, comparators ----------

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {}

    @Override
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    public void m_6801_(int breakerId, BlockPos pos, int progress) {}

    public void m_46717_(BlockPos pos, Block block) {}
}
