import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** New game from the main menu: intro, opening dialogue, chapter card, first room, walking. */
public class NewGameTest
{
    @Test
    public void newGameReachesTheFirstRoomAndWalks() throws Exception
    {
        final GameCanvas canvas = GameHarness.toMainMenu();
        GameHarness.press(canvas, -5);
        assertEquals(2, canvas.state);
        assertEquals(0, canvas.state2);
        assertNotNull(canvas.player);
        // The intro types its captions; Back skips it to the opening dialogue.
        GameHarness.waitFor(() -> GameHarness.field(canvas, "buffer") != null, 10000);
        GameHarness.press(canvas, -7);
        assertTrue(GameHarness.flag(canvas, "sceneDone"));
        // Each confirm press pages the opening dialogue, read from mapbin/gamekaipian.bin.
        for (int i = 0; i < 20 && !GameHarness.flag(canvas, "sceneReady"); i++)
        {
            GameHarness.press(canvas, 53);
            Thread.sleep(150);
        }
        GameHarness.waitFor(() -> GameHarness.flag(canvas, "sceneReady"), 5000);
        // The chapter card plays, then the first room comes up.
        assertTrue(GameCanvas.chapterDone);
        GameHarness.waitFor(() -> !GameCanvas.chapterDone, 30000);
        Thread.sleep(500);
        // The first room opens with a conversation read from mapbin/1.bin; 5 pages it.
        for (int i = 0; i < 40 && canvas.portrait != null; i++)
        {
            GameHarness.press(canvas, 53);
        }
        assertTrue(canvas.portrait == null);

        // Walking: Right moves the hero and steps through the side frames; release stops him.
        int x = canvas.player.x;
        GameHarness.keyDown(-4);
        Thread.sleep(400);
        assertTrue(canvas.player.x > x);
        assertTrue(canvas.player.frameIndex >= 12 && canvas.player.frameIndex < 18);
        GameHarness.keyUp(-4);
        Thread.sleep(200);
        x = canvas.player.x;
        Thread.sleep(300);
        assertEquals(x, canvas.player.x);
        assertEquals(12, canvas.player.frameIndex);

        // The left soft key opens the action menu; row 1 opens the item categories; Back closes.
        GameHarness.press(canvas, -6);
        assertTrue(GameHarness.flag(canvas, "choiceActive"));
        GameHarness.press(canvas, 56);
        assertEquals(1, GameHarness.num(canvas, "menuIndex"));
        GameHarness.press(canvas, 53);
        assertFalse(GameHarness.flag(canvas, "choiceActive"));
        assertTrue(GameHarness.flag(canvas, "cutscene"));
        GameHarness.press(canvas, -7);
        assertFalse(GameHarness.flag(canvas, "cutscene"));

        // Back opens the pause menu; its cursor wraps; row 3 returns to the title menu.
        GameHarness.press(canvas, -7);
        assertTrue(GameHarness.flag(canvas, "isActive"));
        GameHarness.press(canvas, -1);
        assertEquals(3, GameHarness.num(canvas, "rowIndex"));
        GameHarness.press(canvas, -5);
        assertEquals(1, canvas.state);
    }
}
