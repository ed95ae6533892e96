/*
 * Builds a standalone screen from a TerminalDataPacket and redraws everything from it on each
 * frame. update swaps in a new packet and relabels the heal button. m_7856_ centres a 330x210
 * panel and adds heal, recall and close buttons. Heal and recall send a TerminalActionPacket with
 * the current packet's block position over DralanorNetwork.CHANNEL. The render pass fills three
 * columns (faction reputation, partner roster, trainer list), drawing parts of them on a 0.75
 * scaled layer, then calls super last so the buttons appear on top.
 */
package com.dralanor.client.screen;

import com.dralanor.entity.trainer.TrainerFaction;
import com.dralanor.network.DralanorNetwork;
import com.dralanor.network.TerminalActionPacket;
import com.dralanor.network.TerminalDataPacket;
import com.dralanor.partner.CommandMode;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Trainer terminal UI: reputation per faction, partner roster and trainer
 *  list in three columns, plus an action bar. Pure drawing.
 */
public class TrainerTerminalScreen extends Screen {

    /**
     * Fixed panel size. The panel is centred in m_7856_ and every draw offset assumes these
     * bounds.
     */
    private static final int W = 330, H = 210;
    /**
     * Replaced by update. Every send and every frame reads the current value.
     */
    private TerminalDataPacket data;
    /**
     * Panel origin, computed in m_7856_. Before that call both are 0.
     */
    private int left, top;
    /**
     * Kept so update can relabel it. It is null until m_7856_ runs, hence the guard in update.
     */
    private Button heal;

    public TrainerTerminalScreen(TerminalDataPacket data) {
        super(Component.m_237115_("block.dralanor.trainer_terminal"));
        this.data = data;
    }

    /** The data is swapped and the heal button's label takes the new cost. */
    public void update(TerminalDataPacket data) {
        this.data = data;
        // The label is rebuilt from the new healCost so the button shows the latest cost.
        if (heal != null) heal.m_93666_(Component.m_237110_("gui.dralanor.terminal.heal", data.healCost()));
    }

    public BlockPos pos() { return data.pos(); }

    @Override
    protected void m_7856_() {
        // Integer division. For example, a width of 480 gives left = (480 - 330) / 2 = 75.
        left = (f_96543_ - W) / 2;
        top = (f_96544_ - H) / 2;
        // Terminal actions: 1 = heal, 2 = recall.
        heal = m_142416_(new Button(left + 8, top + H - 28, 120, 20,
                Component.m_237110_("gui.dralanor.terminal.heal", data.healCost()),
                b -> send(TerminalActionPacket.HEAL_ALL)));
        m_142416_(new Button(left + 134, top + H - 28, 90, 20,
                Component.m_237115_("gui.dralanor.terminal.recall"),
                b -> send(TerminalActionPacket.RECALL_ALL)));
        m_142416_(new Button(left + W - 98, top + H - 28, 90, 20,
                CommonComponents.f_130655_, b -> m_7379_()));
    }

    /**
     * Uses the current data.pos(), so after update an action targets the new packet's position.
     */
    private void send(int action) {
        DralanorNetwork.CHANNEL.sendToServer(
                new TerminalActionPacket(data.pos(), action));
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_7333_(pose);
        GuiDraw.panel(pose, left, top, W, H);
        // Three column insets (reputation / partners / trainers).
        GuiDraw.inset(pose, left + 6, top + 18, 98, 158);
        GuiDraw.inset(pose, left + 108, top + 18, 106, 158);
        GuiDraw.inset(pose, left + 218, top + 18, 106, 158);
        f_96547_.m_92889_(pose, f_96539_, left + 8, top + 6, 0x404040);

        // Reputation column: each faction name is scaled down when it would
        // run into its right-aligned value.
        int y = top + 22;
        f_96547_.m_92889_(pose, Component.m_237115_("gui.dralanor.terminal.reputation"), left + 10, y, 0xFFFFFF);
        for (TrainerFaction f : TrainerFaction.values()) {
            y += 11;
            // Ordinals past the end of the reputation array read as 0, so a shorter array still
            // draws every faction.
            int rep = f.ordinal() < data.reputation().length ? data.reputation()[f.ordinal()] : 0;
            String value = String.valueOf(rep);
            // The value is right-aligned so its right edge sits at left + 100, inside the first
            // column.
            int valueX = left + 100 - f_96547_.m_92895_(value);
            int room = (valueX - (left + 10)) - 4; // 4px gutter
            int nameWidth = f_96547_.m_92852_(f.displayName());
            // For example, with room 70 and a name 100 pixels wide, scale is 0.7. Names that fit
            // keep scale 1.
            float scale = nameWidth > room ? (float) room / nameWidth : 1f;
            // Shift a scaled-down name so it stays vertically centred on the row.
            pose.m_85836_();
            // With scale 0.7, the name moves down (1 - 0.7) * 4 = 1.2 pixels. At scale 1 there is
            // no shift.
            pose.m_85837_(left + 10, y + (1f - scale) * 4f, 0);
            pose.m_85841_(scale, scale, 1f);
            f_96547_.m_92889_(pose, f.displayName(), 0, 0, 0xFFFFFF);
            pose.m_85849_();
            // Zero and positive values are drawn green, negatives red.
            f_96547_.m_92883_(pose, value, valueX, y, rep >= 0 ? 0xB0FFB0 : 0xFFB0B0);
        }

        // Partner roster.
        y = top + 22;
        f_96547_.m_92889_(pose, Component.m_237110_("gui.dralanor.terminal.partners", data.total()), left + 112, y, 0xFFFFFF);
        // The status strip and both lists are drawn on a 0.75x layer.
        pose.m_85836_();
        // Positions on this layer are divided by 0.75 so they land back on unscaled screen
        // coordinates. For example, x 200 becomes 266.67, which scales back to 200.
        pose.m_85841_(0.75f, 0.75f, 1f);
        f_96547_.m_92889_(pose, Component.m_237110_("gui.dralanor.terminal.partner_status",
                data.active(), data.injured()), (left + 112) / 0.75f, (y + 11) / 0.75f, 0xC0C0C0);
        // py is kept in unscaled units and divided only when drawn, so rows are 9 screen pixels
        // apart while the text is shrunk.
        int py = y + 21;
        for (TerminalDataPacket.PartnerLine p : data.partners()) {
            Component name = parse(p.nameJson());
            // State 2 is drawn red, state 1 green, and any other state white.
            ChatFormatting color = p.state() == 2 ? ChatFormatting.RED
                    : p.state() == 1 ? ChatFormatting.GREEN : ChatFormatting.WHITE;
            // Each row: level (aqua), name coloured by state, then command mode.
            Component line = Component.m_237113_("Lv" + p.level() + " ").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(name.m_6881_().m_130940_(color))
                    .m_7220_(Component.m_237113_(" ").m_7220_(CommandMode.byId(p.mode()).displayName()));
            // A width of 133 on this layer is about 100 screen pixels, which fits inside the
            // 106-pixel column.
            GuiDraw.fitted(pose, f_96547_, line,
                    (left + 112) / 0.75f, py / 0.75f, 133, 0xFFFFFF, true);
            py += 9;
        }

        // Trainer list.
        int ty = y + 12;
        // Trainer rows start 12 pixels below the column header and step 9 pixels, like the roster.
        for (TerminalDataPacket.TrainerLine t : data.trainers()) {
            Component line = parse(t.nameJson()).m_6881_()
                    .m_7220_(Component.m_237113_(" " + t.team() + "✦ " + t.wins() + "-" + t.losses()
                            + " " + t.distance() + "m").m_130940_(ChatFormatting.GRAY));
            GuiDraw.fitted(pose, f_96547_, line,
                    (left + 222) / 0.75f, ty / 0.75f, 133, 0xFFFFFF, true);
            ty += 9;
        }
        // Pops the 0.75 scale so the trainers header and the empty-list hint are placed at full
        // scale.
        pose.m_85849_();
        f_96547_.m_92889_(pose, Component.m_237115_("gui.dralanor.terminal.trainers"), left + 222, y, 0xFFFFFF);
        // An empty trainer list shows a wrapped hint under the header instead.
        if (data.trainers().isEmpty()) {
            GuiDraw.wrapped(pose, f_96547_,
                    Component.m_237115_("gui.dralanor.terminal.no_trainers"),
                    left + 222, y + 14, 100, 0.75f, 0xC0C0C0);
        }
        // Called last so the buttons are drawn over the panel and columns.
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    /**
     * Text that throws a RuntimeException while parsing, or parses to null, becomes "?", so one
     * bad name does not stop the frame.
     */
    private static Component parse(String json) {
        try {
            Component c = Component.Serializer.m_130701_(json);
            return c != null ? c : Component.m_237113_("?");
        } catch (RuntimeException e) {
            return Component.m_237113_("?");
        }
    }

    @Override
    public boolean m_7043_() {
        // Always returns false.
        return false;
    }
}
