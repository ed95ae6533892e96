package com.dralanor.partner;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** The order a player can give a partner. Persisted by name on the {@link PartnerRecord}. */
public enum CommandMode {
    /**
     * Constant order is the ordinal used by byId. Records persist the name, so renaming a constant
     * makes saved partners load as FOLLOW.
     */
    FOLLOW(ChatFormatting.GREEN),
    STAND(ChatFormatting.GRAY),
    GUARD(ChatFormatting.AQUA),
    HUNT(ChatFormatting.GOLD),
    RAMPAGE(ChatFormatting.DARK_RED),
    ORDER(ChatFormatting.LIGHT_PURPLE);

    private final ChatFormatting color;

    CommandMode(ChatFormatting color) {
        this.color = color;
    }

    public ChatFormatting color() {
        return color;
    }

    public Component displayName() {
        return Component.m_237115_("mode.dralanor." + name().toLowerCase(Locale.ROOT)).m_130940_(color);
    }

    /** Whether this mode stands on an {@link PartnerRecord#anchor}. */
    public boolean usesAnchor() {
        return this == GUARD || this == HUNT;
    }

    /** The mode with this ordinal, or FOLLOW when it is out of range. */
    public static CommandMode byId(int id) {
        CommandMode[] values = values();
        // e.g. byId(-1) and byId(6) both give FOLLOW.
        return id >= 0 && id < values.length ? values[id] : FOLLOW;
    }
}
