// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.stream.Stream;

import net.minecraft.core.RegistryAccess;

// Reads like the wrapped ops and lets codecs reach the registries.
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final RegistryAccess registryAccess;

    private RegistryOps(DynamicOps<T> delegate, RegistryAccess registryAccess) {
        this.delegate = delegate;
        this.registryAccess = registryAccess;
    }

    public static <T> RegistryOps<T> m_206821_(DynamicOps<T> delegate, RegistryAccess registryAccess) {
        return new RegistryOps<>(delegate, registryAccess);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public DataResult<String> getStringValue(T input) {
        return delegate.getStringValue(input);
    }

    @Override
    public DataResult<Number> getNumberValue(T input) {
        return delegate.getNumberValue(input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(T input) {
        return delegate.getBooleanValue(input);
    }

    @Override
    public DataResult<MapLike<T>> getMap(T input) {
        return delegate.getMap(input);
    }

    @Override
    public DataResult<Stream<T>> getStream(T input) {
        return delegate.getStream(input);
    }
}
