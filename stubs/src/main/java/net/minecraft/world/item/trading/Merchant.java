// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.item.trading;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;

public interface Merchant {
    void m_7189_(@Nullable Player player);

    @Nullable
    Player m_7962_();

    MerchantOffers m_6616_();

    void m_6255_(MerchantOffers offers);

    void m_6996_(MerchantOffer offer);

    void m_7713_(ItemStack stack);

    int m_7809_();

    void m_6621_(int xp);

    boolean m_7826_();

    SoundEvent m_7596_();

    boolean m_183595_();

    /** openTradingScreen: the trade menu opens on the server (there is no trade screen); closing it clears the customer. */
    default void m_45301_(Player player, Component title, int level) {
        int id = player.f_36096_.f_38840_ % 100 + 1;
        if (player.f_36096_ != player.f_36095_) {
            player.f_36096_.m_6877_(player);
            player.m_6915_();
        }
        player.f_36096_ = new MerchantMenu(id, player.m_150109_(), this);
    }
}
