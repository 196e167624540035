import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules that stop the hero: rooms test his feet against blocking rectangles and sprites. */
public class CollisionTest
{
    private static Sprite hero(int x, int y) throws Exception
    {
        GameHarness.start();
        Sprite s = new Sprite(Image.createImage(84, 41), 6);
        s.x = x;
        s.y = y;
        return s;
    }

    @Test
    public void onlyTheFeetAreBlockedByARectangle() throws Exception
    {
        Sprite s = hero(100, 100);
        // The last three rows (y + 38 on) are the feet: a table there blocks him.
        assertTrue(s.overlapsRect(105, 135, 10, 10));
        // The same table at head height does not.
        assertFalse(s.overlapsRect(105, 100, 10, 10));
        // Beside him, no overlap.
        assertFalse(s.overlapsRect(114, 135, 10, 10));
    }

    @Test
    public void spritesCollideByTheirBoxes() throws Exception
    {
        Sprite a = hero(100, 100);
        Sprite b = hero(110, 120);
        assertTrue(a.collidesWith(b));
        b.x = 114;
        assertFalse(a.collidesWith(b));
        b.x = 110;
        b.visible = false;
        assertFalse(a.collidesWith(b));
    }
}
