/*
 * Fixed Chant and 3rd Form precharge windows, in ticks.
 */
package com.example.examplemod.command;

public class CommandBlackCoffin {

    /**
     * Precharge windows after the 40 normal ticks.
     */
    public static int getHeldChantChargeTicks() {
        return 100;
    }

    /**
     * In the HUD test, 80 ticks held is 40 past Normal and shows 40%, which is 40 of 100. At 240
     * ticks, which is 40 plus 200, the test shows 3rd Form primed.
     */
    public static int getHeldThirdFormChargeTicks() {
        return 200;
    }
}
