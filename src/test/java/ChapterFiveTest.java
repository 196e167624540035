import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Chapter 5 after a solved chapter 4, played with keys: its two floors, the inquiry, the crosses
 * and the last one behind the lower-floor dial of chapter 3, which opens the way to the ending.
 */
public class ChapterFiveTest
{
    @Test
    public void playsThroughToTheEnding() throws Exception
    {
        final GameCanvas canvas = enter(1);

        // The opening talks, one after a narration and one after a scene change.
        GameHarness.keys(canvas, 41, 53);
        GameHarness.keys(canvas, 18, 53);
        GameHarness.waitFor(() -> GameHarness.num(canvas, "bsValue") == -1, 20000);
        GameHarness.keys(canvas, 40, 53);
        GameHarness.waitFor(() -> GameHarness.num(canvas, "timer") > 50, 20000);
        GameHarness.keys(canvas, 76, 53);
        assertEquals(-3, GameHarness.num(canvas, "bsValue"));

        // Two things downstairs, one upstairs, and the talk that sums them up.
        GameHarness.at(canvas, 15, 20, 3);
        GameHarness.at(canvas, 90, 15, 3);
        canvas.player.y = -10;
        GameHarness.waitFor(() -> GameHarness.num(canvas, "cutsceneStep") == 1, 5000);
        GameHarness.at(canvas, 26, 55, 2);
        canvas.player.x = 55;
        canvas.player.y = 230;
        GameHarness.waitFor(() -> GameHarness.num(canvas, "cutsceneStep") == 0, 5000);
        GameHarness.keys(canvas, 3, 53);
        assertEquals(3, GameHarness.num(canvas, "itemCount2"));

        // Empty evidence slots are refused with a message, which the next key dismisses.
        GameHarness.openReasoning(canvas);
        GameHarness.press(canvas, -6);
        assertEquals("证据不足，请重新选择！", GameHarness.get(canvas, "alertText"));
        GameHarness.press(canvas, 53);

        // This route asks the second round's questions. A wrong first answer counts a mistake
        // and closes the inquiry; the next round asks the same question again.
        GameHarness.toInquiry(canvas, 0, 1, 2, true, false, false, false, false);
        GameHarness.waitFor(() -> GameHarness.field(canvas, "textLines") != null, 5000);
        assertEquals("1.找到那把黑色钥匙", ((String[]) GameHarness.get(canvas, "textLines"))[0]);
        GameHarness.answer(canvas, 1);
        assertEquals(1, GameHarness.num(canvas, "wrongCount"));
        assertEquals(Boolean.FALSE, GameHarness.get(canvas, "inInquiry"));
        GameHarness.toInquiry(canvas, 0, 1, 2, true, false, false, false, false);
        GameHarness.answer(canvas, 2);
        GameHarness.answer(canvas, 2);
        GameHarness.pick(canvas, 0);
        GameHarness.answer(canvas, 2);
        GameHarness.answer(canvas, 2);
        GameHarness.pick(canvas, 2);
        assertEquals(1, GameHarness.num(canvas, "chapter5Solved"));

        // The two closing talks, then the crosses.
        GameHarness.keys(canvas, 8, 53);
        GameHarness.keys(canvas, 14, 53);
        crossesToTheEnding(canvas, 4);
    }

    /**
     * A cross downstairs and two upstairs (the first of those takes this many presses), the talk
     * they start, back down, the last cross behind chapter 3's dial, and then the next key finds
     * every condition met: the way out leads to the hub and the ending.
     */
    static void crossesToTheEnding(final GameCanvas canvas, int upstairsPresses) throws Exception
    {
        GameHarness.at(canvas, 205, 15, 4);
        canvas.player.y = -10;
        GameHarness.waitFor(() -> GameHarness.num(canvas, "cutsceneStep") == 1, 5000);
        GameHarness.at(canvas, 210, 110, upstairsPresses);
        GameHarness.at(canvas, 170, 58, 2);
        GameHarness.keys(canvas, 3, 53);
        assertEquals(-1, GameHarness.num(canvas, "clueState"));
        canvas.player.x = 55;
        canvas.player.y = 230;
        GameHarness.waitFor(() -> GameHarness.num(canvas, "cutsceneStep") == 0, 5000);
        crossBehindTheDial(canvas);
        GameHarness.press(canvas, 53);
        GameHarness.waitFor(() -> canvas.state2 == 82, 10000);
        assertEquals(1, GameHarness.num(canvas, "exitFlag"));
    }

    /**
     * Chapter 5 from its card, as chapter 4 leaves it (phase 1 solved, 0 not) after chapter 3
     * was played: its phone talk over and the lower floor's talks read.
     */
    static GameCanvas enter(int phase) throws Exception
    {
        GameCanvas canvas = GameHarness.newGameInRoom(true);
        GameHarness.set(canvas, "phase", Integer.valueOf(phase));
        GameHarness.set(canvas, "alarmFlag", Integer.valueOf(-1));
        int[] lower = (int[]) GameHarness.get(canvas, "chapter3SpotStates");
        lower[0] = -1;
        lower[4] = -1;
        lower[5] = -5;
        GameHarness.set(canvas, "lastLevel", Integer.valueOf(5));
        canvas.player.x = 100;
        canvas.player.y = 115;
        canvas.state2 = 5;
        GameCanvas.chapterDone = true;
        GameHarness.waitFor(() -> !GameCanvas.chapterDone, 30000);
        return canvas;
    }

    /**
     * With the other crosses found: the action menu's first row moves to chapter 3, whose stairs
     * lead down to the dial; 8, 2, 6 opens it and gives the last cross.
     */
    static void crossBehindTheDial(final GameCanvas canvas) throws Exception
    {
        GameHarness.press(canvas, -6);
        GameHarness.keys(canvas, 3, 50);
        GameHarness.press(canvas, 53);
        GameHarness.keys(canvas, 4, 50);
        GameHarness.keys(canvas, 3, 56);
        GameHarness.press(canvas, 53);
        GameHarness.waitFor(() -> canvas.state2 == 3, 5000);
        canvas.player.x = 215;
        canvas.player.y = 165;
        GameHarness.waitFor(() -> GameHarness.num(canvas, "roomIndex") == 1, 5000);
        GameHarness.at(canvas, 108, 40, 6);
        assertEquals(1, GameHarness.num(canvas, "animFrame"));
        GameHarness.keys(canvas, 8 - GameHarness.num(canvas, "dialIndex"), 54);
        GameHarness.press(canvas, 53);
        GameHarness.keys(canvas, 6, 52);
        GameHarness.press(canvas, 53);
        GameHarness.keys(canvas, 4, 54);
        GameHarness.press(canvas, 53);
        GameHarness.press(canvas, 53);
        assertEquals(2, GameHarness.num(canvas, "animFrame"));
        GameHarness.waitFor(() -> GameHarness.num(canvas, "animFrame") == -2, 10000);
        GameHarness.press(canvas, 53);
        assertEquals(4, ((int[]) GameHarness.get(canvas, "chapter3ItemStates"))[5]);
    }
}
