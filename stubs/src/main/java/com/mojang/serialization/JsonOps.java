// Stand-in for Mojang's DataFixerUpper, written from this mod's calls; not the real library.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Only the reading half of JsonOps is here; the library's class also writes JSON through its
 * create methods and offers a compressed instance.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString()
                ? DataResult.success(p.getAsString()) : DataResult.error("Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error("Not a number: " + input);
    }

    @Override
    public DataResult<MapLike<JsonElement>> getMap(JsonElement input) {
        if (!(input instanceof JsonObject object)) return DataResult.error("Not a JSON object: " + input);
        return DataResult.success(new MapLike<>() {
            @Override
            public JsonElement get(String key) {
                JsonElement e = object.get(key);
                return e == null || e.isJsonNull() ? null : e;
            }

            @Override
            public Stream<Pair<JsonElement, JsonElement>> entries() {
                return object.entrySet().stream()
                        .map(e -> Pair.of((JsonElement) new JsonPrimitive(e.getKey()), e.getValue()));
            }

            @Override
            public String toString() {
                return object.toString();
            }
        });
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        return input instanceof JsonArray array
                ? DataResult.success(StreamSupport.stream(array.spliterator(), false))
                : DataResult.error("Not a json array: " + input);
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
