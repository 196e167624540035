/*
 * Draws the dialog boxes and item carousels of a canvas-based game, and packs the game's progress
 * into an int save buffer. Each text routine splits a string into at most two lines by growing a
 * prefix one character at a time against a pixel limit. It then draws the lines on the shared
 * "kuang8" frame, which is loaded on first use, at a position set by that routine. addItemAt and
 * addItemToSlots fill item slot arrays, and removeItem compacts them, so occupied slots sit at the
 * front; cursor2 indexes whichever array a carousel draws. loadSaveData fills buffer2 from the
 * record store, and saveAll overwrites the parts of buffer2 for every level up to lastLevel.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Screen size in pixels, shared by all instances; every layout formula below is relative to
     * these, so they need real values before any draw call.
     */
    public static int screenWidth;
    public static int screenHeight;
    private static int keyUp;
    private static int keyRight;
    public static final int LAYER_COUNT = 2;
    /**
     * This font is both set on graphics and used to measure line widths, so the wrapping and the
     * drawing agree.
     */
    private static final Font font;
    public int lineHeight;
    public int charWidth;
    /**
     * Target of every draw call here; it must be non-null before any draw method runs.
     */
    public Graphics graphics;
    /**
     * Picks the slot array and name set: drawToolMessage maps 0, 1, 2, 3 and 5 to evidenceCase0,
     * clues, evidenceCase2, evidenceCase3 and effectSprites, while drawToolSlots chooses names
     * only for 0 to 3.
     */
    public int state2;
    public Sprite player;
    /**
     * Indexed by the state22 key given to addItemAt and removeItem, which both store the passed id
     * there.
     */
    private int[] eventFlags;
    private int[] eventStates;
    private int[] flags;
    /**
     * addItemAt fills the first null slot and removeItem shifts later entries left, so occupied
     * entries stay contiguous from index 0.
     */
    private Sprite[] evidenceCase0;
    private Sprite[] clues;
    private Sprite[] evidenceCase2;
    private Sprite[] evidenceCase3;
    private Sprite[] effectSprites;
    /**
     * Index of the selected slot in the array being drawn, or -1 for none; the carousel drawers
     * reset it to -1 when it points at a null slot, and to 0 when slot 0 holds an item.
     */
    private int cursor2;
    /**
     * Set to a select-item prompt by drawToolSlots when the selected key has no name case;
     * removeItem clears it to an empty string.
     */
    private String heroName;
    /**
     * Item name chosen by drawToolSlots from the selected sprite's prevX key.
     */
    private String dialogText;
    public boolean hintVisible;
    public int[] progress2;
    private int[] enemyHealth;
    private int phase2;
    /**
     * drawToolMessage reads itemCount, itemsFound, itemsFound2, bwToolCount and itemCount2 as
     * one-based counts, taking the last item of the matching array at count minus one.
     */
    private int itemCount;
    private int itemsFound;
    private int itemsFound2;
    private int bwToolCount;
    private int itemCount2;
    private Image logoImage;
    /**
     * Loaded from "kuang8" by whichever dialog method runs first, then reused by all of them.
     */
    public Image dialogFrame;
    /**
     * Highest level reached; saveAll packs the save blocks for every level from 0 through this
     * value.
     */
    private int lastLevel;
    private int amount;
    private int thirdCaseValue;
    private int dialogState;
    private int alarmFlag;
    private int[] buffTimers;
    public Image portrait;
    /**
     * Vertical pixel offset that drawOverlay2 adds to the frame and the portrait; at 0 they sit at
     * screenHeight - 59 and screenHeight - 54.
     */
    public int textDelay;
    private int autopsyFlag;
    private int thirdCaseFlag;
    private int fourthCaseFlag;
    private int dialogAlpha;
    private int chapter;
    private int choiceState;
    private int fourthCaseValue;
    private int phase;
    /**
     * The "toolback" image, loaded on first use and shared by both carousel drawers for the strip
     * and the selection marker.
     */
    private Image backgroundCache;
    /**
     * Int save buffer: indices 0-10 hold level 0, 11-19 level 1, 20-26 level 2, 27-35 level 3,
     * 36-41 level 4, and 42 the next level number; loadSaveData reads as many ints as its length.
     */
    private int[] buffer2;

    /**
     * Draws msg as up to two lines on the frame at screenHeight - 59. The width limit is
     * screenWidth - 2*charWidth - 10: 240 - 24 - 10 = 206 pixels for a 240-wide screen and a
     * 12-pixel charWidth. Text past the second line is not drawn.
     */
    private void drawDialogTop(String msg) {
        // An empty string draws nothing, not even the frame.
        if (msg.length() == 0) return;
        this.graphics.setFont(font);
        String dialogText_line02 = "";
        String dialogText_line12 = "";
        int i = 0;
        try {
            // Grows the first line one character at a time. It stops on the first prefix wider
            // than the limit, at the last character, or at a '\n', and keeps that stopping
            // character in the line.
            while (true) {
                dialogText_line02 = msg.substring(0, i + 1);
                if (this.font.stringWidth(dialogText_line02) > (screenWidth - (this.charWidth * 2)) - 10 || i >= msg.length() - 1 || msg.charAt(i) == '\n') {
                    break;
                }
                i++;
            }
            // Everything after index i becomes the candidate second line, measured by the same
            // rule.
            String s = msg.substring(i + 1, msg.length());
            int j = 0;
            int k = s.length();
            if (k > 0) {
                while (true) {
                    dialogText_line12 = s.substring(0, j + 1);
                    if (this.font.stringWidth(dialogText_line12) > (screenWidth - (this.charWidth * 2)) - 10 || j >= s.length() - 1 || s.charAt(j) == '\n') {
                        break;
                    }
                    j++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawDialogBox();
        this.graphics.setColor(0, 0, 0);
        // Both lines start at x 12; the second sits lineHeight + 2 pixels below the first.
        this.graphics.drawString(dialogText_line02, 12, (screenHeight - 59) + 8, 0);
        this.graphics.drawString(dialogText_line12, 12, (screenHeight - 59) + 8 + this.lineHeight + 2, 0);
    }

    /**
     * Draws str as up to two lines at x 70 without drawing a frame, leaving room on the left for
     * the portrait that drawOverlay2 places at x 3. maxWidth is screenWidth - 59 and the line
     * limit is maxWidth - charWidth - 15. A 240-wide screen with charWidth 12 gives 181 - 12 - 15
     * = 154 pixels.
     */
    public void drawDialog(String str) {
        if (str.length() == 0) {
            return;
        }
        this.graphics.setFont(font);
        String dialogText_line0 = "";
        String dialogText_line1 = "";
        int i = 0;
        try {
            int boardwidth = screenWidth - 8;
            int maxWidth = (boardwidth - 36) - 15;
            while (true) {
                dialogText_line0 = str.substring(0, i + 1);
                if (this.font.stringWidth(dialogText_line0) > (maxWidth - this.charWidth) - 15 || i >= str.length() - 1 || str.charAt(i) == '\n') {
                    break;
                }
                i++;
            }
            String s = str.substring(i + 1, str.length());
            int j = 0;
            int k = s.length();
            if (k > 0) {
                while (true) {
                    dialogText_line1 = s.substring(0, j + 1);
                    if (this.font.stringWidth(dialogText_line1) > (maxWidth - this.charWidth) - 15 || j >= s.length() - 1 || s.charAt(j) == '\n') {
                        break;
                    }
                    j++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.graphics.setColor(0, 0, 0);
        // A y of screenHeight - 46 falls inside the frame that drawOverlay2 draws at screenHeight
        // - 59 when textDelay is 0.
        this.graphics.drawString(dialogText_line0, 70, ((screenHeight - 53) + 7), 0);
        this.graphics.drawString(dialogText_line1, 70, ((screenHeight - 53) + 7) + this.lineHeight + 2, 0);
    }

    /**
     * Draws the shared frame flush with the bottom edge, loading it on first use.
     */
    private void drawDialogBox() {
        if (this.dialogFrame == null) {
            this.dialogFrame = loadImage("kuang8");
        }
        this.graphics.drawImage(this.dialogFrame, 0, screenHeight - 59, 0);
    }

    /**
     * Draws the bottom frame and, if one is set, the portrait, both moved down by textDelay; the
     * portrait sits 5 pixels lower than the frame and 3 pixels in from the left.
     */
    public void drawOverlay2() {
        if (this.dialogFrame == null) {
            this.dialogFrame = loadImage("kuang8");
        }
        this.graphics.drawImage(this.dialogFrame, 0, (screenHeight - 59) + this.textDelay, 0);
        if (this.portrait != null) {
            this.graphics.drawImage(this.portrait, 3, (screenHeight - 54) + this.textDelay, 0);
        }
    }

    /**
     * Splits str with the limit screenWidth - 2*charWidth, then centres the first line over a
     * frame placed at (screenHeight - 45) / 2.
     */
    private void drawCenteredMessage(String str) {
        if (str.length() == 0) {
            return;
        }
        this.graphics.setFont(font);
        String title_line0 = "";
        String title_line1 = "";
        int i = 0;
        try {
            while (true) {
                title_line0 = str.substring(0, i + 1);
                if (this.font.stringWidth(title_line0) > screenWidth - (this.charWidth * 2) || i >= str.length() - 1 || str.charAt(i) == '\n') {
                    break;
                }
                i++;
            }
            String s = str.substring(i + 1, str.length());
            int j = 0;
            if (s.length() > 0) {
                while (true) {
                    title_line1 = s.substring(0, j + 1);
                    if (this.font.stringWidth(title_line1) > screenWidth - (this.charWidth * 2) || j >= s.length() - 1 || s.charAt(j) == '\n') {
                        break;
                    }
                    j++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first line is shown, and only when no portrait is set
        if (this.portrait == null) {
            if (this.dialogFrame == null) {
                this.dialogFrame = loadImage("kuang8");
            }
            this.graphics.drawImage(this.dialogFrame, 0, (screenHeight - 45) / 2, 0);
            this.graphics.setColor(0, 0, 0);
            // The y centres one line in the frame: frame top, plus half the frame height, minus
            // half of lineHeight, minus 2. With screenHeight 320, a 45-pixel frame and lineHeight
            // 16, that is 137 + 22 - 8 - 2 = 149.
            this.graphics.drawString(title_line0, (screenWidth - this.font.stringWidth(title_line0)) / 2, (((screenHeight - 45) / 2) + (this.dialogFrame.getHeight() / 2)) - (this.lineHeight / 2) - 2, 0);
        }
    }

    /**
     * Shows a message about the newest item of the current case. It draws a frame at (screenHeight
     * - 45) / 2, the icon of the last item in the array chosen by state2, the centred first line,
     * and the second line at x 25. The icon index is the matching count minus one, so that count
     * must be at least 1 while its state is active. A state2 of 4 draws no icon.
     */
    private void drawToolMessage(String str) {
        if (str.length() == 0) {
            return;
        }
        this.graphics.setFont(font);
        String title_line0 = "";
        String title_line1 = "";
        int i = 0;
        try {
            while (true) {
                title_line0 = str.substring(0, i + 1);
                if (this.font.stringWidth(title_line0) > screenWidth - (this.charWidth * 2) || i >= str.length() - 1 || str.charAt(i) == '\n') {
                    break;
                }
                i++;
            }
            String s = str.substring(i + 1, str.length());
            int j = 0;
            if (s.length() > 0) {
                while (true) {
                    title_line1 = s.substring(0, j + 1);
                    if (this.font.stringWidth(title_line1) > screenWidth - (this.charWidth * 2) || j >= s.length() - 1 || s.charAt(j) == '\n') {
                        break;
                    }
                    j++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.dialogFrame == null) {
            this.dialogFrame = loadImage("kuang8");
        }
        this.graphics.drawImage(this.dialogFrame, 0, (screenHeight - 45) / 2, 0);
        if (this.state2 == 0 && this.evidenceCase0[this.itemCount - 1] != null) {
            // The icon goes 28 pixels left of where the centred first line starts: a 100-pixel
            // line on a 240 screen starts at 70, so the icon goes to x 42.
            this.evidenceCase0[this.itemCount - 1].x = (((screenWidth - this.font.stringWidth(title_line0)) / 2) - 14) - 14;
            // The y centres the icon's first-frame height inside a box of the frame's height
            // centred on screen mid-height.
            this.evidenceCase0[this.itemCount - 1].y = ((screenHeight / 2) - (this.dialogFrame.getHeight() / 2)) + ((this.dialogFrame.getHeight() - this.evidenceCase0[this.itemCount - 1].frameRects[0][3]) / 2);
            this.evidenceCase0[this.itemCount - 1].draw(this.graphics);
        }
        if (this.state2 == 1 && this.clues[this.itemsFound - 1] != null) {
            this.clues[this.itemsFound - 1].x = (((screenWidth - this.font.stringWidth(title_line0)) / 2) - 14) - 14;
            this.clues[this.itemsFound - 1].y = ((screenHeight / 2) - (this.dialogFrame.getHeight() / 2)) + ((this.dialogFrame.getHeight() - this.clues[this.itemsFound - 1].frameRects[0][3]) / 2);
            this.clues[this.itemsFound - 1].draw(this.graphics);
        }
        if (this.state2 == 2 && this.evidenceCase2[this.itemsFound2 - 1] != null) {
            this.evidenceCase2[this.itemsFound2 - 1].x = (((screenWidth - this.font.stringWidth(title_line0)) / 2) - 14) - 14;
            this.evidenceCase2[this.itemsFound2 - 1].y = ((screenHeight / 2) - (this.dialogFrame.getHeight() / 2)) + ((this.dialogFrame.getHeight() - this.evidenceCase2[this.itemsFound2 - 1].frameRects[0][3]) / 2);
            this.evidenceCase2[this.itemsFound2 - 1].draw(this.graphics);
        }
        if (this.state2 == 3 && this.evidenceCase3[this.bwToolCount - 1] != null) {
            this.evidenceCase3[this.bwToolCount - 1].x = (((screenWidth - this.font.stringWidth(title_line0)) / 2) - 14) - 14;
            this.evidenceCase3[this.bwToolCount - 1].y = ((screenHeight / 2) - (this.dialogFrame.getHeight() / 2)) + ((this.dialogFrame.getHeight() - this.evidenceCase3[this.bwToolCount - 1].frameRects[0][3]) / 2);
            this.evidenceCase3[this.bwToolCount - 1].draw(this.graphics);
        }
        if (this.state2 == 5 && this.effectSprites[this.itemCount2 - 1] != null) {
            this.effectSprites[this.itemCount2 - 1].x = (((screenWidth - this.font.stringWidth(title_line0)) / 2) - 14) - 14;
            this.effectSprites[this.itemCount2 - 1].y = ((screenHeight / 2) - (this.dialogFrame.getHeight() / 2)) + ((this.dialogFrame.getHeight() - this.effectSprites[this.itemCount2 - 1].frameRects[0][3]) / 2);
            this.effectSprites[this.itemCount2 - 1].draw(this.graphics);
        }
        this.graphics.setColor(0, 0, 0);
        // The first line is centred 18 pixels below that box top; the second starts at x 25,
        // exactly lineHeight below the first.
        this.graphics.drawString(title_line0, (screenWidth - this.font.stringWidth(title_line0)) / 2, (((screenHeight / 2) - (this.dialogFrame.getHeight() / 2)) + 1) + 9 + 8 + 0, 0);
        this.graphics.drawString(title_line1, 11 + 14, (((screenHeight / 2) - (this.dialogFrame.getHeight() / 2)) + 2) + 16 + this.lineHeight, 0);
    }

    /**
     * Draws str as up to two lines on the frame at the top-left corner (0, 0), with the text at x
     * 7 and the line limit screenWidth - 2*charWidth.
     */
    private void drawSimpleDialog(String str) {
        if (str.length() == 0) {
            return;
        }
        this.graphics.setFont(font);
        String dialogText_line0 = "";
        String dialogText_line1 = "";
        int i = 0;
        try {
            while (true) {
                dialogText_line0 = str.substring(0, i + 1);
                if (this.font.stringWidth(dialogText_line0) > screenWidth - (this.charWidth * 2) || i >= str.length() - 1 || str.charAt(i) == '\n') {
                    break;
                }
                i++;
            }
            String s = str.substring(i + 1, str.length());
            int j = 0;
            if (s.length() > 0) {
                while (true) {
                    dialogText_line1 = s.substring(0, j + 1);
                    if (this.font.stringWidth(dialogText_line1) > screenWidth - (this.charWidth * 2) || j >= s.length() - 1 || s.charAt(j) == '\n') {
                        break;
                    }
                    j++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.dialogFrame == null) {
            this.dialogFrame = loadImage("kuang8");
        }
        this.graphics.drawImage(this.dialogFrame, 0, 0, 0);
        this.graphics.setColor(0, 0, 0);
        this.graphics.drawString(dialogText_line0, 7, 5 + 8, 0);
        // The second line sits at y 14 + lineHeight, one pixel more than lineHeight below the
        // first line at y 13.
        this.graphics.drawString(dialogText_line1, 7, 9 + this.lineHeight + 5, 0);
    }

    // Splits text into lines no wider than maxWidth, also breaking at '\n'
    public String[] wrapText(String str, int maxWidth, Font font2) {
        Vector result = new Vector();
        int i = 0;
        int len = str.length();
        int start = 0;
        // Each character is measured alone and the widths are summed. The loop stops before the
        // first character that would push lineWidth past maxWidth, leaving it for the next line.
        // With maxWidth 20 and 6-pixel characters, "abcd" gives 6, 12, 18, then 24 > 20, so the
        // first line is "abc" and the next pass yields "d".
        do {
            int lineWidth = 0;
            boolean isSlice = false;
            int startPoint = i;
            while (i < len) {
                if (str.charAt(i) != '\n') {
                    lineWidth += font2.stringWidth(new StringBuffer().append("").append(str.charAt(i)).toString());
                    if (lineWidth > maxWidth) {
                        break;
                    }
                    i++;
                } else {
                    // A '\n' is consumed (i moves past it) but left out of the line by the i - 1
                    // end index. A trailing '\n' ends the loop with no empty line added after it:
                    // "ab\n" gives only "ab".
                    i++;
                    isSlice = true;
                    break;
                }
            }
            // start counts lines and equals the Vector's size, so it sizes the returned array; an
            // empty str still runs once and returns one empty string.
            start++;
            if (isSlice) {
                result.addElement(str.substring(startPoint, i - 1));
            } else {
                result.addElement(str.substring(startPoint, i));
            }
        } while (i < len);
        String[] retString = new String[start];
        result.copyInto(retString);
        return retString;
    }

    /**
     * Adds an item whose icon is the whole image.
     */
    private void addItem(Image image, int state22, int id) {
        addItemAt(image, state22, id, 0, 0, image.getWidth(), image.getHeight());
    }

    /**
     * Stores an item in the first empty evidenceCase0 slot. It records id in eventFlags[state22],
     * keeps state22 in the sprite's prevX as the item's key, clips frame 0 to the given rectangle,
     * and centres the sprite vertically on y 130. When every slot is full, nothing is stored, not
     * even the flag.
     */
    private void addItemAt(Image image, int state22, int id, int offX, int offY, int width, int height) {
        for (int i = 0; i < this.evidenceCase0.length; i++) {
            if (this.evidenceCase0[i] == null) {
                this.eventFlags[state22] = id;
                try {
                    this.evidenceCase0[i] = new Sprite(image, 1);
                    this.evidenceCase0[i].prevX = state22;
                    this.evidenceCase0[i].frameRects[0][0] = offX;
                    this.evidenceCase0[i].frameRects[0][1] = offY;
                    this.evidenceCase0[i].frameRects[0][2] = width;
                    this.evidenceCase0[i].frameRects[0][3] = height;
                    this.evidenceCase0[i].y = 130 - (this.evidenceCase0[i].frameRects[0][3] / 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Same steps as addItemAt, but for any pair of slot array and flag array, so each case can use
     * its own.
     */
    private void addItemToSlots(Sprite[] sprites, int[] targetArray, Image image, int state22, int id, int offX, int offY, int width, int height) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] == null) {
                targetArray[state22] = id;
                try {
                    sprites[i] = new Sprite(image, 1);
                    sprites[i].prevX = state22;
                    sprites[i].frameRects[0][0] = offX;
                    sprites[i].frameRects[0][1] = offY;
                    sprites[i].frameRects[0][2] = width;
                    sprites[i].frameRects[0][3] = height;
                    sprites[i].y = 130 - (sprites[i].frameRects[0][3] / 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Removes the item keyed state22 from evidenceCase0 and stores id in eventFlags[state22]. It
     * then resets the selection: the prompt is cleared, the player's frame goes back to 0, the
     * hint is hidden, and cursor2 becomes -1 so the next carousel draw reselects slot 0.
     */
    private void removeItem(int state22, int id) {
        int j = 0;
        // The search stops at the first empty slot; if no sprite has prevX equal to state22, j
        // stays 0 and slot 0 is the one removed.
        for (int i = 0; i < this.evidenceCase0.length && this.evidenceCase0[i] != null; i++) {
            if (this.evidenceCase0[i].prevX == state22) {
                j = i;
                break;
            }
        }
        // Shift the following items one slot to the left
        for (int i2 = j + 1; i2 < this.evidenceCase0.length; i2++) {
            // Reaching the first empty slot clears the slot before it, which now duplicates its
            // neighbour: removing A from [A,B,C,null] gives [B,C,null,null].
            if (this.evidenceCase0[i2] == null) {
                this.evidenceCase0[i2 - 1] = null;
                break;
            }
            this.evidenceCase0[i2 - 1] = this.evidenceCase0[i2];
        }
        this.heroName = "";
        this.eventFlags[state22] = id;
        this.player.frameIndex = 0;
        this.hintVisible = false;
        this.cursor2 = -1;
    }

    private void refresh() {
    }

    /**
     * Draws the item carousel near mid-screen for the given slot array and picks the selected
     * item's name for the current case. cursor2 is corrected first, then the strip is drawn and
     * every item is moved to y 155 - height/2. The selected item and up to two neighbours on each
     * side are drawn next, and the selection marker last.
     */
    private void drawToolSlots(Sprite[] sprites) {
        // A cursor on an emptied slot becomes -1, and -1 becomes 0 whenever slot 0 holds an item,
        // so a filled slot 0 always leaves some item selected.
        if (this.cursor2 != -1 && sprites[this.cursor2] == null) {
            this.cursor2 = -1;
        }
        if (this.cursor2 == -1 && sprites[0] != null) {
            this.cursor2 = 0;
        }
        if (this.cursor2 != -1 && sprites[this.cursor2] != null) {
            // The name follows the selected sprite's prevX key as stored by addItemAt. A key with
            // no case sets heroName to a prompt instead, so dialogText keeps its earlier value.
            if (this.state2 == 0) {
                switch (sprites[this.cursor2].prevX) {
                    case 1:
                        this.dialogText = "花瓶";
                        break;
                    case 2:
                        this.dialogText = "棒球棒";
                        break;
                    case 3:
                        this.dialogText = "一把钥匙";
                        break;
                    case 4:
                        this.dialogText = "纸条";
                        break;
                    case 5:
                        this.dialogText = "带血迹的硬币";
                        break;
                    default:
                        this.heroName = "请选择道具.";
                        break;
                }
            }
            if (this.state2 == 1) {
                switch (sprites[this.cursor2].prevX) {
                    case 1:
                        this.dialogText = "黑色钥匙";
                        break;
                    case 2:
                        this.dialogText = "一封恐吓信";
                        break;
                    case 3:
                        this.dialogText = "刚坏的怀表";
                        break;
                    case 4:
                        this.dialogText = "匕首";
                        break;
                    default:
                        this.heroName = "请选择道具.";
                        break;
                }
            }
            if (this.state2 == 2) {
                switch (sprites[this.cursor2].prevX) {
                    case 1:
                        this.dialogText = "烟灰缸";
                        break;
                    case 2:
                        this.dialogText = "胸针";
                        break;
                    case 3:
                        this.dialogText = "药瓶子";
                        break;
                    default:
                        this.heroName = "请选择道具.";
                        break;
                }
            }
            if (this.state2 == 3) {
                switch (sprites[this.cursor2].prevX) {
                    case 1:
                        this.dialogText = "玻璃碎片";
                        break;
                    case 2:
                        this.dialogText = "段了的电话线";
                        break;
                    case 3:
                        this.dialogText = "煤油灯";
                        break;
                    case 4:
                        this.dialogText = "烧焦的腰带";
                        break;
                    default:
                        this.heroName = "请选择道具.";
                        break;
                }
            }
        }
        if (this.backgroundCache == null) {
            this.backgroundCache = loadImage("toolback");
        }
        drawImageAligned(this.graphics, this.backgroundCache, 0, 0, 158, 65, 0, 0, 130, 0);
        drawImageAligned(this.graphics, this.backgroundCache, 0, 0, 82, 65, 0, 158, 130, 1);
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) {
                sprites[i].y = (130 - (sprites[i].frameRects[0][3] / 2)) + 25;
            }
        }
        // Selected item in the middle, up to two neighbours on each side
        if (this.cursor2 != -1) {
            sprites[this.cursor2].x = (screenWidth / 2) - (sprites[this.cursor2].frameRects[0][2] / 2);
            sprites[this.cursor2].draw(this.graphics);
            if (this.cursor2 > 0 && sprites[this.cursor2 - 1] != null) {
                // Neighbours are centred 76 and 152 pixels from the screen centre: on a 240-wide
                // screen that is x 44 and 196, then -32 and 272, so at that width the outer pair
                // are centred off-screen.
                sprites[this.cursor2 - 1].x = (((screenWidth / 2) - 55) - 21) - (sprites[this.cursor2 - 1].frameRects[0][2] / 2);
                sprites[this.cursor2 - 1].draw(this.graphics);
            }
            if (this.cursor2 > 1 && sprites[this.cursor2 - 2] != null) {
                sprites[this.cursor2 - 2].x = (((screenWidth / 2) - 110) - 42) - (sprites[this.cursor2 - 2].frameRects[0][2] / 2);
                sprites[this.cursor2 - 2].draw(this.graphics);
            }
            if (this.cursor2 < sprites.length - 1 && sprites[this.cursor2 + 1] != null) {
                sprites[this.cursor2 + 1].x = ((screenWidth / 2) + 55 + 21) - (sprites[this.cursor2 + 1].frameRects[0][2] / 2);
                sprites[this.cursor2 + 1].draw(this.graphics);
            }
            if (this.cursor2 < sprites.length - 2 && sprites[this.cursor2 + 2] != null) {
                sprites[this.cursor2 + 2].x = ((screenWidth / 2) + 110 + 42) - (sprites[this.cursor2 + 2].frameRects[0][2] / 2);
                sprites[this.cursor2 + 2].draw(this.graphics);
            }
            // The marker is drawn after the items so it lies over them, and is centred on x using
            // a width of 61.
            drawImageAligned(this.graphics, this.backgroundCache, 158, 5, 61, 41, 0, (screenWidth - 61) / 2, 140, 0);
        }
    }

    /**
     * Bottom-of-screen carousel: items sit at y screenHeight - 44 and the strip at screenHeight -
     * 65, and no item name is chosen. Item y is set before the cursor check because it depends
     * only on screenHeight.
     */
    private void drawSlotsBottom(Sprite[] sprites) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) {
                sprites[i].y = (screenHeight - 59) + 15;
            }
        }
        if (this.cursor2 != -1 && sprites[this.cursor2] == null) {
            this.cursor2 = -1;
        }
        if (this.cursor2 == -1 && sprites[0] != null) {
            this.cursor2 = 0;
        }
        if (this.backgroundCache == null) {
            this.backgroundCache = loadImage("toolback");
        }
        drawImageAligned(this.graphics, this.backgroundCache, 0, 0, 158, 65, 0, 0, screenHeight - 65, 0);
        drawImageAligned(this.graphics, this.backgroundCache, 0, 0, 82, 65, 0, 158, screenHeight - 65, 1);
        if (this.cursor2 != -1) {
            sprites[this.cursor2].x = (screenWidth / 2) - (sprites[this.cursor2].frameRects[0][2] / 2);
            sprites[this.cursor2].draw(this.graphics);
            if (this.cursor2 > 0 && sprites[this.cursor2 - 1] != null) {
                sprites[this.cursor2 - 1].x = (((screenWidth / 2) - 55) - 21) - (sprites[this.cursor2 - 1].frameRects[0][2] / 2);
                sprites[this.cursor2 - 1].draw(this.graphics);
            }
            if (this.cursor2 > 1 && sprites[this.cursor2 - 2] != null) {
                sprites[this.cursor2 - 2].x = (((screenWidth / 2) - 110) - 42) - (sprites[this.cursor2 - 2].frameRects[0][2] / 2);
                sprites[this.cursor2 - 2].draw(this.graphics);
            }
            if (this.cursor2 < sprites.length - 1 && sprites[this.cursor2 + 1] != null) {
                sprites[this.cursor2 + 1].x = ((screenWidth / 2) + 55 + 21) - (sprites[this.cursor2 + 1].frameRects[0][2] / 2);
                sprites[this.cursor2 + 1].draw(this.graphics);
            }
            if (this.cursor2 < sprites.length - 2 && sprites[this.cursor2 + 2] != null) {
                sprites[this.cursor2 + 2].x = ((screenWidth / 2) + 110 + 42) - (sprites[this.cursor2 + 2].frameRects[0][2] / 2);
                sprites[this.cursor2 + 2].draw(this.graphics);
            }
            // The marker sits 10 pixels below the top of the strip.
            drawImageAligned(this.graphics, this.backgroundCache, 158, 5, 61, 41, 0, (screenWidth - 61) / 2, (screenHeight - 65) + 10, 0);
        }
    }

    private void onSelect(int state22) {
    }

    /**
     * Fills buffer2 from record 1 of the "datafemsRs1" store, creating the store if it is absent.
     * An empty store is closed and buffer2 is left unchanged. Otherwise the store is closed before
     * parsing, and buffer2.length big-endian ints are read in index order.
     */
    private void loadSaveData() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("datafemsRs1", true);
            if (rs.getNumRecords() == 0) {
                rs.closeRecordStore();
                return;
            }
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            // If the record holds fewer ints, DataInputStream throws EOFException, which is
            // logged; ints already read stay in buffer2 and the rest keep their old values.
            for (int i = 0; i < this.buffer2.length; i++) {
                this.buffer2[i] = dis.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Level 0 block, indices 0 to 10; each index is fixed, so reordering these lines changes the
     * saved layout.
     */
    private void packSlotA() {
        this.buffer2[0] = this.progress2[0];
        this.buffer2[1] = this.eventStates[5];
        this.buffer2[2] = this.eventStates[6];
        this.buffer2[3] = this.eventStates[7];
        this.buffer2[4] = this.eventFlags[1];
        this.buffer2[5] = this.eventFlags[2];
        this.buffer2[6] = this.eventFlags[3];
        this.buffer2[7] = this.eventFlags[4];
        this.buffer2[8] = this.eventFlags[5];
        this.buffer2[9] = this.dialogAlpha;
        this.buffer2[10] = this.flags[0];
    }

    /**
     * Level 1 block, indices 11 to 19.
     */
    private void packSlotB() {
        this.buffer2[11] = this.autopsyFlag;
        this.buffer2[12] = this.enemyHealth[1];
        this.buffer2[13] = this.progress2[4];
        this.buffer2[14] = this.eventStates[8];
        this.buffer2[15] = this.enemyHealth[2];
        this.buffer2[16] = this.eventStates[9];
        this.buffer2[17] = this.eventStates[12];
        this.buffer2[18] = this.chapter;
        this.buffer2[19] = this.flags[1];
    }

    /**
     * Level 2 block, indices 20 to 26.
     */
    private void packSlotC() {
        this.buffer2[20] = this.thirdCaseFlag;
        this.buffer2[21] = this.progress2[5];
        this.buffer2[22] = this.progress2[7];
        this.buffer2[23] = this.progress2[8];
        this.buffer2[24] = this.thirdCaseValue;
        this.buffer2[25] = this.choiceState;
        this.buffer2[26] = this.flags[2];
    }

    /**
     * Level 3 block, indices 27 to 35.
     */
    private void packSlotD() {
        this.buffer2[27] = this.fourthCaseFlag;
        this.buffer2[28] = this.dialogState;
        this.buffer2[29] = this.alarmFlag;
        this.buffer2[30] = this.progress2[10];
        this.buffer2[31] = this.buffTimers[0];
        this.buffer2[32] = this.buffTimers[4];
        this.buffer2[33] = this.buffTimers[5];
        this.buffer2[34] = this.fourthCaseValue;
        this.buffer2[35] = this.flags[3];
    }

    // Fills the save buffer with the state of every level reached so far
    private void saveAll() {
        // Blocks are cumulative: a lastLevel of 2 packs A, B and C, filling indices 0 to 26, while
        // a lastLevel outside 0 to 4 packs nothing.
        if (this.lastLevel == 0) {
            packSlotA();
        }
        if (this.lastLevel == 1) {
            packSlotA();
            packSlotB();
        }
        if (this.lastLevel == 2) {
            packSlotA();
            packSlotB();
            packSlotC();
        }
        if (this.lastLevel == 3) {
            packSlotA();
            packSlotB();
            packSlotC();
            packSlotD();
        }
        if (this.lastLevel == 4) {
            packSlotA();
            packSlotB();
            packSlotC();
            packSlotD();
            // Level 4 has no pack method and writes indices 36 to 41 inline.
            this.buffer2[36] = this.progress2[12];
            this.buffer2[37] = this.progress2[13];
            this.buffer2[38] = this.progress2[14];
            this.buffer2[39] = this.phase;
            this.buffer2[40] = this.flags[4];
            this.buffer2[41] = this.flags[5];
        }
        // Index 42 gets lastLevel + 1, for example 3 after level 2, but a stored 5 is left as it
        // is. saveAll only fills buffer2 and does not write the record store.
        if (this.buffer2[42] != 5) {
            this.buffer2[42] = this.lastLevel + 1;
        }
    }
}
