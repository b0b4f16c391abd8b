// Stand-in for Minecraft's RenderLayer: a named layer over a texture.
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
    public static class_1921 method_42600(class_2960 texture) {
        return new class_1921("entity_translucent_emissive", texture);
    }
}
