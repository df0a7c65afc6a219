/* Stand-in for Forge's net.minecraftforge.client.ConfigScreenHandler, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.client;

import java.util.function.BiFunction;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ConfigScreenHandler {
    /** The extension point a mod registers to offer a config screen: (game, parent screen) -> screen. */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {}
}
