// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.client.event;

import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

// Fired on the mod bus once at start; registrations go straight into the HUD's overlay list.
public class RegisterGuiOverlaysEvent extends Event {
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (ForgeGui.OVERLAYS.putIfAbsent(id, overlay) != null) {
            throw new IllegalStateException("Overlay already registered: " + id);
        }
    }
}
