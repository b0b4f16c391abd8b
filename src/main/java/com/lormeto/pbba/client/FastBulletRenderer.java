/*
 * Draws each live fast bullet as a short glowing streak, rebuilt on every frame from the entity's
 * position and motion. method_3936 calls extractRenderState, which takes a direction from the
 * movement since the last tick or falls back to velocity, sizes the streak and fades it in by age.
 * For the local first-person shooter it also fades the streak near the spawn point and may flag a
 * camera-facing square. renderTracer then turns that state into crossed double-sided ribbons for a
 * glow layer and a core layer, plus the optional square. All geometry is expressed as entity-local
 * offsets inside a pushed matrix.
 */
package com.lormeto.pbba.client;

import com.lormeto.pbba.PbbaMod;
import com.lormeto.pbba.entity.FastBulletEntity;
import com.lormeto.pbba.projectile.BulletVisualProfile;

import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_897;

import org.joml.Vector3fc;

public final class FastBulletRenderer extends class_897<FastBulletEntity> {
    private static final class_2960 TEXTURE = PbbaMod.id("textures/entity/bullet_tracer.png");
    /**
     * Squared length below which a motion or view vector counts as zero, about 3.2e-4 blocks of
     * length; the direction, fade-origin and view checks all share it.
     */
    private static final double MINIMUM_MOTION_SQUARED = 1.0E-7D;
    /**
     * The distance travelled since the last tick is clamped into this range, so a 0.3-block step
     * still draws 0.72 long and a 5-block step draws 1.18.
     */
    private static final float TRACER_MIN_LENGTH = 0.72F;
    private static final float TRACER_MAX_LENGTH = 1.18F;
    /**
     * Movement longer than 18 blocks is ignored for direction, and so is a vertical change over 9
     * blocks during the first two ticks; either case falls back to velocity.
     */
    private static final float MAX_REASONABLE_RECENT_PATH = 18.0F;
    private static final float MAX_REASONABLE_VERTICAL_DELTA = 9.0F;
    /**
     * How far ahead of the entity origin the tracer head sits; the larger first-person value
     * pushes the head further out in the shooter's own view.
     */
    private static final float FORWARD_BIAS = 0.12F;
    private static final float OWNER_FIRST_PERSON_FORWARD_BIAS = 0.46F;
    /**
     * Age in ticks over which the width ramps from 0.35 of full size to full size.
     */
    private static final float SPAWN_FADE_TICKS = 1.5F;
    /**
     * First-person fade: alpha rises linearly from 0.04 at 0.55 blocks from the fade origin to 1
     * at 0.80 blocks.
     */
    private static final float LOCAL_FIRST_PERSON_FADE_START_DISTANCE = 0.55F;
    private static final float LOCAL_FIRST_PERSON_FULL_DISTANCE = 0.80F;
    private static final float LOCAL_FIRST_PERSON_MIN_ALPHA_SCALE = 0.04F;
    /**
     * Minimum dot product between the bullet direction and the owner's view for the camera-facing
     * square, a cone of roughly 28 degrees.
     */
    private static final double FRONT_FACING_DOT = 0.88D;
    /**
     * Square sizing: profile half widths are multiplied by the width scales and raised to these
     * minimums, and the alpha is multiplied by the alpha scales.
     */
    private static final float FRONT_FACING_GLOW_MIN_HALF_WIDTH = 0.082F;
    private static final float FRONT_FACING_CORE_MIN_HALF_WIDTH = 0.036F;
    private static final float FRONT_FACING_GLOW_WIDTH_SCALE = 2.35F;
    private static final float FRONT_FACING_CORE_WIDTH_SCALE = 1.80F;
    private static final float FRONT_FACING_GLOW_ALPHA_SCALE = 0.82F;
    private static final float FRONT_FACING_CORE_ALPHA_SCALE = 0.68F;

    public FastBulletRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.0F;
    }

    /**
     * The result depends only on method_5805(), not on the frustum or the camera coordinates.
     */
    @Override
    public boolean method_3933(FastBulletEntity entity, class_4604 frustum, double cameraX, double cameraY, double cameraZ) {
        return entity.method_5805();
    }

    @Override
    public void method_3936(FastBulletEntity entity, float entityYaw, float partialTick, class_4587 matrices, class_4597 vertexConsumers, int light) {
        FastBulletRenderState state = extractRenderState(entity, partialTick);
        if (state.renderable && state.renderScale > 0.0F && !state.isInvisible) {
            // The push/pop pair keeps the matrix stack balanced. The incoming light value is not
            // used for the tracer, which passes its own packed light to every vertex.
            matrices.method_22903();
            class_4588 vertices = vertexConsumers.getBuffer(class_1921.method_42600(TEXTURE));
            renderTracer(state, matrices.method_23760(), vertices);
            matrices.method_22909();
        }
        // Runs whether or not the tracer was drawn.
        super.method_3936(entity, entityYaw, partialTick, matrices, vertexConsumers, light);
    }

    @Override
    public class_2960 method_3931(FastBulletEntity entity) {
        return TEXTURE;
    }

    private static FastBulletRenderState extractRenderState(FastBulletEntity entity, float partialTick) {
        FastBulletRenderState state = new FastBulletRenderState();
        // The partial tick is added so the fade-in advances smoothly between ticks.
        state.ageInTicks = entity.field_6012 + partialTick;
        state.isInvisible = entity.method_5767();
        class_243 currentPosition = entity.method_30950(partialTick);
        class_243 previousPosition = entity.method_30950(0.0F);
        // Interpolating at partialTick and at 0 gives the movement from the previous tick position
        // up to this frame; a non-finite end gives the zero vector, which then fails validation.
        class_243 recentMovement = isFinite(currentPosition) && isFinite(previousPosition) ? currentPosition.method_1020(previousPosition) : class_243.field_1353;
        class_243 fallbackMovement = entity.method_18798();
        // Prefers the observed movement and falls back to velocity when it is rejected; for
        // example, at age 1 a 12-block vertical jump is rejected and velocity sets the direction.
        class_243 directionSource = isValidRecentMovement(entity, recentMovement) && recentMovement.method_1027() > MINIMUM_MOTION_SQUARED ? recentMovement : fallbackMovement;
        // With no usable position or direction there is nothing to orient, so the state is marked
        // unrenderable with zero scales and the method returns before the smoke observer runs.
        if (!isFinite(currentPosition) || !isFinite(directionSource) || directionSource.method_1027() <= MINIMUM_MOTION_SQUARED) {
            state.renderable = false;
            state.renderScale = 0.0F;
            state.alphaScale = 0.0F;
            state.frontFacingBillboard = false;
            return state;
        }

        boolean firstPersonOwner = isFirstPersonOwner(entity);
        class_243 direction = directionSource.method_1029();

        // When the movement was rejected, the length falls to the 0.72 minimum.
        float recentDistance = isValidRecentMovement(entity, recentMovement) ? (float) Math.sqrt(recentMovement.method_1027()) : 0.0F;
        float visualLength = class_3532.method_15363(recentDistance, TRACER_MIN_LENGTH, TRACER_MAX_LENGTH);
        float forwardBias = firstPersonOwner ? OWNER_FIRST_PERSON_FORWARD_BIAS : FORWARD_BIAS;
        class_243 currentLocal = direction.method_1021(forwardBias);
        // Example: a bias of 0.12 and a length of 0.72 put the head 0.12 ahead of the entity and
        // the tail 0.60 behind it along the direction.
        class_243 previousLocal = currentLocal.method_1020(direction.method_1021(visualLength));
        // Age 0 gives 0.35, age 0.75 gives 0.5, and age 1.5 or more gives 1; the same value also
        // seeds the alpha.
        float renderScale = class_3532.method_15363(state.ageInTicks / SPAWN_FADE_TICKS, 0.35F, 1.0F);
        float alphaScale = renderScale;
        if (firstPersonOwner) {
            // Only the shooter's own first-person view is dimmed near the spawn point; the width
            // keeps renderScale.
            alphaScale *= localFirstPersonAlphaScale(entity, currentPosition, partialTick);
        }
        if (renderScale <= 0.02F) {
            state.renderable = false;
            state.renderScale = 0.0F;
            state.alphaScale = 0.0F;
            state.frontFacingBillboard = false;
            return state;
        }

        // Reached only after the early returns, when the tracer will be drawn.
        GunSmokeEmitter.observe(entity, direction);
        // Sets or clears frontFacingBillboard and, when set, fills the camera axes in the state.
        updateFrontFacingBillboard(entity, state, firstPersonOwner, direction, partialTick);
        state.renderable = true;
        state.visualProfile = entity.getVisualProfile();
        state.directionX = direction.field_1352;
        state.directionY = direction.field_1351;
        state.directionZ = direction.field_1350;
        state.currentLocalX = (float) currentLocal.field_1352;
        state.currentLocalY = (float) currentLocal.field_1351;
        state.currentLocalZ = (float) currentLocal.field_1350;
        state.previousLocalX = (float) previousLocal.field_1352;
        state.previousLocalY = (float) previousLocal.field_1351;
        state.previousLocalZ = (float) previousLocal.field_1350;
        state.renderScale = renderScale;
        state.alphaScale = alphaScale;
        return state;
    }

    /**
     * Returns 1 (no fade) without an owner or a finite position. An entity spawn origin that is
     * non-finite or within about 3.2e-4 of world zero counts as unset, and the owner's method_5836
     * position replaces it. Example: 0.60 blocks gives (0.60-0.55)/0.25 = 0.2, 0.50 blocks clamps
     * to 0.04, and 0.80 or more gives 1.
     */
    private static float localFirstPersonAlphaScale(FastBulletEntity entity, class_243 currentPosition, float partialTick) {
        class_1297 owner = entity.method_24921();
        if (owner == null || !isFinite(currentPosition)) {
            return 1.0F;
        }

        class_243 fadeOrigin = entity.getSpawnOrigin();
        if (!isFinite(fadeOrigin) || fadeOrigin.method_1027() <= MINIMUM_MOTION_SQUARED) {
            fadeOrigin = owner.method_5836(partialTick);
        }
        if (!isFinite(fadeOrigin)) {
            return 1.0F;
        }

        double distance = currentPosition.method_1022(fadeOrigin);
        float fade = (float) ((distance - LOCAL_FIRST_PERSON_FADE_START_DISTANCE)
            / (LOCAL_FIRST_PERSON_FULL_DISTANCE - LOCAL_FIRST_PERSON_FADE_START_DISTANCE));
        return class_3532.method_15363(fade, LOCAL_FIRST_PERSON_MIN_ALPHA_SCALE, 1.0F);
    }

    /**
     * Accepts movement only if it is finite, above the zero threshold and at most 18 blocks long.
     * While field_6012 is 0 or 1 it must also stay within 9 blocks vertically; later ticks allow
     * any vertical part inside the 18-block limit.
     */
    private static boolean isValidRecentMovement(FastBulletEntity entity, class_243 recentMovement) {
        if (!isFinite(recentMovement)) {
            return false;
        }

        double recentDistanceSqr = recentMovement.method_1027();
        if (recentDistanceSqr <= MINIMUM_MOTION_SQUARED) {
            return false;
        }
        if (recentDistanceSqr > MAX_REASONABLE_RECENT_PATH * MAX_REASONABLE_RECENT_PATH) {
            return false;
        }
        return entity.field_6012 > 1 || Math.abs(recentMovement.field_1351) <= MAX_REASONABLE_VERTICAL_DELTA;
    }

    private static boolean isFinite(class_243 vector) {
        return Double.isFinite(vector.field_1352) && Double.isFinite(vector.field_1351) && Double.isFinite(vector.field_1350);
    }

    /**
     * True only when the owner is both the client's field_1724 and the camera entity from
     * method_1560, and the perspective from field_1690.method_31044() passes method_31034.
     */
    private static boolean isFirstPersonOwner(FastBulletEntity entity) {
        class_310 minecraft = class_310.method_1551();
        class_1297 owner = entity.method_24921();
        return owner != null
            && owner == minecraft.field_1724
            && owner == minecraft.method_1560()
            && minecraft.field_1690.method_31044().method_31034();
    }

    /**
     * A null profile falls back to DEFAULT. Widths scale with renderScale and alpha with
     * alphaScale, so the first-person fade dims the streak without thinning it. A non-positive
     * core width skips everything, the glow included; the wider glow is emitted first and the core
     * after it, then the optional square.
     */
    private static void renderTracer(FastBulletRenderState state, class_4587.class_4665 entry, class_4588 vertices) {
        BulletVisualProfile profile = state.visualProfile == null ? BulletVisualProfile.DEFAULT : state.visualProfile;
        float widthScale = state.renderScale;
        float alphaScale = state.alphaScale;
        float glowWidth = profile.glowHalfWidth() * widthScale;
        float coreWidth = profile.coreHalfWidth() * widthScale;
        if (coreWidth <= 0.0F) {
            return;
        }
        addBeam(vertices, entry, state, glowWidth, profile.glowRed(), profile.glowGreen(), profile.glowBlue(), scaledAlpha(profile.glowAlpha(), alphaScale), 15728880);
        addBeam(vertices, entry, state, coreWidth, profile.coreRed(), profile.coreGreen(), profile.coreBlue(), scaledAlpha(profile.coreAlpha(), alphaScale), 15728880);
        if (state.frontFacingBillboard) {
            renderFrontFacingBillboard(state, entry, vertices, profile, widthScale, alphaScale);
        }
    }

    private static int scaledAlpha(int alpha, float scale) {
        // Example: alpha 200 at scale 0.35 gives 70; results are clamped to 0..255.
        return class_3532.method_15340(Math.round(alpha * scale), 0, 255);
    }

    /**
     * Applies only to the first-person owner. The flag is set when the bullet direction lies
     * inside the FRONT_FACING_DOT cone of the owner's method_5828 vector, or whenever
     * entity.isAimingShot() is true. The right axis is the negated camera vector held in left, and
     * the up axis is the camera vector held in up.
     */
    private static void updateFrontFacingBillboard(FastBulletEntity entity, FastBulletRenderState state, boolean firstPersonOwner, class_243 direction, float partialTick) {
        if (!firstPersonOwner) {
            state.frontFacingBillboard = false;
            return;
        }

        class_1297 owner = entity.method_24921();
        class_243 viewDirection = owner == null ? class_243.field_1353 : owner.method_5828(partialTick);
        boolean frontFacing = isFinite(viewDirection)
            && viewDirection.method_1027() > MINIMUM_MOTION_SQUARED
            && direction.method_1026(viewDirection.method_1029()) >= FRONT_FACING_DOT;
        if (!frontFacing && !entity.isAimingShot()) {
            state.frontFacingBillboard = false;
            return;
        }

        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        Vector3fc left = camera.method_35689();
        Vector3fc up = camera.method_19336();
        state.frontFacingBillboard = true;
        state.billboardRightX = -left.x();
        state.billboardRightY = -left.y();
        state.billboardRightZ = -left.z();
        state.billboardUpX = up.x();
        state.billboardUpY = up.y();
        state.billboardUpZ = up.z();
    }

    private static void renderFrontFacingBillboard(FastBulletRenderState state, class_4587.class_4665 entry, class_4588 vertices, BulletVisualProfile profile, float widthScale, float alphaScale) {
        // Example: a glow half width of 0.02 becomes 0.047, is raised to the 0.082 minimum and
        // then scaled by widthScale; the core alpha is multiplied by 0.68 on top of alphaScale.
        float glowHalfWidth = Math.max(profile.glowHalfWidth() * FRONT_FACING_GLOW_WIDTH_SCALE, FRONT_FACING_GLOW_MIN_HALF_WIDTH) * widthScale;
        float coreHalfWidth = Math.max(profile.coreHalfWidth() * FRONT_FACING_CORE_WIDTH_SCALE, FRONT_FACING_CORE_MIN_HALF_WIDTH) * widthScale;
        addBillboard(vertices, entry, state, glowHalfWidth, profile.glowRed(), profile.glowGreen(), profile.glowBlue(), scaledAlpha(profile.glowAlpha(), alphaScale * FRONT_FACING_GLOW_ALPHA_SCALE), 15728880);
        addBillboard(vertices, entry, state, coreHalfWidth, profile.coreRed(), profile.coreGreen(), profile.coreBlue(), scaledAlpha(profile.coreAlpha(), alphaScale * FRONT_FACING_CORE_ALPHA_SCALE), 15728880);
    }

    /**
     * Draws a square centred on the tracer head, with side 2*halfWidth along the stored right and
     * up axes and a fixed upward normal; zero alpha or zero width emits nothing.
     */
    private static void addBillboard(class_4588 vertices, class_4587.class_4665 entry, FastBulletRenderState state, float halfWidth, int red, int green, int blue, int alpha, int light) {
        if (alpha <= 0 || halfWidth <= 0.0F) {
            return;
        }

        float rx = state.billboardRightX * halfWidth;
        float ry = state.billboardRightY * halfWidth;
        float rz = state.billboardRightZ * halfWidth;
        float ux = state.billboardUpX * halfWidth;
        float uy = state.billboardUpY * halfWidth;
        float uz = state.billboardUpZ * halfWidth;
        float cx = state.currentLocalX;
        float cy = state.currentLocalY;
        float cz = state.currentLocalZ;
        addQuad(vertices, entry,
            cx - rx - ux, cy - ry - uy, cz - rz - uz, 0.0F, 0.0F,
            cx + rx - ux, cy + ry - uy, cz + rz - uz, 1.0F, 0.0F,
            cx + rx + ux, cy + ry + uy, cz + rz + uz, 1.0F, 1.0F,
            cx - rx + ux, cy - ry + uy, cz - rz + uz, 0.0F, 1.0F,
            0.0F, 1.0F, 0.0F,
            red, green, blue, alpha, light);
    }

    private static void addBeam(class_4588 vertices, class_4587.class_4665 entry, FastBulletRenderState state, float halfWidth, int red, int green, int blue, int alpha, int light) {
        addBeam(vertices, entry, state, state.previousLocalX, state.previousLocalY, state.previousLocalZ, state.currentLocalX, state.currentLocalY, state.currentLocalZ, halfWidth, red, green, blue, alpha, light);
    }

    private static void addBeam(class_4588 vertices, class_4587.class_4665 entry, FastBulletRenderState state, float startX, float startY, float startZ, float endX, float endY, float endZ, float halfWidth, int red, int green, int blue, int alpha, int light) {
        if (alpha <= 0) {
            return;
        }

        double dirX = state.directionX;
        double dirY = state.directionY;
        double dirZ = state.directionZ;
        // Reference axis for the cross product; switch to X when the beam is nearly vertical.
        double axisX = 0.0D;
        double axisY = 1.0D;
        double axisZ = 0.0D;
        if (Math.abs(dirY) > 0.96D) {
            axisX = 1.0D;
            axisY = 0.0D;
        }

        // sideA is direction × axis, normalised. sideB is direction × sideA, already unit length
        // because both factors are unit and perpendicular. Example: direction (1,0,0) with axis
        // (0,1,0) gives sideA (0,0,1) and sideB (0,-1,0).
        double sideAX = dirY * axisZ - dirZ * axisY;
        double sideAY = dirZ * axisX - dirX * axisZ;
        double sideAZ = dirX * axisY - dirY * axisX;
        double sideALength = Math.sqrt(sideAX * sideAX + sideAY * sideAY + sideAZ * sideAZ);
        // A zero cross product would make the normalisation divide by zero, so the beam is
        // skipped.
        if (sideALength <= 1.0E-6D) {
            return;
        }

        sideAX /= sideALength;
        sideAY /= sideALength;
        sideAZ /= sideALength;
        double sideBX = dirY * sideAZ - dirZ * sideAY;
        double sideBY = dirZ * sideAX - dirX * sideAZ;
        double sideBZ = dirX * sideAY - dirY * sideAX;

        // Two ribbons at right angles give a plus-shaped cross-section, so the streak keeps
        // visible width from any side angle; each ribbon uses the other's side vector as its
        // normal.
        addRibbon(vertices, entry, startX, startY, startZ, endX, endY, endZ, sideAX, sideAY, sideAZ, sideBX, sideBY, sideBZ, halfWidth, red, green, blue, alpha, light);
        addRibbon(vertices, entry, startX, startY, startZ, endX, endY, endZ, sideBX, sideBY, sideBZ, -sideAX, -sideAY, -sideAZ, halfWidth, red, green, blue, alpha, light);
    }

    /**
     * Emits the same strip twice, with reversed vertex order and a negated normal, so both faces
     * are drawn. u runs from 0 at the start (tail) to 1 at the end (head), and v runs across the
     * width.
     */
    private static void addRibbon(class_4588 vertices, class_4587.class_4665 entry, float startX, float startY, float startZ, float endX, float endY, float endZ, double sideX, double sideY, double sideZ, double normalX, double normalY, double normalZ, float halfWidth, int red, int green, int blue, int alpha, int light) {
        float sx = (float) (sideX * halfWidth);
        float sy = (float) (sideY * halfWidth);
        float sz = (float) (sideZ * halfWidth);
        float nx = (float) normalX;
        float ny = (float) normalY;
        float nz = (float) normalZ;

        addQuad(vertices, entry,
            endX - sx, endY - sy, endZ - sz, 1.0F, 0.0F,
            endX + sx, endY + sy, endZ + sz, 1.0F, 1.0F,
            startX + sx, startY + sy, startZ + sz, 0.0F, 1.0F,
            startX - sx, startY - sy, startZ - sz, 0.0F, 0.0F,
            nx, ny, nz,
            red, green, blue, alpha, light);
        addQuad(vertices, entry,
            endX - sx, endY - sy, endZ - sz, 1.0F, 0.0F,
            startX - sx, startY - sy, startZ - sz, 0.0F, 0.0F,
            startX + sx, startY + sy, startZ + sz, 0.0F, 1.0F,
            endX + sx, endY + sy, endZ + sz, 1.0F, 1.0F,
            -nx, -ny, -nz,
            red, green, blue, alpha, light);
    }

    private static void addQuad(class_4588 vertices, class_4587.class_4665 entry,
        float x1, float y1, float z1, float u1, float v1,
        float x2, float y2, float z2, float u2, float v2,
        float x3, float y3, float z3, float u3, float v3,
        float x4, float y4, float z4, float u4, float v4,
        float normalX, float normalY, float normalZ,
        int red, int green, int blue, int alpha, int light) {
        addVertex(vertices, entry, x1, y1, z1, u1, v1, normalX, normalY, normalZ, red, green, blue, alpha, light);
        addVertex(vertices, entry, x2, y2, z2, u2, v2, normalX, normalY, normalZ, red, green, blue, alpha, light);
        addVertex(vertices, entry, x3, y3, z3, u3, v3, normalX, normalY, normalZ, red, green, blue, alpha, light);
        addVertex(vertices, entry, x4, y4, z4, u4, v4, normalX, normalY, normalZ, red, green, blue, alpha, light);
    }

    /**
     * Each vertex is transformed by the matrix entry and gets the shared colour, the UV, the
     * class_4608.field_21444 overlay, the light, and a normal transformed by the same entry.
     */
    private static void addVertex(class_4588 vertices, class_4587.class_4665 entry, float x, float y, float z, float u, float v, float normalX, float normalY, float normalZ, int red, int green, int blue, int alpha, int light) {
        vertices.method_56824(entry, x, y, z)
            .method_1336(red, green, blue, alpha)
            .method_22913(u, v)
            .method_22922(class_4608.field_21444)
            .method_60803(light)
            .method_60831(entry, normalX, normalY, normalZ);
    }
}
