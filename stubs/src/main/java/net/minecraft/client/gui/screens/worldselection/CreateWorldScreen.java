// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

// The host makes the world itself; the create button only closes this screen.
public class CreateWorldScreen extends Screen {
    private CreateWorldScreen() {
        super(Component.m_237115_("selectWorld.create"));
    }

    public static void m_232896_(Minecraft minecraft, Screen lastScreen) {
        minecraft.m_91152_(new CreateWorldScreen());
    }

    @Override
    protected void m_7856_() {
        m_142416_(new Button(f_96543_ / 2 - 155, f_96544_ - 28, 150, 20,
                Component.m_237115_("selectWorld.create"), b -> m_7379_()));
    }
}
