/*
 * Renders the story dialogue for one chapter on a Nokia full-screen canvas. On each call it picks
 * the script, speaker portrait and line to show from chapterActive, the progress arrays, flags,
 * bsValue and stepCounter. Each branch loads a portrait and a UTF-8 script from the mapbin
 * resources only when the cached one is null, wraps the script once to the screen width, and keeps
 * both in fields for later calls. A countdown in textDelay holds back the text for a few calls
 * after the overlay appears. Cached portrait, script bytes and wrapped lines are only replaced
 * after being set back to null, so moving to another speaker or script depends on clearing them
 * between steps.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps all dialogue state in instance fields that persist between calls, while screen size and
 * font are static and shared by every instance.
 */
public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Screen size in pixels, from which every wrap width is derived: on a 240-wide screen, script
     * lines wrap at 230, narration at 220 and alert text at 210.
     */
    public    static int screenWidth;
    public    static int screenHeight;
	private static int keyFire;
	/**
	 * One font is used both to measure lines when wrapping and to draw them, so wrapped lines fit
	 * the width they were measured against.
	 */
	private static final Font font;
	/**
	 * Wrapped lines for the black-screen narration and the alert panel. Both read and fill this
	 * single cache, and it is only rewrapped after being set back to null.
	 */
	private String[] textLines;
	/**
	 * Scroll position passed to the line-drawing helpers and replaced on every call by the value
	 * they return.
	 */
	public int scrollY2;
	public Graphics graphics;
	private MidiPlayer hud;
	/**
	 * flags[6] indexes lines of the first reasoning script, and -1 there ends it. flags[7] must be
	 * 0 for the second reasoning script to run.
	 */
	private int[] flags;
	/**
	 * Entries 15 to 21 each gate a separate dialogue path or prompt, mostly switched on by the
	 * value 1.
	 */
	public int[] progress2;
	/**
	 * Entries 1 to 6 turn on item hints when exactly 1. Entries 1 to 3 also feed the summary
	 * condition once they reach 2.
	 */
	private int[] progress;
	private Image overlayImage;
    public boolean chapterActive;
    public int cutsceneStep;
    public int clueState;
    /**
     * Speaker image, loaded only while null. It stays on screen for every later step until
     * something clears it.
     */
    public Image portrait;
    /**
     * Countdown reduced by 30 in each active dialogue block per call. Text is drawn once it
     * reaches zero or below.
     */
    public int textDelay;
    /**
     * Raw bytes of the current script. A non-null value is what skips the load, so the first
     * script loaded stays in use until this is cleared.
     */
    private byte[] dialogBytes;
    private String mapText;
    /**
     * Script split into display lines, indexed by stepCounter or by flags[6].
     */
    private String[] dialogLines;
    /**
     * Phase of the non-chapter flow: 0 first script, 1 narration, -1 second script, -2 transition
     * plus third script.
     */
    public int bsValue;
    /**
     * Counts calls spent on the narration screen.
     */
    public int stateTimer;
    /**
     * Index of the current line within whichever script or hint is active.
     */
    public int stepCounter;
    private String alertText;
	/**
	 * Needs to be 1 for the item hints and both reasoning scripts, and 0 for the summary before
	 * the reasoning.
	 */
	private int bagFlag;
	private int[] buffer2;
	
	// Draws the portrait and dialogue line for the current story step; scripts are loaded lazily.
	private void updateDialogue2() {
        // Chapter-active path runs only until progress2[15] is set, after which the transition
        // check below takes over.
        if (this.chapterActive && this.progress2[15] == 0) {
            // Speaker choice for this script. tanzhang is tested first, so a step in both lists,
            // such as 20, shows tanzhang. A step in neither list, such as 4, keeps whatever
            // portrait is already cached.
            if (this.portrait == null && (this.stepCounter == 2|| this.stepCounter == 3 || this.stepCounter == 6 || this.stepCounter == 12
                    || this.stepCounter == 13 || this.stepCounter == 14 || this.stepCounter == 19 || this.stepCounter == 20 || this.stepCounter == 23
                    || this.stepCounter == 24 || this.stepCounter == 25 || this.stepCounter == 27|| this.stepCounter == 28 || this.stepCounter == 34
                    || this.stepCounter == 38|| this.stepCounter == 39)) {
                this.portrait = this.loadImage("tanzhang");
            }
            if (this.portrait == null && (this.stepCounter == 0 || this.stepCounter == 1 || this.stepCounter == 5 || this.stepCounter == 7|| this.stepCounter == 8 || this.stepCounter == 9
                    || this.stepCounter == 18 || this.stepCounter == 20 || this.stepCounter == 21 || this.stepCounter == 26|| this.stepCounter == 29 || this.stepCounter == 35|| this.stepCounter == 36 ) ) {
                this.portrait = this.loadImage("fems");
            }
            // Each call takes 30 off the delay. Starting at 90, successive calls leave 60, 30 and
            // 0, so the line first draws on the third call.
            if (this.textDelay > 0) {
                this.textDelay -= 30;
            }
            // The overlay is drawn before the text so the dialogue line lands on top of it.
            this.drawOverlay2();
            if (this.textDelay <= 0) {
                try {
                    // Loaded, decoded and wrapped only once, at the screen width less 10 pixels.
                    // Later calls reuse dialogLines directly.
                    if (this.dialogBytes == null) {
                        this.dialogBytes = this.loadResource("mapbin/r6okkaibian.bin", 0);
                        this.mapText = new String(this.dialogBytes, "UTF-8");
                        this.dialogLines = this.splitLines(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
                    }
                }
                catch (Exception ex) {
                    System.out.println("error");
                }
                // stepCounter is used directly as the line index, so it must stay below the number
                // of wrapped lines in this script.
                this.drawDialog(this.dialogLines[this.stepCounter]);
            }
        }
        // This check sits outside the chapterActive test, so the transition draws whenever these
        // three values hold, whether or not the chapter is active.
        if (this.progress2[15] == 1 && this.progress2[16] == 0 && this.bsValue == 0) {
            this.drawTransition(4);
        }
        // Non-chapter flow, stepped through bsValue 0, 1, -1 and -2. Several independent blocks
        // below can fire in the same call.
        if (!this.chapterActive) {
            if (this.progress2[16] == 0 && this.bsValue == 0) {
                // No step appears in both lists here, so each listed step gets exactly one
                // speaker.
                if (this.portrait == null && (this.stepCounter == 0 || this.stepCounter == 3 || this.stepCounter == 9
                        || this.stepCounter == 12 || this.stepCounter == 17)) {
                    this.portrait = this.loadImage("tanzhang");
                }
                if (this.portrait == null && (this.stepCounter == 1 || this.stepCounter == 2 || this.stepCounter == 4 || this.stepCounter == 5
                        || this.stepCounter == 6 || this.stepCounter == 7 || this.stepCounter == 10 || this.stepCounter == 11
                        || this.stepCounter == 13 || this.stepCounter == 14)) {
                    this.portrait = this.loadImage("fems");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    try {
                        if (this.dialogBytes == null) {
                            // Same lazy load as above but for a different script. If bytes from
                            // another script are still cached, this load is skipped and their
                            // lines are shown instead.
                            this.dialogBytes = this.loadResource("mapbin/r6okkai.bin", 0);
                            this.mapText = new String(this.dialogBytes, "UTF-8");
                            this.dialogLines = this.splitLines(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
                        }
                    }
                    catch (Exception ex2) {
                        System.out.println("error");
                    }
                    this.drawDialog(this.dialogLines[this.stepCounter]);
                }
            }
            // narration on a black screen, then moves on to the next dialogue
            if (this.bsValue == 1) {
                // Counts calls while narrating. The 51st call is the first with stateTimer above
                // 50.
                ++this.stateTimer;
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Wrapped once with a 10-pixel margin on each side, 20 in all.
                if (this.textLines == null) {
                    this.textLines = this.wrapText("几个小时过去了，两人的命运就如钟表的指针一样邂逅在一起。", GameCanvas.screenWidth - 20, GameCanvas.font);
                }
                // White lines start at x 10, y 80. The returned value becomes the scroll position
                // passed on the next call.
                this.scrollY2 = this.drawLinesWhite(this.textLines, 10, 80, this.scrollY2, 8, GameCanvas.font);
                // Clearing textLines here empties the shared cache, so the alert panel or a later
                // narration wraps its own text rather than reusing this one.
                if (this.stateTimer > 50) {
                    this.stateTimer = 0;
                    this.textLines = null;
                    this.bsValue = -1;
                }
            }
            // Third script, with a different speaker set: the waiter image for most steps, and
            // step 38 alone showing tanzhang.
            if (this.bsValue == -1 && this.progress2[16] == 0) {
                if (this.portrait == null && (this.stepCounter == 0 || this.stepCounter == 1 || this.stepCounter == 3 || this.stepCounter == 4
                        || this.stepCounter == 9 || this.stepCounter == 10 || this.stepCounter == 11 || this.stepCounter == 15|| this.stepCounter == 16|| this.stepCounter == 20|| this.stepCounter == 21|| this.stepCounter == 28
                        || this.stepCounter == 29|| this.stepCounter == 33|| this.stepCounter == 34)) {
                    this.portrait = this.loadImage("fwsheng1");
                }
                if (this.portrait == null && (this.stepCounter == 2 || this.stepCounter == 5 || this.stepCounter == 6 || this.stepCounter == 13
                        || this.stepCounter == 14 || this.stepCounter == 19 || this.stepCounter == 27 || this.stepCounter == 32 || this.stepCounter == 37 || this.stepCounter == 39)) {
                    this.portrait = this.loadImage("fems");
                }
                if (this.portrait == null && (this.stepCounter == 38)) {
                    this.portrait = this.loadImage("tanzhang");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    try {
                        if (this.dialogBytes == null) {
                            this.dialogBytes = this.loadResource("mapbin/r6chali.bin", 0);
                            this.mapText = new String(this.dialogBytes, "UTF-8");
                            this.dialogLines = this.splitLines(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
                        }
                    }
                    catch (Exception ex3) {
                        System.out.println("error");
                    }
                    this.drawDialog(this.dialogLines[this.stepCounter]);
                }
            }
            // The transition is drawn before the -2 dialogue block, so that block's portrait and
            // text are painted over it in the same call.
            if (this.bsValue == -2) {
                this.drawTransition(4);
            }
            // Four speakers whose lists do not overlap. Unlisted steps such as 6 and 7 keep the
            // previous portrait.
            if (this.bsValue == -2 && this.progress2[16] == 0) {
                if (this.portrait == null && (this.stepCounter == 1 || this.stepCounter == 2 || this.stepCounter == 18 || this.stepCounter == 19
                        || this.stepCounter == 23 || this.stepCounter == 24 || this.stepCounter == 27 || this.stepCounter == 29|| this.stepCounter == 30
                        || this.stepCounter == 38 || this.stepCounter == 41|| this.stepCounter == 42|| this.stepCounter == 46|| this.stepCounter == 48
                        || this.stepCounter == 53|| this.stepCounter == 54|| this.stepCounter == 63|| this.stepCounter == 64|| this.stepCounter == 67)) {
                    this.portrait = this.loadImage("fems");
                }
                if (this.portrait == null && (this.stepCounter == 0 || this.stepCounter == 20 || this.stepCounter == 36 
                		|| this.stepCounter == 57|| this.stepCounter == 58|| this.stepCounter == 61|| this.stepCounter == 62|| this.stepCounter == 70 || this.stepCounter == 71)) {
                    this.portrait = this.loadImage("tanzhang");
                }
                if (this.portrait == null && (this.stepCounter == 3 || this.stepCounter == 4 || this.stepCounter == 5 || this.stepCounter == 11
                        || this.stepCounter == 16 || this.stepCounter == 17 || this.stepCounter == 21|| this.stepCounter == 22|| this.stepCounter == 25
                        || this.stepCounter == 26 || this.stepCounter == 28|| this.stepCounter == 35|| this.stepCounter == 37|| this.stepCounter == 39|| this.stepCounter == 44|| this.stepCounter == 47
                        || this.stepCounter == 49|| this.stepCounter == 50|| this.stepCounter == 56|| this.stepCounter == 60|| this.stepCounter == 65|| this.stepCounter == 66|| this.stepCounter == 69 || this.stepCounter == 74|| this.stepCounter == 75)) {
                    this.portrait = this.loadImage("laoban");
                }
                if (this.portrait == null && (this.stepCounter == 8 || this.stepCounter == 9 || this.stepCounter == 10 || this.stepCounter == 12 || this.stepCounter == 13)) {
                    this.portrait = this.loadImage("fwsheng1");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    try {
                        if (this.dialogBytes == null) {
                            this.dialogBytes = this.loadResource("mapbin/r6more.bin", 0);
                            this.mapText = new String(this.dialogBytes, "UTF-8");
                            this.dialogLines = this.splitLines(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
                        }
                    }
                    catch (Exception ex4) {
                        System.out.println("error");
                    }
                    this.drawDialog(this.dialogLines[this.stepCounter]);
                }
            }
            // Fixed-line hints: each uses one speaker and inline strings instead of a script file,
            // so dialogBytes plays no part.
            if (this.progress[1] == 1) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("fems");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    // Steps other than 0 and 1 draw only the overlay and portrait, with no text.
                    switch (this.stepCounter) {
                        case 0: {
                            this.drawDialog("这瓶酒似乎很特别啊。");
                            break;
                        }
                        case 1: {
                            this.drawDialog("呵呵终于找到你了法国毒药。");
                            break;
                        }
                    }
                }
            }
            // Single-line prompts for progress2 entries 17 to 20. Each shows the same line at
            // every step with its own speaker.
            if (this.progress2[17] == 1) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("laoban");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    this.drawDialog("你们可以随便看。");
                }
            }
            if (this.progress2[18] == 1) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("tanzhang");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    this.drawDialog("好好检查一下吧。");
                }
            }
            if (this.progress2[19] == 1) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("fwsheng1");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    this.drawDialog("没有要说的了.");
                }
            }
            if (this.progress2[20] == 1) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("police");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    this.drawDialog("再仔细找找吧。");
                }
            }
            if (this.progress[2] == 1) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("fems");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    switch (this.stepCounter) {
                        case 0: {
                            this.drawDialog("这怎么有把钥匙？");
                            break;
                        }
                        case 1: {
                            this.drawDialog("似乎从哪见过一样。");
                            break;
                        }
                    }
                }
            }
            // Item hints need bagFlag 1 and an item entry of exactly 1, so raising an entry to 2
            // silences its hint.
            if (this.progress[4] == 1 && this.bagFlag == 1) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("fems");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    switch (this.stepCounter) {
                        case 0: {
                            this.drawDialog("这个钟表放的位置真奇怪？");
                            break;
                        }
                        case 1: {
                            this.drawDialog("肯定有什么秘密。十字架？");
                            break;
                        }
                        case 2: {
                            this.drawDialog("这一定是泰格藏着的吧。");
                            break;
                        }
                    }
                }
            }
            if (this.progress[5] == 1 && this.bagFlag == 1) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("fems");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    switch (this.stepCounter) {
                        case 0: {
                            this.drawDialog("那是什么？又一个十字架。");
                            break;
                        }
                        case 1: {
                            this.drawDialog("随便的丢在这一定是查理偷来的");
                            break;
                        }
                        case 2: {
                            this.drawDialog("只有他才不当回事，还得找找.");
                            break;
                        }
                    }
                }
            }
            if (this.progress[6] == 1 && this.bagFlag == 1) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("fems");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    switch (this.stepCounter) {
                        case 0: {
                            this.drawDialog("又找到一个十字架。");
                            break;
                        }
                    }
                }
            }
            // Summary before reasoning. It needs item 1 at 2 or more, items 2 and 3 at exactly 2,
            // bagFlag 0, progress2[21] still 0 and cutsceneStep 0.
            if (this.cutsceneStep == 0 && this.progress[1] >= 2 && this.progress[2] == 2 && this.progress[3] == 2 && this.bagFlag == 0 && this.progress2[21] == 0) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("fems");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    switch (this.stepCounter) {
                        case 0: {
                            this.drawDialog("泰格我想这几个证据你是赖不掉了吧。");
                            break;
                        }
                        case 1: {
                            this.drawDialog("好了我要推理了。");
                            break;
                        }
                    }
                }
            }
            // Unlike the other hints this runs only with cutsceneStep 1, and only step 0 draws a
            // line.
            if (this.cutsceneStep == 1 && this.progress[3] == 1) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("fems");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    switch (this.stepCounter) {
                        case 0: {
                            this.drawDialog("储藏室怎么会有石灰粉？");
                            break;
                        }
                    }
                }
            }
            // Clue hint gated by clueState alone. Its two lines follow stepCounter like the item
            // hints.
            if (this.clueState == 1) {
                if (this.portrait == null) {
                    this.portrait = this.loadImage("fems");
                }
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
                if (this.textDelay <= 0) {
                    switch (this.stepCounter) {
                        case 0: {
                            this.drawDialog("找到三个了，那最后一个应该就在？？");
                            break;
                        }
                        case 1: {
                            this.drawDialog("会不会在受害人手里。");
                            break;
                        }
                    }
                }
            }
        }
        if (this.alertText != "") {
            // The panel image is loaded once and kept for every later alert.
            if (this.overlayImage == null) {
                this.overlayImage = this.loadImage("dati");
            }
            // The panel is 212 pixels wide and centred. On a 240-wide screen the first draw starts
            // at x 14 and the second, a 106 by 157 piece, at x 120, both at y 20.
            this.graphics.drawImage(this.overlayImage, (GameCanvas.screenWidth - 212) / 2, 20, 0);
            this.drawImageAligned(this.graphics, this.overlayImage, 0, 0, 106, 157, 0, (GameCanvas.screenWidth - 212) / 2 + 106, 20, 1);
            this.graphics.setColor(0, 0, 0);
            // Shares textLines with the narration, so the alert is wrapped only when that cache is
            // empty. The width leaves 15 pixels on each side.
            if (this.textLines == null) {
                this.textLines = this.wrapText(this.alertText, GameCanvas.screenWidth - 30, GameCanvas.font);
            }
            // Black lines start at x 15, y 75. As with the narration, the returned value becomes
            // the next scroll position.
            this.scrollY2 = this.drawLinesBlack(this.textLines, 15, 75, this.scrollY2, 5, GameCanvas.font);
        }
        // First reasoning script, indexed by flags[6] rather than stepCounter. It runs only while
        // bagFlag is 1 and cutsceneStep is 0.
        if (this.bagFlag == 1 && this.flags[6] != -1 && this.cutsceneStep == 0) {
            // Index 6 has no speaker in any list, so it keeps the previous portrait.
            if (this.portrait == null && (this.flags[6] == 0 || this.flags[6] == 1|| this.flags[6] == 2 || this.flags[6] == 4|| this.flags[6] == 5)) {
                this.portrait = this.loadImage("fems");
            }
            if (this.portrait == null && this.flags[6] == 3) {
                this.portrait = this.loadImage("laoban");
            }
            if (this.portrait == null && this.flags[6] == 7) {
                this.portrait = this.loadImage("tanzhang");
            }
            // The countdown and overlay run only for non-negative indices, but the text below
            // still draws whenever the delay is already spent.
            if (this.flags[6] >= 0) {
                if (this.textDelay > 0) {
                    this.textDelay -= 30;
                }
                this.drawOverlay2();
            }
            if (this.textDelay <= 0) {
                try {
                    if (this.dialogBytes == null) {
                        this.dialogBytes = this.loadResource("mapbin/r6oktuili1.bin", 0);
                        this.mapText = new String(this.dialogBytes, "UTF-8");
                        this.dialogLines = this.splitLines(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
                    }
                }
                catch (Exception ex5) {
                    System.out.println("error");
                }
                this.drawDialog(this.dialogLines[this.flags[6]]);
            }
        }
        // Ending the first reasoning script with -1 triggers the transition whatever bagFlag
        // holds.
        if (this.flags[6] == -1) {
            this.drawTransition(4);
        }
        // Second reasoning script follows once the first has ended, while flags[7] is still 0. It
        // loads r6oktuili2 only if dialogBytes is null at that point.
        if (this.bagFlag == 1 && this.flags[6] == -1 && this.flags[7] == 0) {
            // Steps 2 and 9 are in neither list and keep the previous portrait.
            if (this.portrait == null && (this.stepCounter == 0 || this.stepCounter == 1 || this.stepCounter == 4
                    || this.stepCounter == 7|| this.stepCounter == 8|| this.stepCounter == 12)) {
                this.portrait = this.loadImage("tanzhang");
            }
            if (this.portrait == null && (this.stepCounter == 3 || this.stepCounter == 5 || this.stepCounter == 6
                    || this.stepCounter == 10|| this.stepCounter == 11|| this.stepCounter == 13)) {
                this.portrait = this.loadImage("fems");
            }
            if (this.textDelay > 0) {
                this.textDelay -= 30;
            }
            this.drawOverlay2();
            if (this.textDelay <= 0) {
                try {
                    if (this.dialogBytes == null) {
                        this.dialogBytes = this.loadResource("mapbin/r6oktuili2.bin", 0);
                        this.mapText = new String(this.dialogBytes, "UTF-8");
                        this.dialogLines = this.splitLines(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
                    }
                }
                catch (Exception ex6) {
                    System.out.println("error");
                }
                this.drawDialog(this.dialogLines[this.stepCounter]);
            }
        }
    }
}
