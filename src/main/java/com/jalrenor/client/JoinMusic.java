/*
 * On login this clears the peace flag, calls m_120186_() on m_91397_(), and starts a looping
 * jalrenor music track with no attenuation. While that track is current, vanilla music with the
 * "minecraft" namespace is cancelled. The track fades in and stops itself once peace is set or the
 * world or player is gone. chaseStartRange() reports 61.2 only once no track is running, and -1
 * otherwise.
 */
package com.jalrenor.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalrenor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class JoinMusic {

    /**
     * Shared by the sound filter and chaseStartRange. It becomes null only when vanilla music is
     * let through again.
     */
    static Instance current;

    @SubscribeEvent
    public static void onJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        PeaceEnding.reset();
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null) return;
            mc.m_91397_().m_120186_();
            current = new Instance();
            mc.m_91106_().m_120367_(current);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        try {
            Instance track = current;
            if (track == null) return;
            SoundInstance incoming = event.getSound();
            // Lets the mod's own track, and events with no sound, pass untouched.
            if (incoming == null || incoming == track) return;
            if (incoming.m_8070_() != SoundSource.MUSIC) return;
            ResourceLocation loc = incoming.m_7904_();
            if (loc == null || !"minecraft".equals(loc.m_135827_())) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null) return;
            // Vanilla music is cancelled while the track is younger than 10 ticks, or while
            // m_120403_ still reports it. Otherwise the track counts as over, and clearing current
            // lets later music play.
            if (track.age < 10 || mc.m_91106_().m_120403_(track)) {
                event.setSound(null);
            } else {
                current = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static double chaseStartRange() {
        Instance track = current;
        // -1 acts as a sentinel while the join track is still running.
        return track == null || track.m_7801_() ? 61.2D : -1.0D;
    }

    static class Instance extends AbstractTickableSoundInstance {
        int age;

        Instance() {
            super(SoundEvent.m_262824_(new ResourceLocation("jalrenor", "trex.join_music")),
                    SoundSource.MUSIC, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119582_ = true;
            this.f_119573_ = 0.01f;
        }

        @Override
        public void m_7788_() {
            if (PeaceEnding.isPeace()) {
                m_119609_();
                return;
            }
            // Counts ticks only while the track keeps playing, which drives the 10-tick grace
            // period above.
            age++;
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null || mc.f_91073_ == null || mc.f_91074_ == null) {
                m_119609_();
                return;
            }
            // Moves f_119573_ 5% of the remaining gap toward 0.85 each tick. Example: from 0.01,
            // the first tick gives 0.01 + 0.84 × 0.05 = 0.052.
            f_119573_ = f_119573_ + (0.85f - f_119573_) * 0.05f;
        }
    }
}
