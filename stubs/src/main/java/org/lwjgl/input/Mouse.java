// Stand-in for LWJGL's Mouse; the host part presses buttons by adding them to DOWN.
package org.lwjgl.input;

import java.util.HashSet;
import java.util.Set;

public class Mouse {
    public static final Set<Integer> DOWN = new HashSet<Integer>();

    /**
     * Reads only DOWN, unlike LWJGL's polled state.
     */
    public static boolean isButtonDown(int button) {
        return DOWN.contains(button);
    }
}
