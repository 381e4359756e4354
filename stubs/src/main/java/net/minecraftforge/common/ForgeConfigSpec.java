// Stand-in for Forge's ForgeConfigSpec: records the values a mod defines and reads them from a TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Reads the file, writing it with every default first when it does not exist. A value that is
     * missing, of another type or out of range falls back to its default.
     */
    public void load(Path file) {
        // An existing file that lacks a value, or holds one of the wrong type or out of range, is
        // never rewritten here, and its default lives only in memory. Forge instead corrects such
        // a file and saves it.
        try {
            Files.createDirectories(file.getParent());
            boolean existed = Files.exists(file);
            try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().build()) {
                if (existed) config.load();
                for (ConfigValue<?> value : values) {
                    value.read(existed ? config.get(value.path) : null);
                    if (!existed) {
                        config.set(value.path, value.defaultValue);
                        if (value.comment != null) config.setComment(value.path, " " + value.comment);
                    }
                }
                if (!existed) config.save();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read config " + file, e);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, raw -> raw instanceof Boolean b ? b : null));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, raw -> raw instanceof Number n && n.doubleValue() == n.intValue()
                    && n.intValue() >= min && n.intValue() <= max ? n.intValue() : null));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(path(name), defaultValue, raw -> raw instanceof Number n && n.doubleValue() == n.longValue()
                    && n.longValue() >= min && n.longValue() <= max ? n.longValue() : null));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }

    /** A value of the spec: the file's, when it is present and acceptable, else the default. */
    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        String comment;
        /** The file's raw value as T, or null when it is absent or not acceptable. */
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.convert = convert;
        }

        /**
         * Before load has run, this returns the default. Forge throws when a value is read before
         * its config is loaded.
         */
        public T get() {
            return value != null ? value : defaultValue;
        }

        void read(Object raw) {
            value = convert.apply(raw);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, Function<Object, Boolean> convert) {
            super(path, defaultValue, convert);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, Function<Object, Integer> convert) {
            super(path, defaultValue, convert);
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, Long defaultValue, Function<Object, Long> convert) {
            super(path, defaultValue, convert);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue, Function<Object, Double> convert) {
            super(path, defaultValue, convert);
        }
    }
}
