/*
 * Handles one key press for a detective scene by walking a chain of mode checks. The checks run in
 * this order: evidence picker, pending alert, clue menu, multi-question inquiry, the
 * post-deduction script, the intro script, room 0 hotspots, room 1 hotspots, the exit conditions,
 * and the exit prompt. Each block that consumes the key returns early, so a block's position
 * decides its priority. The blocks share state through the instance fields, chiefly the progress
 * arrays, stepCounter and the player's position. Scripted text advances one page per press, and a
 * sequence is marked finished by setting its state field to a negative value.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Each key field is tested alongside the matching keypad digit, so either input has the same
     * effect; keyFire2 and keyBack have no digit twin and drive submit and cancel.
     */
    private static int keyUp;
    private static int keyDown;
    private static int keyLeft;
    private static int keyRight;
    private static int keyFire2;
    private static int keyBack;
    private String[] textLines;
    public Sprite player;
    private int[] flags;
    /**
     * Items the picker browses with cursor2; a null entry stops rightward movement, and an item
     * whose category is 4 makes a submitted answer fail.
     */
    private Sprite[] evidenceCase3;
    /**
     * Index into evidenceCase3 while the picker's inner list is open; left stops at 0.
     */
    private int cursor2;
    private String heroName;
    public boolean hintVisible;
    private boolean pendingStart;
    public int[] progress2;
    /**
     * Per-spot progress indexed 1 to 5, where 0 means untouched and 1 means its text is showing.
     * Index 1 also cycles 2 and 3 for re-reading, and index 5 must equal 4 before the exit check
     * can pass.
     */
    private int[] enemyDefense;
    private int[] progress;
    private Image clueImage;
    private int menuIndex;
    private boolean caseSolved;
    private String message;
    private String gainText;
    private int itemCount;
    /**
     * Which inquiry question is current, 0 to 3; a wrong answer leaves it unchanged.
     */
    private int case3Step;
    private boolean inInquiry;
    /**
     * Inquiry answer cursor, clamped to 0..2 and reset to 0 after every judged answer.
     */
    private int choice;
    private Image overlayImage;
    private int resultState;
    /**
     * Which of the three picker slots the outer left/right keys select, clamped to 0..2.
     */
    private int evidenceSlot;
    private boolean evidenceMode;
    private Image panelImage;
    private boolean clueMenuOpen;
    public int timer;
    private int dialogState;
    /**
     * Room 0 call sequence: 0 before, 1 while its text runs, -1 after. It also selects which of
     * two rectangles holds the cigarette-case spot.
     */
    private int alarmFlag;
    private int roomIndex;
    private int phoneCounter;
    /**
     * Room 1 states by index: 0 is the opening text, 1 to 3 are info spots, 4 is the corner
     * trigger, and 5 is a long chain running 0, 1, -1, -2 down to -6.
     */
    private int[] buffTimers;
    private int animFrame;
    /**
     * Digits entered on the dial, -1 meaning empty; they are filled in order B1, B2, B3, and only
     * 8, 2, 6 is accepted.
     */
    private int digitSlotB1;
    private int digitSlotB2;
    private int digitSlotB3;
    public int clueState;
    private int typePos;
    private int textOffset;
    private int choice2;
    public Image portrait;
    private Image chestImage1;
    private Image passwordImage;
    /**
     * Digit currently shown on the dial; it wraps at both ends, so right from 9 gives 0 and left
     * from 0 gives 9.
     */
    private int dialIndex;
    private int[][] digitRects;
    private Image digitImage;
    private Sprite cardBoard;
    private Image chestImage2;
    public int textDelay;
    private byte[] dialogBytes;
    private String[] dialogLines;
    private int introStage;
    /**
     * Page counter shared by every scripted sequence; each sequence resets it to 0 when it ends,
     * so the sequences depend on running one at a time.
     */
    public int stepCounter;
    private boolean active;
    /**
     * 0 while the exit prompt is waiting for a choice; set to 1 when the player is sent out.
     */
    private int dialogStage;
    private boolean confirmPending;
    private int caseIndex;
    /**
     * Indices into evidenceCase3 chosen for the three slots, -1 meaning empty; the picker keeps
     * the three values distinct.
     */
    private int clueSlot1;
    private int clueSlot2;
    private int clueSlot3;
    private String alertText;
    /**
     * 0 until the last inquiry answer is right, then 1; the exit prompt refuses to let the player
     * leave while it is 0.
     */
    private int deductionState;
    private int phase;
    private int bagFlag;
    private int exitFlag;
    public int failCount2;
    private boolean inSubMenu;
    private boolean clueFound;
    private boolean answered;
    /**
     * Toggles for the five clue-menu entries; only A, B and C on with D and E off counts as
     * correct.
     */
    private boolean clueA;
    private boolean clueB;
    private boolean clueC;
    private boolean clueD;
    private boolean clueE;

    // Key codes 50/52/53/54/56 are the keypad digits 2/4/5/6/8 (up/left/select/right/down).
    private void handleKey6(int key) {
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
                    if (this.evidenceCase3[clueSlot1].category != 4 && this.evidenceCase3[clueSlot2].category != 4 && this.evidenceCase3[clueSlot3].category != 4) {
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
                // are dialogState -1 (the spot near 30..60, 161..175 fully read), enemyDefense[1]
                // at 2 (its item obtained), and buffTimers[5] at -4 or lower (room 1's chain past
                // its police part). Both branches clear the flags and close the menu; only success
                // sets clueFound, while failure shows an alert instead.
                if (clueA && clueB && clueC && !clueD && !clueE && this.dialogState == -1 && this.enemyDefense[1] == 2 && this.buffTimers[5] <= -4) {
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

            // A right last answer sets deductionState to 1 and pendingStart to true. The room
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
                    this.deductionState = 1;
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
        if (this.deductionState == 1 && this.flags[3] != -1 && (key == 53 || key == keyDown || key == 56)) {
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
                this.typePos = 0;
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
            // Spot spanning x 61..144, y 49..84 driven by enemyDefense[1]. A 5 at 0 opens it. At
            // 1, two presses pass the "tool4" image and index 1 to addItemToSlots. A 5 at 2
            // reopens it as 3.
            if (n > 60 && n < 145 && n2 > 48 && n2 < 85) {
                if (this.enemyDefense[1] == 0 && key == 53) {
                    this.enemyDefense[1] = 1;
                    return ;
                }
                if (this.enemyDefense[1] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    ++this.stepCounter;
                    // The first press makes stepCounter 1, and the second makes it 2, which passes
                    // the > 1 test and gives the item.
                    if (this.stepCounter > 1) {
                        this.stepCounter = 0;
                        this.portrait = null;
                        this.textDelay = 90;
                        this.addItemToSlots(this.evidenceCase3, this.enemyDefense, this.loadImage("tool4"), 1, 2, 47, 10, 25, 18);
                        this.gainText = "得到石灰粉末";
                        ++this.itemCount;
                        return ;
                    }
                }

                if (this.enemyDefense[1] == 2 && key == 53) {
                    this.enemyDefense[1] = 3;
                    return ;
                }

            }

            // This check sits outside the rectangle, so the re-read text at state 3 closes back to
            // 2 even if the player has moved away.
            if (this.enemyDefense[1] == 3 && (key == 53 || key == keyDown || key == 56)) {
                this.enemyDefense[1] = 2;
                this.portrait = null;
                this.textDelay = 90;
            }

            // Spot at x 149..184, y 156..184: 5 opens enemyDefense[2], then two presses give the
            // item with index 2.
            if (n > 148 && n < 185 && n2 > 155 && n2 < 185 && this.enemyDefense[2] == 0 && key == 53) {
                this.enemyDefense[2] = 1;
                return ;
            }

            if (this.enemyDefense[2] == 1 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter > 1) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.addItemToSlots(this.evidenceCase3, this.enemyDefense, this.loadImage("tool4"), 2, 2, 26, 4, 19, 24);
                    this.gainText = "得到打火机";
                    ++this.itemCount;
                    return ;
                }
            }

            // Cigarette-case spot. Its rectangle depends on alarmFlag: y 126..141 before the call,
            // or y 91..95 after it (the mirror block below). At state 1 a single press gives the
            // item, with no page count. Once enemyDefense[3] is 2 and gainText is empty, the
            // progress2[10] script starts with the "fems" portrait, and progress2[10] at 0 makes
            // that happen once.
            if (n > 180 && n < 220 && n2 > 125 && n2 < 142 && this.alarmFlag == 0) {
                if (this.enemyDefense[3] == 0 && key == 53) {
                    this.enemyDefense[3] = 1;
                    return ;
                }
                if (this.enemyDefense[3] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    this.portrait = null;
                    this.textDelay = 90;
                    this.addItemToSlots(this.evidenceCase3, this.enemyDefense, this.loadImage("tool4"), 3, 2, 0, 0, 23, 26);
                    this.gainText = "得到铁的烟盒";
                    ++this.itemCount;
                }
                if (this.gainText == "" && this.progress2[10] == 0 && this.enemyDefense[3] == 2) {
                    this.progress2[10] = 1;
                    this.portrait = this.loadImage("fems");
                }
            }

            if (n > 180 && n < 220 && n2 > 90 && n2 < 96 && this.alarmFlag == -1) {
                if (this.enemyDefense[3] == 0 && key == 53) {
                    this.enemyDefense[3] = 1;
                    return ;
                }
                if (this.enemyDefense[3] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    this.portrait = null;
                    this.textDelay = 90;
                    this.addItemToSlots(this.evidenceCase3, this.enemyDefense, this.loadImage("tool4"), 3, 2, 0, 0, 23, 26);
                    this.gainText = "得到铁的烟盒";
                    ++this.itemCount;
                }
                if (this.gainText == "" && this.progress2[10] == 0 && this.enemyDefense[3] == 2) {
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
            // Opening text for room 1: three pages move buffTimers[0] from 0 to -1, and it does
            // not return, so the same press also reaches the spots below.
            if (this.buffTimers[0] == 0 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter == 2) {
                    this.portrait = null;
                    this.textDelay = 90;
                }
                if (this.stepCounter > 2) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.buffTimers[0] = -1;
                }
            }
            // Three info spots (buffTimers 1 to 3), each a simple show/hide toggle: 5 sets 1 and
            // returns, and the next press sets 0.
            if (n >= 36 && n < 67 && n2 > 109 && n2 < 121) {
                if (key == 53 && this.buffTimers[1] == 0) {
                    this.buffTimers[1] = 1;
                    return ;
                }
                if (this.buffTimers[1] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    this.buffTimers[1] = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                }
            }
            if (n >= 85 && n < 112 && n2 > 74 && n2 < 86) {
                if (key == 53 && this.buffTimers[2] == 0) {
                    this.buffTimers[2] = 1;
                    return ;
                }
                if (this.buffTimers[2] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    this.buffTimers[2] = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                }
            }
            if (n > 9 && n < 94 && n2 > 54 && n2 < 92) {
                if (key == 53 && this.buffTimers[3] == 0) {
                    this.buffTimers[3] = 1;
                    return ;
                }
                if (this.buffTimers[3] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    this.buffTimers[3] = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                }
            }

            // Paper spot at x 105..111, y 30..45, live only while buffTimers[4] isn't 1. Two
            // presses pass the "room4bigzhi" image and index 4 to addItemToSlots.
            if (n > 104 && n < 112 && n2 > 29 && n2 < 46 && this.buffTimers[4] != 1) {
                if (key == 53 && this.enemyDefense[4] == 0) {
                    this.enemyDefense[4] = 1;
                    return ;
                }
                if (this.enemyDefense[4] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    ++this.stepCounter;
                    if (this.stepCounter > 1) {
                        this.stepCounter = 0;
                        this.portrait = null;
                        this.textDelay = 90;
                        this.addItemToSlots(this.evidenceCase3, this.enemyDefense, this.loadImage("room4bigzhi"), 4, 2, 0, 0, 25, 16);
                        this.gainText = "得到一张纸片";
                        ++this.itemCount;
                    }
                }
            }
            // When clueState is -1, the first key event of any kind moves enemyDefense[5] to 1 and
            // shows "fems". Five more presses then take it to 2, and that unlocks the dial at the
            // paper spot.
            if (this.clueState == -1) {
                if (this.enemyDefense[5] == 0) {
                    this.enemyDefense[5] = 1;
                    this.portrait = this.loadImage("fems");
                    return ;
                }
                if (this.enemyDefense[5] == 1 && (key == 53 || key == keyDown || key == 56)) {
                    ++this.stepCounter;
                    if (this.stepCounter > 4) {
                        this.stepCounter = 0;
                        this.portrait = null;
                        this.textDelay = 90;
                        this.enemyDefense[5] = 2;
                        this.dialogBytes = null;
                        this.dialogLines = null;
                        return ;
                    }
                }
                if (n > 104 && n < 112 && n2 > 29 && n2 < 46 && this.buffTimers[4] != 1) {
                    // Opening the dial needs the pages above finished (enemyDefense[5] at 2), an
                    // empty first digit and the dial closed (animFrame 0).
                    if (key == 53 && this.digitSlotB1 == -1 && this.animFrame == 0 && this.enemyDefense[5] == 2) {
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
                            this.addItemToSlots(this.evidenceCase3, this.enemyDefense, this.loadImage("shizijia"), 5, 4, 15, 0, 14, 26);
                            ++this.itemCount;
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
            // under 60 starts buffTimers[4]. Three pages then set it to -1, which also disables
            // the paper spot's state-1 exclusion.
            if (n > 150 && n2 < 60 && this.buffTimers[4] == 0) {
                this.buffTimers[4] = 1;
                return ;
            }
            if (this.buffTimers[4] == 1 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter > 2) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.buffTimers[4] = -1;
                }
            }

            // buffTimers[5] chain, which opens only after buffTimers[4] reaches -1. At 1, seven
            // pages end at -1 with the timer reset.
            if (n > 154 && n2 < 40 && this.buffTimers[5] == 0 && this.buffTimers[4] == -1) {
                this.buffTimers[5] = 1;
                return ;
            }
            if (this.buffTimers[5] == 1 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter == 2 || this.stepCounter == 6) {
                    this.portrait = null;
                    this.textDelay = 90;
                }
                if (this.stepCounter > 6) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.buffTimers[5] = -1;
                    this.timer = 0;
                    this.dialogBytes = null;
                    this.dialogLines = null;
                    return ;
                }
            }
            // The -1 and -3 states each take one key event of any kind and move on, so each script
            // segment starts on the press after the previous one ends.
            if (this.buffTimers[5] == -1) {
                this.buffTimers[5] = -2;
                return ;
            }
            // At -2, four pages end at -3 with the timer reset and the "police" portrait loaded.
            if (this.buffTimers[5] == -2 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter == 2) {
                    this.portrait = null;
                    this.textDelay = 90;
                }
                if (this.stepCounter > 3) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.buffTimers[5] = -3;
                    this.timer = 0;
                    this.portrait = this.loadImage("police");
                }
            }
            if (this.buffTimers[5] == -3) {
                this.buffTimers[5] = -4;
                return ;
            }
            // At -4, six pages end at -5, and that unlocks the re-read spot below.
            if (this.buffTimers[5] == -4 && (key == 53 || key == keyDown || key == 56)) {
                ++this.stepCounter;
                if (this.stepCounter == 2 || this.stepCounter == 3 || this.stepCounter == 5) {
                    this.portrait = null;
                    this.textDelay = 90;
                }
                if (this.stepCounter > 5) {
                    this.stepCounter = 0;
                    this.portrait = null;
                    this.textDelay = 90;
                    this.buffTimers[5] = -5;
                    return ;
                }
            }
            // Re-read spot at x over 111, y under 26: 5 toggles between -5 and -6, and the next
            // press closes it.
            if (n > 111 && n2 < 26) {
                if (this.buffTimers[5] == -5 && key == 53) {
                    this.buffTimers[5] = -6;
                    return ;
                }
                if (this.buffTimers[5] == -6 && (key == 53 || key == keyDown || key == 56)) {
                    this.buffTimers[5] = -5;
                    this.portrait = null;
                    this.textDelay = 90;
                }
            }

        }




        // Exit check, run on every key that gets this far. Both phases need bagFlag 1,
        // enemyDefense[5] at 4, and flags[6] and flags[7] at -1. Phase 1 also needs progress[4..6]
        // all at 2, and phase 0 needs progress[5..7] all at 2. When met, it sets exitFlag, starts
        // the exit flow and puts the player at (50, 50).
        if (this.phase == 1 && this.bagFlag == 1 && this.enemyDefense[5] == 4) {
            if (this.progress[4] == 2 && this.progress[5] == 2 && this.progress[6] == 2) {
                if (this.flags[6] == -1 && this.flags[7] == -1) {
                    this.exitFlag = 1;
                    this.active = true;
                    this.dialogStage = 1;
                    this.typePos = 0;
                    this.textOffset = 0;
                    this.player.x = 50;
                    this.player.y = 50;
                    this.message = "";
                }
            }
        }
        if (this.phase == 0 && this.bagFlag == 1 && this.enemyDefense[5] == 4 &&
                this.progress[5] == 2 && this.progress[6] == 2 && this.progress[7] == 2) {
            if (this.flags[6] == -1 && this.flags[7] == -1) {
                this.exitFlag = 1;
                this.active = true;
                this.dialogStage = 1;
                this.typePos = 0;
                this.textOffset = 0;
                this.player.x = 50;
                this.player.y = 50;
                this.message = "";
            }
        }

        // Exit prompt: left selects 0 and right selects 1; keyFire2 or 5 confirms. Choice 1 closes
        // the prompt. Choice 0 proceeds only once deductionState is 1.
        if (this.active && this.dialogStage == 0) {
            if (key == 52 || key == keyLeft) {
                this.choice2 = 0;
            }
            if (key == 54 || key == keyRight) {
                this.choice2 = 1;
            }
            if (this.choice2 == 1 && (key == keyFire2 || key == 53)) {
                this.active = false;
                this.typePos = 0;
                this.textOffset = 0;
                this.choice2 = 1;
                this.message = "";
                return ;
            }
            if (this.choice2 == 0 && (key == keyFire2 || key == 53)) {
                if (this.deductionState == 0) {
                    this.active = false;
                    this.typePos = 0;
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
                if (this.deductionState == 1) {
                    this.dialogStage = 1;
                    this.typePos = 0;
                    this.textOffset = 0;
                    this.player.x = 50;
                    this.player.y = 50;
                    this.message = "";
                }
            }
        }
    }


}
