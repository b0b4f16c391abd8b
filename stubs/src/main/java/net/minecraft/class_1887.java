// Stand-in for Minecraft's Enchantment: its level lives on the item stack.
package net.minecraft;

public final class class_1887 {
}
