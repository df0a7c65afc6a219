/* Host-only driver beside the stand-in for Minecraft's net.minecraft.client.Minecraft, written for this project from the mod's calls; not the real code. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.*;
import me.danialisntcool.gltfapi.api.client.GltfApi;
import me.danialisntcool.gltfapi.api.client.GltfModelHandle;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.client.event.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Runs the client's tick and frame for the host, posting the client events in the game's order. */
public final class HostClient {
    /** Full sky and block light, packed as the game packs light (block 15, sky 15). */
    public static final int FULL_BRIGHT = 15728880;
    private static final String[] OVERLAYS = {"vignette", "crosshair", "boss_event_progress", "hotbar", "player_health",
            "armor_level", "food_level", "experience_bar", "chat_panel"};

    private final Minecraft mc;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private int ticks, frames, drawnTotal, gltfTotal, guiOpsTotal;
    private String lastDetail = "", lastLine = "";
    private final List<String> lastFrame = new ArrayList<>();

    HostClient(Minecraft mc) { this.mc = mc; }

    void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        ticks++;
        LocalPlayer p = mc.f_91074_;
        if (mc.f_91073_ != null) {
            if (p != null && p.hostLinked() != null) follow(p, p.hostLinked());
            else mc.f_91073_.hostTick();
        }
        mc.m_91397_().hostTick();
        mc.m_91106_().hostTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The local player takes the server player's position and rotation, keeping last tick's for interpolation. */
    private static void follow(LocalPlayer p, Player s) {
        double x = p.m_20185_(), y = p.m_20186_(), z = p.m_20189_();
        float yRot = p.m_146908_(), xRot = p.m_146909_();
        p.m_7678_(s.m_20185_(), s.m_20186_(), s.m_20189_(), s.m_146908_(), s.m_146909_());
        p.f_19854_ = p.f_19790_ = x; p.f_19855_ = p.f_19791_ = y; p.f_19856_ = p.f_19792_ = z;
        p.yRotO = yRot; p.xRotO = xRot;
    }

    void frame(float partialTick) {
        frames++;
        mc.frameTime = partialTick;
        Window w = mc.m_91268_();
        int scale = w.hostGuiScale();
        GuiGraphics g = new GuiGraphics((w.m_85441_() + scale - 1) / scale, (w.m_85442_() + scale - 1) / scale);
        List<String> detail = new ArrayList<>();
        StringBuilder line = new StringBuilder(String.format("[frame %d pt %.2f]", frames, partialTick));
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            world(partialTick, line, detail);
            gui(g, partialTick, line);
        } else line.append(" no world");
        if (mc.f_91080_ != null) {
            g.hostNote("screen " + mc.f_91080_);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(mc.f_91080_, g, 0, 0, partialTick));
        }
        guiOpsTotal += g.hostOps().size();
        line.append(" | gui ").append(g.hostOps().size()).append(" ops");
        var effect = mc.f_91063_.m_109149_();
        line.append(" | post ").append(effect == null ? "none" : effect.m_110022_());
        line.append(" | ").append(mc.m_91106_().hostSummary());
        detail.addAll(g.hostOps().stream().map(s -> "  gui: " + s).toList());
        String d = String.join("\n", detail);
        String same = line.substring(line.indexOf("]") + 1); // the line without the frame number
        if (!same.equals(lastLine) || !d.equals(lastDetail)) System.out.println(line); // only when it changed
        if (!d.isEmpty() && !d.equals(lastDetail)) System.out.println(d);
        lastLine = same;
        lastDetail = d;
        lastFrame.clear();
        lastFrame.add(line.toString());
        lastFrame.addAll(detail);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void world(float pt, StringBuilder line, List<String> detail) {
        GameRenderer gr = mc.f_91063_;
        Camera cam = gr.hostCamera();
        Entity viewer = mc.m_91288_() != null ? mc.m_91288_() : mc.f_91074_;
        CameraType type = mc.f_91066_.m_92176_();
        cam.hostSetup(viewer, type, pt);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(gr, cam, pt, cam.hostYaw(), cam.hostPitch(), cam.hostRoll());
        MinecraftForge.EVENT_BUS.post(angles);
        cam.hostSetAngles(angles.getYaw(), angles.getPitch(), angles.getRoll());
        // sprinting adds 30% speed; the FOV multiplier follows half of the speed change
        ComputeFovModifierEvent mod = new ComputeFovModifierEvent(mc.f_91074_, mc.f_91074_.m_20142_() ? 1.15f : 1f);
        // Only sprinting feeds the FOV modifier here; the game also weighs flying, the
        // movement-speed attribute and a drawn bow.
        MinecraftForge.EVENT_BUS.post(mod);
        double configured = mc.f_91066_.m_231837_().m_231551_();
        ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(gr, cam, pt, configured * mod.getNewFovModifier(), true);
        MinecraftForge.EVENT_BUS.post(fovEvent);
        double fov = fovEvent.getFOV();
        Window w = mc.m_91268_();
        float aspect = (float) w.m_85441_() / w.m_85442_();
        var pos = cam.m_90583_();
        double cx = pos.f_82479_, cy = pos.f_82480_, cz = pos.f_82481_;
        // The frustum and projection use a fixed far distance of 512, whereas the game derives its
        // far plane from the render distance.
        Frustum frustum = new Frustum(cx, cy, cz, cam.hostYaw(), cam.hostPitch(), fov, aspect, 512);
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(fov), aspect, 0.05f, 512f);
        PoseStack ps = new PoseStack();
        ps.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(cam.hostRoll()))
                .rotateX((float) Math.toRadians(cam.hostPitch())).rotateY((float) Math.toRadians(cam.hostYaw() + 180f)));
        line.append(String.format(" camera %s %.2f %.2f %.2f yaw %.1f pitch %.1f roll %.1f fov %.1f", type, cx, cy, cz,
                cam.hostYaw(), cam.hostPitch(), cam.hostRoll(), fov));

        for (Map.Entry<EntityType<?>, EntityRendererProvider<?>> e : EntityRenderersEvent.hostProviders().entrySet())
            renderers.computeIfAbsent(e.getKey(), t -> e.getValue().create(new EntityRendererProvider.Context()));
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        int drawn = 0, culled = 0, vanilla = 0;
        int tagsBefore = EntityRenderer.HOST_NAME_TAGS.size();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e == viewer && type == CameraType.FIRST_PERSON) continue; // the view entity is not drawn in first person
            EntityRenderer r = renderers.get(e.m_6095_());
            if (r == null && e instanceof Display.ItemDisplay d) {
                ps.m_85836_();
                ps.m_85837_(lerp(pt, e.f_19790_, e.m_20185_()) - cx, lerp(pt, e.f_19791_, e.m_20186_()) - cy, lerp(pt, e.f_19792_, e.m_20189_()) - cz);
                boolean custom = itemDisplay(d, ps, buffers);
                ps.m_85849_();
                if (custom) { drawn++; continue; }
            }
            if (r == null) { vanilla++; continue; } // vanilla renderers are not stood in for
            if (!r.m_5523_(e, frustum, cx, cy, cz)) { culled++; continue; }
            double x = lerp(pt, e.f_19790_, e.m_20185_()) - cx;
            double y = lerp(pt, e.f_19791_, e.m_20186_()) - cy;
            double z = lerp(pt, e.f_19792_, e.m_20189_()) - cz;
            ps.m_85836_();
            ps.m_85837_(x, y, z);
            try {
                // Every entity is drawn at FULL_BRIGHT, unlike the game, which passes the packed
                // light found at the entity's position.
                r.m_7392_(e, Mth.m_14189_(pt, e.yRotO, e.m_146908_()), pt, ps, buffers, FULL_BRIGHT);
            } catch (RuntimeException ex) {
                throw new IllegalStateException("Rendering entity in world: " + e, ex);
            }
            ps.m_85849_();
            // The game makes no such check. Here, a renderer that leaves a push without its pop
            // stops the run.
            if (ps.hostDepth() != 1) throw new IllegalStateException("Pose stack not empty after rendering " + e + " (depth " + ps.hostDepth() + ")");
            drawn++;
        }
        buffers.hostEndBatch();
        // Every stage is posted once, in enum order, after all entities. The game posts stages
        // between its passes, for example the after-sky stage before entities are drawn.
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, ps, projection, ticks, pt, cam, frustum));
            if (ps.hostDepth() != 1) throw new IllegalStateException("Pose stack not empty after " + stage);
            buffers.hostEndBatch();
        }
        drawnTotal += drawn;
        List<String> gltf = GltfApi.hostTakeCalls();
        gltfTotal += gltf.size();
        line.append(" | entities drawn ").append(drawn).append(", culled ").append(culled).append(", vanilla ").append(vanilla);
        line.append(" | gltf ").append(gltf.size());
        for (String s : buffers.hostTakeDrawn()) detail.add("  draw: " + s);
        for (String s : gltf) detail.add("  gltf: " + s);
        for (String s : EntityRenderer.HOST_NAME_TAGS.subList(tagsBefore, EntityRenderer.HOST_NAME_TAGS.size())) detail.add("  name tag: " + s);
    }

    private void gui(GuiGraphics g, float pt, StringBuilder line) {
        Window w = mc.m_91268_();
        int hidden = 0;
        for (String id : OVERLAYS) {
            ResourceLocation rl = new ResourceLocation("minecraft", id);
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(w, g, pt, rl))) { hidden++; continue; }
            g.hostNote("overlay " + rl);
            if (id.equals("boss_event_progress")) bossBars(g, w, pt);
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(w, g, pt));
        if (hidden > 0) line.append(" | overlays hidden ").append(hidden);
    }

    /** Boss bars stack from y=12, 182 wide and centred, each moving the next down by its increment (19),
     *  until a third of the screen is used. */
    private void bossBars(GuiGraphics g, Window w, float pt) {
        int x = g.m_280182_() / 2 - 91, y = 12;
        for (LerpingBossEvent boss : new ArrayList<>(mc.hostBossBars())) {
            CustomizeGuiOverlayEvent.BossEventProgress e = new CustomizeGuiOverlayEvent.BossEventProgress(w, g, pt, boss, x, y, 19);
            if (!MinecraftForge.EVENT_BUS.post(e))
                g.hostNote(String.format("boss bar '%s' %.0f%% at %d,%d", boss.m_18861_() == null ? "" : boss.m_18861_().getString(), boss.hostProgress() * 100, x, y));
            y += e.getIncrement();
            if (y >= g.m_280206_() / 3) break;
        }
    }

    /** Vanilla's item display renderer, for items whose model is builtin/entity: turned by the display's
     *  rotation and transformation, centred as the item renderer centres it, then drawn by the item's Forge
     *  renderer (IClientItemExtensions) in the NONE context. Other items are vanilla's and not drawn here. */
    private boolean itemDisplay(Display.ItemDisplay d, PoseStack ps, MultiBufferSource buffers) {
        ItemStack stack = d.hostItem();
        if (stack.isEmpty() || !builtinEntityModel(stack)) return false;
        BlockEntityWithoutLevelRenderer r = IClientItemExtensions.of(stack).getCustomRenderer();
        if (r == null) return false;
        ps.m_252781_(new Quaternionf().rotationYXZ((float) Math.toRadians(-d.m_146908_()), (float) Math.toRadians(d.m_146909_()), 0f));
        if (d.hostTransformation() != null) ps.m_85850_().m_252922_().mul(d.hostTransformation().hostMatrix());
        ps.m_85837_(-0.5, -0.5, -0.5);
        // The display is always drawn in the NONE context at full brightness. The game uses the
        // display's own item transform setting and its light or brightness override.
        r.m_108829_(stack, ItemDisplayContext.NONE, ps, buffers, FULL_BRIGHT, OverlayTexture.f_118083_);
        return true;
    }

    /** Whether the item's model (assets/<ns>/models/item/<path>.json) has the parent builtin/entity. */
    private boolean builtinEntityModel(ItemStack stack) {
        // Only the model file's direct parent is read. The game asks the baked model whether it
        // uses a custom renderer, which also covers parents reached through a chain.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.getItem());
        if (id == null) return false;
        try (InputStream in = mc.m_91098_().m_215595_(new ResourceLocation(id.m_135827_(), "models/item/" + id.m_135815_() + ".json"))) {
            JsonElement parent = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject().get("parent");
            return parent != null && ResourceLocation.hostParse(parent.getAsString()).equals(new ResourceLocation("minecraft", "builtin/entity"));
        } catch (Exception e) {
            return false;
        }
    }

    private static double lerp(double t, double a, double b) { return a + (b - a) * t; }

    /** Host: the last frame's summary line and details. */
    public List<String> lastFrame() { return lastFrame; }
    public int ticks() { return ticks; }
    public int frames() { return frames; }

    String summary() {
        StringBuilder b = new StringBuilder("[client summary] ").append(ticks).append(" ticks, ").append(frames).append(" frames, ")
                .append(drawnTotal).append(" entity draws, ").append(mc.m_91269_().m_110104_().hostVertices()).append(" vertices, ")
                .append(gltfTotal).append(" glTF draws, ").append(guiOpsTotal).append(" GUI ops");
        b.append("\n  ").append(mc.m_91106_().hostSummary());
        b.append("\n  camera type changes: ").append(mc.f_91066_.hostCameraChanges()).append(", now ").append(mc.f_91066_.m_92176_());
        b.append("\n  shaders registered: ").append(RegisterShadersEvent.hostShaders());
        b.append("\n  renderers: ").append(renderers.size()).append(" built of ").append(EntityRenderersEvent.hostProviders().size()).append(" registered");
        for (GltfModelHandle h : GltfApi.hostModels().values())
            b.append("\n  glTF ").append(h.hostLocation()).append(h.loadFailure().map(f -> ": FAILED " + f).orElse(" animations " + h.hostAnimations()));
        for (String s : mc.f_91063_.hostLog()) b.append("\n  ").append(s);
        if (!mc.hostChat().isEmpty()) b.append("\n  chat: ").append(mc.hostChat());
        return b.toString();
    }
}
