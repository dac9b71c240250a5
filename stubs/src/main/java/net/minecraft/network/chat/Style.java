package net.minecraft.network.chat;

/** Stand-in for Minecraft's Style: only the text color, null when unset. */
public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int color) {
        return new Style(color);
    }
}
