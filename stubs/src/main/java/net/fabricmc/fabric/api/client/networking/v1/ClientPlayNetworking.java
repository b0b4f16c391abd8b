// Stand-in for Fabric API's ClientPlayNetworking: client receivers, and sends to the integrated server in this JVM.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** True when the server side has a receiver for the type. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return ServerPlayNetworking.hasReceiver(type);
    }

    /**
     * Works only against the integrated server and throws without one, where Fabric API sends over
     * the connection to any server.
     */
    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.method_1576() == null) {
            throw new IllegalStateException("Cannot send payloads when not in game!");
        }
        class_8710 received = PayloadTypeRegistry.playC2S().transfer(payload, new class_9129());
        class_3222 player = client.method_1576().method_3760().method_14602(client.field_1724.method_5667());
        // The server handler runs at once on this client thread, where Fabric API runs it on the
        // server thread.
        ServerPlayNetworking.receive(client.method_1576(), player, received);
    }

    /** Delivers a server payload to this client's receiver of its type when the client plays as that player. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        class_310 client = class_310.method_1551();
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler != null && client != null && client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667())) {
            handler.receive(payload, new Context(client, client.field_1724));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client, class_746 player) {
    }
}
