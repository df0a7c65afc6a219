/*
 * Registers the mod's single creative tab, whose icon and contents come from ModItems entries.
 * Those items are resolved through suppliers and lambdas, so they are read only when the tab is
 * built or shown, not when this class loads.
 */
package com.jalrenor.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** 注册表：创造模式标签页 */
public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "jalrenor");

    /**
     * The icon supplier builds a fresh stack of the spawner item on each call.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.jalrenor.main"))
                    .m_257737_(() -> new ItemStack(ModItems.TREX_SPAWNER.get()))
                    .m_257501_((params, out) -> {
                        // Items appear in the tab in the order they are accepted: spawner first,
                        // then egg.
                        out.m_246326_(ModItems.TREX_SPAWNER.get());
                        out.m_246326_(ModItems.TREX_EGG.get());
                    })
                    .m_257652_());
}
