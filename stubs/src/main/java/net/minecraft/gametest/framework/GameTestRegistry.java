// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

// Turns @GameTest methods into test functions and collects what @GameTestGenerator methods return.
public final class GameTestRegistry {
    private static final List<TestFunction> TESTS = new ArrayList<>();
    private static final Set<Method> SEEN = new HashSet<>();

    private GameTestRegistry() {}

    public static synchronized void register(Method method) {
        if (!SEEN.add(method)) return;
        GameTestGenerator generator = method.getAnnotation(GameTestGenerator.class);
        GameTest test = method.getAnnotation(GameTest.class);
        if (generator != null) {
            for (Object f : (Collection<?>) invoke(method, null)) TESTS.add((TestFunction) f);
        } else if (test != null) {
            Class<?> c = method.getDeclaringClass();
            GameTestHolder holder = c.getAnnotation(GameTestHolder.class);
            PrefixGameTestTemplate prefix = method.isAnnotationPresent(PrefixGameTestTemplate.class)
                    ? method.getAnnotation(PrefixGameTestTemplate.class) : c.getAnnotation(PrefixGameTestTemplate.class);
            String cls = prefix == null || prefix.value() ? c.getSimpleName().toLowerCase(Locale.ROOT) + "." : "";
            String template = test.m_177046_().contains(":") ? test.m_177046_()
                    : (holder != null ? holder.value() + ":" : "") + cls + test.m_177046_();
            // Setup ticks are always 0 and every test counts as required here, whereas the game
            // takes both from the @GameTest annotation.
            TESTS.add(new TestFunction(test.m_177043_(), cls + method.getName().toLowerCase(Locale.ROOT), template,
                    test.m_177042_(), 0L, true, helper -> invoke(method, helper)));
        }
    }

    public static synchronized Collection<TestFunction> getAllTestFunctions() {
        return List.copyOf(TESTS);
    }

    private static Object invoke(Method method, Object arg) {
        try {
            method.setAccessible(true);
            return arg == null ? method.invoke(null) : method.invoke(null, arg);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
