/*
 * Holds the per-frame values that FastBulletRenderer computes for one bullet and then reads back
 * while emitting tracer geometry; the renderer fills a new instance on each render call.
 */
package com.lormeto.pbba.client;

import com.lormeto.pbba.projectile.BulletVisualProfile;

public final class FastBulletRenderState {
    public float ageInTicks;
    public boolean isInvisible;
    public boolean renderable;
    public BulletVisualProfile visualProfile = BulletVisualProfile.DEFAULT;
    public double directionX;
    public double directionY;
    public double directionZ;
    /**
     * Tail and head of the streak, stored as offsets from the entity's render origin rather than
     * as world positions.
     */
    public float previousLocalX;
    public float previousLocalY;
    public float previousLocalZ;
    public float currentLocalX;
    public float currentLocalY;
    public float currentLocalZ;
    public float renderScale;
    public float alphaScale = 1.0F;
    public boolean frontFacingBillboard;
    public float billboardRightX;
    public float billboardRightY;
    public float billboardRightZ;
    public float billboardUpX;
    public float billboardUpY;
    public float billboardUpZ;
}
