// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    // Timeout in ticks.
    int m_177042_() default 100;

    // Batch; the tests of one batch run side by side.
    String m_177043_() default "defaultBatch";

    // Template (structure) name.
    String m_177046_() default "";
}
