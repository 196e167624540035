/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: drawImage with a
 * manipulation (FLIP_HORIZONTAL 8192, FLIP_VERTICAL 16384, ROTATE_180 180), drawn through
 * MIDP 2.0's Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{
    public static final int FLIP_HORIZONTAL = 8192;
    public static final int FLIP_VERTICAL = 16384;
    public static final int ROTATE_180 = 180;

    private final Graphics graphics;

    DirectGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation)
    {
        // Only one exact manipulation value is mapped; combined flags or other rotations draw
        // unchanged in this stub, unlike the Nokia API, which combines them.
        int transform = Sprite.TRANS_NONE;
        if (manipulation == FLIP_HORIZONTAL)
        {
            transform = Sprite.TRANS_MIRROR;
        }
        else if (manipulation == FLIP_VERTICAL)
        {
            transform = Sprite.TRANS_MIRROR_ROT180;
        }
        else if (manipulation == ROTATE_180)
        {
            transform = Sprite.TRANS_ROT180;
        }
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y,
                anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
