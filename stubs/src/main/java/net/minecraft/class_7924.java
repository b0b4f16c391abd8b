// Stand-in for Minecraft's RegistryKeys: the registry keys the mod and the stand-ins name.
package net.minecraft;

/**
 * Only six of the keys Minecraft's RegistryKeys declares.
 */
public final class class_7924 {
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(class_2960.method_60656("item"));
    public static final class_5321<class_2378<class_1299<?>>> field_41266 = class_5321.method_29180(class_2960.method_60656("entity_type"));
    public static final class_5321<class_2378<class_3414>> field_41225 = class_5321.method_29180(class_2960.method_60656("sound_event"));
    public static final class_5321<class_2378<class_1320>> field_41251 = class_5321.method_29180(class_2960.method_60656("attribute"));
    public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.method_29180(class_2960.method_60656("enchantment"));
    public static final class_5321<class_2378<class_8110>> field_42534 = class_5321.method_29180(class_2960.method_60656("damage_type"));

    private class_7924() {
    }
}
