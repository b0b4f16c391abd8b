/*
 * Holds one hit's decision and its damage before and after scaling, plus flags that later hooks
 * set while that hit is processed, so debug recording can report them.
 */
package com.lormeto.pbba.hth.combat;

public final class DamageTrace {
    public final ProjectileDecision decision;
    public final float originalDamage;
    public final float finalDamage;
    public boolean cooldownBypassApplied;
    public boolean hurtSoundSuppressed;
    public boolean pbbaSoundRepaired;
    /**
     * Stays "not_applicable" unless afterHurt runs the sound repair for a damaged PBBA bullet hit.
     */
    public String pbbaSoundResult = "not_applicable";

    public DamageTrace(ProjectileDecision decision, float originalDamage, float finalDamage) {
        this.decision = decision;
        this.originalDamage = originalDamage;
        this.finalDamage = finalDamage;
    }
}
