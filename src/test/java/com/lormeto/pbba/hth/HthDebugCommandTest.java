/*
 * Runs the pbba_hth_debug subcommands as player and as console and checks their replies: reset,
 * last_hits, status, debug, dump_config and loaded_mods. Status from the console leaves out the
 * current_player lines. At permission level 0 the command is reported unknown and cannot change
 * the config.
 */
package com.lormeto.pbba.hth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class HthDebugCommandTest {
    @Test
    void debugCommandAsPlayerAndConsole() {
        GameSession session = GameSession.start();

        assertEquals(List.of("PBBA Hit Them Hard debug counters reset"), session.consoleCommand("pbba_hth_debug reset"));
        assertEquals(List.of("PBBA Hit Them Hard last hits:", "(none)"), session.command("pbba_hth_debug last_hits"));
        List<String> status = session.command("pbba_hth_debug status");
        assertTrue(status.containsAll(List.of("enabled=true", "affected_hits=0", "current_player_bow_rework_state=none")), status.toString());
        assertTrue(session.consoleCommand("pbba_hth_debug status").stream().noneMatch(line -> line.startsWith("current_player")));

        // debug set by the player shows in the console's status and config dump, and is then
        // turned back off.
        assertEquals(List.of("debug=true"), session.command("pbba_hth_debug debug true"));
        assertTrue(session.consoleCommand("pbba_hth_debug status").contains("debug=true"));
        assertTrue(session.consoleCommand("pbba_hth_debug dump_config").contains("  \"debug\": true,"));
        session.consoleCommand("pbba_hth_debug debug false");

        assertTrue(session.command("pbba_hth_debug loaded_mods").containsAll(List.of("pbba=true", "modmenu=true", "comeandgo=false")));

        session.permissionLevel = 0;
        assertEquals(List.of("Unknown command: pbba_hth_debug debug true"), session.command("pbba_hth_debug debug true"));
        assertFalse(HitThemHard.config().debug);
    }
}
