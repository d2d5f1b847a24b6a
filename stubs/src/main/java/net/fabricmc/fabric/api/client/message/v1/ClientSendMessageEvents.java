package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

/** Stand-in for Fabric API's ClientSendMessageEvents: false from any listener cancels the message. */
public final class ClientSendMessageEvents {
    /**
     * Only these two of Fabric API's send-message events exist here.
     */
    public static final Event<AllowChat> ALLOW_CHAT = new Event<>();
    public static final Event<AllowCommand> ALLOW_COMMAND = new Event<>();

    private ClientSendMessageEvents() {}

    @FunctionalInterface
    public interface AllowChat {
        boolean allowSendChatMessage(String message);
    }

    @FunctionalInterface
    public interface AllowCommand {
        boolean allowSendCommandMessage(String command);
    }
}
