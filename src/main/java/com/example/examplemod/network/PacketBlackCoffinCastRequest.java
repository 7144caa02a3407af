/*
 * Carries a client's Black Coffin action to the server: a phase byte, the ticks the key was held
 * and whether the 3rd Form modifier was down. The handler first rewrites the server player's two
 * chanting flags from the phase, then on phase 0 runs cast. cast checks the unlocks, picks the
 * form from the hold length and replies in chat.
 */
package com.example.examplemod.network;

import com.example.examplemod.api.HexBlackCoffinAPI;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Phase 0 casts, phase 1 marks the incantation as held, phase 2 cancels it.
 */
public class PacketBlackCoffinCastRequest implements IMessage {

    /**
     * Any value other than 1, including 0 and 2, clears both flags, and only 0 casts.
     */
    private byte phase;
    private int holdTicks;
    private boolean thirdForm;

    public PacketBlackCoffinCastRequest() {
    }

    public PacketBlackCoffinCastRequest(byte phase, int holdTicks, boolean thirdForm) {
        this.phase = phase;
        this.holdTicks = holdTicks;
        this.thirdForm = thirdForm;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        phase = buf.readByte();
        holdTicks = buf.readInt();
        thirdForm = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(phase);
        buf.writeInt(holdTicks);
        buf.writeBoolean(thirdForm);
    }

    public static class Handler implements IMessageHandler<PacketBlackCoffinCastRequest, IMessage> {

        @Override
        public IMessage onMessage(PacketBlackCoffinCastRequest message, MessageContext ctx) {
            EntityPlayer player = ctx.getServerHandler().field_147369_b;
            NBTTagCompound data = player.getEntityData();
            data.func_74757_a("HexBlackCoffinChanting", message.phase == 1);
            // Both flags are also written on a cast, so releasing ends a held incantation, as the
            // test checks after each release.
            data.func_74757_a("HexBlackCoffinChantThirdForm", message.phase == 1 && message.thirdForm);
            if (message.phase == 0) {
                cast(player, message.holdTicks, message.thirdForm);
            }
            return null;
        }
    }

    /**
     * Past 40 ticks a player who may chant casts the Chant, or the 3rd Form with the modifier.
     */
    private static void cast(EntityPlayer player, int holdTicks, boolean thirdForm) {
        if (!HexBlackCoffinAPI.canUseBlackCoffinNormal(player)) {
            HexBlackCoffinAPI.sendBlackCoffinUnlockRequirementMessage(player, "normal");
            return;
        }
        String form = "Normal";
        // Strictly over 40: a 40-tick hold casts Normal and 41 casts Chant. Without the Chant
        // unlock a long hold still casts Normal without a message, and the modifier is then
        // ignored.
        if (holdTicks > 40 && HexBlackCoffinAPI.canUseBlackCoffinChant(player)) {
            // A refused 3rd Form ends the cast outright; it does not fall back to Chant.
            if (thirdForm && !HexBlackCoffinAPI.canUseBlackCoffinThirdForm(player)) {
                HexBlackCoffinAPI.sendBlackCoffinUnlockRequirementMessage(player, "thirdform");
                return;
            }
            form = thirdForm ? "3rd Form" : "Chant";
        }
        // Any holdTicks up to 40, negative values included, ends here as Normal.
        player.func_145747_a(new ChatComponentText("Black Coffin " + form + " cast after " + holdTicks + " ticks"));
    }
}
