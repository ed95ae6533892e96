// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface HasResult {
    }

    // The annotation counts on the class or any superclass, so subclasses of a cancelable event stay cancelable.
    private static final ClassValue<Boolean> CANCELABLE = new ClassValue<>() {
        @Override protected Boolean computeValue(Class<?> c) { return annotated(c, Cancelable.class); }
    };

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {
    }

    private static boolean annotated(Class<?> c, Class<? extends java.lang.annotation.Annotation> a) {
        for (; c != null; c = c.getSuperclass()) if (c.isAnnotationPresent(a)) return true;
        return false;
    }

    public boolean isCancelable() { return CANCELABLE.get(getClass()); }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        canceled = cancel;
    }

    public Result getResult() { return result; }

    public void setResult(Result value) { result = value; }
}
