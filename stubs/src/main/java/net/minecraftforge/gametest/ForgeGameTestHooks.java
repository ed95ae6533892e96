// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.gametest;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.gametest.framework.TestFunction;
import net.minecraftforge.event.RegisterGameTestsEvent;
import net.minecraftforge.eventbus.api.IEventBus;

// The mod scan finds the @GameTestHolder classes in the mod's classes; they and whatever the mod
// adds through RegisterGameTestsEvent on its bus become test functions.
public final class ForgeGameTestHooks {
    private ForgeGameTestHooks() {}

    public static Collection<TestFunction> registerGametests(Class<?> modClass, IEventBus modBus) {
        Set<Method> methods = new LinkedHashSet<>();
        RegisterGameTestsEvent event = new RegisterGameTestsEvent(methods);
        for (Class<?> c : scan(modClass)) if (c.isAnnotationPresent(GameTestHolder.class)) event.register(c);
        modBus.post(event);
        methods.stream().sorted(Comparator.comparing((Method m) -> m.getDeclaringClass().getName())
                .thenComparing(Method::getName)).forEach(GameTestRegistry::register);
        return GameTestRegistry.getAllTestFunctions();
    }

    // Every class under the mod class's package in the folder it was loaded from.
    private static Set<Class<?>> scan(Class<?> modClass) {
        Set<Class<?>> out = new LinkedHashSet<>();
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
