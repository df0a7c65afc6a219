/*
 * While the local player is a spectator and the client world holds an entity whose name matches
 * this player's flight or landing prefix, this class forces the first-person view, puts the camera
 * at the eye point CockpitView gives, and adds a FOV offset from FlightMotion or LandingMotion.
 * actor() finds that entity and checks it again on every call, and read() stores the start tick,
 * the synced tick and the mode in shared statics that seconds() turns into a clock. The camera
 * type in place before forcing is saved together with the Options instance it came from, and
 * releaseView() puts it back whenever no actor remains or the world changes.
 */
package com.jalrenor.client;

import com.jalrenor.flight.CockpitView;
import com.jalrenor.flight.FlightMotion;
import com.jalrenor.flight.LandingMotion;

import java.lang.reflect.Method;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

@Mod.EventBusSubscriber(modid = "jalrenor", value = Dist.CLIENT)
public final class HelicopterCamera {
    /**
     * Set together with savedView, so both are null or both are set; a restore only ever goes to
     * the Options object the view was taken from.
     */
    private static Options forcedOptions;
    private static CameraType savedView;

    /**
     * Restores only when a view was saved, then clears both fields, so calling it again does
     * nothing.
     */
    private static void releaseView() {
        if (forcedOptions != null && savedView != null) forcedOptions.m_92157_(savedView);
        forcedOptions = null;
        savedView = null;
    }

    private static void firstPerson(Minecraft mc) {
        // A new Options instance, or the first call, first restores the old one and then records
        // the current type, so the player's own view is what comes back later.
        if (forcedOptions != mc.f_91066_) {
            releaseView();
            forcedOptions = mc.f_91066_;
            savedView = forcedOptions.m_92176_();
        }
        // Writes only when the type differs, so it does not set the same value every frame.
        if (forcedOptions.m_92176_() != CameraType.FIRST_PERSON) {
            forcedOptions.m_92157_(CameraType.FIRST_PERSON);
        }
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (actor() != null) {
            firstPerson(mc);
        } else {
            releaseView();
        }
    }

    /**
     * Any value of -1 or below means no synced tick, and seconds() then counts from world time
     * minus start.
     */
    private static int synced = -1;
    private static Entity cached;
    /**
     * Compared by identity with the client world to notice a world change.
     */
    private static Object world;
    private static long nextScan;
    private static long start;
    private static Method move;
    /**
     * Once set, angles() stops for the rest of the session, so the error prints only once.
     */
    private static boolean failed;
    private static boolean landing;

    // Entity names carry prefix + startTick, optionally followed by ":" + syncedTick.
    private static boolean read(Entity entity, String prefix, boolean isLanding, long gameTime) {
        // Example with limit 240 (160 when landing): prefix+"1000:40" gives start 1000 and synced
        // 40. prefix+"1000" at game time 1100 passes because 1100-1000 lies in [-2, 240). Names
        // with three or more parts, or with a synced value outside [0, limit), are rejected. The
        // statics change only on success.
        if (!entity.m_6084_() || entity.m_7770_() == null) return false;
        String name = entity.m_7770_().getString();
        if (!name.startsWith(prefix)) return false;
        try {
            String[] parts = name.substring(prefix.length()).split(":", -1);
            long startTick = Long.parseLong(parts[0]);
            int local = parts.length == 2 ? Integer.parseInt(parts[1]) : -1;
            int limit = isLanding ? 160 : 240;
            if (parts.length > 2 || local < -1 || local >= limit || parts.length == 2 && local < 0
                    || local < 0 && (gameTime - startTick < -2L || gameTime - startTick >= limit)) return false;
            start = startTick;
            synced = local;
            landing = isLanding;
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Ticks elapsed plus the partial tick clamped to [0,1], divided by 20. Example: synced 40 and
     * partial 0.5 give 40.5/20 = 2.025 seconds.
     */
    private static double seconds(Minecraft mc, double p) {
        return ((synced >= 0 ? synced : mc.f_91073_.m_46467_() - start) + Math.max(0.0,
                Math.min(1.0, p))) / 20.0;
    }

    private static Entity actor() {
        Minecraft mc = Minecraft.m_91087_();
        // Leaving spectator mode, or RealEndClient becoming active, drops every cached value and
        // gives the view back.
        if (mc == null || mc.f_91073_ == null || mc.f_91074_ == null
                || !mc.f_91074_.m_5833_()
                || RealEndClient.isActive()) {
            cached = null;
            world = null;
            synced = -1;
            releaseView();
            return null;
        }
        long gameTime = mc.f_91073_.m_46467_();
        // A new world drops the cache, and nextScan 0 forces an immediate scan.
        if (world != mc.f_91073_) {
            releaseView();
            cached = null;
            world = mc.f_91073_;
            nextScan = 0;
        }

        String flightPrefix = "rx_dynamic_flight:" + mc.f_91074_.m_20148_() + ":";
        String landingPrefix = "rx_city_landing:" + mc.f_91074_.m_20148_() + ":";
        // The cached entity is checked again with the prefix of its current mode, and this also
        // refreshes start and synced; failing the check forces a rescan.
        if (cached != null && !read(cached, landing ? landingPrefix : flightPrefix, landing, gameTime)) {
            cached = null;
            nextScan = 0;
        }
        if (cached == null && gameTime >= nextScan) {
            // Scans run at most every 5 ticks while nothing is found. Example: a failed scan at
            // tick 100 means the next one is at tick 105.
            nextScan = gameTime + 5;
            for (Entity candidate : mc.f_91073_.m_104735_()) {
                // For each entity the flight prefix is tried before the landing prefix, and the
                // first match wins.
                if (read(candidate, flightPrefix, false, gameTime) || read(candidate, landingPrefix, true, gameTime)) {
                    cached = candidate;
                    break;
                }
            }
        }
        if (cached == null) {
            synced = -1;
            releaseView();
        }
        return cached;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void angles(ViewportEvent.ComputeCameraAngles event) {
        Entity actor = actor();
        // Lowest priority makes this run after other handlers, so its yaw, pitch and roll are the
        // ones kept.
        if (actor == null || failed || CinematicJumpscare.active()) return;
        Minecraft mc = Minecraft.m_91087_();
        double p = Math.max(0.0, Math.min(1.0, event.getPartialTick()));
        double t = seconds(mc, p);
        // Interpolates between the previous-tick and current coordinates by the clamped partial
        // tick, so the camera moves smoothly between ticks.
        double x = actor.f_19790_ + (actor.m_20185_() - actor.f_19790_) * p;
        double y = actor.f_19791_ + (actor.m_20186_() - actor.f_19791_) * p;
        double z = actor.f_19792_ + (actor.m_20189_() - actor.f_19792_) * p;
        firstPerson(mc);
        CockpitView.Eye eye = CockpitView.sample(x, y, z, actor.m_146908_(), landing, t);
        try {
            // The reflective handle is looked up once and reused.
            if (move == null) move = ObfuscationReflectionHelper.findMethod(Camera.class, "m_90584_",
                    double.class, double.class, double.class);
            move.invoke(event.getCamera(), eye.x(), eye.y(), eye.z());
            event.setYaw(eye.yaw());
            event.setPitch(eye.pitch());
            event.setRoll(eye.roll());
        } catch (ReflectiveOperationException e) {
            failed = true;
            System.err.println("[jalrenor] Flight camera smoothing unavailable; server cockpit camera remains active: " + e);
        }
    }

    public static void fov(ViewportEvent.ComputeFov event) {
        if (RealEndClient.isActive()) return;
        if (!event.usedConfiguredFov()) return;
        if (CinematicJumpscare.active()) {
            CinematicJumpscare.onFov(event);
            return;
        }
        // The partial tick passed below is not clamped here, because seconds() clamps it.
        if (actor() != null) {
            double t = seconds(Minecraft.m_91087_(), event.getPartialTick());
            // The offset is added to the FOV already computed, so it is relative to the player's
            // setting.
            event.setFOV(event.getFOV() + (landing ? LandingMotion.cameraFov(t) : FlightMotion.cameraFov(t)));
        }
    }

    private HelicopterCamera() {
    }
}
