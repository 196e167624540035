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
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

/**
 * 游戏主画布
 */
public class GameCanvas extends FullCanvas implements Runnable {
    // 按键码
    private static int keyUp;
    private static int keyDown;
    private static int keyLeft;
    private static int keyRight;
    /**
     * Checked directly only while the pause, help or sound screen is open, because elsewhere in
     * play processKey rewrites it to 53 before any other test.
     */
    private static int keyFire;
    /**
     * Opens the action menu from free play, and confirms a choice in the action and scene menus
     * just as key 5 does.
     */
    private static int keyMenu;
    /**
     * Skips the intro, opens the pause menu during free play, returns from help or sound to the
     * pause menu, and backs out of every submenu.
     */
    private static int keyBack;
    // 暂停菜单光标 0=继续 1=声音 2=帮助 3=返回标题
    public static int pauseOption;
    /**
     * Set to null whenever the item shown, the grid, the reasoning screen or the pause screen
     * changes, so lines from the previous view are dropped.
     */
    private String[] textLines;
    /**
     * processKey sets this to 1, with screenTimer reset to 0, when the pause menu's
     * return-to-title option is chosen.
     */
    public byte screenState;
    public int screenTimer;
    /**
     * Shared by the item detail view and the help screen. The detail view keeps it between 0 and
     * textLineCount - 3, but help scrolling here has no bounds.
     */
    public int scrollLine;
    /**
     * Static, and cleared when the player leaves to the title from the pause menu.
     */
    public static boolean inGame;
    private boolean pauseMenuOpen;
    private GameData gameData;
    public int currentScene;
    public Entity player;
    // 各分类的物品格
    private Entity[] firstItems;
    private Entity[] secondItems;
    private Entity[] thirdItems;
    private Entity[] fourthItems;
    private Entity[] fifthItems;
    /**
     * Index into the array of the open category. Grid moves change it together with gridPosition,
     * and both are reset to 0 together, so within the grid the two stay equal.
     */
    private int itemIndex;
    private String hintText;
    private String infoText;
    private boolean talking;
    public boolean usingItem;
    private Image openingImage;
    private Image openingImageBack;
    private boolean playing;
    // 各场景保存的玩家坐标
    private int scene0X;
    private int scene1X;
    private int scene2X;
    private int scene3X;
    private int scene0Y;
    private int scene1Y;
    private int scene2Y;
    private int scene3Y;
    /**
     * Only set by key 5 in the category list. Nothing in this class clears it or opens the grid
     * from it.
     */
    private boolean categorySelected;
    private boolean itemGridOpen;
    private Image itemImage;
    // 0=物品格 1=右侧面板
    private int panelFocus;
    private boolean itemDetailOpen;
    private boolean auxPanelOpen;
    /**
     * Moves in step with itemIndex in the grid. The up test reads it so that itemIndex - 2 is
     * never negative.
     */
    private int gridPosition;
    /**
     * Row chosen in the right-hand panel when panelFocus is 1, kept within 0 to 4 by the up and
     * down keys.
     */
    private int panelOption;
    private boolean soundSettingOpen;
    private boolean actionMenuOpen;
    /**
     * Cursor in the action menu, kept within 0 to 3 without wrapping. It is not reset when the
     * menu closes, so the menu reopens on the last choice.
     */
    private int actionOption;
    private boolean sceneMenuOpen;
    /**
     * Cursor in the scene menu, bounded by 0 and menuMax. Value 4 stands for scene 5 when leaving
     * scenes 0 to 3.
     */
    private int sceneOption;
    /**
     * A single bound used by both the category list cursor and the scene menu cursor, so both
     * lists must have the same last index.
     */
    private int menuMax;
    private boolean reasoningOpen;
    private boolean categoryMenuOpen;
    private String messageText;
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
    private boolean introSkipped;
    private Image listImage;
    private Image listFrameImage;
    private Image listCursorImage;
    private int categoryTimer;
    /**
     * Selects which of the five item arrays the grid uses, from 0 for firstItems to 4 for
     * fifthItems.
     */
    private int categoryIndex;
    private boolean examining;
    private Image reasoningImage;
    private int animFrame;
    private int reasoningStep;
    private boolean reasoningAnswered;
    private Image overlayImage;
    private boolean searching;
    private boolean helpOpen;
    private int stepCounter;
    private int eventFlag;
    private Image pauseImage;
    public int frameCount;
    private Image introImage;
    private int introStep;
    public int introPage;
    public int[] introData;
    public boolean introFinished;
    public int introOffset;
    private boolean introPlaying;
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
    private Entity selectedEntity;
    private boolean moving;
    private int returnTimer;
    private int returnStep;
    public Image tutorialImage;
    private boolean walking;
    public int tutorialDelay;
    /**
     * The default "nothing found" message on key 5 appears only once this exceeds 4.
     */
    private int sceneTime;
    private byte[] tutorialData;
    private int tutorialPos;
    private String[] tutorialLines;
    public int endingState;
    /**
     * Advanced by each confirm press after the intro is skipped. Values 2, 4, 6, 8, 11, 12, 14, 16
     * and 19 clear the tutorial image, and values above 19 also drop the tutorial data.
     */
    public int tutorialStep;
    private boolean returningHome;
    private int returnPhase;
    /**
     * Must be 0 for key 5 to show the default examine message.
     */
    private int pendingEvents;
    /**
     * The four answer fields are set to -1 when the reasoning screen is cancelled with Back.
     */
    private int answerFirst;
    private int answerSecond;
    private int answerThird;
    private int answerFourth;
    // 各场景推理完成标志
    private int scene0Solved;
    private int scene1Solved;
    private int scene2Solved;
    private int scene3Solved;
    /**
     * 0 sends scene 5 keys to handleScene5Key, and any other value sends them to
     * handleScene5SubKey.
     */
    private int scene5Mode;
    private int scene5Solved;
    // 各场景推理失误次数
    public int scene0Mistakes;
    public int scene1Mistakes;
    public int scene2Mistakes;
    public int scene3Mistakes;
    public int scene5Mistakes;
    /**
     * Reset to false, together with the answers, when reasoning is cancelled.
     */
    private boolean answerChecked;
    private boolean animating;
    private boolean cutscenePlaying;

    // 物品分类列表、物品格与物品详情的按键处理
    private void handleItemMenuKey(int keyCode) {
        // The list cursor is kept between 0 and menuMax. Key 5 only flags the choice, and Back
        // closes the list and releases its three images.
        if (categoryMenuOpen) {
            if ((keyCode == 50 || keyCode == keyUp) && categoryIndex > 0) {
                categoryIndex--;
            }
            if ((keyCode == 56 || keyCode == keyDown) && categoryIndex < menuMax) {
                categoryIndex++;
            }
            if (keyCode == 53) {
                categorySelected = true;
            }
            if (keyCode == keyBack) {
                categoryMenuOpen = false;
                categoryTimer = 0;
                listImage = null;
                listFrameImage = null;
                listCursorImage = null;
            }
        }
        // The grid has two columns. Left and right move by 1 and up and down move by 2, so slot 3
        // is under slot 1. A right press with no item after the current one moves focus to the
        // side panel.
        if (itemGridOpen && categoryIndex == 0) {
            if (keyCode == 52 || keyCode == keyLeft) {
                // The index step is tested before the focus reset. This way a left press from the
                // panel only returns focus to the grid and does not also move the cursor.
                if (this.itemIndex > 0 && panelFocus == 0) {
                    this.itemIndex--;
                    gridPosition--;
                }
                if (panelFocus == 1) {
                    panelFocus = 0;
                }
            }
            if (keyCode == 54 || keyCode == keyRight) {
                // This test runs whatever panelFocus is. From the panel, a right press moves into
                // the grid again if the next slot is filled.
                if (firstItems[this.itemIndex + 1] != null) {
                    this.itemIndex++;
                    gridPosition++;
                } else {
                    panelFocus = 1;
                }
            }
            if (keyCode == 50 || keyCode == keyUp) {
                // gridPosition > 1 is tested before the array read, and && stops early, so slots 0
                // and 1 never read index -1 or -2.
                if (gridPosition > 1 && panelFocus == 0 && firstItems[this.itemIndex - 2] != null) {
                    this.itemIndex -= 2;
                    gridPosition -= 2;
                }
                if (panelFocus == 1 && panelOption > 0) {
                    panelOption--;
                }
            }
            if (keyCode == 56 || keyCode == keyDown) {
                // This category allows a down move to slots below 7, while the other four stop
                // below 5. For example, from slot 3 the cursor can move to 5 here but stays put in
                // the other categories.
                if (firstItems[this.itemIndex + 2] != null && this.itemIndex + 2 < 7 && panelFocus == 0) {
                    this.itemIndex += 2;
                    gridPosition += 2;
                }
                if (panelFocus == 1 && panelOption < 4) {
                    panelOption++;
                }
            }
            // Returns to the category list with every grid cursor and the panel focus reset, so
            // the next category opens at slot 0.
            if (keyCode == keyBack) {
                textLines = null;
                itemGridOpen = false;
                categoryMenuOpen = true;
                gridPosition = 0;
                this.itemIndex = 0;
                panelFocus = 0;
                panelOption = 0;
                itemImage = null;
                return;
            }
        }
        // Same layout and rules as category 0, but on secondItems, with down moves limited to
        // slots below 5.
        if (itemGridOpen && categoryIndex == 1) {
            if (keyCode == 52 || keyCode == keyLeft) {
                if (this.itemIndex > 0 && panelFocus == 0) {
                    this.itemIndex--;
                    gridPosition--;
                }
                if (panelFocus == 1) {
                    panelFocus = 0;
                }
            }
            if (keyCode == 54 || keyCode == keyRight) {
                if (secondItems[this.itemIndex + 1] != null) {
                    this.itemIndex++;
                    gridPosition++;
                } else {
                    panelFocus = 1;
                }
            }
            if (keyCode == 50 || keyCode == keyUp) {
                if (gridPosition > 1 && panelFocus == 0 && secondItems[this.itemIndex - 2] != null) {
                    this.itemIndex -= 2;
                    gridPosition -= 2;
                }
                if (panelFocus == 1 && panelOption > 0) {
                    panelOption--;
                }
            }
            if (keyCode == 56 || keyCode == keyDown) {
                if (panelFocus == 0 && secondItems[this.itemIndex + 2] != null && this.itemIndex + 2 < 5) {
                    this.itemIndex += 2;
                    gridPosition += 2;
                }
                if (panelFocus == 1 && panelOption < 4) {
                    panelOption++;
                }
            }
            if (keyCode == keyBack) {
                textLines = null;
                itemGridOpen = false;
                categoryMenuOpen = true;
                gridPosition = 0;
                this.itemIndex = 0;
                panelFocus = 0;
                panelOption = 0;
                itemImage = null;
                return;
            }
        }
        // Same layout as the other categories, on thirdItems, with down moves limited to slots
        // below 5.
        if (itemGridOpen && categoryIndex == 2) {
            if (keyCode == 52 || keyCode == keyLeft) {
                if (this.itemIndex > 0 && panelFocus == 0) {
                    this.itemIndex--;
                    gridPosition--;
                }
                if (panelFocus == 1) {
                    panelFocus = 0;
                }
            }
            if (keyCode == 54 || keyCode == keyRight) {
                if (thirdItems[this.itemIndex + 1] != null) {
                    this.itemIndex++;
                    gridPosition++;
                } else {
                    panelFocus = 1;
                }
            }
            if (keyCode == 50 || keyCode == keyUp) {
                if (gridPosition > 1 && panelFocus == 0 && thirdItems[this.itemIndex - 2] != null) {
                    this.itemIndex -= 2;
                    gridPosition -= 2;
                }
                if (panelFocus == 1 && panelOption > 0) {
                    panelOption--;
                }
            }
            if (keyCode == 56 || keyCode == keyDown) {
                if (panelFocus == 0 && thirdItems[this.itemIndex + 2] != null && this.itemIndex + 2 < 5) {
                    this.itemIndex += 2;
                    gridPosition += 2;
                }
                if (panelFocus == 1 && panelOption < 4) {
                    panelOption++;
                }
            }
            if (keyCode == keyBack) {
                textLines = null;
                itemGridOpen = false;
                categoryMenuOpen = true;
                gridPosition = 0;
                this.itemIndex = 0;
                panelFocus = 0;
                panelOption = 0;
                itemImage = null;
                return;
            }
        }
        // Same layout as the other categories, on fourthItems. Here the bound itemIndex + 2 < 5 is
        // tested before the array read.
        if (itemGridOpen && categoryIndex == 3) {
            if (keyCode == 52 || keyCode == keyLeft) {
                if (this.itemIndex > 0 && panelFocus == 0) {
                    this.itemIndex--;
                    gridPosition--;
                }
                if (panelFocus == 1) {
                    panelFocus = 0;
                }
            }
            if (keyCode == 54 || keyCode == keyRight) {
                if (fourthItems[this.itemIndex + 1] != null) {
                    this.itemIndex++;
                    gridPosition++;
                } else {
                    panelFocus = 1;
                }
            }
            if (keyCode == 50 || keyCode == keyUp) {
                if (gridPosition > 1 && panelFocus == 0 && fourthItems[this.itemIndex - 2] != null) {
                    this.itemIndex -= 2;
                    gridPosition -= 2;
                }
                if (panelFocus == 1 && panelOption > 0) {
                    panelOption--;
                }
            }
            if (keyCode == 56 || keyCode == keyDown) {
                if (panelFocus == 0 && this.itemIndex + 2 < 5 && fourthItems[this.itemIndex + 2] != null) {
                    this.itemIndex += 2;
                    gridPosition += 2;
                }
                if (panelFocus == 1 && panelOption < 4) {
                    panelOption++;
                }
            }
            if (keyCode == keyBack) {
                textLines = null;
                itemGridOpen = false;
                categoryMenuOpen = true;
                gridPosition = 0;
                this.itemIndex = 0;
                panelFocus = 0;
                panelOption = 0;
                itemImage = null;
                return;
            }
        }
        // Same layout as the other categories, on fifthItems, with down moves limited to slots
        // below 5.
        if (itemGridOpen && categoryIndex == 4) {
            if (keyCode == 52 || keyCode == keyLeft) {
                if (this.itemIndex > 0 && panelFocus == 0) {
                    this.itemIndex--;
                    gridPosition--;
                }
                if (panelFocus == 1) {
                    panelFocus = 0;
                }
            }
            if (keyCode == 54 || keyCode == keyRight) {
                if (fifthItems[this.itemIndex + 1] != null) {
                    this.itemIndex++;
                    gridPosition++;
                } else {
                    panelFocus = 1;
                }
            }
            if (keyCode == 50 || keyCode == keyUp) {
                if (gridPosition > 1 && panelFocus == 0 && fifthItems[this.itemIndex - 2] != null) {
                    this.itemIndex -= 2;
                    gridPosition -= 2;
                }
                if (panelFocus == 1 && panelOption > 0) {
                    panelOption--;
                }
            }
            if (keyCode == 56 || keyCode == keyDown) {
                if (panelFocus == 0 && fifthItems[this.itemIndex + 2] != null && this.itemIndex + 2 < 5) {
                    this.itemIndex += 2;
                    gridPosition += 2;
                }
                if (panelFocus == 1 && panelOption < 4) {
                    panelOption++;
                }
            }
            if (keyCode == keyBack) {
                textLines = null;
                itemGridOpen = false;
                categoryMenuOpen = true;
                gridPosition = 0;
                this.itemIndex = 0;
                panelFocus = 0;
                panelOption = 0;
                itemImage = null;
                return;
            }
        }
        // Left and right page through firstItems, resetting the scroll position and text lines on
        // each change. Up and down scroll the text.
        if (itemDetailOpen) {
            if ((keyCode == 52 || keyCode == keyLeft) && this.itemIndex > 0) {
                this.itemIndex--;
                scrollLine = 0;
                textLines = null;
            }
            if ((keyCode == 54 || keyCode == keyRight) && firstItems[this.itemIndex + 1] != null) {
                this.itemIndex++;
                scrollLine = 0;
                textLines = null;
            }
            if ((keyCode == 50 || keyCode == keyUp) && scrollLine > 0) {
                scrollLine--;
            }
            // Scrolling stops at textLineCount - 3. For example, with 6 lines scrollLine can reach
            // 3 and no more, and with 3 lines or fewer it never moves.
            if ((keyCode == 56 || keyCode == keyDown) && textLineCount >= 4 && scrollLine < textLineCount - 3) {
                scrollLine++;
            }
            // Returns to the grid and keeps itemIndex, so the grid cursor stays on the item that
            // was being viewed.
            if (keyCode == keyBack) {
                itemDetailOpen = false;
                textLines = null;
                scrollLine = 0;
                itemGridOpen = true;
                animFrame = 0;
            }
        }
        if (auxPanelOpen) {}
    }

    // 游戏中的按键分发
    private void processKey(int keyCode) {
        // Before play, Back skips the intro once, resetting all intro state and marking it
        // finished. It returns right away, so that press does not also advance the tutorial.
        if (!playing) {
            if (keyCode == keyBack && !introSkipped) {
                introSkipped = true;
                introPlaying = false;
                openingImage = null;
                openingImageBack = null;
                frameCount = 0;
                textLines = null;
                introImage = null;
                introData = null;
                introOffset = 0;
                introFinished = true;
                introPage = 0;
                introStep = 0;
                return;
            }
            // After the skip, Fire, 5, Down or 8 each advance the tutorial by one step. A press of
            // Back at this point does nothing.
            if (introSkipped && (keyCode == keyFire || keyCode == 53 || keyCode == keyDown || keyCode == 56)) {
                tutorialStep++;
                if (tutorialStep == 2 || tutorialStep == 4 || tutorialStep == 6 || tutorialStep == 8 || tutorialStep == 11 || tutorialStep == 12 || tutorialStep == 14 || tutorialStep == 16 || tutorialStep == 19) {
                    tutorialImage = null;
                    tutorialDelay = 90;
                }
                if (tutorialStep > 19) {
                    tutorialImage = null;
                    tutorialDelay = 90;
                    tutorialData = null;
                    tutorialLines = null;
                }
            }
        }
        if (playing && !inputLocked) {
            // With no pause, help or sound screen open, Fire is turned into key 5, so every later
            // test treats it as the confirm key.
            if (keyCode == keyFire && !pauseMenuOpen && !helpOpen && !soundSettingOpen) {
                keyCode = 53;
            }
            // This test is false only for Back or Fire while help or sound is open. That case
            // jumps to the end, where the pause menu opens again and help scrolling is reset.
            if (keyCode != keyBack && keyCode != keyFire || !helpOpen && !soundSettingOpen) {
                // This test is false only for Back or Fire in free play with nothing open or
                // blocking. Because Fire was already turned into 5, in practice this means Back,
                // which opens the pause menu at the end.
                if (keyCode != keyBack && keyCode != keyFire || !playing || helpOpen || soundSettingOpen || talking || actionMenuOpen || sceneMenuOpen || categoryMenuOpen || itemDetailOpen || itemGridOpen || auxPanelOpen || reasoningImage != null || returningHome
                        || currentScene == 82 || inputLocked || endingState == 1 || sceneBlocked || pauseMenuOpen) {
                    if (pauseMenuOpen) {
                        // In the pause menu, Back or Fire chooses the current row rather than
                        // closing it. Back on row 0 resumes play and releases the three pause
                        // images.
                        if (keyCode == keyBack || keyCode == keyFire) {
                            if (pauseOption == 0) {
                                pauseMenuOpen = false;
                                pauseImage = null;
                                pauseImageB = null;
                                pauseImageC = null;
                                return;
                            }
                            if (pauseOption == 1) {
                                soundSettingOpen = true;
                                pauseMenuOpen = false;
                                return;
                            }
                            if (pauseOption == 2) {
                                helpOpen = true;
                                pauseMenuOpen = false;
                                return;
                            }
                            // Row 3 calls returnToTitle first and then clears inGame and sets
                            // screenState to 1 with a fresh timer.
                            if (pauseOption == 3) {
                                returnToTitle();
                                inGame = false;
                                screenState = 1;
                                screenTimer = 0;
                                return;
                            }
                        }
                        // The pause cursor wraps both ways. Up from 0 goes to 3, and down from 3
                        // goes to 0.
                        if (keyCode == keyUp || keyCode == 50) {
                            pauseOption--;
                            if (pauseOption < 0) {
                                pauseOption = 3;
                            }
                        }
                        if (keyCode == keyDown || keyCode == 56) {
                            pauseOption++;
                            if (pauseOption > 3) {
                                pauseOption = 0;
                            }
                        }
                    }
                    if (soundSettingOpen) {
                        // Up and Down both flip the sound flag, so either key acts as a toggle.
                        if (keyCode == keyUp || keyCode == 50) {
                            Sound.enabled = !Sound.enabled;
                        }
                        if (keyCode == keyDown || keyCode == 56) {
                            Sound.enabled = !Sound.enabled;
                        }
                    }
                    if (helpOpen) {
                        if (keyCode == keyUp || keyCode == 50) {
                            scrollLine--;
                        }
                        if (keyCode == keyDown || keyCode == 56) {
                            scrollLine++;
                        }
                    }
                    // Each press clears the hint, info and message texts first, so a message set
                    // by an earlier press is gone unless this press sets it again.
                    hintText = "";
                    infoText = "";
                    messageText = "";
                    if (talking && !pauseMenuOpen && !helpOpen && !soundSettingOpen) {
                        handleDialogKey(keyCode);
                    } else {
                        // Key 5 while usingItem shows a fixed hint. That hint makes hintText
                        // non-empty, which blocks the movement handler further down for this
                        // press.
                        if (keyCode == 53 && usingItem && !sceneMenuOpen && !actionMenuOpen) {
                            hintText = "\u65e0\u6548\u4f7f\u7528\uff01";
                        } else {
                            hintText = "";
                        }
                        // The menu key opens the action menu only when no overlay, menu,
                        // animation, cutscene, tutorial image, reasoning screen or pending text is
                        // active, and not in scene 4 or 82. It returns at once, so the opening
                        // press is not also a menu choice.
                        if (keyCode == keyMenu && !pauseMenuOpen && !helpOpen && !soundSettingOpen && !actionMenuOpen && !returningHome && currentScene != 82 && currentScene != 4 && tutorialImage == null && !sceneMenuOpen && !reasoningAnswered
                                && !cutscenePlaying && !searching && !animating && !examining && !categoryMenuOpen && !itemDetailOpen && !itemGridOpen && !auxPanelOpen && pendingText == "" && reasoningImage == null
                                && endingState != 1 && !sceneBlocked) {
                            actionMenuOpen = true;
                            return;
                        }
                        if (keyCode == keyFire) {}
                        // checkEventKey runs before the default-message test. Only what it changes
                        // (pending text, pending events, message state or open panels) can stop
                        // the default examine message on this press.
                        checkEventKey(keyCode);
                        if (!sceneMenuOpen && !actionMenuOpen && !categoryMenuOpen && !itemDetailOpen && !itemGridOpen && !auxPanelOpen && !reasoningOpen && !cutscenePlaying && !searching && !animating && !examining && pendingEvents == 0
                                && tutorialImage == null && currentScene != 82 && currentScene != 4 && messageState == 0 && pendingText == "" && endingState != 1 && sceneTime > 4
                                && !returningHome && !sceneBlocked && keyCode == 53) {
                            messageText = "\u6ca1\u6709\u4ec0\u4e48\u7279\u6b8a\u53d1\u73b0\uff01";
                            messageState = 1;
                        }
                        // Cleared right after the default-message test, so a pending text blocks
                        // only the press on which it was set.
                        pendingText = "";
                        if (!pauseMenuOpen && !helpOpen && !soundSettingOpen && !actionMenuOpen && !sceneMenuOpen) {
                            // Movement runs only when no menu, panel or animation is active and no
                            // hint was raised on this press. The item menu handler runs whenever
                            // the pause, help, sound, action and scene menus are closed.
                            if (!walking && !returningHome && !reasoningOpen && !examining && !categoryMenuOpen && !itemGridOpen && !itemDetailOpen && !auxPanelOpen && !moving && tutorialImage == null && hintText == ""
                                    && !searching && currentScene != 4 && !sceneBlocked) {
                                handleMoveKey(keyCode);
                            }
                            handleItemMenuKey(keyCode);
                            // Scene handlers are skipped while an item menu is open. Scene 4
                            // always gets its key, and scene 5 picks its handler from scene5Mode.
                            if (currentScene == 0) {
                                if (!categoryMenuOpen && !itemGridOpen && !itemDetailOpen && !auxPanelOpen && !sceneBlocked) {
                                    handleScene0Key(keyCode);
                                }
                            } else if (currentScene == 1) {
                                if (!categoryMenuOpen && !itemGridOpen && !itemDetailOpen && !auxPanelOpen && !sceneBlocked) {
                                    handleScene1Key(keyCode);
                                }
                            } else if (currentScene == 2) {
                                if (!categoryMenuOpen && !itemGridOpen && !itemDetailOpen && !auxPanelOpen) {
                                    handleScene2Key(keyCode);
                                }
                            } else if (currentScene == 3) {
                                if (!categoryMenuOpen && !itemGridOpen && !itemDetailOpen && !auxPanelOpen && !sceneBlocked) {
                                    handleScene3Key(keyCode);
                                }
                            } else if (currentScene == 4) {
                                handleScene4Key(keyCode);
                            } else if (currentScene == 5 && !categoryMenuOpen && !itemGridOpen && !itemDetailOpen && !auxPanelOpen && !sceneBlocked) {
                                if (scene5Mode == 0) {
                                    handleScene5Key(keyCode);
                                } else {
                                    handleScene5SubKey(keyCode);
                                }
                            }
                            if (currentScene == 82) {
                                handleReturnKey(keyCode);
                            }
                        }
                        // A message raised on this press moves to state 2 and ends the press, so
                        // the action, scene and reasoning menus do not also act on it. The next
                        // press then clears the message.
                        if (messageState == 1 && messageText != "") {
                            messageState = 2;
                            return;
                        }
                        if (messageState >= 1) {
                            messageText = "";
                            messageState = 0;
                        }
                    }
                    // 行动菜单 0=移动 1=物品 2=推理 3=返回
                    if (actionMenuOpen) {
                        if (keyCode == keyBack) {
                            actionMenuOpen = false;
                        }
                        if ((keyCode == 50 || keyCode == keyUp) && actionOption > 0) {
                            actionOption--;
                        }
                        if ((keyCode == 56 || keyCode == keyDown) && actionOption < 3) {
                            actionOption++;
                        }
                        if (keyCode == 53 || keyCode == keyMenu) {
                            // Choice 0 opens the scene menu, and choice 1 opens the category list
                            // with the grid cursors reset to slot 0.
                            if (actionOption == 0) {
                                actionMenuOpen = false;
                                sceneMenuOpen = true;
                                actionMenuImage = null;
                            }
                            if (actionOption == 1) {
                                actionMenuOpen = false;
                                actionMenuImage = null;
                                categoryMenuOpen = true;
                                gridPosition = 0;
                                this.itemIndex = 0;
                            }
                            // Reasoning opens only in scenes 0 to 3 and 5, and only while that
                            // scene is unsolved with fewer than 3 mistakes. The tests below give
                            // the matching message for a scene that is already solved or has too
                            // many mistakes.
                            if (actionOption == 2 && currentScene == 0 && scene0Solved == 0 && scene0Mistakes < 3) {
                                actionMenuOpen = false;
                                reasoningOpen = true;
                                actionMenuImage = null;
                            }
                            if (actionOption == 2 && currentScene == 1 && scene1Solved == 0 && scene1Mistakes < 3) {
                                actionMenuOpen = false;
                                reasoningOpen = true;
                            }
                            if (actionOption == 2 && currentScene == 2 && scene2Solved == 0 && scene2Mistakes < 3) {
                                actionMenuOpen = false;
                                reasoningOpen = true;
                                actionMenuImage = null;
                            }
                            if (actionOption == 2 && currentScene == 3 && scene3Solved == 0 && scene3Mistakes < 3) {
                                actionMenuOpen = false;
                                reasoningOpen = true;
                                actionMenuImage = null;
                            }
                            if (actionOption == 2 && currentScene == 5 && scene5Solved == 0 && scene5Mistakes < 3) {
                                actionMenuOpen = false;
                                reasoningOpen = true;
                                actionMenuImage = null;
                            }
                            if (actionOption == 2 && scene0Solved > 0 && currentScene == 0) {
                                actionMenuOpen = false;
                                messageText = "\u5df2\u7ecf\u63a8\u7406\u5b8c\u6210\uff01";
                            }
                            // For scene 0 this message appears only at exactly 3 mistakes, while
                            // scenes 1, 2, 3 and 5 use 3 or more.
                            if (actionOption == 2 && scene0Mistakes == 3 && currentScene == 0) {
                                actionMenuOpen = false;
                                messageText = "\u5931\u8bef\u592a\u591a\u4e0d\u80fd\u518d\u63a8\u7406\uff01";
                            }
                            if (actionOption == 2 && scene1Solved > 0 && currentScene == 1) {
                                actionMenuOpen = false;
                                messageText = "\u5df2\u7ecf\u63a8\u7406\u5b8c\u6210\uff01";
                            }
                            if (actionOption == 2 && scene1Mistakes >= 3 && currentScene == 1) {
                                actionMenuOpen = false;
                                messageText = "\u5931\u8bef\u592a\u591a\u4e0d\u80fd\u518d\u63a8\u7406\uff01";
                            }
                            if (actionOption == 2 && scene2Solved > 0 && currentScene == 2) {
                                actionMenuOpen = false;
                                messageText = "\u5df2\u7ecf\u63a8\u7406\u5b8c\u6210\uff01";
                            }
                            if (actionOption == 2 && scene2Mistakes >= 3 && currentScene == 2) {
                                actionMenuOpen = false;
                                messageText = "\u5931\u8bef\u592a\u591a\u4e0d\u80fd\u518d\u63a8\u7406\uff01";
                            }
                            if (actionOption == 2 && scene3Solved > 0 && currentScene == 3) {
                                actionMenuOpen = false;
                                messageText = "\u5df2\u7ecf\u63a8\u7406\u5b8c\u6210\uff01";
                            }
                            if (actionOption == 2 && scene3Mistakes >= 3 && currentScene == 3) {
                                actionMenuOpen = false;
                                messageText = "\u5931\u8bef\u592a\u591a\u4e0d\u80fd\u518d\u63a8\u7406\uff01";
                            }
                            if (actionOption == 2 && scene5Solved > 0 && currentScene == 5) {
                                actionMenuOpen = false;
                                messageText = "\u5df2\u7ecf\u63a8\u7406\u5b8c\u6210\uff01";
                            }
                            if (actionOption == 2 && scene5Mistakes >= 3 && currentScene == 5) {
                                actionMenuOpen = false;
                                messageText = "\u5931\u8bef\u592a\u591a\u4e0d\u80fd\u518d\u63a8\u7406\uff01";
                            }
                            // Choice 3 starts the return sequence only in a solved scene among 0
                            // to 3. That sets returningHome, phase 1, zeroed return timers and the
                            // player at 50,50. In an unsolved scene it shows a refusal message
                            // instead.
                            if (actionOption == 3 && currentScene == 0 && scene0Solved == 0) {
                                actionMenuOpen = false;
                                messageText = "\u8fd8\u4e0d\u80fd\u8fd4\u56de\uff01";
                                messageState = 1;
                            } else if (actionOption == 3 && currentScene == 0 && scene0Solved > 0) {
                                actionMenuOpen = false;
                                returningHome = true;
                                returnPhase = 1;
                                returnTimer = 0;
                                returnStep = 0;
                                player.posX = 50;
                                player.posY = 50;
                                messageText = "";
                            }
                            if (actionOption == 3 && currentScene == 1 && scene1Solved > 0) {
                                actionMenuOpen = false;
                                returningHome = true;
                                returnPhase = 1;
                                returnTimer = 0;
                                returnStep = 0;
                                player.posX = 50;
                                player.posY = 50;
                                messageText = "";
                            } else if (actionOption == 3 && currentScene == 1 && scene1Solved == 0) {
                                actionMenuOpen = false;
                                messageText = "\u5148\u8981\u8fdb\u884c\u63a8\u7406\u624d\u80fd\u56de\u53bb\uff01";
                                messageState = 1;
                            }
                            if (actionOption == 3 && currentScene == 2 && scene2Solved > 0) {
                                actionMenuOpen = false;
                                returningHome = true;
                                returnPhase = 1;
                                returnTimer = 0;
                                returnStep = 0;
                                player.posX = 50;
                                player.posY = 50;
                                messageText = "";
                            } else if (actionOption == 3 && currentScene == 2 && scene2Solved == 0) {
                                actionMenuOpen = false;
                                messageText = "\u5148\u8981\u8fdb\u884c\u63a8\u7406\u624d\u80fd\u56de\u53bb\uff01";
                                messageState = 1;
                            }
                            if (actionOption == 3 && currentScene == 3 && scene3Solved > 0) {
                                actionMenuOpen = false;
                                returningHome = true;
                                returnPhase = 1;
                                returnTimer = 0;
                                returnStep = 0;
                                player.posX = 50;
                                player.posY = 50;
                                messageText = "";
                            } else if (actionOption == 3 && currentScene == 3 && scene3Solved == 0) {
                                actionMenuOpen = false;
                                messageText = "\u5148\u8981\u8fdb\u884c\u63a8\u7406\u624d\u80fd\u56de\u53bb\uff01";
                                messageState = 1;
                            }
                            // In scene 5 both outcomes refuse. Solved or not, choice 3 never
                            // starts the return from there.
                            if (actionOption == 3 && currentScene == 5 && scene5Solved > 0) {
                                actionMenuOpen = false;
                                messageText = "\u73b0\u5728\u8fd8\u4e0d\u80fd\u56de\u53bb\uff01";
                                messageState = 1;
                            }
                            if (actionOption == 3 && currentScene == 5 && scene5Solved == 0) {
                                actionMenuOpen = false;
                                messageText = "\u5148\u8981\u8fdb\u884c\u63a8\u7406\u624d\u80fd\u56de\u53bb\uff01";
                                messageState = 1;
                            }
                            // Ends the press after a choice. Otherwise the scene menu opened by
                            // choice 0 would read this same key 5 and pick a scene at once.
                            return;
                        }
                    }
                    // 场景切换菜单
                    if (sceneMenuOpen) {
                        if ((keyCode == 56 || keyCode == keyDown) && sceneOption < menuMax) {
                            sceneOption++;
                        }
                        if ((keyCode == 50 || keyCode == keyUp) && sceneOption > 0) {
                            sceneOption--;
                        }
                        if (keyCode == keyMenu || keyCode == 53) {
                            // From scene 5, row 4 only closes the menu, and rows 0 to 3 move to
                            // that scene. No scene 4 or 5 placement is used on this path.
                            if (currentScene == 5) {
                                if (sceneOption == 4) {
                                    sceneMenuOpen = false;
                                } else {
                                    currentScene = sceneOption;
                                    lastScene = sceneOption;
                                    sceneMenuOpen = false;
                                    tutorialStep = 0;
                                    tutorialImage = null;
                                    if (currentScene == 0) {
                                        // A saved coordinate greater than 0 is kept, and otherwise
                                        // a default is used. For example, scene0X = 0 with scene0Y
                                        // = 140 puts the player at 85,140.
                                        player.posX = scene0X > 0 ? scene0X : 85;
                                        player.posY = scene0Y > 0 ? scene0Y : 200;
                                    } else if (currentScene == 1) {
                                        player.posX = scene1X > 0 ? scene1X : 102;
                                        player.posY = scene1Y > 0 ? scene1Y : 180;
                                    } else if (currentScene == 2) {
                                        player.posX = scene2X > 0 ? scene2X : 120;
                                        player.posY = scene2Y > 0 ? scene2Y : 130;
                                    } else if (currentScene == 3) {
                                        player.posX = scene3X > 0 ? scene3X : 20;
                                        player.posY = scene3Y > 0 ? scene3Y : 55;
                                    }
                                    loadScene();
                                    frameCount = 0;
                                }
                            } else if (currentScene < 5) {
                                // From scenes 0 to 4, choosing the current scene just closes the
                                // menu. Row 4 is turned into scene 5, so this menu never sets
                                // scene 4.
                                if (currentScene == sceneOption) {
                                    sceneMenuOpen = false;
                                } else {
                                    currentScene = sceneOption;
                                    lastScene = sceneOption;
                                    if (sceneOption == 4) {
                                        currentScene = 5;
                                        lastScene = 5;
                                    }
                                    sceneMenuOpen = false;
                                    tutorialStep = 0;
                                    tutorialImage = null;
                                    if (currentScene == 0) {
                                        player.posX = scene0X > 0 ? scene0X : 85;
                                        player.posY = scene0Y > 0 ? scene0Y : 200;
                                    } else if (currentScene == 1) {
                                        player.posX = scene1X > 0 ? scene1X : 102;
                                        player.posY = scene1Y > 0 ? scene1Y : 180;
                                    } else if (currentScene == 2) {
                                        player.posX = scene2X > 0 ? scene2X : 120;
                                        player.posY = scene2Y > 0 ? scene2Y : 130;
                                    } else if (currentScene == 3) {
                                        player.posX = scene3X > 0 ? scene3X : 20;
                                        player.posY = scene3Y > 0 ? scene3Y : 55;
                                    } else if (currentScene == 4) {
                                        // currentScene has just been set from sceneOption, and row
                                        // 4 was changed to 5, so this scene 4 placement is not
                                        // reached from this menu.
                                        player.posX = 30;
                                        player.posY = 80;
                                    } else if (currentScene == 5) {
                                        player.posX = 45;
                                        player.posY = 80;
                                    }
                                    // loadScene runs after the new scene and player position are
                                    // set, and frameCount restarts at 0.
                                    loadScene();
                                    frameCount = 0;
                                }
                            }
                        }
                        if (keyCode == keyBack) {
                            sceneMenuOpen = false;
                        }
                    }
                    // Back on the reasoning screen cancels it. The answers are set to -1, and the
                    // step, the check flag, the item cursor and the animation frame are all reset.
                    if (reasoningOpen && keyCode == keyBack) {
                        reasoningOpen = false;
                        reasoningAnswered = false;
                        reasoningImage = null;
                        textLines = null;
                        answerFirst = -1;
                        answerSecond = -1;
                        answerThird = -1;
                        answerFourth = -1;
                        reasoningStep = 0;
                        answerChecked = false;
                        this.itemIndex = 0;
                        animFrame = 0;
                    }
                    // Every press that reaches here ends now, so the pause-menu opening below runs
                    // only for the two cases that skip the tests above.
                    return;
                }
                // Reached by Back in free play with nothing open. It opens the pause menu without
                // resetting pauseOption, so the cursor stays where it was.
                pauseMenuOpen = true;
                helpOpen = false;
                soundSettingOpen = false;
                return;
            }
            // Reached by Back or Fire on the help or sound screen. It closes that screen, reopens
            // the pause menu, and resets help scrolling and the text lines.
            pauseMenuOpen = true;
            helpOpen = false;
            soundSettingOpen = false;
            scrollLine = 0;
            textLines = null;
            return;
        }
    }
}
