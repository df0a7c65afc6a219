/* Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer, written for this project from the mod's calls; not the real code. */
package net.minecraft.server.level;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/**
 * A player on the server: its game mode, its connection (packets sent are kept), and the entity
 * its view follows (the camera; while it is another entity the player moves with it).
 */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this); // connection
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this); // gameMode
    @Nullable private Entity camera;

    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel

    @Override public GameType hostGameType() { return f_8941_ == null ? super.hostGameType() : f_8941_.m_9290_(); }

    public boolean m_143403_(GameType type) { // setGameMode
        if (!f_8941_.changeGameModeForPlayer(type)) return false;
        System.out.println("[gamemode " + hostName() + "] " + type.hostName());
        return true;
    }

    @Override protected int hostPermissionLevel() { return 4; }

    @Override protected void m_7378_(net.minecraft.nbt.CompoundTag tag) { // readAdditionalSaveData: the saved mode
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType")) f_8941_.changeGameModeForPlayer(super.hostGameType());
    }

    public Entity m_8954_() { return camera == null ? this : camera; } // getCamera

    public void m_9213_(@Nullable Entity entity) { // setCamera
        Entity old = m_8954_();
        camera = entity == null ? this : entity;
        if (old != camera) {
            f_8906_.m_9829_(new ClientboundSetCameraPacket(camera));
            if (camera != this) m_7678_(camera.m_20185_(), camera.m_20186_(), camera.m_20189_(), m_146908_(), m_146909_());
        }
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) { // teleportTo
        m_9213_(this);
        if (level != m_9236_()) {
            m_9236_().hostRemoveEntity(this);
            hostSetLevel(level);
            level.hostAddEntity(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        f_20885_ = yRot;
        m_20334_(0, 0, 0);
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        Entity cam = m_8954_();
        if (cam != this) {
            if (cam.m_6084_()) m_7678_(cam.m_20185_(), cam.m_20186_(), cam.m_20189_(), m_146908_(), m_146909_());
            else m_9213_(this);
        }
    }
}
