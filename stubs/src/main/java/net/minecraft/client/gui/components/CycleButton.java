// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

// A button that steps through a list of values; each press moves to the next and reports it.
public class CycleButton<T> extends AbstractButton {
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final Component caption;
    private final boolean onlyValue;
    private final OnValueChange<T> onChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component caption, List<T> values, int index,
                        Function<T, Component> valueText, boolean onlyValue, OnValueChange<T> onChange) {
        super(x, y, width, height, caption);
        this.values = values;
        this.index = index;
        this.valueText = valueText;
        this.caption = caption;
        this.onlyValue = onlyValue;
        this.onChange = onChange;
        updateMessage();
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> valueText) {
        return new Builder<>(valueText);
    }

    public T m_168883_() {
        return values.get(index);
    }

    @Override
    public void m_5691_() {
        // Each press always steps forward by one and wraps to the first value, whereas Minecraft's
        // button steps back when Shift is held.
        index = (index + 1) % values.size();
        updateMessage();
        onChange.m_168967_(this, m_168883_());
    }

    private void updateMessage() {
        Component value = valueText.apply(m_168883_());
        m_93666_(onlyValue ? value
                : Component.m_237113_("").m_7220_(caption).m_7220_(Component.m_237113_(": ")).m_7220_(value));
    }

    public static class Builder<T> {
        private final Function<T, Component> valueText;
        private List<T> values = List.of();
        private T initial;
        private boolean onlyValue;

        Builder(Function<T, Component> valueText) {
            this.valueText = valueText;
        }

        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> m_168948_(T initial) {
            this.initial = initial;
            return this;
        }

        public Builder<T> m_168929_() {
            this.onlyValue = true;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component caption, OnValueChange<T> onChange) {
            // An empty value list fails in the constructor with IndexOutOfBoundsException, whereas
            // Minecraft's builder throws IllegalArgumentException first.
            int start = initial == null ? 0 : Math.max(0, values.indexOf(initial));
            return new CycleButton<>(x, y, width, height, caption, values, start, valueText, onlyValue, onChange);
        }
    }

    public interface OnValueChange<T> {
        void m_168967_(CycleButton<T> button, T value);
    }
}
