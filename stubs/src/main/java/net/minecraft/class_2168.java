// Stand-in for Minecraft's ServerCommandSource: who runs a command (a player or the console) and its permission level; feedback is kept in a list.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_2168 {
    private final class_1297 entity;
    private final int permissionLevel;
    public final List<String> feedback = new ArrayList<>();

    public class_2168(class_1297 entity, int permissionLevel) {
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) {
        return this.permissionLevel >= level;
    }

    public class_1297 method_9228() {
        return this.entity;
    }

    public class_3222 method_44023() {
        return this.entity instanceof class_3222 player ? player : null;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (this.entity instanceof class_3222 player) {
            return player;
        }
        throw new CommandSyntaxException(class_2561.method_43470("A player is required to run this command here"));
    }

    /**
     * broadcastToOps is ignored and the text is only stored in the list; the game's source also
     * sends this feedback to other operators when it is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        this.feedback.add(feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        this.feedback.add(message.getString());
    }
}
