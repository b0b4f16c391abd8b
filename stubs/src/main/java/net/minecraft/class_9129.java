// Stand-in for Minecraft's RegistryByteBuf: a packet's bytes.
package net.minecraft;

import java.io.ByteArrayOutputStream;

public class class_9129 {
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
}
