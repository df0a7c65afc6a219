/*
 * On the mod bus, swaps in new spawn placement rules for the mod's T-Rex type: ground placement on
 * the motion-blocking-no-leaves heightmap, with an instance of this class as the predicate. The
 * predicate requires the sky check and then the default Mob spawn check, and both must pass.
 */
package com.jalrenor;

import com.jalrenor.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalrenor", bus = Mod.EventBusSubscriber.Bus.MOD)
public class TRexSpawn implements SpawnPlacements.SpawnPredicate {

    @SubscribeEvent
    public static void onPlacement(SpawnPlacementRegisterEvent event) {
        // REPLACE discards any placement previously registered for this type, so these settings
        // win.
        event.register((EntityType) ModEntities.TREX.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                new TRexSpawn(),
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    /**
     * The && short-circuits, so the default Mob check runs only for positions that pass the sky
     * check.
     */
    @Override
    public boolean m_217080_(EntityType type, ServerLevelAccessor level,
            MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Only spawn where the sky is visible.
        return level.m_45527_(pos) && Mob.m_217057_(type, level, spawnType, pos, random);
    }
}
