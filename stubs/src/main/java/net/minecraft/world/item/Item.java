/* Stand-in for Minecraft's net.minecraft.world.item.Item, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import java.util.function.Consumer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** An item kind: its stack size and what using it on a block does. */
public class Item implements ItemLike {
    private final int maxStackSize;
    private Object renderProperties;

    /** On the client Forge asks the new item for its client extensions (initializeClient). */
    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        if (FMLEnvironment.dist == Dist.CLIENT) initializeClient(e -> renderProperties = e);
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}

    public Object getRenderPropertiesInternal() { return renderProperties; }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; } // useOn

    public int getMaxStackSize() { return maxStackSize; }

    @Override public Item asItem() { return this; }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.ITEM.m_7981_(this);
        return key != null ? key.hostPath() : getClass().getSimpleName();
    }

    public static class Properties {
        int maxStackSize = 64;

        public Properties() {}

        public Properties m_41487_(int size) { maxStackSize = size; return this; } // stacksTo
    }
}
