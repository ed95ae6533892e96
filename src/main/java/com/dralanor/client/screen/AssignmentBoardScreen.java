/*
 * Shows an assignment board's posted orders from a BoardDataPacket snapshot, with a form for
 * posting a new order and an "x" button on each row for removing one. Posting and removing both
 * send a BoardActionPacket to the server; the screen itself changes nothing. When a new snapshot
 * arrives through update, the remove buttons are rebuilt to match its rows. Layout values computed
 * during init are shared with the row buttons and the drawing code.
 */
package com.dralanor.client.screen;

import com.dralanor.block.AssignmentBoardBlockEntity;
import com.dralanor.job.JobKind;
import com.dralanor.network.BoardActionPacket;
import com.dralanor.network.BoardDataPacket;
import com.dralanor.network.DralanorNetwork;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** The board's open orders plus a form to post a new one. */
public class AssignmentBoardScreen extends Screen {
    /**
     * Fixed panel size, centred on screen: at a 480-wide screen, left = (480 - 320) / 2 = 80.
     */
    private static final int W = 320, H = 210;

    /**
     * Not final because update replaces it with each newer snapshot.
     */
    private BoardDataPacket data;
    private int left, top;
    private CycleButton<JobKind> job;
    private EditBox target, count, radius;
    /**
     * The row buttons are tracked separately so they alone can be removed from the screen before
     * new ones are added; without this, old buttons would pile up on every update.
     */
    private final List<Button> removeButtons = new ArrayList<>();

    public AssignmentBoardScreen(BoardDataPacket data) {
        super(Component.m_237115_("block.dralanor.assignment_board"));
        this.data = data;
    }

    public BlockPos pos() {
        return data.pos();
    }

    /** Replaces the shown snapshot and rebuilds the remove buttons. */
    public void update(BoardDataPacket data) {
        this.data = data;
        rebuildRemoveButtons();
    }

    @Override
    protected void m_7856_() {
        left = (f_96543_ - W) / 2;
        top = (f_96544_ - H) / 2;

        // Order form along the bottom.
        int formY = top + H - 52;
        // Changing the job overwrites the target field with that job's default. The lambda only
        // runs on a click, after target has been assigned below. HARVEST is the start value here
        // and in the target field.
        job = m_142416_(CycleButton.<JobKind>m_168894_(JobKind::displayName)
                .m_168961_(JobKind.values())
                .m_168948_(JobKind.HARVEST)
                .m_168929_()
                .m_168936_(left + 8, formY, 130, 20,
                        Component.m_237115_("gui.dralanor.command.job"),
                        (button, value) -> target.m_94144_(value.defaultTarget())));

        // The form row runs from left + 8 to left + 312 across four fields (job, target, count,
        // radius), inside the 320-wide panel.
        target = new EditBox(f_96547_, left + 142, formY, 92, 20,
                Component.m_237115_("gui.dralanor.command.target"));
        target.m_94199_(128);
        target.m_94144_(JobKind.HARVEST.defaultTarget());
        m_142416_(target);

        count = new EditBox(f_96547_, left + 236, formY, 34, 20,
                Component.m_237115_("gui.dralanor.command.count"));
        // Only up to six digits are accepted, so the value always fits an int. An empty field
        // becomes 0, which means no limit.
        count.m_94153_(s -> s.matches("\\d{0,6}"));
        count.m_94144_("0");
        m_142416_(count);

        radius = new EditBox(f_96547_, left + 274, formY, 38, 20,
                Component.m_237115_("gui.dralanor.command.radius"));
        // Two digits at most (0 to 99); an empty field falls back to 12.
        radius.m_94153_(s -> s.matches("\\d{0,2}"));
        radius.m_94144_("12");
        m_142416_(radius);

        m_142416_(new Button(left + 8, top + H - 26, 120, 20,
                Component.m_237115_("gui.dralanor.board.post"), b -> post()));
        m_142416_(new Button(left + W - 98, top + H - 26, 90, 20,
                CommonComponents.f_130655_, b -> m_7379_()));

        // Row button positions use left and top, so this has to run after they are computed above.
        rebuildRemoveButtons();
    }

    private void rebuildRemoveButtons() {
        removeButtons.forEach(this::m_169411_);
        removeButtons.clear();
        // Buttons start at top + 22, four pixels above each text row at top + 26, with the same
        // 18-pixel step: row 2 gets its button at top + 58.
        for (int i = 0; i < data.lines().size(); i++) {
            // A per-iteration copy, because the lambda needs an effectively final index.
            int index = i;
            // A remove request carries false, the row index, and blank job fields.
            removeButtons.add(m_142416_(new Button(left + W - 26, top + 22 + i * 18, 18, 16,
                    Component.m_237113_("x"),
                    b -> DralanorNetwork.CHANNEL.sendToServer(new BoardActionPacket(
                            data.pos(), false, index, 0, "", 0, 0)))));
        }
    }

    private void post() {
        // Posting is skipped on the client once the snapshot already lists MAX_POSTINGS orders.
        if (data.lines().size() >= AssignmentBoardBlockEntity.MAX_POSTINGS) {
            return;
        }
        // A post request carries true, index 0, the job's ordinal and the raw target text. Count
        // and radius are parsed with defaults of 0 and 12.
        DralanorNetwork.CHANNEL.sendToServer(new BoardActionPacket(data.pos(), true, 0,
                job.m_168883_().ordinal(), target.m_94155_(),
                parse(count.m_94155_(), 0), parse(radius.m_94155_(), 12)));
    }

    /**
     * Empty text gives the fallback, and so does text Integer.parseInt rejects: "" gives 0 for
     * count, "7" gives 7.
     */
    private static int parse(String s, int fallback) {
        try {
            return s.isEmpty() ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        // Background, panel, order list and hint are drawn first; the superclass call at the end
        // draws the widgets on top.
        m_7333_(pose);
        GuiDraw.panel(pose, left, top, W, H);

        // Posted orders panel.
        GuiDraw.inset(pose, left + 6, top + 18, W - 12, 112);
        f_96547_.m_92889_(pose, f_96539_, left + 8, top + 6, 0x404040);
        if (data.lines().isEmpty()) {
            GuiDraw.wrapped(pose, f_96547_, Component.m_237115_("gui.dralanor.board.empty"),
                    left + 12, top + 26, W - 24, 1.0f, 0xE0E0E0);
        }
        for (int i = 0; i < data.lines().size(); i++) {
            BoardDataPacket.Line l = data.lines().get(i);
            // 18-pixel rows starting at top + 26, matching the remove buttons.
            int y = top + 26 + i * 18;
            // A count of 0 means no limit.
            Component amount = Component.m_237113_(l.count() > 0
                    ? " x" + l.count() : " \u221E").m_130940_(ChatFormatting.GRAY);
            // Job name, target and amount are joined into one component and then fitted to 174
            // pixels, shrinking or cut with an ellipsis if too long.
            Component line = JobKind.byId(l.kind()).displayName().m_6881_()
                    .m_130940_(ChatFormatting.LIGHT_PURPLE)
                    .m_7220_(Component.m_237113_(" " + l.target()).m_130940_(ChatFormatting.WHITE))
                    .m_7220_(amount);
            GuiDraw.fitted(pose, f_96547_, line, left + 12, y, 174, 0xFFFFFF, true);
            // An empty worker string shows the waiting label; otherwise the worker and progress
            // are shown in green.
            Component worker = l.worker().isEmpty()
                    ? Component.m_237115_("gui.dralanor.board.waiting").m_130940_(ChatFormatting.YELLOW)
                    : Component.m_237113_(l.worker() + " " + l.progress()).m_130940_(ChatFormatting.GREEN);
            // This column ends at left + 290, before the remove buttons at left + 294.
            GuiDraw.fitted(pose, f_96547_, worker, left + 190, y, 100, 0xFFFFFF, true);
        }

        // The hint sits just below the list well, which ends at top + 18 + 112 = top + 130.
        GuiDraw.wrapped(pose, f_96547_, Component.m_237115_("gui.dralanor.board.hint"),
                left + 8, top + 134, W - 16, 0.75f, 0x404040);

        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
