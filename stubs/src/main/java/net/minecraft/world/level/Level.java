/* Stand-in for Minecraft's net.minecraft.world.level.Level, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * A world: block states in a map over a flat default terrain (bedrock y=-64, stone to y=60,
 * dirt 61-62, grass_block 63, air above), entities in a list, game time, rules, scoreboard,
 * random, biomes from areas (forest in hostBiomeAreas, plains elsewhere), sounds and block
 * breaking kept for the host to read.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.hostCreate(                       // OVERWORLD
            ResourceKey.hostRegistryKey(new ResourceLocation("minecraft", "dimension")), new ResourceLocation("minecraft", "overworld"));

    public static final int HOST_MIN_Y = -64, HOST_MAX_Y = 320;

    public final boolean f_46443_; // isClientSide

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Set<BlockPos> ticking = new HashSet<>();
    private final Set<Long> unloaded = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.m_216327_();
    private final Random tickPicker = new Random();
    private final net.minecraft.world.level.GameRules gameRules = new net.minecraft.world.level.GameRules();
    private final WorldBorder border = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    private final List<HostSound> sounds = new ArrayList<>();
    private final Map<Integer, HostBreaking> breaking = new LinkedHashMap<>();
    private final List<HostDestroyed> destroyed = new ArrayList<>();
    private final List<HostBiomeArea> biomeAreas = new ArrayList<>(List.of(
            new HostBiomeArea(Biomes.f_48205_, 256, -256, 767, 255)));
    private Scoreboard scoreboard;
    private long gameTime;

    /** A sound played in this level. */
    public record HostSound(ResourceLocation sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}
    /** A block-breaking overlay (progress 0-9) shown for a breaker entity id. */
    public record HostBreaking(BlockPos pos, int progress) {}
    /** A block removed by destroyBlock, with or without its drops. */
    public record HostDestroyed(BlockPos pos, BlockState state, boolean drops, Entity breaker) {}
    /** A box of columns (inclusive) that has this biome; later areas win. */
    public record HostBiomeArea(ResourceKey<Biome> biome, int minX, int minZ, int maxX, int maxZ) {}

    protected Level(boolean clientSide) { this.f_46443_ = clientSide; }

    // ---- blocks -------------------------------------------------------------------------------

    /** Host: the flat default terrain at height y. */
    public static BlockState hostDefaultState(int y) {
        if (y == -64) return Blocks.hostGet("bedrock").m_49966_();
        if (y > -64 && y <= 60) return Blocks.f_50069_.m_49966_();
        if (y == 61 || y == 62) return Blocks.f_50493_.m_49966_();
        if (y == 63) return Blocks.hostGet("grass_block").m_49966_();
        return Blocks.f_50016_.m_49966_();
    }

    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    private boolean outsideHeight(int y) { return y < HOST_MIN_Y || y >= HOST_MAX_Y; }

    @Override public BlockState m_8055_(BlockPos pos) { // getBlockState
        if (outsideHeight(pos.m_123342_())) return Blocks.f_50016_.m_49966_();
        BlockState s = blocks.get(pos);
        return s != null ? s : hostDefaultState(pos.m_123342_());
    }

    /**
     * The flags are ignored. Unlike Minecraft, no neighbour updates, no onPlace or onRemove calls
     * and no client updates follow a change; only the state map, the column tops and the
     * random-tick set change.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock
        if (outsideHeight(pos.m_123342_()) || m_8055_(pos) == state) return false;
        BlockPos key = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        if (state == hostDefaultState(key.m_123342_())) blocks.remove(key); else blocks.put(key, state);
        columnTop.merge(column(key.m_123341_(), key.m_123343_()), key.m_123342_(), Math::max);
        if (state.m_60734_().m_6724_(state)) ticking.add(key); else ticking.remove(key);
        return true;
    }

    /** removeBlock: the block becomes its fluid's block, or air. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        BlockState s = m_8055_(pos);
        return m_7731_(pos, fluidBlock(s), 3);
    }

    private static BlockState fluidBlock(BlockState s) {
        if (s.m_60819_().m_76178_()) return Blocks.f_50016_.m_49966_();
        // Any fluid other than FluidState.hostWater() becomes lava. The fluid block's default
        // state is used, so a flowing fluid's level is lost, where Minecraft's legacy fluid block
        // keeps it.
        return Blocks.hostGet(s.m_60819_() == net.minecraft.world.level.material.FluidState.hostWater() ? "water" : "lava").m_49966_();
    }

    @Override public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) { return m_7740_(pos, drop, breaker, 512); } // destroyBlock

    @Override public boolean m_7740_(BlockPos pos, boolean drop, Entity breaker, int maxUpdates) { // destroyBlock
        BlockState s = m_8055_(pos);
        // Unlike Minecraft, which replaces a broken block with its fluid's block, this refuses any
        // block holding a fluid and otherwise leaves air. Drops are only recorded in
        // hostDestroyed, never spawned, and no break particles or break sound are played.
        if (s.m_60795_() || !s.m_60819_().m_76178_()) return false;
        BlockPos key = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        if (!m_7731_(key, Blocks.f_50016_.m_49966_(), 3)) return false;
        destroyed.add(new HostDestroyed(key, s, drop, breaker));
        System.out.println("[block-] " + BuiltInRegistries.f_256975_.m_7981_(s.m_60734_()) + " @ " + key.m_123341_() + " "
                + key.m_123342_() + " " + key.m_123343_() + (drop ? " (drops)" : " (no drops)")
                + (breaker != null ? " by " + entityName(breaker) : ""));
        return true;
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) { // destroyBlockProgress
        if (progress < 0 || progress >= 10) breaking.remove(breakerId);
        else breaking.put(breakerId, new HostBreaking(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), progress));
    }

    /** Host: block-breaking overlays by breaker entity id. */
    public Map<Integer, HostBreaking> hostBreaking() { return Collections.unmodifiableMap(breaking); }
    /** Host: blocks removed by destroyBlock, in order. */
    public List<HostDestroyed> hostDestroyed() { return Collections.unmodifiableList(destroyed); }
    /** Host: positions whose state differs from the flat default. */
    public Map<BlockPos, BlockState> hostChangedBlocks() { return Collections.unmodifiableMap(blocks); }

    @Override public int m_141937_() { return HOST_MIN_Y; } // getMinBuildHeight
    @Override public int m_151558_() { return HOST_MAX_Y; } // getMaxBuildHeight

    @Override public int m_6924_(Heightmap.Types type, int x, int z) { // getHeight
        int top = Math.max(63, columnTop.getOrDefault(column(x, z), HOST_MIN_Y));
        for (int y = Math.min(top, HOST_MAX_Y - 1); y >= HOST_MIN_Y; y--) {
            if (type.hostCounts(m_8055_(new BlockPos(x, y, z)))) return y + 1;
        }
        return HOST_MIN_Y;
    }

    @Override public boolean m_45527_(BlockPos pos) { // canSeeSky
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    @Override public LevelChunk m_6325_(int chunkX, int chunkZ) { return new LevelChunk(this, chunkX, chunkZ); } // getChunk

    // ---- chunks loaded: every chunk inside the world border unless the host unloaded it ----------

    /** Host: marks a chunk as not loaded (or loaded again). */
    public void hostSetChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) unloaded.remove(column(chunkX, chunkZ)); else unloaded.add(column(chunkX, chunkZ));
    }

    private boolean chunkLoaded(int chunkX, int chunkZ) {
        return !unloaded.contains(column(chunkX, chunkZ)) && border.hostContains(chunkX * 16 + 8, chunkZ * 16 + 8);
    }

    @Override public boolean m_151577_(int x, int z) { return chunkLoaded(x >> 4, z >> 4); }         // hasChunkAt
    @Override public boolean m_46805_(BlockPos pos) { return m_151577_(pos.m_123341_(), pos.m_123343_()); } // hasChunkAt
    public boolean m_46749_(BlockPos pos) { return !outsideHeight(pos.m_123342_()) && m_46805_(pos); }  // isLoaded

    @Override public boolean m_46832_(BlockPos from, BlockPos to) { // hasChunksAt
        int y0 = Math.min(from.m_123342_(), to.m_123342_()), y1 = Math.max(from.m_123342_(), to.m_123342_());
        if (y1 < HOST_MIN_Y || y0 >= HOST_MAX_Y) return false;
        int cx0 = Math.min(from.m_123341_(), to.m_123341_()) >> 4, cx1 = Math.max(from.m_123341_(), to.m_123341_()) >> 4;
        int cz0 = Math.min(from.m_123343_(), to.m_123343_()) >> 4, cz1 = Math.max(from.m_123343_(), to.m_123343_()) >> 4;
        for (int cx = cx0; cx <= cx1; cx++) for (int cz = cz0; cz <= cz1; cz++) if (!chunkLoaded(cx, cz)) return false;
        return true;
    }

    @Override public WorldBorder m_6857_() { return border; } // getWorldBorder

    // ---- collisions -----------------------------------------------------------------------------

    @Override public boolean m_45772_(AABB box) { return m_45756_(null, box); }                // noCollision
    @Override public boolean m_45786_(Entity entity) { return m_45756_(entity, entity.m_20191_()); } // noCollision
    /**
     * Only block shapes are tested; Minecraft's noCollision also counts entity collision boxes and
     * the world border.
     */
    @Override public boolean m_45756_(Entity entity, AABB box) { return !m_186434_(entity, box).iterator().hasNext(); } // noCollision

    @Override public Iterable<VoxelShape> m_186434_(Entity entity, AABB box) { // getBlockCollisions
        List<VoxelShape> out = new ArrayList<>();
        int x0 = (int) Math.floor(box.f_82288_) - 1, x1 = (int) Math.ceil(box.f_82291_);
        int y0 = (int) Math.floor(box.f_82289_) - 1, y1 = (int) Math.ceil(box.f_82292_);
        int z0 = (int) Math.floor(box.f_82290_) - 1, z1 = (int) Math.ceil(box.f_82293_);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos p = new BlockPos(x, y, z);
            // The entity argument is not passed to the shape lookup, so shapes that in Minecraft
            // depend on the entity's collision context do not vary here.
            VoxelShape shape = m_8055_(p).m_60812_(this, p);
            if (shape.m_83281_()) continue;
            VoxelShape moved = shape.hostMove(x, y, z);
            for (AABB b : moved.m_83299_()) if (b.m_82381_(box)) { out.add(moved); break; }
        }
        return out;
    }

    @Override public boolean m_46855_(AABB box) { // containsAnyLiquid
        int x1 = (int) Math.ceil(box.f_82291_), y1 = (int) Math.ceil(box.f_82292_), z1 = (int) Math.ceil(box.f_82293_);
        for (int x = (int) Math.floor(box.f_82288_); x < x1; x++)
            for (int y = (int) Math.floor(box.f_82289_); y < y1; y++)
                for (int z = (int) Math.floor(box.f_82290_); z < z1; z++)
                    if (!m_6425_(new BlockPos(x, y, z)).m_76178_()) return true;
        return false;
    }

    // ---- biomes ---------------------------------------------------------------------------------

    @Override public Holder<Biome> m_204166_(BlockPos pos) { // getBiome
        return Biome.hostHolder(hostBiomeAt(pos.m_123341_(), pos.m_123343_()));
    }

    /** Host: the biome of the column: the last area holding it, else plains. */
    public ResourceKey<Biome> hostBiomeAt(int x, int z) {
        for (int i = biomeAreas.size() - 1; i >= 0; i--) {
            HostBiomeArea a = biomeAreas.get(i);
            if (x >= a.minX() && x <= a.maxX() && z >= a.minZ() && z <= a.maxZ()) return a.biome();
        }
        return Biomes.hostKey("plains");
    }

    /** Host: the biome areas (a forest at x 256..767, z -256..255 by default); edit freely. */
    public List<HostBiomeArea> hostBiomeAreas() { return biomeAreas; }

    // ---- entities -------------------------------------------------------------------------------

    /** Host: a snapshot of the entities in the level. */
    public List<Entity> hostEntities() { return new ArrayList<>(entities); }

    /** Host: adds an entity without posting an event. */
    public void hostAddEntity(Entity e) {
        if (entities.contains(e)) return;
        if (e.m_9236_() != this) e.hostSetLevel(this);
        entities.add(e);
        System.out.printf("[entity+] %s @ %.1f %.1f %.1f%n", entityName(e), e.m_20185_(), e.m_20186_(), e.m_20189_());
    }

    /** Host: takes an entity out of the level (discard / kill call this). */
    public void hostRemoveEntity(Entity e) {
        if (entities.remove(e))
            System.out.printf("[entity-] %s @ %.1f %.1f %.1f%n", entityName(e), e.m_20185_(), e.m_20186_(), e.m_20189_());
    }

    protected static String entityName(Entity e) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.m_7981_(e.m_6095_());
        return id != null ? id.toString() : e.getClass().getSimpleName();
    }

    @Override public boolean m_7967_(Entity e) { // addFreshEntity
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this, false))) return false;
        // An entity already in the level is skipped by hostAddEntity, yet this still posts the
        // join event and returns true; Minecraft returns false for an entity whose UUID is already
        // present.
        hostAddEntity(e);
        return true;
    }

    @Override public List<? extends Player> m_6907_() { // players
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    @Override public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    @Override public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { // getEntitiesOfClass (no spectators)
        return m_6443_(type, box, e -> !(e instanceof Player p && p.m_5833_()));
    }

    // ---- sounds, time, rules, scores, random ----------------------------------------------------

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        // The player argument is ignored and every call is recorded and printed, whereas on a
        // Minecraft server the sound goes to nearby players other than that player.
        HostSound s = new HostSound(sound.m_11660_(), source, x, y, z, volume, pitch);
        sounds.add(s);
        System.out.printf("[sound] %s (%s) @ %.1f %.1f %.1f volume %.2f pitch %.2f%n", s.sound(),
                source == null ? "-" : source.name().toLowerCase(), x, y, z, volume, pitch);
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** Host: the sounds played in this level, in order. */
    public List<HostSound> hostSounds() { return Collections.unmodifiableList(sounds); }

    public long m_46467_() { return gameTime; }                          // getGameTime
    public net.minecraft.world.level.GameRules m_46469_() { return gameRules; } // getGameRules
    public ResourceKey<Level> m_46472_() { return f_46428_; }            // dimension
    public DamageSources m_269111_() { return damageSources; }            // damageSources
    @Override public RandomSource m_213780_() { return random; }          // getRandom
    @Override public boolean m_5776_() { return f_46443_; }               // isClientSide

    public Scoreboard m_6188_() { // getScoreboard
        if (scoreboard == null) scoreboard = new Scoreboard();
        return scoreboard;
    }

    /** Host: the server running this level, or null (client). */
    public MinecraftServer hostServer() { return null; }

    // ---- ticking --------------------------------------------------------------------------------

    /**
     * Host: one level tick: LevelTickEvent START, each entity still in the level ticks (players
     * between PlayerTickEvent START and END), random block ticks (each ticking block 3 in 4096),
     * game time + 1, LevelTickEvent END.
     */
    public void hostTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        for (Entity e : hostEntities()) {
            if (!entities.contains(e)) continue;
            if (e instanceof Player p) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                p.m_8119_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            } else {
                e.m_8119_();
            }
        }
        hostRandomTicks();
        gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    /** Host: runs the random block ticks of one tick (server levels only). */
    protected void hostRandomTicks() {
        if (!(this instanceof net.minecraft.server.level.ServerLevel sl)) return;
        for (BlockPos p : new ArrayList<>(ticking)) {
            // Each ticking block gets a fixed 3-in-4096 chance per tick. The randomTickSpeed game
            // rule is not read, and this GameRules has no such key.
            if (tickPicker.nextInt(4096) >= 3) continue;
            BlockState s = m_8055_(p);
            if (s.m_60734_().m_6724_(s)) s.m_60734_().m_213898_(s, sl, p, random);
        }
    }

    /** Host: sets the game time. */
    public void hostSetGameTime(long time) { gameTime = time; }
}
