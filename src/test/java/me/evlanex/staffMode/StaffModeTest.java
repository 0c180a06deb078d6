/*
 * Runs the StaffMode plugin end to end on the stub server: each test feeds console lines to
 * Server.main through standard input and asserts on the text it prints. The run helper puts a
 * fixed prefix first, in which A joins and is made op, B joins and A gets STONE in hotbar slot 0,
 * so a test can see the staff hotbar replace that stone and bring it back. Standard output goes to
 * a buffer during the run and is restored in a finally block, even if main throws.
 */
package me.evlanex.staffMode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;

// A is an op, B is not.
class StaffModeTest {
    /**
     * Start of a look line for a player in staff mode, in creative and not collidable; callers
     * append the name in the location, which changes after a teleport to B.
     */
    static final String STAFF = "[look] A CREATIVE not collidable at spawn of ";

    static String run(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // System.in is replaced on each run, and Server.main reads lines until these bytes run
        // out, then disables the plugin.
        System.setIn(new ByteArrayInputStream(("join A\nop A\njoin B\ngive A 0 STONE\n" + String.join("\n", lines)).getBytes()));
        System.setOut(new PrintStream(bytes));
        try {
            Server.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return bytes.toString("UTF-8");
    }

    @Test
    void loadsAndTogglesStaffModeWithPermission() throws Exception {
        String out = run("chat B /sm", "look B", "chat A /staffmode", "look A", "chat A /sm", "look A");
        // B is not op, so its /sm must print nothing and change nothing: B's look line comes
        // straight after the enable line.
        assertTrue(out.startsWith("[Server] StaffMode enabled\n[look] B SURVIVAL collidable"));
        assertTrue(out.contains(STAFF + "A, hotbar 0:RECOVERY_COMPASS \"\u00a7aTp Compass\" 1:BLAZE_ROD \"\u00a76Gamemode Switcher Wand\""
                + " 2:BREEZE_ROD \"\u00a7cStaff mode switcher\" 3:PRISMARINE_SHARD \"\u00a74Vanish Switcher\", seen by\n"));
        assertTrue(out.endsWith("[look] A SURVIVAL collidable at spawn of A, hotbar 0:STONE, seen by B\n"));
        run("chat A /sm");
        // Bukkit.server still holds this run's server after main returns, so this reads A's state
        // after onDisable, with A still in staff mode when the input ended.
        assertTrue(Bukkit.server.players.get("A").toString().endsWith("0:STONE, seen by B"));
    }

    @Test
    void actionBarEverySecondUntilExit() throws Exception {
        String out = run("chat A /sm", "wait 20", "use A 3", "wait 20", "use A 2", "wait 40");
        // Counts matches as parts minus one; the -1 limit keeps a trailing empty part, so a match
        // at the very end still counts.
        assertEquals(1, out.split("nobody can see you", -1).length - 1);
        assertEquals(1, out.split("people can see you", -1).length - 1);
    }

    @Test
    void compassTeleportsToAnotherPlayerOnly() throws Exception {
        // With B gone, A is the only player online, so the compass must not teleport.
        assertFalse(run("quit B", "chat A /sm", "use A 0").contains("Teleported"));
        assertTrue(run("chat A /sm", "use A 0", "look A").contains("Teleported to B\n" + STAFF + "B"));
    }

    @Test
    void wandSwitchesGameMode() throws Exception {
        String out = run("chat A /sm", "use A 1", "look A", "use A 1", "look A");
        assertTrue(out.contains("[look] A SPECTATOR") && out.contains(STAFF));
    }

    @Test
    void vanishSwitcherAndJoiningPlayers() throws Exception {
        String out = run("chat A /sm", "join C", "look A", "use A 3", "join D", "look A", "use A 3", "look A");
        assertTrue(out.contains("seen by\n[A] \u00a7cYou are now visible.\n" + STAFF));
        assertTrue(out.contains("seen by B C D\n[A] \u00a7cYou are now vanished.\n" + STAFF));
        assertTrue(out.endsWith("seen by\n"));
    }

    @Test
    void quitDropsAllState() throws Exception {
        String out = run("chat A /sm", "chat A /staffchat", "quit A", "join A", "look A", "chat A hi", "chat A /sm", "look A");
        assertTrue(out.contains("0:STONE, seen by B\n[B] <A> hi\n[A] <A> hi\n" + STAFF));
    }

    @Test
    void staffItemsCannotBeDropped() throws Exception {
        String out = run("drop A 0", "look A", "chat A /sm", "drop A 0", "look A");
        // The first drop takes the plain STONE, leaving an empty hotbar; in staff mode the drop is
        // cancelled and the compass stays.
        assertTrue(out.contains("hotbar, seen by B\n" + STAFF + "A, hotbar 0:RECOVERY_COMPASS"));
    }

    @Test
    void staffChatGoesToStaffOnly() throws Exception {
        String out = run("chat B /staffchat", "chat A /staffchat", "chat A hi", "chat A /staffchat", "chat A bye");
        assertTrue(out.endsWith("enabled\n[A] \u00a7aStaff Chat Enabled. Type any message to send to staff only.\n"
                + "[A] \u00a7b\u00a7lStaff Chat - A - \u00a7rhi\n[A] \u00a7cStaff Chat Disabled.\n[A] <A> bye\n[B] <A> bye\n"));
    }

    @Test
    void tabSuggestsNothing() throws Exception {
        // The trailing space makes Server pass one empty argument, because its split keeps
        // trailing empty strings.
        assertTrue(run("tab A /staffmode ", "tab A /sm ").endsWith("[A tab] []\n[A tab] []\n"));
    }
}
