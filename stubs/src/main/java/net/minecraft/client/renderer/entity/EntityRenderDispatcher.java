// Stand-in for Minecraft's EntityRenderDispatcher: draws an entity as a line giving its pose (place, size, turn).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

public class EntityRenderDispatcher {
    private boolean renderShadow = true;

    public void m_114468_(boolean renderShadow) { // setRenderShadow
        this.renderShadow = renderShadow;
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yRot, float partialTick,
                                            PoseStack poseStack, MultiBufferSource buffers, int packedLight) { // render
        // Unlike the game, which renders the model shifted by x, y, z, this only logs the pose
        // matrix and ignores x, y, z.
        if (!(buffers instanceof MultiBufferSource.BufferSource source)) return;
        Matrix4f m = poseStack.pose();
        double size = Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01() + m.m02() * m.m02());
        double yaw = Math.toDegrees(Math.atan2(-m.m02(), m.m00()));
        double pitch = Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, m.m21() / size))));
        source.drawn.add(String.format(Locale.ROOT, "Entity %s at (%.0f,%.0f) size %.1f yaw %.1f pitch %.1f%s",
            entity.m_6095_().m_20675_(), m.m30(), m.m31(), size, yaw, pitch, renderShadow ? " shadow" : ""));
    }
}
