package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for ModMenu's ConfigScreenFactory: makes a mod's config screen over the screen that opened it. */
@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
