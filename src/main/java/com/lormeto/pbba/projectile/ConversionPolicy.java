/*
 * Decides which weapons are converted to projectiles, how many pellets a multi-pellet shot
 * becomes, and which visual profile each weapon gets. Conversion needs the DebugState switch on
 * and an id that passes the allow/block lists. Profiles are chosen by matching the id's path
 * against fixed name sets and substrings in a set priority order.
 */
package com.lormeto.pbba.projectile;

import com.lormeto.pbba.debug.DebugState;

import java.util.Set;

import net.minecraft.class_2960;

public final class ConversionPolicy {
    private static final int MIN_SHOTGUN_PELLETS = 3;
    private static final int MAX_SHOTGUN_PELLETS = 5;

    /**
     * Both sets are empty: an empty ALLOWLIST lets every non-null id through, and nothing is
     * blocked.
     */
    private static final Set<class_2960> ALLOWLIST = Set.of();
    private static final Set<class_2960> BLACKLIST = Set.of();

    /**
     * Compared against the id's path only, so the namespace never affects the match.
     */
    private static final Set<String> WHITE_GUN_TRACERS = Set.of(
            "ba_littlemachinegunv",
            "ba_sincerity",
            "ba_theenddestroyer",
            "ba_whitefang465",
            "m4a1_asiimov");

    private static final Set<String> BLACK_GUN_TRACERS = Set.of(
            "ak12",
            "ak47",
            "ak74",
            "an94",
            "ar57",
            "aug",
            "aughbar",
            "ba_crackshot",
            "ba_demonsroar",
            "ba_identity",
            "ba_scorpius",
            "ballista",
            "c14",
            "g3",
            "g36c",
            "g36k",
            "g41",
            "gm6lynx",
            "hk416",
            "l96a1",
            "lamg",
            "m134minigun",
            "m16a1",
            "m249",
            "m4a1",
            "m4a1_new",
            "m4a1mod1",
            "mk14ebr",
            "mk48",
            "mp5",
            "mp7",
            "mp7a2devgru",
            "p90",
            "p90_2",
            "ro635",
            "scarl",
            "sl8",
            "spearblack",
            "srs",
            "star15",
            "tmp",
            "uar10",
            "ulg99cannon",
            "ump45",
            "vector",
            "wa2000",
            "xm29",
            "xm3",
            "xm7");

    private static final Set<String> PISTOL_TRACERS = Set.of(
            "ba_commonsense",
            "ba_hotshot",
            "deserteagle",
            "glock17",
            "glock18",
            "m1911a1",
            "m9",
            "m950",
            "mk23",
            "p30l",
            "rhino",
            "tti_viper",
            "usp45");

    private static final Set<String> SHOTGUN_TRACERS = Set.of(
            "aa12",
            "citoricxs",
            "hs12",
            "m1014",
            "m590",
            "m870",
            "m870modshotgun",
            "r870modshotgun",
            "spas12");

    private ConversionPolicy() {
    }

    public static boolean shouldConvert(final class_2960 itemId) {
        return DebugState.isConversionEnabled() && isWeaponAllowed(itemId);
    }

    /**
     * The blacklist wins over the allowlist, and a null id is never allowed.
     */
    public static boolean isWeaponAllowed(final class_2960 itemId) {
        return itemId != null
                && !BLACKLIST.contains(itemId)
                && (ALLOWLIST.isEmpty() || ALLOWLIST.contains(itemId));
    }

    /**
     * The result never exceeds the original count or 5. For example, 1 or fewer gives 1, 2 gives
     * min(2, max(3, 2)) = 2, 4 gives 4, and 12 gives 5.
     */
    public static int resolvePelletCount(final int originalPelletCount) {
        if (originalPelletCount <= 1) {
            return 1;
        }

        final int maxVisibleShotgunPellets = Math.min(originalPelletCount, MAX_SHOTGUN_PELLETS);
        final int visibleShotgunPellets = Math.max(MIN_SHOTGUN_PELLETS, maxVisibleShotgunPellets);
        return Math.min(originalPelletCount, visibleShotgunPellets);
    }

    public static BulletVisualProfile visualProfileFor(final class_2960 itemId) {
        return visualProfileFor(itemId, 1);
    }

    /**
     * Checks run in priority order. A multi-pellet count or a shotgun match wins first, then the
     * pistol set, then the white names, then the black names. A path containing both "white" and
     * "black" therefore gets GREEN.
     */
    public static BulletVisualProfile visualProfileFor(final class_2960 itemId, final int originalPelletCount) {
        if (itemId == null) {
            return BulletVisualProfile.DEFAULT;
        }

        final String path = itemId.method_12832();
        // The substring checks catch ids missing from the sets, for example any path containing
        // "shotgun".
        if (originalPelletCount > 1 || SHOTGUN_TRACERS.contains(path) || path.contains("shotgun")) {
            return BulletVisualProfile.SHOTGUN_RED;
        }

        if (PISTOL_TRACERS.contains(path)) {
            return BulletVisualProfile.PISTOL_RED;
        }

        if (WHITE_GUN_TRACERS.contains(path) || path.contains("white")) {
            return BulletVisualProfile.GREEN;
        }

        if (BLACK_GUN_TRACERS.contains(path) || path.contains("black")) {
            return BulletVisualProfile.PALE_YELLOW;
        }

        return BulletVisualProfile.DEFAULT;
    }
}
