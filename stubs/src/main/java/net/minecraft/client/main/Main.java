package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Stand-in for Minecraft's client main class. It starts the client as Fabric would, then reads one
 * command a line and prints what a player would see or hear: the sounds played, the chat with the
 * color of each run of characters, and the open screen's texts and visible widgets.
 */
public final class Main {
    private Main() {}

    /** Takes --gameDir (default run) and --username (default Player), and reads commands from standard input. */
    public static void main(String[] args) throws InterruptedException {
        Path gameDir = Path.of("run");
        String userName = "Player";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
            if (args[i].equals("--username")) userName = args[i + 1];
        }
        run(start(gameDir, userName, System.out), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Creates the client, runs the mods' client entrypoints and fires CLIENT_STARTED. */
    public static Minecraft start(Path gameDir, String userName, PrintStream out) {
        FabricLoader.getInstance().setGameDir(gameDir);
        Minecraft client = new Minecraft(gameDir, userName, out);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        return client;
    }

    /**
     * Runs each command on this thread, the client's, until the input ends. The tasks queued for
     * the client run before each command and while it waits for the next; the open screen is
     * printed after each command and after tasks have run.
     */
    public static void run(Minecraft client, BufferedReader input) throws InterruptedException {
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread.ofVirtual().name("Console reader").start(() -> {
            try {
                for (String line = input.readLine(); line != null; line = input.readLine()) lines.add(Optional.of(line));
            } catch (IOException ignored) {
            }
            lines.add(Optional.empty());
        });
        for (;;) {
            if (client.runTasks(0) > 0) show(client);
            Optional<String> line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) continue;
            if (line.isEmpty()) return;
            try {
                command(client, line.get().strip());
            } catch (RuntimeException e) {
                client.out.println("error: " + e.getMessage());
            }
            show(client);
        }
    }

    private static void command(Minecraft client, String line) throws InterruptedException {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] parts = rest.split(" ", 2);
        String tail = parts.length > 1 ? parts[1] : "";
        boolean numbered = parts[0].matches("\\d+") && !tail.isEmpty();
        switch (words[0]) {
            case "say" -> new ChatScreen().handleChatInput(rest, true);
            case "receive" -> client.getChat().addMessage(Component.literal(tail), GuiMessageSource.valueOf(parts[0].toUpperCase(Locale.ROOT)));
            case "chat" -> client.getChat().getLines().forEach(chatLine -> client.out.println("chat: " + colored(chatLine.content())));
            case "config" -> client.setScreenAndShow(FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst()
                .getModConfigScreenFactory().create(client.screen));
            case "press" -> press(client, numbered ? Integer.parseInt(parts[0]) : 1, numbered ? tail : rest);
            case "type" -> client.screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast)
                .skip(Integer.parseInt(parts[0]) - 1L).findFirst().orElseThrow(() -> new IllegalArgumentException("no edit box " + parts[0]))
                .setValue(tail);
            case "wait" -> client.runTasks(Long.parseLong(rest));
            case "" -> {}
            default -> client.out.println("commands: say TEXT, receive PLAYER|SYSTEM_CLIENT TEXT, chat, config, press [N] LABEL, type N TEXT, wait MILLIS");
        }
    }

    /** Presses the n-th visible button of the open screen whose label is the one given. */
    private static void press(Minecraft client, int nth, String label) {
        List<Button> buttons = client.screen == null ? List.of() : client.screen.children().stream()
            .filter(widget -> widget.visible && widget instanceof Button button && button.getMessage().getString().equals(label))
            .map(Button.class::cast).toList();
        if (buttons.size() < nth) throw new IllegalArgumentException("no visible button [" + label + "] number " + nth);
        buttons.get(nth - 1).onPress();
    }

    private static void show(Minecraft client) {
        if (client.screen == null) return;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.screen.extractRenderState(graphics, 0, 0, 0.0F);
        client.out.println("screen: " + String.join(" | ", graphics.texts()));
    }

    /** Writes each run of colored characters as [#RRGGBB:text]. */
    private static String colored(FormattedCharSequence content) {
        StringBuilder text = new StringBuilder();
        Integer[] run = {null};
        content.accept((index, style, codePoint) -> {
            if (!Objects.equals(style.color(), run[0])) {
                if (run[0] != null) text.append(']');
                if (style.color() != null) text.append(String.format("[#%06X:", style.color()));
                run[0] = style.color();
            }
            text.appendCodePoint(codePoint);
            return true;
        });
        return run[0] == null ? text.toString() : text.append(']').toString();
    }
}
