// Stand-in for Minecraft's Level: a flat world (solid below y 64) with settable blocks, biomes, light, time and weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final boolean f_46443_; // isClientSide
    private final ResourceKey<Level> dimension;
    private final MinecraftServer server;
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, ResourceLocation> biomes = new HashMap<>();
    private ResourceLocation defaultBiome = new ResourceLocation("plains");
    private final GameRules gameRules;
    protected long gameTime;
    protected long dayTime;
    private boolean raining;
    private boolean thundering;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension, GameRules gameRules, boolean clientSide) {
        this.server = server;
        this.dimension = dimension;
        this.gameRules = gameRules;
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() { // isClientSide
        return f_46443_;
    }

    public MinecraftServer m_7654_() { // getServer
        return server;
    }

    public ResourceKey<Level> m_46472_() { // dimension
        return dimension;
    }

    public GameRules m_46469_() { // getGameRules
        return gameRules;
    }

    public long m_46467_() { // getGameTime
        return gameTime;
    }

    public long m_46468_() { // getDayTime
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean m_46471_() { // isRaining
        return raining;
    }

    /** As in vanilla, there is thunder only while it rains. */
    public boolean m_46470_() { // isThundering
        return raining && thundering;
    }

    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public BlockState m_8055_(BlockPos pos) { // getBlockState
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        int y = pos.m_123342_();
        // Outside the build height this gives plain air, while Minecraft gives void air there.
        if (y < MIN_Y || y >= MAX_Y || y > 63) return Blocks.AIR.m_49966_();
        return (y == 63 ? Blocks.GRASS_BLOCK : Blocks.STONE).m_49966_();
    }

    /**
     * The state is stored with no neighbor updates and the method always returns true, while
     * Minecraft returns false when the state is unchanged.
     */
    public boolean m_46597_(BlockPos pos, BlockState state) { // setBlockAndUpdate
        blocks.put(pos, state);
        return true;
    }

    public FluidState m_6425_(BlockPos pos) { // getFluidState
        return m_8055_(pos).m_60819_();
    }

    public boolean m_46749_(BlockPos pos) { // isLoaded
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y
            && Math.abs(pos.m_123341_()) < 30_000_000 && Math.abs(pos.m_123343_()) < 30_000_000;
    }

    public int m_141937_() { // getMinBuildHeight
        return MIN_Y;
    }

    public int m_151558_() { // getMaxBuildHeight
        return MAX_Y;
    }

    /** The first free y above the highest block of the column that the heightmap counts. */
    public int m_6924_(Heightmap.Types type, int x, int z) { // getHeight
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            BlockState s = m_8055_(new BlockPos(x, y, z));
            boolean counts = switch (type) {
                case WORLD_SURFACE -> !s.m_60795_();
                case MOTION_BLOCKING -> s.blocksMotion() || !s.m_60819_().m_76178_();
                case MOTION_BLOCKING_NO_LEAVES -> (s.blocksMotion() && !s.isLeaves()) || !s.m_60819_().m_76178_();
            };
            if (counts) return y + 1;
        }
        return MIN_Y;
    }

    public boolean m_45527_(BlockPos pos) { // canSeeSky
        // Minecraft decides this from full sky light at the position, not from a heightmap.
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    /** How far the sky is darkened (0 at noon, 11 at night), from the time of day and the weather. */
    public int getSkyDarken() {
        double d = (dayTime % 24000) / 24000.0 - 0.25;
        d = d - Math.floor(d);
        float timeOfDay = (float) (d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0F;
        double light = 1.0 - Math.max(0, Math.min(1, 1.0 - (Math.cos(timeOfDay * Math.PI * 2) * 2.0 + 0.2)));
        // Rain and thunder take full effect at once here, while Minecraft fades their levels in
        // and out over time.
        light *= 1.0 - (raining ? 5.0 / 16.0 : 0);
        light *= 1.0 - (m_46470_() ? 5.0 / 16.0 : 0);
        return (int) ((1.0 - light) * 11.0);
    }

    public boolean m_46461_() { // isDay
        return getSkyDarken() < 4;
    }

    /** Block light: each light source lights its surroundings, one level less per block of distance. */
    public int getBlockLight(BlockPos pos) {
        int light = 0;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            int emission = e.getValue().m_60791_();
            if (emission == 0) continue;
            BlockPos p = e.getKey();
            // Light passes through solid blocks here, while Minecraft's block light is stopped by
            // opaque blocks.
            int distance = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_()) + Math.abs(p.m_123343_() - pos.m_123343_());
            light = Math.max(light, emission - distance);
        }
        return light;
    }

    public int m_46803_(BlockPos pos) { // getMaxLocalRawBrightness
        // Sky light counts as 15 minus the darkening in the open and 0 elsewhere, with no partial
        // sky light under overhangs as in Minecraft.
        return Math.max(m_45527_(pos) ? 15 - getSkyDarken() : 0, getBlockLight(pos));
    }

    public float getLightLevelDependentMagicValue(BlockPos pos) {
        float f = m_46803_(pos) / 15.0F;
        return f / (4.0F - 3.0F * f);
    }

    public Holder<Biome> m_204166_(BlockPos pos) { // getBiome
        // Biomes are kept per column here, while Minecraft stores them per 4-block cell in three
        // dimensions.
        ResourceLocation id = biomes.getOrDefault(column(pos.m_123341_(), pos.m_123343_()), defaultBiome);
        return new Holder<>(ResourceKey.m_135785_(Registries.f_256952_, id));
    }

    public void setBiome(int x, int z, ResourceLocation biome) {
        biomes.put(column(x, z), biome);
    }

    public void setDefaultBiome(ResourceLocation biome) {
        this.defaultBiome = biome;
    }

    /** Back to the flat world: placed blocks and biomes are removed. */
    public void resetTerrain() {
        blocks.clear();
        biomes.clear();
        defaultBiome = new ResourceLocation("plains");
    }

    private static long column(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    private List<BlockPos> blocksIn(AABB box) {
        List<BlockPos> all = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    all.add(new BlockPos(x, y, z));
        return all;
    }

    public boolean m_45786_(Entity entity) { // noCollision
        // Each full block cell counts here, while Minecraft tests collision shapes, other entities
        // and the world border.
        return blocksIn(entity.m_20191_()).stream().noneMatch(p -> m_8055_(p).blocksMotion());
    }

    public boolean containsAnyLiquid(AABB box) {
        return blocksIn(box).stream().anyMatch(p -> !m_6425_(p).m_76178_());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public boolean m_7967_(Entity entity) { // addFreshEntity
        // No EntityJoinLevelEvent is posted here, unlike Forge.
        entities.add(entity);
        return true;
    }
}
