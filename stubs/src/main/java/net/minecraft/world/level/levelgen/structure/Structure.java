// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    // "biomes" is one id, "#tag" or a list of them; kept as written until biomes are resolved.
    private static final Codec<List<String>> BIOMES = Codec.of((ops, in) -> {
        DataResult<String> one = ops.getStringValue(in);
        return one.result().isPresent() ? DataResult.success(List.of(one.result().get()))
                : Codec.STRING.listOf().parse(ops, in);
    });
    // Per mob category; the entries stay raw data, nothing spawns from them yet.
    private static final Codec<Map<String, Object>> SPAWN_OVERRIDES = Codec.of((ops, in) ->
            ops.getMap(in).flatMap(map -> {
                Map<String, Object> out = new LinkedHashMap<>();
                for (Pair<Object, Object> e : (Iterable<Pair<Object, Object>>) map.entries()::iterator) {
                    DataResult<String> key = ops.getStringValue(e.getFirst());
                    if (key.result().isEmpty()) return DataResult.error("Not a mob category: " + e.getFirst());
                    // Any string key is kept here; the real codec decodes keys as MobCategory
                    // names, rejecting unknown ones, and decodes each value as a spawn override.
                    out.put(key.result().get(), e.getSecond());
                }
                return DataResult.success(out);
            }));
    private static final MapCodec<StructureSettings> SETTINGS = RecordCodecBuilder.mapCodec(i -> i.group(
            BIOMES.fieldOf("biomes").forGetter(StructureSettings::biomes),
            SPAWN_OVERRIDES.fieldOf("spawn_overrides").forGetter(StructureSettings::spawnOverrides),
            lowerCaseEnum(GenerationStep.Decoration.class).fieldOf("step").forGetter(StructureSettings::step),
            lowerCaseEnum(TerrainAdjustment.class).optionalFieldOf("terrain_adaptation", TerrainAdjustment.NONE)
                    .forGetter(StructureSettings::terrainAdaptation)
    ).apply(i, StructureSettings::new));

    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    static <E extends Enum<E>> Codec<E> lowerCaseEnum(Class<E> type) {
        return Codec.STRING.comapFlatMap(name -> {
            try {
                return DataResult.success(Enum.valueOf(type, name.toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException e) {
                return DataResult.error("Unknown " + type.getSimpleName() + " " + name);
            }
        }, e -> e.name().toLowerCase(Locale.ROOT));
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> m_226567_(
            RecordCodecBuilder.Instance<S> instance) {
        return SETTINGS.forGetter(s -> s.settings);
    }

    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return RecordCodecBuilder.create(i -> i.group(m_226567_(i)).apply(i, factory));
    }

    public abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    public abstract StructureType<?> m_213658_();

    // A stub at the chunk's middle column, on the generated surface of the given heightmap.
    protected static Optional<GenerationStub> m_226585_(GenerationContext context, Heightmap.Types heightmap,
            Consumer<StructurePiecesBuilder> generator) {
        int x = context.f_226628_().m_151390_();
        int z = context.f_226628_().m_151393_();
        int y = context.f_226622_().m_223235_(x, z, heightmap, context.f_226629_(), context.f_226624_());
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), generator));
    }

    // Biomes are not checked yet.
    public StructureStart m_226596_(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager templates, long seed, ChunkPos chunkPos, int references,
            LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        // The real class seeds a WorldgenRandom with setLargeFeatureSeed(seed, chunk x, chunk z);
        // this mixing is the stub's own, so rolls for a chunk need not match the game's.
        long chunkSeed = seed ^ (chunkPos.m_45604_() * 341873128712L + chunkPos.m_45605_() * 132897987541L);
        GenerationContext context = new GenerationContext(generator, randomState, RandomSource.m_216335_(chunkSeed),
                chunkPos, heightAccessor);
        Optional<GenerationStub> stub = m_214086_(context);
        if (stub.isEmpty()) return StructureStart.f_73561_;
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        StructureStart start = new StructureStart(this, chunkPos, references, builder.build());
        return start.m_73603_() ? start : StructureStart.f_73561_;
    }

    public record StructureSettings(List<String> biomes, Map<String, Object> spawnOverrides,
            GenerationStep.Decoration step, TerrainAdjustment terrainAdaptation) {
    }

    /**
     * The real record also carries the registry access, biome source, template manager, seed and
     * valid-biome predicate, which m_226596_ here does not pass on.
     */
    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, RandomSource f_226626_,
            ChunkPos f_226628_, LevelHeightAccessor f_226629_) {
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
