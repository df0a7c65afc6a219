/*
 * Drives each citizen's movement as a goal that always runs and claims the MOVE flag. Each tick it
 * checks progress and retry delays, then samples up to 32 points along eight bearings at four
 * distances. It snaps each point to a street block through CityCitizens, asks the navigator for a
 * path and keeps the best valid one. Calm citizens favour their current heading and turn back home
 * past a spread tag's patrol box; panicking ones accept only paths that end farther from the
 * threat and never come much closer. The chosen end point and angle become the next target and
 * heading.
 */
package com.jalrenor.citizen;

import java.util.EnumSet;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

final class StreetGoal extends Goal {
    /**
     * These panic bearings are offsets in radians from the line straight away from the threat,
     * widening to a full reversal at PI.
     */
    private static final double[] PANIC_ANGLES = {0, .35, -.35, .75, -.75, 1.2, -1.2, Math.PI};
    /**
     * Sample distances are in blocks and are tried longest first, since distance = candidate / 8.
     */
    private static final double[] ROUTE_LENGTHS = {10, 6, 3, 1.5};
    final CitizenEntity citizen;
    private int retry, progressTicks;
    /**
     * The first heading is a random right angle: 0, 90, 180 or 270 degrees.
     */
    private double targetX, targetZ, lastX, lastZ, heading = ThreadLocalRandom.current().nextInt(4) * Math.PI / 2;
    private boolean hasTarget, lastPanic;
    StreetGoal(CitizenEntity citizen) {
        this.citizen = citizen; m_7021_(EnumSet.of(Flag.MOVE));
    }
    @Override public boolean m_8036_() { return true; }
    @Override public boolean m_8045_() { return true; }
    @Override public boolean m_183429_() { return true; }
    @Override
    public void m_8041_() { citizen.m_21573_().m_26573_(); hasTarget = false; retry = 0; }

    private boolean spread() {
        return citizen.m_19880_().contains("rx_city_spread_v3") || citizen.m_19880_().contains("rx_city_spread_big_v2")
            || citizen.m_19880_().contains("rx_city_spread_v2") || citizen.m_19880_().contains("rx_city_spread_big_v1");
    }
    private double patrolX() { return citizen.m_19880_().contains("rx_city_spread_big_v1") || citizen.m_19880_().contains("rx_city_spread_big_v2") ? 26 : 20; }
    private double patrolZ() { return citizen.m_19880_().contains("rx_city_spread_big_v2") ? 22 : citizen.m_19880_().contains("rx_city_spread_v3") ? 19 : citizen.m_19880_().contains("rx_city_spread_big_v1") ? 35 : 28; }
    /**
     * A point must lie in the city square, and a calm citizen with a spread tag must also stay in
     * its patrol box, measured as the larger axis ratio to patrolX and patrolZ.
     */
    private boolean inside(double x, double z) { if(!CitizenMotion.inside(x, z, citizen.homeX, citizen.homeZ)) return false;
        if(citizen.panicking() || !spread()) return true;
        double current = Math.max(Math.abs(citizen.m_20185_() - citizen.homeX) / patrolX(), Math.abs(citizen.m_20189_() - citizen.homeZ) / patrolZ());
        double wanted = Math.max(Math.abs(x - citizen.homeX) / patrolX(), Math.abs(z - citizen.homeZ) / patrolZ());
        // Outside the box a point still passes if it is no farther out than now plus 0.025: at a
        // current ratio of 1.2, a target at 1.22 passes and one at 1.3 fails.
        return wanted < 1 || (current >= 1 && wanted <= current + 0.025);
    }
    // A street path must stay inside the city. Otherwise an off-street citizen may only take a path that
    // stays near home height, reaches the street within the first few nodes and then stays on it.
    private boolean validPath(Path path) { if(CityCitizens.streetPath(citizen, path)) {
            for(int i = 0; i < path.m_77398_(); i++) { Node node = path.m_77375_(i); if(!inside(node.f_77271_ + .5, node.f_77273_ + .5)) return false; }
            return true; }
        // A citizen already standing on a street gets no off-street path at all.
        if(CityCitizens.street(citizen.m_9236_(), citizen.m_20185_(), citizen.m_20189_(), citizen.homeY) != null) return false;
        boolean touchedStreet = false;
        for(int i = 0; i < path.m_77398_(); i++) { Node node = path.m_77375_(i); if(Math.abs(node.f_77272_ - citizen.homeY) > 2 || !inside(node.f_77271_ + .5, node.f_77273_ + .5)) return false;
            boolean street = CityCitizens.street(citizen.m_9236_(), node.f_77271_ + .5, node.f_77273_ + .5, node.f_77272_) != null;
            if(street) touchedStreet = true;
            else if(touchedStreet || i > 8) return false; }
        return touchedStreet;
    }
    @Override
    public void m_8037_() {
        PathNavigation nav = citizen.m_21573_(); double x = citizen.m_20185_(), z = citizen.m_20189_();
        boolean panic = citizen.panicking();
        if(panic != lastPanic) { lastPanic = panic; retry = 0; hasTarget = false; }
        // Every 40 ticks, a citizen with a target that has moved under 0.2 blocks counts as stuck:
        // its path is dropped and its heading turns 90 degrees.
        if(++progressTicks >= 40) { if(hasTarget && Math.hypot(x - lastX, z - lastZ) < 0.2) { nav.m_26573_(); hasTarget = false; retry = 0; heading += Math.PI / 2; } lastX = x; lastZ = z; progressTicks = 0; }
        if(retry > 0) { retry--; return; }
        // A calm citizen keeps its path until it is within 2 blocks of the target; a panicking one
        // waits 8 ticks at a time while more than 3 blocks away.
        if(!nav.m_26571_() && hasTarget && Math.hypot(x - targetX, z - targetZ) > 2 && !panic) return;
        if(!nav.m_26571_() && hasTarget && panic && Math.hypot(x - targetX, z - targetZ) > 3) { retry = 8; return; }

        // The panic heading points from the threat toward the citizen, straight away from it.
        double pathHeading = panic ? Math.atan2(z - citizen.threatZ, x - citizen.threatX) : heading;
        // Outside the patrol box, a calm spread citizen heads straight back toward home instead.
        if(!panic && spread() && (Math.abs(x - citizen.homeX) >= patrolX() || Math.abs(z - citizen.homeZ) >= patrolZ())) pathHeading = Math.atan2(citizen.homeZ - z, citizen.homeX - x);
        Path best = null; double bestScore = -Double.MAX_VALUE, bestX = 0, bestZ = 0, bestHeading = pathHeading;
        double currentExposure = CitizenMotion.escapeScore(x, z, citizen.threatX, citizen.threatZ);
        for(int candidate = 0; candidate < 32; candidate++) {
            int bearing = candidate % 8, distance = candidate / 8;
            // The calm bearings are the heading, the heading snapped to the nearest right angle,
            // turns of 0.25, side turns, a reversal and one random angle.
            double angle = panic ? pathHeading + PANIC_ANGLES[bearing] :
                (bearing == 0 ? pathHeading : bearing == 1 ? Math.rint(pathHeading / (Math.PI / 2)) * Math.PI / 2 :
                bearing == 2 ? pathHeading + .25 : bearing == 3 ? pathHeading - .25 :
                bearing == 4 ? pathHeading + Math.PI / 2 : bearing == 5 ? pathHeading - Math.PI / 2 :
                    bearing == 6 ? pathHeading + Math.PI : ThreadLocalRandom.current().nextDouble(Math.PI * 2));
            double sampleX = x + Math.cos(angle) * ROUTE_LENGTHS[distance], sampleZ = z + Math.sin(angle) * ROUTE_LENGTHS[distance];
            if(!inside(sampleX, sampleZ)) continue;
            BlockPos goal = CityCitizens.street(citizen.m_9236_(), sampleX, sampleZ, citizen.homeY);
            if(goal == null) continue;
            Path path = nav.m_7864_(goal, 0);
            // Paths that cannot reach the goal, have fewer than two nodes or fail validPath are
            // skipped.
            if(path == null || !path.m_77403_() || path.m_77398_() < 2 || !validPath(path)) continue;
            Node end = path.m_77375_(path.m_77398_() - 1);
            double ex = end.f_77271_ + .5, ez = end.f_77273_ + .5, distanceMoved = Math.hypot(ex - x, ez - z);
            if(distanceMoved < 1) continue;
            // The calm score rewards length and alignment: a 6-block path straight ahead scores 6
            // + 6 = 12, and one turned 90 degrees scores 6.
            double endAngle = Math.atan2(ez - z, ex - x), score = distanceMoved + 6 * Math.cos(endAngle - pathHeading);
            // Panic replaces the score with the gain in distance from the threat; any node more
            // than 1.5 blocks closer than now, or a gain under 0.1, discards the path.
            if(panic) { score = CitizenMotion.escapeScore(ex, ez, citizen.threatX, citizen.threatZ) - currentExposure;
                boolean safe = true; for(int point = 0; point < path.m_77398_(); point++) { Node step = path.m_77375_(point);
                    if(CitizenMotion.escapeScore(step.f_77271_ + .5, step.f_77273_ + .5, citizen.threatX, citizen.threatZ) < currentExposure - 1.5) { safe = false; break; } }
                if(!safe || score < .1) continue;
            }
            if(score > bestScore) { best = path; bestScore = score; bestX = ex; bestZ = ez; bestHeading = endAngle; }
            // A calm path of at least 5 blocks within about 32 degrees of the heading is good
            // enough to stop sampling.
            if(!panic && distanceMoved >= 5 && Math.cos(endAngle - pathHeading) > .85) break;
        }
        // With no path, or a path the navigator refuses, the goal waits 5 ticks before sampling
        // again.
        if(best == null || !nav.m_26536_(best, panic ? CitizenMotion.RUN_SPEED : CitizenMotion.WALK_SPEED)) { retry = 5; return; }
        // The end angle becomes the new heading so a calm walk carries on the way it went, and
        // retry throttles replanning: 3 ticks when calm, 8 when panicking.
        targetX = bestX; targetZ = bestZ; heading = bestHeading; hasTarget = true; retry = panic ? 8 : 3;
    }
}
