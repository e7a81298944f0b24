// Stand-in for Minecraft's MinecraftServer: one overworld, the players, commands, world settings and the data registries.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.server.ServerLifecycleHooks;

public abstract class MinecraftServer implements CommandSource {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));

    private final Path worldDir;
    private final RegistryAccess.Frozen registryAccess = new RegistryAccess.Frozen();
    private final GameRules gameRules = new GameRules();
    private final WorldData worldData = new WorldData();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerLevel overworld;

    protected MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        registryAccess.add(Registries.f_256952_, registry(new Biome(), "plains", "forest", "desert", "taiga", "swamp",
            "jungle", "savanna", "snowy_plains", "ocean", "river", "badlands", "nether_wastes", "the_end"));
        registryAccess.add(Registries.f_256944_, registry(new Structure(), "village_plains", "desert_pyramid", "mineshaft",
            "stronghold", "pillager_outpost", "monument", "fortress", "end_city"));
        registryAccess.add(Registries.f_256787_, registry(new DimensionType(), "overworld", "overworld_caves", "the_nether", "the_end"));
        this.overworld = new ServerLevel(this, OVERWORLD, gameRules);
    }

    /** Each id gets its own value, a fresh copy of the prototype's class. */
    private static <T> Registry<T> registry(T prototype, String... ids) {
        Registry<T> registry = new Registry<>();
        for (String id : ids) {
            try {
                @SuppressWarnings("unchecked")
                T value = (T) prototype.getClass().getDeclaredConstructor().newInstance();
                registry.register(new ResourceLocation(id), value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return registry;
    }

    /** Loads the server configs of the world and registers the commands, as Forge does when a world starts. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        ModLoadingContext.get().loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    public RegistryAccess.Frozen m_206579_() { // registryAccess
        return registryAccess;
    }

    public PlayerList m_6846_() { // getPlayerList
        return playerList;
    }

    /**
     * Lists only the overworld, unlike Minecraft, where the nether and the end are server levels
     * too.
     */
    public Iterable<ServerLevel> m_129785_() { // getAllLevels
        return List.of(overworld);
    }

    public ServerLevel m_129783_() { // overworld
        return overworld;
    }

    public Commands m_129892_() { // getCommands
        return commands;
    }

    public WorldData m_129910_() { // getWorldData
        return worldData;
    }

    public GameRules m_129900_() { // getGameRules
        return gameRules;
    }

    public CommandSourceStack m_129893_() { // createCommandSourceStack
        // The source stands at the origin here, whereas Minecraft's server source stands at the
        // world spawn point.
        return new CommandSourceStack(this, Vec3.f_82478_, overworld, 4, null, false);
    }

    @Override
    public void m_213846_(Component message) { // sendSystemMessage
        System.out.println("[Server] " + message.getString());
    }

    /** One server tick: each level ticks between the START and END LevelTickEvents. */
    public void m_5705_() { // tickServer
        // No ServerTickEvent is posted around the tick as Forge does; only the per-level START and
        // END events are.
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
    }
}
