/*
 * Detects meow-like words in chat, plays a cat sound for them, and animates a colour sweep over
 * the matched letters in drawn chat lines. outgoing and incoming both test text against MEOW and
 * call playRandom. incoming also requires hear mode ANYONE and skips lines that look like the
 * player's own message or that come from the SYSTEM_CLIENT source. gradient wraps each line in a
 * cached GradientSequence, which finds matches once and recolours those code points through
 * colorAt on every draw.
 */
package com.welbenix.meowmod;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

public final class MeowController {
    /*
     * Catches deliberate spellings such as mrrrreeeow, mrawww or
     * mrrp while avoiding ordinary words such as meower, meowy, pawn or human.
     */
    public static final Pattern MEOW = Pattern.compile(
        "(?i)(?<![a-z])m(?:r+(?:e+o+w+|a+w+|p+)|e+o+w+|a+w+|o+w+)(?:\\s*:3)?(?![a-z])"
    );

    private static final SoundEvent[] VANILLA_SOUNDS = {
        SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("minecraft", "entity.cat.ambient")),
        SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("minecraft", "entity.cat.stray_ambient")),
        SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("minecraft", "entity.cat.purreow"))
    };

    /**
     * Refers to the custom_meow event defined in the sounds.json written by CustomMeowSounds.
     */
    private static final SoundEvent CUSTOM_SOUND = SoundEvent.createVariableRangeEvent(
        Identifier.fromNamespaceAndPath(MeowMod.MOD_ID, "custom_meow")
    );

    /**
     * Keyed by object identity, so a line instance drawn again reuses its GradientSequence and
     * keeps its first addedAt. The map is cleared all at once when it grows past 512 entries.
     */
    private static final Map<FormattedCharSequence, FormattedCharSequence> CACHE = new IdentityHashMap<>();

    private MeowController() {}

    public static void outgoing(String message) {
        MeowConfig.Data config = MeowConfig.get();
        if (!config.enabled || message == null || !MEOW.matcher(message).find()) return;
        playRandom();
    }

    public static void incoming(Component component, GuiMessageSource source) {
        MeowConfig.Data config = MeowConfig.get();
        if (!config.enabled || config.hearMode != MeowConfig.HearMode.ANYONE || component == null) return;
        if (!MEOW.matcher(component.getString()).find()) return;

        Minecraft client = Minecraft.getInstance();
        // With no user the name is empty and the own-line check is skipped.
        String ownName = client.getUser() == null ? "" : client.getUser().getName();
        if (!ownName.isBlank() && isOwnLine(component.getString(), ownName)) return;
        if (source == GuiMessageSource.SYSTEM_CLIENT) return;

        playRandom();
    }

    /**
     * Finds the first case-insensitive occurrence of the name and only accepts it at index 80 or
     * less. After any spaces, the name must be followed by a chat separator. For example, with the
     * name "Alex", both "<Alex> meow" and "Alex: mrrp" count as the player's own line.
     */
    private static boolean isOwnLine(String message, String ownName) {
        String lowered = message.toLowerCase(Locale.ROOT);
        int index = lowered.indexOf(ownName.toLowerCase(Locale.ROOT));
        if (index < 0 || index > 80) return false;
        String suffix = message.substring(index + ownName.length()).stripLeading();
        return (index > 0 && message.charAt(index - 1) == '<' && suffix.startsWith(">"))
            || suffix.startsWith(":")
            || suffix.startsWith(">")
            || suffix.startsWith("»")
            || suffix.startsWith("➜")
            || suffix.startsWith("->")
            || suffix.startsWith("›");
    }

    private static void playRandom() {
        Minecraft client = Minecraft.getInstance();
        if (client.getSoundManager() == null) return;

        ThreadLocalRandom random = ThreadLocalRandom.current();
        // With custom sounds present, nextInt(4) == 0 gives the custom event a 1 in 4 chance.
        // Otherwise each of the three vanilla events is picked with equal chance.
        boolean custom = CustomMeowSounds.count() > 0 && random.nextInt(VANILLA_SOUNDS.length + 1) == 0;
        SoundEvent sound = custom ? CUSTOM_SOUND : VANILLA_SOUNDS[random.nextInt(VANILLA_SOUNDS.length)];
        // forUI plays a sound that is not placed in the world, at full volume, with the pitch
        // spread between 0.94 and 1.06.
        client.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F, 0.94F + random.nextFloat() * 0.12F));
    }

    public static FormattedCharSequence gradient(FormattedCharSequence source, long addedAtMillis) {
        MeowConfig.Data config = MeowConfig.get();
        if (!config.enabled || !config.chatGradients || source == null) return source;
        if (CACHE.size() > 512) CACHE.clear();
        return CACHE.computeIfAbsent(source, line -> new GradientSequence(line, addedAtMillis));
    }

    /**
     * Each cycle lasts 650 ms, and after two cycles (1300 ms) the start colour is returned for
     * good. Within a cycle, the highlight centre moves from -1.25 to length + 0.25. Intensity
     * falls linearly to zero at 2.15 positions away and is then smoothstepped. For example, with
     * length 4 at 325 ms the centre is at 1.5, so index 1 gets 0.767, smoothed to about 0.862.
     */
    private static int colorAt(int index, int length, long addedAt) {
        MeowConfig.Data config = MeowConfig.get();
        long duration = 650L;
        long elapsed = Math.max(0L, System.currentTimeMillis() - addedAt);
        if (elapsed >= duration * 2L) return config.gradientStart;

        double progress = (double) (elapsed % duration) / duration;
        double position = -1.25 + progress * (Math.max(1, length) + 1.5);
        double intensity = Math.max(0.0, 1.0 - Math.abs(index - position) / 2.15);
        intensity = intensity * intensity * (3.0 - 2.0 * intensity);
        return blend(config.gradientStart, config.gradientEnd, intensity);
    }

    /**
     * Blends each 8-bit channel of a 0xRRGGBB value linearly and truncates the result. Any bits
     * above the blue, green and red channels are dropped.
     */
    private static int blend(int start, int end, double amount) {
        int red = (int) (((start >> 16) & 255) * (1.0 - amount) + ((end >> 16) & 255) * amount);
        int green = (int) (((start >> 8) & 255) * (1.0 - amount) + ((end >> 8) & 255) * amount);
        int blue = (int) ((start & 255) * (1.0 - amount) + (end & 255) * amount);
        return red << 16 | green << 8 | blue;
    }

    private static final class GradientSequence implements FormattedCharSequence {
        private final FormattedCharSequence source;
        private final boolean[] highlighted;
        private final int[] position;
        private final int[] length;
        private final long addedAt;

        private GradientSequence(FormattedCharSequence source, long addedAt) {
            this.source = source;
            this.addedAt = addedAt;

            StringBuilder text = new StringBuilder();
            ArrayList<Integer> codePointOffsets = new ArrayList<>();
            // Records the UTF-16 offset where each code point starts, because regex match bounds
            // are char offsets and a surrogate pair takes two chars.
            source.accept((index, style, codePoint) -> {
                codePointOffsets.add(text.length());
                text.appendCodePoint(codePoint);
                return true;
            });

            highlighted = new boolean[codePointOffsets.size()];
            position = new int[codePointOffsets.size()];
            length = new int[codePointOffsets.size()];

            Matcher matcher = MEOW.matcher(text);
            // For each match, this collects the code points whose start offset lies inside it.
            // Each one stores its order within the match and the match size, so the sweep runs
            // across one word at a time.
            while (matcher.find()) {
                ArrayList<Integer> matchedIndices = new ArrayList<>();
                for (int i = 0; i < codePointOffsets.size(); i++) {
                    int offset = codePointOffsets.get(i);
                    if (offset >= matcher.start() && offset < matcher.end()) matchedIndices.add(i);
                }
                for (int i = 0; i < matchedIndices.size(); i++) {
                    int codePointIndex = matchedIndices.get(i);
                    highlighted[codePointIndex] = true;
                    position[codePointIndex] = i;
                    length[codePointIndex] = matchedIndices.size();
                }
            }
        }

        @Override
        public boolean accept(FormattedCharSink consumer) {
            // The cursor counts code points in the same order as the constructor did, so the flags
            // line up only if the source replays the same sequence. The bounds check covers a
            // source that yields more code points.
            int[] cursor = {0};
            return source.accept((index, style, codePoint) -> {
                int current = cursor[0]++;
                Style output = current < highlighted.length && highlighted[current]
                    ? style.withColor(colorAt(position[current], length[current], addedAt))
                    : style;
                // The consumer's return value is passed back, so a sink that asks to stop ends the
                // walk.
                return consumer.accept(index, output, codePoint);
            });
        }
    }
}
