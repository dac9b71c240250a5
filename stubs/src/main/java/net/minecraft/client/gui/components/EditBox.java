package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's EditBox: a text field that keeps its max length and tells its responder of each change. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Component hint = Component.literal("");
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {}

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /** An empty box shows its hint, as the game draws it in grey. */
    @Override
    public String describe() {
        return "{" + (value.isEmpty() ? hint.getString() : value) + "}";
    }
}
