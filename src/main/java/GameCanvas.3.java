/*
 * Full-screen canvas that runs the game screens: the constructor starts a thread on this object,
 * and paint draws the current screen into an off-screen back buffer before copying it to the
 * display. The byte field state selects both the draw method used by paint and the key handler
 * used by keyPressed, so the two switches must stay in step: -2 and -1 are startup screens, 0
 * waits for a prompt, 1 is the main menu and 2 is in-game. Six MIDI slots, indexed 0 to 5, are
 * loaded lazily, played and closed by index. Starting or continuing a game allocates fresh
 * per-game arrays in initGame2, and reset2 drops them again and releases every music slot.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Fixed at 240 by the constructor rather than read from getWidth; it also sizes the back
     * buffer and the clip that paint restores before copying it.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Set to 8 in the constructor.
     */
    private static int linesPerPage;
    // Key codes of the navigation pad and the soft keys
    private static int keyUp;
    private static int keyDown;
    private static int keyLeft;
    private static int keyRight;
    private static int keyFire;
    private static int keyFire2;
    private static int keyBack;

    /**
     * Declared with the value 2 and not read anywhere in this class.
     */
    public static final int LAYER_COUNT = 2;

    /**
     * Static, so it outlives a single canvas; initGame2 puts it back to 0 at the start of every
     * game.
     */
    public static int gold;

    /**
     * Shared default font; the constructor measures lineHeight from its height and charWidth from
     * the width of one CJK glyph, so text layout assumes every character is that wide.
     */
    private static final Font font = Font.getDefaultFont();
    public int lineHeight;
    public int charWidth;

    /**
     * Main menu selection from 0 to 4, wrapping both ways: 0 starts a new game, 1 continues from
     * saved data, 2 enters the sound toggle, 3 enters a scrolling page, 4 exits.
     */
    private int menuIndex2;
    private Thread gameThread;
    private boolean isLoaded;
    private String[] textLines;

    /**
     * Screen selector read by paint and keyPressed; -2 is set by initFields, and the title and
     * menu handlers move it forward.
     */
    public byte state;

    public int splashFrame;
    /**
     * Sub-mode of the main menu: 0 moves the selection, 2 makes Up and Down toggle sound, 3 makes
     * them scroll scrollY2.
     */
    public int menuMode;

    public int scrollY2;

    /**
     * Set true after every painted frame; keyPressed ignores keys while it is false, and the menu
     * clears it when a game starts so no key reaches the game until its first frame has been
     * drawn.
     */
    public static boolean flagActive;

    private boolean choiceActive;
    /**
     * Everything is drawn here first and paint copies it to the screen in one call, so the display
     * never shows a half-drawn frame.
     */
    private Image backBuffer;

    /**
     * Draws into the back buffer, not the screen; it stays null until the constructor has created
     * the buffer.
     */
    public Graphics graphics;

    public static boolean running;
    /**
     * Slot 0; loadMusic fills slot 0 and slot 1 from the same resource name.
     */
    private MidiPlayer music0;
    private MidiPlayer music1;
    private MidiPlayer music2;
    private MidiPlayer music3;
    /**
     * Slot 4 of the music slots, loaded from "music4" like the others.
     */
    private MidiPlayer hud;
    private MidiPlayer music5;
    public ScrollText game;
    private ChapterScene cache;
    public int state2;
    public Sprite player;

    private int[] eventFlags;
    private int[] eventStates;
    private int[] flags;

    private Sprite[] evidenceCase0;
    private Sprite[] clues;
    private Sprite[] evidenceCase2;
    private Sprite[] evidenceCase3;

    private Sprite[] effectSprites;
    private String heroName;
    private String dialogText;
    private String hintText;
    private boolean busy;
    public boolean hintVisible;
    private Image hudFrame;
    private Image hudFrameAlt;
    private boolean sceneReady;
    private byte fadeStage;
    private int attackPower;
    private int chapter1Width;
    private int cameraX;
    private int chapter3Width;
    private int defensePower;
    private int chapter1Height;
    private int cameraY;
    private int chapter3Height;
    private boolean pendingStart;
    public int[] progress2;

    /**
     * Static array of seven entries; initGame2 allocates it, continuing a saved game sets its
     * leading entries to 1, and reset2 sets it to null.
     */
    public static int[] levelUnlocked;
    private int[] enemyHealth;
    private int[] itemFlags;
    private int[] enemyDefense;
    private int[] progress;

    private Image introImage;

    private Image bgImage;

    private boolean paused;
    private int answerState;
    private boolean paused2;
    private int cursor;

    private int menuScrollMax;
    private int evidenceCount;

    private boolean cutscene;
    private String message;
    private int resetValue;
    private String gainText;
    private int itemCount;
    private int itemsFound;
    private int itemsFound2;
    private int bwToolCount;
    private int itemCount2;
    private boolean sceneDone;
    private Image anyKeyImage;
    private Image panelBackground;
    private int clueRow;
    private int case0Step;
    private int case1Step;
    private int case2Step;
    private int case3Step;
    private int bufferA;
    private int case5Step;
    private Image panelImage;
    private int cursorDirection;
    private Image helpBackground;
    private boolean promptVisible;
    private Image tutorialPage1;

    private Image[] zoneImages;
    private int scrollY;
    private int[] heights;
    public int timer;
    private String label;
    public int scoreValue;
    public int[] buffer;
    public boolean active2;
    public int count;
    private int bottomMargin;
    public static boolean chapterDone;
    public int textOffset2;
    private int stepIndex;
    public static boolean gameOver;

    public int completion;
    private int lastLevel;
    private Sprite dialogPanel;

    private Image bgImage1;

    private Image bgImage2;
    private Image bgImage3;
    private Image bgImage4;

    private Image chestImage;
    private Image clueImage2;
    private Sprite chainSprite;
    private Image bgImage5;
    private int cpValue;
    private int alertState;
    private Image chuImage;
    private Image bedImage;
    private Image bgImage8;
    private Image bgImage9;
    private int alarmFlag;
    private Image toolImage;
    private int roomIndex;

    private int phoneCounter;
    private int animStep;
    private int[] buffTimers;
    private Image bgImage10;
    private Image bgImage11;

    private int animFrame;
    private int digitSlotB1;
    private int digitSlotB2;
    private int digitSlotB3;
    private Image doorImage1;
    private Image doorImage2;
    private Image cabinetImage;
    public int cutsceneStep;

    public int cultureStage;
    public int clueState;
    private int textOffset;

    private int choice2;

    private Image roomBackground;
    public Image portrait;

    private Image itemSheet;
    private Image bedImage2;
    private Image bedsideImage;
    private Image attendantImage;
    private Image boxImage;
    private Image memorialImage;

    private int blocked;
    private Image chestImage1;
    private Image passwordImage;
    private int combo1;
    private int combo2;
    private int combo3;
    private int[][] digitRects;
    private Image digitImage;
    private Sprite cardBoard;
    private Image chestImage2;

    private boolean paused3;
    private int bonusIndex;

    public int textDelay;

    private int hintStage;
    private int clueStage1;
    private int clueStage2;
    private int animSpeed;

    private byte[] dialogBytes;
    private int[] clueOrder;
    private int autopsyFlag;
    private int sceneStep;
    private String[] dialogLines;
    private int sceneState;

    public int sceneCounter;
    public int stateTimer;
    public int stepCounter;

    private boolean active;
    private int dialogStage;
    private int caseIndex;
    private int clueSlot1;
    private int clueSlot2;
    private int clueSlot3;
    private int lastIndex2;
    private String alertText;
    private int dialogAlpha;
    private int chapter;
    private int choiceState;
    private int roundCount;
    private int bagFlag;
    private int attempts;
    public int failCount;
    public int hitsB;
    public int hitsC;
    public int phase;
    public int wrongCount;
    public int failCount2;
    private boolean clueFound;
    private int[] buffer2;

    /**
     * Static string table that paint converts in place, one entry per frame, for its first 20
     * entries.
     */
    private static String[] keyStrings;
    /**
     * Next keyStrings entry to convert; it only grows, so each entry is converted exactly once.
     */
    private int decodeIndex = 0;

    private Image splashImage;
    private long hashBitCount;

    /**
     * Static startup gate: paint shows only the splash image while it is below 1, and hideNotify
     * treats the value 1 as a one-time case.
     */
    private static int activeFlag;


    /**
     * Sets the text and puzzle defaults first, then screen size, key codes and the thread; combo
     * and clue slots start at -1, which initGame2 also uses for empty slots.
     */
    public GameCanvas() {
        lineHeight = font.getHeight();
        // Measured from a single CJK glyph, so charWidth is the width of one full-width character
        // in the default font.
        charWidth = font.stringWidth("中");
        menuIndex2 = 0;
        choiceActive = false;
        message = "";
        gainText = "";
        label = "你落入了一个女孩子的房间，利用房间中";
        active2 = true;
        choice2 = 1;
        combo1 = -1;
        combo2 = -1;
        combo3 = -1;
        paused3 = true;
        textDelay = 90;
        clueSlot1 = -1;
        clueSlot2 = -1;
        clueSlot3 = -1;
        lastIndex2 = -1;
        alertText = "";
        try {
            // Screen size and key codes are constants, not queried from the device; the splash
            // branch of paint centres on getWidth and getHeight instead.
            screenWidth = 240;
            screenHeight = 320;
            linesPerPage = 8;
            // Negative codes are what FullCanvas reports for the navigation pad and soft keys;
            // keyFire2 (-6) and keyBack (-7) are the two soft keys.
            keyUp = -1;
            keyDown = -2;
            keyLeft = -3;
            keyRight = -4;
            keyFire = -5;
            keyFire2 = -6;
            keyBack = -7;
            // initFields starts the game thread before the back buffer exists, so that thread is
            // already running when backBuffer and graphics are assigned below.
            initFields();
            backBuffer = Image.createImage(screenWidth, screenHeight);
            graphics = backBuffer.getGraphics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the canvas on its first screen (state -2) with the thread loop flag raised, then starts
     * the thread; startThread does nothing if a thread already exists.
     */
    private void initFields() {
        state = -2;
        splashFrame = 0;
        menuMode = 0;
        scrollY2 = 0;
        running = true;
        isLoaded = false;
        startThread();
    }

    /**
     * Called when the canvas leaves the display; it normally closes all six music slots so that
     * playback stops, but when activeFlag is exactly 1 it only raises it to 2 and keeps the music,
     * so that one case happens once.
     */
    protected void hideNotify() {
        if (GameCanvas.activeFlag == 1) {
            GameCanvas.activeFlag += 1;
            return;
        }
        this.releaseMusic(0);
        this.releaseMusic(1);
        this.releaseMusic(2);
        this.releaseMusic(3);
        this.releaseMusic(4);
        this.releaseMusic(5);
    }

    /**
     * Builds the hero sprite once from the "hero" image as 18 frames laid out as three rows of
     * six, then always moves it to (80,110), even when the sprite already existed.
     */
    private void initHeroSprite() {

        try {
            if (player == null) {
                player = new Sprite(loadImage("hero"), 18);
                // Each frame is {x, y, width, height}: columns step by 14 pixels and rows by 41,
                // so frame 7 (row 1, column 1) is at (14,41); the sixth frame of each row at x=70
                // is 15 wide instead of 14.
                player.frameRects[0][0] = 0;
                player.frameRects[0][1] = 0;
                player.frameRects[0][2] = 14;
                player.frameRects[0][3] = 41;

                player.frameRects[1][0] = 14;
                player.frameRects[1][1] = 0;
                player.frameRects[1][2] = 14;
                player.frameRects[1][3] = 41;

                player.frameRects[2][0] = 28;
                player.frameRects[2][1] = 0;
                player.frameRects[2][2] = 14;
                player.frameRects[2][3] = 41;

                player.frameRects[3][0] = 42;
                player.frameRects[3][1] = 0;
                player.frameRects[3][2] = 14;
                player.frameRects[3][3] = 41;

                player.frameRects[4][0] = 56;
                player.frameRects[4][1] = 0;
                player.frameRects[4][2] = 14;
                player.frameRects[4][3] = 41;

                player.frameRects[5][0] = 70;
                player.frameRects[5][1] = 0;
                player.frameRects[5][2] = 15;
                player.frameRects[5][3] = 41;

                player.frameRects[6][0] = 0;
                player.frameRects[6][1] = 41;
                player.frameRects[6][2] = 14;
                player.frameRects[6][3] = 41;

                player.frameRects[7][0] = 14;
                player.frameRects[7][1] = 41;
                player.frameRects[7][2] = 14;
                player.frameRects[7][3] = 41;

                player.frameRects[8][0] = 28;
                player.frameRects[8][1] = 41;
                player.frameRects[8][2] = 14;
                player.frameRects[8][3] = 41;

                player.frameRects[9][0] = 42;
                player.frameRects[9][1] = 41;
                player.frameRects[9][2] = 14;
                player.frameRects[9][3] = 41;

                player.frameRects[10][0] = 56;
                player.frameRects[10][1] = 41;
                player.frameRects[10][2] = 14;
                player.frameRects[10][3] = 41;

                player.frameRects[11][0] = 70;
                player.frameRects[11][1] = 41;
                player.frameRects[11][2] = 15;
                player.frameRects[11][3] = 41;

                player.frameRects[12][0] = 0;
                player.frameRects[12][1] = 82;
                player.frameRects[12][2] = 14;
                player.frameRects[12][3] = 41;

                player.frameRects[13][0] = 14;
                player.frameRects[13][1] = 82;
                player.frameRects[13][2] = 14;
                player.frameRects[13][3] = 41;

                player.frameRects[14][0] = 28;
                player.frameRects[14][1] = 82;
                player.frameRects[14][2] = 14;
                player.frameRects[14][3] = 41;

                player.frameRects[15][0] = 42;
                player.frameRects[15][1] = 82;
                player.frameRects[15][2] = 14;
                player.frameRects[15][3] = 41;

                player.frameRects[16][0] = 56;
                player.frameRects[16][1] = 82;
                player.frameRects[16][2] = 14;
                player.frameRects[16][3] = 41;

                player.frameRects[17][0] = 70;
                player.frameRects[17][1] = 82;
                player.frameRects[17][2] = 15;
                player.frameRects[17][3] = 41;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        player.x = 80;
        player.y = 110;
    }

    /**
     * Prepares a fresh session: builds or repositions the hero, clears puzzle and scene state, and
     * allocates new per-game arrays every call, discarding whatever the last game held.
     */
    private void initGame2() {
        initHeroSprite();
        isLoaded = false;
        splashFrame = 0;
        choiceActive = false;
        cursorDirection = -1;
        state2 = 0;
        pendingStart = false;
        gameOver = false;
        blocked = 0;
        combo1 = -1;
        combo2 = -1;
        combo3 = -1;
        animFrame = 0;
        digitSlotB1 = -1;
        digitSlotB2 = -1;
        digitSlotB3 = -1;
        // state2 was just set to 0, so a new game always starts with lastLevel at 0; continuing
        // overwrites both afterwards.
        lastLevel = state2;
        evidenceCount = 0;
        menuScrollMax = 0;
        eventFlags = new int[7];
        eventStates = new int[20];
        evidenceCase0 = new Sprite[20];
        clues = new Sprite[6];
        evidenceCase2 = new Sprite[6];
        evidenceCase3 = new Sprite[6];
        effectSprites = new Sprite[9];
        enemyHealth = new int[6];
        itemFlags = new int[6];
        enemyDefense = new int[6];
        progress = new int[9];
        progress2 = new int[25];
        flags = new int[10];
        buffTimers = new int[6];
        levelUnlocked = new int[7];
        buffer2 = new int[45];
        heroName = "";
        dialogText = "";
        hintText = "";
        gold = 0;
        busy = false;
        sceneReady = false;
        chapterDone = true;
        fadeStage = 0;
        hintVisible = false;
        // Bottom edge of the text area, 310 for the 320-pixel screen.
        bottomMargin = screenHeight - 10;
        timer = 0;
        try {
            // This null check has an empty body; game is not created here.
            if (game == null) {
            }
            // The chapter scene is created only once and kept across games; reset2 does not null
            // it here.
            if (cache == null) {
                cache = new ChapterScene();
            }
        } catch (Exception e) {
        }
    }

    public void startThread() {
        if (null == gameThread) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * Creates the player for one slot only when sound is on and the slot is empty, so repeated
     * calls reuse it; a failed load is printed and leaves the slot null, and playMusic then skips
     * it.
     */
    public void loadMusic(int i) {
        try {
            if (MidiPlayer.soundEnabled) {
                switch (i) {
                    case 0:
                        if (music0 == null) {
                            // Slots 0 and 1 both load "music1", and slot 5 loads "music6".
                            music0 = new MidiPlayer("music1");
                        }
                        break;
                    case 1:
                        if (music1 == null) {
                            music1 = new MidiPlayer("music1");
                        }
                        break;
                    case 2:
                        if (music2 == null) {
                            music2 = new MidiPlayer("music2");
                        }
                        break;
                    case 3:
                        if (music3 == null) {
                            music3 = new MidiPlayer("music3");
                        }
                        break;
                    case 4:
                        if (hud == null) {
                            hud = new MidiPlayer("music4");
                        }
                        break;
                    case 5:
                        if (music5 == null) {
                            music5 = new MidiPlayer("music6");
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a slot only if it was loaded and sound is still enabled; an unknown index does
     * nothing, and errors from the player are printed and swallowed.
     */
    public void playMusic(int i) {
        try {
            switch (i) {
                case 0:
                    if (music0 != null && MidiPlayer.soundEnabled) {
                        music0.play();
                    }
                    break;
                case 1:
                    if (music1 != null && MidiPlayer.soundEnabled) {
                        music1.play();
                    }
                    break;
                case 2:
                    if (music2 != null && MidiPlayer.soundEnabled) {
                        music2.play();
                    }
                    break;
                case 3:
                    if (music3 != null && MidiPlayer.soundEnabled) {
                        music3.play();
                    }
                    break;
                case 4:
                    if (hud != null && MidiPlayer.soundEnabled) {
                        hud.play();
                    }
                    break;
                case 5:
                    if (music5 != null && MidiPlayer.soundEnabled) {
                        music5.play();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes and empties a slot only while sound is disabled; with sound on this call leaves every
     * slot untouched, unlike releaseMusic.
     */
    public void stopMusic(int i) {
        if (!MidiPlayer.soundEnabled) {
            switch (i) {
                case 0:
                    if (music0 != null) {
                        music0.close();
                        music0 = null;
                    }
                    break;
                case 1:
                    if (music1 != null) {
                        music1.close();
                        music1 = null;
                    }
                    break;
                case 2:
                    if (music2 != null) {
                        music2.close();
                        music2 = null;
                    }
                    break;
                case 3:
                    if (music3 != null) {
                        music3.close();
                        music3 = null;
                    }
                    break;
                case 4:
                    if (hud != null) {
                        hud.close();
                        hud = null;
                    }
                    break;
                case 5:
                    if (music5 != null) {
                        music5.close();
                        music5 = null;
                    }
                    break;
            }
        }
    }


    /**
     * Always closes the given slot and sets it to null, so the next loadMusic for that index
     * builds a new player; empty slots and unknown indexes are ignored.
     */
    public void releaseMusic(int i) {
        switch (i) {
            case 0:
                if (music0 != null) {
                    music0.close();
                    music0 = null;
                }
                break;
            case 1:
                if (music1 != null) {
                    music1.close();
                    music1 = null;
                }
                break;
            case 2:
                if (music2 != null) {
                    music2.close();
                    music2 = null;
                }
                break;
            case 3:
                if (music3 != null) {
                    music3.close();
                    music3 = null;
                }
                break;
            case 4:
                if (hud != null) {
                    hud.close();
                    hud = null;
                }
                break;
            case 5:
                if (music5 != null) {
                    music5.close();
                    music5 = null;
                }
                break;
        }
    }

    /**
     * Drops per-game state: arrays, images and sprites go to null so the heap can reclaim them,
     * and counters go back to 0. After this, arrays such as clues or levelUnlocked are null until
     * initGame2 allocates them again.
     */
    public void reset2() {
        evidenceCase0 = null;
        itemCount = 0;
        itemsFound = 0;
        itemsFound2 = 0;
        bwToolCount = 0;
        itemCount2 = 0;
        clues = null;
        evidenceCase2 = null;
        evidenceCase3 = null;
        effectSprites = null;
        attackPower = 0;
        defensePower = 0;
        chapter1Width = 0;
        chapter1Height = 0;
        cameraX = 0;
        cameraY = 0;
        chapter3Width = 0;
        chapter3Height = 0;
        cutsceneStep = 0;
        clueRow = 0;
        clueState = 0;
        autopsyFlag = 0;
        sceneStep = 0;
        sceneState = 0;
        sceneCounter = 0;
        stateTimer = 0;
        stepIndex = 0;
        completion = 0;
        cultureStage = 0;
        cpValue = 0;
        alertState = 0;
        hudFrame = null;
        hudFrameAlt = null;
        buffer = null;
        count = 0;
        active2 = true;
        scoreValue = 0;
        paused3 = true;
        textOffset2 = 0;
        roomBackground = null;
        clearCache();
        // With player null, the next initHeroSprite reloads the hero image and rebuilds all 18
        // frames.
        player = null;
        textLines = null;
        active = false;
        dialogStage = 0;
        portrait = null;
        stepCounter = 0;
        levelUnlocked = null;
        cursor = 0;
        hintStage = 0;
        clueStage1 = 0;
        clueStage2 = 0;
        animSpeed = 0;
        clueOrder = null;
        dialogBytes = null;
        dialogLines = null;
        dialogAlpha = 0;
        failCount = 0;
        chapter = 0;
        hitsB = 0;
        choiceState = 0;
        hitsC = 0;
        roundCount = 0;
        phase = 0;
        bagFlag = 0;
        wrongCount = 0;
        attempts = 0;
        failCount2 = 0;
        case0Step = 0;
        case1Step = 0;
        case2Step = 0;
        case3Step = 0;
        bufferA = 0;

        case5Step = 0;

        chestImage1 = null;
        chestImage2 = null;
        cardBoard = null;
        digitImage = null;
        passwordImage = null;
        digitRects = null;
        itemSheet = null;
        bedImage2 = null;
        bedsideImage = null;
        attendantImage = null;
        boxImage = null;
        memorialImage = null;
        bgImage4 = null;

        bgImage3 = null;
        bgImage1 = null;
        bgImage2 = null;
        chestImage = null;
        clueImage2 = null;
        chainSprite = null;
        bgImage5 = null;
        chuImage = null;
        bedImage = null;
        bgImage8 = null;
        bgImage9 = null;
        toolImage = null;
        roomIndex = 0;
        alarmFlag = 0;
        animStep = 0;
        bgImage10 = null;
        bgImage11 = null;
        doorImage1 = null;
        doorImage2 = null;
        cabinetImage = null;
        phoneCounter = 0;
        // All six music slots are closed regardless of the sound setting.
        releaseMusic(0);
        releaseMusic(1);
        releaseMusic(2);
        releaseMusic(3);
        releaseMusic(4);
        releaseMusic(5);

        // Asks the VM to reclaim the large images released above.
        System.gc();
    }


    public void paint(Graphics graphics) {
        // Before startup finishes, decode one string table entry per frame and show the splash image
        if (GameCanvas.activeFlag < 1) {
            // Converts at most one entry per frame, so the first 20 entries are ready after 20
            // frames painted in this state.
            if (this.decodeIndex < 20) {
                GameCanvas.keyStrings[this.decodeIndex] = this.deobfuscateText(GameCanvas.keyStrings[this.decodeIndex]);
                this.decodeIndex++;
            }
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(0xffffff);
            if (splashImage != null) {
                graphics.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            return;
        }
        try {
            // Each draw method renders into the back buffer through the graphics field, not into
            // the Graphics passed to paint; a state outside -2 to 2 draws nothing but the previous
            // buffer is still copied.
            switch (state) {
                case -2:
                    drawSplash();
                    break;


                case -1:
                    drawTitleScreen();
                    break;

                case 0:
                    drawLogoScreen();
                    break;

                case 1:
                    drawMainMenu();
                    break;

                case 2:
                    paintFrame();
                    break;
            }
            // Marks that a full frame has been drawn, which lets keyPressed act on keys again.
            flagActive = true;
            // Resets the clip because the draw methods narrow it while drawing pieces of image
            // strips.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(backBuffer, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every frame, including frames that threw an exception.
        System.gc();
    }

    /**
     * Loads its two images only when they are null, so they stay cached until a key clears them,
     * and draws three pieces of the introImage strip through clips.
     */
    private void drawTitleScreen() {
        if (bgImage == null) {
            bgImage = loadImage("beijing");
        }
        graphics.drawImage(bgImage, 0, 0, 0);
        if (introImage == null) {
            introImage = loadImage("isound");
        }
        // Shows the 117x29 block at the left of the strip, centred and 30 pixels above the middle;
        // on 240x320 that is x=61, y=115.
        graphics.setClip((screenWidth - 117) / 2, (screenHeight - 29) / 2 - 30, 117, 29);
        graphics.drawImage(introImage, (screenWidth - 117) / 2, (screenHeight - 29) / 2 - 30, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // The image is drawn at x=-111 so strip column 117 lands on screen x=6: the 18x29 clip
        // shows strip columns 117 to 134 in the bottom-left corner, at y=290.
        graphics.setClip(6, screenHeight - 30, 18, 29);
        graphics.drawImage(introImage, -111, screenHeight - 30, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // On a 240-wide screen the clip starts at x=216 and the image at 81, so strip columns 135
        // to 152 show in the bottom-right corner.
        graphics.setClip(screenWidth - 18 - 6, screenHeight - 30, 18, 29);
        graphics.drawImage(introImage, screenWidth - 18 - 6 - 135, screenHeight - 30, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    // Fire keys turn sound on, Back turns it off; both leave the title screen
    private void handleTitleKey(int i) {
        // Any other key leaves the title screen up; both branches clear the two images, and
        // drawTitleScreen reloads them if the title is shown again.
        if (i == keyFire || i == keyFire2) {
            MidiPlayer.soundEnabled = true;
            state = 0;
            bgImage = null;
            introImage = null;
        } else if (i == keyBack) {
            MidiPlayer.soundEnabled = false;
            introImage = null;
            bgImage = null;
            state = 0;
        }
    }

    /**
     * Keys pressed before the first frame is painted, or while a game is being set up, are dropped
     * because flagActive is false; state -2 has no handler, so keys there are ignored.
     */
    public void keyPressed(int keyCode) {
        try {
            if (GameCanvas.flagActive) {
                System.out.println("keyCode: " + keyCode);
                switch (state) {
                    case 1:
                        // In the menu, keys count only once scrollY has passed the screen height.
                        if (scrollY > screenHeight) {
                            handleMenuKey(keyCode);
                        }
                        break;

                    case 0:
                        advanceFromIntro(keyCode);
                        break;

                    case -1:
                        handleTitleKey(keyCode);
                        break;

                    case 2:
                        handleKeyPress(keyCode);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any key works, but only after promptVisible is set; it frees the help and tutorial images
     * and moves to the main menu.
     */
    private void advanceFromIntro(int i) {
        if (promptVisible) {
            helpBackground = null;
            tutorialPage1 = null;
            zoneImages = null;
            state = 1;
        }
    }

    /**
     * Handles Up, Down and the action keys; numbers 2 and 8 act like Up and Down. Left and Right
     * change nothing.
     */
    private void handleMenuKey(int i) {
        if (i == keyUp || i == Canvas.KEY_NUM2) {
            if (menuMode == 3) {
                scrollY2--;
            } else if (menuMode == 2) {
                MidiPlayer.soundEnabled = !MidiPlayer.soundEnabled;
            } else if (menuMode == 0) {
                // Moving up from item 0 wraps to 4.
                menuIndex2--;
                if (menuIndex2 < 0) {
                    menuIndex2 = 4;
                }
            }
        }
        if (i == keyRight || i == Canvas.KEY_NUM6) {
            if (menuMode != 0) {
                if (menuMode == 2);
            }
        }
        if (i == keyDown || i == Canvas.KEY_NUM8) {
            if (menuMode == 3) {
                scrollY2++;
            } else if (menuMode == 2) {
                MidiPlayer.soundEnabled = !MidiPlayer.soundEnabled;
            } else if (menuMode == 0) {
                // Modulo wraps the last item to the first: (4 + 1) % 5 = 0.
                menuIndex2 = (menuIndex2 + 1) % 5;
            }
        }
        if (i == keyLeft || i == Canvas.KEY_NUM4) {
            if (menuMode != 0) {
                if (menuMode == 2);
            }
        }
        // The first action press on items 2 and 3 only opens their mode and returns; a later Fire
        // or Back falls past them to the closing block below, which is what leaves the mode.
        if (i == keyFire || i == keyBack || i == keyFire2) {
            if (menuIndex2 == 0) {
                // Before setting state 2, flagActive is cleared so no key reaches the game until
                // paint has drawn its first frame.
                releaseResources();
                flagActive = false;
                state = 2;
                initGame2();
            } else if (menuIndex2 == 1) {
                releaseResources();
                flagActive = false;
                state = 2;
                initGame2();
                // Loads saved data after initGame2, since initGame2 would otherwise overwrite the
                // restored values; state2 holds the saved level afterwards.
                loadSaveData();
                restoreSavedState();
                lastLevel = state2;
                // Every level below the saved one is marked unlocked, so a save at state2 = 3 sets
                // entries 0 to 2; levels 4 and 5 both unlock entries 0 to 3.
                if (state2 == 1) {
                    levelUnlocked[0] = 1;
                }
                if (state2 == 2) {
                    levelUnlocked[0] = 1;
                    levelUnlocked[1] = 1;
                }
                if (state2 == 3) {
                    levelUnlocked[0] = 1;
                    levelUnlocked[1] = 1;
                    levelUnlocked[2] = 1;
                }
                if (state2 == 4 || state2 == 5) {
                    levelUnlocked[0] = 1;
                    levelUnlocked[1] = 1;
                    levelUnlocked[2] = 1;
                    levelUnlocked[3] = 1;
                }
                // Places the hero for the saved level; completion becomes 20, 40 or 60 for levels
                // 1 to 3, while levels 4 and 5 keep the 0 set by initGame2.
                if (state2 > 0) {
                    if (state2 == 1) {
                        player.x = 102;
                        player.y = 180;
                        completion = 20;
                    } else if (state2 == 2) {
                        player.x = 120;
                        player.y = 130;
                        completion = 40;
                    } else if (state2 == 3) {
                        player.x = 20;
                        player.y = 55;
                        completion = 60;
                    } else if (state2 == 4) {
                        player.x = 30;
                        player.y = 80;
                    } else if (state2 == 5) {
                        player.x = 45;
                        player.y = 80;
                    }
                    sceneDone = false;
                    sceneReady = true;
                }
            } else if (menuIndex2 == 2) {
                if (menuMode == 0) {
                    menuMode = 2;
                    return;
                }
                if (menuMode == 0) {
                    textLines = null;
                }
            } else if (menuIndex2 == 3) {
                if (menuMode == 0) {
                    menuMode = 3;
                    return;
                }
                if (menuMode == 0) {
                    textLines = null;
                }
            } else if (menuIndex2 == 4) {
                // Only music slot 0 is closed before the application exits.
                running = false;
                if (music0 != null) {
                    music0.close();
                }
                TheMIDlet.exit();
            }
        }
        // The second soft key is not checked here, so only Fire or Back leaves the sound or page
        // mode; leaving the page also resets its scroll to the top.
        if (i == keyFire || i == keyBack) {
            if (menuIndex2 == 2 && menuMode == 2) {
                menuMode = 0;
            }
            if (menuIndex2 == 3 && menuMode == 3) {
                menuMode = 0;
                textLines = null;
                scrollY2 = 0;
            }
        }
    }

    /**
     * While paused, counts calls in answerState; on the third call the count passes 2, the panel
     * is drawn once into the back buffer, and the pause, the cutscene flag and the counter are
     * cleared while paused2 is raised.
     */
    private void updateFadeEffect() {
        if (paused) {
            answerState++;
            if (answerState > 2) {
                anyKeyImage = null;
                if (panelBackground != null) {
                    // Centres a 174x110 panel 6 pixels above the middle; on 240x320 that is
                    // (33,99).
                    graphics.drawImage(panelBackground, (screenWidth - 174) / 2, (screenHeight - 110) / 2 - 6, 0);
                }
                paused = false;
                cutscene = false;
                answerState = 0;
                paused2 = true;
                answerState = 0;
            }
        }
    }


}
