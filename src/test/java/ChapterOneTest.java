import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Chapter 1 played with keys from its first room to the hub: clues, reasoning, the way out. */
public class ChapterOneTest
{
    @Test
    public void playsThroughToTheHub() throws Exception
    {
        final GameCanvas canvas = GameHarness.enterChapter(1, 102, 180);

        // The opening talk hands over the first clue; two talks and the letter give the rest.
        GameHarness.keys(canvas, 21, 53);
        GameHarness.at(canvas, 140, 115, 4);
        GameHarness.at(canvas, 150, 165, 15);
        GameHarness.at(canvas, 100, 140, 2);
        assertEquals(4, GameHarness.num(canvas, "itemsFound"));
        GameHarness.press(canvas, 53);

        // A clue of the wrong kind is refused, and the alert's dismissal frees the action menu.
        GameHarness.openReasoning(canvas);
        GameHarness.placeClues(canvas, 0, 1, 2);
        assertEquals("证据不符，请重新选择！", GameHarness.get(canvas, "alertText"));
        GameHarness.press(canvas, 53);
        assertEquals(null, GameHarness.get(canvas, "overlayImage"));

        // The three right ones pass; the checklist then takes B to E. In the inquiry, the second
        // question takes the pocket watch (item 1) from the carousel.
        // A wrong first answer counts a mistake and closes the inquiry; the next round asks
        // the same question again.
        GameHarness.toInquiry(canvas, 1, 2, 3, false, true, true, true, true);
        GameHarness.answer(canvas, 1);
        assertEquals(1, GameHarness.num(canvas, "hitsB"));
        assertEquals(Boolean.FALSE, GameHarness.get(canvas, "inInquiry"));
        GameHarness.toInquiry(canvas, 1, 2, 3, false, true, true, true, true);
        GameHarness.answer(canvas, 2);
        GameHarness.pick(canvas, 1);
        GameHarness.answer(canvas, 2);
        GameHarness.answer(canvas, 0);
        GameHarness.answer(canvas, 2);
        GameHarness.answer(canvas, 0);
        assertEquals(1, GameHarness.num(canvas, "chapter1Solved"));
        assertEquals(1, GameHarness.num(canvas, "hitsB"));

        // The closing talk ends at the way out, and the wipe leads to the hub.
        GameHarness.keys(canvas, 14, 53);
        GameHarness.waitFor(() -> canvas.state2 == 82, 10000);
    }
}
