package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

/**
 * Stand-in for Minecraft's PackRepository: the available packs are the folders under the resource
 * pack directory that hold a pack.mcmeta, with ids such as "file/My Pack".
 */
public class PackRepository {
    private final Path directory;
    private List<String> available = List.of();
    private final List<String> selected = new ArrayList<>();

    public PackRepository(Path directory) {
        this.directory = directory;
    }

    public void reload() {
        try (Stream<Path> folders = Files.list(directory)) {
            available = folders.filter(folder -> Files.isRegularFile(folder.resolve("pack.mcmeta")))
                .map(folder -> "file/" + folder.getFileName()).sorted().toList();
        } catch (IOException e) {
            available = List.of();
        }
    }

    public Collection<String> getAvailableIds() {
        return available;
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    public boolean addPack(String id) {
        if (!available.contains(id) || selected.contains(id)) return false;
        return selected.add(id);
    }
}
