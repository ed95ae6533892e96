/*
 * Drives the Command Tablet through client-side clicks on a started DralanorHost and checks what
 * the server keeps in response. Sneak-using a block links the work area on the tablet stack, and
 * plain-using a container links a storage. Using the tablet on the player's own partner opens the
 * CommandScreen, whose Guard button sets a mode anchored at that work area. The server refuses a
 * storage on plain ground, and refuses commands for another player's partner, for one beyond 64
 * blocks and for one in a battle.
 */
package com.dralanor.item;

import static com.google.common.collect.Iterables.getLast;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dralanor.Fixtures;
import com.dralanor.battle.Battle;
import com.dralanor.client.screen.CommandScreen;
import com.dralanor.example.DralanorHost;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.registry.ModEntities;
import com.dralanor.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Command Tablet, from the player's clicks as the client sends them. */
class CommandTabletTest {
    private final DralanorHost host = DralanorHost.start();
    private final Minecraft mc = Minecraft.m_91087_();

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * Places the partner dx blocks along x and 3 along z from the host player, so the own partner
     * (dx 2) and the foreign one (dx -2) stand apart.
     */
    private PartnerContext partner(ServerPlayer owner, int dx) {
        return Fixtures.summoned(host, EntityType.f_20501_, owner, 1, host.player.m_20182_().m_82520_(dx, 0, 3));
    }

    /**
     * Link data is later read from this same returned stack, so the links live on the item itself.
     */
    private ItemStack holdTablet() {
        return Fixtures.hold(host, new ItemStack(ModItems.COMMAND_TABLET.get()));
    }

    /**
     * Sets the same sneak state on the server player and on the client player, so the click the
     * client sends and the server's handling of it agree.
     */
    private void sneak(boolean down) {
        host.player.m_20260_(down);
        mc.f_91074_.m_20260_(down);
    }

    private void useOn(BlockPos pos) {
        Fixtures.useOn(pos, Direction.UP);
    }

    @Test
    void tabletOpensTheScreenOnOwnPartnersAndGuardsItsWorkArea() {
        ItemStack tablet = holdTablet();
        // Five out on x and z and one block below the player's level, linked as the work area.
        BlockPos post = host.player.m_20183_().m_7918_(5, -1, 5);
        sneak(true);
        useOn(post);
        sneak(false);
        assertEquals(post, CommandTabletItem.workArea(tablet).m_122646_());

        PartnerContext own = partner(host.player, 2);
        PartnerContext foreign = partner(host.login("Other"), -2);
        host.tick(2);
        mc.f_91072_.m_105226_(mc.f_91074_, foreign.mob, InteractionHand.MAIN_HAND);
        assertNull(mc.f_91080_);

        mc.f_91072_.m_105226_(mc.f_91074_, own.mob, InteractionHand.MAIN_HAND);
        CommandScreen screen = assertInstanceOf(CommandScreen.class, mc.f_91080_);
        // The Guard button sits at index 2, and the label check below fails here on a layout
        // change rather than clicking the wrong button.
        Button guard = (Button) screen.m_6702_().get(2);
        assertEquals("Guard", guard.m_6035_().getString());
        guard.m_5691_();
        // One tick lets the server act on the button before the mode, the anchor and the
        // action-bar text are read.
        host.tick(1);
        assertNull(mc.f_91080_);
        assertEquals(CommandMode.GUARD, own.mode());
        assertEquals(post, own.record.anchor.m_122646_());
        assertEquals("Zombie is now in Guard mode.", getLast(host.player.actionBar).getString());
    }

    @Test
    void storageLinksAndCommandsTheServerRefuses() {
        ItemStack tablet = holdTablet();
        BlockPos chest = host.player.m_20183_().m_7918_(2, 0, 0);
        host.level.m_46597_(chest, Blocks.f_50087_.m_49966_());
        useOn(chest.m_7918_(0, -1, 1));
        assertNull(CommandTabletItem.storage(tablet), "plain ground is no storage");
        useOn(chest);
        // Using the tablet in the air reports both links, with "-" where no work area is linked.
        mc.f_91072_.m_233721_(mc.f_91074_, InteractionHand.MAIN_HAND);
        assertEquals("[Dralanor] Work area: - \u00b7 Storage: " + chest.m_123344_(), getLast(host.chat()));
        sneak(true);
        mc.f_91072_.m_233721_(mc.f_91074_, InteractionHand.MAIN_HAND);
        assertNull(CommandTabletItem.storage(tablet));

        PartnerContext own = partner(host.player, 2);
        PartnerContext foreign = partner(host.login("Other"), -2);
        Fixtures.command(host, foreign, CommandMode.STAND);
        assertEquals(CommandMode.FOLLOW, foreign.mode(), "not the sender's partner");
        // Seventy blocks out on x, past the 64-block reach the server enforces.
        own.mob.m_6034_(own.mob.m_20185_() + 70, DralanorHost.SURFACE, own.mob.m_20189_());
        Fixtures.command(host, own, CommandMode.STAND);
        assertEquals(CommandMode.FOLLOW, own.mode(), "beyond 64 blocks");
        own.mob.m_6034_(host.player.m_20185_() + 2, DralanorHost.SURFACE, host.player.m_20189_());
        // A sparring battle between the two partners, started with a trainer, blocks commands to
        // them.
        Battle.sparring(host.level, ModEntities.TRAINER.get().m_20615_(host.level), own, foreign);
        Fixtures.command(host, own, CommandMode.STAND);
        assertEquals(CommandMode.FOLLOW, own.mode());
        assertEquals("[Dralanor] Not during a battle!", getLast(host.chat()));
    }
}
