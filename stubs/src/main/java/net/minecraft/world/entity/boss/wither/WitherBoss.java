// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6072_() { return false; }
}
