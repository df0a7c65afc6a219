/* Stand-in for Minecraft's net.minecraft.world.entity.SpawnPlacements, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;

/** Spawn placement rules per entity type. The rules themselves are kept by SpawnPlacementRegisterEvent's store. */
public final class SpawnPlacements {
    public enum Type { ON_GROUND, IN_WATER, IN_LAVA, NO_RESTRICTIONS }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random); // test
    }

    /** Host: whether a natural spawn of this type may happen here (true when no rule is registered, as in the game). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean checkSpawnRules(EntityType<?> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        SpawnPlacementRegisterEvent.Placement rule = SpawnPlacementRegisterEvent.hostPlacement(type);
        return rule == null || ((SpawnPredicate) rule.predicate()).m_217080_(type, level, spawnType, pos, random);
    }

    /** Host: the placement type registered for a type (NO_RESTRICTIONS when none). */
    public static Type getPlacementType(EntityType<?> type) {
        SpawnPlacementRegisterEvent.Placement rule = SpawnPlacementRegisterEvent.hostPlacement(type);
        return rule == null ? Type.NO_RESTRICTIONS : rule.type();
    }

    private SpawnPlacements() {}
}
