// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) { this.action = action; this.value = value; }
    public Action m_130622_() { return action; }
    public String m_130623_() { return value; }

    @Override public boolean equals(Object o) { return o instanceof ClickEvent c && c.action == action && Objects.equals(c.value, value); }
    @Override public int hashCode() { return Objects.hash(action, value); }
    @Override public String toString() { return "ClickEvent{action=" + action + ", value='" + value + "'}"; }

    /**
     * Real actions also flag whether servers may send them (not OPEN_FILE); this stub has no flag.
     */
    public enum Action {
        OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD;
        public String m_130649_() { return name().toLowerCase(Locale.ROOT); }
        public static Action m_130645_(String name) {
            for (Action a : values()) if (a.m_130649_().equals(name)) return a;
            return null;
        }
    }
}
