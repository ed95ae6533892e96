// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLLoader {
    // Like singleplayer: a client with its integrated server in one process, in a development environment.
    private static Dist dist = Dist.CLIENT;

    public static boolean isProduction() { return false; }

    public static Dist getDist() { return dist; }
}
