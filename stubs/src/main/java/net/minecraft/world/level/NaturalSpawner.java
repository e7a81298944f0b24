// Stand-in for Minecraft's NaturalSpawner: the natural spawn of one mob at a position (the world runs no spawn cycles itself).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

public class NaturalSpawner {
    /** Creates the mob at the position, posts FinalizeSpawn (NATURAL) before it is added, then adds it. */
    public static Mob spawnMob(ServerLevel level, EntityType<?> type, BlockPos pos) {
        Entity entity = type.m_20615_(level);
        if (!(entity instanceof Mob mob)) return null;
        mob.m_20219_(Vec3.m_82539_(pos));
        if (MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob, level, MobSpawnType.NATURAL))) return null;
        level.m_7967_(mob);
        return mob;
    }
}
