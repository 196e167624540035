/*
 * Tests conversations loaded from resource files and paged by key. The first test starts a new
 * game with its first room's talk still open, pages it with key 5 and checks that it closes. The
 * second calls the canvas's private chunk reader through reflection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** Conversations read from mapbin/*.bin and paged by key. */
public class DialogueTest
{
    /**
     * Calls the private readResourceChunk with 0 as its int argument, since the method is not
     * reachable otherwise.
     */
    private static byte[] read(GameCanvas canvas, String name) throws Exception
    {
        Method m = GameCanvas.class.getDeclaredMethod("readResourceChunk", String.class, int.class);
        m.setAccessible(true);
        return (byte[]) m.invoke(canvas, name, Integer.valueOf(0));
    }

    @Test
    public void theFirstRoomsConversationPagesToItsEnd() throws Exception
    {
        final GameCanvas canvas = GameHarness.newGameInRoom(false);
        assertTrue(((Boolean) GameHarness.get(canvas, "paused3")).booleanValue());
        // The talk's lines appear only once the frame timer passes 50, so paging before then would
        // find nothing.
        GameHarness.waitFor(() -> canvas.timer > 50 && GameHarness.field(canvas, "dialogLines") != null, 20000);
        String[] lines = (String[]) GameHarness.get(canvas, "dialogLines");
        assertEquals(20, lines.length);
        assertEquals("1 1", lines[0]);
        // With 20 lines, presses 1 to 19 each move stepCounter up by one. The 20th press ends the
        // talk, which resets the counter and drops the lines.
        for (int page = 1; page <= 19; page++)
        {
            GameHarness.press(canvas, 53);
            assertEquals(page, canvas.stepCounter);
        }
        GameHarness.press(canvas, 53);
        assertFalse(((Boolean) GameHarness.get(canvas, "paused3")).booleanValue());
        assertEquals(0, canvas.stepCounter);
        assertNull(GameHarness.get(canvas, "dialogLines"));
    }

    @Test
    public void theReaderTakesTheLengthPrefixAndGivesNullForAMissingFile() throws Exception
    {
        GameCanvas canvas = GameHarness.start();
        // A file shorter than its prefix keeps the bytes it has; the rest stay zero.
        assertArrayEquals(new byte[] {'a', 'b', 'c', 0, 0, 0, 0, 0, 0, 0}, read(canvas, "short.bin"));
        assertNull(read(canvas, "mapbin/none.bin"));
    }
}
