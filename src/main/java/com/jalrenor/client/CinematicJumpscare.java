/*
 * Drives the camera during a jumpscare by deciding whether one is running, giving its elapsed
 * time, and bending the camera angles, position and field of view by curves of that time. A scene
 * run by WorldJumpscare takes priority over the Jumpscare.start timer for both activity and time.
 * The view handlers return false and leave the event untouched when inactive. The public curve
 * methods delegate to CamMove.
 */
package com.jalrenor.client;

import com.jalrenor.ai.ChaseState;
import com.jalrenor.entity.TRexEntity;

import java.lang.reflect.Method;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public final class CinematicJumpscare {
    private static Method moveCamera;
    private static boolean moveUnavailable;
    /**
     * Smoothstep: clamps t to 0..1 and returns 3t²-2t³, so t=0.5 gives 0.5 and t=0.25 gives
     * 0.15625, with zero slope at both ends.
     */
    public static float smooth(float t){
        t=Math.max(0,Math.min(1,t));
        return t*t*(3-2*t);
    }
    public static boolean active(){
        if(WorldJumpscare.isSceneActive())return true;
        Minecraft mc=Minecraft.m_91087_();
        // A negative Jumpscare.start means no scare is running, and dt>=0 rejects a start time in
        // the future; the timed scare lasts 3.2 seconds.
        long dt=System.currentTimeMillis()-Jumpscare.start;
        return Jumpscare.start>=0 && dt>=0 && dt<=Jumpscare.DURATION && mc!=null && mc.f_91073_!=null && mc.f_91074_!=null && mc.f_91080_==null && mc.f_91074_.m_6084_() && !mc.f_91074_.m_21224_();
    }
    /**
     * Also true before any scare starts, whenever some TRex has SCARE_TARGET equal to the local
     * player's m_19879_ id.
     */
    public static boolean hideWorldRex(){
        if(active())return true;
        Minecraft mc=Minecraft.m_91087_();
        if(mc==null||mc.f_91073_==null||mc.f_91074_==null||mc.f_91080_!=null||!mc.f_91074_.m_6084_()||mc.f_91074_.m_21224_())return false;
        for(Entity e:mc.f_91073_.m_104735_())
            if(e instanceof TRexEntity r&&r.m_20088_().m_135370_(ChaseState.SCARE_TARGET)==mc.f_91074_.m_19879_())return true;
        return false;
    }
    public static float seconds(){
        if(WorldJumpscare.isSceneActive())return WorldJumpscare.sceneSeconds();
        return Math.max(0f,(System.currentTimeMillis()-Jumpscare.start)/1000f);
    }
    /**
     * fall eases from 0 at 0.62 s to 1 at 1.40 s. impact is a bell curve that peaks at 1 at 0.68 s
     * and falls to about 0.37 at 0.50 s and 0.86 s.
     */
    public static float fall(float t){return smooth((t-0.62f)/0.78f);} public static float impact(float t){float x=(t-0.68f)/0.18f;return (float)Math.exp(-x*x);} private static float bump(float t,float c,float w){float x=(t-c)/w;return (float)Math.exp(-x*x);} private static float settle(float t){return smooth((t-1.3f)/0.95f);}
    public static float yaw(float t){return CamMove.yaw(t);}
    public static float pitch(float t){return CamMove.pitch(t);}
    public static float roll(float t){return CamMove.roll(t);}
    public static float drop(float t){return CamMove.drop(t);}
    public static float recoil(float t){return CamMove.recoil(t);}
    public static float fov(float t){return CamMove.fov(t);}
    public static boolean onAngles(ViewportEvent.ComputeCameraAngles e){
        // y keeps the yaw after WorldJumpscare.aim but before the offset, because the recoil
        // direction below uses it. The yaw offset is scaled by 0.25 and the pitch offset by 0.15,
        // and pitch is clamped to ±85 degrees.
        if(!active())return false;float t=seconds();WorldJumpscare.aim(e);float y=e.getYaw();e.setYaw(y+yaw(t)*.25f);e.setPitch(Math.max(-85,Math.min(85,e.getPitch()+pitch(t)*.15f)));e.setRoll(e.getRoll()+roll(t));
        // Only the camera attached to the local player is moved. The m_90584_ method is looked up
        // once and cached. Recoil pushes along (sin yaw, -cos yaw) by recoil(t), and drop(t)
        // lowers the camera. Any failure sets moveUnavailable, so later frames skip the move but
        // still apply the rotation.
        if(!moveUnavailable){try{Camera c=e.getCamera();if(c.m_90592_()==Minecraft.m_91087_().f_91074_){if(moveCamera==null)moveCamera=ObfuscationReflectionHelper.findMethod(Camera.class,"m_90584_",double.class,double.class,double.class);Vec3 pos=c.m_90583_();double yr=Math.toRadians(y),d=recoil(t);moveCamera.invoke(c,pos.f_82479_+Math.sin(yr)*d,pos.f_82480_-drop(t),pos.f_82481_-Math.cos(yr)*d);}}catch(Throwable th){moveUnavailable=true;System.err.println("[jalrenor] Cinematic camera drop unavailable; rotation effect remains active.");th.printStackTrace();}}return true;
    }
    /**
     * Adds fov(t) on top of the FOV already computed for this frame.
     */
    public static boolean onFov(ViewportEvent.ComputeFov e){if(!active())return false;e.setFOV(e.getFOV()+fov(seconds()));return true;}
    private CinematicJumpscare(){}
}
