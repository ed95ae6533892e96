/*
 * Command GUI for one LivingEntity, opened with the tablet in a given hand. A row of mode buttons
 * sends a PartnerCommandPacket with that mode's ordinal and closes. The order form sends one with
 * ORDER mode, the chosen job, target text, count and radius, then closes. Both carry an off-hand
 * flag. ClientPartnerCache is read once in init to enable or disable the form, and again every
 * frame for the level and mode header. The work area and storage links are read each frame from
 * the tablet in that hand.
 */
package com.dralanor.client.screen;

import com.dralanor.item.CommandTabletItem;
import com.dralanor.job.JobKind;
import com.dralanor.network.ClientPartnerCache;
import com.dralanor.network.DralanorNetwork;
import com.dralanor.network.PartnerCommandPacket;
import com.dralanor.partner.CommandMode;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Command GUI: swap modes, view level/mode, or issue a basic order.
 *  Both a mode button and issuing an order close the screen. */
public class CommandScreen extends Screen {

    /**
     * Only these modes get buttons; ORDER is sent by the form instead. Their ordinals go into the
     * packet, so the enum order matters.
     */
    private static final CommandMode[] MODES = {
            CommandMode.FOLLOW, CommandMode.STAND, CommandMode.GUARD, CommandMode.HUNT, CommandMode.RAMPAGE
    };

    private final LivingEntity target;
    private final InteractionHand hand;
    private CycleButton<JobKind> jobButton;
    private EditBox targetBox, countBox, radiusBox;
    /**
     * Set in init and reused by the draw code, so both use the same vertical layout.
     */
    private int top;

    public CommandScreen(LivingEntity target, InteractionHand hand) {
        super(Component.m_237115_("gui.dralanor.command.title"));
        this.target = target;
        this.hand = hand;
    }

    @Override
    protected void m_7856_() {
        int cx = f_96543_ / 2;
        // The layout spans from top to top + 190 (the close button ends there), centred on the
        // screen's middle.
        top = f_96544_ / 2 - 95;

        int bw = 60;
        // Five 60-wide buttons with 4-pixel gaps span 5 * 64 - 4 = 316 pixels, so start = cx -
        // 158. This matches the form's left edge.
        int start = cx - (MODES.length * (bw + 4) - 4) / 2;
        for (int i = 0; i < MODES.length; i++) {
            CommandMode mode = MODES[i];
            m_142416_(new Button(start + i * (bw + 4), top + 34, bw, 20, mode.displayName(),
                    b -> sendMode(mode)));
        }

        // No cached info counts as able to work. The result is read only here, so a later cache
        // change shows only after init runs again.
        ClientPartnerCache.Info info = ClientPartnerCache.get(target.m_19879_());
        boolean canWork = (info == null) || info.canWork();

        // Order form: job type, target (cycle button + free-text refinement).
        jobButton = m_142416_(CycleButton.<JobKind>m_168894_(JobKind::displayName)
                .m_168961_(JobKind.values())
                .m_168948_(JobKind.MINE)
                .m_168936_(cx - 158, top + 88, 150, 20,
                        Component.m_237115_("gui.dralanor.command.job"),
                        (button, value) -> targetBox.m_94144_(value.defaultTarget())));

        // Starts with MINE's default, matching the job button's start value.
        targetBox = new EditBox(f_96547_, cx - 2, top + 88, 160, 20,
                Component.m_237115_("gui.dralanor.command.target"));
        targetBox.m_94199_(128);
        targetBox.m_94144_(JobKind.MINE.defaultTarget());
        m_142416_(targetBox);

        countBox = new EditBox(f_96547_, cx - 158, top + 128, 70, 20,
                Component.m_237115_("gui.dralanor.command.count"));
        // Up to seven digits; an empty field falls back to 64 when the order is sent.
        countBox.m_94153_(s -> s.matches("\\d{0,7}"));
        countBox.m_94144_("64");
        m_142416_(countBox);

        radiusBox = new EditBox(f_96547_, cx - 80, top + 128, 70, 20,
                Component.m_237115_("gui.dralanor.command.radius"));
        radiusBox.m_94153_(s -> s.matches("\\d{0,2}"));
        radiusBox.m_94144_("12");
        m_142416_(radiusBox);

        // Shares its row with the count and radius fields, to their right.
        Button issue = m_142416_(new Button(cx - 2, top + 128, 160, 20,
                Component.m_237115_("gui.dralanor.command.issue"), b -> sendOrder()));

        // When the partner cannot work, the job button, target field and issue button are turned
        // off. Count and radius stay editable but nothing can send them.
        if (!canWork) {
            jobButton.f_93623_ = false;
            targetBox.m_94186_(false);
            issue.f_93623_ = false;
        }

        m_142416_(new Button(cx - 50, top + 170, 100, 20, CommonComponents.f_130655_,
                b -> m_7379_()));
    }

    private void sendMode(CommandMode mode) {
        // A mode change fills job, target, count and radius with 0 and empty values. The last
        // argument is true only for the off hand.
        DralanorNetwork.CHANNEL.sendToServer(new PartnerCommandPacket(
                target.m_19879_(), mode.ordinal(), 0, "", 0, 0, hand == InteractionHand.OFF_HAND));
        m_7379_();
    }

    private void sendOrder() {
        // Empty or unparseable text falls back to 64 for count and 12 for radius.
        int count = parse(countBox.m_94155_(), 64);
        int radius = parse(radiusBox.m_94155_(), 12);
        DralanorNetwork.CHANNEL.sendToServer(new PartnerCommandPacket(
                target.m_19879_(), CommandMode.ORDER.ordinal(), jobButton.m_168883_().ordinal(),
                targetBox.m_94155_(), count, radius, hand == InteractionHand.OFF_HAND));
        m_7379_();
    }

    private static int parse(String s, int fallback) {
        try {
            return s.isEmpty() ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_7333_(pose);
        int cx = f_96543_ / 2;

        m_93215_(pose, f_96547_, f_96539_, cx, top, 0xFFFFFF);
        ClientPartnerCache.Info info = ClientPartnerCache.get(target.m_19879_());
        // The name is followed by the level only when cached info exists; the mode is appended
        // below under the same condition.
        Component header = target.m_5446_().m_6881_()
                .m_7220_(Component.m_237113_(info != null ? "  Lv." + info.level() : "").m_130940_(ChatFormatting.AQUA));
        if (info != null) {
            header = header.m_6881_().m_7220_(
                    Component.m_237113_("  · ").m_130940_(ChatFormatting.DARK_GRAY)).m_7220_(info.mode().displayName());
        }
        m_93215_(pose, f_96547_, header, cx, top + 14, 0xFFFFFF);

        m_93243_(pose, f_96547_, Component.m_237115_("gui.dralanor.command.order_header")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), cx - 158, top + 64, 0xFFFFFF);
        m_93243_(pose, f_96547_, Component.m_237115_("gui.dralanor.command.target_hint"),
                cx - 2, top + 76, 0xA0A0A0);
        GuiDraw.fitted(pose, f_96547_, Component.m_237115_("gui.dralanor.command.count_hint"),
                cx - 158, top + 116, 74, 0xA0A0A0, false);
        GuiDraw.fitted(pose, f_96547_, Component.m_237115_("gui.dralanor.command.radius"),
                cx - 80, top + 116, 70, 0xA0A0A0, false);

        // The tablet is read fresh every frame from the player's hand. If the client or player is
        // null, the empty stack is used instead.
        ItemStack tablet = (f_96541_ != null && f_96541_.f_91074_ != null)
                ? f_96541_.f_91074_.m_21120_(hand) : ItemStack.f_41583_;
        // A null work area or storage shows "-" in the links line.
        GlobalPos work = CommandTabletItem.workArea(tablet);
        GlobalPos storage = CommandTabletItem.storage(tablet);
        m_93215_(pose, f_96547_,
                Component.m_237110_("gui.dralanor.command.links",
                        work != null ? work.m_122646_().m_123344_() : "-",
                        storage != null ? storage.m_122646_().m_123344_() : "-"),
                cx, top + 154, 0x80C0FF);

        // The no-jobs warning is drawn only when cached info exists and says the partner cannot
        // work.
        if (info != null && !info.canWork()) {
            m_93215_(pose, f_96547_,
                    Component.m_237115_("gui.dralanor.command.no_jobs"), cx, top + 64, 0xFF8080);
        }

        // Widgets are drawn last, over all the text above.
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
