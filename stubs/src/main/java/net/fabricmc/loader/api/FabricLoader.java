package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric Loader's FabricLoader: the game and config directories, and the mods found
 * as fabric.mod.json files on the class path with the entrypoints they name.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private volatile Path gameDir = Path.of("run");

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Set by the client at launch, as Fabric takes it from the launch arguments. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public static List<JsonObject> mods() throws IOException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return mods;
    }

    /** Makes one instance of each class that a mod names under the entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try {
            for (JsonObject mod : mods()) {
                if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(key)) continue;
                for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create the " + key + " entrypoints", e);
        }
        return entrypoints;
    }
}
