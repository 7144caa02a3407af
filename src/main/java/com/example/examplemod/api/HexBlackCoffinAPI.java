/*
 * Gates the three Black Coffin forms on per-player unlock tags, but only while the config switch
 * is on; with the switch off every check passes. The cast handler calls canUseBlackCoffinNormal
 * first and the Chant and ThirdForm checks only after it. On a refusal it calls the message method
 * with the lowercase mode that was refused.
 */
package com.example.examplemod.api;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

public final class HexBlackCoffinAPI {

    /**
     * Stays false until preInit sets it, so any check made before then lets every form through.
     */
    private static boolean blackCoffinNbtRequirement;

    public static void setBlackCoffinNbtRequirementEnabled(boolean enabled) {
        blackCoffinNbtRequirement = enabled;
    }

    public static boolean isBlackCoffinNbtRequirementEnabled() {
        return blackCoffinNbtRequirement;
    }

    public static boolean canUseBlackCoffinNormal(EntityPlayer player) {
        return hasUnlock(player, "Normal");
    }

    public static boolean canUseBlackCoffinChant(EntityPlayer player) {
        return hasUnlock(player, "Chant");
    }

    public static boolean canUseBlackCoffinThirdForm(EntityPlayer player) {
        return hasUnlock(player, "ThirdForm");
    }

    public static void sendBlackCoffinUnlockRequirementMessage(EntityPlayer player, String requestedMode) {
        // Turns the lowercase mode back into the tag suffix, and anything else, null included,
        // falls to Normal; for example "thirdform" names HexBlackCoffinUnlockThirdForm while the
        // message still shows "thirdform".
        String form = "thirdform".equals(requestedMode) ? "ThirdForm" : "chant".equals(requestedMode) ? "Chant" : "Normal";
        player.func_145747_a(new ChatComponentText("Black Coffin " + requestedMode
            + " is locked: it needs the entity data tag HexBlackCoffinUnlock" + form));
    }

    private static boolean hasUnlock(EntityPlayer player, String form) {
        // Reads this player's own entity data, so on the server the tags must sit on the server
        // player; a tag that was never set reads false.
        return !blackCoffinNbtRequirement || player.getEntityData().func_74767_n("HexBlackCoffinUnlock" + form);
    }
}
