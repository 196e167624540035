import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Chapter 3 played with keys through its two rooms to the hub. */
public class ChapterThreeTest
{
    @Test
    public void playsThroughToTheHub() throws Exception
    {
        final GameCanvas canvas = GameHarness.enterChapter(3, 20, 55);
        // The upper room: the opening talk, three things to pick up, the phone and the talk
        // beside the table.
        GameHarness.keys(canvas, 18, 53);
        GameHarness.at(canvas, 100, 60, 3);
        GameHarness.at(canvas, 165, 170, 3);
        GameHarness.at(canvas, 200, 133, 2);
        GameHarness.keys(canvas, 15, 53);
        GameHarness.at(canvas, 70, 30, 8);
        GameHarness.at(canvas, 45, 168, 13);
        assertEquals(3, GameHarness.num(canvas, "bwToolCount"));

        // The stairs on the right lead down; the lower room's talks run where the player stands.
        canvas.player.x = 215;
        canvas.player.y = 165;
        GameHarness.waitFor(() -> GameHarness.num(canvas, "roomIndex") == 1, 5000);
        GameHarness.at(canvas, 160, 30, 30);

        // A wrong first answer counts a mistake and closes the inquiry; the next round asks
        // the same question again.
        GameHarness.toInquiry(canvas, 0, 1, 2, true, true, true, false, false);
        GameHarness.answer(canvas, 1);
        assertEquals(1, GameHarness.num(canvas, "failCount2"));
        assertEquals(Boolean.FALSE, GameHarness.get(canvas, "inInquiry"));
        GameHarness.toInquiry(canvas, 0, 1, 2, true, true, true, false, false);
        GameHarness.answer(canvas, 2);
        GameHarness.answer(canvas, 1);
        GameHarness.answer(canvas, 2);
        GameHarness.answer(canvas, 0);
        assertEquals(1, GameHarness.num(canvas, "chapter3Solved"));
        assertEquals(1, canvas.failCount2);

        // The closing deduction talk, read from r4tuili.bin.
        GameHarness.waitFor(() -> GameHarness.field(canvas, "dialogLines") != null, 5000);
        assertEquals(24, ((String[]) GameHarness.get(canvas, "dialogLines")).length);
        GameHarness.keys(canvas, 24, 53);
        GameHarness.waitFor(() -> canvas.state2 == 82, 10000);
    }
}
