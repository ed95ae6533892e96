// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Ingredient;

// Walks up to the nearest player within 10 blocks who holds one of the items.
public class TemptGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final Ingredient items;
    @Nullable protected Player player;

    /**
     * canScare is ignored here, unlike the real goal.
     */
    public TemptGoal(PathfinderMob mob, double speedModifier, Ingredient items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        player = mob.f_19853_.m_6443_(Player.class, mob.m_20191_().m_82400_(10.0D),
                p -> !p.m_5833_() && (items.test(p.m_21205_()) || items.test(p.m_21206_())))
                .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return player != null;
    }

    /**
     * Unlike the real goal, stopping sets no calm-down delay that has to run out before tempting
     * can start again.
     */
    @Override public void m_8041_() { player = null; mob.m_21573_().m_26573_(); }

    @Override
    public void m_8037_() {
        if (player == null) return;
        mob.m_21563_().m_24960_(player, 30.0F, 30.0F);
        if (mob.m_20280_(player) < 6.25D) mob.m_21573_().m_26573_();
        else mob.m_21573_().m_5624_(player, speedModifier);
    }
}
