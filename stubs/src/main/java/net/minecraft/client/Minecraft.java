package net.minecraft.client;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.repository.PackRepository;

/**
 * Stand-in for Minecraft's client: the game directory, the player, sounds, resource packs,
 * options, chat, the open screen and the queue of tasks for the client thread. What a player would
 * see or hear is printed to its output.
 */
public class Minecraft {
    private static volatile Minecraft instance;

    public final Options options;
    public final Font font = new Font();
    public final PrintStream out;
    public Screen screen;
    private final Path gameDirectory;
    private final User user;
    private final SoundManager soundManager;
    private final PackRepository resourcePackRepository;
    private final ChatComponent chat = new ChatComponent();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    public Minecraft(Path gameDirectory, String userName, PrintStream out) {
        this.gameDirectory = gameDirectory;
        this.out = out;
        this.user = new User(userName);
        this.soundManager = new SoundManager(out);
        this.resourcePackRepository = new PackRepository(getResourcePackDirectory());
        this.options = new Options(gameDirectory.resolve("options.txt"));
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ChatComponent getChat() {
        return chat;
    }

    public Path getResourcePackDirectory() {
        return gameDirectory.resolve("resourcepacks");
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public void reloadResourcePacks() {
        resourcePackRepository.reload();
        out.println("resources reloaded with " + resourcePackRepository.getSelectedIds());
    }

    /** Queues a task for the client thread; any thread may call it. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs on the client thread the tasks queued now and those that come within the given time; returns how many ran. */
    public int runTasks(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        int ran = 0;
        for (Runnable task; (task = tasks.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ran++) {
            task.run();
        }
        return ran;
    }

    /** Opens the screen, or none, and lays it out at the window's size. */
    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 854, 480);
    }
}
