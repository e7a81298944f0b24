// Stand-in for the game's start: does the host's part (load the mod, start the integrated server with one
// operator player, run 20 ticks a second) and reads a player's typing and clicks from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

public class Main {
    private static final String EOF = "\u0000EOF";
    private static final Map<String, Integer> KEYS = Map.of("ESCAPE", 256, "ENTER", 257, "TAB", 258, "BACKSPACE", 259,
        "DELETE", 261, "SPACE", 32);
    private static IntegratedServer server;
    private static int mouseX = -1;
    private static int mouseY = -1;

    public static void main(String[] args) throws Exception {
        start(args[0]);
        System.out.println("Started. Type /vme gui, click X Y, type TEXT, key NAME, scroll X Y DELTA or drag X Y DX DY.");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(EOF);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            String line = lines.poll();
            if (EOF.equals(line)) break;
            if (line != null && !line.isBlank()) System.out.println(input(line.stripLeading()));
            if (System.nanoTime() >= nextTick) {
                server.m_5705_();
                nextTick += 50_000_000L;
            } else {
                Thread.sleep(1);
            }
        }
        System.out.println("Stopping.");
    }

    /** Constructs the mod, fires the setup events and starts the server; once per JVM. */
    public static synchronized void start(String modClassName) throws ReflectiveOperationException {
        if (server != null) return;
        Class<?> modClass = Class.forName(modClassName);
        String modId = modClass.getAnnotation(Mod.class).value();
        ModLoadingContext.get().setActiveMod(modId);
        Language.m_128107_().load(modId);
        modClass.getDeclaredConstructor().newInstance();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
        server = new IntegratedServer(FMLPaths.GAMEDIR.get().resolve("saves/world"));
        server.start();
        ServerPlayer player = new ServerPlayer(server.m_129783_(), "Dev", Integer.getInteger("minecraft.opPermissionLevel", 4));
        player.m_6034_(0.5, 64, 0.5);
        server.m_6846_().placeNewPlayer(player);
        Minecraft mc = new Minecraft(server, player, new ClientLevel(MinecraftServer.OVERWORLD));
        // As a client of another machine's server: no integrated server to read, only the channel.
        if (Boolean.getBoolean("minecraft.remoteClient")) mc.singleplayerServer = null;
    }

    public static IntegratedServer server() {
        return server;
    }

    /** Handles one line as the player types or clicks, and returns what the player then sees. */
    public static String input(String line) {
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer player = mc.player;
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(player.m_20203_(), line.strip());
            return describe();
        }
        String[] w = line.split(" ", 2);
        String[] a = w.length > 1 ? w[1].trim().split("\\s+") : new String[0];
        Screen screen = mc.f_91080_;
        if (screen == null) return "No screen is open.";
        int need = switch (w[0]) {
            case "click" -> 2;
            case "scroll" -> 3;
            case "drag" -> 4;
            default -> 0;
        };
        double[] n = new double[need];
        try {
            for (int i = 0; i < need; i++) n[i] = Double.parseDouble(a[i]);
        } catch (RuntimeException e) {
            return "Can't read input: " + line + " (numbers expected: click X Y, scroll X Y DELTA, drag X Y DX DY)";
        }
        if ((w[0].equals("type") || w[0].equals("key")) && (w.length < 2 || w[1].isEmpty())) return "Nothing to " + w[0] + ": " + line;
        if (need > 0 && (outside(n[0], n[1]) || need == 4 && outside(n[0] + n[2], n[1] + n[3]))) {
            return "Outside the window (" + Minecraft.GUI_WIDTH + "x" + Minecraft.GUI_HEIGHT + "): " + line;
        }
        describe();
        switch (w[0]) {
            case "click" -> {
                mouseX = (int) n[0];
                mouseY = (int) n[1];
                screen.m_6375_(mouseX, mouseY, 0);
                screen.m_6348_(mouseX, mouseY, 0);
            }
            case "type" -> {
                for (char c : w[1].toCharArray()) screen.m_5534_(c, 0);
            }
            case "key" -> screen.m_7933_(KEYS.getOrDefault(a[0].toUpperCase(), -1), 0, 0);
            case "scroll" -> screen.m_6050_(n[0], n[1], n[2]);
            case "drag" -> {
                screen.m_6375_(n[0], n[1], 0);
                screen.m_7979_(n[0] + n[2], n[1] + n[3], 0, n[2], n[3]);
                screen.m_6348_(n[0] + n[2], n[1] + n[3], 0);
            }
            default -> {
                return "Unknown input: " + line;
            }
        }
        return describe();
    }

    private static boolean outside(double x, double y) {
        return x < 0 || y < 0 || x >= Minecraft.GUI_WIDTH || y >= Minecraft.GUI_HEIGHT;
    }

    /** Renders the current screen and gives its title and what was drawn, one line each. */
    public static String describe() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ == null) return "(no screen)";
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.drawn.clear();
        mc.f_91080_.m_88315_(new GuiGraphics(buffers), mouseX, mouseY, 0);
        return "== " + mc.f_91080_.m_96636_().getString() + " ==\n" + String.join("\n", buffers.drawn);
    }
}
