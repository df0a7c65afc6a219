/* Stand-in for Forge's net.minecraftforge.client.event.RenderLevelStageEvent, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraftforge.eventbus.api.Event;
import org.joml.Matrix4f;

/** Posted at stages of drawing the world; the pose stack carries the camera rotation, positions are camera-relative. */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Matrix4f projectionMatrix;
    private final int renderTick;
    private final float partialTick;
    private final Camera camera;
    private final Frustum frustum;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f projectionMatrix, int renderTick,
                                 float partialTick, Camera camera, Frustum frustum) {
        this.stage = stage; this.poseStack = poseStack; this.projectionMatrix = projectionMatrix;
        this.renderTick = renderTick; this.partialTick = partialTick; this.camera = camera; this.frustum = frustum;
    }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    public Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public int getRenderTick() { return renderTick; }
    public float getPartialTick() { return partialTick; }
    public Camera getCamera() { return camera; }
    public Frustum getFrustum() { return frustum; }

    /** The stages the host posts, in drawing order. */
    public enum Stage { AFTER_SOLID_BLOCKS, AFTER_ENTITIES, AFTER_LEVEL }
}
