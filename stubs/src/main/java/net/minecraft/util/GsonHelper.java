// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import javax.annotation.Nullable;

/** Typed reads from json objects; a missing or mistyped required member throws JsonSyntaxException. */
public final class GsonHelper {
    private GsonHelper() {}

    private static JsonElement member(JsonObject o, String key) {
        if (!o.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a value");
        return o.get(key);
    }
    /**
     * The error wording differs from Minecraft's, which also names numbers and booleans and shows
     * a shortened value, so code matching exact messages sees other text.
     */
    private static String type(JsonElement e) { return e == null ? "null" : e.isJsonArray() ? "an array" : e.isJsonObject() ? "an object" : e.isJsonNull() ? "null" : "a primitive " + e; }

    public static JsonObject m_13918_(JsonElement e, String name) {
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + type(e));
    }
    public static JsonObject m_13930_(JsonObject o, String key) { return m_13918_(member(o, key), key); }
    @Nullable public static JsonObject m_13841_(JsonObject o, String key, @Nullable JsonObject fallback) {
        return o.has(key) ? m_13918_(o.get(key), key) : fallback;
    }
    public static JsonArray m_13933_(JsonObject o, String key) {
        JsonElement e = member(o, key);
        if (e.isJsonArray()) return e.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + type(e));
    }

    private static String string(JsonElement e, String name) {
        if (e != null && e.isJsonPrimitive()) return e.getAsString();
        throw new JsonSyntaxException("Expected " + name + " to be a string, was " + type(e));
    }
    public static String m_13906_(JsonObject o, String key) { return string(member(o, key), key); }
    public static String m_13851_(JsonObject o, String key, String fallback) { return o.has(key) ? string(o.get(key), key) : fallback; }

    private static boolean bool(JsonElement e, String name) {
        if (e != null && e.isJsonPrimitive()) return e.getAsBoolean();
        throw new JsonSyntaxException("Expected " + name + " to be a Boolean, was " + type(e));
    }
    public static boolean m_13912_(JsonObject o, String key) { return bool(member(o, key), key); }
    public static boolean m_13855_(JsonObject o, String key, boolean fallback) { return o.has(key) ? bool(o.get(key), key) : fallback; }

    private static Number number(JsonElement e, String name) {
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsNumber();
        throw new JsonSyntaxException("Expected " + name + " to be a number, was " + type(e));
    }
    public static int m_13824_(JsonObject o, String key, int fallback) { return o.has(key) ? number(o.get(key), key).intValue() : fallback; }
    public static double m_144742_(JsonObject o, String key, double fallback) { return o.has(key) ? number(o.get(key), key).doubleValue() : fallback; }
}
