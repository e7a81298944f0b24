/*
 * Applies per-entity-type mob templates and enforces the behaviour flags they leave as vme_ keys
 * in an entity's persistent data. Natural spawns are screened against each template's spawn
 * conditions and may receive extra NBT. Joining non-player living entities get at most one
 * template through TemplateManager.applyTemplate. The other handlers read only those keys to
 * cancel or cap damage, adjust fire, fluid drift and glowing each tick, allow riding and deny mob
 * griefing. Level ticks are forwarded to CustomSpawner.
 */
package com.calledex.visual_mobs_edit.event;

import com.mojang.logging.LogUtils;
import com.calledex.visual_mobs_edit.mixin.EntityAccessor;
import com.calledex.visual_mobs_edit.spawner.CustomSpawner;
import com.calledex.visual_mobs_edit.template.MobTemplate;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

public class CommonEventHandler {

    /**
     * Forwards every level tick event as it arrives, with no phase or side filter; any filtering
     * is left to CustomSpawner.
     */
    @SubscribeEvent
    public void onWorldTick(TickEvent.LevelTickEvent event) {
        CustomSpawner.onWorldTick(event);
    }

    @SubscribeEvent
    public void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Every spawn type other than NATURAL passes through untouched.
        if (event.getSpawnType() != MobSpawnType.NATURAL) return;

        Entity mob = event.getEntity();
        if (!(mob instanceof LivingEntity livingMob)) return;

        ResourceLocation mobId = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (mobId == null || !TemplateManager.hasAnyTemplate(mobId)) return;

        List<MobTemplate> templates = TemplateManager.getTemplates(mobId);
        // Templates are tried in list order. A failing check skips to the next template, and the
        // first template passing all checks ends the handler at the return below. Nothing here
        // cancels the spawn; the checks only decide whether onSpawnNbt is applied.
        for (MobTemplate template : templates) {
            if (template.enabled && template.spawnConditions.enabled) {
                ServerLevelAccessor level = event.getLevel();
                BlockPos pos = mob.m_20183_();
                MobTemplate.SpawnConditions cond = template.spawnConditions;

                int lightLevel = level.m_46803_(pos);

                // Bounds are inclusive, so a light level equal to minLight or maxLight passes.
                if (lightLevel < cond.minLight || lightLevel > cond.maxLight ||
                        pos.m_123342_() < cond.minHeight || pos.m_123342_() > cond.maxHeight) {
                    continue;
                }

                // An empty biome list matches everywhere. Otherwise the biome key's string form,
                // such as "minecraft:plains", must be listed exactly.
                if (!cond.biomes.isEmpty()) {
                    Optional<ResourceKey<Biome>> biomeKey = level.m_204166_(pos).m_203543_();
                    if (biomeKey.isEmpty() || !cond.biomes.contains(biomeKey.get().m_135782_().toString())) continue;
                }

                // Time of day and day count come from the same counter, and both ranges are
                // inclusive. For a counter of 50000, dayTime is 2000 and daysPassed is 2.
                long dayTime = level.m_6018_().m_46468_() % 24000L;
                if (dayTime < cond.minTime || dayTime > cond.maxTime) continue;

                int daysPassed = (int) (level.m_6018_().m_46468_() / 24000L);
                if (daysPassed < cond.minDayCount || daysPassed > cond.maxDayCount) continue;

                if (!cond.weather.isEmpty()) {
                    boolean raining = level.m_6018_().m_46471_();
                    boolean thundering = level.m_6018_().m_46470_();
                    // "thunder" matches whenever it is thundering, whatever the rain flag says.
                    // "rain" rejects thunder, and any other string matches all weather.
                    boolean weatherMatch = switch (cond.weather) {
                        case "clear" -> !raining && !thundering;
                        case "rain" -> raining && !thundering;
                        case "thunder" -> thundering;
                        default -> true;
                    };
                    if (!weatherMatch) continue;
                }

                if (cond.canSeeSky != null && level.m_45527_(pos) != cond.canSeeSky) continue;

                // An empty difficulty matches all difficulties; otherwise the current difficulty's
                // key must equal the string exactly.
                if (!cond.difficulty.isEmpty()) {
                    String currentDifficulty = level.m_6018_().m_7654_().m_129910_().m_5472_().m_19036_();
                    if (!currentDifficulty.equals(cond.difficulty)) continue;
                }

                // inWater and inLava each require the fluid at pos to carry the matching fluid
                // tag. inAir requires both pos and the position from m_7494_ to pass the
                // block-state test.
                if (cond.inWater && !level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) continue;
                if (cond.inLava && !level.m_6425_(pos).m_205070_(FluidTags.f_13132_)) continue;
                if (cond.inAir && (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_())) continue;

                // The string is parsed again on every matching spawn. The parsed tag is merged
                // over a tag produced from the mob and handed back to it.
                if (cond.onSpawnNbt != null && !cond.onSpawnNbt.isBlank()) {
                    try {
                        CompoundTag nbt = TagParser.m_129359_(cond.onSpawnNbt);
                        livingMob.m_20258_(livingMob.m_20240_(new CompoundTag()).m_128391_(nbt));
                    } catch (Exception e) {
                        // Invalid NBT is logged and the mob spawns unchanged
                        LOGGER.warn("Invalid spawn NBT for {}: {} ({})", mobId, cond.onSpawnNbt, e.getMessage());
                    }
                }

                return;
            }
        }
    }

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {

        if (event.getLevel().m_5776_()) return;

        // Players are excluded, so templates only reach other living entities.
        if (!(event.getEntity() instanceof LivingEntity livingEntity) || livingEntity instanceof Player) return;

        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(livingEntity.m_6095_());
        if (id == null || !TemplateManager.hasAnyTemplate(id)) return;

        List<MobTemplate> templates = TemplateManager.getTemplates(id);
        if (templates.isEmpty()) return;

        // Two passes choose the single template applied. The first pass takes the first enabled
        // filtered template whose filter.tag is a key in persistent data. Only if none matches
        // does the second pass take the first enabled unfiltered template. Example: with
        // [unfiltered A, filtered B with tag "boss"], an entity carrying "boss" gets B and any
        // other entity gets A.
        for (MobTemplate template : templates) {
            if (template.enabled && template.filter.enabled) {
                if (livingEntity.getPersistentData().m_128441_(template.filter.tag)) {
                    TemplateManager.applyTemplate(livingEntity, template);
                    return;
                }
            }
        }

        for (MobTemplate template : templates) {
            if (template.enabled && !template.filter.enabled) {
                TemplateManager.applyTemplate(livingEntity, template);
                return;
            }
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        LivingEntity entity = event.getEntity();
        CompoundTag data = entity.getPersistentData();
        DamageSource source = event.getSource();

        // Each immunity cancels the whole hit and returns before the damage cap. Fire, projectile
        // and explosion match damage type tags; fall and magic match a single damage type.
        if (data.m_128471_("vme_fireImmune") && source.m_269533_(DamageTypeTags.f_268745_)) {
            event.setCanceled(true);
            return;
        }
        if (data.m_128471_("vme_fallImmune") && source.m_276093_(DamageTypes.f_268671_)) {
            event.setCanceled(true);
            return;
        }
        if (data.m_128471_("vme_projectileImmune") && source.m_269533_(DamageTypeTags.f_268524_)) {
            event.setCanceled(true);
            return;
        }
        if (data.m_128471_("vme_magicImmune") && source.m_276093_(DamageTypes.f_268515_)) {
            event.setCanceled(true);
            return;
        }
        if (data.m_128471_("vme_explosionImmune") && source.m_269533_(DamageTypeTags.f_268415_)) {
            event.setCanceled(true);
            return;
        }

        // absolute uses the value as is, max_health multiplies it by m_21233_(), and
        // current_health multiplies it by m_21223_(). Example: max_health with 0.25 and m_21233_()
        // of 20 gives a cap of 5, so an 8-point hit becomes 5. An unknown mode yields
        // Double.MAX_VALUE, which no amount exceeds.
        if (!event.isCanceled() && data.m_128441_("vme_damageCapMode")) {
            String mode = data.m_128461_("vme_damageCapMode");
            double value = data.m_128459_("vme_damageCapValue");
            double cap = switch (mode) {
                case "absolute" -> value;
                case "max_health" -> entity.m_21233_() * value;
                case "current_health" -> entity.m_21223_() * value;
                default -> Double.MAX_VALUE;
            };
            if (event.getAmount() > cap) {
                event.setAmount((float) cap);
            }
        }
    }

    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Player) return;

        if (event.getEntity() instanceof Mob mob) {
            CompoundTag data = mob.getPersistentData();

            if (data.m_128471_("vme_fireImmune") && mob.m_6060_()) mob.m_20095_();
            // When the key is true, m_20254_(8) is called on every tick the three conditions hold.
            // When it is false, a burning mob is extinguished. Without the key, this block does
            // nothing.
            if (data.m_128441_("vme_burnInSun")) {
                boolean burnInSun = data.m_128471_("vme_burnInSun");
                if (burnInSun && mob.m_9236_().m_45527_(mob.m_20183_()) && mob.m_9236_().m_46461_() && !mob.m_20071_()) {
                    mob.m_20254_(8);
                } else if (!burnInSun && mob.m_6060_()) {
                    mob.m_20095_();
                }
            }

            // When the key is false, horizontal velocity is scaled by 0.9 each tick in fluid and
            // vertical velocity is kept. A horizontal speed of 1.0 drops to 0.9, then 0.81.
            if (data.m_128441_("vme_pushedByFluid")) {
                if (!data.m_128471_("vme_pushedByFluid") && mob.isInFluidType()) {
                    mob.m_20256_(mob.m_20184_().m_82542_(0.9, 1.0, 0.9));
                }
            }

            // Glowing is driven through the shared flag ENTITY_GLOWING_FLAG via the EntityAccessor
            // mixin. Without the key, the flag is left to vanilla.
            if (data.m_128441_("vme_glowing")) {
                boolean shouldBeGlowing = data.m_128471_("vme_glowing");
                boolean isVanillaStateGlowing = ((EntityAccessor) mob).invokeGetSharedFlag(ENTITY_GLOWING_FLAG);

                // 仅当NBT要求的状态与原版当前状态不同时，才调用 setSharedFlag
                if (shouldBeGlowing != isVanillaStateGlowing) {
                    ((EntityAccessor) mob).invokeSetSharedFlag(ENTITY_GLOWING_FLAG, shouldBeGlowing);
                }
            }
        }
    }

    @SubscribeEvent
    public void onInteractEntity(PlayerInteractEvent.EntityInteract event) {
        // The interact event fires once per hand, so only the main-hand call is handled.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (event.getTarget() instanceof LivingEntity target) {
            Player player = event.getEntity();
            if (player.m_9236_().m_5776_() || player.m_20202_() != null) return;
            // Cancelling after mounting stops the normal interaction from also running.
            if (target.getPersistentData().m_128471_("vme_rideable")) {
                player.m_7998_(target, true);
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public void onMobGriefing(EntityMobGriefingEvent event) {
        Entity entity = event.getEntity();
        if (entity instanceof LivingEntity livingEntity) {
            // Only an explicit false denies griefing. An absent key or a true value leaves the
            // event's default result.
            if (livingEntity.getPersistentData().m_128441_("vme_breakBlocks")) {
                if (!livingEntity.getPersistentData().m_128471_("vme_breakBlocks")) {
                    event.setResult(Event.Result.DENY);
                }
            }
        }
    }

    // Shared flag index of the glowing state on Entity
    private static final int ENTITY_GLOWING_FLAG = 6;

    private static final Logger LOGGER = LogUtils.getLogger();
}
