/*
 * Turns a body position, heading and elapsed time into a cockpit eye position and view angles,
 * taking pitch and roll from LandingMotion over 8 seconds or FlightMotion over 12.
 */
package com.jalrenor.flight;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Eye position and view angles for a seat in the cockpit, following the
 * flight or landing attitude.
 */
public final class CockpitView {

    public record Eye(double x, double y, double z,
                      float yaw, float pitch, float roll) {}

    public static Eye sample(double x, double y, double z, float heading,
                             boolean landing, double phase) {
        double duration = landing ? 8.0 : FlightMotion.DURATION;
        // Time is clamped to the duration, and NaN or infinite phases become 0.
        double t = Math.max(0.0, Math.min(duration,
                Double.isFinite(phase) ? phase : 0.0));
        float pitch;
        float roll;
        if (landing) {
            var pose = LandingMotion.sample(t);
            pitch = pose.pitch();
            roll = pose.roll();
        } else {
            var pose = FlightMotion.sample(t);
            pitch = pose.pitch();
            roll = pose.roll();
        }
        // The squared sine is 0 at both ends and 1 midway, so the 0.003-block bob at 17 rad/s
        // fades out at the start and finish.
        double cushion = Math.sin(Math.PI * t / duration);
        cushion *= cushion;
        Quaternionf attitude = new Quaternionf().rotationXYZ(
                (float) Math.toRadians(pitch), 0.0F, (float) Math.toRadians(roll));
        Quaternionf pose = new Quaternionf().rotationY((float) -Math.toRadians(heading))
                .mul(attitude);
        Vector3f local = new Vector3f(-0.75F,
                -0.20F + (float) (0.003 * Math.sin(t * 17.0) * cushion), 1.0F);
        local = new Quaternionf(pose).transform(local);

        // View direction: the body's forward axis tilted 2 degrees about its X axis.
        Vector3f direction = new Quaternionf(pose).rotateX((float) Math.toRadians(2.0))
                .transform(new Vector3f(0.0F, 0.0F, 1.0F));
        // With heading 90 and a level attitude, the forward axis becomes (-1, 0, 0), which gives
        // viewYaw 90; the 2-degree tilt makes direction.y equal -sin 2°, so viewPitch comes out as
        // +2.
        float viewYaw = (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
        float viewPitch = (float) -Math.toDegrees(Math.atan2(direction.y,
                Math.hypot(direction.x, direction.z)));
        return new Eye(x + local.x, y + local.y, z + local.z,
                viewYaw, viewPitch, roll);
    }

    private CockpitView() {}
}
