package net.minecraft.client.multiplayer.chat;

/** Stand-in for Minecraft's GuiMessageSource: where a chat message came from. */
public enum GuiMessageSource {
    PLAYER,
    SYSTEM_CLIENT
}
