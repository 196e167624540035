import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Three wrong answers in chapter 0's inquiry end the game: the game-over screen, then the title. */
public class GameOverTest
{
    @Test
    public void threeMistakesEndTheGame() throws Exception
    {
        final GameCanvas canvas = ChapterZeroTest.inRoom();
        ChapterZeroTest.takeEvidence(canvas);
        for (int mistake = 1; mistake <= 2; mistake++)
        {
            GameHarness.toInquiry(canvas, 0, 1, 2, true, false, true, false, true);
            GameHarness.answer(canvas, 0);
            assertEquals(mistake, canvas.failCount);
            assertFalse(GameCanvas.gameOver);
        }
        GameHarness.toInquiry(canvas, 0, 1, 2, true, false, true, false, true);
        GameHarness.answer(canvas, 1);
        GameHarness.waitFor(() -> GameCanvas.gameOver, 10000);
        // In chapter 0 the screen holds for 80 frames of at least 60 ms, then the title menu.
        GameHarness.waitFor(() -> canvas.state == 1, 60000);
        assertFalse(GameCanvas.gameOver);
        assertEquals(0, canvas.failCount);
    }
}
