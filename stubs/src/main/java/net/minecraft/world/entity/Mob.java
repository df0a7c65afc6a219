/* Stand-in for Minecraft's net.minecraft.world.entity.Mob, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * A living entity with AI: goal and target selectors (run as the game runs them: selection every
 * other tick, every-tick goals ticked in between), navigation, a look control, a move target and a target.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    public final GoalSelector f_21346_ = new GoalSelector(); // targetSelector
    protected int f_21364_; // xpReward
    private final LookControl lookControl;
    private final PathNavigation navigation;
    @Nullable private LivingEntity target;
    private boolean noAi, persistenceRequired;
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1.0F;
    private int ambientSoundTime;
    // the move target set by navigation each tick (the game's MoveControl)
    private boolean hasWanted;
    private double wantedX, wantedY, wantedZ, wantedSpeed;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.navigation = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    protected void m_8099_() {} // registerGoals
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); } // createNavigation

    public static AttributeSupplier.Builder m_21552_() { // createMobAttributes
        return createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0).add(Attributes.f_22282_);
    }

    public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) { // checkMobSpawnRules
        return spawnType == MobSpawnType.SPAWNER || level.m_8055_(pos.m_7495_()).m_280555_();
    }

    public PathNavigation m_21573_() { return navigation; } // getNavigation
    public LookControl m_21563_() { return lookControl; } // getLookControl

    @Nullable public LivingEntity m_5448_() { return target; } // getTarget
    public void m_6710_(@Nullable LivingEntity target) { this.target = target; } // setTarget

    public boolean m_21525_() { return noAi; } // isNoAi
    public void m_21557_(boolean noAi) { this.noAi = noAi; } // setNoAi
    public void m_21530_() { persistenceRequired = true; } // setPersistenceRequired
    public boolean hostIsPersistenceRequired() { return persistenceRequired; }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; } // removeWhenFarAway

    public void m_21446_(BlockPos center, int radius) { restrictCenter = center; restrictRadius = radius; } // restrictTo
    public void m_147271_() { restrictRadius = -1.0F; } // clearRestriction
    public boolean hasRestriction() { return restrictRadius != -1.0F; }
    public BlockPos getRestrictCenter() { return restrictCenter; }
    public float getRestrictRadius() { return restrictRadius; }
    public boolean isWithinRestriction(BlockPos pos) {
        if (!hasRestriction()) return true;
        double dx = pos.m_123341_() - restrictCenter.m_123341_(), dy = pos.m_123342_() - restrictCenter.m_123342_(), dz = pos.m_123343_() - restrictCenter.m_123343_();
        return dx * dx + dy * dy + dz * dz < (double) restrictRadius * restrictRadius;
    }

    @Nullable protected SoundEvent m_7515_() { return null; } // getAmbientSound

    /** Host: what finalizeSpawn does for a fresh spawn (nothing the mod depends on). */
    public void hostFinalizeSpawn(MobSpawnType spawnType) {}

    /** Host (the game's MoveControl): walk toward this point this tick at speedModifier x movement speed. */
    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        hasWanted = true; wantedX = x; wantedY = y; wantedZ = z; wantedSpeed = speedModifier;
    }

    /** Host: a melee hit with this mob's attack damage and knockback. */
    public boolean doHurtTarget(Entity target) {
        // Unlike the game, which adds the held item's enchantment damage and knockback bonuses to
        // these values, this stub uses the bare attribute values.
        float damage = (float) getAttributeValue(Attributes.f_22281_);
        double knockback = getAttributeValue(Attributes.f_22282_);
        boolean hurt = target.m_9236_() != null && target instanceof LivingEntity living
                && living.m_6469_(m_9236_().m_269111_().mobAttack(this), damage);
        if (hurt && knockback > 0 && target instanceof LivingEntity living) {
            double resist = 1.0 - living.getAttributeValue(Attributes.f_22278_);
            double yaw = Math.toRadians(m_146908_());
            var v = living.m_20184_();
            // The game's knockback halves the target's current velocity and lifts it only when it
            // stands on the ground; this stub adds the push to the full velocity and lifts the
            // target even in the air.
            living.m_20334_(v.f_82479_ - Math.sin(yaw) * knockback * 0.5 * resist, Math.min(0.4, v.f_82480_ + 0.4 * resist), v.f_82481_ + Math.cos(yaw) * knockback * 0.5 * resist);
        }
        // After a knockback hit the game also cuts the attacker's own horizontal motion to 0.6 of
        // its value; this stub leaves the attacker's motion unchanged.
        return hurt;
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (!m_9236_().f_46443_ && m_6084_() && !m_20067_() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            SoundEvent sound = m_7515_();
            if (sound != null) m_5496_(sound, 1.0F, m_6100_());
        }
    }

    @Override
    public void m_8107_() { // aiStep
        if (noAi && !m_9236_().f_46443_) { zza = 0; return; }
        super.m_8107_();
    }

    @Override
    protected void serverAiStep() {
        if (f_19797_ % 2 != 0 && f_19797_ > 1) {
            f_21346_.tickRunningGoals(false);
            f_21345_.tickRunningGoals(false);
        } else {
            f_21346_.tick();
            f_21345_.tick();
        }
        navigation.tick();
        moveTowardWanted();
        lookControl.tick();
    }

    private void moveTowardWanted() {
        if (!hasWanted) { zza = 0; return; }
        hasWanted = false;
        double dx = wantedX - m_20185_(), dz = wantedZ - m_20189_(), dy = wantedY - m_20186_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0E-4) { zza = 0; return; }
        float targetYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float diff = wrapDegrees(targetYaw - m_146908_());
        m_146922_(m_146908_() + Math.max(-90F, Math.min(90F, diff)));
        m_7910_((float) (wantedSpeed * getAttributeValue(Attributes.f_22279_)));
        zza = (float) Math.min(getSpeed(), dist);
        if (horizontalCollision && onGround && dy > -1.0) jumping = true;
    }

    static float wrapDegrees(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    // ---- NBT ----
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        noAi = tag.m_128471_("NoAI");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
    }
}
