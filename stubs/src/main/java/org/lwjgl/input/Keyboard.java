// Stand-in for LWJGL's Keyboard; the host part presses keys by adding them to DOWN.
package org.lwjgl.input;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class Keyboard {
    public static final int KEY_NONE = 0;
    public static final int KEY_V = 47;
    public static final int KEY_B = 48;
    public static final Set<Integer> DOWN = new HashSet<Integer>();

    /**
     * Reads only DOWN, unlike LWJGL, which reads key state captured by polling.
     */
    public static boolean isKeyDown(int key) {
        return DOWN.contains(key);
    }

    public static String getKeyName(int key) {
        for (Field f : Keyboard.class.getFields()) {
            try {
                if (f.getType() == int.class && f.getInt(null) == key) {
                    return f.getName().substring(4);
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return null;
    }
}
