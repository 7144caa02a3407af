// Stand-in for Minecraft's server player.
package net.minecraft.entity.player;

public class EntityPlayerMP extends EntityPlayer {
}
