package net.minecraft.client;

/** Stand-in for Minecraft's User: the signed-in player's name. */
public record User(String name) {
    public String getName() {
        return name;
    }
}
