/*
 * Loads a little-endian binary model from the mod's resources on the first get() and skins it on
 * the CPU. The file holds a TREX magic and five counts, then submesh triples, positions, normals,
 * UVs, joint bytes, weights, quad indices and named clips of per-frame joint matrices. Each frame,
 * pose is filled by computePose or by outside code through sample. skin() then turns pose into
 * skinPos and skinNor, and emit() streams those as quads for one submesh. pose and the skin
 * buffers belong to the one shared instance, so this fill, skin and emit sequence has to finish
 * for one rex before the next rex begins.
 */
package com.jalrenor.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Loads the T-Rex model: a skinned mesh with up to four joint weights per vertex
 * plus per-joint animation clips. Locomotion clips are blended against idle.
 */
public class TRexModel {
    public static final ResourceLocation DATA =
            new ResourceLocation("jalrenor", "model/trex.bin");

    /**
     * Built lazily by get(); synchronized so a single instance is constructed even if callers
     * race.
     */
    private static TRexModel instance;

    public static synchronized TRexModel get() {
        if (instance == null) instance = new TRexModel();
        return instance;
    }

    /**
     * A joint-matrix clip with frames evenly spaced over duration; callers divide time by duration
     * to get the normalised position that sample takes.
     */
    public static class Anim {
        public String name;
        public int frames;
        public float duration;
        public float stride;
        /** [frame][joint*12] joint matrices, 3x4 row-major (rotation + translation). */
        public float[][] mats;
    }

    public final int jointCount;
    public final int vertexCount;
    public final int quadCount;
    /** [materialIndex, quadStart, quadCount] */
    public final int[][] submeshes;

    // rest-pose vertex data: flat arrays, no per-vertex objects
    private final float[] pos;        // vCount*3
    private final float[] nor;        // vCount*3
    private final float[] uv;         // vCount*2
    private final float[] weights;    // vCount*4
    /**
     * Indices are read unsigned, so a vertex can address joints 0..255.
     */
    private final byte[] joints;      // vCount*4
    private final int[] quads;        // quadCount*4 corner->vertex

    /**
     * idle, walk and run are always non-null after construction; attackThrow is null when the file
     * has no attack_throw clip.
     */
    public final Anim idle, walk, run, attackThrow;

    // scratch buffers reused every frame
    private final float[] skinPos, skinNor;
    /**
     * Public because outside code writes joint matrices into it between sampling and skin().
     */
    public final float[] pose;

    private TRexModel() {
        ByteBuffer b;
        // The whole resource is read into memory and any IOException is rethrown unchecked, so a
        // bad resource fails get().
        try (InputStream in = Minecraft.m_91087_().m_91098_()
                .m_215595_(DATA)) {
            b = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        } catch (IOException e) {
            throw new RuntimeException("Could not load T-Rex model " + DATA, e);
        }
        byte[] magic = new byte[4];
        b.get(magic);
        // Any other four-byte header aborts loading before the counts are read.
        if (!new String(magic, StandardCharsets.US_ASCII).equals("TREX"))
            throw new RuntimeException("Bad T-Rex model file");

        // The counts are read in this fixed order; the reads below must follow the file's field
        // order exactly, or every later field is misread.
        jointCount = b.getInt();
        vertexCount = b.getInt();
        quadCount = b.getInt();
        int submeshCount = b.getInt();
        int animCount = b.getInt();

        submeshes = new int[submeshCount][3];
        for (int[] sm : submeshes) for (int i = 0; i < 3; i++) sm[i] = b.getInt();

        pos = readFloats(b, vertexCount * 3);
        nor = readFloats(b, vertexCount * 3);
        uv = readFloats(b, vertexCount * 2);
        // Joint indices come between the UVs and the weights in the file, one byte each.
        joints = new byte[vertexCount * 4];
        b.get(joints);
        weights = readFloats(b, vertexCount * 4);
        quads = new int[quadCount * 4];
        for (int i = 0; i < quads.length; i++) quads[i] = b.getInt();

        Anim ai = null, aw = null, ar = null, at = null;
        for (int a = 0; a < animCount; a++) {
            Anim anim = new Anim();
            // Clip names are length-prefixed UTF-8.
            byte[] name = new byte[b.getInt()];
            b.get(name);
            anim.name = new String(name, StandardCharsets.UTF_8);
            anim.frames = b.getInt();
            anim.duration = b.getFloat();
            anim.stride = b.getFloat();
            anim.mats = new float[anim.frames][];
            for (int f = 0; f < anim.frames; f++)
                anim.mats[f] = readFloats(b, jointCount * 12);
            // Unrecognised clips are consumed but discarded; a repeated name keeps the last one
            // read.
            switch (anim.name) {
                case "idle" -> ai = anim;
                case "walk" -> aw = anim;
                case "run" -> ar = anim;
                case "attack_throw" -> at = anim;
            }
        }
        // Only the locomotion clips are required; the attack clip may be absent.
        if (ai == null || aw == null || ar == null)
            throw new RuntimeException("Missing locomotion animation");
        idle = ai;
        walk = aw;
        run = ar;
        attackThrow = at;

        skinPos = new float[vertexCount * 3];
        skinNor = new float[vertexCount * 3];
        pose = new float[jointCount * 12];
    }

    private static float[] readFloats(ByteBuffer b, int count) {
        float[] out = new float[count];
        // The float view starts at the buffer's current position and uses its byte order, but does
        // not move the byte buffer, hence the explicit advance of 4 bytes per float.
        b.asFloatBuffer().get(out);
        b.position(b.position() + count * 4);
        return out;
    }

    /** Samples the idle clip at the current wall-clock time. */
    public void sampleIdle(float[] out) {
        // The phase depends only on wall-clock time, so every caller gets the same idle phase at
        // the same moment.
        sample(idle, (float) ((System.nanoTime() / 1_000_000_000.0 / idle.duration) % 1.0), out);
    }

    /** Linearly interpolates between neighbouring frames; t01 wraps into [0,1). */
    public static void sample(Anim a, float t01, float[] out) {
        // Wraps into [0,1), so -0.25 becomes 0.75; with 20 frames, 0.37 gives ft=7.4, frames 7 and
        // 8, and w=0.4, and the last frame blends back toward frame 0.
        t01 = t01 - (float) Math.floor(t01);
        float ft = t01 * a.frames;
        // The modulo keeps f0 in range if rounding makes ft equal frames.
        int f0 = (int) Math.floor(ft) % a.frames;
        int f1 = (f0 + 1) % a.frames;
        float w = ft - (float) Math.floor(ft);
        float[] m0 = a.mats[f0], m1 = a.mats[f1];
        for (int i = 0; i < out.length; i++)
            out[i] = m0[i] + (m1[i] - m0[i]) * w;
    }

    /**
     * Compute the skinning matrices for this frame.
     *
     * @param clipT normalized cycle position in [0,1)
     * @param blend 0 = idle .. 1 = locomotion
     */
    public void computePose(boolean fast, float clipT, float blend) {
        // the locomotion clip is blended against idle, not walk against run
        float[] loco = new float[pose.length];
        // Fresh arrays on each call keep the two samples apart from the pose they feed.
        float[] rest = new float[pose.length];
        sample(fast ? run : walk, clipT, loco);
        sampleIdle(rest);
        // blend 0 gives pure idle and 1 gives pure walk or run; 0.25 moves a quarter of the way.
        for (int i = 0; i < pose.length; i++)
            pose[i] = rest[i] + (loco[i] - rest[i]) * blend;
    }

    /** Linear-blend skinning on the CPU; flat arrays keep this cheap per entity. */
    public void skin() {
        float[] p = pose;
        // v3 and v4 step through the three- and four-wide per-vertex arrays together.
        for (int v = 0, v3 = 0, v4 = 0; v < vertexCount; v++, v3 += 3, v4 += 4) {
            float vx = pos[v3], vy = pos[v3 + 1], vz = pos[v3 + 2];
            float nx = nor[v3], ny = nor[v3 + 1], nz = nor[v3 + 2];
            float ox = 0, oy = 0, oz = 0, onx = 0, ony = 0, onz = 0;
            for (int k = 0; k < 4; k++) {
                float w = weights[v4 + k];
                if (w == 0) continue; // unused slots carry weight 0
                // Each joint owns 12 consecutive floats in pose.
                int joint = (joints[v4 + k] & 0xff) * 12;
                // Rest positions are transformed by each 3×4 joint matrix, including its
                // translation column, and summed by weight.
                ox += w * (p[joint] * vx + p[joint + 1] * vy + p[joint + 2] * vz + p[joint + 3]);
                oy += w * (p[joint + 4] * vx + p[joint + 5] * vy + p[joint + 6] * vz + p[joint + 7]);
                oz += w * (p[joint + 8] * vx + p[joint + 9] * vy + p[joint + 10] * vz + p[joint + 11]);
                // Normals use only the 3×3 rotation part, with no translation.
                onx += w * (p[joint] * nx + p[joint + 1] * ny + p[joint + 2] * nz);
                ony += w * (p[joint + 4] * nx + p[joint + 5] * ny + p[joint + 6] * nz);
                onz += w * (p[joint + 8] * nx + p[joint + 9] * ny + p[joint + 10] * nz);
            }
            // Blending shortens normals, so they are renormalised; near-zero results are left as
            // they are.
            float len = (float) Math.sqrt(onx * onx + ony * ony + onz * onz);
            if (len > 1.0e-6f) {
                onx /= len;
                ony /= len;
                onz /= len;
            }
            skinPos[v3] = ox;
            skinPos[v3 + 1] = oy;
            skinPos[v3 + 2] = oz;
            skinNor[v3] = onx;
            skinNor[v3 + 1] = ony;
            skinNor[v3 + 2] = onz;
        }
    }

    /** Emit one material slot's quads. */
    public void emit(int submesh, VertexConsumer vc, Matrix4f pm, Matrix3f nm, int overlay, int light) {
        // Entry 1 is the first quad and entry 2 the quad count; entry 0, the material, is used by
        // the renderer to choose the texture.
        int q0 = submeshes[submesh][1];
        int qc = submeshes[submesh][2];
        for (int q = q0; q < q0 + qc; q++) {
            for (int c = 0; c < 4; c++) {
                // Reads skinPos and skinNor, so skin() must have run for the current pose.
                int v = quads[q * 4 + c];
                int v3 = v * 3;
                vc.m_252986_(pm, skinPos[v3], skinPos[v3 + 1], skinPos[v3 + 2])
                        .m_6122_(255, 255, 255, 255)
                        .m_7421_(uv[v * 2], uv[v * 2 + 1])
                        .m_86008_(overlay)
                        .m_85969_(light)
                        .m_252939_(nm, skinNor[v3], skinNor[v3 + 1], skinNor[v3 + 2])
                        .m_5752_();
            }
        }
    }
}
