// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.common.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import javax.annotation.Nullable;

/** A value made on first use, until invalidate() turns it empty for good. */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    @Nullable private final Supplier<? extends T> supplier;
    @Nullable private T value;
    private boolean valid = true;

    private LazyOptional(@Nullable Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(@Nullable Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    @Nullable
    private T get() {
        if (!valid || supplier == null) return null;
        // A supplier that returns null makes this throw NullPointerException, where Forge throws
        // IllegalStateException.
        if (value == null) value = Objects.requireNonNull(supplier.get(), "LazyOptional supplier returned null");
        return value;
    }

    public boolean isPresent() {
        return supplier != null && valid;
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(get());
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exceptionSupplier) throws X {
        T v = get();
        if (v != null) return v;
        throw exceptionSupplier.get();
    }

    public void invalidate() {
        valid = false;
    }
}
