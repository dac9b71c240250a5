/*
 * End-to-end tests that boot the client through Main with a scripted list of commands and read
 * back everything it printed. session is the shared driver, also used by the settings screen
 * tests, and sounds narrows its output to lines starting with "sound ". A settings string is
 * written as the JSON config before start, so each test picks its own hear mode, gradients or
 * enabled flag.
 */
package com.welbenix.meowmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in client as its Main does, with the mixins applied by the agent, and feeds it commands. */
public class MeowClientTest {
    /**
     * Config JSON that lets other players' chat trigger sounds; every other field keeps its
     * default.
     */
    private static final String ANYONE = "{\"hearMode\": \"ANYONE\"}";

    @TempDir Path gameDir;

    /** Writes the settings, unless null, then starts the client as player "Player" and returns what it printed. */
    public static List<String> session(Path gameDir, String settings, String... commands) throws IOException, InterruptedException {
        if (settings != null) {
            Files.createDirectories(gameDir.resolve("config"));
            // Written before Main.start so the client loads these settings at launch. Passing null
            // writes no file, and the defaults apply.
            Files.writeString(gameDir.resolve("config/meowmod.json"), settings);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Main.run reads the commands as input, one per line. The print stream flushes on each
        // line, so out holds everything printed once run returns.
        Main.run(Main.start(gameDir, "Player", new PrintStream(out, true, StandardCharsets.UTF_8)),
            new BufferedReader(new StringReader(String.join("\n", commands))));
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private List<String> sounds(String settings, String... commands) throws IOException, InterruptedException {
        return session(gameDir, settings, commands).stream().filter(line -> line.startsWith("sound ")).toList();
    }

    @Test
    void startLoadsTheConfigAndWritesThePack() throws Exception {
        session(gameDir, "{\"enabled\": false}");
        assertFalse(MeowConfig.get().enabled);
        assertTrue(Files.isRegularFile(gameDir.resolve("resourcepacks/MeowMod Custom Sounds/assets/meowmod/sounds.json")));
    }

    @Test
    void sendingAMeowPlaysOneCatSound() throws Exception {
        List<String> played = sounds(null, "say mrrrreeeow :3");
        assertEquals(1, played.size());
        // The line must name one of three cat sounds and give a pitch. The next check allows 1.0
        // plus or minus 0.06.
        Matcher sound = Pattern.compile("sound minecraft:entity\\.cat\\.(ambient|stray_ambient|purreow) pitch ([\\d.]+)").matcher(played.getFirst());
        assertTrue(sound.matches(), played.getFirst());
        float pitch = Float.parseFloat(sound.group(2));
        assertTrue(pitch >= 0.94F && pitch <= 1.06F);

        // Neither "meower" nor a line without meow plays anything, so a word that merely starts
        // with meow does not count.
        assertEquals(List.of(), sounds(null, "say meower", "say human"));
        assertEquals(List.of(), sounds("{\"enabled\": false}", "say meow"));
    }

    @Test
    void hearingAMeowFromAnotherPlayerPlaysOneSound() throws Exception {
        assertEquals(1, sounds(ANYONE, "receive PLAYER <Other> mrrp").size());
        // The player's own chat comes back as "<Player> mrrp": only the sending plays.
        assertEquals(1, sounds(ANYONE, "say mrrp").size());
        // None of these play: the player's own name in angle brackets, a ranked "Player:" prefix,
        // or a SYSTEM_CLIENT source even when it comes from another player.
        assertEquals(List.of(), sounds(ANYONE, "receive PLAYER <Player> meow", "receive PLAYER [Rank] Player: meow", "receive SYSTEM_CLIENT <Other> meow"));
        // An empty config keeps the ONLY_YOURSELF default, so another player's meow stays silent.
        assertEquals(List.of(), sounds("{}", "receive PLAYER <Other> mrrp"));
    }

    @Test
    void meowLettersTakeTheGradientAndSettleOnTheStartColor() throws Exception {
        // The first chat print is taken mid-animation and the second after 1300 ms, once the
        // gradient has settled.
        List<String> chat = session(gameDir, null, "receive PLAYER <Other> hi meow", "chat", "wait 1300", "chat");
        assertTrue(chat.get(0).matches("chat: <Other> hi (\\[#[0-9A-F]{6}:[meow]+])+"), chat.get(0));
        // Stripping the [#RRGGBB:letters] runs must leave the plain text. This shows only the meow
        // letters are colored and none are lost.
        assertEquals("chat: <Other> hi meow", chat.get(0).replaceAll("\\[#[0-9A-F]{6}:([meow]+)]", "$1"));
        // Once settled, the whole word takes the default gradientStart, #FF58BE, as one run.
        assertEquals("chat: <Other> hi [#FF58BE:meow]", chat.get(1));
        assertNotEquals(chat.get(1), chat.get(0));

        assertEquals(List.of("chat: <Other> hi meow"), session(gameDir, "{\"chatGradients\": false}", "receive PLAYER <Other> hi meow", "chat"));
    }
}
