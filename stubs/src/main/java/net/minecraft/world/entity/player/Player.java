/* Stand-in for Minecraft's net.minecraft.world.entity.player.Player, written for this project from the mod's calls; not the real code. */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/** A player: a name, a game mode with its abilities, and the chat / action-bar messages shown to it (kept and printed). */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private GameType gameType = GameType.SURVIVAL;
    private final List<String> messages = new ArrayList<>();

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = uuid;
    }

    /** Host: the default attributes of players. */
    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1);
    }

    public String hostName() { return name; }
    @Override public String m_6302_() { return name; } // getScoreboardName

    // ---- game mode ----
    public GameType hostGameType() { return gameType; }
    /** Host: sets the game mode and the abilities that go with it. */
    public void hostSetGameType(GameType type) {
        gameType = type;
        boolean creative = type == GameType.CREATIVE, spectator = type == GameType.SPECTATOR;
        abilities.mayfly = creative || spectator;
        abilities.flying = spectator || creative && abilities.flying;
        abilities.invulnerable = creative || spectator;
        abilities.f_35937_ = creative;
        abilities.mayBuild = type == GameType.SURVIVAL || creative;
        noPhysics = spectator;
    }
    public boolean m_5833_() { return hostGameType() == GameType.SPECTATOR; } // isSpectator
    public boolean m_7500_() { return hostGameType() == GameType.CREATIVE; } // isCreative
    public Abilities m_150110_() { return abilities; } // getAbilities

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.bypassesInvulnerability();
    }

    // ---- messages ----
    /** displayClientMessage: a chat line, or the action bar when actionBar is true. */
    public void m_5661_(Component message, boolean actionBar) {
        hostShow((actionBar ? "actionbar" : "chat") + " to " + name, message.getString());
    }

    public void m_213846_(Component message) { hostShow("chat to " + name, message.getString()); } // sendSystemMessage

    protected void hostShow(String where, String text) {
        messages.add("[" + where + "] " + text);
        System.out.println("[" + where + "] " + text);
    }

    /** Host: every message shown to this player, oldest first, as "[chat to NAME] text" / "[actionbar to NAME] text". */
    public List<String> hostMessages() { return Collections.unmodifiableList(messages); }

    // ---- body ----
    @Override
    protected float m_6431_(Pose pose, EntityDimensions dims) { return pose == Pose.CROUCHING ? 1.27F : 1.62F; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", gameType.ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType")) hostSetGameType(GameType.values()[Math.max(0, Math.min(3, tag.m_128451_("playerGameType")))]);
    }

    @Override public String toString() { return "Player['" + name + "'/" + m_19879_() + "]"; }
}
