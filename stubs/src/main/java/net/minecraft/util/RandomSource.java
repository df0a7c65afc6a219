/* Stand-in for Minecraft's net.minecraft.util.RandomSource, written for this project from the mod's calls; not the real code. */
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers (backed by java.util.Random). */
public interface RandomSource {
    static RandomSource m_216327_() { return hostSeeded(new Random().nextLong()); } // create

    long m_188505_();          // nextLong
    int m_188503_(int bound);  // nextInt(bound): 0 (inclusive) to bound (exclusive)
    float m_188501_();         // nextFloat: 0 to 1

    /** Host: 0 to 1. */
    double hostNextDouble();

    /** Host: same as m_188501_ (nextFloat). */
    default float hostNextFloat() { return m_188501_(); }

    /** Host: a seeded source. */
    static RandomSource hostSeeded(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public long m_188505_() { return r.nextLong(); }
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public double hostNextDouble() { return r.nextDouble(); }
        };
    }
}
