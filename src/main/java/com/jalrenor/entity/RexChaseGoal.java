/*
 * Drives the mob toward its target using one of three kinds of movement, chosen on each m_8037_
 * call. These are a RexAI waypoint plan while RexConfig.aiActive() is on, a direct path to the
 * target, and a fan of detour hops when the direct route fails, the target is far, or the mob
 * stalls. Progress samples every 20 calls feed detourIdx and stuckSeconds. Plan requests run as a
 * CompletableFuture that later calls collect, and m_8041_ cancels it. Reaching within 16 blocks on
 * a direct route makes the goal yield and sets a short cooldown.
 */
package com.jalrenor.entity;

import com.jalrenor.RexConfig;
import com.jalrenor.ai.RexAI;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;

public class RexChaseGoal extends Goal {
    private final PathfinderMob mob;
    private static final double SPEED = 3.0;
    private static final double DIRECT_RANGE = 90.0;
    private static final double HOP = 40.0;
    /**
     * Radian offsets from the bearing to the target. The fan tries straight ahead first, then
     * alternates sides in 0.35 steps up to 1.05.
     */
    private static final double[] DETOURS = { 0, 0.35, -0.35, 0.7, -0.7, 1.05, -1.05 };
    /**
     * Number of calls spent on one plan waypoint before it is skipped.
     */
    private static final int WAYPOINT_TIMEOUT = 160;

    public RexChaseGoal(PathfinderMob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /**
     * While the m_46467_ time is below this value, m_8036_ stays false. A yield near the target
     * sets it 25 ahead.
     */
    private long cooldownUntil;
    /**
     * m_8056_ never resets detourIdx, so the rotation of the first detour offset carries over
     * between runs.
     */
    private int age, repath, detourTicks, detourIdx;
    private double lastX, lastZ;
    private boolean yielded;

    private CompletableFuture<List<int[]>> pending;
    private RexAI.Snapshot pendingSnap;
    private long nextAiTick;

    /**
     * Waypoints are stored as {x, y, z}. planTargetX and planTargetZ hold the target's position at
     * request time, and followPlan drops the plan once the target strays more than 24 blocks from
     * it.
     */
    private List<double[]> plan;
    private int planIdx, planTicks;
    private boolean planMoving;
    private double planTargetX, planTargetZ;

    private double stuckX, stuckZ;
    private int stuckSeconds;
    private boolean blocked;

    private boolean valid() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && !mob.m_6162_();
    }

    @Override
    public boolean m_8036_() {
        return valid() && mob.m_9236_().m_46467_() >= cooldownUntil;
    }

    @Override
    public boolean m_8045_() {
        return valid() && !yielded;
    }

    @Override
    public void m_8056_() {
        age = 0;
        repath = 0;
        detourTicks = 0;
        yielded = false;
        lastX = mob.m_20185_();
        lastZ = mob.m_20189_();
        stuckX = lastX;
        stuckZ = lastZ;
        stuckSeconds = 0;
        blocked = false;
        clearPlan();
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
        if (pending != null) {
            // The future is cancelled without interrupt and then nulled, so a result that arrives
            // later is never collected.
            pending.cancel(false);
            pending = null;
        }
        clearPlan();
        pendingSnap = null;
    }

    private void clearPlan() {
        plan = null;
        planIdx = 0;
        planTicks = 0;
        planMoving = false;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30, 30);
        age++;

        double x = mob.m_20185_(), y = mob.m_20186_(), z = mob.m_20189_();
        double tx = target.m_20185_() - x, tz = target.m_20189_() - z;
        double dist = Math.sqrt(tx * tx + tz * tz);

        // Every 20th call samples progress. Moving less than 0.25 blocks (0.0625 squared) while
        // more than 3 away advances detourIdx and forces 60 calls of detour mode. Moving less than
        // 1 block while more than 5 away adds to stuckSeconds, and any larger move resets it.
        if (age % 20 == 0) {
            double dx = x - lastX, dz = z - lastZ;
            if (dx * dx + dz * dz < 0.0625 && dist > 3) {
                detourIdx++;
                detourTicks = 60;
            }
            lastX = x;
            lastZ = z;

            double mx = x - stuckX;
            double mz = z - stuckZ;
            if (mx * mx + mz * mz < 1.0 && dist > 5) {
                stuckSeconds++;
            } else {
                stuckSeconds = 0;
            }
            stuckX = x;
            stuckZ = z;
        }
        if (detourTicks > 0) detourTicks--;

        boolean aiActive = RexConfig.aiActive();
        if (aiActive) {
            collectPlan(target);
            if (plan != null && followPlan(target, dist)) return;
        } else if (plan != null || pending != null) {
            clearPlan();
        }

        boolean usedDetour = false;
        if (--repath <= 0 || mob.m_21573_().m_26571_()) {
            repath = 10;
            // m_5624_ is only reached when the target is under 90 blocks away and no detour mode
            // is active. If it fails, the goal also falls back to detours.
            if (dist >= DIRECT_RANGE || detourTicks > 0 || !mob.m_21573_().m_5624_(target, 3.0)) {
                usedDetour = true;
                blocked = true;
                // A hop is at most 40 blocks, and its height follows the target by the same
                // fraction. At dist 100 the hop is 40, so ty = y + 0.4 × (target y − y). The 1e-3
                // guard avoids dividing by zero.
                double hop = Math.min(dist, HOP);
                double base = Math.atan2(tz, tx);
                double ty = y + (target.m_20186_() - y) * (dist > 1e-3 ? hop / dist : 0);
                // Outside detour mode the fan starts straight ahead; inside it, the fan starts at
                // detourIdx mod 7. For example, detourIdx 9 tries −0.35, 0.7, −0.7, 1.05, −1.05,
                // 0, 0.35 and stops at the first hop that m_26519_ accepts.
                int startIdx = detourTicks > 0 ? detourIdx % DETOURS.length : 0;
                for (int i = 0; i < DETOURS.length; i++) {
                    double a = base + DETOURS[(startIdx + i) % DETOURS.length];
                    if (mob.m_21573_().m_26519_(x + Math.cos(a) * hop, ty, z + Math.sin(a) * hop, SPEED)) break;
                }
            } else {
                Path path = mob.m_21573_().m_26570_();
                blocked = path != null && !path.m_77403_();
                // Within 16 blocks on a direct route the goal yields. yielded ends it through
                // m_8045_, cooldownUntil holds off m_8036_, and the return skips any plan request.
                if (dist < 16.0) {
                    cooldownUntil = mob.m_9236_().m_46467_() + 25L;
                    yielded = true;
                    return;
                }
            }
            if (aiActive && (blocked || usedDetour || stuckSeconds >= 2 || RexConfig.AI_ALWAYS.get())) {
                maybeRequestPlan(target, dist);
            }
        }
    }

    private void maybeRequestPlan(LivingEntity target, double dist) {
        // At most one request or plan exists at a time, and none is made within 6 blocks.
        // nextAiTick advances before the request is made, so even a request that throws waits the
        // full interval; with AI_INTERVAL_SECONDS at 5, the next request comes no sooner than 100
        // later.
        if (pending != null || plan != null || dist < 6.0) return;
        long gameTime = mob.m_9236_().m_46467_();
        if (gameTime < nextAiTick || RexAI.inBackoff() || mob.m_9236_().f_46443_) return;
        nextAiTick = gameTime + RexConfig.AI_INTERVAL_SECONDS.get() * 20L;
        try {
            pendingSnap = RexAI.snapshot(mob.m_9236_(), mob, target);
            pending = RexAI.plan(pendingSnap);
            planTargetX = target.m_20185_();
            planTargetZ = target.m_20189_();
        } catch (Throwable t) {
            pending = null;
            t.printStackTrace();
        }
    }

    private void collectPlan(LivingEntity target) {
        // Polls without blocking. Both fields are cleared before the result is read, so each
        // result is handled only once. A failed, cancelled or empty result leaves no plan, which
        // allows a new request.
        if (pending == null || !pending.isDone()) return;
        CompletableFuture<List<int[]>> f = pending;
        RexAI.Snapshot snap = pendingSnap;
        pending = null;
        pendingSnap = null;
        if (f.isCompletedExceptionally() || f.isCancelled()) return;
        List<double[]> clean = RexAI.sanitize(snap, f.getNow(null));
        if (clean.isEmpty()) return;
        plan = clean;
        planIdx = 0;
        planTicks = 0;
        planMoving = false;
        stuckSeconds = 0;
    }

    /**
     * Returns true when it handled movement on this call, and false to hand control back to the
     * direct and detour logic in m_8037_.
     */
    private boolean followPlan(LivingEntity target, double dist) {
        double dx = target.m_20185_() - planTargetX;
        double dz = target.m_20189_() - planTargetZ;
        if (dx * dx + dz * dz > 24.0 * 24.0) {
            clearPlan();
            mob.m_21573_().m_26573_();
            return false;
        }

        // Every 10th call within 20 blocks, a direct path that satisfies m_77403_ ends the plan.
        // Setting repath to 0 makes the caller choose a new path on this same call, because
        // --repath then drops below 1.
        if (age % 10 == 0 && dist < 20.0) {
            Path direct = mob.m_21573_().m_6570_(target, 0);
            if (direct != null && direct.m_77403_()) {
                clearPlan();
                mob.m_21573_().m_26573_();
                repath = 0;
                return false;
            }
        }
        if (planIdx >= plan.size()) {
            clearPlan();
            repath = 0;
            return false;
        }

        double[] wp = plan.get(planIdx);
        double wx = wp[0] - mob.m_20185_(), wz = wp[2] - mob.m_20189_();
        // A waypoint counts as done within 2.5 horizontal blocks or after 160 calls. Because of
        // short-circuiting, planTicks only advances while the waypoint is still out of reach.
        if (Math.sqrt(wx * wx + wz * wz) < 2.5 || ++planTicks > WAYPOINT_TIMEOUT) {
            planIdx++;
            planTicks = 0;
            planMoving = false;
            if (planIdx >= plan.size()) {
                clearPlan();
                repath = 0;
                return false;
            }
            wp = plan.get(planIdx);
        }

        // A move order is issued once per waypoint, and again whenever m_26571_ is true. A
        // rejected waypoint is skipped, but true is still returned, so the caller does no path
        // work on this call.
        if (!planMoving || mob.m_21573_().m_26571_()) {
            if (mob.m_21573_().m_26519_(wp[0], wp[1], wp[2], SPEED)) {
                planMoving = true;
            } else {
                planIdx++;
                planTicks = 0;
                planMoving = false;
            }
        }
        return true;
    }
}
