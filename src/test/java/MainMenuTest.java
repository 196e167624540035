import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main menu rows, the sound page, the help pages and pause/resume, on one running MIDlet. */
public class MainMenuTest
{
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int FIRE = -5;
    private static final int BACK = -7;

    private static int row(GameCanvas canvas)
    {
        return ((Integer) GameHarness.field(canvas, "menuIndex2")).intValue();
    }

    @Test
    public void menuJobs() throws Exception
    {
        GameCanvas canvas = GameHarness.start();
        GameHarness.waitForState(canvas, -1);
        // The title prompt stays up for a key that is not Fire, the left soft key or Back.
        GameHarness.press(canvas, 53);
        assertEquals(-1, canvas.state);
        GameHarness.press(canvas, FIRE);
        assertEquals(0, canvas.state);
        // The logo screen loads its music while sound is on, and waits for its prompt.
        GameHarness.waitFor(() -> GameHarness.field(GameHarness.canvas(), "music0") != null, 10000);
        canvas = GameHarness.toMainMenu();
        assertEquals(1, canvas.state);

        // Rows wrap both ways, with the arrows and with 2/8.
        assertEquals(0, row(canvas));
        GameHarness.press(canvas, UP);
        assertEquals(4, row(canvas));
        GameHarness.press(canvas, 56);
        assertEquals(0, row(canvas));
        GameHarness.press(canvas, 50);
        GameHarness.press(canvas, DOWN);
        assertEquals(0, row(canvas));

        // Sound row: the page opens, Up/Down toggle, Back closes; with sound off music stops.
        GameHarness.press(canvas, DOWN);
        GameHarness.press(canvas, DOWN);
        GameHarness.press(canvas, FIRE);
        assertEquals(2, canvas.menuMode);
        GameHarness.press(canvas, UP);
        assertFalse(MidiPlayer.soundEnabled);
        GameHarness.waitFor(() -> GameHarness.field(GameHarness.canvas(), "music0") == null, 5000);
        canvas.loadMusic(1);
        assertNull(GameHarness.field(canvas, "music1"));
        GameHarness.press(canvas, DOWN);
        assertTrue(MidiPlayer.soundEnabled);
        GameHarness.press(canvas, BACK);
        assertEquals(0, canvas.menuMode);

        // Help row: pages scroll, Fire closes and resets the scroll.
        GameHarness.press(canvas, DOWN);
        GameHarness.press(canvas, FIRE);
        assertEquals(3, canvas.menuMode);
        GameHarness.press(canvas, DOWN);
        GameHarness.press(canvas, DOWN);
        assertEquals(2, canvas.scrollY2);
        assertNotNull(GameHarness.field(canvas, "textLines"));
        GameHarness.press(canvas, FIRE);
        assertEquals(0, canvas.menuMode);
        assertEquals(0, canvas.scrollY2);

        // Pause and resume: the first hideNotify after the start only counts, later ones release
        // the music; a second startApp shows the same canvas again.
        canvas.loadMusic(2);
        assertNotNull(GameHarness.field(canvas, "music2"));
        TheMIDlet.display.setCurrent(new javax.microedition.lcdui.Form("elsewhere"));
        Thread.sleep(300);
        assertNull(GameHarness.field(canvas, "music2"));
        TheMIDlet.midlet.startApp();
        Thread.sleep(300);
        assertTrue(TheMIDlet.display.getCurrent() == canvas);
        assertTrue(TheMIDlet.midlet.canvas == canvas);
    }
}
