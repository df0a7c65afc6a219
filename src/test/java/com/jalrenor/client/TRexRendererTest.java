package com.jalrenor.client;

import static org.junit.jupiter.api.Assertions.*;

import com.jalrenor.ai.ChaseState;
import com.jalrenor.entity.GaitTuning;
import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModEntities;
import host.Host;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import org.junit.jupiter.api.Test;

class TRexRendererTest {
    static final Pattern DRAW = Pattern.compile("draw: rex_unfiltered texture jalrenor:textures/entity/(\\w+)\\.png shader ShaderInstance\\[jalrenor:rex_unfiltered\\]: 4 vertices, x (\\S+)\\.\\.(\\S+) y (\\S+)\\.\\.(\\S+)");
    Minecraft mc;
    ServerLevel level;

    /** Draws a frame; returns the height of the rex's trex.png quad, failing unless both textures were drawn. */
    float frame() {
        mc.hostFrame(0.5f);
        List<String> f = mc.hostDriver().lastFrame();
        float h = -1; int textures = 0;
        for (String s : f) {
            Matcher m = DRAW.matcher(s.trim());
            if (!m.find()) continue;
            textures++;
            if (m.group(1).equals("trex")) h = Float.parseFloat(m.group(5)) - Float.parseFloat(m.group(4));
        }
        assertEquals(2, textures, String.join("\n", f));
        return h;
    }

    @Test
    void drawsRexPerTextureWithNameTagDeathBabyScareAndTail() {
        mc = Minecraft.hostStart();
        Host.loadMod(Dist.CLIENT);
        assertTrue(RegisterShadersEvent.hostShaders().stream().anyMatch(s -> s.hostName().equals("jalrenor:rex_unfiltered")));
        MinecraftServer server = Host.startServer();
        ServerLevel level = server.hostLevel();
        ServerPlayer p = Host.login(server, "Dev");
        for (Entity e : level.hostEntities()) if (e instanceof TRexEntity) level.hostRemoveEntity(e);
        p.m_7678_(0.5, 64, 0.5, 0, 0);
        mc.hostJoin(p);
        mc.hostTick();
        this.level = level;
        TRexEntity rex = rex(0.5, 16.5);

        float adult = frame();
        assertTrue(mc.hostDriver().lastFrame().stream().anyMatch(s -> s.contains("name tag: Rexy @")));
        assertEquals(3.75f, adult, 0.2f); // the 2-high placeholder quad at 3.375/1.8
        float[] free = TRexModel.get().pose.clone();

        // a fresh rex in the same place and time, with a wall just beside its tail: the tail bends away
        level.hostRemoveEntity(rex);
        for (int z = 0; z < 40; z++) for (int y = 64; y < 72; y++) level.m_7731_(new BlockPos(1, y, z), Blocks.hostGet("stone").m_49966_(), 3);
        rex = rex(0.5, 16.5);
        float[] walled = poseAgain();
        int changed = 0;
        for (int i = 0; i < free.length; i++) if (Math.abs(free[i] - walled[i]) > 1e-3f) changed++;
        assertTrue(changed > 0, "tail not bent by the wall");

        rex.setBabyRex(true);
        assertEquals(3.75f * 0.3f, frame(), 0.1f); // 3.375/6 against 3.375/1.8
        rex.setBabyRex(false);
        rex.f_20919_ = 20;
        assertEquals(adult / 2, frame(), 0.1f, "a dead rex lies on its side"); // the quad is half as wide as high
        rex.f_20919_ = 0;

        // a second rex; once the first one's scare targets the player only the scare actor is drawn
        rex(-6.5, 20.5);
        mc.hostFrame(0.5f);
        assertTrue(mc.hostDriver().lastFrame().get(0).contains("entities drawn 2, culled 0"), mc.hostDriver().lastFrame().get(0));
        rex.m_20088_().m_135381_(ChaseState.SCARE_TARGET, p.m_19879_());
        mc.hostTick();
        mc.hostFrame(0.5f);
        assertTrue(mc.hostDriver().lastFrame().get(0).contains("entities drawn 1, culled 1"), mc.hostDriver().lastFrame().get(0));
        assertTrue(WorldJumpscare.isActor(rex));
    }

    @Test
    void contactSolverFreesAPinnedJointThatOnlyOneProbePushesOutward() {
        // Identity bones, so each chest probe sits at its rest point in a frame at the origin.
        float[] pose = new float[1968];
        for (int bone = 0; bone < 164; bone++) pose[bone * 12] = pose[bone * 12 + 5] = pose[bone * 12 + 10] = 1;
        BodyContactMath.Profile chest = BodyContactMath.CHEST;
        TailCollisionMath.Frame frame = new TailCollisionMath.Frame(0, 0, 0, 0, 1);
        double[][] rest = BodyContactMath.worldProbes(pose, chest, frame);
        float[] pinned = new float[pose.length];
        BodyContactMath.deform(pose, pinned, chest, new double[] {0.34, 0, 0, 0, 0, 0}); // the chest's x limit
        double[][] moved = BodyContactMath.worldProbes(pinned, chest, frame);
        // Of the probes that follow the x joint: a, the frontmost, which a turn also moves in x,
        // and b, the leftmost.
        int a = -1, b = -1;
        for (int i = 0; i < rest.length; i++) if (moved[i][0] - rest[i][0] > 1e-6) {
            if (a < 0 || rest[i][2] > rest[a][2]) a = i;
            if (b < 0 || rest[i][0] < rest[b][0]) b = i;
        }
        // a enters a box through its +x side 0.15 deep, b one through its -x side 0.01 deep.
        double r = 0.09, pa[] = moved[a], pb[] = moved[b];
        List<TailCollisionMath.Box> boxes = List.of(
                new TailCollisionMath.Box(pa[0] - 0.05 + r, pa[1] - 0.1 + r, pa[2] - 0.1 + r, pa[0] + 0.15 - r, pa[1] + 0.1 - r, pa[2] + 0.1 - r),
                new TailCollisionMath.Box(pb[0] - 0.01 + r, pb[1] - 0.1 + r, pb[2] - 0.1 + r, pb[0] + 0.19 - r, pb[1] + 0.1 - r, pb[2] + 0.1 - r));
        BodyContactMath.State state = new BodyContactMath.State();
        state.q[0] = 0.34;
        state.previous = new double[rest.length][];
        state.previous[a] = new double[] {pa[0] + 0.2, pa[1], pa[2]};
        state.previous[b] = new double[] {pb[0] - 0.2, pb[1], pb[2]};
        assertEquals(2, BodyContactMath.solve(pose, new float[pose.length], chest, frame, state, boxes, 1));
        assertTrue(state.q[0] < 0.34, "the pinned x joint follows b's push back: " + state.q[0]);
    }

    @Test
    void strideJustBeforePhaseZeroLoopsToTheFirstSample() {
        assertEquals(GaitTuning.stride(false, 0f), GaitTuning.stride(false, -1e-9f), 1e-4f);
    }

    TRexEntity rex(double x, double z) {
        TRexEntity rex = (TRexEntity) ModEntities.TREX.get().m_20615_(level);
        rex.m_7678_(x, 64, z, 180, 0);
        rex.f_20883_ = rex.f_20884_ = rex.f_20885_ = rex.f_20886_ = 180;
        rex.m_6593_(Component.m_237113_("Rexy"));
        level.m_7967_(rex);
        return rex;
    }

    float[] poseAgain() { frame(); return TRexModel.get().pose.clone(); }
}
