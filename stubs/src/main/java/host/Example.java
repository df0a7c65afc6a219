/*
 * The host example (not Minecraft's or Forge's code): starts the mod on the stand-in host as the
 * game would, and runs it. Server: loads the mod, creates the overworld, logs one player in and
 * ticks the server 20 times a second; each line of standard input is a command the player types
 * in chat ("stop" stops the server). With --client: loads the mod as the client dist and runs
 * client ticks and frames for a local player, printing what is drawn and played.
 */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;

public final class Example {
    public static void main(String[] args) throws Exception {
        LinkedBlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) typed.add(line.trim());
            } catch (Exception ignored) {
            }
            typed.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        if (Arrays.asList(args).contains("--client")) {
            runClient(typed);
        } else {
            runServer(typed);
        }
    }

    private static void runServer(LinkedBlockingQueue<String> typed) throws InterruptedException {
        Host.loadMod(Dist.DEDICATED_SERVER);
        MinecraftServer server = Host.startServer();
        ServerPlayer player = Host.login(server, "Dev");
        while (true) {
            long start = System.nanoTime();
            if (runTyped(typed, server, player)) return;
            server.hostTick();
            long left = 50 - (System.nanoTime() - start) / 1_000_000;
            if (left > 0) Thread.sleep(left);
        }
    }

    /** The client of an integrated server: the server ticks, then the client ticks and draws a frame. */
    private static void runClient(LinkedBlockingQueue<String> typed) throws InterruptedException {
        Minecraft mc = Minecraft.hostStart();
        Host.loadMod(Dist.CLIENT);
        MinecraftServer server = Host.startServer();
        ServerPlayer player = Host.login(server, "Dev");
        mc.hostJoin(player);
        int seen = 0;
        while (true) {
            long start = System.nanoTime();
            if (runTyped(typed, server, player)) {
                System.out.println(mc.hostSummary());
                return;
            }
            server.hostTick();
            // The player's new system chat lines reach the client.
            List<String> messages = player.hostMessages();
            for (; seen < messages.size(); seen++) {
                String m = messages.get(seen);
                boolean overlay = m.startsWith("[actionbar to ");
                mc.hostReceiveSystemChat(Component.m_237113_(m.substring(m.indexOf("] ") + 2)), overlay);
            }
            mc.hostTick();
            mc.hostFrame(0.5f);
            long left = 50 - (System.nanoTime() - start) / 1_000_000;
            if (left > 0) Thread.sleep(left);
        }
    }

    /** Runs the lines typed so far as the player's commands; true (server stopped) on "stop". */
    private static boolean runTyped(LinkedBlockingQueue<String> typed, MinecraftServer server, ServerPlayer player) {
        for (String line; (line = typed.poll()) != null; ) {
            if (line.isEmpty()) continue;
            if (line.equals("stop")) {
                Host.stopServer(server);
                return true;
            }
            System.out.println("<" + player.hostName() + "> /" + line);
            Host.runCommand(player, line);
        }
        return false;
    }

    private Example() {
    }
}
