package com.dralanor.job;

import static org.junit.jupiter.api.Assertions.*;

import com.dralanor.capture.CatcherTier;
import com.dralanor.example.DralanorHost;
import com.dralanor.network.DralanorNetwork;
import com.dralanor.network.PartnerCommandPacket;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.partner.PartnerManager;
import com.dralanor.partner.PartnerRecord;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorkOrderTest {
    private final DralanorHost host = DralanorHost.start();
    private final BlockPos mid = host.player.m_20183_().m_7918_(6, 0, 0);

    @AfterEach
    void stop() {
        host.stop();
    }

    private PartnerContext partner(EntityType<?> type, BlockPos at) {
        PartnerRecord record = PartnerManager.createFromFresh(host.server, (Mob) type.m_20615_(host.level), host.player, CatcherTier.IRON, 1);
        PartnerManager.summon(record, host.level, Vec3.m_82539_(at), 0, false);
        return PartnerManager.live(record.id);
    }

    private void order(PartnerContext ctx, JobKind kind, String target, int count) {
        DralanorNetwork.CHANNEL.sendToServer(new PartnerCommandPacket(ctx.mob.m_19879_(), CommandMode.ORDER.ordinal(), kind.ordinal(), target, count, 6, false));
        host.tick(1);
    }

    @Test
    void mine() {
        PartnerContext ctx = partner(EntityType.f_20510_, mid);
        BlockPos ore = mid.m_7918_(3, -1, 0);
        host.level.m_46597_(ore, Blocks.f_49996_.m_49966_());
        order(ctx, JobKind.MINE, "", 1);
        System.out.println(host.chat());
        for (int i = 0; i < 20; i++) {
            host.tick(20);
            System.out.println(ctx.mode() + " " + (ctx.executorIfPresent() == null ? "-" : ctx.executorIfPresent().debugState()) + " " + ctx.mob.m_20182_());
        }
        System.out.println(host.chat());
        assertTrue(host.level.m_8055_(ore).m_60795_());
    }
}
