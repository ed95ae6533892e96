// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

/** Values live in memory only (no TOML); loading marks the spec usable and resets invalid values to their defaults. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> v : this.values) v.spec = this;
    }

    public boolean isLoaded() { return loaded; }

    /** For the host: what loading the config file does here. */
    public void setLoaded(boolean loaded) {
        if (loaded) values.forEach(ConfigValue::correct);
        this.loaded = loaded;
    }

    public static class Builder {
        // Comments, section and value names only go into the TOML file, which this stand-in does not
        // write; of the sections only their depth is kept, for pop's check.
        private int depth;
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String... comment) { return this; }

        /**
         * A dotted name such as "a.b" counts as one level here, but Forge splits it into one level
         * per part, so a pop count that passes here can fail in Forge.
         */
        public Builder push(String name) {
            depth++;
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > depth) throw new IllegalArgumentException("Attempted to pop " + count + " levels, only " + depth + " pushed");
            depth -= count;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(defaultValue, o -> o != null && defaultValue.getClass().isInstance(o)));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T o = consumer.apply(this);
            return Pair.of(o, build());
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        public T getDefault() { return defaultValue; }

        public void set(T value) { this.value = value; }

        void correct() {
            if (!validator.test(value)) value = defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, o -> o instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue, o -> o instanceof Double d && d >= min && d <= max);
        }
    }
}
