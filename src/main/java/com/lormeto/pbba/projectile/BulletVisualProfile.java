/*
 * Fixed set of bullet colour schemes. Each holds an outer glow colour and an inner core colour as
 * RGBA components from 0 to 255, plus a half-width for each layer. The explicit numeric id, not
 * the ordinal, is the key that byId maps back to a constant.
 */
package com.lormeto.pbba.projectile;

public enum BulletVisualProfile {
    /**
     * Argument order is id, glow RGBA, core RGBA, glow half-width, core half-width. In every
     * constant the glow layer is wider and has lower alpha than the core.
     */
    DEFAULT(0, 214, 228, 255, 42, 255, 255, 255, 226, 0.062F, 0.021F),
    GREEN(1, 96, 255, 132, 74, 236, 255, 236, 238, 0.074F, 0.024F),
    PURPLE(2, 194, 126, 255, 64, 255, 246, 255, 230, 0.074F, 0.023F),
    PALE_YELLOW(3, 255, 224, 104, 54, 255, 252, 226, 232, 0.066F, 0.022F),
    PISTOL_RED(4, 255, 128, 112, 56, 255, 232, 222, 232, 0.068F, 0.022F),
    SHOTGUN_RED(5, 255, 82, 64, 76, 255, 218, 206, 238, 0.082F, 0.026F);

    /**
     * Kept apart from the ordinal, so reordering the constants does not change what byId resolves.
     */
    private final int id;
    private final int glowRed;
    private final int glowGreen;
    private final int glowBlue;
    private final int glowAlpha;
    private final int coreRed;
    private final int coreGreen;
    private final int coreBlue;
    private final int coreAlpha;
    private final float glowHalfWidth;
    private final float coreHalfWidth;

    BulletVisualProfile(
            final int id,
            final int glowRed,
            final int glowGreen,
            final int glowBlue,
            final int glowAlpha,
            final int coreRed,
            final int coreGreen,
            final int coreBlue,
            final int coreAlpha,
            final float glowHalfWidth,
            final float coreHalfWidth) {
        this.id = id;
        this.glowRed = glowRed;
        this.glowGreen = glowGreen;
        this.glowBlue = glowBlue;
        this.glowAlpha = glowAlpha;
        this.coreRed = coreRed;
        this.coreGreen = coreGreen;
        this.coreBlue = coreBlue;
        this.coreAlpha = coreAlpha;
        this.glowHalfWidth = glowHalfWidth;
        this.coreHalfWidth = coreHalfWidth;
    }

    public int id() {
        return this.id;
    }

    public int glowRed() {
        return this.glowRed;
    }

    public int glowGreen() {
        return this.glowGreen;
    }

    public int glowBlue() {
        return this.glowBlue;
    }

    public int glowAlpha() {
        return this.glowAlpha;
    }

    public int coreRed() {
        return this.coreRed;
    }

    public int coreGreen() {
        return this.coreGreen;
    }

    public int coreBlue() {
        return this.coreBlue;
    }

    public int coreAlpha() {
        return this.coreAlpha;
    }

    public float glowHalfWidth() {
        return this.glowHalfWidth;
    }

    public float coreHalfWidth() {
        return this.coreHalfWidth;
    }

    /**
     * Linear scan over the constants. Any id with no match, such as 9 or -1, yields DEFAULT rather
     * than null.
     */
    public static BulletVisualProfile byId(final int id) {
        for (BulletVisualProfile profile : values()) {
            if (profile.id == id) {
                return profile;
            }
        }
        return DEFAULT;
    }
}
