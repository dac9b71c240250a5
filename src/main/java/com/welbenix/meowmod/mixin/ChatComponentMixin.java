package com.welbenix.meowmod.mixin;

import com.welbenix.meowmod.MeowController;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatComponent.class)
abstract class ChatComponentMixin {
    /**
     * Hands every chat message and its source to the controller before the line is added; the
     * player's own echoed lines are filtered there.
     */
    @Inject(method = "addMessage", at = @At("HEAD"))
    private void meowmod$incoming(Component message, GuiMessageSource source, CallbackInfo callback) {
        MeowController.incoming(message, source);
    }
}
