/*
 * Client event handlers that route camera angles and FOV. When RealEndClient or CinematicJumpscare
 * is active, DynamicCamera is reset and the other handler takes over. FOV is rebuilt from the
 * configured value, ignoring movement effects, before HelicopterCamera adjusts it.
 */
package com.jalrenor.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Camera angle and FOV overrides. */
@Mod.EventBusSubscriber(modid = "jalrenor", value = Dist.CLIENT)
public final class CameraFx {

    @SubscribeEvent
    public static void onAngles(ViewportEvent.ComputeCameraAngles e) {
        if (RealEndClient.isActive()) {
            DynamicCamera.reset();
            return;
        }
        if (CinematicJumpscare.active()) {
            DynamicCamera.reset();
            CinematicJumpscare.onAngles(e);
            return;
        }
        DynamicCamera.onAngles(e);
    }

    /**
     * At lowest priority this runs after other handlers, so forcing 1 cancels any movement-based
     * FOV scaling they applied.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMovementFov(ComputeFovModifierEvent e) {
        e.setNewFovModifier(1f);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFov(ViewportEvent.ComputeFov e) {
        // When the configured FOV is not in use, or RealEndClient is active, the incoming FOV is
        // kept and only HelicopterCamera adjusts it.
        if (RealEndClient.isActive() || !e.usedConfiguredFov()) {
            HelicopterCamera.fov(e);
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91066_ != null) {
            // Discards earlier changes by resetting to the Integer from
            // f_91066_.m_231837_().m_231551_(), so HelicopterCamera always starts from that value.
            e.setFOV(mc.f_91066_.m_231837_().m_231551_().doubleValue());
        }
        HelicopterCamera.fov(e);
    }

    private CameraFx() {}
}
