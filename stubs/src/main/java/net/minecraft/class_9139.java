// Stand-in for Minecraft's PacketCodec: encodes a payload into a buffer and decodes it back.
package net.minecraft;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /** A codec for a payload without fields: writes nothing and always reads the same instance. */
    static <B, V> class_9139<B, V> method_56431(V instance) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return instance;
            }

            @Override
            public void encode(B buf, V value) {
                if (value != instance) {
                    throw new IllegalStateException("Can't encode '" + value + "', expected '" + instance + "'");
                }
            }
        };
    }
}
