// Stand-in for Minecraft's MinecraftClient: player, world, screen, options, camera, sounds, toasts and vanilla attack and block breaking.
package net.minecraft;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_757 field_1773 = new class_757();
    private final class_1144 soundManager = new class_1144();
    private final class_374 toastManager = new class_374();
    private class_634 networkHandler;
    private class_1132 server;
    public int attacks;
    public int blocksBroken;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void connect(class_1132 server, class_638 world, class_746 player) {
        this.server = server;
        this.field_1687 = world;
        this.field_1724 = player;
        this.networkHandler = new class_634();
    }

    public class_1144 method_1483() {
        return this.soundManager;
    }

    public class_374 method_1566() {
        return this.toastManager;
    }

    public class_634 method_1562() {
        return this.networkHandler;
    }

    public class_1132 method_1576() {
        return this.server;
    }

    public class_1297 method_1560() {
        return this.field_1724;
    }

    public void method_1507(class_437 screen) {
        // The old screen is not told it was removed and a null screen stays null; the game calls
        // removed() on it and opens a title or death screen for null when there is no world or the
        // player is dead.
        this.field_1755 = screen;
        if (screen != null) {
            // Uses a fixed 427 by 240, not the window's scaled size as the game does.
            screen.method_25423(this, 427, 240);
        }
    }

    /** Vanilla attack: hits the entity under the crosshair (3 blocks) and reports whether one was hit. */
    public boolean method_1536() {
        class_3222 attacker = this.server.method_3760().method_14602(this.field_1724.method_5667());
        class_243 eye = attacker.method_33571();
        class_243 reach = eye.method_1019(attacker.method_5828(1.0F).method_1021(3.0D));
        class_3966 hit = class_1675.method_37226(attacker.method_37908(), attacker, eye, reach, attacker.method_5829().method_18804(reach.method_1020(eye)).method_1014(1.0D), entity -> entity instanceof class_1309 && entity.method_5805(), 0.0F);
        if (hit == null) {
            return false;
        }
        this.attacks++;
        hit.method_17782().method_5643(attacker.method_51469().method_48963().method_48802(attacker), 1.0F);
        return true;
    }

    /** Vanilla block breaking while the attack key is held: breaks the block under the crosshair. */
    public void method_1590(boolean breaking) {
        if (!breaking) {
            return;
        }
        class_3222 player = this.server.method_3760().method_14602(this.field_1724.method_5667());
        class_243 eye = player.method_33571();
        class_3965 hit = player.method_37908().method_17742(new class_3959(eye, eye.method_1019(player.method_5828(1.0F).method_1021(4.5D)), class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        if (hit.method_17783() == class_239.class_240.field_1332 && hit.method_17777().y() >= 0) {
            // Breaks the block at once; the game adds mining progress over ticks until it breaks.
            player.method_37908().setBlock(hit.method_17777(), false);
            this.blocksBroken++;
        }
    }
}
