// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;

import javax.annotation.Nullable;

import net.minecraft.world.entity.animal.Animal;

// A baby keeps within 3 blocks of the nearest grown animal of its kind (looked for within 8).
public class FollowParentGoal extends Goal {
    private final Animal animal;
    private final double speedModifier;
    @Nullable private Animal parent;
    private int timeToRecalcPath;

    public FollowParentGoal(Animal animal, double speedModifier) {
        this.animal = animal;
        this.speedModifier = speedModifier;
    }

    @Override
    public boolean m_8036_() {
        if (animal.m_146764_() >= 0) return false;
        // Matches by entity type, whereas the real goal looks for animals of the same Java class.
        parent = animal.f_19853_.m_6443_(Animal.class, animal.m_20191_().m_82377_(8.0D, 4.0D, 8.0D),
                a -> a.m_6095_() == animal.m_6095_() && a.m_146764_() >= 0)
                .stream().min(Comparator.comparingDouble(animal::m_20280_)).orElse(null);
        return parent != null && animal.m_20280_(parent) >= 9.0D;
    }

    @Override
    public boolean m_8045_() {
        if (animal.m_146764_() >= 0 || parent == null || !parent.m_6084_()) return false;
        double d = animal.m_20280_(parent);
        return d >= 9.0D && d <= 256.0D;
    }

    @Override public void m_8056_() { timeToRecalcPath = 0; }
    @Override public void m_8041_() { parent = null; }

    @Override
    public void m_8037_() {
        if (--timeToRecalcPath <= 0 && parent != null) {
            timeToRecalcPath = m_183277_(10);
            animal.m_21573_().m_5624_(parent, speedModifier);
        }
    }
}
