/*
 * A plain block whose only added behaviour is an occasional particle rising from the centre of its
 * top.
 */
package com.dralanor.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CommandBeaconBlock extends Block {
    public CommandBeaconBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // One call in four emits a particle 1.1 above the base, within 0.2 of the centre on each
        // horizontal axis, moving up at 0.06.
        if (random.m_188503_(4) != 0) return;
        level.m_7106_(ParticleTypes.f_123810_,
                pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.4,
                pos.m_123342_() + 1.1,
                pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.4,
                0, 0.06, 0);
    }
}
