/*
 * Pulls a Rex that has strayed too far from every player back onto a ring NEAR blocks around the
 * closest player, and checks only on every tenth tick. HuntCycle.holdTether runs first and can
 * skip the whole tick. Ring angles start from the Rex's current bearing and fan outward, and each
 * angle tries up to seven heights around the player's feet. The first box with room, no liquid and
 * ground beneath wins, and the Rex is placed there facing the player.
 */
package com.jalrenor;

import com.jalrenor.ai.HuntCycle;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Moves a Rex that is far from the nearest player onto a ring close around that player. */
@Mod.EventBusSubscriber(modid = "jalrenor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RexTether {
    static final String TREX = "com.jalrenor.entity.TRexEntity";
    static final double FAR = 80.0, NEAR = 20.0;
    /**
     * Radian offsets from the Rex's own bearing, tried in order so that it lands on its own side
     * of the player first; Math.PI, the far side, is the last resort.
     */
    static final double[] OFFSETS = {
        0, .5, -.5, 1, -1, 1.6, -1.6, 2.4, -2.4, Math.PI
    };

    @SubscribeEvent public static void onTick(LivingEvent.LivingTickEvent event) {
        if (HuntCycle.holdTether(event)) return;
        try {
        LivingEntity e = event.getEntity();
        if (e.f_19797_ % 10 != 0) return;
        Level level = e.m_9236_();
        if (level.f_46443_ || !TREX.equals(e.getClass().getName())) return;
        if (e.m_6162_() || !e.m_6084_()) return;
        Player nearest = null; double best = Double.MAX_VALUE;
        for (Player p : level.m_6907_()) {
            if (p.m_5833_() || !p.m_6084_()) continue;
            double d = e.m_20280_(p); if (d < best) { best = d; nearest = p; }
        }
        // best is compared against FAR squared, 6400, so it holds a squared distance, and a Rex
        // within 80 blocks of its closest player stays where it is.
        if (nearest == null || best <= FAR * FAR) return;
        double px = nearest.m_20185_(), py = nearest.m_20186_(), pz = nearest.m_20189_();
        double dx = e.m_20185_() - px, dz = e.m_20189_() - pz;
        // A Rex almost straight above or below the player has no usable horizontal bearing, so the
        // +x direction is used instead.
        if (dx * dx + dz * dz < 1e-6) { dx = 1; dz = 0; }
        double heading = Math.atan2(dz, dx);
        int minY = level.m_141937_(), maxY = level.m_151558_();
        int basePY = (int) Math.floor(py);
        AABB local = e.m_20191_();
        for (double offset : OFFSETS) {
            double angle = heading + offset;
            double tx = px + Math.cos(angle) * NEAR, tz = pz + Math.sin(angle) * NEAR;
            if (!level.m_151577_((int) Math.floor(tx), (int) Math.floor(tz))) continue;
            // Heights are tried as basePY, +1, -1, +2, -2, +3, -3. The side 1 pass is skipped at
            // yo 0 so that the feet level is tested only once.
            for (int yo = 0; yo <= 3; yo++) for (int side = 0; side < 2; side++) {
                if (yo == 0 && side == 1) continue;
                int ty = side == 0 ? basePY + yo : basePY - yo;
                if (ty < minY || ty >= maxY) continue;
                AABB box = local.m_82386_(tx - e.m_20185_(), ty - e.m_20186_(), tz - e.m_20189_());
                // Needs free space, no liquid, and solid ground just below.
                if (!level.m_45756_(e, box) || level.m_46855_(box)
                    || level.m_45756_(e, box.m_82386_(0, -.5, 0))) continue;
                float yaw = (float) (Math.toDegrees(Math.atan2(pz - tz, px - tx)) - 90);
                e.m_7678_(tx, ty, tz, yaw, 0); e.m_5616_(yaw); e.m_5618_(yaw);
                e.m_20334_(0, 0, 0); e.f_19789_ = 0;
                if (e instanceof Mob mob) mob.m_21573_().m_26573_();
                return;
            }
        }
        } catch (Throwable ignored) {}
    }
}
