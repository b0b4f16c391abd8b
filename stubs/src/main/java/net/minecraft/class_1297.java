// Stand-in for Minecraft's Entity: position, previous position, velocity, box, rotation, age, data tracker and removal.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final class_1299<?> type;
    private final class_1937 world;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final class_2945 field_6011;
    public int field_6012;
    public int field_6008;
    private class_243 pos = class_243.field_1353;
    private class_243 lastPos = class_243.field_1353;
    private class_243 velocity = class_243.field_1353;
    private class_238 box;
    private float yaw;
    private float pitch;
    private boolean noGravity;
    private boolean invisible;
    private boolean removed;
    protected boolean onGround;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        this.method_5693(builder);
        this.field_6011 = builder.method_56913();
        this.method_5814(0.0D, 0.0D, 0.0D);
    }

    protected abstract void method_5693(class_2945.class_9222 builder);

    protected abstract void method_5749(class_2487 tag);

    protected abstract void method_5652(class_2487 tag);

    public class_1299<?> method_5864() {
        return this.type;
    }

    public class_1937 method_37908() {
        return this.world;
    }

    public int method_5628() {
        return this.id;
    }

    public void method_5838(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return this.uuid;
    }

    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    public String method_5820() {
        return this.uuid.toString();
    }

    public class_243 method_19538() {
        return this.pos;
    }

    public double method_23317() {
        return this.pos.field_1352;
    }

    public double method_23318() {
        return this.pos.field_1351;
    }

    public double method_23321() {
        return this.pos.field_1350;
    }

    public void method_5814(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
        float halfWidth = this.type.method_17685() / 2.0F;
        this.box = new class_238(x - halfWidth, y, z - halfWidth, x + halfWidth, y + this.type.method_17686(), z + halfWidth);
    }

    /** Called before each tick, so method_30950 lerps from the last tick's position. */
    public void method_22862() {
        this.lastPos = this.pos;
    }

    public class_243 method_30950(float delta) {
        return this.lastPos.method_35590(this.pos, delta);
    }

    public class_243 method_18798() {
        return this.velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_5762(double x, double y, double z) {
        this.velocity = this.velocity.method_1019(new class_243(x, y, z));
    }

    public class_238 method_5829() {
        return this.box;
    }

    public float method_36454() {
        return this.yaw;
    }

    public float method_36455() {
        return this.pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public float method_5751() {
        return this.type.method_17686() * 0.85F;
    }

    public class_243 method_33571() {
        return this.pos.method_1019(new class_243(0.0D, this.method_5751(), 0.0D));
    }

    public class_243 method_5836(float delta) {
        return this.method_30950(delta).method_1019(new class_243(0.0D, this.method_5751(), 0.0D));
    }

    /** Look vector from pitch and yaw: yaw 0 faces +Z, pitch 90 faces down. */
    public class_243 method_5828(float delta) {
        double pitchRad = Math.toRadians(this.pitch);
        double yawRad = Math.toRadians(-this.yaw);
        double horizontal = Math.cos(pitchRad);
        // The delta is ignored and the current pitch and yaw are used; vanilla first lerps both
        // from the previous tick's rotation and then builds the same vector.
        return new class_243(Math.sin(yawRad) * horizontal, -Math.sin(pitchRad), Math.cos(yawRad) * horizontal);
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean method_5740() {
        return this.noGravity;
    }

    public boolean method_5767() {
        return this.invisible;
    }

    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean method_5805() {
        return !this.removed;
    }

    public boolean method_31481() {
        return this.removed;
    }

    public void method_31472() {
        this.removed = true;
    }

    public boolean method_5643(class_1282 source, float amount) {
        return this.world instanceof class_3218 serverWorld && this.method_64397(serverWorld, source, amount);
    }

    /** Plain entities take no damage; living ones override this. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    protected double getGravity() {
        return 0.04D;
    }

    /** Moves by the velocity, with gravity unless method_5875(true); the flat ground (y = 0) stops a fall. */
    public void method_5773() {
        if (!this.noGravity) {
            this.velocity = this.velocity.method_1019(new class_243(0.0D, -this.getGravity(), 0.0D));
        }
        class_243 next = this.pos.method_1019(this.velocity);
        // Only a flat plane at y = 0 stops movement here, whereas vanilla collides entities with
        // the world's block and entity shapes.
        this.onGround = next.field_1351 <= 0.0D && this.pos.field_1351 >= 0.0D;
        if (this.onGround) {
            next = new class_243(next.field_1352, 0.0D, next.field_1350);
            this.velocity = new class_243(this.velocity.field_1352 * 0.546D, 0.0D, this.velocity.field_1350 * 0.546D);
        } else {
            this.velocity = this.velocity.method_1021(0.98D);
        }
        this.method_5814(next.field_1352, next.field_1351, next.field_1350);
    }

    public class_2487 method_5647(class_2487 tag) {
        // These keys differ from vanilla, which stores Pos and Motion as lists of doubles and UUID
        // as an int array, so only method_5651 can read these tags back.
        tag.method_10549("PosX", this.pos.field_1352);
        tag.method_10549("PosY", this.pos.field_1351);
        tag.method_10549("PosZ", this.pos.field_1350);
        tag.method_10549("MotionX", this.velocity.field_1352);
        tag.method_10549("MotionY", this.velocity.field_1351);
        tag.method_10549("MotionZ", this.velocity.field_1350);
        tag.method_10582("UUID", this.uuid.toString());
        tag.method_10556("NoGravity", this.noGravity);
        this.method_5652(tag);
        return tag;
    }

    public void method_5651(class_2487 tag) {
        this.method_5814(tag.method_10574("PosX"), tag.method_10574("PosY"), tag.method_10574("PosZ"));
        this.lastPos = this.pos;
        this.velocity = new class_243(tag.method_10574("MotionX"), tag.method_10574("MotionY"), tag.method_10574("MotionZ"));
        this.uuid = UUID.fromString(tag.method_10558("UUID"));
        this.noGravity = tag.method_10577("NoGravity");
        this.method_5749(tag);
    }

    /** What the entity tracker copies from a server entity to its client copy. */
    public void trackFrom(class_1297 server) {
        this.pos = server.pos;
        this.box = server.box;
        this.lastPos = server.lastPos;
        this.velocity = server.velocity;
        this.yaw = server.yaw;
        this.pitch = server.pitch;
        this.field_6012 = server.field_6012;
        this.invisible = server.invisible;
        this.noGravity = server.noGravity;
        this.field_6011.copyFrom(server.field_6011);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[" + this.id + " at " + this.pos + "]";
    }
}
