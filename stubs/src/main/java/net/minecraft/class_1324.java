// Stand-in for Minecraft's EntityAttributeInstance: an entity's modifiers of one attribute.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class class_1324 {
    private final List<class_1322> modifiers = new ArrayList<>();

    public class_1324(class_6880<class_1320> attribute) {
    }

    public Collection<class_1322> method_6195() {
        return Collections.unmodifiableList(this.modifiers);
    }

    public void method_26837(class_1322 modifier) {
        // A repeated id replaces the old modifier here; Minecraft throws instead.
        this.modifiers.removeIf(existing -> existing.comp_2447().equals(modifier.comp_2447()));
        this.modifiers.add(modifier);
    }
}
