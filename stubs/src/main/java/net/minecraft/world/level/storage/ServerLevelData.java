/* Stand-in for Minecraft's net.minecraft.world.level.storage.ServerLevelData, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

/** The saved world settings the mod touches: the world spawn. */
public class ServerLevelData {
    private BlockPos spawn = BlockPos.f_121853_;
    private float angle;

    public void m_7250_(BlockPos pos, float angle) { // setSpawn
        this.spawn = pos;
        this.angle = angle;
        System.out.println("[spawn] world spawn set to " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
    }

    public BlockPos hostSpawnPos() { return spawn; }
    public float hostSpawnAngle() { return angle; }
}
