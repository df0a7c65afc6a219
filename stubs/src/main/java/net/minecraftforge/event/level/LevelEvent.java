/* Stand-in for Forge's net.minecraftforge.event.level.LevelEvent, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final LevelAccessor level;

    public LevelEvent(LevelAccessor level) { this.level = level; }

    public LevelAccessor getLevel() { return level; }

    /** Posted when a new world picks its spawn; canceling keeps the listener's spawn instead of the game's. */
    @Cancelable
    public static class CreateSpawnPosition extends LevelEvent {
        private final ServerLevelData settings;

        public CreateSpawnPosition(Level level, ServerLevelData settings) {
            super(level);
            this.settings = settings;
        }

        public ServerLevelData getSettings() { return settings; }
    }
}
