/*
 * Routes one key press through a stack of game modes for a detective case on a full-screen canvas.
 * The modes are picking three evidence items, ticking five clues, answering a five-step inquiry,
 * paging scripted dialogues, and triggering item pickups and a three-digit combination lock at
 * rectangles around the player's position. Earlier modes usually return once they use a key, so
 * their order sets priority; the inquiry always returns, and nothing past the hintStage test runs
 * until it reaches 4. All progress lives in shared fields and int arrays, where -1 and -2 mostly
 * mark a finished or repeat dialogue and positive values count pages.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

/**
 * The key handler reads and writes the fields below directly; nothing is passed between modes
 * except through this shared state.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    
    /**
     * Device key codes tested alongside the keypad constants, so each action accepts either the
     * direction keys or the number keys; being static, they are shared by every instance.
     */
    private static int keyUp, keyDown, keyLeft, keyRight, keyFire, keyBack;
    private String[] textLines;
    private GameMidlet midlet;
    public Sprite player;
    /**
     * eventFlags tracks pickups (0 untouched, 1 started) and index 5 is compared with 2 by the
     * clue check and the lock. Most eventStates entries count dialogue pages, with -1 meaning
     * finished and -2 a one-line repeat. flags[0] pages the closing dialogue.
     */
    private int[] eventFlags, eventStates, flags;
    /**
     * Evidence list: cursor movement stops before the first null entry, and each entry's prevX is
     * read as its kind. Kinds 3 and 4 are rejected by the evidence check, and kind 5 passes
     * inquiry step 1.
     */
    private Sprite[] evidenceCase0;
    /**
     * Index into evidenceCase0 shared by the evidence picker and inquiry step 1; it never goes
     * below 0 through the left key.
     */
    private int cursor2;
    private String heroName;
    public boolean hintVisible;
    private boolean pendingStart;
    /**
     * Only element 0 is used here: 0 before first contact at the lower-left hotspot, -1 idle, 2 or
     * 3 a one-page reply, and 4 or 5 the state reached after the eventStates[4] talk ends.
     */
    public int[] progress2;
    private int[] progress;
    private boolean paused2;
    private Image clueImage;
    private boolean menuOpen2, transitioning;
    private int menuIndex;
    private boolean isActive, caseSolved, cutscene;
    private String message, gainText;
    private int itemCount;
    /**
     * Current inquiry question, 0 to 4. A wrong answer leaves it unchanged, so re-entering the
     * inquiry resumes at the same question.
     */
    private int case0Step;
    private boolean inInquiry;
    /**
     * Highlighted answer 0 to 2 within an inquiry question; reset to 0 after every answer.
     */
    private int choice;
    private Image overlayImage;
    private int resultState;
    /**
     * Which of the three evidence slots (0 to 2) the left and right keys are pointing at.
     */
    private int evidenceSlot;
    private boolean evidenceMode;
    private Image panelImage;
    private boolean clueMenuOpen;
    /**
     * A paused3 dialogue accepts paging only once this exceeds 50, and it is zeroed when the
     * eventStates[4] talk ends.
     */
    public int timer;
    private Sprite menuPanel;
    private int charIndex, textOffset;
    private int choice2;
    public Image portrait;
    private Image itemSheet;
    /**
     * Combination lock state: 0 closed, 1 dialing, 2 correct code, -1 wrong code waiting for
     * dismissal, -2 paying out the coin.
     */
    private int blocked;
    private Image chestImage1, passwordImage;
    /**
     * Digit currently shown on the lock dial, kept within 0 to 9 by wrapping.
     */
    private int dialIndex;
    /**
     * Digits entered so far, filled in order; -1 means not yet entered.
     */
    private int combo1, combo2, combo3;
    private int[][] digitRects;
    private Image digitImage;
    private Sprite cardBoard;
    private Image chestImage2;
    private boolean paused3;
    private int bonusIndex;
    public int textDelay;
    /**
     * Nothing after the early return runs until this reaches 4, which blocks every hotspot and
     * later mode.
     */
    private int hintStage;
    /**
     * Several hotspots open only when any one of these three exceeds 1.
     */
    private int clueStage1, clueStage2, animSpeed;
    private byte[] dialogBytes;
    private int[] clueOrder;
    private int blinkTimer;
    private String[] dialogLines;
    /**
     * Page counter reused by several dialogues and pickups; each user zeroes it when done, so the
     * next one starts from 0.
     */
    public int stepCounter;
    private boolean active;
    private int dialogStage;
    private boolean confirmPending;
    private int caseIndex;
    /**
     * Indices into evidenceCase0 for the three evidence slots; -1 means empty, and no two slots
     * may hold the same index.
     */
    private int clueSlot1, clueSlot2, clueSlot3;
    /**
     * Non-empty text means an alert is up; the next key of any kind only dismisses it.
     */
    private String alertText;
    /**
     * 0 until the inquiry is solved, then 1; it decides whether leaving through the exit prompt is
     * allowed.
     */
    private int dialogAlpha;
    private int choiceState;
    /**
     * Incremented by every wrong inquiry answer, which also ends the inquiry.
     */
    public int failCount;
    private boolean inSubMenu;
    private boolean clueFound;
    private boolean answered;
    /**
     * Toggles for the five rows of the clue menu; the clue check passes only with exactly A, C and
     * E set.
     */
    private boolean clueA, clueB, clueC, clueD, clueE;
    
    /**
     * Handles one key code by running its sections top to bottom. px and py are captured first, so
     * every hotspot test uses the position from before this press, even where an earlier section
     * moves the player.
     */
    private void handleKey2(int key) {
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
            if (key == keyFire) {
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
            if (key == keyFire) {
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
                // Solving the last question sets dialogAlpha to 1, and pendingStart keeps every
                // hotspot closed until the closing dialogue below ends.
                if (choice == 0) {
                    inInquiry = false;
                    overlayImage = null;
                    caseSolved = false;
                    confirmPending = false;
                    textLines = null;
                    caseIndex = 0;
                    choice = 0;
                    dialogAlpha = 1;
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
        if (dialogAlpha == 1 && flags[0] != -1) {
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
                    charIndex = 0;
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
        // only while choiceState is 0.
        if ((px >= 140) && (px < 176) && (py > 69) && (py < 80) && !evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && !pendingStart) {
            if (choiceState == 0) {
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
            if (choice2 == 1 && (key == keyFire || key == KEY_NUM5)) {
                active = false;
                charIndex = 0;
                textOffset = 0;
                choice2 = 1;
                message = "";
            }
            // Leaving before the case is solved (dialogAlpha 0) closes the prompt with a message.
            // Once solved, it advances to dialogStage 1 and places the player at 50, 50.
            if (choice2 == 0 && (key == keyFire || key == KEY_NUM5)) {
                if (dialogAlpha == 0) {
                    active = false;
                    charIndex = 0;
                    textOffset = 0;
                    choice2 = 1;
                    message = "进行推理后才能回去！";
                } else if (dialogAlpha == 1) {
                    dialogStage = 1;
                    charIndex = 0;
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
}
