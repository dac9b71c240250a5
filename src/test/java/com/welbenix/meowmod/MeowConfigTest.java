/*
 * Checks MeowConfig's file round trip inside a temporary game directory that each test sets on the
 * loader, so config/meowmod.json starts absent. One test saves changed fields and loads them back;
 * the other expects defaults from a missing file and from truncated JSON.
 */
package com.welbenix.meowmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MeowConfigTest {
    @TempDir Path gameDir;

    @BeforeEach
    void useGameDir() {
        // Points getConfigDir at this test's directory, so load and save never touch another
        // test's file.
        FabricLoader.getInstance().setGameDir(gameDir);
    }

    @Test
    void whatSaveWroteIsWhatTheNextLoadReads() {
        // Loads first so the changes start from the defaults, not from whatever Data an earlier
        // test left in the static field.
        MeowConfig.load();
        MeowConfig.get().enabled = false;
        MeowConfig.get().gradientStart = 0x12AB34;
        MeowConfig.get().hearMode = MeowConfig.HearMode.ANYONE;
        MeowConfig.save();

        MeowConfig.load();
        assertFalse(MeowConfig.get().enabled);
        assertEquals(0x12AB34, MeowConfig.get().gradientStart);
        assertEquals(MeowConfig.HearMode.ANYONE, MeowConfig.get().hearMode);
    }

    @Test
    void missingOrCorruptFileGivesTheDefaults() throws IOException {
        MeowConfig.load();
        assertDefaults();

        Files.createDirectories(gameDir.resolve("config"));
        // The cut-off JSON makes Gson throw, which load turns into defaults.
        Files.writeString(gameDir.resolve("config/meowmod.json"), "{\"enabled\": fals");
        MeowConfig.load();
        assertDefaults();
    }

    private static void assertDefaults() {
        MeowConfig.Data config = MeowConfig.get();
        assertTrue(config.enabled && config.chatGradients);
        assertEquals(0xFF58BE, config.gradientStart);
        assertEquals(0xFFF2FA, config.gradientEnd);
        assertEquals(MeowConfig.HearMode.ONLY_YOURSELF, config.hearMode);
    }
}
