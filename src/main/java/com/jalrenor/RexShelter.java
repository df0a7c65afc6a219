/*
 * Decides whether a player is sheltered and acts on that in two ways. On attack, a T-Rex hit on a
 * sheltered player is cancelled when either of the rex's two sight lines is blocked. On each rex
 * tick, a rex targeting a sheltered player within SIEGE_RANGE keeps one Siege, which picks a block
 * on the way to the player, shows rising break progress and breaks the block once enough ticks
 * pass. While that holds, RexSmash asks slow and leaves all but leaves to the siege.
 */
package com.jalrenor;

import com.jalrenor.entity.TRexEntity;

import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Players sheltered under a roof and between walls are protected from T-Rex attacks the
 * rex cannot see through. Instead a nearby T-Rex besieges the shelter and breaks its way
 * in block by block, showing the break progress.
 */
@Mod.EventBusSubscriber(modid = JalreNor.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RexShelter {

    // A siege only starts within this distance of the target.
    static final double SIEGE_RANGE = 18.0;
    // Ticks to break a block: BASE_TICKS plus TICKS_PER_HARDNESS per point of hardness.
    static final int BASE_TICKS = 30;
    static final float TICKS_PER_HARDNESS = 20.0f;
    // How far towards the player a siege looks for a block to break.
    static final double REACH = 5.5;
    // Of the eight horizontal directions, at least this many must hit a wall...
    static final int MIN_WALLS = 6;
    // ...and at least this many of the four axis-aligned ones.
    static final int MIN_CARDINAL = 3;
    // Of the 3x3 columns above the player, at least this many must be covered.
    static final int MIN_ROOF_COLUMNS = 6;
    // How far the horizontal wall search reaches.
    static final int WALL_RANGE = 8;

    /**
     * The time field starts at -1000, so a first lookup at time 0 or later has an age of at least
     * 1000 and recomputes.
     */
    static final class Cache {
        long time = -1000L;
        boolean value;
    }

    /**
     * Per-rex state. pos is the block being broken, or null while none is chosen; ticks counts
     * toward need; lastProgress is the stage last sent, or -1 when none is shown.
     */
    static final class Siege {
        BlockPos pos;
        int ticks;
        int need;
        int lastProgress = -1;
    }

    // Weak keys, so removed players and entities do not leak.
    static final WeakHashMap<Player, Cache> CACHE = new WeakHashMap<>();
    static final WeakHashMap<Entity, Siege> SIEGES = new WeakHashMap<>();

    /** A block with a collision shape that is not leaves. */
    static boolean blocking(Level level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        // Leaves never count.
        if (state.m_60734_() instanceof LeavesBlock) return false;
        return !state.m_60812_(level, pos).m_83281_();
    }

    /** A blocking block that the smash pattern also allows: a built wall or roof. */
    static boolean shell(Level level, int x, int y, int z) {
        // Unlike blocking, only blocks whose names pass RexSmash.allowed count here. A ceiling of
        // plain stone, which matches none of the patterns, adds no roof columns, though it still
        // blocks the sight lines checked by clear.
        BlockPos pos = new BlockPos(x, y, z);
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        // Leaves never count.
        if (state.m_60734_() instanceof LeavesBlock) return false;
        if (state.m_60812_(level, pos).m_83281_()) return false;
        return RexSmash.allowed(state);
    }

    static int floor(double v) {
        return (int) Math.floor(v);
    }

    /**
     * Whether the player is under a roof and surrounded by walls. The answer is cached for
     * 10 ticks per player.
     */
    public static boolean sheltered(Player player) {
        Level level = player.m_9236_();
        long now = level.m_46467_();
        Cache cache = CACHE.get(player);
        if (cache == null) {
            cache = new Cache();
            CACHE.put(player, cache);
        }
        long age = now - cache.time;
        // The stored answer is reused for readings 0 to 9 past the stored time. An answer computed
        // at 100 serves 100 to 109, and the lookup at 110 recomputes. A reading earlier than the
        // stored one also recomputes.
        if (age >= 0 && age < 10) return cache.value;
        cache.time = now;
        cache.value = compute(level, player);
        return cache.value;
    }

    static boolean compute(Level level, Player player) {
        double px = player.m_20185_();
        double pz = player.m_20189_();
        int bx = floor(px);
        int by = floor(player.m_20186_());
        int bz = floor(pz);
        int roofCols = 0;
        // Roof: each of the 3x3 columns from 2 to 8 blocks above the feet.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 2; dy <= 8; dy++) {
                    if (shell(level, bx + dx, by + dy, bz + dz)) {
                        roofCols++;
                        break;
                    }
                }
            }
        }
        // The roof test runs first and returns early, so the eight wall rays are only cast under a
        // roof. Roof columns use the floored position, while wall rays start from the exact one.
        if (roofCols < MIN_ROOF_COLUMNS) return false;
        // Walls: eight horizontal directions at one block above the feet.
        int walls = 0;
        int cardinal = 0;
        for (int i = 0; i < 8; i++) {
            // Angles step by 45 degrees. Even i gives 0, 90, 180 and 270, the axis-aligned rays
            // counted in cardinal; odd i gives the diagonals, which reach about 5.7 blocks along
            // each axis at d = 8.
            double ang = i * Math.PI / 4;
            double ca = Math.cos(ang);
            double sa = Math.sin(ang);
            for (int d = 1; d <= WALL_RANGE; d++) {
                if (shell(level, floor(px + ca * d), by + 1, floor(pz + sa * d))) {
                    walls++;
                    if ((i & 1) == 0) cardinal++;
                    break;
                }
            }
        }
        // Six walls with three of them cardinal pass. Seven walls with only two cardinal fail, and
        // so do four cardinal walls with one diagonal.
        return walls >= MIN_WALLS && cardinal >= MIN_CARDINAL;
    }

    /**
     * The sheltered player this mob targets within siege range, or null.
     */
    static Player siegeTarget(LivingEntity le) {
        if (!(le instanceof Mob mob)) return null;
        // Only the mob's current target is considered, and it must pass the same three player
        // checks RexHunt applies when choosing a target.
        if (!(mob.m_5448_() instanceof Player player)) return null;
        if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) return null;
        if (le.m_20280_(player) > SIEGE_RANGE * SIEGE_RANGE) return null;
        return sheltered(player) ? player : null;
    }

    /**
     * Called by RexSmash.smash for every position it scans; true makes smash skip that block. Any
     * exception answers false, so normal smashing proceeds.
     */
    public static boolean slow(LivingEntity le, BlockPos pos) {
        try {
            if (siegeTarget(le) == null) return false;
            // During a siege, normal smashing only clears leaves.
            if (le.m_9236_().m_8055_(pos).m_60734_() instanceof LeavesBlock) return false;
            return true;
        } catch (Throwable ignored) { return false; }
    }

    /** Whether the line between the two points passes no blocking block, skipping its last 0.2. */
    static boolean clear(Level level, double ax, double ay, double az, double bx, double by, double bz) {
        double dx = bx - ax, dy = by - ay, dz = bz - az;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 0.5) return true;
        // Samples every 0.3 starting at 0.3. For a length of 1.0, only the points at 0.3 and 0.6
        // are tested, and points within 0.3 of the start are never checked.
        for (double t = 0.3; t < len - 0.2; t += 0.3) {
            int x = floor(ax + dx * (t / len));
            int y = floor(ay + dy * (t / len));
            int z = floor(az + dz * (t / len));
            if (blocking(level, x, y, z)) return false;
        }
        return true;
    }

    /**
     * The mob sees the player's eyes only if both its eye line and its body line are clear.
     */
    static boolean sees(Level level, LivingEntity le, Player player) {
        double ax = le.m_20185_(), az = le.m_20189_();
        // The body line starts at 45 percent of the mob's height above m_20186_. Both lines end at
        // the same point on the player, so a wall blocking only the lower line is enough for sees
        // to return false.
        double ayEye = le.m_20188_(), ayBody = le.m_20186_() + le.m_20206_() * 0.45;
        double bx = player.m_20185_(), bz = player.m_20189_();
        double by = player.m_20188_();
        return clear(level, ax, ayEye, az, bx, by, bz)
                && clear(level, ax, ayBody, az, bx, by, bz);
    }

    /**
     * HIGHEST priority lets this cancel before normal-priority listeners such as RexHunt.onAttack.
     * That listener is not subscribed with receiveCanceled, so it never sees a cancelled hit.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        try {
            if (!(event.getEntity() instanceof Player player)) return;
            if (!(event.getSource().m_7639_() instanceof TRexEntity rex)) return;
            Level level = player.m_9236_();
            if (level.f_46443_) return;
            if (player.m_7500_() || player.m_5833_()) return;
            if (!sheltered(player) || sees(level, rex, player)) return;
            event.setCanceled(true);
        } catch (Throwable ignored) { }
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        try {
            LivingEntity le = event.getEntity();
            if (!(le instanceof TRexEntity)) return;
            Level level = le.m_9236_();
            if (level.f_46443_) return;
            Siege siege = SIEGES.get(le);
            Player target = le.m_6084_() && !le.m_6162_() ? siegeTarget(le) : null;
            // Losing the target, or the same game rule RexSmash checks being off, clears any shown
            // progress and drops the Siege from SIEGES.
            if (target == null || !level.m_46469_().m_46207_(GameRules.f_46132_)) {
                if (siege != null) {
                    release(level, le, siege);
                    SIEGES.remove(le);
                }
                return;
            }
            if (siege == null) {
                siege = new Siege();
                SIEGES.put(le, siege);
            }
            // Give up a block that can no longer be broken or is more than 7 blocks away.
            if (siege.pos != null) {
                BlockState state = level.m_8055_(siege.pos);
                double dx = siege.pos.m_123341_() + 0.5 - le.m_20185_();
                double dz = siege.pos.m_123343_() + 0.5 - le.m_20189_();
                double dy = siege.pos.m_123342_() + 0.5 - (le.m_20186_() + le.m_20206_() * 0.5);
                if (!RexSmash.breakable(level, siege.pos, state) || dx * dx + dy * dy + dz * dz > 49.0) {
                    release(level, le, siege);
                }
            }
            if (siege.pos == null) {
                // A new block is picked only when f_19797_ is a multiple of 5, so after a release
                // the rex may wait up to 4 ticks. A failed pick leaves pos null and ends this
                // tick.
                if (le.f_19797_ % 5 != 0) return;
                pick(level, le, target, siege);
                if (siege.pos == null) return;
            }
            siege.ticks++;
            // Progress is tenths of need, capped at 9. With need 70, tick 35 gives 350 / 70 = 5,
            // and tick 69 gives 9.
            int progress = Math.min(9, siege.ticks * 10 / Math.max(1, siege.need));
            if (progress != siege.lastProgress && siege.ticks % 2 == 0) {
                siege.lastProgress = progress;
                level.m_6801_(le.m_19879_(), siege.pos, progress);
            }
            if (siege.ticks >= siege.need) {
                BlockPos pos = siege.pos;
                // Hardness is read before the break because the block is gone afterwards.
                float hardness = level.m_8055_(pos).m_60800_(level, pos);
                level.m_6801_(le.m_19879_(), pos, -1);
                level.m_46953_(pos, hardness >= 0.5f, le);
                siege.pos = null;
                siege.ticks = 0;
                siege.lastProgress = -1;
            }
        } catch (Throwable ignored) { }
    }

    /** Clears the break progress and forgets the current block. */
    static void release(Level level, LivingEntity le, Siege siege) {
        if (siege.pos != null) {
            level.m_6801_(le.m_19879_(), siege.pos, -1);
        }
        siege.pos = null;
        siege.ticks = 0;
        siege.lastProgress = -1;
    }

    /**
     * Traces from three side offsets and three heights of the mob towards the player's eyes
     * and picks the nearest breakable block that is the first blocking one on its line.
     */
    static void pick(Level level, LivingEntity le, Player player, Siege siege) {
        double ex = le.m_20185_(), ey = le.m_20186_(), ez = le.m_20189_();
        double height = le.m_20206_();
        double px = player.m_20185_(), py = player.m_20188_(), pz = player.m_20189_();
        double dx = px - ex, dz = pz - ez;
        double flat = Math.sqrt(dx * dx + dz * dz);
        // A player straight above or below gives no horizontal direction, so nothing is picked and
        // pos stays null.
        if (flat < 0.001) return;
        // Horizontal unit vector sideways to the line towards the player.
        double sideX = -dz / flat, sideZ = dx / flat;
        double[] offsets = {-0.9, 0.0, 0.9};
        // Nine rays are cast: side offsets of 0.9 either way plus the centre, each at heights 0.4,
        // 45 percent of the mob's height, and the m_20188_ offset with a minimum of 0.5.
        double[] heights = {0.4, height * 0.45, Math.max(0.5, le.m_20188_() - ey)};
        double best = Double.MAX_VALUE;
        BlockPos found = null;
        for (double off : offsets) {
            for (double h : heights) {
                double ax = ex + sideX * off;
                double az = ez + sideZ * off;
                double ay = ey + h;
                double rx = px - ax, ry = py - ay, rz = pz - az;
                double len = Math.sqrt(rx * rx + ry * ry + rz * rz);
                if (len < 0.1) continue;
                double max = Math.min(len, REACH);
                // Steps are 0.4 apart from 0.5 up to REACH or the ray's length, whichever is less,
                // so for a player 10 blocks away only the first 5.5 of each ray is searched.
                for (double t = 0.5; t <= max; t += 0.4) {
                    double f = t / len;
                    int x = floor(ax + rx * f);
                    int y = floor(ay + ry * f);
                    int z = floor(az + rz * f);
                    if (!blocking(level, x, y, z)) continue;
                    BlockPos pos = new BlockPos(x, y, z);
                    if (RexSmash.breakable(level, pos, level.m_8055_(pos)) && t < best) {
                        best = t;
                        found = pos;
                    }
                    // The first blocking cell always ends the ray, so an unbreakable block in
                    // front hides anything breakable behind it on that ray. Across rays, the
                    // smallest t wins.
                    break;
                }
            }
        }
        if (found != null) {
            float hardness = level.m_8055_(found).m_60800_(level, found);
            siege.pos = found;
            siege.ticks = 0;
            siege.lastProgress = -1;
            // Ticks needed: hardness 2.0 gives 30 + 2.0 * 20 = 70, and hardness 0 gives 30.
            siege.need = (int) (BASE_TICKS + Math.max(0.0f, hardness) * TICKS_PER_HARDNESS);
        }
    }
}
