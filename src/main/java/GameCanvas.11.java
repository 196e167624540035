/*
 * Draws the parts of the current room that must cover the player, picked by the player's y
 * position, and also draws a framed pop-up menu on a Nokia full-screen canvas. The patches drawn
 * depend on room; room 3 also depends on floor, and room 5 on roomFiveMode and view. Flags in the
 * state arrays and fields show or hide props and characters. Menu images and room 3's picture are
 * loaded the first time they are needed and kept in fields. Every method draws through the shared
 * graphics field, so it must be set before any of them runs.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
	/**
	 * Screen size in pixels, shared by all instances. Full-width bottom strips are sized as
	 * screenHeight minus their top row: on a 320-pixel screen, a strip starting at row 253 is 67
	 * rows high.
	 */
	public static int screenWidth;
	public static int screenHeight;
	private static int sharedState;
	/**
	 * Selected menu row. drawMenu moves the cursor 17 pixels down per step, so entry 2 places it
	 * 34 pixels below entry 0.
	 */
	public static int menuIndex;
	/**
	 * Target for every draw here. Room 2 narrows the clip and then resets it to the full screen,
	 * so the code expects the clip to cover the whole screen otherwise.
	 */
	public Graphics graphics;
	public GameModule module;
	/**
	 * Current room. drawScene2 handles 0 to 5, room 4 draws nothing, and any other value also
	 * draws nothing.
	 */
	public int room;
	/**
	 * Only player.y is read here. Objects whose base lies below the player on screen are redrawn
	 * so that they cover it.
	 */
	public Player player;
	/**
	 * Index 6 equal to -1 hides roomFiveImage and the room 5 characters in mode 1.
	 */
	private int[] eventStates;
	private int auxIndex;
	/**
	 * Index 1 equal to 0 keeps the small room 2 item visible.
	 */
	private int[] itemStates;
	/**
	 * Index 1 below 2 shows a character in rooms 0, 2 and 5. From 2 upward, room 5 shows
	 * roomFiveImage instead. Index 3 below 1 shows the room 5 item.
	 */
	private int[] progress;
	private boolean flag;
	/**
	 * drawScene2 reads this as frameCounter / 25 % 2, so frames 0 to 24 show one prop frame and
	 * frames 25 to 49 show the other.
	 */
	public int frameCounter;
	/**
	 * Incremented once per drawMenu call, and sets the phase of the cursor arrow animation.
	 */
	private int menuTick;
	private Image downImage;
	private Image rightMenuImage;
	private Image headFrameImage;
	private Image spareImage;
	private Image roomOneOverlay;
	private Image itemImage;
	private Image roomTwoFigureImage;
	private Image roomTwoSpriteImage;
	/**
	 * At -1 or below, the clipped room 2 character is drawn.
	 */
	private int roomTwoState;
	private Image roomThreeImage;
	/**
	 * At 0, roomThreeImage is drawn at row 163. At -1 it is drawn at row 118. Any other value
	 * hides it.
	 */
	private int roomThreeState;
	/**
	 * Sub-level of room 3. Floor 0 loads "room4" and floor 1 loads "room4down".
	 */
	private int floor;
	/**
	 * Index 5 at -1, -2 or -3 hides the NPC on room 3's lower floor.
	 */
	private int[] npcStates;
	/**
	 * Must also be 0 for the lower-floor NPC of room 3 to be drawn.
	 */
	private int npcState;
	private Image roomFiveImage;
	private Image figureImage;
	private Image roomFiveOverlay;
	private Image roomFiveItemImage;
	/**
	 * Which of the two room 5 views is shown, 0 or 1. Other values draw only the shared checks.
	 */
	public int view;
	/**
	 * Room picture whose patches are redrawn over the player. Room 3 loads it only when it is
	 * null, so it must be cleared on a floor or room change, or else the old picture is kept.
	 */
	private Image roomImage;
	private Image propImage;
	private Image npcImage;
	private Image characterImage;
	private Image roomZeroOverlay;
	/**
	 * While 0, room 0 shows several extra patches and its characters. Any other value hides them.
	 */
	private int roomZeroState;
	/**
	 * At -2 or below, room 5 mode 1 shows its prop, figure and NPC.
	 */
	public int sceneStage;
	/**
	 * 0 shows the standing character in room 0.
	 */
	private int characterState;
	/**
	 * Selects which cast room 5 shows: 0 or 1.
	 */
	private int roomFiveMode;
	/**
	 * 0 shows the overlay and the figure in room 5 mode 0.
	 */
	private int roomFiveState;

	// Redraws the parts of the current room that lie in front of the player, chosen by the player's y position.
	private void drawScene2() {
		// Each test is a band of player.y. The bands overlap, so several patches can be drawn in
		// one call. At y 40, the bands 35–45, y < 51, y < 56, y < 80 and y < 121 all match.
		if (room == 0) {
			if (player.y > 35 && player.y < 46 && this.roomZeroState == 0) {
                // In each roomImage call, the x, y pair before the width and height is repeated
                // after the 0, so the patch goes back to its own spot in the room picture.
                drawImageAligned(this.graphics, this.roomImage, 100, 80, 7, 12, 0, 100, 80, 0);
                drawImageAligned(this.graphics, this.roomImage, 88, 85, 4, 7, 0, 88, 85, 0);
			}
			if (player.y < 51) {
				// Drawn with no null check, so roomZeroOverlay must be loaded before room 0 is
				// drawn.
				this.graphics.drawImage(roomZeroOverlay, 15, 52, 0);
			}
			if (player.y < 80 && this.roomZeroState == 0) {
                drawImageAligned(this.graphics, this.roomImage, 150, 109, 31, 16, 0, 150, 109, 0);
			}
			if (player.y < 56) {
                drawImageAligned(this.graphics, this.roomImage, 213, 89, 15, 13, 0, 213, 89, 0);
			}
			if (player.y > 105 && player.y < 121) {
                drawImageAligned(this.graphics, this.roomImage, 212, 154, 16, 16, 0, 212, 154, 0);
			}
			if (player.y > 135 && player.y < 151) {
                drawImageAligned(this.graphics, this.roomImage, 134, 185, 24, 11, 0, 134, 185, 0);
			}
			if (player.y > 169 && player.y < 196) {
                drawImageAligned(this.graphics, this.roomImage, 210, 216, 14, 26, 0, 210, 216, 0);
			}
			if (player.y > 60 && player.y < 81 && this.roomZeroState == 0) {
                drawImageAligned(this.graphics, this.roomImage, 10, 107, 59, 21, 0, 10, 107, 0);
			}
			if (player.y > 40 && player.y < 61 && this.roomZeroState == 0) {
                drawImageAligned(this.graphics, this.roomImage, 34, 88, 14, 19, 0, 34, 88, 0);
			}
			if (player.y > 130 && player.y < 166) {
                drawImageAligned(this.graphics, this.roomImage, 9, 176, 15, 36, 0, 9, 176, 0);
			}
			if (player.y > 170 && player.y < 201) {
                drawImageAligned(this.graphics, this.roomImage, 38, 220, 10, 17, 0, 38, 220, 0);
                drawImageAligned(this.graphics, this.roomImage, 48, 220, 4, 4, 0, 48, 220, 0);
                drawImageAligned(this.graphics, this.roomImage, 48, 228, 4, 3, 0, 48, 228, 0);
                drawImageAligned(this.graphics, this.roomImage, 44, 237, 4, 9, 0, 44, 237, 0);
			}
			if (player.y > 110 && player.y < 126) {
                // Prop made of a 14x38 body and a 16x3 base placed 38 rows lower, at 10,130 and
                // 10,168.
                drawImageAligned(this.graphics, this.propImage, 0, 0, 14, 38, 0, 10, 130, 0);
                drawImageAligned(this.graphics, this.propImage, 0, 38, 16, 3, 0, 10, 168, 0);
				// two-frame animation switching every 25 frames
				if (this.frameCounter / 25 % 2 == 0) {
                    // The two frames take different source columns (x 14, width 2 against x 17,
                    // width 7) but share the destination 23,130.
                    drawImageAligned(this.graphics, this.propImage, 14, 0, 2, 25, 0, 23, 130, 0);
				} else {
                    drawImageAligned(this.graphics, this.propImage, 17, 0, 7, 25, 0, 23, 130, 0);
				}
			}
			if (player.y < 121 && this.roomZeroState == 0 && characterState == 0) {
                // Characters and figures pass 1 as the last argument, where background patches
                // pass 0.
                drawImageAligned(this.graphics, this.characterImage, 0, 0, 16, 32, 0, 155, 77, 1);
			}
			if (player.y > 80 && player.y < 121 && this.roomZeroState == 0
					&& this.progress[1] < 2) {
                // Shown only until progress[1] reaches 2.
                drawImageAligned(this.graphics, this.characterImage, 16, 0, 17, 42, 0, 128, 123, 0);
			}
            // Drawn at every y, so the bottom strip from row 253 always covers the player in room
            // 0.
            drawImageAligned(this.graphics, this.roomImage, 0, 253, screenWidth, screenHeight - 253, 0, 0, 253, 0);
		}
		if (room == 1) {
			if (player.y > 90 && player.y < 112) {
                drawImageAligned(this.graphics, this.roomImage, 92, 142, 29, 14, 0, 92, 142, 0);
                drawImageAligned(this.graphics, this.roomImage, 98, 134, 6, 8, 0, 98, 134, 0);
			}
			if (player.y > 124 && player.y < 141) {
                drawImageAligned(this.graphics, this.roomImage, 10, 170, 12, 16, 0, 10, 170, 0);
			}
			if (player.y > 109 && player.y < 136) {
                drawImageAligned(this.graphics, this.roomImage, 166, 160, 6, 20, 0, 166, 160, 0);
                drawImageAligned(this.graphics, this.roomImage, 172, 156, 4, 26, 0, 172, 156, 0);
                drawImageAligned(this.graphics, this.roomImage, 176, 166, 5, 14, 0, 176, 166, 0);
			}
			if (player.y > 50 && player.y < 91) {
				// roomOneOverlay and npcImage are checked for null here, so room 1 can be drawn
				// before they are loaded.
				if (this.roomOneOverlay != null)
					this.graphics.drawImage(this.roomOneOverlay, 105, 100, 0);
			}
			// Unlike room 0, the bottom strip is redrawn only once the player passes y 210.
			if (player.y > 210) {
                drawImageAligned(this.graphics, this.roomImage, 0, 254, screenWidth, screenHeight - 254, 0, 0, 254, 0);
			}
			if (player.y > 70 && player.y < 111) {
				if (this.npcImage != null)
                    drawImageAligned(this.graphics, this.npcImage, 0, 0, 20, 41, 0, 146, 115, 1);
			}

			if (player.y > 105 && player.y < 146) {
                drawImageAligned(this.graphics, this.propImage, 0, 0, 14, 38, 0, 65, 150, 0);
                drawImageAligned(this.graphics, this.propImage, 0, 38, 16, 3, 0, 65, 188, 0);
                // Same prop layout as in room 0, with the base 38 rows lower and the extra column
                // 13 pixels to the right, but without the animation. Rooms 2, 3 and 5 repeat it at
                // other places.
                drawImageAligned(this.graphics, this.propImage, 14, 0, 2, 25, 0, 78, 150, 0);
			}
			if (player.y > 140 && player.y < 171) {
                drawImageAligned(this.graphics, this.roomImage, 215, 190, 15, 26, 0, 215, 190, 0);
			}
			if (player.y > 40 && player.y < 66) {
                drawImageAligned(this.graphics, this.roomImage, 215, 96, 15, 16, 0, 215, 96, 0);
			}
			if (player.y > 75 && player.y < 96) {
                drawImageAligned(this.graphics, this.roomImage, 215, 123, 15, 17, 0, 215, 123, 0);
			}
		}
		if (room == 2) {
			// Strict bounds leave only y 29 and 30 in this band.
			if (player.y > 28 && player.y < 31) {
                drawImageAligned(this.graphics, this.roomImage, 91, 66, 11, 12, 0, 91, 66, 0);
			}
			if (player.y > 38 && player.y < 51) {
                drawImageAligned(this.graphics, this.roomImage, 30, 78, 14, 18, 0, 30, 78, 0);
			}
			if (player.y > 55 && player.y < 71) {
                drawImageAligned(this.graphics, this.roomImage, 10, 99, 53, 19, 0, 10, 99, 0);
				// The item patch is drawn only while itemStates[1] is 0 and the image is loaded.
				if (this.itemStates[1] == 0 && this.itemImage != null) {
                    drawImageAligned(this.graphics, this.itemImage, 0, 3, 7, 8, 0, 45, 100, 0);
				}
			}
			if (player.y > 115 && player.y < 156) {
                drawImageAligned(this.graphics, this.roomImage, 8, 172, 112, 30, 0, 8, 172, 0);
                drawImageAligned(this.graphics, this.roomImage, 104, 160, 6, 12, 0, 104, 160, 0);
                drawImageAligned(this.graphics, this.roomImage, 110, 164, 5, 8, 0, 110, 164, 0);
                drawImageAligned(this.graphics, this.roomImage, 115, 169, 5, 3, 0, 115, 169, 0);
			}
			if (player.y > 120 && player.y < 176) {
                drawImageAligned(this.graphics, this.roomImage, 152, 172, 78, 50, 0, 152, 172, 0);
			}
			if (player.y > 190 && player.y < 226) {
                // roomTwoSpriteImage is drawn with no null check.
                drawImageAligned(this.graphics, this.roomTwoSpriteImage, 0, 0, 17, 41, 0, 175, 228, 1);
			}

			if (player.y > 85 && player.y < 116) {
                drawImageAligned(this.graphics, this.propImage, 0, 0, 14, 38, 0, 20, 120, 0);
                drawImageAligned(this.graphics, this.propImage, 0, 38, 16, 3, 0, 20, 158, 0);
                drawImageAligned(this.graphics, this.propImage, 14, 0, 2, 25, 0, 33, 120, 0);
			}
			if (this.roomTwoState <= -1 && player.y > 185 && player.y < 221
					&& this.progress[1] < 2) {
				// Clip to a 17x42 window at 100,225 and draw characterImage at x 84. Only its
				// columns from 16 onward show (100 - 84 = 16), the same region room 0 cuts out.
				// The clip is then reset so later draws are not cut.
				this.graphics.setClip(100, 225, 17, 42);
				this.graphics.drawImage(characterImage, 84, 225, 0);
				this.graphics.setClip(0, 0, screenWidth, screenHeight);
			}
			if (player.y > 185 && player.y < 206) {
                drawImageAligned(this.graphics, this.roomImage, 35, 232, 29, 20, 0, 35, 232, 0);
			}
			if (player.y > 185 && player.y < 206) {
                drawImageAligned(this.graphics, roomTwoFigureImage, 16, 0, 15, 13, 0, 12, 207, 1);
				drawImageAligned(this.graphics, roomTwoFigureImage, 0, 13, 16, 28, 0, 12, 220, 1);
			}
			if (player.y > 200 && player.y < 221) {
                drawImageAligned(this.graphics, this.roomImage, 75, 252, 9, 12, 0, 75, 252, 0);
                drawImageAligned(this.graphics, this.roomImage, 84, 240, 5, 24, 0, 84, 240, 0);
			}
			// Thin full-width strip, 6 rows high, at row 311.
			if (player.y > 265 && player.y < 288) {
                drawImageAligned(this.graphics, this.roomImage, 0, 311, screenWidth, 6, 0, 0, 311, 0);

			}
		}
		if (room == 3) {
			if (floor == 0) {
				if (this.roomImage == null) {
					// The name picks the floor's picture, but loading happens only while the field
					// is empty.
					this.roomImage = loadImage("room4");
				}
				if (player.y > 75 && player.y < 116) {
                    drawImageAligned(this.graphics, this.propImage, 0, 0, 14, 38, 0, 170, 120, 0);
                    drawImageAligned(this.graphics, this.propImage, 0, 38, 16, 3, 0, 170, 154, 0);
                    drawImageAligned(this.graphics, this.propImage, 14, 0, 2, 25, 0, 183, 120, 0);
				}
				if (player.y > 125 && player.y < 166) {
                    // npcImage is drawn here with no null check, unlike in room 1.
                    drawImageAligned(this.graphics, this.npcImage, 0, 0, 20, 41, 0, 40, 170, 0);
				}
				if (player.y > 105 && player.y < 121) {
                    drawImageAligned(this.graphics, this.roomImage, 10, 154, 12, 12, 0, 10, 154, 0);
				}
				if (player.y > 55 && player.y < 72) {
                    drawImageAligned(this.graphics, this.roomImage, 62, 103, 36, 17, 0, 62, 103, 0);
				}
				if (player.y > 175 && player.y < 206) {
                    drawImageAligned(this.graphics, this.roomImage, 22, 222, 13, 26, 0, 22, 222, 0);
				}

				if (player.y > 178 && player.y < 201) {
                    drawImageAligned(this.graphics, this.roomImage, 57, 223, 59, 25, 0, 57, 223, 0);
				}

				// At -1, the object sits 45 rows higher (118 against 163), so its front band moves
				// from 116–140 to 71–95.
				if (player.y > 115 && player.y < 141&&this.roomThreeState==0) {
					this.graphics.drawImage(this.roomThreeImage, 198, 163, 0);
				}
				if(this.roomThreeState==-1) {
					if(player.y > 70 && player.y < 96) {
						this.graphics.drawImage(this.roomThreeImage, 198, 118, 0);
					}
				}
				
				if (player.y > 190 && player.y < 212) {
                    drawImageAligned(this.graphics, this.roomImage, 131, 240, 17, 14, 0, 131, 240, 0);
                    drawImageAligned(this.graphics, this.roomImage, 159, 242, 12, 14, 0, 159, 242, 0);
                    drawImageAligned(this.graphics, this.roomImage, 175, 242, 12, 22, 0, 175, 242, 0);
				}
				if (player.y > 205) {
                    drawImageAligned(this.graphics, this.roomImage, 0, 254, screenWidth, screenHeight - 254, 0, 0, 254, 0);
				}
			} else if (floor == 1) {
				if (this.roomImage == null) {
					this.roomImage = loadImage("room4down");
				}
				if (player.y > 75 && player.y < 111) {
                    drawImageAligned(this.graphics, this.propImage, 0, 0, 14, 38, 0, 50, 115, 0);
                    drawImageAligned(this.graphics, this.propImage, 0, 38, 16, 3, 0, 50, 153, 0);
                    drawImageAligned(this.graphics, this.propImage, 14, 0, 2, 25, 0, 63, 115, 0);
				}
				// Hidden when npcStates[5] is -1, -2 or -3, or when npcState is not 0.
				if (player.y > 35 && player.y < 76 && this.npcStates[5] != -1 && this.npcStates[5] != -2
						&& this.npcStates[5] != -3 && this.npcState == 0) {

                    drawImageAligned(this.graphics, this.npcImage, 0, 0, 20, 41, 0, 90, 80, 0);
				}
				if (player.y > 100 && player.y < 121) {
                    drawImageAligned(this.graphics, this.roomImage, 216, 150, 10, 14, 0, 216, 150, 0);
				}
				if (player.y > 165 && player.y < 176) {
                    drawImageAligned(this.graphics, this.roomImage, 212, 206, 18, 18, 0, 212, 206, 0);
				}
				if (player.y > 175 && player.y < 191) {
                    drawImageAligned(this.graphics, this.roomImage, 197, 223, 18, 18, 0, 197, 223, 0);
				}
				if (player.y > 210 && player.y < 226) {
                    drawImageAligned(this.graphics, this.roomImage, 212, 260, 14, 14, 0, 212, 260, 0);
				}
				if (player.y > 235 && player.y < 252) {
                    drawImageAligned(this.graphics, this.roomImage, 194, 284, 14, 14, 0, 194, 284, 0);
				}

				if (player.y > 245 && player.y < 262) {
                    drawImageAligned(this.graphics, this.roomImage, 131, 295, 14, 14, 0, 131, 295, 0);
				}
				if (player.y > 140 && player.y < 156) {
                    drawImageAligned(this.graphics, this.roomImage, 10, 192, 26, 16, 0, 10, 192, 0);
				}
				// The lower floor's bottom strip starts at row 310 and is drawn only past y 270.
				if (player.y > 270) {
                    drawImageAligned(this.graphics, this.roomImage, 0, 310, screenWidth, screenHeight - 310, 0, 0, 310, 0);
				}
			}
		}
		if (room == 4) {
			
		}
		// Both room 5 modes share the same layer helpers and then add their own cast.
		if (room == 5 && roomFiveMode == 0) {
				if (view == 0) {
					drawRoomFiveViewZeroLayers();
					// The item shows only before progress[3] reaches 1, and only when the image is
					// loaded.
					if (player.y < 51 && progress[3] < 1) {
						if (this.roomFiveItemImage != null) {
                            drawImageAligned(graphics, roomFiveItemImage, 20, 9, 6, 10, 0, 184, 80, 0);
						}
					}
					if (player.y > 70 && player.y < 116 && this.roomFiveOverlay != null && roomFiveState == 0) {
                        graphics.drawImage(roomFiveOverlay, 10, 120, 0);
					}
					// Once progress[1] reaches 2, roomFiveImage at 88,116 takes the place of the
					// character at 85,105, unless eventStates[6] is -1.
					if (player.y > 70 && player.y < 86 && this.progress[1] >= 2) {
						if (this.roomFiveImage != null && eventStates[6] != -1) {
							graphics.drawImage(this.roomFiveImage, 88, 116, 0);
						}
					}
					
					if (progress[1] < 2 && player.y > 55 && player.y < 101) {
						if (this.characterImage != null)
                            drawImageAligned(this.graphics, characterImage, 16, 0, 17, 42, 0, 85, 105, 0);
					}
					
					if (player.y < 56) {
                        drawImageAligned(this.graphics, propImage, 0, 0, 14, 38, 0, 105, 60, 0);
                        drawImageAligned(this.graphics, propImage, 0, 38, 16, 3, 0, 105, 98, 0);
                        drawImageAligned(this.graphics, propImage, 14, 0, 2, 25, 0, 118, 60, 0);
					}
					if (player.y < 116 && this.figureImage != null && roomFiveState == 0) {
						drawImageAligned(this.graphics, figureImage, 0, 0, 16, 41, 0, 130, 120, 1);
					}
				} else if (view == 1) {
					drawRoomFiveViewOneLayers();
				}
		}
		if (room == 5 && roomFiveMode == 1) {
			if (view == 0) {
				drawRoomFiveViewZeroLayers();
				// In mode 1 the cast moves up: the character is drawn at row 75 instead of 105.
				if (player.y > 25 && player.y < 71 && this.characterImage != null&&eventStates[6]!=-1) {
                    drawImageAligned(graphics, characterImage, 16, 0, 17, 42, 0, 85, 75, 0);
				}
				// Prop, figure and NPC appear only after sceneStage has dropped to -2 or below.
				if (player.y > 44 && player.y < 86&&this.sceneStage<=-2) {
                    drawImageAligned(this.graphics, this.propImage, 0, 0, 14, 38, 0, 20, 90, 0);
                    drawImageAligned(this.graphics, this.propImage, 0, 38, 16, 3, 0, 20, 128, 0);
                    drawImageAligned(this.graphics, this.propImage, 14, 0, 2, 25, 0, 33, 90, 0);
				}
				if (player.y < 86 &&this.figureImage != null&&this.sceneStage<=-2&&eventStates[6]!=-1) {
					drawImageAligned(this.graphics, figureImage, 0, 0, 16, 41, 0, 110, 90, 1);
				}

				if (player.y > 65 && player.y < 111&&this.sceneStage<=-2) {
					if (this.npcImage != null && eventStates[6] != -1) {
                        drawImageAligned(this.graphics, this.npcImage, 0, 0, 20, 41, 0, 146, 115, 1);
					}
				}
			} else if (view == 1) {
				drawRoomFiveViewOneLayers();
			}
		}
	}

	/**
	 * Background patches for room 5 view 0, shared by both modes. The inner view test repeats the
	 * caller's, so a call in view 1 draws nothing. Every patch checks roomImage for null.
	 */
	private void drawRoomFiveViewZeroLayers() {
		if (view == 0) {
			if (player.y > 20 && player.y < 36 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 8, 64, 14, 16, 0, 8, 64, 0);
			}
			if (player.y < 51 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 166, 78, 3, 17, 0, 166, 78, 0);
                drawImageAligned(this.graphics, this.roomImage, 169, 85, 11, 10, 0, 169, 85, 0);
                drawImageAligned(this.graphics, this.roomImage, 182, 79, 10, 12, 0, 182, 79, 0);
			}
			if (player.y < 21 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 191, 53, 13, 14, 0, 191, 53, 0);
			}
			if (player.y < 51 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 189, 72, 15, 9, 0, 189, 72, 0);
                drawImageAligned(this.graphics, this.roomImage, 195, 67, 6, 14, 0, 195, 67, 0);
                drawImageAligned(this.graphics, this.roomImage, 201, 74, 5, 7, 0, 201, 74, 0);
			}
			if (player.y < 51 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 206, 77, 5, 18, 0, 206, 77, 0);
                drawImageAligned(this.graphics, this.roomImage, 208, 81, 6, 15, 0, 208, 81, 0);
                drawImageAligned(this.graphics, this.roomImage, 214, 85, 16, 11, 0, 214, 85, 0);
                drawImageAligned(this.graphics, this.roomImage, 226, 77, 4, 8, 0, 226, 77, 0);
			}
			if (player.y > 65 && player.y < 81 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 190, 112, 16, 15, 0, 190, 112, 0);
			}
			if (player.y > 180 && player.y < 206 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 9, 233, 13, 20, 0, 9, 233, 0);
			}
			// The wide band 95–195 redraws seven pieces that sit side by side along rows 224 to
			// 250.
			if (player.y > 94 && player.y < 196 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 23, 229, 4, 21, 0, 23, 229, 0);
                drawImageAligned(this.graphics, this.roomImage, 27, 237, 12, 13, 0, 27, 237, 0);
                drawImageAligned(this.graphics, this.roomImage, 39, 226, 9, 16, 0, 39, 226, 0);
                drawImageAligned(this.graphics, this.roomImage, 48, 224, 20, 16, 0, 48, 224, 0);
                drawImageAligned(this.graphics, this.roomImage, 68, 229, 3, 18, 0, 68, 229, 0);
                drawImageAligned(this.graphics, this.roomImage, 73, 237, 11, 12, 0, 73, 237, 0);
                drawImageAligned(this.graphics, this.roomImage, 84, 229, 4, 15, 0, 84, 229, 0);
			}
			if (player.y > 205 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 0, 253, screenWidth, screenHeight - 253, 0, 0, 253, 0);
			}
		}
	}

	/**
	 * Background patches for room 5 view 1. As with view 0, the inner test makes a call in any
	 * other view draw nothing.
	 */
	private void drawRoomFiveViewOneLayers() {
		if (view == 1) {
			if (player.y > 88 && player.y < 106 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 216, 140, 11, 14, 0, 216, 140, 0);
                drawImageAligned(this.graphics, this.roomImage, 227, 132, 5, 22, 0, 227, 132, 0);
			}
			if (player.y > 75 && player.y < 81 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 22, 122, 10, 10, 0, 22, 122, 0);
			}
			if (player.y > 140 && player.y < 166 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 13, 191, 13, 19, 0, 13, 191, 0);
			}
			if (player.y > 135 && player.y < 166 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 184, 192, 24, 21, 0, 184, 192, 0);
			}
			if (player.y > 175 && player.y < 201 && this.roomImage != null) {
                drawImageAligned(this.graphics, this.roomImage, 168, 226, 13, 24, 0, 168, 226, 0);
			}
			if (player.y > 205 && this.roomImage != null) {
                // The bottom strip starts at x 40 and is screenWidth - 40 wide, so the left 40
                // columns of that strip are not redrawn.
                drawImageAligned(this.graphics, this.roomImage, 40, 254, screenWidth - 40, screenHeight - 254, 0, 40, 254, 0);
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
	
}
