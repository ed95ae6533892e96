// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.fml.loading;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;

public class FMLLoader {
    // Like singleplayer: a client with its integrated server in one process, in a development environment.
    public static boolean isProduction() { return false; }

    public static Dist getDist() { return Dist.CLIENT; }

    /** Plumbing (the mod scan): every class under the mod class's package in the folder it was loaded from, by name, not initialised. */
    public static List<Class<?>> modClasses(Class<?> modClass) {
        List<Class<?>> out = new ArrayList<>();
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root.resolve(modClass.getPackageName().replace('.', '/')))) {
                for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(f).toString().replace('\\', '/').replace('/', '.');
                    out.add(Class.forName(name.substring(0, name.length() - 6), false, modClass.getClassLoader()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan " + modClass, e);
        }
        return out;
    }
}
