/*
 * Tests CustomMeowSounds against a client built over a temporary game directory. The tests write
 * .ogg files directly or import them, then check four things: the sound pack written under
 * resourcepacks, the pack's selection in the repository, options.txt, and the files kept in the
 * sounds directory. Each test starts a new client over its own directory.
 */
package com.welbenix.meowmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomMeowSoundsTest {
    /**
     * The id the repository gives the folder pack: its folder name prefixed with file/.
     */
    private static final String PACK_ID = "file/MeowMod Custom Sounds";

    @TempDir Path gameDir;
    private Minecraft client;
    private Path pack;

    @BeforeEach
    void startClient() {
        // Output goes to a null stream, since these tests check files and the repository rather
        // than printed lines.
        client = new Minecraft(gameDir, "Player", new PrintStream(OutputStream.nullOutputStream()));
        pack = client.getResourcePackDirectory().resolve("MeowMod Custom Sounds");
    }

    @Test
    void packListsEveryOggAndIsSelected() throws IOException {
        Path sounds = CustomMeowSounds.soundsDirectory(client);
        Files.createDirectories(sounds);
        Files.write(sounds.resolve("purr.ogg"), new byte[] {1});
        Files.write(sounds.resolve("chirp.ogg"), new byte[] {2});

        CustomMeowSounds.initialize(client);

        JsonObject mcmeta = read(pack.resolve("pack.mcmeta")).getAsJsonObject("pack");
        // Both bounds are written as [major, minor] arrays. The expected [75,0] is the format
        // SharedConstants reports.
        assertEquals("[75,0]", mcmeta.get("min_format").toString());
        assertEquals("[75,0]", mcmeta.get("max_format").toString());
        // Entries are expected in name order, so chirp comes before purr even though purr was
        // written first.
        assertEquals("[\"meowmod:custom/chirp\",\"meowmod:custom/purr\"]", customMeowList());
        assertEquals(List.of(PACK_ID), client.getResourcePackRepository().getSelectedIds());
        // Selecting the pack must also persist it in options.txt.
        assertTrue(Files.readString(gameDir.resolve("options.txt")).contains(PACK_ID));
    }

    @Test
    void packWithoutSoundsHasAnEmptyListAndIsNotSelected() throws IOException {
        CustomMeowSounds.initialize(client);

        assertEquals("[]", customMeowList());
        // With no sounds the pack is still written, but it is left unselected.
        assertEquals(List.of(), client.getResourcePackRepository().getSelectedIds());
    }

    @Test
    void importedSoundsGetCleanUniqueNamesAndAreListed() throws Exception {
        // The expected names show the naming rule. "My Cat!.OGG" loses its extension regardless of
        // case, is lowercased, and its space and ! become underscores, giving my_cat_. Importing
        // the same file again finds my_cat_.ogg taken and adds _2.
        Path chosen = Files.write(gameDir.resolve("My Cat!.OGG"), new byte[] {3});
        Path notOgg = Files.write(gameDir.resolve("meow.wav"), new byte[] {4});

        importAndWait(chosen);
        importAndWait(chosen);
        // The .wav goes in with no callback and must not be imported. The 300 ms of tasks gives
        // any queued work time to run before the directory is listed.
        CustomMeowSounds.importSound(client, notOgg, null);
        client.runTasks(300);

        try (var files = Files.list(CustomMeowSounds.soundsDirectory(client))) {
            assertEquals(List.of("my_cat_.ogg", "my_cat__2.ogg"), files.map(file -> file.getFileName().toString()).sorted().toList());
        }
        assertEquals("[\"meowmod:custom/my_cat_\",\"meowmod:custom/my_cat__2\"]", customMeowList());
        assertEquals(List.of(PACK_ID), client.getResourcePackRepository().getSelectedIds());
        // count sees only the two imported sounds, not the rejected .wav.
        assertEquals(2, CustomMeowSounds.count());
    }

    /** Imports as the settings screen does, running the client's tasks until the import has finished. */
    private void importAndWait(Path file) throws InterruptedException {
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] finished = {false};
        CustomMeowSounds.importSound(client, file, imported -> finished[0] = true);
        // Waits up to 100 rounds of 50 ms, about five seconds, and stops as soon as the callback
        // has run.
        for (int i = 0; i < 100 && !finished[0]; i++) client.runTasks(50);
        assertTrue(finished[0]);
    }

    private String customMeowList() throws IOException {
        return read(pack.resolve("assets/meowmod/sounds.json")).getAsJsonObject("custom_meow").get("sounds").toString();
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
