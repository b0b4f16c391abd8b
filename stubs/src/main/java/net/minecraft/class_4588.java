// Stand-in for Minecraft's VertexConsumer: vertices transformed by the matrix entry.
package net.minecraft;

import org.joml.Vector3f;

/**
 * Only six attribute calls and two matrix helpers of Minecraft's VertexConsumer.
 */
public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_22913(float u, float v);

    class_4588 method_22922(int overlay);

    class_4588 method_60803(int light);

    class_4588 method_22914(float x, float y, float z);

    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f pos = entry.method_23761().transformPosition(new Vector3f(x, y, z));
        return this.method_22912(pos.x, pos.y, pos.z);
    }

    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f normal = entry.method_23762().transform(new Vector3f(x, y, z));
        return this.method_22914(normal.x, normal.y, normal.z);
    }
}
