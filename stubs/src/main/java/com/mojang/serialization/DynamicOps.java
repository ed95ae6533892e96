// Stand-in for Mojang's DataFixerUpper, written from this mod's calls; not the real library.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

// The reading half only: codecs here decode data, they never write it.
public interface DynamicOps<T> {
    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<MapLike<T>> getMap(T input);

    DataResult<Stream<T>> getStream(T input);

    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(stream -> {
            List<Integer> values = new ArrayList<>();
            for (T element : (Iterable<T>) stream::iterator) {
                DataResult<Number> n = getNumberValue(element);
                if (n.result().isEmpty()) return DataResult.error("Not an int list: " + input);
                values.add(n.result().get().intValue());
            }
            return DataResult.success(values.stream().mapToInt(Integer::intValue));
        });
    }
}
