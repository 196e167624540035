/*
 * Draws the dialogue and hint overlays for one chapter of a canvas-based game, choosing at each
 * call which conversation is active from several progress fields and counters. For the active
 * conversation it loads a speaker portrait if none is held, counts textDelay down by 30, draws the
 * overlay, and once the delay reaches zero draws one line. Lines come either from string literals
 * switched on stepCounter or from a UTF-8 resource file that is decoded and wrapped once into
 * dialogLines. Every load is skipped while portrait or dialogBytes is non-null, so a different
 * portrait or file appears only after that field is set back to null.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Wrapped dialogue width is derived from this as screenWidth - 10 pixels.
     */
    public static int screenWidth;
    private static int sceneIndex;
    /**
     * Font used to measure text when a dialogue file is wrapped into lines.
     */
    private static final Font font;
    /**
     * While true, the hint icon's blink counter stops advancing.
     */
    private boolean choiceActive;
    public Graphics graphics;
    public Sprite player;
    /**
     * Only flags[3] is read here: in deduction mode it is the dialogue line index, and -1 means no
     * deduction line is shown.
     */
    private int[] flags;
    /**
     * Entries 10 and 11 pick conversations in room 0; entry 10 uses 1 and -1 for two different
     * conversations.
     */
    public int[] progress2;
    /**
     * Entries 1 to 3 are tested in room 0 and entries 4 and 5 in room 1, each against specific
     * values to pick a conversation.
     */
    private int[] enemyDefense;
    /**
     * Another of the three flags that stop the hint blink counter while set.
     */
    private boolean menuOpen;
    private boolean paused;
    private boolean dialogOpen;
    /**
     * Drives a one-pixel bob of the hint icon through animFrame2 / 2 % 2.
     */
    public int animFrame2;
    /**
     * Stage 0 dialogue and the progress2[10] == -1 dialogue wait until this exceeds 50.
     */
    public int timer;
    /**
     * In room 0, 0 shows the blinking hint, 1 shows a file-backed conversation, and -2 shows a
     * single fixed line.
     */
    private int dialogState;
    private int alarmFlag;
    /**
     * 0 or 1 selects which group of room conversations is checked once stage is above 0.
     */
    private int roomIndex;
    /**
     * Entries 0 to 5 pick room 1 conversations; entry 5 uses 1, -2, -4 and -6 for four different
     * ones.
     */
    private int[] buffTimers;
    /**
     * Values 1, -1, 2 and -2 each select a single fixed line in room 1.
     */
    private int animFrame;
    public Image portrait;
    private Image cloudImage;
    private Image headFrame;
    public Image questionIcon;
    /**
     * Decremented by 30 on most calls; text is drawn only once it is zero or below, so a value of
     * 90 gives 60, 30, 0 and the line first appears on the third call.
     */
    public int textDelay;
    /**
     * Cache for whichever dialogue file was loaded first; while non-null no other file is read, so
     * the wrapped lines stay those of that file.
     */
    private byte[] dialogBytes;
    private String mapText;
    /**
     * Cycles through 0 to 200; the hint icon is visible while it is between 61 and 159.
     */
    private int blinkTimer;
    /**
     * Wrapped lines of the cached dialogue file, indexed by stepCounter, or by flags[3] in
     * deduction mode.
     */
    private String[] dialogLines;
    /**
     * 0 selects the opening conversation; values above 0 enable the room conversations.
     */
    private int stage;
    /**
     * Current line within the active conversation; it also chooses the portrait and must be a
     * valid index into dialogLines for file-backed conversations.
     */
    public int stepCounter;
    private String alertText;
    /**
     * When 1, and flags[3] is not -1, the deduction conversation is drawn after everything else.
     */
    private int deductionMode;
    private boolean ready;
    private int[] buffer1;

    /**
     * The checks are separate if statements rather than an else-if chain, so if several conditions
     * hold in one call, each draws its own overlay and line in turn, and all of them share
     * portrait, dialogBytes and textDelay. Each of these blocks also decrements textDelay, so two
     * active blocks bring it down by 60 in that call.
     */
    private void updateDialog2() {

        // The frame and the question icon are loaded once and kept for every later call.
        if (headFrame == null) {
            headFrame = loadImage("headkuang");
        }
        if (questionIcon == null) {
            questionIcon = loadImage("yiwen");
        }
        // Opening conversation: the portrait comes from one of two disjoint stepCounter lists, and
        // values in neither list, such as 7, leave portrait as it is.
        if (stage == 0) {
            // Because the portrait stays loaded, moving from step 3 to step 5 keeps the first
            // portrait unless portrait is set back to null between steps.
            if (portrait == null
                    && (stepCounter == 3 || stepCounter == 4 || stepCounter == 8
                    || stepCounter == 12 || stepCounter == 14 || stepCounter == 17)) {
                portrait = loadImage("fems");
            }
            if (portrait == null
                    && (stepCounter == 0 || stepCounter == 1 || stepCounter == 2
                    || stepCounter == 5 || stepCounter == 6 || stepCounter == 9
                    || stepCounter == 10 || stepCounter == 11 || stepCounter == 13
                    || stepCounter == 15 || stepCounter == 16)) {
                portrait = loadImage("tanzhang");
            }
            // Neither the overlay nor the countdown runs until timer passes 50, so the delay
            // starts only after that point.
            if (timer > 50) {
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
            }
            // The file is read, decoded as UTF-8 and wrapped only when dialogBytes is null; on a
            // 176-pixel screen the wrap width is 166 pixels. Later calls reuse dialogLines.
            if (timer > 50 && textDelay <= 0) {
                try {
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r4diabin.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        int maxTextWidth = screenWidth - 10;
                        dialogLines = this.wrapText(mapText, font, maxTextWidth);
                    }
                } catch (Exception e) {
                    System.out.println(",,,");
                }
                // If loading failed and dialogLines was never filled, this lookup has nothing to
                // index; otherwise stepCounter must stay below the number of wrapped lines.
                drawDialog(dialogLines[stepCounter]);
            }
        }
        // Room 0 conversations; several can be checked in the same call.
        if (stage > 0 && roomIndex == 0) {
            // The hint is drawn only when dialogState is 0, but the counter advances only while no
            // dialog, menu or choice is open.
            if (dialogState == 0) {
                // the hint icon only blinks while no dialog, menu or choice is open
                if (!dialogOpen && !menuOpen && !choiceActive) {
                    blinkTimer++;
                }
                // Reaching 201 resets the counter to 0, so a full cycle is 201 ticks, of which 99
                // (61 to 159) show the icon.
                if (blinkTimer > 200) {
                    blinkTimer = 0;
                }
                if (blinkTimer > 60 && blinkTimer < 160) {
                    // Inside this box (x 30 to 60, y 161 to 175) the cloud image is drawn at x 48;
                    // otherwise the question icon is drawn at x 49. The y offset alternates every
                    // two frames: animFrame2 values 4 and 5 give +0, and 6 and 7 give +1.
                    if (player.x > 29 && player.x < 61 && player.y > 160 && player.y < 176) {
                        this.drawImageAligned(graphics, cloudImage, 0, 0, 14, 12, 0, 48, 156 + animFrame2 / 2 % 2, 1);
                    } else {
                        this.drawImageAligned(graphics, questionIcon, 0, 0, 4, 9, 0, 49, 158 + animFrame2 / 2 % 2, 0);
                    }
                }
            }
            // The portrait depends on stepCounter; this conversation's lines come from the
            // r4jingcha file only if no other file is already cached.
            if (dialogState == 1) {
                if (portrait == null
                        && (stepCounter == 0 || stepCounter == 1 || stepCounter == 5
                        || stepCounter == 8 || stepCounter == 11)) {
                    portrait = loadImage("fems");
                }
                if (portrait == null
                        && (stepCounter == 2 || stepCounter == 3 || stepCounter == 4
                        || stepCounter == 6 || stepCounter == 7 || stepCounter == 9
                        || stepCounter == 10)) {
                    portrait = loadImage("police");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    try {
                        if (dialogBytes == null) {
                            dialogBytes = loadResource("mapbin/r4jingcha.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            int maxTextWidth = screenWidth - 10;
                            dialogLines = this.wrapText(mapText, font, maxTextWidth);
                        }
                    } catch (Exception e) {
                        System.out.println("错误");
                    }
                    drawDialog(dialogLines[stepCounter]);
                }
            }
            // Single fixed line with a fixed portrait, independent of stepCounter.
            if (dialogState == -2) {
                if (portrait == null) {
                    portrait = loadImage("police");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("当时的情况就是这样");
                }
            }
            // Two-line conversation; any stepCounter other than 0 or 1 draws only the overlay.
            if (enemyDefense[1] == 1) {
                if (portrait == null) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    switch (stepCounter) {
                        case 0:
                            drawDialog("水管下面怎么有这么多白色粉末");
                            break;
                        case 1:
                            drawDialog("看上去好像石灰一样啊。");
                            break;
                    }
                }
            }
            // Same entry as above with value 3 gives one fixed line instead of the two-line
            // conversation.
            if (enemyDefense[1] == 3) {
                if (portrait == null) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("这么多白色粉末。");
                }
            }
            if (enemyDefense[2] == 1) {
                if (portrait == null) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    switch (stepCounter) {
                        case 0:
                            drawDialog("这好像是个打火机啊...");
                            break;
                        case 1:
                            drawDialog("不过已经烧的面目全非了。");
                            break;
                    }
                }
            }
            if (enemyDefense[3] == 1) {
                if (portrait == null) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("这怎么有个烟盒啊。");
                }
            }
            // Steps 0 to 2 and 4 to 6 use one portrait and step 3 uses another; lines come from
            // the r4jingzi file when that is the cached one.
            if (alarmFlag == 1) {
                if (portrait == null && (stepCounter == 0 || stepCounter == 1
                        || stepCounter == 2 || stepCounter == 4 || stepCounter == 5
                        || stepCounter == 6)) {
                    portrait = loadImage("fems");
                }
                if (portrait == null && stepCounter == 3) {
                    portrait = loadImage("tanzhang");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    try {
                        if (dialogBytes == null) {
                            dialogBytes = loadResource("mapbin/r4jingzi.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            int maxTextWidth = screenWidth - 10;
                            dialogLines = this.wrapText(mapText, font, maxTextWidth);
                        }
                    } catch (Exception e) {
                        System.out.println("..");
                    }
                    drawDialog(dialogLines[stepCounter]);
                }
            }
            // Steps 2 and higher than 6 are in neither portrait list, so those steps keep whatever
            // portrait is held.
            if (progress2[10] == 1) {
                if (portrait == null
                        && (stepCounter == 0 || stepCounter == 1 || stepCounter == 4
                        || stepCounter == 5)) {
                    portrait = loadImage("fems");
                }
                if (portrait == null && (stepCounter == 3 || stepCounter == 6)) {
                    portrait = loadImage("tanzhang");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    try {
                        if (dialogBytes == null) {
                            dialogBytes = loadResource("mapbin/r4yanhe.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            int maxTextWidth = screenWidth - 10;
                            dialogLines = this.wrapText(mapText, font, maxTextWidth);
                        }
                    } catch (Exception e) {
                        System.out.println("错误");
                    }
                    drawDialog(dialogLines[stepCounter]);
                }
            }
            // The transition is drawn on every call, but the portrait, countdown and dialogue wait
            // until timer exceeds 50.
            if (progress2[10] == -1) {
                this.drawTransition(4);
                if (timer > 50) {
                    if (portrait == null
                            && (stepCounter == 2 || stepCounter == 3 || stepCounter == 5)) {
                        portrait = loadImage("fems");
                    }
                    if (portrait == null
                            && (stepCounter == 0 || stepCounter == 1 || stepCounter == 4)) {
                        portrait = loadImage("tanzhang");
                    }
                    if (textDelay > 0) {
                        textDelay -= 30;
                    }
                    drawOverlay2();
                    if (textDelay <= 0) {
                        try {
                            if (dialogBytes == null) {
                                dialogBytes = loadResource("mapbin/r4siren.bin", 0);
                                mapText = new String(dialogBytes, "UTF-8");
                                int maxTextWidth = screenWidth - 10;
                                dialogLines = this.wrapText(mapText, font, maxTextWidth);
                            }
                        } catch (Exception e) {
                        }
                        // Unlike most loaders, a failure here prints nothing before the lookup is
                        // attempted.
                        drawDialog(dialogLines[stepCounter]);
                    }
                }
            }
            // A fixed one-line prompt with a fixed portrait.
            if (progress2[11] == 1) {
                if (portrait == null) {
                    portrait = loadImage("tanzhang");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("你仔细查看现场吧");
                }
            }
        }
        // Room 1 conversations, checked independently in the same way as room 0.
        if (stage > 0 && roomIndex == 1) {
            // This tests for zero, so the three-line conversation is drawn whenever buffTimers[0]
            // is 0 in room 1, including before anything has set it.
            if (buffTimers[0] == 0) {
                if (portrait == null && stepCounter == 2) {
                    portrait = loadImage("fems");
                }
                if (portrait == null && (stepCounter == 0 || stepCounter == 1)) {
                    portrait = loadImage("tanzhang");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    switch (stepCounter) {
                        case 0:
                            drawDialog("没想到啊，一个小小的行长。家里却能有这么");
                            break;
                        case 1:
                            drawDialog("多的财宝。");
                            break;
                        case 2:
                            drawDialog("权利和金钱是永远不分家的");
                            break;
                    }
                }
            }
            // Two-line conversation; stepCounter values above 1 draw only the overlay.
            if (enemyDefense[4] == 1) {
                if (portrait == null) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    switch (stepCounter) {
                        case 0:
                            drawDialog("保险箱打不开...");
                            break;
                        case 1:
                            drawDialog("从这张纸片上没发现密码");
                            break;
                    }
                }
            }
            // Lines come from the r4mima file, provided no other dialogue file is already cached.
            if (enemyDefense[5] == 1) {
                if (portrait == null) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    try {
                        if (dialogBytes == null) {
                            dialogBytes = loadResource("mapbin/r4mima.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            int maxTextWidth = screenWidth - 10;
                            dialogLines = this.wrapText(mapText, font, maxTextWidth);
                        }
                    } catch (Exception e) {
                        System.out.println("");
                    }
                    drawDialog(dialogLines[stepCounter]);
                }
            }
            // One fixed line; the portrait is loaded here if none is held.
            if (animFrame == 1) {
                if (portrait == null) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("要输入三位密码");
                }
            }
            // No portrait is loaded here, so whichever portrait is already held is shown.
            if (animFrame == -1) {
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("不对，看来是我输入错了。");
                }
            }

            // textDelay is not decremented here, so the line appears only if textDelay is already
            // zero or below; otherwise only the overlay is drawn.
            if (animFrame == 2) {
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("密码正确，打开了。");
                }
            }

            // Like the case above, there is no countdown or portrait load, so the line depends on
            // textDelay already being zero or below.
            if (animFrame == -2) {
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("得到一个十字架。");
                }
            }
            // Each of the following single-line entries in buffTimers loads its own default
            // portrait only if none is held.
            if (buffTimers[1] == 1) {
                if (portrait == null) {
                    portrait = loadImage("tanzhang");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("看来史密斯并不是个好官啊");
                }
            }
            if (buffTimers[2] == 1) {
                if (portrait == null) {
                    portrait = loadImage("police");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("我头一次见过这么多珠宝");
                }
            }
            if (buffTimers[3] == 1) {
                if (portrait == null) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("真是不少的珠宝啊");
                }
            }
            // Three-line conversation keyed on stepCounter 0 to 2.
            if (buffTimers[4] == 1) {
                if (portrait == null) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    switch (stepCounter) {
                        case 0:
                            drawDialog("奇怪，这股凉风是从哪吹来的？");
                            break;
                        case 1:
                            drawDialog("好像附近还有什么秘密通道一样。");
                            break;
                        case 2:
                            drawDialog("我得仔细找找。");
                            break;
                    }
                }
            }
            // Step 5 is in none of the three portrait lists, so it keeps the previous portrait;
            // lines come from the r4midao file.
            if (buffTimers[5] == 1) {
                if (portrait == null
                        && (stepCounter == 0 || stepCounter == 1)) {
                    portrait = loadImage("fems");
                }
                if (portrait == null
                        && (stepCounter == 2 || stepCounter == 3 || stepCounter == 4)) {
                    portrait = loadImage("tanzhang");
                }
                if (portrait == null && stepCounter == 6) {
                    portrait = loadImage("police");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    try {
                        if (dialogBytes == null) {
                            dialogBytes = loadResource("mapbin/r4midao.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            int maxTextWidth = screenWidth - 10;
                            dialogLines = this.wrapText(mapText, font, maxTextWidth);
                        }
                    } catch (Exception e) {
                    }
                    drawDialog(dialogLines[stepCounter]);
                }
            }
            // Four literal lines; steps 0 and 1 and steps 2 and 3 each form a sentence wrapped by
            // hand across two steps.
            if (buffTimers[5] == -2) {
                if (portrait == null
                        && (stepCounter == 2 || stepCounter == 3)) {
                    portrait = loadImage("fems");
                }
                if (portrait == null
                        && (stepCounter == 0 || stepCounter == 1)) {
                    portrait = loadImage("tanzhang");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    switch (stepCounter) {
                        case 0:
                            drawDialog("福尔摩斯先生，你真的认为这个通道里面有什");
                            break;
                        case 1:
                            drawDialog("么秘密吗。");
                            break;
                        case 2:
                            drawDialog("当然。可以说整个案子的关键可能就在这了。");
                            break;
                        case 3:
                            drawDialog("这条通道或许就是凶手出入的地方。");
                            break;
                    }
                }
            }
            // Six literal lines with three portraits chosen by step; the police portrait covers
            // steps 0, 1, 3 and 4.
            if (buffTimers[5] == -4) {
                if (portrait == null
                        && (stepCounter == 0 || stepCounter == 1 || stepCounter == 3 || stepCounter == 4)) {
                    portrait = loadImage("police");
                }
                if (portrait == null
                        && stepCounter == 2) {
                    portrait = loadImage("tanzhang");
                }
                if (portrait == null
                        && stepCounter == 5) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    switch (stepCounter) {
                        case 0:
                            drawDialog("报告探长，密道里没有可疑的东西，不过密道");
                            break;
                        case 1:
                            drawDialog("通向酒吧老板家.");
                            break;
                        case 2:
                            drawDialog("什么？酒吧老板你没搞错吧。");
                            break;
                        case 3:
                            drawDialog("没错，酒吧老板和这里只隔个一条街.");
                            break;
                        case 4:
                            drawDialog("我去过那里。");
                            break;
                        case 5:
                            drawDialog("如果是这样，我想我明白一点了.");
                            break;
                    }
                }
            }
            // Closing one-line remark for buffTimers[5].
            if (buffTimers[5] == -6) {
                if (portrait == null) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("真诡异的密道...");
                }
            }
        }

        if (alertText != "") {
            // Called after all room conversations, so this panel is drawn over them.
            drawDatiPanel();
        }
        // Deduction conversation, indexed by flags[3] instead of stepCounter. Indices 5, 14 and 18
        // are in neither portrait list, so they keep the current portrait.
        if (deductionMode == 1 && flags[3] != -1) {
            if (portrait == null
                    && (flags[3] == 0 || flags[3] == 1 || flags[3] == 6
                    || flags[3] == 7 || flags[3] == 10 || flags[3] == 11
                    || flags[3] == 15 || flags[3] == 19 || flags[3] == 22)) {
                portrait = loadImage("tanzhang");
            }
            if (portrait == null && (flags[3] == 2 || flags[3] == 3
                    || flags[3] == 4 || flags[3] == 8 || flags[3] == 9
                    || flags[3] == 12 || flags[3] == 13 || flags[3] == 16
                    || flags[3] == 17 || flags[3] == 20 || flags[3] == 21
                    || flags[3] == 23)) {
                portrait = loadImage("fems");
            }
            // The countdown and overlay run only for non-negative indices.
            if (flags[3] >= 0) {
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
            }
            // Lines come from the r4tuili file, provided no other dialogue file is already cached;
            // flags[3] must be a valid index into the wrapped lines.
            if (textDelay <= 0) {
                try {
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r4tuili.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        int maxTextWidth = screenWidth - 10;
                        dialogLines = this.wrapText(mapText, font, maxTextWidth);
                    }
                } catch (Exception e) {
                    System.out.println("error");
                }
                drawDialog(dialogLines[flags[3]]);
            }
        }
    }

}
