// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.commands.arguments.blocks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Reads "ns:id[prop=value,...]" into the block's real state; failures throw IllegalArgumentException. */
public class BlockStateParser {
    public record BlockResult(BlockState f_234748_, Map<Property<?>, Comparable<?>> f_234749_, @Nullable CompoundTag f_234750_) {
    }

    /**
     * Every failure here is an IllegalArgumentException, where Minecraft's parser throws a
     * CommandSyntaxException that carries the reader position.
     */
    public static BlockResult m_234704_(Registry<Block> blocks, String text, boolean allowNbt) {
        Objects.requireNonNull(Blocks.f_50016_); // the vanilla blocks register themselves on first use
        String s = text.trim();
        int bracket = s.indexOf('['), brace = s.indexOf('{');
        int idEnd = bracket >= 0 ? bracket : brace >= 0 ? brace : s.length();
        ResourceLocation id = new ResourceLocation(s.substring(0, idEnd));
        Block block = blocks.get(id);
        if (block == null) throw new IllegalArgumentException("Unknown block type '" + id + "'");
        BlockState state = block.m_49966_();
        Map<Property<?>, Comparable<?>> given = new LinkedHashMap<>();
        int rest = idEnd;
        if (bracket == idEnd && bracket >= 0) {
            int close = s.indexOf(']', bracket);
            if (close < 0) throw new IllegalArgumentException("Expected closing ] for block state properties in '" + text + "'");
            String body = s.substring(bracket + 1, close).trim();
            if (!body.isEmpty()) {
                for (String pair : body.split(",")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length != 2) throw new IllegalArgumentException("Expected value for property '" + pair.trim() + "'");
                    state = with(state, given, kv[0].trim(), kv[1].trim());
                }
            }
            rest = close + 1;
        }
        CompoundTag nbt = null;
        String tail = s.substring(rest).trim();
        if (!tail.isEmpty()) {
            if (!allowNbt || !tail.startsWith("{")) throw new IllegalArgumentException("Unexpected trailing data '" + tail + "'");
            // Any tail that begins with '{' is accepted without checking its contents, while
            // Minecraft parses it as SNBT and rejects malformed data.
            nbt = new CompoundTag(); // block entity data is not read by the stand-in
        }
        return new BlockResult(state, given, nbt);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Map<Property<?>, Comparable<?>> given,
                                                             String name, String value) {
        @SuppressWarnings("unchecked")
        Property<T> property = (Property<T>) state.m_60734_().m_49965_().m_61081_(name);
        if (property == null) throw new IllegalArgumentException("Block " + state.m_60734_() + " does not have property '" + name + "'");
        if (given.containsKey(property)) throw new IllegalArgumentException("Property '" + name + "' can only be set once");
        Optional<T> v = property.m_6215_(value);
        if (v.isEmpty()) throw new IllegalArgumentException("Block " + state.m_60734_() + " does not accept '" + value + "' for " + name);
        given.put(property, v.get());
        return state.m_61124_(property, v.get());
    }
}
