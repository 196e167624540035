/*
 * Draws several screens of a game onto a full-screen canvas: a framed four-row menu with an
 * animated cursor, a timed chapter intro, scenery redrawn over the player in one room, and a
 * game-over result screen. Each draw method paints through the shared graphics field. Each is
 * driven by counter fields (animTick, introTimer, gameOverTimer), so every call moves its
 * animation one step forward. Images are loaded the first time a method finds them null, and some
 * are set back to null when their sequence ends. The intro and game-over sequences end by
 * resetting their counters and changing shared state such as levelUnlocked, chapterActive,
 * stepIndex, state and menuMode.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    private static int sharedIndex;
    private static final Font font;
    public int lineHeight;
    private Image spareImage;
    public byte state;
    public int menuMode;
    public static boolean flagActive;
    public Graphics graphics;
    public int state2;
    public Actor player;
    private int frameCounter;
    private byte direction;
    /**
     * Indexed by state2; the intro sequence writes 1 into the current entry when it finishes.
     */
    public static int[] levelUnlocked;
    private int rowIndex;
    private String message;
    private int selection;
    private boolean waiting;
    private Image backgroundImage;
    public int animFrame2;
    private int animTick;
    private String label;
    public int scoreValue;
    public int[] buffer;
    public boolean active2;
    public int count;
    private Image arrowImage;
    private Image headerFrame;
    private Image unusedImage;
    private Image manualImage;
    /**
     * Static, so it persists across canvas instances; the intro sequence clears it when it
     * finishes.
     */
    public static boolean chapterDone;
    public Image bloodImage;
    public int introTimer;
    public int textOffset2;
    public boolean chapterActive;
    private int stepIndex;
    /**
     * Static; once set by drawGameOver it stays true until that method's own end-of-sequence
     * reset.
     */
    public static boolean gameOver;
    public Image gameOverImage;
    public int gameOverTimer;
    public int completion;
    private Actor dialogPanel;
    private Image sparkImage;
    private boolean hidden;
    private Image roomBackground;
    private Actor cardBoard;
    private boolean visible;
    private int caseIndex;
    public int failCount;
    public int hitsB;
    public int hitsC;
    public int failCount2;
    public int wrongCount;

    /**
     * Paints the menu panel centred on the screen with a tiled border, four stacked labels and a
     * cursor chosen by rowIndex. The border, label and cursor images are loaded on first use and
     * kept afterwards.
     */
    private void drawMenuFrame() {

        graphics.setColor(59, 57, 34);
        // The panel is 100 wide and starts 50 left of centre, so it stays centred; on a 176-wide
        // screen it spans x 38 to 138.
        graphics.fillRect(screenWidth / 2 - 50, screenHeight / 2 - 50, 100, 102);
        if (unusedImage == null) {

        }
        if (arrowImage == null) {
            arrowImage = loadImage("down");
        }

        if (headerFrame == null) {
            headerFrame = loadImage("headkuang");
        }
        // frame edges
        for (int i = 0; i < 7; i++) {
            drawImageAligned(graphics, headerFrame, 22, 0, 10, 8, 0, screenWidth / 2 - 58 + 22 + i * 10, screenHeight / 2 - 58, 0);

            drawImageAligned(graphics, headerFrame, 22, 46, 10, 8, 0, screenWidth / 2 - 58 + 22 + i * 10, screenHeight / 2 - 60 + 100 + 11, 0);
            drawImageAligned(graphics, headerFrame, 0, 20, 8, 12, 0, screenWidth / 2 - 58, screenHeight / 2 - 58 + 20 + i * 11, 0);
            drawImageAligned(graphics, headerFrame, 46, 20, 8, 12, 0, screenWidth / 2 - 58 + 100 + 5, screenHeight / 2 - 58 + 20 + i * 11, 0);
        }
        // frame corners
        drawImageAligned(graphics, headerFrame, 0, 0, 22, 20, 0, screenWidth / 2 - 58, screenHeight / 2 - 58, 0);
        drawImageAligned(graphics, headerFrame, 0, 34, 22, 20, 0, screenWidth / 2 - 58, screenHeight / 2 - 60 + 100, 0);
        drawImageAligned(graphics, headerFrame, 32, 0, 22, 20, 0, screenWidth / 2 - 58 + 100 - 8, screenHeight / 2 - 58, 0);
        drawImageAligned(graphics, headerFrame, 32, 34, 22, 20, 0, screenWidth / 2 - 58 + 100 - 8, screenHeight / 2 - 60 + 100, 0);
        if (manualImage == null) {
            manualImage = loadImage("shouce");
        }
        // The four labels are 53-wide slices of one image, taken 13 rows apart and centred
        // horizontally with (screenWidth - 53) / 2.
        drawImageAligned(graphics, manualImage, 0, 0, 53, 13, 0, (screenWidth - 53) / 2, screenHeight / 2 - 30 - 8, 0);

        drawImageAligned(graphics, manualImage, 0, 13, 53, 13, 0, (screenWidth - 53) / 2, screenHeight / 2 - 30 + 13 + 8 - 8, 0);
        drawImageAligned(graphics, manualImage, 0, 26, 53, 13, 0, (screenWidth - 53) / 2, screenHeight / 2 - 30 + 26 + 16 - 8, 0);
        drawImageAligned(graphics, manualImage, 0, 39, 53, 13, 0, (screenWidth - 53) / 2, screenHeight / 2 - 30 + 39 + 16 + 8 - 8, 0);
        // The cursor moves 22 pixels per row. rowIndex 0 puts it at screenHeight/2 - 38, level
        // with the first label, and rowIndex 2 puts it at screenHeight/2 + 6.
        drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, screenWidth / 2 - 26 - 18, screenHeight / 2 - 30 - 8 + rowIndex * 22, 0);
        // animated cursor marks
        animTick++;
        // Phase 0 (ticks 0-3) shows one mark, phase 1 shows two and phase 2 shows three, stacked 4
        // pixels apart. Phase 3 (ticks 12-15) matches no branch and shows no mark.
        if ((animTick / 4) % 4 == 0) {
            drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 + 2, 0);
        }
        if ((animTick / 4) % 4 == 1) {
            drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 + 2, 0);
            drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 - 2, 0);
        }
        if ((animTick / 4) % 4 == 2) {
            drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 + 2, 0);
            drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 - 2, 0);
            drawImageAligned(graphics, arrowImage, 13, 1, 6, 3, 0, screenWidth / 2 - 26 - 18 + 1, screenHeight / 2 - 30 - 8 + rowIndex * 22 - 6, 0);
        }
    }

    private void reset() {

    }

    private void release() {
    }

    private void update() {

    }

    private void init() {

    }

    private void tick() {


    }

    /**
     * Plays a timed chapter intro, advancing introTimer by one per call. The title slides in over
     * frames 0-19 and out over frames 20-29. Two image pieces fly in over frames 31-47, and text
     * is typed over frames 48-149. At frame 150 the sequence resets itself and starts the chapter.
     */
    private void drawIntro3() {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (bloodImage == null) {
            bloodImage = loadImage("bloodcha");
        }
        if (introTimer < 180) {
            introTimer++;
        }
        // textOffset2 grows by one each frame, moving the top line right 20 pixels per frame from
        // off the left edge and the bottom line left from off the right edge. Each position is
        // clamped at its centred x, so the lines stop once they reach the centre.
        if (introTimer < 20) {
            // chapter title slides in
            textOffset2++;

            graphics.setColor(255, 255, 255);
            graphics.setFont(font);
            graphics.drawString("第六章", 0 - (screenWidth - font.stringWidth("第六章")) / 2 + textOffset2 * 20 > (screenWidth - font.stringWidth("第一章")) / 2 ? (screenWidth - font.stringWidth("第一章")) / 2 : 0 - (screenWidth - font.stringWidth("第一章")) / 2 + textOffset2 * 20,
                    (screenHeight - lineHeight) / 2 - 2 * lineHeight, 0);
            graphics.drawString("醉人的毒药", screenWidth + (screenWidth - font.stringWidth("醉人的毒药")) / 2 - textOffset2 * 20 < (screenWidth - font.stringWidth("消失的凶器")) / 2 ? (screenWidth - font.stringWidth("消失的凶器")) / 2 : screenWidth
                            + (screenWidth - font.stringWidth("消失的凶器")) / 2 - textOffset2 * 20
                            , (screenHeight - lineHeight) / 2, 0);
        } else if (introTimer < 30) {
            // chapter title slides out
            if (introTimer == 20) {
                // Restarting the offset at 20 makes the exit start from the centred position. Each
                // line then moves 30 pixels per frame, the top one to the right and the bottom one
                // to the left.
                textOffset2 = 0;
            }
            textOffset2++;

            graphics.setColor(255, 255, 255);
            graphics.setFont(font);
            graphics.drawString("第六章", (screenWidth - font.stringWidth("第六章")) / 2 + textOffset2 * 30, (screenHeight - lineHeight) / 2 - 2 * lineHeight, 0);
            graphics.drawString("醉人的毒药", (screenWidth - font.stringWidth("醉人的毒药")) / 2 - textOffset2*30, (screenHeight - lineHeight) / 2, 0);

        } else if (introTimer == 30) {
            // Clears these shared fields exactly at frame 30, before the typed-text phase that
            // starts at frame 48.
            buffer = null;
            count = 0;
            active2 = true;
            scoreValue = 0;
        } else if (introTimer > 30 && introTimer < 48) {
            // The first piece moves 30 pixels per frame toward (70, 80), with each axis clamped at
            // its target. For example, y is 70 at frame 34 and would be 100 at frame 35, so it is
            // held at 80.
            drawImageAligned(graphics, bloodImage, 0, 0, 82, 108, 0, screenWidth - 40 - (introTimer - 30) * 30 < 70 ? 70 : screenWidth - 40 - (introTimer - 30) * 30, -50 + (introTimer - 30) * 30 > 80 ? 80 : -50 + (introTimer - 30) * 30, 0);
            if (introTimer > 36) {
                // The second piece starts after frame 36 and moves 35 pixels per frame on both
                // axes. At frame 41 it is at (75, 75). From frame 42 it is held at (90, 80).
                drawImageAligned(graphics, bloodImage, 82, 0, 67, 108, 0, -100 + (introTimer - 36) * 35 > 90 ? 90 : -100 + (introTimer - 36) * 35, -100 + (introTimer - 36) * 35 > 80 ? 80 : -100 + (introTimer - 36) * 35, 0);
            }
        } else if (introTimer < 150) {

            typeTextTo(graphics, "罪恶的毒手沾染上了最后的牺牲品，却依然败给了正义和智慧。", 0, 9, (screenWidth - font.stringWidth("酒鬼的死转眼间传遍")) / 2, 90, true, 12);
        }
        // Checked after the increment, so the frame on which introTimer reaches 150 draws nothing
        // but the black fill and then resets.
        if (introTimer >= 150) {
            introTimer = 0;
            bloodImage = null;
            chapterDone = false;
            // Marks the current state2 entry as unlocked before the chapter state below is
            // switched on.
            levelUnlocked[state2] = 1;
            buffer = null;
            count = 0;
            active2 = true;
            scoreValue = 0;
            textOffset2 = 0;
            chapterActive = true;
            // Releases music tracks 1 to 4 before loading and starting track 5, so only track 5 is
            // requested afterwards.
            releaseMusic(1);
            releaseMusic(2);
            releaseMusic(3);
            releaseMusic(4);
            loadMusic(5);
            playMusic(5);
            stepIndex = 1;
        }
    }

    // redraws room parts in front of the player depending on its vertical position
    private void drawSprites() {
        if ((state2 == 82) && (hidden == false)) {
            if (player.y > 130 && player.y < 146) {
                drawImageAligned(graphics, roomBackground, 10, 179, 14, 13, 0, 10, 179, 0);
            }
            if (player.y > 70 && player.y < 86) {
                drawImageAligned(graphics, roomBackground, 10, 120, 12, 13, 0, 10, 120, 0);
                drawImageAligned(graphics, roomBackground, 10, 110, 2, 20, 0, 10, 110, 0);
            }
            if (player.y > 100 && player.y < 121) {
                drawImageAligned(graphics, roomBackground, 10, 154, 12, 13, 0, 10, 154, 0);
                drawImageAligned(graphics, roomBackground, 10, 144, 2, 20, 0, 10, 144, 0);
            }
            if (player.y > 175 && player.y < 201) {
                drawImageAligned(graphics, roomBackground, 10, 233, 29, 11, 0, 10, 233, 0);
                drawImageAligned(graphics, roomBackground, 12, 228, 6, 20, 0, 12, 228, 0);
                drawImageAligned(graphics, roomBackground, 18, 219, 10, 25, 0, 18, 219, 0);
                drawImageAligned(graphics, roomBackground, 28, 222, 3, 25, 0, 28, 222, 0);
            }
            if (player.y > 165 && player.y < 201) {
                // animTick/8 % 8 gives a 64-call cycle. Phases 0-1 show one spark, 2-3 show two
                // and 4-5 show three, each climbing up and to the right. Phases 6-7 show none.
                if (((animTick / 8) % 8 <= 1)) {
                    drawImageAligned(graphics, sparkImage, 0, 0, 3, 3, 0, 32, 220, 0);
                }
                if ((((animTick / 8) % 8 > 1) && ((animTick / 8) % 8 <= 3))) {

                    drawImageAligned(graphics, sparkImage, 0, 0, 3, 3, 0, 32, 220, 0);
                    drawImageAligned(graphics, sparkImage, 3, 0, 4, 3, 0, 34, 216, 0);
                }
                if ((((animTick / 8) % 8 >= 4) && ((animTick / 8) % 8 < 6))) {
                    drawImageAligned(graphics, sparkImage, 0, 0, 3, 3, 0, 32, 220, 0);
                    drawImageAligned(graphics, sparkImage, 3, 0, 4, 3, 0, 34, 216, 0);
                    drawImageAligned(graphics, sparkImage, 7, 0, 5, 3, 0, 37, 212, 0);
                }
            }
            if (player.y > 190 && player.y < 211) {
                drawImageAligned(graphics, roomBackground, 54, 240, 14, 16, 0, 54, 240, 0);
                drawImageAligned(graphics, roomBackground, 75, 240, 13, 16, 0, 75, 240, 0);
            }
            if (player.y > 75 && player.y < 86) {
                drawImageAligned(graphics, roomBackground, 93, 120, 47, 37, 0, 93, 120, 0);
            }
            if (player.y > 55 && player.y < 76) {
                drawImageAligned(graphics, roomBackground, 108, 106, 13, 34, 0, 108, 106, 0);
            }
            if (player.y > 100 && player.y < 121) {
                drawImageAligned(graphics, roomBackground, 215, 149, 15, 19, 0, 215, 149, 0);
            }
            if (player.y > 180 && player.y < 201) {
                drawImageAligned(graphics, roomBackground, 216, 226, 14, 18, 0, 216, 226, 0);
            }
            if (player.y > 205) {
                // Below y 205 the whole strip from y 253 to the bottom of the screen is repainted
                // across the full width.
                drawImageAligned(graphics, roomBackground, 0, 253, screenWidth, screenHeight - 253, 0, 0, 253, 0);
            }
        }
    }

    /**
     * Runs the game-over sequence. It starts once any of the five counters reaches 3. A blinking
     * image shows first, then after 25 frames a result screen counts completion up to a cap set by
     * state2. After 80 + state2*5 frames everything resets and state returns to 1.
     */
    private void drawGameOver() {
        // Any single counter reaching 3 is enough. gameOver is static and is not cleared here
        // until the sequence ends, so the sequence keeps running even if the counters change.
        if (((failCount >= 3 || hitsB >= 3) || hitsC >= 3) || failCount2 >= 3 || wrongCount >= 3) {
            gameOver = true;
        }
        
        if (gameOver == true) {
        }
        if (gameOver) {
            message = "";

            if (gameOverImage == null) {
                gameOverImage = loadImage("gameoverimg");
            }
            gameOverTimer++;
            // Blinks every four steps of animFrame2. This method never changes animFrame2, so the
            // blink depends on it advancing elsewhere.
            if ((animFrame2 / 4) % 2 == 0) {
                graphics.drawImage(gameOverImage, screenWidth / 2 - gameOverImage.getWidth() / 2, screenHeight / 2 - gameOverImage.getHeight() / 2, 0);
            }
            if (gameOverTimer > 25) {
                // result screen: completion and detective rank
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(255, 255, 255);
                graphics.setFont(font);
                graphics.drawString("完成度:", 60, 30, 0);
                // completion is drawn before this frame's increment in the switch, so the number
                // shown lags one step behind the stored value.
                graphics.drawString("" + String.valueOf(completion), 60 + font.stringWidth("完成度") + 5, 40 + lineHeight, 0);
                graphics.drawString("%", 60 + font.stringWidth("完成度") + 5 + 20, 40 + lineHeight, 0);
                graphics.drawString("侦探级别:", 60, 100, 0);
                switch (state2) {
                    case 0:
                        // Each state2 value sets a cap and a step size. For state2 0, counting
                        // starts at gameOverTimer 26, reaches 20 at 45, and then holds. Values 2,
                        // 3 and 5 step by 2 from an even start, so they land exactly on 60, 80 and
                        // 90. Values with no case draw no rank and leave completion unchanged.
                        if (completion < 20) {
                            completion++;
                        }
                        graphics.drawString("初学乍练", 60 + font.stringWidth("完成"), 120 + lineHeight, 0);
                        break;
                    case 1:
                        if (completion < 40) {
                            completion++;
                        }
                        graphics.drawString("初窥门径", 60 + font.stringWidth("完成"), 120 + lineHeight, 0);
                        break;
                    case 2:
                        if (completion < 60) {
                            completion = completion + 2;
                        }
                        graphics.drawString("略有小成", 60 + font.stringWidth("完成"), 120 + lineHeight, 0);
                        break;
                    case 3:
                        if (completion < 80) {
                            completion = completion + 2;
                        }
                        graphics.drawString("心领神会", 60 + font.stringWidth("完成"), 120 + lineHeight, 0);
                        break;

                    case 5:
                        if (completion < 90) {
                            completion = completion + 2;
                        }
                        graphics.drawString("炉火纯青", 60 + font.stringWidth("完成"), 120 + lineHeight, 0);
                        break;
                }
            }
            // The hold grows with state2. State2 0 resets at timer 81, while state2 5 resets at
            // 106.
            if (gameOverTimer > 80 + state2 * 5) {
                gameOverTimer = 0;
                // Zeroing completion and dropping gameOverImage lets the next game over start from
                // scratch and reload the image on first use.
                completion = 0;
                gameOverImage = null;
                gameOver = false;
                reset2();
                flagActive = false;
                state = (byte) 1;
                menuMode = 0;
            }

        }

    }

}
