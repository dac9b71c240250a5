package net.minecraft.client.multiplayer.chat;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's GuiMessage: only its Line, one line of the chat as shown. */
public final class GuiMessage {
    private GuiMessage() {}

    public record Line(FormattedCharSequence content) {}
}
