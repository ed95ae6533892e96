/*
 * Keeps every PartnerRecord in one saved-data object on the overworld, keyed by record id, with a
 * second map from owner id to that owner's record ids. add, remove and changeOwner update both
 * maps and mark the data dirty so it gets written out. load rebuilds the owner index from the
 * saved records instead of storing it. A record without an owner sits only in the main map and
 * never shows up in ownedBy.
 */
package com.dralanor.partner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The persistent truth: every captured mob, by UUID, indexed by owner. Stored on the overworld,
 * so records are found by ID from anywhere.
 *
 * <p>The save carries an explicit format version.
 */
public final class PartnerRegistry extends SavedData {

    private static final String NAME = "dralanor_partners";
    private static final int FORMAT = 1;

    private final Map<UUID, PartnerRecord> records = new HashMap<>();
    /**
     * Each owner's set keeps insertion order, but ownedBy sorts the result by capture time anyway.
     */
    private final Map<UUID, Set<UUID>> byOwner = new HashMap<>();

    // --- retrieval ---------------------------------------------------------------------------

    public static PartnerRegistry get(MinecraftServer server) {
        // Always reads through the overworld's data storage, which loads the saved file on first
        // use or otherwise creates an empty registry.
        return server.m_129783_().m_8895_().m_164861_(PartnerRegistry::load, PartnerRegistry::new, NAME);
    }

    @Nullable
    public PartnerRecord get(@Nullable UUID id) {
        return id == null ? null : records.get(id);
    }

    public void add(PartnerRecord record) {
        // A record whose id is already present replaces the old one in the main map.
        records.put(record.id, record);
        index(record);
        // Marks the data dirty; without this the change would not be saved.
        m_77762_();
    }

    public void remove(UUID id) {
        PartnerRecord r = records.remove(id);
        if (r != null && r.owner != null) {
            Set<UUID> set = byOwner.get(r.owner);
            if (set != null) {
                set.remove(id);
                // Drops an owner's set once it becomes empty.
                if (set.isEmpty()) {
                    byOwner.remove(r.owner);
                }
            }
        }
        m_77762_();
    }

    /** Moves the record to a new owner and reindexes it. */
    public void changeOwner(PartnerRecord record, UUID newOwner) {
        // The old owner key has to be read before record.owner is overwritten, or the id would
        // stay listed under the previous owner as well.
        if (record.owner != null) {
            Set<UUID> set = byOwner.get(record.owner);
            if (set != null) {
                set.remove(record.id);
            }
        }
        record.owner = newOwner;
        index(record);
        m_77762_();
    }

    public List<PartnerRecord> ownedBy(UUID owner) {
        Set<UUID> ids = byOwner.get(owner);
        if (ids == null) {
            return Collections.emptyList();
        }
        List<PartnerRecord> list = new ArrayList<>(ids.size());
        for (UUID id : ids) {
            PartnerRecord r = records.get(id);
            // Ids whose record is no longer in the main map are skipped.
            if (r != null) {
                list.add(r);
            }
        }
        // Oldest capture first: records captured at 100 and 40 come back in the order 40, 100.
        list.sort((a, b) -> Long.compare(a.capturedAt, b.capturedAt));
        return list;
    }

    public Collection<PartnerRecord> all() {
        // A read-only view backed by the map, so later adds and removes show through it.
        return Collections.unmodifiableCollection(records.values());
    }

    private void index(PartnerRecord record) {
        if (record.owner != null) {
            byOwner.computeIfAbsent(record.owner, k -> new LinkedHashSet<>()).add(record.id);
        }
    }

    // --- persistence -------------------------------------------------------------------------

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (PartnerRecord r : records.values()) {
            list.add(r.save());
        }
        tag.m_128405_("Format", FORMAT);
        tag.m_128365_("Partners", list);
        return tag;
    }

    public static PartnerRegistry load(CompoundTag tag) {
        PartnerRegistry registry = new PartnerRegistry();
        // On a repeated id, the record loaded last wins in the main map, and the owner set keeps
        // the id only once.
        ListTag list = tag.m_128437_("Partners", 10);
        for (int i = 0; i < list.size(); i++) {
            PartnerRecord r = PartnerRecord.load(list.m_128728_(i));
            registry.records.put(r.id, r);
            registry.index(r);
        }
        return registry;
    }
}
