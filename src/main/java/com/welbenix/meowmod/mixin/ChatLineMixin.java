/*
 * Stamps each chat line with the time it was built, then passes every value that line's content()
 * returns to MeowController.gradient, together with that stamp.
 */
package com.welbenix.meowmod.mixin;

import com.welbenix.meowmod.MeowController;

import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GuiMessage.Line.class)
abstract class ChatLineMixin {
    /**
     * Holds milliseconds from System.currentTimeMillis, written once when the constructor
     * finishes.
     */
    @Unique private long meowmod$addedAt;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void meowmod$timestamp(CallbackInfo callback) {
        this.meowmod$addedAt = System.currentTimeMillis();
    }

    @Inject(method = "content", at = @At("RETURN"), cancellable = true)
    private void meowmod$gradient(CallbackInfoReturnable<FormattedCharSequence> callback) {
        // At RETURN the vanilla content is already computed, so gradient receives it and its
        // result replaces what callers see.
        callback.setReturnValue(MeowController.gradient(callback.getReturnValue(), this.meowmod$addedAt));
    }
}
