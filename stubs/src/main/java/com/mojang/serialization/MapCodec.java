// Stand-in for Mojang's DataFixerUpper, written from this mod's calls; not the real library.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiFunction;
import java.util.function.Function;

// Reads some fields of a map; codec() turns it into a Codec of the whole object.
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    @SuppressWarnings("unchecked")
    public static <A> MapCodec<A> of(BiFunction<DynamicOps<Object>, MapLike<Object>, DataResult<A>> reader) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return reader.apply((DynamicOps<Object>) ops, (MapLike<Object>) input);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        return Codec.of((ops, in) -> ops.getMap(in).flatMap(map -> decode(ops, map)));
    }
}
