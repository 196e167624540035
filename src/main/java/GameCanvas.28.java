/*
 * Drives the per-frame story dialogue of two chapters on a Nokia full-screen canvas. Each call
 * checks a set of progress counters and, for each active story beat, does the same work. It loads
 * a speaker portrait image and a UTF-8 script file if none is cached, word-wraps the script to the
 * screen, and draws the line chosen by stepCounter or a flags entry. Both methods share one cached
 * script (dialogBytes, mapText, dialogLines) and one cached portrait, and fill them only when they
 * are null. A typing delay in textDelay counts down by 30 each call before text appears, and timer
 * values above 50 end transition screens by advancing the progress counters. stepCounter and most
 * flags are only read here, never advanced.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {


    /**
     * Screen width in pixels. It centres the question panel and sets the wrap widths: screenWidth
     * - 10 for dialogue and screenWidth - 30 for the panel text.
     */
    public static int screenWidth;
    private static int tick;
    private static final javax.microedition.lcdui.Font font;
    /**
     * Panel text, wrapped once at screenWidth - 30 and reused while non-null. A new alertText is
     * only rewrapped after this array is set back to null.
     */
    private String[] textLines;
    /**
     * Scroll offset of the question panel. drawLinesBlack receives the current value and its
     * result is stored back every frame.
     */
    public int scrollY2;
    /**
     * Drawing target for the question panel in updateInteraction. It must be set before that block
     * runs.
     */
    public Graphics graphics;
    /**
     * Per-scene dialogue cursors. flags[4], flags[5] and flags[6] pick lines inside their scenes,
     * and -1 marks a scene as finished. The follow-up to flags[6] runs only while flags[7] is 0.
     */
    private int[] flags;
    private int attackPower;
    /**
     * Story state counters, used here at indexes 12 to 20. Each holds a small stage number, such
     * as 0 for not started, 1 for running, and 2 or a negative value for later branches.
     */
    public int[] progress2;
    /**
     * Object inspection states, used at indexes 1 to 7. A value of 1 shows the short remarks for
     * that object, and progress[1] == 2 starts a longer scripted scene.
     */
    private int[] progress;
    private boolean isActive;
    private String message;
    private String gainText;
    private Image overlayImage;
    /**
     * Frame counter compared against 50. The first frame above 50 ends a transition screen by
     * advancing the matching progress counter.
     */
    public int timer;
    public int[] buffer;
    public boolean chapterActive;
    public int cutsceneStep;
    public int cultureStage;
    public int clueState;
    /**
     * Speaker image for the current line, loaded only while null. When several name lists could
     * apply, the first match wins, and the face then stays until something clears this field.
     */
    public Image portrait;
    /**
     * Typing delay, reduced by 30 per frame while positive. Text is drawn only once it reaches
     * zero or below, so a value of 90 takes three frames and a value of 100 takes four.
     */
    public int textDelay;
    /**
     * Raw bytes of the cached script file. Null means no script is cached, so the next active
     * scene loads its own file.
     */
    private byte[] dialogBytes;
    private String mapText;
    /**
     * mapText wrapped to screenWidth - 10. It is indexed by stepCounter or a flags entry, so that
     * index must stay below its length.
     */
    private String[] dialogLines;
    /**
     * Index of the current dialogue line within the active scene.
     */
    public int stepCounter;
    /**
     * Question text. Both methods draw the question panel for it.
     */
    private String alertText;
    private int phase;
    private int bagFlag;
    /**
     * Compared with 3. The fallback monologue in updateDialogue appears only at 3 or more while
     * phase is 0.
     */
    public int attempts;
    private int[] buffer2;

    /**
     * Draws whichever beats of the first chapter are active; the blocks are tested in order and
     * several can draw in one frame. Because the script cache is shared and only filled when null,
     * a block that runs after another in the same frame draws from the first block's file. The
     * same holds for a block that starts while an older script is still cached.
     */
    private void updateDialogue() {

        // The opening beat waits until timer passes 50 and stops once progress2[12] leaves 0.
        if (timer > 50 && progress2[12] == 0) {
            // Step numbers map to speakers, and a step in none of the lists loads no portrait.
            // Since the image loads only when null, these lists matter only for the first step
            // drawn after the portrait was cleared.
            if (portrait == null && (stepCounter == 0 || stepCounter == 1 || stepCounter == 2 || stepCounter == 5 || stepCounter == 6 || stepCounter == 9 || stepCounter == 10 || stepCounter == 11)) {
                portrait = loadImage("tanzhang");
            }
            if (portrait == null && (stepCounter == 3 || stepCounter == 4 || stepCounter == 7 || stepCounter == 8 || stepCounter == 14)) {
                portrait = loadImage("fems");
            }
            if (portrait == null && (stepCounter == 12 || stepCounter == 13)) {
                portrait = loadImage("laoban");
            }
            // The countdown happens before the overlay is drawn, so the panel appears at once
            // while the line waits for the delay to run out.
            if (textDelay > 0) {
                textDelay -= 30;
            }
            drawOverlay2();
            if (textDelay <= 0) {
                try {
                    // The script is loaded at most once per cache. If reading or decoding throws,
                    // an error is printed and the draw below still runs with whatever dialogLines
                    // already held.
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r5kaibian.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        // The 10-pixel margin means lines on a 240-pixel-wide screen are wrapped
                        // to at most 230 pixels.
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) {
                    System.out.println("错误");
                }
                drawDialog(dialogLines[stepCounter]);
            }

        }
        // Transition to the second script. It is drawn while progress2[13] is 0, and the first
        // frame with timer above 50 sets it to 1, which hands control to the next block.
        if (progress2[12] == 1 && progress2[13] == 0) {
            drawTransition(4);
            if (timer > 50) {
                progress2[13] = 1;
            }
        }
        // Second script of the chapter. Its step numbers reach 40, so the wrapped file needs at
        // least 41 lines.
        if (progress2[13] == 1) {
            if (portrait == null && (stepCounter == 1 || stepCounter == 2 || stepCounter == 8 || stepCounter == 24 || stepCounter == 27 || stepCounter == 33)) {
                portrait = loadImage("tanzhang");
            }
            if (portrait == null && (stepCounter == 3 || stepCounter == 5 || stepCounter == 6 || stepCounter == 16 || stepCounter == 17 || stepCounter == 23 || stepCounter == 25 || stepCounter == 26 || stepCounter == 28 || stepCounter == 30 || stepCounter == 31 || stepCounter == 35 || stepCounter == 36 || stepCounter == 38)) {
                portrait = loadImage("fems");
            }
            if (portrait == null && (stepCounter == 0 || stepCounter == 4 || stepCounter == 9 || stepCounter == 10 || stepCounter == 11 || stepCounter == 20 || stepCounter == 21 || stepCounter == 22 || stepCounter == 29 || stepCounter == 34 || stepCounter == 37 || stepCounter == 40)) {
                portrait = loadImage("laoban");
            }
            if (textDelay > 0) {
                textDelay -= 30;
            }
            drawOverlay2();
            if (textDelay <= 0) {
                try {
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r5yugaohan.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) {
                    System.out.println("错误");
                }
                drawDialog(dialogLines[stepCounter]);
            }
        }
        // The alternative branch: at -1 a transition is drawn, and it becomes -2 once timer passes
        // 50. The next block accepts any value at or below -1, so its dialogue already draws on
        // top of the transition frames.
        if (progress2[13] == -1) {
            drawTransition(4);
            if (timer > 50) {
                progress2[13] = -2;
            }
        }
        if (progress2[13] <= -1 && progress2[14] == 0) {
            if (portrait == null && (stepCounter == 0 || stepCounter == 3 || stepCounter == 7 || stepCounter == 10)) {
                portrait = loadImage("tanzhang");
            }
            if (portrait == null && (stepCounter == 1 || stepCounter == 2 || stepCounter == 4 || stepCounter == 5 || stepCounter == 8 || stepCounter == 9)) {
                portrait = loadImage("fems");
            }
            if (textDelay > 0) {
                textDelay -= 30;
            }
            drawOverlay2();
            if (textDelay <= 0) {
                try {
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r5kai.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) {
                    System.out.println("error");
                }
                drawDialog(dialogLines[stepCounter]);
            }
        }
        // Clearing message here, and the portrait when the transition ends, makes the next block
        // load a fresh face. dialogBytes is not cleared, so the next script loads only if the
        // cache is empty when that block runs.
        if (progress2[14] == 1) {
            message = "";
            drawTransition(4);
            if (timer > 50) {
                progress2[14] = 2;
                portrait = null;
            }
        }
        if (progress2[14] == 2) {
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
                        dialogBytes = loadResource("mapbin/r5yugao.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) {
                    System.out.println("error");
                }
                drawDialog(dialogLines[stepCounter]);
            }
        }
        // Draws the question panel over any dialogue drawn above it in this frame.
        if (alertText != "") {
            drawDatiPanel();
        }
        // Reasoning scene indexed by flags[4] instead of stepCounter, and a value of -1 ends it. A
        // value below -1 skips the countdown and the overlay.
        if (phase == 1 && flags[4] != -1) {
            if (portrait == null) {
                portrait = loadImage("fems");
            }
            if (flags[4] >= 0) {
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
            }
            if (textDelay <= 0) {
                try {
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r5tuili.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) {
                    System.out.println("error");
                }
                drawDialog(dialogLines[flags[4]]);
            }
        }
        // Fallback monologue, shown in phase 0 after three or more attempts.
        if (phase == 0 && attempts >= 3 && flags[5] != -1) {
            if (portrait == null) {
                portrait = loadImage("fems");
            }
            if (flags[5] >= 0) {
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
            }
            if (textDelay <= 0) {
                // The three lines are hard-coded and chosen by flags[5] values 0 to 2, so no
                // script file is loaded. Any other value draws only the overlay.
                switch (flags[5]) {
                    case 0:
                        drawDialog("不行，怎么想都想不出来，看来真的老了。");
                        break;
                    case 1:
                        drawDialog("还是早点休息吧，明天尽量保护好酒吧老");
                        break;
                    case 2:
                        drawDialog("板。可千万不能出什么差错啊.");
                        break;
                }
            }
        }
    }


    /**
     * Draws whichever beats of the second chapter are active: the opening while chapterActive is
     * set, then a transition, then the main script, single-object remarks, a longer scene, the
     * cultureStage script, the cross finds, the question panel, and a reasoning scene with its
     * follow-up. All of these share one portrait and one script cache, so each beat depends on
     * them being null when it starts.
     */
    private void updateInteraction() {

        // Opening of the chapter, shown while chapterActive is true and progress2[15] is still 0.
        if (chapterActive && progress2[15] == 0) {
            if (portrait == null && (stepCounter == 2 || stepCounter == 3 || stepCounter == 5 || stepCounter == 8 || stepCounter == 9 || stepCounter == 10 || stepCounter == 13 || stepCounter == 14 || stepCounter == 16 || stepCounter == 17 || stepCounter == 18 || stepCounter == 20)) {
                portrait = loadImage("tanzhang");
            }
            if (portrait == null && (stepCounter == 0 || stepCounter == 1 || stepCounter == 4 || stepCounter == 6 || stepCounter == 7 || stepCounter == 12 || stepCounter == 15 || stepCounter == 19 || stepCounter == 21 || stepCounter == 22 || stepCounter == 23)) {
                portrait = loadImage("fems");
            }
            if (textDelay > 0) {
                textDelay -= 30;
            }
            drawOverlay2();
            if (textDelay <= 0) {
                try {
                    if (dialogBytes == null) {
                        dialogBytes = loadResource("mapbin/r6errorkaipian.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = wrapText(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) {
                    System.out.println("error");
                }
                drawDialog(dialogLines[stepCounter]);
            }
        }
        // Once progress2[15] is 1, only the transition is drawn here. Nothing in this method
        // advances progress2[16].
        if (progress2[15] == 1 && progress2[16] == 0) {
            drawTransition(4);
        }
        if (!chapterActive) {
            // Main script of the chapter, with step numbers reaching 72. It loads only if no
            // script is cached at that point.
            if (progress2[16] == 0) {
                if (portrait == null && (stepCounter == 13 || stepCounter == 14 || stepCounter == 17 || stepCounter == 31 || stepCounter == 50 || stepCounter == 52 || stepCounter == 54 || stepCounter == 68)) {
                    portrait = loadImage("tanzhang");
                }
                if (portrait == null && (stepCounter == 0 || stepCounter == 1 || stepCounter == 2 || stepCounter == 7 || stepCounter == 9 || stepCounter == 10 || stepCounter == 12 || stepCounter == 15 || stepCounter == 18 || stepCounter == 19 || stepCounter == 22 || stepCounter == 23 || stepCounter == 25 || stepCounter == 30 || stepCounter == 32 || stepCounter == 34 || stepCounter == 35 || stepCounter == 39 || stepCounter == 40 || stepCounter == 42 || stepCounter == 44 || stepCounter == 45 || stepCounter == 49 || stepCounter == 53 || stepCounter == 57 || stepCounter == 58 || stepCounter == 62 || stepCounter == 63 || stepCounter == 67 || stepCounter == 71 || stepCounter == 72)) {
                    portrait = loadImage("laoban");
                }
                if (portrait == null && (stepCounter == 4 || stepCounter == 5 || stepCounter == 11 || stepCounter == 16 || stepCounter == 20 || stepCounter == 21 || stepCounter == 24 || stepCounter == 26 || stepCounter == 27 || stepCounter == 33 || stepCounter == 36 || stepCounter == 37 || stepCounter == 41 || stepCounter == 43 || stepCounter == 47 || stepCounter == 48 || stepCounter == 55 || stepCounter == 56 || stepCounter == 59 || stepCounter == 60 || stepCounter == 66)) {
                    portrait = loadImage("fems");
                }
                // Only steps 8 and 65 use the fwsheng1 face.
                if (portrait == null && (stepCounter == 8 || stepCounter == 65)) {
                    portrait = loadImage("fwsheng1");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    try {
                        if (dialogBytes == null) {
                            dialogBytes = loadResource("mapbin/r6errorkai.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            dialogLines = wrapText(mapText, font, screenWidth - 10);
                        }
                    } catch (Exception e) {
                        System.out.println("error");
                    }
                    drawDialog(dialogLines[stepCounter]);
                }
            }
            // Each single-object block shows one to three fixed lines picked by stepCounter. A
            // step past the last case draws only the overlay.
            if (progress[1] == 1) {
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
                            drawDialog("这瓶酒似乎很特别啊。");
                            break;
                        case 1:
                            drawDialog("呵呵终于找到你了法国毒药。");
                            break;
                    }
                }
            }
            // One fixed reply that ignores stepCounter, so every step shows the same line.
            if (progress2[17] == 1) {
                if (portrait == null) {
                    portrait = loadImage("laoban");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("我没有杀人，你可以随便看。");
                }
            }
            if (progress[2] == 1) {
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
                            drawDialog("烟嘴都用银包上了，看来泰格过的很奢侈");
                            break;
                        case 1:
                            drawDialog("啊..？怎么下面的金属都黑了呢？");
                            break;
                    }
                }
            }
            if (progress[3] == 1) {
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
                            drawDialog("这就应该是泰格喝的咖啡吧.");
                            break;
                        case 1:
                            drawDialog("探长先生，麻烦你检查一下这杯咖啡...");
                            break;
                        case 2:
                            drawDialog("杯子外壁也测一下。");
                            break;
                    }
                }
            }
            if (progress[4] == 1) {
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
                            drawDialog("这怎么有把钥匙？");
                            break;
                        case 1:
                            drawDialog("似乎从哪见过一样。");
                            break;
                    }
                }
            }
            if (progress[5] == 1) {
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
                            drawDialog("这个钟表放的位置真奇怪？");
                            break;
                        case 1:
                            drawDialog("肯定有什么秘密。十字架？");
                            break;
                        case 2:
                            drawDialog("这一定是泰格藏着的吧。");
                            break;
                    }
                }
            }
            if (progress2[18] == 1) {
                if (portrait == null) {
                    portrait = loadImage("tanzhang");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("好好检查一下吧。");
                }
            }
            if (progress2[19] == 1) {
                if (portrait == null) {
                    portrait = loadImage("fwsheng1");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("我只是个服务生.");
                }
            }
            if (progress2[20] == 1) {
                if (portrait == null) {
                    portrait = loadImage("fwsheng2");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    drawDialog("老板的事情我不清楚.");
                }
            }
            // Longer scene started by progress[1] == 2. Loading its portrait and script waits
            // until timer passes 50.
            if (progress[1] == 2) {
                if (gainText == "") {
                    drawTransition(4);
                }
                if (timer > 50) {
                    if (portrait == null && (stepCounter == 2 || stepCounter == 5 || stepCounter == 6 || stepCounter == 12 || stepCounter == 13 || stepCounter == 14 || stepCounter == 17 || stepCounter == 18 || stepCounter == 21 || stepCounter == 22 || stepCounter == 23 || stepCounter == 27 || stepCounter == 28)) {
                        portrait = loadImage("fems");
                    }
                    if (portrait == null && (stepCounter == 0 || stepCounter == 1 || stepCounter == 3 || stepCounter == 4 || stepCounter == 8 || stepCounter == 9 || stepCounter == 10 || stepCounter == 16 || stepCounter == 20 || stepCounter == 25 || stepCounter == 26 || stepCounter == 29)) {
                        portrait = loadImage("tanzhang");
                    }
                    // Only step 11 of this scene uses the fwsheng1 face.
                    if (portrait == null && stepCounter == 11) {
                        portrait = loadImage("fwsheng1");
                    }
                    if (textDelay > 0) {
                        textDelay -= 30;
                    }
                    drawOverlay2();
                    if (textDelay <= 0) {
                        try {
                            if (dialogBytes == null) {
                                dialogBytes = loadResource("mapbin/r6errorsiren.bin", 0);
                                mapText = new String(dialogBytes, "UTF-8");
                                dialogLines = wrapText(mapText, font, screenWidth - 10);
                            }
                        } catch (Exception e) {
                            System.out.println("error");
                        }
                        drawDialog(dialogLines[stepCounter]);
                    }
                }
            }
            // Script for cultureStage 1. Steps 3 and 4 are in neither list, so they get no
            // portrait if it was cleared before them.
            if (cultureStage == 1) {
                if (portrait == null && (stepCounter == 0 || stepCounter == 5)) {
                    portrait = loadImage("fems");
                }
                if (portrait == null && (stepCounter == 1 || stepCounter == 2)) {
                    portrait = loadImage("tanzhang");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    try {
                        if (dialogBytes == null) {
                            dialogBytes = loadResource("mapbin/r6errorwenhua.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            dialogLines = wrapText(mapText, font, screenWidth - 10);
                        }
                    } catch (Exception e) {
                        System.out.println("error");
                    }
                    drawDialog(dialogLines[stepCounter]);
                }
            }

            // Cross finds draw only while cutsceneStep is 1. The reasoning block further down
            // requires cutsceneStep 0, so the two never draw in the same frame.
            if (cutsceneStep == 1) {
                if (progress[6] == 1) {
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
                                drawDialog("那是什么？又一个十字架。");
                                break;
                            case 1:
                                drawDialog("随便的丢在这一定是查理偷来的。");
                                break;
                        }
                    }
                }
                if (progress[7] == 1) {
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
                                drawDialog("又找到一个十字架。");
                                break;
                        }
                    }
                }
            }
            // Fixed two-line remark, with the sentence split across steps 0 and 1.
            if (clueState == 1) {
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
                            drawDialog("找到三个了，那最后一个应该就在受害人手");
                            break;
                        case 1:
                            drawDialog("里了吧...");
                            break;
                    }
                }
            }
            // Question panel, drawn from the dati image, which is loaded once and kept in
            // overlayImage.
            if (alertText != "") {
                if (overlayImage == null) {
                    overlayImage = loadImage("dati");
                }
                // (screenWidth - 212) / 2 centres a 212-pixel span. On a 240-pixel screen the
                // first placement is at x 14 and the 106 by 157 region is drawn at x 120, 106
                // pixels further right.
                graphics.drawImage(overlayImage, (screenWidth - 212) / 2, 20, 0);
                drawImageAligned(graphics, overlayImage, 0, 0, 106, 157, 0, (screenWidth - 212) / 2 + 106, 20, 1);
                graphics.setColor(0, 0, 0);
                // Wrapped only while textLines is null, so later changes to alertText show up only
                // after that array is reset.
                if (textLines == null) {
                    textLines = wrapLines(alertText, screenWidth - 30, font);
                }
                // The returned offset is stored so that scrolling carries over from frame to
                // frame.
                scrollY2 = drawLinesBlack(textLines, 15, 75, scrollY2, 5, font);
            }
            // Reasoning scene indexed by flags[6]. It runs only while bagFlag is 1 and
            // cutsceneStep is 0, and indices in neither list load no portrait.
            if (bagFlag == 1 && flags[6] != -1 && cutsceneStep == 0) {
                if (portrait == null && (flags[6] == 0 || flags[6] == 1 || flags[6] == 5 || flags[6] == 7 || flags[6] == 8 || flags[6] == 21 || flags[6] == 29 || flags[6] == 35 || flags[6] == 38 || flags[6] == 46)) {
                    portrait = loadImage("fems");
                }
                if (portrait == null && (flags[6] == 2 || flags[6] == 3 || flags[6] == 6 || flags[6] == 14 || flags[6] == 22 || flags[6] == 30 || flags[6] == 36 || flags[6] == 40 || flags[6] == 48)) {
                    portrait = loadImage("fwsheng1");
                }
                if (flags[6] >= 0) {
                    if (textDelay > 0) {
                        textDelay -= 30;
                    }
                    drawOverlay2();
                }
                if (textDelay <= 0) {
                    try {
                        if (dialogBytes == null) {
                            dialogBytes = loadResource("mapbin/r6errortuili1.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            dialogLines = wrapText(mapText, font, screenWidth - 10);
                        }
                    } catch (Exception e) {
                        System.out.println("error");
                    }
                    // The script may be loaded even for a negative flags[6], but a line is drawn
                    // only for index 0 and above.
                    if (flags[6] >= 0) {
                        drawDialog(dialogLines[flags[6]]);
                    }
                }
            }
            // Once flags[6] is -1, the transition is drawn whatever bagFlag is, and it stays
            // underneath the follow-up dialogue while flags[7] is 0.
            if (flags[6] == -1) {
                drawTransition(4);
            }
            // Follow-up script indexed by stepCounter. Because loading depends on dialogBytes
            // being null, this file is read only if the reasoning script's cache was emptied after
            // flags[6] reached -1.
            if (bagFlag == 1 && flags[6] == -1 && flags[7] == 0) {
                if (portrait == null && (stepCounter == 0 || stepCounter == 1 || stepCounter == 4 || stepCounter == 7 || stepCounter == 12)) {
                    portrait = loadImage("tanzhang");
                }
                if (portrait == null && (stepCounter == 3 || stepCounter == 5 || stepCounter == 10 || stepCounter == 13)) {
                    portrait = loadImage("fems");
                }
                if (textDelay > 0) {
                    textDelay -= 30;
                }
                drawOverlay2();
                if (textDelay <= 0) {
                    try {
                        if (dialogBytes == null) {
                            dialogBytes = loadResource("mapbin/r6oktuili2.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            dialogLines = wrapText(mapText, font, screenWidth - 10);
                        }
                    } catch (Exception e) {
                        System.out.println("error");
                    }
                    drawDialog(dialogLines[stepCounter]);
                }
            }
        }
    }
}
