// Stand-in for Minecraft's IntegratedServer: the server inside the client.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
}
