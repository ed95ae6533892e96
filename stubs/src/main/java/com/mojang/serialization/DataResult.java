// Stand-in for Mojang's DataFixerUpper, written from this mod's calls; not the real library.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

// Either a value or an error message; partial results are not kept.
public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return message == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<PartialResult<R>> error() {
        return message == null ? Optional.empty() : Optional.of(new PartialResult<>(message));
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        return message == null ? success(function.apply(value)) : error(message);
    }

    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> function) {
        return message == null ? function.apply(value) : error(message);
    }

    public DataResult<R> mapError(Function<String, String> function) {
        return message == null ? this : error(function.apply(message));
    }

    /**
     * allowPartial is ignored because no partial value is kept, so an error always reaches onError
     * and then throws; the library can instead return a kept partial value when allowPartial is
     * true.
     */
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (message == null) return value;
        onError.accept(message);
        throw new RuntimeException(message);
    }

    @Override
    public String toString() {
        return message == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message + "']";
    }

    public record PartialResult<R>(String message) {
    }
}
