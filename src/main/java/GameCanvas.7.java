/*
 * Paints the modal layers of a multi-case detective quiz on a full-screen canvas: the
 * evidence-reasoning screen, two prompt dialogs, the clue checklist menu and each case's
 * multiple-choice or evidence-pick questions. paintOverlay reads shared flags (evidenceMode,
 * answered, clueMenuOpen, clueFound, inInquiry, confirmPending) and the case index in state. Every
 * active block draws in a fixed order, so later blocks paint over earlier ones. Prompt text is
 * wrapped once into textLines and reused on every frame, while scrollY2 carries the scroll
 * position between frames. Images are loaded the first time they are needed and then kept. Case 5
 * has two rounds of questions, chosen by case5Stage, and both rounds step through case5Phase.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps all quiz state in instance fields, so paintOverlay and the helpers it calls read the same
 * values without passing them around.
 */
public class GameCanvas extends FullCanvas implements Runnable{
	/**
	 * Every overlay is centred against this width. For example, a 212-pixel panel on a 240-pixel
	 * screen starts at x = (240 - 212) / 2 = 14.
	 */
	public static int screenWidth;
	
	private static int tick;
	
	private static final Font font;
	/**
	 * Option rows are lineHeight + 2 apart when the arrow is placed. The two clue-menu labels sit
	 * at y = 160 - lineHeight - 5, which is 143 for a 12-pixel line.
	 */
	public int lineHeight, charWidth;
	
	/**
	 * Holds the wrapped lines of the prompt now on screen and is rebuilt only when null. Code that
	 * moves to another question, dialog or case has to reset it to null, or the old text keeps
	 * being drawn.
	 */
	private String[] textLines;
	/**
	 * Passed to drawLinesBlack and replaced by its return value on every paint, so the text
	 * position carries from one frame to the next.
	 */
	public int scrollY2;

	/**
	 * Every drawing call in paintOverlay goes through this field, so it must be set before
	 * paintOverlay runs.
	 */
	public Graphics graphics;

	public ChapterScene chapterScene;
	private GameData gameData;

	/**
	 * Index of the active case, 0 to 5. It selects the evidence array in evidence mode, the
	 * question set during inquiry and the clue image key.
	 */
	public int state;
	private int cursor;
	
	/**
	 * Row highlighted in the clue menu; it sets the y of the blinking underline.
	 */
	private int menuIndex;
	/**
	 * While true, all question blocks are skipped even if inInquiry is set.
	 */
	private boolean confirmPending;
	/**
	 * Question step within case 0. case1Phase to case5Phase do the same for the other cases, each
	 * kept separately so moving through one case leaves the others' positions untouched.
	 */
	private int phase;
	private int case1Phase;
	private int case2Phase;
	private int case3Phase;
	private int case4Phase;
	private int case5Phase;
	// 第五个案件分为两轮问答
	private int case5Stage;

	private boolean clueFound;
	private boolean answered;
	
	/**
	 * Once true, every paint forces evidenceMode on.
	 */
	private boolean caseSolved;

	private boolean inInquiry;
	
	/**
	 * Zero-based option under the arrow. Each step moves the arrow down one row of lineHeight + 2
	 * pixels.
	 */
	private int choice;
	private boolean evidenceMode;
	private boolean clueMenuOpen;

	/**
	 * Frame counter that drives the underline blink in the clue menu.
	 */
	public int animFrame2;
	private int counter;

	/**
	 * Dialog background shared by the answered, clue-menu and clueFound blocks. It is loaded once
	 * by whichever block needs it first.
	 */
	private Image overlayImage;
	private Image panelImage;
	private Image clueImage;
	private Image arrowImage;

	/**
	 * Each flag draws a tick in one of the five clue-menu boxes, from top to bottom, A to E.
	 */
	private boolean clueA;
	private boolean clueB;
	private boolean clueC;
	private boolean clueD;
	private boolean clueE;

	private Sprite selectedSprite;
	/**
	 * Evidence sprites per case, passed to drawReasoningScreen and drawToolSlots. clues serves
	 * case 1, and the other arrays serve case 0, case 2, case 3 and case 5.
	 */
	private Sprite[] clues;
	private Sprite[] evidenceCase0;
	private Sprite[] evidenceCase2;
	private Sprite[] evidenceCase3;
	private Sprite[] evidence5;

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
			switch (state) {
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
					drawReasoningScreen(evidence5);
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
				clueImage = loadImage("xiansuo".concat(String.valueOf(String.valueOf(state))));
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
		if (inInquiry && (!confirmPending) && state == 0) {
			// drawQuestion runs first, so the question text and arrow painted after it land on
			// top.
			drawQuestion();

			if (phase == 0) {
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

			if (phase == 1) {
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

			if (phase == 2) {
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

			if (phase == 3) {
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

			if (phase == 4) {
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
		if (inInquiry && (!confirmPending) && state == 1) {
			drawQuestion();

			if (case1Phase == 0) {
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

			if (case1Phase == 1) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("请出示能够证明死亡时间的有力证据\n");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);
				drawToolSlots(clues);
			}

			if (case1Phase == 2) {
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

			if (case1Phase == 3) {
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

			if (case1Phase == 4) {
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

			if (case1Phase == 5) {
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
		if (inInquiry && (!confirmPending) && state == 2) {
			drawQuestion();

			if (case2Phase == 0) {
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

			if (case2Phase == 1) {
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

			if (case2Phase == 2) {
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

			if (case2Phase == 3) {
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

			if (case2Phase == 4) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("请给出你认为向这爬的证据\n");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);
				drawToolSlots(evidenceCase2);
			}

			if (case2Phase == 5) {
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

			if (case2Phase == 6) {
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
		if (inInquiry && (!confirmPending) && state == 3) {
			drawQuestion();

			if (case3Phase == 0) {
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

			if (case3Phase == 1) {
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

			if (case3Phase == 2) {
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

			if (case3Phase == 3) {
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
		if (inInquiry && (!confirmPending) && state == 4) {
			drawQuestion();

			if (case4Phase == 0) {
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

			if (case4Phase == 1) {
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

			if (case4Phase == 2) {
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
		if (inInquiry && (!confirmPending) && state == 5 && case5Stage == 0) {
			drawQuestion();

			if (case5Phase == 0) {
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

			if (case5Phase == 1) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("请选择你认为能证明酒吧老板是凶手的主要证据");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);
				drawToolSlots(evidence5);
			}

			if (case5Phase == 2) {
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

			if (case5Phase == 3) {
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

			if (case5Phase == 4) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("请找出在这下毒的依据");
					textLines = wrapText(buffer.toString(), screenWidth - 30, font);
				}

				scrollY2 = drawLinesBlack(textLines, 25, 25, scrollY2, 7, font);
				drawToolSlots(evidence5);
			}

			if (case5Phase == 5) {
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
		// case5Stage changes, or the first round's text stays on screen.
		if (inInquiry && (!confirmPending) && state == 5 && case5Stage == 1) {
			drawQuestion();

			if (case5Phase == 0) {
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

			if (case5Phase == 1) {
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

			if (case5Phase == 2) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("3.请找出酒鬼是喝了苦艾酒中毒的证据\n");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 20, 25, scrollY2, 7, font);
				drawToolSlots(evidence5);
			}

			if (case5Phase == 3) {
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

			if (case5Phase == 4) {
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

			if (case5Phase == 5) {
				if (textLines == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("请找出泰格设计杀死史密斯行长的凶器\n");
					textLines = wrapText(buffer.toString(), screenWidth - 35, font);
				}

				scrollY2 = drawLinesBlack(textLines, 20, 25, scrollY2, 7, font);
				// Final evidence step of the second round, again drawn from evidence5.
				drawToolSlots(evidence5);
			}
		}
	}

}
