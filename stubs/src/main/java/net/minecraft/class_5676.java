// Stand-in for Minecraft's CyclingButtonWidget: a click moves to the next value and reports it.
package net.minecraft;

import java.util.List;

public class class_5676<T> extends class_339 {
    private final List<T> values;
    private final class_2561 optionText;
    private final class_5679<T> callback;
    private int index;

    private class_5676(int x, int y, int width, int height, class_2561 optionText, List<T> values, int index, class_5679<T> callback) {
        super(x, y, width, height, optionText);
        this.values = values;
        this.optionText = optionText;
        this.index = index;
        this.callback = callback;
        this.updateMessage();
    }

    public static class_5677<Boolean> method_32614(boolean initial) {
        return new class_5677<>(List.of(true, false), initial);
    }

    public T method_32603() {
        return this.values.get(this.index);
    }

    private void updateMessage() {
        T value = this.method_32603();
        String text = value instanceof Boolean bool ? (bool ? "ON" : "OFF") : String.valueOf(value);
        // Plain literal text, where Minecraft uses translated ON/OFF labels and a translated
        // option-value format.
        this.method_25355(class_2561.method_43470(this.optionText.getString() + ": " + text));
    }

    @Override
    public void method_25306() {
        if (this.field_22763) {
            this.index = (this.index + 1) % this.values.size();
            this.updateMessage();
            this.callback.onValueChange(this, this.method_32603());
        }
    }

    @FunctionalInterface
    public interface class_5679<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    public static final class class_5677<T> {
        private final List<T> values;
        private final T initial;

        class_5677(List<T> values, T initial) {
            this.values = values;
            this.initial = initial;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 optionText, class_5679<T> callback) {
            return new class_5676<>(x, y, width, height, optionText, this.values, Math.max(0, this.values.indexOf(this.initial)), callback);
        }
    }
}
