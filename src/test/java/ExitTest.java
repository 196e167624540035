import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest
{
    @Test
    public void exitRowDestroysTheMIDlet() throws Exception
    {
        GameCanvas canvas = GameHarness.start();
        GameHarness.waitForState(canvas, -1);
        // Back at the sound prompt starts without sound: the logo screen loads no music.
        GameHarness.press(canvas, -7);
        assertFalse(MidiPlayer.soundEnabled);
        Thread.sleep(500);
        assertNull(GameHarness.get(canvas, "music0"));
        canvas = GameHarness.toMainMenu();
        GameHarness.press(canvas, -1);
        GameHarness.keyDown(-5);
        assertFalse(GameCanvas.running);
        assertNull(TheMIDlet.midlet);
    }
}
