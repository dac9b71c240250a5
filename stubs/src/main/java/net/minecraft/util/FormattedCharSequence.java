package net.minecraft.util;

/** Stand-in for Minecraft's FormattedCharSequence: styled code points handed to a sink in order. */
@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);
}
