/* Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel, written for this project from the mod's calls; not the real code. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * The client's copy of the world. It holds its own entities (the local player at least). When the host
 * links it to a server level (as the network would), it also shows that level's entities, except the
 * server-side twin of the local player, and takes that level's game time.
 */
public class ClientLevel extends Level {
    private Level server;
    private Entity hiddenTwin;

    public ClientLevel() { super(true); }

    /** entitiesForRendering: this level's entities, then the linked server level's. */
    public Iterable<Entity> m_104735_() {
        List<Entity> out = hostEntities();
        if (server != null)
            for (Entity e : server.hostEntities()) if (e != hiddenTwin && !out.contains(e)) out.add(e);
        return out;
    }

    @Override public long m_46467_() { return server != null ? server.m_46467_() : super.m_46467_(); }

    /** Host: show the entities and time of a server level; twin is the local player's server-side entity. */
    public void hostLink(Level server, Entity twin) { this.server = server; this.hiddenTwin = twin; }
    public Level hostLinked() { return server; }
}
