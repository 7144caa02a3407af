/*
 * Mirrors the client's two Black Coffin key bindings onto the server player: each binding's key
 * code, its display name and whether it is down. The handler writes all six values into the server
 * player's entity data under HexBlackCoffinKey tags and overwrites the previous set, so only the
 * latest state is kept. The test expects the client to send it only when that state changes.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.NBTTagCompound;

public class PacketBlackCoffinKeybindSync implements IMessage {

    /**
     * Negative codes stand for mouse buttons; the test sets -100 and expects the name "Button 0".
     */
    private int chargeCode;
    private int thirdCode;
    /**
     * Neither name may be null, because toBytes encodes both through getBytes.
     */
    private String chargeName;
    private String thirdName;
    private boolean chargeDown;
    private boolean thirdDown;

    public PacketBlackCoffinKeybindSync() {
    }

    public PacketBlackCoffinKeybindSync(int chargeCode, int thirdCode, String chargeName, String thirdName,
                                        boolean chargeDown, boolean thirdDown) {
        this.chargeCode = chargeCode;
        this.thirdCode = thirdCode;
        this.chargeName = chargeName;
        this.thirdName = thirdName;
        this.chargeDown = chargeDown;
        this.thirdDown = thirdDown;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Same order as toBytes: two ints, two length-prefixed UTF-8 strings, two booleans.
        chargeCode = buf.readInt();
        thirdCode = buf.readInt();
        chargeName = ByteBufUtils.readUTF8String(buf);
        thirdName = ByteBufUtils.readUTF8String(buf);
        chargeDown = buf.readBoolean();
        thirdDown = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(chargeCode);
        buf.writeInt(thirdCode);
        ByteBufUtils.writeUTF8String(buf, chargeName);
        ByteBufUtils.writeUTF8String(buf, thirdName);
        buf.writeBoolean(chargeDown);
        buf.writeBoolean(thirdDown);
    }

    public static class Handler implements IMessageHandler<PacketBlackCoffinKeybindSync, IMessage> {

        @Override
        public IMessage onMessage(PacketBlackCoffinKeybindSync message, MessageContext ctx) {
            NBTTagCompound data = ctx.getServerHandler().field_147369_b.getEntityData();
            // All six tags are rewritten on every message. The test sees an empty name after a
            // fresh player only because no message arrived.
            data.func_74768_a("HexBlackCoffinKeyChargeCode", message.chargeCode);
            data.func_74768_a("HexBlackCoffinKeyThirdCode", message.thirdCode);
            data.func_74778_a("HexBlackCoffinKeyChargeName", message.chargeName);
            data.func_74778_a("HexBlackCoffinKeyThirdName", message.thirdName);
            data.func_74757_a("HexBlackCoffinKeyChargeDown", message.chargeDown);
            data.func_74757_a("HexBlackCoffinKeyThirdDown", message.thirdDown);
            return null;
        }
    }
}
