package net.minecraft.resources;

/** Stand-in for Minecraft's Identifier, a namespaced resource name such as minecraft:entity.cat.ambient. */
public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
