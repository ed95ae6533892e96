// Stand-in for Mojang's DataFixerUpper, written from this mod's calls; not the real library.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
