package com.jalrenor;

import com.jalrenor.entity.TRexEntity;

import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Places one {@code jalrenor:hideout} structure per player, 80-100 blocks away
 * on reasonably flat dry ground, and lets a hunting T. Rex chew through wood
 * and plants near its hitbox.
 */
@Mod.EventBusSubscriber(modid = "jalrenor")
public class Hideout {

    private static final int SIZE = 7;
    /** Prefix of the persistent-data keys for the per-player hideout position. */
    private static final String KEY = "jalrenor_hideout";

    private static final Random RNG = new Random();

    /** Checks each player every 5 s and places a hideout if they don't have one yet. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.f_19797_ % 100 != 7) return; // stagger checks across players
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel sl) || level.m_46472_() != Level.f_46428_) return;

        CompoundTag tag = player.getPersistentData();

        // Already built a hideout: never build another one for this player.
        if (tag.m_128471_(KEY + "_has")) {
            return;
        }

        for (int tries = 0; tries < 12; tries++) {
            double angle = RNG.nextDouble() * Math.PI * 2;
            double distance = 80 + RNG.nextDouble() * 20;
            int cx = (int) Math.floor(player.m_20185_() + Math.cos(angle) * distance);
            int cz = (int) Math.floor(player.m_20189_() + Math.sin(angle) * distance);
            if (tryPlace(sl, cx, cz)) {
                tag.m_128379_(KEY + "_has", true);
                tag.m_128405_(KEY + "_x", cx);
                tag.m_128405_(KEY + "_z", cz);
                player.m_213846_(Component.m_237113_("A wooden shelter has appeared nearby (" + cx + ", " + cz + "). Hide!"));
                break;
            }
        }
    }

    /** Try to place the hideout at column (cx, cz). Returns true on success. */
    private static boolean tryPlace(ServerLevel level, int cx, int cz) {
        int r = 8; // half-width of the probed and filled area
        int[][] probes = {{-r, -r}, {r, -r}, {-r, r}, {r, r}, {0, 0}};
        int minH = Integer.MAX_VALUE;
        int maxH = Integer.MIN_VALUE;
        for (int[] p : probes) {
            int x = cx + p[0], z = cz + p[1];
            level.m_6325_(x >> 4, z >> 4);
            int h = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            if (!level.m_6425_(new BlockPos(x, h - 1, z)).m_76178_()) return false; // water
            minH = Math.min(minH, h);
            maxH = Math.max(maxH, h);
        }
        if (maxH - minH > 4) return false; // slopes OK — dirt fill shores up the low side
        int floorY = maxH - 1; // floor sits one below the HIGHEST corner
        Optional<StructureTemplate> tpl =
                level.m_215082_().m_230407_(new ResourceLocation("jalrenor", "hideout"));
        if (tpl.isEmpty()) return false;

        // fill gaps under the floor with dirt, down to solid ground (at most 11 blocks)
        for (int x = cx - r; x <= cx + r; x++) {
            for (int z = cz - r; z <= cz + r; z++) {
                level.m_6325_(x >> 4, z >> 4);
                for (int y = floorY - 1; y > floorY - 12; y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_() && level.m_6425_(pos).m_76178_() && !state.m_247087_()) break;
                    level.m_7731_(pos, Blocks.f_50493_.m_49966_(), 2);
                }
            }
        }

        BlockPos origin = new BlockPos(cx - r, floorY, cz - r);
        return tpl.get().m_230328_(level, origin, origin, new StructurePlaceSettings(),
                level.m_213780_(), 2);
    }

    /** Blocks the T. Rex can chew through. */
    private static boolean chewable(BlockState s) {
        return s.m_204336_(BlockTags.f_13090_)
                || s.m_204336_(BlockTags.f_13106_)
                || s.m_204336_(BlockTags.f_13096_)
                || s.m_204336_(BlockTags.f_13097_)
                || s.m_204336_(BlockTags.f_13095_)
                || s.m_204336_(BlockTags.f_13102_)
                || s.m_204336_(BlockTags.f_13098_);
    }

    /**
     * Every 3 seconds, while the T. Rex has a target within 40 blocks, break
     * the chewable block in its widened hitbox that is closest to the target.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof TRexEntity trex)) return;
        Level level = trex.m_9236_();
        if (level.m_5776_() || trex.f_19797_ % 60 != 0) return;
        // only disturb blocks while the Rex is actually after a target
        LivingEntity target = trex.m_5448_();
        if (target == null || trex.m_20280_(target) > 1600.0) return; // 40 blocks

        AABB box = trex.m_20191_().m_82377_(2.5, 0, 2.5);
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        int minX = (int) Math.floor(box.f_82288_), maxX = (int) Math.floor(box.f_82291_);
        int minY = (int) Math.floor(box.f_82289_), maxY = (int) Math.floor(box.f_82292_) + 1;
        int minZ = (int) Math.floor(box.f_82290_), maxZ = (int) Math.floor(box.f_82293_);
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!level.m_46749_(pos)) continue; // unloaded
                    if (!chewable(level.m_8055_(pos))) continue;
                    double d = target.m_20275_(x + 0.5, y + 0.5, z + 0.5);
                    if (d < bestDist) {
                        bestDist = d;
                        best = pos;
                    }
                }
        // break it without drops
        if (best != null) level.m_7740_(best, false, trex, 512);
    }
}
