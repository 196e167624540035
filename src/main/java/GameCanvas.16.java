/*
 * Routes each key press on a full-screen Nokia canvas through a stack of modal states for a
 * detective scene, checked in priority order: evidence selection, a pending alert, the clue
 * checklist, a multi-step inquiry, a scripted ending dialogue, an intro dialogue, map interactions
 * keyed on the player's coordinates, and a leave-or-stay prompt. All state lives in instance
 * fields that handleKey5 changes and other code reads to draw. A branch that consumes a key
 * returns at once, so one press never triggers two states. Dialogues advance one step per press
 * through the shared stepCounter, and they clear portrait and set textDelay to 90 on chosen steps.
 * The raw codes 50, 52, 53, 54 and 56 are the characters '2', '4', '5', '6' and '8', the same
 * values as the MIDP KEY_NUM constants.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Key codes compared with the raw key alongside the number keys; handleKey5 only reads them
     * and never assigns them.
     */
    private static int keyUp;
    private static int keyDown;
    private static int keyLeft;
    private static int keyRight;
    private static int keyConfirm;
    private static int keyBack;

    /**
     * Cleared to null whenever a state changes, so that the lines for the new state are built
     * fresh.
     */
    private String[] textLines;
    public Sprite player;
    /**
     * Only index 2 is used here, as the line counter of the ending script; -1 means the script is
     * finished, and the script block then never runs again.
     */
    private int[] flags;
    /**
     * Item list used for evidence picks and inquiry answers; a null entry ends the list, so
     * right-moves stop at the last filled slot. Each entry's prevX is compared with 4, 3 and 2 to
     * judge answers.
     */
    private Sprite[] evidenceCase2;
    /**
     * Cursor into evidenceCase2, shared by the evidence sub-menu and inquiry steps 4 and 6; every
     * evidence submission resets it to 0.
     */
    private int cursor2;
    private boolean pendingStart;
    /**
     * Per-spot dialogue states, usually 0 for not yet seen, a positive value while the first
     * dialogue plays, and negative values once it is done or a short repeat line is showing.
     */
    public int[] progress2;
    /**
     * Per-item pickup states for indexes 1 to 4; the clue check needs index 2 to equal 2 and index
     * 4 to be at most -1.
     */
    private int[] itemFlags;
    private int[] progress;
    private Image clueImage;
    private int auxState;
    private int menuIndex;
    private boolean caseSolved;
    private String message;
    private String gainText;
    private int itemsFound2;
    /**
     * Inquiry question number from 0 to 6; a wrong answer never resets it, so re-entering the
     * inquiry resumes at the question that was failed.
     */
    private int case2Step;
    private boolean inInquiry;
    /**
     * Highlighted option, from 0 to 2, for the inquiry's multiple-choice steps; reset to 0 after
     * every answer.
     */
    private int choice;
    private Image overlayImage;
    private int resultState;
    /**
     * Which of the three target slots (0, 1, 2 mapping to clueSlot1, clueSlot2, clueSlot3) the
     * evidence sub-menu fills.
     */
    private int evidenceSlot;
    /**
     * Checked before every other state; while true, keys move between the target slots or through
     * the item list.
     */
    private boolean evidenceMode; // 是否处在证据展示界面
    private Image panelImage;
    /**
     * Open while the five-way clue checklist (clueA to clueE) takes input.
     */
    private boolean clueMenuOpen;
    public int timer;
    private Image chestImage;
    /**
     * Stage of one spot's dialogue: 0 not seen, 1 playing, -1 done, -2 a one-press repeat line;
     * the clue check needs -1.
     */
    private int cpValue;
    private int alertState;
    private int textIndex;
    private int textOffset;
    private int choice2;
    public Image portrait;
    /**
     * Set to 90 every time portrait is cleared, so each new line starts with the same delay value.
     */
    public int textDelay;
    private byte[] dialogBytes;
    private int introState;
    private String[] dialogLines;
    /**
     * Step counter shared by every multi-step dialogue; each dialogue resets it to 0 when it ends,
     * and two dialogues must not run at once.
     */
    public int stepCounter;
    /**
     * Together with stage == 0, active marks the leave prompt; the ending script sets active with
     * stage 1.
     */
    private boolean active;
    private int stage;
    /**
     * Implements the two-press confirm: the first 5 press sets it and returns, and the second
     * press is judged against choice or cursor2.
     */
    private boolean confirmPending;
    private int caseIndex;
    /**
     * Item indexes chosen for the three target slots; -1 means empty, and the pick logic keeps the
     * three values distinct.
     */
    private int clueSlot1;
    private int clueSlot2;
    private int clueSlot3;
    /**
     * A non-empty value shows a message panel, and the next key of any kind dismisses it.
     */
    private String alertText;
    /**
     * 0 until the inquiry has been passed, then 1; the leave prompt refuses to leave while it is
     * 0.
     */
    private int choiceState;
    /**
     * Incremented once for every wrong inquiry answer.
     */
    public int hitsC;
    private boolean inSubMenu;
    private boolean clueFound;
    private boolean answered;
    /**
     * The correct checklist combination is A, C and E selected with B and D left off.
     */
    private boolean clueA;
    private boolean clueB;
    private boolean clueC;
    private boolean clueD;
    private boolean clueE;

    /**
     * Single entry point for a key code, with no return value; the results are the changed fields.
     * Order matters: the evidence screen and alerts are checked before the checklist, the
     * checklist before the inquiry, and the map interactions only run when none of these modal
     * states is set.
     */
    private void handleKey5(int i) {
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
            if (i == keyConfirm) {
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

                if (i == keyConfirm) {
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
                    // The final pick needs prevX 2. It ends the inquiry as solved: choiceState
                    // becomes 1 so leaving is allowed, and pendingStart holds off map interactions
                    // while the ending script driven by flags[2] runs.
                    if (evidenceCase2[cursor2].prevX == 2) {
                        inInquiry = false;
                        caseSolved = false;
                        confirmPending = false;
                        textLines = null;
                        caseIndex = 0;
                        choice = 0;
                        choiceState = 1;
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

        if (choiceState == 1 && flags[2] != -1) {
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
                    stage = 1;
                    textIndex = 0;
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
        // closes the prompt. Confirming 0 refuses with a message while choiceState is 0, and after
        // the inquiry is passed it moves to stage 1 and puts the player at (50, 50).
        if (active && stage == 0) {
            if (i == 52 || i == keyLeft)   choice2 = 0;
            if (i == 54 || i == keyRight)   choice2 = 1;
            if (choice2 == 1) {
                if(i == keyConfirm || i == 53) {
                active = false;
                textIndex = 0;
                textOffset = 0;
                choice2 = 1;
                message = "";
                return;
                }
            }
            if (choice2 == 0) {
                if(i == keyConfirm || i == 53) {
                    if (choiceState == 0) {
                        active = false;
                        textIndex = 0;
                        textOffset = 0;
                        choice2 = 1;
                        message = "进行推理后才能离开！";
                    } else if (choiceState == 1) {
                        stage = 1;
                        textIndex = 0;
                        textOffset = 0;
                        player.x = 50;
                        player.y = 50;
                        message = "";

                    }
                }
            }
        }

    }

}
