// Stand-in for Mojang's DataFixerUpper, written from this mod's calls; not the real library.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

// One field (or a group of fields) of a record codec; the getter would serve encoding, which is not done here.
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final MapCodec<F> decoder;

    private RecordCodecBuilder(MapCodec<F> decoder) {
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec);
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return unbox(builder.apply(new Instance<>())).decoder;
    }

    public static final class Mu<O> implements K1 {
    }

    /**
     * Only groups of 1, 2, 4 or 5 fields are offered here, while the library's Instance also
     * groups 3 fields and more, up to 16.
     */
    public static final class Instance<O> implements Applicative<Mu<O>> {
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3, T4> Products.P4<Mu<O>, T1, T2, T3, T4> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                App<Mu<O>, T3> t3, App<Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5> Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(App<Mu<O>, T1> t1,
                App<Mu<O>, T2> t2, App<Mu<O>, T3> t3, App<Mu<O>, T4> t4, App<Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        // Decodes every part from the same map, in order; the first error wins.
        @Override
        public <R> App<Mu<O>, R> apN(List<App<Mu<O>, ?>> parts, Function<Object[], R> function) {
            return new RecordCodecBuilder<>(MapCodec.of((ops, map) -> {
                Object[] values = new Object[parts.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = ((RecordCodecBuilder<O, ?>) parts.get(i)).decoder.decode(ops, map);
                    // In the library, a failed field does not end decoding: later fields are still
                    // read, their error messages are joined with "; ", and a partial result may be
                    // kept. Here only this first message is returned.
                    if (r.error().isPresent()) return DataResult.error(r.error().get().message());
                    values[i] = r.result().orElse(null);
                }
                return DataResult.success(function.apply(values));
            }));
        }
    }
}
