/* Stand-in for Minecraft's net.minecraft.world.entity.Display, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity;

import com.mojang.math.Transformation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A display entity: shows something with a transformation that the client interpolates over a
 * duration after a delay. The mod reaches the three setters by reflection (the transformation
 * setter by its signature, the other two by name), so they stay private as in the game.
 */
public abstract class Display extends Entity {
    private Transformation transformation;
    private int interpolationDuration;
    private int interpolationDelay;
    private int transformationChanges;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    @SuppressWarnings("unused")
    private void m_269214_(Transformation transformation) { // setTransformation (the only void (Transformation) method)
        this.transformation = transformation;
        this.transformationChanges++;
    }

    @SuppressWarnings("unused")
    private void m_269317_(int ticks) { interpolationDuration = ticks; } // setInterpolationDuration

    @SuppressWarnings("unused")
    private void m_276345_(int ticks) { interpolationDelay = ticks; } // setInterpolationDelay

    /** Host: the current transformation (null until one is set). */
    public Transformation hostTransformation() { return transformation; }
    public int hostInterpolationDuration() { return interpolationDuration; }
    public int hostInterpolationDelay() { return interpolationDelay; }
    /** Host: how many times the transformation has been set. */
    public int hostTransformationChanges() { return transformationChanges; }

    @Override protected void m_8097_() {}

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("interpolation_duration", interpolationDuration);
        tag.m_128405_("start_interpolation", interpolationDelay);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        interpolationDuration = tag.m_128451_("interpolation_duration");
        interpolationDelay = tag.m_128451_("start_interpolation");
    }

    /** A display showing an item (the helicopter parts are these). */
    public static class ItemDisplay extends Display {
        private ItemStack item = ItemStack.EMPTY;

        public ItemDisplay(EntityType<?> type, Level level) { super(type, level); }

        public ItemStack hostItem() { return item; }
        public void hostSetItem(ItemStack item) { this.item = item; }
    }
}
