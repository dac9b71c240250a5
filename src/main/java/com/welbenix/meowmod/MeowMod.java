/*
 * Fabric client entry point: loads the config, then defers CustomMeowSounds.initialize until the
 * client-started event fires.
 */
package com.welbenix.meowmod;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;

public final class MeowMod implements ClientModInitializer {
    public static final String MOD_ID = "meowmod";

    @Override
    public void onInitializeClient() {
        MeowConfig.load();
        ClientLifecycleEvents.CLIENT_STARTED.register(CustomMeowSounds::initialize);
    }
}
