/*
 * Keeps every message as one unwrapped line, while Minecraft wraps and trims chat.
 */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's ChatComponent: keeps one line for each message added. */
public class ChatComponent {
    private final List<GuiMessage.Line> lines = new ArrayList<>();

    public void addMessage(Component message, GuiMessageSource source) {
        lines.add(new GuiMessage.Line(message.getVisualOrderText()));
    }

    public List<GuiMessage.Line> getLines() {
        return lines;
    }
}
