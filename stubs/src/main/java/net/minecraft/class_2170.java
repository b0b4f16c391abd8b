// Stand-in for Minecraft's CommandManager: the command builders and the server's dispatcher.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** Fabric's command registration callback fires as the server builds its command tree. */
    public class_2170() {
        CommandRegistrationCallback.EVENT.invoker().register(this.dispatcher, new class_7157(), class_5364.field_25419);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a typed line; a failure goes back to the source as an error line. */
    public int method_44252(class_2168 source, String command) {
        try {
            return this.dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException exception) {
            source.method_9213(class_2561.method_43470(exception.getMessage()));
            return 0;
        }
    }

    public enum class_5364 {
        field_25419
    }
}
