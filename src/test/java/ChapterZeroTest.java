import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Chapter 0 played with keys: its lock, the things to pick up, reasoning with a mistake, and the
 * way to the hub. GameOverTest takes the same room on to three mistakes.
 */
public class ChapterZeroTest
{
    private static void dial(GameCanvas canvas, int steps, int key) throws Exception
    {
        for (int i = 0; i < steps; i++)
        {
            GameHarness.press(canvas, key);
        }
        GameHarness.press(canvas, 53);
    }

    /** At the chest, 5 opens the lock. */
    private static void openLock(GameCanvas canvas) throws Exception
    {
        canvas.player.x = 70;
        canvas.player.y = 30;
        GameHarness.press(canvas, 53);
        assertEquals(1, GameHarness.num(canvas, "blocked"));
    }

    /**
     * A new game in the first room after its opening talk, with the note found that tells of the
     * lock and the talk about it over.
     */
    static GameCanvas inRoom() throws Exception
    {
        GameCanvas canvas = GameHarness.newGameInRoom(true);
        ((int[]) GameHarness.get(canvas, "eventFlags"))[3] = 2;
        ((int[]) GameHarness.get(canvas, "eventStates"))[4] = -1;
        Thread.sleep(500);
        // The room's keys count only after a few presses (the hint counter).
        for (int i = 0; i < 4; i++)
        {
            GameHarness.press(canvas, 53);
        }
        assertEquals(4, GameHarness.num(canvas, "hintStage"));
        return canvas;
    }

    /** Opens the lock with its code and takes the coin, then the bat and the vase. */
    static void takeEvidence(final GameCanvas canvas) throws Exception
    {
        // 3, 6, 5 opens it: the dial turns right to 3 and 6, and left back to 5.
        openLock(canvas);
        GameHarness.set(canvas, "dialIndex", Integer.valueOf(0));
        dial(canvas, 3, -4);
        dial(canvas, 3, 54);
        dial(canvas, 1, -3);
        GameHarness.press(canvas, 53);
        assertEquals(2, GameHarness.num(canvas, "blocked"));
        // The chest opens; three presses take the coin, which lands in the first item slot.
        GameHarness.waitFor(() -> GameHarness.num(canvas, "blocked") == -2, 10000);
        GameHarness.press(canvas, 53);
        GameHarness.press(canvas, 53);
        GameHarness.press(canvas, 53);
        assertEquals(0, GameHarness.num(canvas, "blocked"));
        assertEquals(1, GameHarness.num(canvas, "itemCount"));
        assertEquals(5, ((Sprite[]) GameHarness.get(canvas, "evidenceCase0"))[0].prevX);
        // Each press clears the gain message.
        GameHarness.press(canvas, 53);
        assertEquals("", GameHarness.get(canvas, "gainText"));

        // The baseball bat and the vase, each picked up where it lies.
        GameHarness.at(canvas, 85, 100, 3);
        GameHarness.at(canvas, 130, 150, 4);
        assertEquals(3, GameHarness.num(canvas, "itemCount"));
        // The long talk of the room read, as reasoning needs it.
        ((int[]) GameHarness.get(canvas, "eventStates"))[7] = -1;
    }

    @Test
    public void playsThroughToTheHub() throws Exception
    {
        final GameCanvas canvas = inRoom();

        // A wrong code is refused and the digits clear.
        openLock(canvas);
        dial(canvas, 1, -4);
        dial(canvas, 0, -4);
        dial(canvas, 0, -4);
        GameHarness.press(canvas, 53);
        assertEquals(-1, GameHarness.num(canvas, "blocked"));
        assertEquals(-1, GameHarness.num(canvas, "combo1"));
        GameHarness.press(canvas, 53);
        assertEquals(0, GameHarness.num(canvas, "blocked"));

        takeEvidence(canvas);

        // The item menu: the first category opens its grid with the three; Right past the last
        // moves the focus to the side panel, Down moves its option; Back goes back to the
        // category list, and Back closes it.
        GameHarness.press(canvas, -6);
        GameHarness.press(canvas, 56);
        GameHarness.press(canvas, 53);
        assertTrue(GameHarness.flag(canvas, "cutscene"));
        GameHarness.press(canvas, 53);
        GameHarness.waitFor(() -> GameHarness.flag(canvas, "paused2"), 5000);
        GameHarness.keys(canvas, 3, -4);
        assertEquals(1, GameHarness.num(canvas, "phase2"));
        int option = GameHarness.num(canvas, "menuIndex");
        GameHarness.press(canvas, -2);
        assertEquals(option + 1, GameHarness.num(canvas, "menuIndex"));
        // With the note read and the long talk not yet, option 1 shows the note's fact and
        // option 2 shows none, not the fact left from option 1.
        int[] states = (int[]) GameHarness.get(canvas, "eventStates");
        int[] found = (int[]) GameHarness.get(canvas, "eventFlags");
        int noteFlag = found[4];
        states[7] = 0;
        found[4] = 2;
        GameHarness.keys(canvas, GameHarness.num(canvas, "menuIndex") - 1, -1);
        assertEquals("当绕太阳画出一个椭圆时，神之门才会打开。", GameHarness.get(canvas, "dialogText"));
        GameHarness.press(canvas, -2);
        assertEquals("", GameHarness.get(canvas, "dialogText"));
        states[7] = -1;
        found[4] = noteFlag;
        GameHarness.press(canvas, -7);
        assertFalse(GameHarness.flag(canvas, "paused2"));
        assertTrue(GameHarness.flag(canvas, "cutscene"));
        GameHarness.press(canvas, -7);
        assertFalse(GameHarness.flag(canvas, "cutscene"));

        // Reasoning: the coin, the bat and the vase are the evidence, A, C and E the checklist.
        // Question 0 takes answer 2; another answer counts a mistake and ends the inquiry, which
        // the next round takes up at the same question.
        int y = canvas.player.y;
        GameHarness.toInquiry(canvas, 0, 1, 2, true, false, true, false, true);
        // On the checklist and at the inquiry's start, 5 ticks and goes on: no examine message,
        // and 2 and 8 move the checklist row, not the hero.
        assertEquals("", GameHarness.get(canvas, "message"));
        assertEquals(y, canvas.player.y);
        GameHarness.answer(canvas, 0);
        assertEquals(1, canvas.failCount);
        assertFalse(GameHarness.flag(canvas, "inInquiry"));
        GameHarness.toInquiry(canvas, 0, 1, 2, true, false, true, false, true);
        GameHarness.answer(canvas, 2);
        GameHarness.pick(canvas, 0);
        GameHarness.answer(canvas, 2);
        GameHarness.answer(canvas, 1);
        GameHarness.answer(canvas, 0);
        assertEquals(1, GameHarness.num(canvas, "chapter0Solved"));
        assertEquals(1, canvas.failCount);

        // The closing talk ends at the way out, and the wipe leads to the hub.
        GameHarness.keys(canvas, 22, 53);
        GameHarness.waitFor(() -> canvas.state2 == 82, 10000);
    }
}
