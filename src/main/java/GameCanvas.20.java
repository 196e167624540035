/*
 * Routes one key press through the detective game's modes, checked in a fixed order: picking three
 * pieces of evidence, closing an alert, a five-item clue menu, a five-step inquiry, scripted
 * dialogue counters, and finally searches that depend on where the player stands. The modes share
 * their state through fields. Changing a dialogue page always sets textDelay to 90 and clears
 * portrait, and some closes also clear textLines or dialogData. One stepCounter is reused by every
 * script and search, so only one should be counting at a time. Key codes 50, 52, 53, 54 and 56 are
 * MIDP's KEY_NUM2, 4, 5, 6 and 8, and each is accepted next to a remappable key field.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

/**
 * Every field here is game state that key handling reads and changes in place. No mode owns a
 * field of its own, so clearing one mode's fields must not reset state that another mode still
 * needs.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    private boolean active;
    public Sprite player;
    
    /**
     * The remappable key codes are static, so all instances share one mapping. KEY_NUM keys are
     * compared as literals next to them.
     */
    private static int keyUp;
    private static int keyDown;
    private static int keyLeft;
    private static int keyRight;
    private static int keyFire2;
    private static int keyBack;
    
    /**
     * When true, the evidence choice was accepted, and the next KEY_NUM5 opens the clue menu.
     */
    private boolean answered;
    private int resultState;
    
    /**
     * menuIndex runs from 0 to 4 and picks which of clueA to clueE a KEY_NUM5 press toggles.
     */
    private boolean clueMenuOpen;
    private int menuIndex;
    
    /**
     * The clue-menu selections. Only the set where A and B are on and C, D and E are off is
     * accepted.
     */
    private boolean clueA, clueB, clueC, clueD, clueE;
    
    private Image panelImage;
    private Image clueImage;
    
    /**
     * clueFound marks a correct clue-menu answer. The next KEY_NUM5 clears it and sets inInquiry.
     */
    private boolean clueFound;
    private boolean inInquiry;
    private int choice;
    private int caseIndex;
    public int stepCounter;
    
    public Image portrait;
    private String[] textLines;
    private int dialogState;
    private boolean pendingStart;
    public int timer;
    public int textDelay;
    private String message;
    private int textOffset;
    private int typedChars;
    public int wrongCount;
    /**
     * bagFlag goes from 0 to 1 when the inquiry finishes. Several searches and the exit check are
     * gated on 0 or on 1.
     */
    private int bagFlag;
    /**
     * The current inquiry step, 0 to 5. A wrong answer leaves it unchanged, so entering the
     * inquiry again resumes at the same step.
     */
    private int case5Step;
    /**
     * evidenceSlot is 0 to 2 and picks which of clueSlot1 to clueSlot3 the next item choice fills.
     */
    private int evidenceSlot;
    private boolean inSubMenu;
    private boolean evidenceMode;
    public int cultureStage;
    /**
     * Each slot holds an index into effectSprites, or -1 when it is empty. Every exit from
     * evidence mode puts all three back to -1.
     */
    private int clueSlot1;
    private int clueSlot2;
    private int clueSlot3;
    private boolean caseSolved;
    /**
     * During the inquiry, the first KEY_NUM5 sets this and the second KEY_NUM5 judges the answer,
     * so every answer needs two presses.
     */
    private boolean confirmPending;
    public int cutsceneStep;
    private String alertText;
    private Image overlayImage;
    private byte[] dialogData;
    private String[] dialogLines;
    private Image roomBackground;
    private int itemCount2;
    private int cursor2;
    /**
     * exitFlag is set to 1 together with active and dialogState when the exit condition is met.
     */
    private int exitFlag;
    private int choice2;
    private String gainText;
    public int clueState;
    /**
     * progress[n] is the search stage for item n. A first KEY_NUM5 inside its area moves it from 0
     * to 1, and the value 2 is what the later checks look for.
     */
    private int[] progress;
    public int[] progress2;
    private int[] enemyDefense;
    /**
     * flags[6] counts the lines of the script that runs after the inquiry and becomes -1 when it
     * ends. flags[7] is 0 while its follow-up script runs and becomes -1 when that ends.
     */
    private int[] flags;
    private Sprite[] effectSprites;
    public boolean chapterActive;
    private int auxState;

    /**
     * Handles a single key code. Many branches return early so one press is used by only one mode.
     * Branches that do not return let the same press fall through to the checks below them.
     */
    private void handleKey4(int key) {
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
            // A correct last answer ends the inquiry. It sets bagFlag to 1, which starts the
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
                    bagFlag = 1;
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
        if (bagFlag == 1 && flags[6] != -1) {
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
                    dialogData = null;
                    dialogLines = null;
                    return;
                }
            }
        }
        // Runs only after the flags[6] script is finished. It counts 13 lines with stepCounter and
        // then sets flags[7] to -1, one of the exit conditions.
        if (bagFlag == 1 && flags[6] == -1 && flags[7] == 0) {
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
                    dialogData = null;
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
                    dialogData = null;
                    dialogLines = null;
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
                        dialogData = null;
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
                            dialogData = null;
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
                // This cross can be found only after the inquiry, because bagFlag must be 1. The
                // two examine spots further down need bagFlag to be 0 instead.
                if (x > 198 && x < 215 && y > 8 && y < 21 && bagFlag == 1) {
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
                if (x > 112 && x < 144 && y > 114 && y < 126 && bagFlag == 0) {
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
                if (x > 7 && x < 29 && y > 114 && y < 126 && bagFlag == 0) {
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
                            dialogData = null;
                            dialogLines = null;
                        }
                    }
                }
            }
        }
        // cutsceneStep 1 is a second room, and both of its searches need bagFlag to be 1.
        if (!chapterActive && cutsceneStep == 1) {
            if (x > 200 && x < 220 && y > 95 && y < 136 && bagFlag == 1) {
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
            if (x >= 160 && x < 180 && y > 55 && y < 61 && bagFlag == 1) {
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
        // The room is left automatically when the inquiry is done, enemyDefense[5] is 4, all three
        // crosses are at stage 2, both scripts are finished and the player is in the first room.
        // The player is placed at (50, 50) and the typed message is reset.
        if (bagFlag == 1 && enemyDefense[5] == 4 && progress[5] == 2 && progress[6] == 2 && progress[7] == 2 && flags[6] == -1 && flags[7] == -1 && cutsceneStep == 0) {
            exitFlag = 1;
            active = true;
            dialogState = 1;
            typedChars = 0;
            textOffset = 0;
            player.x = 50;
            player.y = 50;
            message = "";
        }
        if (key == 53 && !evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry && x >= 75 && x < 95 && y > 135 && !active) {
        }
        // This is the exit confirmation while dialogState is 0. Left selects choice2 0 and right
        // selects 1. Fire2 or KEY_NUM5 on 1 closes it. On 0, leaving is refused with a message
        // until bagFlag is 1, and otherwise the code does the same transition as the automatic
        // exit.
        if (active && dialogState == 0) {
            if (key == 52 || key == keyLeft) {
                choice2 = 0;
            }
            if (key == 54 || key == keyRight) {
                choice2 = 1;
            }
            if (choice2 == 1 && (key == keyFire2 || key == 53)) {
                active = false;
                typedChars = 0;
                textOffset = 0;
                choice2 = 1;
                message = "";
                return;
            }
            if (choice2 == 0 && (key == keyFire2 || key == 53)) {
                if (bagFlag == 0) {
                    active = false;
                    typedChars = 0;
                    textOffset = 0;
                    choice2 = 1;
                    message = "进行推理后才能离开！";
                } else if (bagFlag == 1) {
                    dialogState = 1;
                    typedChars = 0;
                    textOffset = 0;
                    player.x = 50;
                    player.y = 50;
                    message = "";
                }
            }
        }
    }
}
