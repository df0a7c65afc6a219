/*
 * Client tick handler that installs the rex vision post effect through a reflected GameRenderer
 * method. It does this on END ticks whenever a level is loaded and m_109149_ reports nothing. When
 * the level is gone it calls m_109086_, but only if this class loaded the effect. While
 * PeaceEnding reports peace, it clears the vision on every tick and does nothing else.
 */
package com.jalrenor.client;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Loads the rex vision post effect while a level is loaded and shuts it down
 * again once no level is present.
 */
@Mod.EventBusSubscriber(modid = "jalrenor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class VisionEvents {
    private static Method loadEffect;
    private static boolean failed;
    private static boolean applied;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // This check runs before the phase filter, so it fires on both START and END ticks.
        if (PeaceEnding.isPeace()) {
            PeaceEnding.clearVision();
            return;
        }
        if (false) {
            RealEndClient.suspendVision();
            return;
        }
        // Stop trying once loading the effect has failed.
        if (failed || event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;

        GameRenderer gr = mc.f_91063_;
        if (gr == null) return;

        // applied records that this class installed the effect, so leaving a level only tears down
        // an effect it loaded itself.
        if (mc.f_91073_ == null) {
            if (applied) {
                applied = false;
                gr.m_109086_();
            }
            return;
        }

        // A non-null result means an effect is already present, so nothing is reloaded on later
        // ticks.
        if (gr.m_109149_() != null) return;

        try {
            // The reflective lookup happens once and is cached for every later load.
            if (loadEffect == null) {
                loadEffect = ObfuscationReflectionHelper.findMethod(
                        GameRenderer.class, "m_109128_", ResourceLocation.class);
            }
            applied = true;
            loadEffect.invoke(gr, new ResourceLocation("jalrenor", "shaders/post/rex_vision.json"));
        } catch (Throwable t) {
            // failed is never cleared, so one exception disables loading for the rest of the
            // session.
            failed = true;
            t.printStackTrace();
        }
    }
}
