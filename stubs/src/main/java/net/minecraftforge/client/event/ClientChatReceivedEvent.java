/* Stand-in for Forge's net.minecraftforge.client.event.ClientChatReceivedEvent, written for this project from the mod's calls; not the real code. */
package net.minecraftforge.client.event;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** A chat line arriving at the client; canceling keeps it out of the chat. */
@Cancelable
public class ClientChatReceivedEvent extends Event {
    private Component message;
    private final UUID sender;

    public ClientChatReceivedEvent(Component message, UUID sender) { this.message = message; this.sender = sender; }

    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public UUID getSender() { return sender; }

    /** A system message (from the server, not a player); overlay = action bar. */
    public static class System extends ClientChatReceivedEvent {
        private final boolean overlay;
        public System(Component message, boolean overlay) { super(message, new UUID(0L, 0L)); this.overlay = overlay; }
        public boolean isOverlay() { return overlay; }
    }
}
