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
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
	/**
	 * These game-action key codes are tested next to the numeric keypad constants, so either form
	 * of input moves cursors and advances text.
	 */
	private static int keyUp;
	private static int keyDown;
	private static int keyLeft;
	private static int keyRight;
	private static int keyFire2;
	private static int keyBack;
	private String[] textLines;
	public Sprite player;
	/**
	 * Only indexes 6 and 7 are used here, as line counters for two dialogue tracks; -1 marks a
	 * finished track, and track 7 waits until track 6 reaches -1.
	 */
	private int[] dialogProgress;
	/**
	 * Inventory slots that the pickers browse. A null entry ends the list, because moving right
	 * needs the next slot to be filled. kind decides the checks: below 4 is valid evidence, and
	 * kinds 1 and 3 are the right answers at questioning stages 2 and 5.
	 */
	private Sprite[] effectSprites;
	private int cursor2;
	private boolean startQueued;
	/**
	 * Indexes 15 to 21 act as 0/1 switches here: 15 and 16 mark finished chapter and intro
	 * dialogue, 17 to 20 show examine text, and 21 marks a one-time dialogue.
	 */
	public int[] eventFlags;
	private int[] enemyDefense;
	/**
	 * Per-item state: 0 is untouched and 1 means examined, so the next advance presses pick the
	 * item up; later conditions treat 2 as collected.
	 */
	private int[] itemStates;
	private Image clueImage;
	private int menuIndex;
	private boolean caseSolved;
	private String chapterName;
	private String gainText;
	private int itemCount;
	/**
	 * Questioning stage from 0 to 5. Stages 0, 1, 3 and 4 are three-option questions where only
	 * choice 2 is correct; stages 2 and 5 ask for an inventory item.
	 */
	private int case5Step;
	private boolean inInquiry;
	private int choice;
	private Image overlayImage;
	private int resultState;
	/**
	 * Which of clueSlot1..clueSlot3 is being filled, limited to 0..2 by the left/right checks.
	 */
	private int evidenceSlot;
	private boolean evidenceMode;
	private Image panelImage;
	private boolean clueMenuOpen;
	public int timer;
	public boolean chapterActive;
	public int cutsceneStep;
	public int clue7Timer;
	private int sceneTick;
	private int sceneFrame;
	private Image roomBackground;
	public Image portrait;
	/**
	 * Set to 90 at each speaker change and at each dialogue end, always with portrait cleared.
	 */
	public int textDelay;
	private byte[] dialogBytes;
	private String[] dialogLines;
	/**
	 * The intro dialogue order runs 0 to 1 and -1 to -2 to -3; room hotspots respond only at -3.
	 */
	public int storyPhase;
	public int stepCounter;
	private boolean sceneSwitching;
	private int sceneSwitchStep;
	/**
	 * In the questioning stages the first 5 press arms this flag and a second 5 press checks the
	 * answer, so each answer needs two presses.
	 */
	private boolean confirmPending;
	private int caseIndex;
	/**
	 * -1 means empty. Every failure or success path resets all three slots to -1.
	 */
	private int clueSlot1;
	private int clueSlot2;
	private int clueSlot3;
	private String str;
	/**
	 * 0 before the case is solved and 1 after it; several hotspots respond only under one of these
	 * values.
	 */
	private int bagFlag;
	private int nextScene;
	/**
	 * Raised by one for each wrong answer in the questioning sequence.
	 */
	public int mistakeCount;
	private boolean inSubMenu;
	private boolean clueFound;
	private boolean answered;
	private boolean clueA;
	private boolean clueB;
	private boolean clueC;
	private boolean clueD;
	private boolean clueE;

	// 按键响应：证物选择、线索选择、推理问答、剧情对话与道具拾取
	private void handleKey(int key) {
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
					if (effectSprites[clueSlot1].kind < 4
							&& effectSprites[clueSlot2].kind < 4
							&& effectSprites[clueSlot3].kind < 4) {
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
						str = "证据不符，请重新选择！";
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
					str = "证据不足，请重新选择！";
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
		if (str != "") {
			str = "";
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
					str = "线索没搜集全或没有选对，请重新开始！";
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
					mistakeCount++;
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
					mistakeCount++;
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
					if(effectSprites[cursor2].kind == 1) {
						case5Step = 3;
						textLines = null;
						confirmPending = false;
						choice = 0;
					}else {
						textLines = null;
						confirmPending = false;
						choice = 0;
						inInquiry = false;
						mistakeCount++;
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
					mistakeCount++;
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
					mistakeCount++;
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
					// Kind 3 solves the case. bagFlag becomes 1, and startQueued blocks room
					// hotspots until dialogue track 6 ends.
					if(effectSprites[cursor2].kind == 3) {
                        inInquiry = false;
                        caseSolved = false;
                        confirmPending = false;
                        textLines = null;
                        caseIndex = 0;
                        choice = 0;
                        bagFlag = 1;
                        startQueued = true;
                        overlayImage = null;
                    } else {
						textLines = null;
						confirmPending = false;
						choice = 0;
						inInquiry = false;
						mistakeCount++;
						overlayImage = null;
					}
				}
				return;
			}
		}
		if (bagFlag == 1&& dialogProgress[6]!=-1 && cutsceneStep == 0) {
			if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
				dialogProgress[6]++;
				if (dialogProgress[6] == 3 || dialogProgress[6] == 4  || dialogProgress[6] == 7) {
					textDelay = 90;
					portrait = null;
				}
				if (dialogProgress[6]>7) {
					dialogProgress[6] = -1;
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
		if (bagFlag == 1&& dialogProgress[6]==-1 && dialogProgress[7]==0) {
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
					dialogProgress[7] = -1;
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
		if (chapterActive&&eventFlags[15]==0) {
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
					eventFlags[15] = 1;
					dialogBytes = null;
					dialogLines = null;
					roomBackground = null;
					chapterActive = false;
					return;
				}
			}
		}
		if (!chapterActive&&cutsceneStep == 0) {
			if (eventFlags[16]==0 && storyPhase == 0) {
				if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
					stepCounter++;
					if (stepCounter == 1 || stepCounter == 3 || stepCounter == 4|| stepCounter == 9|| stepCounter == 10|| stepCounter == 12|| stepCounter == 13|| stepCounter == 17) {
						textDelay = 90;
						portrait = null;
					}
					// After 18 advances (stepCounter 0 to 17), storyPhase moves from 0 to 1.
					if (stepCounter>17) {
						stepCounter = 0;
						textDelay = 90;
						portrait = null;
						storyPhase = 1;
						dialogBytes = null;
						dialogLines = null;
					}
				}
			}
			if (eventFlags[16]==0 && storyPhase == -1) {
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
						storyPhase = -2;
						timer = 0;
						dialogBytes = null;
						dialogLines = null;
						return;
					}
				}
			}
			// timer was set to 0 when the previous dialogue ended, so this one ignores keys until
			// timer is above 50.
			if (storyPhase == -2&&eventFlags[16]==0&&timer> 50) {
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
						storyPhase = -3;
						eventFlags[16] = 1;
						dialogBytes = null;
						dialogLines = null;
						return;
					}
				}
			}
			// Room interaction is possible only when no menu, questioning or queued dialogue is
			// active and the intro is done.
			if ( !evidenceMode && !answered && !clueMenuOpen&& !clueFound && !inInquiry&& !startQueued && storyPhase==-3) {
				// Pickup hotspots work the same way: the first 5 press sets the item to examined
				// and returns. Then stepCounter goes up on each advance press; here it goes 0 to 1
				// to 2, so the bottle is added on the second press.
				if (x > 7 && x < 24 && y < 26) {
					if (key == 53 && itemStates[1]==0) {
						itemStates[1]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if(itemStates[1]==1) {
							stepCounter++;
							if (stepCounter>1) {
								stepCounter = 0;
								textDelay = 90;
								portrait = null;
								
								addItemToSlots(effectSprites, itemStates, loadImage("tool6"),1, 2, 39, 0, 13, 27);
								gainText="得到一瓶酒";
								itemCount++;
							}
						}
					}
				}
				// Examine-only hotspots: the first 5 press sets the flag to 1 to show text, and
				// any later advance press sets it back to 0.
				if (x >= 68 && x < 99 && y > 69 && y < 81&&bagFlag == 0) {
					if (key == 53 && eventFlags[17]==0) {
						eventFlags[17]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if (eventFlags[17]==1) {
							eventFlags[17] = 0;
							textDelay = 90;
							portrait = null;
						}
					}
				}
				if (x > 9 && x < 39 && y > 84 && y < 96) {
					if (eventFlags[18]==0 && key == 53) {
						eventFlags[18] = 1;
						return;
					}
					if (eventFlags[18]==1 && (key == 53|| key == keyDown || key == Canvas.KEY_NUM8)) {
						eventFlags[18] = 0;
						textDelay = 90;
						portrait = null;
					}
				}
				if (x > 92 && x < 126 && y > 84 && y < 96&&bagFlag == 0) {
					if (eventFlags[19]==0 && key == 53) {
						eventFlags[19] = 1;
						return;
					}
					if (eventFlags[19]==1 && (key == 53|| key == keyDown || key == Canvas.KEY_NUM8)) {
						eventFlags[19] = 0;
						textDelay = 90;
						portrait = null;
					}
				}
				if (x > 129 && x < 151 && y > 109 && y < 121&&bagFlag == 0) {
					if (eventFlags[20]==0 && key == 53) {
						eventFlags[20] = 1;
						return;
					}
					if (eventFlags[20]==1 && (key == 53|| key == keyDown || key == Canvas.KEY_NUM8)) {
						eventFlags[20] = 0;
						textDelay = 90;
						portrait = null;
					}
				}
				if (x >= 83 && x < 103 && y > 8 && y < 22) {
					if (key == 53 && itemStates[2]==0) {
						itemStates[2]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if(itemStates[2]==1){
							stepCounter++;
							if (stepCounter>1) {
								stepCounter = 0;
								textDelay = 90;
								portrait = null;
								addItemToSlots(effectSprites, itemStates, loadImage("tool6"),2, 2, 22, 7, 17, 20);	
								gainText="得到黑色钥匙";
								itemCount++;
							}
						}
					}
				}
				// Once the bottle, the black key and the lime powder are collected and gainText is
				// empty, two advance presses play a one-time dialogue and set eventFlags[21].
				if (itemStates[1] >= 2&&itemStates[2] == 2&&itemStates[3] == 2&&bagFlag == 0 && gainText == "" && eventFlags[21] == 0) {
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						stepCounter++;
						if (stepCounter>1) {
							stepCounter = 0;
							textDelay = 90;
							portrait = null;	
							eventFlags[21] = 1;
						}
					}
				}
				if (x > 198 && x < 215 && y > 8 && y < 21&&bagFlag == 1) {
					if (key == 53 && itemStates[4]==0) {
						itemStates[4]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if(itemStates[4]==1){
							stepCounter++;
							// The threshold here is 2, so this cross needs three advance presses
							// after it is examined.
							if (stepCounter>2) {
								stepCounter = 0;
								textDelay = 90;
								portrait = null;
								addItemToSlots(effectSprites, itemStates, loadImage("shizijia"),4, 2, 0,0,15,26);	
								gainText="得到十字架";
								itemCount++;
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
						if (key == 53 && itemStates[3]==0) {
							itemStates[3]=1;
							return;
						}
						if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
							if(itemStates[3]==1){
								stepCounter++;
								// The threshold is 0, so one advance press after examining picks
								// the lime powder up.
								if (stepCounter>0) {
									stepCounter = 0;
									textDelay = 90;
									portrait = null;
									addItemToSlots(effectSprites, itemStates, loadImage("tool4"),3, 2, 47, 10, 25, 18);
									gainText="得到石灰粉";
									itemCount++;
								}
							}
						}
					}
				//十字架
				if (x > 200 && x < 220 && y > 95 && y < 136&&bagFlag == 1) {
					if (key == 53 && itemStates[5]==0) {
						itemStates[5]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if(itemStates[5]==1){
							stepCounter++;
							if (stepCounter>2) {
								stepCounter = 0;
								textDelay = 90;
								portrait = null;
								addItemToSlots(effectSprites, itemStates, loadImage("shizijia"),5, 2, 15,0,14,26);	
								gainText="得到十字架";
								itemCount++;
							}
						}
					}
				}
				if (x >= 160 && x < 180 && y > 55 && y < 61&&bagFlag == 1) {
					if (key == 53 && itemStates[6]==0) {
						itemStates[6]=1;
						return;
					}
					if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
						if(itemStates[6]==1){
							stepCounter++;
							if (stepCounter>0) {
								stepCounter = 0;
								textDelay = 90;
								portrait = null;
								addItemToSlots(effectSprites, itemStates, loadImage("shizijia"),6, 2, 29,0,14,26);	
								gainText="得到十字架";
								itemCount++;
							}
						}
					}
				}
			}
		}
		// The first press after all three crosses are collected only opens this dialogue and is
		// used up.
		if (itemStates[4] == 2 && itemStates[5] == 2  && itemStates[6] == 2&&gainText == ""&&clue7Timer == 0) {
			clue7Timer = 1;
			return;
		}
		if (clue7Timer == 1) {
			if (key == 53|| key == keyDown || key == Canvas.KEY_NUM8) {
				stepCounter++;
				// Two advance presses finish it, and clue7Timer = -1 stops it from opening again.
				if (stepCounter>1) {
					stepCounter = 0;
					textDelay = 90;
					portrait = null;
					clue7Timer = -1;
				}
			}
		}
		// The scene switch is queued only when the case is solved, all crosses are held, both
		// dialogue tracks are done and enemyDefense[5] is 4.
		if (bagFlag == 1&&enemyDefense[5] == 4&&itemStates[4] == 2&&itemStates[5] == 2  && itemStates[6] == 2&&dialogProgress[6]==-1&&dialogProgress[7]==-1 && cutsceneStep == 0) {
				nextScene=1;
				sceneSwitching=true;
				sceneSwitchStep=1;
				sceneTick=0;
				sceneFrame=0;
				// The player is moved to (50, 50) and the chapter name is cleared before the next
				// scene starts.
				player.x=50;
				player.y=50;
				chapterName="";
	    	}
	}
}
