/*
 * Runs a large melee mob whose synced baby flag sets its hitbox scale, sounds, stats and whether
 * it may hold a target. On the server, m_8107_ counts baby ticks until GROW_UP_TICKS makes the rex
 * an adult. An adult tied to an egg position is released once that block stops being an egg.
 * Hurting a baby makes nearby adults target the attacker through the overridden target setter,
 * which roars on a first lock-on. Baby state, age and egg position are saved in NBT, and chase,
 * gait and navigation work is passed to ChaseState, NativeGait, GaitTuning and TreeNavigation.
 */
package com.jalrenor.entity;

import com.jalrenor.RealEndServer;
import com.jalrenor.TRexSounds;
import com.jalrenor.ai.ChaseState;
import com.jalrenor.client.NativeGait;
import com.jalrenor.path.TreeNavigation;
import com.jalrenor.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeMod;

import org.jetbrains.annotations.Nullable;

public class TRexEntity extends PathfinderMob {

    public static final float WIDTH = 2.75F;
    public static final float HEIGHT = 3.75F;

    public static final float BABY_SCALE = 0.3F;
    public static final int GROW_UP_TICKS = 24000; // childhood ends after one Minecraft day
    public static final float WALK_STRIDE = 2.9425F;
    public static final float WALK_DURATION = 2.0F;
    public static final float RUN_STRIDE = 5.008125F;
    public static final float RUN_DURATION = 0.75F;

    /**
     * Synced boolean read by m_6162_; m_8097_ registers it with the default false, and m_7350_
     * refreshes the dimensions whenever it changes.
     */
    private static final EntityDataAccessor<Boolean> DATA_BABY =
            SynchedEntityData.m_135353_(TRexEntity.class, EntityDataSerializers.f_135035_);

    // Server ticks spent as a baby, persisted in NBT.
    private int babyAge;
    /**
     * Egg position for this adult; it is saved as EggX/EggY/EggZ only while set, and cleared once
     * the block there is no longer a TREX_EGG.
     */
    @Nullable
    private BlockPos eggPos;

    // Client-side gait state
    public float animSpeed;
    public float animPhase, animPhaseO;
    public float moveBlend, moveBlendO;
    public boolean animRun;

    static {
        // Runs once at class load, after DATA_BABY is assigned, because static initializers run in
        // source order.
        ChaseState.initialize();
    }

    public TRexEntity(EntityType<? extends TRexEntity> type, Level level) {
        super(type, level);
        this.m_274367_(1.5F);
        this.f_21364_ = 30;
        // Raise Forge's swim speed attribute well above the default.
        this.m_21051_(ForgeMod.SWIM_SPEED.get()).m_22100_(15.0);
    }

    /**
     * The base of 120 for f_22276_ is the adult value that setBabyRex restores; babies drop it to
     * 30.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 120.0)
                .m_22268_(Attributes.f_22279_, 0.14)
                .m_22268_(Attributes.f_22281_, 14.0)
                .m_22268_(Attributes.f_22282_, 1.5)
                .m_22268_(Attributes.f_22278_, 0.8)
                .m_22268_(Attributes.f_22277_, 128.0);
    }

    @Override
    protected void m_8099_() {
        // f_21345_ gets movement and attack goals and f_21346_ gets target goals, with lower
        // numbers tried first; StalkGoal and FloatGoal share priority 0.
        this.f_21345_.m_25352_(0, new StalkGoal(this));
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 3.0, true));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.5));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new StalkTargetGoal(this, Player.class, true));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults to false, so a new rex is an adult unless setBabyRex is called.
        this.f_19804_.m_135372_(DATA_BABY, false);
        ChaseState.define(this);
    }

    // ---- Baby state ----

    public boolean m_6162_() {
        return this.f_19804_.m_135370_(DATA_BABY);
    }

    /**
     * Becoming a baby resets the age, drops any target, lowers the attribute that createAttributes
     * sets to 120 down to 30, and passes 30 to m_21153_; becoming an adult restores 120 and passes
     * m_21233_() instead.
     */
    public void setBabyRex(boolean baby) {
        this.f_19804_.m_135381_(DATA_BABY, baby);
        if (baby) {
            this.babyAge = 0;
            this.m_6710_(null);
            this.m_21051_(Attributes.f_22276_).m_22100_(30.0);
            this.m_21153_(30.0F);
        } else {
            this.m_21051_(Attributes.f_22276_).m_22100_(120.0);
            this.m_21153_(this.m_21233_());
        }
    }

    // Ties the rex to the egg it guards; null releases it.
    public void setEggPos(@Nullable BlockPos pos) {
        this.eggPos = pos;
        if (pos != null) {
            this.m_21446_(pos, 18);
        } else {
            this.m_147271_();
        }
    }

    public void m_7350_(EntityDataAccessor<?> key) {
        if (DATA_BABY.equals(key)) {
            m_6210_(); // recalculate dimensions
        }
        super.m_7350_(key);
    }

    // ---- Hitbox (scales with baby state) ----

    public EntityDimensions m_6972_(Pose pose) {
        // Base size is scaled by 0.3 for babies and then by 1.5 for all, so a baby ends at 0.45 of
        // base size and an adult at 1.5.
        EntityDimensions d = super.m_6972_(pose);
        float s = this.m_6162_() ? BABY_SCALE : 1.0F;
        return d.m_20388_(s).m_20388_(1.5F);
    }

    protected float m_6431_(Pose pose, EntityDimensions dims) {
        // Takes 85 percent of dims.f_20378_, so the value follows whatever scaling m_6972_
        // applied.
        return dims.f_20378_ * 0.85F;
    }

    public AABB m_6921_() {
        // Inflates the box by 2.25 for babies and 6.75 for adults.
        return this.m_20191_().m_82400_(this.m_6162_() ? 2.25 : 6.75);
    }

    // ---- Baby fear + anger system ----

    public static void angerNearby(Level level, BlockPos center, LivingEntity attacker) {
        if (attacker instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return;
        }
        // Collects every adult with m_6084_ true within 128 blocks; each m_6710_ call goes through
        // the override, so an adult that already has a target switches without the roar.
        List<TRexEntity> rexes = level.m_6443_(
                TRexEntity.class,
                new AABB(center).m_82400_(128.0),
                r -> !r.m_6162_() && r.m_6084_()
        );
        for (TRexEntity rex : rexes) {
            rex.m_6710_(attacker);
        }
    }

    // ---- Tick ----

    public void m_8119_() {
        // When frozen, the whole tick is skipped, super included, so neither movement nor
        // animation moves forward.
        if (RealEndServer.frozen(this)) {
            return;
        }
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            this.tickAnimation();
        }
    }

    // Client-only gait animation.
    private void tickAnimation() {
        NativeGait.tick(this);
    }

    public void m_8107_() {
        super.m_8107_();
        // Runs on both sides, before the client returns below.
        ChaseState.update(this);
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Age counts server m_8107_ calls; at 24000 setBabyRex(false) makes the rex an adult and
        // restores the 120 value.
        if (this.m_6162_()) {
            // Grow up once enough baby ticks have passed.
            this.babyAge++;
            if (this.babyAge >= GROW_UP_TICKS) {
                this.setBabyRex(false);
            }
        } else if (this.eggPos != null && this.f_19797_ % 100 == 0
                && !this.m_9236_().m_8055_(this.eggPos).m_60713_(ModBlocks.TREX_EGG.get())) {
            this.setEggPos(null);
        }
    }

    // ---- Target override ----

    public void m_6710_(@Nullable LivingEntity target) {
        // Babies can never hold a target, whatever the caller passes.
        if (this.m_6162_()) {
            target = null;
        }
        // The roar plays only on the server and only when going from no target to one, at volume
        // 2.0.
        if (target != null && this.m_5448_() == null && !this.m_9236_().f_46443_) {
            this.m_5496_(TRexSounds.AGGRO, 2.0F, 1.0F);
        }
        super.m_6710_(target);
    }

    // A hurt baby calls nearby adults onto its attacker.
    public boolean m_6469_(DamageSource source, float amount) {
        // Adults are called in only when super reports the damage applied, on the server, for a
        // baby, and when m_7639_ is a living entity; the search is centred on the baby's block
        // position.
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && !this.m_9236_().f_46443_
                && this.m_6162_() && source.m_7639_() instanceof LivingEntity attacker) {
            angerNearby(this.m_9236_(), this.m_20183_(), attacker);
        }
        return hurt;
    }

    // ---- Sound ----

    protected SoundEvent m_7515_() {
        return TRexSounds.AMBIENT;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return TRexSounds.HURT;
    }

    protected SoundEvent m_5592_() {
        return TRexSounds.DEATH;
    }

    protected void m_7355_(BlockPos pos, BlockState state) {
        this.m_5496_(TRexSounds.STEP, this.m_6162_() ? 0.3F : 1.0F, this.m_6162_() ? 1.4F : 1.0F);
    }

    @Override
    public float m_6100_() {
        // Scales the inherited value by 1.8 for babies and 0.55 for adults.
        return super.m_6100_() * (this.m_6162_() ? 1.8F : 0.55F);
    }

    // Never despawns when far from players.
    public boolean m_6785_(double distance) {
        return false;
    }

    // ---- NBT persistence ----

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Egg coordinates are written only while set, and the presence of EggX is the marker
        // checked on load.
        tag.m_128379_("Baby", this.m_6162_());
        tag.m_128405_("BabyAge", this.babyAge);
        if (this.eggPos != null) {
            tag.m_128405_("EggX", this.eggPos.m_123341_());
            tag.m_128405_("EggY", this.eggPos.m_123342_());
            tag.m_128405_("EggZ", this.eggPos.m_123343_());
        }
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Writes DATA_BABY directly rather than calling setBabyRex, so a load keeps the saved age
        // and does not reset attribute values or health.
        this.f_19804_.m_135381_(DATA_BABY, tag.m_128471_("Baby"));
        this.babyAge = tag.m_128451_("BabyAge");
        if (tag.m_128441_("EggX")) {
            this.setEggPos(new BlockPos(tag.m_128451_("EggX"), tag.m_128451_("EggY"),
                    tag.m_128451_("EggZ")));
        }
    }

    protected PathNavigation m_6037_(Level level) {
        return new TreeNavigation(this, level);
    }

    // Adjusts the movement speed to match the gait.
    public void m_7910_(float speed) {
        // GaitTuning receives the requested speed, the baby flag and whether m_20069_ or m_20077_
        // holds, and its result replaces the speed given to super.
        super.m_7910_(GaitTuning.matchInputSpeed(speed, m_6162_(), m_20069_() | m_20077_()));
    }
}
