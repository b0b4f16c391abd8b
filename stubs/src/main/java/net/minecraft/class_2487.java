// Stand-in for Minecraft's NbtCompound: named values; a missing key reads as 0, "" or false.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean method_10545(String key) {
        return this.values.containsKey(key);
    }

    public void method_10569(String key, int value) {
        this.values.put(key, value);
    }

    public void method_10582(String key, String value) {
        this.values.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        this.values.put(key, value);
    }

    public void method_10549(String key, double value) {
        this.values.put(key, value);
    }

    public int method_10550(String key) {
        return this.values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public double method_10574(String key) {
        return this.values.get(key) instanceof Number number ? number.doubleValue() : 0.0D;
    }

    public String method_10558(String key) {
        return this.values.get(key) instanceof String string ? string : "";
    }

    public boolean method_10577(String key) {
        return this.values.get(key) instanceof Boolean bool && bool;
    }

    @Override
    public String toString() {
        // Prints the map form, such as {count=1}, not the SNBT text the game's compound prints,
        // such as {count:1}.
        return this.values.toString();
    }
}
