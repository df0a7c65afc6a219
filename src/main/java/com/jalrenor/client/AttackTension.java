/*
 * Holds the camera and HUD hooks for the attack. shake, rate and fov return their input unchanged,
 * and onHud does nothing. The two viewport hooks defer to CinematicJumpscare, with the
 * camera-angle hook giving way while RealEndClient is active. The static fields are only ever
 * reset, by update.
 */
package com.jalrenor.client;

public final class AttackTension {
    static final double FAR = 32.0D, NEAR = 3.0D;
    static float tension, phase;
    static double dist = Double.POSITIVE_INFINITY;
    static long lastNs, lastScanNs;
    static boolean failed;

    static void update() { tension = 0.0F; phase = 0.0F; dist = Double.POSITIVE_INFINITY; lastNs = lastScanNs = 0L; }

    public static float shake(float s) { return s; }
    public static float rate(float r) { return r; }
    public static double fov(double f) { return f; }

    public static void onHud(net.minecraftforge.client.event.RenderGuiEvent.Post e) { }

    public static boolean cinFov(net.minecraftforge.client.event.ViewportEvent.ComputeFov e) {
        return com.jalrenor.client.CinematicJumpscare.active();
    }

    public static boolean cinAngles(net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles e) {
        // Yield to RealEndClient's camera while it is active.
        if (com.jalrenor.client.RealEndClient.isActive()) return false;
        return com.jalrenor.client.CinematicJumpscare.onAngles(e);
    }

    private AttackTension() { }
}
