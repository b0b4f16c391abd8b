// Stand-in for Minecraft's BlockPos: integer block coordinates.
package net.minecraft;

public record class_2338(int x, int y, int z) {
}
