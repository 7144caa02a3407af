// Stand-in for Minecraft's GameSettings.
package net.minecraft.client.settings;

import org.lwjgl.input.Keyboard;

public class GameSettings {
    /**
     * Mouse codes map to button code+100 here; Minecraft numbers from code+101.
     */
    public static String func_74298_c(int keyCode) {
        return keyCode < 0 ? "Button " + (keyCode + 100) : Keyboard.getKeyName(keyCode);
    }
}
