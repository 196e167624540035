import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Saving at the hub to record store "datafemsRs1", then Continue from the main menu. */
public class SaveContinueTest
{
    private static int[] ints(GameCanvas canvas, String name)
    {
        return (int[]) GameHarness.field(canvas, name);
    }

    private static void toTitleMenu(GameCanvas canvas) throws Exception
    {
        // The room's opening conversation is paged to its end first.
        for (int i = 0; i < 25; i++)
        {
            GameHarness.press(canvas, 53);
        }
        GameHarness.press(canvas, -7);
        GameHarness.press(canvas, -1);
        GameHarness.press(canvas, -5);
        assertEquals(1, canvas.state);
        GameHarness.waitFor(() -> ((Integer) GameHarness.field(canvas, "scrollY")).intValue() > GameCanvas.screenHeight, 10000);
    }

    @Test
    public void continueRestoresTheSavedChapterPositionAndItems() throws Exception
    {
        final GameCanvas canvas = GameHarness.toMainMenu();
        // Continue on an empty store: nothing is read, a new game at chapter 0 starts.
        GameHarness.press(canvas, -2);
        GameHarness.press(canvas, -5);
        assertEquals(2, canvas.state);
        assertEquals(0, canvas.state2);
        assertEquals(0, ints(canvas, "buffer2")[42]);

        // Chapters 0 to 3 played (the first room's coin, a finished talk, chapter 3 solved after
        // its opening talk), then the hub's save.
        GameHarness.set(canvas, "sceneReady", Boolean.TRUE);
        GameCanvas.chapterDone = false;
        ints(canvas, "progress2")[0] = 7;
        ints(canvas, "eventStates")[12] = -1;
        GameHarness.set(canvas, "chapter0Solved", Integer.valueOf(1));
        GameHarness.set(canvas, "introStage", Integer.valueOf(1));
        GameHarness.set(canvas, "chapter3Solved", Integer.valueOf(1));
        GameHarness.set(canvas, "lastLevel", Integer.valueOf(3));
        canvas.state2 = 82;
        Thread.sleep(300);
        GameHarness.press(canvas, -6);
        GameHarness.press(canvas, 53);
        GameHarness.waitFor(() -> ((Integer) GameHarness.field(canvas, "progressTimer")).intValue() > 18, 10000);
        GameHarness.waitFor(() -> !((Boolean) GameHarness.field(canvas, "hidden")).booleanValue(), 10000);

        // Quit to the title and choose Continue.
        canvas.state2 = 0;
        GameHarness.set(canvas, "chapter0Solved", Integer.valueOf(0));
        GameHarness.set(canvas, "introStage", Integer.valueOf(0));
        GameHarness.set(canvas, "chapter3Solved", Integer.valueOf(0));
        toTitleMenu(canvas);
        while (((Integer) GameHarness.field(canvas, "menuIndex2")).intValue() != 1)
        {
            GameHarness.press(canvas, -2);
        }
        GameHarness.press(canvas, -5);
        assertEquals(2, canvas.state);
        assertEquals(4, canvas.state2);
        assertEquals(30, canvas.player.x);
        assertEquals(80, canvas.player.y);
        assertEquals(7, ints(canvas, "progress2")[0]);
        assertEquals(-1, ints(canvas, "eventStates")[12]);
        // The five coin pieces of tool 1 are rebuilt in the first item slots.
        assertEquals(5, ((Integer) GameHarness.field(canvas, "itemCount")).intValue());
        assertEquals(1, ((Sprite[]) GameHarness.field(canvas, "evidenceCase0"))[0].prevX);
        // Chapter 3 reads as solved after its opening talk, and its four tool pieces are rebuilt.
        assertEquals(1, GameHarness.num(canvas, "introStage"));
        assertEquals(1, GameHarness.num(canvas, "chapter3Solved"));
        assertEquals(4, GameHarness.num(canvas, "bwToolCount"));
    }
}
