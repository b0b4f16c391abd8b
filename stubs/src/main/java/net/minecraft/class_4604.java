// Stand-in for Minecraft's Frustum: what is within render distance of the camera.
package net.minecraft;

public class class_4604 {
    private final class_243 camera;
    private final double distance;

    public class_4604(class_243 camera, double distance) {
        this.camera = camera;
        this.distance = distance;
    }

    public boolean method_23093(class_238 box) {
        class_243 center = new class_243((box.field_1323 + box.field_1320) / 2, (box.field_1322 + box.field_1325) / 2, (box.field_1321 + box.field_1324) / 2);
        return center.method_1022(this.camera) <= this.distance;
    }
}
