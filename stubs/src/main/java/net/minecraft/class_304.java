// Stand-in for Minecraft's KeyBinding: pressed state and the presses not yet handled.
package net.minecraft;

public class class_304 {
    private boolean pressed;
    private int timesPressed;

    public boolean method_1434() {
        return this.pressed;
    }

    public void method_23481(boolean pressed) {
        if (pressed && !this.pressed) {
            this.timesPressed++;
        }
        this.pressed = pressed;
    }

    public boolean method_1436() {
        if (this.timesPressed == 0) {
            return false;
        }
        this.timesPressed--;
        return true;
    }
}
