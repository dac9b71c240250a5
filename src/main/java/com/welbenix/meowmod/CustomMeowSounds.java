/*
 * Keeps a resource pack in the game's resource pack folder that holds user-supplied .ogg files,
 * plus a sounds.json that groups them all under one custom_meow event. writePack rebuilds
 * pack.mcmeta and sounds.json from the .ogg files currently in the custom folder and records how
 * many it found in count. enableAndReload then selects the pack and reloads resources. initialize
 * runs both steps at client start. importSound copies a chosen file in on a virtual thread,
 * rebuilds the pack, then returns to the client thread to reload and report the result.
 */
package com.welbenix.meowmod;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;

public final class CustomMeowSounds {
    private static final String PACK_FOLDER = "MeowMod Custom Sounds";
    /**
     * Number of .ogg files seen by the last writePack. It is volatile because the importer's
     * virtual thread writes it while other threads read it through count().
     */
    private static volatile int count;

    private CustomMeowSounds() {}

    public static int count() {
        return count;
    }

    public static Path soundsDirectory(Minecraft client) {
        return client.getResourcePackDirectory()
            .resolve(PACK_FOLDER)
            .resolve("assets")
            .resolve(MeowMod.MOD_ID)
            .resolve("sounds")
            .resolve("custom");
    }

    public static void initialize(Minecraft client) {
        try {
            writePack(client);
            // The pack is only enabled once it has at least one sound, and any failure is
            // swallowed so client startup carries on.
            if (count > 0) enableAndReload(client);
        } catch (Exception ignored) {
        }
    }

    public static void importSound(Minecraft client, Path selected, Consumer<Boolean> finished) {
        Thread.ofVirtual().name("MeowMod sound importer").start(() -> {
            try {
                String fileName = selected.getFileName().toString().toLowerCase(Locale.ROOT);
                // The name is lowercased first, so ".OGG" is accepted too. A rejected file throws
                // into the catch below, which reports false.
                if (!fileName.endsWith(".ogg")) throw new IOException("Not an .ogg file: " + selected);

                Path directory = soundsDirectory(client);
                Files.createDirectories(directory);

                // Strips the extension case-insensitively, lowercases, and turns every character
                // outside a-z, 0-9, underscore, dot and hyphen into an underscore. For example,
                // "My Cat!.OGG" becomes "my_cat_".
                String cleanName = selected.getFileName().toString()
                    .replaceAll("(?i)\\.ogg$", "")
                    .toLowerCase(Locale.ROOT)
                    .replaceAll("[^a-z0-9_.-]", "_");
                // A file named just ".ogg" leaves an empty base name, so a fixed fallback is used.
                if (cleanName.isBlank()) cleanName = "meow";

                Path target = unique(directory, cleanName + ".ogg");
                Files.copy(selected, target, StandardCopyOption.REPLACE_EXISTING);
                writePack(client);

                // Pack selection, the resource reload and the callback are queued onto the client
                // thread through execute. The failure path below does the same.
                client.execute(() -> {
                    enableAndReload(client);
                    if (finished != null) finished.accept(true);
                });
            } catch (Exception ignored) {
                client.execute(() -> {
                    if (finished != null) finished.accept(false);
                });
            }
        });
    }

    /**
     * Returns the plain name if it is free, otherwise tries base_2.ogg, base_3.ogg and so on. For
     * example, if meow.ogg and meow_2.ogg exist, this gives meow_3.ogg. The last four characters
     * of fileName are assumed to be ".ogg".
     */
    private static Path unique(Path directory, String fileName) {
        Path candidate = directory.resolve(fileName);
        if (!Files.exists(candidate)) return candidate;
        String base = fileName.substring(0, fileName.length() - 4);
        for (int i = 2; ; i++) {
            candidate = directory.resolve(base + "_" + i + ".ogg");
            if (!Files.exists(candidate)) return candidate;
        }
    }

    private static void writePack(Minecraft client) throws IOException {
        Path root = client.getResourcePackDirectory().resolve(PACK_FOLDER);
        Path sounds = soundsDirectory(client);
        Files.createDirectories(sounds);

        // The pack format comes from the running game version. The same [major, minor] pair is
        // written as both min_format and max_format.
        int format = SharedConstants.getCurrentVersion().packVersion(PackType.CLIENT_RESOURCES).major();
        int minorFormat = SharedConstants.getCurrentVersion().packVersion(PackType.CLIENT_RESOURCES).minor();

        JsonObject pack = new JsonObject();
        JsonObject packData = new JsonObject();
        packData.addProperty("description", "MeowMod user sounds");
        JsonArray packFormat = new JsonArray();
        packFormat.add(format);
        packFormat.add(minorFormat);
        // deepCopy keeps the two properties from sharing one JsonArray instance.
        packData.add("min_format", packFormat.deepCopy());
        packData.add("max_format", packFormat);
        pack.add("pack", packData);

        try (Writer writer = Files.newBufferedWriter(root.resolve("pack.mcmeta"))) {
            writer.write(pack.toString());
        }

        List<Path> files;
        // Only regular files ending in .ogg (any case) are listed, and they are sorted so
        // sounds.json lists them in a stable order.
        try (Stream<Path> stream = Files.list(sounds)) {
            files = stream
                .filter(Files::isRegularFile)
                .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".ogg"))
                .sorted()
                .toList();
        }
        count = files.size();

        JsonObject definitions = new JsonObject();
        JsonObject event = new JsonObject();
        JsonArray soundList = new JsonArray();
        for (Path file : files) {
            String fileName = file.getFileName().toString();
            // Each entry is meowmod:custom/<name without its last four characters>, which resolves
            // under the sounds/custom folder that soundsDirectory points to.
            soundList.add(MeowMod.MOD_ID + ":custom/" + fileName.substring(0, fileName.length() - 4));
        }
        event.add("sounds", soundList);
        definitions.add("custom_meow", event);

        try (Writer writer = Files.newBufferedWriter(root.resolve("assets").resolve(MeowMod.MOD_ID).resolve("sounds.json"))) {
            writer.write(definitions.toString());
        }
    }

    /**
     * Rescans the repository so a freshly written pack folder is found, then takes the first
     * available id that contains the folder name, ignoring case. If no id matches, it returns
     * without changing anything. Otherwise it selects the pack if it is not already selected,
     * saves options so the choice persists, and reloads resources so the new sounds.json takes
     * effect.
     */
    private static void enableAndReload(Minecraft client) {
        PackRepository repository = client.getResourcePackRepository();
        repository.reload();

        String packId = repository.getAvailableIds().stream()
            .filter(id -> id.toLowerCase(Locale.ROOT).contains(PACK_FOLDER.toLowerCase(Locale.ROOT)))
            .findFirst()
            .orElse(null);
        if (packId == null) return;

        if (!repository.getSelectedIds().contains(packId)) {
            repository.addPack(packId);
        }
        client.options.updateResourcePacks(repository);
        client.options.save();
        client.reloadResourcePacks();
    }
}
