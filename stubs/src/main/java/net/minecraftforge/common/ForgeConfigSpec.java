// Stand-in for Forge's ForgeConfigSpec: integer values in a "key = value" TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final List<IntValue> values;

    private ForgeConfigSpec(List<IntValue> values) {
        this.values = values;
    }

    /** Reads the file, corrects values out of range into it and writes it back; writes the defaults when it is absent. */
    public void load(Path file) {
        Map<String, String> read = new HashMap<>();
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file)) {
                    int eq = line.indexOf('=');
                    // Lines split at the first '=' with no TOML parsing, so a [section] header is
                    // skipped and a trailing comment as in "5 # note" fails parseInt and gives the
                    // default, where Forge's TOML reader would read 5.
                    if (line.strip().startsWith("#") || eq < 0) continue;
                    read.put(line.substring(0, eq).strip(), line.substring(eq + 1).strip());
                }
            }
            StringBuilder out = new StringBuilder();
            for (IntValue v : values) {
                v.value = v.correct(read.get(v.path));
                if (v.comment != null) out.append('#').append(v.comment).append('\n');
                out.append("#Range: ").append(v.min).append(" ~ ").append(v.max).append('\n');
                out.append(v.path).append(" = ").append(v.value).append("\n\n");
            }
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<IntValue> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * Only integer ranges can be defined and the builder has no push or pop, so every path is
         * a flat key, unlike Forge's builder.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue v = new IntValue(path, comment, defaultValue, min, max);
            comment = null;
            values.add(v);
            return v;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class IntValue {
        private final String path;
        private final String comment;
        private final int defaultValue;
        private final int min;
        private final int max;
        private int value;

        IntValue(String path, String comment, int defaultValue, int min, int max) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        /** A number out of range is clamped to it and anything else gives the default, as Forge corrects. */
        private int correct(String text) {
            if (text == null) return defaultValue;
            try {
                return Math.max(min, Math.min(max, Integer.parseInt(text)));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        public Integer get() {
            return value;
        }
    }
}
