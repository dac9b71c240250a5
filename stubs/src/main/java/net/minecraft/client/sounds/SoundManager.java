package net.minecraft.client.sounds;

import java.io.PrintStream;
import java.util.Locale;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Stand-in for Minecraft's SoundManager: playing a sound prints its id and pitch. */
public class SoundManager {
    private final PrintStream out;

    public SoundManager(PrintStream out) {
        this.out = out;
    }

    public void play(SimpleSoundInstance sound) {
        out.println(String.format(Locale.ROOT, "sound %s pitch %.3f", sound.sound().location(), sound.pitch()));
    }
}
