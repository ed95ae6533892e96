// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// The class's @GameTest and @GameTestGenerator methods are registered; value is the template namespace.
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GameTestHolder {
    String value();
}
