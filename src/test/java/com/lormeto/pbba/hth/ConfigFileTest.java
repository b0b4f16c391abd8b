/*
 * Checks how HitThemHardConfig reads, completes, clamps and writes its JSON file, and that copy
 * shares no arrays or maps. Each test starts a session, which leaves the file in place, saves its
 * bytes, and writes them back afterwards. Tests that delete or overwrite the file therefore leave
 * it as it was.
 */
package com.lormeto.pbba.hth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.hth.config.HitThemHardConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class ConfigFileTest {
    private final Path path = HitThemHardConfig.configPath();
    private byte[] saved;

    @BeforeEach
    void keep() throws Exception {
        GameSession.start();
        this.saved = Files.readAllBytes(this.path);
    }

    @AfterEach
    void restore() throws Exception {
        Files.write(this.path, this.saved);
    }

    @Test
    void testConfigWasCompletedWithDefaultsAtStart() throws Exception {
        String written = Files.readString(this.path);
        assertTrue(written.contains("\"enabled\": true"));
        assertTrue(written.contains("\"bulletKnockbackScale\": 0.03"));
    }

    @Test
    void missingFileIsWrittenWithDefaults() throws Exception {
        Files.delete(this.path);

        HitThemHardConfig config = HitThemHardConfig.load();

        // With no file, load returns defaults whose enabled is false and writes exactly those
        // defaults out.
        assertFalse(config.enabled);
        assertEquals(new HitThemHardConfig().toJson(), Files.readString(this.path));
    }

    @Test
    void outOfRangeValuesAreClampedAndWrittenBack() throws Exception {
        Files.writeString(this.path, "{\"hurtSoundCooldownTicks\": 999, \"bulletKnockbackScale\": -1,"
                + " \"affectedProjectileHitboxScale\": \"Infinity\", \"crossbowBurstShotOffsets\": [5, 1], \"bowArrowVelocityMode\": \" \"}");

        HitThemHardConfig config = HitThemHardConfig.load();

        // Each bad value is replaced: 999 ticks clamps to 200, knockback -1 to 0, and the string
        // Infinity for the hitbox scale to 1.0. Offsets [5, 1] become [5, 5, 9] and the blank mode
        // becomes max_vanilla_charge. The file is then rewritten with the fixed values.
        assertEquals(200, config.hurtSoundCooldownTicks);
        assertEquals(0.0D, config.bulletKnockbackScale);
        assertEquals(1.0D, config.affectedProjectileHitboxScale);
        assertArrayEquals(new int[] {5, 5, 9}, config.crossbowBurstShotOffsets);
        assertEquals("max_vanilla_charge", config.bowArrowVelocityMode);
        assertEquals(config.toJson(), Files.readString(this.path));
    }

    @Test
    void unreadableFileFallsBackToDefaults() throws Exception {
        Files.writeString(this.path, "{ not json");

        // Malformed JSON yields the same values as a new default config.
        assertEquals(new HitThemHardConfig().toJson(), HitThemHardConfig.load().toJson());
    }

    @Test
    void copyIsIndependent() {
        HitThemHardConfig config = new HitThemHardConfig();
        HitThemHardConfig copy = config.copy();
        // Changing the copy's array and map leaves the source's untouched, so both are copied
        // rather than shared.
        copy.crossbowBurstShotOffsets[0] = 7;
        copy.weaponDamageOverrides.put("ak47", 1.0F);

        assertEquals(0, config.crossbowBurstShotOffsets[0]);
        assertTrue(config.weaponDamageOverrides.isEmpty());
    }
}
