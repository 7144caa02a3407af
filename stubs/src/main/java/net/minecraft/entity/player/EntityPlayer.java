// Stand-in for Minecraft's player: chat lines print to the console.
package net.minecraft.entity.player;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

public class EntityPlayer {
    private final NBTTagCompound entityData = new NBTTagCompound();

    public NBTTagCompound getEntityData() {
        return entityData;
    }

    /**
     * Prints to standard output, where the test captures it, instead of reaching the player's
     * chat.
     */
    public void func_145747_a(ChatComponentText message) {
        System.out.println(message);
    }
}
