// Stand-in for Fabric API's PayloadTypeRegistry: the codecs of the payload types each direction may carry.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>();
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (this.codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Packet type " + id + " is already registered!");
        }
    }

    /** Encodes and decodes the payload as the connection would; an unregistered type throws. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T transfer(T payload, B buf) {
        // Fabric API has no transfer method; this one encodes and then decodes the payload in a
        // single buffer.
        class_9139<B, T> codec = (class_9139<B, T>) this.codecs.get(payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.method_56479().comp_2242() + " is not registered");
        }
        codec.encode(buf, payload);
        return codec.decode(buf);
    }
}
