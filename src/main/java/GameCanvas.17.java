/*
 * Draws two connected rooms of one scene on a Nokia full-screen canvas, one frame per call,
 * choosing what to show from shared state such as alarmFlag, stepCounter, animFrame2 and the
 * enemyDefense and buffTimers arrays. Images go into fields on first use and are reused on later
 * frames. After the scenery is drawn, the player is checked against a per-room list of rectangles
 * and its last move is undone on any overlap. Crossing a room's exit changes roomIndex and nulls
 * roomBackground and hitBoxes, so the other method loads its own on its next call.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
	 /**
	  * Read when the hit box tables are built, so those boxes keep the size in force at that
	  * moment.
	  */
	 public static int screenWidth;
    public static int screenHeight;
	private static int sharedValue;
	 public Graphics graphics;
	public  Sprite player;
	private int counter;
	private int chapter3Width;
	private int chapter3Height;
	private int[] enemyDefense;
	private int cursor;
	 public int animFrame2;
	private int frameCounter;
	public int sceneCode;
	private Image shadowImage;
	private Image bedImage;
	private Image bgImage8;
	private Image bgImage9;
	private int alarmFlag;
	private Image toolImage;
	/**
	 * 0 for the upper room drawn by drawFirstRoom and 1 for the lower room drawn by drawDownRoom,
	 * as set at the two exits.
	 */
	private int roomIndex;
	/**
	 * Vertical offset of the upper room's background, which drawFirstRoom switches between 8 and 4
	 * to shake it.
	 */
	private int phoneCounter;
	private int animStep;
	private int[] buffTimers;
	private Image bgImage10;
	private Image bgImage11;
	private Image roomBackground;
	 /**
	  * Each row is {x, y, width, height} as passed to player.overlapsRect; null means the current
	  * room's table has not been built yet.
	  */
	 public int[][] hitBoxes;
	private Image roomDecorSprite;
	private Image manImage;
	private Image policeImage;
	private Image cloudImage;
	private boolean paused3;
	private int hintStage;
	 private int animSpeed;
	 public int stepCounter;
	 
	private void drawFirstRoom() {
		paused3 = false;
		animSpeed = 4;
		if (roomBackground == null) {
			roomBackground = loadImage("room4");
		}
		// The offset from phoneCounter moves only the background; the sprites drawn afterwards
		// stay where they are.
		graphics.drawImage(roomBackground, 0, 0 + phoneCounter, 0);
		if (cloudImage == null) {
			cloudImage = loadImage("yundia");
		}
		if (bedImage == null) {
			bedImage = loadImage("room4chuang");
		}
		if (alarmFlag == 0) {
			graphics.drawImage(bedImage, 198, 163, 0);
			if (player.overlapsRect(198, 184, 32, 38)) {
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
		}
		if (alarmFlag <= 1 && stepCounter < 1 && alarmFlag != -1) {
			graphics.drawImage(bedImage, 198, 163, 0);
		}
		// The bed rises 5 pixels per animStep and stops at 118: animStep 4 puts it at 143, and
		// animStep 9 or more at 118.
		if (alarmFlag == 1 && stepCounter >= 1) {
			graphics.drawImage(bedImage, 198, 163 - animStep * 5 > 118 ? 163 - animStep * 5 : 118, 0);
		}
		// With alarmFlag at -1 the bed stays at 118, and three rectangles around it block the
		// player.
		if (alarmFlag == -1) {
			graphics.drawImage(bedImage, 198, 118, 0);
			if (player.overlapsRect(198, 138, 32, 39)) {
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
			if (player.overlapsRect(200, 186, 30, 6)) {
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
			if (player.overlapsRect(200, 216, 30, 6)) {
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
		}
		if (bgImage9 == null) {
			bgImage9 = loadImage("room4jinzi");
		}
		if (alarmFlag == 0) {
			drawImageAligned(graphics, bgImage9, 0, 0,14, 15, 0, 70, 26, 0);
		} else {
			if (stepCounter <= 1) {
				drawImageAligned(graphics, bgImage9, 0, 0,14, 15, 0, 70, 26, 0);
			}
			// The second 14-pixel-wide frame is shown from here on, and animStep advances once per
			// call, which also drives the bed's rise above.
			if (stepCounter > 1) {
				drawImageAligned(graphics, bgImage9, 14, 0, 14, 15, 0, 70, 26, 0);
				animStep++;
				// shake the room for the first few frames
				if (animStep < 6) {
					// For animStep 1 to 5 phoneCounter goes 0, 8, 4, 8, 4, 8, so the room jumps up
					// and down, then it settles at 0.
					if (phoneCounter <= 6) {
						phoneCounter = 8;
					} else {
						phoneCounter = 4;
					}
				} else {
					phoneCounter = 0;
				}

			}
		}
		
		if (bgImage8 == null) {
			bgImage8 = loadImage("room4shui");
		}
		// Each of the three 9-pixel frames is held for 3 ticks: animFrame2 0 to 2 uses x 0, 3 to 5
		// uses x 9 and 6 to 8 uses x 18.
		if (animFrame2 / 3 % 3 == 0) {
			drawImageAligned(graphics, bgImage8, 0, 0, 9, 7, 0, 70, 58, 0);
		} else if (animFrame2 / 3 % 3 == 1) {
			drawImageAligned(graphics, bgImage8, 9, 0, 9, 7, 0, 70, 58, 0);
		} else if (animFrame2 / 3 % 3 == 2) {
			drawImageAligned(graphics, bgImage8, 18, 0, 9, 7, 0, 70, 58, 0);
		}
		// The tool graphic appears only while enemyDefense[2] is 0.
		if (enemyDefense[2] == 0) {
			if (toolImage == null) {
				toolImage = loadImage("tool44");
			}
			drawImageAligned(graphics, toolImage, 12, 0, 8, 9, 0, 174, 204, 0);
		}
		if (roomDecorSprite == null) {
			roomDecorSprite = loadImage("roomzi");
		}
		// The clip limits drawing to a 70 by 15 strip at (5, 10). With the image drawn at y -35,
		// only its rows 45 to 59 show. The clip must be reset right away, or every later draw
		// would be cut to that strip.
		graphics.setClip(5, 10, 70, 15);
		graphics.drawImage(roomDecorSprite, 5, -35, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (manImage == null) {
			manImage = loadImage("mantanzhang");
		}
		if (shadowImage == null) {
			shadowImage = loadImage("yingzi");
		}
		graphics.drawImage(shadowImage, 168, 155, 0);
		drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 170, 120, 0);
		drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 170, 154, 0);
		drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 183, 120, 0);
		if (policeImage == null) {
			policeImage = loadImage("manpolice");
		}
		graphics.drawImage(shadowImage, 40, 205, 0);
		drawImageAligned(graphics, policeImage, 0, 0, 20, 41, 0, 40, 170, 0);
		if (hitBoxes == null) {
			hitBoxes = new int[][] { { 10, 40, 38, 30 }, { 10, 164, 11, 66 }, { 52, 40, 178, 41 },
					{ 62, 114, 36, 22 }, { 22, 246, 13, 4 }, { 56, 244, 60, 26 }, { 172,158, 13, 3 }, { 45, 208, 13, 3 },
					{ 131, 254, 56, 4 }, { 9, 285, screenWidth, 8 }, { 0, 0, 7, screenHeight }, { 22, 0, 115, 47 },{230, 0, 5, screenHeight },
					};
		}
		// undo the player's last move when it runs into a blocked area
		for (int i = 0; i < hitBoxes.length; i++) {
			// Velocity is zeroed after the step back, so any later box hit in the same loop
			// subtracts nothing more.
			if(player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])){
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
		}
		// The exit works only after alarmFlag reaches -1, and only from the right side (x past
		// 210, y from 155 to 175).
		if(roomIndex==0&&alarmFlag==-1&&player.x>210&&player.y>154&&player.y<176){
			this.roomIndex = 1;
			roomBackground = null;
			hitBoxes=null;
			player.x = 101;
			player.y = 210;
		}
		// The position is stored after collisions have been resolved, so these fields hold where
		// the player actually stands.
		this.chapter3Width = player.x;
		this.chapter3Height = player.y;
	}
	

	private void drawDownRoom() {

		paused3=false;
		this.animSpeed=4;
		// roomBackground is null only on the first frame after entering, so that frame also puts
		// the player at the entry point.
		if (roomBackground == null) {
			roomBackground = loadImage("room4down");
			player.x = 101;
			player.y = 210;
		}
		graphics.drawImage(roomBackground, 0, 0, 0);
		if(bgImage10==null){
			this.bgImage10 = loadImage("room4mifire");
		}
		// The two flame frames swap places every 2 ticks of animFrame2.
		if(animFrame2/2%2==0){
			drawImageAligned(graphics, bgImage10, 0, 0, 6, 8, 0, 39, 30, 0);
			drawImageAligned(graphics, bgImage10, 6, 0, 6, 8, 0, 115, 30, 0);
		}else{
			drawImageAligned(graphics, bgImage10, 6, 0, 6, 8, 0, 39, 30, 0);
			drawImageAligned(graphics, bgImage10, 0, 0, 6, 8, 0, 115, 30, 0);
		}
		
		if(bgImage11==null){
			this.bgImage11 = loadImage("room4szhi");
		}
		if(this.enemyDefense[4]==0){
			graphics.drawImage(bgImage11, 94, 62, 0);
		}
		
		if (manImage == null) {
			manImage = loadImage("mantanzhang");
		}
		if (shadowImage == null) {
			shadowImage = loadImage("yingzi");
		}
		graphics.drawImage(shadowImage, 50, 150, 0);
		drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 50, 115, 0);
		drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 50, 153, 0);
		drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 63, 115, 0);
		if (policeImage == null) {
			policeImage = loadImage("manpolice");
		}
		// The police figure and its shadow are hidden when buffTimers[5] is -1, -2 or -3.
		if (this.buffTimers[5]!= -1&&this.buffTimers[5]!= -2&&this.buffTimers[5]!= -3) {
			graphics.drawImage(shadowImage, 90, 115, 0);
			drawImageAligned(graphics, policeImage, 0, 0, 20, 41, 0, 90, 80, 0);
		}
		if (hitBoxes == null) {
			hitBoxes = new int[][] { { 18, 70, 85, 26 }, { 18, 100, 30, 24 }, { 132, 58, 10, 18 }, { 142, 58, 23, 22 },
					{ 53, 153, 13, 3 }, { 96, 118, 13, 3 }, { 214, 161, 16, 3 }, { 212, 168, 18, 24 }, 
					{ 212, 218, 18, 25 }, { 198, 235, 18, 8 }, { 10, 296, 14, 14 }, { 24, 275, 17, 21 }, 
					{ 132, 304, 15, 4 }, { 194, 295, 18, 3 }, { 212, 270, 18, 43 }, { 230, 0, 30, 320 }, 
					{ 9, 335, screenWidth, 8 }, { 0, 55, screenWidth, 17 }, { 0, 0, 10, screenHeight }, 
					{ 10, 198, 40, 6 }, { 50, 210, 34, 3 }, { 10, 254, 40, 3 }, { 45, 260, 5, 8 }, { 10, 270, 72, 5 },
					};
		}
		// undo the player's last move when it runs into a blocked area
		for (int i = 0; i < hitBoxes.length; i++) {
			if(player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])){
				int v1 = player.velocityX;
				int v2 = player.velocityY;
				player.x -= v1;
				player.y -= v2;
				player.velocityX = 0;
				player.velocityY = 0;
			}
		}
		// Leaving from the left edge (x under 22, y from 165 to 219) returns to the upper room.
		// drawFirstRoom does not move the player when it reloads, so the spot set here stands.
		if(player.x<22&&player.y>164&&player.y<220){
			this.roomIndex = 0;
			roomBackground = null;
			hitBoxes=null;
			player.x = 180;
			player.y = 170;
		}
		this.chapter3Width = player.x;
		this.chapter3Height = player.y;
	}

}
