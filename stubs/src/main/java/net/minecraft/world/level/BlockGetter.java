/* Stand-in for Minecraft's net.minecraft.world.level.BlockGetter, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Something that answers block states by position; clip walks a ray through them. */
public interface BlockGetter {
    BlockState m_8055_(BlockPos pos); // getBlockState

    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); } // getFluidState

    /** clip: the first block (collision shape, or fluid when asked) on the segment, else a miss at the end. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.hostFrom(), to = ctx.hostTo();
        double fx = from.f_82479_, fy = from.f_82480_, fz = from.f_82481_;
        double dx = to.f_82479_ - fx, dy = to.f_82480_ - fy, dz = to.f_82481_ - fz;
        int x = (int) Math.floor(fx), y = (int) Math.floor(fy), z = (int) Math.floor(fz);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tmx = sx > 0 ? (x + 1 - fx) * tdx : sx < 0 ? (fx - x) * tdx : Double.MAX_VALUE;
        double tmy = sy > 0 ? (y + 1 - fy) * tdy : sy < 0 ? (fy - y) * tdy : Double.MAX_VALUE;
        double tmz = sz > 0 ? (z + 1 - fz) * tdz : sz < 0 ? (fz - z) * tdz : Double.MAX_VALUE;
        int guard = (int) (Math.abs(dx) + Math.abs(dy) + Math.abs(dz)) + 4;
        for (int i = 0; i <= guard; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = hostClipBlock(ctx, pos, fx, fy, fz, dx, dy, dz);
            if (hit != null) return hit;
            if (tmx > 1 && tmy > 1 && tmz > 1) break;
            if (tmx <= tmy && tmx <= tmz) { x += sx; tmx += tdx; }
            else if (tmy <= tmz) { y += sy; tmy += tdy; }
            else { z += sz; tmz += tdz; }
        }
        return BlockHitResult.hostMiss(to, nearest(-dx, -dy, -dz), BlockPos.hostContaining(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    /** Host: the ray's hit on the one block at pos (its collision boxes, or a full box for a fluid asked for). */
    private BlockHitResult hostClipBlock(ClipContext ctx, BlockPos pos, double fx, double fy, double fz,
                                         double dx, double dy, double dz) {
        BlockState state = m_8055_(pos);
        // The clip always uses the collision shape and ignores the ClipContext block mode
        // (COLLIDER, OUTLINE, VISUAL), whereas Minecraft picks the shape to test from that mode.
        java.util.List<AABB> boxes = new java.util.ArrayList<>(state.m_60812_(this, pos).m_83299_());
        FluidState fluid = m_6425_(pos);
        // SOURCE_ONLY falls to the default branch, so it also stops at flowing fluid, unlike
        // Minecraft, which picks only source fluids for it.
        boolean wantFluid = switch (ctx.hostFluid()) {
            case NONE -> false;
            case WATER -> fluid.m_205070_(net.minecraft.tags.FluidTags.f_13131_);
            default -> !fluid.m_76178_();
        };
        // A picked fluid counts as a full cube here, not as the fluid's own height-dependent shape
        // as in Minecraft.
        if (wantFluid) boxes.add(new AABB(0, 0, 0, 1, 1, 1));
        BlockHitResult best = null;
        double bestT = Double.MAX_VALUE;
        for (AABB b0 : boxes) {
            AABB b = b0.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
            double[] o = {fx, fy, fz}, d = {dx, dy, dz};
            double tEnter = Double.NEGATIVE_INFINITY, tExit = Double.POSITIVE_INFINITY;
            int axis = 0;
            boolean out = false;
            for (int a = 0; a < 3 && !out; a++) {
                if (d[a] == 0) { if (o[a] < lo[a] || o[a] > hi[a]) out = true; continue; }
                double t1 = (lo[a] - o[a]) / d[a], t2 = (hi[a] - o[a]) / d[a];
                double tn = Math.min(t1, t2), tf = Math.max(t1, t2);
                if (tn > tEnter) { tEnter = tn; axis = a; }
                tExit = Math.min(tExit, tf);
            }
            if (out || tEnter > tExit || tExit < 0 || tEnter > 1) continue;
            boolean inside = tEnter < 0;
            double t = Math.max(tEnter, 0);
            if (t >= bestT) continue;
            bestT = t;
            Direction face = switch (axis) {
                case 0 -> dx > 0 ? Direction.WEST : Direction.EAST;
                case 1 -> dy > 0 ? Direction.DOWN : Direction.UP;
                default -> dz > 0 ? Direction.NORTH : Direction.SOUTH;
            };
            if (inside) face = nearest(-dx, -dy, -dz);
            best = new BlockHitResult(new Vec3(fx + dx * t, fy + dy * t, fz + dz * t), face, pos, inside);
        }
        return best;
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x > 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y > 0 ? Direction.UP : Direction.DOWN;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
