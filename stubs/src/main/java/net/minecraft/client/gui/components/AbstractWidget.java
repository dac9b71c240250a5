package net.minecraft.client.gui.components;

/** Stand-in for Minecraft's AbstractWidget: a widget that may be hidden. */
public abstract class AbstractWidget {
    public boolean visible = true;

    /** What the widget shows, written as text: a button's label or an edit box's value. */
    public abstract String describe();
}
