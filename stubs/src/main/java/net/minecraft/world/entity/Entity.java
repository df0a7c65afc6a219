/* Stand-in for Minecraft's net.minecraft.world.entity.Entity, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Anything that lives in a level: position, rotation, velocity, a box from its type's size, tags,
 * Forge's persistent data, a custom name, NBT save/load, synched data, and block-collision movement.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    protected final Random random = new Random();
    protected final SynchedEntityData f_19804_; // entityData

    private double x, y, z;
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo (last tick's position)
    public double f_19790_, f_19791_, f_19792_; // xOld, yOld, zOld
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private EntityDimensions dimensions;
    private float eyeHeight;
    private AABB bb;
    public int f_19797_; // tickCount
    public float f_19789_; // fallDistance
    protected boolean onGround, horizontalCollision, noPhysics;
    private float maxUpStep = 0.6F;
    private float walkDist, nextStep = 1.0F;
    private boolean removed, silent, noGravity, invulnerable, invisible, sprinting, customNameVisible;
    @Nullable private Component customName;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    @Nullable private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.dimensions = m_6972_(Pose.STANDING);
        this.eyeHeight = m_6431_(Pose.STANDING, dimensions);
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
    }

    protected abstract void m_8097_(); // defineSynchedData
    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData
    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData

    /**
     * Empty in this stub; the game's Entity refreshes its dimensions here when the synched pose
     * value changes.
     */
    public void m_7350_(EntityDataAccessor<?> key) {} // onSyncedDataUpdated

    // ---- identity ----
    public EntityType<?> m_6095_() { return type; } // getType
    public int m_19879_() { return id; } // getId
    public UUID m_20148_() { return uuid; } // getUUID
    public Level m_9236_() { return level; } // level
    /** Host: moves this entity object to another level (the level's lists are the caller's business). */
    public void hostSetLevel(Level level) { this.level = level; }
    public String m_6302_() { return uuid.toString(); } // getScoreboardName
    @Nullable public MinecraftServer m_20194_() { return level instanceof ServerLevel sl ? sl.hostServer() : null; } // getServer
    public SynchedEntityData m_20088_() { return f_19804_; } // getEntityData
    /** Host: this entity's own random numbers. */
    public Random hostRandom() { return random; }

    public CommandSourceStack m_20203_() { // createCommandSourceStack
        return new CommandSourceStack(this, level instanceof ServerLevel sl ? sl : null, m_20182_(), hostPermissionLevel(), false);
    }
    /** Host: the command permission level of this entity's command source. */
    protected int hostPermissionLevel() { return 0; }

    // ---- position and rotation ----
    public double m_20185_() { return x; } // getX
    public double m_20186_() { return y; } // getY
    public double m_20189_() { return z; } // getZ
    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); } // blockPosition
    public double m_20188_() { return y + eyeHeight; } // getEyeY
    public float m_20192_() { return eyeHeight; } // getEyeHeight
    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void m_146922_(float yRot) { this.yRot = Float.isFinite(yRot) ? yRot : this.yRot; } // setYRot
    public void m_146926_(float xRot) { this.xRot = Float.isFinite(xRot) ? Math.max(-90F, Math.min(90F, xRot)) : this.xRot; } // setXRot
    public void m_5616_(float yHeadRot) {} // setYHeadRot
    public void m_5618_(float yBodyRot) {} // setYBodyRot

    public float m_5686_(float partialTick) { return partialTick == 1.0F ? xRot : xRotO + (xRot - xRotO) * partialTick; } // getViewXRot

    public Vec3 m_20252_(float partialTick) { // getViewVector
        float pitch = (float) Math.toRadians(m_5686_(partialTick));
        float yaw = (float) Math.toRadians(-(partialTick == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTick));
        double h = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    /** Host: sets the position and rebuilds the box. */
    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        setPos(x, y, z);
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        m_146922_(yRot); m_146926_(xRot);
        yRotO = this.yRot; xRotO = this.xRot;
    }

    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement
    public void m_20256_(Vec3 v) { deltaMovement = v; } // setDeltaMovement
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); } // setDeltaMovement

    public double m_20275_(double x, double y, double z) { // distanceToSqr
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); } // distanceToSqr

    public void m_274367_(float step) { maxUpStep = step; } // setMaxUpStep
    public float maxUpStep() { return maxUpStep; }
    public boolean onGround() { return onGround; }

    // ---- size ----
    public EntityDimensions m_6972_(Pose pose) { return type.dimensions(); } // getDimensions
    protected float m_6431_(Pose pose, EntityDimensions dims) { return dims.f_20378_ * 0.85F; } // getStandingEyeHeight
    /**
     * Always uses the standing pose in this stub; the game's refreshDimensions uses the entity's
     * current pose.
     */
    public void m_6210_() { // refreshDimensions
        dimensions = m_6972_(Pose.STANDING);
        eyeHeight = m_6431_(Pose.STANDING, dimensions);
        bb = dimensions.makeBoundingBox(x, y, z);
    }
    public AABB m_20191_() { return bb; } // getBoundingBox
    public AABB m_6921_() { return bb; } // getBoundingBoxForCulling
    public float m_20205_() { return dimensions.width; } // getBbWidth
    public float m_20206_() { return dimensions.f_20378_; } // getBbHeight

    // ---- flags ----
    public boolean m_6084_() { return !removed; } // isAlive
    public boolean hostIsRemoved() { return removed; }
    public void m_146870_() { // discard
        if (removed) return;
        removed = true;
        if (level != null) level.hostRemoveEntity(this);
    }
    public boolean m_20067_() { return silent; } // isSilent
    public void m_20225_(boolean v) { silent = v; } // setSilent
    public boolean hostIsNoGravity() { return noGravity; }
    public void m_20242_(boolean v) { noGravity = v; } // setNoGravity
    public boolean m_20147_() { return invulnerable; } // isInvulnerable
    public void m_20331_(boolean v) { invulnerable = v; } // setInvulnerable
    public boolean m_20145_() { return invisible; } // isInvisible
    public void m_6842_(boolean v) { invisible = v; } // setInvisible
    public boolean m_20142_() { return sprinting; } // isSprinting
    public void m_6858_(boolean v) { sprinting = v; } // setSprinting
    public boolean m_20159_() { return vehicle != null; } // isPassenger
    /** Host: sets or clears (null) the entity this one rides. */
    public void hostSetVehicle(@Nullable Entity vehicle) { this.vehicle = vehicle; }
    @Nullable public Entity hostVehicle() { return vehicle; }

    /**
     * Checks only the fluid in the block at the feet at call time; the game reads a flag that each
     * tick sets from the fluids the whole box touches.
     */
    public boolean m_20069_() { return fluidAtFeet(true); } // isInWater
    public boolean m_20077_() { return fluidAtFeet(false); } // isInLava
    private boolean fluidAtFeet(boolean water) {
        if (level == null) return false;
        var fluid = level.m_6425_(m_20183_());
        return !fluid.m_76178_() && fluid.m_205070_(water ? FluidTags.f_13131_ : FluidTags.f_13132_);
    }

    // ---- name, tags, persistent data ----
    @Nullable public Component m_7770_() { return customName; } // getCustomName
    public void m_6593_(@Nullable Component name) { customName = name; } // setCustomName
    public void m_20340_(boolean v) { customNameVisible = v; } // setCustomNameVisible
    public boolean hostIsCustomNameVisible() { return customNameVisible; }
    public Set<String> m_19880_() { return tags; } // getTags
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); } // addTag
    public boolean m_20137_(String tag) { return tags.remove(tag); } // removeTag

    /** Forge: data kept with the entity and saved as "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- sound ----
    public void m_5496_(SoundEvent sound, float volume, float pitch) { // playSound
        if (!silent && level != null) level.m_6263_(null, x, y, z, sound, hostSoundSource(), volume, pitch);
    }
    /** Host: the sound category this entity's sounds play in. */
    public SoundSource hostSoundSource() { return SoundSource.NEUTRAL; }
    /**
     * Empty in this stub, so no step sound ever plays; the game's Entity plays the block's step
     * sound here.
     */
    protected void m_7355_(BlockPos pos, BlockState state) {} // playStepSound

    // ---- tick and movement ----
    public void m_8119_() { baseTick(); } // tick

    /** Host: the part of every tick that remembers last positions and counts ticks. */
    protected void baseTick() {
        // The game's baseTick also handles fire, fluid pushing, portals and freezing, none of
        // which happen in this stub.
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        yRotO = yRot; xRotO = xRot;
        f_19797_++;
        if (m_20069_()) f_19789_ = 0;
    }

    /** Host: moves by (dx, dy, dz), stopped by block collision boxes, stepping up to maxUpStep; updates onGround and fall distance. */
    public void move(double dx, double dy, double dz) {
        // Clips only against block shapes from the level; the game's move also collides with
        // entities such as boats and with the world border, and scales velocity by the block's
        // speed factor.
        if (noPhysics || level == null) { setPos(x + dx, y + dy, z + dz); return; }
        AABB start = bb;
        List<AABB> boxes = collisions(start, dx, dy, dz);
        double[] moved = collide(start, boxes, dx, dy, dz);
        boolean hitX = moved[0] != dx, hitZ = moved[2] != dz, hitDown = dy < 0 && moved[1] != dy;
        if ((hitX || hitZ) && maxUpStep > 0 && (onGround || hitDown)) {
            List<AABB> stepBoxes = collisions(start, dx, dy + maxUpStep, dz);
            double[] up = collide(start, stepBoxes, 0, maxUpStep, 0);
            AABB raised = start.m_82386_(0, up[1], 0);
            double[] across = collide(raised, stepBoxes, dx, 0, dz);
            AABB shifted = raised.m_82386_(across[0], 0, across[2]);
            double[] down = collide(shifted, stepBoxes, 0, -up[1] + Math.min(dy, 0), 0);
            if (across[0] * across[0] + across[2] * across[2] > moved[0] * moved[0] + moved[2] * moved[2] + 1e-7) {
                moved = new double[] {across[0], up[1] + down[1], across[2]};
                hitX = across[0] != dx; hitZ = across[2] != dz; hitDown = true;
            }
        }
        setPos(x + moved[0], y + moved[1], z + moved[2]);
        horizontalCollision = hitX || hitZ;
        onGround = hitDown;
        Vec3 v = deltaMovement;
        deltaMovement = new Vec3(hitX ? 0 : v.f_82479_, moved[1] != dy ? 0 : v.f_82480_, hitZ ? 0 : v.f_82481_);
        if (onGround) {
            if (f_19789_ > 0) hostLanded(f_19789_);
            f_19789_ = 0;
            double walked = Math.sqrt(moved[0] * moved[0] + moved[2] * moved[2]);
            walkDist += (float) walked * 0.6F;
            if (walkDist > nextStep) {
                nextStep = walkDist + 1.0F;
                BlockPos below = m_20183_().m_7495_();
                BlockState state = level.m_8055_(below);
                if (!state.m_60795_()) m_7355_(below, state);
            }
        } else if (moved[1] < 0) {
            f_19789_ -= (float) moved[1];
        }
    }

    /** Host: called on landing with the distance fallen (living entities take fall damage). */
    protected void hostLanded(float distance) {}

    private List<AABB> collisions(AABB box, double dx, double dy, double dz) {
        AABB swept = new AABB(Math.min(box.f_82288_, box.f_82288_ + dx) - 1e-3, Math.min(box.f_82289_, box.f_82289_ + dy) - 1e-3, Math.min(box.f_82290_, box.f_82290_ + dz) - 1e-3,
                Math.max(box.f_82291_, box.f_82291_ + dx) + 1e-3, Math.max(box.f_82292_, box.f_82292_ + dy) + 1e-3, Math.max(box.f_82293_, box.f_82293_ + dz) + 1e-3);
        List<AABB> out = new ArrayList<>();
        for (VoxelShape shape : level.m_186434_(this, swept)) out.addAll(shape.m_83299_());
        return out;
    }

    /** Clips a movement axis by axis (Y, then X, then Z) against the boxes; returns the allowed movement. */
    private static double[] collide(AABB box, List<AABB> boxes, double dx, double dy, double dz) {
        // Always clips X before Z in this stub; the game clips Y first and then the larger
        // horizontal component first, so a diagonal move into a corner can end elsewhere.
        final double eps = 1e-7;
        for (AABB b : boxes) {
            if (dy == 0) break;
            if (b.f_82291_ <= box.f_82288_ + eps || b.f_82288_ >= box.f_82291_ - eps || b.f_82293_ <= box.f_82290_ + eps || b.f_82290_ >= box.f_82293_ - eps) continue;
            if (dy > 0 && b.f_82289_ >= box.f_82292_ - eps) dy = Math.min(dy, b.f_82289_ - box.f_82292_);
            else if (dy < 0 && b.f_82292_ <= box.f_82289_ + eps) dy = Math.max(dy, b.f_82292_ - box.f_82289_);
        }
        box = box.m_82386_(0, dy, 0);
        for (AABB b : boxes) {
            if (dx == 0) break;
            if (b.f_82292_ <= box.f_82289_ + eps || b.f_82289_ >= box.f_82292_ - eps || b.f_82293_ <= box.f_82290_ + eps || b.f_82290_ >= box.f_82293_ - eps) continue;
            if (dx > 0 && b.f_82288_ >= box.f_82291_ - eps) dx = Math.min(dx, b.f_82288_ - box.f_82291_);
            else if (dx < 0 && b.f_82291_ <= box.f_82288_ + eps) dx = Math.max(dx, b.f_82291_ - box.f_82288_);
        }
        box = box.m_82386_(dx, 0, 0);
        for (AABB b : boxes) {
            if (dz == 0) break;
            if (b.f_82292_ <= box.f_82289_ + eps || b.f_82289_ >= box.f_82292_ - eps || b.f_82291_ <= box.f_82288_ + eps || b.f_82288_ >= box.f_82291_ - eps) continue;
            if (dz > 0 && b.f_82290_ >= box.f_82293_ - eps) dz = Math.min(dz, b.f_82290_ - box.f_82293_);
            else if (dz < 0 && b.f_82293_ <= box.f_82290_ + eps) dz = Math.max(dz, b.f_82293_ - box.f_82290_);
        }
        return new double[] {dx, dy, dz};
    }

    // ---- NBT ----
    public CompoundTag m_20240_(CompoundTag tag) { // saveWithoutId
        tag.m_128365_("Pos", list(new DoubleTag(x), new DoubleTag(y), new DoubleTag(z)));
        tag.m_128365_("Motion", list(new DoubleTag(deltaMovement.f_82479_), new DoubleTag(deltaMovement.f_82480_), new DoubleTag(deltaMovement.f_82481_)));
        tag.m_128365_("Rotation", list(new FloatTag(yRot), new FloatTag(xRot)));
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.hostPutUUID("UUID", uuid);
        // Stored as plain text in this stub; the game stores the custom name as a JSON text
        // component.
        if (customName != null) tag.hostPutString("CustomName", customName.getString());
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (silent) tag.m_128379_("Silent", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.hostAdd(new StringTag(t));
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.hostCopy());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) { // load
        ListTag pos = tag.hostGetList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.hostGetList("Motion", Tag.TAG_DOUBLE);
        ListTag rot = tag.hostGetList("Rotation", Tag.TAG_FLOAT);
        // Motion is taken as stored in this stub; the game zeroes any component larger than 10 in
        // size and refuses a non-finite position or rotation.
        if (motion.hostSize() == 3) deltaMovement = new Vec3(motion.hostGetDouble(0), motion.hostGetDouble(1), motion.hostGetDouble(2));
        if (pos.hostSize() == 3) {
            double px = pos.hostGetDouble(0), py = pos.hostGetDouble(1), pz = pos.hostGetDouble(2);
            m_7678_(px, py, pz, rot.hostSize() == 2 ? rot.hostGetFloat(0) : yRot, rot.hostSize() == 2 ? rot.hostGetFloat(1) : xRot);
        }
        f_19789_ = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128441_("UUID")) uuid = tag.hostGetUUID("UUID");
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.hostGetString("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128441_("Tags")) {
            tags.clear();
            ListTag list = tag.hostGetList("Tags", Tag.TAG_STRING);
            // Adds every stored tag; the game's load keeps at most 1024.
            for (int i = 0; i < list.hostSize(); i++) tags.add(list.hostGetString(i));
        }
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").hostCopy();
        m_7378_(tag);
        m_6210_();
    }

    private static ListTag list(Tag... values) {
        ListTag list = new ListTag();
        for (Tag t : values) list.hostAdd(t);
        return list;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(),
                customName != null ? customName.getString() : String.valueOf(type), id, x, y, z);
    }
}
