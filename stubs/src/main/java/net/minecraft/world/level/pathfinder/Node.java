/* Stand-in for Minecraft's net.minecraft.world.level.pathfinder.Node, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/** One block position on a path (the mob's feet). */
public class Node {
    public final int f_77271_; // x
    public final int f_77272_; // y
    public final int f_77273_; // z

    public Node(int x, int y, int z) { f_77271_ = x; f_77272_ = y; f_77273_ = z; }

    public BlockPos asBlockPos() { return new BlockPos(f_77271_, f_77272_, f_77273_); }

    @Override public boolean equals(Object o) { return o instanceof Node n && n.f_77271_ == f_77271_ && n.f_77272_ == f_77272_ && n.f_77273_ == f_77273_; }
    @Override public int hashCode() { return (f_77271_ * 31 + f_77272_) * 31 + f_77273_; }
    @Override public String toString() { return "Node{" + f_77271_ + ", " + f_77272_ + ", " + f_77273_ + "}"; }
}
