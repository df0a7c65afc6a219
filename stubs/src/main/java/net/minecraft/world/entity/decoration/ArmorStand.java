/* Stand-in for Minecraft's net.minecraft.world.entity.decoration.ArmorStand, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

/** An armor stand; as a "Marker" (set through NBT) it has no size and no physics. */
public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.ARMOR_STAND, level);
        m_7678_(x, y, z, 0.0F, 0.0F);
    }

    public boolean isMarker() { return marker; }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return marker ? new EntityDimensions(0.0F, 0.0F, true) : super.m_6972_(pose);
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dims) { return marker ? 0.0F : dims.f_20378_ * 0.9F; }

    @Override
    public void m_8107_() {
        noPhysics = marker;
        if (marker) return; // a marker never moves by itself
        super.m_8107_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Invisible", m_20145_());
        if (marker) tag.m_128379_("Marker", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_6842_(tag.m_128471_("Invisible"));
        marker = tag.m_128471_("Marker");
        noPhysics = marker;
        m_6210_();
    }
}
