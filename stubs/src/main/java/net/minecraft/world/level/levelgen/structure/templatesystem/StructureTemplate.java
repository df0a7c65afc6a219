/* Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A saved structure: blocks at positions relative to its corner, placed block by block. */
public class StructureTemplate {
    /** Host: one block of the template. */
    public record HostBlock(BlockPos pos, BlockState state) {}

    private final ResourceLocation id;
    private final List<HostBlock> blocks;

    /** Host: a template with these blocks. */
    public StructureTemplate(ResourceLocation id, List<HostBlock> blocks) {
        this.id = id;
        this.blocks = List.copyOf(blocks);
    }

    /** Host: reads the game's structure NBT (palette + blocks with pos and state). */
    public static StructureTemplate hostLoad(ResourceLocation id, CompoundTag root) {
        ListTag palette = root.hostGetList("palette", Tag.TAG_COMPOUND);
        if (palette.hostSize() == 0) {
            ListTag palettes = root.hostGetList("palettes", Tag.TAG_LIST);
            // When the file has only "palettes", this stub always takes the first palette, unlike
            // Minecraft, which picks one of them at random for each placement through the place
            // settings.
            if (palettes.hostSize() > 0 && palettes.hostGet(0) instanceof ListTag first) palette = first;
        }
        List<BlockState> states = new ArrayList<>();
        for (int i = 0; i < palette.hostSize(); i++) {
            CompoundTag e = palette.hostGetCompound(i);
            ResourceLocation name = ResourceLocation.hostParse(e.hostGetString("Name"));
            Block block = Blocks.hostGet(name);
            if (block == null) {
                System.out.println("[structure] " + id + ": unknown block " + name + ", placed as air");
                block = Blocks.f_50016_;
            }
            CompoundTag props = e.m_128469_("Properties");
            Map<String, String> values = new HashMap<>();
            for (String k : props.hostKeys()) values.put(k, props.hostGetString(k));
            states.add(block.hostState(values));
        }
        List<HostBlock> list = new ArrayList<>();
        ListTag blockList = root.hostGetList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.hostSize(); i++) {
            CompoundTag b = blockList.hostGetCompound(i);
            ListTag pos = b.hostGetList("pos", Tag.TAG_INT);
            int state = b.m_128451_("state");
            if (pos.hostSize() < 3 || state < 0 || state >= states.size()) continue;
            list.add(new HostBlock(new BlockPos(pos.hostGetInt(0), pos.hostGetInt(1), pos.hostGetInt(2)), states.get(state)));
        }
        return new StructureTemplate(id, list);
    }

    /** placeInWorld: sets each block at pos + its offset; false when the template has no blocks. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                             RandomSource random, int flags) {
        // The settings, pivot and random are ignored here, so there is no rotation, mirror or
        // processor; block entity data and the template's entities are never placed either, unlike
        // Minecraft, which applies and places all of these.
        if (blocks.isEmpty()) return false;
        for (HostBlock b : blocks) {
            if (b.state().m_60734_() == Blocks.hostGet("structure_void")) continue;
            level.m_7731_(pos.m_7918_(b.pos().m_123341_(), b.pos().m_123342_(), b.pos().m_123343_()), b.state(), flags);
        }
        System.out.println("[structure] " + id + " placed at " + pos.m_123341_() + " " + pos.m_123342_() + " "
                + pos.m_123343_() + " (" + blocks.size() + " blocks)");
        return true;
    }

    public List<HostBlock> hostBlocks() { return blocks; }
}
