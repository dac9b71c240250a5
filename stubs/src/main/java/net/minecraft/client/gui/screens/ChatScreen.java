package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's ChatScreen: sends a typed line, which comes back as the player's own chat. */
public class ChatScreen {
    public void handleChatInput(String message, boolean addToRecentChat) {
        Minecraft client = Minecraft.getInstance();
        client.getChat().addMessage(Component.literal("<" + client.getUser().getName() + "> " + message), GuiMessageSource.PLAYER);
    }
}
