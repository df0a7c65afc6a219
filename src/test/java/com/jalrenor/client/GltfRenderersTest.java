/*
 * Checks that the client draws a citizen with its walking glTF model and, once it panics, its
 * running model, each at the expected clip time, and that two helicopter display items each draw
 * their own model. A hosted client and server are started and the player joins at the origin. Each
 * case spawns one entity, renders a frame through gltf(), compares the recorded glTF lines and
 * removes the entity before the next case.
 */
package com.jalrenor.client;

import static org.junit.jupiter.api.Assertions.*;

import com.jalrenor.citizen.CitizenEntity;
import com.jalrenor.citizen.CitizenRegistration;
import host.Host;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraft.core.registries.BuiltInRegistries;
import org.junit.jupiter.api.Test;

class GltfRenderersTest {
    Minecraft mc;

    /**
     * Renders one frame at partial tick 0.5 and keeps only the lines that start with the
     * eight-character prefix "  gltf: ", with the prefix cut off, so the assertions compare just
     * the glTF draw calls.
     */
    List<String> gltf() {
        mc.hostFrame(0.5f);
        return mc.hostDriver().lastFrame().stream().filter(s -> s.startsWith("  gltf: ")).map(s -> s.substring(8)).toList();
    }

    @Test
    void citizenWalksAndRunsAndHelicopterItemsDrawTheirModels() {
        mc = Minecraft.hostStart();
        Host.loadMod(Dist.CLIENT);
        MinecraftServer server = Host.startServer();
        ServerLevel level = server.hostLevel();
        ServerPlayer p = Host.login(server, "Dev");
        p.m_7678_(0.5, 64, 0.5, 0, 0);
        mc.hostJoin(p);
        mc.hostTick();

        CitizenEntity c = CitizenRegistration.TYPE.m_20615_(level);
        c.m_7678_(0.5, 64, 8.5, 180, 0);
        level.m_7967_(c);
        c.animationTimeOld = 1.2f;
        c.animationTime = 1.4f; // 1.3 s at half a tick: 0.3 into the 1 s walk, 0.63 into the 2/3 s run
        assertEquals(List.of("renderWorld jalrenor:models/gltf/citizen_walk.glb anim 'walk' @0.30s at 0.0 -1.6 -8.0 light 15728880 overlay 655360"), gltf());
        // The threat plus one server tick makes the citizen panic.
        c.threat(0.5, 20.5);
        server.hostTick();
        assertTrue(c.panicking());
        // The times are set again after the tick so the run clip is sampled at the same
        // interpolated 1.3 s as the walk was.
        c.animationTimeOld = 1.2f;
        c.animationTime = 1.4f;
        // Only the model, clip name and time are compared here; the rest of the line is not
        // checked.
        assertTrue(gltf().get(0).startsWith("renderWorld jalrenor:models/gltf/citizen_run.glb anim 'run' @0.63s"), gltf().toString());
        level.hostRemoveEntity(c);

        for (String name : List.of("heli_model_body", "heli_model_rotor")) {
            Display.ItemDisplay d = EntityType.ITEM_DISPLAY.m_20615_(level);
            d.m_7678_(0.5, 70, 10.5, 0, 0);
            // Each item name maps to a .glb of the same name under models/gltf, and unlike the
            // citizen the display draws with no animation clip.
            d.hostSetItem(new ItemStack(BuiltInRegistries.ITEM.hostGet(new ResourceLocation("jalrenor", name))));
            level.m_7967_(d);
            assertEquals(List.of("renderWorld jalrenor:models/gltf/" + name + ".glb at 0.5 3.9 -9.5 light 15728880 overlay 655360"), gltf());
            level.hostRemoveEntity(d);
        }
    }
}
