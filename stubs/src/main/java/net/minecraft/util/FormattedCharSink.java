package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Stand-in for Minecraft's FormattedCharSink: takes one styled code point; false stops the sequence. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
