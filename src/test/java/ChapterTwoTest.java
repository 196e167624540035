import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Chapter 2 played with keys from its room to the hub. */
public class ChapterTwoTest
{
    @Test
    public void playsThroughToTheHub() throws Exception
    {
        final GameCanvas canvas = GameHarness.enterChapter(2, 120, 130);
        // The opening talk, the two long talks, the three things to pick up and the wide area.
        GameHarness.keys(canvas, 27, 53);
        GameHarness.at(canvas, 20, 203, 36);
        GameHarness.at(canvas, 170, 228, 2);
        GameHarness.waitFor(() -> GameHarness.field(canvas, "dialogLines") != null, 5000);
        assertEquals(50, ((String[]) GameHarness.get(canvas, "dialogLines")).length);
        GameHarness.keys(canvas, 49, 53);
        GameHarness.at(canvas, 100, 20, 4);
        GameHarness.at(canvas, 40, 60, 2);
        GameHarness.at(canvas, 180, 35, 3);
        GameHarness.at(canvas, 100, 80, 3);
        assertEquals(3, GameHarness.num(canvas, "itemsFound2"));
        canvas.player.y = 130;

        // A wrong first answer counts a mistake and closes the inquiry; the next round asks
        // the same question again.
        GameHarness.toInquiry(canvas, 0, 1, 2, true, false, true, false, true);
        GameHarness.answer(canvas, 1);
        assertEquals(1, GameHarness.num(canvas, "hitsC"));
        assertEquals(Boolean.FALSE, GameHarness.get(canvas, "inInquiry"));
        GameHarness.toInquiry(canvas, 0, 1, 2, true, false, true, false, true);
        GameHarness.answer(canvas, 0);
        GameHarness.answer(canvas, 2);
        GameHarness.answer(canvas, 0);
        GameHarness.answer(canvas, 2);
        GameHarness.pick(canvas, 2);
        GameHarness.answer(canvas, 1);
        GameHarness.pick(canvas, 0);
        assertEquals(1, GameHarness.num(canvas, "chapter2Solved"));
        assertEquals(1, GameHarness.num(canvas, "hitsC"));

        GameHarness.keys(canvas, 14, 53);
        GameHarness.waitFor(() -> canvas.state2 == 82, 10000);
    }
}
