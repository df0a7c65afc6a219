package com.jalrenor;

import com.jalrenor.registry.ModEntities;
import com.jalrenor.spawn.SafePlayerSpawn;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawns a single T-Rex about 30 blocks away from a player the first time
 * they join in the overworld, facing the player. A flag in the player's
 * persisted data makes this happen only once per player.
 */
@Mod.EventBusSubscriber(modid = "jalrenor")
public class JoinSpawn {
    private static final double DISTANCE = 30.0;
    private static final String PERSISTED = "PlayerPersisted";
    private static final String FLAG = "jalrenor_join_rex_spawned";

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46428_) return;
        SafePlayerSpawn.afterVanilla((ServerPlayer) player, level);

        // Only run on the player's first ever join.
        CompoundTag persisted = player.getPersistentData();
        CompoundTag data = persisted.m_128469_(PERSISTED);
        if (data.m_128471_(FLAG)) return;
        data.m_128379_(FLAG, true);
        persisted.m_128365_(PERSISTED, data);

        double px = player.m_20185_(), pz = player.m_20189_();
        double start = Math.random() * Math.PI * 2;

        // Try points on a circle around the player; use the first dry one, else the first tried.
        int spawnX = 0, spawnY = 0, spawnZ = 0;
        boolean found = false;
        final int steps = 24;
        for (int i = 0; i < steps; i++) {
            double angle = start + (Math.PI * 2 / steps) * i;
            int x = (int) Math.floor(px + Math.cos(angle) * DISTANCE);
            int z = (int) Math.floor(pz + Math.sin(angle) * DISTANCE);
            LevelChunk chunk = level.m_6325_(x >> 4, z >> 4);
            int y = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            if (!found) {
                found = true;
                spawnX = x;
                spawnY = y;
                spawnZ = z;
            }
            BlockPos p = new BlockPos(x, y, z);
            if (chunk.m_6425_(p).m_76178_() && chunk.m_6425_(p.m_7495_()).m_76178_()) {
                spawnX = x;
                spawnY = y;
                spawnZ = z;
                break;
            }
        }

        Entity rex = ModEntities.TREX.get().m_20615_(level);
        spawnY += 5;
        double sx = spawnX + 0.5, sz = spawnZ + 0.5;
        float yaw = (float) (Math.atan2(-(px - sx), pz - sz) * 180.0 / Math.PI);
        rex.m_7678_(sx, spawnY, sz, yaw, 0f);
        if (rex instanceof Mob m) m.m_21530_(); // keep it from despawning
        level.m_7967_(rex);
    }
}
