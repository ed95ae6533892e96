/*
 * Tests the Assignment Board as a player works it. open() places the board from its item, sets a
 * chest beside it and opens its screen, and post() fills the screen's widgets by index and presses
 * the post button. pig() summons pig partners two blocks from the board and gives each a command
 * mode. The tests check that a posting is taken by a standing partner and not by a following one,
 * that the mined drop goes into the chest, that removing a posting stands its worker down, and
 * that the board refuses another player.
 */
package com.dralanor.block;

import static com.google.common.collect.Iterables.getLast;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralanor.Fixtures;
import com.dralanor.client.screen.AssignmentBoardScreen;
import com.dralanor.example.DralanorHost;
import com.dralanor.job.JobKind;
import com.dralanor.partner.CommandMode;
import com.dralanor.partner.PartnerContext;
import com.dralanor.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Assignment Board, placed and worked from its screen; the block hands postings to standing partners. */
class AssignmentBoardTest {
    private final DralanorHost host = DralanorHost.start();
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * The board's position is fixed; the pigs, the ore and the chest are all placed as offsets
     * from it.
     */
    private final BlockPos board = new BlockPos(3, DralanorHost.SURFACE, 4);

    @AfterEach
    void stop() {
        mc.m_91152_(null);
        host.stop();
    }

    /**
     * One tick after the use lets the server act on it before the caller checks.
     */
    private void use(ItemStack held, BlockPos pos, Direction face) {
        Fixtures.hold(host, held);
        Fixtures.useOn(pos, face);
        host.tick(1);
    }

    /** Places the board (Dev owns it), puts a chest beside it, opens its screen. */
    private AssignmentBoardScreen open() {
        use(new ItemStack(ModItems.ASSIGNMENT_BOARD.get()), board.m_7495_(), Direction.UP);
        host.level.m_46597_(board.m_122029_(), Blocks.f_50087_.m_49966_());
        use(ItemStack.f_41583_, board, Direction.NORTH);
        // assertInstanceOf fails the test unless the board's screen is the one showing, and
        // returns it already cast.
        return assertInstanceOf(AssignmentBoardScreen.class, mc.f_91080_);
    }

    private void post(AssignmentBoardScreen screen, JobKind kind, String target, int count) {
        // The widgets are found by position: 0 cycles the job kind, 1 and 2 take the target and
        // the count, and 4 posts.
        List<?> widgets = screen.m_6702_();
        CycleButton<?> job = (CycleButton<?>) widgets.get(0);
        while (job.m_168883_() != kind) job.m_5691_();
        ((EditBox) widgets.get(1)).m_94144_(target);
        ((EditBox) widgets.get(2)).m_94144_(String.valueOf(count));
        ((Button) widgets.get(4)).m_5691_();
        // The tick carries the new posting to the server.
        host.tick(1);
    }

    private PartnerContext pig(int dx, CommandMode mode) {
        PartnerContext ctx = Fixtures.summoned(host, EntityType.f_20510_, host.player, 1, Vec3.m_82539_(board.m_7918_(dx, 0, 2)));
        host.tick(1);
        Fixtures.command(host, ctx, mode);
        return ctx;
    }

    @Test
    void aPostingGoesToAStandingPartnerWhichMinesIntoTheChestBesideTheBoard() {
        // The follower stands 1 block along from the board and the stander 4; only the STAND
        // partner should take the posting.
        PartnerContext follower = pig(1, CommandMode.FOLLOW);
        PartnerContext stander = pig(4, CommandMode.STAND);
        BlockPos ore = board.m_7918_(6, -1, 3);
        host.level.m_46597_(ore, Blocks.f_49996_.m_49966_());
        AssignmentBoardScreen screen = open();
        post(screen, JobKind.MINE, "minecraft:iron_ore", 1);
        assertEquals(7, screen.m_6702_().size(), "the refreshed screen lists the posting with its remove button");

        // 40 ticks give the board time to hand the posting to a standing partner.
        host.tick(40);
        assertEquals("[Dralanor] Pig took an order from the board: Mine minecraft:iron_ore (0/1)", getLast(host.chat()));
        // The order keeps the board's position, which ties the worker to this board and its chest.
        assertEquals(board, stander.record.order.board);
        assertEquals(CommandMode.FOLLOW, follower.mode());
        // The loop waits at most 30 × 20 = 600 ticks while the pig is on its order; the 40 further
        // ticks let the last drop arrive.
        for (int i = 0; i < 30 && stander.mode() == CommandMode.ORDER; i++) host.tick(20);
        host.tick(40);
        assertTrue(host.level.m_8055_(ore).m_60795_());
        // Slot 0 of the chest beside the board holds the mined drop.
        assertTrue(((Container) host.level.m_7702_(board.m_122029_())).m_8020_(0).m_150930_(Items.f_151050_));
        // The posting is removed once its count of 1 is met.
        assertTrue(((AssignmentBoardBlockEntity) host.level.m_7702_(board)).postings().isEmpty());
        assertEquals("[Dralanor] Pig finished a board order: Mine", getLast(host.chat()));
    }

    @Test
    void removingAPostingStandsItsWorkerDownAndOnlyTheOwnerMayOpenTheBoard() {
        PartnerContext pig = pig(4, CommandMode.STAND);
        AssignmentBoardScreen screen = open();
        // A count of 0 still gets the posting handed out, as the ORDER mode after 40 ticks shows.
        post(screen, JobKind.MINE, "minecraft:iron_ore", 0);
        host.tick(40);
        assertEquals(CommandMode.ORDER, pig.mode());
        ((Button) screen.m_6702_().get(6)).m_5691_();
        host.tick(1);
        assertEquals(CommandMode.STAND, pig.mode());
        assertNull(pig.record.order);
        // Removing the posting drops the screen from 7 widgets back to 6.
        assertEquals(6, screen.m_6702_().size());

        ServerPlayer other = host.login("Other");
        BlockState state = host.level.m_8055_(board);
        // The block's use handler is called directly for the second player, with a hit on the
        // board's centre from the north, so no client input is involved.
        state.m_60734_().m_6227_(state, host.level, board, other, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(board), Direction.NORTH, board, false));
        assertEquals("[Dralanor] This Assignment Board belongs to someone else.", getLast(other.messages).getString());
    }
}
