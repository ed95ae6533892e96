// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

// The one client of this process. The host fills in the level, player and game mode when the
// player joins, and drives it with tick() (and render() when a test wants the drawn text).
public class Minecraft {
    private static Minecraft instance;

    @Nullable public LocalPlayer f_91074_;
    @Nullable public ClientLevel f_91073_;
    @Nullable public Screen f_91080_;
    @Nullable public MultiPlayerGameMode f_91072_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new ForgeGui();
    public final File f_91069_ = new File(System.getProperty("dralanor.gameDir", "."));

    // 854x480 at GUI scale 2.
    private final Window window = new Window(427, 240);
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final ToastComponent toasts = new ToastComponent();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    @Nullable private IntegratedServer singleplayerServer;

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    // Closes the open screen and shows the new one, running its init; null just closes.
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null && old != screen) old.m_7861_();
        if (screen != null) screen.m_6575_(this, window.guiScaledWidth(), window.guiScaledHeight());
    }

    @Nullable
    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(@Nullable IntegratedServer server) {
        this.singleplayerServer = server;
    }

    public Window m_91268_() {
        return window;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    public ToastComponent m_91300_() {
        return toasts;
    }

    // The window size "changed": the open screen lays itself out again.
    public void m_5741_() {
        if (f_91080_ != null) f_91080_.m_6575_(this, window.guiScaledWidth(), window.guiScaledHeight());
    }

    // Stop: there is no game loop of its own to end; the host decides when the process ends.
    public void m_91395_() {}

    // Queues work for the client thread; it runs at the start of the next tick().
    public void execute(Runnable task) {
        tasks.add(task);
    }

    // One client tick: queued work, then the tick event around the player's cooldowns and the
    // open screen's tick.
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) f_91074_.m_36335_().m_41518_();
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // One frame: the HUD overlays, then the open screen. The font records the text drawn.
    public void render() {
        f_91062_.drawn.clear();
        PoseStack pose = new PoseStack();
        if (f_91074_ != null && f_91065_ instanceof ForgeGui gui) {
            gui.render(pose, 0.0F, window.guiScaledWidth(), window.guiScaledHeight());
        }
        if (f_91080_ != null) f_91080_.m_6305_(pose, -1, -1, 0.0F);
    }

    // Leaves the world: the logout event, then no level, player or screen.
    public void clearLevel() {
        if (f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91072_, f_91074_));
        }
        m_91152_(null);
        f_91073_ = null;
        f_91074_ = null;
        f_91072_ = null;
    }
}
