package com.dralanor.example;

import com.dralanor.DralaNor;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.registries.RegisterEvent;

/**
 * The host's part at start, on the stand-in: a client with its integrated server, the mod loaded
 * on it, a flat world and one player "Dev" (op level 4, as in singleplayer with cheats) whose
 * typed lines run as chat commands. Starting another world leaves (and stops) the one before.
 */
public final class DralanorHost {
    /** Entities stand at y 64 on the flat overworld; its grass top is at y 63. */
    public static final int SURFACE = 64;
    private static final Path DATA = Path.of("src/main/resources/data");
    // The registries the mod registers into, in the order the host fills them (blocks, items first).
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registry.f_122901_, Registry.f_122904_, Registry.f_122903_, Registry.BLOCK_ENTITY_TYPE_KEY,
            Registry.MENU_KEY, Registry.POI_TYPE_KEY, Registry.VILLAGER_PROFESSION_KEY,
            Registry.f_235739_, Registry.f_122842_, Registry.f_235725_, Registry.f_211073_);
    private static boolean loaded;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    private int printed;

    /** Starts, then runs each line of standard input as a command typed by Dev; "stop" (or the end of input) stops. */
    public static void main(String[] args) throws InterruptedException {
        DralanorHost host = start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line.strip());
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        for (long next = System.nanoTime(); ; ) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("stop") || line.equals("/stop")) {
                    host.stop();
                    host.print();
                    System.exit(0);
                }
                if (!line.isEmpty()) host.command(line);
            }
            host.tick(1);
            host.print();
            next += 50_000_000L;
            Thread.sleep(Math.max(0L, (next - System.nanoTime()) / 1_000_000L));
        }
    }

    /** Once per JVM: what Forge does for a client before any world is open. */
    public static synchronized void loadMod() {
        if (loaded) return;
        loaded = true;
        // Vanilla content registers itself when its classes initialise, before any mod runs.
        for (Class<?> c : List.of(Blocks.class, Fluids.class, Items.class, EntityType.class, BlockEntityType.class,
                RecipeType.class, VillagerProfession.class)) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        new DralaNor();
        subscribe();
        loadConfigs(ModConfig.Type.CLIENT);
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) modBus.post(new RegisterEvent(key));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        for (ParallelDispatchEvent setup : List.of(new FMLCommonSetupEvent(), new FMLClientSetupEvent())) {
            modBus.post(setup);
            setup.runEnqueuedWork();
        }
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterGuiOverlaysEvent());
    }

    /** Registers the mod's @Mod.EventBusSubscriber classes on their buses, as the mod scan finds them. */
    private static void subscribe() {
        for (Class<?> c : FMLLoader.modClasses(DralaNor.class)) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(DralaNor.MODID))
                    && List.of(sub.value()).contains(FMLLoader.getDist())) {
                sub.bus().bus().get().register(c);
            }
        }
    }

    private static void loadConfigs(ModConfig.Type type) {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getType() == type) config.getSpec().setLoaded(true);
        }
    }

    /** A new world under a storage key of its own. */
    public static DralanorHost start() {
        return start("world-" + UUID.randomUUID());
    }

    /** A server on the save that storage key names (what an earlier server with that key saved is there). */
    public static synchronized DralanorHost start(String storageKey) {
        loadMod();
        leaveWorld();
        return new DralanorHost(new IntegratedServer(storageKey, 0L));
    }

    /** The client leaves the world it is in, and that singleplayer server stops. */
    private static void leaveWorld() {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer server = mc.m_91092_();
        if (mc.f_91074_ != null) mc.clearLevel();
        if (server != null) server.stop();
        mc.setSingleplayerServer(null);
    }

    private DralanorHost(IntegratedServer server) {
        this.server = server;
        this.level = server.m_129783_();
        loadConfigs(ModConfig.Type.SERVER);
        // The data reload: tags, then the listeners mods add; then the command tree is built.
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        ResourceManager data = Files.isDirectory(DATA) ? ResourceManager.of(List.of(DATA)) : ResourceManager.ofClasspath();
        new TagManager().reloadNow(data);
        reload.getListeners().forEach(listener -> listener.reloadNow(data));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        // The client joins its own server: a level mirroring the overworld and the local player.
        GameProfile dev = profile("Dev");
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel clientLevel = new ClientLevel(Level.f_46428_, 0L);
        clientLevel.mirror(level);
        mc.setSingleplayerServer(server);
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = new LocalPlayer(clientLevel, dev);
        mc.f_91072_ = new MultiPlayerGameMode(mc);
        server.m_6846_().setOpLevel(dev.getId(), 4);
        this.player = login("Dev");
        mc.f_91074_.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
    }

    // Offline-mode ids: the same name always gets the same UUID.
    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** n server ticks, each followed by a client tick, without waiting. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.m_5705_(() -> true);
            Minecraft.m_91087_().tick();
        }
    }

    /** A line typed by Dev as a command; the server runs it on its next tick, which this runs. */
    public void command(String line) {
        Minecraft.m_91087_().f_91074_.m_242614_(line.startsWith("/") ? line.substring(1) : line);
        tick(1);
    }

    /** Every chat and system message Dev has got, as plain text. */
    public List<String> chat() {
        return player.messages.stream().map(Component::getString).toList();
    }

    private void print() {
        for (; printed < player.messages.size(); printed++) System.out.println(player.messages.get(printed).getString());
    }

    public ServerPlayer login(String name) {
        ServerPlayer p = new ServerPlayer(server, level, profile(name));
        server.m_6846_().placeNewPlayer(p);
        return p;
    }

    public void logout(ServerPlayer p) {
        server.m_6846_().m_11286_(p);
    }

    /** The client leaves, then the server stops: ServerStoppingEvent, players out, saved, ServerStoppedEvent. */
    public void stop() {
        if (Minecraft.m_91087_().m_91092_() == server) leaveWorld();
        else server.stop();
    }
}
