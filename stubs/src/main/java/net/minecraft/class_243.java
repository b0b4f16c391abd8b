// Stand-in for Minecraft's Vec3d: an immutable double vector.
package net.minecraft;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0.0D, 0.0D, 0.0D);
    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public class_243 method_1019(class_243 other) {
        return new class_243(this.field_1352 + other.field_1352, this.field_1351 + other.field_1351, this.field_1350 + other.field_1350);
    }

    public class_243 method_1020(class_243 other) {
        return new class_243(this.field_1352 - other.field_1352, this.field_1351 - other.field_1351, this.field_1350 - other.field_1350);
    }

    public class_243 method_1021(double factor) {
        return new class_243(this.field_1352 * factor, this.field_1351 * factor, this.field_1350 * factor);
    }

    public class_243 method_18805(double x, double y, double z) {
        return new class_243(this.field_1352 * x, this.field_1351 * y, this.field_1350 * z);
    }

    public double method_1026(class_243 other) {
        return this.field_1352 * other.field_1352 + this.field_1351 * other.field_1351 + this.field_1350 * other.field_1350;
    }

    public class_243 method_1036(class_243 other) {
        return new class_243(
            this.field_1351 * other.field_1350 - this.field_1350 * other.field_1351,
            this.field_1350 * other.field_1352 - this.field_1352 * other.field_1350,
            this.field_1352 * other.field_1351 - this.field_1351 * other.field_1352);
    }

    public double method_1027() {
        return this.method_1026(this);
    }

    public double method_1033() {
        return Math.sqrt(this.method_1027());
    }

    public double method_1022(class_243 other) {
        return this.method_1020(other).method_1033();
    }

    /** Unit vector, or zero when the length is below 1e-5. */
    public class_243 method_1029() {
        double length = this.method_1033();
        return length < 1.0E-5D ? field_1353 : this.method_1021(1.0D / length);
    }

    public class_243 method_35590(class_243 to, double delta) {
        return this.method_1019(to.method_1020(this).method_1021(delta));
    }

    @Override
    public boolean equals(Object other) {
        // Compares with ==, so 0.0 equals -0.0 and a NaN coordinate never equals itself; the
        // game's Vec3d compares each coordinate with Double.compare, where the reverse holds.
        return other instanceof class_243 v && v.field_1352 == this.field_1352 && v.field_1351 == this.field_1351 && v.field_1350 == this.field_1350;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(this.field_1352) * 961 + Double.hashCode(this.field_1351) * 31 + Double.hashCode(this.field_1350);
    }

    @Override
    public String toString() {
        return "(" + this.field_1352 + ", " + this.field_1351 + ", " + this.field_1350 + ")";
    }
}
