/* Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * An entity with health and attributes. hurt posts LivingAttackEvent, then LivingHurtEvent, then on
 * death LivingDeathEvent; each tick posts LivingTickEvent first; a jump posts LivingJumpEvent.
 * Movement: forward input (zza) along the body's facing, gravity, block collision.
 */
public abstract class LivingEntity extends Entity {
    public float f_20883_, f_20884_; // yBodyRot, yBodyRotO
    public float f_20885_, f_20886_; // yHeadRot, yHeadRotO
    public int f_20916_; // hurtTime
    public int f_20919_; // deathTime
    protected int invulnerableTime;
    private float lastHurt;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;
    private float health;
    private boolean dead;
    private float speed;
    /** Host: forward movement input for this tick (blocks per tick along the body's facing). */
    public float zza;
    protected boolean jumping;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.supplier = DefaultAttributes.getSupplier(type);
        this.health = m_21233_();
        this.f_20885_ = this.f_20883_ = m_146908_();
    }

    /** Host: the attributes every living entity has. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.f_22276_).add(Attributes.f_22278_).add(Attributes.f_22279_)
                .add(ForgeMod.SWIM_SPEED.get());
    }

    @Override protected void m_8097_() {}

    // ---- attributes and health ----
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { // getAttribute
        return attributes.computeIfAbsent(attribute, supplier::createInstance);
    }
    /** Host: an attribute's current value (0 when the entity does not have it). */
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance inst = m_21051_(attribute);
        return inst == null ? 0.0 : inst.getValue();
    }
    public float m_21233_() { return (float) getAttributeValue(Attributes.f_22276_); } // getMaxHealth
    public float getHealth() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0F, Math.min(health, m_21233_())); } // setHealth
    public boolean m_21224_() { return health <= 0F; } // isDeadOrDying
    @Override public boolean m_6084_() { return super.m_6084_() && !m_21224_(); } // isAlive
    public boolean m_6162_() { return false; } // isBaby
    /** getScale: babies are drawn and sized at half scale. */
    public float m_6134_() { return m_6162_() ? 0.5F : 1.0F; }
    @Override public EntityDimensions m_6972_(Pose pose) { return super.m_6972_(pose).m_20388_(m_6134_()); } // getDimensions

    public void m_7910_(float speed) { this.speed = speed; } // setSpeed
    public float getSpeed() { return speed; }
    /** Host: asks for a jump this tick (swims up in fluids). */
    public void setJumping(boolean jumping) { this.jumping = jumping; }

    @Override public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; } // setYHeadRot
    @Override public void m_5618_(float yBodyRot) { f_20883_ = yBodyRot; } // setYBodyRot

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    // ---- sounds ----
    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; } // getHurtSound
    @Nullable protected SoundEvent m_5592_() { return null; } // getDeathSound
    public float m_6100_() { // getVoicePitch
        return (random.nextFloat() - random.nextFloat()) * 0.2F + (m_6162_() ? 1.5F : 1.0F);
    }
    private void voice(@Nullable SoundEvent sound) { if (sound != null) m_5496_(sound, 1.0F, m_6100_()); }

    // ---- damage ----
    /** Host: whether this source cannot hurt this entity. */
    public boolean isInvulnerableTo(DamageSource source) {
        return hostIsRemoved() || m_20147_() && !source.bypassesInvulnerability();
    }

    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (isInvulnerableTo(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            f_20916_ = 10;
        }
        if (source.m_7639_() instanceof LivingEntity attacker && attacker != this) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
        }
        if (m_21224_()) {
            voice(m_5592_());
            die(source);
        } else {
            voice(m_7975_(source));
        }
        return true;
    }

    /** Host: LivingHurtEvent may change or cancel the amount, then health drops. */
    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount <= 0) return;
        m_21153_(health - amount);
    }

    /** Host: death; LivingDeathEvent may cancel it. */
    public void die(DamageSource source) {
        if (dead || hostIsRemoved()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        System.out.println("[death] " + this + " (" + source + ")");
    }

    @Override
    protected void hostLanded(float distance) {
        int damage = (int) Math.ceil(distance - 3.0F);
        if (damage > 0 && !m_9236_().f_46443_) m_6469_(m_9236_().m_269111_().fall(), damage);
    }

    /** Host: a hit on the target's sight line from the eyes, clipped by blocks (the level's clip). */
    public boolean m_142582_(Entity other) { // hasLineOfSight
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        if (dx * dx + dy * dy + dz * dz > 128.0 * 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    // ---- tick ----
    @Override
    public void m_8119_() { // tick
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        m_8107_();
        if (f_20916_ > 0) f_20916_--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (m_21224_() && !hostIsRemoved()) {
            if (!dead) die(m_9236_().m_269111_().generic());
            if (++f_20919_ >= 20 && !(this instanceof net.minecraft.world.entity.player.Player) && !m_9236_().f_46443_) m_146870_();
        }
    }

    public void m_8107_() { // aiStep
        if (m_9236_().f_46443_) return;
        if (m_21224_()) { zza = 0; jumping = false; }
        else serverAiStep();
        if (jumping) {
            if (m_20069_() || m_20077_()) m_20334_(m_20184_().f_82479_, m_20184_().f_82480_ + 0.04, m_20184_().f_82481_);
            else if (onGround) jumpFromGround();
        }
        jumping = false;
        travel();
    }

    /** Host: the AI part of aiStep (mobs run goals, navigation and look control here). */
    protected void serverAiStep() {}

    /** Host: a jump from the ground; posts LivingJumpEvent. */
    public void jumpFromGround() {
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_, 0.42, v.f_82481_);
        if (m_20142_()) {
            double yaw = Math.toRadians(m_146908_());
            m_20334_(m_20184_().f_82479_ - Math.sin(yaw) * 0.2, 0.42, m_20184_().f_82481_ + Math.cos(yaw) * 0.2);
        }
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** Host: one tick of movement: forward input along the facing, friction, gravity, collision. */
    protected void travel() {
        Vec3 v = m_20184_();
        double vx = v.f_82479_, vy = v.f_82480_, vz = v.f_82481_;
        if (zza != 0) {
            double yaw = Math.toRadians(m_146908_());
            vx = -Math.sin(yaw) * zza;
            vz = Math.cos(yaw) * zza;
            m_20334_(vx, vy, vz); // the walk is the entity's velocity, as moveRelative makes it
        }
        if (noPhysics) { move(vx, vy, vz); m_20334_(vx * 0.91, vy * 0.91, vz * 0.91); return; }
        move(vx, vy, vz);
        v = m_20184_();
        boolean inFluid = m_20069_() || m_20077_();
        double friction = inFluid ? 0.8 : onGround ? 0.546 : 0.91;
        vy = v.f_82480_;
        if (!hostIsNoGravity()) vy = inFluid ? vy * 0.8 - 0.02 : (vy - 0.08) * 0.98;
        double keep = zza != 0 ? 1.0 : friction;
        m_20334_(v.f_82479_ * keep, vy, v.f_82481_ * keep);
        if (zza != 0 || Math.abs(vx) + Math.abs(vz) > 1e-3) f_20883_ = m_146908_();
    }

    // ---- NBT ----
    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128350_("Health", health);
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        f_20916_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
    }
}
