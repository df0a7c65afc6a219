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
import java.util.concurrent.LinkedBlockingQueue;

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
            for (String line; (line = typed.poll()) != null; ) {
                if (line.isEmpty()) continue;
                if (line.equals("stop")) {
                    Host.stopServer(server);
                    return;
                }
                System.out.println("<" + player.hostName() + "> /" + line);
                Host.runCommand(player, line);
            }
            server.hostTick();
            long left = 50 - (System.nanoTime() - start) / 1_000_000;
            if (left > 0) Thread.sleep(left);
        }
    }

    private static void runClient(LinkedBlockingQueue<String> typed) throws InterruptedException {
        // filled in once the client stand-in is in place
    }

    private Example() {
    }
}
