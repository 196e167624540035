import java.lang.reflect.Field;

/**
 * Starts TheMIDlet once per test JVM through MicroEmulator's headless host, as the phone would,
 * and drives the real canvas with key presses.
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
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        Thread.sleep(200);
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
