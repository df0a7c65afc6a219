/*
 * A pathfinding mob that walks city streets around a home point and runs from nearby rexes. On
 * each server tick it sets a home at its own position if none is set yet. Every 20 ticks it also
 * scans 72 blocks around its box for a tagged rex, records it as a threat with a 100-tick panic
 * window and syncs the panic flag to clients. StreetGoal reads home, threat and panicking() to
 * pick its paths. On the client it advances a walk-cycle time from the distance moved, and the
 * home fields are saved and loaded with the entity's tag.
 */
package com.jalrenor.citizen;

import com.jalrenor.entity.TRexEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;

public final class CitizenEntity extends PathfinderMob {
    /**
     * The synced panic flag is written only by the server tick and read on both sides through
     * panicking().
     */
    private static final EntityDataAccessor<Boolean> PANIC = SynchedEntityData.m_135353_(CitizenEntity.class, EntityDataSerializers.f_135035_);

    public double homeX; public double homeY; public double homeZ;
    public double threatX; public double threatZ;
    /**
     * owner and managed are only stored and saved here; homeReady tells the server tick whether
     * home still needs a default.
     */
    public int owner; public boolean managed; public boolean homeReady;
    /**
     * This is the game time when panic ends; it is zero until the first threat and is not saved,
     * so a new or reloaded citizen starts calm.
     */
    private long panicUntil;
    private int nextRoute;
    private int scan;
    // Client-side walk cycle, advanced by the distance actually moved each tick.
    // The reference position stays NaN until the first client tick, so the first tick adds nothing.
    public float animationTime; public float animationTimeOld; private boolean previousPanic;
    private double animX = Double.NaN, animZ;

    public CitizenEntity(EntityType<? extends CitizenEntity> type, Level level) {
        super(type, level);
        m_274367_(0.6f);
        m_21530_();
        if(m_21573_() instanceof GroundPathNavigation ground) ground.m_26477_(false);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.23).m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(PANIC, false); }
    @Override protected void m_8099_() { f_21345_.m_25352_(0, new FloatGoal(this)); f_21345_.m_25352_(1, new StreetGoal(this)); }
    public boolean panicking() { return f_19804_.m_135370_(PANIC); }

    public void home(double x, double y, double z, int zone, boolean managed) {
        homeX = x; homeY = y; homeZ = z; owner = zone; this.managed = managed; homeReady = true;
    }

    /**
     * Each detected threat restarts the window: seen at tick 500, the citizen panics until tick
     * 600.
     */
    public void threat(double x, double z) { threatX = x; threatZ = z; panicUntil = m_9236_().m_46467_() + 100; }

    @Override
    public void m_8119_() {
        Level level = m_9236_();
        if(!level.f_46443_) {
            if(!homeReady) home(m_20185_(), m_20186_(), m_20189_(), 0, false);
            // Scanning only when the counter is a multiple of 20 spreads the cost, and break stops
            // at the first matching rex, so that rex sets the threat.
            if(++scan % 20 == 0) for(TRexEntity rex : level.m_45976_(TRexEntity.class, m_20191_().m_82400_(72))) {
                // Only visible rexes tagged for city revenge make citizens panic.
                if(rex.m_6084_() && !rex.m_20145_() && rex.m_19880_().contains("rx_city_revenge")) { threat(rex.m_20185_(), rex.m_20189_()); break; }
            }
            boolean panic = level.m_46467_() < panicUntil;
            // On a change of state the current path is stopped, so no walking path carries into a
            // flight and no flight path into a walk.
            if(panic != panicking()) { f_19804_.m_135381_(PANIC, panic); m_21573_().m_26573_(); nextRoute = 0; }
            m_6858_(panic);
        }
        super.m_8119_();
        if(level.f_46443_) {
            boolean panic = panicking();
            // A switch between walk and run restarts the cycle at zero, since the two cycles have
            // different lengths.
            if(panic != previousPanic) { animationTimeOld = animationTime = 0; previousPanic = panic; }
            animationTimeOld = animationTime;
            if(Double.isFinite(animX)) {
                double speed = Math.hypot(m_20185_() - animX, m_20189_() - animZ);
                // A move of 0.85 blocks or more in one tick, such as a teleport, adds nothing to
                // the cycle.
                if(speed < 0.85) animationTime += CitizenMotion.advance(speed, panic);
            }
            animX = m_20185_(); animZ = m_20189_();
            // Keep the time small by removing whole cycles, so the animation phase is unchanged.
            if(animationTime > 3600) {
                float period = panic ? CitizenMotion.RUN_DURATION : CitizenMotion.WALK_DURATION;
                // Whole periods counted from the old time are removed from both values equally:
                // with a period of 1 and an old time of 3600.4, 3600 is removed, leaving 0.4.
                float rounds = (float) Math.floor(animationTimeOld / period) * period;
                animationTime -= rounds; animationTimeOld -= rounds;
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag); tag.m_128347_("CitizenHomeX", homeX); tag.m_128347_("CitizenHomeY", homeY);
        tag.m_128347_("CitizenHomeZ", homeZ); tag.m_128405_("CitizenOwner", owner);
        tag.m_128379_("CitizenManaged", managed); tag.m_128379_("CitizenHomeReady", homeReady);
    }
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        home(tag.m_128459_("CitizenHomeX"), tag.m_128459_("CitizenHomeY"), tag.m_128459_("CitizenHomeZ"), tag.m_128451_("CitizenOwner"), tag.m_128471_("CitizenManaged"));
        // homeReady is read after home(), which sets it true; a tag without the key reads as
        // false, so the next server tick resets home to the current position.
        homeReady = tag.m_128471_("CitizenHomeReady");
    }
}
