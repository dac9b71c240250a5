package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's GuiGraphicsExtractor: a render collects the texts drawn, in order, instead of pixels. */
public class GuiGraphicsExtractor {
    private final List<String> texts = new ArrayList<>();

    public void fill(int x0, int y0, int x1, int y1, int color) {}

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(text.getString());
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
    }

    public List<String> texts() {
        return texts;
    }
}
