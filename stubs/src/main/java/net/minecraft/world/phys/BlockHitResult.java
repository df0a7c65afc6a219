/* Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A ray cast's answer about blocks: the block and face hit, or a miss. */
public class BlockHitResult extends HitResult {
    private final boolean miss;
    private final Direction direction;
    private final BlockPos pos;
    private final boolean inside;

    /** Host: a hit on the block's face. */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this(false, location, direction, pos, inside);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        super(location);
        this.miss = miss; this.direction = direction; this.pos = pos; this.inside = inside;
    }

    /** Host: a miss that ended at the location. */
    public static BlockHitResult hostMiss(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(true, location, direction, pos, false);
    }

    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }

    public BlockPos hostBlockPos() { return pos; }
    public Direction hostDirection() { return direction; }
    public boolean hostInside() { return inside; }

    @Override public String toString() { return "BlockHitResult{" + m_6662_() + " " + pos + " " + direction + " @ " + location + "}"; }
}
