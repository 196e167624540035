import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** From the hub, each finished chapter leads to the next, with its card and then its rooms. */
public class ChaptersTest
{
    private static final int[][] SPAWN = {{102, 180}, {120, 130}, {20, 55}, {30, 80}, {100, 115}};

    @Test
    public void theHubLeadsThroughAllSixChapters() throws Exception
    {
        final GameCanvas canvas = GameHarness.newGameInRoom(true);
        for (int done = 0; done < 5; done++)
        {
            // Chapter "done" is finished: back in the hub, its menu's second row moves on.
            GameCanvas.chapterDone = false;
            GameHarness.set(canvas, "lastLevel", Integer.valueOf(done));
            canvas.state2 = 82;
            GameHarness.waitFor(() -> GameHarness.field(canvas, "dialogPanel") != null
                    && ((Integer) GameHarness.field(canvas, "dialogStage")).intValue() == 20, 10000);
            GameHarness.press(canvas, -6);
            GameHarness.press(canvas, 56);
            GameHarness.press(canvas, 53);
            final int next = done + 1;
            GameHarness.waitFor(() -> canvas.state2 == next, 10000);
            assertEquals(SPAWN[done][0], canvas.player.x);
            assertEquals(SPAWN[done][1], canvas.player.y);
            // The chapter's title card plays, then its room is drawn.
            assertTrue(GameCanvas.chapterDone);
            GameHarness.waitFor(() -> !GameCanvas.chapterDone, 30000);
            assertEquals(next, canvas.state2);
        }

        // The last chapter solved: the closing talk from mapbin/gameover.bin pages in the hub,
        // then the ending scroll runs and the title menu comes back.
        GameHarness.set(canvas, "exitFlag", Integer.valueOf(1));
        canvas.state2 = 82;
        canvas.stepCounter = 0;
        GameHarness.waitFor(() -> GameHarness.field(canvas, "dialogLines") != null, 10000);
        assertEquals(46, ((String[]) GameHarness.get(canvas, "dialogLines")).length);
        for (int i = 0; i < 46; i++)
        {
            GameHarness.press(canvas, 53);
        }
        assertEquals(2, GameHarness.num(canvas, "exitFlag"));
        GameHarness.waitFor(() -> canvas.state == 1, 30000);
    }
}
