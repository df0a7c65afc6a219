package com.jalrenor;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

/** A player's ticks place one hideout 80-100 blocks away on dry ground. */
class HideoutTest {
    static final Pattern MSG = Pattern.compile("A wooden shelter has appeared nearby \\((-?\\d+), (-?\\d+)\\)\\. Hide!");

    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;

    /** Logs in, then sets the surface within 112 blocks of the player: state at y 62 and 63 where the rule picks the column. */
    void world(BlockState surface, boolean everyThirdColumn) {
        Host.loadMod(Dist.DEDICATED_SERVER);
        server = Host.startServer();
        level = server.hostLevel();
        player = Host.login(server, "Dev");
        int px = (int) player.m_20185_(), pz = (int) player.m_20189_();
        for (int x = px - 112; x <= px + 112; x++) {
            if (everyThirdColumn && Math.floorMod(x, 3) != 0) continue;
            for (int z = pz - 112; z <= pz + 112; z++) {
                if (everyThirdColumn) level.m_7731_(new BlockPos(x, 62, z), surface, 2);
                level.m_7731_(new BlockPos(x, 63, z), surface, 2);
            }
        }
    }

    List<String> shelterMessages() {
        return player.hostMessages().stream().filter(m -> m.contains("shelter")).toList();
    }

    @Test
    void placesOneHideoutOnFilledGround() {
        // Every third column is two blocks lower: any site is a little uneven.
        world(Blocks.f_50016_.m_49966_(), true);
        for (int t = 0; t < 210; t++) server.hostTick();
        assertEquals(1, shelterMessages().size(), player.hostMessages().toString());
        Matcher m = MSG.matcher(shelterMessages().get(0));
        assertTrue(m.find());
        int cx = Integer.parseInt(m.group(1)), cz = Integer.parseInt(m.group(2));
        double d = Math.hypot(cx + 0.5 - player.m_20185_(), cz + 0.5 - player.m_20189_());
        assertTrue(d >= 79 && d <= 101, "distance " + d);
        // The floor sits at y 63; the gaps under it are dirt, the same gaps beside it stay open.
        for (int x = cx - 8; x <= cx + 8; x++) for (int z = cz - 8; z <= cz + 8; z++)
            assertSame(Blocks.f_50493_, level.m_8055_(new BlockPos(x, 62, z)).m_60734_(), x + " " + z);
        int outside = cx + 9 + Math.floorMod(-(cx + 9), 3);
        assertTrue(level.m_8055_(new BlockPos(outside, 62, cz)).m_60795_());
        assertFalse(level.m_8055_(new BlockPos(cx, 63, cz)).m_60795_());
    }

    @Test
    void nothingIsPlacedOverWater() {
        world(Blocks.hostGet("water").m_49966_(), false);
        int changed = level.hostChangedBlocks().size();
        for (int t = 0; t < 10; t++) server.hostTick();
        assertEquals(List.of(), shelterMessages());
        assertEquals(changed, level.hostChangedBlocks().size());
    }
}
