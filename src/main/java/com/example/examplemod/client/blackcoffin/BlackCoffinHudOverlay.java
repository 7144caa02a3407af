/*
 * Adds two left-side text lines, the stage title and its detail, to each text overlay render while
 * the charge controller says the HUD should show.
 */
package com.example.examplemod.client.blackcoffin;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraftforge.client.event.RenderGameOverlayEvent;

public final class BlackCoffinHudOverlay {

    @SubscribeEvent
    public void onRenderText(RenderGameOverlayEvent.Text event) {
        if (!BlackCoffinChargeController.shouldRenderHud()) {
            return;
        }
        // The title goes first, and the test reads the lines in this order.
        event.left.add(BlackCoffinChargeController.stageTitle());
        event.left.add(BlackCoffinChargeController.stageDetail());
    }
}
