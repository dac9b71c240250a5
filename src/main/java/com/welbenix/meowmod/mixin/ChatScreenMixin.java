/*
 * Hooks the chat screen's input handler so each submitted message string reaches
 * MeowController.outgoing before the vanilla handling runs.
 */
package com.welbenix.meowmod.mixin;

import com.welbenix.meowmod.MeowController;

import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatScreen.class)
abstract class ChatScreenMixin {
    @Inject(method = "handleChatInput", at = @At("HEAD"))
    private void meowmod$outgoing(String message, boolean addToRecentChat, CallbackInfo callback) {
        // The injection never cancels, so the normal send still proceeds afterwards.
        MeowController.outgoing(message);
    }
}
