/*
 * Holds the whole state of a full-screen Nokia canvas that is also a Runnable, so one object can
 * draw the game and also be the body of the thread kept in gameThread. Public static fields such
 * as screen size, gold, running, levelUnlocked, musicEnabled and soundOff are shared by every
 * instance, and other classes can read them without a canvas reference. Instance fields cover the
 * off-screen image and its Graphics, MIDI players, sprite arrays, per-case step counters and many
 * images. Near the end sit a 256-byte table with its index, five int words with a bit counter and
 * buffer, and a group of mutable static int and long values.
 */
import com.nokia.mid.ui.FullCanvas;

/**
 * Extending FullCanvas gives the whole display to this canvas, and implementing Runnable means it
 * must supply run(), which a Thread built around this object will execute.
 */
public class GameCanvas extends FullCanvas implements Runnable
{
    /**
     * Both start at 0 as static ints and keep that value until code assigns them, so any layout
     * worked out earlier sees a zero-sized screen.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static, so every instance shares one page height; it is 0 until assigned.
     */
    private static int linesPerPage;
    /**
     * The key codes are plain mutable statics rather than constants, so they are set at run time.
     * Each reads 0 until then, and comparisons against 0 would treat all of them as the same key.
     */
    private static int keyUp;
    private static int keyDown;
    private static int keyLeft;
    private static int keyRight;
    private static int keyFire;
    private static int keyFire2;
    private static int keyBack;
    /**
     * These are declared as byte so they match the byte field state and can be stored there
     * without a cast; STATE_0 to STATE_4 cover the values 0 to 4.
     */
    private static final byte STATE_0 = 0;
    private static final byte STATE_1 = 1;
    private static final byte STATE_2 = 2;
    private static final byte STATE_3 = 3;
    private static final byte STATE_4 = 4;
    /**
     * The layer constants are public int and are not declared in numeric order: LAYER_0 is 0,
     * LAYER_1 is 1, LAYER_3 is 3, and LAYER_COUNT is 2.
     */
    public static final int LAYER_0 = 0;
    public static final int LAYER_COUNT = 2;
    public static final int LAYER_3 = 3;
    public static final int LAYER_1 = 1;
    /**
     * Static, so the value is shared by all instances and stays as long as the class stays loaded.
     */
    public static int gold;
    private static final int ZERO_INDEX = 0;
    /**
     * A static final field with no initializer must, by Java's rules, be assigned exactly once in
     * a static initializer before the class finishes loading.
     */
    private static final javax.microedition.lcdui.Font font;
    public int lineHeight;
    public int charWidth;
    private int menuIndex2;
    private javax.microedition.lcdui.Image splashImage2;
    private javax.microedition.lcdui.Image flashImage;
    private javax.microedition.lcdui.Image image;
    /**
     * Holds the thread that runs this object's run(); it is null until a thread is created and
     * stored.
     */
    private Thread gameThread;
    private boolean isLoaded;
    private String[] textLines;
    /**
     * Byte-typed to hold the STATE_ constants; a new instance starts at 0, which equals STATE_0.
     */
    public byte state;
    public int splashFrame;
    public int menuMode;
    public int scrollY2;
    public static boolean flagActive;
    private boolean choiceActive;
    /**
     * Drawing into an off-screen image through graphics and then copying that image to the screen
     * avoids showing half-drawn frames. graphics is only usable after it has been taken from
     * backBuffer.
     */
    private javax.microedition.lcdui.Image backBuffer;
    public javax.microedition.lcdui.Graphics graphics;
    /**
     * Static, so there is one flag for the whole program rather than one per canvas; it is false
     * until set.
     */
    public static boolean running;
    /**
     * Six MidiPlayer references are kept so that each track or sound can be started and stopped on
     * its own; each is null until created.
     */
    private MidiPlayer music0;
    private MidiPlayer music1;
    private MidiPlayer music2;
    private MidiPlayer music3;
    private MidiPlayer hud;
    private MidiPlayer music5;
    public ScrollText game;
    private ChapterScene cache;
    public int state2;
    public Sprite player;
    private int[] eventFlags;
    private int[] eventStates;
    private int[] flags;
    /**
     * Each evidence array is null until allocated, and its length is fixed once it is created.
     */
    private Sprite[] evidenceCase0;
    private Sprite[] clues;
    private Sprite[] evidenceCase2;
    private Sprite[] evidenceCase3;
    private Sprite[] effectSprites;
    private int cursor2;
    private Sprite selectedSprite;
    private String heroName;
    private String dialogText;
    private String hintText;
    private boolean busy;
    public boolean hintVisible;
    private javax.microedition.lcdui.Image hudFrame;
    private javax.microedition.lcdui.Image hudFrameAlt;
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
     * Static and shared across instances; the array stays null until allocated, so indexing it
     * before then throws NullPointerException.
     */
    public static int[] levelUnlocked;
    private int[] enemyHealth;
    private int[] itemFlags;
    private int[] enemyDefense;
    private int[] progress;
    private javax.microedition.lcdui.Image introImage;
    private javax.microedition.lcdui.Image bgImage;
    private boolean paused;
    private int answerState;
    private boolean paused2;
    private javax.microedition.lcdui.Image clueImage;
    private int phase2;
    private boolean menuOpen2;
    private boolean transitioning;
    private int cursor;
    private int menuIndex;
    private boolean menuOpen;
    private boolean isActive;
    private int rowIndex;
    private boolean showReasonPanel;
    private int menuScrollMax;
    private int evidenceCount;
    private boolean caseSolved;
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
    private boolean isPaused;
    private javax.microedition.lcdui.Image tutorialPage1;
    private javax.microedition.lcdui.Image tutorialPage2;
    private javax.microedition.lcdui.Image panelBackground;
    private int introTimer2;
    private int clueRow;
    private int case0Step;
    private int case1Step;
    private int case2Step;
    private int case3Step;
    private int bufferA;
    private int case5Step;
    private boolean inInquiry;
    private int choice;
    private javax.microedition.lcdui.Image overlayImage;
    private int resultState;
    private javax.microedition.lcdui.Image deskImage;
    private int evidenceSlot;
    private javax.microedition.lcdui.Image overlayImage2;
    private boolean evidenceMode;
    private javax.microedition.lcdui.Image panelImage;
    private boolean clueMenuOpen;
    private boolean dialogOpen;
    private int cursorDirection;
    public int animFrame2;
    private int animTick;
    private javax.microedition.lcdui.Image helpBackground;
    private int animationTicks;
    private int logoSlideY;
    private boolean logoDone;
    private boolean promptVisible;
    private javax.microedition.lcdui.Image anyKeyImage;
    private javax.microedition.lcdui.Image[] zoneImages;
    private int titleY;
    private int promptX;
    private int frameCounter;
    private javax.microedition.lcdui.Image aboutIcon;
    private javax.microedition.lcdui.Image aboutBackground;
    private Sprite cardMenu;
    private int[] offsets;
    private int scrollY;
    private int introTick;
    private javax.microedition.lcdui.Image clueBackground;
    private javax.microedition.lcdui.Image logoImage;
    private javax.microedition.lcdui.Image arrowImage2;
    private int hopTick;
    private int[] heights;
    private javax.microedition.lcdui.Image beanImage;
    public int timer;
    private String label;
    public javax.microedition.lcdui.Image dialogFrame;
    private javax.microedition.lcdui.Image overlayImage3;
    private int skipTextOffset;
    public int scoreValue;
    public int completedLines;
    public int hintIndex;
    public int sceneCode;
    public int[] buffer;
    public boolean active2;
    public int count;
    private int bottomMargin;
    private boolean canSkip;
    private javax.microedition.lcdui.Image bedFrame;
    private int pageIndex;
    private javax.microedition.lcdui.Image cornerImage;
    private int lastIndex;
    private javax.microedition.lcdui.Image shadowImage;
    private javax.microedition.lcdui.Image arrowImage;
    private javax.microedition.lcdui.Image menuLabelImage;
    private javax.microedition.lcdui.Image headerFrame;
    private javax.microedition.lcdui.Image unusedImage;
    private javax.microedition.lcdui.Image manualImage;
    /**
     * musicEnabled and soundOff are separate static booleans, both false by default, so sound
     * settings are shared by all instances.
     */
    public static boolean musicEnabled;
    public javax.microedition.lcdui.Image bloodImage;
    public int introTimer;
    public int textOffset2;
    public javax.microedition.lcdui.Image coverImage;
    public boolean chapterActive;
    private int stepIndex;
    public static boolean soundOff;
    public javax.microedition.lcdui.Image gameOverImage;
    public int gameOverTimer;
    public int completion;
    private int lastLevel;
    private Sprite dialogPanel;
    private javax.microedition.lcdui.Image bgOverlayImage;
    private int amount;
    private javax.microedition.lcdui.Image sparkImage;
    private Sprite currentEvidence;
    private int overlayTimer;
    private boolean ready;
    private boolean hidden;
    private int progressTimer;
    private javax.microedition.lcdui.Image bgImage1;
    private javax.microedition.lcdui.Image bgImage2;
    private javax.microedition.lcdui.Image bgImage3;
    private javax.microedition.lcdui.Image bgImage4;
    private javax.microedition.lcdui.Image chestImage;
    private javax.microedition.lcdui.Image clueImage2;
    private Sprite chainSprite;
    private javax.microedition.lcdui.Image bgImage5;
    private javax.microedition.lcdui.Image bgImage6;
    private int pointValue;
    private int alertState;
    private javax.microedition.lcdui.Image chuImage;
    private javax.microedition.lcdui.Image bedImage;
    private javax.microedition.lcdui.Image bgImage7;
    private javax.microedition.lcdui.Image bgImage9;
    private int dialogState;
    private int alarmFlag;
    private javax.microedition.lcdui.Image toolImage;
    private int roomIndex;
    private int phoneCounter;
    private int animStep;
    private int[] buffTimers;
    private javax.microedition.lcdui.Image bgImage10;
    private javax.microedition.lcdui.Image bgImage11;
    private int animFrame;
    private int digitSlotB1;
    private int digitSlotB2;
    private int digitSlotB3;
    private javax.microedition.lcdui.Image chestImage3;
    private javax.microedition.lcdui.Image doorImage1;
    private javax.microedition.lcdui.Image doorImage2;
    private javax.microedition.lcdui.Image cabinetImage;
    public int cutsceneStep;
    public int cultureStage;
    public int clueState;
    private int roomCount;
    private int textOffset;
    private int choice2;
    /**
     * Declared as int[][], so each row is its own array and rows may differ in length; code must
     * check each row's length instead of assuming a rectangle.
     */
    private int[][] gridValues;
    private javax.microedition.lcdui.Image roomImage;
    public javax.microedition.lcdui.Image portrait;
    /**
     * Public, so other classes can read or replace the hit-box rows directly.
     */
    public int[][] hitBoxes;
    private javax.microedition.lcdui.Image roomDecorSprite;
    private javax.microedition.lcdui.Image itemSheet;
    private javax.microedition.lcdui.Image bedImage2;
    private javax.microedition.lcdui.Image manImage;
    private javax.microedition.lcdui.Image policeImage;
    private javax.microedition.lcdui.Image bedsideImage;
    private javax.microedition.lcdui.Image attendantImage;
    private javax.microedition.lcdui.Image boxImage;
    private javax.microedition.lcdui.Image hintImage;
    private javax.microedition.lcdui.Image memorialImage;
    private int blocked;
    private javax.microedition.lcdui.Image hudOverlay;
    private javax.microedition.lcdui.Image exitImage;
    private int dialIndex;
    private int combo1;
    private int combo2;
    private int combo3;
    private int[][] digitRects;
    private javax.microedition.lcdui.Image digitImage;
    private Sprite cardBoard;
    private javax.microedition.lcdui.Image chestImage2;
    private javax.microedition.lcdui.Image headFrame;
    private boolean paused3;
    private int bonusIndex;
    public javax.microedition.lcdui.Image questionIcon;
    public int textDelay;
    private int hintStage;
    private int clueStage1;
    private int clueStage2;
    private int animSpeed;
    private byte[] dialogBytes;
    private String mapText;
    private int[] clueOrder;
    private int blinkTimer;
    private int autopsyFlag;
    private int pendingValue;
    private String[] dialogLines;
    private int selectedValue;
    public int statusValue;
    public int stateTimer;
    public int stepCounter;
    private boolean active;
    private int dialogStage;
    private boolean confirmPending;
    private int caseIndex;
    private int hintsUsed;
    private int clueSlot1;
    private int clueSlot2;
    private int clueSlot3;
    private int lastIndex2;
    private String alertText;
    private int dialogAlpha;
    private int chapter;
    private int choiceState;
    private int stageValue;
    private int phase;
    private int bagFlag;
    private int exitFlag;
    public int failCount;
    public int hitsB;
    public int hitsC;
    public int failCount2;
    public int attempts;
    public int wrongCount;
    private boolean inSubMenu;
    private int subStep;
    private boolean clueFound;
    private boolean answered;
    private boolean clueA;
    private boolean clueB;
    private boolean clueC;
    private boolean clueD;
    private boolean clueE;
    private javax.microedition.lcdui.Image wallImage;
    private javax.microedition.lcdui.Image hudImage;
    private int tickCount;
    private javax.microedition.lcdui.Image backgroundCache;
    private int[] buffer2;
    /**
     * Static, so every instance shares one array of strings and one byte array; both are null
     * until assigned.
     */
    private static String[] keyStrings;
    private static byte[] data;
    /**
     * Set explicitly to 0 for each new instance, so every canvas starts reading from the first
     * position no matter what another instance has done.
     */
    private int decodeIndex = 0;
    private int counterA;
    /**
     * endTime belongs to each instance, while elapsedTime is static and shared. As longs they can
     * hold millisecond values that would overflow an int after about 24.8 days (2^31 ms).
     */
    private long endTime;
    private static long elapsedTime;
    /**
     * A static MIDlet reference lets code without a canvas instance reach the MIDlet object once
     * it has been stored.
     */
    private static javax.microedition.midlet.MIDlet midlet;
    private javax.microedition.lcdui.Image splashImage;
    /**
     * Each new instance starts with outputMode at 2.
     */
    private byte outputMode = (byte)2;
    /**
     * The array reference is final, but its 0x100 = 256 entries can still change. Java bytes are
     * signed, ranging from -128 to 127, so any entry used as an index must be masked with 0xFF to
     * stay within 0 to 255.
     */
    private final byte[] rc4State = new byte[0x100];
    private int levelIndex;
    /**
     * Second index used with the 256-entry table; it starts at 0 for each instance.
     */
    private int rc4J;
    /**
     * Five 32-bit int words together make 160 bits of running state; they start at 0 until
     * assigned.
     */
    private int hashA;
    private int hashB;
    private int hashC;
    private int hashD;
    private int hashE;
    /**
     * A long bit count holds up to 2^63 - 1 bits. An int would overflow after 2^31 bits, which is
     * only 256 MiB of input.
     */
    private long hashBitCount;
    /**
     * Counts how many bytes are waiting in hashBuffer; it starts at 0, meaning the buffer is
     * empty.
     */
    private int hashBufferLength;
    /**
     * Both arrays are null until allocated, so they must be created before any bytes are buffered
     * or words are filled.
     */
    private byte[] hashBuffer;
    private int[] hashWords;
    private static int activeFlag;
    /**
     * These statics are not final, so any code in the class may reassign them at run time.
     */
    private static int checksumTable0 = 2094005527;
    /**
     * The literal is an int that is sign-extended when stored in a long, so it stays negative and
     * its upper 32 bits are all ones.
     */
    private static long checksumTable1 = -1620181059;
    private static int expectedChecksumA = -598366446;
    private static long expectedChecksumB = 2080603819;
    private static int checksumTable4 = 1181748058;
    /**
     * The L suffix makes this a long literal directly, so it is stored with no widening from int.
     */
    private static long checksumTable5 = 19526L;
    private static int checksumTable6 = -1814324598;
    private static long checksumTable7 = 1402502940;
    private static int checksumTable8 = -108681091;
    private static long checksumTable9 = 19526L;
    private static int checksumTable10 = 3172254;
    private static long checksumTable11 = 456141970;
    private static int checksumTable12 = -1671684058;
    private static long checksumTable13 = 1249314696;
    private static int checksumTable14 = 2080603819;
    private static long checksumTable15 = 1760009450;
    /**
     * Declared as int, unlike several of its neighbours which are long; comparing it with a long
     * widens it to long first.
     */
    private static int expectedChecksumC = 19546;
    private static long checksumTable17 = 183730398;
    private static int checksumTable18 = 183730398;
    private static long checksumTable19 = 1610905478;

}
