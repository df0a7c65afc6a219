/*
 * On a fixed phase of every fourth tick counter value, each living entity whose runtime class name
 * is the T-Rex class clears wood-like blocks around itself, provided two of its own flags and the
 * mobGriefing rule allow it. The sweep scans a cube around a point one block above the entity,
 * keeps positions whose block centre lies within RADIUS, and filters them through isWood and then
 * ok. Blocks tagged as logs are handed to RexSmash.fell, and other matches are destroyed with
 * drops. The sweep stops after MAX_PER_SWEEP matches.
 */
package com.jalrenor;

import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalrenor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RexWood {

    /**
     * Serves as both the sphere radius and, rounded up, the cube half-width, so changing it
     * resizes both.
     */
    static final double RADIUS = 5.0;
    /**
     * Counts handled positions, including each log handed to fell, not the blocks fell itself
     * removes.
     */
    static final int MAX_PER_SWEEP = 400;

    // Wood-ish blocks, minus plants (w/ mushrooms,
    // melons, pumpkins)
    static final Pattern WOOD = Pattern.compile(
            "^(?!.*(nylium|wart|fungus|mushroom|melon|pumpkin))" +
                    "((stripped_)?(oak|spruce|birch|jungle|acacia|dark_oak|mangrove|cherry|bamboo|crimson|warped)_.*"
                    +
                    "|.*_(log|wood|planks|hyphae)|.*leaves.*" +
                    "|bookshelf|chiseled_bookshelf|crafting_table|ladder|loom|lectern|composter|" +
                    "note_block|jukebox|cartography_table|fletching_table|smithing_table|scaffolding)$");

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        // Any Throwable silently ends the sweep, and blocks already broken stay broken.
        try {
            LivingEntity e = event.getEntity();
            // A negative counter gives a negative remainder, so it never equals 2 and nothing
            // runs.
            if ((e.f_19797_ % 4) != 2)
                return;
            Level level = e.m_9236_();
            if (level.f_46443_)
                return;

            // exact class name match instead of instanceof
            if (!"com.jalrenor.entity.TRexEntity".equals(e.getClass().getName()))
                return;
            if (e.m_6162_() || !e.m_6084_())
                return;

            // respect mobGriefing
            if (!level.m_46469_().m_46207_(GameRules.f_46132_))
                return;

            // For example, feet at y=64.2 give ey=65.2 and oy=65.
            double ex = e.m_20185_(), ey = e.m_20186_() + 1, ez = e.m_20189_();
            // R = ceil(5.0) = 5, so 11×11×11 = 1331 positions are tested per sweep.
            int R = (int) Math.ceil(RADIUS);
            int ox = (int) Math.floor(ex), oy = (int) Math.floor(ey), oz = (int) Math.floor(ez);

            int broken = 0;
            // Layers run from the bottom upward, so when the cap is hit the upper layers are the
            // ones skipped.
            outer: for (int y = -R; y <= R; y++)
                for (int x = -R; x <= R; x++)
                    for (int z = -R; z <= R; z++) {
                        int wx = ox + x, wy = oy + y, wz = oz + z;
                        // Distance runs from each block's centre to the exact entity position:
                        // with ex=10.0 and wx=15, bx=5.5, which is over 5 in that axis alone, so
                        // the block is skipped.
                        double bx = wx + 0.5 - ex, by = wy + 0.5 - ey, bz = wz + 0.5 - ez;
                        if (bx * bx + by * by + bz * bz > RADIUS * RADIUS)
                            continue;

                        BlockPos pos = new BlockPos(wx, wy, wz);
                        BlockState state = level.m_8055_(pos);
                        // The cheap text match runs before the level lookups in ok.
                        if (!isWood(state) || !ok(level, pos, state))
                            continue;

                        if (state.m_204336_(BlockTags.f_13106_))
                            RexSmash.fell(level, e, pos); // logs
                        else
                            level.m_46953_(pos, true, e); // other wood: break with drops
                        if (++broken >= MAX_PER_SWEEP)
                            break outer;
                    }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Takes the text between the first '{' and the first '}' of the state's string form and drops
     * any namespace before ':'. For example, "Block{minecraft:oak_log}[axis=y]" gives "oak_log",
     * which matches. Text without that brace pair is rejected. The pattern is anchored, so find
     * must cover the whole path, and the lookahead rejects any path containing the plant words.
     */
    static boolean isWood(BlockState state) {
        String s = String.valueOf(state);
        int ls = s.indexOf('{'), le = s.indexOf('}');
        if (ls < 0 || le < ls)
            return false;
        String id = s.substring(ls + 1, le);
        int c = id.indexOf(':');
        String path = c >= 0 ? id.substring(c + 1) : id;
        return WOOD.matcher(path).find();
    }

    /**
     * A state passes only if it survives the first two state checks, the block-entity test, and a
     * hardness check.
     */
    static boolean ok(Level level, BlockPos pos, BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_())
            return false;
        // States for which this test is true are still allowed if their text form contains "sign".
        if (state.m_155947_() && !String.valueOf(state).contains("sign"))
            return false;
        float hardness = state.m_60800_(level, pos);
        // Inclusive range, so hardness 5.0 passes while negative values such as -1 fail.
        return hardness >= 0 && hardness <= 5.0f;
    }
}
