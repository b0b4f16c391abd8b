/*
 * Hooks that scale damage and knockback, bypass the hurt cooldown, throttle hurt sounds and record
 * debug traces for whitelisted projectile hits. A per-thread DamageTrace links the steps of one
 * hit: scaleDamage sets or clears it, shouldBypassCooldown and shouldSuppressHurtSound update it,
 * and afterHurt records it and then removes it. scaleDamage, scaleKnockback and
 * shouldSuppressHurtSound always reclassify the hit themselves; shouldBypassCooldown and afterHurt
 * reuse a stored trace when one exists.
 */
package com.lormeto.pbba.hth.combat;

import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.hth.debug.HitDebugState;
import com.lormeto.pbba.hth.sound.PbbaHitSoundRepair;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

public final class ProjectileDamageHooks {
    /**
     * One hit's trace lives here from scaleDamage until afterHurt. It has to be removed at the
     * end, or the next hit on the same thread would reuse it.
     */
    private static final ThreadLocal<DamageTrace> ACTIVE_TRACE = new ThreadLocal<>();

    private ProjectileDamageHooks() {
    }

    public static float scaleDamage(class_1309 target, class_1282 source, float originalDamage) {
        ProjectileDecision decision = ProjectileClassifier.classify(source, target);
        if (!decision.affected()) {
            if (HitThemHard.config().debug && decision.projectile() != null) {
                HitDebugState.recordExcluded(decision);
            }
            // Clearing the trace here stops an earlier hit's trace from being picked up by the
            // cooldown or afterHurt hooks for this excluded hit.
            ACTIVE_TRACE.remove();
            return originalDamage;
        }

        float finalDamage = WeaponBalance.scaleDamage(decision, originalDamage);
        DamageTrace trace = new DamageTrace(decision, originalDamage, finalDamage);
        ACTIVE_TRACE.set(trace);
        return finalDamage;
    }

    public static boolean shouldBypassCooldown(class_1309 target, class_1282 source) {
        // If scaleDamage did not run first, a zero-damage trace is created and stored so afterHurt
        // can still record the bypass.
        DamageTrace trace = traceOrCreate(target, source, 0.0F);
        if (trace == null || !trace.decision.affected()) {
            return false;
        }

        trace.cooldownBypassApplied = true;
        return true;
    }

    public static double scaleKnockback(class_1309 target, class_1282 source, double originalStrength) {
        ProjectileDecision decision = ProjectileClassifier.classify(source, target);
        if (!decision.affected()) {
            return originalStrength;
        }

        return originalStrength * ProjectileClassifier.knockbackScale(decision);
    }


    public static double arrowPunchScale(class_1297 projectile) {
        return ProjectileClassifier.isLeniencyCandidate(projectile)
                ? HitThemHard.config().arrowKnockbackScale
                : 1.0D;
    }

    public static boolean shouldSuppressHurtSound(class_1309 target, class_1282 source) {
        ProjectileDecision decision = ProjectileClassifier.classify(source, target);
        if (!decision.affected()) {
            return false;
        }

        // The throttle is consulted only for affected hits, so excluded hits never take a cooldown
        // slot.
        boolean suppress = HurtSoundThrottle.shouldSuppress(target);
        DamageTrace trace = ACTIVE_TRACE.get();
        if (trace != null) {
            trace.hurtSoundSuppressed = suppress;
        }
        return suppress;
    }

    public static void afterHurt(class_3218 level, class_1309 target, class_1282 source, boolean damaged) {
        DamageTrace trace = ACTIVE_TRACE.get();
        // Without a stored trace the hit is reclassified, and a zero-damage trace is built only
        // for recording; it is never stored.
        if (trace == null) {
            ProjectileDecision decision = ProjectileClassifier.classify(source, target);
            if (!decision.affected()) {
                return;
            }
            trace = new DamageTrace(decision, 0.0F, 0.0F);
        }

        // Sets field_6254 to the configured refresh ticks and raises field_6235 to at least that
        // value, never lowering it.
        if (damaged && HitThemHard.config().smoothHurtTint) {
            int refreshTicks = HitThemHard.config().hurtTintRefreshTicks;
            target.field_6254 = refreshTicks;
            target.field_6235 = Math.max(target.field_6235, refreshTicks);
        }

        if (damaged && trace.decision.kind() == AffectedProjectileKind.PBBA_BULLET) {
            PbbaHitSoundRepair.Result result = PbbaHitSoundRepair.afterSuccessfulDamage(source, target);
            trace.pbbaSoundRepaired = result.repaired();
            trace.pbbaSoundResult = result.message();
        }

        HitDebugState.recordDamage(trace, target, damaged);
        ACTIVE_TRACE.remove();
    }

    /**
     * An existing trace is returned without reclassifying, so its decision comes from the earlier
     * hook.
     */
    private static DamageTrace traceOrCreate(class_1309 target, class_1282 source, float damage) {
        DamageTrace trace = ACTIVE_TRACE.get();
        if (trace != null) {
            return trace;
        }

        ProjectileDecision decision = ProjectileClassifier.classify(source, target);
        if (!decision.affected()) {
            return null;
        }

        trace = new DamageTrace(decision, damage, damage);
        ACTIVE_TRACE.set(trace);
        return trace;
    }
}
