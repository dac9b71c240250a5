package net.minecraft.client;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.packs.repository.PackRepository;

/** Stand-in for Minecraft's Options: only the selected resource packs, saved to options.txt. */
public class Options {
    private final Path file;
    private List<String> resourcePacks = List.of();

    public Options(Path file) {
        this.file = file;
    }

    public void updateResourcePacks(PackRepository repository) {
        resourcePacks = List.copyOf(repository.getSelectedIds());
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            // Writes only the resourcePacks line, unlike Minecraft's Options, which saves every
            // option.
            Files.writeString(file, "resourcePacks:" + new Gson().toJson(resourcePacks) + "\n");
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + file, e);
        }
    }
}
