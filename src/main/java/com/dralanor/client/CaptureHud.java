/*
 * Keeps one crosshair target and its latest server capture sample in static fields. clientTick and
 * accept fill these fields, and render and hasInfo read them. On each client tick, when the HUD
 * setting is on and a capture tool is held, pick ray-casts for a mob. A change of target clears
 * the sample and the request timer, so a CaptureInfoRequestPacket goes out at once and then again
 * every 20 ticks. Replies arrive through accept, which keeps only those whose entity id matches
 * the current target. render builds text lines from partner cache data, the sample or a waiting
 * notice, and draws them in a shaded box beside the crosshair.
 */
package com.dralanor.client;

import com.dralanor.capture.CaptureMath;
import com.dralanor.capture.CatcherTier;
import com.dralanor.config.DralanorConfig;
import com.dralanor.item.MobCatcherItem;
import com.dralanor.item.MobScannerItem;
import com.dralanor.network.CaptureInfoPacket;
import com.dralanor.network.CaptureInfoRequestPacket;
import com.dralanor.network.ClientPartnerCache;
import com.dralanor.network.DralanorNetwork;
import com.dralanor.partner.CatcherData;
import com.dralanor.profile.MobRarity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.entity.PartEntity;

/**
 * Client-side capture assistant: resolves the mob under the crosshair and, while an empty catcher or a
 * scanner is in hand, shows the capture chance panel computed by the server. Samples are requested at
 * most once per second, and the target and its sample are dropped when the target changes.
 */
public final class CaptureHud {
    /** Send a capture sample at most once per second. */
    private static final long REQUEST_INTERVAL_TICKS = 20L;

    /**
     * The mob picked on the last tick. It is compared by reference, so a different entity instance
     * counts as a new target.
     */
    @Nullable
    private static LivingEntity target;
    /**
     * The last accepted sample. It stays null until the server answers for the current target and
     * is cleared on every target change.
     */
    @Nullable
    private static CaptureInfoPacket info;
    /**
     * World time of the last request. Setting it to 0 lets the next eligible tick send, since now
     * minus 0 reaches 20 once the world time is 20 or more.
     */
    private static long lastRequest;

    private CaptureHud() {}

    /** Stores the latest server sample if it's for the mob we're currently looking at. */
    static void accept(CaptureInfoPacket packet) {
        // A reply that arrives after the crosshair has moved to another mob fails this id check
        // and is dropped, so the panel never shows numbers for a different entity.
        if (target != null && target.m_19879_() == packet.entityId()) {
            info = packet;
        }
    }

    /** Client tick: pick the crosshair mob (only when a capture tool is held) and drive sampling. */
    static void clientTick() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Any failing condition clears both target and sample, so putting the tool away or turning
        // the HUD off leaves nothing old to render.
        if (player == null || mc.f_91073_ == null || !DralanorConfig.CLIENT.showCaptureHud.get()
                || !holdingTool(player)) {
            target = null;
            info = null;
            return;
        }
        LivingEntity found = pick(player, DralanorConfig.CLIENT.captureHudRange.get());
        // Looking at the same entity keeps its sample, while a switch from null to a mob or from
        // one mob to another resets it.
        if (found != target) {
            target = found;
            info = null;
            lastRequest = 0L;
        }
        long now = mc.f_91073_.m_46467_();
        // For example, with lastRequest at 80, a tick at time 99 gives 19 and sends nothing. A
        // tick at 100 gives 20, sends, and moves lastRequest to 100.
        if (target != null && now - lastRequest >= REQUEST_INTERVAL_TICKS) {
            lastRequest = now;
            DralanorNetwork.CHANNEL.sendToServer(new CaptureInfoRequestPacket(target.m_19879_()));
        }
    }

    /** True when either hand holds an empty catcher or a scanner. */
    private static boolean holdingTool(LocalPlayer player) {
        return isTool(player.m_21205_()) || isTool(player.m_21206_());
    }

    /**
     * && binds tighter than ||, so this reads as (catcher and not filled) or scanner: a filled
     * catcher never counts, and a scanner always does.
     */
    private static boolean isTool(ItemStack stack) {
        return stack.m_41720_() instanceof MobCatcherItem && !CatcherData.isFilled(stack)
                || stack.m_41720_() instanceof MobScannerItem;
    }

    /** Raycast the crosshair against mobs (and the parts of multi-part mobs). */
    @Nullable
    private static LivingEntity pick(LocalPlayer player, double range) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        // Blocks are traced first so that the entity search below stops at the first solid block
        // and does not find mobs through walls.
        HitResult block = player.f_19853_.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // On a miss the limit is the full range squared, so range 6 gives 36; otherwise it is the
        // squared distance from the eye to the block that was hit.
        double maxSq = block.m_6662_() == HitResult.Type.MISS ? range * range : block.m_82450_().m_82557_(eye);
        // The search box is the player's box stretched along the look vector by the range and
        // grown by 1 on every side, covering each entity the ray could cross.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0D);
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end, box,
                candidate -> !candidate.m_5833_() && candidate.m_6087_()
                        && (candidate instanceof Mob || candidate instanceof PartEntity<?>), maxSq);
        if (hit == null) {
            return null;
        }
        Entity e = hit.m_82443_();
        // A hit on a part of a multi-part mob is mapped to its parent, which is returned only when
        // the parent itself is a Mob.
        if (e instanceof PartEntity<?> part) {
            e = part.getParent();
        }
        return e instanceof Mob mob ? mob : null;
    }

    /** HUD callback: draw the capture panel to the right of the crosshair. */
    static void render(ForgeGui gui, PoseStack pose, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        LivingEntity t = target;
        // Nothing is drawn without a target or a player, when the target fails its check, or when
        // the options flag tested here is set.
        if (t == null || !t.m_6084_() || mc.f_91066_.f_92062_ || mc.f_91074_ == null) {
            return;
        }
        Font font = mc.f_91062_;
        List<Component> lines = new ArrayList<>();
        ClientPartnerCache.Info partner = ClientPartnerCache.get(t.m_19879_());
        // The header's level comes from the partner cache first, then from the sample, and shows
        // as 1 while neither is known.
        lines.add(t.m_5446_().m_6881_().m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_("  Lv." + (partner != null ? partner.level()
                        : info != null ? info.level() : 1)).m_130940_(ChatFormatting.GRAY)));
        lines.add(Component.m_237110_("hud.dralanor.health",
                String.format(Locale.ROOT, "%.1f", t.m_21223_()),
                String.format(Locale.ROOT, "%.1f", t.m_21233_())).m_130940_(ChatFormatting.RED));
        // Partner data takes precedence over any capture sample: a partner mob shows its owner and
        // mode instead of a chance.
        if (partner != null) {
            lines.add(Component.m_237110_("hud.dralanor.partner_of", partner.ownerName())
                    .m_130940_(ChatFormatting.AQUA));
            lines.add(partner.mode().displayName());
        } else if (info != null) {
            // The packet carries each enum as a number, which is held between 0 and the last index
            // of its values() array before lookup. An out-of-range number then selects the first
            // or last constant instead of throwing.
            CaptureMath.Status status = CaptureMath.Status.values()[Mth.m_14045_(info.status(), 0,
                    CaptureMath.Status.values().length - 1)];
            MobRarity rarity = MobRarity.values()[Mth.m_14045_(info.rarity(), 0,
                    MobRarity.values().length - 1)];
            CaptureMath.Difficulty difficulty = CaptureMath.Difficulty.values()[Mth.m_14045_(info.difficulty(), 0,
                    CaptureMath.Difficulty.values().length - 1)];
            CatcherTier tier = CatcherTier.values()[Mth.m_14045_(info.tier(), 0,
                    CatcherTier.values().length - 1)];
            if (status == CaptureMath.Status.OK) {
                // Chance is a fraction, so 0.347 becomes 35, which is below 50 but at least 20 and
                // shows yellow. A chance of 0.5 or more is green, and under 0.2 is red.
                int pct = Math.round(info.chance() * 100.0F);
                ChatFormatting color = pct >= 50 ? ChatFormatting.GREEN
                        : pct >= 20 ? ChatFormatting.YELLOW : ChatFormatting.RED;
                lines.add(Component.m_237110_("hud.dralanor.chance", pct).m_130940_(color));
            } else {
                // Any status other than OK replaces the percentage with a message whose key is
                // built from the lower-cased enum name.
                lines.add(Component.m_237115_("capture.dralanor.status." + status.name().toLowerCase(Locale.ROOT))
                        .m_130940_(ChatFormatting.DARK_RED));
            }
            lines.add(Component.m_237110_("hud.dralanor.catcher", Component.m_237115_("item.dralanor." + tier.id() + "_mob_catcher"),
                    String.format(Locale.ROOT, "%.2f", info.tierMultiplier())).m_130940_(ChatFormatting.BLUE));
            lines.add(Component.m_237110_("hud.dralanor.difficulty", Component.m_237115_(difficulty.key()),
                    Component.m_237115_(rarity.key()).m_130940_(rarity.color())).m_130940_(ChatFormatting.GRAY));
            if (info.boss()) {
                lines.add(Component.m_237115_("hud.dralanor.boss").m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
        } else {
            lines.add(Component.m_237115_("hud.dralanor.scanning").m_130940_(ChatFormatting.DARK_GRAY));
        }

        // The panel is as wide as its widest line, measured with the same font that draws it.
        int w = 0;
        for (Component c : lines) {
            w = Math.max(w, font.m_92852_(c));
        }
        // The panel starts 14 px right of centre and 8 px above it, with 10 px per line. Four
        // lines give h = 46, so the background spans from y - 4 to y + 44.
        int x = width / 2 + 14;
        int y = height / 2 - 8;
        int h = lines.size() * 10 + 6;
        GuiComponent.m_93172_(pose, x - 4, y - 4, x + w + 4, y + h - 2, 0xA0101018);
        // This draws a 1 px wide strip along the left side of the background, over the same
        // height.
        GuiComponent.m_93172_(pose, x - 4, y - 4, x - 3, y + h - 2, 0xFF3FB6C9); // accent edge
        for (int i = 0; i < lines.size(); i++) {
            font.m_92763_(pose, lines.get(i), x, y + i * 10, 0xFFFFFF);
        }
    }

    /** True while the panel currently has a live sample. */
    public static boolean hasInfo() {
        // True only when both fields are set and the stored sample's id matches the current
        // target's id.
        return target != null && info != null && info.entityId() == target.m_19879_();
    }

    /**
     * Called on logout. lastRequest is left alone because the next target change in clientTick
     * sets it back to 0.
     */
    static void reset() {
        target = null;
        info = null;
    }
}
