// Stand-in for Minecraft's World: entities, time, a flat ground (solid below y = 0) plus placed blocks, random, and the sounds and particles played (kept in lists).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class class_1937 {
    private final boolean client;
    protected final List<class_1297> entities = new ArrayList<>();
    private final Set<class_2338> blocks = new HashSet<>();
    private final class_5819 random = new class_5819();
    private final class_5455 registries = new class_5455();
    protected long time;
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    protected class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return this.client;
    }

    public long method_8510() {
        return this.time;
    }

    public long method_75260() {
        return this.time;
    }

    public class_5819 method_8409() {
        return this.random;
    }

    public class_5455 method_30349() {
        return this.registries;
    }

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || this.getEntity(entity.method_5667()) != null) {
            return false;
        }
        this.entities.add(entity);
        return true;
    }

    public List<class_1297> entities() {
        return this.entities;
    }

    public class_1297 getEntity(UUID uuid) {
        for (class_1297 entity : this.entities) {
            if (entity.method_5667().equals(uuid) && !entity.method_31481()) {
                return entity;
            }
        }
        return null;
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : this.entities) {
            if (entity != except && !entity.method_31481() && entity.method_5829().method_994(box) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public void setBlock(class_2338 pos, boolean solid) {
        if (solid) {
            this.blocks.add(pos);
        } else {
            this.blocks.remove(pos);
        }
    }

    /** The nearest solid block face the segment meets: the ground plane or a placed block. */
    public class_3965 method_17742(class_3959 context) {
        class_243 start = context.method_17750();
        class_243 end = context.method_17747();
        class_3965 nearest = class_3965.method_17778(end);
        double best = Double.MAX_VALUE;
        if (start.field_1351 >= 0.0D && end.field_1351 < 0.0D) {
            class_243 hit = start.method_35590(end, start.field_1351 / (start.field_1351 - end.field_1351));
            best = start.method_1020(hit).method_1027();
            nearest = new class_3965(hit, new class_2338((int) Math.floor(hit.field_1352), -1, (int) Math.floor(hit.field_1350)), false);
        }
        for (class_2338 pos : this.blocks) {
            class_238 box = new class_238(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1);
            class_243 hit = box.method_992(start, end).orElse(null);
            if (hit != null && start.method_1020(hit).method_1027() < best) {
                best = start.method_1020(hit).method_1027();
                nearest = new class_3965(hit, pos, false);
            }
        }
        return nearest;
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        // The player to leave out is ignored and the sound is only recorded; Minecraft's server
        // sends it to nearby players other than that one.
        this.sounds.add(new PlayedSound(sound, category, x, y, z, volume, pitch));
    }

    public void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.particles.add(new Particle(particle, x, y, z, velocityX, velocityY, velocityZ));
    }

    public record PlayedSound(class_3414 sound, class_3419 category, double x, double y, double z, float volume, float pitch) {
    }

    public record Particle(class_2394 type, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
    }
}
