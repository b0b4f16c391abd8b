// Stand-in for Minecraft's ClickableWidget: position, size, message and the active flag.
package net.minecraft;

public abstract class class_339 {
    public boolean field_22763 = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 method_25369() {
        return this.message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /**
     * Draws only the message text at the corner, with no texture, hover or visibility check,
     * unlike Minecraft's widgets.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27535(null, this.message, this.x, this.y, this.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** A click: inactive widgets ignore it. */
    public void method_25306() {
    }
}
