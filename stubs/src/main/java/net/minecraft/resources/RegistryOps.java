// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.stream.Stream;

import net.minecraft.core.RegistryAccess;

// Reads like the wrapped ops. Registries are global here, so codecs reach them without the access.
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    private RegistryOps(DynamicOps<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> RegistryOps<T> m_206821_(DynamicOps<T> delegate, RegistryAccess registryAccess) {
        return new RegistryOps<>(delegate);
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
    public DataResult<MapLike<T>> getMap(T input) {
        return delegate.getMap(input);
    }

    @Override
    public DataResult<Stream<T>> getStream(T input) {
        return delegate.getStream(input);
    }
}
