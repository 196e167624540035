import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Chapter 5 after chapter 4's inquiry was missed: its other route, played with keys. */
public class ChapterFiveMissedTest
{
    @Test
    public void playsThroughToTheEnding() throws Exception
    {
        final GameCanvas canvas = ChapterFiveTest.enter(0);

        // The opening talks; the bottle starts a scene that waits for the frame timer.
        GameHarness.keys(canvas, 26, 53);
        assertEquals(0, canvas.stepCounter);
        GameHarness.keys(canvas, 73, 53);
        GameHarness.at(canvas, 15, 20, 4);
        GameHarness.waitFor(() -> GameHarness.num(canvas, "timer") > 50, 20000);
        GameHarness.keys(canvas, 30, 53);
        GameHarness.at(canvas, 190, 65, 3);
        GameHarness.at(canvas, 170, 40, 4);
        GameHarness.at(canvas, 90, 15, 3);
        canvas.player.y = 90;
        assertEquals(4, GameHarness.num(canvas, "itemCount2"));

        // The cup (item 2) does not belong among the evidence; the others do.
        GameHarness.openReasoning(canvas);
        GameHarness.placeClues(canvas, 0, 1, 2);
        assertEquals("证据不符，请重新选择！", GameHarness.get(canvas, "alertText"));
        GameHarness.press(canvas, 53);
        GameHarness.toInquiry(canvas, 0, 1, 3, true, true, false, false, false);
        GameHarness.answer(canvas, 0);
        GameHarness.pick(canvas, 3);
        GameHarness.answer(canvas, 0);
        GameHarness.answer(canvas, 2);
        GameHarness.pick(canvas, 1);
        GameHarness.answer(canvas, 0);
        assertEquals(1, GameHarness.num(canvas, "chapter5Solved"));
        assertEquals(0, canvas.wrongCount);

        // The closing talks, then the crosses (upstairs, the last needs only finding).
        GameHarness.keys(canvas, 49, 53);
        GameHarness.keys(canvas, 14, 53);
        ChapterFiveTest.crossesToTheEnding(canvas, 3);
    }
}
