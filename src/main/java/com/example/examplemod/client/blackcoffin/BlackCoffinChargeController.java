/*
 * Turns holding a cast key into a Black Coffin charge counted in client ticks, exposes that charge
 * to HUD code, and reports casts and keybind state to the server. register() adds two keybindings
 * and subscribes one instance to the FML bus. From then on, each end-of-tick pass reads the keys,
 * checks unlocks and the local cooldown, and grows or resets the static hold state. While a chant
 * is held past 40 ticks it sends phase 1 packets. On release it sends phase 0, and on cancel phase
 * 2. A scripted charge set through applyScriptChargeState takes priority over the local hold in
 * the HUD getters.
 */
package com.example.examplemod.client.blackcoffin;

import com.example.examplemod.api.HexBlackCoffinAPI;
import com.example.examplemod.command.CommandBlackCoffin;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketBlackCoffinCastRequest;
import com.example.examplemod.network.PacketBlackCoffinKeybindSync;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.nbt.NBTTagCompound;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class BlackCoffinChargeController {

    /**
     * The defaults here are only initial codes; every read goes through the binding's current
     * code, so a player rebind is picked up on the next tick.
     */
    public static final KeyBinding KEY_CAST = new KeyBinding("Black Coffin Charge", Keyboard.KEY_B, "HexColorText");
    public static final KeyBinding KEY_THIRDFORM = new KeyBinding("Black Coffin 3rd Form Modifier", Keyboard.KEY_V, "HexColorText");

    /**
     * Guards register() so repeated calls add the bindings and the tick handler only once.
     */
    private static boolean registered;

    /**
     * Local hold state: holdTicks is capped at 720, and postReleaseFlash keeps the HUD visible for
     * a few ticks after a release.
     */
    private static boolean holding;
    private static int holdTicks;
    private static boolean thirdFormHeld;
    private static int postReleaseFlash;

    /**
     * serverIncantationActive is true once a phase 1 packet has been sent and no cancel or reset
     * has followed; serverRefreshTicks counts down to the next phase 1 refresh.
     */
    private static boolean serverIncantationActive;
    private static boolean serverIncantationThird;
    private static int serverRefreshTicks;

    /**
     * Scripted charge values, set only through applyScriptChargeState and clearScriptChargeState;
     * when active they replace the local hold in getHoldTicks and isThirdFormModifierHeld.
     */
    private static boolean scriptedActive;
    private static int scriptedHoldTicks;
    private static boolean scriptedThirdForm;
    private static int scriptedPostReleaseFlash;

    private static boolean lastCastDown;

    /**
     * Integer.MIN_VALUE never matches a real key code, so the first sync always sends.
     */
    private static int syncedChargeCode = Integer.MIN_VALUE;
    private static int syncedThirdCode = Integer.MIN_VALUE;
    private static String syncedChargeName;
    private static String syncedThirdName;
    private static boolean syncedChargeDown;
    private static boolean syncedThirdDown;

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        ClientRegistry.registerKeyBinding(KEY_CAST);
        ClientRegistry.registerKeyBinding(KEY_THIRDFORM);
        FMLCommonHandler.instance().bus().register(new BlackCoffinChargeController());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the logic runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) {
            // cancelHeldIncantation must run before resetCharge, because resetCharge clears
            // serverIncantationActive and phase 2 would then never be sent.
            cancelHeldIncantation();
            resetCharge(false);
            lastCastDown = false;
            syncKeybindStateIfNeeded(false, false);
            return;
        }
        // An open screen does the same full reset, so a hold can't build up or be released behind it.
        if (mc.field_71462_r != null) {
            cancelHeldIncantation();
            resetCharge(false);
            lastCastDown = false;
            syncKeybindStateIfNeeded(false, false);
            return;
        }

        boolean castDown = isBindingDown(KEY_CAST);
        boolean thirdDown = isBindingDown(KEY_THIRDFORM);
        // castPressed is true only on the tick the key goes from up to down.
        boolean castPressed = castDown && !lastCastDown;
        boolean localCooldown = isCooldownActiveLocal();
        syncKeybindStateIfNeeded(castDown, thirdDown);

        // The unlock message is tied to the press edge so it is shown once per press, not every
        // held tick.
        if (castPressed && HexBlackCoffinAPI.isBlackCoffinNbtRequirementEnabled() && !canUseNormalLocal()) {
            sendLocalUnlockRequirementMessage("normal");
        }

        // Pressing during cooldown drops any leftover charge without the release flash.
        if (castPressed && localCooldown) {
            cancelHeldIncantation();
            resetCharge(false);
        }

        // Each tick with the key held, the hold grows by one up to 720; for example, after 40 held
        // ticks the normal cast is ready.
        if (castDown && canUseNormalLocal() && !localCooldown) {
            holding = true;
            if (holdTicks < 720) {
                holdTicks += 1;
            }
            // The modifier is re-read every tick, so toggling it mid-hold changes the mode;
            // tickHeldIncantationSync then resends phase 1 with the new flag.
            thirdFormHeld = thirdDown && canUseThirdFormLocal();
            tickHeldIncantationSync();
        } else if (holding) {
            // Reached when a hold was active but the key is up or normal use is no longer allowed;
            // cooldown cancels instead of casting.
            if (localCooldown) {
                cancelHeldIncantation();
                resetCharge(false);
            } else {
                releaseCast();
            }
        } else {
            // While idle, the modifier is still tracked for the HUD, and the refresh counter just
            // drains.
            thirdFormHeld = thirdDown && canUseThirdFormLocal() && !localCooldown;
            if (serverRefreshTicks > 0) {
                serverRefreshTicks -= 1;
            }
        }

        // Flash counters drop by one per tick, so a value of 4 keeps the HUD up for four ticks.
        if (postReleaseFlash > 0) {
            postReleaseFlash -= 1;
        }
        if (scriptedPostReleaseFlash > 0) {
            scriptedPostReleaseFlash -= 1;
        }

        lastCastDown = castDown;
    }

    public static boolean shouldRenderHud() {
        // The HUD stays visible during a local or scripted hold and during either flash countdown.
        return holding || postReleaseFlash > 0 || scriptedActive || scriptedPostReleaseFlash > 0;
    }

    public static int getHoldTicks() {
        return scriptedActive ? scriptedHoldTicks : holdTicks;
    }

    public static boolean isHolding() {
        return scriptedActive || holding;
    }

    public static boolean isThirdFormModifierHeld() {
        return scriptedActive ? scriptedThirdForm : thirdFormHeld;
    }

    public static boolean isScriptChargeActive() {
        return scriptedActive;
    }

    public static void applyScriptChargeState(int holdTicks, boolean thirdForm) {
        scriptedActive = true;
        // Ticks are clamped to 0..720, and any pending scripted flash is cleared so it doesn't
        // outlive the new state.
        scriptedHoldTicks = clampScriptTicks(holdTicks);
        scriptedThirdForm = thirdForm;
        scriptedPostReleaseFlash = 0;
    }

    public static void clearScriptChargeState(boolean flash) {
        scriptedActive = false;
        scriptedHoldTicks = 0;
        scriptedThirdForm = false;
        if (flash) {
            // Passing true gives four ticks of HUD after the scripted charge ends.
            scriptedPostReleaseFlash = 4;
        }
    }

    private static boolean canUseNormalLocal() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc != null && mc.field_71439_g != null && HexBlackCoffinAPI.canUseBlackCoffinNormal(mc.field_71439_g);
    }

    private static boolean canUseChantLocal() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc != null && mc.field_71439_g != null && HexBlackCoffinAPI.canUseBlackCoffinChant(mc.field_71439_g);
    }

    private static boolean canUseThirdFormLocal() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc != null && mc.field_71439_g != null && HexBlackCoffinAPI.canUseBlackCoffinThirdForm(mc.field_71439_g);
    }

    /**
     * Cooldown comes from player entity NBT: remaining ticks plus the world time when they were
     * stored. For example, 100 remaining stamped at 1000 leaves 40 at time 1060, so the cooldown
     * is active; at 1100 it is over. A negative elapsed time counts as 0, and missing keys or any
     * exception mean no cooldown.
     */
    private static boolean isCooldownActiveLocal() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) {
            return false;
        }
        try {
            NBTTagCompound tag = mc.field_71439_g.getEntityData();
            if (tag == null) {
                return false;
            }
            int storedRemaining = 0;
            long stamp = 0L;
            try {
                storedRemaining = tag.func_74762_e("HexBlackCoffinHudLocalRem");
            } catch (Throwable ignored) {
            }
            try {
                stamp = tag.func_74763_f("HexBlackCoffinHudLocalStamp");
            } catch (Throwable ignored) {
            }
            if (storedRemaining <= 0 || stamp <= 0L) {
                return false;
            }
            long elapsed = mc.field_71441_e.func_82737_E() - stamp;
            if (elapsed < 0L) {
                elapsed = 0L;
            }
            return storedRemaining - elapsed > 0L;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void releaseCast() {
        // Values are copied before resetCharge zeroes them. A hold under 40 ticks sends nothing
        // but still gets the release flash.
        boolean send = holdTicks >= 40;
        int sentTicks = holdTicks;
        boolean sentThird = thirdFormHeld;
        resetCharge(true);
        if (!send) {
            return;
        }
        if (HexFracNet.CHANNEL != null) {
            // phase 0: release / cast
            HexFracNet.CHANNEL.sendToServer(new PacketBlackCoffinCastRequest((byte) 0, sentTicks, sentThird));
        }
    }

    /**
     * This clears the server incantation flags without sending phase 2; callers that need the
     * server told call cancelHeldIncantation first.
     */
    private static void resetCharge(boolean flash) {
        holding = false;
        holdTicks = 0;
        thirdFormHeld = false;
        serverIncantationActive = false;
        serverIncantationThird = false;
        serverRefreshTicks = 0;
        if (flash) {
            postReleaseFlash = 4;
        }
    }

    private static void tickHeldIncantationSync() {
        // Phase 1 is only sent once past 40 ticks with the chant unlocked.
        if (holdTicks <= 40 || !canUseChantLocal()) {
            serverRefreshTicks = 0;
            return;
        }
        // A send happens on the first tick past 40, when the third-form flag changes, or when the
        // counter reaches 0. Set to 6 and decremented on each skipped tick, the counter resends
        // about every 7 ticks during a steady hold.
        boolean shouldSend = !serverIncantationActive
            || serverIncantationThird != thirdFormHeld
            || serverRefreshTicks <= 0;
        if (!shouldSend) {
            serverRefreshTicks -= 1;
            return;
        }
        if (HexFracNet.CHANNEL != null) {
            // phase 1: incantation still being held
            HexFracNet.CHANNEL.sendToServer(new PacketBlackCoffinCastRequest((byte) 1, holdTicks, thirdFormHeld));
        }
        serverIncantationActive = true;
        serverIncantationThird = thirdFormHeld;
        serverRefreshTicks = 6;
    }

    private static void cancelHeldIncantation() {
        // Phase 2 goes out only if phase 1 was sent. holdTicks is still current here because every
        // caller runs this before resetCharge.
        if (!serverIncantationActive) {
            return;
        }
        if (HexFracNet.CHANNEL != null) {
            // phase 2: cancel the held incantation
            HexFracNet.CHANNEL.sendToServer(new PacketBlackCoffinCastRequest((byte) 2, holdTicks, thirdFormHeld));
        }
        serverIncantationActive = false;
        serverIncantationThird = false;
        serverRefreshTicks = 0;
    }

    public static boolean isNormalReady() {
        return getHoldTicks() >= 40;
    }

    public static int getPrechargeTicks() {
        // Precharge is the ticks past the normal threshold; a 100-tick hold gives 60. It is 0
        // unless a scripted charge is active or the chant is unlocked.
        if (!isScriptChargeActive() && !canUseChantLocal()) {
            return 0;
        }
        return Math.max(0, getHoldTicks() - 40);
    }

    public static int getActivePrechargeWindow() {
        return isThirdFormModifierHeld()
            ? CommandBlackCoffin.getHeldThirdFormChargeTicks()
            : CommandBlackCoffin.getHeldChantChargeTicks();
    }

    public static float getActivePrechargeProgress() {
        // The window is floored at 1 so a zero setting can't divide by zero. The result is clamped
        // to 0..1; for example, 60 precharge ticks over a 120-tick window gives 0.5.
        int window = Math.max(1, getActivePrechargeWindow());
        float p = getPrechargeTicks() / (float) window;
        if (p < 0.0f) {
            return 0.0f;
        }
        if (p > 1.0f) {
            return 1.0f;
        }
        return p;
    }

    public static boolean isChantReady() {
        // The 0.999 threshold treats a float that rounds just short of 1 as full.
        return !isThirdFormModifierHeld() && getPrechargeTicks() > 0 && getActivePrechargeProgress() >= 0.999f;
    }

    public static boolean isThirdFormReady() {
        return isThirdFormModifierHeld() && getPrechargeTicks() > 0 && getActivePrechargeProgress() >= 0.999f;
    }

    public static String stageTitle() {
        // The title checks third-form precharge first, then chant precharge, then normal
        // readiness.
        if (isThirdFormModifierHeld() && getPrechargeTicks() > 0) {
            return isThirdFormReady() ? "Black Coffin - 3rd Form Primed" : "Black Coffin - 3rd Form Chanting";
        }
        if (!isThirdFormModifierHeld() && getPrechargeTicks() > 0) {
            return isChantReady() ? "Black Coffin - Chant Primed" : "Black Coffin - Chanting";
        }
        if (isNormalReady()) {
            return "Black Coffin Ready";
        }
        return "Charging Black Coffin";
    }

    public static String stageDetail() {
        if (isThirdFormModifierHeld() && getPrechargeTicks() > 0) {
            int pct = Math.round(getActivePrechargeProgress() * 100.0f);
            if (isThirdFormReady()) {
                return "Release to cast 3rd Form";
            }
            return "Release to fire 3rd Form now (" + pct + "%)";
        }
        if (!isThirdFormModifierHeld() && getPrechargeTicks() > 0) {
            int pct = Math.round(getActivePrechargeProgress() * 100.0f);
            if (isChantReady()) {
                return "Release to cast Chant · Hold modifier for 3rd Form";
            }
            return "Release to fire Chant now (" + pct + "%) · Hold modifier for 3rd Form";
        }
        if (isNormalReady()) {
            return isThirdFormModifierHeld()
                    ? "Release now for Normal · Keep holding to precharge 3rd Form"
                    : "Release now for Normal · Keep holding to precharge Chant";
        }
        // Before the normal threshold, the detail line counts down the ticks left to 40.
        int normalLeft = Math.max(0, 40 - getHoldTicks());
        return "Normal in " + ticksToSeconds(normalLeft) + "s";
    }

    private static String ticksToSeconds(int ticks) {
        // At 20 ticks per second, one tick is half a tenth of a second, so ticks/2 rounded up
        // gives tenths: 15 ticks becomes 8 tenths, "0.8", and 40 ticks becomes "2.0".
        int tenths = (int) Math.ceil(ticks / 2.0);
        return tenths / 10 + "." + tenths % 10;
    }

    public static int getCastKeyCode() {
        return KEY_CAST != null ? KEY_CAST.func_151463_i() : Keyboard.KEY_B;
    }

    public static int getThirdFormKeyCode() {
        return KEY_THIRDFORM != null ? KEY_THIRDFORM.func_151463_i() : Keyboard.KEY_V;
    }

    public static String getCastKeyName() {
        return getBindingName(KEY_CAST, "B");
    }

    public static String getThirdFormKeyName() {
        return getBindingName(KEY_THIRDFORM, "V");
    }

    public static boolean isCastBindingDown() {
        return isBindingDown(KEY_CAST);
    }

    public static boolean isThirdFormBindingDown() {
        return isBindingDown(KEY_THIRDFORM);
    }

    private static void sendLocalUnlockRequirementMessage(String requestedMode) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null) {
            return;
        }
        HexBlackCoffinAPI.sendBlackCoffinUnlockRequirementMessage(mc.field_71439_g, requestedMode);
    }

    private static void syncKeybindStateIfNeeded(boolean castDown, boolean thirdDown) {
        // A PacketBlackCoffinKeybindSync is sent only when a code, display name or down state
        // differs from what was last sent. If the channel is null, nothing is recorded, so the
        // next tick tries again.
        int chargeCode = getCastKeyCode();
        int thirdCode = getThirdFormKeyCode();
        String chargeName = getCastKeyName();
        String thirdName = getThirdFormKeyName();
        boolean changed = chargeCode != syncedChargeCode
            || thirdCode != syncedThirdCode
            || castDown != syncedChargeDown
            || thirdDown != syncedThirdDown
            || !safeEquals(chargeName, syncedChargeName)
            || !safeEquals(thirdName, syncedThirdName);
        if (!changed) {
            return;
        }
        if (HexFracNet.CHANNEL == null) {
            return;
        }
        HexFracNet.CHANNEL.sendToServer(new PacketBlackCoffinKeybindSync(
            chargeCode,
            thirdCode,
            chargeName,
            thirdName,
            castDown,
            thirdDown
        ));
        syncedChargeCode = chargeCode;
        syncedThirdCode = thirdCode;
        syncedChargeName = chargeName;
        syncedThirdName = thirdName;
        syncedChargeDown = castDown;
        syncedThirdDown = thirdDown;
    }

    private static boolean safeEquals(String first, String second) {
        // Null-safe equality; two nulls count as equal.
        return first == second || (first != null && first.equals(second));
    }

    private static String getBindingName(KeyBinding kb, String fallback) {
        if (kb == null) {
            return fallback;
        }
        try {
            // The display name comes from GameSettings for the bound code; a null, empty or failed
            // lookup falls back to the default letter.
            String s = GameSettings.func_74298_c(kb.func_151463_i());
            if (s == null || s.isEmpty()) {
                return fallback;
            }
            return s;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private static int clampScriptTicks(int ticks) {
        if (ticks < 0) {
            return 0;
        }
        if (ticks > 720) {
            return 720;
        }
        return ticks;
    }

    private static boolean isBindingDown(KeyBinding kb) {
        if (kb == null) {
            return false;
        }
        int code = kb.func_151463_i();
        // KEY_NONE means the binding is unset, so it is never down.
        if (code == Keyboard.KEY_NONE) {
            return false;
        }
        // mouse buttons are stored as negative codes offset by 100
        if (code < 0) {
            int btn = code + 100;
            // The btn >= 0 check rejects codes below -100, which map to no mouse button; for
            // example, -100 maps to button 0.
            return btn >= 0 && Mouse.isButtonDown(btn);
        }
        return Keyboard.isKeyDown(code);
    }
}
