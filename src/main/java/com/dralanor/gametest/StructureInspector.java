package com.dralanor.gametest;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

/**
 * Places a structure in a loaded area and reports blocks floating in the air,
 * columns with nothing below them and mobs stuck in blocks.
 */
public final class StructureInspector {
	/**
	 * Only PLACED comes with a report. Every other status returns a null report and null pieces.
	 */
	public enum Status { PLACED, NO_VALID_SPOT, NOT_LOADED, UNKNOWN_STRUCTURE }

	public record Result(Status status, @Nullable Report report, @Nullable BoundingBox pieces) {
		public Result(Status status, @Nullable Report report) {
			this(status, report, null);
		}
	}

	// Largest share of the checked columns that may have nothing solid below them.
	public static final double MAX_UNSUPPORTED = 0.10;

	public record Report(BoundingBox box, int placed, List<String> floating,
						 int unsupportedColumns, int checkedColumns,
						 List<String> unsupportedSamples, List<String> stuckMobs) {
		/** Share of the checked columns without support; 0 when none were checked. */
		public double unsupportedFraction() {
			return checkedColumns == 0 ? 0 : (double) unsupportedColumns / checkedColumns;
		}

		public boolean ok() {
			// placed > 0 matters: a structure that changed nothing would otherwise pass with empty
			// lists and a fraction of 0.
			return placed > 0 && floating.isEmpty() && unsupportedFraction() <= MAX_UNSUPPORTED && stuckMobs.isEmpty();
		}

		public String summary() {
			StringBuilder sb = new StringBuilder("placed=").append(placed).append(", floating=").append(floating.size());
			// Only the first four floating blocks are listed. Support samples are shown only when
			// the limit is exceeded.
			if (!floating.isEmpty()) sb.append(' ').append(floating.subList(0, Math.min(4, floating.size())));
			sb.append(", unsupported=").append(unsupportedColumns).append('/').append(checkedColumns);
			if (unsupportedFraction() > MAX_UNSUPPORTED) sb.append(' ').append(unsupportedSamples);
			if (!stuckMobs.isEmpty()) sb.append(", stuck mobs=").append(stuckMobs);
			return sb.toString();
		}
	}

	private StructureInspector() {}

	public static Result placeAndInspect(ServerLevel level, ResourceLocation id, BlockPos at) {
		Structure structure = level.m_7654_().m_206579_().m_175515_(Registry.f_235725_).m_7745_(id);
		if (structure == null) return new Result(Status.UNKNOWN_STRUCTURE, null);
		// Generation may find no valid spot, so the start is checked afterwards.
		ChunkGenerator generator = level.m_7726_().m_8481_();
		// The biome filter accepts everything, so only the spot itself decides whether a start is
		// valid.
		StructureStart start = structure.m_226596_(level.m_5962_(), generator, generator.m_62218_(),
			level.m_7726_().m_214994_(), level.m_215082_(), level.m_7328_(), new ChunkPos(at),
			0, level, biome -> true);
		if (!start.m_73603_()) return new Result(Status.NO_VALID_SPOT, null);
		// Every chunk the structure touches must be loaded; the same start is then
		// placed into each of them.
		BoundingBox box = start.m_73601_();
		// The box is widened by one block on each side before it is turned into chunk coordinates.
		// This matches the one-block margin of the inspected region, so the chunks under that
		// margin must be loaded too.
		ChunkPos min = new ChunkPos(SectionPos.m_123171_(box.m_162395_() - 1), SectionPos.m_123171_(box.m_162398_() - 1));
		ChunkPos max = new ChunkPos(SectionPos.m_123171_(box.m_162399_() + 1), SectionPos.m_123171_(box.m_162401_() + 1));
		if (ChunkPos.m_45599_(min, max).anyMatch(cp -> !level.m_46749_(cp.m_45615_()))) {
			return new Result(Status.NOT_LOADED, null);
		}
		// The inspected region is the structure's box plus one block sideways and 24
		// blocks above and below.
		Region region = new Region(level, new BoundingBox(box.m_162395_() - 1, box.m_162396_() - 24, box.m_162398_() - 1, box.m_162399_() + 1, box.m_162400_() + 24, box.m_162401_() + 1));
		// The snapshot and the set of existing mob ids are taken before placement, so later
		// changes and new mobs can be told apart from what was already there.
		BlockState[] before = region.snapshot();
		Set<UUID> existing = new HashSet<>();
		for (Mob mob : level.m_45976_(Mob.class, region.aabb())) existing.add(mob.m_20148_());
		ChunkPos.m_45599_(min, max).forEach(cp -> start.m_226850_(level, level.m_215010_(), generator, level.m_213780_(),
			new BoundingBox(cp.m_45604_(), level.m_141937_(), cp.m_45605_(), cp.m_45608_(), level.m_151558_(), cp.m_45609_()), cp));
		// This is the union of all piece boxes. It falls back to the start's box when that yields
		// nothing.
		BoundingBox pieces = BoundingBox.m_162388_(start.m_73602_().stream().map(piece -> piece.m_73547_()).toList()).orElse(box);
		return new Result(Status.PLACED, inspect(level, box, region, before, existing), pieces);
	}

	static Report inspect(ServerLevel level, BoundingBox box, Region region, BlockState[] before, Set<UUID> existing) {
		BlockState[] after = region.snapshot();
		int n = after.length;
		boolean[] placed = new boolean[n];
		int placedCount = 0;
		for (int i = 0; i < n; i++) {
			// Reference comparison is enough because each block state is a single shared instance.
			// A block replaced by an identical state does not count as placed. Liquids never count
			// as placed.
			if (after[i] != before[i] && solid(after[i])) {
				placed[i] = true;
				placedCount++;
			}
		}
		// Flood from every non-air block that was not placed: anything placed that
		// cannot be reached from those is floating.
		boolean[] reached = new boolean[n];
		ArrayDeque<Integer> queue = new ArrayDeque<>();
		for (int i = 0; i < n; i++) {
			// Seeds are the terrain, pre-existing blocks and placed liquids. Anything non-air that
			// touches them, directly or through a chain, is grounded.
			if (!placed[i] && !after[i].m_60795_()) {
				reached[i] = true;
				queue.add(i);
			}
		}
		while (!queue.isEmpty()) {
			int i = queue.poll();
			for (Direction d : Direction.values()) {
				int j = region.neighbour(i, d);
				if (j >= 0 && !reached[j] && !after[j].m_60795_()) {
					reached[j] = true;
					queue.add(j);
				}
			}
		}
		List<String> floating = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			if (placed[i] && !reached[i]) {
				floating.add(region.pos(i).m_123344_() + " " + after[i].m_60734_().m_49954_().getString());
			}
		}
		// Unsupported: a column whose lowest placed block sits no more than two above
		// the most common base height and has nothing with collision below it.
		Map<Long, Integer> lowest = new HashMap<>();
		for (int i = 0; i < n; i++) {
			if (placed[i]) {
				BlockPos p = region.pos(i);
				lowest.merge(columnKey(p.m_123341_(), p.m_123343_()), p.m_123342_(), Math::min);
			}
		}
		Map<Integer, Integer> counts = new HashMap<>();
		lowest.values().forEach(height -> counts.merge(height, 1, Integer::sum));
		// The base is the most common lowest height. With no placed columns it is 0, nothing is
		// checked, and the fraction stays 0.
		int base = counts.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0);
		int unsupported = 0;
		int checked = 0;
		List<String> samples = new ArrayList<>();
		for (var e : lowest.entrySet()) {
			int y = e.getValue();
			if (y > base + 2) continue; // raised parts may overhang
			checked++;
			BlockPos below = new BlockPos(BlockPos.m_121983_(e.getKey()), y - 1, BlockPos.m_122015_(e.getKey()));
			if (level.m_8055_(below).m_60812_(level, below).m_83281_()) {
				unsupported++;
				// At most four examples are kept for the summary.
				if (samples.size() < 4) {
					samples.add(below.m_7494_().m_123344_() + " " + level.m_8055_(below.m_7494_()).m_60734_().m_49954_().getString()
						+ " over " + level.m_8055_(below).m_60734_().m_49954_().getString());
				}
			}
		}
		// Stuck: a mob spawned by the structure whose body does not fit.
		List<String> stuck = new ArrayList<>();
		// Only mobs whose ids were not seen before placement are examined.
		for (Mob mob : level.m_6443_(Mob.class, region.aabb(), candidate -> !existing.contains(candidate.m_20148_()))) {
			AABB body = mob.m_20191_().m_82406_(0.05);
			if (!level.m_45756_(mob, body)) {
				String in = BlockPos.m_121921_(body)
					.filter(pos -> !level.m_8055_(pos).m_60812_(level, pos).m_83281_()).findFirst()
					.map(pos -> level.m_8055_(pos).m_60734_().m_49954_().getString()).orElse("?");
				stuck.add(mob.m_6095_().m_147048_() + "@" + mob.m_20183_().m_123344_() + " in " + in);
			}
		}
		return new Report(box, placedCount, floating, unsupported, checked, samples, stuck);
	}

	private static boolean solid(BlockState state) {
		return !state.m_60795_() && !(state.m_60734_() instanceof LiquidBlock);
	}

	private static long columnKey(int x, int z) {
		// y is fixed at 0, so every block with the same x and z maps to one key.
		return BlockPos.m_121882_(x, 0, z);
	}

	/** A box of the level whose blocks are numbered x first, then z, then y. */
	static final class Region {
		final ServerLevel level;
		final int minX, minY, minZ, sx, sy, sz;

		Region(ServerLevel level, BoundingBox box) {
			this.level = level;
			minX = box.m_162395_();
			// The vertical span is clipped to bounds taken from the level. This lets the 24-block
			// margins run past them without producing cells outside the level.
			minY = Math.max(box.m_162396_(), level.m_141937_());
			minZ = box.m_162398_();
			sx = box.m_71056_();
			sy = Math.min(box.m_162400_(), level.m_151558_() - 1) - minY + 1;
			sz = box.m_71058_();
		}

		AABB aabb() {
			return new AABB(minX, minY, minZ, minX + sx, minY + sy, minZ + sz);
		}

		BlockState[] snapshot() {
			BlockState[] out = new BlockState[sx * sy * sz];
			BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
			for (int i = 0; i < out.length; i++) out[i] = level.m_8055_(set(p, i));
			return out;
		}

		BlockPos pos(int i) {
			return set(new BlockPos.MutableBlockPos(), i).m_7949_();
		}

		private BlockPos.MutableBlockPos set(BlockPos.MutableBlockPos p, int i) {
			// Index i = x + z*sx + y*sx*sz. For example, with sx = 3 and sz = 4, i = 17 gives x =
			// 2, z = 1, y = 1.
			int x = i % sx, z = (i / sx) % sz, y = i / (sx * sz);
			return p.m_122178_(minX + x, minY + y, minZ + z);
		}

		/** Index of the neighbouring cell, or -1 when it lies outside the region. */
		int neighbour(int i, Direction d) {
			int x = (i % sx) + d.m_122429_(), z = ((i / sx) % sz) + d.m_122431_(), y = (i / (sx * sz)) + d.m_122430_();
			// Each axis is checked on its own before rebuilding the index. Without this, a step
			// off one edge would wrap onto the far side of the next row.
			if (x < 0 || y < 0 || z < 0 || x >= sx || y >= sy || z >= sz) return -1;
			return x + z * sx + y * sx * sz;
		}
	}
}
