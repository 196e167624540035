/*
 * Draws the story overlay for one scene of a game on a Nokia full-screen canvas. Each call to
 * updateDialog checks the story counters in progress2, itemFlags, flags, jimiState and alertState.
 * For every state that is active, it picks a speaker portrait, draws the overlay and shows one
 * line of dialog. Lines come either from fixed strings or from a UTF-8 resource file that is read
 * once, wrapped to the screen width and indexed by stepCounter or flags[2]. When no conversation
 * is open, blinkTimer flashes markers at fixed spots, and the marker image changes when the player
 * sprite stands close by. Images and text are cached in fields and loaded only while those fields
 * are null, so portrait and dialogBytes must be set back to null before a new speaker or file can
 * take effect.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Shared by all instances; here it only sets the wrap width for dialog text, which is 10
     * pixels narrower than the screen (for example 166 on a 176-pixel-wide screen).
     */
    public static int screenWidth;
    private static int mode;
    public static int screenHeight;

    private static final Font font;

    /**
     * Together with menuOpen and dialogOpen, this stops blinkTimer from advancing while it is
     * true, so the markers hold still during menus, dialogs and choices.
     */
    private boolean choiceActive;

    public Graphics graphics;
    public Sprite player;

    /**
     * Only flags[2] is read here. When choiceState is 1 and flags[2] is not -1, it chooses both
     * the portrait and the line of the r3tuili text.
     */
    private int[] flags;
    /**
     * Story counters read at indices 5 to 9. At each index, the values 1, 0, -1 and -2 select
     * different branches in updateDialog, and several branches can be active at the same time.
     */
    public int[] progress2;
    /**
     * Indices 1, 2 and 3 each trigger a short fixed remark when they equal 1; index 4 does so when
     * it equals -1.
     */
    private int[] itemFlags;

    private boolean menuOpen;
    private boolean paused;
    private boolean dialogOpen;

    /**
     * Divided by 2 and then taken modulo 2 to make the markers bob one pixel: frames 0 and 1 give
     * 0, frames 2 and 3 give 1, frames 4 and 5 give 0 again.
     */
    public int animFrame2;
    /**
     * The opening scene and the arrival lines stay hidden until this exceeds 50; before that,
     * those branches draw nothing.
     */
    public int timer;

    /**
     * 0 shows the jimi marker, 1 runs the r3jimi conversation, and -2 shows a single fixed line.
     */
    private int jimiState;
    private int alertState;

    /**
     * Loaded only while null, so the first branch whose step matches sets the speaker image. It
     * stays on screen until something sets it back to null.
     */
    public Image portrait;
    private Image cloudImage;
    private Image headFrame;
    public Image questionIcon;

    /**
     * Each active branch subtracts 30 per call before it checks for text. Starting from 90, the
     * values run 60, 30, 0, so the line first appears on the third call.
     */
    public int textDelay;

    /**
     * One cache shared by every file-backed conversation. Whichever file is loaded first keeps
     * being used until this is set back to null.
     */
    private byte[] dialogBytes;
    private String mapText;

    /**
     * Counts from 0 and wraps back to 0 once it passes 250. The ranges tested against it decide
     * when each marker is visible.
     */
    private int blinkTimer;
    private int scenePhase;

    private String[] dialogLines;
    /**
     * Index into dialogLines, or the case number for the switch-based fixed lines.
     */
    public int stepCounter;
    private String alertText;
    private int choiceState;

    private int[] buffer2;

    // Picks the speaker portrait and draws the dialog line for the current story state
    private void updateDialog() {

        // Loaded on the first call and kept for later frames, as is questionIcon below.
        if (headFrame == null) {
            headFrame = loadImage("headkuang");
        }

        if (questionIcon == null) {
            questionIcon = loadImage("yiwen");
        }

        if (scenePhase == 0) {

            // Steps that appear in neither list leave portrait as it is. If it is still null, the
            // line is drawn without a newly loaded portrait.
            if (portrait == null && (stepCounter == 0 || stepCounter == 1

                    || stepCounter == 4 || stepCounter == 8

                    || stepCounter == 12 || stepCounter == 16
                    || stepCounter == 19 || stepCounter == 22
                    || stepCounter == 23)) {
                portrait = loadImage("fems");

            }
            if (portrait == null && (stepCounter == 2 || stepCounter == 3
                    || stepCounter == 5 || stepCounter == 6
                    || stepCounter == 7 || stepCounter == 9
                    || stepCounter == 10 || stepCounter == 11
                    || stepCounter == 13 || stepCounter == 14
                    || stepCounter == 15 || stepCounter == 17
                    || stepCounter == 18 || stepCounter == 20
                    || stepCounter == 21 || stepCounter == 24
                    || stepCounter == 25 || stepCounter == 26)) {
                portrait = loadImage("tanzhang");

            }

            // The overlay and the countdown start only after timer passes 50, so the opening
            // screen stays clear for the first 51 values.
            if (timer > 50) {

                if (textDelay > 0) {// 延迟显示
                    textDelay -= 30;
                }
                drawOverlay2();// 半透明涂层
            }

            if (timer > 50 && textDelay <= 0) {
                try {
                    // Read, decoded and wrapped only while dialogBytes is null. Any failure,
                    // including an unsupported encoding, is caught and printed, and dialogLines
                    // keeps its previous value.
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r3kaibian.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) { System.out.println("..");
                }

                // stepCounter must stay below the number of wrapped lines, because the array is
                // indexed without a bounds check.
                drawDialog(dialogLines[stepCounter]);
            }

        }

        // Marker phase: when no conversation is running, flashing hints are drawn at fixed map
        // positions.
        if (scenePhase > 0) {

            if (progress2[5] == 0) {

                // The timer only advances while no menu, dialog or choice is open, so a marker
                // keeps its timing after such a screen closes.
                if (!dialogOpen && !menuOpen && !choiceActive) {
                    blinkTimer++;
                }

                if (blinkTimer > 250) {
                    blinkTimer = 0;
                }

                // Visible while blinkTimer runs from 91 to 159, which is 69 of every 251 ticks. If
                // the player is inside the box x 10–30, y 200–206, cloudImage is drawn instead of
                // the question icon.
                if (blinkTimer > 90 && blinkTimer < 160) {
                    if (player.x > 9 && player.x < 31 && player.y > 199
                            && player.y < 207) {

                        graphics.drawImage(cloudImage, 12,
                                193 + animFrame2 / 2 % 2, 0);
                    } else {
                        drawImageAligned(graphics, questionIcon, 0, 0, 4, 9, 0,
                                18, 195 + animFrame2 / 2 % 2, 0);
                    }

                }

                // A second marker, shown while progress2[6] is still 0, is visible for ticks 31 to
                // 79. It also switches to cloudImage when the player is in the box x 9–35, y
                // 111–125.
                if (progress2[6] == 0) {
                    if (blinkTimer > 30 && blinkTimer < 80) {

                        if (player.x >= 9 && player.x < 36 && player.y > 110
                                && player.y < 126) {
                            drawImageAligned(graphics, cloudImage, 0, 0, 14, 12,
                                    0, 24, 106 + animFrame2 / 2 % 2, 1);
                        } else {
                            drawImageAligned(graphics, questionIcon, 0, 0, 4, 9,
                                    0, 27, 108 + animFrame2 / 2 % 2, 0);
                        }

                    }
                }
            }

            // Shares blinkTimer with the marker block above. If both progress2[5] is 0 and
            // jimiState is 0, the counter goes up by 2 per call and every window goes by twice as
            // fast.
            if (jimiState == 0) {
                if (!dialogOpen && !menuOpen && !choiceActive) {

                    blinkTimer++;
                }

                if (blinkTimer > 250) {
                    blinkTimer = 0;
                }

                // Visible for ticks 111 to 149. It switches to cloudImage when the player is
                // within x 160–195, y 221–235.
                if (blinkTimer > 110 && blinkTimer < 150) {
                    if (player.x > 159 && player.x < 196 && player.y > 220
                            && player.y < 236) {

                        graphics.drawImage(cloudImage, 176,
                                214 + animFrame2 / 2 % 2, 0);
                    } else {
                        drawImageAligned(graphics, questionIcon, 0, 0, 4, 9, 0,
                                179, 216 + animFrame2 / 2 % 2, 0);
                    }

                }
            }

        }
        // These are independent ifs, not else-ifs. When several states match in one call, each
        // draws its own overlay and line in turn, later ones on top, and each takes another 30
        // from textDelay.
        if (progress2[5] >= 1) {

            if (portrait == null && (stepCounter == 0 || stepCounter == 1

                    || stepCounter == 6 || stepCounter == 7

                    || stepCounter == 10 || stepCounter == 16
                    || stepCounter == 20 || stepCounter == 23
                    || stepCounter == 26 || stepCounter == 29
                    || stepCounter == 30 || stepCounter == 34)) {
                portrait = loadImage("fems");

            }
            if (portrait == null && (stepCounter == 2 || stepCounter == 3
                    || stepCounter == 4 || stepCounter == 8
                    || stepCounter == 9 || stepCounter == 11
                    || stepCounter == 12 || stepCounter == 13
                    || stepCounter == 17 || stepCounter == 18
                    || stepCounter == 21 || stepCounter == 22
                    || stepCounter == 24 || stepCounter == 25
                    || stepCounter == 27 || stepCounter == 28
                    || stepCounter == 31 || stepCounter == 32)) {
                portrait = loadImage("mishuhead");

            }
            // Unlike the opening scene, this branch has no timer gate, so the countdown starts on
            // the first call.
            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {
                try {
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r3mishu.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) { System.out.println("错误");
                }

                drawDialog(dialogLines[stepCounter]);
            }

        }
        // A single fixed line is repeated for this state, so no step or file is involved.
        if (progress2[5] == -2) {
            if (portrait == null) {
                portrait = loadImage("mishuhead");

            }
            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {
                drawDialog("我知道的都说了。");
            }

        }

        if (progress2[5] == 0 && progress2[6] == 1) {
            if (portrait == null) {
                portrait = loadImage("tanzhang");

            }
            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {
                drawDialog("先从秘书那了解一下情况吧。");
            }

        }
        if (progress2[5] == -1 && progress2[6] == -1) {
            if (portrait == null) {
                portrait = loadImage("tanzhang");

            }
            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {
                drawDialog("在找找，看还有新的线索没。");
            }
        }
        if (progress2[5] == -1) {
        }

        // Gated on timer as well. Step 1 loads no portrait here, so it shows whichever image is
        // already cached.
        if (progress2[5] == -1 && timer > 50 && progress2[7] == 1) {

            if (portrait == null && (stepCounter == 0)) {
                portrait = loadImage("tanzhang");

            }

            if (portrait == null && (stepCounter == 2)) {
                portrait = loadImage("fems");

            }

            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {

                // Steps beyond 2 draw only the overlay and no text.
                switch (stepCounter) {

                    case 0:
                        drawDialog("福尔摩斯先生，酒吧老板泰格来了");
                        break;
                    case 1:
                        drawDialog("你先问问他吧。");
                        break;
                    case 2:
                        drawDialog("好的。");
                        break;
                }
                ;

            }

        }
        // Step 0 is matched by both checks below; the first one loads the image, and the second
        // then sees portrait as non-null and skips.
        if (progress2[8] == 1) {

            if (portrait == null && (stepCounter == 0)) {
                portrait = loadImage("fems");
            }
            if (portrait == null && (stepCounter == 0 || stepCounter == 2
                    || stepCounter == 3 || stepCounter == 8
                    || stepCounter == 9 || stepCounter == 13
                    || stepCounter == 16 || stepCounter == 18
                    || stepCounter == 19)) {
                portrait = loadImage("fems");

            }
            if (portrait == null && (stepCounter == 1 || stepCounter == 4
                    || stepCounter == 5 || stepCounter == 6
                    || stepCounter == 10 || stepCounter == 11
                    || stepCounter == 12 || stepCounter == 14
                    || stepCounter == 15 || stepCounter == 17)) {
                portrait = loadImage("laoban");

            }
            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {
                try {
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r3laoban.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) { System.out.println(",,");
                }

                // Uses the same shared dialogBytes cache, so it shows r3laoban text only if that
                // file was the one loaded.
                drawDialog(dialogLines[stepCounter]);
            }

        }

        if (progress2[8] == -2) {
            if (portrait == null) {
                portrait = loadImage("laoban");

            }
            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {
                drawDialog("不是我杀的，跟我没关系!");
            }

        }

        if (jimiState == 1) {

            if (portrait == null && (stepCounter == 0 || stepCounter == 1

                    || stepCounter == 3 || stepCounter == 5

                    || stepCounter == 9 || stepCounter == 10
                    || stepCounter == 16 || stepCounter == 17
                    || stepCounter == 24 || stepCounter == 26
                    || stepCounter == 30 || stepCounter == 33

                    || stepCounter == 39 || stepCounter == 43
                    || stepCounter == 44 || stepCounter == 47
                    || stepCounter == 48)) {
                portrait = loadImage("fems");

            }
            if (portrait == null && (stepCounter == 2 || stepCounter == 4
                    || stepCounter == 6 || stepCounter == 7
                    || stepCounter == 11 || stepCounter == 12
                    || stepCounter == 13 || stepCounter == 18
                    || stepCounter == 19 || stepCounter == 25
                    || stepCounter == 27 || stepCounter == 28
                    || stepCounter == 31 || stepCounter == 32
                    || stepCounter == 34 || stepCounter == 35
                    || stepCounter == 36 || stepCounter == 40
                    || stepCounter == 41)) {
                portrait = loadImage("jimihead");
            }

            // Steps 37, 38, 42 and 43 onward are not in the jimihead or tanzhang lists. Whether a
            // portrait appears for them depends on what is already cached.
            if (portrait == null && (stepCounter == 45
                    || stepCounter == 46 || stepCounter ==49)) {
                portrait = loadImage("tanzhang");
            }

            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {
                try {
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r3jimi.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) { System.out.println("错误");
                }

                drawDialog(dialogLines[stepCounter]);
            }

        }

        if (jimiState == -2) {
            if (portrait == null) {
                portrait = loadImage("jimihead");

            }
            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {
                drawDialog("知道的都说了。");
            }

        }
        // Fixed single remark shown while alertState is 1.
        if (alertState == 1) {
            if (portrait == null) {
                portrait = loadImage("fems");
            }

            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {
                drawDialog("四周很乱，像是有人打斗过。");
            }
        }

        // Two-step remark keyed by stepCounter; steps 0 and 1 have text.
        if (progress2[9] == -1) {
            if (portrait == null) {
                portrait = loadImage("fems");
            }

            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {

                switch (stepCounter) {
                    case 0:
                        drawDialog("这窗户是怎么打开的，难道是风吹开的？");
                        break;
                    case 1:
                        drawDialog("还是有人来过。");
                        break;

                }
                ;

            }

        }

        // Each item branch below picks its line by stepCounter, and a step with no matching case
        // leaves only the overlay.
        if (itemFlags[3] == 1) {

            if (portrait == null) {
                portrait = loadImage("fems");
            }

            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {

                switch (stepCounter) {
                    case 0:
                        drawDialog("这个把手怎么有血迹？");
                        break;
                    case 1:
                        drawDialog("咦？有个瓶药，好像是治疗心脏病的。");
                        break;

                }
                ;
            }
        }

        if (itemFlags[2] == 1) {

            if (portrait == null) {
                portrait = loadImage("fems");
            }

            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {

                switch (stepCounter) {
                    case 0:
                        drawDialog("怎么窗帘上有血迹？离尸体这么远。");
                        break;
                    case 1:
                        drawDialog("咦？这怎么有个胸针？");
                        break;
                    case 2:
                        drawDialog("上面刻的是史密斯的名字!");
                        break;

                }
                ;
            }
        }

        if (itemFlags[1] == 1) {
            if (portrait == null) {
                portrait = loadImage("fems");
            }

            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {

                switch (stepCounter) {
                    case 0:
                        drawDialog("烟灰缸上怎么带着血迹呢？");
                        break;

                }
                ;
            }
        }

        if (itemFlags[4] == -1) {
            if (portrait == null) {
                portrait = loadImage("fems");
            }

            if (textDelay > 0) {// 延迟显示
                textDelay -= 30;
            }
            drawOverlay2();// 半透明涂层

            if (textDelay <= 0) {

                switch (stepCounter) {
                    case 0:
                        drawDialog("死者旁边怎么会有三处血迹。");
                        break;
                    case 1:
                        drawDialog("血迹之间像是让人拖过留下的。");
                        break;

                }
                ;
            }
        }

        // Runs after every dialog branch, so this panel is drawn last and on top of any line shown
        // above.
        if (alertText != "") {
            drawDatiPanel();
        }

        // In this branch the portrait and the line both come from flags[2] rather than from
        // stepCounter.
        if (choiceState == 1 && flags[2] != -1) {

            if (portrait == null && (flags[2] == 1 || flags[2] == 2

                    || flags[2] == 3 || flags[2] == 4

                    || flags[2] == 8 || flags[2] == 9

                    || flags[2] == 11 || flags[2] == 12)) {
                portrait = loadImage("fems");
            }

            if (portrait == null && (flags[2] == 0 || flags[2] == 10

                    || flags[2] == 13)) {
                portrait = loadImage("tanzhang");
            }

            if (portrait == null && (flags[2] == 6)) {
                portrait = loadImage("laoban");

            }

            if (portrait == null && (flags[2] == 7)) {
                portrait = loadImage("mishuhead");
            }

            // The overlay and the countdown run only for non-negative indices. With a negative
            // flags[2], textDelay is never decreased here.
            if (flags[2] >= 0) {
                if (textDelay > 0) {// 延迟显示
                    textDelay -= 30;
                }
                drawOverlay2();// 半透明涂层
            }

            if (textDelay <= 0) {
                try {
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r3tuili.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) { System.out.println("...");
                }

                // flags[2] must be a valid index into the wrapped r3tuili lines, for example 13
                // needs at least 14 lines.
                drawDialog(dialogLines[flags[2]]);
            }
        }

    }

}
