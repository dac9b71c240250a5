/*
 * Holds the mod's settings in one static Data object that load replaces from the JSON file and
 * save writes back, with Gson mapping each public field of Data to a key of the same name. Callers
 * read and change fields through get, so changes live only in memory until save runs, and a load
 * before that replaces them.
 */
package com.welbenix.meowmod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** The mod's settings, kept as JSON in meowmod.json in the config directory. */
public final class MeowConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts at the defaults so get returns usable values even before load runs.
     */
    private static Data data = new Data();

    private MeowConfig() {}

    public static Data get() {
        return data;
    }

    /** A missing or unreadable file gives the defaults. */
    public static void load() {
        try (Reader reader = Files.newBufferedReader(file())) {
            Data loaded = GSON.fromJson(reader, Data.class);
            // Gson returns null for an empty file, which falls back to defaults. Keys absent from
            // the file keep Data's initial values, because Gson builds Data through its
            // no-argument constructor.
            data = loaded == null ? new Data() : loaded;
        } catch (IOException | RuntimeException e) {
            data = new Data();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(file().getParent());
            try (Writer writer = Files.newBufferedWriter(file())) {
                GSON.toJson(data, writer);
            }
        } catch (IOException ignored) {
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(MeowMod.MOD_ID + ".json");
    }

    public static final class Data {
        public boolean enabled = true;
        public boolean chatGradients = true;
        public int gradientStart = 0xFF58BE;
        public int gradientEnd = 0xFFF2FA;
        public HearMode hearMode = HearMode.ONLY_YOURSELF;
    }

    public enum HearMode {
        ONLY_YOURSELF("Only yourself"),
        ANYONE("Anyone");

        private final String label;

        HearMode(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }

        public HearMode next() {
            // Wraps around the constants. For example, ANYONE.next() is (1 + 1) % 2 = 0, which is
            // ONLY_YOURSELF.
            return values()[(ordinal() + 1) % values().length];
        }
    }
}
