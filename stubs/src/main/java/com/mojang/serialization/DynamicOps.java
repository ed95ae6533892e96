// Stand-in for Mojang's DataFixerUpper, written from this mod's calls; not the real library.
package com.mojang.serialization;

import java.util.stream.Stream;

// The reading half only: codecs here decode data, they never write it.
public interface DynamicOps<T> {
    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<MapLike<T>> getMap(T input);

    DataResult<Stream<T>> getStream(T input);
}
