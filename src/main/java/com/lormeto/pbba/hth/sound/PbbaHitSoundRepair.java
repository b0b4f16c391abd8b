/*
 * Decides whether the server sends a BulletHitSoundPayload to a shooter after a successful damage
 * event. recordOriginalPacket notes the time an original packet was seen for a shooter, weapon id
 * and target. afterSuccessfulDamage then skips sending when that key saw an original or a repair
 * packet within the configured dedupe window; otherwise it sends the payload and records the
 * repair. Both maps are static shared state, pruned lazily and emptied by reset.
 */
package com.lormeto.pbba.hth.sound;

import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.hth.combat.ProjectileClassifier;
import com.lormeto.pbba.hth.debug.HitDebugState;
import com.lormeto.pbba.network.BulletHitSoundPayload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class PbbaHitSoundRepair {

    /**
     * Each map keeps one time value per key, and put overwrites it, so only the most recent record
     * counts toward the dedupe window.
     */
    private static final Map<Key, Long> ORIGINAL_PACKETS = new HashMap<>();
    private static final Map<Key, Long> REPAIR_PACKETS = new HashMap<>();

    private PbbaHitSoundRepair() {
    }

    public static void recordOriginalPacket(class_3222 player, class_2960 weaponId, class_1297 target) {
        if (!HitThemHard.isEnabledAtStartup()) return;
        if (player == null || target == null) {
            return;
        }

        // The same method_51469().method_75260() clock is read in afterSuccessfulDamage, so the
        // stored values and the later differences use the same units.
        long now = player.method_51469().method_75260();
        cleanup(now);
        ORIGINAL_PACKETS.put(Key.of(player, weaponId, target), now);
    }

    public static Result afterSuccessfulDamage(class_1282 source, class_1297 target) {
        if (!HitThemHard.config().repairPbbaHitSound) {
            return Result.notRepaired("repair_disabled");
        }

        // Only a class_3222 returned by method_5529 qualifies; the pattern binds it as shooter for
        // both the key and the send.
        if (!(source.method_5529() instanceof class_3222 shooter) || target == null) {
            return Result.notRepaired("no_server_player_shooter");
        }

        // A null weapon id becomes "unknown" in Key.of, so all unidentified weapons share one key
        // per shooter and target.
        class_2960 weaponId = ProjectileClassifier.getPbbaWeaponId(source.method_5526());
        Key key = Key.of(shooter, weaponId, target);
        long now = shooter.method_51469().method_75260();

        cleanup(now);

        int dedupeTicks = HitThemHard.config().pbbaHitSoundDedupeTicks;

        Long originalTick = ORIGINAL_PACKETS.get(key);
        // With dedupeTicks 5 and an original recorded at 100, repairs are suppressed up to now
        // 105; at 106 the check fails and control falls through.
        if (originalTick != null && now - originalTick <= dedupeTicks) {
            return Result.notRepaired("pbba_original_packet_seen");
        }

        Long repairTick = REPAIR_PACKETS.get(key);
        if (repairTick != null && now - repairTick <= dedupeTicks) {
            return Result.notRepaired("repair_deduped");
        }

        ServerPlayNetworking.send(shooter, BulletHitSoundPayload.INSTANCE);
        // Storing the send time means a second hit on the same key within the window returns
        // repair_deduped.
        REPAIR_PACKETS.put(key, now);

        HitDebugState.recordPbbaRepairPacket();
        return Result.repaired("repair_packet_sent");
    }

    public static void reset() {
        ORIGINAL_PACKETS.clear();
        REPAIR_PACKETS.clear();
    }

    private static void cleanup(long now) {
        cleanup(ORIGINAL_PACKETS, now);
        cleanup(REPAIR_PACKETS, now);
    }

    private static void cleanup(Map<Key, Long> map, long now) {
        // Pruning starts only once a map holds 512 entries, and then drops entries more than 200
        // behind now. With now at 1000, a stamp of 799 is removed and 800 stays.
        if (map.size() < 512) {
            return;
        }

        Iterator<Map.Entry<Key, Long>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() + 200L < now) {
                iterator.remove();
            }
        }
    }

    /**
     * message is a fixed reason code, and each return path in afterSuccessfulDamage uses a
     * different one.
     */
    public record Result(boolean repaired, String message) {
        public static Result repaired(String message) {
            return new Result(true, message);
        }

        public static Result notRepaired(String message) {
            return new Result(false, message);
        }
    }

    /**
     * The key stores the UUIDs from method_5667 and the weapon id string, not the objects
     * themselves, so map entries hold no entity references.
     */
    private record Key(UUID shooterId, String weaponId, UUID targetId) {
        static Key of(class_3222 shooter, class_2960 weaponId, class_1297 target) {
            return new Key(
                shooter.method_5667(),
                weaponId == null ? "unknown" : weaponId.toString(),
                target.method_5667()
            );
        }
    }
}
