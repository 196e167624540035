import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Chapter 4 with its inquiry missed three times: its closing talk, then on to chapter 5's other
 * route.
 */
public class ChapterFourMissedTest
{
    @Test
    public void threeMissesLeadOnToChapterFive() throws Exception
    {
        final GameCanvas canvas = GameHarness.enterChapter(4, 30, 80);
        ChapterFourTest.storyToInquiry(canvas);
        GameHarness.answer(canvas, 0);
        GameHarness.answer(canvas, 2);
        GameHarness.answer(canvas, 0);
        assertEquals(3, GameHarness.num(canvas, "attempts"));
        assertEquals(Boolean.FALSE, GameHarness.get(canvas, "inInquiry"));
        assertEquals(0, GameHarness.num(canvas, "phase"));

        // The closing talk of a missed case leads to the hub, and its way on to chapter 5.
        GameHarness.keys(canvas, 3, 53);
        GameHarness.waitFor(() -> canvas.state2 == 82, 10000);
        GameHarness.waitFor(() -> GameHarness.field(canvas, "dialogPanel") != null
                && ((Integer) GameHarness.field(canvas, "dialogStage")).intValue() == 20, 10000);
        GameHarness.press(canvas, -6);
        GameHarness.press(canvas, 56);
        GameHarness.press(canvas, 53);
        GameHarness.waitFor(() -> canvas.state2 == 5, 10000);
        assertEquals(0, GameHarness.num(canvas, "phase"));
    }
}
