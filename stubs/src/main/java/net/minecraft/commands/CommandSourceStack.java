/* Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack, written for this project from the mod's calls; not the real code. */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where, with which permission level, and whether its output is shown. */
public class CommandSourceStack {
    private final Entity entity;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permission;
    private final boolean silent;

    /** Host: a source (entity may be null for the server console). */
    public CommandSourceStack(Entity entity, ServerLevel level, Vec3 position, int permission, boolean silent) {
        this.entity = entity;
        this.level = level;
        this.position = position;
        this.permission = permission;
        this.silent = silent;
    }

    public CommandSourceStack m_81324_() { // withSuppressedOutput
        return silent ? this : new CommandSourceStack(entity, level, position, permission, true);
    }

    public CommandSourceStack m_81325_(int permission) { // withPermission
        return permission == this.permission ? this : new CommandSourceStack(entity, level, position, permission, silent);
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException(Component.m_237115_("permissions.requires.player"));
    }

    // ---- host members ----
    public Entity hostEntity() { return entity; }
    public ServerLevel hostLevel() { return level; }
    public Vec3 hostPosition() { return position; }
    public int hostPermission() { return permission; }
    public boolean hostSilent() { return silent; }
    /** Host: the name the console shows for this source. */
    public String hostName() { return entity == null ? "Server" : entity.m_6302_(); }

    @Override public String toString() {
        return "CommandSourceStack{" + hostName() + ", permission=" + permission + (silent ? ", silent" : "") + "}";
    }
}
