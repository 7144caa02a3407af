/*
 * Runs the mod end to end in-process: each test fires client end-of-tick events, holds keys
 * through Keyboard and Mouse, and checks the server player's entity data, the chat caught from
 * standard output and the HUD lines. start runs the only client pre-init, so the controller and
 * overlay register once on the static buses. setUp re-runs pre-init as server to reset the config,
 * clears keys, screen and script state, ticks to let any release finish, and swaps in fresh
 * players so no tags carry over between tests.
 */
package com.example.examplemod;

import static com.example.examplemod.client.blackcoffin.BlackCoffinChargeController.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.network.HexFracNet;
import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

class BlackCoffinTest {
    /**
     * Static, because the client singleton, the buses and the key registry are shared by every
     * test in the run.
     */
    static final Minecraft mc = Minecraft.func_71410_x();
    static final File config = new File("target/examplemod.cfg");
    /**
     * Entity data of the server player that both message handlers write to; reset replaces it.
     */
    static NBTTagCompound server;
    /**
     * Charge key name from the very first tick's sync, kept here because setUp's fresh players
     * hide it afterwards.
     */
    static String firstTickKeyName;
    /**
     * Per instance, and JUnit makes a new instance for each test, so every test starts with an
     * empty buffer.
     */
    final ByteArrayOutputStream chat = new ByteArrayOutputStream();

    @BeforeAll
    static void start() throws IOException {
        mc.field_71441_e = new World();
        reset();
        preInit(false, Side.CLIENT);
        tick(1);
        firstTickKeyName = server.func_74779_i("HexBlackCoffinKeyChargeName");
    }

    @BeforeEach
    void setUp() throws IOException {
        // Server side, so the channel is rebuilt with the requirement off while the client
        // handlers are not registered a second time.
        preInit(false, Side.SERVER);
        mc.field_71462_r = null;
        // Restores B after the mouse test moves the cast key to -100.
        KEY_CAST.func_151462_b(Keyboard.KEY_B);
        keys(false, false);
        clearScriptChargeState(false);
        // Five idle ticks outlast the 3-tick release flash that the HUD test shows, so no state
        // leaks into the next test.
        tick(5);
        reset();
        // Set after setUp's own ticks, so their chat never reaches takeChat.
        System.setOut(new PrintStream(chat, true));
    }

    static void reset() {
        mc.field_71439_g = new EntityPlayer();
        // The channel hands every message to whatever handler this field holds, so the server
        // player changes together with it.
        SimpleNetworkWrapper.server = new NetHandlerPlayServer(new EntityPlayerMP());
        server = SimpleNetworkWrapper.server.field_147369_b.getEntityData();
    }

    static void preInit(boolean requirement, Side side) throws IOException {
        // Deleting first makes each call start from the default; the requirement line uses the
        // flat category.name key that the config reads.
        config.delete();
        if (requirement) {
            Files.write(config.toPath(), "general.blackCoffinNbtRequirement=true".getBytes());
        }
        new ExampleMod().preInit(new FMLPreInitializationEvent(config, side));
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    static void keys(boolean cast, boolean third) {
        Keyboard.DOWN.clear();
        if (cast) {
            Keyboard.DOWN.add(Keyboard.KEY_B);
        }
        if (third) {
            Keyboard.DOWN.add(Keyboard.KEY_V);
        }
    }

    /**
     * The release tick after N held ticks is the one that casts, so chat reports N; for example
     * hold(41, false) gives "Chant cast after 41 ticks".
     */
    static void hold(int ticks, boolean third) {
        keys(true, third);
        tick(ticks);
        keys(false, false);
        tick(1);
    }

    static List<String> hud() {
        RenderGameOverlayEvent.Text text = new RenderGameOverlayEvent.Text();
        MinecraftForge.EVENT_BUS.post(text);
        return text.left;
    }

    String takeChat() {
        // Trimming drops the final newline, and several chat lines stay joined in one string.
        String lines = chat.toString().trim();
        chat.reset();
        return lines;
    }

    static boolean chanting() {
        return server.func_74767_n("HexBlackCoffinChanting");
    }

    @Test
    void startSetsUpChannelKeysAndTicks() {
        // A second register call must leave exactly the two bindings in the registry, so
        // registering again adds none.
        register();
        assertNotNull(HexFracNet.CHANNEL);
        assertEquals(Arrays.asList(KEY_CAST, KEY_THIRDFORM), ClientRegistry.KEY_BINDINGS);
        keys(true, false);
        tick(1);
        assertEquals(1, getHoldTicks());
    }

    @Test
    void releaseCastsTheFormReachedOrFlashesWhenShort() {
        // 20 ticks falls short of the 40-tick Normal, so nothing is cast and only the flash keeps
        // the HUD up; 41 is the first hold past the handler's over-40 test.
        hold(20, false);
        assertEquals("", takeChat());
        assertTrue(shouldRenderHud());
        hold(40, false);
        assertEquals("Black Coffin Normal cast after 40 ticks", takeChat());
        hold(41, false);
        assertEquals("Black Coffin Chant cast after 41 ticks", takeChat());
        hold(41, true);
        assertEquals("Black Coffin 3rd Form cast after 41 ticks", takeChat());
        assertFalse(chanting());
    }

    @Test
    void heldIncantationIsSentAndCancelledByAScreen() {
        keys(true, false);
        // The held phase is first sent on tick 41. After the flag is cleared by hand it stays
        // clear through tick 47 and returns on tick 48, so the held state is sent again every
        // seven ticks.
        tick(40);
        assertFalse(chanting());
        tick(1);
        assertTrue(chanting());
        server.func_74757_a("HexBlackCoffinChanting", false);
        tick(6);
        assertFalse(chanting());
        tick(1);
        assertTrue(chanting());
        keys(true, true);
        tick(1);
        assertTrue(server.func_74767_n("HexBlackCoffinChantThirdForm"));
        // Any open screen cancels the hold at once: chanting clears and the HUD hides.
        mc.field_71462_r = new GuiScreen();
        tick(1);
        assertFalse(chanting());
        assertFalse(shouldRenderHud());
    }

    @Test
    void cooldownBlocksTheChargeAndCancelsAHold() {
        NBTTagCompound client = mc.field_71439_g.getEntityData();
        // The cooldown runs 100 ticks from stamp 5000 and so ends at 5100: at 5099 a 45-tick hold
        // shows no HUD, and at 5100 the key charges. Moving the stamp to 5100 in the middle of the
        // hold restarts the cooldown, which cancels the hold without sending a cast.
        client.func_74768_a("HexBlackCoffinHudLocalRem", 100);
        client.func_74772_a("HexBlackCoffinHudLocalStamp", 5000L);
        mc.field_71441_e.totalTime = 5099;
        hold(45, false);
        assertFalse(shouldRenderHud());
        mc.field_71441_e.totalTime = 5100;
        keys(true, false);
        tick(45);
        assertTrue(chanting());
        client.func_74772_a("HexBlackCoffinHudLocalStamp", 5100L);
        tick(1);
        assertFalse(chanting());
        assertFalse(shouldRenderHud());
        assertEquals("", takeChat());
    }

    @Test
    void lockedFormsAreRefusedWithTheUnlockMessage() throws IOException {
        // With the requirement on, only the server player's tags count. Client-side unlocks change
        // nothing, and a ThirdForm unlock on the client still leaves the modifier cast refused.
        preInit(true, Side.SERVER);
        String locked = "Black Coffin normal is locked: it needs the entity data tag HexBlackCoffinUnlockNormal";
        hold(45, false);
        assertEquals(locked, takeChat());
        NBTTagCompound client = mc.field_71439_g.getEntityData();
        client.func_74757_a("HexBlackCoffinUnlockNormal", true);
        client.func_74757_a("HexBlackCoffinUnlockChant", true);
        hold(45, true);
        assertEquals(locked, takeChat());
        server.func_74757_a("HexBlackCoffinUnlockNormal", true);
        server.func_74757_a("HexBlackCoffinUnlockChant", true);
        hold(45, true);
        assertEquals("Black Coffin Chant cast after 45 ticks", takeChat());
        client.func_74757_a("HexBlackCoffinUnlockThirdForm", true);
        hold(45, true);
        assertEquals("Black Coffin thirdform is locked: it needs the entity data tag HexBlackCoffinUnlockThirdForm", takeChat());
    }

    @Test
    void keyStateIsSyncedOnChangeAndMouseBindingsAreRead() {
        // B was synced on the first tick; with fresh players one more unchanged tick sends
        // nothing, so the name reads empty.
        assertEquals("B", firstTickKeyName);
        tick(1);
        assertEquals("", server.func_74779_i("HexBlackCoffinKeyChargeName"));
        keys(false, true);
        tick(1);
        assertTrue(server.func_74767_n("HexBlackCoffinKeyThirdDown"));
        // -100 binds mouse button 0, so its name and its pressed state come from the mouse, not
        // the keyboard.
        KEY_CAST.func_151462_b(-100);
        Mouse.DOWN.add(0);
        tick(1);
        Mouse.DOWN.clear();
        assertEquals("Button 0", server.func_74779_i("HexBlackCoffinKeyChargeName"));
        assertTrue(server.func_74767_n("HexBlackCoffinKeyChargeDown"));
    }

    @Test
    void scriptedChargeOverridesTheHoldAndIsClamped() {
        // Scripted values are held to 0..720, so 900 gives 720 and -5 gives 0. Clearing with true
        // keeps the HUD up for three more ticks, while false hides it at once.
        applyScriptChargeState(900, true);
        assertEquals("Black Coffin - 3rd Form Primed", stageTitle());
        assertEquals(720, getHoldTicks());
        applyScriptChargeState(-5, false);
        assertEquals(0, getHoldTicks());
        clearScriptChargeState(false);
        assertFalse(shouldRenderHud());
        clearScriptChargeState(true);
        tick(3);
        assertTrue(shouldRenderHud());
        tick(1);
        assertFalse(shouldRenderHud());
    }

    @Test
    void hudShowsEachStageUntilTheFlashEnds() {
        keys(true, false);
        // At 20 ticks Normal is 20 ticks away, which is 1.0s at 20 ticks a second. At 80 the Chant
        // is 40 of 100 (40%). With the modifier at 81 the 3rd Form is 41 of 200, shown as 21%, and
        // at 240 it is primed. After release the flash lasts three ticks.
        tick(20);
        assertEquals(Arrays.asList("Charging Black Coffin", "Normal in 1.0s"), hud());
        tick(60);
        assertEquals(Arrays.asList("Black Coffin - Chanting", "Release to fire Chant now (40%) · Hold modifier for 3rd Form"), hud());
        keys(true, true);
        tick(1);
        assertEquals(Arrays.asList("Black Coffin - 3rd Form Chanting", "Release to fire 3rd Form now (21%)"), hud());
        tick(159);
        assertEquals(Arrays.asList("Black Coffin - 3rd Form Primed", "Release to cast 3rd Form"), hud());
        keys(false, false);
        tick(3);
        assertEquals(2, hud().size());
        tick(1);
        assertEquals(0, hud().size());
    }
}
