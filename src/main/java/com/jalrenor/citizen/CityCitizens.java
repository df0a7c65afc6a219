/*
 * Finds standable paved street spots and checks navigation paths against the same paving set, for
 * use by the citizen population code. street scans a few heights around a reference Y and returns
 * the first footprint that passes every check. streetPath rejects a path as soon as one node
 * leaves the home band or the paving. The level tick subscriber hands every level tick to
 * CityPopulation.tick, which does its own phase and interval filtering.
 */
package com.jalrenor.citizen;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jalrenor")
public final class CityCitizens {
	/**
	 * Blocks are matched by their registry key rendered as a string, so only the ids listed here
	 * count as street paving.
	 */
	private static final Set<String> PAVING = Set.of("minecraft:smooth_stone");

	/**
	 * Returns null when no probed height qualifies. For example, reference 64.7 gives base 64, and
	 * the heights are tried as 64, 65, 63, 66, 62, so the nearest passing height wins.
	 */
	public static BlockPos street(Level level, double x, double z, double reference) {
		int ix = (int) Math.floor(x);
		int iz = (int) Math.floor(z);
		int base = (int) Math.floor(reference);
		// Probe the reference height first, then one and two blocks above and below it.
		for (int dy : new int[] {0, 1, -1, 2, -2}) {
			int y = base + dy;
			BlockPos footprint = new BlockPos(ix, y, iz);
			BlockPos paving = new BlockPos(ix, y - 1, iz);
			// Both the footprint and the block two above it must pass m_46805_ before any block
			// state is read.
			if (!level.m_46805_(footprint) || !level.m_46805_(new BlockPos(ix, y + 2, iz))) {
				continue;
			}
			BlockState state = level.m_8055_(paving);
			if (!PAVING.contains(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString())
					|| !state.m_60838_(level, paving)
					|| !level.m_45527_(new BlockPos(ix, y + 2, iz))) {
				continue;
			}
			// The box is 0.64 wide and 1.86 tall, inset 0.18 from each block edge, so it tests a
			// citizen-sized column rather than the full block.
			AABB body = new AABB(ix + 0.18, y + 0.02, iz + 0.18, ix + 0.82, y + 1.88, iz + 0.82);
			if (!level.m_45772_(body) || level.m_46855_(body)) {
				continue;
			}
			return footprint;
		}
		return null;
	}

	/**
	 * Each node must stay within 2 blocks of homeY, pass CitizenMotion.inside around the home X/Z,
	 * stand on a PAVING block and pass m_45527_ two blocks up. An empty path has no node to fail
	 * and returns true.
	 */
	public static boolean streetPath(CitizenEntity citizen, Path path) {
		for (int i = 0; i < path.m_77398_(); i++) {
			Node node = path.m_77375_(i);
			if (Math.abs(node.f_77272_ - citizen.homeY) > 2.0
					|| !CitizenMotion.inside(node.f_77271_, node.f_77273_, citizen.homeX, citizen.homeZ)) {
				return false;
			}
			BlockPos paving = new BlockPos(node.f_77271_, node.f_77272_ - 1, node.f_77273_);
			if (!citizen.m_9236_().m_46805_(paving)
					|| !PAVING.contains(
							BuiltInRegistries.f_256975_.m_7981_(citizen.m_9236_().m_8055_(paving).m_60734_()).toString())
					|| !citizen.m_9236_().m_45527_(new BlockPos(node.f_77271_, node.f_77272_ + 2, node.f_77273_))) {
				return false;
			}
		}
		return true;
	}

	private static int score(Entity entity, String objective) {
		Scoreboard scoreboard = entity.m_9236_().m_6188_();
		Objective found = scoreboard.m_83477_(objective);
		return found == null ? 0 : scoreboard.m_83471_(entity.m_6302_(), found).m_83400_();
	}

	private static CompoundTag data(Entity entity) {
		try {
			return (CompoundTag) Entity.class.getMethod("getPersistentData").invoke(entity);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException(exception);
		}
	}

	@SubscribeEvent
	public static void tick(TickEvent.LevelTickEvent event) {
		CityPopulation.tick(event);
	}
}
