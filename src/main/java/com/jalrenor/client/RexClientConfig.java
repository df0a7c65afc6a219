/*
 * Builds a Cloth Config settings screen for the mod's AI pathfinding options and registers it with
 * Forge as the mod's config screen. Each entry starts from the current RexConfig value and hands
 * its edited value back through its save consumer when the user saves, after which the builder's
 * saving runnable persists the whole spec. register must run while the mod's loading context is
 * active, because ModLoadingContext.get() resolves the mod being loaded.
 */
package com.jalrenor.client;

import com.jalrenor.RexConfig;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

public final class RexClientConfig {

    /**
     * The factory ignores the Minecraft instance and forwards only the parent screen, so closing
     * the config screen returns to whatever screen opened it.
     */
    public static void register() {
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> screen(parent)));
    }

    /**
     * A new screen is built on every call, so each entry reads the config value current at that
     * moment rather than one cached at startup.
     */
    public static Screen screen(Screen parent) {
            // Cloth Config runs the entries' save consumers before this saving runnable, so
            // SPEC.save writes the already updated values.
            ConfigBuilder b = ConfigBuilder.create()
                    .setParentScreen(parent)
                    .setTitle(Component.m_237113_("T-Rex Mod"))
                    .setSavingRunnable(RexConfig.SPEC::save);
            ConfigEntryBuilder eb = b.entryBuilder();
            ConfigCategory ai = b.getOrCreateCategory(Component.m_237113_("Gemini AI pathfinding"));

            // setDefaultValue only feeds the entry's reset button; the stored value changes solely
            // through the save consumer.
            ai.addEntry(eb.startBooleanToggle(Component.m_237113_("Enable AI pathfinding"),
                            RexConfig.AI_ENABLED.get())
                    .setDefaultValue(true)
                    .setSaveConsumer(RexConfig.AI_ENABLED::set)
                    .build());
            ai.addEntry(eb.startStrField(Component.m_237113_("Gemini API key"),
                            RexConfig.GEMINI_API_KEY.get())
                    .setDefaultValue("")
                    .setTooltip(Component.m_237113_("Get a key at aistudio.google.com/apikey"))
                    .setSaveConsumer(RexConfig.GEMINI_API_KEY::set)
                    .build());
            ai.addEntry(eb.startStrField(Component.m_237113_("Gemini model"),
                            RexConfig.GEMINI_MODEL.get())
                    .setDefaultValue("gemini-2.5-flash")
                    .setSaveConsumer(RexConfig.GEMINI_MODEL::set)
                    .build());
            ai.addEntry(eb.startBooleanToggle(Component.m_237113_("Consult AI even when a path exists"),
                            RexConfig.AI_ALWAYS.get())
                    .setDefaultValue(false)
                    .setSaveConsumer(RexConfig.AI_ALWAYS::set)
                    .build());
            // The slider bounds limit only what the UI can pick.
            ai.addEntry(eb.startIntSlider(Component.m_237113_("Request interval (s)"),
                            RexConfig.AI_INTERVAL_SECONDS.get(), 1, 120)
                    .setDefaultValue(4)
                    .setSaveConsumer(RexConfig.AI_INTERVAL_SECONDS::set)
                    .build());
            ai.addEntry(eb.startIntSlider(Component.m_237113_("Request timeout (s)"),
                            RexConfig.AI_TIMEOUT_SECONDS.get(), 2, 60)
                    .setDefaultValue(12)
                    .setSaveConsumer(RexConfig.AI_TIMEOUT_SECONDS::set)
                    .build());
            ai.addEntry(eb.startIntSlider(Component.m_237113_("Map scan radius"),
                            RexConfig.AI_SCAN_RADIUS.get(), 8, 32)
                    .setDefaultValue(16)
                    .setSaveConsumer(RexConfig.AI_SCAN_RADIUS::set)
                    .build());
            ai.addEntry(eb.startBooleanToggle(Component.m_237113_("Debug log"),
                            RexConfig.AI_DEBUG_LOG.get())
                    .setDefaultValue(false)
                    .setSaveConsumer(RexConfig.AI_DEBUG_LOG::set)
                    .build());

        // Entries must all be added before this call, since build assembles the screen from the
        // categories as they stand.
        return b.build();
    }

    /**
     * Only static members exist, so instances are blocked.
     */
    private RexClientConfig() { }
}
