// Stand-in for Forge's RenderGameOverlayEvent.
package net.minecraftforge.client.event;

import java.util.ArrayList;

public class RenderGameOverlayEvent {
    public static class Text extends RenderGameOverlayEvent {
        public final ArrayList<String> left = new ArrayList<String>();
    }
}
