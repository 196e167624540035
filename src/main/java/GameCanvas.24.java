/*
 * Draws the hint and dialog layer of a full-screen canvas onto the offscreen Graphics. drawHints
 * reads state fields such as stepCounter, blocked, hintStage and the eventFlags, eventStates,
 * flags and progress2 arrays, and tests each one in its own if block, so several blocks may draw
 * in the same call. Images and wrapped dialog text are loaded into fields the first time they are
 * needed and reused until those fields are set back to null. Text appears only after textDelay has
 * counted down, and the clue markers blink by the shared blinkTimer. drawAlertBox draws the same
 * framed, scrolling alert text that drawHints draws when alertText is set.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable
{
    /**
     * Used to centre the skip prompt and the alert frame, and to set wrap widths: screenWidth - 10
     * for dialog lines and screenWidth - 30 for alert text.
     */
    public static int screenWidth;
    private static int mode;
    /**
     * The one font used here to measure, wrap and draw text, so changing it also changes where
     * dialogLines and textLines break.
     */
    private static final Font font;
    /**
     * Alert text that splitText splits once and caches; it stays until set to null, even if
     * alertText changes.
     */
    private String[] textLines;
    /**
     * Scroll position passed to drawLinesBlack and replaced by its return value on every call that
     * draws the alert.
     */
    public int scrollY2;
    private boolean choiceActive;
    public Graphics offscreen;
    public Player player;
    private int[] eventFlags;
    /**
     * For indexes 5, 6 and 7, 0 shows a blinking marker, a positive value is a 1-based line number
     * into dialogLines, and -2 shows a fixed closing line; at index 4, -1 runs drawTransition(4).
     */
    private int[] eventStates;
    /**
     * flags[0] is a 0-based index into dialogLines, read only while dialogAlpha is 1; -1 turns
     * that dialog off.
     */
    private int[] flags;
    /**
     * progress2[0] of 0 shows a marker, and 2, 3 and 5 each show a fixed line.
     */
    public int[] progress2;
    private boolean menuOpen;
    private boolean busy;
    private String message;
    private int resetValue;
    private Image overlayImage;
    private boolean dialogOpen;
    public int animFrame2;
    public int timer;
    public Image dialogFrame;
    /**
     * Loaded only while null and then kept, so the image picked at the first step of a dialog
     * stays for its later steps until this field is cleared.
     */
    public Image portrait;
    private Image cloudImage;
    /**
     * 0 lets the clue markers show; 1, -1, 2 and -2 each select a fixed line.
     */
    private int blocked;
    private Image headFrame;
    /**
     * While true, drawHints runs the scripted sequence keyed by stepCounter and skips the markers
     * and the hintStage hints.
     */
    private boolean paused3;
    public Image questionIcon;
    /**
     * Countdown lowered by 30 per call in most branches; a branch draws its line only once this is
     * 0 or less.
     */
    public int textDelay;
    private int hintStage;
    private int clueStage1;
    private int clueStage2;
    /**
     * Raw bytes of the first dialog file loaded. While this is non-null, every branch reuses the
     * same dialogLines, whichever file they came from.
     */
    private byte[] dialogBytes;
    private String mapText;
    /**
     * Shared by every marker block, so each block's visible window depends on how many blocks
     * raised it in the same call.
     */
    private int blinkTimer;
    private String[] dialogLines;
    public int stepCounter;
    private String alertText;
    /**
     * Only the value 1 turns on the flags[0] dialog.
     */
    private int dialogAlpha;
    private int[] extraFlags;

    // Draws tutorial hints, clue markers and the dialog lines of the current scene.
    private void drawHints()
    {
        // Both icons are loaded once and reused on every later call.
        if(headFrame == null)
        {
            headFrame = loadImage("headkuang");
        }
        if(questionIcon == null)
        {
            questionIcon = loadImage("yiwen");
        }
        if(paused3)
        {
            // The countdown starts only once timer passes 50. With textDelay 60 it becomes 30 and
            // then 0, and the line at the end of this block is drawn on that second call, because
            // the decrement comes before the check.
            if(paused3 && timer > 50 && textDelay > 0)
            {
                textDelay -= 30;
            }
            // Steps 2 and 3 show the frame and a centred prompt: x is half the screen minus half
            // the string width, e.g. 176/2 - 40/2 = 68 for a 40-pixel string.
            if(stepCounter > 1 && stepCounter < 4)
            {
                if(dialogFrame == null)
                {
                    dialogFrame = loadImage("kuang8");
                }
                offscreen.drawImage(dialogFrame, 0, 0, 0);
                offscreen.setColor(0, 0, 0);
                offscreen.setFont(font);
                offscreen.drawString("1 \u952E\u8DF3\u8FC7", screenWidth / 2 - font.stringWidth("1 \u952E\u8DF3\u8FC7") / 2, 23, 0);
            }
            // Steps 5 to 7 reuse the dialogFrame that steps 2 and 3 loaded.
            if(stepCounter == 5)
            {
                offscreen.drawImage(dialogFrame, 0, 0, 0);
                drawSimpleDialog("\u6848\u4EF6\u4E2D\u7684\u5BF9\u8BDD\u4F1A\u51FA\u73B0\u4E0D\u540C\u7684\u7EBF\u7D22\u3002\u8FD9\u4E9B\u7EBF\u7D22");
            }
            if(stepCounter == 6)
            {
                offscreen.drawImage(dialogFrame, 0, 0, 0);
                drawSimpleDialog("\u4F1A\u4E00\u4E00\u8BB0\u5F55\u5230\u4FA6\u63A2\u624B\u518C\u5F53\u4E2D\u3002");
            }
            if(stepCounter == 7)
            {
                offscreen.drawImage(dialogFrame, 0, 0, 0);
                drawSimpleDialog("\u6309\u5DE6\u8F6F\u4EF6\u6253\u5F00\u4FA6\u63A2\u624B\u518C\u53EF\u4EE5\u67E5\u770B\u5185\u5BB9\u3002");
            }
            // The image is chosen only when no portrait is loaded. Because it is kept afterwards,
            // the step at which it is first loaded decides the image for the steps that follow.
            if(portrait == null && (stepCounter == 2 || stepCounter == 3 || stepCounter == 8 || stepCounter == 12 || stepCounter == 16 || stepCounter == 19))
            {
                portrait = loadImage("fems");
            }
            if(portrait == null && (stepCounter == 0 || stepCounter == 1 || stepCounter == 4 || stepCounter == 5 || stepCounter == 6 || stepCounter == 9 || stepCounter == 10 || stepCounter == 11 || stepCounter == 13 || stepCounter == 14 || stepCounter == 15 || stepCounter == 17 || stepCounter == 18))
            {
                portrait = loadImage("tanzhang");
            }
            if(timer > 50)
            {
                drawOverlay2();
            }
            if(timer > 50 && textDelay <= 0)
            {
                try
                {
                    // The file is read, decoded as UTF-8 and wrapped to screenWidth - 10 only
                    // while dialogBytes is null, so the work happens once per dialog.
                    if(dialogBytes == null)
                    {
                        dialogBytes = loadResource("mapbin/1.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                }
                catch(Exception e)
                {
                    System.out.println("error");
                }
                // stepCounter is used directly as a 0-based line index.
                drawDialog(dialogLines[stepCounter]);
            }
        }
        // Each eventFlags block loads its portrait if missing, counts textDelay down, draws the
        // overlay and then the line for stepCounter; a step with no case draws only the overlay.
        if(eventFlags[1] == 1)
        {
            if(portrait == null)
            {
                portrait = loadImage("fems");
            }
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                switch(stepCounter)
                {
                case 0:
                    drawDialog("\u7BB1\u5B50\u600E\u4E48\u653E\u8FD9\u91CC\u4E86\uFF1F");
                    break;

                case 1:
                    drawDialog("\u6253\u5F00\u770B\u770B\u91CC\u9762\u8FD8\u6709\u4E1C\u897F\u6CA1\u3002");
                    break;

                case 2:
                    drawDialog("\u54BF\uFF1F\u600E\u4E48\u91CC\u9762\u6709\u4E2A\u82B1\u74F6\u3002");
                    break;
                }
            }
        }
        if(eventFlags[3] == 1)
        {
            if(portrait == null)
            {
                portrait = loadImage("fems");
            }
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                drawDialog("\u6B7B\u8005\u624B\u91CC\u6525\u7740\u4EC0\u4E48\u4E1C\u897F~");
            }
        }
        if(eventFlags[4] == 1)
        {
            if(portrait == null)
            {
                portrait = loadImage("fems");
            }
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                switch(stepCounter)
                {
                case 0:
                    drawDialog("\u201C\u5F53\u56F4\u7ED5\u592A\u9633\u4E4B\u795E\u753B\u51FA\u4E00\u4E2A\u692D\u5706\u65F6\uFF0C\u524D\u65B9\u7684\u95E8");
                    break;

                case 1:
                    drawDialog("\u624D\u4F1A\u6253\u5F00\u3002\u201D");
                    break;

                case 2:
                    drawDialog("\u8FD9\u62BD\u5C49\u91CC\u7684\u7EB8\u6761\u6709\u4EC0\u4E48\u7528......");
                    break;

                case 3:
                    drawDialog("\u653E\u7684\u8FD9\u4E48\u9690\u853D\uFF0C\u5148\u6536\u8D77\u6765\u518D\u8BF4\u3002");
                    break;
                }
            }
        }
        // The blocked branches load no portrait, so they show whichever portrait is already held.
        if(blocked == 1)
        {
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                drawDialog("\u94A5\u5319\u662F\u5F00\u4FDD\u9669\u67DC\u7684\u4F46\u8FD8\u8981\u5BC6\u7801\u3002");
            }
        }
        if(blocked == -1)
        {
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                drawDialog("\u4E0D\u5BF9\uFF0C\u770B\u6765\u662F\u6211\u7406\u89E3\u9519\u4E86\u3002");
            }
        }
        // Unlike the branches above, this one does not count textDelay down, so its line shows
        // only when textDelay is already 0 or less.
        if(blocked == 2)
        {
            drawOverlay2();
            if(textDelay <= 0)
            {
                drawDialog("\u5BC6\u7801\u6B63\u786E\uFF0C\u6253\u5F00\u4E86\u3002");
            }
        }
        // This branch ignores textDelay and draws the line for stepCounter at once.
        if(blocked == -2)
        {
            drawOverlay2();
            switch(stepCounter)
            {
            case 0:
                drawDialog("\u91CC\u9762\u6CA1\u4EC0\u4E48\u53EF\u7591\u7684\u4E1C\u897F\u3002");
                break;

            case 1:
                drawDialog("\u4E0D\u8FC7\u8FD9\u786C\u5E01\u4E0A\u9762\u600E\u4E48\u5E26\u7740\u8840\u8FF9\u3002");
                break;

            case 2:
                drawDialog("\u96BE\u9053\u662F...\uFF1F");
                break;
            }
        }
        if(eventStates[0] == 1)
        {
            if(portrait == null)
            {
                portrait = loadImage("fems");
            }
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                drawDialog("\u4E1C\u897F\u5F88\u6574\u9F50\uFF0C\u6CA1\u6709\u6253\u6597\u7684\u75D5\u8FF9\u3002");
            }
        }
        if(eventStates[1] == 1)
        {
            if(portrait == null)
            {
                portrait = loadImage("fems");
            }
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                drawDialog("\u4FDD\u9669\u67DC\u4E0A\u9501\u4E86\u6253\u4E0D\u5F00\u3002");
            }
        }
        if(eventFlags[2] == 1)
        {
            if(portrait == null)
            {
                portrait = loadImage("fems");
            }
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                switch(stepCounter)
                {
                case 0:
                    drawDialog("\u8FD9\u4E2A\u68D2\u7403\u68D2\u5E94\u8BE5\u662F\u9152\u5427\u8001\u677F\u7684\u5427\u3002");
                    break;

                case 1:
                    drawDialog("\u4E0A\u9762\u6CA1\u6709\u8840\u8FF9\u5E76\u4E0D\u50CF\u51F6\u5668\u554A\u3002");
                    break;
                }
            }
        }
        // The timer advances only while no dialog, menu or choice is open, and wraps after 300;
        // the marker shows while it is between 31 and 79.
        if(eventStates[5] == 0 && !paused3 && blocked == 0)
        {
            if(!dialogOpen && !menuOpen && !choiceActive)
            {
                blinkTimer++;
            }
            if(blinkTimer > 300)
            {
                blinkTimer = 0;
            }
            if(blinkTimer > 30 && blinkTimer < 80)
            {
                // When the player is inside x 140..175 and y 70..79 the cloud is drawn instead of
                // the question icon. animFrame2 / 2 % 2 adds 0 or 1 to y and flips every two
                // frames: frames 4 and 5 give 0, frames 6 and 7 give 1.
                if(player.x >= 140 && player.x < 176 && player.y > 69 && player.y < 80)
                {
                    drawImageAligned(offscreen, cloudImage, 0, 0, 14, 12, 0, 153, 63 + animFrame2 / 2 % 2, 0);
                } else
                {
                    drawImageAligned(offscreen, questionIcon, 0, 0, 4, 9, 0, 161, 65 + animFrame2 / 2 % 2, 0);
                }
            }
        }
        // When this block and the one above both run, the timer rises twice per call, and the
        // reset at 300 above is reached before this limit of 340; the window here is 61 to 94.
        if(eventStates[6] == 0 && !paused3 && blocked == 0)
        {
            if(!dialogOpen && !menuOpen && !choiceActive)
            {
                blinkTimer++;
            }
            if(blinkTimer > 340)
            {
                blinkTimer = 0;
            }
            if(blinkTimer > 60 && blinkTimer < 95)
            {
                if(player.x >= 114 && player.x < 136 && player.y >= 120 && player.y < 131)
                {
                    offscreen.drawImage(cloudImage, 125, 109 + animFrame2 / 2 % 2, 0);
                } else
                {
                    drawImageAligned(offscreen, questionIcon, 0, 0, 4, 9, 0, 134, 111 + animFrame2 / 2 % 2, 0);
                }
            }
        }
        if(eventStates[4] == -1)
        {
            drawTransition(4);
        }
        if(eventStates[5] > 0 && eventStates[5] <= 27)
        {
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            // States in neither list leave the portrait as it is, including null.
            if(portrait == null && (eventStates[5] == 1 || eventStates[5] == 3 || eventStates[5] == 6 || eventStates[5] == 14 || eventStates[5] == 18 || eventStates[5] == 23))
            {
                portrait = loadImage("fems");
            }
            if(portrait == null && (eventStates[5] == 2 || eventStates[5] == 4 || eventStates[5] == 9 || eventStates[5] == 16 || eventStates[5] == 20))
            {
                portrait = loadImage("hangzhang");
            }
            drawOverlay2();
            if(textDelay <= 0 && eventStates[5] >= 1)
            {
                try
                {
                    if(dialogBytes == null)
                    {
                        dialogBytes = loadResource("mapbin/hanzhang.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                }
                catch(Exception e)
                {
                    System.out.println("error");
                }
                drawDialog(dialogLines[eventStates[5] - 1]);
            }
        }
        if(eventStates[5] == -2)
        {
            if(portrait == null)
            {
                portrait = loadImage("hangzhang");
            }
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                drawDialog("\u6211\u77E5\u9053\u7684\u5C31\u8FD9\u4E9B\u4E86.");
            }
        }
        // Same scheme for states 1 to 18, with a different file and different portraits.
        if(eventStates[6] > 0 && eventStates[6] <= 18)
        {
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            if(portrait == null && (eventStates[6] == 1 || eventStates[6] == 2 || eventStates[6] == 6 || eventStates[6] == 10 || eventStates[6] == 13 || eventStates[6] == 17))
            {
                portrait = loadImage("fems");
            }
            if(portrait == null && (eventStates[6] == 3 || eventStates[6] == 8 || eventStates[6] == 12 || eventStates[6] == 14))
            {
                portrait = loadImage("laoban");
            }
            drawOverlay2();
            if(textDelay <= 0 && eventStates[6] >= 1)
            {
                try
                {
                    if(dialogBytes == null)
                    {
                        dialogBytes = loadResource("mapbin/laoban1.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                }
                catch(Exception e)
                {
                    System.out.println("error");
                }
                drawDialog(dialogLines[eventStates[6] - 1]);
            }
        }
        if(eventStates[6] == -2)
        {
            if(portrait == null)
            {
                portrait = loadImage("laoban");
            }
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                drawDialog("\u6211\u6765\u4E86\u4EC0\u4E48\u4E5F\u6CA1\u505A\uFF0C\u51F6\u624B\u4E0D\u662F\u6211.");
            }
        }
        // This block never raises blinkTimer itself; the marker shows between 101 and 129 only
        // when other blocks have raised it, and only after timer passes 90.
        if(eventStates[7] == 0 && !paused3 && blocked == 0)
        {
            if(blinkTimer > 450)
            {
                blinkTimer = 0;
            }
            if(blinkTimer > 100 && blinkTimer < 130 && timer > 90)
            {
                if(player.x > 9 && player.x < 31 && player.y > 45 && player.y < 61)
                {
                    drawImageAligned(offscreen, cloudImage, 0, 0, 14, 12, 0, 18, 38 + animFrame2 / 2 % 2, 1);
                } else
                {
                    drawImageAligned(offscreen, questionIcon, 0, 0, 4, 9, 0, 21, 40 + animFrame2 / 2 % 2, 0);
                }
            }
        }
        // There is no upper bound here: any positive state N shows line N - 1 of the file.
        if(eventStates[7] > 0)
        {
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            if(portrait == null && (eventStates[7] == 1 || eventStates[7] == 3 || eventStates[7] == 4 || eventStates[7] == 8 || eventStates[7] == 13 || eventStates[7] == 14 || eventStates[7] == 17 || eventStates[7] == 22 || eventStates[7] == 23 || eventStates[7] == 29 || eventStates[7] == 31 || eventStates[7] == 34 || eventStates[7] == 38 || eventStates[7] == 42 || eventStates[7] == 46 || eventStates[7] == 49 || eventStates[7] == 52))
            {
                portrait = loadImage("fems");
            }
            if(portrait == null && (eventStates[7] == 2 || eventStates[7] == 5 || eventStates[7] == 6 || eventStates[7] == 7 || eventStates[7] == 9 || eventStates[7] == 10 || eventStates[7] == 11 || eventStates[7] == 15 || eventStates[7] == 16 || eventStates[7] == 18 || eventStates[7] == 19 || eventStates[7] == 20 || eventStates[7] == 24 || eventStates[7] == 25 || eventStates[7] == 26 || eventStates[7] == 30 || eventStates[7] == 32 || eventStates[7] == 33 || eventStates[7] == 35 || eventStates[7] == 36 || eventStates[7] == 39 || eventStates[7] == 40 || eventStates[7] == 43 || eventStates[7] == 44 || eventStates[7] == 47 || eventStates[7] == 50))
            {
                portrait = loadImage("tangmuhead");
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                try
                {
                    if(dialogBytes == null)
                    {
                        dialogBytes = loadResource("mapbin/shicong.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                }
                catch(Exception e)
                {
                    System.out.println("error");
                }
                drawDialog(dialogLines[eventStates[7] - 1]);
            }
        }
        if(eventStates[7] == -2)
        {
            if(portrait == null)
            {
                portrait = loadImage("tangmuhead");
            }
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                drawDialog("\u77E5\u9053\u7684\u5C31\u8FD9\u4E9B\u4E86.");
            }
        }
        // This block raises the timer even while a dialog, menu or choice is open, and it hides
        // the marker while eventFlags[5] is 2.
        if(progress2[0] == 0 && !paused3 && blocked == 0)
        {
            blinkTimer++;
            if(blinkTimer > 300)
            {
                blinkTimer = 0;
            }
            if(blinkTimer > 125 && blinkTimer < 160 && eventFlags[5] != 2 && timer > 90)
            {
                // The cloud replaces the question icon while the player is inside x 10..25 and y
                // 125..135.
                if(player.x >= 10 && player.x < 26 && player.y > 124 && player.y < 136)
                {
                    drawImageAligned(offscreen, cloudImage, 0, 0, 14, 12, 0, 13, 116 + animFrame2 / 2 % 2, 1);
                } else
                {
                    drawImageAligned(offscreen, questionIcon, 0, 0, 4, 9, 0, 16, 118 + animFrame2 / 2 % 2, 0);
                }
            }
        }
        // Here the overlay is drawn only if a portrait is held, and one is loaded only at step 0.
        if(progress2[0] == 2)
        {
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            if(portrait == null && stepCounter == 0)
            {
                portrait = loadImage("tanzhang");
            }
            if(portrait != null)
            {
                drawOverlay2();
            }
            if(textDelay <= 0)
            {
                switch(stepCounter)
                {
                case 0:
                    drawDialog("\u4F60\u770B\u8FC7\u4FDD\u9669\u67DC\u5417\uFF1F");
                    break;

                default:
                    break;
                }
            }
        }
        if(progress2[0] == 3)
        {
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            if(portrait == null && stepCounter == 0)
            {
                portrait = loadImage("tanzhang");
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                drawDialog("\u518D\u4ED4\u7EC6\u770B\u4E00\u4E0B\u6848\u53D1\u73B0\u573A\u3002");
            }
        }
        if(progress2[0] == 5)
        {
            if(textDelay > 0)
            {
                textDelay -= 30;
            }
            if(portrait == null && stepCounter == 0)
            {
                portrait = loadImage("tanzhang");
            }
            drawOverlay2();
            if(textDelay <= 0)
            {
                drawDialog("\u6682\u65F6\u6CA1\u6709\u65B0\u7EBF\u7D22\u3002");
            }
        }
        // Outside paused3, hintStage 0 to 3 each show a fixed hint; stages above 3 watch the
        // player's position to start clue hints instead.
        if(!paused3)
        {
            switch(hintStage)
            {
            case 0:
                drawSimpleDialog("\u4F60\u53EF\u4EE5\u56DB\u5904\u8F6C\u8F6C\u8C03\u67E5\u4E00\u4E0B\u73B0\u573A\u6709\u4EC0\u4E48\u7EBF\u7D22");
                break;

            case 1:
                drawSimpleDialog("\u63095\u53F7\u952E\u8C03\u67E5\u548C\u641C\u7D22\u623F\u95F4\u3002");
                break;

            case 2:
                drawSimpleDialog("\u5F53\u67D0\u4EBA\u5934\u4E0A\u51FA\u73B0\u53F9\u53F7\u65F6\uFF0C\u4F60\u53EF\u4EE5\u627E\u4ED6\u5BF9\u8BDD\u3002");
                break;

            case 3:
                drawSimpleDialog("\u5BF9\u8BDD\u4E4B\u540E\u4F1A\u5F97\u5230\u6709\u529B\u7684\u7EBF\u7D22\u3002");
                break;
            }
            if(hintStage > 3)
            {
                // clueStage1 moves from 0 to 1 on the first call with player.x at least 100 while
                // eventFlags[1] is still 0 (x 99 does not trigger it, x 100 does). This method
                // never sets it to 2, so the hint repeats on every call until it is changed.
                if(eventFlags[1] == 0 && clueStage1 == 0 && player.x >= 100)
                {
                    clueStage1 = 1;
                }
                if(clueStage1 == 1)
                {
                    drawSimpleDialog("\u53EF\u80FD\u6709\u51F6\u624B\u7559\u4E0B\u7684\u4EC0\u4E48\u7EBF\u7D22\u3002\u4E0D\u9632\u53BB\u770B\u770B");
                }
                // At stage 2, message and resetValue are cleared again on every call, not just
                // once.
                if(clueStage1 == 2)
                {
                    message = "";
                    resetValue = 0;
                }
                // Same scheme for the second clue, triggered when player.y drops below 67 while
                // eventFlags[3] is still 0.
                if(eventFlags[3] == 0 && clueStage2 == 0 && player.y < 67)
                {
                    clueStage2 = 1;
                }
                if(clueStage2 == 1)
                {
                    drawSimpleDialog("\u4ED4\u7EC6\u67E5\u770B\u5730\u4E00\u4E0B\u5C38\u4F53\u5468\u56F4\u3002");
                }
                if(clueStage2 == 2)
                {
                    message = "";
                    resetValue = 0;
                }
            }
        }
        if(alertText != "")
        {
            if(overlayImage == null)
            {
                overlayImage = loadImage("dati");
            }
            // The frame is drawn as two 106-pixel-wide pieces that meet at the centre of the
            // screen: for width 176 the left piece starts at (176 - 212) / 2 = -18 and the right
            // one at -18 + 106 = 88.
            offscreen.drawImage(overlayImage, (screenWidth - 212) / 2, 20, 0);
            drawImageAligned(offscreen, overlayImage, 0, 0, 106, 157, 0, (screenWidth - 212) / 2 + 106, 20, 1);
            offscreen.setColor(0, 0, 0);
            if(textLines == null)
            {
                textLines = splitText(alertText, screenWidth - 30, font);
            }
            // drawLinesBlack returns the new scroll position, which is stored so scrolling carries
            // over to the next call.
            scrollY2 = drawLinesBlack(textLines, 15, 75, scrollY2, 5, font);
        }
        // Portraits follow flags[0]; values in neither list keep the current portrait.
        if(dialogAlpha == 1 && flags[0] != -1)
        {
            if(portrait == null && (flags[0] == 1 || flags[0] == 2 || flags[0] == 5 || flags[0] == 6 || flags[0] == 9 || flags[0] == 10 || flags[0] == 13 || flags[0] == 14 || flags[0] == 17 || flags[0] == 18 || flags[0] == 21))
            {
                portrait = loadImage("fems");
            }
            if(portrait == null && (flags[0] == 0 || flags[0] == 4 || flags[0] == 7 || flags[0] == 12 || flags[0] == 15 || flags[0] == 16 || flags[0] == 19 || flags[0] == 20))
            {
                portrait = loadImage("tanzhang");
            }
            // Only non-negative values count textDelay down and draw the overlay; the value then
            // serves directly as a 0-based index into dialogLines.
            if(flags[0] >= 0)
            {
                if(textDelay > 0)
                {
                    textDelay -= 30;
                }
                drawOverlay2();
            }
            if(textDelay <= 0)
            {
                try
                {
                    if(dialogBytes == null)
                    {
                        dialogBytes = loadResource("mapbin/tuili1.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                }
                catch(Exception e)
                {
                    System.out.println("error");
                }
                drawDialog(dialogLines[flags[0]]);
            }
        }
    }

    /**
     * Draws the same frame and scrolling text as the alertText block in drawHints, without testing
     * alertText. The two share textLines and scrollY2, so whichever runs first fixes how the text
     * is wrapped.
     */
    private void drawAlertBox()
    {
        if(overlayImage == null)
        {
            overlayImage = loadImage("dati");
        }
        offscreen.drawImage(overlayImage, (screenWidth - 212) / 2, 20, 0);
        drawImageAligned(offscreen, overlayImage, 0, 0, 106, 157, 0, (screenWidth - 212) / 2 + 106, 20, 1);
        offscreen.setColor(0, 0, 0);
        if(textLines == null)
        {
            textLines = splitText(alertText, screenWidth - 30, font);
        }
        scrollY2 = drawLinesBlack(textLines, 15, 75, scrollY2, 5, font);
    }
}
