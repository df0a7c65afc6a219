/* Stand-in for Minecraft's net.minecraft.server.level.ServerLevel, written for this project from the mod's calls; not the real code. */
package net.minecraft.server.level;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/** The server's overworld: a Level with players as ServerPlayers, the server's scores and rules, structures. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerLevelData levelData = new ServerLevelData();
    private final StructureTemplateManager structures = new StructureTemplateManager();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer hostServer() { return server; }

    /** Host: the level's saved settings (world spawn). */
    public ServerLevelData hostLevelData() { return levelData; }

    @Override public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : hostEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public Iterable<Entity> m_8583_() { return hostEntities(); } // getAllEntities (a snapshot)

    public StructureTemplateManager m_215082_() { return structures; } // getStructureManager

    @Override public Scoreboard m_6188_() { return server != null ? server.hostScoreboard() : super.m_6188_(); } // getScoreboard
    @Override public GameRules m_46469_() { return server != null ? server.hostGameRules() : super.m_46469_(); } // getGameRules

    /** Host: adds an entity read from a save (EntityJoinLevelEvent with loadedFromDisk = true). */
    public boolean hostLoadEntity(Entity e) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this, true))) return false;
        hostAddEntity(e);
        return true;
    }

    /**
     * findClosestBiome3d: searches square rings around pos every hStep blocks out to radius, each
     * column every vStep blocks over the build height; the nearest match of the first ring with one.
     */
    public Pair<BlockPos, Holder<Biome>> m_215069_(Predicate<Holder<Biome>> filter, BlockPos pos, int radius, int hStep, int vStep) {
        int step = Math.max(1, hStep), vs = Math.max(1, vStep);
        int px = pos.m_123341_(), py = pos.m_123342_(), pz = pos.m_123343_();
        for (int r = 0; r <= radius; r += step) {
            Pair<BlockPos, Holder<Biome>> best = null;
            double bestD = Double.MAX_VALUE;
            for (int dx = -r; dx <= r; dx += step) {
                for (int dz = -r; dz <= r; dz += step) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    double d = (double) dx * dx + (double) dz * dz;
                    if (d >= bestD) continue;
                    for (int y = m_141937_(); y < m_151558_(); y += vs) {
                        BlockPos p = new BlockPos(px + dx, y, pz + dz);
                        Holder<Biome> h = m_204166_(p);
                        if (filter.test(h)) {
                            best = new Pair<>(new BlockPos(px + dx, Math.max(m_141937_(), Math.min(py, m_151558_() - 1)), pz + dz), h);
                            bestD = d;
                            break;
                        }
                    }
                }
            }
            if (best != null) return best;
        }
        return null;
    }

    @Override public String toString() { return "ServerLevel[overworld]"; }
}
