package com.dralanor.world;

import com.dralanor.config.DralanorConfig;
import com.dralanor.registry.ModStructures;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * A structure built from one or more blueprints, each placed as its own piece.
 *
 * The placement decides where the ground is: "surface" sits on the land, "underground"
 * is buried below the surface, and "nether" looks for an open floor between y 32 and 100.
 * Either every part finds ground or the structure is not placed at all.
 */
public class BlueprintStructure extends Structure {

    /** One section of a multi-part structure — a room, a corridor, a stair. */
    public record Part(String blueprint, BlockPos offset) {
        /**
         * The offset is rotated with the structure, but only its x and z move the part; its y is
         * added to the ground found for it.
         */
        public static final Codec<Part> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("blueprint").forGetter(Part::blueprint),
                BlockPos.f_121852_.optionalFieldOf("offset", BlockPos.f_121853_).forGetter(Part::offset)
        ).apply(i, Part::new));
    }

    /** Something that lives in the structure and is spawned once. */
    public record Spawn(String type, String value, BlockPos offset, int count, int part) {
        /**
         * part is an index into the structure's parts list, and a spawn whose index matches no
         * part is never let out. The offset is relative to its part's centre and ground row.
         */
        public static final Codec<Spawn> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("type").forGetter(Spawn::type),
                Codec.STRING.optionalFieldOf("value", "").forGetter(Spawn::value),
                BlockPos.f_121852_.optionalFieldOf("offset", BlockPos.f_121853_).forGetter(Spawn::offset),
                Codec.INT.optionalFieldOf("count", 1).forGetter(Spawn::count),
                Codec.INT.optionalFieldOf("part", 0).forGetter(Spawn::part)
        ).apply(i, Spawn::new));
    }

    public static final Codec<BlueprintStructure> CODEC = RecordCodecBuilder.create(i -> i.group(
            m_226567_(i),
            Codec.STRING.fieldOf("config_key").forGetter(s -> s.configKey),
            Codec.STRING.optionalFieldOf("placement", "surface").forGetter(s -> s.placement),
            Part.CODEC.listOf().fieldOf("parts").forGetter(s -> s.parts),
            Spawn.CODEC.listOf().optionalFieldOf("spawns", List.of())
                    .forGetter(s -> s.spawns)
    ).apply(i, BlueprintStructure::new));

    private final String configKey;
    /**
     * Any value other than "underground" or "nether" uses the surface ground rule, but only
     * "surface" itself gets levelled.
     */
    private final String placement;  // "surface", "underground", or "nether"
    private final List<Part> parts;
    private final List<Spawn> spawns;

    public BlueprintStructure(StructureSettings settings, String configKey, String placement,
                              List<Part> parts, List<Spawn> spawns) {
        super(settings);
        this.configKey = configKey;
        this.placement = placement;
        this.parts = parts;
        this.spawns = spawns;
    }

    @Override
    public Optional<GenerationStub> m_214086_(GenerationContext context) {
        // Without a loaded server config every site is accepted and no chance roll is drawn, so
        // the orientation and depth below come from a different point in the random sequence.
        if (DralanorConfig.serverLoaded()) {
            if (DralanorConfig.SERVER.disabledStructures.get().contains(configKey)) return Optional.empty();
            // The roll is in [0, 1): a chance of 1.0 always passes and 0 never does.
            if (context.f_226626_().m_188500_() >= DralanorConfig.SERVER.blueprintStructureChance.get()) {
                com.dralanor.DralaNor.LOGGER.debug("[structure] {} skipped by blueprintStructureChance", configKey);
                return Optional.empty();
            }
        }

        Direction orientation = Direction.Plane.HORIZONTAL.m_235690_(context.f_226626_());
        int cx = context.f_226628_().m_151390_();
        int cz = context.f_226628_().m_151393_();

        // Underground parts sit 18 to 29 blocks below the surface.
        int undergroundDepth = 18 + context.f_226626_().m_188503_(12);
        // undergroundDepth is drawn once, so every part sits the same depth under its own surface.
        List<BlueprintPiece> pieces = new java.util.ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            Part part = parts.get(i);
            Blueprint bp = BlueprintManager.get(part.blueprint());
            if (bp == null) {
                com.dralanor.DralaNor.LOGGER.debug("[structure] {}: blueprint {} is not loaded",
                        configKey, part.blueprint());
                return Optional.empty();
            }

            BlockPos rotated = rotate(part.offset(), orientation);
            int x = cx + rotated.m_123341_();
            int z = cz + rotated.m_123343_();

            // Each part finds its own ground under its own position.
            Integer ground = groundLevel(context, x, z, undergroundDepth);

            // Surface and nether parts also need enough of their footprint supported.
            if (ground != null && (placement.equals("nether") || placement.equals("surface"))
                    && !footprintSupported(context, bp, orientation, x, z, ground,
                    placement.equals("nether") ? 1 : 10)) {
                // Too few sampled columns are supported: surface parts look 10 blocks down, nether
                // parts only at the block directly below.
                ground = null;
            }
            if (ground == null) {
                com.dralanor.DralaNor.LOGGER.debug("[structure] {}: part {} has no {} ground at {}, {}",
                        configKey, i, placement, x, z);
                return Optional.empty(); // all parts or none: half a structure is nothing
            }
            // The ground row handed to the piece is the found ground plus the part's own y offset.
            pieces.add(new BlueprintPiece(part.blueprint(), bp, x, ground + part.offset().m_123342_(), z,
                    orientation, placement.equals("surface"), spawnsFor(i)));
        }

        // The first piece's base sets the height of the stub's start.
        BlockPos start = new BlockPos(cx, pieces.get(0).m_73547_().m_162396_(), cz);
        // Relies on at least one part, since the start height comes from pieces.get(0).
        return Optional.of(new GenerationStub(start, builder -> pieces.forEach(builder::m_142679_)));
    }

    /** Spawns assigned to a part. */
    private List<Spawn> spawnsFor(int part) {
        List<Spawn> out = new java.util.ArrayList<>();
        // Keeps the listed order; the piece's spawnedMask bits follow it.
        for (Spawn s : spawns) if (s.part() == part) out.add(s);
        return out;
    }

    /**
     * For offset (3, 0, 1): south gives (3, 0, 1), west (-1, 0, 3), north (3, 0, -1), east (1, 0,
     * 3).
     */
    static BlockPos rotate(BlockPos offset, Direction orientation) {
        int x = offset.m_123341_();
        int z = offset.m_123343_();
        return switch (orientation) {
            case SOUTH -> new BlockPos(x, offset.m_123342_(), z);
            case WEST -> new BlockPos(-z, offset.m_123342_(), x);
            case NORTH -> new BlockPos(x, offset.m_123342_(), -z);
            case EAST -> new BlockPos(z, offset.m_123342_(), x);
            default -> new BlockPos(x, offset.m_123342_(), z);
        };
    }

    /**
     * Samples nine columns across the footprint — centre, edge middles and corners — and
     * counts those that reach a solid block within {@code depth} blocks below the ground
     * before meeting any fluid.
     */
    private static boolean footprintSupported(GenerationContext context, Blueprint bp,
            Direction orientation, int x, int z, int ground, int depth) {
        // Swaps the halves for east and west, matching the piece's box.
        boolean swap = orientation.m_122434_() == Direction.Axis.X;
        int hx = swap ? bp.halfDepth() : bp.halfWidth();
        int hz = swap ? bp.halfWidth() : bp.halfDepth();
        int solid = 0;
        for (int sx = -1; sx <= 1; sx++) {
            for (int sz = -1; sz <= 1; sz++) {
                net.minecraft.world.level.NoiseColumn column = context.f_226622_().m_214184_(
                        x + sx * hx, z + sz * hz, context.f_226629_(), context.f_226624_());
                for (int d = 0; d < depth; d++) {
                    BlockState below = column.m_183556_(ground - 1 - d);
                    // Fluid under the footprint does not count as support.
                    if (!below.m_60819_().m_76178_()) break;
                    if (!below.m_60795_()) { solid++; break; }
                }
            }
        }
        // Two unsupported columns are tolerated; a third rejects the part.
        return solid >= 7; // of 9
    }

    @Nullable
    private Integer groundLevel(GenerationContext context, int x, int z, int undergroundDepth) {
        int surface = context.f_226622_().m_223235_(x, z,
                net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE_WG,
                context.f_226629_(), context.f_226624_());
        int minY = context.f_226629_().m_141937_();

        net.minecraft.world.level.NoiseColumn column = context.f_226622_().m_214184_(x, z,
                context.f_226629_(), context.f_226624_());

        return switch (placement) {
            // Buried below the surface, but never within 8 blocks of the world's bottom.
            case "underground" -> Math.max(minY + 8, surface - undergroundDepth);
            case "nether" -> {
                // The highest dry, solid floor with six blocks of air above it.
                for (int y = 100; y > 32; y--) {
                    BlockState floor = column.m_183556_(y - 1);
                    if (floor.m_60795_() || !floor.m_60819_().m_76178_()) continue;
                    boolean open = true;
                    for (int dy = 0; dy < 6; dy++) {
                        if (!column.m_183556_(y + dy).m_60795_()) { open = false; break; }
                    }
                    if (open) yield y;
                }
                yield null;
            }
            default -> {
                // No site at the bottom of the world or where the surface is fluid.
                if (surface <= minY + 2) yield null;
                // Both the surface block and the one below must hold no fluid; the part then
                // starts one block above the surface.
                if (column.m_183556_(surface).m_60819_().m_76178_()
                        && column.m_183556_(surface - 1).m_60819_().m_76178_()) {
                    yield surface + 1;
                }
                yield null;
            }
        };
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.BLUEPRINT_STRUCTURE.get();
    }
}
