/*
 * Tracks how far the nearest live adult T-rex is from the player and publishes that distance in
 * volatile statics. Once a T-rex is within JoinMusic.chaseStartRange(), it starts a looping music
 * Instance. The Instance reads nearestDist on each sound tick to ease its volume up or down, and
 * it stops itself once far away and faded. Any Throwable sets failed, which disables the scan and
 * the music start for the rest of the session.
 */
package com.jalrenor.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Plays the T-rex chase music while a T-rex is near, fading its volume with the
 *  distance to the nearest one. Self-cleaning; any failure disables it instead of
 *  crashing the client tick. */
@Mod.EventBusSubscriber(modid = "jalrenor", value = Dist.CLIENT)
public class RexMusic {

    /**
     * The match is on the exact class name, so subclasses of the entity are not counted.
     */
    static final String TREX = "com.jalrenor.entity.TRexEntity";
    static final double MUSIC_RANGE = 72.0;   // blocks

    /** Nearest T-rex distance + speed, published by onClientTick. */
    public static volatile double nearestDist = 1e9;
    public static volatile double nearestSpeed = 0.0;

    private static Instance current;
    private static boolean failed;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent ev) {
        // Peace ending: drop the music and don't start anything new.
        if (PeaceEnding.isPeace()) { current = null; nearestDist = 1e9; nearestSpeed = 0; return; }
        // ChaseAlarm is called before the failed and phase checks, so it sees both phases and
        // keeps running after a failure.
        ChaseAlarm.onClientTick(ev);
        if (failed || ev.phase != TickEvent.Phase.END) return;
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null) return;
            // Resetting the distance makes a running Instance fade out instead of holding its
            // volume.
            if (mc.f_91073_ == null || mc.f_91074_ == null) { nearestDist = 1e9; return; }

            double best = 1e9;
            double bestV = 0;
            for (Entity e : mc.f_91073_.m_104735_()) {
                if (e == null || !e.m_6084_()) continue;
                if (!TREX.equals(e.getClass().getName())) continue;
                if (e instanceof LivingEntity le && le.m_6162_()) continue; // skip babies
                // The distance method returns a squared value; the square root turns it into
                // blocks.
                double d = Math.sqrt(e.m_20280_(mc.f_91074_));
                if (d < best) {
                    best = d;
                    bestV = 0.0;
                }
            }
            nearestDist = best;
            nearestSpeed = bestV;

            // Drop a finished/stopped instance.
            if (current != null) {
                // A sound counts as finished when it has stopped or the sound manager no longer
                // reports it active. An unstopped instance is dropped only after more than 10 of
                // its own ticks, so a just-queued sound that is not yet reported active is not
                // replaced on every tick.
                boolean finished = current.m_7801_() || !mc.m_91106_().m_120403_(current);
                if (finished && (current.m_7801_() || current.age > 10)) current = null;
            }
            // Start the music once a T-rex is within chase range.
            if (current == null && best < JoinMusic.chaseStartRange()) {
                current = new Instance();
                mc.m_91106_().m_120367_(current);
            }
        } catch (Throwable t) {
            failed = true; // never throw into the client tick
            t.printStackTrace();
        }
    }

    public static class Instance extends AbstractTickableSoundInstance {
        int age;
        public Instance() {
            super(SoundEvent.m_262824_(new ResourceLocation("jalrenor", "trex.music")),
                  SoundSource.MUSIC, RandomSource.m_216327_());
            this.f_119578_ = true;                          // loop the track
            this.f_119579_ = 0;                             // no delay between loops
            this.f_119580_ = SoundInstance.Attenuation.NONE;// music: no distance attenuation
            this.f_119582_ = true;                          // relative/head-locked: centred by definition
            this.f_119573_ = 0f;                            // start silent, we ramp in
        }

        @Override
        public boolean m_7784_() { return true; }           // a silent start must still play

        @Override
        public void m_7788_() {
            if (PeaceEnding.isPeace()) { this.m_119609_(); return; }
            age++;
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null || mc.f_91073_ == null || mc.f_91074_ == null) { this.m_119609_(); return; }

            // Smooth distance-based volume ramp. nearestDist is published by
            // onClientTick's scan.
            float target = (float) Math.max(0.0, Math.min(1.0, (MUSIC_RANGE - nearestDist) / 32.0)) * 0.85f;
            float up = 0.025f, down = 0.012f;
            float cur = this.f_119573_;
            // Each tick closes 5% of the gap when rising and 2.4% when falling. Example: from 0
            // toward 0.425, the first step reaches about 0.021.
            this.f_119573_ = cur + (target - cur) * (target > cur ? up : down) * 2f;

            // Self-stop when well away and faded out (after a short grace period).
            if (target <= 0f && this.f_119573_ < 0.01f && age > 40) {
                this.m_119609_();
            }
        }
    }
}
