// Stand-in for Minecraft's GameOptions: the use and attack keys and the perspective.
package net.minecraft;

public class class_315 {
    public final class_304 field_1904 = new class_304();
    public final class_304 field_1886 = new class_304();
    private class_5498 perspective = class_5498.field_26664;

    public class_5498 method_31044() {
        return this.perspective;
    }

    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }
}
