package com.welbenix.meowmod.compat;

import com.welbenix.meowmod.gui.MeowConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** ModMenu integration that opens the MeowMod settings screen. */
public final class MeowModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // ModMenu passes in its current screen, which becomes the parent shown again when this
        // screen closes.
        return MeowConfigScreen::new;
    }
}
