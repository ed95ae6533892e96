package com.dralanor;

import com.dralanor.capture.CatcherTier;
import com.dralanor.entity.trainer.TrainerEntity;
import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.example.DralanorHost;
import com.dralanor.network.DralanorNetwork;
import com.dralanor.network.PartnerCommandPacket;
import com.dralanor.partner.CatcherData;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;
import com.dralanor.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Setup and input steps the test classes share, on a DralanorHost world. */
public final class Fixtures {
    private Fixtures() {}

    /** A new entity of that type standing on the surface at x, z of the host's overworld. */
    public static <T extends Entity> T spawn(DralanorHost host, EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(host.level);
        entity.m_6034_(x, DralanorHost.SURFACE, z);
        host.level.m_7967_(entity);
        return entity;
    }

    /** What the host does for a natural trainer spawn: create, place, finalizeSpawn, add. */
    public static <T extends TrainerEntity> T spawnTrainer(DralanorHost host, EntityType<T> type, TrainerFaction faction, int x, int z) {
        T t = type.m_20615_(host.level);
        if (faction != null) t.presetFaction(faction);
        t.m_7678_(x + 0.5, DralanorHost.SURFACE, z + 0.5, 0, 0);
        t.m_6518_(host.level, host.level.m_6436_(t.m_20183_()), MobSpawnType.NATURAL, null, null);
        host.level.m_7967_(t);
        return t;
    }

    /** A fresh mob of that type made the owner's iron-tier partner at that level and summoned at pos. */
    public static PartnerContext summoned(DralanorHost host, EntityType<?> type, LivingEntity owner, int level, Vec3 pos) {
        PartnerRecord record = PartnerManager.createFromFresh(host.server, (Mob) type.m_20615_(host.level), owner, CatcherTier.IRON, level);
        PartnerManager.summon(record, host.level, pos, 0, false);
        return PartnerManager.live(record.id);
    }

    /** The mob captured by the owner into a stored partner; a basic catcher bound to it. */
    public static ItemStack caught(Mob mob, LivingEntity owner) {
        ItemStack catcher = new ItemStack(ModItems.catcher(CatcherTier.BASIC));
        CatcherData.bind(catcher, PartnerManager.capture(mob, owner, CatcherTier.BASIC));
        return catcher;
    }

    /** The partner record the catcher holds. */
    public static PartnerRecord record(DralanorHost host, ItemStack catcher) {
        return PartnerManager.registry(host.server).get(CatcherData.partnerId(catcher));
    }

    /** The owner's mode command for the partner, as the Command Screen sends it; the server handles it on the tick. */
    public static void command(DralanorHost host, PartnerContext ctx, CommandMode mode) {
        DralanorNetwork.CHANNEL.sendToServer(new PartnerCommandPacket(ctx.mob.m_19879_(), mode.ordinal(), 0, "", 0, 0, false));
        host.tick(1);
    }

    /** Ticks one at a time until done holds, at most max ticks. */
    public static void tickUntil(DralanorHost host, int max, BooleanSupplier done) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) host.tick(1);
    }

    /** Both players hold the stack: the stand-in does not sync the hand, so the client gets a copy. */
    public static ItemStack hold(DralanorHost host, ItemStack stack) {
        host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
        Minecraft.m_91087_().f_91074_.m_21008_(InteractionHand.MAIN_HAND, stack.m_41777_());
        return stack;
    }

    /** The local player right-clicks that face of the block, as the client's game mode sends it. */
    public static void useOn(BlockPos pos, Direction face) {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91072_.m_233732_(mc.f_91074_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
    }

    /** How many of the item the container (or inventory) holds. */
    public static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.m_6643_(); i++) if (c.m_8020_(i).m_150930_(item)) n += c.m_8020_(i).m_41613_();
        return n;
    }

    /** The commands behind the chat buttons in these messages. */
    public static List<String> buttons(List<Component> messages) {
        List<String> out = new ArrayList<>();
        messages.forEach(m -> collect(m, out));
        return out;
    }

    private static void collect(Component c, List<String> out) {
        ClickEvent click = c.m_7383_().m_131182_();
        if (click != null && click.m_130622_() == ClickEvent.Action.RUN_COMMAND) out.add(click.m_130623_());
        c.m_7360_().forEach(s -> collect(s, out));
    }
}
