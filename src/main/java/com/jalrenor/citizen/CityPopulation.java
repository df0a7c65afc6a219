/*
 * Keeps each active city ground populated with citizens on a slot grid, run once every 20 ticks on
 * the server at the end of a level tick. Each pass gathers live citizens, ground entities and
 * tagged revenge T-rexes. Citizens whose owner has a revenge rex are warned, and the occupied-slot
 * mask is rebuilt from the ground's stored data plus the slots claimed by live citizens. Up to two
 * slots are then filled, first by moving the owner's unassigned citizens and then by spawning new
 * ones in ORDER. Street sites per slot are found by a ring search and cached per ground, and the
 * mask and spawn count are written back at the end.
 */
package com.jalrenor.citizen;

import com.jalrenor.entity.TRexEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.TickEvent;

public final class CityPopulation {
	static final int LIMIT = CitizenMotion.POPULATION;
	static final String BIG = "rx_city_big_v1";
	static final String BIG_SPREAD = "rx_city_spread_big_v2";
	static boolean big(Entity ground) { return ground.m_19880_().contains(BIG); }
	static String spreadTag(Entity ground) { return big(ground) ? BIG_SPREAD : SPREAD; }
	static String maskKey(Entity ground) { return big(ground) ? "rx_bigcity_spread_v2_mask" : MASK; }
	static String slotKey(Entity ground) { return big(ground) ? "rx_bigcity_spread_v2_slot" : SLOT; }
	/**
	 * Big grounds use 52-block columns shifted by -54 and 40-block rows shifted by -8. Slot 7, for
	 * example, gives (2-2)*52-54 = -54 on X and (1-3.5)*40-8 = -108 on Z.
	 */
	static double offsetX(Entity ground, int slot) { return big(ground) ? (slot % 5 - 2) * 52.0 - 54.0 : offsetX(slot); }
	static double offsetZ(Entity ground, int slot) { return big(ground) ? (slot / 5 - 3.5) * 40.0 - 8.0 : offsetZ(slot); }
	/**
	 * Resolved once when the class loads, and a lookup failure aborts class initialisation. data
	 * later reuses this Method.
	 */
	private static final Method PERSISTENT_DATA = findDataMethod();
	/**
	 * Entries use weak keys, so a ground entity that is no longer referenced elsewhere can drop
	 * out of the cache.
	 */
	private static final Map<Entity, SiteCache> SITE_CACHE = new WeakHashMap<>();

	private static Method findDataMethod() {
		try {
			return Entity.class.getMethod("getPersistentData");
		} catch (ReflectiveOperationException exception) {
			throw new ExceptionInInitializerError(exception);
		}
	}

	/**
	 * Snapshot of a ground's position and size flag, with a found site and a retry tick stored per
	 * slot index.
	 */
	private static final class SiteCache {
		final double x;
		final double y;
		final double z;
		final boolean large;
		final BlockPos[] sites = new BlockPos[LIMIT];
		final long[] retry = new long[LIMIT];

		SiteCache(Entity ground) {
			x = ground.m_20185_();
			y = ground.m_20186_();
			z = ground.m_20189_();
			large = big(ground);
		}
	}

	/**
	 * 144 is 12 squared, so a site fails when any other citizen stands within 12 blocks
	 * horizontally. The walker being moved is ignored, and passing null checks every citizen.
	 */
	private static boolean clearSite(BlockPos site, List<CitizenEntity> citizens, CitizenEntity walker) {
		double x = site.m_123341_() + 0.5;
		double z = site.m_123343_() + 0.5;
		for (CitizenEntity other : citizens) {
			if (other == walker) {
				continue;
			}
			double dx = other.m_20185_() - x;
			double dz = other.m_20189_() - z;
			if (dx * dx + dz * dz < 144.0) {
				return false;
			}
		}
		return true;
	}
	static final String MASK = "rx_citizens_spread_v3_mask";
	static final String SLOT = "rx_citizens_spread_v3_slot";
	static final String SPREAD = "rx_city_spread_v3";
	/**
	 * Order in which empty slots are tried for new spawns, so the grid fills in this sequence
	 * rather than numerically.
	 */
	static final int[] ORDER = {17, 35, 39, 0, 4, 20, 24, 32, 2, 10, 14, 6, 8, 26, 28, 16, 18, 36,
			38, 1, 3, 5, 7, 9, 11, 12, 13, 15, 19, 21, 22, 23, 25, 27, 29, 30, 31, 33, 34, 37};

	/**
	 * Normal grounds use 40-block columns and 34-block rows. Slot 7 gives (2-2)*40-20 = -20 on X
	 * and (1-3.5)*34 = -85 on Z.
	 */
	static double offsetX(int slot) { return (slot % 5 - 2) * 40.0 - 20.0; }
	static double offsetZ(int slot) { return (slot / 5 - 3.5) * 34.0; }
	static int score(Entity entity, String objective) {
		Scoreboard scoreboard = entity.m_9236_().m_6188_();
		Objective found = scoreboard.m_83477_(objective);
		return found == null ? 0 : scoreboard.m_83471_(entity.m_6302_(), found).m_83400_();
	}
	static CompoundTag data(Entity entity) {
		try {
			return (CompoundTag) PERSISTENT_DATA.invoke(entity);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException(exception);
		}
	}

	/**
	 * Compares horizontal distance only and ignores height.
	 */
	static boolean nearby(ServerLevel level, double x, double z, double distance) {
		for (ServerPlayer player : level.m_6907_()) {
			if (Math.hypot(player.m_20185_() - x, player.m_20189_() - z) < distance) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a player with the same rx_pid score and an rx_hel score of 2 or 3 is within 300
	 * blocks (big ground) or 220 blocks horizontally.
	 */
	static boolean active(ServerLevel level, Entity ground, int pid) {
		for (ServerPlayer player : level.m_6907_()) {
			if (score(player, "rx_pid") == pid && (score(player, "rx_hel") == 2 || score(player, "rx_hel") == 3)
					&& Math.hypot(player.m_20185_() - ground.m_20185_(), player.m_20189_() - ground.m_20189_()) < (big(ground) ? 300.0 : 220.0)) {
				return true;
			}
		}
		return false;
	}

	static BlockPos site(ServerLevel level, Entity ground, int slot, List<CitizenEntity> citizens, CitizenEntity walker) {
		// The cache is rebuilt whenever the ground has moved or its big tag changed, which
		// discards all stored sites and retry ticks.
		SiteCache cache = SITE_CACHE.get(ground);
		if (cache == null || cache.x != ground.m_20185_() || cache.y != ground.m_20186_()
				|| cache.z != ground.m_20189_() || cache.large != big(ground)) {
			cache = new SiteCache(ground);
			SITE_CACHE.put(ground, cache);
		}
		long now = level.m_46467_();
		BlockPos cached = cache.sites[slot];
		// A cached site is rechecked with street and clearSite on each call; a failure clears it
		// and falls through to a fresh search.
		if (cached != null) {
			BlockPos street = CityCitizens.street(level, cached.m_123341_() + 0.5,
					cached.m_123343_() + 0.5, ground.m_20186_());
			if (street != null && clearSite(street, citizens, walker)) {
				return street;
			}
			cache.sites[slot] = null;
		}
		// After a failed search the slot is skipped until its retry tick, so the full ring scan
		// runs at most once per 100 ticks per slot.
		if (cache.retry[slot] > now) {
			return null;
		}
		double sx = ground.m_20185_() + offsetX(ground, slot);
		double sz = ground.m_20189_() + offsetZ(ground, slot);
		int maxRadius = big(ground) ? 32 : 24;
		// Search outward in square rings around the slot centre.
		for (int radius = 0; radius <= maxRadius; radius += 2) {
			for (int dx = -radius; dx <= radius; dx += 2) {
				for (int dz = -radius; dz <= radius; dz += 2) {
					int extentX = big(ground) ? 24 : 18;
					// Keeps only the cells on the current ring's edge (radius 0 checks just the
					// centre), with X offsets capped at 24 or 18 blocks while Z may reach the full
					// radius.
					if (Math.abs(dx) > extentX || radius != 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) {
						continue;
					}
					BlockPos street = CityCitizens.street(level, sx + dx, sz + dz, ground.m_20186_());
					if (street != null && clearSite(street, citizens, walker)) {
						cache.sites[slot] = street;
						cache.retry[slot] = 0L;
						return street;
					}
				}
			}
		}
		cache.retry[slot] = now + 100L;
		return null;
	}

	/**
	 * The slot is stored plus one, so a stored 0 reads back as -1 and is not treated as claiming
	 * slot 0.
	 */
	static void assign(CitizenEntity citizen, Entity ground, int pid, int slot) {
		citizen.home(ground.m_20185_() + offsetX(ground, slot), ground.m_20186_(), ground.m_20189_() + offsetZ(ground, slot), pid, true);
		citizen.m_20049_(spreadTag(ground));
		data(citizen).m_128405_(slotKey(ground), slot + 1);
	}

	public static void tick(TickEvent.LevelTickEvent event) {
		// Runs only for server levels, at the end phase, and only on game times divisible by 20.
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level) || level.m_46467_() % 20L != 0L) {
			return;
		}
		List<Entity> grounds = new ArrayList<>();
		List<CitizenEntity> citizens = new ArrayList<>();
		Map<Integer, TRexEntity> revenges = new HashMap<>();
		for (Entity entity : level.m_8583_()) {
			if (entity instanceof CitizenEntity citizen && entity.m_6084_()) {
				citizens.add(citizen);
			}
			if (entity.m_19880_().contains("rx_city_ground")) {
				grounds.add(entity);
			}
			if (entity instanceof TRexEntity rex && rex.m_6084_() && !rex.m_20145_()
					&& rex.m_19880_().contains("rx_city_revenge")) {
				int pid = score(rex, "rx_pid");
				if (pid > 0) {
					revenges.put(pid, rex);
				}
			}
		}
		for (CitizenEntity citizen : citizens) {
			// Only managed citizens whose owner id has a live, tagged revenge T-rex are given that
			// rex's position as a threat.
			TRexEntity enemy = revenges.get(citizen.owner);
			if (citizen.managed && enemy != null) {
				citizen.threat(enemy.m_20185_(), enemy.m_20189_());
			}
		}
		for (Entity ground : grounds) {
			int pid = score(ground, "rx_pid");
			if (pid <= 0 || !active(level, ground, pid)) {
				continue;
			}
			CompoundTag groundData = data(ground);
			// Occupied slots: the low 32 bits and the upper 8 bits are stored as separate ints.
			long occupied = groundData.m_128451_(maskKey(ground)) & 0xffffffffL;
			occupied |= (groundData.m_128451_(maskKey(ground) + "_hi") & 0xffL) << 32;
			for (CitizenEntity citizen : citizens) {
				if (citizen.managed && citizen.owner == pid && citizen.m_19880_().contains(spreadTag(ground))) {
					// Only managed citizens of this owner that carry this ground's spread tag can
					// mark slots, and values outside 0 to LIMIT-1 are ignored.
					int claimed = data(citizen).m_128451_(slotKey(ground)) - 1;
					if (claimed >= 0 && claimed < LIMIT) {
						occupied |= 1L << claimed;
					}
				}
			}
			// The larger of the stored count and the mask's bit count is used, so a lost mask bit
			// cannot lower the spawn total.
			int spawned = Math.max(groundData.m_128451_("rx_citizens56_spawned"), Long.bitCount(occupied));
			int pairSpawned = 0;
			// Existing citizens are moved into slots only while no revenge rex is active for this
			// owner. pairSpawned caps moves plus spawns at two per ground per pass.
			if (!revenges.containsKey(pid)) {
				for (CitizenEntity citizen : citizens) {
					if (pairSpawned >= 2) {
						break;
					}
					if (!citizen.managed || citizen.owner != pid || citizen.m_19880_().contains(spreadTag(ground)) || citizen.panicking()) {
						continue;
					}
					int best = -1;
					double bestDistance = Double.MAX_VALUE;
					// Picks the free slot whose centre is nearest the citizen; if none is free,
					// best stays -1 and relocation stops.
					for (int slot = 0; slot < LIMIT; slot++) {
						if ((occupied & (1L << slot)) != 0L) {
							continue;
						}
						double distance = Math.hypot(citizen.m_20185_() - ground.m_20185_() - offsetX(ground, slot),
								citizen.m_20189_() - ground.m_20189_() - offsetZ(ground, slot));
						if (distance < bestDistance) {
							bestDistance = distance;
							best = slot;
						}
					}
					if (best < 0) {
						break;
					}
					double targetX = ground.m_20185_() + offsetX(ground, best);
					double targetZ = ground.m_20189_() + offsetZ(ground, best);
					// A citizen already within the slot's extent and standing on street is
					// assigned in place without teleporting.
					boolean start = Math.abs(citizen.m_20185_() - targetX) < (big(ground) ? 24.0 : 18.0)
							&& Math.abs(citizen.m_20189_() - targetZ) < (big(ground) ? 20.0 : 17.0)
							&& CityCitizens.street(level, citizen.m_20185_(), citizen.m_20189_(), ground.m_20186_()) != null;
					if (!start) {
						// Teleports are skipped when any player is within 40 blocks of either the
						// start or the destination.
						if (nearby(level, citizen.m_20185_(), citizen.m_20189_(), 40.0)) {
							continue;
						}
						BlockPos site = site(level, ground, best, citizens, citizen);
						if (site == null || nearby(level, site.m_123341_() + 0.5, site.m_123343_() + 0.5, 40.0)) {
							continue;
						}
						double fromX = citizen.m_20185_();
						double fromY = citizen.m_20186_();
						double fromZ = citizen.m_20189_();
						citizen.m_7678_(site.m_123341_() + 0.5, site.m_123342_(), site.m_123343_() + 0.5, 0.0F, 0.0F);
						// If m_45786_ rejects the new spot, the citizen is put back at its saved
						// position and the slot stays free.
						if (!level.m_45786_(citizen)) {
							citizen.m_7678_(fromX, fromY, fromZ, 0.0F, 0.0F);
							continue;
						}
					}
					citizen.m_21573_().m_26573_();
					assign(citizen, ground, pid, best);
					occupied |= 1L << best;
					pairSpawned++;
				}
			}
			for (int slot : ORDER) {
				// New spawns stop at two per pass (including moves), at LIMIT per ground, or when
				// the level-wide citizen count reaches CitizenMotion.WORLD_CAP.
				if (pairSpawned >= 2 || spawned >= LIMIT || citizens.size() >= CitizenMotion.WORLD_CAP) {
					break;
				}
				if ((occupied & (1L << slot)) != 0L) {
					continue;
				}
				BlockPos site = site(level, ground, slot, citizens, null);
				if (site == null || nearby(level, site.m_123341_() + 0.5, site.m_123343_() + 0.5, 24.0)) {
					continue;
				}
				CitizenEntity spawn = new CitizenEntity(CitizenRegistration.TYPE, level);
				// The spawn yaw comes from the slot index, for example slot 3 gives 412.5 % 360 =
				// 52.5 degrees.
				spawn.m_7678_(site.m_123341_() + 0.5, site.m_123342_(), site.m_123343_() + 0.5, slot * 137.5F % 360.0F, 0.0F);
				spawn.m_20049_("rx_city_citizen");
				assign(spawn, ground, pid, slot);
				TRexEntity rex = revenges.get(pid);
				if (rex != null) {
					spawn.threat(rex.m_20185_(), rex.m_20189_());
				}
				// Counts and mask bits change only when both m_45786_ and m_7967_ succeed;
				// otherwise the slot is retried on a later pass.
				if (level.m_45786_(spawn) && level.m_7967_(spawn)) {
					citizens.add(spawn);
					occupied |= 1L << slot;
					spawned++;
					pairSpawned++;
				}
			}
			// The low 32 bits and bits 32 to 39 are saved under separate keys, matching how the
			// mask is read back at the start of the pass.
			groundData.m_128405_(maskKey(ground), (int) occupied);
			groundData.m_128405_(maskKey(ground) + "_hi", (int) (occupied >>> 32));
			groundData.m_128405_("rx_citizens56_spawned", spawned);
		}
	}

	private CityPopulation() {}
}
