// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.gametest;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.gametest.framework.TestFunction;
import net.minecraftforge.event.RegisterGameTestsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.FMLLoader;

// The mod scan finds the @GameTestHolder classes in the mod's classes; they and whatever the mod
// adds through RegisterGameTestsEvent on its bus become test functions.
public final class ForgeGameTestHooks {
    private ForgeGameTestHooks() {}

    public static Collection<TestFunction> registerGametests(Class<?> modClass, IEventBus modBus) {
        Set<Method> methods = new LinkedHashSet<>();
        RegisterGameTestsEvent event = new RegisterGameTestsEvent(methods);
        for (Class<?> c : FMLLoader.modClasses(modClass)) if (c.isAnnotationPresent(GameTestHolder.class)) event.register(c);
        modBus.post(event);
        methods.stream().sorted(Comparator.comparing((Method m) -> m.getDeclaringClass().getName())
                .thenComparing(Method::getName)).forEach(GameTestRegistry::register);
        return GameTestRegistry.getAllTestFunctions();
    }
}
