// Stand-in for Minecraft's MinecraftServer: one world, players, commands, queued tasks and the tick loop.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3218 overworld = new class_3218(this);
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int ticks;

    public class_3218 method_30002() {
        return this.overworld;
    }

    public class_3324 method_3760() {
        return this.playerManager;
    }

    public class_2170 method_3734() {
        return this.commandManager;
    }

    public int method_3780() {
        return this.ticks;
    }

    /** Queues the task for the server thread; it runs at the start of the next tick. */
    public void execute(Runnable task) {
        this.tasks.add(task);
    }

    public void tick() {
        while (!this.tasks.isEmpty()) {
            this.tasks.poll().run();
        }
        this.ticks++;
        this.overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
