package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's Component: a literal text with one style. */
public final class Component {
    private final String text;
    private final Style style;

    private Component(String text, Style style) {
        this.text = text;
        this.style = style;
    }

    public static Component literal(String text) {
        return new Component(text, Style.EMPTY);
    }

    public Component withColor(int color) {
        return new Component(text, style.withColor(color));
    }

    public String getString() {
        return text;
    }

    /** Hands each code point with its index and the style to the sink, until the sink refuses. */
    public FormattedCharSequence getVisualOrderText() {
        return sink -> {
            for (int i = 0, index = 0; i < text.length(); i += Character.charCount(text.codePointAt(i)), index++) {
                if (!sink.accept(index, style, text.codePointAt(i))) return false;
            }
            return true;
        };
    }
}
