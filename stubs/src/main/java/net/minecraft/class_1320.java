// Stand-in for Minecraft's EntityAttribute: a base value.
package net.minecraft;

public class class_1320 {
    private final double baseValue;

    public class_1320(double baseValue) {
        this.baseValue = baseValue;
    }

    public double method_6169() {
        return this.baseValue;
    }
}
