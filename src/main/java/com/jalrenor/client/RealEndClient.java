/*
 * Drives the ending scene on the client. Each tick it looks for an armor stand named
 * "rx_real_scene:<player UUID>:<start game tick>" whose start is no more than 5 ticks ahead and
 * less than 180 ticks behind the game time. While the ending is active, it forces first person,
 * resets jumpscare and tension state, hides HUD overlays, places the camera from AuthoredCamera
 * samples, draws the animated ending model at the marker and letterboxes the screen to 16:9. tick
 * writes the shared static state (marker, start, level, engaged), and the viewport and render
 * handlers read it. restore undoes the camera change once the marker is gone or the level changes.
 */
package com.jalrenor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.jalrenor.AuthoredCamera;

import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import me.danialisntcool.gltfapi.api.client.GltfRenderContext;
import me.danialisntcool.gltfapi.api.client.GltfRenderOptions;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.joml.Quaternionf;

/** Client half of the ending. While a scene marker for this player exists it drives the
 *  authored camera, renders the ending model and letterboxes the screen. */
@Mod.EventBusSubscriber(modid = "jalrenor", value = Dist.CLIENT)
public final class RealEndClient {
    private static final GltfModelHandle MODEL = GltfApi.model(
        new ResourceLocation("jalrenor", "models/gltf/helicopter_attack.glb"));
    private static final String MARKER_PREFIX = "rx_real_scene:";
    private static final String CAMERA_MARKER_PREFIX = "rx_real_camera:";
    /**
     * A marker counts for at most 180 ticks, which is 9 s at 20 ticks per second; the scene clock
     * itself is clamped below 7 s.
     */
    private static final long MARKER_GRACE_TICKS = 180L;

    /**
     * level is compared by identity with the client world, so joining any new world instance drops
     * the marker and restores the camera.
     */
    private static ArmorStand marker;
    private static long start;
    private static Object level;
    private static CameraType oldCamera;
    private static boolean warned;
    private static boolean engaged;
    private static java.lang.reflect.Method moveCamera;

    /**
     * There are two routes to active: the camera entity carries a "rx_real_camera:<uuid>:" name,
     * or a live marker exists in the current level while the player is a spectator. The first
     * route needs no marker, which is why callers that use the marker check it separately.
     */
    public static boolean isActive() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || mc.f_91073_ == null) return false;
        Entity cam = mc.m_91288_();
        String expected = CAMERA_MARKER_PREFIX + mc.f_91074_.m_20148_() + ":";
        if ((cam != null && cam.m_7770_() != null && cam.m_7770_().getString().startsWith(expected))
                || (marker != null && marker.m_6084_() && level == mc.f_91073_
                    && mc.f_91074_.m_5833_())) {
            return true;
        }
        return false;
    }

    public static void suspendVision() { }

    /**
     * Clears the jumpscare animation, attack tension and both scare windows. If WorldJumpscare has
     * no start field, the exception is swallowed and only that window is left unchanged.
     */
    private static void resetEffects() {
        AnimatedJumpscare.cancel();
        Jumpscare.start = -1L;
        AttackTension.tension = 0;
        AttackTension.phase = 0;
        AttackTension.dist = Double.POSITIVE_INFINITY;
        AttackTension.lastNs = 0;
        AttackTension.lastScanNs = 0;
        // WorldJumpscare's scare window isn't exposed directly; reset it reflectively.
        try {
            java.lang.reflect.Field f = WorldJumpscare.class.getDeclaredField("start");
            f.setAccessible(true); f.setLong(null, -1L);
        } catch (ReflectiveOperationException ignored) {}
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || level != mc.f_91073_) {
            restore(); marker = null; level = mc.f_91073_; warned = false;
            if (level == null || mc.f_91074_ == null) return;
        }

        ArmorStand found = null; long startTick = 0L;
        String expected = MARKER_PREFIX + mc.f_91074_.m_20148_() + ":";
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof ArmorStand s) || e.m_7770_() == null) continue;
            String name = e.m_7770_().getString();
            if (!name.startsWith(expected)) continue;
            try {
                // Example: the name ends in ":12000" and the game time is 12100, so age is 100 and
                // the marker is taken. At 12180 it is rejected; ages down to -5 are tolerated.
                // Names with a non-numeric suffix are skipped.
                long parsedStart = Long.parseLong(name.substring(expected.length()));
                long age = mc.f_91073_.m_46467_() - parsedStart;
                if (age < -5L || age >= MARKER_GRACE_TICKS) continue;
                found = s; startTick = parsedStart; break;
            } catch (NumberFormatException ignored) { }
        }
        // Reassigned every tick, so the marker becomes null as soon as none is in range.
        marker = found; start = startTick;
        if (!isActive()) { restore(); return; }
        // Entered only on the first active tick, so oldCamera records the player's own camera type
        // rather than the forced first person.
        if (!engaged) {
            oldCamera = mc.f_91066_.m_92176_();
            engaged = true;
            resetEffects();
            warned = false;
        }
        // Reapplied every tick so the player cannot toggle the view away mid-scene.
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        suspendVision();
        // warned is reset on each engagement, so the load failure is reported once per scene.
        if (!warned && MODEL.loadFailure().isPresent()) {
            mc.f_91074_.m_213846_(Component.m_237113_("Ending model failed to load: " + MODEL.loadFailure().get()));
            warned = true;
        }
    }

    private static void restore() {
        Minecraft mc = Minecraft.m_91087_();
        if (engaged) {
            if (oldCamera != null && mc.f_91066_ != null) mc.f_91066_.m_92157_(oldCamera);
            resetEffects();
        }
        oldCamera = null;
        engaged = false;
    }

    /**
     * Example: start 1000, game time 1040, partial tick 0.5 gives 40.5 / 20 = 2.025 s. The clamp
     * keeps the camera and the animation within the range [0, 7).
     */
    private static double seconds(double partialTick) {
        double seconds = (Minecraft.m_91087_().f_91073_.m_46467_() - start + partialTick) / 20.0;
        return Math.max(0.0, Math.min(6.999999, seconds));
    }

    private static AuthoredCamera.Shot shot(double partialTick) {
        return AuthoredCamera.sample(seconds(partialTick),
            marker.m_20185_(), marker.m_20186_(), marker.m_20189_(), marker.m_146908_());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void angles(ViewportEvent.ComputeCameraAngles e) {
        if (!isActive() || marker == null) return;
        AuthoredCamera.Shot shot = shot(e.getPartialTick());
        e.setYaw(shot.yaw());
        e.setPitch(shot.pitch());
        e.setRoll(shot.roll());
        try {
            // The method is resolved once and cached. If resolving or invoking it fails, the
            // rotation set above still applies and the error is printed once.
            if (moveCamera == null) {
                moveCamera = ObfuscationReflectionHelper.findMethod(Camera.class, "m_90584_",
                    double.class, double.class, double.class);
            }
            moveCamera.invoke(e.getCamera(), shot.x(), shot.y(), shot.z());
        } catch (ReflectiveOperationException ex) {
            if (!warned) { System.err.println("[jalrenor] Authored camera update failed: " + ex); warned = true; }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void fov(ViewportEvent.ComputeFov e) {
        if (!isActive() || marker == null) return;
        Minecraft mc = Minecraft.m_91087_();
        e.setFOV(AuthoredCamera.viewportFov(shot(e.getPartialTick()).yfov(),
            mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_()));
    }

    /**
     * Every HUD overlay is cancelled while the scene is active.
     */
    @SubscribeEvent public static void overlays(RenderGuiOverlayEvent.Pre e) { if (isActive()) e.setCanceled(true); }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || !isActive() || marker == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float animTime = (float)seconds(e.getPartialTick());
        Vec3 cam = e.getCamera().m_90583_();
        PoseStack stack = e.getPoseStack();
        // Popping in finally keeps the shared pose stack balanced even if rendering throws.
        stack.m_85836_();
        try {
            stack.m_85837_(marker.m_20185_() - cam.f_82479_,
                marker.m_20186_() - cam.f_82480_, marker.m_20189_() - cam.f_82481_);
            stack.m_252781_(new Quaternionf().rotationY((float)Math.toRadians(marker.m_146908_())));
            stack.m_85841_(1.5f, 1.5f, 1.5f);
            // The animation uses the same seconds clock as the camera, so the model and the camera
            // stay in step.
            GltfRenderOptions options = GltfRenderOptions.DEFAULT.withAnimation("helicopter attack", animTime);
            // Full-bright light, no overlay
            GltfApi.render(MODEL, new GltfRenderContext(stack, mc.m_91269_().m_110104_(),
                15728880, 655360, options));
        } finally {
            stack.m_85849_();
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void bars(RenderGuiEvent.Post e) {
        if (!isActive()) return;
        GuiGraphics g = e.getGuiGraphics();
        int width = g.m_280182_();
        int height = g.m_280206_();
        double targetWidth = 16.0 / 9.0;
        // Coordinates are in scaled GUI units. Example: 1920x800 is wider than 16:9, so each side
        // bar is ceil((1920 - 1422.2) / 2) = 249 wide. Example: 1280x1024 gets top and bottom bars
        // of ceil((1024 - 720) / 2) = 152. An exact 16:9 screen gives 0, and nothing is drawn.
        if ((double) width / height > targetWidth) {
            int each = (int) Math.ceil((width - height * targetWidth) / 2.0);
            g.m_280509_(0, 0, each, height, 0xFF000000);
            g.m_280509_(width - each, 0, width, height, 0xFF000000);
        } else {
            int each = (int) Math.ceil((height - width / targetWidth) / 2.0);
            if (each > 0) {
                g.m_280509_(0, 0, width, each, 0xFF000000);
                g.m_280509_(0, height - each, width, height, 0xFF000000);
            }
        }
    }
}
