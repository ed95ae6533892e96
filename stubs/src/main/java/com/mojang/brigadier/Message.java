// Stand-in for Mojang's Brigadier, written from this mod's calls; not the real library.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
