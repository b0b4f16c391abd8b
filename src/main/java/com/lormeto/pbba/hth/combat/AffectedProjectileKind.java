/*
 * Tags the projectile family that an affected hit belongs to; excluded hits use NONE.
 */
package com.lormeto.pbba.hth.combat;

public enum AffectedProjectileKind {
    PBBA_BULLET,
    PLAYER_ARROW,
    NONE
}
