// The host's part, a stand-in for what Minecraft does around the mod: starts once (entrypoints), makes a fresh
// flat world with a joined player, places blocks, spawns entities, sets what the player holds and where it looks,
// presses keys, ticks (server, entity tracking, client), renders a frame, runs commands and opens Mod Menu's screen.
package pbba.host;

import com.terraformersmc.modmenu.api.ModMenuApi;
import com.vicmatskiv.pointblank.client.GunClientState;
import com.vicmatskiv.pointblank.client.effect.EffectLauncher;
import com.vicmatskiv.pointblank.item.FireModeInstance;
import com.vicmatskiv.pointblank.item.GunItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_437;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_897;

public final class GameSession {
    private static boolean started;
    private static GameSession current;
    public final class_1132 server = new class_1132();
    public final class_3218 world = this.server.method_30002();
    public final class_310 client = new class_310();
    public final class_638 clientWorld = new class_638();
    public final class_3222 player;
    public final class_746 clientPlayer;
    private final Map<Integer, class_1297> clientCopies = new HashMap<>();
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    /** Point Blank's client effects: the hitscan tracers it launched. */
    public final EffectLauncher effects = new EffectLauncher();
    private long seed;
    /** The player's permission level: 4, as the owner of a single-player world with cheats on; 0 for no operator. */
    public int permissionLevel = 4;

    private GameSession() {
        UUID uuid = UUID.randomUUID();
        this.player = new class_3222(this.world, uuid, "Player");
        this.server.method_3760().add(this.player);
        this.world.method_8649(this.player);
        this.clientPlayer = new class_746(this.clientWorld, uuid, "Player");
        this.clientPlayer.method_5838(this.player.method_5628());
        this.clientWorld.method_8649(this.clientPlayer);
        this.clientCopies.put(this.player.method_5628(), this.clientPlayer);
        this.client.connect(this.server, this.clientWorld, this.clientPlayer);
    }

    /**
     * Runs the entrypoints once per JVM (main, then client); the client leaves the world it was in,
     * then joins a fresh world with the player at the origin.
     */
    public static synchronized GameSession start() {
        if (!started) {
            started = true;
            registerGuns();
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
        if (current != null && current.client.field_1687 != null) {
            current.leaveWorld();
        }
        current = new GameSession();
        return current;
    }

    /** Point Blank's guns: damage, magazine, pellets, spread. */
    private static void registerGuns() {
        gun("ak47", 6.0F, 30, 1, 0.0D, new FireModeInstance("auto"));
        gun("glock17", 5.0F, 17, 1, 0.0D, new FireModeInstance("single"));
        gun("m870", 3.0F, 8, 8, 0.12D, new FireModeInstance("single"));
        gun("m134minigun", 4.0F, 200, 1, 0.0D, new FireModeInstance("auto"));
        gun("at4", 20.0F, 1, 1, 0.0D, new FireModeInstance("single"));
    }

    private static void gun(String path, float damage, int magazine, int pellets, double spread, FireModeInstance mode) {
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("pointblank", path), new GunItem(damage, magazine, pellets, spread, true, mode));
    }

    /** A stack of the item; a gun comes with a full magazine. */
    public static class_1799 stack(String id, int count) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(id));
        if (item == null) {
            throw new IllegalArgumentException("Unknown item " + id);
        }
        class_1799 stack = new class_1799(item, count);
        if (item instanceof GunItem gun) {
            GunItem.setAmmo(stack, GunItem.getFireModeInstance(stack), gun.magazine);
        }
        return stack;
    }

    public class_1799 hold(String id) {
        return this.give(this.player.method_31548().field_7545, stack(id, 1));
    }

    public class_1799 give(int slot, class_1799 stack) {
        this.player.method_31548().method_5447(slot, stack);
        this.syncInventory();
        return stack;
    }

    public void select(int slot) {
        this.player.method_31548().field_7545 = slot;
        this.syncInventory();
    }

    public void look(float yaw, float pitch) {
        for (class_1657 each : new class_1657[] {this.player, this.clientPlayer}) {
            each.method_36456(yaw);
            each.method_36457(pitch);
        }
    }

    public void placeBlock(int x, int y, int z) {
        this.world.setBlock(new class_2338(x, y, z), true);
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> T spawn(String typeId, double x, double y, double z) {
        T entity = (T) class_7923.field_41177.method_10223(class_2960.method_12829(typeId)).method_5883(this.world);
        entity.method_5814(x, y, z);
        entity.method_22862();
        this.world.method_8649(entity);
        return entity;
    }

    /**
     * Point Blank's client, then its server: the client's own hitscan launches the tracer effect on a hit, then the gun in
     * the slot (else the main hand's) handles the hitscan request.
     */
    public void fire(int slot, boolean aiming) {
        class_3966 hit = GunItem.hitScan(this.clientPlayer);
        if (hit != null) {
            this.effects.onHitScanTargetAcquired(this.clientPlayer, new GunClientState(), GunItem.gunStack(this.clientPlayer, slot), hit);
        }
        class_1799 held = GunItem.gunStack(this.player, slot);
        ((GunItem) held.method_7909()).handleClientHitScanFireRequest(this.player, GunItem.getFireModeInstance(held), UUID.randomUUID(), slot, 0, aiming, ++this.seed);
    }

    public void useKey(boolean pressed) {
        this.client.field_1690.field_1904.method_23481(pressed);
    }

    public void attackKey(boolean pressed) {
        this.client.field_1690.field_1886.method_23481(pressed);
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            this.tick();
        }
    }

    /** A server tick (worlds, END_SERVER_TICK), then entity tracking, then a client tick (keys, END_CLIENT_TICK). */
    public void tick() {
        if (this.client.field_1687 != null) {
            this.server.tick();
            this.track();
            this.clientWorld.setTime(this.world.method_8510());
            this.handleInput();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this.client);
    }

    /** Leaves the world: the client has no world or player from now on. */
    public void leaveWorld() {
        this.client.field_1687 = null;
        this.client.field_1724 = null;
        this.tick();
    }

    private void handleInput() {
        class_315 options = this.client.field_1690;
        if (this.clientPlayer.method_6115()) {
            if (!options.field_1904.method_1434()) {
                this.clientPlayer.method_6075();
                this.player.method_6075();
            }
            while (options.field_1886.method_1436()) {
                // Vanilla drops attack presses while an item is in use.
            }
            while (options.field_1904.method_1436()) {
                // ...and use presses.
            }
        } else {
            while (options.field_1886.method_1436()) {
                this.client.method_1536();
            }
            while (options.field_1904.method_1436()) {
                this.useItem();
            }
        }
        this.client.method_1590(this.client.field_1755 == null && options.field_1886.method_1434() && !this.clientPlayer.method_6115());
    }

    /** Vanilla item use, hand by hand: the client uses the item, then the server does; the next hand only if the use was not accepted. */
    private void useItem() {
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = this.clientPlayer.method_5998(hand);
            if (!stack.method_7960()) {
                class_1269 result = stack.method_7909().method_7836(this.clientWorld, this.clientPlayer, hand);
                this.player.method_5998(hand).method_7909().method_7836(this.world, this.player, hand);
                if (result == class_1269.field_21466) {
                    return;
                }
            }
        }
    }

    /** Keeps a client copy of each server entity (same id and UUID) and drops the copies of removed ones. */
    private void track() {
        Set<Integer> present = new HashSet<>();
        for (class_1297 entity : this.world.entities()) {
            class_1297 copy = this.clientCopies.get(entity.method_5628());
            if (copy == null) {
                copy = entity.method_5864().method_5883(this.clientWorld);
                if (copy == null) {
                    continue;
                }
                copy.method_5838(entity.method_5628());
                copy.method_5826(entity.method_5667());
                this.clientWorld.method_8649(copy);
                this.clientCopies.put(entity.method_5628(), copy);
            }
            copy.trackFrom(entity);
            present.add(entity.method_5628());
        }
        this.clientCopies.values().removeIf(copy -> {
            boolean gone = !present.contains(copy.method_5628()) && copy != this.clientPlayer;
            if (gone) {
                copy.method_31472();
                this.clientWorld.entities().remove(copy);
            }
            return gone;
        });
        this.syncInventory();
    }

    private void syncInventory() {
        class_1661 from = this.player.method_31548();
        class_1661 to = this.clientPlayer.method_31548();
        for (int slot = 0; slot < from.method_5439(); slot++) {
            if (to.method_5438(slot) != from.method_5438(slot)) {
                to.method_5447(slot, from.method_5438(slot).method_7972());
            }
        }
        to.field_7545 = from.field_7545;
    }

    /** Renders one frame from the camera entity and returns the vertices the entity renderers emitted. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Vertex> renderFrame(float tickDelta) {
        class_4184 camera = this.client.field_1773.method_19418();
        camera.update(this.client.method_1560(), tickDelta);
        class_243 cam = camera.method_19326();
        class_4604 frustum = new class_4604(cam, 512.0D);
        Recorder recorder = new Recorder();
        for (class_1297 entity : new ArrayList<>(this.clientWorld.entities())) {
            class_5617<?> factory = EntityRendererRegistry.get(entity.method_5864());
            if (factory == null) {
                continue;
            }
            class_897 renderer = this.renderers.computeIfAbsent(entity.method_5864(), type -> factory.create(new class_5617.class_5618()));
            if (renderer.method_3933(entity, frustum, cam.field_1352, cam.field_1351, cam.field_1350)) {
                class_243 offset = entity.method_30950(tickDelta).method_1020(cam);
                class_4587 matrices = new class_4587();
                matrices.method_46416((float) offset.field_1352, (float) offset.field_1351, (float) offset.field_1350);
                renderer.method_3936(entity, entity.method_36454(), tickDelta, matrices, recorder, 15728880);
            }
        }
        return recorder.vertices;
    }

    /** Runs a command line as the player and returns the feedback lines. */
    public List<String> command(String line) {
        return this.run(new class_2168(this.player, this.permissionLevel), line);
    }

    /** Runs a command line as the console and returns the feedback lines. */
    public List<String> consoleCommand(String line) {
        return this.run(new class_2168(null, 4), line);
    }

    private List<String> run(class_2168 source, String line) {
        this.server.method_3734().method_44252(source, line);
        return source.feedback;
    }

    /** What Mod Menu does for the config button: the mod's factory builds the screen over the open one. */
    public class_437 openModMenuConfigScreen() {
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        class_437 screen = api.getModConfigScreenFactory().create(this.client.field_1755);
        this.client.method_1507(screen);
        return screen;
    }

    /** Renders the open screen as the game does, its background and then the screen, and returns the text it drew. */
    public List<class_332.DrawnText> renderScreen() {
        class_332 context = new class_332();
        this.client.field_1755.method_25420(context, 0, 0, 1.0F);
        this.client.field_1755.method_25394(context, 0, 0, 1.0F);
        return context.drawn;
    }

    public record Vertex(String layer, float x, float y, float z, int red, int green, int blue, int alpha, float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
    }

    /** A vertex consumer that keeps every vertex. */
    private static final class Recorder implements class_4597, class_4588 {
        private final List<Vertex> vertices = new ArrayList<>();
        private String layer;
        private float x;
        private float y;
        private float z;
        private int red;
        private int green;
        private int blue;
        private int alpha;
        private float u;
        private float v;
        private int overlay;
        private int light;

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            this.layer = layer.name() + ":" + layer.texture();
            return this;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public class_4588 method_22922(int overlay) {
            this.overlay = overlay;
            return this;
        }

        @Override
        public class_4588 method_60803(int light) {
            this.light = light;
            return this;
        }

        /** The normal is the last element of a vertex, so it completes one. */
        @Override
        public class_4588 method_22914(float x, float y, float z) {
            this.vertices.add(new Vertex(this.layer, this.x, this.y, this.z, this.red, this.green, this.blue, this.alpha, this.u, this.v, this.overlay, this.light, x, y, z));
            return this;
        }
    }
}
