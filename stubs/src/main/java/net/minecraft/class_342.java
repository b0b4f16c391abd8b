// Stand-in for Minecraft's TextFieldWidget: text with a max length, a filter, a change listener and an editable flag.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Predicate<String> predicate = text -> true;
    private Consumer<String> listener;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (this.text.length() > maxLength) {
            this.text = this.text.substring(0, maxLength);
        }
    }

    public void method_1890(Predicate<String> predicate) {
        this.predicate = predicate;
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public String method_1882() {
        return this.text;
    }

    public void method_1852(String text) {
        if (this.predicate.test(text)) {
            this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
            this.changed();
        }
    }

    /** Typing at the end of the text: refused when not editable or when the filter rejects the result. */
    public void method_1867(String typed) {
        if (!this.editable) {
            return;
        }
        // Typed text always goes at the end; the game inserts it at the cursor, replacing any
        // selection.
        String next = this.text + typed;
        next = next.length() > this.maxLength ? next.substring(0, this.maxLength) : next;
        if (this.predicate.test(next)) {
            this.text = next;
            this.changed();
        }
    }

    private void changed() {
        if (this.listener != null) {
            this.listener.accept(this.text);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws at 0,0, not at the widget's position as the game does.
        context.method_25303(null, this.text, 0, 0, this.editable ? 0xFFE0E0E0 : 0xFF707070);
    }
}
