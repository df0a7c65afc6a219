/* Stand-in for Minecraft's net.minecraft.world.level.pathfinder.Path, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

/** A list of nodes toward a target, how far along it the mob is, and whether it reaches the target. */
public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }

    public Node m_77375_(int index) { return nodes.get(index); } // getNode
    public int m_77398_() { return nodes.size(); } // getNodeCount
    public boolean m_77403_() { return reached; } // canReach

    public BlockPos getTarget() { return target; }
    public Node getEndNode() { return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1); }
    public int getNextNodeIndex() { return nextNodeIndex; }
    public Node getNextNode() { return nodes.get(nextNodeIndex); }
    public void advance() { nextNodeIndex++; }
    public boolean isDone() { return nextNodeIndex >= nodes.size(); }

    @Override public String toString() { return "Path{" + nodes.size() + " nodes to " + target + (reached ? ", reaches" : ", partial") + "}"; }
}
