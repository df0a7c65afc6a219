/*
 * Checks the TREX_SPAWNER item: one use on the top face of a grass block must spawn a rex that
 * faces the player, place an egg 3 to 5 blocks away, play a roar and use up one item. A second use
 * in creative keeps the count, and a use under a low roof fails with an action-bar message.
 * rexes() and use() are the only ways the test reads the world and acts on it, and the checks run
 * in sequence on one stack and one player.
 */
package com.jalrenor.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.entity.TRexEntity;
import com.jalrenor.registry.ModBlocks;
import com.jalrenor.registry.ModItems;
import host.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class TRexSummonItemTest {
    /**
     * The new rex is read at index before, which relies on the entity list keeping spawn order so
     * that new rexes come after the first-login one.
     */
    private static List<TRexEntity> rexes(ServerLevel level) {
        return level.hostEntities().stream().filter(e -> e instanceof TRexEntity).map(e -> (TRexEntity) e).toList();
    }

    /** Right-click the top face of a block with the stack, as the game's item use does. */
    private static InteractionResult use(ServerPlayer p, ItemStack stack, BlockPos clicked) {
        // Direction.UP makes the context a click on the block's top face, so the item sees the
        // clicked position as the ground to stand on.
        return stack.getItem().m_6225_(new UseOnContext(p.m_9236_(), p, stack, clicked, Direction.UP));
    }

    @Test
    void summonsRexWithEggFacingThePlayerAndRefusesWithoutRoom() {
        Host.loadMod(Dist.DEDICATED_SERVER);
        ServerPlayer p = Host.login(Host.startServer(), "Dev");
        ServerLevel level = p.m_284548_();
        // With player yaw 30 the rex is expected at 210, that is 30 + 180, so it looks back at the
        // player.
        p.m_146922_(30f);
        ItemStack stack = new ItemStack(ModItems.TREX_SPAWNER.get(), 3);
        BlockPos grass = new BlockPos(300, 63, 300);
        int before = rexes(level).size(); // the first-login rex

        assertEquals(InteractionResult.CONSUME, use(p, stack, grass));
        TRexEntity rex = rexes(level).get(before);
        // The rex stands one block above the clicked grass, at y 64.
        assertEquals(grass.m_7918_(0, 1, 0), rex.m_20183_());
        assertEquals(210f, rex.m_146908_(), 1e-4f);
        BlockPos egg = level.hostChangedBlocks().entrySet().stream()
                .filter(e -> e.getValue().m_60713_(ModBlocks.TREX_EGG.get())).findFirst().orElseThrow().getKey();
        // This is the egg's horizontal distance from the clicked x and z. Height is ignored.
        double d = Math.hypot(egg.m_123341_() - 300, egg.m_123343_() - 300);
        assertTrue(d >= 3 && d <= 5, "egg " + d + " blocks away");
        assertTrue(level.hostSounds().stream().anyMatch(s -> s.sound().toString().equals("minecraft:entity.ravager.roar")));
        // In survival one use takes one item, so 3 becomes 2.
        assertEquals(2, stack.getCount());

        p.hostSetGameType(GameType.CREATIVE);
        assertEquals(InteractionResult.CONSUME, use(p, stack, new BlockPos(340, 63, 300)));
        // In creative the spawn still happens but the stack stays at 2.
        assertEquals(2, stack.getCount());
        assertEquals(before + 2, rexes(level).size());

        // A low roof: the rex cannot stand there.
        BlockPos roofed = new BlockPos(380, 63, 300);
        // Stone three blocks above the clicked block leaves only y 64 and 65 free.
        level.m_7731_(roofed.m_7918_(0, 3, 0), Blocks.f_50069_.m_49966_(), 3);
        assertEquals(InteractionResult.FAIL, use(p, stack, roofed));
        assertEquals(before + 2, rexes(level).size());
        // The refusal is checked as the player's latest message.
        assertEquals("[actionbar to Dev] message.jalrenor.no_room", p.hostMessages().get(p.hostMessages().size() - 1));
    }
}
