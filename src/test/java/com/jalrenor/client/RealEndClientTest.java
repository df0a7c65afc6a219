/*
 * Checks the client side of an ending scene. An armor stand whose custom name holds
 * "rx_real_scene:", the player's UUID and a start game time takes over the camera, hides the
 * overlays, letterboxes the view and plays the helicopter attack clip. Removing the stand restores
 * the normal frame. The system chat message "jalrenor:peace:end" is then swallowed and stops every
 * jalrenor sound along with the post shader. "jalrenor:peace:reset" brings rex_vision back after
 * some frames.
 */
package com.jalrenor.client;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class RealEndClientTest {
    Minecraft mc;

    List<String> frame() {
        mc.hostTick();
        mc.hostFrame(0.5f);
        return mc.hostDriver().lastFrame();
    }

    @Test
    void sceneStandTakesTheCameraAndPeaceChatStopsTheMusic() {
        mc = Minecraft.hostStart(1920, 1200); // taller than 16:9, so the scene letterboxes
        Host.loadMod(Dist.CLIENT);
        MinecraftServer server = Host.startServer();
        ServerLevel level = server.hostLevel();
        ServerPlayer p = Host.login(server, "Dev");
        p.m_7678_(0.5, 64, 0.5, 0, 0);
        mc.hostJoin(p);
        String normal = frame().get(0);
        assertTrue(normal.contains("fov 70.0") && !normal.contains("overlays hidden"), normal);

        p.m_143403_(GameType.SPECTATOR); // as the server's scene puts the player
        ArmorStand stand = EntityType.ARMOR_STAND.m_20615_(level);
        stand.m_7678_(4.5, 64, 4.5, 0, 0);
        // The scene starts 40 ticks before the current game time, which is 2 s at 20 ticks per
        // second, so the clip time checked below begins with "@2.".
        stand.m_6593_(Component.m_237113_("rx_real_scene:" + p.m_20148_() + ":" + (level.m_46467_() - 40)));
        level.m_7967_(stand);
        List<String> scene = frame();
        String line = scene.get(0);
        // 65.62 is the player's eye height, 64 + 1.62; the camera must no longer sit at the
        // first-person eye.
        assertFalse(line.contains("camera FIRST_PERSON 0.50 65.62 0.50"), line);
        assertFalse(line.contains("fov 70.0"), line);
        assertTrue(line.contains("overlays hidden 9"), line);
        assertTrue(scene.stream().anyMatch(s -> s.matches("  gltf: render jalrenor:models/gltf/helicopter_attack.glb anim 'helicopter attack' @2\\.\\d+s.*")), String.join("\n", scene));
        // Two full-width fills starting at x 0 are the top and bottom letterbox bars.
        assertEquals(2, scene.stream().filter(s -> s.startsWith("  gui: fill 0,")).count(), "letterbox bars");

        stand.m_146870_();
        // Frame numbers and the sounds section change from frame to frame, so they are stripped;
        // everything else must match the frame from before the scene.
        assertEquals(normal.replaceAll("\\[frame \\d+", "").replaceAll("\\| sounds.*", ""), frame().get(0).replaceAll("\\[frame \\d+", "").replaceAll("\\| sounds.*", ""));

        assertTrue(mc.m_91106_().hostActive().stream().anyMatch(s -> s.m_7904_().toString().equals("jalrenor:trex.join_music")));
        // False here means the chat message was consumed by the mod and not shown.
        assertFalse(mc.hostReceiveSystemChat(Component.m_237113_("jalrenor:peace:end"), false), "swallowed");
        frame();
        assertTrue(mc.m_91106_().hostActive().stream().noneMatch(s -> s.m_7904_().m_135827_().equals("jalrenor")), mc.m_91106_().hostSummary());
        assertTrue(frame().get(0).contains("post none"));
        assertFalse(mc.hostReceiveSystemChat(Component.m_237113_("jalrenor:peace:reset"), false));
        // After the reset, 40 more frames pass before rex_vision is expected back.
        for (int i = 0; i < 40; i++) frame();
        assertTrue(frame().get(0).contains("post jalrenor:shaders/post/rex_vision.json"));
    }
}
