/*
 * Runs a one-time ending cutscene for a player whose rx_hel score has reached 3. A scene starts
 * when the matching city rex dies, when the player has waited long enough near it, or through
 * begin. During the scene the player is switched to spectator and their view is bound to a moving
 * armor stand whose path comes from AuthoredCamera. The scene is placed at a site from
 * GroundScenePlanner. The player's position, mode and stage are stored in persistent data, as are
 * the rex's four flags. finish restores them, and login restores them if the server lost the
 * scene. Scenes are keyed by player UUID in ACTIVE, and every path that ends a scene goes through
 * finish.
 */
package com.jalrenor;

import com.jalrenor.entity.TRexEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handlers are static and found by the event bus, so all per-scene state lives in the static
 * collections below rather than in instances.
 */
@Mod.EventBusSubscriber(modid="jalrenor")
public final class RealEndServer {
    /**
     * BACKUP is the persistent-data key on both the player and the rex. FROZEN is the label added
     * to the rex for the scene's duration and removed by restoreRex.
     */
    private static final String BACKUP="jalrenor_real_end_backup", FROZEN="rx_final_frozen";
    /**
     * ACTIVE holds at most one scene per player UUID. DEATH_PENDING holds players whose rex just
     * died; it is drained on their next tick.
     */
    private static final Map<UUID,Scene> ACTIVE=new HashMap<>(); private static final Set<UUID> DEATH_PENDING=new HashSet<>();
    /**
     * The weak keys let entries disappear with discarded player objects. begin removes the player,
     * so a later stage-5 state announces again.
     */
    private static final Set<ServerPlayer> PEACE_ANNOUNCED=Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * px, py, pz, yaw, pitch and mode are the restore point. x, y, z and sceneRotation are the
     * chosen site. ground stays NaN unless a city ground entity was found. ticks counts scene
     * ticks from 0.
     */
    private static class Scene{ServerPlayer player;ServerLevel level;ArmorStand marker;ArmorStand camera;TRexEntity rex;double x,y,z,px,py,pz,ground=Double.NaN,groundX,groundZ;float yaw,pitch,sceneRotation;long start;GameType mode;int ticks,oldStage;boolean rexAi,rexInv,rexSilent,rexInvisible;}
    /**
     * Reaches the persistent tag reflectively and wraps any reflection failure in an
     * IllegalStateException, so callers never see a checked exception.
     */
    private static CompoundTag data(Entity e){try{return (CompoundTag)Entity.class.getMethod("getPersistentData").invoke(e);}catch(ReflectiveOperationException ex){throw new IllegalStateException("Forge persistent data unavailable",ex);}}
    /**
     * Reads as 0 when the objective does not exist, so stage 0 and pid 0 both mean "unset"
     * everywhere below.
     */
    private static int score(Entity e,String name){Scoreboard sb=e.m_9236_().m_6188_();var o=sb.m_83477_(name);return o==null?0:sb.m_83471_(e.m_6302_(),o).m_83400_();}
    /**
     * Silently does nothing when the objective is missing.
     */
    private static void score(Entity e,String name,int value){Scoreboard sb=e.m_9236_().m_6188_();var o=sb.m_83477_(name);if(o!=null)sb.m_83471_(e.m_6302_(),o).m_83402_(value);}
    private static void cmd(ServerPlayer p,String c){p.m_20194_().m_129892_().m_230957_(p.m_20203_().m_81325_(2).m_81324_(),c);}
    /**
     * Returns the first matching rex. A player whose pid is 0 or negative never matches, because
     * pid>0 is tested inside the loop.
     */
    private static TRexEntity cityRex(ServerPlayer p){int pid=score(p,"rx_pid");for(Entity e:p.m_284548_().m_8583_())if(e instanceof TRexEntity t&&e.m_6084_()&&e.m_19880_().contains("rx_city_revenge")&&pid>0&&score(e,"rx_pid")==pid)return t;return null;}

    /**
     * Per tick, an active scene is checked and advanced first. Otherwise a pending death starts a
     * scene, and otherwise the wait counter runs. Effects fire on ticks 6, 12, … 72 (twelve
     * bursts), the death sound on 76, and success on 140. The counter starts a scene at 3600 and
     * retries every 100 ticks while begin fails. Any other state resets the counter, except the
     * early returns, which keep it.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event){if(event.phase!=TickEvent.Phase.END||!(event.player instanceof ServerPlayer p))return;peaceSync(p);Scene s=ACTIVE.get(p.m_20148_());if(s!=null){if(!p.m_6084_()||p.m_284548_()!=s.level||!s.marker.m_6084_()){finish(s,false);return;}s.ticks++;if(!camera(s)){finish(s,false);cmd(p,"tellraw @s {\"text\":\"Cutscene canceled: the authored shot was obstructed. Your position and game mode were restored.\",\"color\":\"yellow\"}");return;}if(s.ticks>=6&&s.ticks<=75&&s.ticks%6==0){cmd(p,"playsound minecraft:entity.firework_rocket.blast master @s ~ ~ ~ 0.35 0.6");cmd(p,String.format(Locale.ROOT,"particle minecraft:crit %.3f %.3f %.3f 1.5 1 2 0.2 22 force @s",s.x,s.y+4,s.z));}if(s.ticks==76)cmd(p,"playsound jalrenor:trex.death master @s ~ ~ ~ 1 1");if(s.ticks>=140)finish(s,true);return;}if(DEATH_PENDING.remove(p.m_20148_())&&p.m_6084_()&&score(p,"rx_hel")==3){begin(p,null,false);return;}if(p.m_6084_()&&score(p,"rx_hel")==3&&p.m_19880_().contains("rx_city_target")){if(p.m_5833_()||p.m_7500_())return;TRexEntity rex=cityRex(p);if(rex==null)return;int waited=score(p,"rx_final_ticks")+1;score(p,"rx_final_ticks",waited);if(waited>=3600&&waited%100==0)begin(p,rex,false);return;}score(p,"rx_final_ticks",0);}
    /**
     * Only marks players: starting the scene from the next player tick keeps begin out of the
     * death event. The pid comparison requires a positive pid on both sides.
     */
    @SubscribeEvent public static void death(LivingDeathEvent event){if(!(event.getEntity() instanceof TRexEntity t)||t.m_9236_().f_46443_||!t.m_19880_().contains("rx_city_revenge"))return;for(ServerPlayer p:((ServerLevel)t.m_9236_()).m_6907_())if(!ACTIVE.containsKey(p.m_20148_())&&score(p,"rx_hel")==3&&score(p,"rx_pid")>0&&score(p,"rx_pid")==score(t,"rx_pid"))DEATH_PENDING.add(p.m_20148_());}

    /**
     * Returns 1 when the scene starts and 0 otherwise. The nearby search keeps the closest
     * unfrozen rex by squared distance below 128² = 16384. The ground loop stops at an
     * rx_city_ground match; a heli match in state 3 keeps searching, so a later match overwrites
     * it. The backup is written before the marker spawns and removed if spawning fails. The scene
     * is added to ACTIVE before camera runs, so a failed first shot still goes through finish.
     */
    public static int begin(ServerPlayer p,TRexEntity target,boolean allowNearby){if(ACTIVE.containsKey(p.m_20148_())){cmd(p,"tellraw @s {\"text\":\"The ending is already playing.\",\"color\":\"yellow\"}");return 0;}if(!p.m_6084_())return 0;Scene s=new Scene();s.player=p;s.level=p.m_284548_();s.rex=target!=null?target:cityRex(p);if(s.rex==null&&allowNearby){double best=128.0*128.0;for(Entity e:s.level.m_8583_())if(e instanceof TRexEntity t&&e.m_6084_()&&!e.m_19880_().contains(FROZEN)){double x=e.m_20185_()-p.m_20185_(),y=e.m_20186_()-p.m_20186_(),z=e.m_20189_()-p.m_20189_(),distance=x*x+y*y+z*z;if(distance<best){best=distance;s.rex=t;}}}s.px=p.m_20185_();s.py=p.m_20186_();s.pz=p.m_20189_();s.yaw=p.m_146908_();s.pitch=p.m_146909_();s.mode=p.f_8941_.m_9290_();s.oldStage=score(p,"rx_hel");int pid=score(p,"rx_pid");if(pid>0)for(Entity g:s.level.m_8583_())if((g.m_19880_().contains("rx_city_ground")||(g.m_19880_().contains("rx_heli")&&score(g,"rx_state")==3))&&score(g,"rx_pid")==pid&&Math.abs(g.m_20185_()-s.px)<384.0&&Math.abs(g.m_20189_()-s.pz)<384.0){s.ground=g.m_20186_();s.groundX=g.m_20185_();s.groundZ=g.m_20189_();if(g.m_19880_().contains("rx_city_ground"))break;}GroundScenePlanner.Site site=GroundScenePlanner.find(world(s),s.px,s.pz);if(site==null&&Double.isFinite(s.ground))site=GroundScenePlanner.find(world(s),s.groundX,s.groundZ);if(site==null){cmd(p,"tellraw @s {\"text\":\"No clear ground-level space for the authored camera. Move to an open street or clearing and try /the real end.\",\"color\":\"yellow\"}");return 0;}s.x=site.x();s.y=site.y();s.z=site.z();s.sceneRotation=site.rotation();s.start=s.level.m_46467_();CompoundTag b=new CompoundTag();b.m_128347_("x",s.px);b.m_128347_("y",s.py);b.m_128347_("z",s.pz);b.m_128350_("yaw",s.yaw);b.m_128350_("pitch",s.pitch);b.m_128405_("mode",s.mode.ordinal());b.m_128405_("stage",s.oldStage);data(p).m_128365_(BACKUP,b);s.marker=new ArmorStand(s.level,s.x,s.y,s.z);CompoundTag st=s.marker.m_20240_(new CompoundTag());st.m_128379_("Marker",true);s.marker.m_20258_(st);s.marker.m_6842_(true);s.marker.m_20331_(true);s.marker.m_20242_(true);s.marker.m_20225_(true);s.marker.m_6593_(Component.m_237113_("rx_real_scene:"+p.m_20148_()+":"+s.start));s.marker.m_20340_(false);s.marker.m_20049_("rx_final_marker");s.marker.m_7678_(s.x,s.y,s.z,s.sceneRotation,0);if(!s.level.m_7967_(s.marker)){data(p).m_128473_(BACKUP);return 0;}ACTIVE.put(p.m_20148_(),s);if(s.rex!=null){s.rexAi=s.rex.m_21525_();s.rexInv=s.rex.m_20147_();s.rexSilent=s.rex.m_20067_();s.rexInvisible=s.rex.m_20145_();CompoundTag tag=new CompoundTag();tag.m_128405_("ai",s.rexAi?1:0);tag.m_128405_("inv",s.rexInv?1:0);tag.m_128405_("silent",s.rexSilent?1:0);tag.m_128405_("invisible",s.rexInvisible?1:0);data(s.rex).m_128365_(BACKUP,tag);s.rex.m_20049_(FROZEN);s.rex.m_21557_(true);s.rex.m_20331_(true);s.rex.m_20225_(true);s.rex.m_6842_(true);s.rex.m_6710_(null);}score(p,"rx_hel",4);p.m_143403_(GameType.SPECTATOR);if(!camera(s)){finish(s,false);cmd(p,"tellraw @s {\"text\":\"No clear camera position found. Move to an open area and try again.\",\"color\":\"yellow\"}");return 0;}cmd(p,"stopsound @s music");cmd(p,"tellraw @s {\"text\":\"jalrenor:peace:reset\"}");PEACE_ANNOUNCED.remove(p);cmd(p,"playsound jalrenor:real_end.rotor master @s ~ ~ ~ 0.8 1");cmd(p,"title @s clear");return 1;}
    /**
     * Returns the block's registry id as a string such as "minecraft:stone", which natural
     * compares against.
     */
    private static String block(Scene s,int x,int y,int z){return BuiltInRegistries.f_256975_.m_7981_(s.level.m_8055_(new BlockPos(x,y,z)).m_60734_()).toString();}
    /**
     * Twelve block ids count as natural ground for the column scan in world.
     */
    private static boolean natural(String id){return id.equals("minecraft:grass_block")||id.equals("minecraft:dirt")||id.equals("minecraft:coarse_dirt")||id.equals("minecraft:rooted_dirt")||id.equals("minecraft:stone")||id.equals("minecraft:deepslate")||id.equals("minecraft:sand")||id.equals("minecraft:red_sand")||id.equals("minecraft:gravel")||id.equals("minecraft:podzol")||id.equals("minecraft:mycelium")||id.equals("minecraft:snow_block");}
    // Ground height is the top of the first column with four natural blocks stacked, unless a city ground level is known.
    private static GroundScenePlanner.World world(Scene s){return new GroundScenePlanner.World(){public double ground(double x,double z){int bx=(int)Math.floor(x),bz=(int)Math.floor(z);if(!s.level.m_46805_(new BlockPos(bx,0,bz)))return Double.NaN;if(Double.isFinite(s.ground))return s.ground;for(int y=s.level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,bx,bz)-1;y>=s.level.m_141937_()+4;y--){boolean solid=true;for(int i=0;i<4;i++)solid&=natural(block(s,bx,y-i,bz));if(solid)return y+1;}return Double.NaN;}
        // Tests the block directly below the given point.
        public boolean support(double x,double y,double z){BlockPos p=new BlockPos((int)Math.floor(x),(int)Math.floor(y)-1,(int)Math.floor(z));return s.level.m_46805_(p)&&s.level.m_8055_(p).m_60838_(s.level,p);}
        // Rejects any box touching the level's lower or upper limit before the area and collision
        // checks.
        public boolean clear(double x1,double y1,double z1,double x2,double y2,double z2){if(y1<=s.level.m_141937_()||y2>=s.level.m_151558_())return false;return s.level.m_46832_(new BlockPos((int)Math.floor(x1),(int)Math.floor(y1),(int)Math.floor(z1)),new BlockPos((int)Math.floor(x2),(int)Math.floor(y2),(int)Math.floor(z2)))&&s.level.m_45772_(new AABB(x1,y1,z1,x2,y2,z2));}
        // Colliders only and fluids ignored; the sight line is open only when the clip misses
        // everything.
        public boolean sight(double x1,double y1,double z1,double x2,double y2,double z2){return s.level.m_45547_(new ClipContext(new Vec3(x1,y1,z1),new Vec3(x2,y2,z2),ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,s.player)).m_6662_()==HitResult.Type.MISS;}};}
    /**
     * Builds the camera stand with the same flags as the marker but does not spawn or rotate it.
     * The caller positions it and adds it to the level.
     */
    private static ArmorStand anchor(Scene s,double x,double y,double z,String name){ArmorStand a=new ArmorStand(s.level,x,y,z);CompoundTag t=a.m_20240_(new CompoundTag());t.m_128379_("Marker",true);a.m_20258_(t);a.m_6842_(true);a.m_20331_(true);a.m_20242_(true);a.m_20225_(true);a.m_6593_(Component.m_237113_(name));a.m_20340_(false);a.m_20049_("rx_final_marker");return a;}
    /**
     * Re-checks the site every 10 ticks, including tick 0 at begin, and samples the shot at
     * ticks/20 seconds, so tick 30 gives 1.5. The stand is spawned lazily on the first call and
     * only moved afterwards. The camera packet is re-sent once on tick 3.
     */
    private static boolean camera(Scene s){if(s.camera!=null&&!s.camera.m_6084_())return false;if(s.ticks%10==0&&!GroundScenePlanner.safe(world(s),new GroundScenePlanner.Site(s.x,s.y,s.z,s.sceneRotation)))return false;AuthoredCamera.Shot shot=AuthoredCamera.sample(s.ticks/20.0,s.x,s.y,s.z,s.sceneRotation);if(s.camera==null){s.camera=anchor(s,shot.x(),shot.y(),shot.z(),"rx_real_camera:"+s.player.m_20148_()+":blender");s.camera.m_7678_(shot.x(),shot.y(),shot.z(),shot.yaw(),shot.pitch());if(!s.level.m_7967_(s.camera)){s.camera=null;return false;}}else{s.camera.m_7678_(shot.x(),shot.y(),shot.z(),shot.yaw(),shot.pitch());}if(s.player.m_8954_()!=s.camera)s.player.m_9213_(s.camera);if(s.ticks==3)s.player.f_8906_.m_9829_(new ClientboundSetCameraPacket(s.camera));return true;}
    /**
     * Flags return only when a backup exists, but the FROZEN label is always removed.
     */
    private static void restoreRex(TRexEntity r){CompoundTag tag=data(r);if(tag.m_128441_(BACKUP)){CompoundTag b=tag.m_128469_(BACKUP);r.m_21557_(b.m_128451_("ai")!=0);r.m_20331_(b.m_128451_("inv")!=0);r.m_20225_(b.m_128451_("silent")!=0);r.m_6842_(b.m_128451_("invisible")!=0);tag.m_128473_(BACKUP);}r.m_20137_(FROZEN);}
    // True while an active scene holds this rex; a stale freeze tag is cleared and its state restored.
    public static boolean frozen(Entity e){if(!e.m_19880_().contains(FROZEN))return false;for(Scene scene:ACTIVE.values())if(scene.rex==e)return true;if(e instanceof TRexEntity t)restoreRex(t);return false;}
    /**
     * Restores the rex before the optional kill so the kill command hits an entity without the
     * scene's flags. A failed scene returns the old stage, so the wait counter can start it again
     * later. ACTIVE is cleared last, after everything else is restored.
     */
    private static void finish(Scene s,boolean success){ServerPlayer p=s.player;if(s.rex!=null){restoreRex(s.rex);if(success&&s.rex.m_6084_())cmd(p,"kill "+s.rex.m_20148_());}p.m_9213_(p);if(s.camera!=null)s.camera.m_146870_();s.marker.m_146870_();cmd(p,"stopsound @s master jalrenor:real_end.rotor");p.m_8999_(s.level,s.px,s.py,s.pz,s.yaw,s.pitch);p.m_143403_(s.mode);data(p).m_128473_(BACKUP);score(p,"rx_final_ticks",0);score(p,"rx_hel",success?5:s.oldStage);if(success){p.m_20137_("rx_city_target");cmd(p,"title @s clear");peaceSync(p);}ACTIVE.remove(p.m_20148_());DEATH_PENDING.remove(p.m_20148_());}
    /**
     * Logging out ends the scene as a failure, restoring the player before they leave.
     */
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event){Scene s=ACTIVE.get(event.getEntity().m_20148_());if(s!=null)finish(s,false);DEATH_PENDING.remove(event.getEntity().m_20148_());}
    /**
     * A leftover backup means the scene never reached finish, so it is replayed here. The stored
     * mode is clamped to 0..3 before indexing GameType.values(), and the position is applied in
     * the player's current level. Stands whose names carry this player's scene or camera prefix
     * are collected first and removed afterwards, outside the entity iteration.
     */
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event){if(!(event.getEntity() instanceof ServerPlayer p))return;CompoundTag tag=data(p);if(tag.m_128441_(BACKUP)){CompoundTag b=tag.m_128469_(BACKUP);p.m_8999_(p.m_284548_(),b.m_128459_("x"),b.m_128459_("y"),b.m_128459_("z"),b.m_128457_("yaw"),b.m_128457_("pitch"));int mode=b.m_128451_("mode");p.m_143403_(GameType.values()[Math.max(0,Math.min(3,mode))]);tag.m_128473_(BACKUP);score(p,"rx_hel",b.m_128451_("stage"));}p.m_9213_(p);String scenePrefix="rx_real_scene:"+p.m_20148_()+":",cameraPrefix="rx_real_camera:"+p.m_20148_()+":";List<Entity> remove=new ArrayList<>();for(Entity e:p.m_284548_().m_8583_())if(e instanceof ArmorStand&&e.m_7770_()!=null&&(e.m_7770_().getString().startsWith(scenePrefix)||e.m_7770_().getString().startsWith(cameraPrefix)))remove.add(e);for(Entity e:remove)e.m_146870_();}
    /**
     * Iterates a copy because finish removes each scene from ACTIVE.
     */
    @SubscribeEvent public static void stopping(ServerStoppingEvent event){for(Scene s:new ArrayList<>(ACTIVE.values()))finish(s,false);DEATH_PENDING.clear();}

    /**
     * PEACE_ANNOUNCED.add returns false once the player is in the set, so this runs every tick but
     * announces only once per player object.
     */
    private static void peaceSync(ServerPlayer p){if(score(p,"rx_hel")==5&&PEACE_ANNOUNCED.add(p)){cmd(p,"tellraw @s {\"text\":\"jalrenor:peace:end\"}");cmd(p,"stopsound @s * jalrenor:trex.music");cmd(p,"stopsound @s * jalrenor:trex.join_music");cmd(p,"stopsound @s * jalrenor:trex.chase_alarm");cmd(p,"title @s times 20 100 40");cmd(p,"title @s subtitle {\"text\":\"\"}");cmd(p,"title @s title {\"text\":\"La Peace\",\"color\":\"white\"}");}}
}
