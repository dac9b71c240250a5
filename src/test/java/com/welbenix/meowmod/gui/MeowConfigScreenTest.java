/*
 * Drives the settings screen through session. The test expects one printed line per command, so
 * screens.get(i) is the screen after command i, with config as command 0. Each step is checked
 * both on that printed line and on the JSON file the screen saved.
 */
package com.welbenix.meowmod.gui;

import static com.welbenix.meowmod.MeowClientTest.session;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Opens the settings through the mods list's config button in the stand-in client, as a player would. */
class MeowConfigScreenTest {
    @TempDir Path gameDir;

    /**
     * Reads the config file as the screen saved it, so each check sees what a fresh load would
     * get.
     */
    private JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/meowmod.json"))).getAsJsonObject();
    }

    @Test
    void togglePressSavesAndSearchHidesOtherRows() throws Exception {
        // "type 1 sound" fills the first text field, the search box, and "type 1" with no text
        // clears it again.
        List<String> screens = session(gameDir, null, "config", "press True", "type 1 sound", "type 1");
        assertTrue(screens.get(1).contains("Mod Enabled | Master switch for every MeowMod feature"));
        // After pressing True, the row lists [False] first and the file stores enabled as false.
        assertTrue(screens.get(1).contains("[False] | [Reset] | [True]"), screens.get(1));
        assertFalse(saved().get("enabled").getAsBoolean());

        assertFalse(screens.get(2).contains("Mod Enabled"));
        // Searching "sound" leaves only the custom sounds row, followed by its controls and the
        // screen's Done button.
        assertTrue(screens.get(2).endsWith("Add Custom Meow Sounds | Import Ogg Vorbis files into MeowMod's local sound pack"
            + " | [‹] | {sound} | [Only yourself] | [Reset] | [Add .ogg...] | [Done]"), screens.get(2));
        // The search field's shown text is replaced by {} in both lines, so only the rows are
        // compared.
        assertEquals(screens.get(1).replace("{Search...}", "{}"), screens.get(3).replace("{Search...}", "{}"));
    }

    @Test
    void presetAndSaveStoreTheColorsAndBadInputShowsTheError() throws Exception {
        // The second visit types 12345, only five digits, into the first color field, and Save
        // Gradient must refuse it.
        List<String> screens = session(gameDir, null, "config", "press Configure...", "press Sunset", "press Save Gradient",
            "press Configure...", "type 1 12345", "press Save Gradient");
        // The Sunset preset fills the two color fields with #FF6B8B and #FFD166.
        assertTrue(screens.get(2).contains("{#FF6B8B} | {#FFD166}"), screens.get(2));
        assertTrue(screens.get(3).startsWith("screen: MeowMod Settings"));
        assertEquals(0xFF6B8B, saved().get("gradientStart").getAsInt());
        assertEquals(0xFFD166, saved().get("gradientEnd").getAsInt());

        assertTrue(screens.get(6).startsWith("screen: Color Gradient Selector"));
        assertTrue(screens.get(6).contains("Use six-digit colors such as #FF58BE"));
        // The refused save leaves the Sunset start color on disk.
        assertEquals(0xFF6B8B, saved().get("gradientStart").getAsInt());
    }
}
