/*
 * Holds a client-side peace flag. The system chat line "jalrenor:peace:end" sets it and
 * "jalrenor:peace:reset" clears it, and JoinMusic also clears it on login. Both lines are hidden
 * from chat. Ending removes the rex_vision post effect, stops three jalrenor sounds, and keeps
 * cancelling them while the flag stays set. JoinMusic.Instance checks isPeace() every tick and
 * stops itself.
 */
package com.jalrenor.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalrenor", value = Dist.CLIENT)
public final class PeaceEnding {
    private static boolean peace;

    public static boolean isPeace() {
        return peace;
    }

    public static void reset() {
        peace = false;
    }

    public static void clearVision() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91063_ == null) return;
        PostChain effect = mc.f_91063_.m_109149_();
        // Removes the post effect only when its name contains "rex_vision", so other effects are
        // kept.
        if (effect != null && effect.m_110022_().contains("rex_vision")) {
            mc.f_91063_.m_109086_();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void receive(ClientChatReceivedEvent.System event) {
        // Exact text match. The event is cancelled so the control line never shows in chat.
        if ("jalrenor:peace:reset".equals(event.getMessage().getString())) {
            event.setCanceled(true);
            reset();
            return;
        }
        if (!"jalrenor:peace:end".equals(event.getMessage().getString())) return;
        event.setCanceled(true);
        peace = true;
        clearVision();
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        // Stops sounds already playing. The sound handler below blocks new ones.
        for (String id : new String[]{"trex.music", "trex.join_music", "trex.chase_alarm"}) {
            mc.m_91106_().m_120386_(new ResourceLocation("jalrenor", id), null);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void sound(PlaySoundEvent event) {
        // Runs at highest priority, so handlers after it see the sound already removed.
        if (!peace || event.getSound() == null) return;
        String id = event.getSound().m_7904_().toString();
        if (id.equals("jalrenor:trex.music") || id.equals("jalrenor:trex.join_music") || id.equals("jalrenor:trex.chase_alarm")) {
            event.setSound(null);
        }
    }

    private PeaceEnding() {
    }
}
