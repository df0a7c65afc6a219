/*
 * Adds one command tree rooted at the literal "the" on each command-registration event, and both
 * branches use the dispatcher taken from that event.
 */
package com.jalrenor;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * "/the end" runs the {@code jalrenor:heli_recall} function silently;
 * "/the real end" starts {@link RealEndServer} for the calling player.
 */
@Mod.EventBusSubscriber(modid = "jalrenor")
public class EndCommand {

    /**
     * Static handler that Forge attaches through the class-level subscriber annotation, so nothing
     * registers it by hand.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // The "end" branch calls d.execute, which parses and runs the function command as if it
        // were typed, with the source passed through m_81324_; its int result becomes this
        // command's result.
        d.register(LiteralArgumentBuilder.<CommandSourceStack>literal("the")
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("end")
                        .executes(ctx -> d.execute("function jalrenor:heli_recall", ctx.getSource().m_81324_())))
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("real")
                        .then(LiteralArgumentBuilder.<CommandSourceStack>literal("end")
                                .executes(ctx -> RealEndServer.begin(
                                        ctx.getSource().m_81375_(), null, true)))));
    }
}
