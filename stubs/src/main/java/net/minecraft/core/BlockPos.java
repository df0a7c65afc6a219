/* Stand-in for Minecraft's net.minecraft.core.BlockPos, written for this project from the mod's calls; not the real code. */
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0); // ZERO

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** Host: the block position holding the point (floor of each coordinate). */
    public static BlockPos hostContaining(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos m_7495_() { return m_7918_(0, -1, 0); } // below

    public BlockPos m_7918_(int dx, int dy, int dz) { // offset
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos m_121945_(Direction d) { // relative
        return m_7918_(d.hostStepX(), d.hostStepY(), d.hostStepZ());
    }

    /** Host: an immutable copy, safe as a map key. */
    public BlockPos hostImmutable() { return this; }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos m_122178_(int x, int y, int z) { // set
            this.x = x; this.y = y; this.z = z;
            return this;
        }

        @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
        @Override public BlockPos hostImmutable() { return new BlockPos(x, y, z); }
    }
}
