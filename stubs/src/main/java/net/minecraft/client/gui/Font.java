package net.minecraft.client.gui;

/** Stand-in for Minecraft's Font: text is written out as it is, so the font holds nothing. */
public class Font {}
