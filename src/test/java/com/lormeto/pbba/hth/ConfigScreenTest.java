/*
 * Drives the config screen through a live client. It opens the screen from ModMenu, switches tabs,
 * toggles and types into fields, and leaves by Save, Cancel or Done. A blank parent screen is
 * shown first so that closing can be checked to return to it. The config file is saved before and
 * written back after each test. Saving changes the file and asks for a restart, while
 * HitThemHard.config() keeps its old values.
 */
package com.lormeto.pbba.hth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.hth.client.HitThemHardConfigScreen;
import com.lormeto.pbba.hth.config.HitThemHardConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class ConfigScreenTest {
    private final Path path = HitThemHardConfig.configPath();
    private final class_437 parent = new class_437(class_2561.method_43470("Mods")) {
    };
    private GameSession session;
    private byte[] saved;

    @BeforeEach
    void open() throws Exception {
        this.session = GameSession.start();
        this.saved = Files.readAllBytes(this.path);
        this.session.client.method_1507(this.parent);
    }

    @AfterEach
    void restore() throws Exception {
        Files.write(this.path, this.saved);
    }

    private class_339 widget(String label) {
        // Searches the current screen's children for the first whose label is exactly the text or
        // starts with it followed by ': '. Plain buttons such as Save and widgets that show a
        // value after their name both match. If none matches, the test fails with the label named.
        return this.session.client.field_1755.method_25396().stream()
                .filter(w -> w.method_25369().getString().equals(label) || w.method_25369().getString().startsWith(label + ": "))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + label));
    }

    @Test
    void modMenuOpensTheScreenWhichEditsSavesAndCloses() throws Exception {
        class_437 screen = this.session.openModMenuConfigScreen();
        assertTrue(screen instanceof HitThemHardConfigScreen);
        assertSame(screen, this.session.client.field_1755);
        List<String> drawn = this.session.renderScreen().stream().map(class_332.DrawnText::text).toList();
        assertTrue(drawn.containsAll(List.of("PBBA Hit Them Hard Settings", "Restart required",
                "Changes apply after the next game or server restart.", "enabled", "excludeComeAndGoThrownMace", "Core", "Save")));

        // debug is toggled on the first tab, which also lists enabled and
        // excludeComeAndGoThrownMace. The test then switches to Behavior, where
        // hurtSoundCooldownTicks is drawn.
        widget("debug").method_25306();
        widget("Behavior").method_25306();
        assertFalse(widget("Behavior").field_22763, "the open tab is disabled");
        assertTrue(this.session.renderScreen().stream().anyMatch(text -> text.text().equals("hurtSoundCooldownTicks")));
        ((class_342) widget("hurtSoundCooldownTicks")).method_1852("15");
        widget("Save").method_25306();

        // Save writes both edits to the file and shows a Restart required toast and one chat line.
        // The running config still has debug off and a cooldown of 10.
        String file = Files.readString(this.path);
        assertTrue(file.contains("\"debug\": true") && file.contains("\"hurtSoundCooldownTicks\": 15"), file);
        assertEquals("Restart required", this.session.client.method_1566().toasts.get(0).title().getString());
        assertEquals(List.of("Restart the game or server to apply PBBA Hit Them Hard settings."), this.session.clientPlayer.messages);
        assertFalse(HitThemHard.config().debug, "the running config waits for a restart");
        assertEquals(10, HitThemHard.config().hurtSoundCooldownTicks);

        widget("Cancel").method_25306();
        assertSame(this.parent, this.session.client.field_1755);
        // Toggling enabled and pressing Cancel leaves true in the file, while the same toggle
        // followed by Done writes false and also returns to the parent.
        this.session.openModMenuConfigScreen();
        widget("enabled").method_25306();
        widget("Cancel").method_25306();
        assertTrue(Files.readString(this.path).contains("\"enabled\": true"), "cancel saves nothing");
        this.session.openModMenuConfigScreen();
        widget("enabled").method_25306();
        widget("Done").method_25306();
        assertSame(this.parent, this.session.client.field_1755);
        assertTrue(Files.readString(this.path).contains("\"enabled\": false"));
    }

    @Test
    void fieldFiltersAndOffsetParsing() throws Exception {
        this.session.openModMenuConfigScreen();
        widget("Behavior").method_25306();
        class_342 ticks = (class_342) widget("hurtSoundCooldownTicks");
        // The tick field starts at 10. The letter is refused and the digit is appended, giving
        // 105.
        ticks.method_1867("a");
        ticks.method_1867("5");
        class_342 scale = (class_342) widget("bulletKnockbackScale");
        // Both the dot and the minus are refused, so the text stays 0.03.
        scale.method_1867(".");
        scale.method_1867("-");
        assertEquals("105", ticks.method_1882());
        assertEquals("0.03", scale.method_1882());
        widget("Crossbow").method_25306();
        class_342 offsets = (class_342) widget("crossbowBurstShotOffsets");
        // Offsets are shown as comma-separated text, 0,2,4 here.
        assertEquals("0,2,4", offsets.method_1882());
        offsets.method_1852("3,-2");
        offsets.method_1852("3,x");
        widget("Save").method_25306();

        // Whitespace is stripped so the checks do not depend on the JSON layout, and the comma
        // after 0.03 makes sure the number ends there.
        String file = Files.readString(this.path).replaceAll("\\s", "");
        assertTrue(file.contains("\"hurtSoundCooldownTicks\":105"), file);
        assertTrue(file.contains("\"bulletKnockbackScale\":0.03,"), file);
        assertTrue(file.contains("\"crossbowBurstShotOffsets\":[3,0]"), file);
    }
}
