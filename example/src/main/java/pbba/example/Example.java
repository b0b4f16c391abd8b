package pbba.example;

import java.util.List;
import net.minecraft.class_1309;
import pbba.host.GameSession;

/**
 * Plays the host's part once: starts the game session with the mod, hands the player a Point Blank
 * rifle, puts a zombie ahead, fires, ticks, then prints what `/pbba_debug status` answers.
 * Start it through the loading part (see the README), so the mixins apply.
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        GameSession session = GameSession.start();
        session.hold("pointblank:ak47");
        class_1309 target = session.spawn("minecraft:zombie", 0.0D, 0.0D, 8.0D);
        float healthBefore = target.method_6032();

        session.fire(session.player.method_31548().field_7545, false);
        session.tick(3);

        System.out.println("Zombie health: " + healthBefore + " -> " + target.method_6032());
        List<String> status = session.command("pbba_debug status");
        status.forEach(System.out::println);
    }
}
