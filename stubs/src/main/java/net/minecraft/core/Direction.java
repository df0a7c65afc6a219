/* Stand-in for Minecraft's net.minecraft.core.Direction, written for this project from the mod's calls; not the real code. */
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    /** Host: unit step of this direction along each axis. */
    public int hostStepX() { return dx; }
    public int hostStepY() { return dy; }
    public int hostStepZ() { return dz; }

    /** Host: the opposite direction. */
    public Direction hostOpposite() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH;
            case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }
}
