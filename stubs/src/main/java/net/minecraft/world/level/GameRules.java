// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

/** Only boolean rules, each with its vanilla id and default. */
public class GameRules {
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true);

    private final Map<Key<BooleanValue>, BooleanValue> values = new HashMap<>();

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        private Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() { return id; }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public boolean m_46223_() { return value; }

        public void m_46246_(boolean value, @Nullable MinecraftServer server) { this.value = value; }
    }

    public BooleanValue m_46170_(Key<BooleanValue> key) {
        return values.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }
}
