/*
 * Plays a story intro on a full-screen canvas and then a scripted dialogue scene, drawing
 * everything through the shared graphics field. drawIntro runs a stage machine that picks an image
 * per stage and types out a caption with typeText. typeText signals that a caption is finished by
 * clearing active2, and drawIntro then moves to the next stage. The typewriter state (buffer,
 * scoreValue, completedLines, count) lives in fields, so it carries over from one call to the
 * next, and setting buffer to null restarts it. drawScene shows a dialogue line chosen by
 * stepCounter, and once the counter passes 19 it places the player by state2 and marks the scene
 * ready.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private static int keyUp = 0;
    private static final Font font;
    public int lineHeight;
    public int charWidth;

    private String[] textLines;
    /**
     * Selects which saved or default position drawScene gives the player when the dialogue ends;
     * values 0 to 5 are handled there.
     */
    public int state2;
    private int[] buffer3;
    public Graphics graphics;

    public Sprite player;
    public int animFrame2;

    private boolean canSkip;
    public Image portrait;

    /**
     * Countdown that drawScene lowers by 30 per call while it is positive; no dialogue line is
     * drawn until it reaches zero or below.
     */
    public int textDelay;
    private byte[] dialogBytes;
    private String mapText;
    private String[] dialogLines;
    /**
     * Index into dialogLines for the line drawScene shows; once it exceeds 19, drawScene resets it
     * to 0 and ends the scene.
     */
    public int stepCounter;

    /**
     * Tick counter for the typewriter: it rises once per row per call and drops to 0 each time a
     * character is revealed, so it also drives the cursor blink phase.
     */
    public int scoreValue;
    /**
     * Index of the row drawn at the top of the three-line caption window; typeText sets it,
     * typeTextTo only reads it, and drawIntro resets it for each new caption.
     */
    public int count;
    /**
     * True while a caption is still playing; typeText sets it false when the caption finishes,
     * which is the only signal drawIntro uses to advance fadeStage.
     */
    public boolean active2;
    /**
     * Counts row iterations after every character is shown; once it passes 9, the caption is
     * treated as finished.
     */
    public int completedLines;

    public int timer;

    /**
     * Draws one intro frame: it clears to black, advances the stage when the last caption has
     * finished, draws that stage's image, the scrolling skip hint and a transition, then types the
     * caption.
     */
    private void drawIntro() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Stage order is 0, then 4, then 5, then 9: 0 jumps to 4, 4 is incremented to 5, and 5
        // jumps by 4 to 9.
        if (!active2) {
            if (fadeStage == 0) {
                fadeStage = 4;
                count = 0;
            } else if (fadeStage == 5) {
                fadeStage += 4;
                count = 0;
            } else {
                count = 0;
                fadeStage++;
            }
            // Dropping buffer makes the next typeText call allocate fresh zero counts, so the new
            // caption types from its first character.
            buffer = null;
            active2 = true;

            // Stage 9 ends the intro: it sets sceneDone, frees the intro images and returns every
            // counter to its start value, so the intro could replay from stage 0.
            if (fadeStage == 9) {
                sceneDone = true;
                canSkip = false;
                overlayImage3 = null;
                hudFrame = null;
                hudFrameAlt = null;
                timer = 0;
                count = 0;
                fadeStage = 0;
                active2 = true;
                buffer = null;
                textLines = null;
                skipTextOffset = 0;
            }
        }

        // The image, hint and caption are drawn only when bottomMargin is more than seven line
        // heights above the screen bottom; otherwise the frame stays plain black.
        if (bottomMargin > (screenHeight - (6 * lineHeight)) - lineHeight) {
            // Each image loads only while its field is null, so a load happens once per stage and
            // not on every frame; the image from the previous stage is dropped to free it.
            if (hudFrame == null && fadeStage == 0) {
                hudFrame = loadImage("pre1");
            }
            if (fadeStage == 4) {
                hudFrame = null;
                if (hudFrameAlt == null) {
                    hudFrameAlt = loadImage("pre2");
                }
            }
            if (fadeStage == 5) {
                hudFrameAlt = null;
                if (hudFrame == null) {
                    hudFrame = loadImage("pre3");
                    timer = 0;
                }
            }

            // Centred horizontally and raised 20 pixels above vertical centre.
            if (hudFrame != null) {
                graphics.drawImage(hudFrame, (screenWidth - hudFrame.getWidth()) / 2, ((screenHeight - hudFrame.getHeight()) / 2) - 10 - 10, 0);
            }
            if (hudFrameAlt != null) {
                // Shows a 240×137 window centred on screen, with the image shifted left 109 pixels
                // so that image column 109 sits at the window's left edge and the first 109
                // columns stay hidden.
                graphics.setClip((screenWidth - 240) / 2, ((screenHeight - hudFrameAlt.getHeight()) / 2) - 10 - 10, 240, 137);
                graphics.drawImage(hudFrameAlt, ((screenWidth - 240) / 2) - 109, ((screenHeight - hudFrameAlt.getHeight()) / 2) - 10 - 10, 0);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // For timer values 41 through 79, the hidden first 109 columns are drawn into the
                // window 77 pixels in and 3 pixels higher, shifting by one pixel on odd animFrame2
                // values to make them shake.
                if (timer > 40 && timer < 80) {
                    graphics.setClip(((screenWidth - 240) / 2) + 77 + (animFrame2 % 2), ((screenHeight - hudFrameAlt.getHeight()) / 2) - 10 - 3 - 10, 109, 137);
                    graphics.drawImage(hudFrameAlt, ((screenWidth - 240) / 2) + 77 + (animFrame2 % 2), ((screenHeight - hudFrameAlt.getHeight()) / 2) - 10 - 3 - 10, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
            }

            // Scrolling "skip" hint across the top of the screen
            skipTextOffset += 4;
            if (skipTextOffset > 350) {
                skipTextOffset = 0;
            }
            graphics.setColor(255, 255, 255);
            graphics.setFont(font);
            // The x position starts 80 pixels past the right edge and moves left 4 pixels per
            // frame; with screenWidth 240 it runs from 316 down to -28 at offset 348, then wraps
            // back.
            graphics.drawString("右键跳过", (screenWidth + 80) - skipTextOffset, 10, 0);

            if (fadeStage == 0) {
                drawTransition(2);
            }
            if (fadeStage == 1) {
                timer = 0;
            }
            if (fadeStage == 4) {
                drawTransition(3);
            }
            if (fadeStage == 5) {
                drawTransition(4);
            }

            // canSkip becomes true only in stage 0, once timer passes 50.
            if (timer > 50 && fadeStage == 0) {
                canSkip = true;
            }
            // Every caption uses 12 characters per line, left x 11 and a top two line heights plus
            // 15 above the screen bottom; a smaller delay types faster.
            switch (fadeStage) {
                case 0:
                    typeText("5年前，伦敦小镇帕米尔发生过一起离奇的案件。使当时的人们笼罩在一种不安的情绪中。当凶手最终被带走的时候，他还在怒吼着...", 0, 12, 11, screenHeight - (lineHeight * 2) - 15, true, 30);
                    break;
                case 4:
                    // Stage 4 waits for timer to pass 50 before it starts typing, so its image
                    // shows alone first.
                    if (timer > 50) {
                        typeText("叮叮叮，福尔摩斯的电话让安静的办公室喧闹起来！", 0, 12, 11, screenHeight - (lineHeight * 2) - 15, true, 15);
                        break;
                    }
                    break;
                case 5:
                    typeText("久未谋面的探长米尔斯要来拜访自己。福尔摩斯欣然答应了...", 0, 12, 11, screenHeight - (lineHeight * 2) - 15, true, 14);
                    break;
            }
        }
    }

    /**
     * Number of characters revealed on each of eight caption lines; null means the next typeText
     * call restarts from zero.
     */
    public int[] buffer;
    /**
     * Intro stage read by drawIntro; only the values 0, 4, 5 and 9 are produced there.
     */
    private byte fadeStage;
    private int skipTextOffset;
    private int attackPower;
    private int chapter1Width;
    private int cameraX;
    private int chapter3Width;
    private int defensePower;
    private int chapter1Height;
    private int cameraY;
    private int chapter3Height;
    private boolean sceneReady;
    private boolean sceneDone;
    private int bottomMargin;
    private String message;
    private Image bgOverlayImage;
    private Image overlayImage3;
    private Image hudFrame;
    private Image hudFrameAlt;
    private Image roomBackground;
    private Image manImage;

    // Reveals the text one character at a time over up to eight lines of lineLen characters,
    // scrolling the visible three-line window and drawing a blinking cursor.
    private void typeText(String text, int start, int lineLen, int x, int y, boolean flag, int delay) {
        int length = text.length();
        int lineCount = length / lineLen;
        String str = "";
        String str2 = "";
        String[] lines = {"", "", "", "", "", "", "", ""};
        // The counts persist across calls in the field; they are created only when missing, so a
        // running caption keeps its progress between frames.
        if (this.buffer == null) {
            this.buffer = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        // There are length / lineLen + 1 rows, and lines and buffer hold eight, so the text must
        // be shorter than 8 × lineLen (96 characters with lineLen 12). Everything below runs once
        // per row, including the tick.
        for (int row = 0; row < lineCount + 1; row++) {
            this.scoreValue++;
            if (this.buffer[0] < lineLen && this.buffer[0] < length - (0 * lineLen) && this.scoreValue > delay) {
                int[] counts = this.buffer;
                counts[0] = counts[0] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[1] < lineLen && this.buffer[1] < length - (1 * lineLen) && this.scoreValue > delay && this.buffer[0] == lineLen) {
                int[] counts = this.buffer;
                counts[1] = counts[1] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[2] < lineLen && this.buffer[2] < length - (2 * lineLen) && this.scoreValue > delay && this.buffer[1] == lineLen) {
                int[] counts = this.buffer;
                counts[2] = counts[2] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[3] < lineLen && this.buffer[3] < length - (3 * lineLen) && this.scoreValue > delay && this.buffer[2] == lineLen) {
                int[] counts = this.buffer;
                counts[3] = counts[3] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[4] < lineLen && this.buffer[4] < length - (4 * lineLen) && this.scoreValue > delay && this.buffer[3] == lineLen) {
                int[] counts = this.buffer;
                counts[4] = counts[4] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[5] < lineLen && this.buffer[5] < length - (5 * lineLen) && this.scoreValue > delay && this.buffer[4] == lineLen) {
                int[] counts = this.buffer;
                counts[5] = counts[5] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[6] < lineLen && this.buffer[6] < length - (6 * lineLen) && this.scoreValue > delay && this.buffer[5] == lineLen) {
                int[] counts = this.buffer;
                counts[6] = counts[6] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[7] < lineLen && this.buffer[7] < length - (7 * lineLen) && this.scoreValue > delay && this.buffer[6] == lineLen) {
                int[] counts = this.buffer;
                counts[7] = counts[7] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[row] <= lineLen && row == 0) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[0] == lineLen && row == 1) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[1] == lineLen && row == 2) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[2] == lineLen && row == 3) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[3] == lineLen && row == 4) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[4] == lineLen && row == 5) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[5] == lineLen && row == 6) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[6] == lineLen && row == 7) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            // The sum of the counts equals length only when every character is shown.
            // completedLines then rises once per row, so with 5 rows the caption ends after 2 more
            // calls, and clearing active2 signals drawIntro.
            if (this.buffer[0] + this.buffer[1] + this.buffer[2] + this.buffer[3] + this.buffer[4] + this.buffer[5] + this.buffer[6] + this.buffer[7] == length) {
                this.completedLines++;
                if (this.completedLines > 9) {
                    this.active2 = false;
                    this.completedLines = 0;
                    this.timer = 0;
                    this.scoreValue = 0;
                }
            }
            if (this.buffer[1] == lineLen && this.buffer[2] != lineLen) {
                this.count = 1;
            }
            if (this.buffer[2] == lineLen && this.buffer[3] != lineLen) {
                this.count = 2;
            }
            if (this.buffer[3] == lineLen && this.buffer[4] != lineLen) {
                this.count = 3;
            }
            if (this.buffer[4] == lineLen && this.buffer[5] != lineLen) {
                this.count = 4;
            }
            if (this.buffer[5] == lineLen && this.buffer[6] != lineLen) {
                this.count = 5;
            }
            if (this.buffer[6] == lineLen && this.buffer[7] != lineLen) {
                this.count = 6;
            }
            if (this.buffer[7] == lineLen) {
                this.count = 7;
            }
            this.graphics.setColor(255, 255, 255);
            this.graphics.setFont(font);
            // The clip keeps the text to a band three rows tall, each row lineHeight + 3; rows far
            // from count fall outside the band and are cut off.
            this.graphics.setClip(0, y - 3, screenWidth, (this.lineHeight + 3) * 3);
            if (this.buffer[row] < lineLen && this.buffer[row] != 0) {
                // The cursor phase is the tick divided by delay / 3, modulo 3, so delay must be 3
                // or more. Example: with delay 15, ticks 0–4 give phase 0 (no cursor), 5–9 phase 1
                // and 10–14 phase 2.
                if (((this.scoreValue / (delay / 3)) % 3) == 0) {
                    this.graphics.drawString(lines[row], x, (y - 3) + ((row - this.count) * (this.lineHeight + 3)), 0);
                } else if (((this.scoreValue / (delay / 3)) % 3) == 1) {
                    this.graphics.drawString(lines[row], x, (y - 3) + ((row - this.count) * (this.lineHeight + 3)), 0);
                    this.graphics.drawLine((x + font.stringWidth(lines[row])) - font.stringWidth("中"), ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 1, ((x + font.stringWidth(lines[row])) - font.stringWidth("中")) + this.charWidth, ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 1);
                    this.graphics.drawLine((x + font.stringWidth(lines[row])) - font.stringWidth("中"), ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 2, ((x + font.stringWidth(lines[row])) - font.stringWidth("中")) + this.charWidth, ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 2);
                } else if (((this.scoreValue / (delay / 3)) % 3) == 2) {
                    this.graphics.drawString(lines[row], x, (y - 3) + ((row - this.count) * (this.lineHeight + 3)), 0);
                    this.graphics.drawLine(x + font.stringWidth(lines[row]), ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 1, x + font.stringWidth(lines[row]) + this.charWidth, ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 1);
                    this.graphics.drawLine(x + font.stringWidth(lines[row]), ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 2, x + font.stringWidth(lines[row]) + this.charWidth, ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 2);
                }
            } else {
                // Rows that are full or not yet started are drawn without a cursor.
                this.graphics.drawString(lines[row], x, (y - 3) + ((row - this.count) * (this.lineHeight + 3)), 0);
            }
            this.graphics.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Same typewriter as typeText, but it draws on the Graphics passed in, sets no clip and never
     * updates count. The blink period is fixed at 10 ticks, and its phases are ordered
     * differently. It shares buffer, scoreValue and completedLines with typeText, so only one
     * caption should be running at a time.
     */
    public void typeTextTo(Graphics g, String text, int start, int lineLen, int x, int y, boolean flag, int delay) {
        int length = text.length();
        int lineCount = length / lineLen;
        String str = "";
        String str2 = "";
        String[] lines = {"", "", "", "", "", "", "", ""};
        if (this.buffer == null) {
            this.buffer = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        for (int row = 0; row < lineCount + 1; row++) {
            this.scoreValue++;
            if (this.buffer[0] < lineLen && this.buffer[0] < length - (0 * lineLen) && this.scoreValue > delay) {
                int[] counts = this.buffer;
                counts[0] = counts[0] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[1] < lineLen && this.buffer[1] < length - (1 * lineLen) && this.scoreValue > delay && this.buffer[0] == lineLen) {
                int[] counts = this.buffer;
                counts[1] = counts[1] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[2] < lineLen && this.buffer[2] < length - (2 * lineLen) && this.scoreValue > delay && this.buffer[1] == lineLen) {
                int[] counts = this.buffer;
                counts[2] = counts[2] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[3] < lineLen && this.buffer[3] < length - (3 * lineLen) && this.scoreValue > delay && this.buffer[2] == lineLen) {
                int[] counts = this.buffer;
                counts[3] = counts[3] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[4] < lineLen && this.buffer[4] < length - (4 * lineLen) && this.scoreValue > delay && this.buffer[3] == lineLen) {
                int[] counts = this.buffer;
                counts[4] = counts[4] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[5] < lineLen && this.buffer[5] < length - (5 * lineLen) && this.scoreValue > delay && this.buffer[4] == lineLen) {
                int[] counts = this.buffer;
                counts[5] = counts[5] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[6] < lineLen && this.buffer[6] < length - (6 * lineLen) && this.scoreValue > delay && this.buffer[5] == lineLen) {
                int[] counts = this.buffer;
                counts[6] = counts[6] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[7] < lineLen && this.buffer[7] < length - (7 * lineLen) && this.scoreValue > delay && this.buffer[6] == lineLen) {
                int[] counts = this.buffer;
                counts[7] = counts[7] + 1;
                this.scoreValue = 0;
            }
            if (this.buffer[row] <= lineLen && row == 0) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[0] == lineLen && row == 1) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[1] == lineLen && row == 2) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[2] == lineLen && row == 3) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[3] == lineLen && row == 4) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[4] == lineLen && row == 5) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[5] == lineLen && row == 6) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[row] <= length - (row * lineLen) && this.buffer[6] == lineLen && row == 7) {
                lines[row] = text.substring(start + (row * lineLen), (row * lineLen) + this.buffer[row]);
            }
            if (this.buffer[0] + this.buffer[1] + this.buffer[2] + this.buffer[3] + this.buffer[4] + this.buffer[5] + this.buffer[6] + this.buffer[7] == length) {
                this.completedLines++;
                if (this.completedLines > 9) {
                    this.active2 = false;
                    this.completedLines = 0;
                    this.timer = 0;
                    this.scoreValue = 0;
                }
            }
            g.setColor(255, 255, 255);
            g.setFont(font);
            // Phase 0 underlines 2 pixels past the end of the text, phase 1 shows the text only,
            // and phase 2 underlines the last revealed character.
            if (this.buffer[row] < lineLen && this.buffer[row] != 0) {
                if (((this.scoreValue / 10) % 3) == 0) {
                    g.drawString(lines[row], x, (y - 3) + ((row - this.count) * (this.lineHeight + 3)), 0);
                    g.drawLine(x + font.stringWidth(lines[row]) + 2, ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 1, x + font.stringWidth(lines[row]) + 2 + this.charWidth, ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 1);
                    g.drawLine(x + font.stringWidth(lines[row]) + 2, ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 2, x + font.stringWidth(lines[row]) + 2 + this.charWidth, ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 2);
                } else if (((this.scoreValue / 10) % 3) == 1) {
                    g.drawString(lines[row], x, (y - 3) + ((row - this.count) * (this.lineHeight + 3)), 0);
                } else {
                    g.drawString(lines[row], x, (y - 3) + ((row - this.count) * (this.lineHeight + 3)), 0);
                    g.drawLine((x + font.stringWidth(lines[row])) - font.stringWidth("中"), ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 1, ((x + font.stringWidth(lines[row])) - font.stringWidth("中")) + this.charWidth, ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 1);
                    g.drawLine((x + font.stringWidth(lines[row])) - font.stringWidth("中"), ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 2, ((x + font.stringWidth(lines[row])) - font.stringWidth("中")) + this.charWidth, ((y - 3) + ((row - this.count) * (this.lineHeight + 3))) + this.lineHeight + 2);
                }
            } else {
                g.drawString(lines[row], x, (y - 3) + ((row - this.count) * (this.lineHeight + 3)), 0);
            }
        }
    }

    /**
     * Draws one dialogue frame: the room, the player, the manImage pieces, a portrait and the
     * current dialogue line. Once stepCounter passes 19 it places the player for the next area and
     * sets sceneReady.
     */
    private void drawScene() {
        if (this.roomBackground == null) {
            this.roomBackground = loadImage("b2");
        }
        this.graphics.drawImage(this.roomBackground, 0, 0, 0);
        // The player is moved to the fixed spot (50, 100) with frame 12 on every call, and is
        // moved again only when the dialogue ends.
        this.player.x = 50;
        this.player.y = 100;
        this.player.frameIndex = 12;
        this.player.draw(this.graphics);
        if (this.manImage == null) {
            this.manImage = loadImage("mantanzhang");
        }
        drawImageAligned(this.graphics, this.manImage, 0, 0, 14, 38, 0, 30, 90, 0);
        drawImageAligned(this.graphics, this.manImage, 0, 38, 16, 3, 0, 30, 128, 0);
        drawImageAligned(this.graphics, this.manImage, 14, 0, 2, 25, 0, 43, 90, 0);
        // The portrait loads only while it is null, so the image depends on stepCounter at the
        // time of loading. Within this method it is cleared only when the dialogue ends, and steps
        // 15 and 18 load no portrait.
        if (this.portrait == null && (this.stepCounter == 0 || this.stepCounter == 1 || this.stepCounter == 4 || this.stepCounter == 5 || this.stepCounter == 8 || this.stepCounter == 9 || this.stepCounter == 10 || this.stepCounter == 12 || this.stepCounter == 13 || this.stepCounter == 16 || this.stepCounter == 17)) {
            this.portrait = loadImage("tanzhang");
        }
        if (this.portrait == null && (this.stepCounter == 2 || this.stepCounter == 3 || this.stepCounter == 6 || this.stepCounter == 7 || this.stepCounter == 11 || this.stepCounter == 14 || this.stepCounter == 19)) {
            this.portrait = loadImage("fems");
        }
        // Example: a textDelay of 90 hides the dialogue for three calls (90, 60, 30, then 0).
        if (this.textDelay > 0) {
            this.textDelay -= 30;
        }
        drawOverlay2();
        if (this.textDelay <= 0) {
            try {
                // The script is read, decoded as UTF-8 and wrapped to screenWidth - 10 only once,
                // then kept in dialogLines for the rest of the scene.
                if (this.dialogBytes == null) {
                    this.dialogBytes = loadResource("mapbin/gamekaipian.bin", 0);
                    this.mapText = new String(this.dialogBytes, "UTF-8");
                    this.dialogLines = wrapText(this.mapText, font, screenWidth - 10);
                }
            } catch (Exception e) {
                System.out.println("error");
            }
            // stepCounter picks the line, so the wrapped script must have more entries than the
            // largest step shown.
            drawDialog(this.dialogLines[this.stepCounter]);
        }
        // Each position field is used only when it is positive; otherwise a default applies.
        // Example: state2 1 with chapter1Width 0 puts the player at x 102.
        if (this.stepCounter > 19) {
            this.stepCounter = 0;
            this.portrait = null;
            if (this.state2 == 0) {
                this.player.x = this.attackPower > 0 ? this.attackPower : 75;
                this.player.y = this.defensePower > 0 ? this.defensePower : 200;
            } else if (this.state2 == 1) {
                this.player.x = this.chapter1Width > 0 ? this.chapter1Width : 102;
                this.player.y = this.chapter1Height > 0 ? this.chapter1Height : 180;
            } else if (this.state2 == 2) {
                this.player.x = this.cameraX > 0 ? this.cameraX : 120;
                this.player.y = this.cameraY > 0 ? this.cameraY : 130;
            } else if (this.state2 == 3) {
                this.player.x = this.chapter3Width > 0 ? this.chapter3Width : 20;
                this.player.y = this.chapter3Height > 0 ? this.chapter3Height : 55;
            } else if (this.state2 == 4) {
                this.player.x = 30;
                this.player.y = 80;
            } else if (this.state2 == 5) {
                this.player.x = 45;
                this.player.y = 80;
            }
            // Releasing the room image means the next scene that uses it reloads it; sceneReady
            // goes true while sceneDone goes false.
            this.roomBackground = null;
            this.sceneDone = false;
            this.sceneReady = true;
        }
    }
}
