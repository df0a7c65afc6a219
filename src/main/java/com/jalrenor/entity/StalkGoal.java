/*
 * Moves the mob to spots around its target that the target cannot see, and keeps its paths away
 * from the target. m_8037_ holds the mob still for the first 8 calls after the target starts
 * watching it, checks progress every 40 calls, and calls selectRoute when the repath countdown
 * runs out or the target moves more than 6 blocks. selectRoute scores 36 ring points and tries
 * paths to the best six through safePath. If none works, it falls back to a short step toward a
 * distant target. remember stores the goal and target position that m_8037_ compares against.
 */
package com.jalrenor.entity;

import com.jalrenor.ai.HuntCycle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class StalkGoal extends Goal {
    /**
     * No radius equals the preferred 24 (unwatched) or 32 (watched) used in scoring. The radius
     * penalty is therefore 1.6, 1.6 and 4.8 when unwatched, and 4.8, 1.6 and 1.6 when watched.
     */
    private static final double[] RADII = { 20.0, 28.0, 36.0 };
    /**
     * Vertical offsets from the mob's floored y, nearest first, tried by standingY.
     */
    private static final int[] HEIGHTS = { 0, 1, -1, 2, -2 };

    private static final class Candidate {
        final double x;
        final double y;
        final double z;
        final double score;

        Candidate(double x, double y, double z, double score) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.score = score;
        }
    }

    private final PathfinderMob mob;
    private int repath;
    private int observedTicks;
    private int progressTicks;
    /**
     * Sign, +1 or −1, that chooses which side of the target's view line the sideways score term
     * rewards. It flips after a stall or a failed route.
     */
    private int flank = 1;
    private double lastX;
    private double lastZ;
    private double goalX;
    private double goalZ;
    /**
     * The target's position at the last route choice. A move of more than 6 blocks from it forces
     * a new route.
     */
    private double targetX;
    private double targetZ;
    private boolean hasGoal;
    private boolean wasWatched;

    public StalkGoal(PathfinderMob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean valid() {
        // Both m_8036_ and m_8045_ use this check, so the goal ends as soon as any HuntCycle or
        // target condition fails.
        return !this.mob.m_9236_().f_46443_ && !this.mob.m_6162_() && this.mob.m_6084_() && !HuntCycle.paused(this.mob)
                && HuntCycle.validTarget(this.mob.m_5448_()) && HuntCycle.stalking(this.mob);
    }

    public boolean m_8036_() {
        return this.valid();
    }

    public boolean m_8045_() {
        return this.valid();
    }

    public boolean m_183429_() {
        return true;
    }

    public void m_8056_() {
        this.repath = 0;
        this.observedTicks = 0;
        this.progressTicks = 0;
        this.hasGoal = false;
        this.wasWatched = false;
        this.lastX = this.mob.m_20185_();
        this.lastZ = this.mob.m_20189_();
    }

    public void m_8041_() {
        this.mob.m_21573_().m_26573_();
        this.hasGoal = false;
        this.repath = 0;
    }

    private boolean watched(LivingEntity target) {
        // The mob counts as watched when the target's look vector, dotted with m_82541_ of the
        // offset from target to mob, exceeds 0.5 and m_142582_ on the target is true.
        return target.m_20252_(1.0f).m_82526_(this.mob.m_20182_().m_82546_(target.m_20182_()).m_82541_()) > 0.5
                && this.mob.m_142582_(target);
    }

    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        if (!this.valid() || target == null) {
            return;
        }
        this.mob.m_21563_().m_24960_(target, 25.0f, 25.0f);
        double mobX = this.mob.m_20185_();
        double mobZ = this.mob.m_20189_();
        boolean watched = this.watched(target);
        if (watched) {
            // The first watched call stops movement and drops the goal. The mob then holds still
            // while observedTicks is 8 or less. From the 9th watched call on, it reroutes with
            // selectRoute's running flag set.
            if (!this.wasWatched) {
                this.observedTicks = 0;
                this.mob.m_21573_().m_26573_();
                this.hasGoal = false;
                this.repath = 0;
            }
            ++this.observedTicks;
        } else {
            this.observedTicks = 0;
        }
        this.wasWatched = watched;
        // This runs before the freeze return, so stall checks continue while the mob is held
        // still. Moving less than 0.25 blocks in 40 calls while holding a goal drops the goal,
        // forces a reroute and flips flank.
        if (++this.progressTicks >= 40) {
            if (this.hasGoal && Math.hypot(mobX - this.lastX, mobZ - this.lastZ) < 0.25) {
                this.mob.m_21573_().m_26573_();
                this.hasGoal = false;
                this.repath = 0;
                this.flank = -this.flank;
            }
            this.lastX = mobX;
            this.lastZ = mobZ;
            this.progressTicks = 0;
        }
        if (watched && this.observedTicks <= 8) {
            return;
        }
        // Getting within 2 blocks of the goal clears it and forces a reroute on this call.
        if (this.hasGoal && Math.hypot(mobX - this.goalX, mobZ - this.goalZ) < 2.0) {
            this.hasGoal = false;
            this.repath = 0;
        }
        if (this.repath > 0) {
            --this.repath;
        }
        boolean targetMoved = Math.hypot(target.m_20185_() - this.targetX, target.m_20189_() - this.targetZ) > 6.0;
        // With a goal, a reroute comes when the countdown ends, the target moves, or m_26571_ is
        // true. With no goal, only the countdown or a target move can trigger one.
        if (this.repath > 0 && !targetMoved && (!this.hasGoal || !this.mob.m_21573_().m_26571_())) {
            return;
        }
        // Set before selectRoute so that a success waits 30 calls; selectRoute lowers it to 15 on
        // failure.
        this.repath = 30;
        this.selectRoute(target, watched);
    }

    private static BlockPos pos(double x, double y, double z) {
        // Math.floor rounds negatives down, e.g. −0.5 to −1, where a plain int cast would give 0.
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * Tries each HEIGHTS offset from the mob's floored y, skips points where m_46749_ is false,
     * and shifts the mob's bounding box there. It accepts the first y where m_45756_ holds for the
     * box, m_46855_ does not, and m_45756_ fails once the box is lowered 0.5. NaN means no height
     * passed, and callers skip that point.
     */
    private double standingY(Level level, double x, double z) {
        for (int delta : HEIGHTS) {
            double y = Math.floor(this.mob.m_20186_()) + delta;
            if (!level.m_46749_(StalkGoal.pos(x, y, z))) {
                continue;
            }
            AABB aabb = this.mob.m_20191_().m_82386_(x - this.mob.m_20185_(), y - this.mob.m_20186_(), z - this.mob.m_20189_());
            if (level.m_45756_(this.mob, aabb) && !level.m_46855_(aabb)
                    && !level.m_45756_(this.mob, aabb.m_82386_(0.0, -0.5, 0.0))) {
                return y;
            }
        }
        return Double.NaN;
    }

    private boolean hidden(Level level, LivingEntity target, double x, double y, double z) {
        // Casts a ray from 1.6 above the target's y to the point that stops only on collider
        // shapes and ignores fluids. Any result other than MISS counts as hidden.
        Vec3 eye = new Vec3(target.m_20185_(), target.m_20186_() + 1.6, target.m_20189_());
        return level.m_45547_(new ClipContext(eye, new Vec3(x, y, z), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, target)).m_6662_() != HitResult.Type.MISS;
    }

    private void selectRoute(LivingEntity target, boolean running) {
        Level level = this.mob.m_9236_();
        double targetX = target.m_20185_();
        double targetZ = target.m_20189_();
        double mobX = this.mob.m_20185_();
        double mobZ = this.mob.m_20189_();
        this.targetX = targetX;
        this.targetZ = targetZ;
        Vec3 look = target.m_20252_(1.0f);
        double lookLength = Math.hypot(look.f_82479_, look.f_82481_);
        // A look vector whose horizontal length is at most 0.01 falls back to +X, which avoids
        // dividing by a near-zero length.
        double lookX = lookLength > 0.01 ? look.f_82479_ / lookLength : 1.0;
        double lookZ = lookLength > 0.01 ? look.f_82481_ / lookLength : 0.0;
        // Angles start at the mob's own bearing from the target and step by 30 degrees, so index 0
        // lies on the mob's side of the ring.
        double currentAngle = Math.atan2(mobZ - targetZ, mobX - targetX);
        ArrayList<Candidate> candidates = new ArrayList<>();
        for (double radius : RADII) {
            for (int index = 0; index < 12; ++index) {
                double angle = currentAngle + index * Math.PI / 6.0;
                double x = targetX + Math.cos(angle) * radius;
                double z = targetZ + Math.sin(angle) * radius;
                double distance = Math.hypot(x - mobX, z - mobZ);
                // Skips points under 4 or over 64 blocks from the mob. It also skips points where
                // m_46832_ is false for a box that spans target and point, padded 3 sideways and
                // running from 3 below to 7 above the mob.
                if (distance < 4.0 || distance > 64.0
                        || !level.m_46832_(
                                StalkGoal.pos(Math.min(targetX, x) - 3.0, this.mob.m_20186_() - 3.0, Math.min(targetZ, z) - 3.0),
                                StalkGoal.pos(Math.max(targetX, x) + 3.0, this.mob.m_20186_() + 7.0, Math.max(targetZ, z) + 3.0))) {
                    continue;
                }
                double y = this.standingY(level, x, z);
                if (!Double.isFinite(y)) {
                    continue;
                }
                // Tests two heights, 2.0 and 4.8 above the standing y. Hidden at both earns 70,
                // and hidden at one earns 30.
                boolean lowHidden = this.hidden(level, target, x, y + 2.0, z);
                boolean highHidden = this.hidden(level, target, x, y + 4.8, z);
                double offsetX = (x - targetX) / radius;
                double offsetZ = (z - targetZ) / radius;
                double concealment = lowHidden && highHidden ? 70.0 : lowHidden || highHidden ? 30.0 : 0.0;
                // The offset is a unit vector from target to point, so the look term runs from −20
                // straight ahead of the target to +20 behind it, and the flank term reaches ±8 at
                // the sides. For example, a fully hidden point directly behind the target, 20
                // blocks from the mob, at radius 28 while unwatched, scores 70 + 20 + 0 − 13 − 1.6
                // = 75.4.
                double score = concealment
                        - 20.0 * (lookX * offsetX + lookZ * offsetZ)
                        + 8.0 * this.flank * (lookX * offsetZ - lookZ * offsetX)
                        - 0.65 * distance
                        - Math.abs(radius - (running ? 32.0 : 24.0)) * 0.4;
                candidates.add(new Candidate(x, y, z, score));
            }
        }
        // Highest score first. Only the top six points get a path, which must satisfy m_77403_,
        // pass safePath, and be accepted by m_26536_ at 1.1 when watched or 1.25 otherwise.
        candidates.sort(Comparator.comparingDouble((Candidate candidate) -> candidate.score).reversed());
        for (int index = 0; index < Math.min(6, candidates.size()); ++index) {
            Candidate candidate = candidates.get(index);
            Path path = this.mob.m_21573_().m_7864_(StalkGoal.pos(candidate.x, candidate.y, candidate.z), 0);
            if (path == null || !path.m_77403_() || !this.safePath(path, target)
                    || !this.mob.m_21573_().m_26536_(path, running ? 1.1 : 1.25)) {
                continue;
            }
            this.remember(candidate.x, candidate.z, targetX, targetZ);
            return;
        }
        double currentDistance = Math.hypot(targetX - mobX, targetZ - mobZ);
        // Fallback for a far target: step toward it by min(12, distance − 24) at speed 1.0. From
        // 30 blocks the mob ends 24 away, and from 50 blocks it ends 38 away.
        if (currentDistance > 28.0) {
            double step = Math.min(12.0, currentDistance - 24.0);
            double x = mobX + (targetX - mobX) / currentDistance * step;
            double z = mobZ + (targetZ - mobZ) / currentDistance * step;
            double y = this.standingY(level, x, z);
            if (Double.isFinite(y)) {
                Path path = this.mob.m_21573_().m_7864_(StalkGoal.pos(x, y, z), 0);
                if (path != null && path.m_77403_() && this.safePath(path, target)
                        && this.mob.m_21573_().m_26536_(path, 1.0)) {
                    this.remember(x, z, targetX, targetZ);
                    return;
                }
            }
        }
        // When no route worked, hasGoal is cleared only if m_26571_ is true. A retry comes after
        // 15 calls, with flank flipped so the other side is favoured.
        if (this.mob.m_21573_().m_26571_()) {
            this.hasGoal = false;
        }
        this.repath = 15;
        this.flank = -this.flank;
    }

    private boolean safePath(Path path, LivingEntity target) {
        // Clearance is the mob's current horizontal distance to the target minus 2, clamped to 0
        // to 14. Any path node centre inside it rejects the path. A mob 10 blocks away gets a
        // clearance of 8, so a path passing 7 blocks from the target fails; within 2 blocks the
        // clearance is 0 and nothing is rejected.
        double clearance = Math.max(0.0,
                Math.min(14.0, Math.hypot(this.mob.m_20185_() - target.m_20185_(), this.mob.m_20189_() - target.m_20189_()) - 2.0));
        for (int index = 0; index < path.m_77398_(); ++index) {
            Node node = path.m_77375_(index);
            double x = node.f_77271_ + 0.5 - target.m_20185_();
            double z = node.f_77273_ + 0.5 - target.m_20189_();
            if (x * x + z * z < clearance * clearance) {
                return false;
            }
        }
        return true;
    }

    private void remember(double goalX, double goalZ, double targetX, double targetZ) {
        // Also refreshes targetX and targetZ, which the targetMoved check in m_8037_ reads.
        this.goalX = goalX;
        this.goalZ = goalZ;
        this.targetX = targetX;
        this.targetZ = targetZ;
        this.hasGoal = true;
    }
}
