/*
 * init stores the client, font and size, then clears the widgets and reruns the subclass init;
 * rendering writes each visible widget's text instead of drawing it as Minecraft does.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Screen: its size, font, client and widgets; a render writes the visible widgets. */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return widgets;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : widgets) {
            if (widget.visible) graphics.text(font, Component.literal(widget.describe()), 0, 0, -1, false);
        }
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }
}
