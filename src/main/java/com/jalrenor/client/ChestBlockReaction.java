/*
 * Forwards a chest block-contact reaction to BodyBlockContacts.apply with false as the last flag,
 * the only difference from HeadBlockReaction.
 */
package com.jalrenor.client;

public final class ChestBlockReaction {
    public static void apply(float[] pose, Object entity, float partialTick, float bodyYaw) {
        BodyBlockContacts.apply(pose, entity, partialTick, bodyYaw, false);
    }
    private static final class State {
        double time, lastQuery, x, y, z;
        boolean initialized;
        double[] target = new double[3];
        double[] offset = new double[3];
        double[] velocity = new double[3];
    }
    private ChestBlockReaction() {}
}
