// Stand-in for Mojang's DataFixerUpper, written from this mod's calls; not the real library.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

// Plain form: combines the parts in order and hands their values, as an array, to the function.
public interface Applicative<F extends K1> {
    <R> App<F, R> apN(List<App<F, ?>> parts, Function<Object[], R> function);
}
