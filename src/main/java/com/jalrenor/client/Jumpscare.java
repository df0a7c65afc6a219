/*
 * Routes client events for the jumpscare, and does nothing while RealEndClient is active. Ticks
 * are passed on to PreDeathJumpscare. trigger() stores the start value returned by
 * AnimatedJumpscare.begin. The HUD hook draws through AnimatedJumpscare.renderHud until it returns
 * false, and then resets start to -1. rexNear() reports whether a TRexEntity is within 20 blocks
 * of the player.
 */
package com.jalrenor.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalrenor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class Jumpscare {

    static final ResourceLocation TEX = new ResourceLocation("jalrenor", "textures/gui/jumpscare.png");

    static final int IW = 736;
    static final int IH = 865;
    static final long DURATION = 3200;

    static boolean wasDead;
    /**
     * A value of -1 means no jumpscare is showing, and onHud returns at once.
     */
    static long start = -1;

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (RealEndClient.isActive()) return;
        PreDeathJumpscare.onTick(event);
    }

    static boolean rexNear(Minecraft mc, LocalPlayer player) {
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e == null) continue;
            // Matches the exact class name as a string, so subclasses of TRexEntity are not
            // counted.
            if ("com.jalrenor.entity.TRexEntity".equals(e.getClass().getName())) {
                // Compares squared distance with 400, which gives a 20-block radius without a
                // square root.
                if (e.m_20280_(player) < 20.0 * 20.0) return true;
            }
        }
        return false;
    }

    static void trigger(Minecraft mc) {
        start = AnimatedJumpscare.begin(mc);
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
    }

    @SubscribeEvent
    public static void onHud(RenderGuiEvent.Post event) {
        if (RealEndClient.isActive()) return;
        if (start < 0) return;
        if (!AnimatedJumpscare.renderHud(event.getGuiGraphics(), start)) {
            start = -1;
        }
    }
}
