/*
 * Lets the user set the two chat gradient colors, either by typing hex values or by pressing a
 * preset button that fills both fields. init fills the fields from the current config and adds one
 * button per preset taken from MeowConfigScreen. save parses both fields, stores them, persists
 * the config and returns to the parent screen. Cancel and closing go back without storing
 * anything.
 */
package com.welbenix.meowmod.gui;

import com.welbenix.meowmod.MeowConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class GradientSelectorScreen extends Screen {
    private final MeowConfigScreen parent;
    private EditBox start;
    private EditBox end;
    private String error = "";

    GradientSelectorScreen(MeowConfigScreen parent) {
        super(Component.literal("Color Gradient Selector"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        MeowConfig.Data config = MeowConfig.get();
        int cx = this.width / 2;
        // top is kept at 54 or more: for a window 240 high, 240/2-90 = 30, so top becomes 54.
        // extractRenderState repeats this formula to place the field labels, so the two must
        // match.
        int top = Math.max(54, this.height / 2 - 90);
        start = addRenderableWidget(new EditBox(this.font, cx - 122, top + 20, 116, 22, Component.literal("Start color")));
        end = addRenderableWidget(new EditBox(this.font, cx + 6, top + 20, 116, 22, Component.literal("Highlight color")));
        start.setValue(hex(config.gradientStart));
        end.setValue(hex(config.gradientEnd));
        // Seven characters hold a # and six hex digits, the form hex writes.
        start.setMaxLength(7); end.setMaxLength(7);
        int y = top + 54;
        for (MeowConfigScreen.GradientPreset preset : MeowConfigScreen.presets()) {
            addRenderableWidget(Button.builder(Component.literal(preset.name()), b -> {
                start.setValue(hex(preset.from()));
                end.setValue(hex(preset.to()));
            }).bounds(cx - 122, y, 244, 20).build());
            // Each preset sits 24 pixels below the previous one, and the Save and Cancel row
            // follows 6 pixels below the last preset.
            y += 24;
        }
        addRenderableWidget(Button.builder(Component.literal("Save Gradient"), b -> save()).bounds(cx - 122, y + 6, 119, 22).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose()).bounds(cx + 3, y + 6, 119, 22).build());
    }

    private void save() {
        try {
            MeowConfig.Data config = MeowConfig.get();
            // Both fields parse before either is stored, so an error changes nothing.
            int gradientStart = parse(start.getValue()), gradientEnd = parse(end.getValue());
            config.gradientStart = gradientStart;
            config.gradientEnd = gradientEnd;
            MeowConfig.save();
            onClose();
        } catch (IllegalArgumentException e) {
            error = "Use six-digit colors such as #FF58BE";
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, this.width, this.height, 0xE0100C16);
        int top = Math.max(54, this.height / 2 - 90);
        graphics.centeredText(this.font, this.title, this.width / 2, 18, 0xFFFF7ACC);
        graphics.text(this.font, Component.literal("Start / resting color"), this.width / 2 - 122, top + 7, 0xFFB8B2C2, false);
        graphics.text(this.font, Component.literal("Moving highlight"), this.width / 2 + 6, top + 7, 0xFFB8B2C2, false);
        if (!error.isBlank()) graphics.centeredText(this.font, Component.literal(error), this.width / 2, this.height - 18, 0xFFFF667A);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /**
     * Returns to the settings screen without saving, which is how Cancel discards edits.
     */
    @Override public void onClose() { this.minecraft.setScreenAndShow(parent); }
    /**
     * Strips whitespace and every #, then requires exactly six hex digits: " #ff58be " yields
     * 0xFF58BE, while #FFF throws.
     */
    private static int parse(String s) { String v = s == null ? "" : s.strip().replace("#", ""); if (!v.matches("[0-9a-fA-F]{6}")) throw new IllegalArgumentException(); return Integer.parseInt(v, 16); }
    /**
     * Keeps the low 24 bits and pads to six uppercase digits, so 0x58BE gives #0058BE.
     */
    private static String hex(int rgb) { return String.format("#%06X", rgb & 0xFFFFFF); }
}
