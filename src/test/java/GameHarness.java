import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.microemu.MIDletBridge;

/**
 * Starts TheMIDlet once per test JVM through MicroEmulator's headless host, as the phone would,
 * and drives the real canvas with key presses delivered as the phone delivers them.
 */
public final class GameHarness
{
    private static boolean started;

    private GameHarness()
    {
    }

    public static synchronized GameCanvas start() throws Exception
    {
        if (!started)
        {
            started = true;
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "TheMIDlet"});
        }
        waitFor(new Condition()
        {
            public boolean holds()
            {
                return TheMIDlet.midlet != null && TheMIDlet.midlet.canvas != null;
            }
        }, 60000);
        return TheMIDlet.midlet.canvas;
    }

    public static GameCanvas canvas()
    {
        return TheMIDlet.midlet.canvas;
    }

    /** Presses and releases a key on the canvas, then lets a few frames run. */
    public static void press(GameCanvas canvas, int keyCode) throws Exception
    {
        waitFor(new Condition()
        {
            public boolean holds()
            {
                return GameCanvas.flagActive;
            }
        }, 5000);
        keyDown(keyCode);
        keyUp(keyCode);
        Thread.sleep(200);
    }

    /**
     * Delivers a key press the way the phone's keypad does: queued on the display's event thread,
     * the thread that also paints, and handled before this returns.
     */
    public static void keyDown(int keyCode) throws Exception
    {
        MIDletBridge.getMIDletAccess(TheMIDlet.midlet).getDisplayAccess().keyPressed(keyCode);
        handled();
    }

    public static void keyUp(int keyCode) throws Exception
    {
        MIDletBridge.getMIDletAccess(TheMIDlet.midlet).getDisplayAccess().keyReleased(keyCode);
        handled();
    }

    /**
     * Waits until the display's event thread has run everything queued so far, or has ended with
     * the MIDlet that a key destroyed.
     */
    private static void handled() throws Exception
    {
        final CountDownLatch done = new CountDownLatch(1);
        TheMIDlet.display.callSerially(done::countDown);
        waitFor(() -> done.getCount() == 0 || TheMIDlet.midlet == null, 10000);
    }

    public static void waitFor(Condition condition, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                // Tells where the game's threads stand, for a start that never got past its
                // protected phase.
                for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
                {
                    System.out.println(e.getKey() + " " + java.util.Arrays.toString(e.getValue()));
                }
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** Waits until the canvas shows the given state. */
    public static void waitForState(final GameCanvas canvas, final int state) throws Exception
    {
        waitFor(new Condition()
        {
            public boolean holds()
            {
                return canvas.state == state;
            }
        }, 20000);
    }

    /** Reads a private field of the canvas (the game keeps its state in fields). */
    public static Object get(Object target, String name) throws Exception
    {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    public static void set(Object target, String name, Object value) throws Exception
    {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Brings the canvas from wherever it is to the main menu with its rows usable. */
    public static GameCanvas toMainMenu() throws Exception
    {
        final GameCanvas canvas = start();
        if (canvas.state == 2)
        {
            throw new AssertionError("in a game");
        }
        waitFor(new Condition()
        {
            public boolean holds()
            {
                return canvas.state >= -1;
            }
        }, 20000);
        if (canvas.state == -1)
        {
            press(canvas, -5);
        }
        waitFor(new Condition()
        {
            public boolean holds()
            {
                return Boolean.TRUE.equals(field(canvas, "promptVisible")) || canvas.state == 1;
            }
        }, 20000);
        if (canvas.state == 0)
        {
            press(canvas, 49);
        }
        waitFor(new Condition()
        {
            public boolean holds()
            {
                return ((Integer) field(canvas, "scrollY")).intValue() > GameCanvas.screenHeight;
            }
        }, 20000);
        return canvas;
    }

    /**
     * Starts a new game from the main menu and goes straight into the first room after the
     * intro, as Continue would place a player there; talkOver also ends the room's opening talk.
     */
    public static GameCanvas newGameInRoom(boolean talkOver) throws Exception
    {
        GameCanvas canvas = toMainMenu();
        press(canvas, -5);
        set(canvas, "sceneReady", Boolean.TRUE);
        if (talkOver)
        {
            set(canvas, "paused3", Boolean.FALSE);
        }
        GameCanvas.chapterDone = false;
        return canvas;
    }

    /** A new game put into chapter n at its entry point, as the hub's way on leaves it. */
    static GameCanvas enterChapter(int n, int x, int y) throws Exception
    {
        GameCanvas canvas = newGameInRoom(true);
        canvas.state2 = n;
        canvas.player.x = x;
        canvas.player.y = y;
        set(canvas, "lastLevel", Integer.valueOf(n));
        Thread.sleep(1000);
        return canvas;
    }

    static void keys(GameCanvas canvas, int count, int key) throws Exception
    {
        for (int i = 0; i < count; i++)
        {
            press(canvas, key);
        }
    }

    /** Stands at a spot of the room and presses 5 there. */
    static void at(GameCanvas canvas, int x, int y, int presses) throws Exception
    {
        canvas.player.x = x;
        canvas.player.y = y;
        keys(canvas, presses, 53);
    }

    /** On the evidence screen, puts the clues at these item indices into the three slots. */
    static void placeClues(GameCanvas canvas, int first, int second, int third) throws Exception
    {
        int[] clues = {first, second, third};
        for (int slot = 0; slot < 3; slot++)
        {
            press(canvas, 53);
            keys(canvas, 6, 52);
            keys(canvas, clues[slot], 54);
            press(canvas, 53);
            press(canvas, 54);
        }
        press(canvas, -6);
    }

    /** Left soft key, then the action menu's third row (reasoning), whichever row it shows. */
    static void openReasoning(GameCanvas canvas) throws Exception
    {
        press(canvas, -6);
        keys(canvas, 3, 50);
        keys(canvas, 2, 56);
        press(canvas, 53);
        waitFor(() -> field(canvas, "overlayImage") != null, 5000);
    }

    /** Moves a three-row answer arrow down to the row and confirms it. */
    static void answer(GameCanvas canvas, int row) throws Exception
    {
        keys(canvas, row, 56);
        keys(canvas, 2, 53);
    }

    /** Ticks the checklist rows A to E given as true, then submits it with the left soft key. */
    static void checklist(GameCanvas canvas, boolean... rows) throws Exception
    {
        press(canvas, 53);
        keys(canvas, 4, 50);
        for (int row = 0; row < 5; row++)
        {
            if (rows[row])
            {
                press(canvas, 53);
            }
            press(canvas, 56);
        }
        press(canvas, -6);
    }

    /**
     * Reasoning from the action menu up to the inquiry: these three items as the evidence, then
     * the checklist rows A to E given as true; 5 then starts the inquiry.
     */
    static void toInquiry(GameCanvas canvas, int first, int second, int third, boolean... rows) throws Exception
    {
        openReasoning(canvas);
        placeClues(canvas, first, second, third);
        if (!flag(canvas, "answered"))
        {
            throw new AssertionError("evidence refused");
        }
        checklist(canvas, rows);
        press(canvas, 53);
        if (!flag(canvas, "inInquiry"))
        {
            throw new AssertionError("checklist refused");
        }
    }

    /** Picks the item at this index from an inquiry question's carousel and confirms it. */
    static void pick(GameCanvas canvas, int index) throws Exception
    {
        keys(canvas, 6, 52);
        keys(canvas, index, 54);
        keys(canvas, 2, 53);
    }

    static int num(Object target, String name)
    {
        return ((Number) field(target, name)).intValue();
    }

    static boolean flag(Object target, String name)
    {
        return ((Boolean) field(target, name)).booleanValue();
    }

    static Object field(Object target, String name)
    {
        try
        {
            return get(target, name);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public interface Condition
    {
        boolean holds();
    }
}
