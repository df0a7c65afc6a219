/*
 * Forwards a head block-contact reaction to BodyBlockContacts.apply with true as the last flag,
 * the only difference from ChestBlockReaction.
 */
package com.jalrenor.client;

public final class HeadBlockReaction {
    public static void apply(float[] pose, Object entity, float partialTick, float bodyYaw) {
        BodyBlockContacts.apply(pose, entity, partialTick, bodyYaw, true);
    }
    private static final class State {
        double time, lastQuery, x, y, z;
        boolean initialized;
        double[] target = new double[3];
        double[] offset = new double[3];
        double[] velocity = new double[3];
    }
    private HeadBlockReaction() {}
}
