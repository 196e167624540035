/*
 * Draws the paused evidence panel for whichever of five case rows is active. It paints a centered
 * backdrop, a grid of up to six item icons, a per-row clue image and a flashing cursor, then picks
 * the caption text. drawPanel reads the shared cursor, counter and story fields as they stand. It
 * writes back only dialogText, phase2, clueImage and the icon positions, so whatever moves cursor,
 * cursor2 and menuIndex or advances animFrame2 must run before it each frame. phase2 decides the
 * caption: item selection names the item under cursor2, and command selection reveals a fact once
 * its story flag has been reached.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen canvas whose panel drawing goes entirely through the graphics field, so that field
 * must hold the current drawing context before drawPanel runs.
 */
public class GameCanvas extends FullCanvas implements Runnable {
	/**
	 * Selects which of two caption tables the fifth evidence row uses; only the values 0 and 1 are
	 * tested.
	 */
	private int phase;
	/**
	 * The integer arrays from here down to progress2 are read by drawPanel only as story
	 * conditions. Each is tested at a fixed index against 2, 1, -1 or -4 to decide whether a
	 * command caption is revealed or blanked.
	 */
	private int[] buffTimers;
	private int[] enemyDefense;
	private int[] eventFlags;
	private int[] eventStates;
	private int[] progress;
	public int[] progress2;
	/**
	 * Command line chosen in command-selection mode. drawPanel handles 0 to 4; other values still
	 * draw an underline but leave dialogText unchanged.
	 */
	private int menuIndex;
	/**
	 * Caption produced by drawPanel. Some branches blank it and some leave the previous text, so
	 * whoever displays it sees the last value written.
	 */
	private String dialogText;
	public int cultureStage;
	private int autopsyFlag;
	
	/**
	 * Chooses the sprite list and clue image: 0 uses evidenceCase0, 1 clues, 2 evidenceCase2, 3
	 * evidenceCase3 and 4 effectSprites; any other value draws nothing.
	 */
	private int clueRow;
	private int resultState;
	private int dialogState;
	private int alarmFlag;
	private int[] itemFlags;
	/**
	 * Item lists, one per row. An empty slot 0 counts as an empty list and forces command
	 * selection, and each sprite's prevX picks its caption.
	 */
	private Sprite[] evidenceCase0;
	private Sprite[] evidenceCase2;
	private Sprite[] evidenceCase3;
	private Sprite[] clues;
	private Sprite[] effectSprites;
	/**
	 * Grid cell 0 to 5 for the flashing box, laid out two per row: even values go in the left
	 * column, odd values in the right.
	 */
	private int cursor;
	/**
	 * Also used directly as an index into the active list; -1 suppresses both the item caption and
	 * the first-row box.
	 */
	private int cursor2;//证据当前选中的图标位置
	/**
	 * Counter that drives both flashing colours; the colour flips every four counts.
	 */
	public int animFrame2;
	private boolean paused2;// 标识进入菜单
	/**
	 * drawPanel itself sets this to 1 when the active list's first slot is empty.
	 */
	private int phase2;// 0为项目选择，1为指令选择
	/**
	 * Loaded on first use by drawPanel and then reused for as long as it stays non-null.
	 */
	private Image clueImage;// 线索图片
	public Graphics graphics;
	/**
	 * Compared with -1 for two of the row 2 command captions.
	 */
	private int cpValue;
	/**
	 * Drawn only when non-null, so the icons and cursor still render without it.
	 */
	private Image panelBackground;// 面板背景
	/**
	 * Used to center the 174 by 110 panel. On a 176 by 208 screen the left edge is (176-174)/2 = 1
	 * and the top is (208-110)/2-6 = 43.
	 */
	public static int screenWidth;
	public static int screenHeight;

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
				// is usually blanked.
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
				// This case has no else branch, so when the flag is not reached the caption
				// written earlier stays in dialogText.
				case 2:
					if (eventStates[7] <= -1)
						dialogText = "只有跟酒鬼见过老板，其他的时候没有见过.";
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
					if (enemyDefense[1]==2)
						dialogText = "水管下面有很多石灰粉末";
					else
						dialogText = "";
					break;
				case 2:
					// buffTimers[5] must have fallen to -4 or lower; a value of -3 still keeps
					// this caption blank.
					if (buffTimers[5]<=-4)
						dialogText = "神秘通道通往酒吧老板家。";
					else
						dialogText = "";
					break;
				case 3:
					if (enemyDefense[4]==2)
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

}
