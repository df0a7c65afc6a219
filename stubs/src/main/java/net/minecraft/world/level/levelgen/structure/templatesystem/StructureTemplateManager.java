/* Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** Loads structure templates from data/<ns>/structures/<path>.nbt on the classpath, once each. */
public class StructureTemplateManager {
    private final ResourceManager data = ResourceManager.hostClasspath("data");
    private final Map<ResourceLocation, Optional<StructureTemplate>> cache = new HashMap<>();

    public Optional<StructureTemplate> m_230407_(ResourceLocation id) { // get
        return cache.computeIfAbsent(id, this::load);
    }

    private Optional<StructureTemplate> load(ResourceLocation id) {
        ResourceLocation file = new ResourceLocation(id.m_135827_(), "structures/" + id.hostPath() + ".nbt");
        Optional<Resource> res = data.m_213713_(file);
        if (res.isEmpty()) return Optional.empty();
        try (InputStream in = res.get().m_215507_()) {
            return Optional.of(StructureTemplate.hostLoad(id, NbtIo.hostReadCompressed(in)));
        } catch (IOException e) {
            System.out.println("[structure] could not read " + file + ": " + e);
            return Optional.empty();
        }
    }

    /** Host: puts a template in place of a file. */
    public void hostPut(ResourceLocation id, StructureTemplate template) { cache.put(id, Optional.of(template)); }
}
