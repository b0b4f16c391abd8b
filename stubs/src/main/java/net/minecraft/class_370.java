// Stand-in for Minecraft's SystemToast: a title and a description.
package net.minecraft;

public record class_370(class_9037 type, class_2561 title, class_2561 description) {
    public static void method_1990(class_374 manager, class_9037 type, class_2561 title, class_2561 description) {
        manager.method_1999(new class_370(type, title, description));
    }

    public enum class_9037 {
        field_47588
    }
}
