package cz.nt.rpg.bt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Scanner;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;

// Town a holds chunks 0,0 and 3,0, town b 1,0; alice of a, at 0,64,0 with 3 stone, registered a chest of 64 stone.
class TownyBuildToolsTest {
    /**
     * The setup's shovel click prints this once, so every exact expectation begins with it.
     */
    private static final String REGISTERED = "[alice] Supply chest registered\n";

    @TempDir
    File dir;

    private String run(String actions) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Console.run(dir, new Scanner("claim a 0 0\nclaim a 3 0\nclaim b 1 0\nplayer alice a\nset 1 64 1 COPPER_CHEST\n"
                    + "put 1 64 1 64 STONE\nhand alice 1 WOODEN_SHOVEL\nclick alice 1 64 1\nhand alice 3 STONE\n" + actions));
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private void config(String yaml) throws Exception {
        File file = new File(dir, "plugins/TownyBuildTools/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), yaml);
    }

    @Test
    void startCachesSavedChestsAgain() throws Exception {
        // 62 is the 3 stone in hand plus the 60 the reloaded chest gives (64 down to 4), less the
        // one block placed.
        assertTrue(run("restart\nplace alice 2 64 2\nlook alice").endsWith("\n62 STONE\n"));
    }

    @Test
    void registersOnlyWithAShovelInTheOwnTownUnderTheLimit() throws Exception {
        config("chests-per-town: 2");
        // With a limit of 2, clicking while holding stone or in town b's chunk must not register,
        // so the setup chest's metadata is followed by one registration and then the limit message
        // on a repeat click.
        assertTrue(run("set 3 64 3 COPPER_CHEST\nclick alice 3 64 3\nhand alice 1 WOODEN_SHOVEL\nset 20 64 1 COPPER_CHEST\nclick alice 20 64 1\n"
                + "meta a\nclick alice 3 64 3\nclick alice 3 64 3").contains("=world;1.0;64.0;1.0]]\n" + REGISTERED + "[alice] Town has reached"));
    }

    @Test
    void placingRefillsTheHandFromAChestThatClosesLater() throws Exception {
        String out = run("place alice 2 64 2\nlook alice\ntick 99\nlook 1 64 1\ntick 1\nlook 1 64 1");
        assertTrue(out.matches("(?s).*PORTAL.*ENDERMAN.*\n62 STONE\nCOPPER_CHEST \\[4 STONE] open\nCOPPER_CHEST \\[4 STONE] closed\n"), out);
    }

    @Test
    void refillsOnlyAHandOfAtMostThreeFromAChestInRadius() throws Exception {
        // No refill is printed: a hand of 4 is not topped up, and at 60,64,1 the chest is out of
        // reach, so the hand falls from 3 to 2.
        assertEquals(REGISTERED + "2 STONE\n", run("put 1 64 1 1 WOODEN_SHOVEL\nhand alice 1 WOODEN_SHOVEL\nplace alice 2 64 3\n"
                + "hand alice 4 STONE\nplace alice 2 64 2\nmove alice 60 64 1\nplace alice 60 64 2\nlook alice"));
    }

    @Test
    void breakingARegisteredChestForgetsIt() throws Exception {
        assertEquals(REGISTERED + "[alice] Supply chest removed\n2 STONE\n",
                run("break alice 1 64 1\nrestart\nset 1 64 1 COPPER_CHEST\nput 1 64 1 64 STONE\nplace alice 2 64 2\nlook alice"));
    }

    @Test
    void unclaimingAChunkForgetsItsChests() throws Exception {
        assertEquals(REGISTERED + "2 STONE\n", run("unclaim 0 0\nrestart\nmove alice 30 64 1\nplace alice 48 64 1\nlook alice"));
    }

    @Test
    void removeAllClearsTheChestsOfThePlayersTown() throws Exception {
        assertEquals(REGISTERED + "result 0\n[alice] Supply chests cleared.\nresult 1\n[]\n2 STONE\n", run("player bob\n"
                + "bob /townybuildtools remove-all\nalice /townybuildtools remove-all\nmeta a\nrestart\nplace alice 2 64 2\nlook alice"));
    }

    @Test
    void aRefillMeetingAStaleChestKeepsTheOtherChests() throws Exception {
        config("chests-per-town: 2");
        // Replacing the chest with stone leaves a stale entry; the refill meeting it must drop it,
        // as meta ends with 50,64,1 and registering 3,64,3 still fits under the limit of 2.
        assertTrue(run("hand alice 1 WOODEN_SHOVEL\nset 50 64 1 COPPER_CHEST\nclick alice 50 64 1\nset 1 64 1 STONE\nhand alice 3 STONE\n"
                + "place alice 2 64 2\nmeta a\nhand alice 1 WOODEN_SHOVEL\nset 3 64 3 COPPER_CHEST\nclick alice 3 64 3")
                .endsWith("getValue=world;50.0;64.0;1.0]]\n" + REGISTERED));
    }
}
