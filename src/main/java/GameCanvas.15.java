/*
 * Draws one room scene per call and resolves the player's collisions in it. drawRoom first runs
 * the clear calls, then loads each image for this room into a field on first use so later frames
 * reuse it. It draws the background, a swinging chain, furniture cut from sprite sheets, and
 * pieces whose visibility depends on itemFlags, progress and cpValue. It then undoes the player's
 * last step if the player now overlaps a blocking rectangle, and copies the player position into
 * the camera fields. graphics, player, itemFlags and progress must be set before the first call.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    private static int sceneCounter;

    public static final int LAYER_COUNT = 2;
    public Graphics graphics;
    private GameMidlet midlet;
    public Sprite player;
    private int cursor;
    private int cameraX;
    private int cameraY;
    private int[] itemFlags;
    private int[] progress;
    private boolean paused2;
    private int hintStage;
    private int lanternRadius;
    private Image shadowImage;
    public int introTimer;
    private Sprite mooseSprite;
    private boolean ready;
    private Image chestImage;
    private Image toolImage;
    private Sprite chainSprite;
    private Image bgImage5;
    private Image bgImage6;
    public int cpValue;
    private Image chuImage;
    public int cultureStage;
    private Image roomBackground;
    /**
     * Blocking rectangles stored as {x, y, width, height}, built on the first drawRoom call and
     * kept for every later call.
     */
    private int[][] hitBoxes;
    private Image roomDecorSprite;
    private Image manImage;
    private Image bedsideImage;
    private Image cloudImage;
    private boolean paused3;
    public Image questionIcon;
    private int frameCounter;
    private int animSpeed;
    private int caseIndex;


    /**
     * Runs once per frame, so lazy loading, the chain animation counter and the collision rollback
     * all advance one step per call.
     */
    private void drawRoom() {
        paused3=false;
        animSpeed = 4;
        clearImagesA();
        clearImagesB();
        clearRoomImages();
        clearChestImages();
        if (shadowImage == null) {
            shadowImage = loadImage("yingzi");
        }
        if (roomBackground == null) {
            roomBackground = loadImage("room3");
        }
        graphics.drawImage(roomBackground, 0, 0, 0);

        try {
            if (chainSprite == null) {
                chainSprite = new Sprite(loadImage("room3lianzi"), 3);
                // Each frameRects row holds x, y, width and height in the strip: frames sit side
                // by side at x 0, 13 and 33, with widths 13, 20 and 27 and a shared height of 31.
                chainSprite.frameRects[0][0] = 0;
                chainSprite.frameRects[0][1] = 0;
                chainSprite.frameRects[0][2] = 13;
                chainSprite.frameRects[0][3] = 31;
                chainSprite.frameRects[1][0] = 13;
                chainSprite.frameRects[1][1] = 0;
                chainSprite.frameRects[1][2] = 20;
                chainSprite.frameRects[1][3] = 31;
                chainSprite.frameRects[2][0] = 33;
                chainSprite.frameRects[2][1] = 0;
                chainSprite.frameRects[2][2] = 27;
                chainSprite.frameRects[2][3] = 31;
                chainSprite.x = 80;
                chainSprite.y = 7;
            }
        } catch (Exception e) {
        }
        // prevX serves as a tick counter here and rises by one on every call.
        chainSprite.prevX = chainSprite.prevX + 1;
        // Dividing by 4 holds each pose for four calls, and the modulo repeats a 16-call cycle of
        // frames 0, 1, 2, 1 that swings the chain back and forth; for example prevX 9 gives 9/4 =
        // 2, so x is 90 with frame 2.
        if (((chainSprite.prevX / 4) % 4) == 0) {
            chainSprite.x = 100;
            chainSprite.y = 20;
            chainSprite.frameIndex = 0;
        } else if (((chainSprite.prevX / 4) % 4) == 1) {
            chainSprite.x = 94;
            chainSprite.y = 20;
            chainSprite.frameIndex = 1;
        } else if (((chainSprite.prevX / 4) % 4) == 2) {
            chainSprite.x = 90;
            chainSprite.y = 20;
            chainSprite.frameIndex = 2;
        } else if (((chainSprite.prevX / 4) % 4) == 3) {
            chainSprite.x = 94;
            chainSprite.y = 20;
            chainSprite.frameIndex = 1;
        }
        chainSprite.draw(graphics);
        if (bgImage5 == null) {
            bgImage5 = loadImage("mishu");
        }
        if (bgImage6 == null) {
            bgImage6 = loadImage("room3jimi");
        }
        graphics.drawImage(shadowImage, 173, 266, 0);
        drawImageAligned(graphics, bgImage6, 0, 0, 17, 41, 0, 175, 228, 1);
        drawImageAligned(graphics, bgImage5, 16, 0, 15, 13, 0, 12, 207, 1);
        drawImageAligned(graphics, bgImage5, 0, 13, 16, 28, 0, 12, 220, 1);

        if (manImage == null) {
            manImage = loadImage("mantanzhang");
        }
        drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 20, 120 , 0);
        drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 20, 158  , 0);
        drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 33, 120, 0);
        if (toolImage == null) {
            toolImage = loadImage("tool3");
        }
        // The chest piece stays visible only while itemFlags[1] is still 0.
        if (itemFlags[1] == 0 ) {
            if (chestImage == null) {
                chestImage = loadImage("tool33");
            }
            drawImageAligned(graphics, chestImage, 0, 3, 7, 8, 0, 45, 100, 0);
        }
        if (itemFlags[3] >= 1 ) {

            if (chuImage == null) {
                chuImage = loadImage("room3chu");
            }
            graphics.drawImage(chuImage, 183 , 49 , 0);


        }
        if (cloudImage == null) {
            cloudImage = loadImage("yundia");
        }
        if (questionIcon == null) {
            questionIcon = loadImage("yiwen");
        }
        if (roomDecorSprite == null) {
            roomDecorSprite = loadImage("roomzi");
        }
        // The clip exposes a 70 by 15 window at (10, 10). Because the image is drawn at y -20,
        // only its rows 30 to 44 show. The clip is then reset to the full screen so later draws
        // are not cut off.
        graphics.setClip(10, 10, 70, 15);
        graphics.drawImage(roomDecorSprite, 10, -20, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // The bedside figure shows while cpValue is negative and progress[1] is below 2. Its 17 by
        // 42 clip at x 100, with the image placed at x 84, shows source columns 16 to 32.
        if (cpValue <= -1 && progress[1] < 2) {
            if (bedsideImage == null) {
                bedsideImage = loadImage("hzjb");
            }
            graphics.drawImage(shadowImage, 99 , 261, 0);
            graphics.setClip(100, 225, 17, 42);
            graphics.drawImage(bedsideImage, 84, 225, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);

        }
        // This block uses cpValue == -1 while the drawing above uses <= -1, so the figure blocks
        // movement only when cpValue is exactly -1.
        if (player.overlapsRect(100, 263, 14, 3) && cpValue == -1 && progress[1] < 2) {
            int dx = player.velocityX;
            int dy = player.velocityY;
            // Subtracting the current velocity steps back to the position before this frame's
            // move; zeroing the velocity keeps the step from being applied again.
            player.x -= dx;
            player.y -= dy;
            player.velocityX = 0;
            player.velocityY = 0;
        }
        if (hitBoxes == null) {
            // The last three boxes are the left wall, the band at y 50 and the right wall.
            // screenWidth and screenHeight are read only when the array is first built.
            hitBoxes = new int[][]{{10, 50, 60, 26}, {150, 50, 64, 26}, {92, 74, 22, 6}, {30, 94, 14, 3}, {10, 112, 53, 24}
                    , {140, 121, 14, 5}, {144, 114, 38, 7}, {154, 106, 22, 10}
                    , {10, 200, 110, 36}, {152, 218, 78, 18}
                    , {10, 262, 11, 6}, {36, 246, 28, 42}, {76, 262, 13, 6}, {196, 220, 34, 30}
                    , {20, 158, 13, 3}, {12, 243, 14, 3}, {178 , 266, 13, 3}
                    , {9 , 330, GameCanvas.screenWidth , 8}
                    , {0, 0, 7, GameCanvas.screenHeight+100}, {0, 50, GameCanvas.screenWidth, 14}, {230, 0, 5, GameCanvas.screenHeight+100},
            };
        }
        // undo the last move when the player walks into a blocked area
        for (int i = 0; i < hitBoxes.length; i++) {
            // After the first overlap sets the velocity to zero, later overlapping boxes subtract
            // nothing, so one frame undoes the move at most once.
            if (player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])) {
                int dx = player.velocityX;
                int dy = player.velocityY;
                player.x -= dx;
                player.y -= dy;
                player.velocityX = 0;
                player.velocityY = 0;
            }
        }
        // The camera is set after collision handling, so it always follows the corrected player
        // position.
        cameraX = player.x;
        cameraY = player.y;
    }
}
