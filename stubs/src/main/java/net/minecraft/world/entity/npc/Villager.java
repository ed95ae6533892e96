// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.npc;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Villager extends PathfinderMob implements Npc {
    private VillagerData data = new VillagerData(VillagerProfession.f_35585_, 1);
    private int xp;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new PanicGoal(this, 0.5D));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    public VillagerData m_7141_() { return data; }
    public void m_34375_(VillagerData data) { this.data = data; }
    public int m_7809_() { return xp; }
    public void m_35546_(int xp) { this.xp = xp; }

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
