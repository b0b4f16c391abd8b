// Stand-in for Minecraft's MatrixStack: a stack of position and normal matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Only push, pop, peek and translate of Minecraft's MatrixStack; no scaling or rotation.
 */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        this.stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_22903() {
        class_4665 top = this.stack.peek();
        this.stack.push(new class_4665(new Matrix4f(top.method_23761()), new Matrix3f(top.method_23762())));
    }

    public void method_22909() {
        this.stack.pop();
    }

    public class_4665 method_23760() {
        return this.stack.peek();
    }

    public void method_46416(float x, float y, float z) {
        this.stack.peek().method_23761().translate(x, y, z);
    }

    public static final class class_4665 {
        private final Matrix4f position;
        private final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return this.position;
        }

        public Matrix3f method_23762() {
            return this.normal;
        }
    }
}
