// Stand-in for Minecraft's Camera: position and the left and up axes of the camera entity's view.
package net.minecraft;

import org.joml.Vector3f;

public class class_4184 {
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private class_243 pos = class_243.field_1353;

    /**
     * Unlike Minecraft's Camera, this always sits at the focused entity's eye, with no
     * third-person offset or collision with the world.
     */
    public void update(class_1297 focused, float tickDelta) {
        this.pos = focused.method_5836(tickDelta);
        class_243 forward = focused.method_5828(tickDelta);
        Vector3f look = new Vector3f((float) forward.field_1352, (float) forward.field_1351, (float) forward.field_1350);
        new Vector3f(0.0F, 1.0F, 0.0F).cross(look, this.left);
        if (this.left.lengthSquared() < 1.0E-6F) {
            this.left.set(1.0F, 0.0F, 0.0F);
        }
        this.left.normalize();
        look.cross(this.left, this.up).normalize();
    }

    public class_243 method_19326() {
        return this.pos;
    }

    public Vector3f method_35689() {
        return this.left;
    }

    public Vector3f method_19336() {
        return this.up;
    }
}
