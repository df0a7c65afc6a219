/*
 * Plays a looping alarm sound while a TRex that is chasing the local player is near, with the
 * volume rising as the nearest chaser closes in. At the end of each client tick, onClientTick
 * stores the distance to the nearest chasing TRex in a static field, and the playing sound reads
 * that field on its own ticks. Only one sound is kept in current. A new one starts only when there
 * is none, the old one has stopped, or the old one has been unheard for more than 20 ticks, and a
 * chaser is nearer than START. Peace mode clears both fields.
 */
package com.jalrenor.client;

import com.jalrenor.ai.ChaseState;
import com.jalrenor.entity.TRexEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;

public final class ChaseAlarm {
    private static final double MAX = 0.3, START = 10.0, FULL=2.0; private static Instance current=null; private static double distance=Double.POSITIVE_INFINITY;
    /**
     * Maps distance to volume linearly between START and FULL, clamped to 0..MAX: at d=6, (10-6)/8
     * = 0.5 gives 0.15; at 2 or closer it gives 0.3; at 10 or farther it gives 0.
     */
    public static float volumeForDistance(double d){return (float)(MAX*Math.max(0.0,Math.min(1.0,(START-d)/(START-FULL))));}
    public static void onClientTick(TickEvent.ClientTickEvent e){ if(PeaceEnding.isPeace()){current=null;distance=Double.POSITIVE_INFINITY;return;} if(e.phase!=TickEvent.Phase.END)return; Minecraft mc=Minecraft.m_91087_(); if(mc==null||mc.f_91073_==null||mc.f_91074_==null){distance=Double.POSITIVE_INFINITY; if(current!=null)current.finish(); current=null;return;} double d=Double.POSITIVE_INFINITY; for(Entity en:mc.f_91073_.m_104735_()) if(en instanceof TRexEntity t&&t.m_6084_()&&!t.m_6162_()&&ChaseState.chasing(t,mc.f_91074_)) d=Math.min(d,Math.sqrt(t.m_20280_(mc.f_91074_))); distance=d; if(current!=null&&(current.m_7801_()||(current.age>20&&!mc.m_91106_().m_120403_(current)))) current=null; if(current==null&&distance<START){current=new Instance(); mc.m_91106_().m_120367_(current);} }
    /**
     * Each tick moves the volume 12% of the way toward the target for the shared distance, then
     * clamps it to 0..0.30; from 0 toward 0.3, the first tick gives 0.036. The sound stops itself
     * once the target is 0, the volume is below 0.001 and more than 20 ticks have passed.
     */
    public static final class Instance extends AbstractTickableSoundInstance{ int age; public Instance(){super(SoundEvent.m_262824_(new ResourceLocation("jalrenor","trex.chase_alarm")),SoundSource.HOSTILE,RandomSource.m_216327_());f_119578_=true;f_119579_=0;f_119580_=SoundInstance.Attenuation.NONE;f_119582_=true;f_119573_=0f;} @Override public boolean m_7784_(){return true;} @Override public void m_7788_(){ if(PeaceEnding.isPeace()){m_119609_();return;} age++; Minecraft mc=Minecraft.m_91087_(); if(mc==null||mc.f_91073_==null||mc.f_91074_==null){finish();return;} float target=volumeForDistance(distance); f_119573_+=(target-f_119573_)*0.12f; f_119573_=Math.max(0f,Math.min(0.30f,f_119573_)); if(target==0f&&f_119573_<0.001f&&age>20)finish(); } void finish(){m_119609_();}}
    private ChaseAlarm(){}
}
