// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.animal;

import java.util.Comparator;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

// Concrete here so plain vanilla animals without a class of their own can be built from it.
public class Animal extends PathfinderMob {
    private int inLove;
    private int age;

    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 1.25D));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    public boolean m_6898_(ItemStack stack) { return stack.m_150930_(Items.f_42405_); }
    public boolean m_5957_() { return inLove <= 0; }
    /**
     * The player is ignored, while the real method records them as the cause of the breeding.
     */
    public void m_27595_(@Nullable Player player) { inLove = 600; }
    public boolean m_27593_() { return inLove > 0; }
    public void m_27594_() { inLove = 0; }
    public int m_146764_() { return age; }
    public void m_146762_(int age) { this.age = age; }

    @Override
    public boolean m_6162_() { return age < 0; }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (f_19853_.f_46443_) return;
        if (age < 0) age++;
        else if (age > 0) age--;
        // Unlike the real class, love is not cleared while the animal is a baby or waiting to
        // breed again.
        if (inLove > 0) inLove--;
    }

    // Two grown animals of one type, both in love, walk together and make a baby.
    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (!m_27593_() || age != 0) return;
        // The real class does no pairing here; vanilla animals use a separate breeding goal, which
        // also drops experience.
        Animal mate = f_19853_.m_6443_(Animal.class, m_20191_().m_82400_(8.0D),
                        a -> a != this && a.m_6095_() == m_6095_() && a.m_27593_() && a.m_146764_() == 0 && a.m_6084_())
                .stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        if (mate == null) return;
        if (m_20280_(mate) > 9.0D) {
            m_21573_().m_5624_(mate, 1.0D);
            return;
        }
        if (m_6095_().m_20615_(f_19853_) instanceof Animal baby) {
            baby.m_146762_(-24000);
            baby.m_7678_(m_20185_(), m_20186_(), m_20189_(), 0.0F, 0.0F);
            f_19853_.m_7967_(baby);
        }
        m_146762_(6000);
        mate.m_146762_(6000);
        m_27594_();
        mate.m_27594_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", age);
        tag.m_128405_("InLove", inLove);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        age = tag.m_128451_("Age");
        inLove = tag.m_128451_("InLove");
    }
}
