/*
 * Draws one room scene each call and then keeps the player out of its obstacles. paintRoom loads
 * each image into its field on first use, picks animation frames from animFrame2, and shows or
 * hides objects according to eventFlags, progress, the clue stages and choiceState. It then moves
 * the player back out of any blocking rectangle it overlaps. It shares the graphics, player and
 * hitBoxes fields with the rest of the class.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    private static int keyUp;
    public Graphics graphics;
    public Sprite player;
    private int[] eventFlags;
    private int cursor2;
    private int attackPower;
    private int defensePower;
    private int[] progress;
    private int cursor;
    public int animFrame2;
    private Image shadowImage;
    private boolean ready;
    public int cultureStage;
    private Image roomBackground;
    /**
     * Each row holds the four arguments passed to overlapsRect, in order; built lazily on the
     * first paintRoom call.
     */
    public int[][] hitBoxes;
    private Image roomDecorSprite;
    private Image itemSheet;
    private Image bedImage2;
    private Image manImage;
    private Image policeImage;
    private Image bedsideImage;
    private Image attendantImage;
    private Image boxImage;
    private Image cloudImage;
    private Image memorialImage;
    private int hintStage;
    private int clueStage1;
    private int clueStage2;
    private int choiceState;

    private void paintRoom() {
        // Captured before any collision correction, so the values stored at the end are the
        // position the frame started with.
        int startX = this.player.x;
        int startY = this.player.y;
        clearImagesB();
        clearSprites();
        clearRoomImages();
        clearChestImages();
        if (roomBackground == null) {
            roomBackground = loadImage("room1");
        }
        graphics.drawImage(roomBackground, 0, 0, 0);

        if (this.boxImage == null) {
            this.boxImage = this.loadImage("yindaoview");
        }

        if (this.clueStage1 >= 1 && this.eventFlags[1] == 0) {
            // Drawn only once clueStage1 has reached 1 and eventFlags[1] is still 0; the ninth
            // argument alternates between 170 and 171, switching every two ticks of animFrame2.
            this.drawImageAligned(this.graphics, this.boxImage, 11, 2, 8, 9, 0, 143, 170 + this.animFrame2 / 2 % 2, 0);
        }

        if (this.clueStage2 >= 1 && this.eventFlags[3] == 0) {
            this.drawImageAligned(this.graphics, this.boxImage, 11, 2, 8, 9, 0, 112, 80 + this.animFrame2 / 2 % 2, 0);
        }

        if (this.manImage == null) {
            this.manImage = this.loadImage("mantanzhang");
        }

        if (this.policeImage == null) {
            this.policeImage = this.loadImage("manpolice");
        }

        if (this.attendantImage == null) {
            this.attendantImage = this.loadImage("fuwusheng");
        }

        this.graphics.drawImage(this.attendantImage, 15, 52, 0);

        if (this.memorialImage == null) {
            this.memorialImage = this.loadImage("room1zhongbai");
        }

        // animFrame2 / 4 % 4 steps 0,1,2,3 every four ticks, giving source offsets 0,4,8,4 and
        // positions 164,166,168,166, a back-and-forth cycle. For example, animFrame2 = 9 gives 9 /
        // 4 = 2, so offset 8 at 168.
        if (this.animFrame2 / 4 % 4 == 0) {
            this.drawImageAligned(this.graphics, this.memorialImage, 0, 0, 4, 7, 0, 164, 36, 0);
        } else if (this.animFrame2 / 4 % 4 == 1) {
            this.drawImageAligned(this.graphics, this.memorialImage, 4, 0, 4, 7, 0, 166, 36, 0);
        } else if (this.animFrame2 / 4 % 4 == 2) {
            this.drawImageAligned(this.graphics, this.memorialImage, 8, 0, 4, 7, 0, 168, 36, 0);
        } else if (this.animFrame2 / 4 % 4 == 3) {
            this.drawImageAligned(this.graphics, this.memorialImage, 4, 0, 4, 7, 0, 166, 36, 0);
        }

        if (this.itemSheet == null) {
            this.itemSheet = this.loadImage("tool1");
        }

        if (this.bedImage2 == null) {
            this.bedImage2 = this.loadImage("tool11");
        }

        // Shown while eventFlags[2] is at most 1.
        if (this.eventFlags[2] <= 1) {
            this.drawImageAligned(this.graphics, this.bedImage2, 0, 0, 21, 18, 0, 78, 132, 0);
        }

        if (this.shadowImage == null) {
            this.shadowImage = this.loadImage("yingzi");
        }

        if (this.bedsideImage == null) {
            this.bedsideImage = this.loadImage("hzjb");
        }

        // The same choiceState == 0 test also turns on the blocking rectangle checked further
        // down.
        if (this.choiceState == 0) {
            this.drawImageAligned(this.graphics, this.bedsideImage, 0, 0, 16, 32, 0, 155, 77, 1);
        }

        // While progress[1] is below 2, the shadow and a slice of bedsideImage are drawn, and a
        // matching rectangle blocks the player below.
        if (this.progress[1] < 2) {
            this.graphics.drawImage(this.shadowImage, 125, 159, 0);
            // The clip limits drawing to a 17 by 42 area, so only part of bedsideImage appears.
            // The clip is reset to the full screen right after; otherwise every later draw would
            // be cut to this area.
            this.graphics.setClip(128, 123, 17, 42);
            this.graphics.drawImage(this.bedsideImage, 112, 123, 0);
            this.graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        if (this.roomDecorSprite == null) {
            this.roomDecorSprite = this.loadImage("roomzi");
        }

        this.graphics.setClip(5, 10, 70, 14);
        this.graphics.drawImage(this.roomDecorSprite, 5, 10, 0);
        this.graphics.setClip(0, 0, screenWidth, screenHeight);

        if (this.shadowImage == null) {
            this.shadowImage = this.loadImage("yingzi");
        }

        if (this.cloudImage == null) {
            this.cloudImage = this.loadImage("yundia");
        }

        this.graphics.drawImage(this.shadowImage, 13, 163, 0);
        this.drawImageAligned(this.graphics, this.manImage, 0, 0, 14, 38, 0, 10, 130, 0);
        this.drawImageAligned(this.graphics, this.manImage, 0, 38, 16, 3, 0, 10, 168, 0);

        // The pose switches every 25 ticks of animFrame2.
        if (this.animFrame2 / 25 % 2 == 0) {
            this.drawImageAligned(this.graphics, this.manImage, 14, 0, 2, 25, 0, 23, 130, 0);
        } else {
            this.drawImageAligned(this.graphics, this.manImage, 17, 0, 7, 25, 0, 23, 130, 0);
        }

        if (this.hitBoxes == null) {
            // Built once, so the width of the row using screenWidth is fixed at its value on that
            // first call. With a screenWidth of 240, the row spans 220 pixels starting at 10.
            this.hitBoxes = new int[][]{
                {22, 50, 31, 28},
                {34, 102, 14, 3},
                {8, 124, 60, 26},
                {68, 50, 17, 22},
                {148, 50, 32, 28},
                {213, 60, 17, 20},
                {150, 120, 32, 42},
                {212, 98, 18, 36},
                {212, 164, 18, 36},
                {134, 193, 24, 4},
                {210, 240, 16, 3},
                {10, 210, 15, 30},
                {43, 244, 9, 5},
                {100, 90, 14, 29},
                {89, 90, 8, 8},
                {114, 97, 6, 5},
                {10, 166, 15, 3},
                {15, 91, 14, 3},
                {10, 281, screenWidth - 20, 30},
                {157, 114, 14, 3}
            };
        }

        // Obstacles: undo the player's last step and stop it on contact
        if (this.player.overlapsRect(157, 114, 14, 3) && this.choiceState == 0) {
            // Subtracting the velocity reverses a step of exactly that size. Zeroing it afterwards
            // means any later overlap in this frame subtracts nothing, so the step is undone at
            // most once per frame.
            int vx = this.player.velocityX;
            int vy = this.player.velocityY;
            Sprite p = this.player;
            p.x -= vx;
            p = this.player;
            p.y -= vy;
            this.player.velocityX = 0;
            this.player.velocityY = 0;
        }

        if (this.player.overlapsRect(129, 163, 14, 3) && this.progress[1] < 2) {
            int vx = this.player.velocityX;
            int vy = this.player.velocityY;
            Sprite p = this.player;
            p.x -= vx;
            p = this.player;
            p.y -= vy;
            this.player.velocityX = 0;
            this.player.velocityY = 0;
        }

        // These rectangles block the player unconditionally, unlike the two checks above, which
        // depend on choiceState and progress[1].
        for (int i = 0; i < this.hitBoxes.length; i++) {
            if (this.player.overlapsRect(this.hitBoxes[i][0], this.hitBoxes[i][1],
                    this.hitBoxes[i][2], this.hitBoxes[i][3])) {
                int vx = this.player.velocityX;
                int vy = this.player.velocityY;
                Sprite p = this.player;
                p.x -= vx;
                p = this.player;
                p.y -= vy;
                this.player.velocityX = 0;
                this.player.velocityY = 0;
            }
        }

        // Remember where the player stood at the start of this frame
        this.attackPower = startX;
        this.defensePower = startY;
    }
}
