/*
 * Tracks client-side stamina and sanity for the local player and draws them as two textured bars
 * near the bottom-left of the screen. The render hook runs the update at most once per distinct
 * level game time, so a higher frame rate does not change the rates. Both values return to full
 * when the player or level is absent or becomes a different object. Stamina drains while
 * sprinting. Sanity drains with nearness to the closest qualifying TRexEntity and drains faster
 * when a rex targets the player. A second handler suppresses boss bars named SANITY or STAMINA.
 */
package com.jalrenor.client;

import com.jalrenor.ai.ChaseState;
import com.jalrenor.entity.TRexEntity;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side sanity and stamina HUD. Values are updated once per game tick,
 * independent of the frame rate.
 */
@Mod.EventBusSubscriber(modid = "jalrenor", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SurvivalStatsHud {
    private static final ResourceLocation SANITY_FRAME =
            new ResourceLocation("jalrenor", "textures/gui/sanity_frame.png");
    private static final ResourceLocation SANITY_FILL =
            new ResourceLocation("jalrenor", "textures/gui/sanity_fill.png");
    private static final ResourceLocation STAMINA_FRAME =
            new ResourceLocation("jalrenor", "textures/gui/stamina_frame.png");
    private static final ResourceLocation STAMINA_FILL =
            new ResourceLocation("jalrenor", "textures/gui/stamina_fill.png");

    /**
     * Both stats live in 0..MAX; the rates are per update, so a full stamina bar lasts 250
     * sprinting updates and refills from empty in 358.
     */
    private static final float MAX = 100f;
    private static final float STAMINA_DRAIN = .4f;
    private static final float STAMINA_RECOVER = .28f;
    private static final float SANITY_RECOVER = .055f;
    /**
     * Compared against its square, because the per-entity distance below is squared.
     */
    private static final float SANITY_DANGER_RADIUS = 32f;

    private static LocalPlayer trackedPlayer;
    private static ClientLevel trackedLevel;
    /**
     * The sentinel guarantees that the first frame after a reset performs an update.
     */
    private static long lastTick = Long.MIN_VALUE;
    private static float stamina = MAX;
    private static float sanity = MAX;

    private SurvivalStatsHud() {}

    @SubscribeEvent
    public static void onRender(RenderGuiEvent.Post event) {
        // Returning before the update also freezes both stats during the ending sequence.
        if (RealEndClient.isActive()) return; // nothing is drawn during the ending sequence
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        // With no player or level there is nothing to track, so state resets to full.
        if (player == null || level == null) {
            trackedPlayer = null;
            trackedLevel = null;
            lastTick = Long.MIN_VALUE;
            stamina = MAX;
            sanity = MAX;
            return;
        }
        // A different player or level object restarts tracking at full values.
        if (trackedPlayer != player || trackedLevel != level) {
            trackedPlayer = player;
            trackedLevel = level;
            lastTick = Long.MIN_VALUE;
            stamina = MAX;
            sanity = MAX;
        }
        long tick = level.m_46467_();
        // Several frames within one tick update once, and an unchanged game time skips the update.
        if (tick != lastTick) {
            update(player, level);
            lastTick = tick;
        }
        // Stats have already been updated; only drawing is skipped in these cases.
        if (!player.m_6084_() || mc.f_91080_ != null) return;
        GuiGraphics graphics = event.getGuiGraphics();
        int x = 12;
        // The sanity bar sits 114 px above the bottom of the GUI, and the stamina bar sits 34 px
        // below it.
        int y = graphics.m_280206_() - 114;
        drawBar(graphics, x, y, sanity, SANITY_FRAME, SANITY_FILL, 0xff110a1b);
        drawBar(graphics, x, y + 34, stamina, STAMINA_FRAME, STAMINA_FILL, 0xff10090c);
    }

    @SubscribeEvent
    public static void hideOldStatusBossBars(CustomizeGuiOverlayEvent.BossEventProgress event) {
        // Events without a boss event or a name are left untouched.
        if (event.getBossEvent() == null || event.getBossEvent().m_18861_() == null) return;
        String name = event.getBossEvent().m_18861_().getString().trim().toUpperCase(Locale.ROOT);
        if (name.equals("SANITY") || name.equals("STAMINA")) {
            // A zero increment keeps later boss bars from being shifted down by the hidden one.
            event.setIncrement(0);
            event.setCanceled(true);
        }
    }

    private static void update(LocalPlayer player, ClientLevel level) {
        // A player who is not alive leaves both stats unchanged.
        if (!player.m_6084_()) return;
        if (player.m_20142_()) {
            stamina = Math.max(0f, stamina - STAMINA_DRAIN);
            // an exhausted player cannot keep sprinting
            if (stamina <= 0f) player.m_6858_(false);
        } else {
            stamina = Math.min(MAX, stamina + STAMINA_RECOVER);
        }
        // Starts at 1024 (32 squared), so a rex farther away never becomes nearest.
        double nearest = 1024.0;
        boolean hunted = false;
        for (Entity entity : level.m_104735_()) {
            // Skips anything that is not a TRexEntity, any rex that is not alive and any rex for
            // which m_6162_ is true.
            if (!(entity instanceof TRexEntity rex) || !rex.m_6084_() || rex.m_6162_()) continue;
            double d = player.m_20280_(rex);
            // hunted turns true when a rex that is closest so far, at the point it is visited,
            // targets this player, and it stays true for the rest of the loop.
            if (d <= nearest) {
                nearest = d;
                if (rex.m_20088_().m_135370_(ChaseState.TARGET) == player.m_19879_()) hunted = true;
            }
        }
        // The comparison is strict, so a rex exactly 32 blocks away does not drain sanity.
        if (nearest < SANITY_DANGER_RADIUS * SANITY_DANGER_RADIUS) {
            double distance = Math.sqrt(nearest);
            // Drain grows linearly from 0.025 at the radius edge to 0.1 at contact; at 16 blocks
            // it is 0.0625, or 0.1425 when hunted.
            float drain = .025f + .075f * (float) (1.0 - distance / SANITY_DANGER_RADIUS);
            if (hunted) drain += .08f;
            sanity = Math.max(0f, sanity - drain);
        } else {
            // Outside the radius, recovery from 0 back to 100 takes 1819 updates.
            sanity = Math.min(MAX, sanity + SANITY_RECOVER);
        }
    }

    /**
     * Draws a 78×8 background, then a fill inset by 2 px and up to 74×4, then the 160×28 frame on
     * top so the frame overlays both.
     */
    private static void drawBar(GuiGraphics graphics, int x, int y, float value,
            ResourceLocation frame, ResourceLocation fill, int background) {
        int fillX = x + 72;
        int fillY = y + 10;
        int maxWidth = 74;
        graphics.m_280509_(fillX, fillY, fillX + maxWidth + 4, fillY + 8, background);
        // Proportional width clamped to 0..74; a value of 50 gives 37 px.
        int width = Math.max(0, Math.min(maxWidth, Math.round(maxWidth * value / MAX)));
        if (width > 0) graphics.m_280218_(fill, fillX + 2, fillY + 2, 0, 0, width, 4);
        graphics.m_280218_(frame, x, y, 0, 0, 160, 28);
    }
}
