import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Chapter 4, a told story with a three-question inquiry, played with keys to the hub. */
public class ChapterFourTest
{
    @Test
    public void playsThroughToTheHub() throws Exception
    {
        final GameCanvas canvas = GameHarness.enterChapter(4, 30, 80);
        storyToInquiry(canvas);

        // The inquiry: a wrong answer counts a miss and asks again; then 1, 2, 1.
        GameHarness.answer(canvas, 0);
        assertEquals(1, GameHarness.num(canvas, "attempts"));
        GameHarness.answer(canvas, 1);
        GameHarness.answer(canvas, 2);
        GameHarness.answer(canvas, 1);
        assertEquals(1, GameHarness.num(canvas, "phase"));

        GameHarness.keys(canvas, 12, 53);
        GameHarness.waitFor(() -> canvas.state2 == 82, 10000);
    }

    /** Chapter 4's told story, up to the start of its inquiry. */
    static void storyToInquiry(final GameCanvas canvas) throws Exception
    {
        final int[] story = (int[]) GameHarness.get(canvas, "progress2");
        // Three talks, each opened by a scene change that waits for the frame timer.
        GameHarness.keys(canvas, 15, 53);
        GameHarness.waitFor(() -> story[13] == 1 && GameHarness.num(canvas, "timer") > 50, 20000);
        GameHarness.keys(canvas, 41, 53);
        GameHarness.keys(canvas, 11, 53);
        GameHarness.waitFor(() -> story[14] == 2, 20000);
        GameHarness.keys(canvas, 7, 53);
        assertEquals(3, story[14]);
        GameHarness.press(canvas, 53);
    }
}
