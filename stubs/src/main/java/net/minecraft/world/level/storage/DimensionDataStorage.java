// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved data by name. Saving writes each dirty entry's NBT to <folder>/<name>.dat, or without a
 * folder to a process-wide map keyed by the storage key; a later server with the same folder or key
 * loads it back through the load function, as after a restart.
 */
public class DimensionDataStorage {
    private static final Map<String, CompoundTag> DISK = new HashMap<>();

    private final String storageKey;
    @Nullable
    private final File folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(String storageKey, @Nullable File folder) {
        this.storageKey = storageKey;
        this.folder = folder;
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data == null) {
            data = create.get();
            m_164855_(name, data);
        }
        return data;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag saved = read(name);
            if (saved != null) {
                data = load.apply(saved.m_128469_("data"));
                cache.put(name, data);
            }
        }
        return (T) data;
    }

    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            CompoundTag root = new CompoundTag();
            // The game also stores a DataVersion beside "data" and runs the data fixer when
            // loading; this stub does neither.
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            write(name, root);
            data.m_77760_(false);
        });
    }

    @Nullable
    private CompoundTag read(String name) {
        if (folder == null) {
            synchronized (DISK) {
                CompoundTag saved = DISK.get(storageKey + "/" + name);
                return saved == null ? null : saved.m_6426_();
            }
        }
        File file = new File(folder, name + ".dat");
        try {
            return file.isFile() ? NbtIo.readCompressed(file) : null;
        } catch (IOException e) {
            // An unreadable file throws here, while the game logs the error and treats the data as
            // absent.
            throw new UncheckedIOException(e);
        }
    }

    private void write(String name, CompoundTag root) {
        if (folder == null) {
            synchronized (DISK) {
                DISK.put(storageKey + "/" + name, root.m_6426_());
            }
            return;
        }
        try {
            folder.mkdirs();
            NbtIo.writeCompressed(root, new File(folder, name + ".dat"));
        } catch (IOException e) {
            // A failed write throws here, while the game logs it and carries on.
            throw new UncheckedIOException(e);
        }
    }
}
