/* Host-side mod loader for the stand-in (not a Minecraft / Forge class): builds the mod and runs its registration as Forge's loader would. */
package host;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod the way Forge does, in the game's order: set the dist and mod list, build the
 * {@code @Mod} class with a fresh mod bus, register every {@code @Mod.EventBusSubscriber} class of
 * the mod's package for the running dist, load the registered configs, then post the registration
 * events on the mod bus (RegisterEvent per registry, EntityAttributeCreationEvent,
 * SpawnPlacementRegisterEvent, and on the client the renderer / shader events).
 * Shared by host.Example and the tests.
 */
public final class Host {
    /** The package scanned for the mod's classes. */
    public static final String MOD_PACKAGE = "com.jalrenor";
    /** Directory the config files live in (Forge: config/ in the game directory). */
    public static Path configDir = Path.of("config");
    /** Whether Cloth Config counts as installed (ModList "cloth_config"). */
    public static boolean clothConfig = true;

    private static Dist loadedDist;
    private static String modId;
    private static IEventBus modBus;
    private static Object modInstance;

    private Host() {}

    /**
     * Loads the mod for {@code dist}. Loading again with the same dist does nothing; with the other
     * dist the earlier load is undone first ({@link #resetForTest()}).
     */
    public static synchronized void loadMod(Dist dist) {
        if (loadedDist == dist) return;
        if (loadedDist != null) resetForTest();

        FMLEnvironment.dist = dist;
        Set<String> mods = new TreeSet<>(List.of("minecraft", "forge"));
        if (clothConfig) mods.add("cloth_config");

        List<Class<?>> classes = scanModClasses();
        Class<?> modClass = null;
        for (Class<?> c : classes) if (c.isAnnotationPresent(Mod.class)) modClass = c;
        if (modClass == null) throw new IllegalStateException("No @Mod class under " + MOD_PACKAGE);
        modId = modClass.getAnnotation(Mod.class).value();
        mods.add(modId);
        ModList.get().hostSetLoaded(mods);

        // Build the mod with a fresh mod bus.
        modBus = new EventBus();
        FMLJavaModLoadingContext.get().hostSetModEventBus(modBus);
        ModLoadingContext.get().hostBegin(modId);
        try {
            modInstance = modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new RuntimeException("Failed to build mod " + modId, cause);
        }

        // Automatic subscribers, for the running dist only.
        int subscribers = 0;
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(dist)) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            if (!hasStaticSubscribers(c)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            subscribers++;
        }

        // Configs registered while building (config/<modid>-common.toml).
        for (ModConfig cfg : ModLoadingContext.get().hostConfigs())
            cfg.getSpec().hostLoad(configDir.resolve(cfg.getFileName()));

        // Registration, in the game's order.
        for (Registry<?> r : BuiltInRegistries.hostAll())
            modBus.post(new RegisterEvent(r.hostKey(), r));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new SpawnPlacementRegisterEvent());
        if (dist == Dist.CLIENT) postClientRegistration();

        loadedDist = dist;
        System.out.println("[load] " + modId + " loaded (" + dist + "), " + subscribers + " event subscriber classes");
    }

    /**
     * Client-only registration events on the mod bus (H5's classes): renderers, then shaders with
     * the client's resource manager. The Minecraft client is started here when the host has not
     * started it yet (in the game it exists before mods load).
     */
    static void postClientRegistration() {
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) mc = Minecraft.hostStart(); // the game window exists before mods load
        modBus.post(new RegisterShadersEvent(mc.m_91098_()));
    }

    /**
     * Undoes a load so the mod can be loaded again in the same JVM: drops every game-bus listener,
     * detaches the DeferredRegisters (their RegistryObjects become empty), removes the mod's
     * registry entries and spawn rules. The mod's own static state is not touched.
     */
    public static synchronized void resetForTest() {
        MinecraftForge.EVENT_BUS.hostClear();
        DeferredRegister.hostResetAll();
        if (modId != null)
            for (Registry<?> r : BuiltInRegistries.hostAll()) r.hostUnregisterNamespace(modId);
        SpawnPlacementRegisterEvent.hostClear();
        loadedDist = null;
        modBus = null;
        modInstance = null;
    }

    /** The objectives the mod's data pack creates in its load function (the stand-in runs no functions). */
    public static final List<String> PACK_OBJECTIVES = List.of("rx_pid", "rx_pid_seq", "rx_hel", "rx_state", "rx_rise", "rx_t", "rx_final_ticks");

    /** Starts the server as the game does once the mod is loaded: commands, the overworld and its spawn, the data pack's objectives. */
    public static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        for (String name : PACK_OBJECTIVES) server.hostScoreboard().hostAddObjective(name);
        System.out.println("[server] world spawn " + server.hostLevel().hostLevelData().hostSpawnPos());
        return server;
    }

    /** A player joins: placed at the world spawn (or where its saved data says), added to the overworld, then PlayerLoggedInEvent. */
    public static ServerPlayer login(MinecraftServer server, String name) {
        ServerLevel level = server.hostLevel();
        ServerPlayer player = new ServerPlayer(level, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
        BlockPos spawn = level.hostLevelData().hostSpawnPos();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        net.minecraft.nbt.CompoundTag saved = server.hostPlayerData().get(player.m_20148_());
        if (saved != null) player.m_20258_(saved); // a returning player: position, mode, data as saved at logout
        level.hostAddEntity(player);
        System.out.println("[server] " + name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** A player leaves: PlayerLoggedOutEvent, its data saved on the server, then the player is taken out of the level. */
    public static void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_20194_().hostPlayerData().put(player.m_20148_(), player.m_20240_(new net.minecraft.nbt.CompoundTag()));
        player.m_9236_().hostRemoveEntity(player);
        System.out.println("[server] " + player.hostName() + " left the game");
    }

    /** A command the player types in chat, run through the server's command dispatcher. */
    public static int runCommand(ServerPlayer player, String command) {
        return player.m_20194_().m_129892_().m_230957_(player.m_20203_(), command);
    }

    /** Stops the server as the console's "stop" does: ServerStoppingEvent. */
    public static void stopServer(MinecraftServer server) {
        System.out.println("[server] stopping");
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    /** The dist the mod is loaded for, or null. */
    public static Dist loadedDist() { return loadedDist; }

    /** The mod bus of the current load. */
    public static IEventBus modBus() { return modBus; }

    /** The built {@code @Mod} instance. */
    public static Object modInstance() { return modInstance; }

    private static boolean hasStaticSubscribers(Class<?> c) {
        try {
            for (Method m : c.getDeclaredMethods())
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers())) return true;
        } catch (LinkageError e) {
            System.out.println("[load] skipped " + c.getName() + ": " + e);
        }
        return false;
    }

    /** Every class under the mod's package on the classpath (directory or jar), loaded without initializing. */
    static List<Class<?>> scanModClasses() {
        String dir = MOD_PACKAGE.replace('.', '/');
        ClassLoader loader = Host.class.getClassLoader();
        Set<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources(dir);
            for (URL url : Collections.list(roots)) {
                if ("file".equals(url.getProtocol())) {
                    Path base = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                            String rel = base.relativize(p).toString().replace('\\', '/');
                            names.add(MOD_PACKAGE + "." + rel.substring(0, rel.length() - 6).replace('/', '.'));
                        });
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            String n = e.getName();
                            if (n.startsWith(dir + "/") && n.endsWith(".class"))
                                names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException("Cannot scan the classpath for " + MOD_PACKAGE, e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            try {
                classes.add(Class.forName(n, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                System.out.println("[load] skipped " + n + ": " + e);
            }
        }
        return classes;
    }
}
