import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Chapter 1 played with keys from its first room to the hub: clues, reasoning, the way out. */
public class ChapterOneTest
{
    static void keys(GameCanvas canvas, int count, int key) throws Exception
    {
        for (int i = 0; i < count; i++)
        {
            GameHarness.press(canvas, key);
        }
    }

    /** Stands at a spot of the room and presses 5 there. */
    static void at(GameCanvas canvas, int x, int y, int presses) throws Exception
    {
        canvas.player.x = x;
        canvas.player.y = y;
        keys(canvas, presses, 53);
    }

    /** On the evidence screen, puts the clues at these item indices into the three slots. */
    static void placeClues(GameCanvas canvas, int first, int second, int third) throws Exception
    {
        int[] clues = {first, second, third};
        for (int slot = 0; slot < 3; slot++)
        {
            GameHarness.press(canvas, 53);
            keys(canvas, 6, 52);
            keys(canvas, clues[slot], 54);
            GameHarness.press(canvas, 53);
            GameHarness.press(canvas, 54);
        }
        GameHarness.press(canvas, -6);
    }

    /** Left soft key, then the action menu's third row (reasoning), whichever row it shows. */
    static void openReasoning(GameCanvas canvas) throws Exception
    {
        GameHarness.press(canvas, -6);
        keys(canvas, 3, 50);
        keys(canvas, 2, 56);
        GameHarness.press(canvas, 53);
        GameHarness.waitFor(() -> GameHarness.field(canvas, "overlayImage") != null, 5000);
    }

    /** Moves a three-row answer arrow down to the row and confirms it. */
    static void answer(GameCanvas canvas, int row) throws Exception
    {
        keys(canvas, row, 56);
        keys(canvas, 2, 53);
    }

    @Test
    public void playsThroughToTheHub() throws Exception
    {
        final GameCanvas canvas = GameHarness.newGameInRoom(true);
        canvas.state2 = 1;
        canvas.player.x = 102;
        canvas.player.y = 180;
        GameHarness.set(canvas, "lastLevel", Integer.valueOf(1));
        Thread.sleep(1000);

        // The opening talk hands over the first clue; two talks and the letter give the rest.
        keys(canvas, 21, 53);
        at(canvas, 140, 115, 4);
        at(canvas, 150, 165, 15);
        at(canvas, 100, 140, 2);
        assertEquals(4, GameHarness.num(canvas, "itemsFound"));
        GameHarness.press(canvas, 53);

        // A clue of the wrong kind is refused, and the alert's dismissal frees the action menu.
        openReasoning(canvas);
        placeClues(canvas, 0, 1, 2);
        assertEquals("证据不符，请重新选择！", GameHarness.get(canvas, "alertText"));
        GameHarness.press(canvas, 53);
        assertEquals(null, GameHarness.get(canvas, "overlayImage"));

        // The three right ones pass; the checklist then takes B to E.
        openReasoning(canvas);
        assertTrue(GameHarness.flag(canvas, "evidenceMode"));
        placeClues(canvas, 1, 2, 3);
        assertTrue(GameHarness.flag(canvas, "answered"));
        GameHarness.press(canvas, 53);
        keys(canvas, 4, 50);
        for (int i = 0; i < 4; i++)
        {
            GameHarness.press(canvas, 56);
            GameHarness.press(canvas, 53);
        }
        GameHarness.press(canvas, -6);
        assertTrue(GameHarness.flag(canvas, "clueFound"));

        // The inquiry: its second question takes the pocket watch (item 1) from the carousel.
        GameHarness.press(canvas, 53);
        answer(canvas, 2);
        keys(canvas, 3, 52);
        keys(canvas, 1, 54);
        keys(canvas, 2, 53);
        answer(canvas, 2);
        answer(canvas, 0);
        answer(canvas, 2);
        answer(canvas, 0);
        assertEquals(1, GameHarness.num(canvas, "chapter"));
        assertEquals(0, GameHarness.num(canvas, "hitsB"));

        // The closing talk ends at the way out, and the wipe leads to the hub.
        keys(canvas, 14, 53);
        GameHarness.waitFor(() -> canvas.state2 == 82, 10000);
    }
}
