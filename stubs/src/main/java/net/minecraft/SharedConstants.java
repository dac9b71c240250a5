package net.minecraft;

import net.minecraft.server.packs.PackType;

/** Stand-in for Minecraft's SharedConstants: the running game's version and its pack format. */
public final class SharedConstants {
    private static final WorldVersion CURRENT = new WorldVersion(new PackFormat(75, 0));

    private SharedConstants() {}

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }

    public record WorldVersion(PackFormat clientResources) {
        public PackFormat packVersion(PackType type) {
            return clientResources;
        }
    }

    public record PackFormat(int major, int minor) {}
}
