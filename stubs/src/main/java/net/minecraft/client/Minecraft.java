/* Stand-in for Minecraft's net.minecraft.client.Minecraft, written for this project from the mod's calls; not the real code. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The client singleton: options, window, resources, sound, renderer, and (once joined) the client level
 * and local player. The host drives it with hostTick() (20 per second) and hostFrame(partialTick).
 */
public class Minecraft {
    private static Minecraft instance;

    public final GameRenderer f_91063_;     // gameRenderer
    public final Options f_91066_;          // options
    public ClientLevel f_91073_;            // level
    public LocalPlayer f_91074_;            // player
    public Screen f_91080_;                 // screen

    private final Window window;
    private final ResourceManager resources;
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(soundManager);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final List<LerpingBossEvent> bossBars = new ArrayList<>();
    private final List<String> chat = new ArrayList<>();
    private final HostClient driver = new HostClient(this);
    private Entity cameraEntity;
    float frameTime;

    private Minecraft(Window window, ResourceManager resources) {
        this.window = window;
        this.resources = resources;
        this.f_91066_ = new Options();
        this.f_91063_ = new GameRenderer(resources);
    }

    public static Minecraft m_91087_() { return instance; }

    public ResourceManager m_91098_() { return resources; }
    public SoundManager m_91106_() { return soundManager; }
    public Window m_91268_() { return window; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public MusicManager m_91397_() { return musicManager; }
    /** The partial tick of the frame being drawn. */
    public float m_91296_() { return frameTime; }

    /** The entity the view follows: set by the host, else the linked server player's camera, else the player. */
    public Entity m_91288_() {
        if (cameraEntity != null) return cameraEntity;
        if (f_91074_ != null && f_91074_.hostLinked() instanceof ServerPlayer sp) {
            Entity c = sp.m_8954_();
            return c == sp ? f_91074_ : c;
        }
        return f_91074_;
    }

    // ---- host ----------------------------------------------------------------------------------

    /** Host: create the client (the singleton) with a window of that size, reading assets from the classpath. */
    public static Minecraft hostStart(int width, int height) {
        instance = new Minecraft(new Window(width, height), ResourceManager.hostClasspath("assets"));
        return instance;
    }

    /** Host: a 1920x1080 client. */
    public static Minecraft hostStart() { return hostStart(1920, 1080); }

    /** Host: join a new client level as a local player (posts ClientPlayerNetworkEvent.LoggingIn). */
    public LocalPlayer hostJoin(String name, UUID uuid) {
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level, name, uuid);
        level.hostAddEntity(player);
        f_91073_ = level;
        f_91074_ = player;
        cameraEntity = null;
        System.out.println("[client] " + name + " joined a client level");
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        return player;
    }

    /** Host: join as the client of a server player: same name, uuid and entity id; the client level shows
     *  the server level's entities and time, and the local player follows the server player each tick. */
    public LocalPlayer hostJoin(Player serverPlayer) {
        ClientLevel level = new ClientLevel();
        level.hostLink(serverPlayer.m_9236_(), serverPlayer);
        LocalPlayer player = new LocalPlayer(level, serverPlayer.m_6302_(), serverPlayer.m_20148_());
        player.hostLink(serverPlayer);
        player.m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), serverPlayer.m_146908_(), serverPlayer.m_146909_());
        level.hostAddEntity(player);
        f_91073_ = level;
        f_91074_ = player;
        cameraEntity = null;
        System.out.println("[client] " + player.m_6302_() + " joined, linked to the server player (id " + player.m_19879_() + ")");
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        return player;
    }

    /** Host: leave the world (no level, no player). */
    public void hostLeave() { f_91073_ = null; f_91074_ = null; cameraEntity = null; System.out.println("[client] left the world"); }

    public void hostSetScreen(Screen screen) { f_91080_ = screen; System.out.println("[client] screen " + screen); }
    public void hostSetCameraEntity(Entity entity) { cameraEntity = entity; }

    /** Host: a system chat line arrives from the server (posts ClientChatReceivedEvent.System; kept unless canceled). */
    public boolean hostReceiveSystemChat(Component message, boolean overlay) {
        ClientChatReceivedEvent.System event = new ClientChatReceivedEvent.System(message, overlay);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getMessage() == null) {
            System.out.println("[client chat hidden] " + message.getString());
            return false;
        }
        chat.add(event.getMessage().getString());
        System.out.println("[client " + (overlay ? "action bar" : "chat") + "] " + event.getMessage().getString());
        return true;
    }

    public List<String> hostChat() { return chat; }
    /** Host: boss bars shown at the top of the HUD (add/remove freely). */
    public List<LerpingBossEvent> hostBossBars() { return bossBars; }

    /** Host: one client tick (ClientTickEvent START, world, music, sounds, ClientTickEvent END). */
    public void hostTick() { driver.tick(); }
    /** Host: draw one frame and print a short summary of it. */
    public void hostFrame(float partialTick) { driver.frame(partialTick); }
    /** Host: what the client did over the whole run. */
    public String hostSummary() { return driver.summary(); }
    public HostClient hostDriver() { return driver; }
}
