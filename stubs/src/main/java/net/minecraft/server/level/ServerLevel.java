// Stand-in for Minecraft's ServerLevel: its entities, ticking and placed structures.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private record Placed(Structure structure, BlockPos min, BlockPos max) {}

    private final List<Placed> structures = new ArrayList<>();
    private final StructureManager structureManager = new StructureManager(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, GameRules gameRules) {
        super(server, dimension, gameRules, false);
    }

    @Override
    public ServerLevel m_6018_() { // getLevel
        return this;
    }

    public LevelEntityGetter<Entity> m_142646_() { // getEntities
        return () -> new ArrayList<>(entities);
    }

    public Iterable<Entity> m_8583_() { // getAllEntities
        return new ArrayList<>(entities);
    }

    public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p) players.add(p);
        }
        return players;
    }

    public StructureManager m_215010_() { // structureManager
        return structureManager;
    }

    /** Forge posts EntityJoinLevelEvent first; a cancelled event keeps the entity out. */
    @Override
    public boolean m_7967_(Entity entity) { // addFreshEntity
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        return super.m_7967_(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Places a structure over the inclusive box between two corners. */
    public void placeStructure(Structure structure, BlockPos min, BlockPos max) {
        structures.add(new Placed(structure, min, max));
    }

    @Override
    public void resetTerrain() {
        super.resetTerrain();
        structures.clear();
    }

    public boolean isInsideStructure(BlockPos pos, Structure structure) {
        for (Placed p : structures) {
            if (p.structure == structure && inside(pos, p.min, p.max)) return true;
        }
        return false;
    }

    private static boolean inside(BlockPos pos, BlockPos a, BlockPos b) {
        return pos.m_123341_() >= Math.min(a.m_123341_(), b.m_123341_()) && pos.m_123341_() <= Math.max(a.m_123341_(), b.m_123341_())
            && pos.m_123342_() >= Math.min(a.m_123342_(), b.m_123342_()) && pos.m_123342_() <= Math.max(a.m_123342_(), b.m_123342_())
            && pos.m_123343_() >= Math.min(a.m_123343_(), b.m_123343_()) && pos.m_123343_() <= Math.max(a.m_123343_(), b.m_123343_());
    }

    /** One game tick: time moves on and every entity ticks. */
    public void tick() {
        // Only time and entities advance here; Minecraft's level tick also runs weather, chunks,
        // block and fluid ticks and mob spawning.
        gameTime++;
        if (m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        for (Entity e : new ArrayList<>(entities)) {
            // Passengers tick here like any entity, whereas Minecraft ticks them through their
            // vehicle's rideTick.
            if (!e.m_213877_()) e.m_8119_();
        }
    }
}
