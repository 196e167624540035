import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startReachesTheMainMenu() throws Exception
    {
        GameCanvas canvas = GameHarness.start();
        // The protected start phase has run and handed over to the game canvas.
        assertTrue(TheMIDlet.display.getCurrent() == canvas);
        GameHarness.waitForState(canvas, -1);
        GameHarness.press(canvas, -5);
        assertEquals(0, canvas.state);
        assertTrue(MidiPlayer.soundEnabled);
        canvas = GameHarness.toMainMenu();
        assertEquals(1, canvas.state);
    }
}
