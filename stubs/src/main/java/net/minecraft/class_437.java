// Stand-in for Minecraft's Screen: title, size, client, text renderer and its widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    /**
     * One list serves as both children and drawables, while Minecraft's Screen keeps separate
     * lists for these.
     */
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        // A new text renderer on each init, where Minecraft uses the client's shared one.
        this.field_22793 = new class_327();
        this.field_22789 = width;
        this.field_22790 = height;
        this.method_37067();
        this.method_25426();
    }

    protected void method_25426() {
    }

    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : this.children) {
            child.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** Draws the blurred, dimmed background; the stand-in draw context keeps only the text and the blur. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.blur();
    }

    protected <T extends class_339> T method_37063(T child) {
        this.children.add(child);
        return child;
    }

    protected void method_37067() {
        this.children.clear();
    }

    public List<class_339> method_25396() {
        return this.children;
    }
}
