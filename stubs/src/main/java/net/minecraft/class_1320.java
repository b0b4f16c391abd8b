// Stand-in for Minecraft's EntityAttribute (the mod reads only an entity's modifiers of one).
package net.minecraft;

public class class_1320 {
}
