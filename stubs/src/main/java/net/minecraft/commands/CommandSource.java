// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where a command's feedback goes. Only the message is required, so a lambda can be one. */
public interface CommandSource {
    /** Drops everything. */
    CommandSource f_80164_ = message -> {};

    void m_213846_(Component message);

    /** Whether success feedback is wanted. */
    default boolean m_6999_() { return true; }

    /** Whether failure feedback is wanted. */
    default boolean m_7028_() { return true; }

    /** Whether operators are told about the command. */
    default boolean m_6102_() { return false; }
}
