// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Villager extends PathfinderMob implements Npc {
    private VillagerData data = new VillagerData(VillagerProfession.f_35585_, 1);
    private int xp;
    @Nullable
    private MerchantOffers offers;
    // The job-site block this villager claimed (not saved).
    @Nullable
    private BlockPos jobSite;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /**
     * Vanilla villagers run on a brain and register no goals; these four stand in, so here they
     * panic, stroll and look around but never sleep, work, gossip, breed or head home.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new PanicGoal(this, 0.5D));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    public VillagerData m_7141_() { return data; }
    public void m_34375_(VillagerData data) { this.data = data; }
    public void m_35546_(int xp) { this.xp = xp; }

    /** Made on first look: two listings picked from the profession's table for the current level. */
    public MerchantOffers m_6616_() {
        // On a level-up vanilla adds two listings from the new level to the offers it already has;
        // here they are built once, from the current level only.
        if (offers == null) {
            offers = new MerchantOffers();
            List<VillagerTrades.ItemListing> pool = new ArrayList<>();
            var table = VillagerTrades.TRADES.get(data.m_35571_());
            if (table != null && table.get(data.m_35576_()) != null) pool.addAll(List.of(table.get(data.m_35576_())));
            while (offers.size() < 2 && !pool.isEmpty()) {
                MerchantOffer offer = pool.remove(f_19796_.m_188503_(pool.size())).m_213663_(this, f_19796_);
                if (offer != null) offers.add(offer);
            }
        }
        return offers;
    }

    // A jobless villager takes the profession whose job site is the nearest free block of that
    // POI within 16 blocks (4 up or down); it looks once a second.
    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (data.m_35571_() != VillagerProfession.f_35585_ || f_19797_ % 20 != 0) return;
        BlockPos at = m_20183_(), best = null;
        VillagerProfession job = null;
        Registry<PoiType> pois = Registry.byKey(Registry.POI_TYPE_KEY);
        for (BlockPos pos : BlockPos.m_121940_(at.m_7918_(-16, -4, -16), at.m_7918_(16, 4, 16))) {
            var state = f_19853_.m_8055_(pos);
            if (state.m_60795_() || (best != null && best.m_123331_(at) <= pos.m_123331_(at))) continue;
            BlockPos site = pos.m_7949_();
            for (Map.Entry<ResourceKey<PoiType>, PoiType> poi : pois.entrySet()) {
                if (!poi.getValue().is(state) || f_19853_.m_6443_(Villager.class, new AABB(site).m_82400_(32),
                        v -> site.equals(v.jobSite)).size() >= poi.getValue().maxTickets()) continue;
                Holder<PoiType> holder = pois.holderFor(poi.getKey().m_135782_()).orElseThrow();
                for (VillagerProfession p : Registry.byKey(Registry.VILLAGER_PROFESSION_KEY).values()) {
                    if (p.acquirableJobSite().test(holder)) {
                        best = site;
                        job = p;
                        break;
                    }
                }
            }
        }
        if (job != null) {
            jobSite = best;
            data = data.m_35565_(job);
            offers = null;
        }
    }

    /**
     * Only profession, level and xp are written; vanilla also saves the offers (so here they are
     * rolled afresh after a reload), the biome type within the villager data, gossips and food.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag d = new CompoundTag();
        d.m_128359_("profession", String.valueOf(Registry.byKey(Registry.VILLAGER_PROFESSION_KEY).getKey(data.m_35571_())));
        d.m_128405_("level", data.m_35576_());
        tag.m_128365_("VillagerData", d);
        tag.m_128405_("Xp", xp);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("VillagerData", 10)) {
            CompoundTag d = tag.m_128469_("VillagerData");
            ResourceLocation id = ResourceLocation.m_135820_(d.m_128461_("profession"));
            VillagerProfession p = id == null ? null : Registry.byKey(Registry.VILLAGER_PROFESSION_KEY).get(id);
            data = new VillagerData(p == null ? VillagerProfession.f_35585_ : p, d.m_128451_("level"));
        }
        xp = tag.m_128451_("Xp");
    }
}
