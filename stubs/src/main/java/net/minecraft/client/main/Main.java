// Stand-in for the game: a client and its server player, holding the cast key as the arguments say.
package net.minecraft.client.main;

import com.example.examplemod.ExampleMod;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;
import java.io.File;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Keyboard;

public class Main {
    private static final Minecraft mc = Minecraft.func_71410_x();

    /**
     * Unlike Minecraft's Main, no game starts. An argument like 60V holds B and V for 60 ticks,
     * releases for one tick, prints the HUD, then idles 20 ticks.
     */
    public static void main(String[] args) {
        mc.field_71439_g = new EntityPlayer();
        mc.field_71441_e = new World();
        SimpleNetworkWrapper.server = new NetHandlerPlayServer(new EntityPlayerMP());
        new ExampleMod().preInit(new FMLPreInitializationEvent(new File("run/config/examplemod.cfg"), Side.CLIENT));
        for (String arg : args) {
            System.out.println("> hold " + arg);
            Keyboard.DOWN.add(Keyboard.KEY_B);
            if (arg.endsWith("V")) {
                Keyboard.DOWN.add(Keyboard.KEY_V);
            }
            tick(Integer.parseInt(arg.replace("V", "")));
            Keyboard.DOWN.clear();
            tick(1);
            printHud();
            tick(20);
        }
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            if (++mc.field_71441_e.totalTime % 20 == 0) {
                printHud();
            }
        }
    }

    private static void printHud() {
        RenderGameOverlayEvent.Text text = new RenderGameOverlayEvent.Text();
        MinecraftForge.EVENT_BUS.post(text);
        for (String line : text.left) {
            System.out.println("  HUD " + line);
        }
    }
}
