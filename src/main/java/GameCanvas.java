/*
 * Holds the whole state of a full-screen Nokia canvas that is also a Runnable, so one object can
 * draw the game and also be the body of the thread kept in gameThread. Public static fields such
 * as screen size, gold, running, levelUnlocked, musicEnabled and soundOff are shared by every
 * instance, and other classes can read them without a canvas reference. Instance fields cover the
 * off-screen image and its Graphics, MIDI players, sprite arrays, per-case step counters and many
 * images. Near the end sit a 256-byte table with its index, five int words with a bit counter and
 * buffer, and a group of mutable static int and long values.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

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
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Static, so every instance shares one page height; it is 0 until assigned.
     */
    private static int linesPerPage;
    /**
     * The key codes are plain mutable statics rather than constants, so they are set at run time.
     * Each reads 0 until then, and comparisons against 0 would treat all of them as the same key.
     */
    private static int keyUp = 0;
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
    public static int gold = 0;
    private static final int ZERO_INDEX = 0;
    /**
     * A static final field with no initializer must, by Java's rules, be assigned exactly once in
     * a static initializer before the class finishes loading.
     */
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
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
    public static boolean running = true;
    /**
     * Six MidiPlayer references are kept so that each track or sound can be started and stopped on
     * its own; each is null until created.
     */
    private MidiPlayer music0;
    private MidiPlayer music1;
    private MidiPlayer music2;
    private MidiPlayer music3;
    private MidiPlayer music4;
    private MidiPlayer music5;
    public ScrollText scrollText;
    private ChapterScene chapterScene;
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
    private int chapter0PlayerX;
    private int chapter1PlayerX;
    private int chapter2PlayerX;
    private int chapter3PlayerX;
    private int chapter0PlayerY;
    private int chapter1PlayerY;
    private int chapter2PlayerY;
    private int chapter3PlayerY;
    private boolean pendingStart;
    public int[] progress2;
    /**
     * Static and shared across instances; the array stays null until allocated, so indexing it
     * before then throws NullPointerException.
     */
    public static int[] levelUnlocked;
    private int[] chapter1ItemStates;
    private int[] itemFlags;
    private int[] chapter3ItemStates;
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
    private static int cursor = 0;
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
    private boolean helpOpen;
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
    private int[] chapter3SpotStates;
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
    private int chapter0Solved;
    private int chapter1Solved;
    private int chapter2Solved;
    private int stageValue;
    private int phase;
    private int chapter5Solved;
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
    private static String[] keyStrings = new String[20];
    private static byte[] data = new byte[1083];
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


    /*
     * Holds the shared state for a full-screen MIDP drawing surface: a gold counter, a running flag, a
     * toggled flag, a cursor position, a small system font and a 1083-byte table that is filled once
     * when the class loads. Apart from bsValue, every field is static, so all instances share one copy
     * of each. Field initializers run in textual order before the static block. This means the table
     * is allocated before the block writes into it, and the font and flags are ready before any
     * instance exists.
     */
    /**
     * Extending the Nokia UI full-screen canvas lets drawing cover the whole display. Implementing
     * Runnable lets an instance be handed to a Thread. Because the static fields below are per class
     * rather than per object, such a thread and every GameCanvas instance read and write the same
     * gold, flags, cursor, font and table.
     */

    /**
     * Public and static, so any class can read or change it directly. It is reset to 0 only when
     * the class is initialized, not when a new canvas is constructed.
     */

	/**
	 * Being static final, the font is requested once at class load and the same object is shared
	 * by every instance. It can never be replaced, only used.
	 */
 // Czcionka
	/**
	 * The length 1083 fixes the valid indices at 0 to 1082, and the static block writes exactly
	 * that range. If the length is changed without editing the block to match, a write past the
	 * end throws ArrayIndexOutOfBoundsException during class initialization. The JVM reports that
	 * as ExceptionInInitializerError, and the class becomes unusable. The reference is private but
	 * not final, so only code in this class can read the table or swap in another array.
	 */

	/**
	 * Creating the array gives 20 slots, indices 0 to 19, each holding null until something
	 * assigns it. Code that reads an entry must allow for null, and index 20 or above throws
	 * ArrayIndexOutOfBoundsException.
	 */

	/**
	 * Starts false at class load. Being public static, any class can flip it, and the change is
	 * seen by every instance.
	 */
	public static boolean toggled = false;
	/**
	 * Starts true at class load. Being public static, one assignment affects every instance and
	 * any thread using this class.
	 */

    /**
     * Private and static, so only this class can move it, and all instances share one position
     * starting at 0.
     */

	/**
	 * The only per-instance field here. Each new canvas gets its own copy, which starts at the int
	 * default of 0 because it has no initializer.
	 */
	public int bsValue;

    /**
     * Runs exactly once, when the JVM initializes the class. Because it appears after the field
     * declarations, the initializer on the data declaration has already allocated the array when
     * this block starts. The block must therefore stay below those declarations. If any statement
     * here throws, class initialization fails, and no GameCanvas can be used afterwards.
     */
    static
    {
        Object o = null;
        byte[] b = new byte[1083];
        // Fill the data table
        data[0] = (byte)2;
		data[1] = (byte)-95;
		data[2] = (byte)41;
		data[3] = (byte)-91;
		data[4] = (byte)-110;
		data[5] = (byte)16;
		data[6] = (byte)-42;
		data[7] = (byte)-56;
		data[8] = (byte)8;
		data[9] = (byte)-6;
		data[10] = (byte)-22;
		data[11] = (byte)-94;
		data[12] = (byte)-88;
		data[13] = (byte)69;
		data[14] = (byte)-98;
		data[15] = (byte)-28;
		data[16] = (byte)-50;
		data[17] = (byte)-75;
		data[18] = (byte)-124;
		data[19] = (byte)35;
		data[20] = (byte)-45;
		data[21] = (byte)-48;
		data[22] = (byte)115;
		data[23] = (byte)-41;
		data[24] = (byte)12;
		data[25] = (byte)56;
		data[26] = (byte)61;
		data[27] = (byte)-9;
		data[28] = (byte)-89;
		data[29] = (byte)-43;
		data[30] = (byte)8;
		data[31] = (byte)-111;
		data[32] = (byte)-90;
		data[33] = (byte)-23;
		data[34] = (byte)53;
		data[35] = (byte)-48;
		data[36] = (byte)33;
		data[37] = (byte)-106;
		data[38] = (byte)18;
		data[39] = (byte)-83;
		data[40] = (byte)26;
		data[41] = (byte)-18;
		data[42] = (byte)-80;
		data[43] = (byte)-102;
		data[44] = (byte)-67;
		data[45] = (byte)51;
		data[46] = (byte)-91;
		data[47] = (byte)125;
		data[48] = (byte)111;
		data[49] = (byte)112;
		data[50] = (byte)-45;
		data[51] = (byte)-18;
		data[52] = (byte)85;
		data[53] = (byte)-29;
		data[54] = (byte)76;
		data[55] = (byte)-123;
		data[56] = (byte)-127;
		data[57] = (byte)34;
		data[58] = (byte)98;
		data[59] = (byte)61;
		data[60] = (byte)96;
		data[61] = (byte)11;
		data[62] = (byte)81;
		data[63] = (byte)98;
		data[64] = (byte)-44;
		data[65] = (byte)-8;
		data[66] = (byte)-82;
		data[67] = (byte)25;
		data[68] = (byte)-109;
		data[69] = (byte)40;
		data[70] = (byte)63;
		data[71] = (byte)123;
		data[72] = (byte)-123;
		data[73] = (byte)-27;
		data[74] = (byte)-82;
		data[75] = (byte)-108;
		data[76] = (byte)-25;
		data[77] = (byte)60;
		data[78] = (byte)-48;
		data[79] = (byte)51;
		data[80] = (byte)-73;
		data[81] = (byte)39;
		data[82] = (byte)-30;
		data[83] = (byte)-45;
		data[84] = (byte)-20;
		data[85] = (byte)111;
		data[86] = (byte)101;
		data[87] = (byte)11;
		data[88] = (byte)-33;
		data[89] = (byte)-47;
		data[90] = (byte)-34;
		data[91] = (byte)-102;
		data[92] = (byte)38;
		data[93] = (byte)-101;
		data[94] = (byte)-104;
		data[95] = (byte)50;
		data[96] = (byte)-41;
		data[97] = (byte)-28;
		data[98] = (byte)-34;
		data[99] = (byte)53;
		data[100] = (byte)83;
		data[101] = (byte)-29;
		data[102] = (byte)-45;
		data[103] = (byte)-74;
		data[104] = (byte)-57;
		data[105] = (byte)-91;
		data[106] = (byte)-78;
		data[107] = (byte)123;
		data[108] = (byte)-115;
		data[109] = (byte)-18;
		data[110] = (byte)120;
		data[111] = (byte)-100;
		data[112] = (byte)32;
		data[113] = (byte)-105;
		data[114] = (byte)65;
		data[115] = (byte)-9;
		data[116] = (byte)43;
		data[117] = (byte)85;
		data[118] = (byte)115;
		data[119] = (byte)72;
		data[120] = (byte)-7;
		data[121] = (byte)85;
		data[122] = (byte)-31;
		data[123] = (byte)-104;
		data[124] = (byte)-13;
		data[125] = (byte)79;
		data[126] = (byte)92;
		data[127] = (byte)-65;
		data[128] = (byte)22;
		data[129] = (byte)94;
		data[130] = (byte)-109;
		data[131] = (byte)48;
		data[132] = (byte)110;
		data[133] = (byte)-79;
		data[134] = (byte)-64;
		data[135] = (byte)88;
		data[136] = (byte)-119;
		data[137] = (byte)-85;
		data[138] = (byte)68;
		data[139] = (byte)-55;
		data[140] = (byte)117;
		data[141] = (byte)-102;
		data[142] = (byte)-76;
		data[143] = (byte)55;
		data[144] = (byte)59;
		data[145] = (byte)-87;
		data[146] = (byte)-111;
		data[147] = (byte)-100;
		data[148] = (byte)117;
		data[149] = (byte)-46;
		data[150] = (byte)-50;
		data[151] = (byte)-112;
		data[152] = (byte)-41;
		data[153] = (byte)101;
		data[154] = (byte)-67;
		data[155] = (byte)-77;
		data[156] = (byte)109;
		data[157] = (byte)71;
		data[158] = (byte)115;
		data[159] = (byte)51;
		data[160] = (byte)48;
		data[161] = (byte)89;
		data[162] = (byte)74;
		data[163] = (byte)125;
		data[164] = (byte)32;
		data[165] = (byte)-95;
		data[166] = (byte)-44;
		data[167] = (byte)75;
		data[168] = (byte)-44;
		data[169] = (byte)45;
		data[170] = (byte)-81;
		data[171] = (byte)89;
		data[172] = (byte)6;
		data[173] = (byte)-91;
		data[174] = (byte)-19;
		data[175] = (byte)100;
		// 127 is Byte.MAX_VALUE, the largest value a byte slot can hold. Any larger literal here
		// would wrap when cast, for example (byte)128 becomes -128.
		data[176] = (byte)-34;
		data[177] = (byte)-3;
		data[178] = (byte)-53;
		data[179] = (byte)-80;
		data[180] = (byte)-34;
		data[181] = (byte)-2;
		data[182] = (byte)-8;
		data[183] = (byte)111;
		data[184] = (byte)-125;
		data[185] = (byte)-80;
		data[186] = (byte)98;
		data[187] = (byte)-34;
		data[188] = (byte)74;
		data[189] = (byte)102;
		data[190] = (byte)36;
		data[191] = (byte)-57;
		data[192] = (byte)46;
		data[193] = (byte)79;
		data[194] = (byte)107;
		data[195] = (byte)-114;
		data[196] = (byte)56;
		data[197] = (byte)127;
		data[198] = (byte)125;
		data[199] = (byte)32;
		data[200] = (byte)33;
		data[201] = (byte)-38;
		data[202] = (byte)85;
		data[203] = (byte)18;
		data[204] = (byte)-60;
		data[205] = (byte)39;
		data[206] = (byte)122;
		data[207] = (byte)23;
		data[208] = (byte)-70;
		data[209] = (byte)-28;
		data[210] = (byte)112;
		data[211] = (byte)122;
		data[212] = (byte)-12;
		data[213] = (byte)4;
		data[214] = (byte)-67;
		data[215] = (byte)-83;
		data[216] = (byte)-100;
		data[217] = (byte)-56;
		data[218] = (byte)-122;
		data[219] = (byte)83;
		data[220] = (byte)-3;
		data[221] = (byte)-20;
		data[222] = (byte)93;
		data[223] = (byte)-9;
		data[224] = (byte)36;
		data[225] = (byte)67;
		data[226] = (byte)31;
		data[227] = (byte)-60;
		data[228] = (byte)-15;
		data[229] = (byte)-57;
		data[230] = (byte)101;
		data[231] = (byte)-29;
		data[232] = (byte)25;
		data[233] = (byte)62;
		data[234] = (byte)-80;
		data[235] = (byte)-10;
		data[236] = (byte)53;
		data[237] = (byte)-43;
		data[238] = (byte)-70;
		data[239] = (byte)111;
		data[240] = (byte)36;
		data[241] = (byte)110;
		data[242] = (byte)11;
		data[243] = (byte)105;
		data[244] = (byte)-96;
		data[245] = (byte)-124;
		data[246] = (byte)-26;
		data[247] = (byte)25;
		data[248] = (byte)-70;
		data[249] = (byte)-19;
		data[250] = (byte)-73;
		data[251] = (byte)-40;
		data[252] = (byte)-44;
		data[253] = (byte)-33;
		data[254] = (byte)-98;
		data[255] = (byte)-118;
		data[256] = (byte)12;
		data[257] = (byte)-78;
		data[258] = (byte)93;
		data[259] = (byte)65;
		data[260] = (byte)-17;
		data[261] = (byte)-127;
		data[262] = (byte)-33;
		data[263] = (byte)-105;
		data[264] = (byte)-98;
		data[265] = (byte)110;
		data[266] = (byte)-127;
		data[267] = (byte)-80;
		data[268] = (byte)57;
		data[269] = (byte)-29;
		data[270] = (byte)90;
		data[271] = (byte)116;
		data[272] = (byte)-27;
		data[273] = (byte)-17;
		data[274] = (byte)25;
		data[275] = (byte)-123;
		data[276] = (byte)-94;
		data[277] = (byte)-109;
		data[278] = (byte)2;
		data[279] = (byte)49;
		data[280] = (byte)-95;
		// Writing 0 stores the same value the array already held by default. The explicit store
		// keeps the one-write-per-index sequence unbroken.
		data[281] = (byte)-124;
		data[282] = (byte)11;
		data[283] = (byte)81;
		data[284] = (byte)-17;
		data[285] = (byte)51;
		data[286] = (byte)-105;
		data[287] = (byte)42;
		data[288] = (byte)-110;
		data[289] = (byte)15;
		data[290] = (byte)80;
		data[291] = (byte)90;
		data[292] = (byte)-75;
		data[293] = (byte)79;
		data[294] = (byte)22;
		data[295] = (byte)-62;
		data[296] = (byte)10;
		data[297] = (byte)13;
		data[298] = (byte)-78;
		data[299] = (byte)114;
		data[300] = (byte)21;
		data[301] = (byte)-10;
		data[302] = (byte)0;
		data[303] = (byte)-45;
		data[304] = (byte)100;
		data[305] = (byte)-60;
		data[306] = (byte)77;
		data[307] = (byte)98;
		data[308] = (byte)-13;
		data[309] = (byte)64;
		data[310] = (byte)39;
		data[311] = (byte)-87;
		data[312] = (byte)74;
		data[313] = (byte)-1;
		data[314] = (byte)-33;
		data[315] = (byte)-120;
		data[316] = (byte)-120;
		data[317] = (byte)-53;
		data[318] = (byte)84;
		data[319] = (byte)-43;
		data[320] = (byte)9;
		data[321] = (byte)-120;
		data[322] = (byte)54;
		data[323] = (byte)104;
		data[324] = (byte)7;
		data[325] = (byte)48;
		data[326] = (byte)-66;
		data[327] = (byte)-78;
		data[328] = (byte)69;
		// Another explicit 0. It matches the slot's default value but keeps each index written in
		// order.
		data[329] = (byte)-4;
		data[330] = (byte)55;
		data[331] = (byte)95;
		data[332] = (byte)64;
		data[333] = (byte)-9;
		data[334] = (byte)-53;
		data[335] = (byte)-110;
		data[336] = (byte)86;
		data[337] = (byte)40;
		data[338] = (byte)101;
		data[339] = (byte)-107;
		data[340] = (byte)17;
		data[341] = (byte)62;
		data[342] = (byte)33;
		data[343] = (byte)-83;
		data[344] = (byte)-105;
		data[345] = (byte)125;
		data[346] = (byte)-85;
		data[347] = (byte)95;
		data[348] = (byte)77;
		data[349] = (byte)-80;
		data[350] = (byte)0;
		data[351] = (byte)52;
		data[352] = (byte)-100;
		data[353] = (byte)-99;
		data[354] = (byte)90;
		data[355] = (byte)61;
		data[356] = (byte)-108;
		data[357] = (byte)-52;
		data[358] = (byte)-3;
		data[359] = (byte)22;
		data[360] = (byte)53;
		data[361] = (byte)-23;
		data[362] = (byte)84;
		data[363] = (byte)65;
		data[364] = (byte)-4;
		data[365] = (byte)85;
		data[366] = (byte)19;
		data[367] = (byte)-74;
		data[368] = (byte)-33;
		data[369] = (byte)21;
		data[370] = (byte)41;
		data[371] = (byte)33;
		data[372] = (byte)2;
		data[373] = (byte)9;
		data[374] = (byte)-63;
		data[375] = (byte)-68;
		data[376] = (byte)-84;
		data[377] = (byte)-43;
		data[378] = (byte)27;
		data[379] = (byte)-25;
		data[380] = (byte)-72;
		data[381] = (byte)-67;
		data[382] = (byte)-19;
		data[383] = (byte)-70;
		data[384] = (byte)44;
		data[385] = (byte)-8;
		data[386] = (byte)-24;
		data[387] = (byte)-48;
		data[388] = (byte)7;
		data[389] = (byte)-80;
		data[390] = (byte)-13;
		data[391] = (byte)-51;
		data[392] = (byte)-77;
		data[393] = (byte)12;
		data[394] = (byte)35;
		data[395] = (byte)69;
		data[396] = (byte)-61;
		data[397] = (byte)55;
		data[398] = (byte)-84;
		data[399] = (byte)-17;
		data[400] = (byte)62;
		data[401] = (byte)7;
		data[402] = (byte)-75;
		data[403] = (byte)-127;
		data[404] = (byte)91;
		data[405] = (byte)18;
		data[406] = (byte)-56;
		data[407] = (byte)109;
		data[408] = (byte)-75;
		data[409] = (byte)61;
		data[410] = (byte)113;
		data[411] = (byte)80;
		data[412] = (byte)96;
		data[413] = (byte)110;
		data[414] = (byte)101;
		data[415] = (byte)-66;
		data[416] = (byte)-108;
		data[417] = (byte)9;
		data[418] = (byte)-39;
		data[419] = (byte)107;
		data[420] = (byte)93;
		data[421] = (byte)42;
		data[422] = (byte)-110;
		data[423] = (byte)-95;
		data[424] = (byte)-41;
		data[425] = (byte)-6;
		data[426] = (byte)-86;
		data[427] = (byte)-49;
		data[428] = (byte)-16;
		data[429] = (byte)-75;
		data[430] = (byte)-57;
		data[431] = (byte)30;
		data[432] = (byte)-58;
		data[433] = (byte)63;
		data[434] = (byte)-97;
		data[435] = (byte)121;
		data[436] = (byte)125;
		data[437] = (byte)-78;
		data[438] = (byte)-122;
		data[439] = (byte)5;
		data[440] = (byte)-115;
		data[441] = (byte)3;
		data[442] = (byte)-31;
		data[443] = (byte)5;
		data[444] = (byte)19;
		data[445] = (byte)53;
		data[446] = (byte)17;
		data[447] = (byte)4;
		data[448] = (byte)-47;
		data[449] = (byte)83;
		data[450] = (byte)-46;
		data[451] = (byte)94;
		data[452] = (byte)-12;
		data[453] = (byte)21;
		data[454] = (byte)101;
		data[455] = (byte)113;
		data[456] = (byte)-38;
		data[457] = (byte)38;
		data[458] = (byte)98;
		data[459] = (byte)-2;
		data[460] = (byte)-12;
		data[461] = (byte)118;
		data[462] = (byte)-9;
		data[463] = (byte)126;
		data[464] = (byte)-119;
		data[465] = (byte)96;
		data[466] = (byte)15;
		data[467] = (byte)47;
		data[468] = (byte)119;
		data[469] = (byte)-122;
		data[470] = (byte)60;
		data[471] = (byte)-80;
		data[472] = (byte)105;
		data[473] = (byte)-121;
		data[474] = (byte)97;
		data[475] = (byte)-5;
		data[476] = (byte)-108;
		data[477] = (byte)-56;
		data[478] = (byte)-87;
		data[479] = (byte)-89;
		data[480] = (byte)48;
		data[481] = (byte)-49;
		data[482] = (byte)82;
		data[483] = (byte)59;
		data[484] = (byte)-116;
		data[485] = (byte)3;
		data[486] = (byte)126;
		data[487] = (byte)-31;
		data[488] = (byte)112;
		data[489] = (byte)17;
		data[490] = (byte)46;
		data[491] = (byte)-75;
		data[492] = (byte)66;
		data[493] = (byte)14;
		data[494] = (byte)110;
		data[495] = (byte)-112;
		data[496] = (byte)-36;
		data[497] = (byte)-118;
		data[498] = (byte)99;
		data[499] = (byte)-6;
		data[500] = (byte)-127;
		data[501] = (byte)-43;
		data[502] = (byte)26;
		data[503] = (byte)42;
		data[504] = (byte)22;
		data[505] = (byte)-50;
		data[506] = (byte)39;
		data[507] = (byte)-55;
		data[508] = (byte)-79;
		data[509] = (byte)62;
		data[510] = (byte)-119;
		data[511] = (byte)-90;
		data[512] = (byte)57;
		data[513] = (byte)-75;
		data[514] = (byte)107;
		data[515] = (byte)-6;
		data[516] = (byte)111;
		data[517] = (byte)-23;
		data[518] = (byte)-11;
		data[519] = (byte)-38;
		data[520] = (byte)-62;
		data[521] = (byte)-121;
		data[522] = (byte)-51;
		data[523] = (byte)-17;
		data[524] = (byte)82;
		data[525] = (byte)97;
		data[526] = (byte)-105;
		data[527] = (byte)56;
		data[528] = (byte)62;
		data[529] = (byte)55;
		data[530] = (byte)-48;
		data[531] = (byte)-119;
		data[532] = (byte)116;
		data[533] = (byte)65;
		data[534] = (byte)59;
		data[535] = (byte)10;
		data[536] = (byte)29;
		// -128 is Byte.MIN_VALUE, the smallest byte value. The cast keeps it as is, while any
		// smaller literal would wrap, for example (byte)-129 becomes 127.
		data[537] = (byte)14;
		data[538] = (byte)-4;
		data[539] = (byte)58;
		data[540] = (byte)115;
		data[541] = (byte)-14;
		data[542] = (byte)-122;
		data[543] = (byte)-33;
		data[544] = (byte)33;
		data[545] = (byte)62;
		data[546] = (byte)-3;
		data[547] = (byte)96;
		data[548] = (byte)-23;
		data[549] = (byte)107;
		data[550] = (byte)50;
		data[551] = (byte)52;
		data[552] = (byte)61;
		data[553] = (byte)121;
		data[554] = (byte)54;
		data[555] = (byte)73;
		data[556] = (byte)104;
		data[557] = (byte)38;
		data[558] = (byte)-128;
		// Another 127, at the top of the byte range. It is stored unchanged.
		data[559] = (byte)78;
		data[560] = (byte)-80;
		data[561] = (byte)-123;
		data[562] = (byte)-74;
		data[563] = (byte)-123;
		data[564] = (byte)-23;
		data[565] = (byte)89;
		data[566] = (byte)-43;
		data[567] = (byte)-63;
		data[568] = (byte)24;
		data[569] = (byte)61;
		data[570] = (byte)65;
		data[571] = (byte)18;
		data[572] = (byte)89;
		data[573] = (byte)-24;
		data[574] = (byte)-74;
		data[575] = (byte)-108;
		data[576] = (byte)-89;
		data[577] = (byte)-26;
		data[578] = (byte)3;
		data[579] = (byte)-95;
		data[580] = (byte)127;
		data[581] = (byte)-26;
		data[582] = (byte)18;
		data[583] = (byte)51;
		data[584] = (byte)99;
		data[585] = (byte)-12;
		data[586] = (byte)-101;
		data[587] = (byte)72;
		data[588] = (byte)-23;
		data[589] = (byte)-89;
		data[590] = (byte)-116;
		data[591] = (byte)16;
		data[592] = (byte)-90;
		data[593] = (byte)-102;
		data[594] = (byte)115;
		data[595] = (byte)53;
		data[596] = (byte)-108;
		data[597] = (byte)73;
		data[598] = (byte)-5;
		data[599] = (byte)117;
		data[600] = (byte)-97;
		data[601] = (byte)-24;
		data[602] = (byte)-2;
		data[603] = (byte)-33;
		data[604] = (byte)-111;
		data[605] = (byte)80;
		data[606] = (byte)32;
		data[607] = (byte)-101;
		data[608] = (byte)-76;
		data[609] = (byte)-91;
		data[610] = (byte)-49;
		data[611] = (byte)-36;
		data[612] = (byte)-89;
		data[613] = (byte)-100;
		data[614] = (byte)-27;
		data[615] = (byte)30;
		data[616] = (byte)104;
		data[617] = (byte)-45;
		data[618] = (byte)-42;
		data[619] = (byte)-49;
		data[620] = (byte)-11;
		data[621] = (byte)113;
		data[622] = (byte)-89;
		data[623] = (byte)-77;
		data[624] = (byte)102;
		data[625] = (byte)76;
		data[626] = (byte)112;
		data[627] = (byte)10;
		data[628] = (byte)-65;
		data[629] = (byte)-52;
		data[630] = (byte)-97;
		data[631] = (byte)-114;
		data[632] = (byte)99;
		data[633] = (byte)20;
		data[634] = (byte)-10;
		data[635] = (byte)17;
		data[636] = (byte)23;
		data[637] = (byte)61;
		data[638] = (byte)-71;
		data[639] = (byte)-35;
		data[640] = (byte)-28;
		data[641] = (byte)-18;
		data[642] = (byte)46;
		data[643] = (byte)33;
		data[644] = (byte)108;
		data[645] = (byte)-121;
		data[646] = (byte)90;
		data[647] = (byte)101;
		data[648] = (byte)-67;
		data[649] = (byte)-123;
		data[650] = (byte)-100;
		data[651] = (byte)-98;
		data[652] = (byte)-96;
		data[653] = (byte)71;
		data[654] = (byte)101;
		data[655] = (byte)58;
		data[656] = (byte)-116;
		data[657] = (byte)-70;
		data[658] = (byte)26;
		data[659] = (byte)-51;
		data[660] = (byte)86;
		data[661] = (byte)-103;
		data[662] = (byte)-14;
		data[663] = (byte)87;
		data[664] = (byte)79;
		data[665] = (byte)116;
		data[666] = (byte)-113;
		data[667] = (byte)-8;
		data[668] = (byte)-64;
		data[669] = (byte)79;
		data[670] = (byte)-81;
		data[671] = (byte)-81;
		data[672] = (byte)111;
		data[673] = (byte)89;
		data[674] = (byte)-9;
		data[675] = (byte)118;
		data[676] = (byte)119;
		data[677] = (byte)110;
		data[678] = (byte)-17;
		data[679] = (byte)-71;
		data[680] = (byte)102;
		data[681] = (byte)-70;
		data[682] = (byte)100;
		data[683] = (byte)74;
		data[684] = (byte)27;
		data[685] = (byte)-28;
		data[686] = (byte)85;
		data[687] = (byte)-22;
		data[688] = (byte)-103;
		data[689] = (byte)111;
		data[690] = (byte)-125;
		data[691] = (byte)25;
		data[692] = (byte)-79;
		data[693] = (byte)58;
		data[694] = (byte)-47;
		data[695] = (byte)-124;
		data[696] = (byte)77;
		data[697] = (byte)-12;
		data[698] = (byte)64;
		data[699] = (byte)-106;
		data[700] = (byte)1;
		data[701] = (byte)-74;
		data[702] = (byte)24;
		data[703] = (byte)-15;
		data[704] = (byte)-47;
		data[705] = (byte)33;
		data[706] = (byte)103;
		data[707] = (byte)-113;
		data[708] = (byte)-15;
		data[709] = (byte)18;
		data[710] = (byte)29;
		data[711] = (byte)-34;
		data[712] = (byte)75;
		data[713] = (byte)-8;
		data[714] = (byte)7;
		data[715] = (byte)-91;
		data[716] = (byte)54;
		data[717] = (byte)77;
		data[718] = (byte)-57;
		data[719] = (byte)-115;
		data[720] = (byte)-81;
		data[721] = (byte)-70;
		data[722] = (byte)46;
		data[723] = (byte)-94;
		data[724] = (byte)64;
		data[725] = (byte)-34;
		data[726] = (byte)-101;
		data[727] = (byte)65;
		data[728] = (byte)-124;
		data[729] = (byte)89;
		data[730] = (byte)92;
		data[731] = (byte)-83;
		data[732] = (byte)-69;
		data[733] = (byte)66;
		data[734] = (byte)-60;
		data[735] = (byte)-63;
		data[736] = (byte)105;
		data[737] = (byte)-119;
		data[738] = (byte)-83;
		data[739] = (byte)3;
		data[740] = (byte)-109;
		data[741] = (byte)-93;
		data[742] = (byte)62;
		data[743] = (byte)7;
		data[744] = (byte)-26;
		data[745] = (byte)75;
		data[746] = (byte)104;
		data[747] = (byte)9;
		data[748] = (byte)-37;
		data[749] = (byte)29;
		data[750] = (byte)58;
		data[751] = (byte)-16;
		data[752] = (byte)13;
		data[753] = (byte)-43;
		data[754] = (byte)99;
		data[755] = (byte)-123;
		data[756] = (byte)21;
		data[757] = (byte)-112;
		data[758] = (byte)-99;
		data[759] = (byte)96;
		data[760] = (byte)68;
		data[761] = (byte)3;
		data[762] = (byte)-94;
		data[763] = (byte)-40;
		data[764] = (byte)-71;
		data[765] = (byte)-79;
		data[766] = (byte)40;
		data[767] = (byte)120;
		data[768] = (byte)-70;
		data[769] = (byte)-82;
		data[770] = (byte)-73;
		data[771] = (byte)-123;
		data[772] = (byte)-67;
		data[773] = (byte)83;
		data[774] = (byte)60;
		data[775] = (byte)-46;
		data[776] = (byte)105;
		data[777] = (byte)-67;
		data[778] = (byte)20;
		data[779] = (byte)48;
		data[780] = (byte)-25;
		data[781] = (byte)32;
		data[782] = (byte)-81;
		data[783] = (byte)-61;
		data[784] = (byte)92;
		data[785] = (byte)-118;
		data[786] = (byte)75;
		data[787] = (byte)-21;
		data[788] = (byte)-37;
		data[789] = (byte)-72;
		data[790] = (byte)95;
		data[791] = (byte)-6;
		data[792] = (byte)81;
		data[793] = (byte)39;
		data[794] = (byte)51;
		data[795] = (byte)-22;
		data[796] = (byte)118;
		data[797] = (byte)53;
		data[798] = (byte)-67;
		data[799] = (byte)75;
		data[800] = (byte)-21;
		data[801] = (byte)41;
		data[802] = (byte)124;
		data[803] = (byte)115;
		data[804] = (byte)68;
		data[805] = (byte)-21;
		data[806] = (byte)-54;
		data[807] = (byte)11;
		data[808] = (byte)-30;
		data[809] = (byte)-37;
		data[810] = (byte)-114;
		data[811] = (byte)84;
		data[812] = (byte)-49;
		data[813] = (byte)-26;
		data[814] = (byte)122;
		data[815] = (byte)-13;
		data[816] = (byte)117;
		data[817] = (byte)118;
		data[818] = (byte)104;
		data[819] = (byte)-127;
		data[820] = (byte)33;
		// Another -128, at the bottom of the byte range. It is stored unchanged.
		data[821] = (byte)67;
		data[822] = (byte)-110;
		data[823] = (byte)91;
		data[824] = (byte)-99;
		data[825] = (byte)52;
		data[826] = (byte)79;
		data[827] = (byte)-43;
		data[828] = (byte)55;
		data[829] = (byte)-113;
		data[830] = (byte)-37;
		data[831] = (byte)51;
		data[832] = (byte)-116;
		data[833] = (byte)75;
		data[834] = (byte)-3;
		data[835] = (byte)4;
		data[836] = (byte)31;
		data[837] = (byte)97;
		// Explicit 0, equal to the default, written so this index is still set in sequence.
		data[838] = (byte)17;
		data[839] = (byte)-50;
		data[840] = (byte)-84;
		data[841] = (byte)-11;
		data[842] = (byte)-128;
		data[843] = (byte)64;
		data[844] = (byte)98;
		data[845] = (byte)-51;
		data[846] = (byte)107;
		data[847] = (byte)11;
		data[848] = (byte)-27;
		data[849] = (byte)76;
		data[850] = (byte)-39;
		data[851] = (byte)-44;
		data[852] = (byte)35;
		data[853] = (byte)63;
		data[854] = (byte)99;
		data[855] = (byte)-87;
		data[856] = (byte)36;
		data[857] = (byte)56;
		data[858] = (byte)-34;
		data[859] = (byte)0;
		data[860] = (byte)-110;
		data[861] = (byte)-54;
		// Explicit 0 once more. Like the other zero entries, it is indistinguishable from a slot
		// left untouched.
		data[862] = (byte)-89;
		data[863] = (byte)13;
		data[864] = (byte)8;
		data[865] = (byte)91;
		data[866] = (byte)41;
		data[867] = (byte)2;
		data[868] = (byte)13;
		data[869] = (byte)-126;
		data[870] = (byte)5;
		data[871] = (byte)-85;
		data[872] = (byte)-105;
		data[873] = (byte)-56;
		data[874] = (byte)-28;
		data[875] = (byte)-128;
		data[876] = (byte)108;
		data[877] = (byte)28;
		data[878] = (byte)-46;
		data[879] = (byte)-77;
		data[880] = (byte)-49;
		data[881] = (byte)-63;
		data[882] = (byte)-3;
		data[883] = (byte)0;
		data[884] = (byte)-125;
		data[885] = (byte)-126;
		data[886] = (byte)8;
		data[887] = (byte)117;
		data[888] = (byte)103;
		data[889] = (byte)82;
		data[890] = (byte)6;
		data[891] = (byte)109;
		data[892] = (byte)-32;
		data[893] = (byte)88;
		data[894] = (byte)124;
		data[895] = (byte)-23;
		data[896] = (byte)-64;
		data[897] = (byte)-127;
		data[898] = (byte)76;
		data[899] = (byte)-54;
		data[900] = (byte)47;
		data[901] = (byte)98;
		data[902] = (byte)-25;
		data[903] = (byte)27;
		data[904] = (byte)127;
		data[905] = (byte)-6;
		data[906] = (byte)-31;
		data[907] = (byte)-100;
		data[908] = (byte)-32;
		data[909] = (byte)-128;
		data[910] = (byte)86;
		data[911] = (byte)97;
		data[912] = (byte)-34;
		data[913] = (byte)-17;
		data[914] = (byte)-24;
		data[915] = (byte)-126;
		data[916] = (byte)66;
		data[917] = (byte)-42;
		data[918] = (byte)76;
		data[919] = (byte)-60;
		data[920] = (byte)-51;
		data[921] = (byte)-114;
		data[922] = (byte)11;
		data[923] = (byte)115;
		data[924] = (byte)117;
		data[925] = (byte)-35;
		data[926] = (byte)42;
		data[927] = (byte)74;
		data[928] = (byte)-85;
		data[929] = (byte)-45;
		data[930] = (byte)95;
		data[931] = (byte)-24;
		data[932] = (byte)101;
		data[933] = (byte)108;
		data[934] = (byte)-31;
		data[935] = (byte)-106;
		data[936] = (byte)-93;
		data[937] = (byte)-107;
		data[938] = (byte)126;
		data[939] = (byte)-91;
		data[940] = (byte)-124;
		data[941] = (byte)21;
		data[942] = (byte)63;
		data[943] = (byte)-25;
		data[944] = (byte)118;
		data[945] = (byte)77;
		data[946] = (byte)103;
		data[947] = (byte)53;
		data[948] = (byte)-42;
		data[949] = (byte)-96;
		data[950] = (byte)-25;
		data[951] = (byte)-87;
		data[952] = (byte)52;
		data[953] = (byte)109;
		data[954] = (byte)-98;
		data[955] = (byte)10;
		data[956] = (byte)-53;
		data[957] = (byte)-27;
		data[958] = (byte)69;
		data[959] = (byte)-62;
		data[960] = (byte)104;
		data[961] = (byte)104;
		data[962] = (byte)-48;
		data[963] = (byte)24;
		data[964] = (byte)42;
		data[965] = (byte)-14;
		data[966] = (byte)125;
		data[967] = (byte)-51;
		data[968] = (byte)108;
		data[969] = (byte)-59;
		data[970] = (byte)12;
		data[971] = (byte)-103;
		data[972] = (byte)2;
		data[973] = (byte)12;
		data[974] = (byte)-39;
		data[975] = (byte)7;
		data[976] = (byte)-5;
		data[977] = (byte)-96;
		data[978] = (byte)-100;
		data[979] = (byte)-17;
		data[980] = (byte)-22;
		data[981] = (byte)43;
		data[982] = (byte)-103;
		data[983] = (byte)31;
		data[984] = (byte)81;
		data[985] = (byte)10;
		data[986] = (byte)-116;
		data[987] = (byte)-71;
		data[988] = (byte)-35;
		data[989] = (byte)-76;
		data[990] = (byte)-127;
		data[991] = (byte)-45;
		data[992] = (byte)97;
		data[993] = (byte)19;
		data[994] = (byte)-36;
		data[995] = (byte)31;
		data[996] = (byte)16;
		data[997] = (byte)84;
		data[998] = (byte)-40;
		data[999] = (byte)-41;
		data[1000] = (byte)17;
		data[1001] = (byte)-41;
		data[1002] = (byte)-41;
		data[1003] = (byte)-21;
		data[1004] = (byte)-56;
		data[1005] = (byte)-67;
		data[1006] = (byte)93;
		data[1007] = (byte)8;
		data[1008] = (byte)-81;
		data[1009] = (byte)100;
		data[1010] = (byte)24;
		data[1011] = (byte)46;
		data[1012] = (byte)-67;
		data[1013] = (byte)127;
		data[1014] = (byte)-7;
		data[1015] = (byte)-96;
		data[1016] = (byte)70;
		data[1017] = (byte)-121;
		data[1018] = (byte)-14;
		data[1019] = (byte)13;
		data[1020] = (byte)-76;
		data[1021] = (byte)91;
		data[1022] = (byte)-92;
		data[1023] = (byte)103;
		data[1024] = (byte)-92;
		data[1025] = (byte)-18;
		data[1026] = (byte)-121;
		data[1027] = (byte)-69;
		data[1028] = (byte)69;
		data[1029] = (byte)-3;
		data[1030] = (byte)-83;
		data[1031] = (byte)35;
		data[1032] = (byte)-13;
		data[1033] = (byte)120;
		data[1034] = (byte)101;
		data[1035] = (byte)27;
		// -128 again. The cast is a no-op for it, as for every value in this block.
		data[1036] = (byte)57;
		data[1037] = (byte)-49;
		data[1038] = (byte)56;
		data[1039] = (byte)76;
		data[1040] = (byte)42;
		data[1041] = (byte)63;
		data[1042] = (byte)-123;
		data[1043] = (byte)33;
		data[1044] = (byte)-82;
		data[1045] = (byte)-1;
		data[1046] = (byte)-102;
		data[1047] = (byte)-52;
		data[1048] = (byte)34;
		data[1049] = (byte)-71;
		data[1050] = (byte)54;
		data[1051] = (byte)127;
		data[1052] = (byte)-32;
		data[1053] = (byte)-17;
		data[1054] = (byte)28;
		data[1055] = (byte)-109;
		data[1056] = (byte)-98;
		data[1057] = (byte)-128;
		data[1058] = (byte)-4;
		data[1059] = (byte)-15;
		data[1060] = (byte)-93;
		data[1061] = (byte)11;
		data[1062] = (byte)89;
		data[1063] = (byte)-81;
		data[1064] = (byte)18;
		data[1065] = (byte)31;
		data[1066] = (byte)108;
		data[1067] = (byte)-77;
		data[1068] = (byte)-111;
		data[1069] = (byte)-6;
		data[1070] = (byte)92;
		data[1071] = (byte)65;
		data[1072] = (byte)6;
		data[1073] = (byte)68;
		data[1074] = (byte)-88;
		data[1075] = (byte)4;
		data[1076] = (byte)-55;
		data[1077] = (byte)-26;
		data[1078] = (byte)-60;
		data[1079] = (byte)-20;
		data[1080] = (byte)-56;
		data[1081] = (byte)-42;
		// Index 1082 is the last valid slot, length 1083 minus 1. Adding an entry after it
		// requires raising the length on the data declaration first, or class initialization fails
		// with an out-of-bounds store.
		data[1082] = (byte)-46;
    }

    /*
     * Full-screen canvas that runs the game screens: the constructor starts a thread on this object,
     * and paint draws the current screen into an off-screen back buffer before copying it to the
     * display. The byte field state selects both the draw method used by paint and the key handler
     * used by keyPressed, so the two switches must stay in step: -2 and -1 are startup screens, 0
     * waits for a prompt, 1 is the main menu and 2 is in-game. Six MIDI slots, indexed 0 to 5, are
     * loaded lazily, played and closed by index. Starting or continuing a game allocates fresh
     * per-game arrays in initGame2, and reset2 drops them again and releases every music slot.
     */


    /**
     * Fixed at 240 by the constructor rather than read from getWidth; it also sizes the back
     * buffer and the clip that paint restores before copying it.
     */

    /**
     * Set to 8 in the constructor.
     */

    // Key codes of the navigation pad and the soft keys


    /**
     * Declared with the value 2 and not read anywhere in this class.
     */


    /**
     * Static, so it outlives a single canvas; initGame2 puts it back to 0 at the start of every
     * game.
     */


    /**
     * Shared default font; the constructor measures lineHeight from its height and charWidth from
     * the width of one CJK glyph, so text layout assumes every character is that wide.
     */


    /**
     * Main menu selection from 0 to 4, wrapping both ways: 0 starts a new game, 1 continues from
     * saved data, 2 enters the sound toggle, 3 enters a scrolling page, 4 exits.
     */


    /**
     * Screen selector read by paint and keyPressed; -2 is set by initFields, and the title and
     * menu handlers move it forward.
     */

    /**
     * Sub-mode of the main menu: 0 moves the selection, 2 makes Up and Down toggle sound, 3 makes
     * them scroll scrollY2.
     */


    /**
     * Set true after every painted frame; keyPressed ignores keys while it is false, and the menu
     * clears it when a game starts so no key reaches the game until its first frame has been
     * drawn.
     */

    /**
     * Everything is drawn here first and paint copies it to the screen in one call, so the display
     * never shows a half-drawn frame.
     */


    /**
     * Draws into the back buffer, not the screen; it stays null until the constructor has created
     * the buffer.
     */

    /**
     * Slot 0; loadMusic fills slot 0 and slot 1 from the same resource name.
     */

    /**
     * Slot 4 of the music slots, loaded from "music4" like the others.
     */


    /**
     * Static array of seven entries; initGame2 allocates it, continuing a saved game sets its
     * leading entries to 1, and reset2 sets it to null.
     */

    public static boolean chapterDone;
    public static boolean gameOver;
    private int cpValue;
    private Image bgImage8;

    private Image roomBackground;
    private Image chestImage1;
    private Image passwordImage;
    private int sceneStep;
    private int sceneState;

    public int sceneCounter;
    private int roundCount;

    /**
     * Static string table that paint converts in place, one entry per frame, for its first 20
     * entries.
     */

    /**
     * Next keyStrings entry to convert; it only grows, so each entry is converted exactly once.
     */


    /**
     * Static startup gate: paint shows only the splash image while it is below 1, and hideNotify
     * treats the value 1 as a one-time case.
     */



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
        chapter1ItemStates = new int[6];
        itemFlags = new int[6];
        chapter3ItemStates = new int[6];
        progress = new int[9];
        progress2 = new int[25];
        flags = new int[10];
        chapter3SpotStates = new int[6];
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
            // This null check has an empty body; scrollText is not created here.
            if (scrollText == null) {
            }
            // The chapter scene is created only once and kept across games; reset2 does not null
            // it here.
            if (chapterScene == null) {
                chapterScene = new ChapterScene();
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
                        if (music4 == null) {
                            music4 = new MidiPlayer("music4");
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
                    if (music4 != null && MidiPlayer.soundEnabled) {
                        music4.play();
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
                    if (music4 != null) {
                        music4.close();
                        music4 = null;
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
                if (music4 != null) {
                    music4.close();
                    music4 = null;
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
        chapter0PlayerX = 0;
        chapter0PlayerY = 0;
        chapter1PlayerX = 0;
        chapter1PlayerY = 0;
        chapter2PlayerX = 0;
        chapter2PlayerY = 0;
        chapter3PlayerX = 0;
        chapter3PlayerY = 0;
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
        chapter0Solved = 0;
        failCount = 0;
        chapter1Solved = 0;
        hitsB = 0;
        chapter2Solved = 0;
        hitsC = 0;
        roundCount = 0;
        phase = 0;
        chapter5Solved = 0;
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
                GameCanvas.keyStrings[this.decodeIndex] = this.decodeString(GameCanvas.keyStrings[this.decodeIndex]);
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
                        processKey(keyCode);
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
                applySaveData();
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



    /*
     * Draws the paused evidence panel for whichever of five case rows is active. It paints a centered
     * backdrop, a grid of up to six item icons, a per-row clue image and a flashing cursor, then picks
     * the caption text. drawPanel reads the shared cursor, counter and story fields as they stand. It
     * writes back only dialogText, phase2, clueImage and the icon positions, so whatever moves cursor,
     * cursor2 and menuIndex or advances animFrame2 must run before it each frame. phase2 decides the
     * caption: item selection names the item under cursor2, and command selection reveals a fact once
     * its story flag has been reached.
     */
    /**
     * A full-screen canvas whose panel drawing goes entirely through the graphics field, so that field
     * must hold the current drawing context before drawPanel runs.
     */

	/**
	 * Selects which of two caption tables the fifth evidence row uses; only the values 0 and 1 are
	 * tested.
	 */

	/**
	 * The integer arrays from here down to progress2 are read by drawPanel only as story
	 * conditions. Each is tested at a fixed index against 2, 1, -1 or -4 to decide whether a
	 * command caption is revealed or blanked.
	 */

	/**
	 * Command line chosen in command-selection mode. drawPanel handles 0 to 4; other values still
	 * draw an underline but leave dialogText unchanged.
	 */

	/**
	 * Caption produced by drawPanel. Some branches blank it and some leave the previous text, so
	 * whoever displays it sees the last value written.
	 */

	
	/**
	 * Chooses the sprite list and clue image: 0 uses evidenceCase0, 1 clues, 2 evidenceCase2, 3
	 * evidenceCase3 and 4 effectSprites; any other value draws nothing.
	 */

	/**
	 * Item lists, one per row. An empty slot 0 counts as an empty list and forces command
	 * selection, and each sprite's prevX picks its caption.
	 */

	/**
	 * Grid cell 0 to 5 for the flashing box, laid out two per row: even values go in the left
	 * column, odd values in the right.
	 */

	/**
	 * Also used directly as an index into the active list; -1 suppresses both the item caption and
	 * the first-row box.
	 */
//证据当前选中的图标位置
	/**
	 * Counter that drives both flashing colours; the colour flips every four counts.
	 */
// 标识进入菜单
	/**
	 * drawPanel itself sets this to 1 when the active list's first slot is empty.
	 */
// 0为项目选择，1为指令选择
	/**
	 * Loaded on first use by drawPanel and then reused for as long as it stays non-null.
	 */
// 线索图片

	/**
	 * Compared with -1 for two of the row 2 command captions.
	 */

	/**
	 * Drawn only when non-null, so the icons and cursor still render without it.
	 */
// 面板背景
	/**
	 * Used to center the 174 by 110 panel. On a 176 by 208 screen the left edge is (176-174)/2 = 1
	 * and the top is (208-110)/2-6 = 43.
	 */


	/**
	 * Runs five near-identical blocks, each guarded by paused2 and one clueRow value, so at most
	 * one block draws per call. Each block paints in a fixed order: backdrop, cursor box, icons,
	 * item caption, clue image, and finally the command underline and caption.
	 */
	private void drawPanel() {

		
		// Row 0 block. Its layout arithmetic is repeated unchanged in the four blocks below, so a
		// layout change must be made in all five.
		if (paused2 && clueRow == 0) {// 画证据面板
			if (panelBackground != null)
				graphics.drawImage(panelBackground, (screenWidth - 174) / 2,
						(screenHeight - 110) / 2 - 6, 0);
			if (phase2 == 0) {// 物体选择时
				// animFrame2/4%2 alternates every four frames: counts 0 to 3 give blue, 4 to 7
				// red, and 8 starts blue again.
				if ((animFrame2 / 4 % 2) == 0)// 设置边框颜色
					graphics.setColor(40, 109, 249);
				else
					graphics.setColor(225, 32, 82);
				// First grid row, cells 0 and 1. Unlike the other rows, its box is drawn only when
				// cursor2 indexes a filled slot. The left edge is panel left plus 20 plus 33 per
				// column, so cursor 1 gives +53.
				if (cursor <= 1 && cursor2 >= 0)
					if (evidenceCase0[cursor2] != null)
						graphics.drawRect(
								(screenWidth - 174) / 2 + 20 + (cursor % 2) * 33,
								(screenHeight - 110) / 2 - 6 + 15, 27, 26);
				// Second grid row. Cursor 2 or 3 maps to column (cursor-2)%2, one 29-pixel step
				// below the first row, so cursor 3 gives +53 across and panel top plus 38 down.
				if (cursor > 1 && cursor <= 3)
					graphics.drawRect((screenWidth - 174) / 2 + 20
							+ ((cursor - 2) % 2) * 33, (screenHeight - 110)
							/ 2 - 6 + 15 + 29, 27, 26);
				// Third grid row for cursor 4 or 5, two row steps down. Cursor values above 5 draw
				// no box at all.
				if (cursor > 3 && cursor <= 5)
					graphics.drawRect((screenWidth - 174) / 2 + 20
							+ ((cursor - 4) % 2) * 33, (screenHeight - 110)
							/ 2 - 6 + 15 + 29 + 29, 27, 26);
			}
			// This runs after the cursor box above, so on the frame where the list turns out empty
			// the box may still appear before the switch to command selection takes hold.
			if (evidenceCase0[0] == null)
				phase2 = 1;

			// Places every filled slot on each call before drawing, so callers need not position
			// the sprites. Empty slots are skipped but still keep their grid cell.
			for (int i = 0; i < evidenceCase0.length; i++) {// 证据图标的绘制
				if (evidenceCase0[i] != null) {
					if (i < 2) {// 第一行
						// Centers the icon in a 33-wide cell, using frameRects[0][2] as its width.
						// A width of 21 gives (33-21)/2 = 6, so in column 0 the icon starts 20-1+6
						// = 25 pixels right of the panel edge.
						evidenceCase0[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - evidenceCase0[i].frameRects[0][2]) / 2
								+ i * 33;
						// Icon rows sit at panel top plus 11, 40 and 69, two pixels below the
						// matching cursor boxes at plus 9, 38 and 67.
						evidenceCase0[i].y = (screenHeight - 110) / 2 - 6 + 17;
					} else if (i > 1 && i < 4) {// 第二行
						evidenceCase0[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - evidenceCase0[i].frameRects[0][2]) / 2
								+ (i - 2) * 33;
						evidenceCase0[i].y = (screenHeight - 110) / 2 - 6 + 20
								+ 26;
					} else if (i > 3) {// 第三行
						evidenceCase0[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - evidenceCase0[i].frameRects[0][2]) / 2
								+ (i - 4) * 33;
						evidenceCase0[i].y = (screenHeight - 110) / 2 - 6 + 20
								+ 52 + 3;
					}
					evidenceCase0[i].draw(graphics);
				}
			}
			// The item caption comes from the selected sprite's prevX, not from its slot number.
			// An unmatched prevX leaves dialogText as it was.
			if (cursor2 != -1 && phase2 == 0) {
				if (evidenceCase0[cursor2] != null
						) {
					switch (evidenceCase0[cursor2].prevX) {
					case 1:
						dialogText = "花瓶";
						break;
					case 2:
						dialogText = "棒球棒";
						break;
					case 3:
						dialogText = "一把钥匙";
						break;
					case 4:
						dialogText = "当绕太阳画出一个椭圆时，神之门才会打开。";
						break;
					case 5:
						dialogText = "带血迹的硬币。";
						break;
					case 6:
						dialogText = "";
						break;
					default:
						break;
					}
				}
			}
			// The image name depends on the row, and the image is loaded only while clueImage is
			// null.
			if (clueImage == null)
				clueImage = loadImage("xiansuo0");
			graphics.drawImage(clueImage, (screenWidth - 174) / 2 + 15 * 6,
					(screenHeight - 110) / 2 + 15 - 6, 0);

			// Command mode underlines one of five text lines in the clue image area. The line is
			// 67 pixels long and starts 90 pixels right of the panel edge.
			if (phase2 == 1) {// 指令选择时
				if ((animFrame2 / 4 % 2) == 0)
					graphics.setColor(40, 109, 249);
				else
					graphics.setColor(0, 0, 0);
				if (menuIndex < 2)
					graphics.drawLine((screenWidth - 174) / 2 + 15 * 6,
							(screenHeight - 110) / 2 + 15 + 15 - 8 + menuIndex
									* 15,
							(screenWidth - 174) / 2 + 15 * 6 + 67, (screenHeight - 110)
									/ 2 + 15 + 15 - 8 + menuIndex * 15);
				else
					graphics.drawLine((screenWidth - 174) / 2 + 15 * 6,
							(screenHeight - 110) / 2 + 15 + 15 - 6 + menuIndex
									* 15,
							(screenWidth - 174) / 2 + 15 * 6 + 67, (screenHeight - 110)
									/ 2 + 15 + 15 - 6 + menuIndex * 15);
				// Each command caption appears only once its story flag is reached; otherwise it
				// is blanked.
				switch (menuIndex) {
				case 0:
					if (eventStates[7] <= -1)
						dialogText = "带个箱子来的，走的时候没带走.";
					else
						dialogText = "";
					break;
				case 1:
					if (eventFlags[4] == 2)
						dialogText = "当绕太阳画出一个椭圆时，神之门才会打开。";
					else
						dialogText = "";
					break;
				case 2:
					if (eventStates[7] <= -1)
						dialogText = "只有跟酒鬼见过老板，其他的时候没有见过.";
					else
						dialogText = "";
					break;
				case 3:

						if (eventStates[6] <= -1)
						dialogText = "快餐店老板失信于他";
						else
							dialogText = "";
					break;
				case 4:
					if (eventFlags[5] == 2)
						dialogText = "没发现真正的凶器，不过硬币上却带有血迹.";
						else
							dialogText = "";
					break;
				default:
					break;
				}
			}
		}
		// Row 1 draws the clues list with the xiansuo1 image, using the same layout as row 0.
		if (paused2 && clueRow == 1) {// 画证据面板
			if (panelBackground != null)
				graphics.drawImage(panelBackground, (screenWidth - 174) / 2,
						(screenHeight - 110) / 2 - 6, 0);
			if (phase2 == 0) {// 物体选择时
				if ((animFrame2 / 4 % 2) == 0)// 设置边框颜色
					graphics.setColor(40, 109, 249);
				else
					graphics.setColor(225, 32, 82);
				if (cursor <= 1 && cursor2 >= 0)
					if (clues[cursor2] != null)
						graphics.drawRect(
								(screenWidth - 174) / 2 + 20 + (cursor % 2) * 33,
								(screenHeight - 110) / 2 - 6 + 15, 27, 26);
				if (cursor > 1 && cursor <= 3)
					graphics.drawRect((screenWidth - 174) / 2 + 20
							+ ((cursor - 2) % 2) * 33, (screenHeight - 110)
							/ 2 - 6 + 15 + 29, 27, 26);
				if (cursor > 3 && cursor <= 5)
					graphics.drawRect((screenWidth - 174) / 2 + 20
							+ ((cursor - 4) % 2) * 33, (screenHeight - 110)
							/ 2 - 6 + 15 + 29 + 29, 27, 26);
			}
			if (clues[0] == null)
				phase2 = 1;

			for (int i = 0; i < clues.length; i++) {// 证据图标的绘制
				if (clues[i] != null) {
					if (i < 2) {// 第一行
						clues[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - clues[i].frameRects[0][2]) / 2
								+ i * 33;
						clues[i].y = (screenHeight - 110) / 2 - 6 + 17;
					} else if (i > 1 && i < 4) {// 第二行
						clues[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - clues[i].frameRects[0][2]) / 2
								+ (i - 2) * 33;
						clues[i].y = (screenHeight - 110) / 2 - 6 + 20
								+ 26;
					} else if (i > 3) {// 第三行
						clues[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - clues[i].frameRects[0][2]) / 2
								+ (i - 4) * 33;
						clues[i].y = (screenHeight - 110) / 2 - 6 + 20
								+ 52 + 3;
					}
					clues[i].draw(graphics);
				}
			}
			if (cursor2 != -1 && phase2 == 0) {
				if (clues[cursor2] != null
						) {
					// Row 1 item captions cover prevX 1 to 4 only.
					switch (clues[cursor2].prevX) {
					case 1:
						dialogText = "一把黑色钥匙";
						break;
					case 2:
						dialogText = "恐吓信:“我要得到的谁也抢不走”";
						break;
					case 3:
						dialogText = "刚坏的怀表。";
						break;
					case 4:
						dialogText = "一把匕首。";
						break;
					default:
						break;
					}
				}
			}
			if (clueImage == null)
				clueImage = loadImage("xiansuo1");
			graphics.drawImage(clueImage, (screenWidth - 174) / 2 + 15 * 6,
					(screenHeight - 110) / 2 + 15 - 6, 0);

			if (phase2 == 1) {// 指令选择时
				if ((animFrame2 / 4 % 2) == 0)
					graphics.setColor(40, 109, 249);
				else
					graphics.setColor(0, 0, 0);
				if (menuIndex < 2)
					graphics.drawLine(
							(screenWidth - 174) / 2 + 15 * 6,
							(screenHeight - 110) / 2 + 15 + 15 - 8 + menuIndex
									* 15,
							(screenWidth - 174) / 2 + 15 * 6 + 67,
							(screenHeight - 110) / 2 + 15 + 15 - 8 + menuIndex
									* 15);
				else
					graphics.drawLine(
							(screenWidth - 174) / 2 + 15 * 6,
							(screenHeight - 110) / 2 + 15 + 15 - 6 + menuIndex
									* 15,
							(screenWidth - 174) / 2 + 15 * 6 + 67,
							(screenHeight - 110) / 2 + 15 + 15 - 6 + menuIndex
									* 15);
				// Row 1 reveal conditions: autopsyFlag must equal 1, eventStates[9] must equal 2,
				// and progress2[4] only has to exceed 1.
				switch (menuIndex) {
				case 0:
					if (autopsyFlag==1)
						dialogText = "初步观察是匕首致命。暂无准确结论。";
					else
						dialogText = "";
					break;
				case 1:
					if (eventStates[9]==2)
						dialogText = "地板上有个奇怪的凹槽";
					else
						dialogText = "";
					break;
				case 2:
					if (eventStates[9]==2)
						dialogText = "尸体周围有很多水迹。";
					else
						dialogText = "";
					break;
				case 3:
					if (progress2[4] > 1)
						dialogText = "夏天点着火炉，椅子奇怪的对着凹槽。";
					else
						dialogText = "";
					break;
				case 4:
					if (eventStates[9]==2)
						dialogText = "刚坏的怀表，指针指向11点50。";
					else
						dialogText = "";
					break;
				default:
					break;
				}
			}
		}
		// Row 2 draws evidenceCase2 with the xiansuo2 image.
		if (paused2 && clueRow == 2) {// 画证据面板
			if (panelBackground != null)
				graphics.drawImage(panelBackground, (screenWidth - 174) / 2,
						(screenHeight - 110) / 2 - 6, 0);
			if (phase2 == 0) {// 物体选择时
				if ((animFrame2 / 4 % 2) == 0)// 设置边框颜色
					graphics.setColor(40, 109, 249);
				else
					graphics.setColor(225, 32, 82);
				if (cursor <= 1 && cursor2 >= 0)
					if (evidenceCase2[cursor2] != null)
						graphics.drawRect(
								(screenWidth - 174) / 2 + 20 + (cursor % 2) * 33,
								(screenHeight - 110) / 2 - 6 + 15, 27, 26);
				if (cursor > 1 && cursor <= 3)
					graphics.drawRect((screenWidth - 174) / 2 + 20
							+ ((cursor - 2) % 2) * 33, (screenHeight - 110)
							/ 2 - 6 + 15 + 29, 27, 26);
				if (cursor > 3 && cursor <= 5)
					graphics.drawRect((screenWidth - 174) / 2 + 20
							+ ((cursor - 4) % 2) * 33, (screenHeight - 110)
							/ 2 - 6 + 15 + 29 + 29, 27, 26);
			}
			if (evidenceCase2[0] == null)
				phase2 = 1;

			for (int i = 0; i < evidenceCase2.length; i++) {// 证据图标的绘制
				if (evidenceCase2[i] != null) {
					if (i < 2) {// 第一行
						evidenceCase2[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - evidenceCase2[i].frameRects[0][2]) / 2
								+ i * 33;
						evidenceCase2[i].y = (screenHeight - 110) / 2 - 6 + 17;
					} else if (i > 1 && i < 4) {// 第二行
						evidenceCase2[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - evidenceCase2[i].frameRects[0][2]) / 2
								+ (i - 2) * 33;
						evidenceCase2[i].y = (screenHeight - 110) / 2 - 6 + 20
								+ 26;
					} else if (i > 3) {// 第三行
						evidenceCase2[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - evidenceCase2[i].frameRects[0][2]) / 2
								+ (i - 4) * 33;
						evidenceCase2[i].y = (screenHeight - 110) / 2 - 6 + 20
								+ 52 + 3;
					}
					evidenceCase2[i].draw(graphics);
				}
			}
			if (cursor2 != -1 && phase2 == 0) {
				if (evidenceCase2[cursor2] != null
						) {
					// prevX 4 explicitly blanks the caption, whereas an unknown prevX leaves it
					// untouched.
					switch (evidenceCase2[cursor2].prevX) {
					case 1:
						dialogText = "烟灰缸";
						break;
					case 2:
						dialogText = "胸针";
						break;
					case 3:
						dialogText = "药瓶";
						break;
					case 4:
						dialogText = "";
						break;
					default:
						break;
					}
				}
			}
			if (clueImage == null)
				clueImage = loadImage("xiansuo2");
			graphics.drawImage(clueImage, (screenWidth - 174) / 2 + 15 * 6,
					(screenHeight - 110) / 2 + 15 - 6, 0);

			if (phase2 == 1) {// 指令选择时
				if ((animFrame2 / 4 % 2) == 0)
					graphics.setColor(40, 109, 249);
				else
					graphics.setColor(0, 0, 0);
				if (menuIndex < 2)
					graphics.drawLine((screenWidth - 174) / 2 + 15 * 6,
							(screenHeight - 110) / 2 + 15 + 15 - 8 + menuIndex
									* 15,
							(screenWidth - 174) / 2 + 15 * 6 + 67, (screenHeight - 110)
									/ 2 + 15 + 15 - 8 + menuIndex * 15);
				else
					graphics.drawLine((screenWidth - 174) / 2 + 15 * 6,
							(screenHeight - 110) / 2 + 15 + 15 - 6 + menuIndex
									* 15,
							(screenWidth - 174) / 2 + 15 * 6 + 67, (screenHeight - 110)
									/ 2 + 15 + 15 - 6 + menuIndex * 15);
				switch (menuIndex) {
				case 0:
					if (itemFlags[2] == 2)
						dialogText = "窗帘上有血迹，被人打开的。";
					else
						dialogText = "";
					break;
				case 1:
					if(cpValue == -1)
						dialogText = "史密斯行长先来";
					else
						dialogText = "";


					break;
				case 2:
					if (itemFlags[4] <= -1)
						dialogText = "三块血迹有拖拉的痕迹。";
					else
						dialogText = "";
					break;
				case 3:
					if (itemFlags[1] == 2)
						dialogText = "桌子上的烟灰缸。";
					else
						dialogText = "";
					break;
				case 4:
					// Both conditions are needed: progress2[5] at or below -1 and cpValue exactly
					// -1.
					if (progress2[5] <= -1 && (cpValue == -1))
						dialogText = "吉米和秘书的证词不符。";
					else
						dialogText = "";
					break;
				default:
					break;
				}
			}
		}
		// Row 3 draws evidenceCase3 with the xiansuo3 image.
		if (paused2 && clueRow == 3) {// 画证据面板
			if (panelBackground != null)
				graphics.drawImage(panelBackground, (screenWidth - 174) / 2,
						(screenHeight - 110) / 2 - 6, 0);
			if (phase2 == 0) {// 物体选择时
				if ((animFrame2 / 4 % 2) == 0)// 设置边框颜色
					graphics.setColor(40, 109, 249);
				else
					graphics.setColor(225, 32, 82);
				if (cursor <= 1 && cursor2 >= 0)
					if (evidenceCase3[cursor2] != null)
						graphics.drawRect(
								(screenWidth - 174) / 2 + 20 + (cursor % 2) * 33,
								(screenHeight - 110) / 2 - 6 + 15, 27, 26);
				if (cursor > 1 && cursor <= 3)
					graphics.drawRect((screenWidth - 174) / 2 + 20
							+ ((cursor - 2) % 2) * 33, (screenHeight - 110)
							/ 2 - 6 + 15 + 29, 27, 26);
				if (cursor > 3 && cursor <= 5)
					graphics.drawRect((screenWidth - 174) / 2 + 20
							+ ((cursor - 4) % 2) * 33, (screenHeight - 110)
							/ 2 - 6 + 15 + 29 + 29, 27, 26);
			}
			if (evidenceCase3[0] == null)
				phase2 = 1;

			for (int i = 0; i < evidenceCase3.length; i++) {// 证据图标的绘制
				if (evidenceCase3[i] != null) {
					if (i < 2) {// 第一行
						evidenceCase3[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - evidenceCase3[i].frameRects[0][2]) / 2
								+ i * 33;
						evidenceCase3[i].y = (screenHeight - 110) / 2 - 6 + 17;
					} else if (i > 1 && i < 4) {// 第二行
						evidenceCase3[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - evidenceCase3[i].frameRects[0][2]) / 2
								+ (i - 2) * 33;
						evidenceCase3[i].y = (screenHeight - 110) / 2 - 6 + 20
								+ 26;
					} else if (i > 3) {// 第三行
						evidenceCase3[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - evidenceCase3[i].frameRects[0][2]) / 2
								+ (i - 4) * 33;
						evidenceCase3[i].y = (screenHeight - 110) / 2 - 6 + 20
								+ 52 + 3;
					}
					evidenceCase3[i].draw(graphics);
				}
			}
			if (cursor2 != -1 && phase2 == 0) {
				if (evidenceCase3[cursor2] != null
						) {
					switch (evidenceCase3[cursor2].prevX) {
					case 1:
						dialogText = "石灰粉末";
						break;
					case 2:
						dialogText = "打火机";
						break;
					case 3:
						dialogText = "铁的烟盒";
						break;
					case 4:
						dialogText = "一张纸片";
						break;
					case 5:
						dialogText = "十字架";
						break;
					default:
						break;
					}
				}
			}
			if (clueImage == null)
				clueImage = loadImage("xiansuo3");
			graphics.drawImage(clueImage, (screenWidth - 174) / 2 + 15 * 6,
					(screenHeight - 110) / 2 + 15 - 6, 0);

			if (phase2 == 1) {// 指令选择时
				if ((animFrame2 / 4 % 2) == 0)
					graphics.setColor(40, 109, 249);
				else
					graphics.setColor(0, 0, 0);
				if (menuIndex < 2)
					graphics.drawLine((screenWidth - 174) / 2 + 15 * 6,
							(screenHeight - 110) / 2 + 15 + 15 - 8 + menuIndex
									* 15,
							(screenWidth - 174) / 2 + 15 * 6 + 67, (screenHeight - 110)
									/ 2 + 15 + 15 - 8 + menuIndex * 15);
				else
					graphics.drawLine((screenWidth - 174) / 2 + 15 * 6,
							(screenHeight - 110) / 2 + 15 + 15 - 6 + menuIndex
									* 15,
							(screenWidth - 174) / 2 + 15 * 6 + 67, (screenHeight - 110)
									/ 2 + 15 + 15 - 6 + menuIndex * 15);
				switch (menuIndex) {
				case 0:
					if (dialogState==-1)
						dialogText = "没有发现有人进出过房间。";
					else
						dialogText = "";
					break;
				case 1:
					if (chapter3ItemStates[1]==2)
						dialogText = "水管下面有很多石灰粉末";
					else
						dialogText = "";
					break;
				case 2:
					// chapter3SpotStates[5] must have fallen to -4 or lower; a value of -3 still keeps
					// this caption blank.
					if (chapter3SpotStates[5]<=-4)
						dialogText = "神秘通道通往酒吧老板家。";
					else
						dialogText = "";
					break;
				case 3:
					if (chapter3ItemStates[4]==2)
						dialogText = "密室被的保险箱打不开";
					else
						dialogText = "";
					break;
				case 4:
					if (alarmFlag==-1)
						dialogText = "触动镜子的机关发现床下密室。";
					else
						dialogText = "";
					break;
				default:
					break;
				}
			}
		}
		// Row 4 draws effectSprites with the xiansuo5 image, and its item captions also depend on
		// phase.
		if (paused2 && clueRow == 4) {// 画证据面板
			if (panelBackground != null)
				graphics.drawImage(panelBackground, (screenWidth - 174) / 2,
						(screenHeight - 110) / 2 - 6, 0);
			if (phase2 == 0) {// 物体选择时
				if ((animFrame2 / 4 % 2) == 0)// 设置边框颜色
					graphics.setColor(40, 109, 249);
				else
					graphics.setColor(225, 32, 82);
				if (cursor <= 1 && cursor2 >= 0)
					if (effectSprites[cursor2] != null)
						graphics.drawRect(
								(screenWidth - 174) / 2 + 20 + (cursor % 2) * 33,
								(screenHeight - 110) / 2 - 6 + 15, 27, 26);
				if (cursor > 1 && cursor <= 3)
					graphics.drawRect((screenWidth - 174) / 2 + 20
							+ ((cursor - 2) % 2) * 33, (screenHeight - 110)
							/ 2 - 6 + 15 + 29, 27, 26);
				if (cursor > 3 && cursor <= 5)
					graphics.drawRect((screenWidth - 174) / 2 + 20
							+ ((cursor - 4) % 2) * 33, (screenHeight - 110)
							/ 2 - 6 + 15 + 29 + 29, 27, 26);
			}
			if (effectSprites[0] == null)
				phase2 = 1;

			for (int i = 0; i < effectSprites.length; i++) {// 证据图标的绘制
				if (effectSprites[i] != null) {
					if (i < 2) {// 第一行
						effectSprites[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - effectSprites[i].frameRects[0][2]) / 2
								+ i * 33;
						effectSprites[i].y = (screenHeight - 110) / 2 - 6 + 17;
					} else if (i > 1 && i < 4) {// 第二行
						effectSprites[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - effectSprites[i].frameRects[0][2]) / 2
								+ (i - 2) * 33;
						effectSprites[i].y = (screenHeight - 110) / 2 - 6 + 20
								+ 26;
					} else if (i > 3) {// 第三行
						effectSprites[i].x = (screenWidth - 174) / 2 + 20 - 1
								+ (33 - effectSprites[i].frameRects[0][2]) / 2
								+ (i - 4) * 33;
						effectSprites[i].y = (screenHeight - 110) / 2 - 6 + 20
								+ 52 + 3;
					}
					effectSprites[i].draw(graphics);
				}
			}
			// phase picks between two prevX tables. In phase 0 prevX 2 names a pipe, but in phase
			// 1 the same prevX names a black key. A phase other than 0 or 1 sets no item caption.
			if (cursor2 != -1 && phase2 == 0) {
				if (effectSprites[cursor2] != null
						&& phase == 0) {
					switch (effectSprites[cursor2].prevX) {
					case 1:
						dialogText = "一瓶酒";
						break;
					case 2:
						dialogText = "烟斗";
						break;
					case 3:
						dialogText = "茶杯";
						break;
					case 4:
						dialogText = "黑色钥匙";
						break;
					case 5:
						dialogText = "十字架";
						break;
					case 6:
						dialogText = "十字架";
						break;
					case 7:
						dialogText = "十字架";
						break;
					default:
						break;
					}
				}
				if (effectSprites[cursor2] != null
						&& phase == 1) {
					switch (effectSprites[cursor2].prevX) {
					case 1:
						dialogText = "一瓶酒";
						break;
					case 2:
						dialogText = "黑色钥匙";
						break;
					case 3:
						dialogText = "石灰粉末";
						break;
					case 4:
						dialogText = "十字架";
						break;
					case 5:
						dialogText = "十字架";
						break;
					case 6:
						dialogText = "十字架";
						break;
					default:
						break;
					}
				}
			}
			if (clueImage == null)
				clueImage = loadImage("xiansuo5");
			graphics.drawImage(clueImage, (screenWidth - 174) / 2 + 15 * 6,
					(screenHeight - 110) / 2 + 15 - 6, 0);

			if (phase2 == 1) {// 指令选择时
				if ((animFrame2 / 4 % 2) == 0)
					graphics.setColor(40, 109, 249);
				else
					graphics.setColor(0, 0, 0);
				if (menuIndex < 2)
					graphics.drawLine((screenWidth - 174) / 2 + 15 * 6,
							(screenHeight - 110) / 2 + 15 + 15 - 8 + menuIndex
									* 15,
							(screenWidth - 174) / 2 + 15 * 6 + 67, (screenHeight - 110)
									/ 2 + 15 + 15 - 8 + menuIndex * 15);
				else
					graphics.drawLine((screenWidth - 174) / 2 + 15 * 6,
							(screenHeight - 110) / 2 + 15 + 15 - 6 + menuIndex
									* 15,
							(screenWidth - 174) / 2 + 15 * 6 + 67, (screenHeight - 110)
									/ 2 + 15 + 15 - 6 + menuIndex * 15);
				switch (menuIndex) {
				case 0:
					if (progress2[16]==1)
						dialogText = "苦艾酒的成分能使人麻醉。";
					else
						dialogText = "";
					break;
				case 1:
					// Command captions 1, 2 and 4 are gated by a flag only in phase 0 and are
					// always blank in phase 1. Any other phase leaves the caption as it was.
					if (phase == 0) {
					if (progress[2]>1)
						dialogText = "银包裹的烟嘴部分有不少黑点";
					else
						dialogText = "";
				
					}
					if (phase == 1) {
						
						dialogText = "";
					}
				
					break;
				case 2:
					if (phase == 0) {
					if (cultureStage==-1)
						dialogText = "顾客哈维和两个服务员";
					else
						dialogText = "";
					}
					if (phase == 1) {
					
						dialogText = "";
					}
					
					break;
				// Command 3 in this row is shown unconditionally, whatever the phase or flags.
				case 3:
					
						dialogText = "没有人离开过酒吧。";
				
			
					
					break;
				case 4:
					if (phase == 0) {
					if (cultureStage==-1)
						dialogText = "检查过后没有发现有毒";
					else
						dialogText = "";
					}
					if (phase == 1) {
					
						dialogText = "";
					}

					break;
				default:
					break;
				}
			}
		}
		
	}


    /*
     * Turns raw key presses into state changes for an adventure game drawn on a full-screen Nokia
     * canvas. processKey is the entry point: before play begins it skips the intro and advances the
     * tutorial, and during play it routes each key to one of several layers. These layers are the
     * pause menu with its sound and help screens, dialogue, the action menu, scene switching, the
     * reasoning screen, the item menus in handleItemMenuKey, and per-scene handlers. Many boolean
     * flags are shared by all of these layers, and each layer acts only when the right flags are set
     * or clear. The digit codes compared against keyCode are the MIDP numeric-key codes, so 50, 56,
     * 52, 54 and 53 are keys 2, 8, 4, 6 and 5.
     */
    /**
     * 游戏主画布
     */

    // 按键码

    /**
     * Checked directly only while the pause, help or sound screen is open, because elsewhere in
     * play processKey rewrites it to 53 before any other test.
     */

    /**
     * Opens the action menu from free play, and confirms a choice in the action and scene menus
     * just as key 5 does.
     */

    /**
     * Skips the intro, opens the pause menu during free play, returns from help or sound to the
     * pause menu, and backs out of every submenu.
     */

    // 暂停菜单光标 0=继续 1=声音 2=帮助 3=返回标题

    /**
     * Set to null whenever the item shown, the grid, the reasoning screen or the pause screen
     * changes, so lines from the previous view are dropped.
     */

    /**
     * processKey sets this to 1, with screenTimer reset to 0, when the pause menu's
     * return-to-title option is chosen.
     */

    public int screenTimer;
    /**
     * Shared by the item detail view and the help screen. The detail view keeps it between 0 and
     * textLineCount - 3, but help scrolling here has no bounds.
     */

    /**
     * Static, and cleared when the player leaves to the title from the pause menu.
     */
    public static boolean inGame;
    // 各分类的物品格

    /**
     * Index into the array of the open category. Grid moves change it together with gridPosition,
     * and both are reset to 0 together, so within the grid the two stay equal.
     */

    private boolean talking;
    public boolean usingItem;
    /**
     * Only set by key 5 in the category list. Nothing in this class clears it or opens the grid
     * from it.
     */

    // 0=物品格 1=右侧面板

    private boolean itemDetailOpen;
    private boolean auxPanelOpen;
    /**
     * Moves in step with itemIndex in the grid. The up test reads it so that itemIndex - 2 is
     * never negative.
     */

    /**
     * Row chosen in the right-hand panel when panelFocus is 1, kept within 0 to 4 by the up and
     * down keys.
     */

    /**
     * Cursor in the action menu, kept within 0 to 3 without wrapping. It is not reset when the
     * menu closes, so the menu reopens on the last choice.
     */

    /**
     * Cursor in the scene menu, bounded by 0 and menuMax. Value 4 stands for scene 5 when leaving
     * scenes 0 to 3.
     */

    /**
     * A single bound used by both the category list cursor and the scene menu cursor, so both
     * lists must have the same last index.
     */

    /**
     * 0 means no message. It is set to 1 when a message is raised, and a key press that finds 1
     * with text present moves it to 2 and stops. The next press clears the message back to 0.
     */
    private int messageState;
    /**
     * Compared with == against the literal "", which tests reference identity. Any empty value
     * must therefore be that same literal, or the guards that test it will treat it as non-empty.
     */
    private String pendingText;
    /**
     * Selects which of the five item arrays the grid uses, from 0 for firstItems to 4 for
     * fifthItems.
     */

    private int reasoningStep;
    private int eventFlag;
    private Image pauseImage;
    /**
     * Count of wrapped lines in the item detail text. Scrolling down is allowed only when it is 4
     * or more.
     */
    private int textLineCount;
    private Image pauseImageB;
    private Image pauseImageC;
    private Image actionMenuImage;
    /**
     * While this is true in play, processKey ignores every key.
     */
    public static boolean inputLocked;
    /**
     * Blocks the action menu, the default examine message, movement and most scene handlers. Scene
     * 2's handler is still called while it is set.
     */
    public static boolean sceneBlocked;
    private int lastScene;
    private Sprite selectedEntity;
    private boolean moving;
    private boolean walking;
    /**
     * The default "nothing found" message on key 5 appears only once this exceeds 4.
     */

    private int tutorialPos;
    public int endingState;
    /**
     * Advanced by each confirm press after the intro is skipped. Values 2, 4, 6, 8, 11, 12, 14, 16
     * and 19 clear the tutorial image, and values above 19 also drop the tutorial data.
     */

    /**
     * Must be 0 for key 5 to show the default examine message.
     */
    private int pendingEvents;
    /**
     * The four answer fields are set to -1 when the reasoning screen is cancelled with Back.
     */

    // 各场景推理失误次数

    /**
     * Reset to false, together with the answers, when reasoning is cancelled.
     */
    private boolean answerChecked;

    // 物品分类列表、物品格与物品详情的按键处理
    private void handleItemMenuKey(int keyCode) {
        // The list cursor is kept between 0 and menuMax. Key 5 only flags the choice, and Back
        // closes the list and releases its three images.
        if (cutscene) {
            if ((keyCode == 50 || keyCode == keyUp) && clueRow > 0) {
                clueRow--;
            }
            if ((keyCode == 56 || keyCode == keyDown) && clueRow < evidenceCount) {
                clueRow++;
            }
            if (keyCode == 53) {
                paused = true;
            }
            if (keyCode == keyBack) {
                cutscene = false;
                introTimer2 = 0;
                tutorialPage1 = null;
                tutorialPage2 = null;
                panelBackground = null;
            }
        }
        // The grid has two columns. Left and right move by 1 and up and down move by 2, so slot 3
        // is under slot 1. A right press with no item after the current one moves focus to the
        // side panel.
        if (paused2 && clueRow == 0) {
            if (keyCode == 52 || keyCode == keyLeft) {
                // The index step is tested before the focus reset. This way a left press from the
                // panel only returns focus to the grid and does not also move the cursor.
                if (this.cursor2 > 0 && phase2 == 0) {
                    this.cursor2--;
                    cursor--;
                }
                if (phase2 == 1) {
                    phase2 = 0;
                }
            }
            if (keyCode == 54 || keyCode == keyRight) {
                // This test runs whatever panelFocus is. From the panel, a right press moves into
                // the grid again if the next slot is filled.
                if (evidenceCase0[this.cursor2 + 1] != null) {
                    this.cursor2++;
                    cursor++;
                } else {
                    phase2 = 1;
                }
            }
            if (keyCode == 50 || keyCode == keyUp) {
                // gridPosition > 1 is tested before the array read, and && stops early, so slots 0
                // and 1 never read index -1 or -2.
                if (cursor > 1 && phase2 == 0 && evidenceCase0[this.cursor2 - 2] != null) {
                    this.cursor2 -= 2;
                    cursor -= 2;
                }
                if (phase2 == 1 && menuIndex > 0) {
                    menuIndex--;
                }
            }
            if (keyCode == 56 || keyCode == keyDown) {
                // This category allows a down move to slots below 7, while the other four stop
                // below 5. For example, from slot 3 the cursor can move to 5 here but stays put in
                // the other categories.
                if (evidenceCase0[this.cursor2 + 2] != null && this.cursor2 + 2 < 7 && phase2 == 0) {
                    this.cursor2 += 2;
                    cursor += 2;
                }
                if (phase2 == 1 && menuIndex < 4) {
                    menuIndex++;
                }
            }
            // Returns to the category list with every grid cursor and the panel focus reset, so
            // the next category opens at slot 0.
            if (keyCode == keyBack) {
                textLines = null;
                paused2 = false;
                cutscene = true;
                cursor = 0;
                this.cursor2 = 0;
                phase2 = 0;
                menuIndex = 0;
                clueImage = null;
                return;
            }
        }
        // Same layout and rules as category 0, but on secondItems, with down moves limited to
        // slots below 5.
        if (paused2 && clueRow == 1) {
            if (keyCode == 52 || keyCode == keyLeft) {
                if (this.cursor2 > 0 && phase2 == 0) {
                    this.cursor2--;
                    cursor--;
                }
                if (phase2 == 1) {
                    phase2 = 0;
                }
            }
            if (keyCode == 54 || keyCode == keyRight) {
                if (clues[this.cursor2 + 1] != null) {
                    this.cursor2++;
                    cursor++;
                } else {
                    phase2 = 1;
                }
            }
            if (keyCode == 50 || keyCode == keyUp) {
                if (cursor > 1 && phase2 == 0 && clues[this.cursor2 - 2] != null) {
                    this.cursor2 -= 2;
                    cursor -= 2;
                }
                if (phase2 == 1 && menuIndex > 0) {
                    menuIndex--;
                }
            }
            if (keyCode == 56 || keyCode == keyDown) {
                if (phase2 == 0 && clues[this.cursor2 + 2] != null && this.cursor2 + 2 < 5) {
                    this.cursor2 += 2;
                    cursor += 2;
                }
                if (phase2 == 1 && menuIndex < 4) {
                    menuIndex++;
                }
            }
            if (keyCode == keyBack) {
                textLines = null;
                paused2 = false;
                cutscene = true;
                cursor = 0;
                this.cursor2 = 0;
                phase2 = 0;
                menuIndex = 0;
                clueImage = null;
                return;
            }
        }
        // Same layout as the other categories, on thirdItems, with down moves limited to slots
        // below 5.
        if (paused2 && clueRow == 2) {
            if (keyCode == 52 || keyCode == keyLeft) {
                if (this.cursor2 > 0 && phase2 == 0) {
                    this.cursor2--;
                    cursor--;
                }
                if (phase2 == 1) {
                    phase2 = 0;
                }
            }
            if (keyCode == 54 || keyCode == keyRight) {
                if (evidenceCase2[this.cursor2 + 1] != null) {
                    this.cursor2++;
                    cursor++;
                } else {
                    phase2 = 1;
                }
            }
            if (keyCode == 50 || keyCode == keyUp) {
                if (cursor > 1 && phase2 == 0 && evidenceCase2[this.cursor2 - 2] != null) {
                    this.cursor2 -= 2;
                    cursor -= 2;
                }
                if (phase2 == 1 && menuIndex > 0) {
                    menuIndex--;
                }
            }
            if (keyCode == 56 || keyCode == keyDown) {
                if (phase2 == 0 && evidenceCase2[this.cursor2 + 2] != null && this.cursor2 + 2 < 5) {
                    this.cursor2 += 2;
                    cursor += 2;
                }
                if (phase2 == 1 && menuIndex < 4) {
                    menuIndex++;
                }
            }
            if (keyCode == keyBack) {
                textLines = null;
                paused2 = false;
                cutscene = true;
                cursor = 0;
                this.cursor2 = 0;
                phase2 = 0;
                menuIndex = 0;
                clueImage = null;
                return;
            }
        }
        // Same layout as the other categories, on fourthItems. Here the bound itemIndex + 2 < 5 is
        // tested before the array read.
        if (paused2 && clueRow == 3) {
            if (keyCode == 52 || keyCode == keyLeft) {
                if (this.cursor2 > 0 && phase2 == 0) {
                    this.cursor2--;
                    cursor--;
                }
                if (phase2 == 1) {
                    phase2 = 0;
                }
            }
            if (keyCode == 54 || keyCode == keyRight) {
                if (evidenceCase3[this.cursor2 + 1] != null) {
                    this.cursor2++;
                    cursor++;
                } else {
                    phase2 = 1;
                }
            }
            if (keyCode == 50 || keyCode == keyUp) {
                if (cursor > 1 && phase2 == 0 && evidenceCase3[this.cursor2 - 2] != null) {
                    this.cursor2 -= 2;
                    cursor -= 2;
                }
                if (phase2 == 1 && menuIndex > 0) {
                    menuIndex--;
                }
            }
            if (keyCode == 56 || keyCode == keyDown) {
                if (phase2 == 0 && this.cursor2 + 2 < 5 && evidenceCase3[this.cursor2 + 2] != null) {
                    this.cursor2 += 2;
                    cursor += 2;
                }
                if (phase2 == 1 && menuIndex < 4) {
                    menuIndex++;
                }
            }
            if (keyCode == keyBack) {
                textLines = null;
                paused2 = false;
                cutscene = true;
                cursor = 0;
                this.cursor2 = 0;
                phase2 = 0;
                menuIndex = 0;
                clueImage = null;
                return;
            }
        }
        // Same layout as the other categories, on fifthItems, with down moves limited to slots
        // below 5.
        if (paused2 && clueRow == 4) {
            if (keyCode == 52 || keyCode == keyLeft) {
                if (this.cursor2 > 0 && phase2 == 0) {
                    this.cursor2--;
                    cursor--;
                }
                if (phase2 == 1) {
                    phase2 = 0;
                }
            }
            if (keyCode == 54 || keyCode == keyRight) {
                if (effectSprites[this.cursor2 + 1] != null) {
                    this.cursor2++;
                    cursor++;
                } else {
                    phase2 = 1;
                }
            }
            if (keyCode == 50 || keyCode == keyUp) {
                if (cursor > 1 && phase2 == 0 && effectSprites[this.cursor2 - 2] != null) {
                    this.cursor2 -= 2;
                    cursor -= 2;
                }
                if (phase2 == 1 && menuIndex > 0) {
                    menuIndex--;
                }
            }
            if (keyCode == 56 || keyCode == keyDown) {
                if (phase2 == 0 && effectSprites[this.cursor2 + 2] != null && this.cursor2 + 2 < 5) {
                    this.cursor2 += 2;
                    cursor += 2;
                }
                if (phase2 == 1 && menuIndex < 4) {
                    menuIndex++;
                }
            }
            if (keyCode == keyBack) {
                textLines = null;
                paused2 = false;
                cutscene = true;
                cursor = 0;
                this.cursor2 = 0;
                phase2 = 0;
                menuIndex = 0;
                clueImage = null;
                return;
            }
        }
        // Left and right page through firstItems, resetting the scroll position and text lines on
        // each change. Up and down scroll the text.
        if (itemDetailOpen) {
            if ((keyCode == 52 || keyCode == keyLeft) && this.cursor2 > 0) {
                this.cursor2--;
                scrollY2 = 0;
                textLines = null;
            }
            if ((keyCode == 54 || keyCode == keyRight) && evidenceCase0[this.cursor2 + 1] != null) {
                this.cursor2++;
                scrollY2 = 0;
                textLines = null;
            }
            if ((keyCode == 50 || keyCode == keyUp) && scrollY2 > 0) {
                scrollY2--;
            }
            // Scrolling stops at textLineCount - 3. For example, with 6 lines scrollLine can reach
            // 3 and no more, and with 3 lines or fewer it never moves.
            if ((keyCode == 56 || keyCode == keyDown) && textLineCount >= 4 && scrollY2 < textLineCount - 3) {
                scrollY2++;
            }
            // Returns to the grid and keeps itemIndex, so the grid cursor stays on the item that
            // was being viewed.
            if (keyCode == keyBack) {
                itemDetailOpen = false;
                textLines = null;
                scrollY2 = 0;
                paused2 = true;
                animFrame = 0;
            }
        }
        if (auxPanelOpen) {}
    }

    // 游戏中的按键分发
    private void processKey(int keyCode) {
        // Before play, Back skips the intro once, resetting all intro state and marking it
        // finished. It returns right away, so that press does not also advance the tutorial.
        if (!sceneReady) {
            if (keyCode == keyBack && !sceneDone) {
                sceneDone = true;
                canSkip = false;
                hudFrame = null;
                hudFrameAlt = null;
                timer = 0;
                textLines = null;
                overlayImage3 = null;
                buffer = null;
                skipTextOffset = 0;
                active2 = true;
                fadeStage = 0;
                count = 0;
                return;
            }
            // After the skip, Fire, 5, Down or 8 each advance the tutorial by one step. A press of
            // Back at this point does nothing.
            if (sceneDone && (keyCode == keyFire || keyCode == 53 || keyCode == keyDown || keyCode == 56)) {
                stepCounter++;
                if (stepCounter == 2 || stepCounter == 4 || stepCounter == 6 || stepCounter == 8 || stepCounter == 11 || stepCounter == 12 || stepCounter == 14 || stepCounter == 16 || stepCounter == 19) {
                    portrait = null;
                    textDelay = 90;
                }
                if (stepCounter > 19) {
                    portrait = null;
                    textDelay = 90;
                    dialogBytes = null;
                    dialogLines = null;
                }
            }
        }
        if (sceneReady && !inputLocked) {
            // With no pause, help or sound screen open, Fire is turned into key 5, so every later
            // test treats it as the confirm key.
            if (keyCode == keyFire && !isActive && !helpOpen && !menuOpen) {
                keyCode = 53;
            }
            // This test is false only for Back or Fire while help or sound is open. That case
            // jumps to the end, where the pause menu opens again and help scrolling is reset.
            if (keyCode != keyBack && keyCode != keyFire || !helpOpen && !menuOpen) {
                // This test is false only for Back or Fire in free play with nothing open or
                // blocking. Because Fire was already turned into 5, in practice this means Back,
                // which opens the pause menu at the end.
                if (keyCode != keyBack && keyCode != keyFire || !sceneReady || helpOpen || menuOpen || talking || choiceActive || showReasonPanel || cutscene || itemDetailOpen || paused2 || auxPanelOpen || overlayImage != null || active
                        || state2 == 82 || inputLocked || endingState == 1 || sceneBlocked || isActive) {
                    if (isActive) {
                        // In the pause menu, Back or Fire chooses the current row rather than
                        // closing it. Back on row 0 resumes play and releases the three pause
                        // images.
                        if (keyCode == keyBack || keyCode == keyFire) {
                            if (rowIndex == 0) {
                                isActive = false;
                                pauseImage = null;
                                pauseImageB = null;
                                pauseImageC = null;
                                return;
                            }
                            if (rowIndex == 1) {
                                menuOpen = true;
                                isActive = false;
                                return;
                            }
                            if (rowIndex == 2) {
                                helpOpen = true;
                                isActive = false;
                                return;
                            }
                            // Row 3 calls returnToTitle first and then clears inGame and sets
                            // screenState to 1 with a fresh timer.
                            if (rowIndex == 3) {
                                reset2();
                                inGame = false;
                                state = 1;
                                screenTimer = 0;
                                return;
                            }
                        }
                        // The pause cursor wraps both ways. Up from 0 goes to 3, and down from 3
                        // goes to 0.
                        if (keyCode == keyUp || keyCode == 50) {
                            rowIndex--;
                            if (rowIndex < 0) {
                                rowIndex = 3;
                            }
                        }
                        if (keyCode == keyDown || keyCode == 56) {
                            rowIndex++;
                            if (rowIndex > 3) {
                                rowIndex = 0;
                            }
                        }
                    }
                    if (menuOpen) {
                        // Up and Down both flip the sound flag, so either key acts as a toggle.
                        if (keyCode == keyUp || keyCode == 50) {
                            MidiPlayer.soundEnabled = !MidiPlayer.soundEnabled;
                        }
                        if (keyCode == keyDown || keyCode == 56) {
                            MidiPlayer.soundEnabled = !MidiPlayer.soundEnabled;
                        }
                    }
                    if (helpOpen) {
                        if (keyCode == keyUp || keyCode == 50) {
                            scrollY2--;
                        }
                        if (keyCode == keyDown || keyCode == 56) {
                            scrollY2++;
                        }
                    }
                    // Each press clears the hint, info and message texts first, so a message set
                    // by an earlier press is gone unless this press sets it again.
                    hintText = "";
                    gainText = "";
                    message = "";
                    if (talking && !isActive && !helpOpen && !menuOpen) {
                        onSelect(keyCode);
                    } else {
                        // Key 5 while usingItem shows a fixed hint. That hint makes hintText
                        // non-empty, which blocks the movement handler further down for this
                        // press.
                        if (keyCode == 53 && usingItem && !showReasonPanel && !choiceActive) {
                            hintText = "\u65e0\u6548\u4f7f\u7528\uff01";
                        } else {
                            hintText = "";
                        }
                        // The menu key opens the action menu only when no overlay, menu,
                        // animation, cutscene, tutorial image, reasoning screen or pending text is
                        // active, and not in scene 4 or 82. It returns at once, so the opening
                        // press is not also a menu choice.
                        if (keyCode == keyFire2 && !isActive && !helpOpen && !menuOpen && !choiceActive && !active && state2 != 82 && state2 != 4 && portrait == null && !showReasonPanel && !answered
                                && !clueMenuOpen && !clueFound && !inInquiry && !cutscene && !itemDetailOpen && !paused2 && !auxPanelOpen && pendingText == "" && overlayImage == null
                                && endingState != 1 && !sceneBlocked) {
                            choiceActive = true;
                            return;
                        }
                        if (keyCode == keyFire) {}
                        // checkEventKey runs before the default-message test. Only what it changes
                        // (pending text, pending events, message state or open panels) can stop
                        // the default examine message on this press.
                        countKeyPress(keyCode);
                        if (!showReasonPanel && !choiceActive && !cutscene && !itemDetailOpen && !paused2 && !auxPanelOpen && !evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && pendingEvents == 0
                                && portrait == null && state2 != 82 && state2 != 4 && messageState == 0 && pendingText == "" && endingState != 1 && timer > 4
                                && !active && !sceneBlocked && keyCode == 53) {
                            message = "\u6ca1\u6709\u4ec0\u4e48\u7279\u6b8a\u53d1\u73b0\uff01";
                            messageState = 1;
                        }
                        // Cleared right after the default-message test, so a pending text blocks
                        // only the press on which it was set.
                        pendingText = "";
                        if (!isActive && !helpOpen && !menuOpen && !choiceActive && !showReasonPanel) {
                            // Movement runs only when no menu, panel or animation is active and no
                            // hint was raised on this press. The item menu handler runs whenever
                            // the pause, help, sound, action and scene menus are closed.
                            if (!walking && !active && !evidenceMode && !inInquiry && !cutscene && !paused2 && !itemDetailOpen && !auxPanelOpen && !moving && portrait == null && hintText == ""
                                    && !clueMenuOpen && state2 != 4 && !sceneBlocked) {
                                handleDirectionKey(keyCode);
                            }
                            handleItemMenuKey(keyCode);
                            // Scene handlers are skipped while an item menu is open. Scene 4
                            // always gets its key, and scene 5 picks its handler from phase.
                            if (state2 == 0) {
                                if (!cutscene && !paused2 && !itemDetailOpen && !auxPanelOpen && !sceneBlocked) {
                                    handleChapter0Key(keyCode);
                                }
                            } else if (state2 == 1) {
                                if (!cutscene && !paused2 && !itemDetailOpen && !auxPanelOpen && !sceneBlocked) {
                                    handleChapter1Key(keyCode);
                                }
                            } else if (state2 == 2) {
                                if (!cutscene && !paused2 && !itemDetailOpen && !auxPanelOpen) {
                                    handleChapter2Key(keyCode);
                                }
                            } else if (state2 == 3) {
                                if (!cutscene && !paused2 && !itemDetailOpen && !auxPanelOpen && !sceneBlocked) {
                                    handleChapter3Key(keyCode);
                                }
                            } else if (state2 == 4) {
                                handleChapter4Key(keyCode);
                            } else if (state2 == 5 && !cutscene && !paused2 && !itemDetailOpen && !auxPanelOpen && !sceneBlocked) {
                                if (phase == 0) {
                                    handleChapter5MissedRouteKey(keyCode);
                                } else {
                                    handleChapter5SolvedRouteKey(keyCode);
                                }
                            }
                            if (state2 == 82) {
                                handleHubKey(keyCode);
                            }
                        }
                        // A message raised on this press moves to state 2 and ends the press, so
                        // the action, scene and reasoning menus do not also act on it. The next
                        // press then clears the message.
                        if (messageState == 1 && message != "") {
                            messageState = 2;
                            return;
                        }
                        if (messageState >= 1) {
                            message = "";
                            messageState = 0;
                        }
                    }
                    // 行动菜单 0=移动 1=物品 2=推理 3=返回
                    if (choiceActive) {
                        if (keyCode == keyBack) {
                            choiceActive = false;
                        }
                        if ((keyCode == 50 || keyCode == keyUp) && menuIndex > 0) {
                            menuIndex--;
                        }
                        if ((keyCode == 56 || keyCode == keyDown) && menuIndex < 3) {
                            menuIndex++;
                        }
                        if (keyCode == 53 || keyCode == keyFire2) {
                            // Choice 0 opens the scene menu, and choice 1 opens the category list
                            // with the grid cursors reset to slot 0.
                            if (menuIndex == 0) {
                                choiceActive = false;
                                showReasonPanel = true;
                                actionMenuImage = null;
                            }
                            if (menuIndex == 1) {
                                choiceActive = false;
                                actionMenuImage = null;
                                cutscene = true;
                                cursor = 0;
                                this.cursor2 = 0;
                            }
                            // Reasoning opens only in scenes 0 to 3 and 5, and only while that
                            // scene is unsolved with fewer than 3 mistakes. The tests below give
                            // the matching message for a scene that is already solved or has too
                            // many mistakes.
                            if (menuIndex == 2 && state2 == 0 && chapter0Solved == 0 && failCount < 3) {
                                choiceActive = false;
                                evidenceMode = true;
                                actionMenuImage = null;
                            }
                            if (menuIndex == 2 && state2 == 1 && chapter1Solved == 0 && hitsB < 3) {
                                choiceActive = false;
                                evidenceMode = true;
                            }
                            if (menuIndex == 2 && state2 == 2 && chapter2Solved == 0 && hitsC < 3) {
                                choiceActive = false;
                                evidenceMode = true;
                                actionMenuImage = null;
                            }
                            if (menuIndex == 2 && state2 == 3 && chapter3Solved == 0 && failCount2 < 3) {
                                choiceActive = false;
                                evidenceMode = true;
                                actionMenuImage = null;
                            }
                            if (menuIndex == 2 && state2 == 5 && chapter5Solved == 0 && wrongCount < 3) {
                                choiceActive = false;
                                evidenceMode = true;
                                actionMenuImage = null;
                            }
                            if (menuIndex == 2 && chapter0Solved > 0 && state2 == 0) {
                                choiceActive = false;
                                message = "\u5df2\u7ecf\u63a8\u7406\u5b8c\u6210\uff01";
                            }
                            // For scene 0 this message appears only at exactly 3 mistakes, while
                            // scenes 1, 2, 3 and 5 use 3 or more.
                            if (menuIndex == 2 && failCount == 3 && state2 == 0) {
                                choiceActive = false;
                                message = "\u5931\u8bef\u592a\u591a\u4e0d\u80fd\u518d\u63a8\u7406\uff01";
                            }
                            if (menuIndex == 2 && chapter1Solved > 0 && state2 == 1) {
                                choiceActive = false;
                                message = "\u5df2\u7ecf\u63a8\u7406\u5b8c\u6210\uff01";
                            }
                            if (menuIndex == 2 && hitsB >= 3 && state2 == 1) {
                                choiceActive = false;
                                message = "\u5931\u8bef\u592a\u591a\u4e0d\u80fd\u518d\u63a8\u7406\uff01";
                            }
                            if (menuIndex == 2 && chapter2Solved > 0 && state2 == 2) {
                                choiceActive = false;
                                message = "\u5df2\u7ecf\u63a8\u7406\u5b8c\u6210\uff01";
                            }
                            if (menuIndex == 2 && hitsC >= 3 && state2 == 2) {
                                choiceActive = false;
                                message = "\u5931\u8bef\u592a\u591a\u4e0d\u80fd\u518d\u63a8\u7406\uff01";
                            }
                            if (menuIndex == 2 && chapter3Solved > 0 && state2 == 3) {
                                choiceActive = false;
                                message = "\u5df2\u7ecf\u63a8\u7406\u5b8c\u6210\uff01";
                            }
                            if (menuIndex == 2 && failCount2 >= 3 && state2 == 3) {
                                choiceActive = false;
                                message = "\u5931\u8bef\u592a\u591a\u4e0d\u80fd\u518d\u63a8\u7406\uff01";
                            }
                            if (menuIndex == 2 && chapter5Solved > 0 && state2 == 5) {
                                choiceActive = false;
                                message = "\u5df2\u7ecf\u63a8\u7406\u5b8c\u6210\uff01";
                            }
                            if (menuIndex == 2 && wrongCount >= 3 && state2 == 5) {
                                choiceActive = false;
                                message = "\u5931\u8bef\u592a\u591a\u4e0d\u80fd\u518d\u63a8\u7406\uff01";
                            }
                            // Choice 3 starts the return sequence only in a solved scene among 0
                            // to 3. That sets active with dialogStage 1, the leave prompt's
                            // closing wipe, and puts the player at 50,50. In an unsolved scene
                            // it shows a refusal message instead.
                            if (menuIndex == 3 && state2 == 0 && chapter0Solved == 0) {
                                choiceActive = false;
                                message = "\u8fd8\u4e0d\u80fd\u8fd4\u56de\uff01";
                                messageState = 1;
                            } else if (menuIndex == 3 && state2 == 0 && chapter0Solved > 0) {
                                choiceActive = false;
                                active = true;
                                dialogStage = 1;
                                lineWidth = 0;
                                textOffset = 0;
                                player.x = 50;
                                player.y = 50;
                                message = "";
                            }
                            if (menuIndex == 3 && state2 == 1 && chapter1Solved > 0) {
                                choiceActive = false;
                                active = true;
                                dialogStage = 1;
                                lineWidth = 0;
                                textOffset = 0;
                                player.x = 50;
                                player.y = 50;
                                message = "";
                            } else if (menuIndex == 3 && state2 == 1 && chapter1Solved == 0) {
                                choiceActive = false;
                                message = "\u5148\u8981\u8fdb\u884c\u63a8\u7406\u624d\u80fd\u56de\u53bb\uff01";
                                messageState = 1;
                            }
                            if (menuIndex == 3 && state2 == 2 && chapter2Solved > 0) {
                                choiceActive = false;
                                active = true;
                                dialogStage = 1;
                                lineWidth = 0;
                                textOffset = 0;
                                player.x = 50;
                                player.y = 50;
                                message = "";
                            } else if (menuIndex == 3 && state2 == 2 && chapter2Solved == 0) {
                                choiceActive = false;
                                message = "\u5148\u8981\u8fdb\u884c\u63a8\u7406\u624d\u80fd\u56de\u53bb\uff01";
                                messageState = 1;
                            }
                            if (menuIndex == 3 && state2 == 3 && chapter3Solved > 0) {
                                choiceActive = false;
                                active = true;
                                dialogStage = 1;
                                lineWidth = 0;
                                textOffset = 0;
                                player.x = 50;
                                player.y = 50;
                                message = "";
                            } else if (menuIndex == 3 && state2 == 3 && chapter3Solved == 0) {
                                choiceActive = false;
                                message = "\u5148\u8981\u8fdb\u884c\u63a8\u7406\u624d\u80fd\u56de\u53bb\uff01";
                                messageState = 1;
                            }
                            // In scene 5 both outcomes refuse. Solved or not, choice 3 never
                            // starts the return from there.
                            if (menuIndex == 3 && state2 == 5 && chapter5Solved > 0) {
                                choiceActive = false;
                                message = "\u73b0\u5728\u8fd8\u4e0d\u80fd\u56de\u53bb\uff01";
                                messageState = 1;
                            }
                            if (menuIndex == 3 && state2 == 5 && chapter5Solved == 0) {
                                choiceActive = false;
                                message = "\u5148\u8981\u8fdb\u884c\u63a8\u7406\u624d\u80fd\u56de\u53bb\uff01";
                                messageState = 1;
                            }
                            // Ends the press after a choice. Otherwise the scene menu opened by
                            // choice 0 would read this same key 5 and pick a scene at once.
                            return;
                        }
                    }
                    // 场景切换菜单
                    if (showReasonPanel) {
                        if ((keyCode == 56 || keyCode == keyDown) && menuScrollMax < evidenceCount) {
                            menuScrollMax++;
                        }
                        if ((keyCode == 50 || keyCode == keyUp) && menuScrollMax > 0) {
                            menuScrollMax--;
                        }
                        if (keyCode == keyFire2 || keyCode == 53) {
                            // From scene 5, row 4 only closes the menu, and rows 0 to 3 move to
                            // that scene. No scene 4 or 5 placement is used on this path.
                            if (state2 == 5) {
                                if (menuScrollMax == 4) {
                                    showReasonPanel = false;
                                } else {
                                    state2 = menuScrollMax;
                                    lastScene = menuScrollMax;
                                    showReasonPanel = false;
                                    stepCounter = 0;
                                    portrait = null;
                                    if (state2 == 0) {
                                        // A saved coordinate greater than 0 is kept, and otherwise
                                        // a default is used. For example, chapter0PlayerX = 0 with
                                        // chapter0PlayerY = 140 puts the player at 85,140.
                                        player.x = chapter0PlayerX > 0 ? chapter0PlayerX : 85;
                                        player.y = chapter0PlayerY > 0 ? chapter0PlayerY : 200;
                                    } else if (state2 == 1) {
                                        player.x = chapter1PlayerX > 0 ? chapter1PlayerX : 102;
                                        player.y = chapter1PlayerY > 0 ? chapter1PlayerY : 180;
                                    } else if (state2 == 2) {
                                        player.x = chapter2PlayerX > 0 ? chapter2PlayerX : 120;
                                        player.y = chapter2PlayerY > 0 ? chapter2PlayerY : 130;
                                    } else if (state2 == 3) {
                                        player.x = chapter3PlayerX > 0 ? chapter3PlayerX : 20;
                                        player.y = chapter3PlayerY > 0 ? chapter3PlayerY : 55;
                                    }
                                    clearCache();
                                    timer = 0;
                                }
                            } else if (state2 < 5) {
                                // From scenes 0 to 4, choosing the current scene just closes the
                                // menu. Row 4 is turned into scene 5, so this menu never sets
                                // scene 4.
                                if (state2 == menuScrollMax) {
                                    showReasonPanel = false;
                                } else {
                                    state2 = menuScrollMax;
                                    lastScene = menuScrollMax;
                                    if (menuScrollMax == 4) {
                                        state2 = 5;
                                        lastScene = 5;
                                    }
                                    showReasonPanel = false;
                                    stepCounter = 0;
                                    portrait = null;
                                    if (state2 == 0) {
                                        player.x = chapter0PlayerX > 0 ? chapter0PlayerX : 85;
                                        player.y = chapter0PlayerY > 0 ? chapter0PlayerY : 200;
                                    } else if (state2 == 1) {
                                        player.x = chapter1PlayerX > 0 ? chapter1PlayerX : 102;
                                        player.y = chapter1PlayerY > 0 ? chapter1PlayerY : 180;
                                    } else if (state2 == 2) {
                                        player.x = chapter2PlayerX > 0 ? chapter2PlayerX : 120;
                                        player.y = chapter2PlayerY > 0 ? chapter2PlayerY : 130;
                                    } else if (state2 == 3) {
                                        player.x = chapter3PlayerX > 0 ? chapter3PlayerX : 20;
                                        player.y = chapter3PlayerY > 0 ? chapter3PlayerY : 55;
                                    } else if (state2 == 4) {
                                        // currentScene has just been set from sceneOption, and row
                                        // 4 was changed to 5, so this scene 4 placement is not
                                        // reached from this menu.
                                        player.x = 30;
                                        player.y = 80;
                                    } else if (state2 == 5) {
                                        player.x = 45;
                                        player.y = 80;
                                    }
                                    // loadScene runs after the new scene and player position are
                                    // set, and frameCount restarts at 0.
                                    clearCache();
                                    timer = 0;
                                }
                            }
                        }
                        if (keyCode == keyBack) {
                            showReasonPanel = false;
                        }
                    }
                    // Back on the reasoning screen cancels it. The answers are set to -1, and the
                    // step, the check flag, the item cursor and the animation frame are all reset.
                    if (evidenceMode && keyCode == keyBack) {
                        evidenceMode = false;
                        answered = false;
                        overlayImage = null;
                        textLines = null;
                        clueSlot1 = -1;
                        clueSlot2 = -1;
                        clueSlot3 = -1;
                        lastIndex2 = -1;
                        reasoningStep = 0;
                        answerChecked = false;
                        this.cursor2 = 0;
                        animFrame = 0;
                    }
                    // Every press that reaches here ends now, so the pause-menu opening below runs
                    // only for the two cases that skip the tests above.
                    return;
                }
                // Reached by Back in free play with nothing open. It opens the pause menu without
                // resetting pauseOption, so the cursor stays where it was.
                isActive = true;
                helpOpen = false;
                menuOpen = false;
                return;
            }
            // Reached by Back or Fire on the help or sound screen. It closes that screen, reopens
            // the pause menu, and resets help scrolling and the text lines.
            isActive = true;
            helpOpen = false;
            menuOpen = false;
            scrollY2 = 0;
            textLines = null;
            return;
        }
    }

    /*
     * Draws overlay screens for a full-screen Nokia canvas: a framed list panel, a timed intro
     * sequence that ends in the same list, an evidence-combination screen with three slots, and a bare
     * question frame. Every drawing method paints through the graphics field, so that field must be
     * set before any of them runs. Images are loaded lazily into fields on first use and reused on
     * later frames. The shared evidenceCount field decides how many list rows appear, and one animTick
     * counter animates the cursor in both list views.
     */

    private int eventIndex;
    /**
     * Frame counter for the cursor animation, incremented by both drawReasonPanel and drawIntro2,
     * so calling both in one frame advances it twice.
     */

    private Image backImage;
    /**
     * Sprite indices for the three slots on the reasoning screen; -1 marks an empty slot.
     */
    private int dialogPhase;


    // Framed panel listing the unlocked entries with an animated cursor.
    private void drawReasonPanel() {
        if (showReasonPanel) {
            dialogFrame = null;
            if (roomDecorSprite == null) {
                roomDecorSprite = loadImage("roomzi");
            }
            if (headerFrame == null) {
                headerFrame = loadImage("headkuang");
            }
            graphics.setColor(59,57,34);
            // Fills the panel interior at (W/2-50, H/2-70), 100x122; on a 176-wide screen the fill
            // starts at x 38.
            graphics.fillRect(screenWidth/2-100/2,screenHeight/2-100/2-20,100,122);
            // Nine 10-pixel tiles per pass cover 90 pixels of the top and bottom edges, and nine
            // 11-pixel steps cover the left and right edges; the four 22x20 corners drawn after
            // the loop sit over the tile ends.
            for(int i=0;i<9;i++) {
                drawImageAligned(graphics,headerFrame,22,0,10,8,0,screenWidth/2-58+22+i*10,screenHeight/2-58-20,0);
                drawImageAligned(graphics,headerFrame,22,46,10,8,0,screenWidth/2-58+22+i*10,screenHeight/2-60+100+11,0);
                drawImageAligned(graphics,headerFrame,0,20,8,12,0,screenWidth/2-58,screenHeight/2-58-20+20+i*11,0);
                drawImageAligned(graphics,headerFrame,46,20,8,12,0,screenWidth/2-58+100+5,screenHeight/2-58-20+20+i*11,0);
            }
            drawImageAligned(graphics,headerFrame,0,0,22,20,0,screenWidth/2-58,screenHeight/2-58-20,0);
            drawImageAligned(graphics,headerFrame,0,34,22,20,0,screenWidth/2-58,screenHeight/2-60+100,0);
            drawImageAligned(graphics,headerFrame,32,0,22,20,0,screenWidth/2-58+100-8,screenHeight/2-58-20,0);
            drawImageAligned(graphics,headerFrame,32,34,22,20,0,screenWidth/2-58+100-8,screenHeight/2-60+100,0);
            // evidenceCount n draws strips 0 to n, each taken 15 pixels further down the sprite
            // sheet, so 2 gives three rows; the fifth strip is 16 tall, and any value outside 0 to
            // 4 draws no rows.
            switch (evidenceCount) {
                case 0:
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15, 0);
                    break;
                case 1:
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15+15, 0);
                    break;
                case 2:
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 30, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15+30, 0);
                    break;
                case 3:
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 30, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15+30, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 45, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15+45, 0);
                    break;
                case 4:
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 30, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15+30, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 45, 70, 15, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15+45, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 60, 70, 16, 0, (screenWidth-100)/2+22, (screenHeight-130)/2+15+60, 0);
                    break;
                default:
                    break;
            }
            if (arrowImage == null) {
                arrowImage = loadImage("down");
            }
            // The cursor sits left of the list, moving 16 pixels per menuScrollMax step from the
            // top row.
            drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, (screenWidth-100)/2+6, (screenHeight-130)/2+16+menuScrollMax*16, 0);
            animTick++;
            // animTick/4 mod 4 picks the phase, each lasting four frames: phase 0 shows one
            // chevron, 1 adds a second 4 pixels above, 2 adds a third 8 pixels above, and phase 3
            // shows none, giving a 16-frame cycle.
            if ((animTick / 4) % 4 == 0) {
                drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, (screenWidth-100)/2+6+1, (screenHeight-130)/2+16+menuScrollMax*16+2, 0);
            }
            if ((animTick / 4) % 4 == 1) {
                drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, (screenWidth-100)/2+6+1, (screenHeight-130)/2+16+menuScrollMax*16+2, 0);
                drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, (screenWidth-100)/2+6+1, (screenHeight-130)/2+16+menuScrollMax*16-2, 0);
            }
            if ((animTick / 4) % 4 == 2) {
                drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, (screenWidth-100)/2+6+1, (screenHeight-130)/2+16+menuScrollMax*16+2, 0);
                drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, (screenWidth-100)/2+6+1, (screenHeight-130)/2+16+menuScrollMax*16-2, 0);
                drawImageAligned(graphics, arrowImage, 13, 1, 6, 3, 0, (screenWidth-100)/2+6+1, (screenHeight-130)/2+16+menuScrollMax*16-6, 0);
            }
        }
    }


    private void drawIntro2() {
        // Runs only while cutscene is set; introTimer2 counts frames of the sequence.
        if (cutscene) {
            introTimer2++;
            // Wrapping from 101 back to 15 keeps the timer above 7 from then on, so the
            // page-loading steps below never repeat: 100 becomes 101, then 15.
            if (introTimer2 > 100) {
                introTimer2=15;
            }
            if (arrowImage == null) {
                arrowImage = loadImage("down");
            }
            // At tick 7 the tutorial pages are dropped and the list background is loaded, which
            // gives the list step from tick 8 on a non-null panelBackground to measure.
            if (introTimer2 == 7) {
                tutorialPage1 = null;
                tutorialPage2 = null;
                if (panelBackground == null) {
                    panelBackground = loadImage("shouce4");
                }
            }
            // The first page is loaded only during ticks below 5 and shown until tick 7 clears it.
            if (tutorialPage1 == null && introTimer2 < 5) {
                tutorialPage1 = loadImage("shouce1");
            }
            if (tutorialPage1 != null) {
                graphics.drawImage(tutorialPage1, (screenWidth-tutorialPage1.getWidth())/2+40, (screenHeight-tutorialPage1.getHeight())/2-6, 0);
                // The second page is offset 40 right and 60 down from the first and appears only
                // when that field is already set.
                if (tutorialPage2 != null) {
                    graphics.drawImage(tutorialPage2, (screenWidth-tutorialPage1.getWidth())/2+40+40, (screenHeight-tutorialPage1.getHeight())/2-6+55+5, 0);
                }
            }
            if (panelBackground != null) {
                graphics.drawImage(panelBackground, (screenWidth-panelBackground.getWidth())/2, (screenHeight-panelBackground.getHeight())/2-6, 0);
            }
            if(introTimer2>7) {
                graphics.setColor(83,53,33);
                graphics.setFont(font);
                // Clips to the list area, (evidenceCount+1)*15 tall, so the clip height matches
                // the number of rows drawn; the clip is left in place after this method.
                graphics.setClip(41+6,(screenHeight-panelBackground.getHeight())/2-6+15,70,(evidenceCount+1)*15);
                if (roomDecorSprite == null) {
                    roomDecorSprite = loadImage("roomzi");
                }
                if (evidenceCount == 0) {
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, 42+6, (screenHeight-panelBackground.getHeight())/2-6+15, 0);
                }
                if (evidenceCount == 1) {
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, 42+6, (screenHeight-panelBackground.getHeight())/2-6+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, 42+6, (screenHeight-panelBackground.getHeight())/2-6+15+15, 0);
                }
                if (evidenceCount == 2) {
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, 42+6, (screenHeight-panelBackground.getHeight())/2-6+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, 42+6, (screenHeight-panelBackground.getHeight())/2-6+15+15, 0);
                    // From two entries onward the third row uses only the right 43 pixels of its
                    // strip, drawn at x 59, and the fourth and fifth rows sit at x 50 instead of
                    // 48.
                    drawImageAligned(graphics, roomDecorSprite, 27, 30, 43, 15, 0, 59, (screenHeight-panelBackground.getHeight())/2-6+15+30, 0);
                }
                if (evidenceCount == 3) {
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, 42+6, (screenHeight-panelBackground.getHeight())/2-6+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, 42+6, (screenHeight-panelBackground.getHeight())/2-6+15+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 27, 30, 43, 15, 0, 59, (screenHeight-panelBackground.getHeight())/2-6+15+30, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 45, 70, 15, 0, 50, (screenHeight-panelBackground.getHeight())/2-6+15+45, 0);
                }
                if (evidenceCount == 4) {
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, 42+6, (screenHeight-panelBackground.getHeight())/2-6+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, 42+6, (screenHeight-panelBackground.getHeight())/2-6+15+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 27, 30, 43, 15, 0, 59, (screenHeight-panelBackground.getHeight())/2-6+15+30, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 45, 70, 15, 0, 50, (screenHeight-panelBackground.getHeight())/2-6+15+45, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 60, 70, 16, 0, 50, (screenHeight-panelBackground.getHeight())/2-6+15+60, 0);
                }
                // The cursor base moves 16 pixels per clueRow while the chevrons below move 14,
                // with the same four-phase cycle as the panel cursor.
                drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 45, (screenHeight-panelBackground.getHeight())/2-6+15+clueRow*16, 0);
                animTick++;
                if ((animTick / 4) % 4 == 0) {
                    drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, 46, (screenHeight-panelBackground.getHeight())/2-6+15+2+clueRow*14, 0);
                }
                if ((animTick / 4) % 4 == 1) {
                    drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, 46, (screenHeight-panelBackground.getHeight())/2-6+15+2+clueRow*14, 0);
                    drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, 46, (screenHeight-panelBackground.getHeight())/2-6+15-2+clueRow*14, 0);
                }
                if ((animTick / 4) % 4 == 2) {
                    drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, 46, (screenHeight-panelBackground.getHeight())/2-6+15+2+clueRow*14, 0);
                    drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, 46, (screenHeight-panelBackground.getHeight())/2-6+15-2+clueRow*14, 0);
                    drawImageAligned(graphics, arrowImage, 13, 1, 6, 3, 0, 46, (screenHeight-panelBackground.getHeight())/2-6+15-6+clueRow*14, 0);
                }
                if (!paused) {
                }
            }
        }
    }


    private void drawReasoningScreen(Sprite[] clueSprites) {
        // resultState counts from 0 to 200 and then restarts at 0.
        resultState++;
        if (resultState > 200) resultState=0;

        if (overlayImage == null) {
            overlayImage = loadImage("dati");
        }
        // The frame is 212 wide and centred: the image at the left, then its first 106x157 region
        // again 106 pixels to the right.
        graphics.drawImage(overlayImage, (screenWidth-212)/2, 10, 0);
        drawImageAligned(graphics, overlayImage, 0, 0, 106, 157, 0, (screenWidth-212)/2+106, 10, 1);

        if (overlayImage2 == null) {
            overlayImage2 = loadImage("kuangback");
        }
        // Three 39-pixel slots make a 117-wide row, centred at y 80; slot k starts 39*k from the
        // row's left edge.
        graphics.drawImage(overlayImage2, (screenWidth-117)/2, 80, 0);
        drawImageAligned(graphics, overlayImage2, 0, 0, 39, 39, 0, (screenWidth-117)/2+78, 80, 1);

        // The highlight on evidenceSlot blinks, shown while animFrame2/6 is even (frames 0 to 5)
        // and hidden for the next six; animFrame2 is not advanced here.
        if (animFrame2/6 % 2 == 0) {
            drawImageAligned(graphics, overlayImage2, 78, 0, 29, 39, 0, (screenWidth-117)/2+5+evidenceSlot*39, 80, 0);
        }

        graphics.setColor(0, 0, 0);
        graphics.setFont(font);
        // The first caption starts at x 25; the second is right-aligned to end at x 214, fixed
        // positions that do not follow SCREEN_WIDTH.
        graphics.drawString("推 理", 25, 132, 0);
        graphics.drawString("取 消", 214-font.stringWidth("取 消"), 132, 0);

        // Each filled slot centres its sprite's first frame in a 36-pixel cell: a frame 20 wide
        // gets an offset of (36-20)/2 = 8, plus 39 per slot to the right; slots holding -1 or a
        // null entry are skipped.
        if (clueSlot1 != -1 && clueSprites[clueSlot1]!=null) {
            clueSprites[clueSlot1].x = (screenWidth-117)/2+(36-clueSprites[clueSlot1].frameRects[0][2])/2;
            clueSprites[clueSlot1].y = 80+10;
            clueSprites[clueSlot1].draw(graphics);
        }
        if (clueSlot2 != -1 && clueSprites[clueSlot2]!=null) {

            clueSprites[clueSlot2].x = (screenWidth-117)/2+(36-clueSprites[clueSlot2].frameRects[0][2])/2+39;
            clueSprites[clueSlot2].y = 80+10;
            clueSprites[clueSlot2].draw(graphics);
        }
        if (clueSlot3 != -1 && clueSprites[clueSlot3]!=null) {
            clueSprites[clueSlot3].x = (screenWidth-117)/2+(36-clueSprites[clueSlot3].frameRects[0][2])/2+78;
            clueSprites[clueSlot3].y = 80+10;
            clueSprites[clueSlot3].draw(graphics);
        }

        // The instruction text is wrapped once to SCREEN_WIDTH-35 and kept in textLines, so later
        // frames reuse the same lines.
        if (textLines == null) textLines = wrapText("      把您找到的证据放到下面的方框里，来进行推理.\n" + "", screenWidth-35, font);
        // drawLinesBlack returns the scroll position, which is stored back in scrollY2 for the
        // next frame.
        scrollY2 = drawLinesBlack(textLines, 18, 15, scrollY2, 6, font);
        // The bottom slot view is drawn last so it paints over the reasoning screen while
        // inSubMenu is set.
        if (inSubMenu) {
            drawSlotsBottom(clueSprites);
        }
    }


    private void drawQuestion() {
        // Shares the overlayImage cache with drawReasoningScreen, so whichever runs first loads
        // it.
        if (overlayImage == null) {
            overlayImage = loadImage("dati");
        }
        // Same 212-wide mirrored frame as the reasoning screen, placed 10 pixels lower at y 20.
        graphics.drawImage(overlayImage, (screenWidth-212)/2, 20, 0);
        drawImageAligned(graphics, overlayImage, 0, 0, 106, 157, 0, (screenWidth-212)/2+106, 20, 1);
    }

    /*
     * Paints the modal layers of a multi-case detective quiz on a full-screen canvas: the
     * evidence-reasoning screen, two prompt dialogs, the clue checklist menu and each case's
     * multiple-choice or evidence-pick questions. paintOverlay reads shared flags (evidenceMode,
     * answered, clueMenuOpen, clueFound, inInquiry, confirmPending) and the case index in state. Every
     * active block draws in a fixed order, so later blocks paint over earlier ones. Prompt text is
     * wrapped once into textLines and reused on every frame, while scrollY2 carries the scroll
     * position between frames. Images are loaded the first time they are needed and then kept. Case 5
     * has two rounds of questions, chosen by phase, and both rounds step through case5Phase.
     */
    /**
     * Keeps all quiz state in instance fields, so paintOverlay and the helpers it calls read the same
     * values without passing them around.
     */

	/**
	 * Every overlay is centred against this width. For example, a 212-pixel panel on a 240-pixel
	 * screen starts at x = (240 - 212) / 2 = 14.
	 */

	
	private static int tick;
	/**
	 * Option rows are lineHeight + 2 apart when the arrow is placed. The two clue-menu labels sit
	 * at y = 160 - lineHeight - 5, which is 143 for a 12-pixel line.
	 */

	
	/**
	 * Holds the wrapped lines of the prompt now on screen and is rebuilt only when null. Code that
	 * moves to another question, dialog or case has to reset it to null, or the old text keeps
	 * being drawn.
	 */

	/**
	 * Passed to drawLinesBlack and replaced by its return value on every paint, so the text
	 * position carries from one frame to the next.
	 */


	/**
	 * Every drawing call in paintOverlay goes through this field, so it must be set before
	 * paintOverlay runs.
	 */



	/**
	 * Index of the active case, 0 to 5. It selects the evidence array in evidence mode, the
	 * question set during inquiry and the clue image key.
	 */

	
	/**
	 * Row highlighted in the clue menu; it sets the y of the blinking underline.
	 */

	/**
	 * While true, all question blocks are skipped even if inInquiry is set.
	 */

	/**
	 * Question step within case 0. case1Phase to case5Phase do the same for the other cases, each
	 * kept separately so moving through one case leaves the others' positions untouched.
	 */

	// 第五个案件分为两轮问答
	
	/**
	 * Once true, every paint forces evidenceMode on.
	 */

	
	/**
	 * Zero-based option under the arrow. Each step moves the arrow down one row of lineHeight + 2
	 * pixels.
	 */


	/**
	 * Frame counter that drives the underline blink in the clue menu.
	 */

	private static int counter = 0;

	/**
	 * Dialog background shared by the answered, clue-menu and clueFound blocks. It is loaded once
	 * by whichever block needs it first.
	 */


	/**
	 * Each flag draws a tick in one of the five clue-menu boxes, from top to bottom, A to E.
	 */

	/**
	 * Evidence sprites per case, passed to drawReasoningScreen and drawToolSlots. clues serves
	 * case 1, and the other arrays serve case 0, case 2, case 3 and case 5.
	 */


	/**
	 * Draws the layers in a fixed order: evidence screen, answered dialog, clue menu, clueFound
	 * dialog, then the inquiry questions. The answered, clueFound and question blocks all share
	 * the textLines cache. If more than one is active in the same frame, the first one fills it
	 * and the later ones draw those same lines.
	 */
	private void paintOverlay() {
		// Nothing here ever clears evidenceMode, so once the case is solved the reasoning screen
		// is drawn on every frame.
		if (caseSolved) {
			evidenceMode = true;
		}

		if (evidenceMode) {
			// Only states 0, 1, 2, 3 and 5 have a reasoning screen. Any other state draws nothing
			// in this branch.
			switch (state2) {
				case 0:
					drawReasoningScreen(evidenceCase0);
					break;
				case 1:
					drawReasoningScreen(clues);
					break;
				case 2:
					drawReasoningScreen(evidenceCase2);
					break;
				case 3:
					drawReasoningScreen(evidenceCase3);
					break;
				case 5:
					drawReasoningScreen(effectSprites);
					break;
			}
		}

		if (answered) {
			if (overlayImage == null) {
				overlayImage = loadImage("dati");
			}

			// Draws the background so its left edge sits at the centred 212-pixel position. The
			// second call draws from the same image again, 106 pixels further right, which is half
			// of 212. With screenWidth 240 the two draws start at x 14 and 120.
			graphics.drawImage(overlayImage, (screenWidth - 212) / 2, 20, 0);
			drawImageAligned(graphics, overlayImage, 0, 0, 106, 157, 0, (screenWidth - 212) / 2 + 106, 20, 1);

			// The prompt is built and wrapped only on the first frame after textLines was cleared.
			// Later frames skip straight to drawing the cached lines.
			if (textLines == null) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("证据选择正确。请找出你选它们合理的依据\n");
				buffer.append("\n");
				buffer.append("5 键继续");
				textLines = wrapText(buffer.toString(), screenWidth - 25, font);
			}

			// The returned scroll position is stored back so the next paint continues from it.
			scrollY2 = drawLinesBlack(textLines, 18, 30, scrollY2, 7, font);
		}

		if (clueMenuOpen) {
			if (overlayImage == null) {
				overlayImage = loadImage("dati");
			}

			graphics.drawImage(overlayImage, (screenWidth - 212) / 2, 20, 0);
			drawImageAligned(graphics, overlayImage, 0, 0, 106, 157, 0, (screenWidth - 212) / 2 + 106, 20, 1);

			if (clueImage == null) {
				// The clue image key ends in the case number, so state 3 loads key "xiansuo3".
				// Because the image is cached, it must be set back to null when the case changes,
				// or the previous case's image stays on screen.
				clueImage = loadImage("xiansuo".concat(String.valueOf(String.valueOf(state2))));
			}

			// Left edge of the clue image. The underline runs 67 pixels to the right from here.
			int clueX = (screenWidth - 211) / 2 + 50 + 30;

			graphics.drawImage(clueImage, (screenWidth - 211) / 2 + 50 + 30, 35, 0);
			graphics.setColor(0, 0, 0);
			graphics.setFont(font);
			// Both labels share one baseline above y 160. "取 消" is placed relative to the right
			// edge using charWidth.
			graphics.drawString("推 理", 25, 160 - lineHeight - 5, 0);
			graphics.drawString("取 消", screenWidth - charWidth - 50, 160 - lineHeight - 5, 0);

			// The colour flips every 4 frames. Frames 0 to 3 are blue, 4 to 7 are black, 8 to 11
			// blue again, and so on.
			if ((animFrame2 / 4) % 2 == 0) {
				graphics.setColor(40, 109, 249);
			} else {
				graphics.setColor(0, 0, 0);
			}

			// Rows from index 2 down sit 2 pixels lower. Index 1 underlines at 48 + 15 = 63, while
			// index 2 underlines at 50 + 30 = 80, not 78.
			if (menuIndex < 2) {
				graphics.drawLine(clueX, 48 + menuIndex * 15, clueX + 67, 48 + menuIndex * 15);
			} else {
				graphics.drawLine(clueX, 50 + menuIndex * 15, clueX + 67, 50 + menuIndex * 15);
			}

			if (panelImage == null) {
				panelImage = loadImage("xiansuokuang");
			}

			// Draws five empty boxes 16 pixels apart, at y 35, 51, 67, 83 and 99.
			for (int i = 0; i < 5; i++) {
				drawImageAligned(graphics, panelImage, 0, 0, 9, 9, 0, (screenWidth - 211) / 2 + 30 + 30, 35 + i * 16, 0);
			}

			// Each tick is drawn 2 pixels right of its box, at the same y as that box, so tick and
			// box stay paired.
			if (clueA) {
				drawImageAligned(graphics, panelImage, 9, 0, 7, 9, 0, (screenWidth - 211) / 2 + 30 + 30 + 2, 35, 0);
			}

			if (clueB) {
				drawImageAligned(graphics, panelImage, 9, 0, 7, 9, 0, (screenWidth - 211) / 2 + 30 + 30 + 2, 51, 0);
			}

			if (clueC) {
				drawImageAligned(graphics, panelImage, 9, 0, 7, 9, 0, (screenWidth - 211) / 2 + 30 + 30 + 2, 67, 0);
			}

			if (clueD) {
				drawImageAligned(graphics, panelImage, 9, 0, 7, 9, 0, (screenWidth - 211) / 2 + 30 + 30 + 2, 83, 0);
			}

			if (clueE) {
				drawImageAligned(graphics, panelImage, 9, 0, 7, 9, 0, (screenWidth - 211) / 2 + 30 + 30 + 2, 99, 0);
			}
		}

		// Shown after clue collection ends. Its text is wrapped 35 pixels narrower than the
		// screen, compared with 25 for the answered dialog.
		if (clueFound) {
			if (overlayImage == null) {
				overlayImage = loadImage("dati");
			}

			graphics.drawImage(overlayImage, (screenWidth - 212) / 2, 20, 0);
			drawImageAligned(graphics, overlayImage, 0, 0, 106, 157, 0, (screenWidth - 212) / 2 + 106, 20, 1);

			if (textLines == null) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("太棒了。下面开始推理挑战吧。每起案件只有3次推理机会，请仔细选择答案，祝你挑战成功。");
				buffer.append("\n");
				buffer.append("5 键继续\n");
				textLines = wrapText(buffer.toString(), screenWidth - 35, font);
			}

			scrollY2 = drawLinesBlack(textLines, 20, 30, scrollY2, 7, font);
		}

		// Case 0 questions. Each phase value picks one prompt. Option prompts draw an arrow, and
		// evidence prompts draw selectable slots instead.
		if (inInquiry && (!confirmPending) && state2 == 0) {
			// drawQuestion runs first, so the question text and arrow painted after it land on
			// top.
			drawQuestion();

			if (case0Step == 0) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("1.杀害拖雷的凶器是什么");
					buffer.append("\n");
					buffer.append("\n");
					buffer.append("     1.花瓶\n");
					buffer.append("     2.棒球棍\n");
					buffer.append("     3.带血的硬币\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 20, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				// The arrow skips the 2 header lines (the question and the blank line) before the
				// options. With lineHeight 12 the rows are 14 pixels apart, so choice 0 puts the
				// arrow at 25 + 28 = 53 and choice 2 at 81. This header count is fixed in the
				// code, so if wrapping splits the question into more lines the arrow will no
				// longer line up.
				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 18, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case0Step == 1) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("2.选出能够证明它是凶器的证据\n");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 20, 25, scrollY2, 7, font);
				// An evidence-pick step. Selection comes from the slots drawn for evidenceCase0
				// rather than from the arrow.
				drawToolSlots(evidenceCase0);
			}

			if (case0Step == 2) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("3.这些硬币是哪来的\n");
					buffer.append("     1.保险柜里的\n");
					buffer.append("     2.银行行长带来的\n");
					buffer.append("     3.酒鬼带来的\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 20, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				// The question is a single line with no blank line after it, so only 1 row is
				// skipped before the options.
				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 18, 25 + (lineHeight + 2) * 1 + (lineHeight + 2) * choice, 0);
			}

			if (case0Step == 3) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("4.酒鬼把硬币装在哪带来\n");
					buffer.append("的\n");
					buffer.append("     1.衣服里\n");
					buffer.append("     2.花瓶里\n");
					buffer.append("     3.鞋子里\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 20, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 18, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case0Step == 4) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("5.你认为这次凶杀案的真\n");
					buffer.append("正凶手是\n");
					buffer.append("      1.酒鬼\n");
					buffer.append("      2.银行行长\n");
					buffer.append("      3.酒吧老板\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 20, 25, scrollY2, 6, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 18, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}
		}

		// Case 1 questions follow the same pattern, using case1Phase and the clues array for the
		// evidence step.
		if (inInquiry && (!confirmPending) && state2 == 1) {
			drawQuestion();

			if (case1Step == 0) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("1.酒鬼死亡的时间应该是\n");
					buffer.append("\n");
					buffer.append("     1.昨晚11点\n");
					buffer.append("     2.凌晨1点\n");
					buffer.append("     3.凌晨0点\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 20, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 18, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case1Step == 1) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("请出示能够证明死亡时间的有力证据\n");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);
				drawToolSlots(clues);
			}

			if (case1Step == 2) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("2.地板上那个凹槽应该是\n");
					buffer.append("___撞击造成的\n");
					buffer.append("\n");
					buffer.append("     1.尸体\n");
					buffer.append("     2.鞋子\n");
					buffer.append("     3.匕首\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 20, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				// The question fills two lines plus a blank one, so the arrow skips 3 rows. With
				// lineHeight 12, choice 0 sits at 25 + 42 = 67.
				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 18, 25 + (lineHeight + 2) * 3 + (lineHeight + 2) * choice, 0);
			}

			if (case1Step == 3) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("3.匕首和凹槽还有地面的\n");
					buffer.append("水有联系那水一定是\n");
					buffer.append("     1.冰块化的\n");
					buffer.append("     2.水杯洒的\n");
					buffer.append("     3.酒瓶洒出的\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				// From here on, the case 1 text and arrow both start at x 25.
				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case1Step == 4) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("4.刀子固定在冰块上\n");
					buffer.append("然后他站在了__\n");
					buffer.append("向冰块仰面倒去\n");
					buffer.append("     1.地板上\n");
					buffer.append("     2.桌子上\n");
					buffer.append("     3.椅子上\n");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				// The question spans three lines, so 3 rows are skipped before the first option.
				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 3 + (lineHeight + 2) * choice, 0);
			}

			if (case1Step == 5) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("5.快餐店老板的案子\n");
					buffer.append("就可以结了杀死拖雷\n");
					buffer.append("的凶手是\n");
					buffer.append("     1.酒鬼\n");
					buffer.append("     2.酒吧老板\n");
					buffer.append("     3.银行行长\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 3 + (lineHeight + 2) * choice, 0);
			}
		}

		// Case 2 questions. Phases 4 and 6 are both evidence picks over evidenceCase2, and the
		// others are three-option questions.
		if (inInquiry && (!confirmPending) && state2 == 2) {
			drawQuestion();

			if (case2Step == 0) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("1.你认为谁说了谎话\n");
					buffer.append("     1.秘书\n");
					buffer.append("     2.吉米\n");
					buffer.append("     3.酒吧老板\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 1 + (lineHeight + 2) * choice, 0);
			}

			if (case2Step == 1) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("2.律师被袭击了几次\n");
					buffer.append("     1.1次\n");
					buffer.append("     2.2次\n");
					buffer.append("     3.3次\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 1 + (lineHeight + 2) * choice, 0);
			}

			if (case2Step == 2) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("3.第二次袭击的凶手是谁\n");
					buffer.append("     1.秘书\n");
					buffer.append("     2.吉米\n");
					buffer.append("     3.酒吧老板\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 1 + (lineHeight + 2) * choice, 0);
			}

			if (case2Step == 3) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("4.被秘书打后为什么要\n向书架方向爬\n");
					buffer.append("     1.寻求帮助\n");
					buffer.append("     2.藏起来\n");
					buffer.append("     3.去拿药\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				// The embedded line break splits this question into two lines, so the arrow skips
				// 2 rows.
				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case2Step == 4) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("请给出你认为向这爬的证据\n");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);
				drawToolSlots(evidenceCase2);
			}

			if (case2Step == 5) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("5.真正杀害律师的凶手\n");
					buffer.append("是___\n");
					buffer.append("     1.秘书\n");
					buffer.append("     2.银行行长\n");
					buffer.append("     3.酒吧老板\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case2Step == 6) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("请给出银行行长杀害律\n师的证据");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);
				// Reuses the same evidence slots as phase 4. Which item counts as correct is
				// decided by case2Phase outside this drawing code.
				drawToolSlots(evidenceCase2);
			}
		}

		// Case 3 has only four steps, all three-option questions.
		if (inInquiry && (!confirmPending) && state2 == 3) {
			drawQuestion();

			if (case3Step == 0) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("1.被害者的死亡原因\n");
					buffer.append("     1.大火致死\n");
					buffer.append("     2.灰尘窒息而死\n");
					buffer.append("     3.其他原因死亡\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 1 + (lineHeight + 2) * choice, 0);
			}

			if (case3Step == 1) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("2.死者的被害时间\n");
					buffer.append("     1.火灾后\n");
					buffer.append("     2.火灾前\n");
					buffer.append("     3.警察听到楼梯声音之前\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 1 + (lineHeight + 2) * choice, 0);
			}

			if (case3Step == 2) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("3.起火的原因\n");
					buffer.append("     1.抽烟引起\n");
					buffer.append("     2.死者引起\n");
					buffer.append("     3.生石灰和水引起\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 1 + (lineHeight + 2) * choice, 0);
			}

			if (case3Step == 3) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("4.你认为有可能的凶手\n是谁\n");
					buffer.append("     1.酒吧老板\n");
					buffer.append("     2.律师的秘书\n");
					buffer.append("     3.幕后的黑手\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}
		}

		// Case 4 has three option questions and no evidence step.
		if (inInquiry && (!confirmPending) && state2 == 4) {
			drawQuestion();

			if (bufferA == 0) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("1.恐怖信上提示的日期是\n");
					buffer.append("     1.复活节那天\n");
					buffer.append("     2.星期天\n");
					buffer.append("     3.任何一天\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 1 + (lineHeight + 2) * choice, 0);
			}

			if (bufferA == 1) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("2.恐怖信上提示的时间是\n");
					buffer.append("     1.晚上12点\n");
					buffer.append("     2.下午6点\n");
					buffer.append("     3.中午12点\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 1 + (lineHeight + 2) * choice, 0);
			}

			if (bufferA == 2) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("3.恐怖信上提示的地\n点是\n");
					buffer.append("     1.泰格的家\n");
					buffer.append("     2.国王酒吧\n");
					buffer.append("     3.泰格的办公室\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				// This question is split across two lines, so the arrow offset is 2 rows instead
				// of 1.
				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}
		}

		// First round of case 5. Evidence picks use evidence5 at phases 1 and 4.
		if (inInquiry && (!confirmPending) && state2 == 5 && phase == 0) {
			drawQuestion();

			if (case5Step == 0) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("1.酒鬼并不是自杀\n凶手是__\n");
					buffer.append("     1.酒吧老板\n");
					buffer.append("     2.银行行长\n");
					buffer.append("     3.律师\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case5Step == 1) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("请选择你认为能证明酒吧老板是凶手的主要证据");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);
				drawToolSlots(effectSprites);
			}

			if (case5Step == 2) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("3.史密斯行长的死是\n谁害的\n");
					buffer.append("     1.酒吧老板\n");
					buffer.append("     2.幕后黑手\n");
					buffer.append("     3.自杀\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case5Step == 3) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("4.凶手是在什么地方\n下的毒\n");
					buffer.append("     1.茶杯\n");
					buffer.append("     2.糕点\n");
					buffer.append("     3.烟斗\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case5Step == 4) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("请找出在这下毒的依据");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);
				drawToolSlots(effectSprites);
			}

			if (case5Step == 5) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("6.你认为最有可能的\n幕后黑手是\n");
					buffer.append("     1.查理\n");
					buffer.append("     2.莱曼\n");
					buffer.append("     3.哈维\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}
		}

		// Second round of case 5. The same case5Phase values now show a different question set,
		// with evidence picks at phases 2 and 5. case5Phase and textLines must be reset when
		// phase changes, or the first round's text stays on screen.
		if (inInquiry && (!confirmPending) && state2 == 5 && phase == 1) {
			drawQuestion();

			if (case5Step == 0) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("1.找到那把黑色钥匙\n是谁的\n");
					buffer.append("     1.酒吧老板的\n");
					buffer.append("     2.查理的\n");
					buffer.append("     3.酒鬼的\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case5Step == 1) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("2.酒鬼死前是怎么中\n的毒\n");
					buffer.append("     1.酒精过量\n");
					buffer.append("     2.误食有毒药品\n");
					buffer.append("     3.喝了苦艾酒\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case5Step == 2) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("3.请找出酒鬼是喝了苦艾酒中毒的证据\n");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 20, 25, scrollY2, 7, font);
				drawToolSlots(effectSprites);
			}

			if (case5Step == 3) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("4.酒鬼的死是谁\n设计制造的\n");
					buffer.append("     1.自杀\n");
					buffer.append("     2.意外\n");
					buffer.append("     3.泰格\n");
					textLines = wrapText(buffer.toString(), screenWidth - 25, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case5Step == 4) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("5.史密斯行长的死\n是谁设计的\n");
					buffer.append("     1.自杀\n");
					buffer.append("     2.意外着火\n");
					buffer.append("     3.泰格\n");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);

				if (arrowImage == null) {
					arrowImage = loadImage("down");
				}

				drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 25, 25 + (lineHeight + 2) * 2 + (lineHeight + 2) * choice, 0);
			}

			if (case5Step == 5) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("请找出泰格设计杀死史密斯行长的凶器\n");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 20, 25, scrollY2, 7, font);
				// Final evidence step of the second round, again drawn from evidence5.
				drawToolSlots(effectSprites);
			}
		}
	}


    /*
     * Runs the game's frame loop on a Nokia full-screen canvas and draws its splash, logo, main-menu
     * and screen-transition effects. run() works in two phases chosen by the static activeFlag: a
     * timed phase that ticks onIdle and repaints until elapsedTime reaches endTime, then calls
     * incrementActive and initGame, and a steady phase that repaints about every 60 ms while running
     * stays true. All drawing methods paint onto the shared graphics field and lay out against the
     * static screenWidth and screenHeight, loading images lazily through loadImage. Key handlers steer
     * the player Sprite through its velocity and keep cursorDirection so that a release can pick a
     * standing frame.
     */
    /**
     * Drawing state stays in instance fields between frames, so every draw method continues its
     * animation from where the previous frame left it.
     */

   /**
    * Screen size used by every centering and clipping calculation below.
    */

   /**
    * Platform direction key codes, checked alongside the numeric keypad codes in
    * handleDirectionKey.
    */

   /**
    * Screen state: drawSplash advances it by one when the splash ends, and keyReleased only reacts
    * while it is 2.
    */

   /**
    * While false, keyReleased ignores every key.
    */

   /**
    * Shared drawing target used by all draw methods without a null check, so it must be set before
    * any of them runs.
    */

   /**
    * Keeps the steady phase of run() looping.
    */

   private int index;
   private boolean locked;
   private boolean waiting;
   /**
    * Last walking direction: 0 down, 1 up, 2 left, 3 right; keyReleased sets -1 (or 4 after right)
    * to mark the key as let go.
    */

   /**
    * Global animation counter advanced once per steady-phase frame and wrapped after 3000;
    * blinking uses animFrame2 / 4 % 2 and flicker uses animFrame2 % 2.
    */

   /**
    * Progress of the logo's horizontal slide-in, grown by 35 per frame until it reaches
    * screenWidth - 26.
    */

   /**
    * Progress of the logo's middle column dropping in from above, grown by 50 per frame.
    */

   /**
    * Set once the middle column has landed; the title animations wait for it.
    */
   private boolean logoZoomed;
   private Image[] menuImage3;
   /**
    * titleY, titleX and frameCounter drive the title bounce: frameCounter 0 rises, 1 dips back, 2
    * settles and then slides the second title in.
    */

   private int titleX;
   private Sprite menuSprite;
   /**
    * Per-row horizontal sway offset of the five menu rows; meteorColY holds each row's direction
    * flag (0 growing, 1 shrinking).
    */
   private int[] colOffsetY;
   /**
    * Vertical scroll of the menu rows, grown by 15 per frame once introTick reaches 16.
    */

   /**
    * Counts menu frames after the scroll ends; sway steps happen only when it is a multiple of 3.
    */

   private int[] meteorColY;
   /**
    * Progress of drawTransition, grown by 4 per call up to 140.
    */

   private Image backgroundImage;
   private Sprite sprite2;
   private byte[] bytes;
   private int offset;
   private int mode;
   public int stage;
   /**
    * frameDuration, endTime and elapsedTime pace the timed phase of run(); elapsedTime is static,
    * so it is shared by all instances.
    */
   private int frameDuration;
   private byte loadStep = 2;
   private int loadCounter;
   private int loadTotal;
   /**
    * Picks the branch of run(): below 1 runs the timed phase.
    */


   /**
    * Draws the sound menu only while menuOpen is set; otherwise it does nothing.
    */
   private void tickEnding() {
      if(this.menuOpen) {
         this.drawSoundMenu();
      }

   }

   /**
    * Loads the arrow image on first use, then hands drawing to drawHelp2, and only while helpOpen
    * is set.
    */
   private void drawHelp() {
      if(this.helpOpen) {
         if(this.arrowImage2 == null) {
            this.arrowImage2 = this.loadImage("jiantou2");
         }

         this.drawHelp2();
      }

   }

   /**
    * Runs updateScene only when neither the lock nor a dialog is active.
    */
   private void updateIfIdle() {
      if(!this.locked && !this.choiceActive) {
         this.updateScene();
      }

   }

   // Maps a key (soft direction key or 2/4/6/8) to a walking direction and velocity of the player.
   private void handleDirectionKey(int keyCode) {
      // Without a player there is nothing to steer, so the key is ignored.
      if(this.player == null) {
         return;
      }

      // 50, 52, 56 and 54 are the MIDP key codes for the digits 2, 4, 8 and 6, so the keypad works
      // like the direction keys. Each branch zeroes the other axis, so the player always moves
      // along one axis at 5 per step. Other keys leave the velocity unchanged.
      if(keyCode == keyUp || keyCode == 50) {
         this.cursorDirection = 1;
         this.player.velocityY = -5;
         this.player.velocityX = 0;
      } else if(keyCode == keyLeft || keyCode == 52) {
         this.cursorDirection = 2;
         this.player.velocityX = -5;
         this.player.velocityY = 0;
      } else if(keyCode == keyDown || keyCode == 56) {
         this.cursorDirection = 0;
         this.player.velocityY = 5;
         this.player.velocityX = 0;
      } else if(keyCode == keyRight || keyCode == 54) {
         this.cursorDirection = 3;
         this.player.velocityX = 5;
         this.player.velocityY = 0;
      }

   }

   public void keyReleased(int keyCode) {
      if(flagActive) {
         if(this.player == null) {
            return;
         }

         // Only state 2 reacts to releases; the other states fall through to break.
         switch(this.state) {
         case 1:
         case 3:
         default:
            break;
         case 2:
            // The checks run in sequence, but each one sets cursorDirection to -1 or 4, which no
            // later check matches, so at most one standing frame is chosen: 0 after down, 6 after
            // up, and 12 after left or right.
            if(this.cursorDirection == 0) {
               this.cursorDirection = -1;
               this.player.frameIndex = 0;
            }

            if(this.cursorDirection == 1) {
               this.cursorDirection = -1;
               this.player.frameIndex = 6;
            }

            if(this.cursorDirection == 2) {
               this.cursorDirection = -1;
               this.player.frameIndex = 12;
            }

            if(this.cursorDirection == 3) {
               this.cursorDirection = 4;
               this.player.frameIndex = 12;
            }

            // The player stops on any release in state 2, even when no direction was recorded.
            this.player.velocityX = 0;
            this.player.velocityY = 0;
         }

      }
   }

   public void run() {
      // The timed phase runs while activeFlag is below 1; every later call takes the steady phase.
      if(activeFlag < 1) {
         // Fixed-rate loop that runs until the time budget is used up.
         while(elapsedTime < this.endTime) {
            // elapsedTime advances only while the canvas is shown.
            if(this.isShown()) {
               long currentValue = System.currentTimeMillis();
               this.idle();
               this.repaint();
               this.serviceRepaints();

               // Tops each frame up to frameDuration: with frameDuration 100 and a 30 ms frame,
               // the thread sleeps 70 ms. elapsedTime always grows by frameDuration rather than by
               // the measured time, so endTime 3000 with frameDuration 100 allows 30 shown frames.
               int duration = (int)(System.currentTimeMillis() - currentValue);
               if(duration < this.frameDuration) {
                  try {
                     Thread.sleep((long)(this.frameDuration - duration));
                  } catch (Exception e) {
                     ;
                  }

                  elapsedTime += (long)this.frameDuration;
                  continue;
               }

               elapsedTime += (long)this.frameDuration;
            }
         }

         // Once the budget is spent, the phase counter is advanced before initGame runs, and any
         // exception from initGame is discarded.
         this.raiseAccessLevel();

         try {
            this.initMidlet();
         } catch (Exception e) {
            ;
         }

      } else {
         long lastFrame = 0L;
         long lastTick = 0L;
         int counter = 0;

         while(running) {
            long startTime = System.currentTimeMillis();
            // Repainting and counter updates stop while isLoaded is set, but the loop keeps
            // sleeping.
            if(!this.isLoaded) {
               // The animation counter pauses while help, a menu or a dialog is open, which
               // freezes every blink and flicker keyed on it.
               if(!this.helpOpen && !this.menuOpen && !this.choiceActive) {
                  ++this.animFrame2;
               }

               if(this.animFrame2 > 3000) {
                  this.animFrame2 = 0;
               }

               if(this.animTick > 2000) {
                  this.animTick = 0;
               }

               this.repaint();
               this.serviceRepaints();
            }

            // The sleep fills the frame up to 60 ms: a 25 ms frame sleeps 35 ms, and a frame
            // longer than 60 ms sleeps 0.
            long nowMillis = System.currentTimeMillis() - startTime;

            try {
               Thread.sleep(60L - nowMillis > 0L?60L - nowMillis:0L);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   /**
    * Reads "/" + name + ".png" from the application resources; on any failure it logs the name and
    * returns null instead of throwing.
    */
   public Image loadImage(String name) {
      System.out.println("load image " + name + " !");
      Image image = null;

      try {
         image = Image.createImage("/" + name + ".png");
      } catch (Exception e) {
         System.out.println("load image " + name + " error !");
      }

      return image;
   }

   /**
    * Each call is one splash frame: calls 1 to 12 show the flash image and calls 13 to 19 show the
    * splash image, both centered on white. On call 20 the counter resets, both images are dropped
    * and state moves on.
    */
   private void drawSplash() {
      if(null == this.splashImage2) {
         this.splashImage2 = this.loadImage("sp");
      }

      if(null == this.flashImage) {
         this.flashImage = this.loadImage("flash");
      }

      ++this.splashFrame;
      if(this.splashFrame < 13) {
         this.graphics.setColor(255, 255, 255);
         this.graphics.fillRect(0, 0, screenWidth, screenHeight);
         this.graphics.drawImage(this.flashImage, (screenWidth - this.flashImage.getWidth()) / 2, (screenHeight - this.flashImage.getHeight()) / 2, 0);
      } else {
         if(this.splashFrame < 20) {
            this.graphics.setColor(255, 255, 255);
            this.graphics.fillRect(0, 0, screenWidth, screenHeight);
            this.graphics.drawImage(this.splashImage2, (screenWidth - this.splashImage2.getWidth()) / 2, (screenHeight - this.splashImage2.getHeight()) / 2, 0);
         } else {
            this.splashFrame = 0;
            this.splashImage2 = null;
            this.flashImage = null;
            ++this.state;
         }

      }
   }

   /**
    * loadMusic and playMusic are called on every logo frame, not only the first.
    */
   private void drawLogoScreen() {
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRect(0, 0, screenWidth, screenHeight);
      this.loadMusic(0);
      this.playMusic(0);
      if(this.bgImage3 == null) {
         this.bgImage3 = this.loadImage("LOGO");
      }

      if(this.anyKeyImage == null) {
         this.anyKeyImage = this.loadImage("anykey1");
      }

      if(this.menuImage3 == null) {
         this.menuImage3 = new Image[2];
         this.menuImage3[0] = this.loadImage("zi1");
         this.menuImage3[1] = this.loadImage("zi2");
      }

      // First phase: two clipped copies of the logo slide toward each other, one from the left and
      // one from the right. With screenWidth 176 the limit is 150, so animationTicks goes 35, 70,
      // 105, 140, 175, which takes five frames. Each draw is followed by resetting the clip to the
      // full screen so the next clip does not stack on it.
      if(this.animationTicks < screenWidth - 26) {
         this.animationTicks += 35;
         this.graphics.setClip(-80 + this.animationTicks, 0, screenWidth / 3, screenHeight);
         this.graphics.drawImage(this.bgImage3, -80 + this.animationTicks - 58 - 22 - 60 - 20, (screenHeight - this.bgImage3.getHeight()) / 2, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
         this.graphics.setClip(screenWidth - this.animationTicks, 0, 80, screenHeight);
         this.graphics.drawImage(this.bgImage3, screenWidth - this.animationTicks, (screenHeight - this.bgImage3.getHeight()) / 2, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      } else {
         // Resting layout: the image is drawn at x 0 both times, so the right-hand clip shows
         // whichever columns of the image fall under screenWidth - 80.
         this.graphics.setClip(0, 0, 80, screenHeight);
         this.graphics.drawImage(this.bgImage3, 0, (screenHeight - this.bgImage3.getHeight()) / 2, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
         this.graphics.setClip(screenWidth - 40 - 40, 0, 80, screenHeight);
         this.graphics.drawImage(this.bgImage3, 0, (screenHeight - this.bgImage3.getHeight()) / 2, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      // Second phase: the middle 80-pixel column drops from above by 50 per frame. With
      // screenHeight 208 it stops at 180 after 50, 100, 150, 200, and the next frame sets
      // logoZoomed.
      if(this.animationTicks >= screenWidth - 26) {
         if(this.logoSlideY >= screenHeight - 28) {
            this.graphics.setClip(80, 0, 80, screenHeight);
            this.graphics.drawImage(this.bgImage3, 0, (screenHeight - this.bgImage3.getHeight()) / 2, 0);
            this.graphics.setClip(0, 0, screenWidth, screenHeight);
            this.logoZoomed = true;
         } else {
            this.logoSlideY += 50;
            this.graphics.setClip(80, -screenHeight + this.logoSlideY, 80, screenHeight);
            this.graphics.drawImage(this.bgImage3, 0, -screenHeight + this.logoSlideY, 0);
            this.graphics.setClip(0, 0, screenWidth, screenHeight);
         }
      }

      // Title bounce traced from 0: it rises 30, 60, 90, 120; at 120 frameCounter becomes 1 and
      // the same frame dips it to 110, then 100, then 90, where frameCounter becomes 2 and it
      // climbs to 100 and finally rests at 110.
      if(this.titleY < 105 && this.logoZoomed && this.frameCounter == 0) {
         this.titleY += 30;
      } else if(this.titleY >= 105 && this.logoZoomed && this.frameCounter == 0) {
         this.frameCounter = 1;
      }

      if(this.frameCounter == 1) {
         this.titleY -= 10;
         if(this.titleY <= 90) {
            this.frameCounter = 2;
         }
      }

      if(this.frameCounter == 2 && this.titleY < 110) {
         this.titleY += 10;
      }

      if(this.titleY >= 105 && this.logoZoomed && this.frameCounter == 2) {
         // The second title slides in from the right by 30 per frame (30, 60, 90, 120, 150); once
         // titleX passes 130 the prompt is allowed to show.
         if(this.titleX <= 130) {
             this.titleX += 30;
         } else {
            this.promptVisible = true;
         }

         this.graphics.setClip(screenWidth - this.titleX, 91, 130, 37);
         this.graphics.drawImage(this.menuImage3[1], screenWidth - this.titleX, 91, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      if(this.logoZoomed) {
         // titleY also sets the horizontal clip of the first title, and animFrame2 / 4 % 2 shifts
         // the image by 103 pixels, so two 103-wide frames alternate every 4 ticks.
         this.graphics.setClip(-103 + this.titleY, 0, 103, 75);
         this.graphics.drawImage(this.menuImage3[0], 0 - this.animFrame2 / 4 % 2 * 103 - 103 + this.titleY, 0, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      this.graphics.setColor(0, 0, 0);
      this.graphics.setFont(font);
      // The prompt is visible for 4 ticks out of every 8, producing a blink.
      if(this.animFrame2 / 4 % 2 == 0 && this.promptVisible) {
         this.graphics.drawImage(this.anyKeyImage, 10, screenHeight - 30, 0);
      }

   }

   /**
    * menuMode 0 draws the animated main menu, 1 draws nothing, 2 draws the sound menu and 3 draws
    * the help page.
    */
   private void drawMainMenu() {
      if(this.menuMode == 0) {
         if(this.aboutIcon == null) {
            this.aboutIcon = this.loadImage("beijing");
         }

         this.graphics.drawImage(this.aboutIcon, (screenWidth - this.aboutIcon.getWidth()) / 2, 0, 0);
         // Both sway arrays are created together with one slot per menu row, and all five entries
         // start at zero.
         if(this.meteorColY == null) {
            this.meteorColY = new int[]{0, 0, 0, 0, 0};
            this.colOffsetY = new int[]{0, 0, 0, 0, 0};
         }

         if(this.beanImage == null) {
            this.beanImage = this.loadImage("yandou");
         }

         if(this.clueBackground == null) {
            this.clueBackground = this.loadImage("shandian");
         }

         // introTick counts the opening frames up to 16; only after that does scrollY start moving
         // the rows up by 15 per frame.
         if(this.introTick < 16) {
            ++this.introTick;
         } else if(this.scrollY < screenHeight) {
            this.scrollY += 15;
         }

         // The left effect grows by 20 per tick in the sixth argument; from tick 6 to 9 it
         // flickers on odd animFrame2 values, and it is capped at 160 from tick 8.
         if(this.introTick < 6) {
            this.drawImageAligned(this.graphics, this.clueBackground, 0, 0, 125, this.introTick * 20 > 150?160:this.introTick * 20, 0, -10, 0, 0);
         } else if(this.introTick >= 6 && this.introTick < 10) {
            if(this.animFrame2 % 2 == 0) {
               this.drawImageAligned(this.graphics, this.clueBackground, 0, 0, 125, this.introTick * 20 > 150?160:this.introTick * 20, 0, -10, 0, 0);
            }
         } else {
            this.drawImageAligned(this.graphics, this.clueBackground, 0, 0, 125, this.introTick * 20 > 150?160:this.introTick * 20, 0, -10, 0, 0);
         }

         // The right effect starts at tick 6, grows by 32 per tick, flickers from tick 12 to 14
         // and is fixed at 130 from tick 15.
         if(this.introTick >= 6 && this.introTick < 12) {
            this.drawImageAligned(this.graphics, this.clueBackground, 125, 0, 101, (this.introTick - 6) * 32 > 150?160:(this.introTick - 6) * 32, 0, screenWidth - 101 + 5, -10, 0);
         } else if(this.introTick >= 12 && this.introTick < 15) {
            if(this.animFrame2 % 2 == 0) {
               this.drawImageAligned(this.graphics, this.clueBackground, 125, 0, 101, (this.introTick - 12) * 32 > 150?160:(this.introTick - 12) * 32, 0, screenWidth - 101 + 5, -10, 0);
            }
         } else if(this.introTick >= 15) {
            this.drawImageAligned(this.graphics, this.clueBackground, 125, 0, 101, 130, 0, screenWidth - 101 + 5, -10, 0);
         }

         if(this.aboutBackground == null) {
            this.aboutBackground = this.loadImage("xzk");
         }

         // During the scroll, row i sits at y = 68 + 36 * i + screenHeight - scrollY, so the rows
         // start below the screen and rise together.
         for(int i = 0; i < 5; ++i) {
            if(this.introTick >= 12 && this.scrollY < screenHeight) {
               this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
            }
         }

         try {
            if(this.menuSprite == null) {
               // The five menu labels are cut from one vertical strip 70 pixels wide; the frames
               // start at y 0, 21, 41, 60 and 79 with heights 21, 20, 19, 19 and 20, so they tile
               // the strip without gaps.
               this.menuSprite = new Sprite(this.loadImage("caidanzi"), 5);
               this.menuSprite.frameRects[0][0] = 0;
               this.menuSprite.frameRects[0][1] = 0;
               this.menuSprite.frameRects[0][2] = 70;
               this.menuSprite.frameRects[0][3] = 21;
               this.menuSprite.frameRects[1][0] = 0;
               this.menuSprite.frameRects[1][1] = 21;
               this.menuSprite.frameRects[1][2] = 70;
               this.menuSprite.frameRects[1][3] = 20;
               this.menuSprite.frameRects[2][0] = 0;
               this.menuSprite.frameRects[2][1] = 41;
               this.menuSprite.frameRects[2][2] = 70;
               this.menuSprite.frameRects[2][3] = 19;
               this.menuSprite.frameRects[3][0] = 0;
               this.menuSprite.frameRects[3][1] = 60;
               this.menuSprite.frameRects[3][2] = 70;
               this.menuSprite.frameRects[3][3] = 19;
               this.menuSprite.frameRects[4][0] = 0;
               this.menuSprite.frameRects[4][1] = 79;
               this.menuSprite.frameRects[4][2] = 70;
               this.menuSprite.frameRects[4][3] = 20;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.loadMusic(0);
         this.playMusic(0);
         this.graphics.setFont(font);
         int i;
         // The five cases are identical except for the y of the two bean markers, 74 + 36 *
         // menuIndex2, which places them beside the selected row. Nothing here is drawn until
         // scrollY has passed screenHeight.
         switch(this.menuIndex2) {
         case 0:
            if(this.scrollY > screenHeight) {
               ++this.hopTick;

               for(i = 0; i < 5; ++i) {
                  // Sway: every third hopTick, row i moves out by i + 1 until it reaches 4 * (i +
                  // 1), then the flag flips and it moves back to 0 or below. Row 0 steps 0, 1, 2,
                  // 3, 4, 3, 2, 1, 0. Drawn at offset - 2 * (i + 1), it sways from -2 to +2, while
                  // row 4 sways from -10 to +10.
                  if(this.colOffsetY[i] < 2 * (i + 1) * 2 && this.meteorColY[i] == 0) {
                     if(this.hopTick % 3 == 0) {
                        this.colOffsetY[i] += i + 1;
                     }
                  } else if(this.hopTick % 3 == 0) {
                     this.meteorColY[i] = 1;
                     this.colOffsetY[i] -= i + 1;
                     if(this.colOffsetY[i] <= 0) {
                        this.meteorColY[i] = 0;
                     }
                  }

                  // The label sprite follows its row's sway and sits 10 pixels below the top of
                  // the row background.
                  this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2 + this.colOffsetY[i] - (i + 1) * 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
                  this.menuSprite.frameIndex = i;
                  this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
                  this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
                  this.menuSprite.draw(this.graphics);
               }

               // One bean is drawn through drawImageAligned at x 35 and the other directly at x
               // 180, bracketing the highlighted row.
               this.drawImageAligned(this.graphics, this.beanImage, 0, 0, 19, 18, 0, 35, 74, 1);
               this.graphics.drawImage(this.beanImage, 180, 74, 0);
            }
            break;
         case 1:
            if(this.scrollY > screenHeight) {
               ++this.hopTick;

               for(i = 0; i < 5; ++i) {
                  if(this.colOffsetY[i] < 2 * (i + 1) * 2 && this.meteorColY[i] == 0) {
                     if(this.hopTick % 3 == 0) {
                        this.colOffsetY[i] += i + 1;
                     }
                  } else if(this.hopTick % 3 == 0) {
                     this.meteorColY[i] = 1;
                     this.colOffsetY[i] -= i + 1;
                     if(this.colOffsetY[i] <= 0) {
                        this.meteorColY[i] = 0;
                     }
                  }

                  this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2 + this.colOffsetY[i] - (i + 1) * 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
                  this.menuSprite.frameIndex = i;
                  this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
                  this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
                  this.menuSprite.draw(this.graphics);
               }

               this.drawImageAligned(this.graphics, this.beanImage, 0, 0, 19, 18, 0, 35, 110, 1);
               this.graphics.drawImage(this.beanImage, 180, 110, 0);
            }
            break;
         case 2:
            if(this.scrollY > screenHeight) {
               ++this.hopTick;

               for(i = 0; i < 5; ++i) {
                  if(this.colOffsetY[i] < 2 * (i + 1) * 2 && this.meteorColY[i] == 0) {
                     if(this.hopTick % 3 == 0) {
                        this.colOffsetY[i] += i + 1;
                     }
                  } else if(this.hopTick % 3 == 0) {
                     this.meteorColY[i] = 1;
                     this.colOffsetY[i] -= i + 1;
                     if(this.colOffsetY[i] <= 0) {
                        this.meteorColY[i] = 0;
                     }
                  }

                  this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2 + this.colOffsetY[i] - (i + 1) * 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
                  this.menuSprite.frameIndex = i;
                  this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
                  this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
                  this.menuSprite.draw(this.graphics);
               }

               this.drawImageAligned(this.graphics, this.beanImage, 0, 0, 19, 18, 0, 35, 146, 1);
               this.graphics.drawImage(this.beanImage, 180, 146, 0);
            }
            break;
         case 3:
            if(this.scrollY > screenHeight) {
               ++this.hopTick;

               for(i = 0; i < 5; ++i) {
                  if(this.colOffsetY[i] < 2 * (i + 1) * 2 && this.meteorColY[i] == 0) {
                     if(this.hopTick % 3 == 0) {
                        this.colOffsetY[i] += i + 1;
                     }
                  } else if(this.hopTick % 3 == 0) {
                     this.meteorColY[i] = 1;
                     this.colOffsetY[i] -= i + 1;
                     if(this.colOffsetY[i] <= 0) {
                        this.meteorColY[i] = 0;
                     }
                  }

                  this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2 + this.colOffsetY[i] - (i + 1) * 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
                  this.menuSprite.frameIndex = i;
                  this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
                  this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
                  this.menuSprite.draw(this.graphics);
               }

               this.drawImageAligned(this.graphics, this.beanImage, 0, 0, 19, 18, 0, 35, 182, 1);
               this.graphics.drawImage(this.beanImage, 180, 182, 0);
            }
            break;
         case 4:
            if(this.scrollY > screenHeight) {
               ++this.hopTick;

               for(i = 0; i < 5; ++i) {
                  if(this.colOffsetY[i] < 2 * (i + 1) * 2 && this.meteorColY[i] == 0) {
                     if(this.hopTick % 3 == 0) {
                        this.colOffsetY[i] += i + 1;
                     }
                  } else if(this.hopTick % 3 == 0) {
                     this.meteorColY[i] = 1;
                     this.colOffsetY[i] -= i + 1;
                     if(this.colOffsetY[i] <= 0) {
                        this.meteorColY[i] = 0;
                     }
                  }

                  this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2 + this.colOffsetY[i] - (i + 1) * 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
                  this.menuSprite.frameIndex = i;
                  this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
                  this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
                  this.menuSprite.draw(this.graphics);
               }

               this.drawImageAligned(this.graphics, this.beanImage, 0, 0, 19, 18, 0, 35, 218, 1);
               this.graphics.drawImage(this.beanImage, 180, 218, 0);
            }
         }

         // While the rows are still scrolling in, only the labels are drawn, using whatever sway
         // offsets are stored.
         for(i = 0; i < 5; ++i) {
            if(this.scrollY < screenHeight) {
               this.menuSprite.frameIndex = i;
               this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
               this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
               this.menuSprite.draw(this.graphics);
            }
         }
      } else if(this.menuMode != 1) {
         if(this.menuMode == 2) {
            this.drawSoundMenu();
         } else if(this.menuMode == 3) {
            this.drawHelp2();
         }
      }

   }

   /**
    * Paints one frame of a black transition chosen by type; because timer grows by 4 per call up
    * to 140, repeated calls animate it. Types 4 to 9 draw the same rectangles on each of the 12
    * loop passes, and an unknown type draws nothing but still advances timer.
    */
   public void drawTransition(int type) {
      this.graphics.setColor(0, 0, 0);

      for(int i = 0; i < 12; ++i) {
         if(type == 0) {
            // Twelve 24-pixel vertical bars shrink as timer grows, and the left bars keep their
            // width longer. At timer 40, bar 0 is 24 - 40 + 36 = 20 wide, while bar 11 clamps to
            // 0.
            this.graphics.fillRect(24 * i, 0, 24 - this.timer + (9 - i) * 4 < 0?0:24 - this.timer + (9 - i) * 4, screenHeight);
         }

         if(type == 1) {
            // The same shrinking pattern as type 0, with 32-pixel horizontal bands; the top bands
            // last longest.
            this.graphics.fillRect(0, 32 * i, screenWidth, 32 - this.timer + (9 - i) * 4 < 0?0:32 - this.timer + (9 - i) * 4);
         }

         if(type == 2) {
            // Each band's top edge slides down by timer as its height shrinks, and lower bands
            // last longer because of the + i * 4 term.
            this.graphics.fillRect(0, 32 * i + this.timer, screenWidth, 32 + i * 4 - this.timer < 0?0:32 + i * 4 - this.timer);
         }

         if(type == 3) {
            // Vertical bars whose left edge slides right by timer; the bars further right last
            // longer.
            this.graphics.fillRect(24 * i + this.timer, 0, 24 + 4 * i - this.timer < 0?0:24 + 4 * i - this.timer, screenHeight);
         }

         if(type == 4) {
            // Top and bottom halves pull away from the center line by 3 pixels per timer unit,
            // opening a horizontal gap.
            this.graphics.fillRect(0, 0, screenWidth, screenHeight / 2 - this.timer * 3);
            this.graphics.fillRect(0, screenHeight / 2 + this.timer * 3, screenWidth, screenHeight / 2 - this.timer * 3);
         }

         if(type == 6) {
            this.graphics.setColor(0, 0, 0);
            // A black square centered on the screen grows, with each side 2 * timer long.
            this.graphics.fillRect(screenWidth / 2 - this.timer, screenHeight / 2 - this.timer, this.timer * 2, this.timer * 2);
         }

         if(type == 5) {
            this.graphics.setColor(0, 0, 0);
            // Four corner blocks pull back from the center by timer, opening a cross-shaped gap.
            this.graphics.fillRect(0, 0, screenWidth / 2 - this.timer, screenHeight / 2 - this.timer);
            this.graphics.fillRect(screenWidth / 2 + this.timer, 0, screenWidth / 2, screenHeight / 2 - this.timer);
            this.graphics.fillRect(0, screenHeight / 2 + this.timer, screenWidth / 2 - this.timer, screenHeight / 2);
            this.graphics.fillRect(screenWidth / 2 + this.timer, screenHeight / 2 + this.timer, screenWidth / 2, screenHeight / 2);
         }

         if(type == 7) {
            this.graphics.setColor(0, 0, 0);
            // Left and right curtains pull away from the center by 3 pixels per timer unit.
            this.graphics.fillRect(0, 0, screenWidth / 2 - this.timer * 3, screenHeight);
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(screenWidth / 2 + this.timer * 3, 0, screenWidth / 2, screenHeight);
         }

         if(type == 8) {
            // Combines horizontal and vertical openings at 2 pixels per timer unit, leaving a
            // growing window in the middle.
            this.graphics.fillRect(0, 0, screenWidth, screenHeight / 2 - this.timer * 2);
            this.graphics.fillRect(0, screenHeight / 2 + this.timer * 2, screenWidth, screenHeight / 2 - this.timer * 2);
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(0, 0, screenWidth / 2 - this.timer * 2, screenHeight);
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(screenWidth / 2 + this.timer * 2, 0, screenWidth / 2, screenHeight);
         }

         if(type == 9) {
            // Bars grow inward from the top and bottom edges by timer, closing the screen.
            this.graphics.fillRect(0, 0, screenWidth, this.timer);
            this.graphics.fillRect(0, screenHeight - this.timer, screenWidth, this.timer);
         }
      }

      // Stops at 140: starting from 0 in steps of 4 it reaches exactly 140 after 35 calls and then
      // stays there.
      if(this.timer < 140) {
         this.timer += 4;
      }

   }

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

    /**
     * Selects which saved or default position drawScene gives the player when the dialogue ends;
     * values 0 to 5 are handled there.
     */

    private int[] buffer3;

    /**
     * Countdown that drawScene lowers by 30 per call while it is positive; no dialogue line is
     * drawn until it reaches zero or below.
     */

    /**
     * Index into dialogLines for the line drawScene shows; once it exceeds 19, drawScene resets it
     * to 0 and ends the scene.
     */


    /**
     * Tick counter for the typewriter: it rises once per row per call and drops to 0 each time a
     * character is revealed, so it also drives the cursor blink phase.
     */

    /**
     * Index of the row drawn at the top of the three-line caption window; typeText sets it,
     * typeTextTo only reads it, and drawIntro resets it for each new caption.
     */

    /**
     * True while a caption is still playing; typeText sets it false when the caption finishes,
     * which is the only signal drawIntro uses to advance fadeStage.
     */

    /**
     * Counts row iterations after every character is shown; once it passes 9, the caption is
     * treated as finished.
     */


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

    /**
     * Intro stage read by drawIntro; only the values 0, 4, 5 and 9 are produced there.
     */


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
                    this.dialogBytes = readResourceChunk("mapbin/gamekaipian.bin", 0);
                    this.mapText = new String(this.dialogBytes, "UTF-8");
                    this.dialogLines = splitByPipe(this.mapText, font, screenWidth - 10);
                }
            } catch (Exception e) {
                System.out.println("error");
            }
            // stepCounter picks the line, so the wrapped script must have more entries than the
            // largest step shown.
            drawDialog(this.dialogLines[this.stepCounter]);
        }
        // Each position field is used only when it is positive; otherwise a default applies.
        // Example: state2 1 with chapter1PlayerX 0 puts the player at x 102.
        if (this.stepCounter > 19) {
            this.stepCounter = 0;
            this.portrait = null;
            if (this.state2 == 0) {
                this.player.x = this.chapter0PlayerX > 0 ? this.chapter0PlayerX : 75;
                this.player.y = this.chapter0PlayerY > 0 ? this.chapter0PlayerY : 200;
            } else if (this.state2 == 1) {
                this.player.x = this.chapter1PlayerX > 0 ? this.chapter1PlayerX : 102;
                this.player.y = this.chapter1PlayerY > 0 ? this.chapter1PlayerY : 180;
            } else if (this.state2 == 2) {
                this.player.x = this.chapter2PlayerX > 0 ? this.chapter2PlayerX : 120;
                this.player.y = this.chapter2PlayerY > 0 ? this.chapter2PlayerY : 130;
            } else if (this.state2 == 3) {
                this.player.x = this.chapter3PlayerX > 0 ? this.chapter3PlayerX : 20;
                this.player.y = this.chapter3PlayerY > 0 ? this.chapter3PlayerY : 55;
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

    /*
     * Draws the game's full-screen menu pages (help, about and sound settings) and moves and draws the
     * player sprite with its shadow and per-room label overlays. The help, about and sound pages all
     * share one Graphics field, which must be set before any draw method runs. Wrapped text is cached
     * in textLines and scrolled through scrollY2. Each draw call feeds its clamped scroll offset back
     * into scrollY2, so offsets past either end snap back on the next frame. drawFrame lazily loads
     * the border corner and the bottom-right arrow image, which the help and sound pages draw right
     * after calling it. updatePlayer zeroes any velocity component that would cross the current room's
     * edges before calling player.move().
     */

   /**
    * Counts calls to drawSoundMenu; the value divided by 4, mod 4, picks the arrow animation
    * phase.
    */

   /**
    * Set by drawLinesBlack and drawLinesWhite to the index of the last line they were given.
    */

   /**
    * Selects the room or stage: it picks the movement bounds, which music slot the sound menu
    * stops, and which label overlay is drawn.
    */

   /**
    * Facing of the player. Values 0, 1 and 2 select frame blocks 0–5, 6–11 and 12–17, value 3
    * reuses block 12–17 drawn rotated, and -1 leaves the frame unchanged.
    */

   /**
    * Scroll offset in lines for the help and about text; the draw methods overwrite it with the
    * clamped value each frame.
    */

   /**
    * One wrapped-text cache shared by the help and about pages, built by whichever page draws
    * first; releaseResources nulls it so the next page rebuilds its own text.
    */


   /**
    * Builds the help text once, wraps it to screenWidth - 33 pixels and caches it. Then it draws
    * the title, the arrow cue and ten lines starting at scrollY2. drawFrame runs first because it
    * loads arrowImage2, which is used below.
    */
   private void drawHelp2() {
      try {
         this.drawFrame();
         if (this.textLines == null) {
            String text = new StringBuffer().append("[游戏名称]\n").append("挑战福尔摩斯\n").toString();
            text = new StringBuffer().append(text).append("[内容简介]\n").append("踏寻这凶手的足迹，让悬疑与惊险沸腾你渴望真理的思想。一起挑战福尔摩斯，燃烧起你的勇气和智慧，去点亮黑暗中那堆篝火，让罪恶无处可逃。\n").toString();
            text = new StringBuffer().append(text).append("[操作说明]\n").toString();
            text = new StringBuffer().append(text).append("2键或上:向上移动\n").toString();
            text = new StringBuffer().append(text).append("8键或下:向下移动\n").toString();
            text = new StringBuffer().append(text).append("4键或左:向左移动\n").toString();
            text = new StringBuffer().append(text).append("6键或右:向右移动\n").toString();
            text = new StringBuffer().append(text).append("5键:确认\n").toString();
            text = new StringBuffer().append(text).append("[玩法介绍]\n").toString();
            text = new StringBuffer().append(text).append("游戏时按 5 号键可以对话和拾取道具。侦探手册可以查看你得到的线索和证据。当所有证据和线索收集全后可以进行推理。每关推理只有三次机会，否则游戏失败。\n").toString();
            text = new StringBuffer().append(text).append("[关于信息]\n").toString();
            text = new StringBuffer().append(text).append("示例游戏工作室制作发行\n").toString();
            text = new StringBuffer().append(text).append("[客服电话]\n0000-00000000\n[客服邮箱]\nservice@game.example\n").toString();
            // A wrap failure is only printed, so textLines may stay null and drawLines would then
            // fail on lines.length.
            this.textLines = this.wrapText(text, screenWidth - 33, font);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      this.graphics.setFont(font);
      this.graphics.setColor(255, 255, 255);
      this.graphics.drawString("帮助信息", screenWidth / 2 - font.stringWidth("帮助信息") / 2, 28, 0);
      // The clip exposes only a 16×14 region at the bottom-right, so just the left part of the
      // arrow image shows; the clip is then reset to the whole screen.
      this.graphics.setClip(screenWidth - 16 - 3, screenHeight - this.arrowImage2.getHeight() - 3, 16, 14);
      this.graphics.drawImage(this.arrowImage2, screenWidth - 16 - 3, screenHeight - this.arrowImage2.getHeight() - 3, 0);
      this.graphics.setClip(0, 0, screenWidth, screenHeight);
      this.scrollY2 = this.drawLines(this.textLines, 23, 50, this.scrollY2, 10, font);
   }

   /**
    * Paints a layered border: an outer fill, a fill inset by 4 pixels, and nested outlined and
    * filled panels starting at (15,20) and (18,23). It then places the corner image at all four
    * corners. Both images are loaded only on first use and kept after that.
    */
   private void drawFrame() {
      if (this.cornerImage == null) {
         this.cornerImage = this.loadImage("corner");
      }

      if (this.arrowImage2 == null) {
         this.arrowImage2 = this.loadImage("jiantou2");
      }

      this.graphics.setColor(214, 138, 70);
      this.graphics.fillRect(0, 0, screenWidth, screenHeight);
      this.graphics.setColor(102, 130, 164);
      this.graphics.fillRect(4, 4, screenWidth - 8, screenHeight - 8);
      this.graphics.setColor(99, 3, 44);
      this.graphics.drawRect(15, 20, screenWidth - 30, screenHeight - 40);
      this.graphics.setColor(241, 203, 121);
      this.graphics.fillRect(16, 21, screenWidth - 31, screenHeight - 41);
      this.graphics.setColor(214, 138, 70);
      this.graphics.fillRect(19, 24, screenWidth - 37, screenHeight - 48);
      this.graphics.setColor(99, 3, 44);
      this.graphics.drawRect(18, 23, screenWidth - 36, screenHeight - 46);
      this.graphics.setColor(150, 88, 15);
      this.graphics.drawRect(19, 24, screenWidth - 38, screenHeight - 48);
      this.graphics.setColor(99, 3, 44);
      this.graphics.drawRect(0, 0, screenWidth, screenHeight);
      this.graphics.drawRect(4, 4, screenWidth - 8, screenHeight - 8);
      // The bottom-left corner is drawn unrotated. The other three use drawImageAligned with
      // rotation arguments 0, 180 and 90 and different anchor codes so that each copy faces
      // inward.
      this.graphics.drawImage(this.cornerImage, 0, screenHeight - this.cornerImage.getHeight(), 0);
      drawImageAligned(this.graphics, this.cornerImage, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 0, screenWidth - this.cornerImage.getWidth() + 1, screenHeight - this.cornerImage.getHeight(), 1);
      drawImageAligned(this.graphics, this.cornerImage, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 180, screenWidth - this.cornerImage.getWidth(), 0, 2);
      drawImageAligned(this.graphics, this.cornerImage, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 90, 0, 0, 3);
   }

   /**
    * Draws the two sound options with an animated arrow beside whichever matches
    * MidiPlayer.soundEnabled. While sound is off, it also stops the music slots for the current
    * state2 on every frame.
    */
   private void drawSoundMenu() {
      this.drawFrame();
      if (this.arrowImage == null) {
         this.arrowImage = this.loadImage("down");
      }

      this.graphics.setFont(font);
      this.graphics.setColor(255, 255, 255);
      this.graphics.drawString("声音设置", screenWidth / 2 - font.stringWidth("声音设置") / 2, 32, 0);
      this.graphics.setColor(255, 255, 255);
      this.graphics.drawString("打开声音", (screenWidth - font.stringWidth("打开声音")) / 2, screenHeight / 2 - 18, 0);
      this.graphics.drawString("关闭声音", (screenWidth - font.stringWidth("打开声音")) / 2, screenHeight / 2 + 8, 0);
      // Phase = animTick / 4 % 4. For example, ticks 0–3 give phase 0 and draw one bar. Ticks 4–7
      // add a second bar 4 pixels higher, ticks 8–11 add a third, and ticks 12–15 draw no extra
      // bar before the cycle repeats.
      ++this.animTick;
      if (MidiPlayer.soundEnabled) {
         drawImageAligned(this.graphics, this.arrowImage, 0, 0, 13, 12, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16, screenHeight / 2 - 14, 0);
         if(this.animTick / 4 % 4 == 0) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 + 2, 0);
         }

         if(this.animTick / 4 % 4 == 1) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 + 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 5, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 - 2, 0);
         }

         if(this.animTick / 4 % 4 == 2) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 + 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 5, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 - 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 1, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 - 6, 0);
         }
      } else {
         drawImageAligned(this.graphics, this.arrowImage, 0, 0, 13, 12, 0, (screenWidth - font.stringWidth("关闭声音")) / 2 - 16, screenHeight / 2 + 10, 0);
         if(this.animTick / 4 % 4 == 0) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 + 2, 0);
         }

         if(this.animTick / 4 % 4 == 1) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 + 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 5, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 - 2, 0);
         }

         if(this.animTick / 4 % 4 == 2) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 + 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 5, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 - 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 1, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 - 6, 0);
         }

         // Slot 0 is always stopped; state2 values 0, 1, 2, 3 and 5 also stop slots 1, 2, 3, 4 and
         // 5. State2 4 stops nothing more.
         this.stopMusic(0);
         if(this.state2 == 0) {
            this.stopMusic(1);
         }

         if(this.state2 == 1) {
            this.stopMusic(2);
         }

         if(this.state2 == 2) {
            this.stopMusic(3);
         }

         if(this.state2 == 3) {
            this.stopMusic(4);
         }

         if(this.state2 == 5) {
            this.stopMusic(5);
         }
      }

      this.graphics.setClip(screenWidth - 16 - 3, screenHeight - this.arrowImage2.getHeight() - 3, 16, 14);
      this.graphics.drawImage(this.arrowImage2, screenWidth - 16 - 3, screenHeight - this.arrowImage2.getHeight() - 3, 0);
      this.graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Shows the about text wrapped to screenWidth - 15 and scrolled by scrollY2, linesPerPage lines
    * at a time. It draws on whatever is already on screen, without calling drawFrame.
    */
   private void drawAbout() {
      try {
         if (this.textLines == null) {
            String text = new StringBuffer().append("示例游戏工作室制作发行\n").append("客服电话:\n0000-00000000\n客服邮箱:\nservice@game.example\n").toString();
            this.textLines = this.wrapText(text, screenWidth - 15, font);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      this.graphics.setFont(font);
      this.graphics.setColor(100, 100, 255);
      this.graphics.drawString("关于信息", screenWidth / 2 - font.stringWidth("关于信息") / 2, 8, 0);
      this.graphics.drawString("____________", screenWidth / 2 - font.stringWidth("____________") / 2, 16, 0);
      this.scrollY2 = this.drawLines(this.textLines, 5, 40, this.scrollY2, linesPerPage, font);
   }

   // Draws up to count lines starting at offset; the offset is clamped and returned.
   private int drawLines(String[] lines, int x, int y, int offset, int count, Font textFont) {
      int start = offset;
      int spacing = 2;
      this.graphics.setFont(textFont);
      if (start <= 0) {
         start = 0;
      }

      if (start >= lines.length - 1 - 2) {
         start = lines.length - 1 - 2;
      }

      this.graphics.setColor(255, 255, 255);

      // Each row sits font.getHeight() + 2 pixels below the previous one; the loop also stops at
      // the array end when fewer than count lines remain.
      for (int row = 0; row < count && row + start < lines.length; ++row) {
         this.graphics.drawString(lines[row + start], x, y + row * (font.getHeight() + spacing), 0);
      }

      return start;
   }

   /**
    * Works like drawLines but in black, clamps the offset to lines.length - 1 so the last single
    * line can be scrolled to the top, and records that last index in lastIndex.
    */
   private int drawLinesBlack(String[] lines, int x, int y, int offset, int count, Font textFont) {
      int start = offset;
      int spacing = 2;
      this.lastIndex = lines.length - 1;
      this.graphics.setFont(textFont);
      if (start <= 0) {
         start = 0;
      }

      if (start >= lines.length - 1) {
         start = lines.length - 1;
      }

      this.graphics.setColor(0, 0, 0);

      for (int row = 0; row < count && row + start < lines.length; ++row) {
         this.graphics.drawString(lines[row + start], x, y + row * (font.getHeight() + spacing), 0);
      }

      return start;
   }

   /**
    * Same clamping and lastIndex bookkeeping as drawLinesBlack, but draws in white; it is public,
    * unlike the other two text drawers.
    */
   public int drawLinesWhite(String[] lines, int x, int y, int offset, int count, Font textFont) {
      int start = offset;
      int spacing = 2;
      this.lastIndex = lines.length - 1;
      this.graphics.setFont(textFont);
      if (start <= 0) {
         start = 0;
      }

      if (start >= lines.length - 1) {
         start = lines.length - 1;
      }

      this.graphics.setColor(255, 255, 255);

      for (int row = 0; row < count && row + start < lines.length; ++row) {
         this.graphics.drawString(lines[row + start], x, y + row * (font.getHeight() + spacing), 0);
      }

      return start;
   }

   /**
    * Drops the page text cache and the page images, and releases music slot 0. The corner, shadow,
    * down-arrow and room label images stay cached. System.gc() only requests a collection.
    */
   public void releaseResources() {
      this.textLines = null;
      this.helpBackground = null;
      this.logoImage = null;
      this.arrowImage2 = null;
      this.cardMenu = null;
      this.clueBackground = null;
      this.aboutIcon = null;
      this.aboutBackground = null;
      this.releaseMusic(0);
      System.gc();
   }

   /**
    * Advances the walk frame within the block for cursorDirection, then cancels any velocity
    * component that would leave the room. Each axis is checked alone, so the player can still
    * slide along a wall.
    */
   private void updatePlayer() {
      if (this.cursorDirection == 0) {
         this.player.frameIndex = (this.player.frameIndex + 1) % 6;
      }

      if (this.cursorDirection == 1) {
         // Because every block is six frames long, (frameIndex + 1) % 6 gives the position inside
         // the block even when switching direction. For example, frame 7 becomes 8 % 6 + 6 = 8,
         // and frame 11 becomes 0 + 6 = 6.
         this.player.frameIndex = (this.player.frameIndex + 1) % 6 + 6;
      }

      if (this.cursorDirection == 2) {
         this.player.frameIndex = (this.player.frameIndex + 1) % 6 + 12;
      }

      if (this.cursorDirection == 3) {
         this.player.frameIndex = (this.player.frameIndex + 1) % 6 + 12;
      }

      if (this.cursorDirection == -1) {
      }

      if (this.state2 == 0) {
         // In state2 0, the limits are x ≥ 10, x ≤ screenWidth - 25 and y ≥ 35, tested against the
         // position after the move; there is no lower bound.
         if (this.player.x + this.player.velocityX < 10) {
            this.player.velocityX = 0;
         }

         if (this.player.x + this.player.velocityX > screenWidth - 25) {
            this.player.velocityX = 0;
         }

         if (this.player.y + this.player.velocityY < 35) {
            this.player.velocityY = 0;
         }
      }

      if (this.state2 == 1) {
         if (this.player.x + this.player.velocityX <= 7) {
            this.player.velocityX = 0;
         }

         // In state2 1, the right-edge test adds the current frame's width,
         // frameRects[frameIndex][2], so the sprite's right side, not its origin, must stay at or
         // below 228.
         if (this.player.x + this.player.frameRects[this.player.frameIndex][2] + this.player.velocityX > 228) {
            this.player.velocityX = 0;
         }

         if (this.player.y + this.player.velocityY < 28) {
            this.player.velocityY = 0;
         }
      }

      this.player.move();
   }

   /**
    * Draws the shadow, then the player on top of it, then a clipped room label. The label shows
    * only in room 0 of state2 3, or in state2 5 during cutscene step 0 when no chapter is active.
    */
   private void drawOverlay() {
      if (this.shadowImage == null) {
         this.shadowImage = this.loadImage("yingzi");
      }

      if (this.player.visible) {
         // The shadow sits 2 pixels left of the sprite and 35 pixels below its top. It is drawn
         // first so the sprite covers it.
         this.graphics.drawImage(this.shadowImage, this.player.x - 2, this.player.y + 35, 0);
      }

      // Only direction 3 uses drawRotated. It has no frame block of its own, so the rotation gives
      // it its facing.
      if (this.cursorDirection != 0 && this.cursorDirection != 1 && this.cursorDirection != 2 && this.cursorDirection != -1) {
         this.player.drawRotated(this.graphics, 3);
      } else {
         this.player.draw(this.graphics);
      }

      if (this.state2 == 3 && this.roomIndex == 0) {
         if (this.roomDecorSprite == null) {
            this.roomDecorSprite = this.loadImage("roomzi");
         }

         // The 70×15 clip at (5,10) with the image drawn at y = -35 shows rows 45–59 of the label
         // image; the state2 5 case below uses -53, which shows rows 63–77 instead.
         this.graphics.setClip(5, 10, 70, 15);
         this.graphics.drawImage(this.roomDecorSprite, 5, -35, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      if (this.state2 == 5 && this.cutsceneStep == 0 && !this.chapterActive) {
         if (this.roomDecorSprite == null) {
            this.roomDecorSprite = this.loadImage("roomzi");
         }

         this.graphics.setClip(5, 10, 70, 15);
         this.graphics.drawImage(this.roomDecorSprite, 5, -53, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      }

   }


    /*
     * Draws the parts of the current room that must cover the player, picked by the player's y
     * position, and also draws a framed pop-up menu on a Nokia full-screen canvas. The patches drawn
     * depend on room; room 3 also depends on floor, and room 5 on phase and cutsceneStep. Flags in the
     * state arrays and fields show or hide props and characters. Menu images and room 3's picture are
     * loaded the first time they are needed and kept in fields. Every method draws through the shared
     * graphics field, so it must be set before any of them runs.
     */

	/**
	 * Screen size in pixels, shared by all instances. Full-width bottom strips are sized as
	 * screenHeight minus their top row: on a 320-pixel screen, a strip starting at row 253 is 67
	 * rows high.
	 */

	private static int sharedState;
	/**
	 * Selected menu row. drawMenu moves the cursor 17 pixels down per step, so entry 2 places it
	 * 34 pixels below entry 0.
	 */

	/**
	 * Target for every draw here. Room 2 narrows the clip and then resets it to the full screen,
	 * so the code expects the clip to cover the whole screen otherwise.
	 */

	/**
	 * Current room. drawScene2 handles 0 to 5, room 4 draws nothing, and any other value also
	 * draws nothing.
	 */

	/**
	 * Only player.y is read here. Objects whose base lies below the player on screen are redrawn
	 * so that they cover it.
	 */

	/**
	 * Index 6 equal to -1 hides chestImage3 and the room 5 characters in mode 1.
	 */

	private int auxIndex;
	/**
	 * Index 1 equal to 0 keeps the small room 2 item visible.
	 */
	/**
	 * Index 1 below 2 shows a character in rooms 0, 2 and 5. From 2 upward, room 5 shows
	 * chestImage3 instead. Index 3 below 1 shows the room 5 item.
	 */

	private boolean flag;
	/**
	 * drawScene2 reads this as frameCounter / 25 % 2, so frames 0 to 24 show one prop frame and
	 * frames 25 to 49 show the other.
	 */

	/**
	 * Incremented once per drawMenu call, and sets the phase of the cursor arrow animation.
	 */
	private int menuTick;
	private Image downImage;
	private Image rightMenuImage;
	private Image headFrameImage;
	private Image spareImage;
	/**
	 * At 0, bedImage is drawn at row 163. At -1 it is drawn at row 118. Any other value
	 * hides it.
	 */
	/**
	 * Sub-level of room 3. Floor 0 loads "room4" and floor 1 loads "room4down".
	 */

	/**
	 * Index 5 at -1, -2 or -3 hides the NPC on room 3's lower floor.
	 */
	/**
	 * Must also be 0 for the lower-floor NPC of room 3 to be drawn.
	 */
	private int npcState;
	/**
	 * Room picture whose patches are redrawn over the player. Room 3 loads it only when it is
	 * null, so it must be cleared on a floor or room change, or else the old picture is kept.
	 */

	/**
	 * While 0, room 0 shows several extra patches and its characters. Any other value hides them.
	 */
	private int roomZeroState;
	/**
	 * 0 shows the standing character in room 0.
	 */
	/**
	 * 0 shows the overlay and the figure in room 5 mode 0.
	 */

	// Redraws the parts of the current room that lie in front of the player, chosen by the player's y position.
	private void drawScene2() {
		// Each test is a band of player.y. The bands overlap, so several patches can be drawn in
		// one call. At y 40, the bands 35–45, y < 51, y < 56, y < 80 and y < 121 all match.
		if (state2 == 0) {
			if (player.y > 35 && player.y < 46 && this.roomZeroState == 0) {
                // In each roomImage call, the x, y pair before the width and height is repeated
                // after the 0, so the patch goes back to its own spot in the room picture.
                drawImageAligned(this.graphics, this.roomBackground, 100, 80, 7, 12, 0, 100, 80, 0);
                drawImageAligned(this.graphics, this.roomBackground, 88, 85, 4, 7, 0, 88, 85, 0);
			}
			if (player.y < 51) {
				// Drawn with no null check, so roomZeroOverlay must be loaded before room 0 is
				// drawn.
				this.graphics.drawImage(attendantImage, 15, 52, 0);
			}
			if (player.y < 80 && this.roomZeroState == 0) {
                drawImageAligned(this.graphics, this.roomBackground, 150, 109, 31, 16, 0, 150, 109, 0);
			}
			if (player.y < 56) {
                drawImageAligned(this.graphics, this.roomBackground, 213, 89, 15, 13, 0, 213, 89, 0);
			}
			if (player.y > 105 && player.y < 121) {
                drawImageAligned(this.graphics, this.roomBackground, 212, 154, 16, 16, 0, 212, 154, 0);
			}
			if (player.y > 135 && player.y < 151) {
                drawImageAligned(this.graphics, this.roomBackground, 134, 185, 24, 11, 0, 134, 185, 0);
			}
			if (player.y > 169 && player.y < 196) {
                drawImageAligned(this.graphics, this.roomBackground, 210, 216, 14, 26, 0, 210, 216, 0);
			}
			if (player.y > 60 && player.y < 81 && this.roomZeroState == 0) {
                drawImageAligned(this.graphics, this.roomBackground, 10, 107, 59, 21, 0, 10, 107, 0);
			}
			if (player.y > 40 && player.y < 61 && this.roomZeroState == 0) {
                drawImageAligned(this.graphics, this.roomBackground, 34, 88, 14, 19, 0, 34, 88, 0);
			}
			if (player.y > 130 && player.y < 166) {
                drawImageAligned(this.graphics, this.roomBackground, 9, 176, 15, 36, 0, 9, 176, 0);
			}
			if (player.y > 170 && player.y < 201) {
                drawImageAligned(this.graphics, this.roomBackground, 38, 220, 10, 17, 0, 38, 220, 0);
                drawImageAligned(this.graphics, this.roomBackground, 48, 220, 4, 4, 0, 48, 220, 0);
                drawImageAligned(this.graphics, this.roomBackground, 48, 228, 4, 3, 0, 48, 228, 0);
                drawImageAligned(this.graphics, this.roomBackground, 44, 237, 4, 9, 0, 44, 237, 0);
			}
			if (player.y > 110 && player.y < 126) {
                // Prop made of a 14x38 body and a 16x3 base placed 38 rows lower, at 10,130 and
                // 10,168.
                drawImageAligned(this.graphics, this.manImage, 0, 0, 14, 38, 0, 10, 130, 0);
                drawImageAligned(this.graphics, this.manImage, 0, 38, 16, 3, 0, 10, 168, 0);
				// two-frame animation switching every 25 frames
				if (this.frameCounter / 25 % 2 == 0) {
                    // The two frames take different source columns (x 14, width 2 against x 17,
                    // width 7) but share the destination 23,130.
                    drawImageAligned(this.graphics, this.manImage, 14, 0, 2, 25, 0, 23, 130, 0);
				} else {
                    drawImageAligned(this.graphics, this.manImage, 17, 0, 7, 25, 0, 23, 130, 0);
				}
			}
			if (player.y < 121 && this.roomZeroState == 0 && chapter2Solved == 0) {
                // Characters and figures pass 1 as the last argument, where background patches
                // pass 0.
                drawImageAligned(this.graphics, this.bedsideImage, 0, 0, 16, 32, 0, 155, 77, 1);
			}
			if (player.y > 80 && player.y < 121 && this.roomZeroState == 0
					&& this.progress[1] < 2) {
                // Shown only until progress[1] reaches 2.
                drawImageAligned(this.graphics, this.bedsideImage, 16, 0, 17, 42, 0, 128, 123, 0);
			}
            // Drawn at every y, so the bottom strip from row 253 always covers the player in room
            // 0.
            drawImageAligned(this.graphics, this.roomBackground, 0, 253, screenWidth, screenHeight - 253, 0, 0, 253, 0);
		}
		if (state2 == 1) {
			if (player.y > 90 && player.y < 112) {
                drawImageAligned(this.graphics, this.roomBackground, 92, 142, 29, 14, 0, 92, 142, 0);
                drawImageAligned(this.graphics, this.roomBackground, 98, 134, 6, 8, 0, 98, 134, 0);
			}
			if (player.y > 124 && player.y < 141) {
                drawImageAligned(this.graphics, this.roomBackground, 10, 170, 12, 16, 0, 10, 170, 0);
			}
			if (player.y > 109 && player.y < 136) {
                drawImageAligned(this.graphics, this.roomBackground, 166, 160, 6, 20, 0, 166, 160, 0);
                drawImageAligned(this.graphics, this.roomBackground, 172, 156, 4, 26, 0, 172, 156, 0);
                drawImageAligned(this.graphics, this.roomBackground, 176, 166, 5, 14, 0, 176, 166, 0);
			}
			if (player.y > 50 && player.y < 91) {
				// bgImage4 and policeImage are checked for null here, so room 1 can be drawn
				// before they are loaded.
				if (this.bgImage4 != null)
					this.graphics.drawImage(this.bgImage4, 105, 100, 0);
			}
			// Unlike room 0, the bottom strip is redrawn only once the player passes y 210.
			if (player.y > 210) {
                drawImageAligned(this.graphics, this.roomBackground, 0, 254, screenWidth, screenHeight - 254, 0, 0, 254, 0);
			}
			if (player.y > 70 && player.y < 111) {
				if (this.policeImage != null)
                    drawImageAligned(this.graphics, this.policeImage, 0, 0, 20, 41, 0, 146, 115, 1);
			}

			if (player.y > 105 && player.y < 146) {
                drawImageAligned(this.graphics, this.manImage, 0, 0, 14, 38, 0, 65, 150, 0);
                drawImageAligned(this.graphics, this.manImage, 0, 38, 16, 3, 0, 65, 188, 0);
                // Same prop layout as in room 0, with the base 38 rows lower and the extra column
                // 13 pixels to the right, but without the animation. Rooms 2, 3 and 5 repeat it at
                // other places.
                drawImageAligned(this.graphics, this.manImage, 14, 0, 2, 25, 0, 78, 150, 0);
			}
			if (player.y > 140 && player.y < 171) {
                drawImageAligned(this.graphics, this.roomBackground, 215, 190, 15, 26, 0, 215, 190, 0);
			}
			if (player.y > 40 && player.y < 66) {
                drawImageAligned(this.graphics, this.roomBackground, 215, 96, 15, 16, 0, 215, 96, 0);
			}
			if (player.y > 75 && player.y < 96) {
                drawImageAligned(this.graphics, this.roomBackground, 215, 123, 15, 17, 0, 215, 123, 0);
			}
		}
		if (state2 == 2) {
			// Strict bounds leave only y 29 and 30 in this band.
			if (player.y > 28 && player.y < 31) {
                drawImageAligned(this.graphics, this.roomBackground, 91, 66, 11, 12, 0, 91, 66, 0);
			}
			if (player.y > 38 && player.y < 51) {
                drawImageAligned(this.graphics, this.roomBackground, 30, 78, 14, 18, 0, 30, 78, 0);
			}
			if (player.y > 55 && player.y < 71) {
                drawImageAligned(this.graphics, this.roomBackground, 10, 99, 53, 19, 0, 10, 99, 0);
				// The item patch is drawn only while itemFlags[1] is 0 and the image is loaded.
				if (this.itemFlags[1] == 0 && this.chestImage != null) {
                    drawImageAligned(this.graphics, this.chestImage, 0, 3, 7, 8, 0, 45, 100, 0);
				}
			}
			if (player.y > 115 && player.y < 156) {
                drawImageAligned(this.graphics, this.roomBackground, 8, 172, 112, 30, 0, 8, 172, 0);
                drawImageAligned(this.graphics, this.roomBackground, 104, 160, 6, 12, 0, 104, 160, 0);
                drawImageAligned(this.graphics, this.roomBackground, 110, 164, 5, 8, 0, 110, 164, 0);
                drawImageAligned(this.graphics, this.roomBackground, 115, 169, 5, 3, 0, 115, 169, 0);
			}
			if (player.y > 120 && player.y < 176) {
                drawImageAligned(this.graphics, this.roomBackground, 152, 172, 78, 50, 0, 152, 172, 0);
			}
			if (player.y > 190 && player.y < 226) {
                // bgImage6 is drawn with no null check.
                drawImageAligned(this.graphics, this.bgImage6, 0, 0, 17, 41, 0, 175, 228, 1);
			}

			if (player.y > 85 && player.y < 116) {
                drawImageAligned(this.graphics, this.manImage, 0, 0, 14, 38, 0, 20, 120, 0);
                drawImageAligned(this.graphics, this.manImage, 0, 38, 16, 3, 0, 20, 158, 0);
                drawImageAligned(this.graphics, this.manImage, 14, 0, 2, 25, 0, 33, 120, 0);
			}
			if (this.cpValue <= -1 && player.y > 185 && player.y < 221
					&& this.progress[1] < 2) {
				// Clip to a 17x42 window at 100,225 and draw characterImage at x 84. Only its
				// columns from 16 onward show (100 - 84 = 16), the same region room 0 cuts out.
				// The clip is then reset so later draws are not cut.
				this.graphics.setClip(100, 225, 17, 42);
				this.graphics.drawImage(bedsideImage, 84, 225, 0);
				this.graphics.setClip(0, 0, screenWidth, screenHeight);
			}
			if (player.y > 185 && player.y < 206) {
                drawImageAligned(this.graphics, this.roomBackground, 35, 232, 29, 20, 0, 35, 232, 0);
			}
			if (player.y > 185 && player.y < 206) {
                drawImageAligned(this.graphics, bgImage5, 16, 0, 15, 13, 0, 12, 207, 1);
				drawImageAligned(this.graphics, bgImage5, 0, 13, 16, 28, 0, 12, 220, 1);
			}
			if (player.y > 200 && player.y < 221) {
                drawImageAligned(this.graphics, this.roomBackground, 75, 252, 9, 12, 0, 75, 252, 0);
                drawImageAligned(this.graphics, this.roomBackground, 84, 240, 5, 24, 0, 84, 240, 0);
			}
			// Thin full-width strip, 6 rows high, at row 311.
			if (player.y > 265 && player.y < 288) {
                drawImageAligned(this.graphics, this.roomBackground, 0, 311, screenWidth, 6, 0, 0, 311, 0);

			}
		}
		if (state2 == 3) {
			if (roomIndex == 0) {
				if (this.roomBackground == null) {
					// The name picks the floor's picture, but loading happens only while the field
					// is empty.
					this.roomBackground = loadImage("room4");
				}
				if (player.y > 75 && player.y < 116) {
                    drawImageAligned(this.graphics, this.manImage, 0, 0, 14, 38, 0, 170, 120, 0);
                    drawImageAligned(this.graphics, this.manImage, 0, 38, 16, 3, 0, 170, 154, 0);
                    drawImageAligned(this.graphics, this.manImage, 14, 0, 2, 25, 0, 183, 120, 0);
				}
				if (player.y > 125 && player.y < 166) {
                    // policeImage is drawn here with no null check, unlike in room 1.
                    drawImageAligned(this.graphics, this.policeImage, 0, 0, 20, 41, 0, 40, 170, 0);
				}
				if (player.y > 105 && player.y < 121) {
                    drawImageAligned(this.graphics, this.roomBackground, 10, 154, 12, 12, 0, 10, 154, 0);
				}
				if (player.y > 55 && player.y < 72) {
                    drawImageAligned(this.graphics, this.roomBackground, 62, 103, 36, 17, 0, 62, 103, 0);
				}
				if (player.y > 175 && player.y < 206) {
                    drawImageAligned(this.graphics, this.roomBackground, 22, 222, 13, 26, 0, 22, 222, 0);
				}

				if (player.y > 178 && player.y < 201) {
                    drawImageAligned(this.graphics, this.roomBackground, 57, 223, 59, 25, 0, 57, 223, 0);
				}

				// At -1, the object sits 45 rows higher (118 against 163), so its front band moves
				// from 116–140 to 71–95.
				if (player.y > 115 && player.y < 141&&this.alarmFlag==0) {
					this.graphics.drawImage(this.bedImage, 198, 163, 0);
				}
				if(this.alarmFlag==-1) {
					if(player.y > 70 && player.y < 96) {
						this.graphics.drawImage(this.bedImage, 198, 118, 0);
					}
				}
				
				if (player.y > 190 && player.y < 212) {
                    drawImageAligned(this.graphics, this.roomBackground, 131, 240, 17, 14, 0, 131, 240, 0);
                    drawImageAligned(this.graphics, this.roomBackground, 159, 242, 12, 14, 0, 159, 242, 0);
                    drawImageAligned(this.graphics, this.roomBackground, 175, 242, 12, 22, 0, 175, 242, 0);
				}
				if (player.y > 205) {
                    drawImageAligned(this.graphics, this.roomBackground, 0, 254, screenWidth, screenHeight - 254, 0, 0, 254, 0);
				}
			} else if (roomIndex == 1) {
				if (this.roomBackground == null) {
					this.roomBackground = loadImage("room4down");
				}
				if (player.y > 75 && player.y < 111) {
                    drawImageAligned(this.graphics, this.manImage, 0, 0, 14, 38, 0, 50, 115, 0);
                    drawImageAligned(this.graphics, this.manImage, 0, 38, 16, 3, 0, 50, 153, 0);
                    drawImageAligned(this.graphics, this.manImage, 14, 0, 2, 25, 0, 63, 115, 0);
				}
				// Hidden when chapter3SpotStates[5] is -1, -2 or -3, or when npcState is not 0.
				if (player.y > 35 && player.y < 76 && this.chapter3SpotStates[5] != -1 && this.chapter3SpotStates[5] != -2
						&& this.chapter3SpotStates[5] != -3 && this.npcState == 0) {

                    drawImageAligned(this.graphics, this.policeImage, 0, 0, 20, 41, 0, 90, 80, 0);
				}
				if (player.y > 100 && player.y < 121) {
                    drawImageAligned(this.graphics, this.roomBackground, 216, 150, 10, 14, 0, 216, 150, 0);
				}
				if (player.y > 165 && player.y < 176) {
                    drawImageAligned(this.graphics, this.roomBackground, 212, 206, 18, 18, 0, 212, 206, 0);
				}
				if (player.y > 175 && player.y < 191) {
                    drawImageAligned(this.graphics, this.roomBackground, 197, 223, 18, 18, 0, 197, 223, 0);
				}
				if (player.y > 210 && player.y < 226) {
                    drawImageAligned(this.graphics, this.roomBackground, 212, 260, 14, 14, 0, 212, 260, 0);
				}
				if (player.y > 235 && player.y < 252) {
                    drawImageAligned(this.graphics, this.roomBackground, 194, 284, 14, 14, 0, 194, 284, 0);
				}

				if (player.y > 245 && player.y < 262) {
                    drawImageAligned(this.graphics, this.roomBackground, 131, 295, 14, 14, 0, 131, 295, 0);
				}
				if (player.y > 140 && player.y < 156) {
                    drawImageAligned(this.graphics, this.roomBackground, 10, 192, 26, 16, 0, 10, 192, 0);
				}
				// The lower floor's bottom strip starts at row 310 and is drawn only past y 270.
				if (player.y > 270) {
                    drawImageAligned(this.graphics, this.roomBackground, 0, 310, screenWidth, screenHeight - 310, 0, 0, 310, 0);
				}
			}
		}
		if (state2 == 4) {
			
		}
		// Both room 5 modes share the same layer helpers and then add their own cast.
		if (state2 == 5 && phase == 0) {
				if (cutsceneStep == 0) {
					drawRoomFiveViewZeroLayers();
					// The item shows only before progress[3] reaches 1, and only when the image is
					// loaded.
					if (player.y < 51 && progress[3] < 1) {
						if (this.cabinetImage != null) {
                            drawImageAligned(graphics, cabinetImage, 20, 9, 6, 10, 0, 184, 80, 0);
						}
					}
					if (player.y > 70 && player.y < 116 && this.doorImage2 != null && flags[6] != -1) {
                        graphics.drawImage(doorImage2, 10, 120, 0);
					}
					// Once progress[1] reaches 2, chestImage3 at 88,116 takes the place of the
					// character at 85,105, unless eventStates[6] is -1.
					if (player.y > 70 && player.y < 86 && this.progress[1] >= 2) {
						if (this.chestImage3 != null && eventStates[6] != -1) {
							graphics.drawImage(this.chestImage3, 88, 116, 0);
						}
					}
					
					if (progress[1] < 2 && player.y > 55 && player.y < 101) {
						if (this.bedsideImage != null)
                            drawImageAligned(this.graphics, bedsideImage, 16, 0, 17, 42, 0, 85, 105, 0);
					}
					
					if (player.y < 56) {
                        drawImageAligned(this.graphics, manImage, 0, 0, 14, 38, 0, 105, 60, 0);
                        drawImageAligned(this.graphics, manImage, 0, 38, 16, 3, 0, 105, 98, 0);
                        drawImageAligned(this.graphics, manImage, 14, 0, 2, 25, 0, 118, 60, 0);
					}
					if (player.y < 116 && this.doorImage1 != null && flags[6] != -1) {
						drawImageAligned(this.graphics, doorImage1, 0, 0, 16, 41, 0, 130, 120, 1);
					}
				} else if (cutsceneStep == 1) {
					drawRoomFiveViewOneLayers();
				}
		}
		if (state2 == 5 && phase == 1) {
			if (cutsceneStep == 0) {
				drawRoomFiveViewZeroLayers();
				// In mode 1 the cast moves up: the character is drawn at row 75 instead of 105.
				if (player.y > 25 && player.y < 71 && this.bedsideImage != null&&eventStates[6]!=-1) {
                    drawImageAligned(graphics, bedsideImage, 16, 0, 17, 42, 0, 85, 75, 0);
				}
				// Prop, figure and NPC appear only after bsValue has dropped to -2 or below.
				if (player.y > 44 && player.y < 86&&this.bsValue<=-2) {
                    drawImageAligned(this.graphics, this.manImage, 0, 0, 14, 38, 0, 20, 90, 0);
                    drawImageAligned(this.graphics, this.manImage, 0, 38, 16, 3, 0, 20, 128, 0);
                    drawImageAligned(this.graphics, this.manImage, 14, 0, 2, 25, 0, 33, 90, 0);
				}
				if (player.y < 86 &&this.doorImage1 != null&&this.bsValue<=-2&&eventStates[6]!=-1) {
					drawImageAligned(this.graphics, doorImage1, 0, 0, 16, 41, 0, 110, 90, 1);
				}

				if (player.y > 65 && player.y < 111&&this.bsValue<=-2) {
					if (this.policeImage != null && eventStates[6] != -1) {
                        drawImageAligned(this.graphics, this.policeImage, 0, 0, 20, 41, 0, 146, 115, 1);
					}
				}
			} else if (cutsceneStep == 1) {
				drawRoomFiveViewOneLayers();
			}
		}
	}

	/**
	 * Background patches for room 5's ground floor, shared by both modes. The inner floor test repeats
	 * the caller's, so a call upstairs draws nothing. Every patch checks roomImage for null.
	 */
	private void drawRoomFiveViewZeroLayers() {
		if (cutsceneStep == 0) {
			if (player.y > 20 && player.y < 36 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 8, 64, 14, 16, 0, 8, 64, 0);
			}
			if (player.y < 51 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 166, 78, 3, 17, 0, 166, 78, 0);
                drawImageAligned(this.graphics, this.roomBackground, 169, 85, 11, 10, 0, 169, 85, 0);
                drawImageAligned(this.graphics, this.roomBackground, 182, 79, 10, 12, 0, 182, 79, 0);
			}
			if (player.y < 21 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 191, 53, 13, 14, 0, 191, 53, 0);
			}
			if (player.y < 51 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 189, 72, 15, 9, 0, 189, 72, 0);
                drawImageAligned(this.graphics, this.roomBackground, 195, 67, 6, 14, 0, 195, 67, 0);
                drawImageAligned(this.graphics, this.roomBackground, 201, 74, 5, 7, 0, 201, 74, 0);
			}
			if (player.y < 51 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 206, 77, 5, 18, 0, 206, 77, 0);
                drawImageAligned(this.graphics, this.roomBackground, 208, 81, 6, 15, 0, 208, 81, 0);
                drawImageAligned(this.graphics, this.roomBackground, 214, 85, 16, 11, 0, 214, 85, 0);
                drawImageAligned(this.graphics, this.roomBackground, 226, 77, 4, 8, 0, 226, 77, 0);
			}
			if (player.y > 65 && player.y < 81 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 190, 112, 16, 15, 0, 190, 112, 0);
			}
			if (player.y > 180 && player.y < 206 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 9, 233, 13, 20, 0, 9, 233, 0);
			}
			// The wide band 95–195 redraws seven pieces that sit side by side along rows 224 to
			// 250.
			if (player.y > 94 && player.y < 196 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 23, 229, 4, 21, 0, 23, 229, 0);
                drawImageAligned(this.graphics, this.roomBackground, 27, 237, 12, 13, 0, 27, 237, 0);
                drawImageAligned(this.graphics, this.roomBackground, 39, 226, 9, 16, 0, 39, 226, 0);
                drawImageAligned(this.graphics, this.roomBackground, 48, 224, 20, 16, 0, 48, 224, 0);
                drawImageAligned(this.graphics, this.roomBackground, 68, 229, 3, 18, 0, 68, 229, 0);
                drawImageAligned(this.graphics, this.roomBackground, 73, 237, 11, 12, 0, 73, 237, 0);
                drawImageAligned(this.graphics, this.roomBackground, 84, 229, 4, 15, 0, 84, 229, 0);
			}
			if (player.y > 205 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 0, 253, screenWidth, screenHeight - 253, 0, 0, 253, 0);
			}
		}
	}

	/**
	 * Background patches for room 5's upper floor. As with the ground floor, the inner test makes a
	 * call on any other floor draw nothing.
	 */
	private void drawRoomFiveViewOneLayers() {
		if (cutsceneStep == 1) {
			if (player.y > 88 && player.y < 106 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 216, 140, 11, 14, 0, 216, 140, 0);
                drawImageAligned(this.graphics, this.roomBackground, 227, 132, 5, 22, 0, 227, 132, 0);
			}
			if (player.y > 75 && player.y < 81 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 22, 122, 10, 10, 0, 22, 122, 0);
			}
			if (player.y > 140 && player.y < 166 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 13, 191, 13, 19, 0, 13, 191, 0);
			}
			if (player.y > 135 && player.y < 166 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 184, 192, 24, 21, 0, 184, 192, 0);
			}
			if (player.y > 175 && player.y < 201 && this.roomBackground != null) {
                drawImageAligned(this.graphics, this.roomBackground, 168, 226, 13, 24, 0, 168, 226, 0);
			}
			if (player.y > 205 && this.roomBackground != null) {
                // The bottom strip starts at x 40 and is screenWidth - 40 wide, so the left 40
                // columns of that strip are not redrawn.
                drawImageAligned(this.graphics, this.roomBackground, 40, 254, screenWidth - 40, screenHeight - 254, 0, 40, 254, 0);
			}
		}
	}

	// Draws the framed pop-up menu with an animated cursor next to the selected entry.
	private void drawMenu(){
			// Each menu image is loaded on the first drawMenu call and kept for later calls.
			if (this.downImage == null) {
				this.downImage = loadImage("down");
			}
			if (this.rightMenuImage == null) {
				this.rightMenuImage = loadImage("rightmenu");
			}
			if (this.headFrameImage == null) {
				this.headFrameImage = loadImage("headkuang");
			}
			this.graphics.setColor(59,57, 34);
			// Filled box of 100x102 centred on the screen. On 240x320 it spans x 70 to 169 and y
			// 110 to 211.
			this.graphics.fillRect((screenWidth / 2) - 50, (screenHeight / 2) - 50, 100, 102);
			// Seven 10-pixel pieces along the top and bottom edges run from centre-36 to
			// centre+34. Seven 11-pixel pieces down each side start at centre-38.
			for (int i = 0; i < 7; i++) {
                drawImageAligned(this.graphics, this.headFrameImage, 22, 0, 10, 8, 0, (screenWidth / 2) - 58 + 22 + i * 10, (screenHeight / 2) - 58, 0);
                drawImageAligned(this.graphics, this.headFrameImage, 22, 46, 10, 8, 0, (screenWidth / 2) - 58 + 22 + i * 10, (screenHeight / 2) - 60 + 100 + 11, 0);
                drawImageAligned(this.graphics, this.headFrameImage, 0, 20, 8, 12, 0, (screenWidth / 2) - 58, (screenHeight / 2) - 58 + 20 + i * 11, 0);
                drawImageAligned(this.graphics, this.headFrameImage, 46, 20, 8, 12, 0, (screenWidth / 2) - 58 + 100 + 5, (screenHeight / 2) - 58 + 20 + i * 11, 0);
			}
            // The 22x20 corners are drawn after the edge runs, so they cover the ends of those
            // runs.
            drawImageAligned(this.graphics, this.headFrameImage, 0, 0, 22, 20, 0, (screenWidth / 2) - 58, (screenHeight / 2) - 58, 0);
            drawImageAligned(this.graphics, this.headFrameImage, 0, 34, 22, 20, 0, (screenWidth / 2) - 58, (screenHeight / 2) - 60 + 100, 0);
            drawImageAligned(this.graphics, this.headFrameImage, 32, 0, 22, 20, 0, (screenWidth / 2) - 58 + 100 - 8, (screenHeight / 2) - 58, 0);
            drawImageAligned(this.graphics, this.headFrameImage, 32, 34, 22, 20, 0, (screenWidth / 2) - 58 + 100 - 8, (screenHeight / 2) - 60 + 100, 0);

            // Four 53x13 labels stacked at offsets 0, 16, 32 and 48, a 16-pixel pitch.
            drawImageAligned(this.graphics, this.rightMenuImage, 0, 0, 53, 13, 0, (screenWidth - 53) / 2, (screenHeight - 60) / 2, 0);
            drawImageAligned(this.graphics, this.rightMenuImage, 0, 13, 53, 13, 0, (screenWidth - 53) / 2, (screenHeight - 60) / 2 + 16, 0);
            drawImageAligned(this.graphics, this.rightMenuImage, 0, 26, 53, 13, 0, (screenWidth - 53) / 2, (screenHeight - 60) / 2 + 26 + 6, 0);
            drawImageAligned(this.graphics, this.rightMenuImage, 0, 39, 53, 13, 0, (screenWidth - 53) / 2, (screenHeight - 60) / 2 + 39 + 9, 0);
            // The cursor steps 17 pixels per menuIndex while the labels are 16 apart, so its
            // offset from its label grows by one pixel per row.
            drawImageAligned(this.graphics, this.downImage, 0, 0, 13, 12, 0, (screenWidth - 57) / 2 - 16 + 2, (screenHeight - 68) / 2 + 3 + menuIndex * 17, 0);
			// menuTick / 4 % 4 gives phases 0 to 3, each lasting four calls. Phases 0, 1 and 2
			// draw one, two and three arrow pieces, and phase 3 draws none. menuTick 9 gives 9 / 4
			// = 2, which is phase 2.
			this.menuTick++;
			if(this.menuTick/4%4==0) {
                drawImageAligned(this.graphics, this.downImage, 13, 9, 6, 3, 0, (screenWidth - 57) / 2 - 16 + 2 + 1, (screenHeight - 68) / 2 + 3 + menuIndex * 17 + 2, 0);
			}
			if(this.menuTick/4%4==1) {
                drawImageAligned(this.graphics, this.downImage, 13, 9, 6, 3, 0, (screenWidth - 57) / 2 - 16 + 2 + 1, (screenHeight - 68) / 2 + 3 + menuIndex * 17 + 2, 0);// 下
                // Each added piece sits 4 rows above the last (+2, -2, -6), taken from source rows
                // 9, 5 and 1.
                drawImageAligned(this.graphics, this.downImage, 13, 5, 6, 3, 0, (screenWidth - 57) / 2 - 16 + 2 + 1, (screenHeight - 68) / 2 + 3 + menuIndex * 17 - 2, 0);// 上
			}
            if (this.menuTick / 4 % 4 == 2) {
                drawImageAligned(this.graphics, this.downImage, 13, 9, 6, 3, 0, (screenWidth - 57) / 2 - 16 + 2 + 1, (screenHeight - 68) / 2 + 3 + menuIndex * 17 + 2, 0);// 下
                drawImageAligned(this.graphics, this.downImage, 13, 5, 6, 3, 0, (screenWidth - 57) / 2 - 16 + 2 + 1, (screenHeight - 68) / 2 + 3 + menuIndex * 17 - 2, 0);// 上
                drawImageAligned(this.graphics, this.downImage, 13, 1, 6, 3, 0, (screenWidth - 57) / 2 - 16 + 2 + 1, (screenHeight - 68) / 2 + 3 + menuIndex * 17 - 6, 0);// 上
			}
	}
	

    /*
     * Draws several screens of a game onto a full-screen canvas: a framed four-row menu with an
     * animated cursor, a timed chapter intro, scenery redrawn over the player in one room, and a
     * game-over result screen. Each draw method paints through the shared graphics field. Each is
     * driven by counter fields (animTick, introTimer, gameOverTimer), so every call moves its
     * animation one step forward. Images are loaded the first time a method finds them null, and some
     * are set back to null when their sequence ends. The intro and game-over sequences end by
     * resetting their counters and changing shared state such as levelUnlocked, chapterActive,
     * stepIndex, state and menuMode.
     */

    private static int sharedIndex;
    private byte direction;
    /**
     * Indexed by state2; the intro sequence writes 1 into the current entry when it finishes.
     */

    private int selection;
    /**
     * Static, so it persists across canvas instances; the intro sequence clears it when it
     * finishes.
     */

    /**
     * Static; once set by drawGameOver it stays true until that method's own end-of-sequence
     * reset.
     */

    private boolean visible;

    /**
     * Paints the menu panel centred on the screen with a tiled border, four stacked labels and a
     * cursor chosen by rowIndex. The border, label and cursor images are loaded on first use and
     * kept afterwards.
     */
    private void drawMenuFrame() {

        graphics.setColor(59, 57, 34);
        // The panel is 100 wide and starts 50 left of centre, so it stays centred; on a 176-wide
        // screen it spans x 38 to 138.
        graphics.fillRect(screenWidth / 2 - 50, screenHeight / 2 - 50, 100, 102);
        if (unusedImage == null) {

        }
        if (arrowImage == null) {
            arrowImage = loadImage("down");
        }

        if (headerFrame == null) {
            headerFrame = loadImage("headkuang");
        }
        // frame edges
        for (int i = 0; i < 7; i++) {
            drawImageAligned(graphics, headerFrame, 22, 0, 10, 8, 0, screenWidth / 2 - 58 + 22 + i * 10, screenHeight / 2 - 58, 0);

            drawImageAligned(graphics, headerFrame, 22, 46, 10, 8, 0, screenWidth / 2 - 58 + 22 + i * 10, screenHeight / 2 - 60 + 100 + 11, 0);
            drawImageAligned(graphics, headerFrame, 0, 20, 8, 12, 0, screenWidth / 2 - 58, screenHeight / 2 - 58 + 20 + i * 11, 0);
            drawImageAligned(graphics, headerFrame, 46, 20, 8, 12, 0, screenWidth / 2 - 58 + 100 + 5, screenHeight / 2 - 58 + 20 + i * 11, 0);
        }
        // frame corners
        drawImageAligned(graphics, headerFrame, 0, 0, 22, 20, 0, screenWidth / 2 - 58, screenHeight / 2 - 58, 0);
        drawImageAligned(graphics, headerFrame, 0, 34, 22, 20, 0, screenWidth / 2 - 58, screenHeight / 2 - 60 + 100, 0);
        drawImageAligned(graphics, headerFrame, 32, 0, 22, 20, 0, screenWidth / 2 - 58 + 100 - 8, screenHeight / 2 - 58, 0);
        drawImageAligned(graphics, headerFrame, 32, 34, 22, 20, 0, screenWidth / 2 - 58 + 100 - 8, screenHeight / 2 - 60 + 100, 0);
        if (manualImage == null) {
            manualImage = loadImage("shouce");
        }
        // The four labels are 53-wide slices of one image, taken 13 rows apart and centred
        // horizontally with (screenWidth - 53) / 2.
        drawImageAligned(graphics, manualImage, 0, 0, 53, 13, 0, (screenWidth - 53) / 2, screenHeight / 2 - 30 - 8, 0);

        drawImageAligned(graphics, manualImage, 0, 13, 53, 13, 0, (screenWidth - 53) / 2, screenHeight / 2 - 30 + 13 + 8 - 8, 0);
        drawImageAligned(graphics, manualImage, 0, 26, 53, 13, 0, (screenWidth - 53) / 2, screenHeight / 2 - 30 + 26 + 16 - 8, 0);
        drawImageAligned(graphics, manualImage, 0, 39, 53, 13, 0, (screenWidth - 53) / 2, screenHeight / 2 - 30 + 39 + 16 + 8 - 8, 0);
        // The cursor moves 22 pixels per row. rowIndex 0 puts it at screenHeight/2 - 38, level
        // with the first label, and rowIndex 2 puts it at screenHeight/2 + 6.
        drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, screenWidth / 2 - 26 - 18, screenHeight / 2 - 30 - 8 + rowIndex * 22, 0);
        // animated cursor marks
        animTick++;
        // Phase 0 (ticks 0-3) shows one mark, phase 1 shows two and phase 2 shows three, stacked 4
        // pixels apart. Phase 3 (ticks 12-15) matches no branch and shows no mark.
        if ((animTick / 4) % 4 == 0) {
            drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 + 2, 0);
        }
        if ((animTick / 4) % 4 == 1) {
            drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 + 2, 0);
            drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 - 2, 0);
        }
        if ((animTick / 4) % 4 == 2) {
            drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 + 2, 0);
            drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 - 2, 0);
            drawImageAligned(graphics, arrowImage, 13, 1, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 - 6, 0);
        }
    }

    private void reset() {

    }

    private void release() {
    }

    private void update() {

    }

    private void init() {

    }

    private void tick() {


    }

    /**
     * Plays a timed chapter intro, advancing introTimer by one per call. The title slides in over
     * frames 0-19 and out over frames 20-29. Two image pieces fly in over frames 31-47, and text
     * is typed over frames 48-149. At frame 150 the sequence resets itself and starts the chapter.
     */
    private void drawIntro3() {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (bloodImage == null) {
            bloodImage = loadImage("bloodcha");
        }
        if (introTimer < 180) {
            introTimer++;
        }
        // textOffset2 grows by one each frame, moving the top line right 20 pixels per frame from
        // off the left edge and the bottom line left from off the right edge. Each position is
        // clamped at its centred x, so the lines stop once they reach the centre.
        if (introTimer < 20) {
            // chapter title slides in
            textOffset2++;

            graphics.setColor(255, 255, 255);
            graphics.setFont(font);
            graphics.drawString("第六章", 0 - (screenWidth - font.stringWidth("第六章")) / 2 + textOffset2 * 20 > (screenWidth - font.stringWidth("第一章")) / 2 ? (screenWidth - font.stringWidth("第一章")) / 2 : 0 - (screenWidth - font.stringWidth("第一章")) / 2 + textOffset2 * 20,
                    (screenHeight - lineHeight) / 2 - 2 * lineHeight, 0);
            graphics.drawString("醉人的毒药", screenWidth + (screenWidth - font.stringWidth("醉人的毒药")) / 2 - textOffset2 * 20 < (screenWidth - font.stringWidth("消失的凶器")) / 2 ? (screenWidth - font.stringWidth("消失的凶器")) / 2 : screenWidth
                            + (screenWidth - font.stringWidth("消失的凶器")) / 2 - textOffset2 * 20
                            , (screenHeight - lineHeight) / 2, 0);
        } else if (introTimer < 30) {
            // chapter title slides out
            if (introTimer == 20) {
                // Restarting the offset at 20 makes the exit start from the centred position. Each
                // line then moves 30 pixels per frame, the top one to the right and the bottom one
                // to the left.
                textOffset2 = 0;
            }
            textOffset2++;

            graphics.setColor(255, 255, 255);
            graphics.setFont(font);
            graphics.drawString("第六章", (screenWidth - font.stringWidth("第六章")) / 2 + textOffset2 * 30, (screenHeight - lineHeight) / 2 - 2 * lineHeight, 0);
            graphics.drawString("醉人的毒药", (screenWidth - font.stringWidth("醉人的毒药")) / 2 - textOffset2*30, (screenHeight - lineHeight) / 2, 0);

        } else if (introTimer == 30) {
            // Clears these shared fields exactly at frame 30, before the typed-text phase that
            // starts at frame 48.
            buffer = null;
            count = 0;
            active2 = true;
            scoreValue = 0;
        } else if (introTimer > 30 && introTimer < 48) {
            // The first piece moves 30 pixels per frame toward (70, 80), with each axis clamped at
            // its target. For example, y is 70 at frame 34 and would be 100 at frame 35, so it is
            // held at 80.
            drawImageAligned(graphics, bloodImage, 0, 0, 82, 108, 0, screenWidth - 40 - (introTimer - 30) * 30 < 70 ? 70 : screenWidth - 40 - (introTimer - 30) * 30, -50 + (introTimer - 30) * 30 > 80 ? 80 : -50 + (introTimer - 30) * 30, 0);
            if (introTimer > 36) {
                // The second piece starts after frame 36 and moves 35 pixels per frame on both
                // axes. At frame 41 it is at (75, 75). From frame 42 it is held at (90, 80).
                drawImageAligned(graphics, bloodImage, 82, 0, 67, 108, 0, -100 + (introTimer - 36) * 35 > 90 ? 90 : -100 + (introTimer - 36) * 35, -100 + (introTimer - 36) * 35 > 80 ? 80 : -100 + (introTimer - 36) * 35, 0);
            }
        } else if (introTimer < 150) {

            typeTextTo(graphics, "罪恶的毒手沾染上了最后的牺牲品，却依然败给了正义和智慧。", 0, 9, (screenWidth - font.stringWidth("酒鬼的死转眼间传遍")) / 2, 90, true, 12);
        }
        // Checked after the increment, so the frame on which introTimer reaches 150 draws nothing
        // but the black fill and then resets.
        if (introTimer >= 150) {
            introTimer = 0;
            bloodImage = null;
            chapterDone = false;
            // Marks the current state2 entry as unlocked before the chapter state below is
            // switched on.
            levelUnlocked[state2] = 1;
            buffer = null;
            count = 0;
            active2 = true;
            scoreValue = 0;
            textOffset2 = 0;
            chapterActive = true;
            // Releases music tracks 1 to 4 before loading and starting track 5, so only track 5 is
            // requested afterwards.
            releaseMusic(1);
            releaseMusic(2);
            releaseMusic(3);
            releaseMusic(4);
            loadMusic(5);
            playMusic(5);
            stepIndex = 1;
        }
    }

    // redraws room parts in front of the player depending on its vertical position
    private void drawSprites() {
        if ((state2 == 82) && (hidden == false)) {
            if (player.y > 130 && player.y < 146) {
                drawImageAligned(graphics, roomBackground, 10, 179, 14, 13, 0, 10, 179, 0);
            }
            if (player.y > 70 && player.y < 86) {
                drawImageAligned(graphics, roomBackground, 10, 120, 12, 13, 0, 10, 120, 0);
                drawImageAligned(graphics, roomBackground, 10, 110, 2, 20, 0, 10, 110, 0);
            }
            if (player.y > 100 && player.y < 121) {
                drawImageAligned(graphics, roomBackground, 10, 154, 12, 13, 0, 10, 154, 0);
                drawImageAligned(graphics, roomBackground, 10, 144, 2, 20, 0, 10, 144, 0);
            }
            if (player.y > 175 && player.y < 201) {
                drawImageAligned(graphics, roomBackground, 10, 233, 29, 11, 0, 10, 233, 0);
                drawImageAligned(graphics, roomBackground, 12, 228, 6, 20, 0, 12, 228, 0);
                drawImageAligned(graphics, roomBackground, 18, 219, 10, 25, 0, 18, 219, 0);
                drawImageAligned(graphics, roomBackground, 28, 222, 3, 25, 0, 28, 222, 0);
            }
            if (player.y > 165 && player.y < 201) {
                // animTick/8 % 8 gives a 64-call cycle. Phases 0-1 show one spark, 2-3 show two
                // and 4-5 show three, each climbing up and to the right. Phases 6-7 show none.
                if (((animTick / 8) % 8 <= 1)) {
                    drawImageAligned(graphics, sparkImage, 0, 0, 3, 3, 0, 32, 220, 0);
                }
                if ((((animTick / 8) % 8 > 1) && ((animTick / 8) % 8 <= 3))) {

                    drawImageAligned(graphics, sparkImage, 0, 0, 3, 3, 0, 32, 220, 0);
                    drawImageAligned(graphics, sparkImage, 3, 0, 4, 3, 0, 34, 216, 0);
                }
                if ((((animTick / 8) % 8 >= 4) && ((animTick / 8) % 8 < 6))) {
                    drawImageAligned(graphics, sparkImage, 0, 0, 3, 3, 0, 32, 220, 0);
                    drawImageAligned(graphics, sparkImage, 3, 0, 4, 3, 0, 34, 216, 0);
                    drawImageAligned(graphics, sparkImage, 7, 0, 5, 3, 0, 37, 212, 0);
                }
            }
            if (player.y > 190 && player.y < 211) {
                drawImageAligned(graphics, roomBackground, 54, 240, 14, 16, 0, 54, 240, 0);
                drawImageAligned(graphics, roomBackground, 75, 240, 13, 16, 0, 75, 240, 0);
            }
            if (player.y > 75 && player.y < 86) {
                drawImageAligned(graphics, roomBackground, 93, 120, 47, 37, 0, 93, 120, 0);
            }
            if (player.y > 55 && player.y < 76) {
                drawImageAligned(graphics, roomBackground, 108, 106, 13, 34, 0, 108, 106, 0);
            }
            if (player.y > 100 && player.y < 121) {
                drawImageAligned(graphics, roomBackground, 215, 149, 15, 19, 0, 215, 149, 0);
            }
            if (player.y > 180 && player.y < 201) {
                drawImageAligned(graphics, roomBackground, 216, 226, 14, 18, 0, 216, 226, 0);
            }
            if (player.y > 205) {
                // Below y 205 the whole strip from y 253 to the bottom of the screen is repainted
                // across the full width.
                drawImageAligned(graphics, roomBackground, 0, 253, screenWidth, screenHeight - 253, 0, 0, 253, 0);
            }
        }
    }

    /**
     * Runs the game-over sequence. It starts once any of the five counters reaches 3. A blinking
     * image shows first, then after 25 frames a result screen counts completion up to a cap set by
     * state2. After 80 + state2*5 frames everything resets and state returns to 1.
     */
    private void drawGameOver() {
        // Any single counter reaching 3 is enough. gameOver is static and is not cleared here
        // until the sequence ends, so the sequence keeps running even if the counters change.
        if (((failCount >= 3 || hitsB >= 3) || hitsC >= 3) || failCount2 >= 3 || wrongCount >= 3) {
            gameOver = true;
        }
        
        if (gameOver == true) {
        }
        if (gameOver) {
            message = "";

            if (gameOverImage == null) {
                gameOverImage = loadImage("gameoverimg");
            }
            gameOverTimer++;
            // Blinks every four steps of animFrame2. This method never changes animFrame2, so the
            // blink depends on it advancing elsewhere.
            if ((animFrame2 / 4) % 2 == 0) {
                graphics.drawImage(gameOverImage, screenWidth / 2 - gameOverImage.getWidth() / 2, screenHeight / 2 - gameOverImage.getHeight() / 2, 0);
            }
            if (gameOverTimer > 25) {
                // result screen: completion and detective rank
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(255, 255, 255);
                graphics.setFont(font);
                graphics.drawString("完成度:", 60, 30, 0);
                // completion is drawn before this frame's increment in the switch, so the number
                // shown lags one step behind the stored value.
                graphics.drawString("" + String.valueOf(completion), 60 + font.stringWidth("完成度") + 5, 40 + lineHeight, 0);
                graphics.drawString("%", 60 + font.stringWidth("完成度") + 5 + 20, 40 + lineHeight, 0);
                graphics.drawString("侦探级别:", 60, 100, 0);
                switch (state2) {
                    case 0:
                        // Each state2 value sets a cap and a step size. For state2 0, counting
                        // starts at gameOverTimer 26, reaches 20 at 45, and then holds. Values 2,
                        // 3 and 5 step by 2 from an even start, so they land exactly on 60, 80 and
                        // 90. Values with no case draw no rank and leave completion unchanged.
                        if (completion < 20) {
                            completion++;
                        }
                        graphics.drawString("初学乍练", 60 + font.stringWidth("完成"), 120 + lineHeight, 0);
                        break;
                    case 1:
                        if (completion < 40) {
                            completion++;
                        }
                        graphics.drawString("初窥门径", 60 + font.stringWidth("完成"), 120 + lineHeight, 0);
                        break;
                    case 2:
                        if (completion < 60) {
                            completion = completion + 2;
                        }
                        graphics.drawString("略有小成", 60 + font.stringWidth("完成"), 120 + lineHeight, 0);
                        break;
                    case 3:
                        if (completion < 80) {
                            completion = completion + 2;
                        }
                        graphics.drawString("心领神会", 60 + font.stringWidth("完成"), 120 + lineHeight, 0);
                        break;

                    case 5:
                        if (completion < 90) {
                            completion = completion + 2;
                        }
                        graphics.drawString("炉火纯青", 60 + font.stringWidth("完成"), 120 + lineHeight, 0);
                        break;
                }
            }
            // The hold grows with state2. State2 0 resets at timer 81, while state2 5 resets at
            // 106.
            if (gameOverTimer > 80 + state2 * 5) {
                gameOverTimer = 0;
                // Zeroing completion and dropping gameOverImage lets the next game over start from
                // scratch and reload the image on first use.
                completion = 0;
                gameOverImage = null;
                gameOver = false;
                reset2();
                flagActive = false;
                state = (byte) 1;
                menuMode = 0;
            }

        }

    }


    /*
     * Drives one full-screen game view. paintFrame draws a frame, either the intro or one of six
     * chapters picked by state2, or the hub room when state2 is 82, and it also moves the per-frame
     * timers and game flags. In the hub, drawMainMenu2 handles walking and collision and runs a
     * line-by-line dialog, and drawEndingScroll plays the closing text before returning to state 1.
     * handleHubKey only sets flags such as ready, amount, hidden and stepCounter, and the next
     * frames act on them. progressTimer, dialogStage, lastLevel and exitFlag are shared between these
     * paths, so the order of calls within paintFrame matters.
     */
    /**
     * All drawing goes through the shared graphics field rather than a Graphics passed in, so every
     * draw method depends on that field being set before paintFrame runs.
     */

   
    /**
     * Read by layout code and by the hub's edge hit boxes; the hit boxes copy these values when
     * they are built.
     */

    /**
     * Compared against incoming key codes in handleHubKey, next to the MIDP number-key codes
     * 50, 53 and 56.
     */

    /**
     * Used both to measure strings for centering and to draw them, so the two always agree.
     */

    /**
     * Wrapped ending story, built once when null and cleared when the ending finishes so the next
     * ending builds it again.
     */

      /**
       * Set to 1 when the ending scroll completes.
       */

    /**
     * drawLinesWhite returns this value, and it is passed back in on the next frame.
     */

      /**
       * While true, drawMenu is drawn and all four text channels (message, gainText, heroName,
       * dialogText) are suppressed.
       */

      /**
       * Current room: 0 to 5 are chapters and 82 is the hub room.
       */

    /**
     * Entry 4 equal to -1 suppresses chapter 0's drawTransition.
     */

     /**
      * Drawn every frame while non-empty; must never be null because paintFrame calls length() on
      * it.
      */

    /**
     * Rises by one per frame toward state2, never past 4; see paintFrame.
     */

    /**
     * Cleared whenever a chapter card is shown; any non-empty value is drawn centered each frame.
     */

    private int scrollOffset;
    private int selectedIndex;
    /**
     * Checked when chapter 3 finishes: only 0 (together with the other checks) leads into chapter
     * 4.
     */
    private int routeFlag;
    private int itemIndex;


    /**
     * Draws one frame and also advances game state, so calling it is not side-effect free. Before
     * sceneReady it shows the intro. Afterwards it clears the screen, draws the room or chapter
     * card for state2, stacks fixed overlay layers, and in the hub runs the menu, save and
     * chapter-transition sequences. The text channels at the end run in both branches.
     */
    private void paintFrame() {
          // releaseMusic(0) is called on every intro frame. sceneDone chooses between drawIntro
          // and drawScene.
          if (!sceneReady) {
              this.releaseMusic(0);
                 if(!sceneDone){
                this.drawIntro();
                }
                 if(sceneDone){
                   drawScene();
                 }
                 
          } else {
            // Clears to black first, so rooms that do not cover the whole screen leave nothing
            // from the previous frame.
            graphics.setColor(0x0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
              updatePlayer();
                // Ratchet: for state2 3 starting at 0, evidenceCount becomes 1, 2, 3 over three
                // frames and then stops. State 82 and state 4 never move it. State 5 forces it
                // straight to 4.
                if (state2 > evidenceCount && state2 != 82&&state2 != 4) {
                    evidenceCount++;
                    if(state2==5){
                 evidenceCount=4;
               }
                    if (evidenceCount > 4) {
                        evidenceCount = 4;
                    }

                }
               
              // While any portrait is loaded, these panel flags and cursors are forced back to
              // their defaults on every frame, so those panels cannot stay open during portrait
              // dialog.
              if(portrait != null){
                 evidenceMode = false;
                 answered = false;
                clueMenuOpen = false;
                isActive = false;
                showReasonPanel = false;
                cutscene = false;
                paused2 = false;
                cursor = 0;
                cursor2 = 0;
                phase2 = 0;
                menuIndex = 0;
                caseSolved = false;
              }
           
              // The cached background is released unless inquiry or evidence mode still needs it.
              if(!inInquiry && !evidenceMode){
                backgroundCache = null;
                  }
              
            // For each chapter, chapterDone picks either chapterScene's chapter card (with message
            // cleared) or the live room. The two conditions are separate ifs.
            if (state2==0) {
                if(chapterDone){
                       message = "";
                     this.chapterScene.drawChapter1(graphics);
                }
                
                if(chapterDone == false){
              paintRoom();
                }
            }
             else if(state2 == 1){
              if (chapterDone) {
                    message = "";
                    
                    this.chapterScene.drawChapter2(graphics);
                }
              
                if(chapterDone == false){
               drawRoom3();
                }
                
            } 
            else if(state2 == 2){
                if (chapterDone) {
                    message = "";
                    
                    this.chapterScene.drawChapter3(graphics);
                }
                
                if(chapterDone == false){
              drawRoom();
                }
               
            }
            else if(state2 == 3){
                 if (chapterDone) {
                     message = "";
                     
                    this.chapterScene.drawChapter4(graphics);
                }
                
           
                if(chapterDone == false){
                    // Chapter 3 has two rooms, chosen by roomIndex.
                    if(roomIndex == 0){
                      drawFirstRoom();
                    }else{
               drawDownRoom();
                  } 
              }
            }
           
            else if(state2 == 4){
                 if(chapterDone){
                       message = "";
                     this.chapterScene.drawChapter5(graphics);
                 }
                if(chapterDone == false){
               drawChapter4Room();
                }
                
               
            }
             else if(state2 == 5){
                 // Chapter 5 draws its card with drawIntro3 rather than chapterScene, and phase
                 // chooses its room.
                 if (chapterDone) {
                     message = "";
                      this.drawIntro3();
                  }
                if(chapterDone == false){
                    if(phase == 0){
              drawChapter5MissedRouteRoom();
                      } else {
                 drawChapter5SolvedRouteRoom();
                
                     }
               
                }
                
               
            }
           
          
             if(chapterDone == false){
            drawOverlay();
              }
            // The chest puzzles for chapters 0 and 3 are drawn even while the chapter card is
            // showing.
            if (state2 == 0) {
               drawChestPuzzle1();
               
            }   
            if (state2 == 3) {
               drawChestPuzzle2();
               
            } 
             if(chapterDone == false){
            drawScene2();

             }
          // Each chapter passes its own constant to drawTransition (8, 3, 2, 2, 7, 4). Chapter 0
          // does so only while eventStates[4] is not -1, chapter 4 only while progress2[12] is 0,
          // and chapter 5 only while progress[1] is not 2.
          if(state2==0 && chapterDone == false){
               if(this.eventStates[4]!= -1){
                   drawTransition(8); 
               }
            
           
          }
          if(state2==1 && chapterDone == false){
             
                   drawTransition(3);
            
          }
        if(state2==2 && chapterDone == false){
                   drawTransition(2);
          }
         if(state2==3 && chapterDone == false){
                   drawTransition(2);
          }
        if(state2==4 && chapterDone == false){
               if(progress2[12] == 0){
                   drawTransition(7);
                
               }
          }
        
          if(state2==5 && chapterDone == false){
                if(progress[1] != 2){
                   drawTransition(4);
                   
               }
            
          }
          // Per-chapter update logic runs after that chapter's drawing. Chapter 5 chooses its
          // routine by phase.
          if(state2==0 && chapterDone == false){
           drawHints();
          }
        if(state2==1 && chapterDone == false){
             updateScene();
          }
        if(state2==2 && chapterDone == false){
           updateDialog();
          }
        
            if(state2==3 && chapterDone == false){
            updateDialog2();
          }
          if(state2==4 && chapterDone == false){
          updateDialogue();
          	  
          }
            if(state2==5 && chapterDone == false){
               if(phase == 0){
         updateInteraction();
               }
		 }	
                if( state2 == 5 && chapterDone == false){
               if( phase == 1){ 
          updateDialogue2();
               }         
	}
         
        
        if (isActive) {
            drawMenuFrame();
        }
         // These layers are drawn on every frame in this fixed order; each later call paints over
         // the earlier ones.
         drawReasonPanel();
        
          drawIntro2();
            updateFadeEffect();
           drawPanel();
           paintOverlay();
           paintStage();
   
   if(choiceActive){
                drawMenu();
            }  
    drawConfirmDialog();
            // Hub room. exitFlag 0 or 1 draws the walkable room and title card. exitFlag 2 is left
            // to drawEndingScroll.
            if(state2 == 82){
              if(exitFlag < 2){
        drawMainMenu2();
        drawOverlay();
                        // Repeats the hint already drawn by drawMainMenu2, with the same 31..59
                        // window, after drawOverlay so that the overlay does not cover it.
                        if(ready == false && exitFlag == 0 && progressTimer > 30 && progressTimer < 60){
                           graphics.drawImage(dialogFrame, 0, 0, 0);
                           drawSimpleDialog(" \u5de6\u8f6f\u952e\u6253\u5f00\u529f\u80fd\u83dc\u5355");
                        }
        drawSprites();
         drawTitleCard();
              }  
               
        // Menu box of 100x80 centered on screen, with three 53x13 strips from bgOverlayImage
        // spaced 18 px apart. The arrow sits on row amount; for amount 2 its y is
        // screenHeight/2-40+15+36.
        if(ready){
            graphics.setColor(67, 67, 90);
            graphics.fillRect(GameCanvas.screenWidth/2-50, GameCanvas.screenHeight/2-40, 100, 80);
            graphics.setColor(204, 201, 191);
            graphics.drawRect(GameCanvas.screenWidth/2-50, GameCanvas.screenHeight/2-40, 100, 80);
            graphics.drawRect(GameCanvas.screenWidth/2-50+1, GameCanvas.screenHeight/2-40+1, 98, 78);
         drawImageAligned(graphics,bgOverlayImage, 0, 0, 53, 13, 0, (GameCanvas.screenWidth-53)/2, GameCanvas.screenHeight/2-40+15, 0); 
         drawImageAligned(graphics,bgOverlayImage, 0, 13, 53, 13, 0, (GameCanvas.screenWidth-53)/2, GameCanvas.screenHeight/2-40+15 + 18, 0); 
         drawImageAligned(graphics,bgOverlayImage, 0, 26, 53, 13, 0, (GameCanvas.screenWidth-53)/2, GameCanvas.screenHeight/2-40+15 + 36, 0); 
         if(arrowImage == null){
            arrowImage = loadImage("down");
            }
         drawImageAligned(graphics,arrowImage, 0, 0, 13, 12, 0, (GameCanvas.screenWidth-53)/2-15, GameCanvas.screenHeight/2-40+15 + 18* amount, 0); 
        }
        //存档
       if(hidden ){
         // A confirmed menu choice plays out over several frames here, with progressTimer counting
         // them. Because drawMainMenu2 also increments progressTimer while ready is false and
         // exitFlag is 0, the count rises by two per frame from the 0 it was reset to while the
         // menu was open.
         progressTimer++;
          // Save path. The bar width is progressTimer*4, capped at 98; at 10 it is 40 px, at 25 it
          // would be 100, so 98 is used. The load, zero and save calls run once, when the count
          // equals exactly 18, and the sequence ends once the count passes 30.
          if(amount == 0){
         graphics.setColor(67,67,90);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.setColor(255,255, 255);
         graphics.setFont(font);
         graphics.drawString("\u5b58\u50a8\u4e2d", screenWidth/2 - font.stringWidth("\u5b58\u50a8\u4e2d")/2, screenHeight/2 - lineHeight - 6,0);
         graphics.setColor(255, 255, 255);
         graphics.drawRect(screenWidth/2 - 50, screenHeight /2, 4*25, 8);
         graphics.setColor(242, 159, 249);
         graphics.fillRect(screenWidth/2 - 50 + 1, screenHeight/2 + 1, (progressTimer*4 > 100 ? 98 : progressTimer*4), 6);
         if(progressTimer == 18){
             loadSaveData();
	            // buffer2 is zeroed after loadSaveData and before saveAll and saveState. Keep that
	            // order.
	            for(int i=0;i<buffer2.length;++i) buffer2[i]=0;
	            saveAll();
	        writeSaveData();
         }
          if(progressTimer > 30){
          hidden = false;
          progressTimer = 0;
          }
        }
          // Choices 1 and 2 let the dialogPanel pose show for about 25 counts. They then restore
          // the player and drop dialogPanel, so drawMainMenu2 builds it again. If the title card
          // has finished (dialogStage 20), the blocks below move to the chapter after lastLevel.
          if((amount == 1 || amount == 2) && progressTimer > 25){
              hidden = false;
              progressTimer = 0;
              player.visible = true;
  dialogPanel = null;
   // Each transition sets the next state2, places the player at that chapter's spawn point, resets
   // the dialog counters, timer and caches, and shows the chapter card when levelUnlocked holds 0
   // for it. For example, lastLevel 0 leads to state2 1 at (102,180).
   if(lastLevel == 0 && dialogStage == 20){
          state2 = 1;
          roomBackground = null;
             player.x = 102;
             player.y = 180;
              portrait =  null;
              stepCounter = 0;//防止进入的时候进对话
              dialogStage = 0;
              lastLevel = 1;
              timer = 0;
          clearCache();
    
       if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
           
        }
      // These are plain ifs rather than else-ifs. Each block resets dialogStage to 0, so after one
      // fires the later dialogStage == 20 checks fail and at most one transition happens per
      // frame.
      if(lastLevel == 1 && dialogStage == 20){
           state2 = 2;
            roomBackground = null;
           
             player.x = 120;
             player.y = 130;
         portrait =  null;
         stepCounter = 0;//防止进入的时候进对话
         dialogStage = 0;
         lastLevel = 2;
         timer = 0;
          clearCache();
      if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
        }
        if(lastLevel == 2 && dialogStage == 20){
           state2 = 3;
            roomBackground = null;
            
             player.x = 20;
             player.y = 55;
         portrait =  null;
         stepCounter = 0;//防止进入的时候进对话
         dialogStage = 0;
         lastLevel = 3;
         timer = 0;
          clearCache();
        if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
        }
          // Leaving chapter 3 reloads save data first, because buffer2[42] is read from it.
          // Chapter 4 is entered only when routeFlag, attempts and stepIndex are all 0 and
          // buffer2[42] is not 5; otherwise the game goes straight to chapter 5 at the same spawn
          // point used after chapter 4.
          if(lastLevel == 3 && dialogStage == 20){
           loadSaveData();
           
         if(routeFlag == 0 && attempts == 0 && buffer2[42] != 5 && stepIndex == 0){
            
          state2 = 4;
          // Only the chapter 4 entry resets cursorDirection and the player's frame.
          cursorDirection = -1;
          player.frameIndex = 0;
           roomBackground = null;
      
          player.x = 30;
          player.y = 80;
         portrait =  null;
         stepCounter = 0;//防止进入的时候进对话
         dialogStage = 0;
         lastLevel = 4;
         timer = 0;
          clearCache();
        if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
          }
          else{
           state2 = 5;
           roomBackground = null;
           player.x = 100;
           player.y = 115;
          portrait =  null;
          stepCounter = 0;//防止进入的时候进对话
          dialogStage = 0;
          lastLevel = 5;
          timer = 0;
          clearCache();
        if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
  }
       }
          if(lastLevel == 4 && dialogStage == 20){
           state2 = 5;
           roomBackground = null;
           player.x = 100;
           player.y = 115;
          portrait =  null;
          stepCounter = 0;//防止进入的时候进对话
          dialogStage = 0;
           lastLevel = 5;
         timer = 0;
          clearCache();
        if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
        }
     
      }
     }
            }
            
   // Called on every playing frame; it draws nothing unless exitFlag is 2.
   drawEndingScroll();     
          }
              
              drawGameOver();
             
      //绘制对话
         if(message.length() > 0  && !choiceActive){    
                    drawCenteredMessage(message); 
                   
        } 
         if(gainText.length() > 0 && !choiceActive){
              drawToolMessage(gainText);
          }
           if(heroName.length() > 0  && !choiceActive){
               drawDialog(heroName);
           }
               if(dialogText.length() > 0  && !choiceActive){
                 drawDialogTop(dialogText);
               }
              if(this.isPaused && this.timer > 90 ){
                   
               }
        if(menuOpen){
            tickEnding();
              
            }
         if(helpOpen){
        drawHelp(); 
             }
      
      }
      
      /**
       * Draws the hub: the background, a looping spark, the idle hint, the dialogPanel pose and
       * the player collision. When exitFlag is 1 it also runs the dialog read from
       * mapbin/gameover.bin. Images and hit boxes are loaded only when null, so nulling a field
       * forces it to reload.
       */
      private void drawMainMenu2(){
         message = "";
         // A newly loaded background also drops the portrait when exitFlag is 0, which clears any
         // portrait left from another room.
         if(roomBackground == null ){
           roomBackground = (loadImage("b2"));
            if(exitFlag == 0){
             portrait =  null;
            }
       }
        graphics.drawImage(roomBackground,  0, 0, 0);//背景
         if(sparkImage == null ){
           sparkImage= (loadImage("b2yan"));
            
       }
        // animTick/8%8 splits a 64-frame cycle into eight phases. Phases 0-1 draw one spark frame,
        // 2-3 draw two, 4-5 draw three and 6-7 draw none. For example, animTick 40 gives phase 5,
        // so three sprites are drawn.
        animTick++;
	if(animTick/8%8<=1){//第一帧
        drawImageAligned(graphics,sparkImage,  0,0,3,3, 0,32,220,0);
        }
	if(animTick/8%8>1 && animTick/8%8<=3){
        drawImageAligned(graphics,sparkImage,  0,0,3,3, 0,32,220,0);//第一帧
        drawImageAligned(graphics,sparkImage,  3,0,4,3, 0,34,216,0);//第二帧
        }
	if(animTick/8%8>=4 && animTick/8%8<6){
        drawImageAligned(graphics,sparkImage,  0,0,3,3, 0,32,220,0);//第一帧
        drawImageAligned(graphics,sparkImage,  3,0,4,3, 0,34,216,0);//第二帧
        drawImageAligned(graphics,sparkImage,  7,0,5,3, 0,37,212,0);//第三帧
        }
         if(bgOverlayImage == null ){
           bgOverlayImage= (loadImage("b2caidan"));
            
       }
        // 周期性提示左软键可打开菜单
        if(ready == false && exitFlag == 0){
             // The hint shows while progressTimer is 31 to 59, and the count wraps after 150, so
             // the hint repeats as long as the menu stays closed. Opening the menu resets the
             // count in the else branch, and the hidden sequence relies on that reset.
             progressTimer++;
            if(progressTimer > 30 && progressTimer < 60){
                 graphics.drawImage(dialogFrame, 0, 0, 0);
                 drawSimpleDialog(" \u5de6\u8f6f\u952e\u6253\u5f00\u529f\u80fd\u83dc\u5355");
                }  
                 if(progressTimer > 150){
                   progressTimer=0;
                     }
            
        }
        else{
         progressTimer=0;
        }
      try{
                  if (dialogPanel == null) {
                  // Built once from "heroman" with six source rectangles {x, y, w, h}. Frames 2
                  // and 3 share a size, so they can alternate as an animation.
                  dialogPanel = new Sprite((loadImage("heroman")), 6);
                dialogPanel .frameRects[0][0] = 0;
                dialogPanel .frameRects[0][1] = 0;
                dialogPanel .frameRects[0][2] = 9;
                dialogPanel .frameRects[0][3] = 20;

                dialogPanel .frameRects[1][0] = 9;
                dialogPanel .frameRects[1][1] = 0;
                dialogPanel .frameRects[1][2] = 11;
                dialogPanel .frameRects[1][3] = 20;

                dialogPanel .frameRects[2][0] = 0;
                dialogPanel .frameRects[2][1] = 20;
                dialogPanel .frameRects[2][2] = 19;
                dialogPanel .frameRects[2][3] = 24;

                dialogPanel .frameRects[3][0] = 19;
                dialogPanel .frameRects[3][1] = 20;
                dialogPanel .frameRects[3][2] = 19;
                dialogPanel .frameRects[3][3] = 24;
              
                dialogPanel .frameRects[4][0] =  38;
                dialogPanel .frameRects[4][1] = 0;
                dialogPanel .frameRects[4][2] = 18;
                dialogPanel .frameRects[4][3] = 44;
                
                dialogPanel .frameRects[5][0] = 56;
                dialogPanel .frameRects[5][1] = 0;
                dialogPanel .frameRects[5][2] = 14;
                dialogPanel .frameRects[5][3] = 44;
            }
        }catch(Exception e1){e1.printStackTrace();}
      // animStep 1 shows frame 0 at (210,66). animStep 2 alternates frames 2 and 3 every 10
      // frameCounter ticks at (106,97); frameCounter 25 gives 25/10%2 = 0, so frame 2.
      if(dialogPanel .animStep == 1){
            dialogPanel .frameIndex = 0;
            dialogPanel .x = 210;
            dialogPanel .y = 66;
            dialogPanel .draw(graphics);
      }
      if(dialogPanel .animStep == 2){
            dialogPanel .frameIndex = frameCounter/10%2 + 2;
            dialogPanel .x = 106;
            dialogPanel .y = 97;
            dialogPanel .draw(graphics);
      }
        
         // 房间内不可通行的矩形区域 {x, y, 宽, 高}
         if (hitBoxes == null) {
            // Seventeen boxes, rebuilt only after clearCache. The entries that use screenWidth or
            // screenHeight take those values at build time.
            hitBoxes = new int[17][4];
            int[][] p = new int[][]{
                {10, 60, 31, 32},
                {135, 60, 13, 14},
                {10, 128, 12, 6},
                {10, 162, 12, 4},
                {10, 186, 14, 32},
                {10, 243, 28, 17},
                {198, 62, 32, 48},
                {108, 118, 12, 4},
                {93, 130, 47, 26},
                {216, 242, 14, 4},
                {54, 252, 14, 6},
                {75, 252, 13, 6},
                {215, 164, 15, 50},
                {230, 0, 6, screenHeight},
                {41, 60, 157, 6},
                {0, 0, 10, screenHeight},
                {0, 285, screenWidth, 5},
            };
            for (int i = 0; i < p.length; i++) {
                hitBoxes[i][0] = p[i][0];
                hitBoxes[i][1] = p[i][1];
                hitBoxes[i][2] = p[i][2];
                hitBoxes[i][3] = p[i][3];
            }
        }
        // 撞到障碍时撤回本次移动
        for (int i = 0; i < hitBoxes.length; i++) {
            // Subtracts this frame's velocity and zeroes it. Any further overlapping box then
            // subtracts zero, so the move is rolled back at most once per frame.
            if (player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])) {
                int hitBoxVelocityX = player.velocityX;
                int hitBoxVelocityY = player.velocityY;
                player.x -= hitBoxVelocityX;
                player.y -= hitBoxVelocityY;
                player.velocityX = 0;
                player.velocityY = 0;
            }
        }
        
    // exitFlag 1 is a dialog sequence in which stepCounter indexes both the portrait lists and
    // dialogLines.
    if(exitFlag == 1 ){
         if(manImage == null ){
            manImage= (loadImage("mantanzhang"));
              }

         drawImageAligned(graphics,manImage,  0, 0, 14, 38, 0, 120,140,1);
         drawImageAligned(graphics,manImage, 0, 38, 16, 3, 0, 120,178, 1);
	
         //头像
         if(portrait == null && (stepCounter == 0 || stepCounter == 3 || stepCounter == 6 || stepCounter == 9 || stepCounter == 13 
                 || stepCounter == 18 || stepCounter == 23 || stepCounter == 25 || stepCounter == 26 ||  stepCounter == 30 ||
                 stepCounter == 31 || stepCounter == 34|| stepCounter == 38 || stepCounter == 39 || stepCounter == 41)){
         portrait = loadImage("tanzhang");
         }
         if(portrait == null && (stepCounter == 1 || stepCounter == 4 || stepCounter == 8  || stepCounter == 11|| stepCounter == 12 ||
                 stepCounter == 14 || stepCounter == 15 || stepCounter == 21 || stepCounter == 22 || stepCounter == 24 ||
                 stepCounter == 27 || stepCounter == 28 || stepCounter == 32 || stepCounter == 33 || stepCounter == 35 ||
                 stepCounter == 36 || stepCounter == 40|| stepCounter == 42 || stepCounter == 43)){
         portrait = loadImage("fems");
         }
         // Counts down from 90 in steps of 30: 90, 60, 30, 0. The new line therefore first appears
         // on the third frame after a step.
         if(textDelay > 0 ){
         textDelay = textDelay - 30;
         }
         drawOverlay2();
              
          if(textDelay <= 0){
             try {
                  // Loaded, decoded as UTF-8 and split to screenWidth-10 once, then kept until the
                  // handler clears it after step 45.
                  if (dialogBytes == null) {
                      dialogBytes = readResourceChunk("mapbin/gameover.bin", 0);
                      mapText = new String(dialogBytes, "UTF-8");
                      dialogLines = splitByPipe(mapText, font, GameCanvas.screenWidth - 10);
                  }

             } catch (Exception e) {
            System.out.println("error");
            }
          // Indexes by stepCounter, which can reach 45, so the file must split into at least 46
          // lines.
          drawDialog(dialogLines[stepCounter]); 
            }
       }
          }
      /**
       * Two black bars cover the top and bottom halves and each shrinks by 10 px per dialogStage.
       * The label shows while dialogStage is below 9. dialogStage stops at 20, which is the value
       * the hub transitions wait for; at stage 5 the top bar is screenHeight/2-50 tall.
       */
      private void drawTitleCard() {
		graphics.setFont(font);
        graphics.setColor(0, 0, 0);
        // 上下黑幕随 dialogStage 逐渐拉开
        graphics.fillRect(0, 0, screenWidth, screenHeight / 2 - 10 * this.dialogStage);
        graphics.fillRect(0, screenHeight / 2 + 10 * this.dialogStage, screenWidth, screenHeight / 2 - 10 * this.dialogStage);
        if (dialogStage < 9) {
            graphics.setColor(255, 255, 255);
            graphics.drawString("\u8d1d\u514b\u8857221\u53f7B\u5ba4", (screenWidth - font.stringWidth("\u8d1d\u514b\u8857221\u53f7B\u5ba4")) / 2, screenHeight / 2, 0);
        }

        if (dialogStage < 20) {
            dialogStage++;

        }

    }
      /**
       * Runs only when exitFlag is 2. It frees the hub images on every frame, scrolls the story
       * upward behind a clip and walks a sprite across the screen. After 210 frames it resets the
       * hub and sets state to 1.
       */
      private void drawEndingScroll() {
       if(exitFlag == 2 ){
           bedsideImage = null;
           roomDecorSprite = null;
           manImage = null;
           if(roomBackground == null ){
            roomBackground= (loadImage("overImg"));
             }
          graphics.drawImage(roomBackground,0,0,0);
          
            try{
                  if(currentEvidence == null){
                  // Five 85 px tall frames. Frames 2 to 4 form the walk cycle used below.
                  currentEvidence = new Sprite((loadImage("moveImg")), 5);
                    currentEvidence.frameRects[0][0] = 0;
                    currentEvidence.frameRects[0][1] = 0;
                    currentEvidence.frameRects[0][2] = 33;
                    currentEvidence.frameRects[0][3] = 85;

                    currentEvidence.frameRects[1][0] = 33;
                    currentEvidence.frameRects[1][1] = 0;
                    currentEvidence.frameRects[1][2] = 33;
                    currentEvidence.frameRects[1][3] = 85;

                    currentEvidence.frameRects[2][0] = 66;
                    currentEvidence.frameRects[2][1] = 0;
                    currentEvidence.frameRects[2][2] = 25;
                    currentEvidence.frameRects[2][3] = 85;

                    currentEvidence.frameRects[3][0] = 91;
                    currentEvidence.frameRects[3][1] = 0;
                    currentEvidence.frameRects[3][2] = 28;
                    currentEvidence.frameRects[3][3] = 85;

                    currentEvidence.frameRects[4][0] = 119;
                    currentEvidence.frameRects[4][1] = 0;
                    currentEvidence.frameRects[4][2] = 24;
                    currentEvidence.frameRects[4][3] = 85;
                  
                 currentEvidence.x = 40;
                 currentEvidence.y = 155;
                }
            }catch(Exception e1){}
          overlayTimer++;
          if (textLines == null) {
                String story = "\u5982\u679c\u6211\u751f\u547d\u7684\u65c5\u7a0b\u5230\u4eca\u591c\u4e3a\u6b62\uff0c\u6211\u4e5f\u53ef\u4ee5\u95ee\u5fc3\u65e0\u6127\u5730\u89c6\u6b7b\u5982\u5f52\u3002\u7531\u4e8e\u6211\u7684\u5b58\u5728\uff0c\u4f26\u6566\u7684\u7a7a\u6c14\u5f97\u4ee5\u6e05\u65b0\u3002\u5728\u6211\u529e\u7684\u4e00\u5343\u591a\u4ef6\u6848\u5b50\u91cc\uff0c\u6211\u76f8\u4fe1\uff0c\u6211\u4ece\u672a\u628a\u6211\u7684\u529b\u91cf\u7528\u9519\u4e86\u5730\u65b9\u3002\n"
                           + "-----\u798f\u5c14\u6469\u65af";
                this.textLines = wrapText(story, screenWidth - 16, font);
            }
          // Clips drawing to the strip below y 245. The full-screen clip restored afterward stops
          // later layers being cut off.
          graphics.setClip(0, 245, screenWidth, screenHeight - 245);
          // The start y falls by one per frame. At overlayTimer 210 the first line sits at
          // screenHeight-200.
          scrollY2 = drawLinesWhite(textLines, 8, screenHeight + 10 - overlayTimer , scrollY2, 15, font);
	       graphics.setClip(0,0, screenWidth, screenHeight);


         //绘制人物
           if(overlayTimer > 25){
                    currentEvidence.velocityX = 1;
                    currentEvidence.animStep +=  1;
                    currentEvidence.frameIndex = currentEvidence.animStep/4%3 + 2;
             }
            currentEvidence.move();
           currentEvidence.draw(graphics);   
           
         // Clearing the sprite, background and text makes the next ending rebuild them. exitFlag 0
         // returns the hub to normal play.
         if(overlayTimer >210){
          overlayTimer = 0;
          exitFlag = 0;
          currentEvidence = null;
          roomBackground = null;
          textLines = null;
          reset2();
          flagActive = false;
          state = 1;
          menuMode = 0;
      }
            
       }
   
      }
    //切换场景
      private void clearCache(){
           hitBoxes =null;
           roomBackground = null;
       } 
    
/**
 * Input is ignored while a hidden sequence runs. keyFire2 opens the menu only when it is closed
 * and exitFlag is 0, and returns at once so the same press cannot also confirm. keyBack closes the
 * menu. Choices 1 and 2 use dialogPanel, so drawMainMenu2 must have rebuilt it since it was last
 * nulled.
 */
private void handleHubKey(int key) {
         //菜单
        if (hidden) {
            return;
        }
        if (key == keyFire2) {
               
            if(ready || exitFlag != 0){
                  }
            else{
            ready = true; 
            return;
         }
            
   
        }
       
          if(key == keyBack){
                ready = false; 
            
             } 
            if (ready) {
              
                 // The selection stays within 0..2. Down or key 56 moves it down, and up or key 50
                 // moves it up.
                 if ((key == keyDown || key == 56) && amount < 2) {
                        amount += 1;
                    }
                  if ((key == keyUp || key == 50) && amount > 0) {
                        amount -= 1;                      
                 }
                        if (key == 53 || key == keyFire2) {                      
                       
                            switch (amount) {
                                case 0: {
                                 ready = false; 
                                 hidden = true;
                                    break;
                                }
                                case 1: {
                                    ready = false; 
                                    dialogPanel .animStep = 1;
                                    player.visible = false;
                                    hidden = true;     
                                    break;
                                }
                                case 2: {
                                    ready = false; 
                                    dialogPanel .animStep = 2;
                                    player.visible = false;
                                    hidden = true;  
                                    break;
                                }

                              
                            }
              } 
        
        }       
           
         // Key 53, key 56 or down advances the dialog. The listed steps null the portrait and
         // restart textDelay so the speaker image can change. Passing 45 switches to the ending
         // scroll and frees the dialog resources.
         if(exitFlag == 1){
            if (key == 53 || key == 56 || key == keyDown) {
            stepCounter++;
             if(stepCounter == 1 || stepCounter == 3 || stepCounter == 4 || stepCounter == 6 || stepCounter == 8 ||
                stepCounter == 9 || stepCounter == 11|| stepCounter == 13 || stepCounter == 14 || stepCounter == 18 ||
                stepCounter == 21 || stepCounter == 23 || stepCounter == 24 || stepCounter == 25 || stepCounter == 27 ||
                stepCounter == 30 ||  stepCounter == 32 || stepCounter == 34|| stepCounter == 35 || stepCounter == 38 ||
                stepCounter == 40 || stepCounter == 41 || stepCounter == 42 ){ 
               portrait = null;
               textDelay = 90;
             }
            if(stepCounter > 45){
                 stepCounter=0;
                 portrait = null;
                 textDelay = 90;
            exitFlag = 2;
            roomBackground = null;
            dialogBytes = null;
            dialogLines = null;
            bedsideImage = null;
            roomDecorSprite = null;
            manImage = null;
         }
               } 
         }
      }//对话框组件

 /**
  * The menu row that is selected (0..2); it also chooses which hidden sequence runs.
  */

       /**
        * True while a confirmed menu choice plays out; it blocks all key handling.
        */

        /**
         * Shared by the hub hint and by the hidden sequence; both reset it to 0 when they finish.
         */

 /**
  * Frames until the current dialog line is shown; see drawMainMenu2.
  */

   private int lineIndex;
      /**
       * Progress of the title card, from 0 to 20. Chapter transitions require 20 and reset it to
       * 0.
       */

          /**
           * 0 means normal hub play, 1 the stepped dialog, and 2 the ending scroll.
           */

       /**
        * Entry 42 decides whether chapter 4 is entered after chapter 3.
        */


    /*
     * Draws one room of a detective case and runs its story through a single key handler that works as
     * a layered state machine. drawRoom3 loads this room's images once each, paints the background,
     * animated fire and characters from animFrame2, pushes the player back out of fixed obstacle
     * rectangles and records where the player stands. handleChapter1Key reads player.x and player.y to decide
     * which spot the player is using. It then advances the story counters stepCounter, flags[1],
     * eventStates, progress2[4] and chapter1ItemStates[2]. Modes are tested in a fixed order (evidence pick,
     * alert, clue menu, inquiry, chapter-1 intro, room spots, exit prompt), and an early return keeps
     * one key press from being handled by two modes.
     */

	/**
	 * Question index of the inquiry, 0 to 5. It moves forward only on a correct answer. A wrong
	 * answer leaves it unchanged, so the next inquiry resumes at the same question.
	 */
//第一案件状态
//是否调查
	/**
	 * Two-press confirmation: the first 5 press sets this, and the second one checks the answer.
	 */
//是否确认中
	/**
	 * Inquiry answer cursor, kept in 0..2 by the up and down keys.
	 */
//用于对话框选项
//覆盖
	/**
	 * Set to 0 whenever an evidence submission is rejected, whether for a mismatch or for empty
	 * slots.
	 */
//辨别对错

	/**
	 * Counts wrong inquiry answers. Nothing in handleChapter1Key resets it.
	 */
//0 左侧，1 中间，2 右侧
//选择子菜单
	/**
	 * clueSlot1..3 hold indices into clues, or -1 when empty. An assignment is refused if the
	 * index is already held by another slot, so the three never repeat.
	 */

	/**
	 * Index into clues shared by the evidence sub-menu and inquiry question 1. Moving right is
	 * allowed only while the next entry is non-null.
	 */
//线索图

	/**
	 * Collected items. Each entry's kind decides whether an evidence set or an inquiry pick is
	 * accepted, and the first null entry marks the end of the list.
	 */


    /**
     * Element 4 is the state of the spot at x 130..151, y 110..120: 0 untouched, 1 in dialogue, 2
     * finished, 3 being re-read.
     */

    /**
     * Set by a correct evidence submission. The next 5 press turns it into clueMenuOpen.
     */
//用于转折

    /**
     * chapter1PlayerX and chapter1PlayerY receive the player's x and y at the end of every drawRoom3
     * call.
     */

    /**
     * While true, up and down move menuIndex over the five toggles clueA..clueE.
     */
//线索菜单

    /**
     * Set when the clue menu check passes. The next 5 press turns it into inInquiry.
     */
//用于案情过度与破案
    /**
     * flags[1] is the page of the chapter-1 intro dialogue. It becomes -1 once that dialogue has
     * ended.
     */
//影子
    private Image cloudImage1;
    /**
     * Frame tick used by drawRoom3. The fire changes frame every 2 ticks and the police figure
     * every 5.
     */

    /**
     * Indices 8 to 13 each hold the dialogue state of one room spot in handleChapter1Key.
     */

    /**
     * Shared page counter for whichever dialogue is running. Every sequence sets it back to 0 when
     * it ends, so two sequences must never overlap.
     */
//故事线流程索引
//警察
    /**
     * Rows of {x, y, width, height} obstacle rectangles, built once on first draw and kept
     * afterwards.
     */

    public int menuRenderIndex;
    /**
     * Element 2 is the search state of the spot at x 92..122, y 131..155. While it is 0, drawRoom3
     * draws the item icon there.
     */

    /**
     * active together with dialogStage 0 shows the exit prompt. The chapter-1 intro ends by
     * setting active with dialogStage 1.
     */

    /**
     * Cleared at the start of every drawRoom3 call.
     */
//用于初始化房间
    /**
     * Reset to 90 each time a dialogue page or speaker changes.
     */

    /**
     * Exit prompt choice: 0 is the left option and 1 is the right option, which cancels.
     */

    /**
     * Set when the case is solved and cleared when the chapter-1 intro ends. While true, room
     * spots and the exit spot ignore keys.
     */

    /**
     * 0 while the opening dialogue is still running. It becomes 1 after that dialogue's last page,
     * when the first item is handed out.
     */

    private Image cloudImage;
    /**
     * Key codes compared with the incoming code. Digit keys are also matched by their character
     * codes, for example 0x35 and 53 for '5'.
     */

	/**
	 * Paints the room for one frame and applies collisions, so it must run each tick before
	 * handleChapter1Key reads the player's position. The images are cached in fields, so after the first
	 * frame nothing is loaded again. It also loads bgImage1, which handleChapter1Key later passes to
	 * addItemToSlots, so the room has to have been drawn at least once before an item is handed
	 * out.
	 */
	private void drawRoom3()
	{
		// Other rooms' image caches are dropped before this room's are loaded, which keeps only
		// one room's images in memory.
		this.paused3 = false;
		animSpeed=4;
		this.clearImagesA();
	    this.clearSprites();
		this.clearRoomImages();
	    this.clearChestImages();
		if (this.roomBackground == null) {
		    this.roomBackground = this.loadImage("room2");
		}
		graphics.drawImage(this.roomBackground, 0, 0, 0);
		if (this.bgImage4 == null) {
		    this.bgImage4 = this.loadImage("fdong");
		}
		if (this.bgImage3 == null) {
		    this.bgImage3 = this.loadImage("room2fire");
		}
		// (animFrame2 / 2) % 2 picks source x 0 or 16 of the fire strip: ticks 0 and 1 give 0,
		// ticks 2 and 3 give 16, so the flame flips every two ticks.
		if (((this.animFrame2 / 2) % 2) == 0) {
		    this.drawImageAligned(graphics, this.bgImage3, 0, 0, 16, 13, 0, 45, 58, 0);
		} else {
		    this.drawImageAligned(graphics, this.bgImage3, 16, 0, 16, 13, 0, 45, 58, 0);
		}
		if (this.roomDecorSprite == null) {
		    this.roomDecorSprite = this.loadImage("roomzi");
		}
		// The clip shows only a 70x15 window of the decoration image. Drawing the image at y -5
		// shifts which part lands in that window.
		graphics.setClip(5, 10, 70, 15);
		graphics.drawImage(this.roomDecorSprite, 5, -5, 0);
		// The clip is restored to the full screen, otherwise every later draw in this frame would
		// be cut to the strip.
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (this.hitBoxes == null) {
		     this.hitBoxes = new int[][] {
		         {10, 50, 77, 24}, {170, 50, 50, 26}, {112, 66, 18, 9}, {178, 80, 16, 8}, {10, 76, 11, 22},
		         {21, 82, 7, 16}, {92, 154, 30, 39}, {10, 184, 12, 69}, {166, 176, 16, 4}, {0, 285, GameCanvas.screenWidth, 30},
		         {146, 154, 18, 3}, {67, 188, 14, 3}, {107, 134, 10, 3}, {150, 174, 14, 42}, {142, 190, 8, 11}, 
		         {216, 108, 12, 6}, {216, 136, 12, 5}, {215, 212, 15, 42}
		     };  
		}
		for(int hit1=0;hit1<this.hitBoxes.length;hit1++){
        }
	    // undo the player's last move when it runs into an obstacle
	    for (int hit2 = 0; hit2 < this.hitBoxes.length; ++hit2) {
	        // The velocity is subtracted to put the player back where it stood before the last
	        // move. Because the velocity is zeroed after the first hit, a second overlapping box
	        // in the same pass moves the player no further.
	        if (this.player.overlapsRect(this.hitBoxes[hit2][0], this.hitBoxes[hit2][1], this.hitBoxes[hit2][2], this.hitBoxes[hit2][3])) {
	            int moveX = this.player.velocityX;
	            int moveY = this.player.velocityY;
	            Sprite player = this.player;
	            player.x = player.x - moveX;
	            Sprite player2 = this.player;
	            player2.y = player2.y - moveY;
	            this.player.velocityX = 0;
	            this.player.velocityY = 0;
	        }
	    }
		if (this.cloudImage == null) {
	        this.cloudImage = this.loadImage("yundia");
	    }
	    if (this.shadowImage == null) {
	        this.shadowImage = this.loadImage("yingzi");
	    }
	    if (this.policeImage == null) {
	        this.policeImage = this.loadImage("manpolice");
	    }
	    graphics.drawImage(this.shadowImage, 143, 146, 0);
	    // The police figure alternates between source x 0 and 20: ticks 0 to 4 show the first
	    // frame and ticks 5 to 9 the second.
	    if (((this.animFrame2 / 5) % 2) == 0) {
	        this.drawImageAligned(graphics, this.policeImage, 0, 0, 20, 41, 0, 146, 115, 1);
	    } else {
	        this.drawImageAligned(graphics, this.policeImage, 20, 0, 20, 41, 0, 146, 115, 1);
	    }
	    
	    if (this.manImage == null) {
	        this.manImage = this.loadImage("mantanzhang");
	    }
	    graphics.drawImage(this.shadowImage, 67, 185, 0);
	    // The seated figure is assembled from three pieces of manImage: a 14x38 body, a 16x3 strip
	    // under it at y 188, and a 2x25 sliver at x 78.
	    this.drawImageAligned(graphics, this.manImage, 0, 0, 14, 38, 0, 65, 150, 0);
	    this.drawImageAligned(graphics, this.manImage, 0, 38, 16, 3, 0, 65, 188, 0);
	    this.drawImageAligned(graphics, this.manImage, 14, 0, 2, 25, 0, 78, 150, 0);
	    graphics.drawImage(this.bgImage4, 105, 100, 0);
	    if (this.bgImage1 == null) {
	        this.bgImage1 = this.loadImage("tool2");
	    }
	    if (this.bgImage2 == null) {
	        this.bgImage2 = this.loadImage("tool22");
	    }
	    // The icon stays visible only until the player starts searching that spot, which moves
	    // chapter1ItemStates[2] to 1.
	    if(this.chapter1ItemStates[2]==0){
	    this.drawImageAligned(graphics, this.bgImage2, 0, 0, 8, 7, 0, 108, 172, 0);    	
		}
	    // The position is saved after the collision push-back, so it is always a position outside
	    // every obstacle box.
	    this.chapter1PlayerX = this.player.x;
	    this.chapter1PlayerY = this.player.y;
	}

	/**
	 * Handles one key press for the room, checking the modes in a fixed priority order; most
	 * branches return as soon as they consume the key. Digit keys 2, 4, 5, 6 and 8 act as up,
	 * left, confirm, right and down, alongside the direction keys. Every story step resets
	 * textLines, portrait or dialog text to null so they are rebuilt, and sets textDelay to 90.
	 * Room spots are matched against the player position saved before the spot checks, which uses
	 * the rectangles listed in the conditions.
	 */
	private void handleChapter1Key(int keycode1)
	{		 
	    // Evidence pick has two levels: the top level picks one of the three slots, and the
	    // sub-menu picks the clue that goes into it.
	    if(this.evidenceMode)
	    {
	    	if(!this.inSubMenu)
	    	{
	    		if ((keycode1 == 0x34 || keycode1 == keyLeft) && this.evidenceSlot > 0)
	    			this.evidenceSlot--;
	    		if ((keycode1 == 0x36 || keycode1 == keyRight) && this.evidenceSlot < 2)
	    			this.evidenceSlot++;
	    		if(keycode1==0x35)
	    		{
	    			this.inSubMenu=true;
	    			// The return stops this same 5 press from being read as a confirm inside the
	    			// sub-menu block just below.
	    			return;
	    		}
	    	}
	    	if(this.inSubMenu)
	    	{
	    		if((keycode1==0x34||keycode1==keyLeft)&&this.cursor2>0)
	    			this.cursor2--;
	            if (((keycode1 == 0x36) || (keycode1 == keyRight)) && (clues[(this.cursor2 + 1)] != null))
	            	this.cursor2++;   
	            if(keycode1==0x35)
	            {
	                this.inSubMenu=false;
	                // A cursor of -1 means there is nothing to place, so the slot is left
	                // unchanged.
	                if (this.cursor2 == -1) {
	                    return;
	                }
	                switch (this.evidenceSlot) {
	                	case 0: {
	                		// Duplicates are refused without any message. For example, with
	                		// clueSlot2 = 1, choosing clue 1 for slot 0 leaves clueSlot1 as it
	                		// was.
	                		if (this.clueSlot2 != this.cursor2 && this.clueSlot3 != this.cursor2) {
	                	             this.clueSlot1 = this.cursor2;
	                	        }
	                	        break;
	                	    }
	                	    case 1: {
	                    	    if (this.clueSlot1 != this.cursor2 && this.clueSlot3 != this.cursor2) {
	                    	        this.clueSlot2 = this.cursor2;
	                    	    }
	                	        break;
	                	    }
	                	    case 2: {
            	            if (this.clueSlot1 != this.cursor2 && this.clueSlot2 != this.cursor2) {
            	                this.clueSlot3 = this.cursor2;
            	            }
	                	        break;
	                	    }
	                	}
	    		}
	    	}

	    	// Submitting needs all three slots filled, and it passes only if none of the chosen
	    	// clues has kind 1. Kinds 2, 3 and 4 pass; any kind 1 gives the mismatch alert.
	    	if (keycode1 == this.keyFire2) {
    	        if (this.clueSlot1 != -1 && this.clueSlot2 != -1 && this.clueSlot3 != -1) {
     	            if (this.clues[this.clueSlot1].prevX != 1 && this.clues[this.clueSlot2].prevX != 1 && this.clues[this.clueSlot3].prevX != 1) {
    					// On success there is no alert, and answered is set so the next 5 press
    					// opens the clue menu.
    					this.evidenceMode = false;
     	                this.caseSolved = false;
     	                this.answered = true;
                        this.textLines=null;
     	                this.clueSlot1=-1;
     	               this.clueSlot2 = -1;
     	              this.clueSlot3 = -1;
     	             this.evidenceSlot = 0;
     	            this.inSubMenu = false;
     	            this.cursor2 = 0;
     	            } else {
                 	    this.textLines=null;
     	                this.evidenceMode = false;
     	                this.caseSolved = false;
     	                this.alertText = "证据不符，请重新选择！";
     	                this.clueSlot1 = -1;
     	                this.clueSlot2 = -1;
     	              this.clueSlot3 = -1;
     	             this.evidenceSlot = 0;
     	            this.inSubMenu = false;
     	            this.cursor2 = 0;
     	           this.resultState = 0; // Incorrect solution
     	            }
     	        } else {
            	    // Any empty slot leads here: the selection resets and the not-enough-evidence
            	    // alert is shown.
            	    this.textLines=null;
     	        this.evidenceMode = false;
     	        this.caseSolved = false;
     	        this.alertText = "证据不足，请重新选择！";
     	        this.clueSlot1 = -1;
     	        this.clueSlot2 = -1;
     	        this.clueSlot3 = -1;
     	        this.evidenceSlot = 0;
     	        this.inSubMenu = false;
     	           this.cursor2 = 0;
     	        this.resultState = 0; // Incorrect solution
     	         }
     	        // Every submission returns, so the fire key never reaches the later modes while
     	        // evidence mode is on.
     	        return;
	    	}
	    }     
	    
    	// While an alert is showing, any key only dismisses it and clears the text and overlay;
    	// nothing else happens on that press.
    	if(this.alertText!=""){
    		this.alertText="";
    		this.textLines=null;
    		this.overlayImage=null;
    		return;
    	}
	    if ((this.answered) && (keycode1 == 0x35)) {
	        this.clueMenuOpen = true;
	        this.answered = false;
    		return;
	    }
	    if (this.clueMenuOpen) {
	        // menuIndex is held in 0..4, one value per toggle clueA..clueE.
	        if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.menuIndex < 4))) {
	        	this.menuIndex++;
	        }

	    	if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.menuIndex > 0))) {
	        	this.menuIndex--;
	        }

	        // 5 flips the toggle under the cursor, so pressing it twice deselects that clue.
	        if (keycode1== 53)
	        	switch (this.menuIndex) {
	            	case 0 :
	            		this.clueA = !this.clueA;
	            		break;
	            
	            	case 1 :
	            		this.clueB = !this.clueB;
	            		break;
	            
	            	case 2 :
	            		this.clueC = !this.clueC;
	            		break;
	            
	            	case 3 :
	            		this.clueD = !this.clueD;
	            		break;
	            
	            	case 4 :
	            		this.clueE = !this.clueE;
	            		break;
	        	}

	        // Back closes the menu and drops every toggle and image. answered is cleared too, so
	        // the 5-key path above no longer reopens the menu.
	        if (keycode1 == this.keyBack) {
	            this.clueA = (this.clueB = (this.clueC = (this.clueD = this.clueE = false)));
	            this.menuIndex = 0;
	            this.panelImage = (this.clueImage = this.overlayImage = null);
	            this.answered = false;
	            this.clueMenuOpen = false;
	            this.textLines = null;
	        }
            
	        if (keycode1== this.keyFire2) { 
	            // Passes only with B, C, D and E selected and A not, and only once spot 9 has
	            // finished (eventStates[9] == 2) and progress2[4] > 1. Selecting all five fails
	            // because clueA is set.
	            if (((((eventStates[9]==2&&this.clueB && this.clueC) && this.clueD) && this.clueE)&&(progress2[4]>1))&&this.clueA==false) {
	            	this.menuIndex = 0;
	            	this.panelImage =(this.clueImage= null);
	            	this.answered = false;
	            	this.clueMenuOpen = false;
	            	this.textLines = null;
	                this.clueA = false;
	                this.clueB=false;
	                this.clueC=false;
	                this.clueD=false;
	                this.clueE=false;
	            	this.clueFound = true;
	            }
	            else {
                    
	            	this.menuIndex = 0;
	            	this.panelImage = (this.clueImage= null);
	            	this.textLines = null;
	            	this.clueA=false;
	            	this.clueB=false;
	            	this.clueC=false;
	            	this.clueD=false;
	            	this.clueE=false;
	            	this.answered = false;
	            	this.clueMenuOpen = false;
	                this.alertText = "线索没搜集全或没有选对，请重新开始！";

	            }   
	        }
         
	    }
	    // After the clue check passes, the next 5 press starts the inquiry.
	    if ((this.clueFound) && (keycode1 == 0x35)) {
	        this.clueFound = false;
	        this.inInquiry = true;
            this.textLines=null;
	        return;
	    }

	    // Six questions, case1Step 0 to 5, each handled in two phases: cursor moves while
	    // confirmPending is false, then a second 5 press judges the answer. The correct answers
	    // are choice 2, a clue of kind 3, choice 2, choice 0, choice 2 and choice 0. A wrong
	    // answer adds to hitsB and ends the inquiry.
	    if (this.inInquiry) {
	        if (this.case1Step == 0 && !this.confirmPending) {
	            if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.choice < 2))) {
	                this.choice++;
	            }
	            if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.choice > 0))) {
	                this.choice--;
	            }
	            if (keycode1 == 53) {
	                this.confirmPending = true;
	                return;
	            }
	        }
	        // This block comes after the cursor block, and the cursor block returns on the first 5
	        // press, so one press can never both set and judge confirmPending.
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 0) {
                if (this.choice == 2) {
                     this.case1Step = 1;
                     this.textLines=null;
                     this.confirmPending = false;
                     this.choice = 0;   
                 } else {
                	 this.hitsB++;
                     this.textLines=null;
                     this.confirmPending = false;
                     this.choice = 0;    
                     this.inInquiry = false;
                     this.overlayImage=null;
                 }
                  return;
              }
	        // Question 1 picks a collected clue with left and right instead of using choice.
	        if (this.case1Step == 1 && !this.confirmPending) {
	            if ((keycode1 == 0x34 || keycode1 == this.keyLeft) && this.cursor2 > 0) {
	                this.cursor2--;
	            }
	            if (((keycode1 == 0x36) || (keycode1 == this.keyRight)) && (this.clues[(this.cursor2 + 1)] != null)) {
	                this.cursor2++;
	            }
                if (keycode1 == 53) {
                    this.confirmPending = true;
                    return;
                }
	        }
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 1) {
                // If the selected entry is null, nothing is judged and confirmPending stays true,
                // but the key is still consumed.
                if (this.clues[this.cursor2]!= null) {
                    if (this.clues[this.cursor2].prevX ==3) {
                         this.case1Step = 2;
                         this.textLines=null;
                         this.confirmPending = false;
                         this.choice = 0;  
                     } else {
                    	 this.hitsB++;
                         this.textLines=null;
                         this.confirmPending = false;
                         this.choice = 0;    
                         this.inInquiry = false;
                         this.overlayImage=null;
                     }
                }
                  return;
              }	        
	        if (this.case1Step == 2 && !this.confirmPending) {
	            if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.choice < 2))) {
	                this.choice++;
	            }
	            if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.choice > 0))) {
	                this.choice--;
	            }
	            if (keycode1 == 53) {
	                this.confirmPending = true;
	                return;
	            }
	        }
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 2) {
                if (this.choice == 2) {
                     this.case1Step = 3;
                     this.textLines=null;
                     this.confirmPending = false;
                     this.choice = 0;   
                 } else {
                	 this.hitsB++;
                     this.textLines=null;
                     this.confirmPending = false;
                     this.choice = 0;    
                     this.inInquiry = false;
                     this.overlayImage=null;
                 }
                  return;
              }
	        if (this.case1Step == 3 && !this.confirmPending) {
	            if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.choice < 2))) {
	                this.choice++;
	            }
	            if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.choice > 0))) {
	                this.choice--;
	            }
	            if (keycode1 == 53) {
	                this.confirmPending = true;
	                return;
	            }
	        }
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 3) {
                if (choice == 0) {
                    case1Step = 4;
                    this.textLines=null;
                    confirmPending = false;
                    choice = 0;   
                } else {
               	 this.hitsB++;
                    this.textLines=null;
                    confirmPending = false;
                    choice = 0;    
                    this.inInquiry = false;
                    this.overlayImage=null;
                }
                 return;
             }
	        if (this.case1Step == 4 && !this.confirmPending) {
	            if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.choice < 2))) {
	                this.choice++;
	            }
	            if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.choice > 0))) {
	                this.choice--;
	            }
	            if (keycode1 == 53) {
	                this.confirmPending = true;
	                return;
	            }
	        }
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 4) {
                if (choice == 2) {
                    case1Step = 5;
                    this.textLines=null;
                    confirmPending = false;
                    choice = 0;   
                } else {
               	 this.hitsB++;
                    this.textLines=null;
                    confirmPending = false;
                    choice = 0;    
                    this.inInquiry = false;
                    this.overlayImage=null;
                }
                 return;
             }
	        if (this.case1Step == 5 && !this.confirmPending) {
	            if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.choice < 2))) {
	                this.choice++;
	            }
	            if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.choice > 0))) {
	                this.choice--;
	            }
	            if (keycode1 == 53) {
	                this.confirmPending = true;
                    // Only the last question clears textLines on the first confirm press as well.
                    this.textLines=null;
	                return;
	            }
	        }
	        // The correct final answer ends the case: chapter becomes 1, caseIndex is set to 0,
	        // and pendingStart blocks the room spots until the intro has been read.
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 5) {
                if (choice == 0) {
                    this.inInquiry=false;
                    this.caseSolved = false;
                    this.confirmPending = false;
                    this.textLines=null;
                    this.caseIndex = 0;
                    this.choice = 0;
                    this.chapter1Solved = 1;
                    this.pendingStart = true;
                    this.overlayImage=null;
                } else {
                   	 this.hitsB++;
                    this.textLines=null;
                    this.confirmPending = false;
                    this.choice = 0;    
                    this.inInquiry = false;
                    this.overlayImage=null;
                }
                 return;
             }
	    }
	    // Chapter-1 intro pages. 5, down or 8 turn the page, and pages 3, 4, 7, 9, 12 and 13 reset
	    // the portrait for a new speaker. After page 13, flags[1] becomes -1, and the dialogue
	    // moves on with the player placed at 50,50.
	    if (this.chapter1Solved == 1 && flags[1] != -1) {
	        if (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) {
	            flags[1]++;
	            if ((flags[1] == 3) || (flags[1] == 4) || (flags[1] == 7) || (flags[1] == 9) || (flags[1] == 12) || (flags[1] == 13)) {
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	            if (flags[1] > 13) {
	                flags[1] = -1;
	                this.portrait = null;
	                this.textDelay = 90;
	                this.dialogLines = null;
                    this.dialogBytes = null;
	                this.pendingStart = false;
	                this.active = true;
	                this.dialogStage = 1;
	                this.lineWidth = 0;
	                this.textOffset = 0;
	                this.player.x = 50;
	                this.player.y = 50;
	                this.message = "";
	            }
	            return;
	        }
	    }
	    // The position is captured once, so every spot test below uses the same coordinates for
	    // this press.
	    int Keyx = this.player.x;
	    int Keyy = this.player.y;
         // Opening dialogue of 20 pages. There is no return, so the same press still goes on to
         // the spot checks below. After the last page, the first item is handed out and
         // autopsyFlag keeps this sequence from running again.
         if (this.autopsyFlag == 0 && (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {
	        ++this.stepCounter;
	        if (this.stepCounter == 1 || this.stepCounter == 5 || this.stepCounter == 8 || this.stepCounter == 12 || this.stepCounter == 13 
	        		|| this.stepCounter == 16 || this.stepCounter == 18 || this.stepCounter == 20 ) {
	            this.portrait = null;
	            this.textDelay = 90;
	        }
	        if (this.stepCounter > 20) {
	            this.stepCounter = 0;
	            this.portrait =null;
	            this.addItemToSlots(this.clues, this.chapter1ItemStates, this.bgImage1, 1,1, 14, 0, 18, 20);
	            this.itemsFound++;
	            this.textDelay = 90;
	            this.autopsyFlag = 1; 
	            this.dialogBytes= null;
	            this.dialogLines= null;
	        }
	    }
	    // Room spots react only in free roaming, when none of the mode flags are set.
	    if (this.evidenceMode == false && this.answered == false && this.clueMenuOpen == false
	    		&& this.clueFound == false && this.inInquiry == false && this.pendingStart == false) {
	        // Trace of progress2[4]: a 5 press moves it from 0 to 1. In state 1 each press
	        // advances stepCounter, and the third press (stepCounter 3 > 2) sets 2. After that, 5
	        // moves 2 to 3 to re-read, and the next press returns it to 2.
	        if (Keyx >= 130 && Keyx < 152 && Keyy > 109 && Keyy < 121 && this.progress2[4] == 0 && keycode1 == 53) {
	            this.progress2[4] = 1;
	    		message = ""; 
	            return;
	        }    
	        if (Keyx >= 130 && Keyx < 152 && Keyy > 109 && Keyy < 121 && this.progress2[4] == 1 && (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {
	            ++this.stepCounter;
	            if (this.stepCounter==1) {
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	            if (this.stepCounter > 2) {
	                this.stepCounter = 0;
	                this.progress2[4] = 2;
	                this.textDelay = 90;
	                this.portrait = null;
	                return;
	            }
	        }
	        if (Keyx >= 130 && Keyx < 152 && Keyy > 109 && Keyy < 121 && this.progress2[4] == 2 && keycode1 == 53) {
	            this.progress2[4] = 3;
	            return;
	        }
	        if (Keyx >= 130 && Keyx < 152 && Keyy > 109 && Keyy < 121 && this.progress2[4] == 3 && (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {
	            this.progress2[4] = 2;
	            this.textDelay = 90;
	            this.portrait = null;
	            return;
	        }	    
	        // Spot 8 follows the same pattern with a two-page dialogue. Its state-1 branch does
	        // not test the position, so the dialogue keeps turning pages even if the player has
	        // walked away.
	        if (Keyx >= 52 && Keyx < 78 && Keyy > 144 && Keyy < 156 && this.eventStates[8] == 0 && keycode1 == 53) {
	            this.eventStates[8] = 1;
	            return;
	        }
	        if (this.eventStates[8] == 1 && (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {
	            ++this.stepCounter;
	            if (this.stepCounter == 1) {
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	            if (this.stepCounter > 1) {
	                this.stepCounter = 0;
	                this.eventStates[8] = 2;
	                this.textDelay = 90;
	                this.portrait = null;
	                return;
	            }
            }
	        if (Keyx >= 52 && Keyx < 78 && Keyy > 144 && Keyy < 156 && this.eventStates[8] == 2 && keycode1 == 53) {
	            this.eventStates[8] = 3;
	            return;
	        }
	        if (Keyx >= 52 && Keyx < 78 && Keyy > 144 && Keyy < 156 && this.eventStates[8] == 3 && (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {
	            this.eventStates[8] = 2;
	            this.textDelay = 90;
	            this.portrait = null;
	            return;
	        }
	        // Spot 9 hands out the pocket watch on page 6 and the dagger on page 11. It finishes
	        // after page 13 with state 2, which the clue menu check requires, and it has no
	        // re-read state.
	        if (Keyx > 131 && Keyx < 168 && Keyy > 154 && Keyy < 181) {
	        	if (keycode1 == 53 && this.eventStates[9] == 0) {
	                this.eventStates[9] = 1;
	                return;
	            }
	        	if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[9] == 1) {
	                ++this.stepCounter;
	                if (this.stepCounter == 6) {
	                    this.addItemToSlots(this.clues,this.chapter1ItemStates,this.bgImage1,3, 1, 32, 0, 12, 20);
	                    this.gainText = "得到怀表";
	                    ++this.itemsFound;
	                    this.textDelay = 90;
	                }
	                if (this.stepCounter == 11) {
	                    this.addItemToSlots(this.clues, this.chapter1ItemStates, this.bgImage1, 4,1, 44, 0, 17, 20);
	                    this.gainText = "得到匕首";
	                    ++this.itemsFound;
	                    this.textDelay = 90;
	                }
	                if (this.stepCounter > 13) {
	                    this.stepCounter = 0;
	                    this.textDelay = 90;
	                    this.portrait = null;
	                    this.eventStates[9] = 2;
	                }
	            }
	        }
	        // One-page remark: state 1 goes straight back to 0, so it can be read again at any
	        // time.
	        if (Keyx > 30 && Keyx < 67 && Keyy > 30 && Keyy < 41) {
	        	if (keycode1 == 53 && this.eventStates[10] == 0) {
	                this.eventStates[10] = 1;
	                return;
	            }
	        	if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[10] == 1) {
	                this.eventStates[10] = 0;
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	        }
	        // Two-page remark, which returns to 0 and resets stepCounter when it ends.
	        if (Keyx > 163 && Keyx < 183 && Keyy > 129 && Keyy < 146) {
	        	if (keycode1 == 53 && this.eventStates[11] == 0) {
	                this.eventStates[11] = 1;
	                return;
	            }
	        	if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[11] == 1) {
	                ++this.stepCounter;
	                if (this.stepCounter > 1) {
	                    this.eventStates[11] = 0;
	                    this.stepCounter = 0;
	                    this.portrait = null;
	                    this.textDelay = 90;
	                }
	            }
	        }
	        // Long dialogue of 17 pages with portrait resets at the listed pages. It ends at -1,
	        // and from then on 5 toggles between -1 and -2 to show a short re-read.
	        if (Keyx >= 90 && Keyx < 118 && Keyy > 89 && Keyy < 101) {
	        	if (keycode1 == 53 && this.eventStates[12] == 0) {
	                this.eventStates[12] = 1;
	                return;
	            }
	            if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[12] == 1) {
	                ++this.stepCounter;
	                if (this.stepCounter == 1 || this.stepCounter==3 || this.stepCounter==5 
	                		|| this.stepCounter==7 || this.stepCounter==8 || this.stepCounter==10
	                		|| this.stepCounter==11 || this.stepCounter==13 || this.stepCounter==14
	                		|| this.stepCounter==17) {
	                    this.portrait = null;
	                    this.textDelay = 90;
	                }
	                if (this.stepCounter > 17) {
	                    this.eventStates[12] = -1;
	                    this.stepCounter = 0;
	                    this.portrait = null;
	                    this.clueOrder = null;
	            		this.dialogBytes= null;
	                    this.dialogLines= null;
	                    this.textDelay = 90;
	                    return;
	                }
	            }
	        	if (keycode1 == 53 && this.eventStates[12] == -1) {
	                this.eventStates[12] = -2;
	                return;
	            }
	        	if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[12] == -2) {
	                this.eventStates[12] = -1;
	                this.stepCounter = 0;
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	        }
            // Two separate rectangles share spot 13, so either one triggers the same one-page
            // remark.
            if ((Keyx > 72 && Keyx < 133 && Keyy > 9 && Keyy < 41)||( Keyx > 160 && Keyx < 196 && Keyy > 35 && Keyy < 51)) {
	        if (keycode1 == 53 && this.eventStates[13] == 0) {
	                this.eventStates[13] = 1;
	                return;
	            }
	        	if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[13] == 1) {
	                this.eventStates[13] = 0;
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	        }
       }    
	    if (this.evidenceMode == false && this.answered == false && this.clueMenuOpen == false
	    		&& this.clueFound == false && this.inInquiry == false && this.pendingStart == false) {
	        // Searching the spot at the figure's side moves chapter1ItemStates[2] from 0 to 1, which also
	        // hides its icon in drawRoom3.
	        if (Keyx >= 92 && Keyx < 123 && Keyy > 130 && Keyy < 156 && this.chapter1ItemStates[2] ==0 && keycode1 == 53) {
	            this.chapter1ItemStates[2] = 1;
	            return;
	        }   	    	
	        // In state 1, a confirm or down key hands over the threatening letter from bgImage1
	        // and counts it in itemsFound.
	        if (Keyx >= 92 && Keyx < 123 && Keyy > 130 && Keyy < 156 && this.chapter1ItemStates[2]==1 &&(keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {	            
	                this.portrait = null;
	                this.addItemToSlots(this.clues,this.chapter1ItemStates,this.bgImage1,2, 2, 0, 0, 14, 20);
                    this.gainText = "得到恐吓信";
                    ++this.itemsFound;
            }   	    	
        }    
	    if (this.evidenceMode == false && this.answered == false && this.clueMenuOpen == false
	    		&& this.clueFound == false && this.inInquiry == false && this.pendingStart == false) {
	        // The exit spot at the bottom of the room, x 97..124 below y 230, opens the exit
	        // prompt. It works only before the chapter-0 intro has started or after the chapter-1
	        // intro has finished.
	        if (Keyx >= 97 && Keyx < 125 && Keyy > 230 &&!this.active && keycode1 == 53 && ((this.chapter1Solved == 0 && flags[1] == 0)||(this.chapter1Solved==1&&flags[1]==-1))) {
	            this.hintVisible = false;
	            this.heroName = "";
	            this.message = "";
	            this.active = true;
	            return;
	       }   	    	
	   }	    
	    // Exit prompt: left selects 0 and right selects 1. Confirming 1 cancels. Confirming 0 in
	    // chapter 0 refuses, with the message that reasoning must be done before leaving, while in
	    // chapter 1 the scene moves on with the player placed at 50,50.
	    if (this.active && this.dialogStage == 0) {
	        if (keycode1 == 0x34 || keycode1 == this.keyLeft) {
	            this.choice2 = 0;
	        }
	        if (keycode1 == 0x36 || keycode1 == this.keyRight) {
	            this.choice2 = 1;
	        }
	        if (this.choice2 == 1 && (keycode1 == this.keyFire2 || keycode1 == 53)) {
	            this.active = false;
	            this.lineWidth = 0;
	            this.textOffset = 0;
	            this.choice2 = 1;
	            this.message = "";
	            return;
	        }
	        if (this.choice2 == 0 && (keycode1 == this.keyFire2 || keycode1 == 53)) {
	            if (this.chapter1Solved == 0) {
	                this.active = false;
	                this.lineWidth = 0;
	                this.textOffset = 0;
	                this.choice2 = 1;
	                this.message = "进行推理后才能离开！";
	            } else if (this.chapter1Solved == 1) {
	                this.dialogStage = 1;
	                this.lineWidth = 0;
	                this.textOffset = 0;
	                this.player.x = 50;
	                this.player.y = 50;
	                this.message = "";
	            }
	        }
	    }   
	}

 
    /*
     * Draws one room scene per call and resolves the player's collisions in it. drawRoom first runs
     * the clear calls, then loads each image for this room into a field on first use so later frames
     * reuse it. It draws the background, a swinging chain, furniture cut from sprite sheets, and
     * pieces whose visibility depends on itemFlags, progress and cpValue. It then undoes the player's
     * last step if the player now overlaps a blocking rectangle, and copies the player position into
     * the camera fields. graphics, player, itemFlags and progress must be set before the first call.
     */

    private int lanternRadius;
    private Sprite mooseSprite;
    /**
     * Blocking rectangles stored as {x, y, width, height}, built on the first drawRoom call and
     * kept for every later call.
     */



    /**
     * Runs once per frame, so lazy loading, the chain animation counter and the collision rollback
     * all advance one step per call.
     */
    private void drawRoom() {
        paused3=false;
        animSpeed = 4;
        clearImagesA();
        clearImagesB();
        clearRoomImages();
        clearChestImages();
        if (shadowImage == null) {
            shadowImage = loadImage("yingzi");
        }
        if (roomBackground == null) {
            roomBackground = loadImage("room3");
        }
        graphics.drawImage(roomBackground, 0, 0, 0);

        try {
            if (chainSprite == null) {
                chainSprite = new Sprite(loadImage("room3lianzi"), 3);
                // Each frameRects row holds x, y, width and height in the strip: frames sit side
                // by side at x 0, 13 and 33, with widths 13, 20 and 27 and a shared height of 31.
                chainSprite.frameRects[0][0] = 0;
                chainSprite.frameRects[0][1] = 0;
                chainSprite.frameRects[0][2] = 13;
                chainSprite.frameRects[0][3] = 31;
                chainSprite.frameRects[1][0] = 13;
                chainSprite.frameRects[1][1] = 0;
                chainSprite.frameRects[1][2] = 20;
                chainSprite.frameRects[1][3] = 31;
                chainSprite.frameRects[2][0] = 33;
                chainSprite.frameRects[2][1] = 0;
                chainSprite.frameRects[2][2] = 27;
                chainSprite.frameRects[2][3] = 31;
                chainSprite.x = 80;
                chainSprite.y = 7;
            }
        } catch (Exception e) {
        }
        // prevX serves as a tick counter here and rises by one on every call.
        chainSprite.prevX = chainSprite.prevX + 1;
        // Dividing by 4 holds each pose for four calls, and the modulo repeats a 16-call cycle of
        // frames 0, 1, 2, 1 that swings the chain back and forth; for example prevX 9 gives 9/4 =
        // 2, so x is 90 with frame 2.
        if (((chainSprite.prevX / 4) % 4) == 0) {
            chainSprite.x = 100;
            chainSprite.y = 20;
            chainSprite.frameIndex = 0;
        } else if (((chainSprite.prevX / 4) % 4) == 1) {
            chainSprite.x = 94;
            chainSprite.y = 20;
            chainSprite.frameIndex = 1;
        } else if (((chainSprite.prevX / 4) % 4) == 2) {
            chainSprite.x = 90;
            chainSprite.y = 20;
            chainSprite.frameIndex = 2;
        } else if (((chainSprite.prevX / 4) % 4) == 3) {
            chainSprite.x = 94;
            chainSprite.y = 20;
            chainSprite.frameIndex = 1;
        }
        chainSprite.draw(graphics);
        if (bgImage5 == null) {
            bgImage5 = loadImage("mishu");
        }
        if (bgImage6 == null) {
            bgImage6 = loadImage("room3jimi");
        }
        graphics.drawImage(shadowImage, 173, 266, 0);
        drawImageAligned(graphics, bgImage6, 0, 0, 17, 41, 0, 175, 228, 1);
        drawImageAligned(graphics, bgImage5, 16, 0, 15, 13, 0, 12, 207, 1);
        drawImageAligned(graphics, bgImage5, 0, 13, 16, 28, 0, 12, 220, 1);

        if (manImage == null) {
            manImage = loadImage("mantanzhang");
        }
        drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 20, 120 , 0);
        drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 20, 158  , 0);
        drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 33, 120, 0);
        if (toolImage == null) {
            toolImage = loadImage("tool3");
        }
        // The chest piece stays visible only while itemFlags[1] is still 0.
        if (itemFlags[1] == 0 ) {
            if (chestImage == null) {
                chestImage = loadImage("tool33");
            }
            drawImageAligned(graphics, chestImage, 0, 3, 7, 8, 0, 45, 100, 0);
        }
        if (itemFlags[3] >= 1 ) {

            if (chuImage == null) {
                chuImage = loadImage("room3chu");
            }
            graphics.drawImage(chuImage, 183 , 49 , 0);


        }
        if (cloudImage == null) {
            cloudImage = loadImage("yundia");
        }
        if (questionIcon == null) {
            questionIcon = loadImage("yiwen");
        }
        if (roomDecorSprite == null) {
            roomDecorSprite = loadImage("roomzi");
        }
        // The clip exposes a 70 by 15 window at (10, 10). Because the image is drawn at y -20,
        // only its rows 30 to 44 show. The clip is then reset to the full screen so later draws
        // are not cut off.
        graphics.setClip(10, 10, 70, 15);
        graphics.drawImage(roomDecorSprite, 10, -20, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // The bedside figure shows while cpValue is negative and progress[1] is below 2. Its 17 by
        // 42 clip at x 100, with the image placed at x 84, shows source columns 16 to 32.
        if (cpValue <= -1 && progress[1] < 2) {
            if (bedsideImage == null) {
                bedsideImage = loadImage("hzjb");
            }
            graphics.drawImage(shadowImage, 99 , 261, 0);
            graphics.setClip(100, 225, 17, 42);
            graphics.drawImage(bedsideImage, 84, 225, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);

        }
        // This block uses cpValue == -1 while the drawing above uses <= -1, so the figure blocks
        // movement only when cpValue is exactly -1.
        if (player.overlapsRect(100, 263, 14, 3) && cpValue == -1 && progress[1] < 2) {
            int dx = player.velocityX;
            int dy = player.velocityY;
            // Subtracting the current velocity steps back to the position before this frame's
            // move; zeroing the velocity keeps the step from being applied again.
            player.x -= dx;
            player.y -= dy;
            player.velocityX = 0;
            player.velocityY = 0;
        }
        if (hitBoxes == null) {
            // The last three boxes are the left wall, the band at y 50 and the right wall.
            // screenWidth and screenHeight are read only when the array is first built.
            hitBoxes = new int[][]{{10, 50, 60, 26}, {150, 50, 64, 26}, {92, 74, 22, 6}, {30, 94, 14, 3}, {10, 112, 53, 24}
                    , {140, 121, 14, 5}, {144, 114, 38, 7}, {154, 106, 22, 10}
                    , {10, 200, 110, 36}, {152, 218, 78, 18}
                    , {10, 262, 11, 6}, {36, 246, 28, 42}, {76, 262, 13, 6}, {196, 220, 34, 30}
                    , {20, 158, 13, 3}, {12, 243, 14, 3}, {178 , 266, 13, 3}
                    , {9 , 330, GameCanvas.screenWidth , 8}
                    , {0, 0, 7, GameCanvas.screenHeight+100}, {0, 50, GameCanvas.screenWidth, 14}, {230, 0, 5, GameCanvas.screenHeight+100},
            };
        }
        // undo the last move when the player walks into a blocked area
        for (int i = 0; i < hitBoxes.length; i++) {
            // After the first overlap sets the velocity to zero, later overlapping boxes subtract
            // nothing, so one frame undoes the move at most once.
            if (player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])) {
                int dx = player.velocityX;
                int dy = player.velocityY;
                player.x -= dx;
                player.y -= dy;
                player.velocityX = 0;
                player.velocityY = 0;
            }
        }
        // The camera is set after collision handling, so it always follows the corrected player
        // position.
        chapter2PlayerX = player.x;
        chapter2PlayerY = player.y;
    }

    /*
     * Routes each key press on a full-screen Nokia canvas through a stack of modal states for a
     * detective scene, checked in priority order: evidence selection, a pending alert, the clue
     * checklist, a multi-step inquiry, a scripted ending dialogue, an intro dialogue, map interactions
     * keyed on the player's coordinates, and a leave-or-stay prompt. All state lives in instance
     * fields that handleChapter2Key changes and other code reads to draw. A branch that consumes a key
     * returns at once, so one press never triggers two states. Dialogues advance one step per press
     * through the shared stepCounter, and they clear portrait and set textDelay to 90 on chosen steps.
     * The raw codes 50, 52, 53, 54 and 56 are the characters '2', '4', '5', '6' and '8', the same
     * values as the MIDP KEY_NUM constants.
     */


    /**
     * Key codes compared with the raw key alongside the number keys; handleChapter2Key only reads them
     * and never assigns them.
     */


    /**
     * Cleared to null whenever a state changes, so that the lines for the new state are built
     * fresh.
     */

    /**
     * Only index 2 is used here, as the line counter of the ending script; -1 means the script is
     * finished, and the script block then never runs again.
     */

    /**
     * Item list used for evidence picks and inquiry answers; a null entry ends the list, so
     * right-moves stop at the last filled slot. Each entry's prevX is compared with 4, 3 and 2 to
     * judge answers.
     */

    /**
     * Cursor into evidenceCase2, shared by the evidence sub-menu and inquiry steps 4 and 6; every
     * evidence submission resets it to 0.
     */

    /**
     * Per-spot dialogue states, usually 0 for not yet seen, a positive value while the first
     * dialogue plays, and negative values once it is done or a short repeat line is showing.
     */

    /**
     * Per-item pickup states for indexes 1 to 4; the clue check needs index 2 to equal 2 and index
     * 4 to be at most -1.
     */

    private int auxState;
    /**
     * Inquiry question number from 0 to 6; a wrong answer never resets it, so re-entering the
     * inquiry resumes at the question that was failed.
     */

    /**
     * Highlighted option, from 0 to 2, for the inquiry's multiple-choice steps; reset to 0 after
     * every answer.
     */

    /**
     * Which of the three target slots (0, 1, 2 mapping to clueSlot1, clueSlot2, clueSlot3) the
     * evidence sub-menu fills.
     */

    /**
     * Checked before every other state; while true, keys move between the target slots or through
     * the item list.
     */
 // 是否处在证据展示界面

    /**
     * Open while the five-way clue checklist (clueA to clueE) takes input.
     */

    /**
     * Stage of one spot's dialogue: 0 not seen, 1 playing, -1 done, -2 a one-press repeat line;
     * the clue check needs -1.
     */

    /**
     * Set to 90 every time portrait is cleared, so each new line starts with the same delay value.
     */

    private int introState;
    /**
     * Step counter shared by every multi-step dialogue; each dialogue resets it to 0 when it ends,
     * and two dialogues must not run at once.
     */

    /**
     * Together with dialogStage == 0, active marks the leave prompt; the ending script sets active
     * with dialogStage 1.
     */

    /**
     * Implements the two-press confirm: the first 5 press sets it and returns, and the second
     * press is judged against choice or cursor2.
     */

    /**
     * Item indexes chosen for the three target slots; -1 means empty, and the pick logic keeps the
     * three values distinct.
     */

    /**
     * A non-empty value shows a message panel, and the next key of any kind dismisses it.
     */

    /**
     * 0 until the inquiry has been passed, then 1; the leave prompt refuses to leave while it is
     * 0.
     */

    /**
     * Incremented once for every wrong inquiry answer.
     */

    /**
     * The correct checklist combination is A, C and E selected with B and D left off.
     */


    /**
     * Single entry point for a key code, with no return value; the results are the changed fields.
     * Order matters: the evidence screen and alerts are checked before the checklist, the
     * checklist before the inquiry, and the map interactions only run when none of these modal
     * states is set.
     */
    private void handleChapter2Key(int i) {
        // ——证据界面键盘处理（最上层）——
        if (evidenceMode) {
            // Slot level: 4 or left and 6 or right move between target slots 0 to 2, and 5 opens
            // the item list for that slot, returning so the same press is not also read as a pick.
            if (!inSubMenu) {
                if ((i == 52 || i == keyLeft) && evidenceSlot > 0) evidenceSlot--;
                if ((i == 54 || i == keyRight) && evidenceSlot < 2) evidenceSlot++;
                if (i == 53) {
                    inSubMenu = true;
                    return;
                }
            }
            // Item level: 5 picks cursor2 for the current slot, but only when no other slot holds
            // it. For example, with clueSlot2 = 2, picking item 2 for slot 0 leaves clueSlot1
            // unchanged. Either way the list closes again.
            if(inSubMenu) {
                if ((i == 52 || i == keyLeft) && cursor2 > 0) cursor2--;
                if ((i == 54 || i == keyRight) && evidenceCase2[cursor2 + 1] != null) cursor2++;
                if (i == 53) {
                    inSubMenu = false;
                    if(cursor2==-1) return ;
                    switch (evidenceSlot) {
                        case 0:
                            if (clueSlot2 == cursor2 || clueSlot3 == cursor2) break;
                            clueSlot1 = cursor2;
                            break;
                        case 1:
                            if (clueSlot1 == cursor2 || clueSlot3 == cursor2) break;
                            clueSlot2 = cursor2;
                            break;
                        case 2:
                            if (clueSlot1 == cursor2 || clueSlot2 == cursor2) break;
                            clueSlot3 = cursor2;
                            break;
                    }
                }
            }
            // Confirm submits the three picks. Success needs all three slots filled and none of
            // the picked items with prevX 4; it sets answered so that the next 5 press opens the
            // checklist. Both outcomes empty the slots and leave evidence mode, and any other key
            // falls through to the checks below.
            if (i == keyFire2) {
                if (clueSlot1 != -1 && clueSlot2 != -1 && clueSlot3 != -1) {
                    if (evidenceCase2[clueSlot1].prevX != 4 && evidenceCase2[clueSlot2].prevX != 4 && evidenceCase2[clueSlot3].prevX != 4) {
                        // 推理成功
                        evidenceMode = false;
                        caseSolved = false;
                        answered = true;
                        textLines = null;
                        clueSlot1 = -1;
                        clueSlot2 = -1;
                        clueSlot3 = -1;
                        evidenceSlot = 0;
                        inSubMenu = false;
                        cursor2 = 0;
                    } else {
                        // 推理失败
                        textLines = null;
                        evidenceMode = false;
                        caseSolved = false;
                        alertText = "证据不符，请重新选择！";
                        clueSlot1 = -1;
                        clueSlot2 = -1;
                        clueSlot3 = -1;
                        evidenceSlot = 0;
                        inSubMenu = false;
                        cursor2 = 0;
                        resultState = 0;
                    }
                } else {
                    textLines = null;
                    evidenceMode = false;
                    caseSolved = false;
                    alertText = "证据不足，请重新选择！";
                    clueSlot1 = -1;
                    clueSlot2 = -1;
                    clueSlot3 = -1;
                    evidenceSlot = 0;
                    inSubMenu = false;
                    cursor2 = 0;
                    resultState = 0;
                }
                return;
            }

        }
        // —— 小panel处理 ——
        if (alertText != "") {
            alertText = "";
            textLines = null;
            overlayImage = null;
            return;
        }
            // —— 推理线索开始 ——
        if (answered && i == 53) {
            clueMenuOpen = true;
            answered = false;
            return;
        }

            if (clueMenuOpen) {
                // menuIndex stays in 0..4 through down/8 and up/2, and 5 flips the highlighted
                // clue on or off.
                if (i == keyDown || i == 56) if (menuIndex < 4) menuIndex++;
                if (i == keyUp || i == 50) if (menuIndex > 0) menuIndex--;
                if (i == 53) {
                    switch (menuIndex) {
                        case 0:
                            clueA = !clueA;
                            break;
                        case 1:
                            clueB = !clueB;
                            break;
                        case 2:
                            clueC = !clueC;
                            break;
                        case 3:
                            clueD = !clueD;
                            break;
                        case 4:
                            clueE = !clueE;
                            break;
                    }
                }

                // Back clears every toggle and closes the checklist, and also clears answered, so
                // reopening it needs a new evidence submission.
                if (i == keyBack) {
                    clueA = false;
                    clueB = false;
                    clueC = false;
                    clueD = false;
                    clueE = false;
                    menuIndex = 0;
                    panelImage = null;
                    clueImage = null;
                    overlayImage = null;
                    answered = false;
                    clueMenuOpen = false;
                    textLines = null;
                }

                if (i == keyFire2) {
                    // Passes only with exactly A, C and E on and with world progress in place:
                    // itemFlags[2] == 2, itemFlags[4] <= -1 (the spot has been examined),
                    // progress2[5] <= -1 (its first dialogue has finished) and cpValue == -1.
                    // Selecting A, C, E and D fails because of D. Both outcomes close the
                    // checklist and clear the toggles; only failure raises the alert.
                    if (clueA && clueC && clueE && !clueB && !clueD && itemFlags[2] == 2 && itemFlags[4] <= -1 && progress2[5] <= -1 && cpValue == -1) {
                        menuIndex = 0;
                        panelImage = null;
                        clueImage = null;
                        answered = false;
                        clueMenuOpen = false;
                        textLines = null;
                        clueA = false;
                        clueB = false;
                        clueC = false;
                        clueD = false;
                        clueE = false;
                        clueFound = true;
                    } else {
                        menuIndex = 0;
                        panelImage = null;
                        clueImage = null;
                        textLines = null;
                        clueA = false;
                        clueB = false;
                        clueC = false;
                        clueD = false;
                        clueE = false;
                        answered = false;
                        clueMenuOpen = false;
                        alertText = "线索没搜集全或没有选对，请重新开始！";
                    }
                }
            }
            // —— 推理线索结束 ——

            // —— 推理开始 ——
        if (clueFound && i == 53) {
            clueFound = false;
            inInquiry = true;
            textLines = null;
            return;
        }

        if (inInquiry) {
            // Each question step has a navigate block and a judge block. The correct choices are
            // 0, 2, 0 and 2 for steps 0 to 3 and 1 for step 5. Any other choice counts a hit in
            // hitsC and leaves the inquiry without resetting case2Step.
            if (case2Step == 0 && !confirmPending) {
                if (i == keyDown || i == 56) if (choice < 2) choice++;
                if (i == keyUp || i == 50) if (choice > 0) choice--;
                if (i == 53) {
                    confirmPending = true;
                    return;
                }
            }
            // Second 5 press at step 0: choice 0 moves on to step 1, and any other option ends the
            // inquiry as a failure.
            if (i == 53 && confirmPending && case2Step == 0) {
                if (choice == 0) {
                    case2Step = 1;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    hitsC++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                return;
            }
            if (case2Step == 1 && !confirmPending) {
                if (i == keyDown || i == 56) if (choice < 2) choice++;
                if (i == keyUp || i == 50) if (choice > 0) choice--;
                if (i == 53) {
                    confirmPending = true;
                    return;
                }
            }
            // Step 1 accepts only the third option (choice 2).
            if (i == 53 && confirmPending && case2Step == 1) {
                if (choice == 2) {
                    case2Step = 2;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    hitsC++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                return;
            }
            if (case2Step == 2 && !confirmPending) {
                if (i == keyDown || i == 56) if (choice < 2) choice++;
                if (i == keyUp || i == 50) if (choice > 0) choice--;
                if (i == 53) {
                    confirmPending = true;
                    return;
                }
            }
            // Step 2 accepts only the first option (choice 0).
            if (i == 53 && confirmPending && case2Step == 2) {
                if (choice == 0) {
                    case2Step = 3;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    hitsC++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                return;
            }
            if (case2Step == 3 && !confirmPending) {
                if (i == keyDown || i == 56) if (choice < 2) choice++;
                if (i == keyUp || i == 50) if (choice > 0) choice--;
                if (i == 53) {
                    confirmPending = true;
                    return;
                }
            }
            // Step 3 accepts only choice 2, which leads into the first evidence-pick step.
            if (i == 53 && confirmPending && case2Step == 3) {
                if (choice == 2) {
                    case2Step = 4;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    hitsC++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                return;
            }
            // Step 4 uses 4/left and 6/right over the item list instead of up/down options; the
            // cursor cannot pass the last non-null entry.
            if (case2Step == 4 && !confirmPending) {
                if (i != 52 && i != keyLeft) {
                    if ((i == 54 || i == keyRight) && evidenceCase2[cursor2 + 1] != null) cursor2++;
                } else if (cursor2 > 0) {
                    cursor2--;
                }
                if (i == 53) {
                    confirmPending = true;
                    textLines = null;
                    return;
                }
            }
            if (i == 53 && confirmPending && case2Step == 4) {
                // If the cursor is on a null entry, nothing is judged and confirmPending stays
                // set, so another 5 press retries. An item with prevX 3 is the right answer.
                if (evidenceCase2[cursor2] != null) {
                    if (evidenceCase2[cursor2].prevX == 3) {
                        case2Step = 5;
                        textLines = null;
                        confirmPending = false;
                        choice = 0;
                    } else {
                        textLines = null;
                        confirmPending = false;
                        choice = 0;
                        inInquiry = false;
                        hitsC++;
                        overlayImage = null;
                    }
                }
                return;
            }
            if (case2Step == 5 && !confirmPending) {
                if (i == keyDown || i == 56) if (choice < 2) choice++;
                if (i == keyUp || i == 50) if (choice > 0) choice--;
                if (i == 53) {
                    confirmPending = true;
                    return;
                }
            }
            // Step 5 accepts only the middle option (choice 1).
            if (i == 53 && confirmPending && case2Step == 5) {
                if (choice == 1) {
                    case2Step = 6;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    hitsC++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                return;
            }
            if (case2Step == 6 && !confirmPending) {
                if (i != 52 && i != keyLeft) {
                    if ((i == 54 || i == keyRight) && evidenceCase2[cursor2 + 1] != null) cursor2++;
                } else if (cursor2 > 0) {
                    cursor2--;
                }
                if (i == 53) {
                    confirmPending = true;
                    textLines = null;
                    return;
                }
            }
            if (i == 53 && confirmPending && case2Step == 6) {
                if (evidenceCase2[cursor2] != null) {
                    // The final pick needs prevX 2. It ends the inquiry as solved: chapter2Solved
                    // becomes 1 so leaving is allowed, and pendingStart holds off map interactions
                    // while the ending script driven by flags[2] runs.
                    if (evidenceCase2[cursor2].prevX == 2) {
                        inInquiry = false;
                        caseSolved = false;
                        confirmPending = false;
                        textLines = null;
                        caseIndex = 0;
                        choice = 0;
                        chapter2Solved = 1;
                        pendingStart = true;
                        overlayImage = null;
                    } else {
                        hitsC++;
                        textLines = null;
                        confirmPending = false;
                        choice = 0;
                        inInquiry = false;
                        overlayImage = null;
                    }
                }
                return;
            }

        }
            // —— 推理结束 ——

        if (chapter2Solved == 1 && flags[2] != -1) {
            if (i == 53 || i == keyDown || i == 56) {
                flags[2]++;
                if(flags[2]==1||flags[2]==6||flags[2]==7||flags[2]==8||flags[2]==10||flags[2]==11||flags[2]==13){
                    portrait = null;
                    textDelay = 90;
                }
                if (flags[2] > 13) {
                    // 剧情结束
                    flags[2] = -1;
                    portrait = null;
                    textDelay = 90;
                    dialogBytes = null;
                    dialogLines = null;
                    pendingStart = false;

                    active = true;
                    dialogStage = 1;
                    lineWidth = 0;
                    textOffset = 0;
                    player.x = 50;
                    player.y = 50;
                    message = "";
                }
            }
        }
        // Position is read once here, so every zone test below uses the position from before this
        // key.
        int x = player.x;
        int y = player.y;
        // The intro dialogue runs while introState is 0 and takes 27 advancing presses; on the
        // 27th, stepCounter exceeds 26, introState becomes 1 and the counter resets.
        if (i == 53 || i == keyDown || i == 56) {
            if(introState==0) {
                stepCounter++;
                if(stepCounter==2||stepCounter==4||stepCounter==5||stepCounter==8||stepCounter==9||stepCounter==12||stepCounter==13||stepCounter==16||stepCounter==17||stepCounter==19||stepCounter==20||stepCounter==22||stepCounter==24){
                    portrait = null;
                    textDelay = 90;
                }
                if (stepCounter > 26) {
                    introState=1;
                    dialogBytes = null;
                    dialogLines = null;
                    stepCounter = 0;
                    portrait = null;
                    textDelay = 90;
                }
            }
        }

            // Map interactions are skipped while any modal state is active, including the ending
            // script through pendingStart.
            if (!evidenceMode && !clueMenuOpen && !answered && !clueFound && !inInquiry && !pendingStart) {
            // The first talk spot, at x 10..30 and y 200..206, opens a 35-step dialogue
            // (progress2[5] goes from 0 to 1); on the 35th press it ends with progress2[5] = -1.
            if (x > 9 && x < 31 && y > 199 && y < 207 && progress2[5] == 0) {
                if(i == 53) {
                    progress2[5] = 1;
                    return;
                }
            }
            if(progress2[5]==1) {
                if (i == 53 || i == keyDown || i == 56) {
                    stepCounter++;
                    if(stepCounter==2||stepCounter==6||stepCounter==8||stepCounter==10||stepCounter==11
                       ||stepCounter==16||stepCounter==17||stepCounter==20||stepCounter==21||stepCounter==23||stepCounter==24
                       ||stepCounter==26||stepCounter==27||stepCounter==29||stepCounter==31||stepCounter==34){
                        portrait = null;
                        textDelay = 90;
                    }

                    if (stepCounter > 34) {
                        stepCounter = 0;
                        progress2[5] = -1;
                        portrait = null;
                        textDelay = 90;
                        dialogBytes = null;
                        dialogLines = null;
                        return;
                    }
                }
            }
            // This zone is a single pixel, x == 30 and y == 120. Once the first dialogue is done
            // it shows a one-press repeat line (-2 back to -1).
            if (x >= 30 && x < 31 && y >= 120 && y < 121  && progress2[5] == -1) {
                if(i == 53) {
                    progress2[5] = -2;
                    return;
                }
            }
            if(progress2[5]==-2) {
                if (i == 53 || i == keyDown || i == 56) {
                    progress2[5] = -1;
                    portrait = null;
                    textDelay = 90;
                }
            }
            // The zone at x 160..195 and y 221..235 runs a 50-step dialogue when cpValue is 0. At
            // its end, cpValue becomes -1 and timer is reset to 0. Later visits show a one-press
            // line instead (-2 back to -1).
            if (x > 159 && x < 196 && y > 220 && y < 236) {
                if (i == 53 && cpValue==0) {
                    cpValue=1;
                    return;
                }
                if (i == 53 && cpValue==-1) {
                    cpValue=-2;
                    return;
                }
            }
            if((i == 53 || i == keyDown || i == 56) && (cpValue==1)) {
                stepCounter++;
                if(stepCounter==2||stepCounter==3||stepCounter==4||stepCounter==5||stepCounter==6||stepCounter==9||stepCounter==11||stepCounter==16||stepCounter==18||stepCounter==24||
                        stepCounter==25||stepCounter==26||stepCounter==27||stepCounter==30||stepCounter==31||stepCounter==33||stepCounter==34||stepCounter==39||stepCounter==40||stepCounter==43||stepCounter==45||stepCounter==47||stepCounter==49){
                    portrait = null;
                    textDelay = 90;
                }
                if (stepCounter > 49) {
                    stepCounter = 0;
                    cpValue=-1;
                    timer=0;
                    portrait = null;
                    textDelay = 90;
                    dialogBytes = null;
                    dialogLines = null;
                    return;
                }

            }
            if((i == 53 || i == keyDown || i == 56) && (cpValue==-2)) {
                cpValue=-1;
                portrait = null;
                textDelay = 90;
            }
            // The same zone gives one remark before the first talk-spot dialogue (progress2[6] =
            // 1) and another after it (progress2[6] = -1). The first 5 press opens the remark and
            // returns, and the next advancing press closes it.
            if (x >= 9 && x < 36 && y > 110 && y < 126 && progress2[5]==0) {
                if(i == 53 && progress2[6] == 0) {
                    progress2[6] = 1;
                    return;
                }
                if (i == 53 || i == keyDown || i == 56) {
                    if (progress2[6] == 1) {
                        progress2[6] = 0;
                        portrait = null;
                        textDelay = 90;
                    }
                }
            }
            if (x >= 9 && x < 36 && y > 110 && y < 126 && progress2[5]==-1) {
                if(i == 53 && progress2[6] == 0) {
                    progress2[6] = -1;
                    return;
                }
                if (i == 53 || i == keyDown || i == 56) {
                    if (progress2[6] == -1) {
                        progress2[6] = 0;
                        portrait = null;
                        textDelay = 90;
                    }
                }
            }
            // Plays once progress2[7] is 1 and timer has gone past 50; three presses finish it and
            // progress2[7] becomes 2, so it does not repeat.
            if (progress2[7]==1&&timer>50) {
                if (i == 53 || i == keyDown || i == 56) {
                    stepCounter++;
                    if(stepCounter==2){
                        portrait = null;
                        textDelay = 90;
                    }
                    if (stepCounter > 2) {
                        portrait = null;
                        textDelay = 90;
                        stepCounter = 0;
                        progress2[7]=2;
                    }
                }
            }
            // The zone at x 90..115 and y 220..230 only responds after the cpValue dialogue has
            // finished (cpValue <= -1).
            if(cpValue<=-1){
            if (x > 89 && x < 116 && y >= 220 && y < 231) {
                if(i == 53 && progress2[8] == 0) {
                    progress2[8] = 1;
                    return;
                }
                // The repeat line is only offered while progress[1] is below 2.
                if(i == 53 && progress2[8] == -1 && progress[1]<2) {
                    progress2[8] = -2;
                    return;
                }
            }
            // The first visit runs 20 steps (stepCounter 1 to 20) before progress2[8] becomes -1.
            if (i == 53 || i == keyDown || i == 56) {
                if(progress2[8] == 1) {
                    stepCounter++;
                    if (stepCounter == 1||stepCounter==2||stepCounter==4||stepCounter==8||stepCounter==10||stepCounter==13||stepCounter==14||stepCounter==16||stepCounter==17||stepCounter==18) {
                        portrait = null;
                        textDelay = 90;
                    }
                    if (stepCounter > 19) {
                        portrait = null;
                        textDelay = 90;
                        stepCounter = 0;
                        progress2[8] = -1;
                        dialogBytes = null;
                        dialogLines = null;
                        return;
                    }
                }
                if(progress2[8] == -2) {
                    progress2[8] = -1;
                    portrait = null;
                    textDelay = 90;
                    stepCounter = 0;
                    return;
                }
            }
            }
            // Pickup spot at x 93..110 and y 9..30. After itemFlags[2] becomes 1, every advancing
            // press is consumed here, and the third press adds the item through addItemToSlots
            // with index 2, sets gainText and increments itemsFound2.
            if (x > 92 && x < 111 && y >= 9 && y < 31 && itemFlags[2]==0) {
                if (i == 53) {
                    itemFlags[2] = 1;
                    return;
                }
            }
            if (itemFlags[2]==1) {
                if (i == 53 || i == keyDown || i == 56) {
                    stepCounter++;
                    if (stepCounter > 2) {
                        stepCounter = 0;
                        portrait = null;
                        textDelay = 90;
                        addItemToSlots(evidenceCase2, itemFlags, loadImage("tool3"),2,2,19,2,11,17);
                        gainText="得到胸针";
                        itemsFound2++;
                    }
                    return;
                }
            }
            // alertState toggles a one-press remark: 5 in the zone opens it, and any advancing
            // press closes it.
            if (x >= 70 && x < 115 && y > 40 && y < 54) {
                if (i == 53 && alertState==0) {
                    alertState=1;
                    return;
                }
            }
            if(i == 53 || i == keyDown || i == 56){
                if(alertState==1) {
                    alertState=0;
                    portrait = null;
                    textDelay = 90;
                    return;
                }
            }
            // progress2[9] alternates between -1 (a two-press line is showing) and -2 (finished),
            // so the line can be replayed each time 5 is pressed in the zone.
            if (x >= 120 && x < 136 && y >= 20 && y < 35) {
                if (i == 53 && progress2[9] == 0) {
                    progress2[9] = -1;
                    return;
                }
                if(i == 53 && progress2[9] == -2) {
                    progress2[9] = -1;
                    return;
                }
            }
            if(i == 53 || i == keyDown || i == 56){
                if(progress2[9] == -1) {
                    stepCounter++;
                    if (stepCounter > 1) {
                        stepCounter = 0;
                        portrait = null;
                        textDelay = 90;
                        progress2[9] = -2;
                        return;
                    }
                }
            }
            // Pickup of item index 1 in the zone at x 29..66 and y 55..71, with the same pattern
            // as the other pickups; chestImage is also cleared.
            if (x > 28 && x < 67 && y > 54 && y < 72) {
                if(itemFlags[1] == 0 && i == 53) {
                    itemFlags[1] = 1;
                    return;
                }
                if (itemFlags[1]==1 && (i == 53 || i == keyDown || i == 56)) {
                    stepCounter++;
                    if (stepCounter > 0) {
                        stepCounter = 0;
                        portrait = null;
                        textDelay = 90;
                        addItemToSlots(evidenceCase2, itemFlags, loadImage("tool3"),1,2,0,2,19,17);
                        gainText="得到烟灰缸";
                        itemsFound2++;
                        chestImage=null;
                        return;
                    }
                }
            }
            // Pickup of item index 3 in the zone at x 176..199 and y 31..41, finishing on the
            // second advancing press.
            if (x > 175 && x < 200 && y > 30 && y < 42) {
                if(itemFlags[3] == 0 && i == 53) {
                    itemFlags[3] = 1;
                    return;
                }
                if (itemFlags[3]==1 && (i == 53 || i == keyDown || i == 56)) {
                    stepCounter++;
                    if (stepCounter > 1) {
                        stepCounter = 0;
                        portrait = null;
                        textDelay = 90;
                        addItemToSlots(evidenceCase2, itemFlags, loadImage("tool3"),3,2,30,0,13,19);
                        gainText="得到药瓶";
                        itemsFound2++;
                    }
                }
            }
            // Examining the wide area at x 71..181 and y 61..109 sets itemFlags[4] to -1, and two
            // presses leave it at -2. Both values satisfy the checklist's itemFlags[4] <= -1, so
            // one visit is enough.
            if (x > 70 && x < 182 && y > 60 && y < 110) {
                if(itemFlags[4] == 0 && i == 53) {
                    itemFlags[4] = -1;
                    return;
                }
                if(itemFlags[4] == -2 && i == 53) {
                    itemFlags[4] = -1;
                    return;
                }
            }
            if(i == 53 || i == keyDown || i == 56){
                if(itemFlags[4] == -1) {
                    stepCounter++;
                    if (stepCounter > 1) {
                        stepCounter = 0;
                        portrait = null;
                        textDelay = 90;
                        itemFlags[4] = -2;
                        return;
                    }
                }
            }
            if (i == 53 && x > 40 && x < 60 && y >= 140 && !active) {}
        }

        // Leave prompt: 4/left selects choice2 = 0 and 6/right selects choice2 = 1. Confirming 1
        // closes the prompt. Confirming 0 refuses with a message while chapter2Solved is 0, and after
        // the inquiry is passed it moves to dialogStage 1 and puts the player at (50, 50).
        if (active && dialogStage == 0) {
            if (i == 52 || i == keyLeft)   choice2 = 0;
            if (i == 54 || i == keyRight)   choice2 = 1;
            if (choice2 == 1) {
                if(i == keyFire2 || i == 53) {
                active = false;
                lineWidth = 0;
                textOffset = 0;
                choice2 = 1;
                message = "";
                return;
                }
            }
            if (choice2 == 0) {
                if(i == keyFire2 || i == 53) {
                    if (chapter2Solved == 0) {
                        active = false;
                        lineWidth = 0;
                        textOffset = 0;
                        choice2 = 1;
                        message = "进行推理后才能离开！";
                    } else if (chapter2Solved == 1) {
                        dialogStage = 1;
                        lineWidth = 0;
                        textOffset = 0;
                        player.x = 50;
                        player.y = 50;
                        message = "";

                    }
                }
            }
        }

    }


    /*
     * Draws two connected rooms of one scene on a Nokia full-screen canvas, one frame per call,
     * choosing what to show from shared state such as alarmFlag, stepCounter, animFrame2 and the
     * chapter3ItemStates and chapter3SpotStates arrays. Images go into fields on first use and are reused on later
     * frames. After the scenery is drawn, the player is checked against a per-room list of rectangles
     * and its last move is undone on any overlap. Crossing a room's exit changes roomIndex and nulls
     * roomBackground and hitBoxes, so the other method loads its own on its next call.
     */

	 /**
	  * Read when the hit box tables are built, so those boxes keep the size in force at that
	  * moment.
	  */

	private static int sharedValue;
	/**
	 * 0 for the upper room drawn by drawFirstRoom and 1 for the lower room drawn by drawDownRoom,
	 * as set at the two exits.
	 */

	/**
	 * Vertical offset of the upper room's background, which drawFirstRoom switches between 8 and 4
	 * to shake it.
	 */

	 /**
	  * Each row is {x, y, width, height} as passed to player.overlapsRect; null means the current
	  * room's table has not been built yet.
	  */

	 
	private void drawFirstRoom() {
		paused3 = false;
		animSpeed = 4;
		if (roomBackground == null) {
			roomBackground = loadImage("room4");
		}
		// The offset from phoneCounter moves only the background; the sprites drawn afterwards
		// stay where they are.
		graphics.drawImage(roomBackground, 0, 0 + phoneCounter, 0);
		if (cloudImage == null) {
			cloudImage = loadImage("yundia");
		}
		if (bedImage == null) {
			bedImage = loadImage("room4chuang");
		}
		if (alarmFlag == 0) {
			graphics.drawImage(bedImage, 198, 163, 0);
			if (player.overlapsRect(198, 184, 32, 38)) {
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
		}
		if (alarmFlag <= 1 && stepCounter < 1 && alarmFlag != -1) {
			graphics.drawImage(bedImage, 198, 163, 0);
		}
		// The bed rises 5 pixels per animStep and stops at 118: animStep 4 puts it at 143, and
		// animStep 9 or more at 118.
		if (alarmFlag == 1 && stepCounter >= 1) {
			graphics.drawImage(bedImage, 198, 163 - animStep * 5 > 118 ? 163 - animStep * 5 : 118, 0);
		}
		// With alarmFlag at -1 the bed stays at 118, and three rectangles around it block the
		// player.
		if (alarmFlag == -1) {
			graphics.drawImage(bedImage, 198, 118, 0);
			if (player.overlapsRect(198, 138, 32, 39)) {
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
			if (player.overlapsRect(200, 186, 30, 6)) {
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
			if (player.overlapsRect(200, 216, 30, 6)) {
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
		}
		if (bgImage9 == null) {
			bgImage9 = loadImage("room4jinzi");
		}
		if (alarmFlag == 0) {
			drawImageAligned(graphics, bgImage9, 0, 0,14, 15, 0, 70, 26, 0);
		} else {
			if (stepCounter <= 1) {
				drawImageAligned(graphics, bgImage9, 0, 0,14, 15, 0, 70, 26, 0);
			}
			// The second 14-pixel-wide frame is shown from here on, and animStep advances once per
			// call, which also drives the bed's rise above.
			if (stepCounter > 1) {
				drawImageAligned(graphics, bgImage9, 14, 0, 14, 15, 0, 70, 26, 0);
				animStep++;
				// shake the room for the first few frames
				if (animStep < 6) {
					// For animStep 1 to 5 phoneCounter goes 0, 8, 4, 8, 4, 8, so the room jumps up
					// and down, then it settles at 0.
					if (phoneCounter <= 6) {
						phoneCounter = 8;
					} else {
						phoneCounter = 4;
					}
				} else {
					phoneCounter = 0;
				}

			}
		}
		
		if (bgImage8 == null) {
			bgImage8 = loadImage("room4shui");
		}
		// Each of the three 9-pixel frames is held for 3 ticks: animFrame2 0 to 2 uses x 0, 3 to 5
		// uses x 9 and 6 to 8 uses x 18.
		if (animFrame2 / 3 % 3 == 0) {
			drawImageAligned(graphics, bgImage8, 0, 0, 9, 7, 0, 70, 58, 0);
		} else if (animFrame2 / 3 % 3 == 1) {
			drawImageAligned(graphics, bgImage8, 9, 0, 9, 7, 0, 70, 58, 0);
		} else if (animFrame2 / 3 % 3 == 2) {
			drawImageAligned(graphics, bgImage8, 18, 0, 9, 7, 0, 70, 58, 0);
		}
		// The tool graphic appears only while chapter3ItemStates[2] is 0.
		if (chapter3ItemStates[2] == 0) {
			if (toolImage == null) {
				toolImage = loadImage("tool44");
			}
			drawImageAligned(graphics, toolImage, 12, 0, 8, 9, 0, 174, 204, 0);
		}
		if (roomDecorSprite == null) {
			roomDecorSprite = loadImage("roomzi");
		}
		// The clip limits drawing to a 70 by 15 strip at (5, 10). With the image drawn at y -35,
		// only its rows 45 to 59 show. The clip must be reset right away, or every later draw
		// would be cut to that strip.
		graphics.setClip(5, 10, 70, 15);
		graphics.drawImage(roomDecorSprite, 5, -35, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (manImage == null) {
			manImage = loadImage("mantanzhang");
		}
		if (shadowImage == null) {
			shadowImage = loadImage("yingzi");
		}
		graphics.drawImage(shadowImage, 168, 155, 0);
		drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 170, 120, 0);
		drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 170, 154, 0);
		drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 183, 120, 0);
		if (policeImage == null) {
			policeImage = loadImage("manpolice");
		}
		graphics.drawImage(shadowImage, 40, 205, 0);
		drawImageAligned(graphics, policeImage, 0, 0, 20, 41, 0, 40, 170, 0);
		if (hitBoxes == null) {
			hitBoxes = new int[][] { { 10, 40, 38, 30 }, { 10, 164, 11, 66 }, { 52, 40, 178, 41 },
					{ 62, 114, 36, 22 }, { 22, 246, 13, 4 }, { 56, 244, 60, 26 }, { 172,158, 13, 3 }, { 45, 208, 13, 3 },
					{ 131, 254, 56, 4 }, { 9, 285, screenWidth, 8 }, { 0, 0, 7, screenHeight }, { 22, 0, 115, 47 },{230, 0, 5, screenHeight },
					};
		}
		// undo the player's last move when it runs into a blocked area
		for (int i = 0; i < hitBoxes.length; i++) {
			// Velocity is zeroed after the step back, so any later box hit in the same loop
			// subtracts nothing more.
			if(player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])){
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
		}
		// The exit works only after alarmFlag reaches -1, and only from the right side (x past
		// 210, y from 155 to 175).
		if(roomIndex==0&&alarmFlag==-1&&player.x>210&&player.y>154&&player.y<176){
			this.roomIndex = 1;
			roomBackground = null;
			hitBoxes=null;
			player.x = 101;
			player.y = 210;
		}
		// The position is stored after collisions have been resolved, so these fields hold where
		// the player actually stands.
		this.chapter3PlayerX = player.x;
		this.chapter3PlayerY = player.y;
	}
	

	private void drawDownRoom() {

		paused3=false;
		this.animSpeed=4;
		// roomBackground is null only on the first frame after entering, so that frame also puts
		// the player at the entry point.
		if (roomBackground == null) {
			roomBackground = loadImage("room4down");
			player.x = 101;
			player.y = 210;
		}
		graphics.drawImage(roomBackground, 0, 0, 0);
		if(bgImage10==null){
			this.bgImage10 = loadImage("room4mifire");
		}
		// The two flame frames swap places every 2 ticks of animFrame2.
		if(animFrame2/2%2==0){
			drawImageAligned(graphics, bgImage10, 0, 0, 6, 8, 0, 39, 30, 0);
			drawImageAligned(graphics, bgImage10, 6, 0, 6, 8, 0, 115, 30, 0);
		}else{
			drawImageAligned(graphics, bgImage10, 6, 0, 6, 8, 0, 39, 30, 0);
			drawImageAligned(graphics, bgImage10, 0, 0, 6, 8, 0, 115, 30, 0);
		}
		
		if(bgImage11==null){
			this.bgImage11 = loadImage("room4szhi");
		}
		if(this.chapter3ItemStates[4]==0){
			graphics.drawImage(bgImage11, 94, 62, 0);
		}
		
		if (manImage == null) {
			manImage = loadImage("mantanzhang");
		}
		if (shadowImage == null) {
			shadowImage = loadImage("yingzi");
		}
		graphics.drawImage(shadowImage, 50, 150, 0);
		drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 50, 115, 0);
		drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 50, 153, 0);
		drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 63, 115, 0);
		if (policeImage == null) {
			policeImage = loadImage("manpolice");
		}
		// The police figure and its shadow are hidden when chapter3SpotStates[5] is -1, -2 or -3.
		if (this.chapter3SpotStates[5]!= -1&&this.chapter3SpotStates[5]!= -2&&this.chapter3SpotStates[5]!= -3) {
			graphics.drawImage(shadowImage, 90, 115, 0);
			drawImageAligned(graphics, policeImage, 0, 0, 20, 41, 0, 90, 80, 0);
		}
		if (hitBoxes == null) {
			hitBoxes = new int[][] { { 18, 70, 85, 26 }, { 18, 100, 30, 24 }, { 132, 58, 10, 18 }, { 142, 58, 23, 22 },
					{ 53, 153, 13, 3 }, { 96, 118, 13, 3 }, { 214, 161, 16, 3 }, { 212, 168, 18, 24 }, 
					{ 212, 218, 18, 25 }, { 198, 235, 18, 8 }, { 10, 296, 14, 14 }, { 24, 275, 17, 21 }, 
					{ 132, 304, 15, 4 }, { 194, 295, 18, 3 }, { 212, 270, 18, 43 }, { 230, 0, 30, 320 }, 
					{ 9, 335, screenWidth, 8 }, { 0, 55, screenWidth, 17 }, { 0, 0, 10, screenHeight }, 
					{ 10, 198, 40, 6 }, { 50, 210, 34, 3 }, { 10, 254, 40, 3 }, { 45, 260, 5, 8 }, { 10, 270, 72, 5 },
					};
		}
		// undo the player's last move when it runs into a blocked area
		for (int i = 0; i < hitBoxes.length; i++) {
			if(player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])){
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
		}
		// Leaving from the left edge (x under 22, y from 165 to 219) returns to the upper room.
		// drawFirstRoom does not move the player when it reloads, so the spot set here stands.
		if(player.x<22&&player.y>164&&player.y<220){
			this.roomIndex = 0;
			roomBackground = null;
			hitBoxes=null;
			player.x = 180;
			player.y = 170;
		}
		this.chapter3PlayerX = player.x;
		this.chapter3PlayerY = player.y;
	}


    /*
     * Handles one key press for a detective scene by walking a chain of mode checks. The checks run in
     * this order: evidence picker, pending alert, clue menu, multi-question inquiry, the
     * post-deduction script, the intro script, room 0 hotspots, room 1 hotspots, the exit conditions,
     * and the exit prompt. Each block that consumes the key returns early, so a block's position
     * decides its priority. The blocks share state through the instance fields, chiefly the progress
     * arrays, stepCounter and the player's position. Scripted text advances one page per press, and a
     * sequence is marked finished by setting its state field to a negative value.
     */

    /**
     * Each key field is tested alongside the matching keypad digit, so either input has the same
     * effect; keyFire2 and keyBack have no digit twin and drive submit and cancel.
     */

    /**
     * Items the picker browses with cursor2; a null entry stops rightward movement, and an item
     * whose category is 4 makes a submitted answer fail.
     */

    /**
     * Index into evidenceCase3 while the picker's inner list is open; left stops at 0.
     */

    /**
     * Per-spot progress indexed 1 to 5, where 0 means untouched and 1 means its text is showing.
     * Index 1 also cycles 2 and 3 for re-reading, and index 5 must equal 4 before the exit check
     * can pass.
     */

    /**
     * Which inquiry question is current, 0 to 3; a wrong answer leaves it unchanged.
     */

    /**
     * Inquiry answer cursor, clamped to 0..2 and reset to 0 after every judged answer.
     */

    /**
     * Which of the three picker slots the outer left/right keys select, clamped to 0..2.
     */

    /**
     * Room 0 call sequence: 0 before, 1 while its text runs, -1 after. It also selects which of
     * two rectangles holds the cigarette-case spot.
     */

    /**
     * Room 1 states by index: 0 is the opening text, 1 to 3 are info spots, 4 is the corner
     * trigger, and 5 is a long chain running 0, 1, -1, -2 down to -6.
     */

    /**
     * Digits entered on the dial, -1 meaning empty; they are filled in order B1, B2, B3, and only
     * 8, 2, 6 is accepted.
     */

    /**
     * Digit currently shown on the dial; it wraps at both ends, so right from 9 gives 0 and left
     * from 0 gives 9.
     */

    private int introStage;
    /**
     * Page counter shared by every scripted sequence; each sequence resets it to 0 when it ends,
     * so the sequences depend on running one at a time.
     */

    /**
     * 0 while the exit prompt is waiting for a choice; set to 1 when the player is sent out.
     */

    /**
     * Indices into evidenceCase3 chosen for the three slots, -1 meaning empty; the picker keeps
     * the three values distinct.
     */

    /**
     * 0 until the last inquiry answer is right, then 1; the exit prompt refuses to let the player
     * leave while it is 0.
     */
    private int chapter3Solved;
    /**
     * Toggles for the five clue-menu entries; only A, B and C on with D and E off counts as
     * correct.
     */


    // Key codes 50/52/53/54/56 are the keypad digits 2/4/5/6/8 (up/left/select/right/down).
    private void handleChapter3Key(int key) {
        // Evidence picker. At the outer level, left/right choose a slot and 5 opens the item list.
        // At the inner level, left/right move cursor2 and 5 puts that item in the chosen slot and
        // closes the list. keyFire2 submits the answer from either level.
        if (this.evidenceMode) {
            if (!this.inSubMenu) {
                if ((key == 52 || key == keyLeft) && this.evidenceSlot > 0) {
                    this.evidenceSlot--;
                }
                if ((key == 54 || key == keyRight) && this.evidenceSlot < 2) {
                    this.evidenceSlot++;
                }
                // The return stops this same press from reaching the inner-level block below,
                // which would otherwise read it at once as a pick.
                if (key == 53) {
                    this.inSubMenu = true;
                    return;
                }
            }

            if (this.inSubMenu) {
                if ((key == 52 || key == keyLeft) && this.cursor2 > 0) {
                    this.cursor2--;
                }
                // Right moves only while the next entry is non-null, so the cursor can reach only
                // filled positions.
                if ((key == 54 || key == keyRight) && this.evidenceCase3[this.cursor2 + 1] != null) {
                    this.cursor2++;
                }
                if (key == 53) {
                    this.inSubMenu = false;
                    if (this.cursor2 == -1) {
                        return;
                    }

                    // A slot takes cursor2 only if neither other slot already holds it. For
                    // example, with clueSlot1 = 2, choosing item 2 for slot 1 (the second slot)
                    // leaves that slot unchanged.
                    switch (this.evidenceSlot) {
                        case 0:
                            if (this.clueSlot2 != this.cursor2 && this.clueSlot3 != this.cursor2) {
                                this.clueSlot1 = this.cursor2;
                            }
                            break;
                        case 1:
                            if (this.clueSlot1 != this.cursor2 && this.clueSlot3 != this.cursor2) {
                                this.clueSlot2 = this.cursor2;
                            }
                            break;
                        case 2:
                            if (this.clueSlot1 != this.cursor2 && this.clueSlot2 != this.cursor2) {
                                this.clueSlot3 = this.cursor2;
                            }
                            break;

                    }

                }
            }
            // Every outcome closes the picker and empties all three slots. With all three filled
            // and no category-4 item, answered becomes true, and the next 5 opens the clue menu. A
            // category-4 item shows the mismatch alert, and any empty slot shows the
            // insufficient-evidence alert; both failures also reset resultState to 0.
            if (key == keyFire2) {
                if (clueSlot1 != -1 && clueSlot2 != -1 && clueSlot3 != -1) {
                    if (this.evidenceCase3[clueSlot1].prevX != 4 && this.evidenceCase3[clueSlot2].prevX != 4 && this.evidenceCase3[clueSlot3].prevX != 4) {
                        evidenceMode = false;
                        caseSolved = false;
                        this.answered = true;
                        textLines = null;
                        clueSlot1 = -1;
                        clueSlot2 = -1;
                        clueSlot3 = -1;
                        this.evidenceSlot = 0;
                        this.inSubMenu = false;
                        this.cursor2 = 0;
                        return ;


                    } else {
                        textLines = null;
                        evidenceMode = false;
                        caseSolved = false;
                        this.alertText = "证据不符，请重新选择！";
                        clueSlot1 = -1;
                        clueSlot2 = -1;
                        clueSlot3 = -1;
                        this.evidenceSlot = 0;
                        this.inSubMenu = false;
                        this.cursor2 = 0;
                        this.resultState = 0;
                        return ;
                    }
                } else {
                    textLines = null;
                    evidenceMode = false;
                    caseSolved = false;
                    this.alertText = "证据不足，请重新选择！";
                    clueSlot1 = -1;
                    clueSlot2 = -1;
                    clueSlot3 = -1;
                    this.evidenceSlot = 0;
                    this.inSubMenu = false;
                    this.cursor2 = 0;
                    this.resultState = 0;
                    return ;
                }

            }
        }
        // While an alert is up, the next key only dismisses it and returns, so that press triggers
        // nothing else.
        if (this.alertText != "") {
            this.alertText = "";
            textLines = null;
            this.overlayImage = null;
            return ;
        }

        // After a correct picker submission, 5 opens the clue menu; answered is cleared so the
        // step happens once.
        if (this.answered && key == 53) {
            this.clueMenuOpen = true;
            this.answered = false;
            return ;
        }
        // Clue menu: up/down move menuIndex over 0..4, 5 flips the flag under the cursor, and
        // keyBack clears every flag and closes the menu without judging.
        if (this.clueMenuOpen) {

            if ((key == keyDown || key == 56) && this.menuIndex < 4) {
                this.menuIndex++;
            }
            if ((key == keyUp || key == 50) && this.menuIndex > 0) {
                this.menuIndex--;
            }
            if (key == 53) {
                switch (this.menuIndex) {
                    case 0:
                        this.clueA = !this.clueA;
                        break;
                    case 1:
                        this.clueB = !this.clueB;
                        break;
                    case 2:
                        this.clueC = !this.clueC;
                        break;
                    case 3:
                        this.clueD = !this.clueD;
                        break;
                    case 4:
                        this.clueE = !this.clueE;
                        break;

                }
            }
            if (key == keyBack) {
                this.clueA = false;
                this.clueB = false;
                this.clueC = false;
                this.clueD = false;
                this.clueE = false;
                this.menuIndex = 0;
                this.panelImage = null;
                this.clueImage = null;
                this.overlayImage = null;
                this.answered = false;
                this.clueMenuOpen = false;
                textLines = null;
            }
            if (key == keyFire2) {
                // Success needs the exact flag set A, B, C and three finished story states. Those
                // are dialogState -1 (the spot near 30..60, 161..175 fully read), chapter3ItemStates[1]
                // at 2 (its item obtained), and chapter3SpotStates[5] at -4 or lower (room 1's chain past
                // its police part). Both branches clear the flags and close the menu; only success
                // sets clueFound, while failure shows an alert instead.
                if (clueA && clueB && clueC && !clueD && !clueE && this.dialogState == -1 && this.chapter3ItemStates[1] == 2 && this.chapter3SpotStates[5] <= -4) {
                    this.menuIndex = 0;
                    this.panelImage = null;
                    this.clueImage = null;
                    this.answered = false;
                    this.clueMenuOpen = false;
                    textLines = null;
                    clueA = false;
                    clueB = false;
                    clueC = false;
                    clueD = false;
                    clueE = false;
                    this.clueFound = true;
                } else {

                    this.menuIndex = 0;
                    this.panelImage = null;
                    this.clueImage = null;
                    textLines = null;
                    clueA = false;
                    clueB = false;
                    clueC = false;
                    clueD = false;
                    clueE = false;
                    this.answered = false;
                    this.clueMenuOpen = false;
                    this.alertText = "线索没搜集全或没有选对，请重新开始！";
                }
            }
        }



        // After the clue menu succeeds, 5 starts the inquiry.
        if (this.clueFound && key == 53) {
            this.clueFound = false;
            this.inInquiry = true;
            textLines = null;
            return ;
        }
        // Inquiry: four questions with the same two phases. First, up/down pick choice 0..2 and 5
        // sets confirmPending. Then another 5 judges the choice. The right answers are 2, 1, 2, 0
        // in step order. Any wrong answer adds to failCount2 and leaves the inquiry with case3Step
        // unchanged.
        if (this.inInquiry) {
            if (case3Step == 0 && !confirmPending) {
                if ((key == keyDown || key == 56) && choice < 2) {
                    choice++;
                }
                if ((key == keyUp || key == 50) && choice > 0) {
                    choice--;
                }
                // The return keeps this press from reaching the confirm block below, which would
                // judge the answer on the same key.
                if (key == 53) {
                    confirmPending = true;
                    return ;
                }
            }

            // Confirm phase: only a second 5 with confirmPending set reaches here, so moving the
            // cursor can't submit an answer by accident.
            if (key == 53 && confirmPending && case3Step == 0) {
                if (choice == 2) {
                    case3Step = 1;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    failCount2++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    this.inInquiry = false;
                    overlayImage = null;
                }
                return ;
            }

            // Same two-phase pattern as step 0; from here on, opening the confirm phase also
            // clears textLines.
            if (case3Step == 1 && !confirmPending) {
                if ((key == keyDown || key == 56) && choice < 2) {
                    choice++;
                }
                if ((key == keyUp || key == 50) && choice > 0) {
                    choice--;
                }
                if (key == 53) {
                    confirmPending = true;
                    textLines = null;
                    return ;
                }
            }

            // Step 1 accepts choice 1; anything else counts as a failure and ends the inquiry.
            if (key == 53 && confirmPending && case3Step == 1) {
                if (choice == 1) {
                    case3Step = 2;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    failCount2++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    this.inInquiry = false;
                    overlayImage = null;
                }
                return ;
            }

            if (case3Step == 2 && !confirmPending) {
                if ((key == keyDown || key == 56) && choice < 2) {
                    choice++;
                }
                if ((key == keyUp || key == 50) && choice > 0) {
                    choice--;
                }
                if (key == 53) {
                    confirmPending = true;
                    textLines = null;
                    return ;
                }
            }

            // Step 2 accepts choice 2, the same as step 0.
            if (key == 53 && confirmPending && case3Step == 2) {
                if (choice == 2) {
                    case3Step = 3;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    failCount2++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    this.inInquiry = false;
                    overlayImage = null;
                }
                return ;
            }

            if (case3Step == 3 && !confirmPending) {
                if ((key == keyDown || key == 56) && choice < 2) {
                    choice++;
                }
                if ((key == keyUp || key == 50) && choice > 0) {
                    choice--;
                }
                if (key == 53) {
                    confirmPending = true;
                    textLines = null;
                    return ;
                }
            }

            // A right last answer sets chapter3Solved to 1 and pendingStart to true. The room
            // blocks are then shut off, and the flags[3] script below takes over the following
            // presses.
            if (key == 53 && confirmPending && case3Step == 3) {
                if (choice == 0) {
                    this.inInquiry = false;
                    caseSolved = false;
                    confirmPending = false;
                    textLines = null;
                    this.caseIndex = 0;
                    choice = 0;
                    this.chapter3Solved = 1;
                    this.pendingStart = true;
                    overlayImage = null;
                } else {
                    failCount2++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    this.inInquiry = false;
                    overlayImage = null;
                }
                return ;
            }
        }


        // Post-deduction script: each 5 or down press advances flags[3] one page, and the portrait
        // is cleared on the listed pages. Past page 23, flags[3] becomes -1 so this block never
        // runs again. pendingStart is lifted and the exit flow starts with the player placed at
        // (50, 50). The block always returns, so no room logic sees these presses.
        if (this.chapter3Solved == 1 && this.flags[3] != -1 && (key == 53 || key == keyDown || key == 56)) {
            this.flags[3]++;
            if (this.flags[3] == 2 || this.flags[3] == 6 || this.flags[3] == 8 || this.flags[3] == 10 || this.flags[3] == 12 || this.flags[3] == 15 || this.flags[3] == 16 || this.flags[3] == 19 || this.flags[3] == 20 || this.flags[3] == 22 || this.flags[3] == 23) {
                this.portrait = null;
                this.textDelay = 90;
            }
            if (this.flags[3] > 23) {
                this.portrait = null;
                this.textDelay = 90;
                this.flags[3] = -1;
                this.dialogBytes = null;
                this.dialogLines = null;
                this.pendingStart = false;
                this.active = true;
                this.dialogStage = 1;
                this.lineWidth = 0;
                this.textOffset = 0;
                this.player.x = 50;
                this.player.y = 50;
                this.message = "";
            }
            return ;
        }
        // Player position is read once here; every hotspot below tests these copies against fixed
        // rectangles.
        int n = this.player.x;
        int n2 = this.player.y;


        // Intro script: each 5 or down press is one page of stepCounter. On the press that brings
        // it to 18, introStage becomes 1, and that unlocks room 0.
        if (this.introStage == 0 && (key == 53 || key == keyDown || key == 56)) {
            ++this.stepCounter;
            // Pages where the portrait is cleared and textDelay reset to 90 before the next text.
            if (this.stepCounter == 3 || this.stepCounter == 5 || this.stepCounter == 8 || this.stepCounter == 9 || this.stepCounter == 12 || this.stepCounter == 13 || this.stepCounter == 14 || this.stepCounter == 15 || this.stepCounter == 17) {
                this.portrait = null;
                this.textDelay = 90;
            }
            if (this.stepCounter > 17) {
                this.stepCounter = 0;
                this.portrait = null;
                this.textDelay = 90;
                this.introStage = 1;
                this.dialogBytes = null;
                this.dialogLines = null;
                return ;
            }
        }



        // Room 0 runs only when no picker, menu or inquiry is open, the intro is over and the
        // deduction script isn't pending.
        if (!evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && this.roomIndex == 0 && this.introStage > 0 && !pendingStart) {
            // Spot spanning x 61..144, y 49..84 driven by chapter3ItemStates[1]. A 5 at 0 opens it. At
            // 1, two presses pass the "tool4" image and index 1 to addItemToSlots. A 5 at 2
            // reopens it as 3.
            if (n > 60 && n < 145 && n2 > 48 && n2 < 85) {
                if (this.chapter3ItemStates[1] == 0 && key == 53) {
                    this.chapter3ItemStates[1] = 1;
                    return ;
                }
                if (this.chapter3ItemStates[1] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    ++this.stepCounter;
                    // The first press makes stepCounter 1, and the second makes it 2, which passes
                    // the > 1 test and gives the item.
                    if (this.stepCounter > 1) {
                        this.stepCounter = 0;
                        this.portrait = null;
                        this.textDelay = 90;
                        this.addItemToSlots(this.evidenceCase3, this.chapter3ItemStates, this.loadImage("tool4"), 1, 2, 47, 10, 25, 18);
                        this.gainText = "得到石灰粉末";
                        ++this.bwToolCount;
                        return ;
                    }
                }

                if (this.chapter3ItemStates[1] == 2 && key == 53) {
                    this.chapter3ItemStates[1] = 3;
                    return ;
                }

            }

            // This check sits outside the rectangle, so the re-read text at state 3 closes back to
            // 2 even if the player has moved away.
            if (this.chapter3ItemStates[1] == 3 && (key == 53 || key == keyDown || key == 56)) {
                this.chapter3ItemStates[1] = 2;
                this.portrait = null;
                this.textDelay = 90;
            }

            // Spot at x 149..184, y 156..184: 5 opens chapter3ItemStates[2], then two presses give the
            // item with index 2.
            if (n > 148 && n < 185 && n2 > 155 && n2 < 185 && this.chapter3ItemStates[2] == 0 && key == 53) {
                this.chapter3ItemStates[2] = 1;
                return ;
            }

            if (this.chapter3ItemStates[2] == 1 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter > 1) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.addItemToSlots(this.evidenceCase3, this.chapter3ItemStates, this.loadImage("tool4"), 2, 2, 26, 4, 19, 24);
                    this.gainText = "得到打火机";
                    ++this.bwToolCount;
                    return ;
                }
            }

            // Cigarette-case spot. Its rectangle depends on alarmFlag: y 126..141 before the call,
            // or y 91..95 after it (the mirror block below). At state 1 a single press gives the
            // item, with no page count. Once chapter3ItemStates[3] is 2 and gainText is empty, the
            // progress2[10] script starts with the "fems" portrait, and progress2[10] at 0 makes
            // that happen once.
            if (n > 180 && n < 220 && n2 > 125 && n2 < 142 && this.alarmFlag == 0) {
                if (this.chapter3ItemStates[3] == 0 && key == 53) {
                    this.chapter3ItemStates[3] = 1;
                    return ;
                }
                if (this.chapter3ItemStates[3] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    this.portrait = null;
                    this.textDelay = 90;
                    this.addItemToSlots(this.evidenceCase3, this.chapter3ItemStates, this.loadImage("tool4"), 3, 2, 0, 0, 23, 26);
                    this.gainText = "得到铁的烟盒";
                    ++this.bwToolCount;
                }
                if (this.gainText == "" && this.progress2[10] == 0 && this.chapter3ItemStates[3] == 2) {
                    this.progress2[10] = 1;
                    this.portrait = this.loadImage("fems");
                }
            }

            if (n > 180 && n < 220 && n2 > 90 && n2 < 96 && this.alarmFlag == -1) {
                if (this.chapter3ItemStates[3] == 0 && key == 53) {
                    this.chapter3ItemStates[3] = 1;
                    return ;
                }
                if (this.chapter3ItemStates[3] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    this.portrait = null;
                    this.textDelay = 90;
                    this.addItemToSlots(this.evidenceCase3, this.chapter3ItemStates, this.loadImage("tool4"), 3, 2, 0, 0, 23, 26);
                    this.gainText = "得到铁的烟盒";
                    ++this.bwToolCount;
                }
                if (this.gainText == "" && this.progress2[10] == 0 && this.chapter3ItemStates[3] == 2) {
                    this.progress2[10] = 1;
                    this.portrait = this.loadImage("fems");
                }
            }


            // Spot at x 61..85, y 19..45 starts the call sequence, only before it has run, because
            // alarmFlag must be 0.
            if (n > 60 && n < 86 && n2 > 18 && n2 < 46 && this.alarmFlag == 0 && key == 53) {
                this.alarmFlag = 1;
                return ;
            }
            if (this.alarmFlag == 1 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter == 3 || this.stepCounter == 4) {
                    this.portrait = null;
                    this.textDelay = 90;
                }
                // Seven presses in total: the seventh makes stepCounter 7, which ends the
                // sequence, sets alarmFlag to -1 and resets phoneCounter.
                if (this.stepCounter > 6) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.alarmFlag = -1;
                    this.dialogBytes = null;
                    this.dialogLines = null;
                    this.phoneCounter = 0;
                }
            }

            // Spot at x 30..60, y 161..175 driven by dialogState. At 1, twelve pages run and end
            // at -1. After that, 5 toggles a short re-read between -1 and -2. The clue menu
            // requires this spot at -1.
            if (n > 29 && n < 61 && n2 > 160 && n2 < 176) {
                if (this.dialogState == 0 && key == 53) {
                    this.dialogState = 1;
                    return ;
                }
                if (this.dialogState == 1 && (key == 53 || key == keyDown || key == 56)) {
                    ++this.stepCounter;
                    if (this.stepCounter == 2 || this.stepCounter == 5 || this.stepCounter == 6 || this.stepCounter == 8 || this.stepCounter == 9 || this.stepCounter == 11) {
                        this.portrait = null;
                        this.textDelay = 90;
                    }
                    if (this.stepCounter > 11) {
                        this.stepCounter = 0;
                        this.portrait = null;
                        this.textDelay = 90;
                        this.dialogState = -1;
                        this.dialogBytes = null;
                        this.dialogLines = null;
                        return ;
                    }
                }
                if (this.dialogState == -1 && key == 53) {
                    this.dialogState = -2;
                    return ;
                }
                if (this.dialogState == -2 && (key == 53 || key == keyDown || key == 56)) {
                    this.dialogState = -1;
                    this.portrait = null;
                    this.textDelay = 90;
                }
            }

            // progress2[10] script started by the cigarette case. At 1, six pages run and end at
            // -1 with the "tanzhang" portrait and timer reset. At -1, seven more pages end at -2.
            if (this.introStage > 0) {
                if (this.progress2[10] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    ++this.stepCounter;
                    if (this.stepCounter == 3 || this.stepCounter == 4 || this.stepCounter == 5) {
                        this.portrait = null;
                        this.textDelay = 90;
                    }
                    if (this.stepCounter > 5) {
                        this.stepCounter = 0;
                        this.portrait = null;
                        this.textDelay = 90;
                        this.progress2[10] = -1;
                        this.timer = 0;
                        this.portrait = this.loadImage("tanzhang");
                        this.dialogBytes = null;
                        this.dialogLines = null;
                        return ;
                    }
                }
            }
            if (this.progress2[10] == -1 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter == 2 || this.stepCounter == 4 || this.stepCounter == 5) {
                    this.portrait = null;
                    this.textDelay = 90;
                }
                if (this.stepCounter > 6) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.progress2[10] = -2;
                    this.dialogBytes = null;
                    this.dialogLines = null;
                    return ;
                }
            }
            // Info spot at x 155..185, y 111..125: 5 shows it and the next press hides it; both
            // steps return.
            if (n > 154 && n < 186 && n2 > 110 && n2 < 126 && this.progress2[11] == 0 && key == 53) {
                this.progress2[11] = 1;
                return ;
            }
            if (this.progress2[11] == 1 && (key == 53 || key == keyDown || key == 56)) {
                this.progress2[11] = 0;
                this.portrait = null;
                this.textDelay = 90;
                return ;
            }

            // Top-left corner spot (x 10..34, y under 40). 5 opens the exit prompt by setting
            // active, and clears the hint, heroName and message. The !active test stops it from
            // reopening while the prompt is up.
            if (key == 53 && n > 9 && n < 35 && n2 < 40 && !this.active) {
                this.hintVisible = false;
                this.heroName = "";
                this.message = "";
                this.active = true;
                return ;
            }

        }

        // Room 1 uses the same mode guard as room 0 but doesn't check introStage.
        if (!evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && this.roomIndex == 1 && !pendingStart) {
            // Opening text for room 1: three pages move chapter3SpotStates[0] from 0 to -1, and it does
            // not return, so the same press also reaches the spots below.
            if (this.chapter3SpotStates[0] == 0 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter == 2) {
                    this.portrait = null;
                    this.textDelay = 90;
                }
                if (this.stepCounter > 2) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.chapter3SpotStates[0] = -1;
                }
            }
            // Three info spots (chapter3SpotStates 1 to 3), each a simple show/hide toggle: 5 sets 1 and
            // returns, and the next press sets 0.
            if (n >= 36 && n < 67 && n2 > 109 && n2 < 121) {
                if (key == 53 && this.chapter3SpotStates[1] == 0) {
                    this.chapter3SpotStates[1] = 1;
                    return ;
                }
                if (this.chapter3SpotStates[1] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    this.chapter3SpotStates[1] = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                }
            }
            if (n >= 85 && n < 112 && n2 > 74 && n2 < 86) {
                if (key == 53 && this.chapter3SpotStates[2] == 0) {
                    this.chapter3SpotStates[2] = 1;
                    return ;
                }
                if (this.chapter3SpotStates[2] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    this.chapter3SpotStates[2] = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                }
            }
            if (n > 9 && n < 94 && n2 > 54 && n2 < 92) {
                if (key == 53 && this.chapter3SpotStates[3] == 0) {
                    this.chapter3SpotStates[3] = 1;
                    return ;
                }
                if (this.chapter3SpotStates[3] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    this.chapter3SpotStates[3] = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                }
            }

            // Paper spot at x 105..111, y 30..45, live only while chapter3SpotStates[4] isn't 1. Two
            // presses pass the "room4bigzhi" image and index 4 to addItemToSlots.
            if (n > 104 && n < 112 && n2 > 29 && n2 < 46 && this.chapter3SpotStates[4] != 1) {
                if (key == 53 && this.chapter3ItemStates[4] == 0) {
                    this.chapter3ItemStates[4] = 1;
                    return ;
                }
                if (this.chapter3ItemStates[4] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    ++this.stepCounter;
                    if (this.stepCounter > 1) {
                        this.stepCounter = 0;
                        this.portrait = null;
                        this.textDelay = 90;
                        this.addItemToSlots(this.evidenceCase3, this.chapter3ItemStates, this.loadImage("room4bigzhi"), 4, 2, 0, 0, 25, 16);
                        this.gainText = "得到一张纸片";
                        ++this.bwToolCount;
                    }
                }
            }
            // When clueState is -1, the first key event of any kind moves chapter3ItemStates[5] to 1 and
            // shows "fems". Five more presses then take it to 2, and that unlocks the dial at the
            // paper spot.
            if (this.clueState == -1) {
                if (this.chapter3ItemStates[5] == 0) {
                    this.chapter3ItemStates[5] = 1;
                    this.portrait = this.loadImage("fems");
                    return ;
                }
                if (this.chapter3ItemStates[5] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    ++this.stepCounter;
                    if (this.stepCounter > 4) {
                        this.stepCounter = 0;
                        this.portrait = null;
                        this.textDelay = 90;
                        this.chapter3ItemStates[5] = 2;
                        this.dialogBytes = null;
                        this.dialogLines = null;
                        return ;
                    }
                }
                if (n > 104 && n < 112 && n2 > 29 && n2 < 46 && this.chapter3SpotStates[4] != 1) {
                    // Opening the dial needs the pages above finished (chapter3ItemStates[5] at 2), an
                    // empty first digit and the dial closed (animFrame 0).
                    if (key == 53 && this.digitSlotB1 == -1 && this.animFrame == 0 && this.chapter3ItemStates[5] == 2) {
                        this.animFrame = 1;
                        this.portrait = this.loadImage("fems");
                        return ;
                    }
                    // Turning stops once the third digit is stored, so the last press is read only
                    // as a submit.
                    if (this.animFrame == 1 && this.digitSlotB3 == -1 && (key == keyRight || key == 54)) {
                        if (this.dialIndex < 9) {
                            ++this.dialIndex;
                        } else {
                            this.dialIndex = 0;
                        }
                    }
                    if (this.animFrame == 1 && this.digitSlotB3 == -1 && (key == keyLeft || key == 52)) {
                        if (this.dialIndex > 0) {
                            --this.dialIndex;
                        } else {
                            this.dialIndex = 9;
                        }
                    }
                    // Each 5 stores dialIndex in the first empty slot and returns, so three
                    // presses enter three digits and a fourth checks them. For example, 8, 2, 6
                    // sets animFrame to 2. Any other code sets it to -1 and empties all three
                    // slots for another try.
                    if (this.animFrame == 1 && key == 53) {
                        if (this.digitSlotB1 == -1) {
                            this.digitSlotB1 = this.dialIndex;
                            return ;
                        }
                        if (this.digitSlotB2 == -1) {
                            this.digitSlotB2 = this.dialIndex;
                            return ;
                        }
                        if (this.digitSlotB3 == -1) {
                            this.digitSlotB3 = this.dialIndex;
                            return ;
                        }
                        if (this.digitSlotB1 == 8 && this.digitSlotB2 == 2 && this.digitSlotB3 == 6) {
                            this.animFrame = 2;
                        } else {
                            this.animFrame = -1;
                            this.digitSlotB1 = -1;
                            this.digitSlotB2 = -1;
                            this.digitSlotB3 = -1;
                            return ;
                        }
                    }
                    // Closing after a wrong code resets animFrame to 0 and drops the dial's images
                    // and rects, so the dial can be opened again.
                    if (this.animFrame == -1 && (key == 53 || key == 56 || key == keyDown)) {
                        this.animFrame = 0;
                        this.portrait = null;
                        this.textDelay = 90;
                        this.digitRects = (int[][])null;
                        this.chestImage1 = null;
                        this.chestImage2 = null;
                        this.digitImage = null;
                        this.passwordImage = null;
                        this.cardBoard = null;
                    }
                    // At animFrame -2, stepCounter becomes 1 on the first press, so the block runs
                    // at once. It passes "shizijia" and index 5 to addItemToSlots and releases the
                    // dial resources.
                    if (this.animFrame == -2 && (key == 53 || key == 56 || key == keyDown)) {
                        ++this.stepCounter;
                        if (this.stepCounter > 0) {
                            this.stepCounter = 0;
                            this.animFrame = 0;
                            this.portrait = null;
                            this.textDelay = 90;
                            this.addItemToSlots(this.evidenceCase3, this.chapter3ItemStates, this.loadImage("shizijia"), 5, 4, 15, 0, 14, 26);
                            ++this.bwToolCount;
                            this.digitRects = (int[][])null;
                            this.chestImage1 = null;
                            this.chestImage2 = null;
                            this.digitImage = null;
                            this.passwordImage = null;
                            this.cardBoard = null;
                        }
                    }
                }
            }


            // This test has no key check: any key while the player is in the area x over 150, y
            // under 60 starts chapter3SpotStates[4]. Three pages then set it to -1, which also disables
            // the paper spot's state-1 exclusion.
            if (n > 150 && n2 < 60 && this.chapter3SpotStates[4] == 0) {
                this.chapter3SpotStates[4] = 1;
                return ;
            }
            if (this.chapter3SpotStates[4] == 1 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter > 2) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.chapter3SpotStates[4] = -1;
                }
            }

            // chapter3SpotStates[5] chain, which opens only after chapter3SpotStates[4] reaches -1. At 1, seven
            // pages end at -1 with the timer reset.
            if (n > 154 && n2 < 40 && this.chapter3SpotStates[5] == 0 && this.chapter3SpotStates[4] == -1) {
                this.chapter3SpotStates[5] = 1;
                return ;
            }
            if (this.chapter3SpotStates[5] == 1 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter == 2 || this.stepCounter == 6) {
                    this.portrait = null;
                    this.textDelay = 90;
                }
                if (this.stepCounter > 6) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.chapter3SpotStates[5] = -1;
                    this.timer = 0;
                    this.dialogBytes = null;
                    this.dialogLines = null;
                    return ;
                }
            }
            // The -1 and -3 states each take one key event of any kind and move on, so each script
            // segment starts on the press after the previous one ends.
            if (this.chapter3SpotStates[5] == -1) {
                this.chapter3SpotStates[5] = -2;
                return ;
            }
            // At -2, four pages end at -3 with the timer reset and the "police" portrait loaded.
            if (this.chapter3SpotStates[5] == -2 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter == 2) {
                    this.portrait = null;
                    this.textDelay = 90;
                }
                if (this.stepCounter > 3) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.chapter3SpotStates[5] = -3;
                    this.timer = 0;
                    this.portrait = this.loadImage("police");
                }
            }
            if (this.chapter3SpotStates[5] == -3) {
                this.chapter3SpotStates[5] = -4;
                return ;
            }
            // At -4, six pages end at -5, and that unlocks the re-read spot below.
            if (this.chapter3SpotStates[5] == -4 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter == 2 || this.stepCounter == 3 || this.stepCounter == 5) {
                    this.portrait = null;
                    this.textDelay = 90;
                }
                if (this.stepCounter > 5) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.chapter3SpotStates[5] = -5;
                    return ;
                }
            }
            // Re-read spot at x over 111, y under 26: 5 toggles between -5 and -6, and the next
            // press closes it.
            if (n > 111 && n2 < 26) {
                if (this.chapter3SpotStates[5] == -5 && key == 53) {
                    this.chapter3SpotStates[5] = -6;
                    return ;
                }
                if (this.chapter3SpotStates[5] == -6 && (key == 53 || key == keyDown || key == 56)) {
                    this.chapter3SpotStates[5] = -5;
                    this.portrait = null;
                    this.textDelay = 90;
                }
            }

        }




        // Exit check, run on every key that gets this far. Both phases need chapter5Solved 1,
        // chapter3ItemStates[5] at 4, and flags[6] and flags[7] at -1. Phase 1 also needs progress[4..6]
        // all at 2, and phase 0 needs progress[5..7] all at 2. When met, it sets exitFlag, starts
        // the exit flow and puts the player at (50, 50).
        if (this.phase == 1 && this.chapter5Solved == 1 && this.chapter3ItemStates[5] == 4) {
            if (this.progress[4] == 2 && this.progress[5] == 2 && this.progress[6] == 2) {
                if (this.flags[6] == -1 && this.flags[7] == -1) {
                    this.exitFlag = 1;
                    this.active = true;
                    this.dialogStage = 1;
                    this.lineWidth = 0;
                    this.textOffset = 0;
                    this.player.x = 50;
                    this.player.y = 50;
                    this.message = "";
                }
            }
        }
        if (this.phase == 0 && this.chapter5Solved == 1 && this.chapter3ItemStates[5] == 4 &&
                this.progress[5] == 2 && this.progress[6] == 2 && this.progress[7] == 2) {
            if (this.flags[6] == -1 && this.flags[7] == -1) {
                this.exitFlag = 1;
                this.active = true;
                this.dialogStage = 1;
                this.lineWidth = 0;
                this.textOffset = 0;
                this.player.x = 50;
                this.player.y = 50;
                this.message = "";
            }
        }

        // Exit prompt: left selects 0 and right selects 1; keyFire2 or 5 confirms. Choice 1 closes
        // the prompt. Choice 0 proceeds only once chapter3Solved is 1.
        if (this.active && this.dialogStage == 0) {
            if (key == 52 || key == keyLeft) {
                this.choice2 = 0;
            }
            if (key == 54 || key == keyRight) {
                this.choice2 = 1;
            }
            if (this.choice2 == 1 && (key == keyFire2 || key == 53)) {
                this.active = false;
                this.lineWidth = 0;
                this.textOffset = 0;
                this.choice2 = 1;
                this.message = "";
                return ;
            }
            if (this.choice2 == 0 && (key == keyFire2 || key == 53)) {
                if (this.chapter3Solved == 0) {
                    this.active = false;
                    this.lineWidth = 0;
                    this.textOffset = 0;
                    // Refusing resets the cursor to 1 and sets the message, so the next prompt
                    // opens on the cancel choice.
                    this.choice2 = 1;
                    this.message = "进行推理后才能离开！";
                    return ;
                }
                // Leaving moves to dialogStage 1 and resets the typing position and player
                // position; active stays true, so this block no longer matches once dialogStage is
                // 1.
                if (this.chapter3Solved == 1) {
                    this.dialogStage = 1;
                    this.lineWidth = 0;
                    this.textOffset = 0;
                    this.player.x = 50;
                    this.player.y = 50;
                    this.message = "";
                }
            }
        }
    }



    /*
     * Draws one chapter's rooms and handles its story keys. drawChapter4Room and drawChapter5MissedRouteRoom first
     * call the clear helpers and then load images only when their field is null. Next they draw the
     * background and props and push the player back out of any collision rectangle. handleChapter4Key moves
     * numbered dialogue segments forward and then runs a three-question deduction quiz. Story state
     * lives in the shared int arrays progress, progress2 and flags, so a key press that ends a segment
     * also changes which props the next draw shows. hitBoxes is built once per room and must be set to
     * null whenever the room changes.
     */

    /**
     * Used to reset the clip after a clipped draw and to size the full-width and full-height wall
     * boxes.
     */
 // 屏幕宽度
 // 屏幕高度
     // 小键盘上方向键
 // 用于存储按键值
 // 用于存储按键值

    /**
     * Set to null at the start of the inquiry and on every quiz answer.
     */
 // 图形对象

    /**
     * Index 4 counts the closing dialogue after a solved quiz, index 5 counts the dialogue after
     * three wrong answers, and index 6 hides the door props in drawChapter5MissedRouteRoom; -1 marks a
     * finished entry.
     */
 //剧情偏移

    /**
     * Indices 12, 13 and 14 hold the stages of the story segments that handleChapter4Key advances and
     * drawChapter4Room reads.
     */
// 进度记录2
    /**
     * Indices 1, 2 and 3 decide which props drawChapter5MissedRouteRoom shows in the first-floor room.
     */
 // 进度记录
// 提示信息
    /**
     * Number of the current quiz question, 0 to 2.
     */
// 正在问询嫌疑人
    /**
     * Highlighted quiz option, kept within 0 to 2 by the navigation checks.
     */
// 临时加载图像
// 查看证物
// 选择卡片
 // 人物阴影
// 老板抽屉图
// 门1
 // 书柜图像
  
    /**
     * 0 selects the first-floor room and 1 selects the second-floor room in drawChapter5MissedRouteRoom.
     */
 // 当前房间步骤
// 每章任务剧情阻挡
// 故事缓存散载
 // 当前故事行文本位置
 // 当前人物头像
    /**
     * Each row is {x, y, width, height} and is passed to player.overlapsRect.
     */
// 碰撞区域
 // 角落的装饰 zi img
 // Man 图像
 // 床头柜图像
 // Attendant 图像
 // 加载数据延时
 // 控制动画速度
 // 存储字节数据 用作文本
 // 存储文本行数据
    /**
     * Counts key presses within the current dialogue segment and is reset to 0 when a segment
     * ends.
     */
// 流程计数器

    /**
     * The first NUM5 press sets this and the second NUM5 press submits the answer; up and down are
     * ignored while it is set.
     */
// 逻辑计数器
 // 提示文本
    /**
     * Set to 1 by a correct final answer, which starts the closing dialogue.
     */

    /**
     * Wrong answers across all three questions share this counter; at 3 the inquiry closes.
     */

    
   
    // 用于绘制整合后的教室背景
    private void drawChapter4Room() {
    	
        paused3 = false;
        animSpeed = 4;// 调节速度
        
        // These clear calls run on every draw, so each image below is reloaded whenever its field
        // is null.
        clearImagesA();
        clearImagesB();
        clearSprites();
        clearRoomImages();
        
        if (roomBackground == null) {
            roomBackground = loadImage("b2"); // 加载背景
        }
        graphics.drawImage(roomBackground, 0, 0, 0);

               
        // handleChapter4Key sets progress2[14] to 1 and nulls manImage when the third segment ends, so
        // the figure stops being drawn after that point.
        if (progress2[14] == 0) {

            if (manImage == null) {
                manImage = loadImage("mantanzhang"); // 加载 Man 图像
            }
            // 分三块绘制 Man 图像
            drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 45, 110, 0);
            drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 45, 110 + 38, 0);
            drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 58, 110, 0);
        }

        // 加载阴影0
        if (shadowImage == null) {
            shadowImage = loadImage("yingzi");
        }
        // Shown during the second segment; at the end of that segment handleChapter4Key sets
        // progress2[13] to -1 and nulls bedsideImage.
        if (progress2[12] == 1 && progress2[13] >= 0) {
            
            // 加载床头柜图像
            if (bedsideImage == null) {
                bedsideImage = loadImage("hzjb");
            }
            // 绘制床头柜
            graphics.drawImage(shadowImage, 97, 181, 0);
            // The 17x42 clip window starting at x 100, with the image drawn at x 84, shows the
            // image from 16 px in (100 - 84).
            graphics.setClip(100, 145, 17, 42);
            graphics.drawImage(bedsideImage, 84, 145, 0); 
            // Restores the full-screen clip; without this, everything drawn later would be cut to
            // the window.
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        //碰撞
        if (hitBoxes == null) {
            // Built once and reused on later draws; the last four rows are edge walls sized from
            // screenWidth and screenHeight at the time they are built.
            hitBoxes = new int[][]{
              {10, 60, 31, 32},
              {135, 60, 13, 14},
              {10, 128, 12, 6},
              {10, 162, 12, 4},
              {10, 186, 14, 32},
              {10, 243, 28, 17},
              {198, 62, 32, 48},
              {108, 118, 12, 4},
              {93, 130, 47, 26},
              {216, 242, 14, 4},
              {54, 252, 14, 6},
              {75, 252, 13, 6},
              {215, 164, 15, 50},
              {230, 0, 6, screenHeight}, // 右侧碰撞框
              {41, 60, 157, 6}, // 上边碰撞框
              {0, 0, 10, screenHeight}, // 左侧碰撞框
              {0, 285, screenWidth, 5} // 底部碰撞框
            };
          
        }

        // Any overlap steps the player back by its current velocity and then zeroes it. For
        // example, a move of +3 in x into a box gives x -= 3. Later overlapping boxes then
        // subtract 0, so one frame is never undone twice.
        for (int i = 0; i < hitBoxes.length; i++) {
            // 检测与碰撞框的重叠
            if (player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])) {
                // 回退玩家位置
                int dx = player.velocityX; // 记录移动方向的x轴
                int dy = player.velocityY; // 记录移动方向的y轴
                
                player.x -= dx; // 回退x轴
                player.y -= dy; // 回退y轴

                // 重置移动速度
                player.velocityX = 0;
                player.velocityY = 0;
            }
        }
    }
// 剧情对话与推理问答的按键处理
private void handleChapter4Key(int key) {
    int spriteX = player.x; // 检查角色坐标
    int spriteY = player.y;
    
	   // Dialogue keys are handled only when no evidence view, answer, clue menu, found clue or
	   // inquiry is active.
	   if (!evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry) {
		   
		   // First segment: each NUM5, down or NUM8 press adds one step. On the listed steps
		   // textDelay is reset to 90 and the portrait is cleared. The 15th press makes
		   // stepCounter 15, which is above 14, and closes the segment.
		   if (progress2[12] == 0) {
		   if (key == Canvas.KEY_NUM5 || 
		       key == keyDown || 
		       key == Canvas.KEY_NUM8) {
	            
		    stepCounter++;
		  
	            if (stepCounter == 3 || stepCounter == 5 || stepCounter == 7 || stepCounter == 9 || stepCounter == 12 || stepCounter == 14 ) {
	                textDelay=90;
	                portrait = null; // 清理头像
	            }
	            
	            if (stepCounter > 14) {
	            	 textDelay=90;
		                portrait = null; // 清理头像
	                stepCounter=0;
	                progress2[12]=1;
	                timer=0;
	                dialogBytes = null; // 清空字节数据
	                dialogLines = null; // 清空文本行数据
	                // Returning here stops the same press from also counting toward the next
	                // segment's block.
	                return;
	            }
	        }
		   }
		   
		   // Besides progress2[13] being 1, this segment waits until timer is above 50. timer was
		   // reset to 0 when the previous segment ended.
		   if (progress2[12] == 1 && progress2[13] ==1 && timer>50) {
			   if (key == Canvas.KEY_NUM5 || 
				       key == keyDown || 
				       key == Canvas.KEY_NUM8) {
			            
				    stepCounter++;
				  
			            if (stepCounter == 1 || stepCounter == 3 ||stepCounter == 4 || stepCounter == 5 ||stepCounter == 8||stepCounter == 9||
			            	stepCounter == 16||stepCounter == 20||stepCounter == 23 || stepCounter == 24 ||stepCounter == 25||stepCounter == 27||
			            	stepCounter == 28 || stepCounter == 29 ||stepCounter == 30||stepCounter == 33||stepCounter == 34||stepCounter == 35||
			            	stepCounter == 37|| stepCounter == 38||stepCounter == 40
			            	) {
			                textDelay=90;
			                portrait = null; // 清理头像
			            }
			            
			            // The 41st press ends this segment; setting progress2[13] to -1 opens the
			            // third segment and hides the bedside image in drawChapter4Room.
			            if (stepCounter > 40) {
			            	 textDelay=90;
				             portrait = null; // 清理头像
				             bedsideImage = null; // 释放图片资源
			                stepCounter=0;
			                
			                timer=0;
			                progress2[13]=-1;
			                dialogBytes = null; // 清空字节数据
			                dialogLines = null; // 清空文本行数据
			                return;
			            }
			        }
		   }
		   
		   // Third segment: the 11th press ends it and sets progress2[14] to 1.
		   if (progress2[13]<=-1 && progress2[14]==0) {
			   if (key == Canvas.KEY_NUM5 ||
				       key == keyDown ||
				       key == Canvas.KEY_NUM8) {
				    stepCounter++;
				      if (stepCounter == 1 || stepCounter == 3 ||
				            stepCounter == 4 || stepCounter == 7 || stepCounter == 8 || stepCounter == 10 ) {
				                textDelay=90;
				                portrait = null;
				            }
				    if (stepCounter > 10) {
					textDelay=90;
				    portrait = null;
				    stepCounter=0;
				    
				    progress2[14]=1;
				    manImage=null; // 释放图片资源
				    timer=0;
				    dialogBytes = null;
				    dialogLines = null;
				    return;
				 }
			    }
		 }
		   
		   // progress2[14] is set to 2 outside this method; the 7th press here moves it to 3 and
		   // sets the prompt shown before the quiz.
		   if (progress2[14]==2  ) {
			   if (key == Canvas.KEY_NUM5 ||
				       key == keyDown ||
				       key == Canvas.KEY_NUM8) {
				    stepCounter++;
					if (stepCounter > 6) {
					textDelay=90;
				    portrait = null;
				    stepCounter=0;
				    
				    progress2[14]=3;
				    alertText="进入案情推理过程\n 5 键 继续";
				    message="";
				    dialogBytes = null;
				    dialogLines = null;
				    return;
				 }
			    }
		 }
		   
		   if (progress2[14]==3 ) {
			   // Only NUM5 starts the inquiry; moving progress2[14] to 4 stops this block from
			   // firing again.
			   if (key == Canvas.KEY_NUM5 ) {
				    textLines = null;
					message="";
					alertText=""; 
					inInquiry=true;
					progress2[14]=4;
				    return;
				 }
			    }
		 
		   
	   }
	    // 推理询问处理 /////////////////////////////////////////////////////////////////////////////////////////////////////
	    if (inInquiry) {
		
		// 问询 ///////////////////////// 0
		if (bufferA == 0 && (!confirmPending)) {
	        // Down and up move the cursor without wrapping, so pressing down at option 2 stays at
	        // 2.
	        if (key == keyDown || key == Canvas.KEY_NUM8) {
	       if (choice < 2) { choice++; } // 移动到下一个选项
	        }
	        if (key == keyUp || key == Canvas.KEY_NUM2) {
	            if (choice > 0) { choice--; } // 移动到上一个选项
	        }
	        if (key == Canvas.KEY_NUM5) {
	            // Returning here stops this press from being read as the confirming press below.
	            confirmPending = true; // 按下小键盘OK，进入确认状态
	            return;
	        }
	    }

	    if (key == Canvas.KEY_NUM5 && confirmPending && bufferA == 0 ) {
	        // The correct option is 1 for question 0, 2 for question 1 and 1 for question 2; any
	        // other option counts as a miss.
	        if (choice == 1) { // 正确的选择
	        	bufferA++; // 进入下一问
	            textLines = null; 
	            confirmPending = false; // 重置确认状态
	            choice = 0; // 重置选择
	        } else { // 错误的选择
	            attempts++; // 记录错误次数
	            textLines = null; 
	            confirmPending = false; // 重置确认状态
	            choice = 0; // 重置选择
	            // Example: two misses on question 0 and one on question 1 make attempts 3, which
	            // closes the inquiry even though the player is partway through.
	            if (attempts >= 3) {
	                inInquiry = false; // 关闭询问
	                overlayImage = null; // 清空图层
	            }
	        }
	        return;
	    }

		// 问询 ///////////////////////// 1
		if (bufferA == 1 && (!confirmPending)) {
			if (key == keyDown || key == Canvas.KEY_NUM8) {
			       if (choice < 2) { choice++; } // 移动到下一个选项
			        }
			        if (key == keyUp || key == Canvas.KEY_NUM2) {
			            if (choice > 0) { choice--; } // 移动到上一个选项
			        }
			        if (key == Canvas.KEY_NUM5) {
			            confirmPending = true; // 按下小键盘OK，进入确认状态
			            return;
			        }
			    }

			    if (key == Canvas.KEY_NUM5 && confirmPending && bufferA == 1 ) {
			        if (choice == 2) { // 正确的选择
			        	bufferA++; // 进入下一问
			            textLines = null; 
			            confirmPending = false; // 重置确认状态
			            choice = 0; // 重置选择
			        } else { // 错误的选择
			            attempts++; // 记录错误次数
			            textLines = null; 
			            confirmPending = false; // 重置确认状态
			            choice = 0; // 重置选择
			            if (attempts >= 3) {
			                inInquiry = false; // 关闭询问
			                overlayImage = null; // 清空图层
			            }
			        }
			        return;
			    }
		    
			// 问询 ///////////////////////// 2
		if (bufferA == 2 && (!confirmPending)) {
			if (key == keyDown || key == Canvas.KEY_NUM8) {
			       if (choice < 2) { choice++; } // 移动到下一个选项
			        }
			        if (key == keyUp || key == Canvas.KEY_NUM2) {
			            if (choice > 0) { choice--; } // 移动到上一个选项
			        }
			        if (key == Canvas.KEY_NUM5) {
			            confirmPending = true; // 按下小键盘OK，进入确认状态
			            return;
			        }
			    }

		// A correct final answer ends the quiz with phase 1, which the next block reads.
		if (key == Canvas.KEY_NUM5 && confirmPending && bufferA == 2 ) {
			 if (choice == 1) { // 正确的选择
			    inInquiry = false;
			    caseSolved = false;
			    confirmPending = false;
			    
			    textLines = null; 
			    caseIndex = 0;
			    choice = 0; // 重置选择
			    phase = 1; // 破案
			    overlayImage = null; // 清空图层
			      } else { // 错误的选择
			     attempts++; // 记录错误次数
			        textLines = null; 
			        confirmPending = false; // 重置确认状态
			        choice = 0; // 重置选择
			          if (attempts >= 3) {
				            inInquiry = false; // 关闭询问
				            overlayImage = null; // 清空图层
				      }
			      }
			     return;
			 }
	    }
	    // /////////////////////////phase 1/////////////////////////////
	    if (phase ==1 && flags[4] != -1) {
		    if (key == Canvas.KEY_NUM5 || 
			       key == keyDown || 
			       key == Canvas.KEY_NUM8) {
		    flags[4]++;
		    if (flags[4] > 11) {
		          flags[4] = -1;
		          portrait = null;
		          textDelay = 90;
		          dialogBytes = null; // 清空字节数据
		          dialogLines = null; // 清空文本行数据
		          active = true;
		          dialogStage=1;
		          rowIndex=0;
		          textOffset=0;
		          player.x = 50;
		          player.y=50;
		          message ="";
		        }
		    }
	     }
    // Failure path: phase is still 0 after three misses. The press only advances flags[5] when it
    // is NUM5, down or NUM8.
    if (phase ==0 && attempts >=3 && flags[5] >=0 ) {
	    if (key == Canvas.KEY_NUM5 || 
		       key == keyDown || 
		       key == Canvas.KEY_NUM8) {
	    	flags[5]++;
	    	inInquiry = false; // 关闭询问
	        overlayImage = null; // 清空图层
	    }
	    // This check runs on any key. Counting from 0, the third qualifying press reaches 3 and
	    // finishes the dialogue on that same press.
	    if (flags[5] > 2) {
	          flags[5] = -1;
	          portrait = null;
	          textDelay = 90;
	          active = true;
	          dialogStage=1;
	          rowIndex=0;
	          textOffset=0;
	          player.x = 50;
	          player.y=50;
	          message ="";
	        }
	    }
   
}

private void drawChapter5MissedRouteRoom() {
      
    paused3 = false;
    animSpeed = 4;// 调节速度
    
    clearImagesA();
    clearImagesB();
    clearSprites();
    clearRoomImages();
    
    // While chapterActive is set, the player is pinned at (48,70) with frame 12 on every draw and
    // no collision boxes are checked.
    if (chapterActive) {
    	
    if (roomBackground == null) {
        roomBackground = loadImage("b2"); // 加载背景
    }
    graphics.drawImage(roomBackground, 0, 0, 0);

    player.x = 48;
    player.y=70;
    player.frameIndex= 12;
    // 加载阴影0
    if (shadowImage == null) {
        shadowImage = loadImage("yingzi");
    }
    if (manImage == null) {
        manImage = loadImage("mantanzhang"); // 加载 Man 图像
    }
    
    // 绘制阴影
    graphics.drawImage(shadowImage, 28, 118, 0);

    // 绘制 Man 图像
    drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 30, 80, 0);

    // 绘制剩余的 Man 图像
    drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 30, 118, 0);

    // 绘制额外的 Man 图像
    drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 43, 80, 0);
    
   }
    
    
    // 一楼前房
    if (!chapterActive && cutsceneStep == 0) {
    	
      if (roomBackground == null) {
          roomBackground = loadImage("room6"); // 加载背景
      }
      graphics.drawImage(roomBackground, 0, 0, 0);

      // 卧室床出现 进度1状态2没发现箱子1
     if (progress[1] < 2) {
         // 加载床头柜图像
          if (bedsideImage == null) {
              bedsideImage = loadImage("hzjb");
          }
          // 绘制床头柜
          graphics.drawImage(shadowImage, 83, 141, 0);
          drawImageAligned(graphics, bedsideImage, 16, 0, 17, 42, 0, 85, 105, 0);
          
          // 检测与碰撞框的重叠
          if (player.overlapsRect(85, 143, 13, 3)) {
              // 回退玩家位置
              int dx = player.velocityX; // 记录移动方向的x轴
              int dy = player.velocityY; // 记录移动方向的y轴
              
              player.x -= dx; // 回退x轴
              player.y -= dy; // 回退y轴

              // 重置移动速度
              player.velocityX = 0;
              player.velocityY = 0;
          }
          
      }
     
     // 隐藏床图片
     if (progress[1] >= 2 && flags[6] != -1) {
         // Once progress[1] reaches 2, the bedside reference is dropped and another image takes
         // its place with a larger 18x32 box; both are hidden once flags[6] is -1.
         bedsideImage = null;
         
         // 加载桌子图像
         if (chestImage3 == null) {
             chestImage3 = loadImage("laobanover"); 
         }
         graphics.drawImage(chestImage3, 88,116, 0);
         
         // 检测与碰撞框的重叠
         if (player.overlapsRect(88,126,18,32)) {
              // 回退玩家位置
              int dx = player.velocityX; // 记录移动方向的x轴
              int dy = player.velocityY; // 记录移动方向的y轴
              
              player.x -= dx; // 回退x轴
              player.y -= dy; // 回退y轴

              // 重置移动速度
              player.velocityX = 0;
              player.velocityY = 0;
          }
     }
     
      // The door props and their two 13x3 boxes at y 158 are drawn only while flags[6] is not -1.
      if(flags[6] !=-1) { 
      
    	if (doorImage1 == null) {
              doorImage1 = loadImage("fw1");
        }
      if (doorImage2 == null) {
              doorImage2 = loadImage("fw2");
        }
           
      // 绘制桌子和偏移量
      graphics.drawImage(shadowImage, 128, 156, 0);
      // The destination y of 79 + 41 = 120 matches the y 120 of the second door drawn below.
      drawImageAligned(graphics, doorImage1, 0, 0, 16, 41, 0, 130, 79+41, 1);
          
      // 绘制阴影
      graphics.drawImage(shadowImage, 8, 156, 0);
      graphics.drawImage(doorImage2, 10,120, 0);
      
       // 检测与碰撞框的重叠
       if (player.overlapsRect(130,158,13,3)) {
           // 回退玩家位置
           int dx = player.velocityX; // 记录移动方向的x轴
           int dy = player.velocityY; // 记录移动方向的y轴
           
           player.x -= dx; // 回退x轴
           player.y -= dy; // 回退y轴

           // 重置移动速度
           player.velocityX = 0;
           player.velocityY = 0;
       }
       
       if (player.overlapsRect(13,158,13,3)) {
           // 回退玩家位置
           int dx = player.velocityX; // 记录移动方向的x轴
           int dy = player.velocityY; // 记录移动方向的y轴
           
           player.x -= dx; // 回退x轴
           player.y -= dy; // 回退y轴

           // 重置移动速度
           player.velocityX = 0;
           player.velocityY = 0;
       }
       
     }
      
      if (manImage == null) {
          manImage = loadImage("mantanzhang"); // 加载 Man 图像
      }
      
      // 绘制阴影
      graphics.drawImage(shadowImage, 103, 96, 0);

      // 绘制 Man 图像
      drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 105, 60, 0);

      // 绘制剩余的 Man 图像
      drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 105, 98, 0);

      // 绘制额外的 Man 图像
      drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 118, 60, 0);
       
      if (roomDecorSprite == null) {
          roomDecorSprite = loadImage("roomzi");
      }
      
      // 绘制装饰物
      graphics.setClip(5,10,70,15);
      graphics.drawImage(roomDecorSprite, 5, -53, 0);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      
      if (cabinetImage == null) {
          cabinetImage = loadImage("tool66"); 
      }
      
   // 绘制书柜和偏移量
      if (progress[2] < 1) {
       drawImageAligned(graphics, cabinetImage, 9, 9, 11, 10, 0, 194, 80 + 9, 0);
      }
      if (progress[3] < 1) {
       drawImageAligned(graphics, cabinetImage, 20, 9, 6, 10, 0, 184, 80, 0);
      }
   
      if (hitBoxes == null) {
          // The tall rows at x 39 and x 75 and the gap in the top wall between x 42 and x 78 leave
          // a passage upward. Walking through it is what reaches the y <= -10 check below.
          hitBoxes = new int[][]{
        	  {3,45,4,screenHeight-45},
                {10, 40, 32, 18},
                {78, 40, screenWidth-78, 18},
                {230, 0, 4, screenHeight},
                {39, 0, 6, 85},
                {75, 0, 6, 85},
                {7,76,15,24},
                {168, 94, 12, 6},
                {188, 79, 18, 24},
                {192, 65, 12, 4},
                {218, 93, 10, 8},
                {8,247,15,7},
                {24,237,64,17},
                {192,125,12,8},
                {0, 285, screenWidth, 5},
                {107, 98, 13, 3}
          };
        
      }

      for (int i = 0; i < hitBoxes.length; i++) {
          // 检测与碰撞框的重叠
          if (player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])) {
              // 回退玩家位置
              int dx = player.velocityX; // 记录移动方向的x轴
              int dy = player.velocityY; // 记录移动方向的y轴
              
              player.x -= dx; // 回退x轴
              player.y -= dy; // 回退y轴

              // 重置移动速度
              player.velocityX = 0;
              player.velocityY = 0;
          }
      }
     // Nulling roomBackground and hitBoxes makes the next draw load the second room's image and
     // boxes instead of reusing this room's.
     if (player.y <= -10) {
             cutsceneStep=1; // 切换到二楼
             roomBackground =null;
             player.x = 50;
             player.y = 140;
             hitBoxes=null;
     } 
     
    }
    
    // 二楼前房
    if (!chapterActive && cutsceneStep == 1) {
    	
        if (roomBackground == null) {
            roomBackground = loadImage("room62"); // 加载背景
        }
        graphics.drawImage(roomBackground, 0, 0, 0);
      
        // The rows at x 33 and x 70 from y 216, together with a bottom wall that starts at x 78,
        // leave a passage at the lower left that leads back down.
        if (hitBoxes == null) {
            hitBoxes = new int[][]{
                      {33,216,8,100},
                      {70,216,8,100},
                      {10,80,14,54},
                      {24,124,14,9},
                      {12,208,14,6},
                      {10,246,13,10},
                      {24,40,122,40},
                      {146,60,24,10},
                      {170,70,60,24},
                      {192,94,18,22},
                      {210,116,16,12},
                      {216,150,14,96},
                      {184,210,24,40},
                      {166,242,18,8},
                      {230, 0, 6, screenHeight}, // 右侧碰撞框
                      {0, 0, 10, screenHeight}, // 左侧碰撞框
                      {78, 285, screenWidth-78, 5} // 底部碰撞框
                };
        }

        for (int i = 0; i < hitBoxes.length; i++) {
            // 检测与碰撞框的重叠
            if (player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])) {
                // 回退玩家位置
                int dx = player.velocityX; // 记录移动方向的x轴
                int dy = player.velocityY; // 记录移动方向的y轴
                
                player.x -= dx; // 回退x轴
                player.y -= dy; // 回退y轴

                // 重置移动速度
                player.velocityX = 0;
                player.velocityY = 0;
            }
        }
        
    // A player between x 41 and 72 below y 225 returns to the first-floor room at (50,30) with its
    // boxes rebuilt on the next draw.
    if ((player.x > 40&& player.x < 73)&&player.y > 225) {
        cutsceneStep=0; // 切换回
        roomBackground =null;
        roomBackground = loadImage("room6");
        
        player.x = 50;
        player.y=30;
        hitBoxes=null;
        
        // The first such return after progress[1] exceeds 1, with chapter5Solved still 0, raises
        // cultureStage from 0 to 1; later returns leave it unchanged.
        if (cultureStage == 0 && chapter5Solved == 0  && progress[1] >1) { 
        	cultureStage = 1;
        }
  }
 }
        
      
}



    /*
     * Routes one key press through the detective game's modes, checked in a fixed order: picking three
     * pieces of evidence, closing an alert, a five-item clue menu, a five-step inquiry, scripted
     * dialogue counters, and finally searches that depend on where the player stands. The modes share
     * their state through fields. Changing a dialogue page always sets textDelay to 90 and clears
     * portrait, and some closes also clear textLines or dialogBytes. One stepCounter is reused by every
     * script and search, so only one should be counting at a time. Key codes 50, 52, 53, 54 and 56 are
     * MIDP's KEY_NUM2, 4, 5, 6 and 8, and each is accepted next to a remappable key field.
     */
    /**
     * Every field here is game state that key handling reads and changes in place. No mode owns a
     * field of its own, so clearing one mode's fields must not reset state that another mode still
     * needs.
     */

    
    /**
     * The remappable key codes are static, so all instances share one mapping. KEY_NUM keys are
     * compared as literals next to them.
     */

    
    /**
     * When true, the evidence choice was accepted, and the next KEY_NUM5 opens the clue menu.
     */

    
    /**
     * menuIndex runs from 0 to 4 and picks which of clueA to clueE a KEY_NUM5 press toggles.
     */

    
    /**
     * The clue-menu selections. Only the set where A and B are on and C, D and E are off is
     * accepted.
     */

    
    /**
     * clueFound marks a correct clue-menu answer. The next KEY_NUM5 clears it and sets inInquiry.
     */

    /**
     * chapter5Solved goes from 0 to 1 when the inquiry finishes. Several searches and the exit check are
     * gated on 0 or on 1.
     */

    /**
     * The current inquiry step, 0 to 5. A wrong answer leaves it unchanged, so entering the
     * inquiry again resumes at the same step.
     */

    /**
     * evidenceSlot is 0 to 2 and picks which of clueSlot1 to clueSlot3 the next item choice fills.
     */

    /**
     * Each slot holds an index into effectSprites, or -1 when it is empty. Every exit from
     * evidence mode puts all three back to -1.
     */

    /**
     * During the inquiry, the first KEY_NUM5 sets this and the second KEY_NUM5 judges the answer,
     * so every answer needs two presses.
     */

    /**
     * exitFlag is set to 1 together with active and dialogStage when the exit condition is met.
     */

    /**
     * progress[n] is the search stage for item n. A first KEY_NUM5 inside its area moves it from 0
     * to 1, and the value 2 is what the later checks look for.
     */

    /**
     * flags[6] counts the lines of the script that runs after the inquiry and becomes -1 when it
     * ends. flags[7] is 0 while its follow-up script runs and becomes -1 when that ends.
     */


    /**
     * Handles a single key code. Many branches return early so one press is used by only one mode.
     * Branches that do not return let the same press fall through to the checks below them.
     */
    private void handleChapter5MissedRouteKey(int key) {
        // Evidence mode has two phases. With inSubMenu false, left and right move between the
        // three slots. With inSubMenu true, left and right move cursor2 across the items.
        if (evidenceMode) {
            if (!inSubMenu) {
                // evidenceSlot is kept between 0 and 2 by checking before it changes, so extra
                // presses at either end do nothing.
                if (key == 52 || key == keyLeft) {
                    if (evidenceSlot > 0) evidenceSlot--;
                }
                if (key == 54 || key == keyRight) {
                    if (evidenceSlot < 2) evidenceSlot++;
                }
                // Returns so the same KEY_NUM5 is not read again below as an item pick.
                if (key == 53) {
                    inSubMenu = true;
                    return;
                }
            }
            if (inSubMenu) {
                if ((key == 52 || key == keyLeft) && cursor2 > 0) cursor2--;
                // cursor2 moves right only while the next entry is non-null, so it stays on filled
                // entries.
                if ((key == 54 || key == keyRight) && effectSprites[cursor2 + 1] != null) cursor2++;
                if (key == 53) {
                    inSubMenu = false;
                    // A cursor2 of -1 means no item, so the slot keeps its old value.
                    if (cursor2 == -1) return;
                    // A slot takes cursor2 only if neither other slot already holds it. For
                    // example, with clueSlot1 = 2, picking item 2 for slot 1 (the second slot)
                    // leaves clueSlot2 unchanged, so no item can fill two slots.
                    switch (evidenceSlot) {
                        case 0:
                            if (clueSlot2 != cursor2 && clueSlot3 != cursor2) clueSlot1 = cursor2;
                            break;
                        case 1:
                            if (clueSlot1 != cursor2 && clueSlot3 != cursor2) clueSlot2 = cursor2;
                            break;
                        case 2:
                            if (clueSlot1 != cursor2 && clueSlot2 != cursor2) clueSlot3 = cursor2;
                            break;
                    }
                }
            }
            // Fire2 submits the evidence whatever phase the picker is in. There are three
            // outcomes, and each one clears the slots, evidenceSlot, inSubMenu and cursor2.
            if (key == keyFire2) {
                if (clueSlot1 != -1 && clueSlot2 != -1 && clueSlot3 != -1) {
                    // The choice is rejected if any chosen item's prevX equals 3. Otherwise
                    // answered is set, which lets the next KEY_NUM5 open the clue menu.
                    if (effectSprites[clueSlot1].prevX == 3 || effectSprites[clueSlot2].prevX == 3 || effectSprites[clueSlot3].prevX == 3) {
                        textLines = null;
                        evidenceMode = false;
                        caseSolved = false;
                        alertText = "证据不符，请重新选择！";
                        clueSlot1 = -1;
                        clueSlot2 = -1;
                        clueSlot3 = -1;
                        evidenceSlot = 0;
                        inSubMenu = false;
                        cursor2 = 0;
                        resultState = 0;
                        return;
                    } else {
                        evidenceMode = false;
                        caseSolved = false;
                        answered = true;
                        textLines = null;
                        clueSlot1 = -1;
                        clueSlot2 = -1;
                        clueSlot3 = -1;
                        evidenceSlot = 0;
                        inSubMenu = false;
                        cursor2 = 0;
                        return;
                    }
                } else {
                    // At least one slot is still -1, so the submission ends with an alert instead.
                    textLines = null;
                    evidenceMode = false;
                    caseSolved = false;
                    alertText = "证据不足，请重新选择！";
                    clueSlot1 = -1;
                    clueSlot2 = -1;
                    clueSlot3 = -1;
                    evidenceSlot = 0;
                    inSubMenu = false;
                    cursor2 = 0;
                    resultState = 0;
                    return;
                }
            }
        }
        // While an alert is shown, any key dismisses it and is used up. The shown text, lines and
        // overlay are cleared together.
        if (alertText != "") {
            alertText = "";
            textLines = null;
            overlayImage = null;
            return;
        }
        if (answered && key == 53) {
            clueMenuOpen = true;
            answered = false;
            return;
        }
        if (clueMenuOpen) {
            // Up and down are clamped to the five entries, 0 to 4.
            if ((key == keyDown || key == 56) && menuIndex < 4) menuIndex++;
            if ((key == keyUp || key == 50) && menuIndex > 0) menuIndex--;
            if (key == 53) {
                switch (menuIndex) {
                    case 0:
                        clueA = !clueA;
                        break;
                    case 1:
                        clueB = !clueB;
                        break;
                    case 2:
                        clueC = !clueC;
                        break;
                    case 3:
                        clueD = !clueD;
                        break;
                    case 4:
                        clueE = !clueE;
                        break;
                }
            }
            // Back closes the menu without judging it. It clears all five toggles and the menu's
            // images.
            if (key == keyBack) {
                clueA = clueB = clueC = clueD = clueE = false;
                menuIndex = 0;
                panelImage = null;
                clueImage = null;
                overlayImage = null;
                answered = false;
                clueMenuOpen = false;
                textLines = null;
            }
            if (key == keyFire2) {
                // Success also needs progress2[16] == 1, set when the intro script ends, and
                // progress[2] > 1. With the right toggles but either condition missing, the result
                // is the same alert as a wrong choice.
                if (clueA && clueB && !clueC && !clueD && !clueE && progress2[16] == 1 && progress[2] > 1) {
                    menuIndex = 0;
                    panelImage = null;
                    clueImage = null;
                    answered = false;
                    clueMenuOpen = false;
                    textLines = null;
                    clueA = clueB = clueC = clueD = clueE = false;
                    clueFound = true;
                } else {
                    menuIndex = 0;
                    panelImage = null;
                    clueImage = null;
                    textLines = null;
                    clueA = clueB = clueC = clueD = clueE = false;
                    answered = false;
                    clueMenuOpen = false;
                    alertText = "线索没搜集全或没有选对，请重新开始！";
                }
            }
        }
        // Opens the inquiry on KEY_NUM5 and returns, so this press does not also act as the
        // inquiry's first selection.
        if (clueFound && key == 53) {
            clueFound = false;
            inInquiry = true;
            textLines = null;
            return;
        }
        if (inInquiry) {
            // Steps 0, 2, 3 and 5 are three-choice questions with choice clamped from 0 to 2.
            // Steps 1 and 4 pick an item with cursor2.
            if (case5Step == 0 && !confirmPending) {
                if ((key == keyDown || key == 56) && choice < 2) choice++;
                if ((key == keyUp || key == 50) && choice > 0) choice--;
                if (key == 53) {
                    confirmPending = true;
                    return;
                }
            }
            // The right answer at step 0 is choice 0. Any other choice adds to wrongCount and
            // leaves the inquiry, but case5Step stays at 0.
            if (key == 53 && confirmPending && case5Step == 0) {
                if (choice == 0) {
                    case5Step = 1;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    wrongCount++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                return;
            }
            if (case5Step == 1 && !confirmPending) {
                if ((key == 52 || key == keyLeft)) {
                    if (cursor2 > 0) cursor2--;
                } else if ((key == 54 || key == keyRight)) {
                    if (effectSprites[cursor2 + 1] != null) cursor2++;
                }
                if (key == 53) {
                    confirmPending = true;
                    textLines = null;
                    return;
                }
            }
            // The item is judged by its prevX, which must be 4 at this step. A null entry leaves
            // confirmPending set, so the next KEY_NUM5 judges again.
            if (key == 53 && confirmPending && case5Step == 1) {
                if (effectSprites[cursor2] != null) {
                    if (effectSprites[cursor2].prevX == 4) {
                        case5Step = 2;
                        textLines = null;
                        confirmPending = false;
                        choice = 0;
                    } else {
                        textLines = null;
                        confirmPending = false;
                        choice = 0;
                        inInquiry = false;
                        wrongCount++;
                        overlayImage = null;
                    }
                }
                return;
            }
            if (case5Step == 2 && !confirmPending) {
                if ((key == keyDown || key == 56) && choice < 2) choice++;
                if ((key == keyUp || key == 50) && choice > 0) choice--;
                if (key == 53) {
                    confirmPending = true;
                    return;
                }
            }
            if (key == 53 && confirmPending && case5Step == 2) {
                if (choice == 0) {
                    case5Step = 3;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    wrongCount++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                return;
            }
            if (case5Step == 3 && !confirmPending) {
                if ((key == keyDown || key == 56) && choice < 2) choice++;
                if ((key == keyUp || key == 50) && choice > 0) choice--;
                if (key == 53) {
                    confirmPending = true;
                    return;
                }
            }
            if (key == 53 && confirmPending && case5Step == 3) {
                // Step 3 is the only question where the right answer is choice 2 and not choice 0.
                if (choice == 2) {
                    case5Step = 4;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    wrongCount++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                return;
            }
            if (case5Step == 4 && !confirmPending) {
                if ((key == 52 || key == keyLeft)) {
                    if (cursor2 > 0) cursor2--;
                } else if ((key == 54 || key == keyRight)) {
                    if (effectSprites[cursor2 + 1] != null) cursor2++;
                }
                if (key == 53) {
                    confirmPending = true;
                    textLines = null;
                    return;
                }
            }
            if (key == 53 && confirmPending && case5Step == 4) {
                if (effectSprites[cursor2] != null) {
                    // The item step needs prevX == 2 here, where the earlier item step needed 4.
                    if (effectSprites[cursor2].prevX == 2) {
                        case5Step = 5;
                        textLines = null;
                        confirmPending = false;
                        choice = 0;
                    } else {
                        textLines = null;
                        confirmPending = false;
                        choice = 0;
                        inInquiry = false;
                        wrongCount++;
                        overlayImage = null;
                    }
                }
                return;
            }
            if (case5Step == 5 && !confirmPending) {
                if ((key == keyDown || key == 56) && choice < 2) choice++;
                if ((key == keyUp || key == 50) && choice > 0) choice--;
                if (key == 53) {
                    confirmPending = true;
                    textLines = null;
                    return;
                }
            }
            // A correct last answer ends the inquiry. It sets chapter5Solved to 1, which starts the
            // flags[6] script below, and sets pendingStart, which holds off the position searches
            // until that script clears it.
            if (key == 53 && confirmPending && case5Step == 5) {
                if (choice == 0) {
                    inInquiry = false;
                    caseSolved = false;
                    confirmPending = false;
                    textLines = null;
                    caseIndex = 0;
                    choice = 0;
                    chapter5Solved = 1;
                    pendingStart = true;
                    overlayImage = null;
                } else {
                    wrongCount++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                return;
            }
        }
        // Each advance key moves the script on one line. At the listed counts a new page begins,
        // which resets textDelay and portrait. There is no return, so the press still reaches the
        // checks below.
        if (chapter5Solved == 1 && flags[6] != -1) {
            if (key == 53 || key == keyDown || key == 56) {
                flags[6]++;
                if (flags[6] == 2 || flags[6] == 5 || flags[6] == 6 || flags[6] == 7 || flags[6] == 14 || flags[6] == 21 || flags[6] == 22 || flags[6] == 29 || flags[6] == 30 || flags[6] == 35 || flags[6] == 36 || flags[6] == 38 || flags[6] == 40 || flags[6] == 46 || flags[6] == 48) {
                    textDelay = 90;
                    portrait = null;
                }
                // The script ends after 48, for example on the press that makes flags[6] equal 49.
                // It then sets the counter to -1, which stops this branch and lets the flags[7]
                // script run.
                if (flags[6] > 48) {
                    flags[6] = -1;
                    textDelay = 90;
                    portrait = null;
                    timer = 0;
                    pendingStart = false;
                    dialogBytes = null;
                    dialogLines = null;
                    return;
                }
            }
        }
        // Runs only after the flags[6] script is finished. It counts 13 lines with stepCounter and
        // then sets flags[7] to -1, one of the exit conditions.
        if (chapter5Solved == 1 && flags[6] == -1 && flags[7] == 0) {
            if (key == 53 || key == keyDown || key == 56) {
                stepCounter++;
                if (stepCounter == 3 || stepCounter == 4 || stepCounter == 5 || stepCounter == 7 || stepCounter == 10 || stepCounter == 12 || stepCounter == 13) {
                    textDelay = 90;
                    portrait = null;
                }
                if (stepCounter > 13) {
                    stepCounter = 0;
                    textDelay = 90;
                    portrait = null;
                    flags[7] = -1;
                    dialogBytes = null;
                    dialogLines = null;
                }
            }
        }
        // The position is copied once up front. Later moves of player within this call do not
        // change the region tests below.
        int x = player.x;
        int y = player.y;
        // The chapter script counts 25 lines. When it ends it sets progress2[15] to 1 and clears
        // chapterActive, which hands control to the room branches below.
        if (chapterActive && progress2[15] == 0) {
            if (key == 53 || key == keyDown || key == 56) {
                stepCounter++;
                if (stepCounter == 2 || stepCounter == 4 || stepCounter == 5 || stepCounter == 6 || stepCounter == 8 || stepCounter == 12 || stepCounter == 13 || stepCounter == 15 || stepCounter == 16 || stepCounter == 19 || stepCounter == 20 || stepCounter == 21) {
                    textDelay = 90;
                    portrait = null;
                }
                if (stepCounter > 25) {
                    stepCounter = 0;
                    textDelay = 90;
                    portrait = null;
                    timer = 0;
                    progress2[15] = 1;
                    roomBackground = null;
                    chapterActive = false;
                    dialogBytes = null;
                    dialogLines = null;
                    return;
                }
            }
        }
        // cutsceneStep 0 is the first room. Its intro script runs while progress2[16] is 0 and
        // sets it to 1 after 72 lines, which unlocks the searches and the clue-menu check.
        if (!chapterActive && cutsceneStep == 0) {
            if (progress2[16] == 0) {
                if (key == 53 || key == keyDown || key == 56) {
                    stepCounter++;
                    if (stepCounter == 4 || stepCounter == 7 || stepCounter == 8 || stepCounter == 9 || stepCounter == 11 || stepCounter == 12 || stepCounter == 13 || stepCounter == 15 || stepCounter == 16 || stepCounter == 17 || stepCounter == 18 || stepCounter == 20 || stepCounter == 22 || stepCounter == 24 || stepCounter == 25 || stepCounter == 26 || stepCounter == 30 || stepCounter == 31 || stepCounter == 32 || stepCounter == 33 || stepCounter == 34 || stepCounter == 36 || stepCounter == 39 || stepCounter == 41 || stepCounter == 42 || stepCounter == 43 || stepCounter == 44 || stepCounter == 47 || stepCounter == 49 || stepCounter == 50 || stepCounter == 53 || stepCounter == 54 || stepCounter == 55 || stepCounter == 57 || stepCounter == 59 || stepCounter == 62 || stepCounter == 65 || stepCounter == 66 || stepCounter == 67 || stepCounter == 68 || stepCounter == 71 || stepCounter == 72) {
                        textDelay = 90;
                        portrait = null;
                    }
                    if (stepCounter > 72) {
                        stepCounter = 0;
                        textDelay = 90;
                        portrait = null;
                        progress2[16] = 1;
                        dialogBytes = null;
                        dialogLines = null;
                    }
                }
            }
            // Searching is off while any modal mode is open, while pendingStart is set, and until
            // the intro has ended.
            if (!(evidenceMode || answered || clueMenuOpen || clueFound || inInquiry || pendingStart) && progress2[16] != 0) {
                // Each search area works the same way. The first KEY_NUM5 sets its stage to 1 and
                // returns. Later advance keys raise stepCounter, and once it passes the threshold
                // the item is added with addItemToSlots. Here the threshold is 1, so the second
                // press after the prompt grants the item.
                if (x > 7 && x < 24 && y < 26) {
                    if (key == 53 && progress[1] == 0) {
                        progress[1] = 1;
                        return;
                    }
                    if ((key == 53 || key == keyDown || key == 56) && progress[1] == 1) {
                        stepCounter++;
                        if (stepCounter > 1) {
                            stepCounter = 0;
                            textDelay = 90;
                            portrait = null;
                            addItemToSlots(effectSprites, progress, loadImage("tool6"), 1, 2, 39, 0, 13, 27);
                            gainText = "得到一瓶酒";
                            timer = 0;
                            // Unlike the other pickups, this one also resets timer and shows a
                            // portrait. The follow-up script waits for timer to pass 50.
                            portrait = loadImage("tanzhang");
                            itemCount2++;
                        }
                    }
                }
                // This script counts 29 lines and then moves progress[1] to 3, so it cannot start
                // again.
                if (progress[1] == 2 && timer > 50) {
                    if (key == 53 || key == keyDown || key == 56) {
                        stepCounter++;
                        if (stepCounter == 2 || stepCounter == 3 || stepCounter == 5 || stepCounter == 8 || stepCounter == 11 || stepCounter == 12 || stepCounter == 16 || stepCounter == 17 || stepCounter == 20 || stepCounter == 21 || stepCounter == 25 || stepCounter == 27 || stepCounter == 29) {
                            textDelay = 90;
                            portrait = null;
                        }
                        if (stepCounter > 29) {
                            stepCounter = 0;
                            textDelay = 90;
                            portrait = null;
                            progress[1] = 3;
                            dialogBytes = null;
                            dialogLines = null;
                        }
                    }
                }
                // progress2[17] is a one-page examine toggle: KEY_NUM5 sets it to 1, and the next
                // advance key sets it back to 0. It is offered only while progress[1] is below 2.
                if (x >= 68 && x < 99 && y > 99 && y < 111 && progress[1] < 2) {
                    if (key == 53 && progress2[17] == 0) {
                        progress2[17] = 1;
                        return;
                    }
                    if ((key == 53 || key == keyDown || key == 56) && progress2[17] == 1) {
                        progress2[17] = 0;
                        textDelay = 90;
                        portrait = null;
                    }
                }
                if (x > 172 && x <= 208 && y > 58 && y <= 75) {
                    if (key == 53 && progress[2] == 0) {
                        progress[2] = 1;
                        return;
                    }
                    if ((key == 53 || key == keyDown || key == 56) && progress[2] == 1) {
                        stepCounter++;
                        if (stepCounter > 1) {
                            stepCounter = 0;
                            textDelay = 90;
                            portrait = null;
                            addItemToSlots(effectSprites, progress, loadImage("tool6"), 2, 2, 0, 9, 22, 18);
                            gainText = "得到烟斗";
                            itemCount2++;
                        }
                    }
                }
                if (x > 163 && x < 175 && y >= 33 && y < 51) {
                    if (key == 53 && progress[3] == 0) {
                        progress[3] = 1;
                        return;
                    }
                    if ((key == 53 || key == keyDown || key == 56) && progress[3] == 1) {
                        stepCounter++;
                        // The threshold here is 2, so it takes three presses after the prompt.
                        if (stepCounter > 2) {
                            stepCounter = 0;
                            textDelay = 90;
                            portrait = null;
                            addItemToSlots(effectSprites, progress, loadImage("tool6"), 3, 2, 52, 12, 11, 15);
                            gainText = "得到茶杯";
                            itemCount2++;
                        }
                    }
                }
                if (x >= 83 && x < 103 && y > 8 && y < 22) {
                    if (key == 53 && progress[4] == 0) {
                        progress[4] = 1;
                        return;
                    }
                    if ((key == 53 || key == keyDown || key == 56) && progress[4] == 1) {
                        stepCounter++;
                        if (stepCounter > 1) {
                            stepCounter = 0;
                            textDelay = 90;
                            portrait = null;
                            addItemToSlots(effectSprites, progress, loadImage("tool6"), 4, 2, 22, 7, 17, 20);
                            gainText = "得到黑色钥匙";
                            itemCount2++;
                        }
                    }
                }
                // This cross can be found only after the inquiry, because chapter5Solved must be 1. The
                // two examine spots further down need chapter5Solved to be 0 instead.
                if (x > 198 && x < 215 && y > 8 && y < 21 && chapter5Solved == 1) {
                    if (key == 53 && progress[5] == 0) {
                        progress[5] = 1;
                        return;
                    }
                    if ((key == 53 || key == keyDown || key == 56) && progress[5] == 1) {
                        stepCounter++;
                        if (stepCounter > 2) {
                            stepCounter = 0;
                            textDelay = 90;
                            portrait = null;
                            addItemToSlots(effectSprites, progress, loadImage("shizijia"), 5, 2, 0, 0, 15, 26);
                            gainText = "得到十字架";
                            itemCount2++;
                        }
                    }
                }
                if (x > 92 && x < 124 && y > 54 && y < 66) {
                    if (progress2[18] == 0 && key == 53) {
                        progress2[18] = 1;
                        return;
                    }
                    if (progress2[18] == 1 && (key == 53 || key == keyDown || key == 56)) {
                        progress2[18] = 0;
                        textDelay = 90;
                        portrait = null;
                    }
                }
                if (x > 112 && x < 144 && y > 114 && y < 126 && chapter5Solved == 0) {
                    if (progress2[19] == 0 && key == 53) {
                        progress2[19] = 1;
                        return;
                    }
                    if (progress2[19] == 1 && (key == 53 || key == keyDown || key == 56)) {
                        progress2[19] = 0;
                        textDelay = 90;
                        portrait = null;
                    }
                }
                if (x > 7 && x < 29 && y > 114 && y < 126 && chapter5Solved == 0) {
                    if (progress2[20] == 0 && key == 53) {
                        progress2[20] = 1;
                        return;
                    }
                    if (progress2[20] == 1 && (key == 53 || key == keyDown || key == 56)) {
                        progress2[20] = 0;
                        textDelay = 90;
                        portrait = null;
                    }
                }
                // A short script that counts four lines with page breaks at 1 and 4, then sets
                // cultureStage to -1 so it does not run again.
                if (cultureStage == 1) {
                    if (key == 53 || key == keyDown || key == 56) {
                        stepCounter++;
                        if (stepCounter == 1 || stepCounter == 4) {
                            textDelay = 90;
                            portrait = null;
                        }
                        if (stepCounter > 4) {
                            stepCounter = 0;
                            textDelay = 90;
                            portrait = null;
                            cultureStage = -1;
                            dialogBytes = null;
                            dialogLines = null;
                        }
                    }
                }
            }
        }
        // cutsceneStep 1 is a second room, and both of its searches need chapter5Solved to be 1.
        if (!chapterActive && cutsceneStep == 1) {
            if (x > 200 && x < 220 && y > 95 && y < 136 && chapter5Solved == 1) {
                if (key == 53 && progress[6] == 0) {
                    progress[6] = 1;
                    return;
                }
                if ((key == 53 || key == keyDown || key == 56) && progress[6] == 1) {
                    stepCounter++;
                    if (stepCounter > 1) {
                        stepCounter = 0;
                        textDelay = 90;
                        portrait = null;
                        addItemToSlots(effectSprites, progress, loadImage("shizijia"), 6, 2, 15, 0, 14, 26);
                        gainText = "得到十字架";
                        itemCount2++;
                    }
                }
            }
            if (x >= 160 && x < 180 && y > 55 && y < 61 && chapter5Solved == 1) {
                if (key == 53 && progress[7] == 0) {
                    progress[7] = 1;
                    return;
                }
                if ((key == 53 || key == keyDown || key == 56) && progress[7] == 1) {
                    stepCounter++;
                    // The threshold of 0 means one press after the prompt finishes this search. It
                    // sets progress[7] to 2 directly and calls no addItemToSlots.
                    if (stepCounter > 0) {
                        stepCounter = 0;
                        textDelay = 90;
                        portrait = null;
                        progress[7] = 2;
                        gainText = "得到十字架";
                    }
                }
            }
        }
        // Once all three crosses are at stage 2 and no gain text is showing, this starts a
        // two-line clue script and uses up the key.
        if (progress[5] == 2 && progress[6] == 2 && progress[7] == 2 && gainText == "" && clueState == 0) {
            clueState = 1;
            return;
        }
        if (clueState == 1) {
            if (key == 53 || key == keyDown || key == 56) {
                stepCounter++;
                if (stepCounter > 1) {
                    stepCounter = 0;
                    textDelay = 90;
                    portrait = null;
                    clueState = -1;
                }
            }
        }
        // The room is left automatically when the inquiry is done, chapter3ItemStates[5] is 4, all three
        // crosses are at stage 2, both scripts are finished and the player is in the first room.
        // The player is placed at (50, 50) and the typed message is reset.
        if (chapter5Solved == 1 && chapter3ItemStates[5] == 4 && progress[5] == 2 && progress[6] == 2 && progress[7] == 2 && flags[6] == -1 && flags[7] == -1 && cutsceneStep == 0) {
            exitFlag = 1;
            active = true;
            dialogStage = 1;
            lineWidth = 0;
            textOffset = 0;
            player.x = 50;
            player.y = 50;
            message = "";
        }
        if (key == 53 && !evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && x >= 75 && x < 95 && y > 135 && !active) {
        }
        // This is the exit confirmation while dialogStage is 0. Left selects choice2 0 and right
        // selects 1. Fire2 or KEY_NUM5 on 1 closes it. On 0, leaving is refused with a message
        // until chapter5Solved is 1, and otherwise the code does the same transition as the automatic
        // exit.
        if (active && dialogStage == 0) {
            if (key == 52 || key == keyLeft) {
                choice2 = 0;
            }
            if (key == 54 || key == keyRight) {
                choice2 = 1;
            }
            if (choice2 == 1 && (key == keyFire2 || key == 53)) {
                active = false;
                lineWidth = 0;
                textOffset = 0;
                choice2 = 1;
                message = "";
                return;
            }
            if (choice2 == 0 && (key == keyFire2 || key == 53)) {
                if (chapter5Solved == 0) {
                    active = false;
                    lineWidth = 0;
                    textOffset = 0;
                    choice2 = 1;
                    message = "进行推理后才能离开！";
                } else if (chapter5Solved == 1) {
                    dialogStage = 1;
                    lineWidth = 0;
                    textOffset = 0;
                    player.x = 50;
                    player.y = 50;
                    message = "";
                }
            }
        }
    }

    /*
     * Reads each key press for a detective game screen on the Nokia full-screen canvas and moves the
     * game through modal states. The checks run in a fixed order: evidence selection, a pending
     * message, the clue checklist, a six-stage questioning sequence, scripted dialogue tracks, then
     * room item pickups. An earlier state usually ends handling with a return, so one press affects
     * only one state. All dialogue branches share stepCounter, textDelay and portrait, and each branch
     * resets stepCounter to 0 when it ends. itemStates, eventFlags and dialogProgress keep story
     * progress between calls, and once every cross is collected and both dialogue tracks end, a scene
     * switch is queued.
     */

	/**
	 * These game-action key codes are tested next to the numeric keypad constants, so either form
	 * of input moves cursors and advances text.
	 */

	/**
	 * Only indexes 6 and 7 are used here, as line counters for two dialogue tracks; -1 marks a
	 * finished track, and track 7 waits until track 6 reaches -1.
	 */

	/**
	 * Inventory slots that the pickers browse. A null entry ends the list, because moving right
	 * needs the next slot to be filled. kind decides the checks: below 4 is valid evidence, and
	 * kinds 1 and 3 are the right answers at questioning stages 2 and 5.
	 */

	private boolean startQueued;
	/**
	 * Indexes 15 to 21 act as 0/1 switches here: 15 and 16 mark finished chapter and intro
	 * dialogue, 17 to 20 show examine text, and 21 marks a one-time dialogue.
	 */

	/**
	 * Per-item state: 0 is untouched and 1 means examined, so the next advance presses pick the
	 * item up; later conditions treat 2 as collected.
	 */

	/**
	 * Questioning stage from 0 to 5. Stages 0, 1, 3 and 4 are three-option questions where only
	 * choice 2 is correct; stages 2 and 5 ask for an inventory item.
	 */

	/**
	 * Which of clueSlot1..clueSlot3 is being filled, limited to 0..2 by the left/right checks.
	 */

	/**
	 * Set to 90 at each speaker change and at each dialogue end, always with portrait cleared.
	 */

	/**
	 * In the questioning stages the first 5 press arms this flag and a second 5 press checks the
	 * answer, so each answer needs two presses.
	 */

	/**
	 * -1 means empty. Every failure or success path resets all three slots to -1.
	 */

	/**
	 * 0 before the case is solved and 1 after it; several hotspots respond only under one of these
	 * values.
	 */

	/**
	 * Raised by one for each wrong answer in the questioning sequence.
	 */


	// 按键响应：证物选择、线索选择、推理问答、剧情对话与道具拾取
	private void handleChapter5SolvedRouteKey(int key) {
		// When evidence mode is on, its keys are handled first. Only the submit key returns from
		// here; other keys fall through to the checks below.
		if (evidenceMode) {
			if (!inSubMenu) {
				// Left and right keep evidenceSlot in 0..2, one step per press.
				if ((key == Canvas.KEY_NUM4 || key == keyLeft)
						&& evidenceSlot > 0) {
					evidenceSlot--;
				}
				if ((key == Canvas.KEY_NUM6 || key == keyRight)
						&& evidenceSlot < 2) {
					evidenceSlot++;
				}
				// The return stops this same press from also being read as a pick in the sub-menu
				// below.
				if (key == Canvas.KEY_NUM5) {   // 选择事件
					inSubMenu = true;
					return;
				}
			}
			if (inSubMenu) {
				if ((key == Canvas.KEY_NUM4 || key == keyLeft)
						&& cursor2 > 0) {
					cursor2--;
				}
				if ((key == Canvas.KEY_NUM6 || key == keyRight)
						&& effectSprites[cursor2 + 1] != null) {
					cursor2++;
				}
				// 53 is the value of Canvas.KEY_NUM5, so this is the same 5 key written as a
				// number.
				if (key == 53) {
					inSubMenu = false;
					if (cursor2 == -1) {
						return;
					}
					switch (evidenceSlot) {
					case 0:
						// An item already placed in another slot is ignored, so the three slots
						// stay distinct; with clueSlot2 = 2, choosing item 2 for slot 0 leaves
						// clueSlot1 unchanged.
						if (clueSlot2 != cursor2 && clueSlot3 != cursor2) {
							clueSlot1 = cursor2;
						}
						break;
					case 1:
						if (clueSlot1 != cursor2 && clueSlot3 != cursor2) {
							clueSlot2 = cursor2;
						}
						break;
					case 2:
						if (clueSlot1 != cursor2 && clueSlot2 != cursor2) {
							clueSlot3 = cursor2;
						}
						break;
					default:
						break;
					}
				}
			}
			// Submit needs all three slots filled; an empty slot goes to the "not enough evidence"
			// message.
			if (key == keyFire2) {
				if (clueSlot1 != -1 && clueSlot2 != -1 && clueSlot3 != -1) {
					// All three chosen items must have kind below 4. Success sets answered, so the
					// next 5 press opens the clue checklist.
					if (effectSprites[clueSlot1].prevX < 4
							&& effectSprites[clueSlot2].prevX < 4
							&& effectSprites[clueSlot3].prevX < 4) {
						evidenceMode = false;
						caseSolved = false;
						answered = true;
						textLines = null;
						clueSlot1 = -1;
						clueSlot2 = -1;
						clueSlot3 = -1;
						evidenceSlot = 0;
						inSubMenu = false;
						cursor2 = 0;
						return;
					} else {
						// A wrong pick clears every selection field and shows a message, so the
						// next try starts from an empty board.
						textLines = null;
						evidenceMode = false;
						caseSolved = false;
						alertText = "证据不符，请重新选择！";
						clueSlot1 = -1;
						clueSlot2 = -1;
						clueSlot3 = -1;
						evidenceSlot = 0;
						inSubMenu = false;
						cursor2 = 0;
						resultState = 0;
						return;
					}
				} else {
					textLines = null;
					evidenceMode = false;
					caseSolved = false;
					alertText = "证据不足，请重新选择！";
					clueSlot1 = -1;
					clueSlot2 = -1;
					clueSlot3 = -1;
					evidenceSlot = 0;
					inSubMenu = false;
					cursor2 = 0;
					resultState = 0;
					return;
				}
			}
		}
		// While a message is showing, the next key only dismisses it and is not used for anything
		// else.
		if (alertText != "") {
			alertText = "";
			textLines = null;
			overlayImage = null;
			return;
		}
		if (answered && key == Canvas.KEY_NUM5) {
			clueMenuOpen = true;
			answered = false;
			return;
		}
		if (clueMenuOpen) {
			// menuIndex stays in 0..4, and each value toggles one of clueA..clueE when 5 is
			// pressed.
			if ((key == keyDown || key == Canvas.KEY_NUM8) && menuIndex < 4) {
				menuIndex++;
			}
			if ((key == keyUp || key == Canvas.KEY_NUM2) && menuIndex > 0) {
				menuIndex--;
			}
			if (key == 53) {
				switch (menuIndex) {
				case 0:
					clueA = !clueA;
					break;
				case 1:
					clueB = !clueB;
					break;
				case 2:
					clueC = !clueC;
					break;
				case 3:
					clueD = !clueD;
					break;
				case 4:
					clueE = !clueE;
					break;
				default:
					break;
				}
			}
			// Back closes the checklist, clears all toggles and drops the panel images without
			// checking an answer.
			if (key == keyBack) {
				clueA = clueB = clueC = clueD = clueE = false;
				menuIndex = 0;
				panelImage =null;
				clueImage = null;
				overlayImage = null;
				answered = false;
				clueMenuOpen = false;
				textLines = null;
			}
			if (key == keyFire2) {
				// Only clueA selected on its own is accepted; for example A plus C fails and shows
				// the retry message.
				if (clueA && !clueB && !clueC && !clueD && !clueE) {
					menuIndex = 0;
					panelImage = null;
					clueImage = null;
					answered = false;
					clueMenuOpen = false;
					textLines = null;
					clueA = clueB = clueC = clueD = clueE = false;
					clueFound = true;
				} else {
					menuIndex = 0;
					panelImage = null;
					clueImage = null;
					textLines = null;
					clueA = clueB = clueC = clueD = clueE = false;
					answered = false;
					clueMenuOpen = false;
					alertText = "线索没搜集全或没有选对，请重新开始！";
				}
			}
		}
		// After a correct checklist, the next 5 press starts the questioning sequence.
		if (clueFound && key == 53) {
			clueFound = false;
			inInquiry = true;
			textLines = null;
			return;
		}
		if (inInquiry) {
			// Up and down move choice within 0..2 until 5 arms the confirm.
			if(case5Step == 0&&!confirmPending) {
				if ((key == keyDown || key == Canvas.KEY_NUM8) && choice < 2) {
					choice++;
				}
				if ((key == keyUp || key == Canvas.KEY_NUM2) && choice > 0) {
					choice--;
				}
				if (key == 53) {
					confirmPending = true;
					return;
				}
			}
			if(key == 53&&confirmPending&&case5Step == 0) {
				// A wrong answer ends questioning but does not reset case5Step, so the next try
				// picks up at the same stage.
				if(choice == 2) {
					case5Step = 1;
					textLines = null;
					confirmPending = false;
					choice = 0;
				}else {
					wrongCount++;
					textLines = null;
					confirmPending = false;
					choice = 0;
					inInquiry = false;
					overlayImage = null;
				}
				return;
			}
			if(case5Step == 1&&!confirmPending) {
				if ((key == keyDown || key == Canvas.KEY_NUM8) && choice < 2) {
					choice++;
				}
				if ((key == keyUp || key == Canvas.KEY_NUM2) && choice > 0) {
					choice--;
				}
				if (key == 53) {
					confirmPending = true;
					return;
				}
			}
			if(key == 53&&confirmPending&&case5Step == 1) {
				if(choice == 2) {
					case5Step = 2;
					textLines = null;
					confirmPending = false;
					choice = 0;
				}else {
					wrongCount++;
					textLines = null;
					confirmPending = false;
					choice = 0;
					inInquiry = false;
					overlayImage = null;
				}
				return;
			}
			// Stage 2 reuses the inventory cursor instead of the three options.
			if(case5Step == 2&&!confirmPending) {
				 if ((key == Canvas.KEY_NUM4 || key == keyLeft) && cursor2 > 0) {
		                cursor2--;
		            }
		            if ((key == Canvas.KEY_NUM6 || key == keyRight) && effectSprites[cursor2 + 1] != null) {
		                cursor2++;
		            }
		            if (key == 53) {
		                confirmPending = true;
		                textLines = null;
		                return;
		            }
			}
			if(key == 53&&confirmPending&&case5Step == 2) {
				// If the selected slot is empty, the press is used up and confirmPending stays
				// set.
				if(effectSprites[cursor2] != null) {
					if(effectSprites[cursor2].prevX == 1) {
						case5Step = 3;
						textLines = null;
						confirmPending = false;
						choice = 0;
					}else {
						textLines = null;
						confirmPending = false;
						choice = 0;
						inInquiry = false;
						wrongCount++;
						overlayImage = null;
					}
				}
				return;
			}
			if(case5Step == 3&&!confirmPending) {
				if ((key == keyDown || key == Canvas.KEY_NUM8) && choice < 2) {
					choice++;
				}
				if ((key == keyUp || key == Canvas.KEY_NUM2) && choice > 0) {
					choice--;
				}
				if (key == 53) {
					confirmPending = true;
					return;
				}
			}
			if(key == 53&&confirmPending&&case5Step == 3) {
				if(choice == 2) {
					case5Step = 4;
					textLines = null;
					confirmPending = false;
					choice = 0;
				}else {
					wrongCount++;
					textLines = null;
					confirmPending = false;
					choice = 0;
					inInquiry = false;
					overlayImage = null;
				}
				return;
			}
			if(case5Step == 4&&!confirmPending) {
				if ((key == keyDown || key == Canvas.KEY_NUM8) && choice < 2) {
					choice++;
				}
				if ((key == keyUp || key == Canvas.KEY_NUM2) && choice > 0) {
					choice--;
				}
				if (key == 53) {
					confirmPending = true;
					return;
				}
			}
			if(key == 53&&confirmPending&&case5Step == 4) {
				if(choice == 2) {
					case5Step = 5;
					textLines = null;
					confirmPending = false;
					choice = 0;
				}else {
					wrongCount++;
					textLines = null;
					confirmPending = false;
					choice = 0;
					inInquiry = false;
					overlayImage = null;
				}
				return;
			}
			if(case5Step == 5&&!confirmPending) {
				 if ((key == Canvas.KEY_NUM4 || key == keyLeft) && cursor2 > 0) {
		                cursor2--;
		            }
		            if ((key == Canvas.KEY_NUM6 || key == keyRight) && effectSprites[cursor2 + 1] != null) {
		                cursor2++;
		            }
		            if (key == 53) {
		                confirmPending = true;
		                textLines = null;
		                return;
		            }
			}
			if(key == 53&&confirmPending&&case5Step == 5) {
				if(effectSprites[cursor2] != null) {
					// Kind 3 solves the case. chapter5Solved becomes 1, and startQueued blocks room
					// hotspots until dialogue track 6 ends.
					if(effectSprites[cursor2].prevX == 3) {
                        inInquiry = false;
                        caseSolved = false;
                        confirmPending = false;
                        textLines = null;
                        caseIndex = 0;
                        choice = 0;
                        chapter5Solved = 1;
                        startQueued = true;
                        overlayImage = null;
                    } else {
						textLines = null;
						confirmPending = false;
						choice = 0;
						inInquiry = false;
						wrongCount++;
						overlayImage = null;
					}
				}
				return;
			}
		}
		if (chapter5Solved == 1&& flags[6]!=-1 && cutsceneStep == 0) {
			if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
				flags[6]++;
				if (flags[6] == 3 || flags[6] == 4  || flags[6] == 7) {
					textDelay = 90;
					portrait = null;
				}
				if (flags[6]>7) {
					flags[6] = -1;
					textDelay = 90;
					portrait = null;
					timer = 0;
					startQueued = false;
					dialogBytes = null;
					dialogLines = null;
					return;
				}
			}
		}
		// Track 7 starts only after track 6 ends and runs until stepCounter passes 13, then sets
		// its own entry to -1.
		if (chapter5Solved == 1&& flags[6]==-1 && flags[7]==0) {
			if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
				stepCounter++;
				if (stepCounter == 3 || stepCounter == 4|| stepCounter == 5 || stepCounter == 7|| stepCounter == 10|| stepCounter == 12|| stepCounter == 13) {
					textDelay = 90;
					portrait = null;
				}
				if (stepCounter>13) {
					stepCounter = 0;
					textDelay = 90;
					portrait = null;
					flags[7] = -1;
					dialogBytes = null;
					dialogLines = null;
				}
			}
		}
		// The player position is read here for the rectangular hotspot tests below.
		int x = player.x;
		int y = player.y;
		// Chapter dialogue runs until stepCounter passes 39. It then sets eventFlags[15] so it
		// never runs again, and clears the room background.
		if (chapterActive&&progress2[15]==0) {
			if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
				stepCounter++;
				if (stepCounter == 2 || stepCounter == 5|| stepCounter == 6|| stepCounter == 7|| stepCounter == 12|| stepCounter == 18
						|| stepCounter == 19|| stepCounter == 21|| stepCounter == 23|| stepCounter == 26	
						|| stepCounter == 27|| stepCounter == 29|| stepCounter == 34|| stepCounter == 35|| stepCounter == 38 ) {
					textDelay = 90;
					portrait = null;
				}
				if (stepCounter>39) {
					stepCounter = 0;
					textDelay = 90;
					portrait = null;
					timer = 0;
					progress2[15] = 1;
					dialogBytes = null;
					dialogLines = null;
					roomBackground = null;
					chapterActive = false;
					return;
				}
			}
		}
		if (!chapterActive&&cutsceneStep == 0) {
			if (progress2[16]==0 && bsValue == 0) {
				if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
					stepCounter++;
					if (stepCounter == 1 || stepCounter == 3 || stepCounter == 4|| stepCounter == 9|| stepCounter == 10|| stepCounter == 12|| stepCounter == 13|| stepCounter == 17) {
						textDelay = 90;
						portrait = null;
					}
					// After 18 advances (stepCounter 0 to 17), bsValue moves from 0 to 1.
					if (stepCounter>17) {
						stepCounter = 0;
						textDelay = 90;
						portrait = null;
						bsValue = 1;
						dialogBytes = null;
						dialogLines = null;
					}
				}
			}
			if (progress2[16]==0 && bsValue == -1) {
				if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
					stepCounter++;
					if (stepCounter == 2  || stepCounter == 3|| stepCounter == 5|| stepCounter == 9	
							|| stepCounter == 13|| stepCounter == 15|| stepCounter == 19|| stepCounter == 20|| stepCounter == 27|| stepCounter == 28
							|| stepCounter == 32|| stepCounter == 33|| stepCounter == 37|| stepCounter == 38|| stepCounter == 39) {
						textDelay = 90;
						portrait = null;
					}
					if (stepCounter>39) {
						stepCounter = 0;
						textDelay = 90;
						portrait = null;
						bsValue = -2;
						timer = 0;
						dialogBytes = null;
						dialogLines = null;
						return;
					}
				}
			}
			// timer was set to 0 when the previous dialogue ended, so this one ignores keys until
			// timer is above 50.
			if (bsValue == -2&&progress2[16]==0&&timer> 50) {
				if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
					stepCounter++;	
					if (stepCounter == 1 || stepCounter == 3|| stepCounter == 8|| stepCounter == 11|| stepCounter == 12|| stepCounter == 16|| stepCounter == 18
							|| stepCounter == 20|| stepCounter == 21|| stepCounter == 23|| stepCounter == 25|| stepCounter == 27|| stepCounter == 28
							|| stepCounter == 29|| stepCounter == 35|| stepCounter == 36|| stepCounter == 37|| stepCounter == 38|| stepCounter == 39
							|| stepCounter == 41|| stepCounter == 44|| stepCounter == 46|| stepCounter == 47|| stepCounter == 48|| stepCounter == 49
							|| stepCounter == 53|| stepCounter == 56|| stepCounter == 57
							|| stepCounter == 60|| stepCounter == 61|| stepCounter == 63|| stepCounter == 65|| stepCounter == 67|| stepCounter == 69
							|| stepCounter == 70|| stepCounter == 74) {
						textDelay = 90;
						portrait = null;
					}
					if (stepCounter>75) {
						stepCounter = 0;
						textDelay = 90;
						portrait = null;
						bsValue = -3;
						progress2[16] = 1;
						dialogBytes = null;
						dialogLines = null;
						return;
					}
				}
			}
			// Room interaction is possible only when no menu, questioning or queued dialogue is
			// active and the intro is done.
			if ( !evidenceMode && !answered && !clueMenuOpen&& !clueFound && !inInquiry&& !startQueued && bsValue==-3) {
				// Pickup hotspots work the same way: the first 5 press sets the item to examined
				// and returns. Then stepCounter goes up on each advance press; here it goes 0 to 1
				// to 2, so the bottle is added on the second press.
				if (x > 7 && x < 24 && y < 26) {
					if (key == 53 && progress[1]==0) {
						progress[1]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if(progress[1]==1) {
							stepCounter++;
							if (stepCounter>1) {
								stepCounter = 0;
								textDelay = 90;
								portrait = null;
								
								addItemToSlots(effectSprites, progress, loadImage("tool6"),1, 2, 39, 0, 13, 27);
								gainText="得到一瓶酒";
								itemCount2++;
							}
						}
					}
				}
				// Examine-only hotspots: the first 5 press sets the flag to 1 to show text, and
				// any later advance press sets it back to 0.
				if (x >= 68 && x < 99 && y > 69 && y < 81&&chapter5Solved == 0) {
					if (key == 53 && progress2[17]==0) {
						progress2[17]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if (progress2[17]==1) {
							progress2[17] = 0;
							textDelay = 90;
							portrait = null;
						}
					}
				}
				if (x > 9 && x < 39 && y > 84 && y < 96) {
					if (progress2[18]==0 && key == 53) {
						progress2[18] = 1;
						return;
					}
					if (progress2[18]==1 && (key == 53|| key == keyDown || key == Canvas.KEY_NUM8)) {
						progress2[18] = 0;
						textDelay = 90;
						portrait = null;
					}
				}
				if (x > 92 && x < 126 && y > 84 && y < 96&&chapter5Solved == 0) {
					if (progress2[19]==0 && key == 53) {
						progress2[19] = 1;
						return;
					}
					if (progress2[19]==1 && (key == 53|| key == keyDown || key == Canvas.KEY_NUM8)) {
						progress2[19] = 0;
						textDelay = 90;
						portrait = null;
					}
				}
				if (x > 129 && x < 151 && y > 109 && y < 121&&chapter5Solved == 0) {
					if (progress2[20]==0 && key == 53) {
						progress2[20] = 1;
						return;
					}
					if (progress2[20]==1 && (key == 53|| key == keyDown || key == Canvas.KEY_NUM8)) {
						progress2[20] = 0;
						textDelay = 90;
						portrait = null;
					}
				}
				if (x >= 83 && x < 103 && y > 8 && y < 22) {
					if (key == 53 && progress[2]==0) {
						progress[2]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if(progress[2]==1){
							stepCounter++;
							if (stepCounter>1) {
								stepCounter = 0;
								textDelay = 90;
								portrait = null;
								addItemToSlots(effectSprites, progress, loadImage("tool6"),2, 2, 22, 7, 17, 20);	
								gainText="得到黑色钥匙";
								itemCount2++;
							}
						}
					}
				}
				// Once the bottle, the black key and the lime powder are collected and gainText is
				// empty, two advance presses play a one-time dialogue and set eventFlags[21].
				if (progress[1] >= 2&&progress[2] == 2&&progress[3] == 2&&chapter5Solved == 0 && gainText == "" && progress2[21] == 0) {
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						stepCounter++;
						if (stepCounter>1) {
							stepCounter = 0;
							textDelay = 90;
							portrait = null;	
							progress2[21] = 1;
						}
					}
				}
				if (x > 198 && x < 215 && y > 8 && y < 21&&chapter5Solved == 1) {
					if (key == 53 && progress[4]==0) {
						progress[4]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if(progress[4]==1){
							stepCounter++;
							// The threshold here is 2, so this cross needs three advance presses
							// after it is examined.
							if (stepCounter>2) {
								stepCounter = 0;
								textDelay = 90;
								portrait = null;
								addItemToSlots(effectSprites, progress, loadImage("shizijia"),4, 2, 0,0,15,26);	
								gainText="得到十字架";
								itemCount2++;
							}
						}
					}
				}
			}
		}
		// Hotspots for cutscene step 1. startQueued does not block them, but the menu and
		// questioning states do.
		if (!chapterActive&&cutsceneStep == 1) {
			if (!evidenceMode && !answered && !clueMenuOpen&& !clueFound && !inInquiry&& !startQueued) {
				//石灰粉
					if (x > 23 && x < 29 && y > 44 && y < 66) {
						if (key == 53 && progress[3]==0) {
							progress[3]=1;
							return;
						}
						if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
							if(progress[3]==1){
								stepCounter++;
								// The threshold is 0, so one advance press after examining picks
								// the lime powder up.
								if (stepCounter>0) {
									stepCounter = 0;
									textDelay = 90;
									portrait = null;
									addItemToSlots(effectSprites, progress, loadImage("tool4"),3, 2, 47, 10, 25, 18);
									gainText="得到石灰粉";
									itemCount2++;
								}
							}
						}
					}
				//十字架
				if (x > 200 && x < 220 && y > 95 && y < 136&&chapter5Solved == 1) {
					if (key == 53 && progress[5]==0) {
						progress[5]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if(progress[5]==1){
							stepCounter++;
							if (stepCounter>2) {
								stepCounter = 0;
								textDelay = 90;
								portrait = null;
								addItemToSlots(effectSprites, progress, loadImage("shizijia"),5, 2, 15,0,14,26);	
								gainText="得到十字架";
								itemCount2++;
							}
						}
					}
				}
				if (x >= 160 && x < 180 && y > 55 && y < 61&&chapter5Solved == 1) {
					if (key == 53 && progress[6]==0) {
						progress[6]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if(progress[6]==1){
							stepCounter++;
							if (stepCounter>0) {
								stepCounter = 0;
								textDelay = 90;
								portrait = null;
								addItemToSlots(effectSprites, progress, loadImage("shizijia"),6, 2, 29,0,14,26);	
								gainText="得到十字架";
								itemCount2++;
							}
						}
					}
				}
			}
		}
		// The first press after all three crosses are collected only opens this dialogue and is
		// used up.
		if (progress[4] == 2 && progress[5] == 2  && progress[6] == 2&&gainText == ""&&clueState == 0) {
			clueState = 1;
			return;
		}
		if (clueState == 1) {
			if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
				stepCounter++;
				// Two advance presses finish it, and clueState = -1 stops it from opening again.
				if (stepCounter>1) {
					stepCounter = 0;
					textDelay = 90;
					portrait = null;
					clueState = -1;
				}
			}
		}
		// The way out to the ending starts only when the case is solved, all crosses are held,
		// both dialogue tracks are done and chapter3ItemStates[5] is 4.
		if (chapter5Solved == 1&&chapter3ItemStates[5] == 4&&progress[4] == 2&&progress[5] == 2  && progress[6] == 2&&flags[6]==-1&&flags[7]==-1 && cutsceneStep == 0) {
				exitFlag=1;
				active=true;
				dialogStage=1;
				lineWidth=0;
				textOffset=0;
				// The player is moved to (50, 50) and the message is cleared before the way out
				// leads to the ending.
				player.x=50;
				player.y=50;
				message="";
	    	}
	}

    /*
     * Draws frames for several scenes of a room game onto the shared Graphics g: a walkable room split
     * into two linked screens, a leave-room prompt that slides open and closes with a wipe, and two
     * three-digit chest locks with a turning handle. Images load on first use behind null checks and
     * stay cached in fields. The clear methods drop cached images of other scenes so they can be
     * collected and reloaded later. Collision undoes the player's last velocity step whenever the
     * sprite overlaps a blocking rectangle. Progress lives in int fields (cutsceneStep, bsValue,
     * blocked, animFrame, dialogStage), and each method draws one frame of whatever those fields
     * currently hold.
     */

	private static int BARRIER_IN;
	private int stateCounter;
	private Image pauseOptionImage;
	public int alpha;
	public int interval;
	private boolean flash;
	/**
	 * 0 selects the screen drawn from room6 and 1 the screen drawn from room62; drawRoom switches
	 * between them at its exits.
	 */

	/**
	 * Width of the prompt's opening line. It grows 40 per call until it reaches the screen width.
	 */
	private int lineWidth;
	/**
	 * Half-height the prompt panel has opened to. It grows 8 per call until it passes 20.
	 */

	/**
	 * Blocking rectangles for the current room screen. They are set to null whenever the screen
	 * changes, so the next call rebuilds the right set.
	 */

	/**
	 * Stage of the first lock: 1 or more draws it, 2 also animates the handle, and -2 shows it
	 * open.
	 */

	/**
	 * Values 0 to 9 select which piece of passwordImage is lit; any other value lights none.
	 */

	/**
	 * 0, -1, and -2 or below choose which figures stand in the room6 screen.
	 */

	/**
	 * 0 while the prompt opens or waits for a choice; 1 to 6 play the closing wipe.
	 */

	private int comboIndex;

	/**
	 * Draws one room frame and resolves the player's collisions in it. Every call first empties
	 * the caches held by the four clear methods, so only the images used here stay loaded.
	 * chapterActive selects a fixed staged view. Otherwise cutsceneStep chooses between the room6
	 * screen (0) and the room62 screen (1).
	 */
	private void drawChapter5SolvedRouteRoom() {
		paused3 = false;
		animSpeed = 4;
		clearImagesA();
		clearImagesB();
		clearSprites();
		clearRoomImages();
		
		// In this view the player is pinned to (48,70) with frame 12 on every call, so no movement
		// carries over while chapterActive stays true.
		if (chapterActive) {
			if (roomBackground == null) {
				roomBackground = loadImage("b2");
			}
			graphics.drawImage(roomBackground, 0, 0, 0);
			player.x = 48;
			player.y = 70;
			player.frameIndex = 12;

			if (shadowImage == null) {
				shadowImage = loadImage("yingzi");
			}
			if (manImage == null) {
				manImage = loadImage("mantanzhang");
			}
			// The shadow is drawn first so the figure covers it. The figure itself comes from
			// three calls on manImage, drawn at (30,80), (30,118) and (43,80).
			graphics.drawImage(shadowImage, 28, 118, 0);
			drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 10 + 20, 80, 0);
			drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 10 + 20,
					80 + 38, 0);
			drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 10 + 20
					+ 13, 80, 0);
		}

		if (!chapterActive && cutsceneStep == 0) {
			if (roomBackground == null) {
				roomBackground = loadImage("room6");
			}
			graphics.drawImage(roomBackground, 0, 0, 0);
			if (roomDecorSprite == null) {
				roomDecorSprite = loadImage("roomzi");
			}
			// Clipping to the 70x15 strip at (5,10) while drawing roomDecorSprite at y -53 shows
			// only that image's rows 63 to 77.
			graphics.setClip(5, 10, 70, 15);
			graphics.drawImage(roomDecorSprite, 5, -53, 0);

			// Restores the full-screen clip. Without this, every later draw in the frame would be
			// cut down to that strip.
			graphics.setClip(0, 0, screenWidth, screenHeight);

			if (manImage == null) {
				manImage = loadImage("mantanzhang");
			}
			if (shadowImage == null) {
				shadowImage = loadImage("yingzi");
			}
			// With bsValue 0 the standing figure appears at (20,90) and does not block. At -2 or
			// below the same figure is drawn again and does block.
			if (bsValue == 0) {
				graphics.drawImage(shadowImage, 10 + 9, 126, 0);
				drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 10 + 10,
						90, 0);
				drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 10 + 10,
						90 + 38, 0);
				drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 10 + 10
						+ 13, 90, 0);

			}

			// At -1 or below, and while flags[6] is not -1, a second figure stands at (110,90).
			// Its 13x3 footprint at (110,128) blocks the player.
			if (bsValue <= -1 && flags[6] != -1) {
				if (doorImage1 == null) {
					doorImage1 = loadImage("fw1");
				}
				graphics
						.drawImage(shadowImage, 107,
								126, 0);
				drawImageAligned(graphics, doorImage1, 0, 0, 16, 41, 0, 110, 90, 1);
				// Stepping back by the current velocity undoes this frame's move, and zeroing the
				// velocity stops any further drift. For example, a move that brought x to 105 with
				// velocityX 3 is returned to 102.
				if (player.overlapsRect(110, 128,
						20 - 7, 3)) {
					player.x -= player.velocityX;
					player.y -= player.velocityY;
					player.velocityX = 0;
					player.velocityY = 0;
				}
			}
			// From -2 down, the standing figure gets a footprint at (22,128). The bedside and
			// police figures are added only while flags[6] is not -1.
			if (bsValue <= -2) {
				graphics.drawImage(shadowImage, 10 + 9, 126, 0);
				drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 10 + 10,
						90, 0);
				drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 10 + 10,
						90 + 38, 0);
				drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 10 + 10
						+ 13, 90, 0);
				if (player.overlapsRect(10 + 12, 128,
						20 - 7, 3)) {
					player.x -= player.velocityX;
					player.y -= player.velocityY;
					player.velocityX = 0;
					player.velocityY = 0;
				}
				if (flags[6] != -1) {
					if (bedsideImage == null) {
						bedsideImage = loadImage("hzjb");
					}
					graphics.drawImage(shadowImage, 83,
							111, 0);
					drawImageAligned(graphics, bedsideImage, 16, 0, 17, 42, 0,
							75 + 10, 75, 0);
					if (player.overlapsRect(85, 113, 20 - 7, 3)) {
						player.x -= player.velocityX;
						player.y -= player.velocityY;
						player.velocityX = 0;
						player.velocityY = 0;
					}
					// 男警察
					if (policeImage == null) {
						policeImage = loadImage("manpolice");
					}
					graphics.drawImage(shadowImage, 135 + 8, 148, 0);
					drawImageAligned(graphics, policeImage, 0, 0, 20, 41, 0,
							138 + 8, 107 + 8, 1);
					if (player.overlapsRect(148, 153, 20 - 7, 3)) {
						player.x -= player.velocityX;
						player.y -= player.velocityY;
						player.velocityX = 0;
						player.velocityY = 0;
					}
				}
			}

			// 碰撞区域: x, y, 宽, 高
			if (hitBoxes == null) {
				hitBoxes = new int[][]{
						{ 3, 45, 4, screenHeight - 45 },
						{ 10, 40, 32, 18 },
						{ 78, 40, screenWidth - 78, 18 },
						{ 230, 0, 4, screenHeight },
						{ 39, 0, 6, 85 }, { 75, 0, 6, 85 },
						{ 7, 76, 15, 24 },
						{ 168, 94, 12, 6 },
						{ 188, 79, 18, 24 },
						{ 192, 65, 12, 4 },
						{ 218, 93, 10, 8 },
						{ 8, 247, 15, 7 },
						{ 24, 237, 64, 17 },
						{ 186 + 6, 125, 18 - 6, 8 }, { 0, 285, screenWidth, 5 }, };
			}
			// After one box has rolled the player back, velocity is zero, so any further hits in
			// the same pass subtract nothing.
			for (int i = 0; i < hitBoxes.length; i++) {
				if (player.overlapsRect(hitBoxes[i][0],
						hitBoxes[i][1], hitBoxes[i][2],
						hitBoxes[i][3])) {
					player.x -= player.velocityX;
					player.y -= player.velocityY;
					player.velocityX = 0;
					player.velocityY = 0;
				}
			}
			// 走出上边缘，切换到 room62
			if (player.y <= -10) {
				// The player must be at least 10 pixels above the top edge. The move lands at
				// (50,140) on the other screen, and roomBackground and hitBoxes are set to null so
				// the room62 branch reloads both.
				cutsceneStep = 1;
				roomBackground = null;
				player.x = 50;
				player.y = 140;
				hitBoxes = null;
			}
		}

		// Because the branch above can set cutsceneStep to 1 during this same call, room62 is
		// drawn in the very frame the player leaves room6.
		if (!chapterActive && cutsceneStep == 1) {
			if (roomBackground == null) {
				roomBackground = loadImage("room62");
			}
			graphics.drawImage(roomBackground, 0, 0, 0);

			if (hitBoxes == null) {
				hitBoxes = new int[][]{
						{ 33, 216, 8, 100 }, { 70, 216, 8, 100 },
						{ 10, 80, 14, 54 },
						{ 24, 80 + 44, 14, 9 },{ 12, 208, 14, 6 },
						{ 10, 246, 13, 10 },  
						{ 24, 40, 122, 40 }, 
						{ 146, 60, 24, 10 }, { 170, 70, 60, 24 },
						{ 192, 94, 18, 22 }, 
						{ 210, 116, 16, 12 },
						{ 216, 150, 14, 96 }, { 184, 210, 24, 40 },
						{ 166, 242, 18, 8 },
						{ 230, 0, 6, screenHeight },
						{ 0, 0, 10, screenHeight }, { 78, 285, screenWidth - 78, 5 }, };
			}
			for (int i = 0; i < hitBoxes.length; i++) {
				if (player.overlapsRect(hitBoxes[i][0],
						hitBoxes[i][1], hitBoxes[i][2],
						hitBoxes[i][3])) {
					player.x -= player.velocityX;
					player.y -= player.velocityY;
					player.velocityX = 0;
					player.velocityY = 0;
				}
			}
			// 走出下方出口，回到 room6
			if (player.x > 40 && player.x < 73 && player.y > 225) {
				cutsceneStep = 0;
				roomBackground = null;
				// room6 is loaded here directly, so the next call skips the lazy load in the
				// cutsceneStep 0 branch.
				roomBackground = loadImage("room6");
				player.x = 50;
				player.y = 30;
				hitBoxes = null;
				// cultureStage moves from 0 to 1 on this return only when chapter5Solved is 0; any other
				// stage is left unchanged.
				if (cultureStage == 0) {
					if (chapter5Solved == 0) {
						cultureStage = 1;
					}
				}
			}
		}
	}

	/**
	 * Draws one frame of the leave-room prompt while active is true. At dialogStage 0 the panel
	 * opens and the choice is shown; any positive dialogStage plays a closing wipe instead.
	 */
	private void drawConfirmDialog() {
		if (active) {
			if (dialogStage == 0) {
				// For example, starting from 0 on a screen wider than 160, lineWidth runs 40, 80,
				// 120, 160, 200, so the panel starts filling on the fifth call, the first at or
				// beyond 176.
				if (lineWidth < screenWidth) {
					lineWidth += 40;
				}
				graphics.setColor(231, 220, 214);
				graphics.drawLine(0, screenHeight / 2 - 10,
						lineWidth, screenHeight / 2 - 10);
				if (lineWidth >= 176) {
					// The two fills spread above and below the line by textOffset. Starting from 0
					// in steps of 8, textOffset reaches 24, the first value not below 20, after
					// three calls, and only then is the double border drawn.
					graphics.fillRect(0, screenHeight / 2 - 10,
							lineWidth, textOffset + 5);
					graphics.fillRect(0, screenHeight / 2
							- 10 - textOffset, lineWidth, textOffset);
					if (textOffset < 20) {
						textOffset += 8;
					} else {
						graphics.setColor(0, 0, 0);
						graphics.drawRect(0, screenHeight / 2
								- 10 - 20 - 4, lineWidth, 35 + 18);
						graphics.drawRect(3, screenHeight / 2
								- 10 - 20 - 4 + 3, lineWidth - 3 * 2,
								35 + 18 - 6);
					}
				}

				graphics.setColor(0, 0, 0);
				graphics.setFont(font);
				// The text waits until textOffset exceeds 23, so with steps of 8 from 0 it appears
				// in the same call as the border.
				if (lineWidth > 150 && textOffset > 20 + 3) {
					graphics.drawString("离开房间？", (screenWidth - font
							.stringWidth("离开方间？")) / 2, screenHeight / 2
							- 35 + 8, 0);
					// When choice2 is 0, 是 is shown in red; otherwise 否 is red. Both halves are
					// placed from the centred width of the whole 是 / 否 string, with the second
					// half shifted by the width of the first, so the line sits where one centred
					// string would.
					if (choice2 == 0) {
						graphics.setColor(0xfb0e1f);
						graphics.drawString("是", (screenWidth - font
								.stringWidth("是 / 否")) / 2, screenHeight / 2
								- 35 + 9 + lineHeight, 0);
						graphics.setColor(0, 0, 0);
						graphics
								.drawString(
										" / 否",
										(screenWidth - font
												.stringWidth("是 / 否"))
												/ 2
												+ font.stringWidth("是"),
										screenHeight / 2 - 35 + 9
												+ lineHeight, 0);
					} else {
						graphics.setColor(0, 0, 0);
						graphics.drawString("是 /",
								(screenWidth - font.stringWidth("是 / 否")) / 2,
								screenHeight / 2 - 35 + 9
										+ lineHeight, 0);
						graphics.setColor(0xfb0e1f);
						graphics.drawString("否",
								(screenWidth - font.stringWidth("是 / 否")) / 2
										+ font.stringWidth("是 / "),
								screenHeight / 2 - 35 + 9
										+ lineHeight, 0);
					}
				}
			}

			// Black bars grow 20 pixels per call from the top and bottom, reaching 120 each at
			// stage 6. The next call resets dialogStage, clears active, sets state2 to 82 and
			// calls clearCache; the bars it draws then have zero height.
			if (dialogStage > 0) {
				if (dialogStage < 6) {
					dialogStage++;
				} else {
					dialogStage = 0;
					active = false;
					state2 = 82;
					roomBackground = null;
					clearCache();
				}
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, dialogStage * 20);
				graphics.fillRect(0, screenHeight - dialogStage * 20,
						screenWidth, dialogStage * 20);
			}
		}
	}

	private void drawNothing() {
	}

	/**
	 * Draws the first chest lock while blocked is 1 or more, animates the handle at 2, and shows
	 * the opened chest at -2. It shares digitRects, chestImage1, digitImage, passwordImage and
	 * cardBoard with drawChestPuzzle2, so those caches and the handle's frame and counter carry
	 * over between the two locks.
	 */
	private void drawChestPuzzle1() {
			if (blocked >= 1) {
				// Ten glyph rectangles {x,y,w,h} laid side by side in the num image, each 4 or 5
				// wide and 8 high.
				if (digitRects == null) {
					digitRects = new int[][] { { 0, 0, 4, 8 },
							{ 4, 0, 5, 8 }, { 9, 0, 4, 8 },
							{ 13, 0, 5, 8 }, { 18, 0, 4, 8 },
							{ 22, 0, 4, 8 }, { 26, 0, 4, 8 },
							{ 30, 0, 4, 8 }, { 34, 0, 4, 8 },
							{ 38, 0, 4, 8 } };
				}
				if (chestImage1 == null) {
					chestImage1 = loadImage("room1baoxiangui1");
				}
				if (digitImage == null) {
					digitImage = loadImage("num");
				}
				if (passwordImage == null) {
					passwordImage = loadImage("redpassword");
				}

				try {
					// cardBoard is a three-frame handle cut from one strip at x 0, 19 and 36, with
					// widths 19, 17 and 10. It is positioned once, 42 pixels right of the chest's
					// left edge at y 86.
					if (cardBoard == null) {
						cardBoard = new Sprite(
								loadImage("room1bashou"), 3);
						cardBoard.frameRects[0][0] = 0;
						cardBoard.frameRects[0][1] = 0;
						cardBoard.frameRects[0][2] = 19;
						cardBoard.frameRects[0][3] = 16;

						cardBoard.frameRects[1][0] = 19;
						cardBoard.frameRects[1][1] = 0;
						cardBoard.frameRects[1][2] = 17;
						cardBoard.frameRects[1][3] = 16;

						cardBoard.frameRects[2][0] = 36;
						cardBoard.frameRects[2][1] = 0;
						cardBoard.frameRects[2][2] = 10;
						cardBoard.frameRects[2][3] = 16;
						cardBoard.x = (screenWidth - 67) / 2 + 12 + 30;
						cardBoard.y = 86;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The chest is centred by its 67-pixel width. For example, a 176-wide screen gives
				// a left edge of 54, which the digits and dial pieces below also use.
				graphics.drawImage(chestImage1,
						(screenWidth - 67) / 2, 20, 0);
				cardBoard.draw(graphics);
				// Each case copies one piece of passwordImage to the same offset it has inside
				// that image, measured from (left+12, 82). For example, case 2 takes the piece at
				// (20,8) and draws it at (left+32, 90), so only the selected piece lights up.
				switch (dialIndex) {
				case 0:
					drawImageAligned(graphics, passwordImage, 11, 0, 4,
							6, 0,
							(screenWidth - 67) / 2 + 12 + 11,
							20 + 62, 0);
					break;
				case 1:
					drawImageAligned(graphics, passwordImage, 17, 0, 4,
							7, 0,
							(screenWidth - 67) / 2 + 12 + 17,
							20 + 62, 0);
					break;
				case 2:
					drawImageAligned(graphics, passwordImage, 20, 8, 6,
							6, 0, (screenWidth - 67) / 2 + 12 + 20,
							20 + 70, 0);
					break;
				case 3:
					drawImageAligned(graphics, passwordImage, 20, 14, 6,
							6, 0, (screenWidth - 67) / 2 + 12 + 20,
							20 + 76, 0);
					break;
				case 4:
					drawImageAligned(graphics, passwordImage, 16, 20, 6,
							6, 0,
							(screenWidth - 67) / 2 + 12 + 16,
							20 + 82, 0);
					break;
				case 5:
					drawImageAligned(graphics, passwordImage, 11, 20, 5,
							7, 0,
							(screenWidth - 67) / 2 + 12 + 11,
							20 + 82, 0);
					break;
				case 6:
					drawImageAligned(graphics, passwordImage, 4, 19, 6,
							6, 0, (screenWidth - 67) / 2 + 12 + 4,
							20 + 81, 0);
					break;
				case 7:
					drawImageAligned(graphics, passwordImage, 0, 15, 5,
							5, 0, (screenWidth - 67) / 2 + 12 + 0,
							20 + 77, 0);
					break;
				case 8:
					drawImageAligned(graphics, passwordImage, 0, 8, 6,
							6, 0, (screenWidth - 67) / 2 + 12 + 0,
							20 + 70, 0);
					break;
				case 9:
					drawImageAligned(graphics, passwordImage, 4, 0, 5,
							8, 0, (screenWidth - 67) / 2 + 12 + 4,
							20 + 62, 0);
					break;

				}
				
				// 数字 0 使用第 10 个字形，其余数字 n 使用第 n 个
				if (combo1 != -1) {
					if (combo1 == 0) {
						drawImageAligned(graphics, digitImage,
								digitRects[9][0],
								digitRects[9][1],
								digitRects[9][2],
								digitRects[9][3], 0,
								(screenWidth - 67) / 2 + 14,
								66, 0);
					} else {

						drawImageAligned(graphics, digitImage,
								digitRects[combo1 - 1][0], digitRects[combo1 - 1][1],
								digitRects[combo1 - 1][2], digitRects[combo1 - 1][3], 0,
								(screenWidth - 67) / 2 + 14, 66, 0);
					}

				}

				if (combo2 != -1) {
					if (combo2 == 0) {
						drawImageAligned(graphics, digitImage,
								digitRects[9][0],
								digitRects[9][1],
								digitRects[9][2],
								digitRects[9][3], 0,
								(screenWidth - 67) / 2 + 23,
								66, 0);
					} else {

						drawImageAligned(graphics, digitImage,
								digitRects[combo2 - 1][0], digitRects[combo2 - 1][1],
								digitRects[combo2 - 1][2], digitRects[combo2 - 1][3], 0,
								(screenWidth - 67) / 2 + 23, 66,
								0);
					}

				}

				if (combo3 != -1) {
					if (combo3 == 0) {
						drawImageAligned(graphics, digitImage,
								digitRects[9][0],
								digitRects[9][1],
								digitRects[9][2],
								digitRects[9][3], 0,
								(screenWidth - 67) / 2 + 32,
								66, 0);
					} else {

						drawImageAligned(graphics, digitImage,
								digitRects[combo3 - 1][0], digitRects[combo3 - 1][1],
								digitRects[combo3 - 1][2], digitRects[combo3 - 1][3], 0,
								(screenWidth - 67) / 2 + 32, 66,
								0);
					}

				}

			}
			// Here prevX serves as a tick counter. Integer division by 3 is zero only for prevX
			// from -2 to 2, so frames advance only on those ticks. Starting from prevX 0 and frame
			// 0, frames 1 and 2 show on ticks 1 and 2, and blocked becomes -2 on tick 11.
			if (blocked == 2) {
				cardBoard.prevX += 1;
				if (cardBoard.prevX / 3 == 0) {
					if (cardBoard.frameIndex < 2) {
						cardBoard.frameIndex += 1;
					}
				}
				if (cardBoard.frameIndex == 2 && cardBoard.prevX > 10) {
					blocked = -2;
				}
			}

			// -2 fails the blocked >= 1 test, so only the opened chest image is drawn at the chest
			// position.
			if (blocked == -2) {
				if (chestImage2 == null) {
					chestImage2 = loadImage("room1baoxiangui2");
				}
				graphics.drawImage(chestImage2, (screenWidth - 67) / 2, 20, 0);
			}

	}
	/**
	 * Draws the second chest lock the same way as drawChestPuzzle1, but driven by animFrame
	 * instead of blocked and by digitSlotB1 to digitSlotB3 instead of the combo fields. Once
	 * animFrame reaches -2 nothing here is drawn, since -2 passes neither check.
	 */
	private void drawChestPuzzle2() {
	
				if (animFrame >= 1) {
					if (digitRects == null) {
						digitRects = new int[][] { { 0, 0, 4, 8 },
								{ 4, 0, 5, 8 }, { 9, 0, 4, 8 },
								{ 13, 0, 5, 8 }, { 18, 0, 4, 8 },
								{ 22, 0, 4, 8 }, { 26, 0, 4, 8 },
								{ 30, 0, 4, 8 }, { 34, 0, 4, 8 },
								{ 38, 0, 4, 8 } };
					}
					if (chestImage1 == null) {
						chestImage1 = loadImage("room1baoxiangui1");
					}
					if (digitImage == null) {
						digitImage = loadImage("num");
					}
					if (passwordImage == null) {
						passwordImage = loadImage("redpassword");
					}

					try {
						if (cardBoard == null) {
							cardBoard = new Sprite(
									loadImage("room1bashou"), 3);
							cardBoard.frameRects[0][0] = 0;
							cardBoard.frameRects[0][1] = 0;
							cardBoard.frameRects[0][2] = 19;
							cardBoard.frameRects[0][3] = 16;

							cardBoard.frameRects[1][0] = 19;
							cardBoard.frameRects[1][1] = 0;
							cardBoard.frameRects[1][2] = 17;
							cardBoard.frameRects[1][3] = 16;

							cardBoard.frameRects[2][0] = 36;
							cardBoard.frameRects[2][1] = 0;
							cardBoard.frameRects[2][2] = 10;
							cardBoard.frameRects[2][3] = 16;
							cardBoard.x = (screenWidth - 67) / 2 + 12 + 30;
							cardBoard.y = 86;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					graphics.drawImage(chestImage1,
							(screenWidth - 67) / 2, 20, 0);
					cardBoard.draw(graphics);
					switch (dialIndex) {
					case 0:
						drawImageAligned(graphics, passwordImage, 11, 0, 4,
								6, 0,
								(screenWidth - 67) / 2 + 12 + 11,
								20 + 62, 0);
						break;
					case 1:
						drawImageAligned(graphics, passwordImage, 17, 0, 4,
								7, 0,
								(screenWidth - 67) / 2 + 12 + 17,
								20 + 62, 0);
						break;
					case 2:
						drawImageAligned(graphics, passwordImage, 20, 8, 6,
								6, 0, (screenWidth - 67) / 2 + 12 + 20,
								20 + 70, 0);
						break;
					case 3:
						drawImageAligned(graphics, passwordImage, 20, 14, 6,
								6, 0, (screenWidth - 67) / 2 + 12 + 20,
								20 + 76, 0);
						break;
					case 4:
						drawImageAligned(graphics, passwordImage, 16, 20, 6,
								6, 0,
								(screenWidth - 67) / 2 + 12 + 16,
								20 + 82, 0);
						break;
					case 5:
						drawImageAligned(graphics, passwordImage, 11, 20, 5,
								7, 0,
								(screenWidth - 67) / 2 + 12 + 11,
								20 + 82, 0);
						break;
					case 6:
						drawImageAligned(graphics, passwordImage, 4, 19, 6,
								6, 0, (screenWidth - 67) / 2 + 12 + 4,
								20 + 81, 0);
						break;
					case 7:
						drawImageAligned(graphics, passwordImage, 0, 15, 5,
								5, 0, (screenWidth - 67) / 2 + 12 + 0,
								20 + 77, 0);
						break;
					case 8:
						drawImageAligned(graphics, passwordImage, 0, 8, 6,
								6, 0, (screenWidth - 67) / 2 + 12 + 0,
								20 + 70, 0);
						break;
					case 9:
						drawImageAligned(graphics, passwordImage, 4, 0, 5,
								8, 0, (screenWidth - 67) / 2 + 12 + 4,
								20 + 62, 0);
						break;

					}
					
					// 数字 0 使用第 10 个字形，其余数字 n 使用第 n 个
					if (digitSlotB1 != -1) {
						if (digitSlotB1 == 0) {
							drawImageAligned(graphics, digitImage,
									digitRects[9][0],
									digitRects[9][1],
									digitRects[9][2],
									digitRects[9][3], 0,
									(screenWidth - 67) / 2 + 14,
									66, 0);
						} else {

							drawImageAligned(graphics, digitImage,
									digitRects[digitSlotB1 - 1][0], digitRects[digitSlotB1 - 1][1],
									digitRects[digitSlotB1 - 1][2], digitRects[digitSlotB1 - 1][3], 0,
									(screenWidth - 67) / 2 + 14, 66, 0);
						}

					}

					if (digitSlotB2 != -1) {
						if (digitSlotB2 == 0) {
							drawImageAligned(graphics, digitImage,
									digitRects[9][0],
									digitRects[9][1],
									digitRects[9][2],
									digitRects[9][3], 0,
									(screenWidth - 67) / 2 + 23,
									66, 0);
						} else {

							drawImageAligned(graphics, digitImage,
									digitRects[digitSlotB2 - 1][0], digitRects[digitSlotB2 - 1][1],
									digitRects[digitSlotB2 - 1][2], digitRects[digitSlotB2 - 1][3], 0,
									(screenWidth - 67) / 2 + 23, 66,
									0);
						}

					}

					if (digitSlotB3 != -1) {
						if (digitSlotB3 == 0) {
							drawImageAligned(graphics, digitImage,
									digitRects[9][0],
									digitRects[9][1],
									digitRects[9][2],
									digitRects[9][3], 0,
									(screenWidth - 67) / 2 + 32,
									66, 0);
						} else {

							drawImageAligned(graphics, digitImage,
									digitRects[digitSlotB3 - 1][0], digitRects[digitSlotB3 - 1][1],
									digitRects[digitSlotB3 - 1][2], digitRects[digitSlotB3 - 1][3], 0,
									(screenWidth - 67) / 2 + 32, 66,
									0);
						}

					}

				}
				// This is the same tick-counter animation as in the first lock. Because cardBoard
				// is shared, a counter already past 10 with frame 2 showing ends it on the first
				// tick.
				if (animFrame == 2) {
					cardBoard.prevX += 1;
					if (cardBoard.prevX / 3 == 0) {
						if (cardBoard.frameIndex < 2) {
							cardBoard.frameIndex += 1;
						}
					}
					if (cardBoard.frameIndex == 2 && cardBoard.prevX > 10) {
						animFrame = -2;
					}
				}
	}

	/**
	 * Each clear method only sets fields to null so the images can be collected. An image is
	 * loaded again only where a draw method tests it for null.
	 */
	private void clearImagesA() {
		memorialImage = null;
		attendantImage = null;
		bedImage2 = null;
		itemSheet = null;
		boxImage = null;
	}
	/**
	 * drawRoom calls this together with the other three clear methods, so none of these images
	 * survive a room frame.
	 */
	private void clearImagesB() {
		bgImage4 = null;
		bgImage3 = null;
		bgImage1 = null;
		bgImage2 = null;
	}
	/**
	 * chainSprite is dropped along with two images, so none of its frame state is kept.
	 */
	private void clearSprites() {
		chainSprite = null;
		bgImage6 = null;
		bgImage5 = null;
	}
	private void clearRoomImages() {
		bedImage = null;
		bgImage9 = null;
		bgImage8 = null;
		bgImage10 = null;
		bgImage11 = null;
	}
	/**
	 * drawRoom does not call this, so doorImage1 survives room frames and is reloaded only after
	 * this has run.
	 */
	private void clearChestImages() {
		doorImage1 = null;
		doorImage2 = null;
		chestImage3 = null;
	}

    /*
     * Draws one room scene each call and then keeps the player out of its obstacles. paintRoom loads
     * each image into its field on first use, picks animation frames from animFrame2, and shows or
     * hides objects according to eventFlags, progress, the clue stages and chapter2Solved. It then moves
     * the player back out of any blocking rectangle it overlaps. It shares the graphics, player and
     * hitBoxes fields with the rest of the class.
     */

    /**
     * Each row holds the four arguments passed to overlapsRect, in order; built lazily on the
     * first paintRoom call.
     */


    private void paintRoom() {
        // Captured before any collision correction, so the values stored at the end are the
        // position the frame started with.
        int startX = this.player.x;
        int startY = this.player.y;
        clearImagesB();
        clearSprites();
        clearRoomImages();
        clearChestImages();
        if (roomBackground == null) {
            roomBackground = loadImage("room1");
        }
        graphics.drawImage(roomBackground, 0, 0, 0);

        if (this.boxImage == null) {
            this.boxImage = this.loadImage("yindaoview");
        }

        if (this.clueStage1 >= 1 && this.eventFlags[1] == 0) {
            // Drawn only once clueStage1 has reached 1 and eventFlags[1] is still 0; the ninth
            // argument alternates between 170 and 171, switching every two ticks of animFrame2.
            this.drawImageAligned(this.graphics, this.boxImage, 11, 2, 8, 9, 0, 143, 170 + this.animFrame2 / 2 % 2, 0);
        }

        if (this.clueStage2 >= 1 && this.eventFlags[3] == 0) {
            this.drawImageAligned(this.graphics, this.boxImage, 11, 2, 8, 9, 0, 112, 80 + this.animFrame2 / 2 % 2, 0);
        }

        if (this.manImage == null) {
            this.manImage = this.loadImage("mantanzhang");
        }

        if (this.policeImage == null) {
            this.policeImage = this.loadImage("manpolice");
        }

        if (this.attendantImage == null) {
            this.attendantImage = this.loadImage("fuwusheng");
        }

        this.graphics.drawImage(this.attendantImage, 15, 52, 0);

        if (this.memorialImage == null) {
            this.memorialImage = this.loadImage("room1zhongbai");
        }

        // animFrame2 / 4 % 4 steps 0,1,2,3 every four ticks, giving source offsets 0,4,8,4 and
        // positions 164,166,168,166, a back-and-forth cycle. For example, animFrame2 = 9 gives 9 /
        // 4 = 2, so offset 8 at 168.
        if (this.animFrame2 / 4 % 4 == 0) {
            this.drawImageAligned(this.graphics, this.memorialImage, 0, 0, 4, 7, 0, 164, 36, 0);
        } else if (this.animFrame2 / 4 % 4 == 1) {
            this.drawImageAligned(this.graphics, this.memorialImage, 4, 0, 4, 7, 0, 166, 36, 0);
        } else if (this.animFrame2 / 4 % 4 == 2) {
            this.drawImageAligned(this.graphics, this.memorialImage, 8, 0, 4, 7, 0, 168, 36, 0);
        } else if (this.animFrame2 / 4 % 4 == 3) {
            this.drawImageAligned(this.graphics, this.memorialImage, 4, 0, 4, 7, 0, 166, 36, 0);
        }

        if (this.itemSheet == null) {
            this.itemSheet = this.loadImage("tool1");
        }

        if (this.bedImage2 == null) {
            this.bedImage2 = this.loadImage("tool11");
        }

        // Shown while eventFlags[2] is at most 1.
        if (this.eventFlags[2] <= 1) {
            this.drawImageAligned(this.graphics, this.bedImage2, 0, 0, 21, 18, 0, 78, 132, 0);
        }

        if (this.shadowImage == null) {
            this.shadowImage = this.loadImage("yingzi");
        }

        if (this.bedsideImage == null) {
            this.bedsideImage = this.loadImage("hzjb");
        }

        // The same chapter2Solved == 0 test also turns on the blocking rectangle checked further
        // down.
        if (this.chapter2Solved == 0) {
            this.drawImageAligned(this.graphics, this.bedsideImage, 0, 0, 16, 32, 0, 155, 77, 1);
        }

        // While progress[1] is below 2, the shadow and a slice of bedsideImage are drawn, and a
        // matching rectangle blocks the player below.
        if (this.progress[1] < 2) {
            this.graphics.drawImage(this.shadowImage, 125, 159, 0);
            // The clip limits drawing to a 17 by 42 area, so only part of bedsideImage appears.
            // The clip is reset to the full screen right after; otherwise every later draw would
            // be cut to this area.
            this.graphics.setClip(128, 123, 17, 42);
            this.graphics.drawImage(this.bedsideImage, 112, 123, 0);
            this.graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        if (this.roomDecorSprite == null) {
            this.roomDecorSprite = this.loadImage("roomzi");
        }

        this.graphics.setClip(5, 10, 70, 14);
        this.graphics.drawImage(this.roomDecorSprite, 5, 10, 0);
        this.graphics.setClip(0, 0, screenWidth, screenHeight);

        if (this.shadowImage == null) {
            this.shadowImage = this.loadImage("yingzi");
        }

        if (this.cloudImage == null) {
            this.cloudImage = this.loadImage("yundia");
        }

        this.graphics.drawImage(this.shadowImage, 13, 163, 0);
        this.drawImageAligned(this.graphics, this.manImage, 0, 0, 14, 38, 0, 10, 130, 0);
        this.drawImageAligned(this.graphics, this.manImage, 0, 38, 16, 3, 0, 10, 168, 0);

        // The pose switches every 25 ticks of animFrame2.
        if (this.animFrame2 / 25 % 2 == 0) {
            this.drawImageAligned(this.graphics, this.manImage, 14, 0, 2, 25, 0, 23, 130, 0);
        } else {
            this.drawImageAligned(this.graphics, this.manImage, 17, 0, 7, 25, 0, 23, 130, 0);
        }

        if (this.hitBoxes == null) {
            // Built once, so the width of the row using screenWidth is fixed at its value on that
            // first call. With a screenWidth of 240, the row spans 220 pixels starting at 10.
            this.hitBoxes = new int[][]{
                {22, 50, 31, 28},
                {34, 102, 14, 3},
                {8, 124, 60, 26},
                {68, 50, 17, 22},
                {148, 50, 32, 28},
                {213, 60, 17, 20},
                {150, 120, 32, 42},
                {212, 98, 18, 36},
                {212, 164, 18, 36},
                {134, 193, 24, 4},
                {210, 240, 16, 3},
                {10, 210, 15, 30},
                {43, 244, 9, 5},
                {100, 90, 14, 29},
                {89, 90, 8, 8},
                {114, 97, 6, 5},
                {10, 166, 15, 3},
                {15, 91, 14, 3},
                {10, 281, screenWidth - 20, 30},
                {157, 114, 14, 3}
            };
        }

        // Obstacles: undo the player's last step and stop it on contact
        if (this.player.overlapsRect(157, 114, 14, 3) && this.chapter2Solved == 0) {
            // Subtracting the velocity reverses a step of exactly that size. Zeroing it afterwards
            // means any later overlap in this frame subtracts nothing, so the step is undone at
            // most once per frame.
            int vx = this.player.velocityX;
            int vy = this.player.velocityY;
            Sprite p = this.player;
            p.x -= vx;
            p = this.player;
            p.y -= vy;
            this.player.velocityX = 0;
            this.player.velocityY = 0;
        }

        if (this.player.overlapsRect(129, 163, 14, 3) && this.progress[1] < 2) {
            int vx = this.player.velocityX;
            int vy = this.player.velocityY;
            Sprite p = this.player;
            p.x -= vx;
            p = this.player;
            p.y -= vy;
            this.player.velocityX = 0;
            this.player.velocityY = 0;
        }

        // These rectangles block the player unconditionally, unlike the two checks above, which
        // depend on chapter2Solved and progress[1].
        for (int i = 0; i < this.hitBoxes.length; i++) {
            if (this.player.overlapsRect(this.hitBoxes[i][0], this.hitBoxes[i][1],
                    this.hitBoxes[i][2], this.hitBoxes[i][3])) {
                int vx = this.player.velocityX;
                int vy = this.player.velocityY;
                Sprite p = this.player;
                p.x -= vx;
                p = this.player;
                p.y -= vy;
                this.player.velocityX = 0;
                this.player.velocityY = 0;
            }
        }

        // Remember where the player stood at the start of this frame
        this.chapter0PlayerX = startX;
        this.chapter0PlayerY = startY;
    }

    /*
     * Draws the hint and dialog layer of a full-screen canvas onto the offscreen Graphics. drawHints
     * reads state fields such as stepCounter, blocked, hintStage and the eventFlags, eventStates,
     * flags and progress2 arrays, and tests each one in its own if block, so several blocks may draw
     * in the same call. Images and wrapped dialog text are loaded into fields the first time they are
     * needed and reused until those fields are set back to null. Text appears only after textDelay has
     * counted down, and the clue markers blink by the shared blinkTimer. drawAlertBox draws the same
     * framed, scrolling alert text that drawHints draws when alertText is set.
     */

    /**
     * Used to centre the skip prompt and the alert frame, and to set wrap widths: screenWidth - 10
     * for dialog lines and screenWidth - 30 for alert text.
     */

    /**
     * The one font used here to measure, wrap and draw text, so changing it also changes where
     * dialogLines and textLines break.
     */

    /**
     * Alert text that splitText splits once and caches; it stays until set to null, even if
     * alertText changes.
     */

    /**
     * Scroll position passed to drawLinesBlack and replaced by its return value on every call that
     * draws the alert.
     */

    /**
     * For indexes 5, 6 and 7, 0 shows a blinking marker, a positive value is a 1-based line number
     * into dialogLines, and -2 shows a fixed closing line; at index 4, -1 runs drawTransition(4).
     */

    /**
     * flags[0] is a 0-based index into dialogLines, read only while chapter0Solved is 1; -1 turns
     * that dialog off.
     */

    /**
     * progress2[0] of 0 shows a marker, and 2, 3 and 5 each show a fixed line.
     */

    /**
     * Loaded only while null and then kept, so the image picked at the first step of a dialog
     * stays for its later steps until this field is cleared.
     */

    /**
     * 0 lets the clue markers show; 1, -1, 2 and -2 each select a fixed line.
     */

    /**
     * While true, drawHints runs the scripted sequence keyed by stepCounter and skips the markers
     * and the hintStage hints.
     */

    /**
     * Countdown lowered by 30 per call in most branches; a branch draws its line only once this is
     * 0 or less.
     */

    /**
     * Raw bytes of the first dialog file loaded. While this is non-null, every branch reuses the
     * same dialogLines, whichever file they came from.
     */

    /**
     * Shared by every marker block, so each block's visible window depends on how many blocks
     * raised it in the same call.
     */

    /**
     * Only the value 1 turns on the flags[0] dialog.
     */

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
                graphics.drawImage(dialogFrame, 0, 0, 0);
                graphics.setColor(0, 0, 0);
                graphics.setFont(font);
                graphics.drawString("1 \u952E\u8DF3\u8FC7", screenWidth / 2 - font.stringWidth("1 \u952E\u8DF3\u8FC7") / 2, 23, 0);
            }
            // Steps 5 to 7 reuse the dialogFrame that steps 2 and 3 loaded.
            if(stepCounter == 5)
            {
                graphics.drawImage(dialogFrame, 0, 0, 0);
                drawSimpleDialog("\u6848\u4EF6\u4E2D\u7684\u5BF9\u8BDD\u4F1A\u51FA\u73B0\u4E0D\u540C\u7684\u7EBF\u7D22\u3002\u8FD9\u4E9B\u7EBF\u7D22");
            }
            if(stepCounter == 6)
            {
                graphics.drawImage(dialogFrame, 0, 0, 0);
                drawSimpleDialog("\u4F1A\u4E00\u4E00\u8BB0\u5F55\u5230\u4FA6\u63A2\u624B\u518C\u5F53\u4E2D\u3002");
            }
            if(stepCounter == 7)
            {
                graphics.drawImage(dialogFrame, 0, 0, 0);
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
                        dialogBytes = readResourceChunk("mapbin/1.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
            if(!helpOpen && !menuOpen && !choiceActive)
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
                    drawImageAligned(graphics, cloudImage, 0, 0, 14, 12, 0, 153, 63 + animFrame2 / 2 % 2, 0);
                } else
                {
                    drawImageAligned(graphics, questionIcon, 0, 0, 4, 9, 0, 161, 65 + animFrame2 / 2 % 2, 0);
                }
            }
        }
        // When this block and the one above both run, the timer rises twice per call, and the
        // reset at 300 above is reached before this limit of 340; the window here is 61 to 94.
        if(eventStates[6] == 0 && !paused3 && blocked == 0)
        {
            if(!helpOpen && !menuOpen && !choiceActive)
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
                    graphics.drawImage(cloudImage, 125, 109 + animFrame2 / 2 % 2, 0);
                } else
                {
                    drawImageAligned(graphics, questionIcon, 0, 0, 4, 9, 0, 134, 111 + animFrame2 / 2 % 2, 0);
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
                        dialogBytes = readResourceChunk("mapbin/hanzhang.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                        dialogBytes = readResourceChunk("mapbin/laoban1.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                    drawImageAligned(graphics, cloudImage, 0, 0, 14, 12, 0, 18, 38 + animFrame2 / 2 % 2, 1);
                } else
                {
                    drawImageAligned(graphics, questionIcon, 0, 0, 4, 9, 0, 21, 40 + animFrame2 / 2 % 2, 0);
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
                        dialogBytes = readResourceChunk("mapbin/shicong.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                    drawImageAligned(graphics, cloudImage, 0, 0, 14, 12, 0, 13, 116 + animFrame2 / 2 % 2, 1);
                } else
                {
                    drawImageAligned(graphics, questionIcon, 0, 0, 4, 9, 0, 16, 118 + animFrame2 / 2 % 2, 0);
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
            graphics.drawImage(overlayImage, (screenWidth - 212) / 2, 20, 0);
            drawImageAligned(graphics, overlayImage, 0, 0, 106, 157, 0, (screenWidth - 212) / 2 + 106, 20, 1);
            graphics.setColor(0, 0, 0);
            if(textLines == null)
            {
                textLines = wrapText(alertText, screenWidth - 30, font);
            }
            // drawLinesBlack returns the new scroll position, which is stored so scrolling carries
            // over to the next call.
            scrollY2 = drawLinesBlack(textLines, 15, 75, scrollY2, 5, font);
        }
        // Portraits follow flags[0]; values in neither list keep the current portrait.
        if(chapter0Solved == 1 && flags[0] != -1)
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
                        dialogBytes = readResourceChunk("mapbin/tuili1.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
        graphics.drawImage(overlayImage, (screenWidth - 212) / 2, 20, 0);
        drawImageAligned(graphics, overlayImage, 0, 0, 106, 157, 0, (screenWidth - 212) / 2 + 106, 20, 1);
        graphics.setColor(0, 0, 0);
        if(textLines == null)
        {
            textLines = wrapText(alertText, screenWidth - 30, font);
        }
        scrollY2 = drawLinesBlack(textLines, 15, 75, scrollY2, 5, font);
    }

    /*
     * Draws one frame of an investigation scene: it picks a speaker portrait, shows hint icons near
     * spots the player has not yet examined, and shows the dialogue line for the current step. The
     * state arrays and stepCounter decide which branch runs. The portrait and the wrapped dialogue
     * text are cached in fields and reloaded only when they are null. textDelay holds back the text
     * until it counts down. graphics, player, font, screenWidth and cloudImage must be set before
     * updateScene runs.
     */


    /**
     * Dialogue is wrapped to screenWidth-10 pixels, so a 176-pixel screen gives 166-pixel lines.
     */

    /**
     * The font wrapText uses to measure line widths.
     */

    
    private Image frameImage;
    /**
     * A portrait is loaded only while this is null, so the first branch to set it in a frame keeps
     * it until something outside this method clears it.
     */

    
    /**
     * Indices 8 to 13 drive the scene: 0 shows a hint icon, 1 shows that spot's dialogue, and 3 or
     * -2 show a single closing line.
     */

    /**
     * progress2[4] selects hint (0), opening talk (1) or repeat line (3) for the first spot.
     */

    /**
     * Only chapter1ItemStates[2]==1 is read; it shows the letter line.
     */

    private int[] stateValues;
    /**
     * Frame gate: opening text starts after 50, the first two hints after 90, and the third hint
     * only before 350.
     */

    /**
     * animFrame2/2%2 gives the icon bob offset: frames 0 and 1 give 0, frames 2 and 3 give 1.
     */

    
    private Image headkuang;

    // Per-frame scene update: loads the portraits for the current event step,
    // draws the blinking hint icons and shows the matching dialogue line.
    private void updateScene() {
        
       
        
        // Loaded once and cached; it is not drawn in this method.
        if(headkuang==null){
        headkuang = loadImage("headkuang");
        }
        
       
         if(questionIcon==null){
             questionIcon = loadImage("yiwen");
         }
        
        // The opening sequence runs only while autopsyFlag is 0.
        if(autopsyFlag==0)
      {
         
    
    // The step lists split the opening lines between the two speakers; a step in neither list gets
    // no portrait.
    if(portrait==null && (stepCounter==0||stepCounter==5||stepCounter==6||stepCounter==7||stepCounter==12||stepCounter==16||stepCounter==17||stepCounter==20))
    {
     portrait = loadImage("fems");
    }
    if(portrait==null && (stepCounter==1||stepCounter==2||stepCounter==3||stepCounter==8||stepCounter==9||stepCounter==10||stepCounter==13||stepCounter==14||stepCounter==18||stepCounter==19))
    {
     portrait = loadImage("tanzhang");
    }
    
    // Each frame takes 30 off textDelay while the overlay is drawn, so a delay of 90 shows text on
    // the fourth frame.
    if(timer>50)
    {
      if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
    }
    
    if(timer>50 && textDelay<=0)
    {
      try {
        // This cache also serves the fangdong.bin and tuili2.bin branches, so it must be null
        // before a different file is needed.
        if(dialogBytes==null)
        {
          dialogBytes = readResourceChunk("mapbin/r2kaipian.bin",0);
          mapText = new String(dialogBytes,"UTF-8");
      dialogLines=splitByPipe(mapText, font, screenWidth-10);
        }

        } 
      catch (Exception e1) {
        // A load failure only prints a message, and drawDialog still runs with whatever
        // dialogLines holds.
        System.out.println("error");
      }    drawDialog(dialogLines[stepCounter]);
      
    }
      }//if autopsyFlag==0
      
    if(autopsyFlag>0)
    {
      if(progress2[4]==0)
      {
         if(!helpOpen && !menuOpen && !choiceActive)
      {
        // blinkTimer advances only while no dialog, menu or choice is open, so hints freeze under
        // a panel. It is shared, so it advances once per active hint block each frame.
        blinkTimer++; 
      }
      // The icon shows once blinkTimer passes 60 and hides when it wraps after 300.
      if(blinkTimer>300)
      {
        blinkTimer=0;
      }
     if(blinkTimer>60 && timer>90)
      {
       // If the player stands inside x 130..151, y 110..120, a cloud replaces the question icon.
       if(player.x>=130&&player.x<152&&player.y>109&&player.y<121)
       {
         graphics.drawImage(cloudImage, 146,101+animFrame2/2%2, 0);
       }
       else{
         drawImageAligned(graphics,questionIcon, 0, 0, 4, 9, 0, 152,103+animFrame2/2%2, 0);}
      }
      }
      
      if(eventStates[8]==0)
      {
       if(!helpOpen && !menuOpen && !choiceActive)
      {
        blinkTimer++; 
      }
      if(blinkTimer>350)
      {
        blinkTimer=0;
      }
      if(blinkTimer>30 && timer>90)
      {
        // The player is near the second spot when inside x 52..77, y 145..155.
        if(player.x>=52&&player.x<78&&player.y>144&&player.y<156)
       {
         drawImageAligned(graphics,cloudImage, 0, 0, 14, 12, 0, 68,136+animFrame2/2%2, 1);
       }
       else{
         drawImageAligned(graphics,questionIcon, 0, 0, 4, 9, 0, 71,138+animFrame2/2%2, 0);
       }
      }
      }//eventStates[8]
      
      if(eventStates[12]==0)
      {
        if(!helpOpen && !menuOpen && !choiceActive)
      {
        blinkTimer++; 
      }
      if(blinkTimer>400)
      {
        blinkTimer=0;
      }
      // Unlike the first two hints, this one is shown only before timer reaches 350, and only
      // after blinkTimer passes 230.
      if(blinkTimer>230 && timer<350)
      {
        if(player.x>=90&&player.x<118&&player.y>89&&player.y<101)
       {
         graphics.drawImage(cloudImage,105,86+animFrame2/2%2, 0);
       }
      else{
        drawImageAligned(graphics,questionIcon, 0, 0, 4, 9, 0, 111,88+animFrame2/2%2, 0);}
      }
      }
    }
       
    
    if(progress2[4]==1)
    {
        if(portrait==null && stepCounter==0)
    {
     portrait = loadImage("police");
    }
        if(portrait==null && (stepCounter==1||stepCounter==2))
    {
     portrait = loadImage("fems");
    }
      // On steps with no portrait the overlay is skipped and textDelay is not reduced.
      if(portrait!=null)
    {
      if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
    }  
        if(textDelay<=0)
    {
       
    // Steps without a case draw no text.
    switch(stepCounter)
    {
      case 0:drawDialog("房间好热啊，大夏天的点火炉？");break;
      case 1:drawDialog("什么？怎么火炉烧着呢？真奇怪。");break;
      case 2:drawDialog("我得好好查查。");break;
      }
    }
    }
    
    
    // State 3 repeats one fixed line from then on.
    if(progress2[4]==3)
    {
        if(portrait==null)
    {
     portrait = loadImage("police");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("你仔细查看现场吧。");
        
      }
    }
    
    
         if(eventStates[8]==1)
    {
        if(portrait==null && stepCounter==0)
    {
     portrait = loadImage("tanzhang");
    }
        if(portrait==null && stepCounter==1)
    {
     portrait = loadImage("fems");
    }
      if(portrait!=null)
    {
      if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
    }  
        if(textDelay<=0)
    {
       
    switch(stepCounter)
    {
      case 0:drawDialog("找到什么了吗？");break;
      case 1:drawDialog("总觉得还缺点什么。我还是再去看看吧。");break;
      }
    }
    }
         
       if(eventStates[8]==3)
    {
        if(portrait==null)
    {
     portrait = loadImage("tanzhang");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("没有要说的了。");
        
      }
    }
         
       // When this is set, the letter text is shown every frame.
       if(chapter1ItemStates[2]==1)
    {
        if(portrait==null)
    {
     portrait = loadImage("fems");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("恐吓信:“我要得到的谁也抢不走”");
        
      }
    }
         
         
         
      
       if(eventStates[9]==1)
    {
       if(portrait==null && (stepCounter==0||stepCounter==1||stepCounter==2))
       {
        portrait = loadImage("fems");
       }
      // Steps 6 and 11 skip the overlay and have no case below, so nothing is drawn for them.
      if(portrait!=null && gainText=="" && (stepCounter!=6&&stepCounter!=11))
    {
      if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
    }  
        if(textDelay<=0)
    {
       
    switch(stepCounter)
    {
      case 0:drawDialog("怎么死者的衣服是湿的？");break;
      case 1:drawDialog("尸体旁边也有好多水啊，哪来的水呢？");break;
      case 2:drawDialog("这是什么？水里好像有个凹槽...");break;
      case 3:drawDialog("还是刚弄的痕迹，似乎是匕首之类的东西");break;
      case 4:drawDialog("弄上去的啊。");break;
      case 5:drawDialog("他衣服里看上去鼓鼓囊囊的啊。");break;
     
      case 7:drawDialog("表面都碎了，看来是压坏的...");break;
      case 8:drawDialog("指针指向11点50。难道是？");break;
      case 9:drawDialog("咦，身上插的这把刀，有些怪啊怎么刀柄");break;
      case 10:drawDialog("上的木头裂开了。");break;
      case 12:drawDialog("他手心里怎么有这么多小伤痕？");break;
      case 13:drawDialog("似乎是被玻璃之类的东西划伤。");break;
      }
        
      }
    }
    
      if(eventStates[10]==1)
    {
        if(portrait==null)
    {
     portrait = loadImage("fems");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("奇怪，夏天点着火炉？");
        
      }
    }
    
    if(eventStates[11]==1)
    {
        if(portrait==null)
    {
     portrait = loadImage("fems");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
        switch(stepCounter)
    {
      case 0:drawDialog("这个椅子放的位置，怎么正好对着那个凹");break;
      case 1:drawDialog("槽。真奇怪啊。");break;
    }
    }
    }
        
      if(eventStates[12]==1)
    {
        // Steps alternate between fems and fangdong; wrapped lines from fangdong.bin are indexed
        // by stepCounter.
        if(portrait==null && (stepCounter==0||stepCounter==3||stepCounter==4||stepCounter==7||stepCounter==10||stepCounter==13||stepCounter==17))
    {
     portrait = loadImage("fems");
    }
        if(portrait==null && (stepCounter==1||stepCounter==2||stepCounter==5||stepCounter==6||stepCounter==8||stepCounter==9||stepCounter==11||stepCounter==12
                ||stepCounter==14||stepCounter==15||stepCounter==16))
    {
     portrait = loadImage("fangdong");
    }
       if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
    
        if(textDelay<=0)
    {
      try {
        if(dialogBytes==null)
        {
          dialogBytes = readResourceChunk("mapbin/fangdong.bin",0);
          mapText = new String(dialogBytes,"UTF-8");
      dialogLines=splitByPipe(mapText, font, screenWidth-10);
        }

        } 
      catch (Exception e1) {
        System.out.println("error");
      }    drawDialog(dialogLines[stepCounter]);
      
    }
      }//if eventstates12==1
      
      
      // -2 marks that spot's talk as finished and shows a single closing line.
      if(eventStates[12]==-2)
    {
      if(portrait==null)
    {
     portrait = loadImage("fangdong");
    }
      if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("我知道都说了。");
        
      }
    }
      if(eventStates[13]==1)
    {
        if(portrait==null)
    {
     portrait = loadImage("fems");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("喝完的酒瓶子。");
        
      }
    
    }
      
       if(alertText!="")
    {
      drawAlertBox();
    }
      
      // In chapter 1, flags[1] indexes the tuili2.bin lines; -1 turns this branch off.
      if(chapter1Solved==1&&flags[1]!=-1)
      { 
        
         // Line indices in the first list use fems; 3, 7, 8 and 12 use tanzhang.
         if(portrait==null && (flags[1]==0||flags[1]==1||flags[1]==2||flags[1]==4||flags[1]==5||flags[1]==6
                ||flags[1]==9||flags[1]==10||flags[1]==11||flags[1]==13))
    {
     portrait = loadImage("fems");
    }
        if(portrait==null && (flags[1]==3||flags[1]==7||flags[1]==8||flags[1]==12))
    {
     portrait = loadImage("tanzhang");
    }
          
         if(flags[1]>=0)
         {
       if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
         }
    
        if(textDelay<=0)
    {
      try {
        if(dialogBytes==null)
        {
          dialogBytes = readResourceChunk("mapbin/tuili2.bin",0);
          mapText = new String(dialogBytes,"UTF-8");
      dialogLines=splitByPipe(mapText, font, screenWidth-10);
        }

        } 
      catch (Exception e1) {
        // On failure, drawDialog below still indexes dialogLines with flags[1].
        System.out.println("err");
      }    drawDialog(dialogLines[flags[1]]);
      
    }
      
      }
      
      
    }

    /**
     * Set to a positive value by callers to hold back text; it drops by 30 per frame once an
     * overlay is drawn.
     */

    /**
     * Index into both the switch cases and dialogLines; callers advance it and must keep it within
     * the loaded line count.
     */

    /**
     * Cycle counter for hint icon visibility, reset at 300, 350 or 400 depending on the block.
     */

    /**
     * Only the value 1 is checked, to enable the deduction dialogue.
     */


    /*
     * Draws the story overlay for one scene of a game on a Nokia full-screen canvas. Each call to
     * updateDialog checks the story counters in progress2, itemFlags, flags, cpValue and alertState.
     * For every state that is active, it picks a speaker portrait, draws the overlay and shows one
     * line of dialog. Lines come either from fixed strings or from a UTF-8 resource file that is read
     * once, wrapped to the screen width and indexed by stepCounter or flags[2]. When no conversation
     * is open, blinkTimer flashes markers at fixed spots, and the marker image changes when the player
     * sprite stands close by. Images and text are cached in fields and loaded only while those fields
     * are null, so portrait and dialogBytes must be set back to null before a new speaker or file can
     * take effect.
     */


    /**
     * Shared by all instances; here it only sets the wrap width for dialog text, which is 10
     * pixels narrower than the screen (for example 166 on a 176-pixel-wide screen).
     */


    /**
     * Together with menuOpen and dialogOpen, this stops blinkTimer from advancing while it is
     * true, so the markers hold still during menus, dialogs and choices.
     */


    /**
     * Only flags[2] is read here. When chapter2Solved is 1 and flags[2] is not -1, it chooses both
     * the portrait and the line of the r3tuili text.
     */

    /**
     * Story counters read at indices 5 to 9. At each index, the values 1, 0, -1 and -2 select
     * different branches in updateDialog, and several branches can be active at the same time.
     */

    /**
     * Indices 1, 2 and 3 each trigger a short fixed remark when they equal 1; index 4 does so when
     * it equals -1.
     */


    /**
     * Divided by 2 and then taken modulo 2 to make the markers bob one pixel: frames 0 and 1 give
     * 0, frames 2 and 3 give 1, frames 4 and 5 give 0 again.
     */

    /**
     * The opening scene and the arrival lines stay hidden until this exceeds 50; before that,
     * those branches draw nothing.
     */


    /**
     * 0 shows the jimi marker, 1 runs the r3jimi conversation, and -2 shows a single fixed line.
     */

    /**
     * Loaded only while null, so the first branch whose step matches sets the speaker image. It
     * stays on screen until something sets it back to null.
     */


    /**
     * Each active branch subtracts 30 per call before it checks for text. Starting from 90, the
     * values run 60, 30, 0, so the line first appears on the third call.
     */


    /**
     * One cache shared by every file-backed conversation. Whichever file is loaded first keeps
     * being used until this is set back to null.
     */


    /**
     * Counts from 0 and wraps back to 0 once it passes 250. The ranges tested against it decide
     * when each marker is visible.
     */

    /**
     * Index into dialogLines, or the case number for the switch-based fixed lines.
     */


    // Picks the speaker portrait and draws the dialog line for the current story state
    private void updateDialog() {

        // Loaded on the first call and kept for later frames, as is questionIcon below.
        if (headFrame == null) {
            headFrame = loadImage("headkuang");
        }

        if (questionIcon == null) {
            questionIcon = loadImage("yiwen");
        }

        if (introState == 0) {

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
                        dialogBytes = readResourceChunk("mapbin/r3kaibian.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
        if (introState > 0) {

            if (progress2[5] == 0) {

                // The timer only advances while no menu, dialog or choice is open, so a marker
                // keeps its timing after such a screen closes.
                if (!helpOpen && !menuOpen && !choiceActive) {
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
            // cpValue is 0, the counter goes up by 2 per call and every window goes by twice as
            // fast.
            if (cpValue == 0) {
                if (!helpOpen && !menuOpen && !choiceActive) {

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
                        dialogBytes = readResourceChunk("mapbin/r3mishu.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                        dialogBytes = readResourceChunk("mapbin/r3laoban.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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

        if (cpValue == 1) {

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
                        dialogBytes = readResourceChunk("mapbin/r3jimi.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) { System.out.println("错误");
                }

                drawDialog(dialogLines[stepCounter]);
            }

        }

        if (cpValue == -2) {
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
            drawAlertBox();
        }

        // In this branch the portrait and the line both come from flags[2] rather than from
        // stepCounter.
        if (chapter2Solved == 1 && flags[2] != -1) {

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
                        dialogBytes = readResourceChunk("mapbin/r3tuili.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) { System.out.println("...");
                }

                // flags[2] must be a valid index into the wrapped r3tuili lines, for example 13
                // needs at least 14 lines.
                drawDialog(dialogLines[flags[2]]);
            }
        }

    }


    /*
     * Draws the dialogue and hint overlays for one chapter of a canvas-based game, choosing at each
     * call which conversation is active from several progress fields and counters. For the active
     * conversation it loads a speaker portrait if none is held, counts textDelay down by 30, draws the
     * overlay, and once the delay reaches zero draws one line. Lines come either from string literals
     * switched on stepCounter or from a UTF-8 resource file that is decoded and wrapped once into
     * dialogLines. Every load is skipped while portrait or dialogBytes is non-null, so a different
     * portrait or file appears only after that field is set back to null.
     */

    /**
     * Wrapped dialogue width is derived from this as screenWidth - 10 pixels.
     */

    private static int sceneIndex;
    /**
     * Font used to measure text when a dialogue file is wrapped into lines.
     */

    /**
     * While true, the hint icon's blink counter stops advancing.
     */

    /**
     * Only flags[3] is read here: in deduction mode it is the dialogue line index, and -1 means no
     * deduction line is shown.
     */

    /**
     * Entries 10 and 11 pick conversations in room 0; entry 10 uses 1 and -1 for two different
     * conversations.
     */

    /**
     * Entries 1 to 3 are tested in room 0 and entries 4 and 5 in room 1, each against specific
     * values to pick a conversation.
     */

    /**
     * Another of the three flags that stop the hint blink counter while set.
     */

    /**
     * Drives a one-pixel bob of the hint icon through animFrame2 / 2 % 2.
     */

    /**
     * Stage 0 dialogue and the progress2[10] == -1 dialogue wait until this exceeds 50.
     */

    /**
     * In room 0, 0 shows the blinking hint, 1 shows a file-backed conversation, and -2 shows a
     * single fixed line.
     */

    /**
     * 0 or 1 selects which group of room conversations is checked once introStage is above 0.
     */

    /**
     * Entries 0 to 5 pick room 1 conversations; entry 5 uses 1, -2, -4 and -6 for four different
     * ones.
     */

    /**
     * Values 1, -1, 2 and -2 each select a single fixed line in room 1.
     */

    /**
     * Decremented by 30 on most calls; text is drawn only once it is zero or below, so a value of
     * 90 gives 60, 30, 0 and the line first appears on the third call.
     */

    /**
     * Cache for whichever dialogue file was loaded first; while non-null no other file is read, so
     * the wrapped lines stay those of that file.
     */

    /**
     * Cycles through 0 to 200; the hint icon is visible while it is between 61 and 159.
     */

    /**
     * Wrapped lines of the cached dialogue file, indexed by stepCounter, or by flags[3] in
     * deduction mode.
     */

    /**
     * 0 selects the opening conversation; values above 0 enable the room conversations.
     */

    /**
     * Current line within the active conversation; it also chooses the portrait and must be a
     * valid index into dialogLines for file-backed conversations.
     */

    /**
     * When 1, and flags[3] is not -1, the deduction conversation is drawn after everything else.
     */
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
        if (introStage == 0) {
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
                        dialogBytes = readResourceChunk("mapbin/r4diabin.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        int maxTextWidth = screenWidth - 10;
                        dialogLines = this.splitByPipe(mapText, font, maxTextWidth);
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
        if (introStage > 0 && roomIndex == 0) {
            // The hint is drawn only when dialogState is 0, but the counter advances only while no
            // dialog, menu or choice is open.
            if (dialogState == 0) {
                // the hint icon only blinks while no dialog, menu or choice is open
                if (!helpOpen && !menuOpen && !choiceActive) {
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
                            dialogBytes = readResourceChunk("mapbin/r4jingcha.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            int maxTextWidth = screenWidth - 10;
                            dialogLines = this.splitByPipe(mapText, font, maxTextWidth);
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
            if (chapter3ItemStates[1] == 1) {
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
            if (chapter3ItemStates[1] == 3) {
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
            if (chapter3ItemStates[2] == 1) {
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
            if (chapter3ItemStates[3] == 1) {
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
                            dialogBytes = readResourceChunk("mapbin/r4jingzi.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            int maxTextWidth = screenWidth - 10;
                            dialogLines = this.splitByPipe(mapText, font, maxTextWidth);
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
                            dialogBytes = readResourceChunk("mapbin/r4yanhe.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            int maxTextWidth = screenWidth - 10;
                            dialogLines = this.splitByPipe(mapText, font, maxTextWidth);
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
                                dialogBytes = readResourceChunk("mapbin/r4siren.bin", 0);
                                mapText = new String(dialogBytes, "UTF-8");
                                int maxTextWidth = screenWidth - 10;
                                dialogLines = this.splitByPipe(mapText, font, maxTextWidth);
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
        if (introStage > 0 && roomIndex == 1) {
            // This tests for zero, so the three-line conversation is drawn whenever chapter3SpotStates[0]
            // is 0 in room 1, including before anything has set it.
            if (chapter3SpotStates[0] == 0) {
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
            if (chapter3ItemStates[4] == 1) {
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
            if (chapter3ItemStates[5] == 1) {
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
                            dialogBytes = readResourceChunk("mapbin/r4mima.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            int maxTextWidth = screenWidth - 10;
                            dialogLines = this.splitByPipe(mapText, font, maxTextWidth);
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
            // Each of the following single-line entries in chapter3SpotStates loads its own default
            // portrait only if none is held.
            if (chapter3SpotStates[1] == 1) {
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
            if (chapter3SpotStates[2] == 1) {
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
            if (chapter3SpotStates[3] == 1) {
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
            if (chapter3SpotStates[4] == 1) {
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
            if (chapter3SpotStates[5] == 1) {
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
                            dialogBytes = readResourceChunk("mapbin/r4midao.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            int maxTextWidth = screenWidth - 10;
                            dialogLines = this.splitByPipe(mapText, font, maxTextWidth);
                        }
                    } catch (Exception e) {
                    }
                    drawDialog(dialogLines[stepCounter]);
                }
            }
            // Four literal lines; steps 0 and 1 and steps 2 and 3 each form a sentence wrapped by
            // hand across two steps.
            if (chapter3SpotStates[5] == -2) {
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
            if (chapter3SpotStates[5] == -4) {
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
            // Closing one-line remark for chapter3SpotStates[5].
            if (chapter3SpotStates[5] == -6) {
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
            drawAlertBox();
        }
        // Deduction conversation, indexed by flags[3] instead of stepCounter. Indices 5, 14 and 18
        // are in neither portrait list, so they keep the current portrait.
        if (chapter3Solved == 1 && flags[3] != -1) {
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
                        dialogBytes = readResourceChunk("mapbin/r4tuili.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        int maxTextWidth = screenWidth - 10;
                        dialogLines = this.splitByPipe(mapText, font, maxTextWidth);
                    }
                } catch (Exception e) {
                    System.out.println("error");
                }
                drawDialog(dialogLines[flags[3]]);
            }
        }
    }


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



    /**
     * Screen width in pixels. It centres the question panel and sets the wrap widths: screenWidth
     * - 10 for dialogue and screenWidth - 30 for the panel text.
     */

    /**
     * Panel text, wrapped once at screenWidth - 30 and reused while non-null. A new alertText is
     * only rewrapped after this array is set back to null.
     */

    /**
     * Scroll offset of the question panel. drawLinesBlack receives the current value and its
     * result is stored back every frame.
     */

    /**
     * Drawing target for the question panel in updateInteraction. It must be set before that block
     * runs.
     */

    /**
     * Per-scene dialogue cursors. flags[4], flags[5] and flags[6] pick lines inside their scenes,
     * and -1 marks a scene as finished. The follow-up to flags[6] runs only while flags[7] is 0.
     */

    /**
     * Story state counters, used here at indexes 12 to 20. Each holds a small stage number, such
     * as 0 for not started, 1 for running, and 2 or a negative value for later branches.
     */

    /**
     * Object inspection states, used at indexes 1 to 7. A value of 1 shows the short remarks for
     * that object, and progress[1] == 2 starts a longer scripted scene.
     */

    /**
     * Frame counter compared against 50. The first frame above 50 ends a transition screen by
     * advancing the matching progress counter.
     */

    /**
     * Speaker image for the current line, loaded only while null. When several name lists could
     * apply, the first match wins, and the face then stays until something clears this field.
     */

    /**
     * Typing delay, reduced by 30 per frame while positive. Text is drawn only once it reaches
     * zero or below, so a value of 90 takes three frames and a value of 100 takes four.
     */

    /**
     * Raw bytes of the cached script file. Null means no script is cached, so the next active
     * scene loads its own file.
     */

    /**
     * mapText wrapped to screenWidth - 10. It is indexed by stepCounter or a flags entry, so that
     * index must stay below its length.
     */

    /**
     * Index of the current dialogue line within the active scene.
     */

    /**
     * Question text. Both methods draw the question panel for it.
     */

    /**
     * Compared with 3. The fallback monologue in updateDialogue appears only at 3 or more while
     * phase is 0.
     */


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
                        dialogBytes = readResourceChunk("mapbin/r5kaibian.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        // The 10-pixel margin means lines on a 240-pixel-wide screen are wrapped
                        // to at most 230 pixels.
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                        dialogBytes = readResourceChunk("mapbin/r5yugaohan.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                        dialogBytes = readResourceChunk("mapbin/r5kai.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                        dialogBytes = readResourceChunk("mapbin/r5yugao.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
                    }
                } catch (Exception e) {
                    System.out.println("error");
                }
                drawDialog(dialogLines[stepCounter]);
            }
        }
        // Draws the question panel over any dialogue drawn above it in this frame.
        if (alertText != "") {
            drawAlertBox();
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
                        dialogBytes = readResourceChunk("mapbin/r5tuili.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                        dialogBytes = readResourceChunk("mapbin/r6errorkaipian.bin", 0);
                        mapText = new String(dialogBytes, "UTF-8");
                        dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                            dialogBytes = readResourceChunk("mapbin/r6errorkai.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                                dialogBytes = readResourceChunk("mapbin/r6errorsiren.bin", 0);
                                mapText = new String(dialogBytes, "UTF-8");
                                dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                            dialogBytes = readResourceChunk("mapbin/r6errorwenhua.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
                    textLines = wrapText(alertText, screenWidth - 30, font);
                }
                // The returned offset is stored so that scrolling carries over from frame to
                // frame.
                scrollY2 = drawLinesBlack(textLines, 15, 75, scrollY2, 5, font);
            }
            // Reasoning scene indexed by flags[6]. It runs only while chapter5Solved is 1 and
            // cutsceneStep is 0, and indices in neither list load no portrait.
            if (chapter5Solved == 1 && flags[6] != -1 && cutsceneStep == 0) {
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
                            dialogBytes = readResourceChunk("mapbin/r6errortuili1.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            dialogLines = splitByPipe(mapText, font, screenWidth - 10);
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
            // Once flags[6] is -1, the transition is drawn whatever chapter5Solved is, and it stays
            // underneath the follow-up dialogue while flags[7] is 0.
            if (flags[6] == -1) {
                drawTransition(4);
            }
            // Follow-up script indexed by stepCounter. Because loading depends on dialogBytes
            // being null, this file is read only if the reasoning script's cache was emptied after
            // flags[6] reached -1.
            if (chapter5Solved == 1 && flags[6] == -1 && flags[7] == 0) {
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
                            dialogBytes = readResourceChunk("mapbin/r6oktuili2.bin", 0);
                            mapText = new String(dialogBytes, "UTF-8");
                            dialogLines = splitByPipe(mapText, font, screenWidth - 10);
                        }
                    } catch (Exception e) {
                        System.out.println("error");
                    }
                    drawDialog(dialogLines[stepCounter]);
                }
            }
        }
    }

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
    /**
     * Keeps all dialogue state in instance fields that persist between calls, while screen size and
     * font are static and shared by every instance.
     */


    /**
     * Screen size in pixels, from which every wrap width is derived: on a 240-wide screen, script
     * lines wrap at 230, narration at 220 and alert text at 210.
     */

	/**
	 * One font is used both to measure lines when wrapping and to draw them, so wrapped lines fit
	 * the width they were measured against.
	 */

	/**
	 * Wrapped lines for the black-screen narration and the alert panel. Both read and fill this
	 * single cache, and it is only rewrapped after being set back to null.
	 */

	/**
	 * Scroll position passed to the line-drawing helpers and replaced on every call by the value
	 * they return.
	 */

	/**
	 * flags[6] indexes lines of the first reasoning script, and -1 there ends it. flags[7] must be
	 * 0 for the second reasoning script to run.
	 */

	/**
	 * Entries 15 to 21 each gate a separate dialogue path or prompt, mostly switched on by the
	 * value 1.
	 */

	/**
	 * Entries 1 to 6 turn on item hints when exactly 1. Entries 1 to 3 also feed the summary
	 * condition once they reach 2.
	 */

    /**
     * Speaker image, loaded only while null. It stays on screen for every later step until
     * something clears it.
     */

    /**
     * Countdown reduced by 30 in each active dialogue block per call. Text is drawn once it
     * reaches zero or below.
     */

    /**
     * Raw bytes of the current script. A non-null value is what skips the load, so the first
     * script loaded stays in use until this is cleared.
     */

    /**
     * Script split into display lines, indexed by stepCounter or by flags[6].
     */

    /**
     * Phase of the non-chapter flow: 0 first script, 1 narration, -1 second script, -2 transition
     * plus third script.
     */

    /**
     * Counts calls spent on the narration screen.
     */

    /**
     * Index of the current line within whichever script or hint is active.
     */

	/**
	 * Needs to be 1 for the item hints and both reasoning scripts, and 0 for the summary before
	 * the reasoning.
	 */

	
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
                        this.dialogBytes = this.readResourceChunk("mapbin/r6okkaibian.bin", 0);
                        this.mapText = new String(this.dialogBytes, "UTF-8");
                        this.dialogLines = this.splitByPipe(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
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
                            this.dialogBytes = this.readResourceChunk("mapbin/r6okkai.bin", 0);
                            this.mapText = new String(this.dialogBytes, "UTF-8");
                            this.dialogLines = this.splitByPipe(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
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
                            this.dialogBytes = this.readResourceChunk("mapbin/r6chali.bin", 0);
                            this.mapText = new String(this.dialogBytes, "UTF-8");
                            this.dialogLines = this.splitByPipe(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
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
                            this.dialogBytes = this.readResourceChunk("mapbin/r6more.bin", 0);
                            this.mapText = new String(this.dialogBytes, "UTF-8");
                            this.dialogLines = this.splitByPipe(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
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
            // Item hints need chapter5Solved 1 and an item entry of exactly 1, so raising an entry to 2
            // silences its hint.
            if (this.progress[4] == 1 && this.chapter5Solved == 1) {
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
            if (this.progress[5] == 1 && this.chapter5Solved == 1) {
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
            if (this.progress[6] == 1 && this.chapter5Solved == 1) {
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
            // chapter5Solved 0, progress2[21] still 0 and cutsceneStep 0.
            if (this.cutsceneStep == 0 && this.progress[1] >= 2 && this.progress[2] == 2 && this.progress[3] == 2 && this.chapter5Solved == 0 && this.progress2[21] == 0) {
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
        // chapter5Solved is 1 and cutsceneStep is 0.
        if (this.chapter5Solved == 1 && this.flags[6] != -1 && this.cutsceneStep == 0) {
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
                        this.dialogBytes = this.readResourceChunk("mapbin/r6oktuili1.bin", 0);
                        this.mapText = new String(this.dialogBytes, "UTF-8");
                        this.dialogLines = this.splitByPipe(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
                    }
                }
                catch (Exception ex5) {
                    System.out.println("error");
                }
                this.drawDialog(this.dialogLines[this.flags[6]]);
            }
        }
        // Ending the first reasoning script with -1 triggers the transition whatever chapter5Solved
        // holds.
        if (this.flags[6] == -1) {
            this.drawTransition(4);
        }
        // Second reasoning script follows once the first has ended, while flags[7] is still 0. It
        // loads r6oktuili2 only if dialogBytes is null at that point.
        if (this.chapter5Solved == 1 && this.flags[6] == -1 && this.flags[7] == 0) {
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
                        this.dialogBytes = this.readResourceChunk("mapbin/r6oktuili2.bin", 0);
                        this.mapText = new String(this.dialogBytes, "UTF-8");
                        this.dialogLines = this.splitByPipe(this.mapText, GameCanvas.font, GameCanvas.screenWidth - 10);
                    }
                }
                catch (Exception ex6) {
                    System.out.println("error");
                }
                this.drawDialog(this.dialogLines[this.stepCounter]);
            }
        }
    }

    /*
     * Paints the verdict screen that follows a deduction question and counts action-key presses that
     * advance hint counters. paintStage picks the chapter block from state2 (and phase for chapter 5),
     * first draws the question through drawQuestion, then compares the player's choice index or the
     * case_ of the sprite under cursor2 with the accepted answer for the current step. It then
     * overlays drawCorrectAnswer, drawWrongAnswer, or a final congratulation or deduction message.
     * countKeyPress is separate: it moves hintStage and three stage counters forward while no choice,
     * dialog or menu is open.
     */


    /**
     * Step within chapter 0's question sequence; paintStage reacts to values 0 through 4, and
     * other values draw only the question.
     */


    /**
     * Chapter 0's pickable sprites, indexed by cursor2; at step 1 only a sprite whose case_ is 5
     * counts as correct.
     */

    /**
     * Chapter 1's pickable sprites; at step 1 the accepted pick has case_ 3.
     */


    /**
     * Chapter 2's pickable sprites; step 4 accepts case_ 3 and step 6 accepts case_ 2.
     */


    /**
     * Chapter 5's pickable sprites. Phase 0 accepts case_ 4 at step 1 and case_ 2 at step 4. Phase
     * 1 accepts case_ 1 at step 2 and case_ 3 at step 5.
     */

    /**
     * While true, countKeyPress ignores every key before any other test.
     */

    /**
     * Wrapped lines of a final-step message, built only while null so later frames reuse them
     * instead of wrapping again.
     */

    /**
     * Chapter selector read by paintStage; the shown blocks handle 0 through 5.
     */

    /**
     * Step counter for chapter 4, used the way the caseNStep fields are used for the other
     * chapters.
     */

    /**
     * Splits chapter 5 into two question sets, 0 and 1, with different accepted answers for the
     * same case5Step values.
     */

    /**
     * Like clueStage1 and clueStage2, raised by countKeyPress only when already between 1 and 3,
     * so a value of 0 never moves and 4 is the cap.
     */

    /**
     * Counts qualifying presses up to 5; the other counters advance only once this exceeds 3.
     */

    /**
     * Index of the option the player picked in a three-option question; a value outside the
     * accepted ones draws the wrong-answer text.
     */

    /**
     * Index into the current chapter's sprite array; -1 means nothing is picked, and the pick
     * checks then draw no verdict.
     */

    /**
     * Scroll offset handed to drawLinesBlack and replaced by its return value, so the scroll
     * position carries over between paints.
     */

    /**
     * Extra key code treated as an action key, alongside 5 and 8.
     */


    private static int spareCount;

    /**
     * Gate for every result block; while false paintStage draws nothing.
     */

    private int ticks;

    /**
     * The chapter blocks are independent ifs rather than else-ifs, but state2 and phase select at
     * most one of them. Inside a block several step checks may run, yet each step value matches
     * only one of them.
     */
    private void paintStage() {
        if (confirmPending && state2 == 0) {
            drawQuestion();
            // Steps 0 and 2 accept only choice 2; choices 0 and 1 both draw the wrong text, and
            // any other choice draws no verdict.
            if (case0Step == 0 || case0Step == 2) {
                switch (choice) {
                case 0:
                    drawWrongAnswer();
                    break;

                case 1:
                    drawWrongAnswer();
                    break;

                case 2:
                    drawCorrectAnswer();
                    break;
                }
            }
            if (case0Step == 1) {
                // An out-of-range pick (-1) or an empty slot leaves only the question on screen.
                if (cursor2 != -1 && evidenceCase0[cursor2] != null) {
                    if (evidenceCase0[cursor2].prevX == 5) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
            if (case0Step == 3) {
                if (choice == 1) {
                    drawCorrectAnswer();
                } else
                    drawWrongAnswer();
            }
            // The last step in chapter 0 accepts choice 0. The congratulation is drawn from y 50
            // and the longer deduction text from y 20, both wrapped to screenWidth - 25, for
            // example 151 pixels on a 176-pixel screen.
            if (case0Step == 4) {
                if (choice == 0) {
                    if (textLines == null) {
                        String text = "祝贺你全部答对了！\n" + "(5 键 返 回)";
                        textLines = wrapText(text, screenWidth - 25, font);
                    }
                    scrollY2 = drawLinesBlack(textLines, 15, 50, scrollY2, 9, font);
                } else {
                    if (textLines == null) {
                        String text = "你选择的有误，扣除1次推理机会。请仔细查看各种线索和道具重新推断正确答案\n" + "\n" + "  (5 键 返 回 )";
                        textLines = wrapText(text, screenWidth - 25, font);
                    }
                    scrollY2 = drawLinesBlack(textLines, 15, 20, scrollY2, 9, font);
                }
            }
        }
        if (confirmPending && state2 == 1) {
            drawQuestion();
            // Chapter 1 runs steps 0 to 5 and accepts choice 2 at steps 0, 2 and 4, choice 0 at
            // step 3, and a sprite pick at step 1.
            if (case1Step == 0) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case1Step == 1) {
                if (cursor2 != -1 && clues[cursor2] != null) {
                    if (clues[cursor2].prevX == 3) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
            if (case1Step == 2) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case1Step == 3) {
                if (choice == 0) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case1Step == 4) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case1Step == 5) {
                if (choice == 0) {
                    if (textLines == null) {
                        String text = "祝贺你全部答对了！\n" + "(5 键 返 回)";
                        textLines = wrapText(text, screenWidth - 25, font);
                    }
                    scrollY2 = drawLinesBlack(textLines, 15, 50, scrollY2, 9, font);
                } else {
                    if (textLines == null) {
                        String text = "你选择的有误，扣除1次推理机会。请仔细查看各种线索和道具重新推断正确答案\n" + "\n" + "  (5 键 返 回 )";
                        textLines = wrapText(text, screenWidth - 25, font);
                    }
                    scrollY2 = drawLinesBlack(textLines, 15, 20, scrollY2, 9, font);
                }
            }
        }

        if (confirmPending && state2 == 2) {
            drawQuestion();
            // Chapter 2 alternates its accepted choices: 0 at steps 0 and 2, and 2 at steps 1 and
            // 3.
            if (case2Step == 0 || case2Step == 2) {
                if (choice == 0) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case2Step == 1 || case2Step == 3) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case2Step == 4) {
                if (cursor2 != -1 && evidenceCase2[cursor2] != null) {
                    if (evidenceCase2[cursor2].prevX == 3) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
            if (case2Step == 5) {
                if (choice == 1) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            // The last step draws its congratulation inline. The prompt is right-aligned at x =
            // screenWidth minus the prompt width minus 30 and y = 140 - lineHeight - 3, for
            // example y 125 when lineHeight is 12.
            if (case2Step == 6) {
                if (evidenceCase2[cursor2] != null) {
                    if (evidenceCase2[cursor2].prevX == 2) {
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("祝贺你全部答对了.", 15, 17 + lineHeight, 0);
                        graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键返回") - 30,
                                140 - lineHeight - 3, 0);
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
        }

        if (confirmPending && state2 == 3) {
            drawQuestion();
            // Chapter 3 accepts choice 2 at steps 0 and 2, choice 1 at step 1, and choice 0 at
            // final step 3.
            if (case3Step == 0 || case3Step == 2) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case3Step == 1) {
                if (choice == 1) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case3Step == 3) {
                if (choice == 0) {
                    graphics.setFont(font);
                    graphics.setColor(0, 0, 0);
                    graphics.drawString("祝贺你全部答对了.", 15, 17 + lineHeight, 0);
                    graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键返回") - 30,
                            140 - lineHeight - 3, 0);
                } else {
                    drawWrongAnswer();
                }
            }

        }
        if (confirmPending && state2 == 4) {
            drawQuestion();
            // Chapter 4 has three steps keyed on bufferA, and step 2 is the final one.
            if (bufferA == 0) {
                if (choice == 1) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }

            if (bufferA == 1) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }

            if (bufferA == 2) {
                if (choice == 1) {
                    graphics.setFont(font);
                    graphics.setColor(0, 0, 0);
                    graphics.drawString("祝贺你全部答对了.", 15, 17 + lineHeight, 0);
                    graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键返回") - 30,
                            140 - lineHeight - 3, 0);
                } else {
                    drawWrongAnswer();
                }
            }
        }

        if (confirmPending && state2 == 5 && phase == 0) {
            drawQuestion();
            // Phase 0 of chapter 5 mixes choice questions (steps 0, 2, 3, 5) with sprite picks
            // (steps 1, 4).
            if (case5Step == 0 || case5Step == 2) {
                if (choice == 0) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case5Step == 1) {
                if (cursor2 != -1 && effectSprites[cursor2] != null) {
                    if (effectSprites[cursor2].prevX == 4) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
            if (case5Step == 3) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else
                    drawWrongAnswer();
            }
            if (case5Step == 4) {
                if (cursor2 != -1 && effectSprites[cursor2] != null) {
                    if (effectSprites[cursor2].prevX == 2) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
            if (case5Step == 5) {
                if (choice == 0) {
                    graphics.setFont(font);
                    graphics.setColor(0, 0, 0);
                    graphics.drawString("祝贺你全部答对了.", 15, 17 + lineHeight, 0);
                    graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键继续") - 30,
                            140 - lineHeight - 3, 0);
                } else {
                    drawWrongAnswer();
                }
            }
        }

        if (confirmPending && state2 == 5 && phase == 1) {
            drawQuestion();
            // In phase 1 every choice question (steps 0, 1, 3, 4) accepts choice 2, and steps 2
            // and 5 are sprite picks.
            if (case5Step == 0 || case5Step == 1 || case5Step == 3 || case5Step == 4) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }

            if (case5Step == 2) {
                if (cursor2 != -1 && effectSprites[cursor2] != null) {
                    if (effectSprites[cursor2].prevX == 1) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }

            if (case5Step == 5) {
                if (cursor2 != -1 && effectSprites[cursor2] != null) {
                    if (effectSprites[cursor2].prevX == 3) {
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("祝贺你全部答对了。", 18, 17 + lineHeight, 0);
                        graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键继续") - 30,
                                140 - lineHeight - 3, 0);
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
        }

    }

    /**
     * Draws four hand-broken lines from y 25, spaced by lineHeight, then the key-5 prompt anchored
     * bottom-right with a 30-pixel right margin.
     */
    private void drawWrongAnswer() {
        graphics.setFont(font);
        graphics.setColor(0, 0, 0);
        graphics.drawString("你选择的有误，扣除一次", 20, 25, 0);
        graphics.drawString("推理机会。", 20, 25 + lineHeight, 0);
        graphics.drawString("请仔细查看各种线索和道", 20, 25 + lineHeight * 2, 0);
        graphics.drawString("具重新推断正确答案。", 20, 25 + lineHeight * 3, 0);
        graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键继续") - 30, 140 - lineHeight - 3, 0);
    }

    /**
     * Adds 2 extra pixels per row (y 25, 27 + lineHeight, 29 + 2·lineHeight), so rows sit
     * lineHeight + 2 apart, and uses a 25-pixel right margin for the prompt.
     */
    private void drawCorrectAnswer() {
        graphics.setFont(font);
        graphics.setColor(0, 0, 0);
        graphics.drawString("真相往往只有一个，", 20, 25, 0);
        graphics.drawString("祝贺你挑战成功。", 20, 27 + lineHeight, 0);
        graphics.drawString("请继续下面的问题。", 20, 29 + lineHeight * 2, 0);
        graphics.drawString("5 键继续", screenWidth - font.stringWidth("5 键继续") - 25, 140 - lineHeight - 3, 0);
    }

    /* Counts presses of 5, 8 or the stored key while no choice, dialog or menu is open. */
    private void countKeyPress(int key) {
        if (paused3) {
            return;
        }
        boolean isAction = key == KEY_NUM5 || key == KEY_NUM8 || key == keyDown;
        // Presses also do nothing while a choice, dialog or menu is open, so answering a question
        // never feeds the hint counters.
        if (!isAction || choiceActive || helpOpen || menuOpen) {
            return;
        }

        if (hintStage < 5) {
            hintStage++;
        }

        // hintStage is raised before this test, so the fourth qualifying press is the first to
        // advance the counters. Starting from 0, presses one to three only lift hintStage to 3. On
        // press four a clueStage1 of 1 becomes 2, and it reaches its cap of 4 on press six.
        if (hintStage > 3) {
            if (clueStage1 >= 1 && clueStage1 < 4) {
                clueStage1++;
            }
            if (clueStage2 >= 1 && clueStage2 < 4) {
                clueStage2++;
            }
            if (animSpeed >= 1 && animSpeed < 4) {
                animSpeed++;
            }
        }
    }


    /*
     * Routes one key press through a stack of game modes for a detective case on a full-screen canvas.
     * The modes are picking three evidence items, ticking five clues, answering a five-step inquiry,
     * paging scripted dialogues, and triggering item pickups and a three-digit combination lock at
     * rectangles around the player's position. Earlier modes usually return once they use a key, so
     * their order sets priority; the inquiry always returns, and nothing past the hintStage test runs
     * until it reaches 4. All progress lives in shared fields and int arrays, where -1 and -2 mostly
     * mark a finished or repeat dialogue and positive values count pages.
     */
    /**
     * The key handler reads and writes the fields below directly; nothing is passed between modes
     * except through this shared state.
     */

    
    /**
     * Device key codes tested alongside the keypad constants, so each action accepts either the
     * direction keys or the number keys; being static, they are shared by every instance.
     */

    /**
     * eventFlags tracks pickups (0 untouched, 1 started) and index 5 is compared with 2 by the
     * clue check and the lock. Most eventStates entries count dialogue pages, with -1 meaning
     * finished and -2 a one-line repeat. flags[0] pages the closing dialogue.
     */

    /**
     * Evidence list: cursor movement stops before the first null entry, and each entry's prevX is
     * read as its kind. Kinds 3 and 4 are rejected by the evidence check, and kind 5 passes
     * inquiry step 1.
     */

    /**
     * Index into evidenceCase0 shared by the evidence picker and inquiry step 1; it never goes
     * below 0 through the left key.
     */

    /**
     * Only element 0 is used here: 0 before first contact at the lower-left hotspot, -1 idle, 2 or
     * 3 a one-page reply, and 4 or 5 the state reached after the eventStates[4] talk ends.
     */

    /**
     * Current inquiry question, 0 to 4. A wrong answer leaves it unchanged, so re-entering the
     * inquiry resumes at the same question.
     */

    /**
     * Highlighted answer 0 to 2 within an inquiry question; reset to 0 after every answer.
     */

    /**
     * Which of the three evidence slots (0 to 2) the left and right keys are pointing at.
     */

    /**
     * A paused3 dialogue accepts paging only once this exceeds 50, and it is zeroed when the
     * eventStates[4] talk ends.
     */

    private Sprite menuPanel;
    /**
     * Combination lock state: 0 closed, 1 dialing, 2 correct code, -1 wrong code waiting for
     * dismissal, -2 paying out the coin.
     */

    /**
     * Digit currently shown on the lock dial, kept within 0 to 9 by wrapping.
     */

    /**
     * Digits entered so far, filled in order; -1 means not yet entered.
     */

    /**
     * Nothing after the early return runs until this reaches 4, which blocks every hotspot and
     * later mode.
     */

    /**
     * Several hotspots open only when any one of these three exceeds 1.
     */

    /**
     * Page counter reused by several dialogues and pickups; each user zeroes it when done, so the
     * next one starts from 0.
     */

    /**
     * Indices into evidenceCase0 for the three evidence slots; -1 means empty, and no two slots
     * may hold the same index.
     */

    /**
     * Non-empty text means an alert is up; the next key of any kind only dismisses it.
     */

    /**
     * 0 until the inquiry is solved, then 1; it decides whether leaving through the exit prompt is
     * allowed.
     */

    /**
     * Incremented by every wrong inquiry answer, which also ends the inquiry.
     */

    /**
     * Toggles for the five rows of the clue menu; the clue check passes only with exactly A, C and
     * E set.
     */

    
    /**
     * Handles one key code by running its sections top to bottom. px and py are captured first, so
     * every hotspot test uses the position from before this press, even where an earlier section
     * moves the player.
     */
    private void handleChapter0Key(int key) {
        int px = player.x;
        int py = player.y;
        // In evidence mode the key either moves between the three slots or, inside the sub-menu,
        // picks which evidence fills the current slot.
        if (evidenceMode) {
            if (!inSubMenu) {
                // Slot index stays within 0 to 2; moving past either end does nothing.
                if ((key == KEY_NUM4 || key == keyLeft) && evidenceSlot > 0) evidenceSlot--;
                if ((key == KEY_NUM6 || key == keyRight) && evidenceSlot < 2) evidenceSlot++;
                // Returns at once, so sub-menu navigation starts with the next key rather than
                // reusing this press.
                if (key == KEY_NUM5) { inSubMenu = true; return; }
            }
            if (inSubMenu) {
                if ((key == KEY_NUM4 || key == keyLeft) && cursor2 > 0) cursor2--;
                // Moves right only while the next entry exists, so the cursor never lands on a
                // null slot of the list.
                if ((key == KEY_NUM6 || key == keyRight) && evidenceCase0[cursor2 + 1] != null) cursor2++;
                if (key == KEY_NUM5) {
                    inSubMenu = false;
                    if (cursor2 == -1) return;
                    // A choice already held by another slot is ignored. For example, if clueSlot2
                    // holds 2, choosing 2 for slot 0 leaves clueSlot1 unchanged.
                    switch (evidenceSlot) {
                        case 0:
                            if (clueSlot2 != cursor2 && clueSlot3 != cursor2) clueSlot1 = cursor2;
                            break;
                        case 1:
                            if (clueSlot1 != cursor2 && clueSlot3 != cursor2) clueSlot2 = cursor2;
                            break;
                        case 2:
                            if (clueSlot1 != cursor2 && clueSlot2 != cursor2) clueSlot3 = cursor2;
                            break;
                    }
                }
            }
            // Fire submits the three slots; every outcome leaves evidence mode and empties the
            // slots so the next attempt starts fresh.
            if (key == keyFire2) {
                // All three slots must be filled; otherwise the insufficient-evidence alert below
                // is raised.
                if (clueSlot1 != -1 && clueSlot2 != -1 && clueSlot3 != -1) {
                    // evidence of type 3 or 4 does not fit the case
                    if (evidenceCase0[clueSlot1].prevX == 3 || evidenceCase0[clueSlot2].prevX == 3 || evidenceCase0[clueSlot3].prevX == 3 || evidenceCase0[clueSlot1].prevX == 4 || evidenceCase0[clueSlot2].prevX == 4 || evidenceCase0[clueSlot3].prevX == 4) {
                        // Kind 3 or 4 in any slot rejects the whole set with an alert instead of
                        // setting answered.
                        textLines = null;
                        evidenceMode = false;
                        caseSolved = false;
                        alertText = "证据不符，请重新选择！";
                        clueSlot1 = -1;
                        clueSlot2 = -1;
                        clueSlot3 = -1;
                        evidenceSlot = 0;
                        inSubMenu = false;
                        cursor2 = 0;
                        resultState = 0;
                        return;
                    }
                    // Accepted: answered becomes true, so the next 5 opens the clue menu.
                    evidenceMode = false;
                    caseSolved = false;
                    answered = true;
                    textLines = null;
                    clueSlot1 = -1;
                    clueSlot2 = -1;
                    clueSlot3 = -1;
                    evidenceSlot = 0;
                    inSubMenu = false;
                    cursor2 = 0;
                    return;
                } else {
                    // Reached with at least one slot still -1.
                    textLines = null;
                    evidenceMode = false;
                    caseSolved = false;
                    alertText = "证据不足，请重新选择！";
                    clueSlot1 = -1;
                    clueSlot2 = -1;
                    clueSlot3 = -1;
                    evidenceSlot = 0;
                    inSubMenu = false;
                    cursor2 = 0;
                    resultState = 0;
                    return;
                }
            }
        }
        // Any key dismisses a pending alert and is consumed, which also clears the text and
        // overlay images.
        if (alertText != "") {
            alertText = "";
            textLines = null;
            overlayImage = null;
            return;
        }
        // After a correct evidence set, pressing 5 moves on to the clue menu.
        if (answered && key == KEY_NUM5) {
            answered = false;
            clueMenuOpen = true;
            return;
        }
        // The clue menu has no return, so a key handled here continues into the sections below.
        if (clueMenuOpen) {
            // menuIndex stays within the five rows 0 to 4.
            if ((key == keyDown || key == KEY_NUM8) && menuIndex < 4) menuIndex++;
            if ((key == keyUp || key == KEY_NUM2) && menuIndex > 0) menuIndex--;
            if (key == KEY_NUM5) {
                switch (menuIndex) {
                    case 0:
                        clueA = !clueA;
                        break;
                    case 1:
                        clueB = !clueB;
                        break;
                    case 2:
                        clueC = !clueC;
                        break;
                    case 3:
                        clueD = !clueD;
                        break;
                    case 4:
                        clueE = !clueE;
                        break;
                }
            }
            // Back closes the menu and clears every toggle, so reopening starts unticked.
            if (key == keyBack) {
                clueA = false;
                clueB = false;
                clueC = false;
                clueD = false;
                clueE = false;
                menuIndex = 0;
                panelImage = null;
                clueImage = null;
                overlayImage = null;
                answered = false;
                clueMenuOpen = false;
                textLines = null;
            }
            if (key == keyFire2) {
                // Passes only with A, C and E ticked and B and D not. The eventStates[7] talk must
                // also be finished (-1, or -2 for its repeat line) and eventFlags[5] must equal 2.
                if (clueA && clueC && clueE && eventStates[7] <= -1 && eventFlags[5] == 2 && !clueB && !clueD) {
                    menuIndex = 0;
                    panelImage = null;
                    clueImage = null;
                    answered = false;
                    clueMenuOpen = false;
                    textLines = null;
                    clueA = false;
                    clueB = false;
                    clueC = false;
                    clueD = false;
                    clueE = false;
                    clueFound = true;
                } else {
                    menuIndex = 0;
                    panelImage = null;
                    clueImage = null;
                    textLines = null;
                    clueA = false;
                    clueB = false;
                    clueC = false;
                    clueD = false;
                    clueE = false;
                    answered = false;
                    clueMenuOpen = false;
                    alertText = "线索没搜集全或没有选对，请重新开始！";
                }
            }
        }
        // After a correct clue set, pressing 5 starts the inquiry.
        if (clueFound && key == KEY_NUM5) {
            clueFound = false;
            inInquiry = true;
            textLines = null;
            return;
        }
        // Each question takes two presses of 5: the first sets confirmPending and returns, the
        // second checks the answer. Any wrong answer ends the inquiry and adds to failCount.
        if (inInquiry) {
            if (case0Step == 0 && !confirmPending) {
                if ((key == keyDown || key == KEY_NUM8) && choice < 2) choice++;
                if ((key == keyUp || key == KEY_NUM2) && choice > 0) choice--;
                if (key == KEY_NUM5) { confirmPending = true; return; }
            }
            // Question 0 accepts only choice 2.
            if (key == KEY_NUM5 && confirmPending && case0Step == 0) {
                if (choice == 2) {
                    case0Step = 1;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    // The wrong-answer path clears the overlay but keeps case0Step, so the player
                    // retries this question later.
                    failCount++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                
                return;
            }
            // Question 1 asks for a piece of evidence instead of a listed answer, using the same
            // left and right movement as the evidence picker.
            if (case0Step == 1 && !confirmPending) {
                if (key == KEY_NUM4 || key == keyLeft) {
                    if (cursor2 > 0) cursor2--;
                } else if (key == KEY_NUM6 || key == keyRight) {
                    if (evidenceCase0[cursor2 + 1] != null) cursor2++;
                }
                
                if (key == KEY_NUM5) {
                    confirmPending = true;
                    textLines = null;
                    
                    return;
                }
            }
            if (key == KEY_NUM5 && confirmPending && case0Step == 1) {
                // If the cursor's entry is null, the key just returns with confirmPending still
                // set.
                if (evidenceCase0[cursor2] != null) {
                    // Only evidence of kind 5 is correct here.
                    if (evidenceCase0[cursor2].prevX == 5) {
                        case0Step = 2;
                        textLines = null;
                        confirmPending = false;
                        choice = 0;
                    } else {
                        textLines = null;
                        confirmPending = false;
                        choice = 0;
                        inInquiry = false;
                        failCount++;
                        overlayImage = null;
                    }
                    
                }
                return;
            }
            // Question 2 accepts only choice 2.
            if (case0Step == 2 && !confirmPending) {
                if ((key == keyDown || key == KEY_NUM8) && choice < 2) choice++;
                if ((key == keyUp || key == KEY_NUM2) && choice > 0) choice--;
                if (key == KEY_NUM5) { confirmPending = true; textLines = null; return; }
            }
            if (key == KEY_NUM5 && confirmPending && case0Step == 2) {
                if (choice == 2) {
                    case0Step = 3;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    failCount++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                
                return;
            }
            // Question 3 accepts only choice 1.
            if (case0Step == 3 && !confirmPending) {
                if ((key == keyDown || key == KEY_NUM8) && choice < 2) choice++;
                if ((key == keyUp || key == KEY_NUM2) && choice > 0) choice--;
                if (key == KEY_NUM5) { confirmPending = true; textLines = null; return; }
            }
            if (case0Step == 3 && confirmPending && key == KEY_NUM5) {
                if (choice == 1) {
                    case0Step = 4;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                } else {
                    failCount++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                
                return;
            }
            // Question 4 accepts only choice 0.
            if (case0Step == 4 && !confirmPending) {
                if ((key == keyDown || key == KEY_NUM8) && choice < 2) choice++;
                if ((key == keyUp || key == KEY_NUM2) && choice > 0) choice--;
                if (key == KEY_NUM5) { confirmPending = true; textLines = null; return; }
            }
            if (key == KEY_NUM5 && confirmPending && case0Step == 4) {
                // Solving the last question sets chapter0Solved to 1, and pendingStart keeps every
                // hotspot closed until the closing dialogue below ends.
                if (choice == 0) {
                    inInquiry = false;
                    overlayImage = null;
                    caseSolved = false;
                    confirmPending = false;
                    textLines = null;
                    caseIndex = 0;
                    choice = 0;
                    chapter0Solved = 1;
                    pendingStart = true;
                    
                } else {
                    failCount++;
                    textLines = null;
                    confirmPending = false;
                    choice = 0;
                    inInquiry = false;
                    overlayImage = null;
                }
                
            }
            // The inquiry always consumes the key, so nothing below runs while it is open.
            return;
        }
        // Closing dialogue after the solved case: flags[0] counts pages, and the listed page
        // numbers start a new speaker by clearing portrait and restoring textDelay.
        if (chapter0Solved == 1 && flags[0] != -1) {
            if (key == KEY_NUM5 || key == keyDown || key == KEY_NUM8) {
                flags[0]++;
                if (flags[0] == 1 || flags[0] == 4 || flags[0] == 5 || flags[0] == 7 || flags[0] == 9 || flags[0] == 12 || flags[0] == 13 || flags[0] == 15 || flags[0] == 17 || flags[0] == 19 || flags[0] == 21) {
                    portrait = null;
                    textDelay = 90;
                }
                // After page 21 it marks itself done with -1, clears pendingStart and opens the
                // exit prompt at dialogStage 1. It also puts the player at 50, 50 and does not
                // return, so the same key keeps running below.
                if (flags[0] > 21) {
                    flags[0] = -1;
                    portrait = null;
                    stepCounter = 0;
                    clueOrder = null;
                    dialogBytes = null;
                    dialogLines = null;
                    textDelay = 90;
                    pendingStart = false;
                    active = true;
                    dialogStage = 1;
                    lineWidth = 0;
                    textOffset = 0;
                    player.x = 50;
                    player.y = 50;
                    message = "";
                }
            }
        }
        // A paused3 dialogue pages only after timer passes 50; the listed counts begin new pages,
        // and past 19 it ends and drops its text data.
        if (paused3 && timer > 50 && (key == KEY_NUM5 || key == keyDown || key == KEY_NUM8)) {
            stepCounter++;
            if (stepCounter == 2 || stepCounter == 4 || stepCounter == 8 || stepCounter == 9 || stepCounter == 12 || stepCounter == 13 || stepCounter == 16 || stepCounter == 17 || stepCounter == 19) {
                portrait = null;
                textDelay = 90;
            }
            if (stepCounter > 19) {
                stepCounter = 0;
                portrait = null;
                paused3 = false;
                textDelay = 90;
                dialogBytes = null;
                dialogLines = null;
                return;
            }
        }
        // Key 1 skips the paused3 dialogue outright.
        if (key == KEY_NUM1 && paused3) {
            clueOrder = null;
            dialogBytes = null;
            stepCounter = 0;
            portrait = null;
            paused3 = false;
            bonusIndex = 0;
            textDelay = 90;
        }
        if (hintStage < 4) return;
        // Lower-left hotspot, checked only while no evidence, clue, inquiry or pending closing
        // mode is active; progress2[0] drives a short exchange.
        if ((px >= 10) && (px < 26) && (py > 124) && (py < 136) && !evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && !pendingStart) {
            if (key == KEY_NUM5 && progress2[0] == 0) {
                progress2[0] = -1;
                message = "";
                return;
            }
            // The reply depends on eventFlags[5]: 3 when it equals 2, otherwise 2.
            if (progress2[0] == -1 && key == KEY_NUM5) {
                if (eventFlags[5] != 2) progress2[0] = 2;
                else progress2[0] = 3;
                return;
            }
            // With stepCounter at 0, one press passes both tests, so this reply lasts exactly one
            // press and returns to -1.
            if (progress2[0] == 2 && key == KEY_NUM5) {
                stepCounter++;
                if (stepCounter == 1) {
                    portrait = null;
                    textDelay = 90;
                }
                if (stepCounter >= 1) {
                    stepCounter = 0;
                    progress2[0] = -1;
                    portrait = null;
                    textDelay = 90;
                    blinkTimer = 0;
                }
                return;
            }
            if (progress2[0] == 3 && key == KEY_NUM5) {
                stepCounter++;
                if (stepCounter >= 1) {
                    stepCounter = 0;
                    progress2[0] = -1;
                    portrait = null;
                    textDelay = 90;
                    blinkTimer = 0;
                }
                return;
            }
            // After the eventStates[4] talk, this hotspot switches between 4 and 5, showing a
            // one-page line per visit.
            if (progress2[0] == 4 && key == KEY_NUM5) {
                progress2[0] = 5;
                return;
            }
            if (progress2[0] == 5 && key == KEY_NUM5) {
                stepCounter++;
                if (stepCounter >= 1) {
                    stepCounter = 0;
                    progress2[0] = 4;
                    portrait = null;
                    textDelay = 90;
                }
                return;
            }
        }
        // Dialogue with no position test: it runs whenever eventStates[3] is -1 and eventStates[4]
        // is counting. At page 12 it ends and sets progress2[0] to 4 for the lower-left hotspot.
        if (eventStates[3] == -1 && eventStates[4] >= 0) {
            if (key == KEY_NUM5 || key == keyDown || key == KEY_NUM8) {
                eventStates[4]++;
                stepCounter = 0;
                if (eventStates[4] == 2 || eventStates[4] == 5 || eventStates[4] == 6 || eventStates[4] == 10) {
                    portrait = null;
                    textDelay = 90;
                    // stepCounter is set to 1 on a new speaker's page and to 0 on others.
                    stepCounter = 1;
                }
                if (eventStates[4] == 12) {
                    eventStates[4] = -1;
                    portrait = null;
                    textDelay = 90;
                    timer = 0;
                    progress2[0] = 4;
                }
            }
        }
        // Talk at the right-hand hotspot, open only once a clue stage exceeds 1. Its pages run to
        // 23, then it ends at -1 and drops its dialogue data.
        if ((px >= 140) && (px < 176) && (py > 69) && (py < 80) && eventStates[5] >= 0 && !evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && !pendingStart) {
            if (clueStage1 > 1 || clueStage2 > 1 || animSpeed > 1) {
                // The first page needs 5; once counting has started, down and 8 also turn pages.
                if ((key == KEY_NUM5) || ((key == keyDown || key == KEY_NUM8) && eventStates[5] > 0)) {
                    eventStates[5]++;
                    if (eventStates[5] == 2 || eventStates[5] == 3 || eventStates[5] == 4 || eventStates[5] == 6 || eventStates[5] == 9 || eventStates[5] == 14 || eventStates[5] == 16 || eventStates[5] == 18 || eventStates[5] == 20 || eventStates[5] == 23) {
                        portrait = null;
                        textDelay = 90;
                    }
                    if (eventStates[5] > 23) {
                        eventStates[5] = -1;
                        portrait = null;
                        textDelay = 90;
                        dialogBytes = null;
                        dialogLines = null;
                        return;
                    }
                }
            }
        }
        // After that talk, 5 shows a repeat line (-2) and the next advance key hides it (-1), but
        // only while chapter2Solved is 0.
        if ((px >= 140) && (px < 176) && (py > 69) && (py < 80) && !evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && !pendingStart) {
            if (chapter2Solved == 0) {
                if (key == KEY_NUM5 && eventStates[5] == -1) {
                    eventStates[5] = -2;
                    portrait = null;
                    textDelay = 90;
                    return;
                }
                if ((key == KEY_NUM5 || key == keyDown || key == KEY_NUM8) && eventStates[5] == -2) {
                    eventStates[5] = -1;
                    portrait = null;
                    textDelay = 90;
                    return;
                }
            }
        }
        // Talk at the lower-middle hotspot, paging from 0 until past 18, then ending at -1.
        if ((px >= 114) && (px < 136) && (py >= 120) && (py < (120 + 11)) && eventStates[6] >= 0 && !evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && !pendingStart) {
            if ((key == KEY_NUM5) || (((key == keyDown) || (key == KEY_NUM8)) && eventStates[6] > 0)) {
                eventStates[6]++;
                if (eventStates[6] == 3 || eventStates[6] == 6 || eventStates[6] == 8 || eventStates[6] == 10 || eventStates[6] == 12 || eventStates[6] == 13 || eventStates[6] == 14 || eventStates[6] == 17) {
                    portrait = null;
                    textDelay = 90;
                }
                if (eventStates[6] > 18) {
                    eventStates[6] = -1;
                    portrait = null;
                    textDelay = 90;
                    dialogBytes = null;
                    dialogLines = null;
                    return;
                }
            }
        }
        // The repeat line at the same hotspot toggles between -1 and -2 only while progress[1] is
        // below 2.
        if ((px >= 114) && (px < 136) && (py >= 120) && (py < (120 + 11)) && !evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && !pendingStart) {
            if (progress[1] < 2) {
                if (key == KEY_NUM5 && eventStates[6] == -1) {
                    eventStates[6] = -2;
                    portrait = null;
                    textDelay = 90;
                    return;
                }
                if ((key == KEY_NUM5 || key == keyDown || key == KEY_NUM8) && eventStates[6] == -2) {
                    eventStates[6] = -1;
                    portrait = null;
                    textDelay = 90;
                    return;
                }
            }
        }
        // Starts the eventStates[7] talk at the upper-left hotspot once a clue stage exceeds 1.
        if ((px > 9) && (px < 31) && (py > 45) && (py < (45 + 16)) && !evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && (eventStates[7] == 0) && !pendingStart) {
            if (clueStage1 > 1 || clueStage2 > 1 || animSpeed > 1) {
                if (key == KEY_NUM5) {
                    eventStates[7] = 1;
                    return;
                }
            }
        }
        // Once started, this talk keeps paging on each advance key wherever the player stands,
        // until it passes 52.
        if (eventStates[7] >= 1) {
            if ((key == KEY_NUM5) || (key == keyDown) || (key == KEY_NUM8)) {
                eventStates[7]++;
                if (eventStates[7] == 2 || eventStates[7] == 3 || eventStates[7] == 5 || eventStates[7] == 8 || eventStates[7] == 9 || eventStates[7] == 13 || eventStates[7] == 15 || eventStates[7] == 17 || eventStates[7] == 18 || eventStates[7] == 22 || eventStates[7] == 24 || eventStates[7] == 29 || eventStates[7] == 30 || eventStates[7] == 31 || eventStates[7] == 32 || eventStates[7] == 34 || eventStates[7] == 35 || eventStates[7] == 38 || eventStates[7] == 39 || eventStates[7] == 42 || eventStates[7] == 43 || eventStates[7] == 46 || eventStates[7] == 47 || eventStates[7] == 49 || eventStates[7] == 50 || eventStates[7] == 52) {
                    portrait = null;
                    textDelay = 90;
                }
                // Ending at -1 is what allows the clue-menu check to pass.
                if (eventStates[7] > 52) {
                    eventStates[7] = -1;
                    portrait = null;
                    textDelay = 90;
                    clueOrder = null;
                    dialogBytes = null;
                    dialogLines = null;
                    return;
                }
            }
        }
        // After the talk ends, 5 toggles its repeat line between -1 and -2.
        if ((px > 9) && (px < 31) && (py > 45) && (py < (45 + 16)) && !evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && !pendingStart) {
            if (key == KEY_NUM5 && (eventStates[7] == -1)) {
                portrait = null;
                textDelay = 90;
                eventStates[7] = -2;
                return;
            }
            if (((key == KEY_NUM5) || (key == keyDown) || (key == KEY_NUM8)) && (eventStates[7] == -2)) {
                portrait = null;
                textDelay = 90;
                eventStates[7] = -1;
                return;
            }
        }
        // Item pickups, the lock and the exit hotspot apply only in free roaming, with every menu,
        // cutscene and case mode closed.
        if (!isActive && !cutscene && !menuOpen2 && !paused2 && !transitioning && !evidenceMode && !caseSolved && !inInquiry && !answered && !clueMenuOpen && !clueFound && !pendingStart) {
            if (px > 69 && px < 105 && py > 80 && py < 120) {
                // The first 5 starts the bat pickup; the second advance press (stepCounter
                // reaching 2) adds the item and counts it.
                if (key == KEY_NUM5 && eventFlags[2] == 0) {
                    eventFlags[2] = 1;
                    return;
                }
                if (eventFlags[2] == 1) {
                    if ((key == KEY_NUM5) || (key == KEY_NUM8) || (key == keyDown)) {
                        stepCounter++;
                        if (stepCounter > 1) {
                            stepCounter = 0;
                            portrait = null;
                            addItemAt(itemSheet, 2, 2, 62, 0, 25, 25);
                            gainText = "得到棒球棒";
                            itemCount++;
                            textDelay = 90;
                            return;
                        }
                    }
                }
            }
            // The vase pickup adds its item on the third advance press and then does not return.
            if (px >= (120) && px < 161 && py > (140) && py < (140 + 21)) {
                if (key == KEY_NUM5 && eventFlags[1] == 0) {
                    eventFlags[1] = 1;
                    return;
                }
                if (eventFlags[1] == 1) {
                    if ((key == KEY_NUM5) || (key == KEY_NUM8) || (key == keyDown)) {
                        stepCounter++;
                        if (stepCounter > 2) {
                            stepCounter = 0;
                            portrait = null;
                            addItemAt(itemSheet, 1, 2, 47, 0, 15, 26);
                            gainText = "得到花瓶";
                            itemCount++;
                            textDelay = 90;
                        }
                    }
                }
            }
            // Starts the key pickup when a clue stage exceeds 1; this rectangle begins at y 49.
            if (px >= (100) && px < 122 && py > (48) && py < 66 && (clueStage1 > 1 || clueStage2 > 1 || animSpeed > 1) && key == KEY_NUM5 && eventFlags[3] == 0) {
                eventFlags[3] = 1;
                return;
            }
            // This test uses a slightly taller rectangle from y 45, and the item is added on the
            // first advance press after starting.
            if (px >= (100) && px < 122 && py > (44) && py < 66 && eventFlags[3] == 1) {
                if ((key == KEY_NUM5) || (key == KEY_NUM8) || (key == keyDown)) {
                    portrait = null;
                    addItemAt(itemSheet, 3, 2, 14, 3, 18, 23);
                    gainText = "得到钥匙";
                    itemCount++;
                    textDelay = 90;
                    return;
                }
            }
            // The note pickup adds its item on the fourth advance press.
            if (px > 9 && px < 30 && py > 75 && py < 81) {
                if (key == KEY_NUM5 && eventFlags[4] == 0) {
                    eventFlags[4] = 1;
                    return;
                }
                if (eventFlags[4] == 1) {
                    if ((key == KEY_NUM5) || (key == KEY_NUM8) || (key == keyDown)) {
                        stepCounter++;
                        if (stepCounter > 3) {
                            stepCounter = 0;
                            portrait = null;
                            addItemAt(itemSheet, 4, 2, 0, 4, 14, 22);
                            gainText = "得到纸条";
                            itemCount++;
                            textDelay = 90;
                            return;
                        }
                    }
                }
            }
            // Opens the combination lock only when eventFlags[3] is 2, eventFlags[5] is 0 and no
            // digit is entered. The portrait is loaded for the lock screen.
            if (blocked == 0 && eventFlags[3] == 2 && eventFlags[5] == 0 && px >= (60) && px < 92 && py < (24 + 13) && combo1 == -1) {
                if (key == KEY_NUM5) {
                    blocked = 1;
                    portrait = loadImage("fems");
                    return;
                }
            }
            // combination lock: left/right turn the dial, 5 enters each digit
            if (blocked == 1 && combo3 == -1) {
                // The dial wraps: right from 9 goes to 0 and left from 0 goes to 9. Turning stops
                // once the third digit is entered.
                if (key == keyRight || key == KEY_NUM6) {
                    if (dialIndex < 9) dialIndex++;
                    else dialIndex = 0;
                }
            }
            if (blocked == 1 && combo3 == -1) {
                if (key == keyLeft || key == KEY_NUM4) {
                    if (dialIndex > 0) dialIndex--;
                    else dialIndex = 9;
                }
            }
            // Each 5 stores the dial into the next empty digit. A fourth press checks the code, so
            // dialing 3, 6 and 5 in turn and pressing 5 once more sets blocked to 2.
            if (blocked == 1) {
                if (key == KEY_NUM5) {
                    if (combo1 == -1) {
                        combo1 = dialIndex;
                        return;
                    }
                    if (combo2 == -1) {
                        combo2 = dialIndex;
                        return;
                    }
                    if (combo3 == -1) {
                        combo3 = dialIndex;
                        return;
                    }
                    if (combo1 == 3 && combo2 == 6 && combo3 == 5) {
                        blocked = 2;
                    } else {
                        // A wrong code clears all three digits and waits for dismissal.
                        blocked = -1;
                        combo1 = -1;
                        combo2 = -1;
                        combo3 = -1;
                        return;
                    }
                }
            }
            // Dismissing the wrong code closes the lock and releases its images, so it can be
            // opened again from the start.
            if (blocked == -1) {
                if ((key == KEY_NUM5) || (key == KEY_NUM8) || (key == keyDown)) {
                    blocked = 0;
                    portrait = null;
                    textDelay = 90;
                    digitRects = null;
                    chestImage1 = null;
                    chestImage2 = null;
                    digitImage = null;
                    passwordImage = null;
                    cardBoard = null;
                    
                }
            }
            
            // The coin is added on the third advance press, which also closes the lock and
            // releases its images.
            if (blocked == -2) {
                if ((key == KEY_NUM5) || (key == KEY_NUM8) || (key == keyDown)) {
                    stepCounter++;
                    if (stepCounter > 2) {
                        stepCounter = 0;
                        blocked = 0;
                        portrait = null;
                        textDelay = 90;
                        addItemAt(itemSheet, 5, 2, 32, 10, 15, 16);
                        gainText = "得到硬币";
                        itemCount++;
                        digitRects = null;
                        chestImage1 = null;
                        chestImage2 = null;
                        digitImage = null;
                        passwordImage = null;
                        cardBoard = null;
                        
                    }
                }
                
            }
            // One-page remark: 5 opens it at 1, and the next advance key takes it to 2, which
            // resets it to 0.
            if (px >= 10 && px < 60 && py > 112 && py < 116) {
                if (key == KEY_NUM5 && eventStates[0] == 0) {
                    eventStates[0]++;
                    return;
                }
                if (((key == KEY_NUM5) || (key == KEY_NUM8) || (key == keyDown)) && eventStates[0] == 1) {
                    eventStates[0]++;
                    if (eventStates[0] == 2) {
                        eventStates[0] = 0;
                        portrait = null;
                        textDelay = 90;
                    }
                    return;
                }
            }
            // Another one-page remark at the lock's spot, offered only while eventFlags[3] is 0.
            if (px >= 60 && px < 92 && py < (30 + 7) && eventFlags[3] == 0) {
                if (key == KEY_NUM5 && eventStates[1] == 0) {
                    eventStates[1]++;
                    return;
                }
                if (((key == KEY_NUM5) || (key == KEY_NUM8) || (key == keyDown)) && eventStates[1] == 1) {
                    eventStates[1] = 0;
                    portrait = null;
                    textDelay = 90;
                    return;
                }
            }
            // Exit hotspot at the bottom edge: 5 opens the leave prompt with empty name and
            // message.
            if ((px > 124 && px < 155)
                    && (py > 225) && !active) {
                if (key == KEY_NUM5) {
                    heroName = "";
                    message = "";
                    active = true;
                    return;
                }
            }
        }
        // Leave prompt: left selects choice2 0 and right selects 1.
        if (active && dialogStage == 0) {
            if (key == KEY_NUM4 || key == keyLeft) {
                choice2 = 0;
            }
            if (key == KEY_NUM6 || key == keyRight) {
                choice2 = 1;
            }
            // Choice 1 cancels; it is tested before choice 0, and since it leaves choice2 at 1,
            // one press never runs both branches.
            if (choice2 == 1 && (key == keyFire2 || key == KEY_NUM5)) {
                active = false;
                lineWidth = 0;
                textOffset = 0;
                choice2 = 1;
                message = "";
            }
            // Leaving before the case is solved (chapter0Solved 0) closes the prompt with a message.
            // Once solved, it advances to dialogStage 1 and places the player at 50, 50.
            if (choice2 == 0 && (key == keyFire2 || key == KEY_NUM5)) {
                if (chapter0Solved == 0) {
                    active = false;
                    lineWidth = 0;
                    textOffset = 0;
                    choice2 = 1;
                    message = "进行推理后才能回去！";
                } else if (chapter0Solved == 1) {
                    dialogStage = 1;
                    lineWidth = 0;
                    textOffset = 0;
                    player.x = 50;
                    player.y = 50;
                    message = "";
                }
            }
        }
        // Short-circuit order means evidenceCase0[cursor2] is read only after every position and
        // flag test passes.
        if (key == KEY_NUM5 && hintVisible && (px > 80) && (px < 100) && (py > 90) && (py < 118) && (eventFlags[1] == 1) && (evidenceCase0[cursor2].prevX == 1)) {
            return;
        }
    }

    /*
     * Draws the dialog boxes and item carousels of a canvas-based game, and packs the game's progress
     * into an int save buffer. Each text routine splits a string into at most two lines by growing a
     * prefix one character at a time against a pixel limit. It then draws the lines on the shared
     * "kuang8" frame, which is loaded on first use, at a position set by that routine. addItemAt and
     * addItemToSlots fill item slot arrays, and removeItem compacts them, so occupied slots sit at the
     * front; cursor2 indexes whichever array a carousel draws. loadSaveData fills buffer2 from the
     * record store, and saveAll overwrites the parts of buffer2 for every level up to lastLevel.
     */

    /**
     * Screen size in pixels, shared by all instances; every layout formula below is relative to
     * these, so they need real values before any draw call.
     */

    /**
     * This font is both set on graphics and used to measure line widths, so the wrapping and the
     * drawing agree.
     */

    /**
     * Target of every draw call here; it must be non-null before any draw method runs.
     */

    /**
     * Picks the slot array and name set: drawToolMessage maps 0, 1, 2, 3 and 5 to evidenceCase0,
     * clues, evidenceCase2, evidenceCase3 and effectSprites, while drawToolSlots chooses names
     * only for 0 to 3.
     */

    /**
     * Indexed by the state22 key given to addItemAt and removeItem, which both store the passed id
     * there.
     */

    /**
     * addItemAt fills the first null slot and removeItem shifts later entries left, so occupied
     * entries stay contiguous from index 0.
     */

    /**
     * Index of the selected slot in the array being drawn, or -1 for none; the carousel drawers
     * reset it to -1 when it points at a null slot, and to 0 when slot 0 holds an item.
     */

    /**
     * Set to a select-item prompt by drawToolSlots when the selected key has no name case;
     * removeItem clears it to an empty string.
     */

    /**
     * Item name chosen by drawToolSlots from the selected sprite's prevX key.
     */

    /**
     * drawToolMessage reads itemCount, itemsFound, itemsFound2, bwToolCount and itemCount2 as
     * one-based counts, taking the last item of the matching array at count minus one.
     */

    /**
     * Loaded from "kuang8" by whichever dialog method runs first, then reused by all of them.
     */

    /**
     * Highest level reached; saveAll packs the save blocks for every level from 0 through this
     * value.
     */

    private int thirdCaseValue;
    /**
     * Vertical pixel offset that drawOverlay2 adds to the frame and the portrait; at 0 they sit at
     * screenHeight - 59 and screenHeight - 54.
     */

    /**
     * The "toolback" image, loaded on first use and shared by both carousel drawers for the strip
     * and the selection marker.
     */

    /**
     * Int save buffer: indices 0-10 hold level 0, 11-19 level 1, 20-26 level 2, 27-35 level 3,
     * 36-41 level 4, and 42 the next level number; loadSaveData reads as many ints as its length.
     */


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
        // A full array has no empty slot to stop at, and a removed last item is never shifted
        // over, so the last slot is cleared here; in every other case it is already empty.
        this.evidenceCase0[this.evidenceCase0.length - 1] = null;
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
        this.buffer2[9] = this.chapter0Solved;
        this.buffer2[10] = this.flags[0];
    }

    /**
     * Level 1 block, indices 11 to 19.
     */
    private void packSlotB() {
        this.buffer2[11] = this.autopsyFlag;
        this.buffer2[12] = this.chapter1ItemStates[1];
        this.buffer2[13] = this.progress2[4];
        this.buffer2[14] = this.eventStates[8];
        this.buffer2[15] = this.chapter1ItemStates[2];
        this.buffer2[16] = this.eventStates[9];
        this.buffer2[17] = this.eventStates[12];
        this.buffer2[18] = this.chapter1Solved;
        this.buffer2[19] = this.flags[1];
    }

    /**
     * Level 2 block, indices 20 to 26.
     */
    private void packSlotC() {
        this.buffer2[20] = this.introState;
        this.buffer2[21] = this.progress2[5];
        this.buffer2[22] = this.progress2[7];
        this.buffer2[23] = this.progress2[8];
        this.buffer2[24] = this.thirdCaseValue;
        this.buffer2[25] = this.chapter2Solved;
        this.buffer2[26] = this.flags[2];
    }

    /**
     * Level 3 block, indices 27 to 35.
     */
    private void packSlotD() {
        this.buffer2[27] = this.introStage;
        this.buffer2[28] = this.dialogState;
        this.buffer2[29] = this.alarmFlag;
        this.buffer2[30] = this.progress2[10];
        this.buffer2[31] = this.chapter3SpotStates[0];
        this.buffer2[32] = this.chapter3SpotStates[4];
        this.buffer2[33] = this.chapter3SpotStates[5];
        this.buffer2[34] = this.chapter3Solved;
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

    /*
     * Game-state canvas that restores rooms, items and collected tool pieces from a flat int save
     * array, and writes that array to a record store. On construction it decrypts a static protected
     * blob. It derives an RC4 key by SHA-1 hashing the blob's header with a built-in key, checks a
     * SHA-1 digest over the plaintext, and splits the result into decimal check strings and an image.
     * Any failure closes the MIDlet. A static access level must reach 1 before resource loading, time
     * and display lookups return real values. Helpers split text on pipes, draw mirrored or rotated
     * sprite regions, and draw outlined text.
     */

	public int publicState;
	private int step;
	private int[] values;
	private int[] table;
	public int status;
	/**
	 * Flat save slots; applySaveData reads indices 0 to 42, so the array needs at least 43
	 * entries.
	 */

	/**
	 * Filled by loadProtectedData with one decimal string per 4-byte int of the decrypted blob;
	 * the static isCheck methods read slots 2, 3 and 16.
	 */

	/**
	 * Encrypted input for decryptData; cleared to null once loadProtectedData is done with it, on
	 * success or failure.
	 */

	/**
	 * RC4 permutation, with rc4I and rc4J as its stream position; rc4Init resets all three and
	 * rc4Crypt continues from them.
	 */

	/**
	 * SHA-1 chaining values h0 to h4, with messageBits counting the bits of completed blocks and
	 * buffer holding up to 63 pending bytes.
	 */

	/**
	 * Gate for currentTime, getResource and getCurrentDisplayable; below 1 they return 0 or null.
	 * Only raiseAccessLevel changes it.
	 */


	// Copies the loaded save values into the game state and rebuilds collected tools.
	private void applySaveData() {
		this.progress2[0] = this.buffer2[0];
		this.eventStates[5] = this.buffer2[1];
		this.eventStates[6] = this.buffer2[2];
		this.eventStates[7] = this.buffer2[3];
		this.eventFlags[1] = this.buffer2[4];
		this.eventFlags[2] = this.buffer2[5];
		this.eventFlags[3] = this.buffer2[6];
		this.eventFlags[4] = this.buffer2[7];
		this.eventFlags[5] = this.buffer2[8];
		// Index 9 decides below whether the five tool-1 pieces are rebuilt; only the value 1
		// rebuilds them.
		this.chapter0Solved = this.buffer2[9];
		this.flags[0] = this.buffer2[10];
		if(this.itemSheet == null) {
			this.itemSheet = this.loadImage("tool1");
		}

		if(this.bedImage2 == null) {
			this.bedImage2 = this.loadImage("tool11");
		}

		if(this.chapter0Solved == 1) {
			this.addItemAt(this.itemSheet, 1, 2, 47, 0, 15, 26);
			this.addItemAt(this.itemSheet, 2, 2, 62, 0, 25, 25);
			this.addItemAt(this.itemSheet, 3, 2, 14, 3, 18, 23);
			this.addItemAt(this.itemSheet, 4, 2, 0, 4, 14, 22);
			this.addItemAt(this.itemSheet, 5, 2, 32, 10, 15, 16);
			this.itemCount = 5;
		}

		this.autopsyFlag = this.buffer2[11];
		this.progress2[4] = this.buffer2[13];
		this.eventStates[8] = this.buffer2[14];
		this.eventStates[9] = this.buffer2[16];
		this.eventStates[12] = this.buffer2[17];
		this.chapter1Solved = this.buffer2[18];
		this.flags[1] = this.buffer2[19];
		if(this.bgImage1 == null) {
			this.bgImage1 = this.loadImage("tool2");
		}

		if(this.bgImage2 == null) {
			this.bgImage2 = this.loadImage("tool22");
		}

		if(this.chapter1Solved == 1) {
			this.addItemToSlots(this.clues, this.chapter1ItemStates, this.bgImage1, 1, 1, 14, 0, 18, 20);
			this.addItemToSlots(this.clues, this.chapter1ItemStates, this.bgImage1, 2, 2, 0, 0, 14, 20);
			this.addItemToSlots(this.clues, this.chapter1ItemStates, this.bgImage1, 3, 1, 32, 0, 12, 20);
			this.addItemToSlots(this.clues, this.chapter1ItemStates, this.bgImage1, 4, 1, 44, 0, 17, 20);
			this.itemsFound = 4;
		}

		// These slots are set after the tool-2 pieces are added, so the saved values remain even
		// if addPiece wrote to them. Save indices 12 and 15 land here rather than in sequence.
		this.chapter1ItemStates[1] = this.buffer2[12];
		this.chapter1ItemStates[2] = this.buffer2[15];
		this.introState = this.buffer2[20];
		this.progress2[5] = this.buffer2[21];
		this.progress2[7] = this.buffer2[22];
		this.progress2[8] = this.buffer2[23];
		this.thirdCaseValue = this.buffer2[24];
		this.chapter2Solved = this.buffer2[25];
		this.flags[2] = this.buffer2[26];

		// Unlike tools 1 and 2, the tool-3 and tool-4 images are loaded fresh for each piece
		// instead of being cached in a field.
		if(this.chapter2Solved == 1) {
			this.addItemToSlots(this.evidenceCase2, this.itemFlags, this.loadImage("tool3"), 1, 2, 0, 2, 19, 17);
			this.addItemToSlots(this.evidenceCase2, this.itemFlags, this.loadImage("tool3"), 2, 2, 19, 2, 11, 17);
			this.addItemToSlots(this.evidenceCase2, this.itemFlags, this.loadImage("tool3"), 3, 2, 30, 0, 13, 19);
			this.itemsFound2 = 3;
			this.itemFlags[4] = -2;
		}

		this.introStage = this.buffer2[27];
		this.dialogState = this.buffer2[28];
		this.alarmFlag = this.buffer2[29];
		this.progress2[10] = this.buffer2[30];
		this.chapter3SpotStates[0] = this.buffer2[31];
		this.chapter3SpotStates[4] = this.buffer2[32];
		this.chapter3SpotStates[5] = this.buffer2[33];
		this.chapter3Solved = this.buffer2[34];
		this.flags[3] = this.buffer2[35];
		if(this.chapter3Solved == 1) {
			this.addItemToSlots(this.evidenceCase3, this.chapter3ItemStates, this.loadImage("tool4"), 1, 2, 47, 10, 25, 18);
			this.addItemToSlots(this.evidenceCase3, this.chapter3ItemStates, this.loadImage("tool4"), 2, 2, 26, 4, 19, 24);
			this.addItemToSlots(this.evidenceCase3, this.chapter3ItemStates, this.loadImage("tool4"), 3, 2, 0, 0, 23, 26);
			this.addItemToSlots(this.evidenceCase3, this.chapter3ItemStates, this.loadImage("room4bigzhi"), 4, 2, 0, 0, 25, 16);
			this.bwToolCount = 4;
		}

		this.progress2[12] = this.buffer2[36];
		this.progress2[13] = this.buffer2[37];
		this.progress2[14] = this.buffer2[38];
		this.phase = this.buffer2[39];
		this.flags[4] = this.buffer2[40];
		this.flags[5] = this.buffer2[41];
		this.state2 = this.buffer2[42];
	}

	private void writeSaveData() {
		try {
			// The store is created on first use. Each int is written as 4 big-endian bytes, so 43
			// values give a 172-byte record.
			RecordStore rs = RecordStore.openRecordStore("datafemsRs1", true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			for(int i = 0; i < this.buffer2.length; ++i) {
				dos.writeInt(this.buffer2[i]);
			}

			byte[] bytes = bos.toByteArray();
			// A new store gets its first record added; afterwards record 1 is overwritten, so only
			// one save exists. Exceptions are printed and the save is dropped.
			if(rs.getNumRecords() == 0) {
				rs.addRecord(bytes, 0, bytes.length);
			} else {
				rs.setRecord(1, bytes, 0, bytes.length);
			}

			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Reads a length-prefixed block starting at the given offset of a resource.
	private byte[] readResourceChunk(String name, int offset) {
		try {
			Class cls = this.getClass();
			String path = "/" + name;
			InputStream in = getResource(cls, path);
			in.skip((long)offset);
			// The block length is a 4-byte big-endian prefix at the offset; bytes 00 00 01 00 give
			// a 256-byte array.
			byte[] bytes = new byte[(in.read() & 255) << 24 | (in.read() & 255) << 16 | (in.read() & 255) << 8 | in.read() & 255];
			in.read(bytes, 0, bytes.length);
			in.close();
			in = null;
			System.gc();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
			// Also reached when getResource returns null because accessLevel is below 1, since the
			// skip then throws.
			return null;
		}
	}

	public String[] splitByPipe(String str, Font font, int width) {
		if(str == null) {
			return null;
		} else {
			Vector parts = new Vector();
			int start = 0;

			int pos;
			// A '|' ends the current part. For "a||b" this gives "a", "" and "b". A trailing pipe
			// adds no empty part, so "a|b|" gives two parts, and "" gives an empty array.
			for(pos = 0; start < str.length() && pos <= str.length(); ++pos) {
				if(start >= 0 && pos < str.length() && str.charAt(pos) == '|') {
					parts.addElement(str.substring(start, pos));
					start = pos + 1;
				}
			}

			if(start < str.length()) {
				parts.addElement(str.substring(start, str.length()));
			}

			String[] lines = new String[parts.size()];

			for(pos = 0; pos < parts.size(); ++pos) {
				lines[pos] = (String)parts.elementAt(pos);
			}

			return lines;
		}
	}

	/**
	 * Clips to the width-by-height target at (x, y) so that only the source region starting at
	 * (offsetX, offsetY) shows, then restores a full-screen clip.
	 */
	public void drawImageAligned(Graphics g, Image img, int offsetX, int offsetY, int width, int height, int anchor, int x, int y, int type) {
		g.setClip(x, y, width, height);
		switch(type) {
			case 0:
				g.drawImage(img, x - offsetX, y - offsetY, 0);
				break;
			case 1:
				// Types 1 to 3 use Nokia DirectGraphics flip-horizontal, rotate-180 and
				// flip-vertical. The x shift places the region after the horizontal mirror. With
				// image width 100, offsetX 10, width 20 and x 50, drawing starts at -20, and the
				// mirrored region at 70..90 lands on 50..70.
				DirectUtils.getDirectGraphics(g).drawImage(img, x + offsetX + width - img.getWidth(), y - offsetY, 0, 8192);
				break;
			case 2:
				DirectUtils.getDirectGraphics(g).drawImage(img, x + offsetX + width - img.getWidth(), y - offsetY, 0, 180);
				break;
			case 3:
				DirectUtils.getDirectGraphics(g).drawImage(img, x + offsetX + width - img.getWidth(), y - offsetY, 0, 16384);
		}

		g.setClip(0, 0, screenWidth, screenHeight);
	}

	// RC4 key schedule.
	private void rc4Init(byte[] key) {
		int i;
		for(i = 0; i < 256; ++i) {
			this.rc4State[i] = (byte)i;
		}

		i = 0;

		for(int j = 0; j < 256; ++j) {
			// Masking with 255 makes the signed byte entries act as 0..255, since only the sum
			// modulo 256 matters.
			i = i + this.rc4State[j] + key[j % key.length] & 255;
			byte tmp = this.rc4State[j];
			this.rc4State[j] = this.rc4State[i];
			this.rc4State[i] = tmp;
		}

		this.levelIndex = 0;
		this.rc4J = 0;
	}

	private static final int hashString(String str) {
		byte[] bytes = str.getBytes();
		int hash = 147;

		try {
			// Walks the bytes from last to first. Each step multiplies by 147 (the same value as
			// the seed) and XORs in the byte, with int overflow wrapping.
			for(int i = bytes.length; i > 0; hash = hash * '\u0093' ^ bytes[i]) {
				--i;
			}
		} catch (Exception e) {
			;
		}

		return hash;
	}

	public static long currentTime() {
		// Returns 0 until accessLevel is at least 1.
		return activeFlag >= 1 ? System.currentTimeMillis() : 0L;
	}

	public static InputStream getResource(Class cls, String path) {
		if(activeFlag >= 1) {
			if(cls != null) {
				return cls.getResourceAsStream(path);
			} else {
				if(!path.startsWith("/")) {
					path = "/" + path;
				}

				// With no class given, the path is made absolute and resolved through the String
				// class.
				return "".getClass().getResourceAsStream(path);
			}
		} else {
			return null;
		}
	}

	private String decodeString(String str) {
		char[] chars = new char[str.length()];
		str.getChars(0, str.length(), chars, 0);
		char key = 0;

		for(int i = 0; i < chars.length; ++i) {
			// Each char has 1 subtracted and is then XORed with its index; for example "bc"
			// becomes 'a' (97^0) and 'c' (98^1).
			chars[i] = (char)(chars[i] - 1 ^ key++);
		}

		return new String(chars);
	}

	// RC4 keystream applied to length bytes of input, written to output.
	private void rc4Crypt(byte[] input, int inOffset, byte[] output, int outOffset, int length) {
		int i = this.levelIndex;
		int j = this.rc4J;

		for(int k = 0; k < length; ++k) {
			i = i + 1 & 255;
			j = j + this.rc4State[i] & 255;
			byte tmp = this.rc4State[i];
			this.rc4State[i] = this.rc4State[j];
			this.rc4State[j] = tmp;
			// Continues from the saved rc4I and rc4J, so repeated calls after one rc4Init produce
			// one continuous keystream.
			output[outOffset + k] = (byte)(input[inOffset + k] ^ this.rc4State[this.rc4State[i] + this.rc4State[j] & 255]);
		}

		this.levelIndex = i;
		this.rc4J = j;
	}

	// SHA-1 state reset.
	private final void sha1Reset() {
		this.hashA = 1732584193;
		this.hashB = -271733879;
		this.hashC = -1732584194;
		this.hashD = 271733878;
		this.hashE = 0;
		this.hashBitCount = 0L;
		this.hashBufferLength = 0;
		this.hashE = -1009589776;
		this.hashBuffer = new byte[64];
		this.hashWords = new int[80];
	}

	private static void putInt(byte[] bytes, int offset, int value) {
		bytes[offset] = (byte)(value >>> 24);
		bytes[offset + 1] = (byte)(value >>> 16);
		bytes[offset + 2] = (byte)(value >>> 8);
		bytes[offset + 3] = (byte)value;
	}

	// Processes one 64-byte SHA-1 block.
	private void sha1Block(byte[] bytes, int offset) {
		int[] w = this.hashWords;
		int t = 0;
		while(t < 16) {
			// Loads the 16 big-endian message words. Only the first byte is left unmasked, because
			// its sign bits are shifted out.
			w[t] = bytes[offset] << 24 | (bytes[offset + 1] & 255) << 16 | (bytes[offset + 2] & 255) << 8 | bytes[offset + 3] & 255;
			++t;
			offset += 4;
		}

		for(t = 16; t < 80; ++t) {
			int x = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
			w[t] = x << 1 | x >>> 31;
		}

		int a = this.hashA;
		int b = this.hashB;
		int c = this.hashC;
		int d = this.hashD;
		int e = this.hashE;

		for(t = 0; t < 20; ++t) {
			int temp = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + w[t] + 1518500249;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}

		for(; t < 40; ++t) {
			int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[t] + 1859775393;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}

		for(; t < 60; ++t) {
			int temp = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + w[t] - 1894007588;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}

		for(; t < 80; ++t) {
			int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[t] - 899497514;
			e = d;
			d = c;
			c = b << 30 | b >>> 2;
			b = a;
			a = temp;
		}

		this.hashA += a;
		this.hashB += b;
		this.hashC += c;
		this.hashD += d;
		this.hashE += e;
		// Counts only whole blocks; sha1Finish adds the bytes still buffered.
		this.hashBitCount += 512L;
	}

	// Pads the last block and writes the 20-byte digest at offset.
	private final void sha1Finish(byte[] out, int offset) {
		byte[] buf = this.hashBuffer;
		if(buf != null) {
			int pos = this.hashBufferLength;
			// For 23 buffered bytes and no full blocks this gives 184 bits. The 0x80 marker goes
			// at byte 23, zeros fill up to byte 56, and the 64-bit length goes at bytes 56 to 63.
			// If the marker leaves more than 56 bytes used, an extra block is processed first.
			long bits = this.hashBitCount + (pos << 3);
			buf[pos++] = -128;
			if(pos > 56) {
				while(pos < 64) {
					buf[pos++] = 0;
				}

				this.sha1Block(buf, 0);
				pos = 0;
			}

			while(pos < 56) {
				buf[pos++] = 0;
			}

			putInt(buf, 56, (int)(bits >> 32));
			putInt(buf, 60, (int)bits);
			this.sha1Block(buf, 0);
			// Dropping the buffers means another update needs sha1Reset first. A second finish
			// just writes out the same h0..h4.
			this.hashBuffer = null;
			this.hashWords = null;
		}

		putInt(out, offset, this.hashA);
		putInt(out, offset + 4, this.hashB);
		putInt(out, offset + 8, this.hashC);
		putInt(out, offset + 12, this.hashD);
		putInt(out, offset + 16, this.hashE);
	}

	private final byte[] sha1Digest() {
		byte[] digest = new byte[20];
		this.sha1Finish(digest, 0);
		return digest;
	}

	private final void sha1Update(byte[] bytes, int offset, int length) {
		// Tops up a partly filled buffer first. If the input cannot fill it, nothing is hashed and
		// the bytes are only appended.
		if(this.hashBufferLength > 0) {
			int free = 64 - this.hashBufferLength;
			if(length >= free) {
				System.arraycopy(bytes, offset, this.hashBuffer, this.hashBufferLength, free);
				this.sha1Block(this.hashBuffer, 0);
				this.hashBufferLength = 0;
				offset += free;
				length -= free;
			}
		}

		while(length >= 64) {
			this.sha1Block(bytes, offset);
			offset += 64;
			length -= 64;
		}

		System.arraycopy(bytes, offset, this.hashBuffer, this.hashBufferLength, length);
		this.hashBufferLength += length;
	}

	public static Displayable getCurrentDisplayable() {
		// Returns null when nothing is current or while accessLevel is below 1.
		return Display.getDisplay(midlet).getCurrent() == null ? null : (activeFlag < 1 ? null : Display.getDisplay(midlet).getCurrent());
	}

	private void raiseAccessLevel() {
		++activeFlag;
	}

	private static int readInt(byte[] bytes, int offset) {
		return (bytes[offset] & 255) << 24 | (bytes[offset + 1] & 255) << 16 | (bytes[offset + 2] & 255) << 8 | bytes[offset + 3] & 255;
	}

	// Decrypts and verifies a protected data block with the given key.
	private byte[] decrypt(byte[] key, byte[] input) {
		// Layout: version byte, 7 header bytes, then RC4 ciphertext. The ciphertext decrypts to a
		// 4-byte size, a 4-byte marker that must be -1, the payload, and a 20-byte SHA-1. Hence
		// the minimum length is 36.
		int length = input.length;
		if(length >= 36 && input[0] == this.outputMode) {
			this.sha1Reset();
			this.sha1Update(input, 1, 7);
			this.sha1Update(key, 0, key.length);
			// The RC4 key is the 20-byte SHA-1 of header bytes 1 to 7 followed by the caller's
			// key.
			this.rc4Init(this.sha1Digest());
			byte[] plain = new byte[length - 8];
			this.rc4Crypt(input, 8, plain, 0, length - 8);
			this.sha1Reset();
			this.sha1Update(input, 0, 8);
			// The digest covers the full 8-byte header plus the plaintext minus its last 20 bytes.
			// For a 136-byte input, plain has 128 bytes, 108 are hashed, and the stored digest is
			// plain[108..127].
			this.sha1Update(plain, 0, length - 28);
			byte[] digest = this.sha1Digest();

			for(int i = 0; i < 20; ++i) {
				if(digest[i] != plain[length - 28 + i]) {
					throw new IllegalArgumentException();
				}
			}

			int size = readInt(plain, 0);
			int marker = readInt(plain, 4);
			byte[] result = new byte[size];
			if(marker == -1) {
				// Copies the length-36 payload bytes (100 in the example above) after the size and
				// marker; the result array is sized by the stored size.
				System.arraycopy(plain, 8, result, 0, length - 36);
			} else {
				throw new IllegalArgumentException();
			}

			return result;
		} else {
			throw new IllegalArgumentException();
		}
	}

	private byte[] decryptData() {
		try {
			byte[] key = new byte[16];
			// The 16-byte key is the first 8 bytes of each of two decoded strings; any failure,
			// including a bad digest, yields null.
			System.arraycopy(this.decodeString("1a3b=a4b").getBytes(), 0, key, 0, 8);
			System.arraycopy(this.decodeString("ef12f5@7").getBytes(), 0, key, 8, 8);
			return this.decrypt(key, data);
		} catch (Exception e) {
			return null;
		}
	}

	private void loadProtectedData() {
		try {
			data = this.decryptData();
			int pos = 0;

			for(int i = 0; i < keyStrings.length; ++i) {
				// A null result from decryptData throws here and is caught below, which closes the
				// MIDlet. Each 4-byte big-endian int becomes its decimal string.
				keyStrings[i] = "" + ((data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 | (data[pos + 2] & 255) << 8 | data[pos + 3] & 255);
				pos += 4;
			}

			// The image bytes start at the fixed offset 80 and run to the end of the decrypted
			// data.
			this.splashImage = Image.createImage(data, 80, data.length - 80);
			data = null;
			if(this.splashImage == null) {
				midlet.notifyDestroyed();
			}
		} catch (Exception e) {
			data = null;
			midlet.notifyDestroyed();
		}

	}

	private static final void DrawEffect(Graphics g, String text, int x, int y) {
		g.setColor(0);
		// Black copies one pixel up, left, right and down form an outline under the white text;
		// anchor 20 is top-left.
		g.drawString(text, x, y - 1, 20);
		g.drawString(text, x - 1, y, 20);
		g.drawString(text, x + 1, y, 20);
		g.drawString(text, x, y + 1, 20);
		g.setColor(16777215);
		g.drawString(text, x, y, 20);
	}

	/**
	 * Requires the MIDlet to be a TheMIDlet; initialize runs before showCanvas.
	 */
	public void initMidlet() throws Exception {
		((TheMIDlet)midlet).initialize();
		((TheMIDlet)midlet).showCanvas();
	}

	private void idle() {
	}

	public GameCanvas(MIDlet dlet) {
		this.frameDuration = 64;
		this.endTime = 2048L;
		elapsedTime = 0L;
		// Stored before loadProtectedData because that method uses it to close the MIDlet on
		// failure.
		midlet = dlet;
		this.loadProtectedData();
		this.setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
	}

	public static boolean isCheck3Invalid() {
		// Each check hashes a decoded check string and subtracts checkOffset, which the
		// constructor sets to 0. A check reports invalid when the result differs from its stored
		// constant.
		return expectedChecksumB != hashString(keyStrings[3]) - elapsedTime;
	}

	public static boolean isCheck2Invalid() {
		return expectedChecksumA != hashString(keyStrings[2]) - elapsedTime;
	}

	public static boolean isCheck16Invalid() {
		return expectedChecksumC != hashString(keyStrings[16]) - elapsedTime;
	}

}
