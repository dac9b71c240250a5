/*
 * Builds a searchable settings list where each row pairs a label and description with a control
 * button and, on all but the sound row, a Reset button; toggle, choice and reset changes are saved
 * at once. init lays the rows out top to bottom and records each one in rows. filterRows hides
 * rows that don't match the search text, and extractRenderState draws headings and text for
 * visible rows at each row's stored y. The sound row opens a file dialog on a virtual thread
 * guarded by PICKER_OPEN, and the import result rebuilds the widgets so the sound count refreshes.
 */
package com.welbenix.meowmod.gui;

import com.welbenix.meowmod.CustomMeowSounds;
import com.welbenix.meowmod.MeowConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/** Searchable settings screen; each row has a control button and an optional Reset button. */
public final class MeowConfigScreen extends Screen {
    /**
     * Static, so at most one file dialog is open at a time even across separate instances of this
     * screen; chooseSound claims it with compareAndSet and its worker thread releases it.
     */
    private static final AtomicBoolean PICKER_OPEN = new AtomicBoolean();
    private static final int ACCENT = 0xFFFF72C7;
    private static final GradientPreset[] PRESETS = {
        new GradientPreset("Kawaii Pink", 0xFF58BE, 0xFFF2FA),
        new GradientPreset("Cotton Candy", 0xFF72D8, 0x72D8FF),
        new GradientPreset("Purple Dream", 0x9A5CFF, 0xF5C4FF),
        new GradientPreset("Sunset", 0xFF6B8B, 0xFFD166),
        new GradientPreset("Mint", 0x47E6B1, 0xE8FFF8)
    };

    private final Screen parent;
    private final List<SettingRow> rows = new ArrayList<>();
    private String status = "";

    public MeowConfigScreen(Screen parent) { super(Component.literal("MeowMod Settings")); this.parent = parent; }

    @Override
    protected void init() {
        // init runs again whenever widgets are rebuilt, as after a sound import, so old rows are
        // dropped before new ones are added.
        rows.clear();
        MeowConfig.Data config = MeowConfig.get();
        int reset = 54;
        // Control width is width/5 clamped to 130..210, and x right-aligns control plus Reset with
        // an 18-pixel margin: for width 800, control is 160, x = 800-18-54-6-160 = 562, and Reset
        // spans 728 to 782.
        int control = Math.min(210, Math.max(130, this.width / 5));
        int x = this.width - 18 - reset - 6 - control;

        addRenderableWidget(Button.builder(Component.literal("‹"), b -> onClose()).bounds(8, 8, 28, 22).build());
        EditBox search = addRenderableWidget(new EditBox(this.font, Math.max(46, this.width / 2 - 205), 42, Math.min(410, this.width - 92), 20, Component.literal("Search settings")));
        search.setHint(Component.literal("Search..."));
        search.setResponder(this::filterRows);

        // Rows step 64 pixels where a new section starts, leaving room for the heading drawn 15
        // pixels above the row, and 40 pixels within a section.
        int y = 90;
        addToggleRow("GENERAL", "Mod Enabled", "Master switch for every MeowMod feature", y, x, control, reset,
            () -> config.enabled, v -> config.enabled = v, true); y += 64;
        addToggleRow("CHAT GRADIENTS", "Enable Chat Gradients", "Animate supported meow words with the selected color gradient", y, x, control, reset,
            () -> config.chatGradients, v -> config.chatGradients = v, true); y += 40;
        addActionRow("", "Color Gradient Selector", "Choose presets or enter two custom hex colors", y, x, control, reset, "Configure...",
            () -> minecraft.setScreenAndShow(new GradientSelectorScreen(this)), () -> { config.gradientStart = 0xFF58BE; config.gradientEnd = 0xFFF2FA; MeowConfig.save(); }); y += 64;
        addChoiceRow("MEOW SOUND SETTINGS", "Hear meow from", "Choose who can trigger a local cat sound", y, x, control, reset, config); y += 40;
        // The count is read when init runs, so this label changes only after a rebuild; a null
        // secondary action leaves the row without a Reset button.
        addActionRow("", "Add Custom Meow Sounds", "Import Ogg Vorbis files into MeowMod's local sound pack", y, x, control, reset,
            CustomMeowSounds.count() == 0 ? "Add .ogg..." : "Add .ogg... (" + CustomMeowSounds.count() + ")", this::chooseSound, null);

        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(this.width / 2 - 75, this.height - 29, 150, 21).build());
    }

    private void addToggleRow(String section, String label, String desc, int y, int x, int w, int rw, BoolGetter get, BoolSetter set, boolean def) {
        // The toggle reads the current value through get on every click instead of capturing it,
        // so repeated clicks and Reset stay in step.
        Button value = Button.builder(toggleText(get.get()), b -> { set.set(!get.get()); MeowConfig.save(); b.setMessage(toggleText(get.get())); }).bounds(x, y, w, 22).build();
        // Reset rewrites the value button's label, which is why value is built first.
        Button reset = Button.builder(Component.literal("Reset"), b -> { set.set(def); MeowConfig.save(); value.setMessage(toggleText(get.get())); }).bounds(x + w + 6, y, rw, 22).build();
        addRenderableWidget(value); addRenderableWidget(reset); rows.add(new SettingRow(section, label, desc, y, value, reset));
    }

    private void addChoiceRow(String section, String label, String desc, int y, int x, int w, int rw, MeowConfig.Data config) {
        // Cycles the hear mode through next and saves; Reset below returns it to ONLY_YOURSELF.
        Button value = Button.builder(Component.literal(config.hearMode.label()), b -> { config.hearMode = config.hearMode.next(); MeowConfig.save(); b.setMessage(Component.literal(config.hearMode.label())); }).bounds(x, y, w, 22).build();
        Button reset = Button.builder(Component.literal("Reset"), b -> { config.hearMode = MeowConfig.HearMode.ONLY_YOURSELF; MeowConfig.save(); value.setMessage(Component.literal(config.hearMode.label())); }).bounds(x + w + 6, y, rw, 22).build();
        addRenderableWidget(value); addRenderableWidget(reset); rows.add(new SettingRow(section, label, desc, y, value, reset));
    }

    private void addActionRow(String section, String label, String desc, int y, int x, int w, int rw, String buttonText, Runnable action, Runnable secondary) {
        Button value = Button.builder(Component.literal(buttonText), b -> action.run()).bounds(x, y, w, 22).build();
        Button reset = null;
        // reset stays null without a secondary action, and filterRows checks for that before
        // hiding it.
        if (secondary != null) { reset = Button.builder(Component.literal("Reset"), b -> secondary.run()).bounds(x + w + 6, y, rw, 22).build(); addRenderableWidget(reset); }
        addRenderableWidget(value); rows.add(new SettingRow(section, label, desc, y, value, reset));
    }

    private void filterRows(String query) {
        // Matching is a case-insensitive substring search over section, label and description
        // joined by spaces, and a blank query shows every row. For example, gradient matches the
        // two chat gradient rows and no others.
        String q = query == null ? "" : query.strip().toLowerCase(Locale.ROOT);
        for (SettingRow row : rows) {
            row.visible = q.isEmpty() || (row.section + " " + row.label + " " + row.description).toLowerCase(Locale.ROOT).contains(q);
            // Hidden rows keep their y, so filtering leaves gaps instead of moving rows up; the
            // back and Done buttons are not rows and stay visible.
            row.control.visible = row.visible; if (row.reset != null) row.reset.visible = row.visible;
        }
    }

    private void chooseSound() {
        if (!PICKER_OPEN.compareAndSet(false, true)) return;
        status = "Choose an OGG file...";
        // The native file dialog blocks, so it runs off the render thread
        Thread.ofVirtual().name("MeowMod file picker").start(() -> {
            try {
                String path;
                // The filter pattern is allocated on LWJGL's thread-local stack and freed when
                // this block ends, after the dialog returns; flip readies the one-entry buffer for
                // reading.
                try (MemoryStack stack = MemoryStack.stackPush()) {
                    PointerBuffer filters = stack.mallocPointer(1); filters.put(stack.UTF8("*.ogg")).flip();
                    path = TinyFileDialogs.tinyfd_openFileDialog("Add a custom meow sound", "", filters, "Ogg Vorbis audio (*.ogg)", false);
                }
                // A null or blank path means the dialog was cancelled, and the status line is
                // cleared.
                if (path != null && !path.isBlank()) {
                    Minecraft mc = Minecraft.getInstance();
                    // Status changes made from this thread go through mc.execute so they run on
                    // the client thread.
                    mc.execute(() -> status = "Importing and reloading sounds...");
                    CustomMeowSounds.importSound(mc, Path.of(path), imported -> { status = (imported ? "Imported " : "Could not import ") + Path.of(path).getFileName(); rebuildWidgets(); });
                } else Minecraft.getInstance().execute(() -> status = "");
            } finally { PICKER_OPEN.set(false); }
        });
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, this.width, this.height, 0x720B0C12);
        graphics.fill(0, 0, this.width, 36, 0xB8171922);
        graphics.fill(0, 35, this.width, 36, ACCENT);
        graphics.fill(0, 69, this.width, 70, 0x55FFFFFF);
        graphics.centeredText(this.font, Component.literal("MeowMod Settings"), this.width / 2, 14, 0xFFFFFFFF);
        graphics.text(this.font, Component.literal("by Sample Crew"), 43, 15, 0xFFB9B5C2, false);

        String lastSection = null;
        // A heading is drawn only for a visible row whose section is non-blank and differs from
        // the last heading drawn, so rows with a blank section sit under the heading above them.
        for (SettingRow row : rows) {
            if (!row.visible) continue;
            if (!row.section.isBlank() && !row.section.equals(lastSection)) { graphics.text(this.font, Component.literal(row.section), 32, row.y - 15, ACCENT, false); lastSection = row.section; }
            graphics.text(this.font, Component.literal(row.label), 32, row.y + 1, 0xFFF3F1F6, false);
            graphics.text(this.font, Component.literal(row.description), 32, row.y + 13, 0xFFAAA5B1, false);
        }
        if (!status.isBlank()) graphics.text(this.font, Component.literal(status), 32, this.height - 22, 0xFFFFB8DF, false);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /**
     * Saves before returning to the parent, so closing by back, Done or Escape writes the config.
     */
    @Override public void onClose() { MeowConfig.save(); minecraft.setScreenAndShow(parent); }
    private static Component toggleText(boolean value) { return Component.literal(value ? "True" : "False").withColor(value ? 0x55FF75 : 0xFF6868); }
    record GradientPreset(String name, int from, int to) {}
    /**
     * Returns the shared array itself, which GradientSelectorScreen walks to build its preset
     * buttons.
     */
    static GradientPreset[] presets() { return PRESETS; }
    private interface BoolGetter { boolean get(); }
    private interface BoolSetter { void set(boolean value); }
    private static final class SettingRow {
        /**
         * visible starts true so every row shows until a search runs.
         */
        private final String section, label, description; private final int y; private final Button control, reset; private boolean visible = true;
        private SettingRow(String section, String label, String description, int y, Button control, Button reset) { this.section = section; this.label = label; this.description = description; this.y = y; this.control = control; this.reset = reset; }
    }
}
