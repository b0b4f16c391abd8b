/*
 * Decides whether a damage source's direct projectile gets this mod's treatment, and returns a
 * ProjectileDecision with the verdict, a reason string, the projectile, the resolved player
 * shooter and any PBBA weapon id. classify runs an ordered chain of checks in which the first
 * failing check wins, so the reason names the earliest failure. isLeniencyCandidate repeats the
 * projectile-only part of that chain for callers that have no damage source or target. Config is
 * read from HitThemHard on every call, and arrow rework status comes from
 * ReworkedProjectileTracker.
 */
package com.lormeto.pbba.hth.combat;

import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.hth.bow.ReworkedProjectileTracker;
import com.lormeto.pbba.hth.config.HitThemHardConfig;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_8110;

/**
 * Strict whitelist for damage-dealing projectiles.
 *
 * Included:
 * - PBBA FastBulletEntity using pbba:fast_bullet.
 * - Player-fired vanilla arrows only when vanilla arrows are enabled.
 * - ComeAndGo thrown maces can be excluded through config.
 *
 * Excluded:
 * - launchers, rockets and grenades when explosives are excluded, mobs, melee, and unknown projectiles.
 */
public final class ProjectileClassifier {
    private static final class_2960 COME_AND_GO_THROWN_MACE_DAMAGE =
            class_2960.method_60655("comeandgo", "thrown_mace");
    private static final class_2960 VANILLA_ARROW =
            class_2960.method_60656("arrow");
    private static final class_2960 VANILLA_SPECTRAL_ARROW =
            class_2960.method_60656("spectral_arrow");
    private static final class_2960 PBBA_FAST_BULLET =
            class_2960.method_60655("pbba", "fast_bullet");
    /**
     * Compared against the runtime class name, which avoids a compile-time dependency on that
     * class.
     */
    private static final String PBBA_FAST_BULLET_CLASS = "com.lormeto.pbba.entity.FastBulletEntity";

    private ProjectileClassifier() {
    }

    /**
     * The shooter and weapon id are resolved before any check, so every excluded decision, even
     * config_disabled, still carries them for debug output. Example: an arrow whose attacker and
     * owner are both non-players has a projectile but a null shooter, so it stops at
     * non_player_owner before the PvP or arrow checks.
     */
    public static ProjectileDecision classify(class_1282 source, class_1297 target) {
        HitThemHardConfig config = HitThemHard.config();
        class_1297 projectile = source.method_5526();
        class_1657 shooter = resolvePlayerShooter(source, projectile);
        class_2960 weaponId = getPbbaWeaponId(projectile);

        if (!HitThemHard.isEnabledAtStartup()) {
            return ProjectileDecision.excluded("config_disabled", projectile, shooter, weaponId);
        }

        // The mace check runs before the null-projectile check because it can match on the damage
        // type key alone; with a null projectile, entityTypeId returns null, so only that key can
        // match.
        if (config.excludeComeAndGoThrownMace && isComeAndGoThrownMace(source, projectile)) {
            return ProjectileDecision.excluded("excluded_comeandgo_thrown_mace", projectile, shooter, weaponId);
        }

        if (projectile == null) {
            return ProjectileDecision.excluded("no_direct_projectile", null, shooter, weaponId);
        }

        if (shooter == null) {
            return ProjectileDecision.excluded("non_player_owner", projectile, null, weaponId);
        }

        // The PvP gate applies to every projectile kind, but only after a player shooter is known.
        if (target instanceof class_1657 && !config.affectPvp) {
            return ProjectileDecision.excluded("pvp_disabled", projectile, shooter, weaponId);
        }

        if (isPbbaBullet(projectile)) {
            if (!config.affectPbbaBullets) {
                return ProjectileDecision.excluded("pbba_disabled", projectile, shooter, weaponId);
            }

            // With excludeExplosives on, a bullet is dropped if its weapon id path hits an
            // explosive keyword or WeaponBalance lists it; isExplosiveWeaponId returns false for a
            // null id.
            if (config.excludeExplosives && (isExplosiveWeaponId(weaponId) || WeaponBalance.isExcludedWeapon(weaponId))) {
                return ProjectileDecision.excluded("excluded_launcher_or_explosive", projectile, shooter, weaponId);
            }

            // For an affected bullet, the reason slot holds WeaponBalance's profile description
            // instead of an exclusion code.
            return ProjectileDecision.affected(
                    AffectedProjectileKind.PBBA_BULLET,
                    WeaponBalance.describeProfile(weaponId),
                    projectile,
                    shooter,
                    weaponId
            );
        }

        if (isVanillaPlayerArrow(projectile)) {
            if (!config.affectPlayerArrows) {
                return ProjectileDecision.excluded("player_arrows_disabled", projectile, shooter, weaponId);
            }

            // A vanilla arrow also needs either the escape-hatch config flag or to be tracked as a
            // reworked shot.
            if (!shouldAffectVanillaPlayerArrow(projectile)) {
                return ProjectileDecision.excluded(
                        "vanilla_player_arrow_rework_disabled",
                        projectile,
                        shooter,
                        weaponId
                );
            }

            // Arrows pass a null weapon id even if one was resolved; the reason holds the arrow
            // profile string.
            return ProjectileDecision.affected(
                    AffectedProjectileKind.PLAYER_ARROW,
                    describeArrowProfile(projectile),
                    projectile,
                    shooter,
                    null
            );
        }

        // Reached by any player-fired projectile that is neither a PBBA bullet nor an arrow or
        // spectral arrow.
        return ProjectileDecision.excluded("projectile_not_whitelisted", projectile, shooter, weaponId);
    }

    public static boolean isAffected(class_1282 source, class_1297 target) {
        return classify(source, target).affected();
    }

    /**
     * Checks a projectile on its own, without a damage source or target:
     * only player-owned PBBA bullets or opted-in vanilla arrows qualify.
     */
    public static boolean isLeniencyCandidate(class_1297 projectile) {
        // Unlike classify, this skips the ComeAndGo mace and PvP checks, because no damage source
        // or target is available.
        HitThemHardConfig config = HitThemHard.config();
        if (!HitThemHard.isEnabledAtStartup() || projectile == null) {
            return false;
        }

        // With a null source, the shooter can only come from the projectile's owner.
        class_1657 shooter = resolvePlayerShooter(null, projectile);
        if (shooter == null) {
            return false;
        }

        if (isPbbaBullet(projectile)) {
            class_2960 weaponId = getPbbaWeaponId(projectile);
            // Same bullet rule as classify: the explosive checks matter only when
            // excludeExplosives is on.
            return config.affectPbbaBullets
                    && (!config.excludeExplosives
                    || (!isExplosiveWeaponId(weaponId) && !WeaponBalance.isExcludedWeapon(weaponId)));
        }

        return config.affectPlayerArrows
                && isVanillaPlayerArrow(projectile)
                && shouldAffectVanillaPlayerArrow(projectile);
    }

    /**
     * Excluded decisions get 1.0, leaving knockback unchanged; every affected kind other than
     * PBBA_BULLET uses the arrow scale.
     */
    public static double knockbackScale(ProjectileDecision decision) {
        if (!decision.affected()) {
            return 1.0D;
        }

        return decision.kind() == AffectedProjectileKind.PBBA_BULLET
                ? HitThemHard.config().bulletKnockbackScale
                : HitThemHard.config().arrowKnockbackScale;
    }

    public static class_2960 entityTypeId(class_1297 entity) {
        if (entity == null) {
            return null;
        }

        // Produces the type id that the arrow, bullet and mace checks compare against; a null
        // entity gives null.
        return class_7923.field_41177.method_10221(entity.method_5864());
    }

    /**
     * Both the class check and one of the two type ids must hold, so an arrow subclass registered
     * under another id fails.
     */
    private static boolean isVanillaPlayerArrow(class_1297 projectile) {
        if (!(projectile instanceof class_1665)) {
            return false;
        }

        class_2960 typeId = entityTypeId(projectile);
        return VANILLA_ARROW.equals(typeId) || VANILLA_SPECTRAL_ARROW.equals(typeId);
    }

    private static boolean shouldAffectVanillaPlayerArrow(class_1297 projectile) {
        HitThemHardConfig config = HitThemHard.config();
        return config.affectVanillaPlayerArrowsWithoutBowRework
                || ReworkedProjectileTracker.isTracked(projectile);
    }

    private static String describeArrowProfile(class_1297 projectile) {
        ReworkedProjectileTracker.Metadata metadata = ReworkedProjectileTracker.metadata(projectile);
        if (metadata == null) {
            return "player_fired_vanilla_arrow_escape_hatch";
        }

        return "reworked_" + metadata.kind().name().toLowerCase(Locale.ROOT)
                + "@velocity_" + metadata.velocity()
                + (metadata.infinity() ? "_infinity" : "");
    }

    private static boolean isPbbaBullet(class_1297 projectile) {
        if (projectile == null) {
            return false;
        }

        class_2960 typeId = entityTypeId(projectile);
        // A match on either the type id or the exact class name is enough. getPbbaWeaponId
        // requires the class name, so a bullet matched only by type id gets a null weapon id.
        return PBBA_FAST_BULLET.equals(typeId) || PBBA_FAST_BULLET_CLASS.equals(projectile.getClass().getName());
    }

    /**
     * The source's attacker entity, when it is a player, wins over the projectile's owner; source
     * may be null.
     */
    private static class_1657 resolvePlayerShooter(class_1282 source, class_1297 projectile) {
        class_1297 sourceEntity = source == null ? null : source.method_5529();
        if (sourceEntity instanceof class_1657 player) {
            return player;
        }

        if (projectile instanceof class_1676 ownedProjectile && ownedProjectile.method_24921() instanceof class_1657 player) {
            return player;
        }

        return null;
    }

    /**
     * Reads the public getSourceWeaponId method by reflection. A result that is not a class_2960,
     * or any reflective failure, gives null, and the failure is logged only in debug mode.
     */
    public static class_2960 getPbbaWeaponId(class_1297 projectile) {
        if (projectile == null || !PBBA_FAST_BULLET_CLASS.equals(projectile.getClass().getName())) {
            return null;
        }

        try {
            Method method = projectile.getClass().getMethod("getSourceWeaponId");
            Object value = method.invoke(projectile);
            return value instanceof class_2960 id ? id : null;
        } catch (ReflectiveOperationException exception) {
            if (HitThemHard.config().debug) {
                HitThemHard.LOGGER.debug("Could not read PBBA source weapon id from {}", projectile.getClass().getName(), exception);
            }
            return null;
        }
    }

    private static boolean isComeAndGoThrownMace(class_1282 source, class_1297 projectile) {
        // The damage type key is checked first; if it does not match, the projectile's type id is
        // compared to comeandgo:thrown_mace.
        Optional<class_5321<class_8110>> key = source.method_48793().method_40230();

        if (key.isPresent() && COME_AND_GO_THROWN_MACE_DAMAGE.equals(key.get().method_29177())) {
            return true;
        }

        class_2960 typeId = entityTypeId(projectile);
        return typeId != null
                && "comeandgo".equals(typeId.method_12836())
                && "thrown_mace".equals(typeId.method_12832());
    }

    /**
     * Matches by substring on the lowercased path, so for example a path heavy_rocket_pod matches
     * through rocket, and no exact name is needed.
     */
    private static boolean isExplosiveWeaponId(class_2960 weaponId) {
        if (weaponId == null) {
            return false;
        }

        String path = weaponId.method_12832().toLowerCase(Locale.ROOT);
        return path.contains("grenade")
                || path.contains("rocket")
                || path.contains("at4")
                || path.contains("javelin")
                || path.contains("smaw")
                || path.contains("m32")
                || path.contains("xm29")
                || path.contains("launcher")
                || path.contains("explosive");
    }
}
