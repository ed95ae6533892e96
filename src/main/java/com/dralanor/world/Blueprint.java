/*
 * Parses a blueprint JSON into an unmodifiable list of placement steps, each an offset from the
 * blueprint's centre with a block state and an optional loot table. parse first builds a character
 * palette and a character-to-loot-table map. It then makes one pass over the layers to measure the
 * widest row and the longest layer, and a second pass that turns each character into a step
 * centred on those maxima. parseState turns palette and foundation strings into block states.
 * Instances come only from parse, and every field is final.
 */
package com.dralanor.world;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * In-memory parsed form of a structure blueprint JSON.
 * Layers are y slices listed bottom-up; each row string is one z line, each
 * character one x position. Offsets are centred on the blueprint's X/Z middle.
 * '.' leaves blocks untouched.
 */
public final class Blueprint {

    /**
     * lootTable is null unless the palette entry for the step's character was an object carrying
     * loot_table.
     */
    public record Step(BlockPos offset, BlockState state, @Nullable ResourceLocation lootTable) {}

    private final List<Step> steps;
    private final int width, depth, height, yOffset;
    @Nullable private final BlockState foundation;

    private Blueprint(List<Step> steps, int width, int depth, int height, int yOffset,
                      @Nullable BlockState foundation) {
        this.steps = steps;
        this.width = width;
        this.depth = depth;
        this.height = height;
        this.yOffset = yOffset;
        this.foundation = foundation;
    }

    public List<Step> steps() { return steps; }
    public int width() { return width; }
    public int depth() { return depth; }
    public int height() { return height; }
    public int yOffset() { return yOffset; }
    /**
     * Integer division: width 5 gives 2 and offsets -2..2, but width 4 also gives 2 and offsets
     * -2..1, so even sizes reach one block further toward negative x (and z) than positive.
     */
    public int halfWidth() { return width / 2; }
    public int halfDepth() { return depth / 2; }
    @Nullable public BlockState foundation() { return foundation; }

    public static Blueprint parse(JsonObject json) {
        Map<Character, BlockState> palette = new HashMap<>();
        Map<Character, ResourceLocation> loot = new HashMap<>();
        JsonObject pal = GsonHelper.m_13930_(json, "palette");
        // A palette value is either a plain block-state string or an object with a required block
        // and an optional loot_table; a key that is not exactly one character is rejected.
        for (Map.Entry<String, JsonElement> e : pal.entrySet()) {
            if (e.getKey().length() != 1) {
                throw new IllegalArgumentException("Palette keys must be single characters: " + e.getKey());
            }
            char key = e.getKey().charAt(0);
            if (e.getValue().isJsonObject()) {
                JsonObject o = e.getValue().getAsJsonObject();
                palette.put(key, parseState(GsonHelper.m_13906_(o, "block")));
                if (o.has("loot_table")) {
                    loot.put(key, new ResourceLocation(GsonHelper.m_13906_(o, "loot_table")));
                }
            } else {
                palette.put(key, parseState(e.getValue().getAsString()));
            }
        }

        // y_offset defaults to 0 and is added to every step's y, shifting the whole blueprint up
        // or down.
        int yOffset = GsonHelper.m_13824_(json, "y_offset", 0);
        // foundation stays null when the key is absent.
        BlockState foundation = json.has("foundation")
                ? parseState(GsonHelper.m_13906_(json, "foundation")) : null;

        JsonArray layers = GsonHelper.m_13933_(json, "layers");
        List<Step> steps = new ArrayList<>();
        int width = 0, depth = 0;
        // First pass: width becomes the longest row across all layers and depth the most rows in
        // any layer, so ragged layers are measured by their extremes and shorter rows simply yield
        // fewer steps.
        for (int y = 0; y < layers.size(); y++) {
            JsonArray rows = layers.get(y).getAsJsonArray();
            depth = Math.max(depth, rows.size());
            for (int z = 0; z < rows.size(); z++) {
                width = Math.max(width, rows.get(z).getAsString().length());
            }
        }

        int halfW = width / 2;
        int halfD = depth / 2;
        for (int y = 0; y < layers.size(); y++) {
            JsonArray rows = layers.get(y).getAsJsonArray();
            for (int z = 0; z < rows.size(); z++) {
                String row = rows.get(z).getAsString();
                for (int x = 0; x < row.length(); x++) {
                    char c = row.charAt(x);
                    // The check comes before the palette lookup, so a palette entry keyed '.'
                    // would never be used.
                    if (c == '.') continue;
                    BlockState state = palette.get(c);
                    if (state == null) {
                        throw new IllegalArgumentException("Unknown palette key '" + c + "'");
                    }
                    // Example: width 5, depth 3, yOffset -1; the character at x=4, z=0 in layer 2
                    // gives offset (4-2, 2-1, 0-1) = (2, 1, -1).
                    steps.add(new Step(new BlockPos(x - halfW, y + yOffset, z - halfD),
                            state, loot.get(c)));
                }
            }
        }
        // height is the layer count, including layers with no steps; List.copyOf makes the
        // returned step list unmodifiable.
        return new Blueprint(List.copyOf(steps), width, depth, layers.size(), yOffset, foundation);
    }

    /**
     * Any parser failure becomes an IllegalArgumentException carrying the input and the parser's
     * message, which parse and its callers see.
     */
    private static BlockState parseState(String s) {
        try {
            return BlockStateParser.m_234704_(Registry.f_122824_, s, false).f_234748_();
        } catch (Exception e) {
            // "minecraft:air" falls back to the default air state when parsing fails.
            if (s.equals("minecraft:air")) return Blocks.f_50016_.m_49966_();
            throw new IllegalArgumentException("Bad block state '" + s + "': " + e.getMessage());
        }
    }
}
