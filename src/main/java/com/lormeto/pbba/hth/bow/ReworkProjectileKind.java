/*
 * Tells bow shots from crossbow shots in aiming state and projectile tracking.
 */
package com.lormeto.pbba.hth.bow;

public enum ReworkProjectileKind {
    BOW,
    CROSSBOW
}
