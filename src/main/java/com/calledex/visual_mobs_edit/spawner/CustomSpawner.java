/*
 * Adds mobs around players on server levels from template spawn registrations, driven by a tick
 * handler that acts on every 20th value of the level's m_46467_ counter. onWorldTick picks each
 * enabled template whose registrations fit the current level and passes it to processSpawnRule.
 * That method rolls a chance, picks one player, enforces the global or nearby cap and then makes a
 * set number of placement tries. Each try asks findSpawnPosition for a spot (Y search, biome,
 * advanced rules), then either builds the entity directly or runs a summon command through
 * spawnViaSummon. A created mob must pass checkFinalSpawnConditions, and a global recount after
 * spawning discards it when the cap is overshot.
 */
package com.calledex.visual_mobs_edit.spawner;

import com.mojang.logging.LogUtils;
import com.calledex.visual_mobs_edit.template.MobTemplate;
import com.calledex.visual_mobs_edit.template.TemplateManager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Runs timed spawns for every enabled template that has custom spawn registrations. Each chosen
 * mob type gets at most one spawn per pass, centred on one random player in the level.
 */
public class CustomSpawner {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * One Random shared by all levels and passes; the chance roll, player pick, registration pick,
     * angle, distance and rotation all draw from it.
     */
    private static final Random RAND = new Random();
    /**
     * Pass cadence: a level runs the spawn logic when its m_46467_ value is 0, 20, 40 and so on,
     * and returns early on the other 19 of every 20 ticks.
     */
    private static final int TICK_INTERVAL = 20;

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Only the END phase runs, so a level is handled once per tick rather than twice; levels
        // where m_5776_ is true are skipped as well.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel serverLevel)) return;
        if (serverLevel.m_46467_() % TICK_INTERVAL != 0) return;

        // Templates are grouped by mob id, and each template of an id gets its own pass below, so
        // two templates for the same id can each spawn one mob in the same pass.
        for (Map.Entry<ResourceLocation, List<MobTemplate>> entry : TemplateManager.getAllTemplates()) {
            ResourceLocation mobId = entry.getKey();
            List<MobTemplate> templates = entry.getValue();
            if (templates.isEmpty()) continue;
            EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(mobId);
            // Ids that the entity registry does not hold are skipped (it is defaulted, so getValue
            // gives pig for them), so a stale template id never reaches the spawn code.
            if (!ForgeRegistries.ENTITY_TYPES.containsKey(mobId)) continue;

            for (MobTemplate template : templates) {
                // A template is used only when it is enabled, has at least one custom registration
                // and has its spawnConditions switched on.
                if (!template.enabled || template.customSpawnRegistrations.isEmpty() || !template.spawnConditions.enabled) continue;

                List<MobTemplate.SpawnRegistration> validRegs = template.customSpawnRegistrations.stream()
                    .filter(reg -> {
                        // A registration with its own dimension string must equal the level key
                        // exactly, e.g. "minecraft:the_nether"; the template's "dimension"
                        // advanced rules are then never consulted, because checkAdvancedSpawnRules
                        // skips that rule type.
                        if (!reg.dimension.isEmpty()) {
                            return serverLevel.m_46472_().m_135782_().toString().equals(reg.dimension);
                        }
                        return matchesDimension(serverLevel, template);
                    })
                    .collect(Collectors.toList());

                if (validRegs.isEmpty()) continue;
                // Only the matching registrations are passed on, so findSpawnPosition draws its
                // biome list from these alone.
                processSpawnRule(serverLevel, entityType, mobId, template, validRegs);
            }
        }
    }

    /**
     * Makes at most one spawn for one template per pass, in this order: chance roll, player pick,
     * cap check, placement tries; any failed gate returns without spawning.
     */
    private static void processSpawnRule(ServerLevel level, EntityType<?> entityType, ResourceLocation mobId,
                                         MobTemplate template, List<MobTemplate.SpawnRegistration> validRegs) {
        if (!template.spawnConditions.enabled) return;
        // persecond acts as a pass probability: nextFloat lies in [0, 1), so 0.25 lets about one
        // pass in four through and 1 or more always passes; zero or negative falls back to 0.1.
        float persecond = (template.persecond > 0) ? template.persecond : 0.1f;
        if (RAND.nextFloat() > persecond) return;

        List<ServerPlayer> allPlayers = level.m_6907_();
        if (allPlayers.isEmpty()) return;
        // All placement tries below are centred on this one player.
        Player player = allPlayers.get(RAND.nextInt(allPlayers.size()));

        // 全局上限检查
        if (template.maxGlobal > 0) {
            // Counts entities in every level of the server whose registry key equals mobId and
            // that pass m_6084_; with maxGlobal 5 and 5 such entities, the pass stops here.
            long globalCount = 0;
            for (ServerLevel world : level.m_7654_().m_129785_()) {
                for (Entity e : world.m_142646_().m_142273_()) {
                    ResourceLocation eId = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
                    if (mobId.equals(eId) && e.m_6084_()) globalCount++;
                }
            }
            LOGGER.debug("[CustomSpawner] Global check for {}: {}/{}", mobId, globalCount, template.maxGlobal);
            if (globalCount >= template.maxGlobal) return;
        }

        // 附近上限检查（如果 maxGlobal <= 0 且 maxNearby > 0）
        if (template.maxGlobal <= 0 && template.maxNearby > 0) {
            // Checks every player in this level, not only the chosen one, so crowding around any
            // player blocks the spawn; the radius falls back to 32 when unset.
            double checkRadius = (template.nearbyRadius > 0) ? template.nearbyRadius : 32.0;
            boolean tooMany = false;
            for (ServerPlayer p : allPlayers) {
                AABB aabb = p.m_20191_().m_82400_(checkRadius);
                List<Entity> nearby = level.m_6443_(Entity.class, aabb, e -> {
                    ResourceLocation eId = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
                    return mobId.equals(eId) && e.m_6084_();
                });
                // The cap is inclusive: with maxNearby 3, three matching entities near one player
                // already stop the spawn.
                if (nearby.size() >= template.maxNearby) {
                    tooMany = true;
                    break;
                }
            }
            if (tooMany) {
                LOGGER.debug("[CustomSpawner] Nearby cap reached for {}", mobId);
                return;
            }
        }

        // 尝试生成
        int attempts = (template.attempts > 0) ? template.attempts : 4;
        // attempts defaults to 4, and each try calls findSpawnPosition, which samples up to 40
        // columns, so one pass can test up to 4 × 40 = 160 positions.
        for (int i = 0; i < attempts; i++) {
            BlockPos spawnPos = findSpawnPosition(level, player, template, validRegs, entityType);
            // A null position spends only this try; the next try draws a fresh registration, angle
            // and distance.
            if (spawnPos == null) continue;

            // With useSummon the first found position ends the rule whatever the command achieves;
            // a summoned mob that is later discarded is not retried.
            if (template.useSummon) {
                spawnViaSummon(level, mobId, spawnPos, template, entityType);
                return;
            } else {
                Entity entity = entityType.m_20615_(level);
                if (entity == null) continue;
                // spawnPos goes through m_20219_ and a random value in [0, 360) through m_146922_
                // before the template is applied.
                entity.m_20219_(Vec3.m_82539_(spawnPos));
                entity.m_146922_(RAND.nextFloat() * 360);

                if (entity instanceof LivingEntity living) {
                    TemplateManager.applyTemplate(living, template);
                }

                // 非 Mob 实体直接生成，Mob 需通过最终条件检查
                if (!(entity instanceof Mob mob) || checkFinalSpawnConditions(level, mob, template)) {
                    level.m_7967_(entity);

                    // ===== 生成后二次计数判定 =====
                    if (template.maxGlobal > 0) {
                        // The recount includes the entity just added, so only a count above the
                        // cap removes it: with maxGlobal 5, a count of 6 gives this new entity
                        // m_146870_ and ends the rule.
                        long postCount = 0;
                        for (ServerLevel world : level.m_7654_().m_129785_()) {
                            for (Entity e : world.m_142646_().m_142273_()) {
                                ResourceLocation eId = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
                                if (mobId.equals(eId) && e.m_6084_()) postCount++;
                            }
                        }
                        if (postCount > template.maxGlobal) {
                            LOGGER.debug("[CustomSpawner] Post-spawn limit exceeded for {} ({} > {}), removing extra.",
                                mobId, postCount, template.maxGlobal);
                            entity.m_146870_();
                            return;
                        }
                    }
                    return;
                } else {
                    // A mob failing the final checks gets m_146870_ and the next try runs; each
                    // successful spawn returns, so at most one entity is kept per call.
                    entity.m_146870_();
                }
            }
        }
    }

    /**
     * Spawns through the server command dispatcher, then looks for the result in the level so the
     * template and caps can be applied to it; any exception is logged and kept from reaching the
     * tick handler.
     */
    private static void spawnViaSummon(ServerLevel level, ResourceLocation mobId, BlockPos pos,
                                       MobTemplate template, EntityType<?> entityType) {
        // 记录召唤前的实体快照，用于识别新生成的实体
        Set<Entity> before = new HashSet<>();
        // The snapshot copies every entity of this level, so the search below can tell entities
        // the command created from ones that already existed.
        for (Entity e : level.m_142646_().m_142273_()) {

            before.add(e);
        }

        StringBuilder cmdBuilder = new StringBuilder("summon ");
        cmdBuilder.append(mobId.toString()).append(" ");
        // Builds a command such as "summon minecraft:zombie 10 64 -3", with onSpawnNbt appended
        // verbatim after one space when it is non-blank.
        cmdBuilder.append(pos.m_123341_()).append(" ").append(pos.m_123342_()).append(" ").append(pos.m_123343_());

        String nbt = template.spawnConditions.onSpawnNbt;
        if (nbt != null && !nbt.isBlank()) {
            cmdBuilder.append(" ").append(nbt);
        }

        String command = cmdBuilder.toString();
        LOGGER.debug("[CustomSpawner] Executing summon: {}", command);
        try {
            // The command runs with a source taken from the server itself rather than from any
            // player.
            CommandSourceStack source = level.m_7654_().m_129893_().m_81324_();
            level.m_7654_().m_129892_().m_230957_(source, command);

            // 尝试找到新生成的实体
            Entity spawned = null;
            double closestDist = Double.MAX_VALUE;
            // Takes the unseen, same-type entity passing m_6084_ that is closest to pos by
            // m_123331_; if the command made several, only that one is handled.
            for (Entity entity : level.m_142646_().m_142273_()) {
                if (!before.contains(entity) && entity.m_6095_() == entityType && entity.m_6084_()) {
                    double d = entity.m_20183_().m_123331_(pos);
                    if (d < closestDist) {
                        closestDist = d;
                        spawned = entity;
                    }
                }
            }
            // A candidate farther than 100 by that measure is treated as unrelated and dropped.
            if (spawned == null || closestDist > 100) { // 距离阈值避免误判
                spawned = null;
            }

            // Only a LivingEntity gets the template and final checks; a non-living match skips
            // both but still goes through the global recount below.
            if (spawned instanceof LivingEntity living) {
                TemplateManager.applyTemplate(living, template);
                LOGGER.debug("[CustomSpawner] Summoned {} at {}", mobId, pos);

                // 对 Mob 进行最终条件检查
                if (spawned instanceof Mob mob) {
                    if (!checkFinalSpawnConditions(level, mob, template)) {
                        spawned.m_146870_();
                        LOGGER.debug("[CustomSpawner] Summoned entity failed final conditions, discarded.");
                        return;
                    }
                }
            } else if (spawned == null) {
                LOGGER.debug("[CustomSpawner] Summoned {} but could not locate entity near {}.", mobId, pos);
                return; // 无法应用模板，但命令已执行
            }

            // ===== 召唤后二次计数判定 =====
            if (template.maxGlobal > 0) {
                // Same recount as the direct path; spawned is non-null here, since the null case
                // has already returned.
                long postCount = 0;
                for (ServerLevel world : level.m_7654_().m_129785_()) {
                    for (Entity e : world.m_142646_().m_142273_()) {
                        ResourceLocation eId = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
                        if (mobId.equals(eId) && e.m_6084_()) postCount++;
                    }
                }
                if (postCount > template.maxGlobal) {
                    spawned.m_146870_();
                    LOGGER.debug("[CustomSpawner] Post-spawn limit exceeded for {} ({} > {}), removed spawned entity.",
                        mobId, postCount, template.maxGlobal);
                }
            }
        } catch (Exception e) {
            LOGGER.error("[CustomSpawner] Failed to summon {}", mobId, e);
        }
    }

    /**
     * Picks one registration at random and samples up to 40 points on a ring around the player,
     * returning the first that passes Y search, m_46749_, biome and advanced rules, or null.
     */
    private static BlockPos findSpawnPosition(ServerLevel level, Player player, MobTemplate template,
                                              List<MobTemplate.SpawnRegistration> validRegs, EntityType<?> entityType) {
        if (validRegs.isEmpty()) return null;
        MobTemplate.SpawnRegistration reg = validRegs.get(RAND.nextInt(validRegs.size()));
        Set<String> targetBiomes = new HashSet<>();
        // biomeId is a comma list: "minecraft:plains, minecraft:forest" becomes two trimmed ids,
        // and the biome key must equal one of them exactly, so biome tags are not understood.
        for (String s : reg.biomeId.split(",")) {
            targetBiomes.add(s.trim());
        }

        // Both bounds fall back to 24 and 120 blocks when the template leaves them at zero or
        // below.
        int minDist = template.minDist > 0 ? template.minDist : 24;
        int maxDist = template.maxDist > 0 ? template.maxDist : 120;

        int maxAttempts = 40;
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            double angle = RAND.nextDouble() * Math.PI * 2;
            // Distance is uniform in [minDist, maxDist), so points cluster toward the inner edge
            // of the ring compared with sampling by area.
            double distance = minDist + RAND.nextDouble() * (maxDist - minDist);
            // The int cast truncates toward zero, so on negative axes it rounds up: -13.7 becomes
            // -13, not -14.
            int x = (int) (player.m_20185_() + Math.cos(angle) * distance);
            int z = (int) (player.m_20189_() + Math.sin(angle) * distance);

            // 根据 spawnConditions 的环境标志（水中/岩浆中/空气中）进行 Y 坐标搜索（带实体体积检查）
            int y = findValidYForConditions(level, x, z, template.spawnConditions, entityType);
            if (y == Integer.MIN_VALUE) continue; // 未找到有效 Y 坐标

            BlockPos pos = new BlockPos(x, y, z);
            if (!level.m_46749_(pos)) continue;

            Holder<Biome> biomeHolder = level.m_204166_(pos);
            String biomeKey = biomeHolder.m_203543_().map(k -> k.m_135782_().toString()).orElse("");
            if (!targetBiomes.contains(biomeKey)) continue;

            // Advanced rules come last because the block rule may scan many positions.
            if (!checkAdvancedSpawnRules(level, pos, template)) continue;
            return pos;
        }
        LOGGER.debug("Failed to find any spawn position after {} attempts", maxAttempts);
        return null;
    }

    /**
     * 根据环境条件（水中、岩浆中、空气中）在指定 XZ 位置寻找有效 Y 坐标。
     * 包含对实体体积的空间检查，确保生物有足够的垂直空间。
     * 若未启用任何环境标志，则默认按方块表面生成。
     */
    private static int findValidYForConditions(ServerLevel level, int x, int z, MobTemplate.SpawnConditions cond, EntityType<?> entityType) {
        // With no environment flag the mob goes on a surface; otherwise water, lava and air are
        // tried in that order and the first hit wins, so inWater plus inAir uses the surface
        // search only when no water column fits.
        boolean noEnv = !cond.inWater && !cond.inLava && !cond.inAir;
        if (noEnv) {
            return findValidY(level, x, z, cond.minHeight, cond.maxHeight, entityType);
        }
        if (cond.inWater) {
            int y = findValidFluidY(level, x, z, cond.minHeight, cond.maxHeight, FluidTags.f_13131_, entityType);
            if (y != Integer.MIN_VALUE) return y;
        }
        if (cond.inLava) {
            int y = findValidFluidY(level, x, z, cond.minHeight, cond.maxHeight, FluidTags.f_13132_, entityType);
            if (y != Integer.MIN_VALUE) return y;
        }
        // The air option runs the same surface search as the no-flag case; only
        // checkFinalSpawnConditions later tells them apart.
        if (cond.inAir) {
            return findValidY(level, x, z, cond.minHeight, cond.maxHeight, entityType);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * 在指定 XZ 位置寻找有效 Y 坐标（方块表面，并确保实体所需高度空间）。
     * 先尝试地表高度检测，若失败则从高到低遍历寻找第一个可用位置。
     */
    private static int findValidY(ServerLevel level, int x, int z, int minHeight, int maxHeight, EntityType<?> entityType) {
        // The type's m_20679_ value is rounded up to whole blocks: 1.95 needs 2 clear blocks, 0.6
        // needs 1.
        int neededAir = (int) Math.ceil(entityType.m_20679_());

        // 快速检测地表位置
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // The fast path applies only when the heightmap top lies within [minHeight, maxHeight];
        // the block below it must pass m_60815_ and the neededAir blocks from surfaceY up must
        // pass m_60795_.
        if (surfaceY >= minHeight && surfaceY <= maxHeight) {
            BlockPos surfacePos = new BlockPos(x, surfaceY - 1, z);
            if (level.m_46749_(surfacePos) && level.m_8055_(surfacePos).m_60815_()) {
                boolean airOk = true;
                for (int i = 0; i < neededAir; i++) {
                    BlockPos above = surfacePos.m_6630_(1 + i);
                    if (!level.m_46749_(above) || !level.m_8055_(above).m_60795_()) {
                        airOk = false;
                        break;
                    }
                }
                if (airOk) return surfaceY;
            }
        }

        // 从 min(surfaceY, maxHeight) 向下遍历寻找有效位置
        int topY = Math.min(surfaceY, maxHeight);
        // The scan is clamped to the level's lower limit and to minHeight. If topY is below
        // bottomY, the loop does not run and Integer.MIN_VALUE (no Y) is returned.
        int bottomY = Math.max(level.m_141937_(), minHeight);
        // Scans downward so the highest fitting floor wins, returning y + 1 like the fast path: a
        // floor at 40 with neededAir 2 checks 41 and 42 and returns 41.
        for (int y = topY; y >= bottomY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.m_46749_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (state.m_60815_()) {
                boolean airOk = true;
                for (int i = 0; i < neededAir; i++) {
                    BlockPos above = pos.m_6630_(1 + i);
                    if (!level.m_46749_(above) || !level.m_8055_(above).m_60795_()) {
                        airOk = false;
                        break;
                    }
                }
                if (airOk) return y + 1;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * 在指定流体体内寻找有效 Y 坐标，并确保实体所需高度空间。
     */
    private static int findValidFluidY(ServerLevel level, int x, int z, int minHeight, int maxHeight, TagKey<Fluid> fluidTag, EntityType<?> entityType) {
        // Unlike findValidY this scans upward, so the lowest block of the given fluid whose
        // neededAir blocks above pass m_60795_ is returned, and the Y is the fluid block itself.
        int neededAir = (int) Math.ceil(entityType.m_20679_());
        int bottomY = Math.max(level.m_141937_(), minHeight);
        // The top is clamped by the level's m_151558_ value as well as by maxHeight.
        int topY = Math.min(level.m_151558_(), maxHeight);

        for (int y = bottomY; y <= topY; y++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.m_46749_(pos)) continue;
            FluidState fs = level.m_6425_(pos);
            if (!fs.m_205070_(fluidTag)) continue;

            boolean airOk = true;
            for (int i = 0; i < neededAir; i++) {
                BlockPos above = pos.m_6630_(1 + i);
                if (!level.m_46749_(above) || !level.m_8055_(above).m_60795_()) {
                    airOk = false;
                    break;
                }
            }
            if (airOk) return y;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Every "dimension" rule must equal the level key, so two rules with different values can
     * never both match; with no such rules any level passes.
     */
    private static boolean matchesDimension(ServerLevel level, MobTemplate template) {
        for (var rule : template.advancedSpawnRules) {
            if ("dimension".equals(rule.type) && !level.m_46472_().m_135782_().toString().equals(rule.value))
                return false;
        }
        return true;
    }

    /**
     * All rules must pass and the first failing one returns false; unknown types and "dimension"
     * are ignored here.
     */
    private static boolean checkAdvancedSpawnRules(ServerLevel level, BlockPos pos, MobTemplate template) {
        for (var rule : template.advancedSpawnRules) {
            switch (rule.type) {
                case "structure":
                    Structure structure = level.m_7654_().m_206579_()
                        .m_175515_(Registries.f_256944_)
                        .m_7745_(ResourceLocation.m_135820_(rule.value));
                    // An unknown or malformed structure id fails the rule rather than being ignored.
                    if (structure == null) return false;
                    if (!level.m_215010_().m_220494_(pos, structure).m_73603_()) return false;
                    break;
                case "pos":
                    // The value must be exactly three comma-separated numbers, e.g. "100,64,-20";
                    // with radius 16 the spot must lie within an m_123331_ of 256 from that block,
                    // and fractions are truncated by the int cast.
                    String[] parts = rule.value.split(",");
                    if (parts.length != 3) return false;
                    try {
                        double px = Double.parseDouble(parts[0]);
                        double py = Double.parseDouble(parts[1]);
                        double pz = Double.parseDouble(parts[2]);
                        if (pos.m_123331_(new BlockPos((int) px, (int) py, (int) pz)) > rule.radius * rule.radius)
                            return false;
                    } catch (NumberFormatException e) {
                        LOGGER.debug("Invalid pos rule value: {}", rule.value);
                        return false;
                    }
                    break;
                case "block":
                    if (!level.m_46749_(pos)) return false;
                    boolean found = false;
                    // Scans a cube of side 2 × radius + 1: radius 2 covers 125 positions and
                    // radius 0 only pos itself; the block id string must match exactly, such as
                    // "minecraft:stone".
                    for (BlockPos bp : BlockPos.m_121940_(pos.m_7918_(-rule.radius, -rule.radius, -rule.radius), pos.m_7918_(rule.radius, rule.radius, rule.radius))) {
                        if (!level.m_46749_(bp)) continue;
                        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(level.m_8055_(bp).m_60734_());
                        if (blockId != null && blockId.toString().equals(rule.value)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) return false;
                    break;
                case "dimension":
                    // 已在外部检查，跳过
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Tests every condition as an AND in this order: light, height, time of day, day count,
     * weather, sky, difficulty, environment, then the mob's m_6914_ and the level's m_45786_.
     */
    private static boolean checkFinalSpawnConditions(ServerLevel level, Mob mob, MobTemplate template) {
        MobTemplate.SpawnConditions cond = template.spawnConditions;
        if (!cond.enabled) {
            return mob != null ? mob.m_6914_(level) && level.m_45786_(mob) : true;
        }
        BlockPos pos = mob.m_20183_();
        int light = level.m_46803_(pos);
        // Light and height ranges are inclusive at both ends.
        if (light < cond.minLight || light > cond.maxLight) return false;
        if (pos.m_123342_() < cond.minHeight || pos.m_123342_() > cond.maxHeight) return false;
        // Both time checks read m_46468_: a value of 30000 gives 6000 within the day and a day
        // count of 1.
        long dayTime = level.m_46468_() % 24000;
        if (dayTime < cond.minTime || dayTime > cond.maxTime) return false;

        // 检查历史天数
        int days = (int)(level.m_46468_() / 24000L);
        if (days < cond.minDayCount || days > cond.maxDayCount) return false;

        // 检查天气
        if (!cond.weather.isEmpty()) {
            boolean isRaining = level.m_46471_();
            boolean isThundering = level.m_46470_();
            // "rain" rejects thunder while "thunder" needs only m_46470_; any other non-empty
            // string accepts every weather.
            boolean weatherMatch = switch (cond.weather) {
                case "clear" -> !isRaining && !isThundering;
                case "rain" -> isRaining && !isThundering;
                case "thunder" -> isThundering;
                default -> true;
            };
            if (!weatherMatch) return false;
        }

        // 检查天空可见
        if (cond.canSeeSky != null) {
            // canSeeSky is nullable: null skips the check, and true or false demands that exact
            // m_45527_ result.
            boolean openSky = level.m_45527_(pos);
            if (openSky != cond.canSeeSky) return false;
        }

        // 检查难度
        if (!cond.difficulty.isEmpty()) {
            // The difficulty name must equal the configured string exactly, case included.
            String currentDifficulty = level.m_7654_().m_129910_().m_5472_().m_19036_();
            if (!currentDifficulty.equals(cond.difficulty)) {
                return false;
            }
        }

        // With several environment flags set, meeting any one is enough, e.g. inWater plus inLava
        // accepts either fluid.
        boolean hasEnv = cond.inWater || cond.inLava || cond.inAir;
        if (hasEnv) {
            boolean envOk = false;
            if (cond.inWater) {
                FluidState fs = level.m_6425_(pos);
                if (fs.m_205070_(FluidTags.f_13131_)) envOk = true;
            }
            if (cond.inLava) {
                FluidState fs = level.m_6425_(pos);
                if (fs.m_205070_(FluidTags.f_13132_)) envOk = true;
            }
            if (cond.inAir) {
                // The air test looks only at the entity's block and the one above, whatever
                // neededAir height the placement search used.
                if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_()) envOk = true;
            }
            if (!envOk) return false;
        }

        // These two checks run even when every template condition passed, so the mob's own rules
        // can still veto the spawn.
        return mob.m_6914_(level) && level.m_45786_(mob);
    }
}
