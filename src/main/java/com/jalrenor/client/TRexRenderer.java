/*
 * Renders a TRexEntity by building a pose on the shared TRexModel, skinning it and emitting each
 * submesh with its own texture. When WorldJumpscare.render takes over the draw, the shadow is
 * switched off and the normal path is skipped. Otherwise the stack is rotated to the smoothed body
 * yaw, rolled while dying and scaled. AnimBlend then writes the base pose, and the chest, head,
 * tail and block-reaction passes modify model.pose in place before skin() runs. The culling check
 * always admits jumpscare actors and hides the other rexes while CinematicJumpscare.hideWorldRex()
 * is true.
 */
package com.jalrenor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.jalrenor.entity.TRexEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class TRexRenderer extends EntityRenderer<TRexEntity> {
    /**
     * Indexed by each submesh's material index, so the model file may only use 0 or 1.
     */
    private static final ResourceLocation[] TEXTURES = {
            new ResourceLocation("jalrenor", "textures/entity/trex.png"),
            new ResourceLocation("jalrenor", "textures/entity/trex_eyes.png")};

    public TRexRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 3.375f; // shadow radius
    }

    @Override
    public ResourceLocation m_5478_(TRexEntity entity) {
        return TEXTURES[0]; // per-submesh textures are bound in the render method
    }

    @Override
    public void m_7392_(TRexEntity rex, float yaw, float partial, PoseStack ps,
            MultiBufferSource buffers, int light) {
        if (rex.m_20145_()) return; // invisible rexes are not drawn
        // The shadow radius is renderer-wide state, so the next normal draw has to restore it,
        // which the following line does.
        if (WorldJumpscare.render(rex, yaw, partial, ps, buffers, light)) { this.f_114477_ = 0; return; }
        this.f_114477_ = 3.375f;

        TRexModel model = TRexModel.get();
        // Matched by the pop before super, so the yaw, roll and scale do not reach the base
        // renderer.
        ps.m_85836_();

        // Body heading, smoothed toward the interpolated body yaw
        float bodyYaw = SmoothLook.body(rex, Mth.m_14189_(partial, rex.f_20884_, rex.f_20883_));
        // The yaw is applied before the death roll and the scale, so the rex tips over about its
        // own heading.
        ps.m_252781_(Axis.f_252436_.m_252977_(-bodyYaw));

        // Death: tip over sideways and stay down.
        if (rex.f_20919_ > 0) {
            // With a death timer of 5 and partial 0.5, e is 0.225 and the square root of 0.36
            // gives 54°; the roll reaches 90° once timer plus partial reaches 13.5 and then stays
            // there.
            float e = (rex.f_20919_ + partial - 1f) / 20f;
            float roll = Math.min(1f, Mth.m_14116_(e * 1.6f)) * 90f;
            ps.m_252781_(Axis.f_252403_.m_252977_(roll));
        }

        // m_6162_ selects the smaller scale, 0.5625, instead of 1.875.
        float s = rex.m_6162_() ? (3.375f / 6f) : (3.375f / 1.8f);
        ps.m_85841_(s, s, s);

        float phaseStep = rex.animPhase - rex.animPhaseO;
        // Interpolates the animation phase between the previous and current tick.
        float limbSwing = rex.animPhaseO + phaseStep * partial;
        float moveBlend = Mth.m_14179_(partial, rex.moveBlendO, rex.moveBlend);
        // A dying rex falls back to the idle pose.
        if (rex.f_20919_ > 0) moveBlend = 0;

        // Writes the base pose; each following pass edits model.pose in place, so their order
        // matters.
        AnimBlend.pose(model, rex, limbSwing, moveBlend, partial);

        ChestWobble.apply(model.pose, rex);

        // Head yaw is taken relative to the body.
        float headYaw = Mth.m_14189_(partial, rex.f_20886_, rex.f_20885_) - bodyYaw;
        SmoothLook.head(model.pose, headYaw, rex.m_5686_(partial), rex);

        // Tail sway.
        TailPhysics.apply(model.pose, rex, partial);
        // Tail reaction to blocks.
        TailBlockCollision.apply(model.pose, rex, partial, bodyYaw);
        // Chest reaction to blocks.
        ChestBlockReaction.apply(model.pose, rex, partial, bodyYaw);
        // Head reaction to blocks.
        HeadBlockReaction.apply(model.pose, rex, partial, bodyYaw);

        // Runs after every pose modifier so the mesh reflects all of them.
        model.skin();

        PoseStack.Pose pose = ps.m_85850_();
        // red tint while hurt or dying
        int overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(0f),
                OverlayTexture.m_118096_(rex.f_20916_ > 0 || rex.f_20919_ > 0));

        // each submesh is drawn with the render type of its own texture
        for (int i = 0; i < model.submeshes.length; i++) {
            VertexConsumer vc = buffers.m_6299_(
                    RexUnfilteredMaterial.get(TEXTURES[model.submeshes[i][0]]));
            // Uses the top of the stack's position and normal matrices for this submesh.
            model.emit(i, vc, pose.m_252922_(), pose.m_252943_(), overlay, light);
        }

        ps.m_85849_();
        // Called after the pop, so the base renderer sees the stack without the rex's transforms.
        super.m_7392_(rex, yaw, partial, ps, buffers, light);
    }

    @Override
    public boolean m_5523_(TRexEntity entity, Frustum frustum,
            double x, double y, double z) {
        if (WorldJumpscare.isActor(entity)) return true; // jumpscare actors are always drawn
        // Checked after the actor test, so jumpscare actors stay visible while the other rexes are
        // hidden.
        if (CinematicJumpscare.hideWorldRex()) return false;
        return super.m_5523_(entity, frustum, x, y, z);
    }
}
