package net.minecraft.server.packs;

/** Stand-in for Minecraft's PackType: the client resource packs are the only kind here. */
public enum PackType {
    CLIENT_RESOURCES
}
