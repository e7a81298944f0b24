package com.calledex.visual_mobs_edit.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

/**
 * 通用实体预览渲染器
 * 可以在任何 Screen 中使用来渲染生物预览
 * <p>
 * 功能特性：
 * - 自动初始化：构造时自动创建并缓存实体
 * - 性能优化：实体只创建一次，避免重复渲染时的开销
 * - 拖拽旋转：支持鼠标拖拽控制实体旋转
 * - 动态缩放：支持实时调整实体显示大小
 */
public class EntityPreviewRenderer {
    private final EntityType<?> type;
    private Entity cachedEntity;

    private float rotationYaw = 0;
    private float rotationPitch = 10; // 初始俯仰角，从略微俯视角度开始
    private double currentScale = 1.0;

    /**
     * 创建实体预览渲染器
     *
     * @param mobId        实体类型ID
     * @param initialScale 初始缩放值 (1.0 表示原始大小)
     */
    public EntityPreviewRenderer(ResourceLocation mobId, double initialScale) {
        // Null when mobId is not registered. Every later step then leaves cachedEntity null, and
        // render draws nothing.
        this.type = ForgeRegistries.ENTITY_TYPES.getValue(mobId);
        this.currentScale = initialScale;

        // 立即初始化实体
        if (this.type != null && Minecraft.m_91087_().f_91073_ != null) {
            this.cachedEntity = this.type.m_20615_(Minecraft.m_91087_().f_91073_);
            if (this.cachedEntity != null) {
                this.cachedEntity.m_20248_(0, 0, 0);
                if (this.cachedEntity instanceof LivingEntity living) {
                    living.m_21153_(living.m_21233_());
                }
            }
        }
    }

    /**
     * 更新缩放比例
     */
    public void updateScale(double scale) {
        this.currentScale = scale;
        if (cachedEntity != null) {
            // currentScale drives the preview transform, and the same value is stored under
            // vme_scale. The constructor's initialScale is not written there; only values passed
            // here are.
            cachedEntity.getPersistentData().m_128347_("vme_scale", scale);
        }
    }

    /**
     * 处理鼠标拖拽
     */
    public void handleDrag(double deltaX, double deltaY) {
        // Half a degree per unit of drag, so a 90-pixel drag turns 45 degrees. Neither angle is
        // wrapped or clamped.
        rotationYaw += deltaX * 0.5;
        rotationPitch += deltaY * 0.5;
    }

    /**
     * 渲染实体
     *
     * @param graphics 渲染上下文
     * @param x        预览区域左上角X
     * @param y        预览区域左上角Y
     * @param width    预览区域宽度
     * @param height   预览区域高度
     * @param mouseX   鼠标X
     * @param mouseY   鼠标Y
     */
    public void render(GuiGraphics graphics, int x, int y, int width, int height, int mouseX, int mouseY) {
        if (cachedEntity == null) return;

        graphics.m_280588_(x, y, x + width, y + height);

        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();

        // 设置位置：屏幕中心
        poseStack.m_85837_(x + width / 2.0, y + height / 2.0, 100);

        // 翻转 Y 轴，因为 3D 坐标系 Y 轴向上，而 GUI 坐标系 Y 轴向下
        poseStack.m_85841_(1, -1, 1);

        // 基础缩放：根据预览区域大小自适应
        float baseScale = 30.0f * (width / 100.0f);
        // With a width of 100 this gives 30 units per block, and a width of 200 gives 60. Height
        // plays no part.
        poseStack.m_85841_(baseScale, baseScale, baseScale);

        // 应用用户设置的缩放
        poseStack.m_85841_((float) currentScale, (float) currentScale, (float) currentScale);

        // 应用旋转 (绕 Y 轴和 X 轴旋转)
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(rotationYaw)));
        // Pitch is pushed after yaw, so the model is pitched about its own X axis before yaw turns
        // it about Y.
        poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(rotationPitch)));

        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        dispatcher.m_114468_(false);

        // The catch swallows any Exception, so the paired dispatcher call after this block still
        // runs.
        try {
            // 渲染实体 (固定视角，姿态始终为 0, 0)
            dispatcher.m_114384_(cachedEntity, 0, 0, 0, 0, 0, poseStack, Minecraft.m_91087_().m_91269_().m_110104_(), 15728880);
        } catch (Exception e) {
            // 安全捕获
        }
        // Draws the batched entity now, while the scissor still clips it.
        graphics.m_280262_();

        dispatcher.m_114468_(true);
        poseStack.m_85849_();

        graphics.m_280618_();
    }

    public void dispose() {
        // After this, render returns at once and the renderer cannot draw again.
        if (cachedEntity != null) {
            cachedEntity.m_146870_();
            cachedEntity = null;
        }
    }
}
