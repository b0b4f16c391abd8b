// Stand-in for Minecraft's Box: an axis-aligned bounding box.
package net.minecraft;

import java.util.Optional;

/**
 * Keeps only bounds, stretch, expand, intersect and raycast from Minecraft's Box.
 */
public class class_238 {
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    /** Grows the box in the direction of the vector. */
    public class_238 method_18804(class_243 v) {
        return new class_238(
            this.field_1323 + Math.min(0.0D, v.field_1352), this.field_1322 + Math.min(0.0D, v.field_1351), this.field_1321 + Math.min(0.0D, v.field_1350),
            this.field_1320 + Math.max(0.0D, v.field_1352), this.field_1325 + Math.max(0.0D, v.field_1351), this.field_1324 + Math.max(0.0D, v.field_1350));
    }

    public class_238 method_1014(double amount) {
        return new class_238(this.field_1323 - amount, this.field_1322 - amount, this.field_1321 - amount,
            this.field_1320 + amount, this.field_1325 + amount, this.field_1324 + amount);
    }

    public boolean method_994(class_238 other) {
        return this.field_1323 < other.field_1320 && this.field_1320 > other.field_1323
            && this.field_1322 < other.field_1325 && this.field_1325 > other.field_1322
            && this.field_1321 < other.field_1324 && this.field_1324 > other.field_1321;
    }

    /** The first point where the segment from start to end enters the box (start itself when inside). */
    public Optional<class_243> method_992(class_243 start, class_243 end) {
        double[] from = {start.field_1352, start.field_1351, start.field_1350};
        double[] delta = {end.field_1352 - from[0], end.field_1351 - from[1], end.field_1350 - from[2]};
        double[] min = {this.field_1323, this.field_1322, this.field_1321};
        double[] max = {this.field_1320, this.field_1325, this.field_1324};
        // With entry starting at 0, a start already inside the box comes back as the hit point,
        // unlike Minecraft's Box, whose raycast gives empty then.
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12D) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            double t1 = (min[axis] - from[axis]) / delta[axis];
            double t2 = (max[axis] - from[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) {
                return Optional.empty();
            }
        }
        return Optional.of(start.method_35590(end, enter));
    }

    @Override
    public String toString() {
        return "box[" + this.field_1323 + ", " + this.field_1322 + ", " + this.field_1321 + " -> " + this.field_1320 + ", " + this.field_1325 + ", " + this.field_1324 + "]";
    }
}
