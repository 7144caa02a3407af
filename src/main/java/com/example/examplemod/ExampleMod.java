/*
 * Sets the mod up at pre-init: reads the Black Coffin unlock-tag switch from the config into
 * HexBlackCoffinAPI, opens the network channel, and on the client alone registers the charge
 * controller and the HUD overlay. The switch sits in a static field, so pre-init has to run before
 * any cast request is handled.
 */
package com.example.examplemod;

import com.example.examplemod.api.HexBlackCoffinAPI;
import com.example.examplemod.client.blackcoffin.BlackCoffinChargeController;
import com.example.examplemod.client.blackcoffin.BlackCoffinHudOverlay;
import com.example.examplemod.network.HexFracNet;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;

@Mod(modid = "examplemod", version = "1.0")
public class ExampleMod {

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        Configuration config = new Configuration(event.getSuggestedConfigurationFile());
        HexBlackCoffinAPI.setBlackCoffinNbtRequirementEnabled(config.getBoolean("blackCoffinNbtRequirement", "general", false,
            "Black Coffin needs the unlock tags"));
        // Saving after the read writes the default false back when the key was absent, so the file
        // always lists the switch.
        config.save();
        HexFracNet.init();
        // The overlay listens for a client render event, so it is registered only on the client
        // side.
        if (event.getSide().isClient()) {
            BlackCoffinChargeController.register();
            MinecraftForge.EVENT_BUS.register(new BlackCoffinHudOverlay());
        }
    }
}
