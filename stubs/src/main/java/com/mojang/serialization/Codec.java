// Stand-in for Mojang's DataFixerUpper, written from this mod's calls; not the real library.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

// Decoding only (see DynamicOps).
public interface Codec<A> {
    Codec<String> STRING = of(DynamicOps::getStringValue);
    Codec<Integer> INT = of((ops, in) -> ops.getNumberValue(in).map(Number::intValue));

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    // A lambda cannot implement the generic parse, so codecs are built from one that sees Object.
    @SuppressWarnings("unchecked")
    static <A> Codec<A> of(BiFunction<DynamicOps<Object>, Object, DataResult<A>> reader) {
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return reader.apply((DynamicOps<Object>) ops, input);
            }
        };
    }

    /**
     * The from function is ignored, here and in comapFlatMap, because these codecs only decode;
     * the library's xmap and comapFlatMap use it to encode.
     */
    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of((ops, in) -> parse(ops, in).map(to));
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to,
            Function<? super B, ? extends A> from) {
        return of((ops, in) -> parse(ops, in).flatMap(a -> to.apply(a).map(b -> (B) b)));
    }

    default Codec<List<A>> listOf() {
        return of((ops, in) -> ops.getStream(in).flatMap(stream -> {
            List<A> out = new ArrayList<>();
            for (Object element : (Iterable<Object>) stream::iterator) {
                DataResult<A> r = parse(ops, element);
                if (r.error().isPresent()) return DataResult.error(r.error().get().message() + " in " + in);
                out.add(r.result().orElse(null));
            }
            return DataResult.success(List.copyOf(out));
        }));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((ops, map) -> {
            Object value = map.get(name);
            return value == null ? DataResult.error("No key " + name + " in " + map)
                    : parse(ops, value).mapError(e -> name + ": " + e);
        });
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of((ops, map) -> {
            Object value = map.get(name);
            return value == null ? DataResult.success(defaultValue) : parse(ops, value).mapError(e -> name + ": " + e);
        });
    }
}
