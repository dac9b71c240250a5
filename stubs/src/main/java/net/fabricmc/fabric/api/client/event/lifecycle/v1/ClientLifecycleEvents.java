package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;

/** Stand-in for Fabric API's ClientLifecycleEvents: only CLIENT_STARTED, which the client fires once it has started. */
public final class ClientLifecycleEvents {
    public static final Event CLIENT_STARTED = new Event();

    private ClientLifecycleEvents() {}

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(Minecraft client);
    }

    public static final class Event {
        private final List<ClientStarted> listeners = new CopyOnWriteArrayList<>();

        public void register(ClientStarted listener) {
            listeners.add(listener);
        }

        /** Calls every listener registered, in order. */
        public ClientStarted invoker() {
            return client -> listeners.forEach(listener -> listener.onClientStarted(client));
        }
    }
}
