/* Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Read and write access to a world: blocks, entities, random. */
public interface LevelAccessor extends LevelReader {
    RandomSource m_213780_();                                        // getRandom
    boolean m_7731_(BlockPos pos, BlockState state, int flags);      // setBlock
    boolean m_7967_(Entity entity);                                  // addFreshEntity
    boolean m_46953_(BlockPos pos, boolean drop, Entity breaker);    // destroyBlock
    boolean m_7740_(BlockPos pos, boolean drop, Entity breaker, int maxUpdates); // destroyBlock
    List<? extends Player> m_6907_();                                // players
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter); // getEntitiesOfClass
    <T extends Entity> List<T> m_45976_(Class<T> type, AABB box);    // getEntitiesOfClass
}
