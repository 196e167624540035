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
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	private static int BARRIER_IN;
	public static final int LAYER_COUNT = 2;
	private static final Font FONT_8;
	public int lineHeight;
	public Graphics g;
	public int state2;
	public Sprite player;
	private int[] flags;
	private int counter;
	private int stateCounter;
	private Image gameOverImage;
	private Image pauseOptionImage;
	private Image shadowImage;
	public int alpha;
	public boolean chapterActive;
	public int interval;
	private boolean flash;
	private Image bgImage1;
	private Image bgImage2;
	private Image bgImage3;
	private Image bgImage4;
	private Sprite chainSprite;
	private Image bgImage5;
	private Image bgImage6;
	private Image bedImage;
	private Image bgImage8;
	private Image bgImage9;
	private Image bgImage10;
	private Image bgImage11;
	private int animFrame;
	private int digitSlotB1;
	private int digitSlotB2;
	private int digitSlotB3;
	private Image chestImage3;
	private Image doorImage1;
	private Image doorImage2;
	/**
	 * 0 selects the screen drawn from room6 and 1 the screen drawn from room62; drawRoom switches
	 * between them at its exits.
	 */
	public int cutsceneStep;
	public int cultureStage;
	/**
	 * Width of the prompt's opening line. It grows 40 per call until it reaches the screen width.
	 */
	private int lineWidth;
	/**
	 * Half-height the prompt panel has opened to. It grows 8 per call until it passes 20.
	 */
	private int textOffset;
	private int choice2;
	private Image roomBackground;
	/**
	 * Blocking rectangles for the current room screen. They are set to null whenever the screen
	 * changes, so the next call rebuilds the right set.
	 */
	public int[][] hitBoxes;
	private Image roomDecorSprite;
	private Image itemSheet;
	private Image boxImage;
	private Image manImage;
	private Image policeImage;
	private Image bedsideImage;
	private Image attendantImage;
	private Image memorialImage;
	private Image bedImage2;
	/**
	 * Stage of the first lock: 1 or more draws it, 2 also animates the handle, and -2 shows it
	 * open.
	 */
	private int blocked;
	private Image chestImage1;
	private Image passwordImage;
	/**
	 * Values 0 to 9 select which piece of passwordImage is lit; any other value lights none.
	 */
	private int dialIndex;
	private int combo1;
	private int combo2;
	private int combo3;
	private int[][] digitRects;
	private Image digitImage;
	private Sprite cardBoard;
	private Image chestImage2;
	private boolean paintPending;
	private int hintStage;
	private int animSpeed;
	/**
	 * 0, -1, and -2 or below choose which figures stand in the room6 screen.
	 */
	public int bsValue;
	private boolean active;
	/**
	 * 0 while the prompt opens or waits for a choice; 1 to 6 play the closing wipe.
	 */
	private int dialogStage;
	private int comboIndex;
	private int bagFlag;

	/**
	 * Draws one room frame and resolves the player's collisions in it. Every call first empties
	 * the caches held by the four clear methods, so only the images used here stay loaded.
	 * chapterActive selects a fixed staged view. Otherwise cutsceneStep chooses between the room6
	 * screen (0) and the room62 screen (1).
	 */
	private void drawRoom() {
		paintPending = false;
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
			g.drawImage(roomBackground, 0, 0, 0);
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
			g.drawImage(shadowImage, 28, 118, 0);
			drawImageAligned(g, manImage, 0, 0, 14, 38, 0, 10 + 20, 80, 0);
			drawImageAligned(g, manImage, 0, 38, 16, 3, 0, 10 + 20,
					80 + 38, 0);
			drawImageAligned(g, manImage, 14, 0, 2, 25, 0, 10 + 20
					+ 13, 80, 0);
		}

		if (!chapterActive && cutsceneStep == 0) {
			if (roomBackground == null) {
				roomBackground = loadImage("room6");
			}
			g.drawImage(roomBackground, 0, 0, 0);
			if (roomDecorSprite == null) {
				roomDecorSprite = loadImage("roomzi");
			}
			// Clipping to the 70x15 strip at (5,10) while drawing roomDecorSprite at y -53 shows
			// only that image's rows 63 to 77.
			g.setClip(5, 10, 70, 15);
			g.drawImage(roomDecorSprite, 5, -53, 0);

			// Restores the full-screen clip. Without this, every later draw in the frame would be
			// cut down to that strip.
			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

			if (manImage == null) {
				manImage = loadImage("mantanzhang");
			}
			if (shadowImage == null) {
				shadowImage = loadImage("yingzi");
			}
			// With bsValue 0 the standing figure appears at (20,90) and does not block. At -2 or
			// below the same figure is drawn again and does block.
			if (bsValue == 0) {
				g.drawImage(shadowImage, 10 + 9, 126, 0);
				drawImageAligned(g, manImage, 0, 0, 14, 38, 0, 10 + 10,
						90, 0);
				drawImageAligned(g, manImage, 0, 38, 16, 3, 0, 10 + 10,
						90 + 38, 0);
				drawImageAligned(g, manImage, 14, 0, 2, 25, 0, 10 + 10
						+ 13, 90, 0);

			}

			// At -1 or below, and while flags[6] is not -1, a second figure stands at (110,90).
			// Its 13x3 footprint at (110,128) blocks the player.
			if (bsValue <= -1 && flags[6] != -1) {
				if (doorImage1 == null) {
					doorImage1 = loadImage("fw1");
				}
				g
						.drawImage(shadowImage, 107,
								126, 0);
				drawImageAligned(g, doorImage1, 0, 0, 16, 41, 0, 110, 90, 1);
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
				g.drawImage(shadowImage, 10 + 9, 126, 0);
				drawImageAligned(g, manImage, 0, 0, 14, 38, 0, 10 + 10,
						90, 0);
				drawImageAligned(g, manImage, 0, 38, 16, 3, 0, 10 + 10,
						90 + 38, 0);
				drawImageAligned(g, manImage, 14, 0, 2, 25, 0, 10 + 10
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
					g.drawImage(shadowImage, 83,
							111, 0);
					drawImageAligned(g, bedsideImage, 16, 0, 17, 42, 0,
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
					g.drawImage(shadowImage, 135 + 8, 148, 0);
					drawImageAligned(g, policeImage, 0, 0, 20, 41, 0,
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
						{ 3, 45, 4, SCREEN_HEIGHT - 45 },
						{ 10, 40, 32, 18 },
						{ 78, 40, SCREEN_WIDTH - 78, 18 },
						{ 230, 0, 4, SCREEN_HEIGHT },
						{ 39, 0, 6, 85 }, { 75, 0, 6, 85 },
						{ 7, 76, 15, 24 },
						{ 168, 94, 12, 6 },
						{ 188, 79, 18, 24 },
						{ 192, 65, 12, 4 },
						{ 218, 93, 10, 8 },
						{ 8, 247, 15, 7 },
						{ 24, 237, 64, 17 },
						{ 186 + 6, 125, 18 - 6, 8 }, { 0, 285, SCREEN_WIDTH, 5 }, };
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
			g.drawImage(roomBackground, 0, 0, 0);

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
						{ 230, 0, 6, SCREEN_HEIGHT },
						{ 0, 0, 10, SCREEN_HEIGHT }, { 78, 285, SCREEN_WIDTH - 78, 5 }, };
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
				// cultureStage moves from 0 to 1 on this return only when bagFlag is 0; any other
				// stage is left unchanged.
				if (cultureStage == 0) {
					if (bagFlag == 0) {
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
				if (lineWidth < SCREEN_WIDTH) {
					lineWidth += 40;
				}
				g.setColor(231, 220, 214);
				g.drawLine(0, SCREEN_HEIGHT / 2 - 10,
						lineWidth, SCREEN_HEIGHT / 2 - 10);
				if (lineWidth >= 176) {
					// The two fills spread above and below the line by textOffset. Starting from 0
					// in steps of 8, textOffset reaches 24, the first value not below 20, after
					// three calls, and only then is the double border drawn.
					g.fillRect(0, SCREEN_HEIGHT / 2 - 10,
							lineWidth, textOffset + 5);
					g.fillRect(0, SCREEN_HEIGHT / 2
							- 10 - textOffset, lineWidth, textOffset);
					if (textOffset < 20) {
						textOffset += 8;
					} else {
						g.setColor(0, 0, 0);
						g.drawRect(0, SCREEN_HEIGHT / 2
								- 10 - 20 - 4, lineWidth, 35 + 18);
						g.drawRect(3, SCREEN_HEIGHT / 2
								- 10 - 20 - 4 + 3, lineWidth - 3 * 2,
								35 + 18 - 6);
					}
				}

				g.setColor(0, 0, 0);
				g.setFont(FONT_8);
				// The text waits until textOffset exceeds 23, so with steps of 8 from 0 it appears
				// in the same call as the border.
				if (lineWidth > 150 && textOffset > 20 + 3) {
					g.drawString("离开房间？", (SCREEN_WIDTH - FONT_8
							.stringWidth("离开方间？")) / 2, SCREEN_HEIGHT / 2
							- 35 + 8, 0);
					// When choice2 is 0, 是 is shown in red; otherwise 否 is red. Both halves are
					// placed from the centred width of the whole 是 / 否 string, with the second
					// half shifted by the width of the first, so the line sits where one centred
					// string would.
					if (choice2 == 0) {
						g.setColor(0xfb0e1f);
						g.drawString("是", (SCREEN_WIDTH - FONT_8
								.stringWidth("是 / 否")) / 2, SCREEN_HEIGHT / 2
								- 35 + 9 + lineHeight, 0);
						g.setColor(0, 0, 0);
						g
								.drawString(
										" / 否",
										(SCREEN_WIDTH - FONT_8
												.stringWidth("是 / 否"))
												/ 2
												+ FONT_8.stringWidth("是"),
										SCREEN_HEIGHT / 2 - 35 + 9
												+ lineHeight, 0);
					} else {
						g.setColor(0, 0, 0);
						g.drawString("是 /",
								(SCREEN_WIDTH - FONT_8.stringWidth("是 / 否")) / 2,
								SCREEN_HEIGHT / 2 - 35 + 9
										+ lineHeight, 0);
						g.setColor(0xfb0e1f);
						g.drawString("否",
								(SCREEN_WIDTH - FONT_8.stringWidth("是 / 否")) / 2
										+ FONT_8.stringWidth("是 / "),
								SCREEN_HEIGHT / 2 - 35 + 9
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
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, SCREEN_WIDTH, dialogStage * 20);
				g.fillRect(0, SCREEN_HEIGHT - dialogStage * 20,
						SCREEN_WIDTH, dialogStage * 20);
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
						cardBoard.x = (SCREEN_WIDTH - 67) / 2 + 12 + 30;
						cardBoard.y = 86;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The chest is centred by its 67-pixel width. For example, a 176-wide screen gives
				// a left edge of 54, which the digits and dial pieces below also use.
				g.drawImage(chestImage1,
						(SCREEN_WIDTH - 67) / 2, 20, 0);
				cardBoard.draw(g);
				// Each case copies one piece of passwordImage to the same offset it has inside
				// that image, measured from (left+12, 82). For example, case 2 takes the piece at
				// (20,8) and draws it at (left+32, 90), so only the selected piece lights up.
				switch (dialIndex) {
				case 0:
					drawImageAligned(g, passwordImage, 11, 0, 4,
							6, 0,
							(SCREEN_WIDTH - 67) / 2 + 12 + 11,
							20 + 62, 0);
					break;
				case 1:
					drawImageAligned(g, passwordImage, 17, 0, 4,
							7, 0,
							(SCREEN_WIDTH - 67) / 2 + 12 + 17,
							20 + 62, 0);
					break;
				case 2:
					drawImageAligned(g, passwordImage, 20, 8, 6,
							6, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 20,
							20 + 70, 0);
					break;
				case 3:
					drawImageAligned(g, passwordImage, 20, 14, 6,
							6, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 20,
							20 + 76, 0);
					break;
				case 4:
					drawImageAligned(g, passwordImage, 16, 20, 6,
							6, 0,
							(SCREEN_WIDTH - 67) / 2 + 12 + 16,
							20 + 82, 0);
					break;
				case 5:
					drawImageAligned(g, passwordImage, 11, 20, 5,
							7, 0,
							(SCREEN_WIDTH - 67) / 2 + 12 + 11,
							20 + 82, 0);
					break;
				case 6:
					drawImageAligned(g, passwordImage, 4, 19, 6,
							6, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 4,
							20 + 81, 0);
					break;
				case 7:
					drawImageAligned(g, passwordImage, 0, 15, 5,
							5, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 0,
							20 + 77, 0);
					break;
				case 8:
					drawImageAligned(g, passwordImage, 0, 8, 6,
							6, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 0,
							20 + 70, 0);
					break;
				case 9:
					drawImageAligned(g, passwordImage, 4, 0, 5,
							8, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 4,
							20 + 62, 0);
					break;

				}
				
				// 数字 0 使用第 10 个字形，其余数字 n 使用第 n 个
				if (combo1 != -1) {
					if (combo1 == 0) {
						drawImageAligned(g, digitImage,
								digitRects[9][0],
								digitRects[9][1],
								digitRects[9][2],
								digitRects[9][3], 0,
								(SCREEN_WIDTH - 67) / 2 + 14,
								66, 0);
					} else {

						drawImageAligned(g, digitImage,
								digitRects[combo1 - 1][0], digitRects[combo1 - 1][1],
								digitRects[combo1 - 1][2], digitRects[combo1 - 1][3], 0,
								(SCREEN_WIDTH - 67) / 2 + 14, 66, 0);
					}

				}

				if (combo2 != -1) {
					if (combo2 == 0) {
						drawImageAligned(g, digitImage,
								digitRects[9][0],
								digitRects[9][1],
								digitRects[9][2],
								digitRects[9][3], 0,
								(SCREEN_WIDTH - 67) / 2 + 23,
								66, 0);
					} else {

						drawImageAligned(g, digitImage,
								digitRects[combo2 - 1][0], digitRects[combo2 - 1][1],
								digitRects[combo2 - 1][2], digitRects[combo2 - 1][3], 0,
								(SCREEN_WIDTH - 67) / 2 + 23, 66,
								0);
					}

				}

				if (combo3 != -1) {
					if (combo3 == 0) {
						drawImageAligned(g, digitImage,
								digitRects[9][0],
								digitRects[9][1],
								digitRects[9][2],
								digitRects[9][3], 0,
								(SCREEN_WIDTH - 67) / 2 + 32,
								66, 0);
					} else {

						drawImageAligned(g, digitImage,
								digitRects[combo3 - 1][0], digitRects[combo3 - 1][1],
								digitRects[combo3 - 1][2], digitRects[combo3 - 1][3], 0,
								(SCREEN_WIDTH - 67) / 2 + 32, 66,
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
				g.drawImage(chestImage2, (SCREEN_WIDTH - 67) / 2, 20, 0);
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
							cardBoard.x = (SCREEN_WIDTH - 67) / 2 + 12 + 30;
							cardBoard.y = 86;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					g.drawImage(chestImage1,
							(SCREEN_WIDTH - 67) / 2, 20, 0);
					cardBoard.draw(g);
					switch (dialIndex) {
					case 0:
						drawImageAligned(g, passwordImage, 11, 0, 4,
								6, 0,
								(SCREEN_WIDTH - 67) / 2 + 12 + 11,
								20 + 62, 0);
						break;
					case 1:
						drawImageAligned(g, passwordImage, 17, 0, 4,
								7, 0,
								(SCREEN_WIDTH - 67) / 2 + 12 + 17,
								20 + 62, 0);
						break;
					case 2:
						drawImageAligned(g, passwordImage, 20, 8, 6,
								6, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 20,
								20 + 70, 0);
						break;
					case 3:
						drawImageAligned(g, passwordImage, 20, 14, 6,
								6, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 20,
								20 + 76, 0);
						break;
					case 4:
						drawImageAligned(g, passwordImage, 16, 20, 6,
								6, 0,
								(SCREEN_WIDTH - 67) / 2 + 12 + 16,
								20 + 82, 0);
						break;
					case 5:
						drawImageAligned(g, passwordImage, 11, 20, 5,
								7, 0,
								(SCREEN_WIDTH - 67) / 2 + 12 + 11,
								20 + 82, 0);
						break;
					case 6:
						drawImageAligned(g, passwordImage, 4, 19, 6,
								6, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 4,
								20 + 81, 0);
						break;
					case 7:
						drawImageAligned(g, passwordImage, 0, 15, 5,
								5, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 0,
								20 + 77, 0);
						break;
					case 8:
						drawImageAligned(g, passwordImage, 0, 8, 6,
								6, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 0,
								20 + 70, 0);
						break;
					case 9:
						drawImageAligned(g, passwordImage, 4, 0, 5,
								8, 0, (SCREEN_WIDTH - 67) / 2 + 12 + 4,
								20 + 62, 0);
						break;

					}
					
					// 数字 0 使用第 10 个字形，其余数字 n 使用第 n 个
					if (digitSlotB1 != -1) {
						if (digitSlotB1 == 0) {
							drawImageAligned(g, digitImage,
									digitRects[9][0],
									digitRects[9][1],
									digitRects[9][2],
									digitRects[9][3], 0,
									(SCREEN_WIDTH - 67) / 2 + 14,
									66, 0);
						} else {

							drawImageAligned(g, digitImage,
									digitRects[digitSlotB1 - 1][0], digitRects[digitSlotB1 - 1][1],
									digitRects[digitSlotB1 - 1][2], digitRects[digitSlotB1 - 1][3], 0,
									(SCREEN_WIDTH - 67) / 2 + 14, 66, 0);
						}

					}

					if (digitSlotB2 != -1) {
						if (digitSlotB2 == 0) {
							drawImageAligned(g, digitImage,
									digitRects[9][0],
									digitRects[9][1],
									digitRects[9][2],
									digitRects[9][3], 0,
									(SCREEN_WIDTH - 67) / 2 + 23,
									66, 0);
						} else {

							drawImageAligned(g, digitImage,
									digitRects[digitSlotB2 - 1][0], digitRects[digitSlotB2 - 1][1],
									digitRects[digitSlotB2 - 1][2], digitRects[digitSlotB2 - 1][3], 0,
									(SCREEN_WIDTH - 67) / 2 + 23, 66,
									0);
						}

					}

					if (digitSlotB3 != -1) {
						if (digitSlotB3 == 0) {
							drawImageAligned(g, digitImage,
									digitRects[9][0],
									digitRects[9][1],
									digitRects[9][2],
									digitRects[9][3], 0,
									(SCREEN_WIDTH - 67) / 2 + 32,
									66, 0);
						} else {

							drawImageAligned(g, digitImage,
									digitRects[digitSlotB3 - 1][0], digitRects[digitSlotB3 - 1][1],
									digitRects[digitSlotB3 - 1][2], digitRects[digitSlotB3 - 1][3], 0,
									(SCREEN_WIDTH - 67) / 2 + 32, 66,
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
}
