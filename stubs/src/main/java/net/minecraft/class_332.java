// Stand-in for Minecraft's DrawContext: keeps the text drawn and whether the frame was blurred.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<DrawnText> drawn = new ArrayList<>();
    private boolean blurred;

    /** The game blurs the background once per frame and fails on a second blur. */
    public void blur() {
        if (this.blurred) {
            throw new IllegalStateException("Can only blur once per frame");
        }
        this.blurred = true;
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        this.method_25303(renderer, text.getString(), x, y, color);
    }

    public void method_25303(class_327 renderer, String text, int x, int y, int color) {
        this.drawn.add(new DrawnText(text, x, y, color));
    }

    public record DrawnText(String text, int x, int y, int color) {
    }
}
