// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.event;

import java.lang.reflect.Method;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;

// Mod bus: collects the methods that become game tests (a class adds all of its own methods).
public class RegisterGameTestsEvent extends Event {
    private final Set<Method> gameTestMethods;

    public RegisterGameTestsEvent(Set<Method> gameTestMethods) {
        this.gameTestMethods = gameTestMethods;
    }

    public void register(Class<?> testClass) {
        for (Method m : testClass.getDeclaredMethods()) register(m);
    }

    public void register(Method testMethod) {
        gameTestMethods.add(testMethod);
    }
}
