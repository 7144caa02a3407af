/*
 * Opens the mod's single channel and registers both client-to-server messages on it; CHANNEL stays
 * null until init runs.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

public final class HexFracNet {

    public static SimpleNetworkWrapper CHANNEL;

    public static void init() {
        CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("HexFracNet");
        // Each message is decoded by its discriminator, so 0 and 1 must stay distinct and the same
        // on both sides.
        CHANNEL.registerMessage(PacketBlackCoffinCastRequest.Handler.class, PacketBlackCoffinCastRequest.class, 0, Side.SERVER);
        CHANNEL.registerMessage(PacketBlackCoffinKeybindSync.Handler.class, PacketBlackCoffinKeybindSync.class, 1, Side.SERVER);
    }
}
