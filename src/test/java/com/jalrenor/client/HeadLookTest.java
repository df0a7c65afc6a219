/*
 * Runs the HeadLook command-line tool on a binary file of bone transforms and checks which bones
 * it turns. run() writes 12 little-endian floats (48 bytes) per bone, each an identity 3x4 matrix,
 * and passes the input path, output path, yaw and pitch to HeadLook.main. It then reads the output
 * file back as floats, and bone() slices out one bone's 12 values for comparison.
 */
package com.jalrenor.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeadLookTest {
    @TempDir
    Path dir;

    private float[] run(int bones, String yaw, String pitch) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(bones * 48).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < bones; i++) {
            for (float f : new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0}) b.putFloat(f);
        }
        Path in = dir.resolve("in.bin"), out = dir.resolve("out.bin");
        Files.write(in, b.array());
        HeadLook.main(new String[] {in.toString(), out.toString(), yaw, pitch});
        ByteBuffer r = ByteBuffer.wrap(Files.readAllBytes(out)).order(ByteOrder.LITTLE_ENDIAN);
        float[] tr = new float[bones * 12];
        r.asFloatBuffer().get(tr);
        return tr;
    }

    private static float[] bone(float[] tr, int b) {
        float[] m = new float[12];
        System.arraycopy(tr, b * 12, m, 0, 12);
        return m;
    }

    @Test
    void posesNeckAndHeadOnlyAndClampsYaw() throws Exception {
        float[] identity = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0};
        float[] posed = run(164, "30", "10");
        // With yaw 30 and pitch 10, the first matrix entry of bones 51, 53, 60, 119 and 121 must
        // change.
        for (int b : new int[] {51, 53, 60, 119, 121}) assertNotEquals(identity[0], bone(posed, b)[0], 1e-6f);
        // The bones just outside that set (50, 55, 122) and the two ends (0, 163) must stay
        // identity.
        for (int b : new int[] {0, 50, 55, 122, 163}) assertArrayEquals(identity, bone(posed, b), 1e-6f);
        // 200 wraps to -160 and clamps to -70, the same as asking for -70 directly.
        assertArrayEquals(run(164, "-70", "10"), run(164, "200", "10"), 1e-5f);
    }

    @Test
    void poseTooShortForTheNeckBonesIsLeftAlone() throws Exception {
        // With only 120 bones the pose ends before bone 121, which the posed case turns; the tool
        // must still write all 120 * 12 floats and leave bone 53 unturned.
        float[] tr = run(120, "30", "10");
        assertEquals(120 * 12, tr.length);
        assertEquals(1f, bone(tr, 53)[0], 0f);
    }
}
