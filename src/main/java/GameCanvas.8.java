/*
 * Runs the game's frame loop on a Nokia full-screen canvas and draws its splash, logo, main-menu
 * and screen-transition effects. run() works in two phases chosen by the static activeFlag: a
 * timed phase that ticks onIdle and repaints until elapsedTime reaches endTime, then calls
 * incrementActive and initGame, and a steady phase that repaints about every 60 ms while running
 * stays true. All drawing methods paint onto the shared graphics field and lay out against the
 * static screenWidth and screenHeight, loading images lazily through loadImage. Key handlers steer
 * the player Sprite through its velocity and keep cursorDirection so that a release can pick a
 * standing frame.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing state stays in instance fields between frames, so every draw method continues its
 * animation from where the previous frame left it.
 */
public class GameCanvas extends FullCanvas implements Runnable {
   /**
    * Screen size used by every centering and clipping calculation below.
    */
   public static int screenWidth;
   public static int screenHeight;
   /**
    * Platform direction key codes, checked alongside the numeric keypad codes in
    * handleDirectionKey.
    */
   private static int keyUp;
   private static int keyDown;
   private static int keyLeft;
   private static int keyRight;
   public static final int LAYER_COUNT = 2;
   private static final Font font;
   private int menuIndex2;
   private Image splashImage2;
   private Image flashImage;
   private boolean isLoaded;
   /**
    * Screen state: drawSplash advances it by one when the splash ends, and keyReleased only reacts
    * while it is 2.
    */
   public byte state;
   public int splashFrame;
   public int menuMode;
   /**
    * While false, keyReleased ignores every key.
    */
   public static boolean flagActive;
   private boolean dialogActive;
   /**
    * Shared drawing target used by all draw methods without a null check, so it must be set before
    * any of them runs.
    */
   public Graphics graphics;
   /**
    * Keeps the steady phase of run() looping.
    */
   public static boolean running;
   public Sprite player;
   private int index;
   private boolean locked;
   private boolean waiting;
   private boolean menuOpen;
   private String message;
   private boolean helpOpen;
   /**
    * Last walking direction: 0 down, 1 up, 2 left, 3 right; keyReleased sets -1 (or 4 after right)
    * to mark the key as let go.
    */
   private int cursorDirection;
   /**
    * Global animation counter advanced once per steady-phase frame and wrapped after 3000;
    * blinking uses animFrame2 / 4 % 2 and flicker uses animFrame2 % 2.
    */
   public int animFrame2;
   private int animTick;
   private Image bgImage3;
   /**
    * Progress of the logo's horizontal slide-in, grown by 35 per frame until it reaches
    * screenWidth - 26.
    */
   private int animationTicks;
   /**
    * Progress of the logo's middle column dropping in from above, grown by 50 per frame.
    */
   private int logoSlideY;
   /**
    * Set once the middle column has landed; the title animations wait for it.
    */
   private boolean logoZoomed;
   private boolean promptVisible;
   private Image anyKeyImage;
   private Image[] menuImage3;
   /**
    * titleY, titleX and frameCounter drive the title bounce: frameCounter 0 rises, 1 dips back, 2
    * settles and then slides the second title in.
    */
   private int titleY;
   private int titleX;
   private int frameCounter;
   private Image aboutIcon;
   private Image aboutBackground;
   private Sprite menuSprite;
   /**
    * Per-row horizontal sway offset of the five menu rows; meteorColY holds each row's direction
    * flag (0 growing, 1 shrinking).
    */
   private int[] colOffsetY;
   /**
    * Vertical scroll of the menu rows, grown by 15 per frame once introTick reaches 16.
    */
   private int scrollY;
   private int introTick;
   private Image clueBackground;
   private Image arrowImage2;
   /**
    * Counts menu frames after the scroll ends; sway steps happen only when it is a multiple of 3.
    */
   private int hopTick;
   private int[] meteorColY;
   private Image beanImage;
   /**
    * Progress of drawTransition, grown by 4 per call up to 140.
    */
   public int timer;
   private Image overlayImage;
   private Image backgroundImage;
   private Sprite sprite2;
   private byte[] bytes;
   private int offset;
   private int mode;
   public int stage;
   private Image panelImage;
   /**
    * frameDuration, endTime and elapsedTime pace the timed phase of run(); elapsedTime is static,
    * so it is shared by all instances.
    */
   private int frameDuration;
   private long endTime;
   private static long elapsedTime;
   private byte loadStep = 2;
   private int loadCounter;
   private int loadTotal;
   /**
    * Picks the branch of run(): below 1 runs the timed phase.
    */
   private static int activeFlag;

   /**
    * Draws the sound menu only while menuOpen is set; otherwise it does nothing.
    */
   private void tickEnding() {
      if(this.menuOpen) {
         this.drawSoundMenu();
      }

   }

   /**
    * Loads the arrow image on first use, then hands drawing to drawHelp2, and only while helpOpen
    * is set.
    */
   private void drawHelp() {
      if(this.helpOpen) {
         if(this.arrowImage2 == null) {
            this.arrowImage2 = this.loadImage("jiantou2");
         }

         this.drawHelp2();
      }

   }

   /**
    * Runs updateScene only when neither the lock nor a dialog is active.
    */
   private void updateIfIdle() {
      if(!this.locked && !this.dialogActive) {
         this.updateScene();
      }

   }

   // Maps a key (soft direction key or 2/4/6/8) to a walking direction and velocity of the player.
   private void handleDirectionKey(int keyCode) {
      // Without a player there is nothing to steer, so the key is ignored.
      if(this.player == null) {
         return;
      }

      // 50, 52, 56 and 54 are the MIDP key codes for the digits 2, 4, 8 and 6, so the keypad works
      // like the direction keys. Each branch zeroes the other axis, so the player always moves
      // along one axis at 5 per step. Other keys leave the velocity unchanged.
      if(keyCode == keyUp || keyCode == 50) {
         this.cursorDirection = 1;
         this.player.velocityY = -5;
         this.player.velocityX = 0;
      } else if(keyCode == keyLeft || keyCode == 52) {
         this.cursorDirection = 2;
         this.player.velocityX = -5;
         this.player.velocityY = 0;
      } else if(keyCode == keyDown || keyCode == 56) {
         this.cursorDirection = 0;
         this.player.velocityY = 5;
         this.player.velocityX = 0;
      } else if(keyCode == keyRight || keyCode == 54) {
         this.cursorDirection = 3;
         this.player.velocityX = 5;
         this.player.velocityY = 0;
      }

   }

   public void keyReleased(int keyCode) {
      if(flagActive) {
         if(this.player == null) {
            return;
         }

         // Only state 2 reacts to releases; the other states fall through to break.
         switch(this.state) {
         case 1:
         case 3:
         default:
            break;
         case 2:
            // The checks run in sequence, but each one sets cursorDirection to -1 or 4, which no
            // later check matches, so at most one standing frame is chosen: 0 after down, 6 after
            // up, and 12 after left or right.
            if(this.cursorDirection == 0) {
               this.cursorDirection = -1;
               this.player.frameIndex = 0;
            }

            if(this.cursorDirection == 1) {
               this.cursorDirection = -1;
               this.player.frameIndex = 6;
            }

            if(this.cursorDirection == 2) {
               this.cursorDirection = -1;
               this.player.frameIndex = 12;
            }

            if(this.cursorDirection == 3) {
               this.cursorDirection = 4;
               this.player.frameIndex = 12;
            }

            // The player stops on any release in state 2, even when no direction was recorded.
            this.player.velocityX = 0;
            this.player.velocityY = 0;
         }

      }
   }

   public void run() {
      // The timed phase runs while activeFlag is below 1; every later call takes the steady phase.
      if(activeFlag < 1) {
         // Fixed-rate loop that runs until the time budget is used up.
         while(elapsedTime < this.endTime) {
            // elapsedTime advances only while the canvas is shown.
            if(this.isShown()) {
               long currentValue = System.currentTimeMillis();
               this.onIdle();
               this.repaint();
               this.serviceRepaints();

               // Tops each frame up to frameDuration: with frameDuration 100 and a 30 ms frame,
               // the thread sleeps 70 ms. elapsedTime always grows by frameDuration rather than by
               // the measured time, so endTime 3000 with frameDuration 100 allows 30 shown frames.
               int duration = (int)(System.currentTimeMillis() - currentValue);
               if(duration < this.frameDuration) {
                  try {
                     Thread.sleep((long)(this.frameDuration - duration));
                  } catch (Exception e) {
                     ;
                  }

                  elapsedTime += (long)this.frameDuration;
                  continue;
               }

               elapsedTime += (long)this.frameDuration;
            }
         }

         // Once the budget is spent, the phase counter is advanced before initGame runs, and any
         // exception from initGame is discarded.
         this.incrementActive();

         try {
            this.initGame();
         } catch (Exception e) {
            ;
         }

      } else {
         long lastFrame = 0L;
         long lastTick = 0L;
         int counter = 0;

         while(running) {
            long startTime = System.currentTimeMillis();
            // Repainting and counter updates stop while isLoaded is set, but the loop keeps
            // sleeping.
            if(!this.isLoaded) {
               // The animation counter pauses while help, a menu or a dialog is open, which
               // freezes every blink and flicker keyed on it.
               if(!this.helpOpen && !this.menuOpen && !this.dialogActive) {
                  ++this.animFrame2;
               }

               if(this.animFrame2 > 3000) {
                  this.animFrame2 = 0;
               }

               if(this.animTick > 2000) {
                  this.animTick = 0;
               }

               this.repaint();
               this.serviceRepaints();
            }

            // The sleep fills the frame up to 60 ms: a 25 ms frame sleeps 35 ms, and a frame
            // longer than 60 ms sleeps 0.
            long nowMillis = System.currentTimeMillis() - startTime;

            try {
               Thread.sleep(60L - nowMillis > 0L?60L - nowMillis:0L);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   /**
    * Reads "/" + name + ".png" from the application resources; on any failure it logs the name and
    * returns null instead of throwing.
    */
   public Image loadImage(String name) {
      System.out.println("load image " + name + " !");
      Image image = null;

      try {
         image = Image.createImage("/" + name + ".png");
      } catch (Exception e) {
         System.out.println("load image " + name + " error !");
      }

      return image;
   }

   /**
    * Each call is one splash frame: calls 1 to 12 show the flash image and calls 13 to 19 show the
    * splash image, both centered on white. On call 20 the counter resets, both images are dropped
    * and state moves on.
    */
   private void drawSplash() {
      if(null == this.splashImage2) {
         this.splashImage2 = this.loadImage("sp");
      }

      if(null == this.flashImage) {
         this.flashImage = this.loadImage("flash");
      }

      ++this.splashFrame;
      if(this.splashFrame < 13) {
         this.graphics.setColor(255, 255, 255);
         this.graphics.fillRect(0, 0, screenWidth, screenHeight);
         this.graphics.drawImage(this.flashImage, (screenWidth - this.flashImage.getWidth()) / 2, (screenHeight - this.flashImage.getHeight()) / 2, 0);
      } else {
         if(this.splashFrame < 20) {
            this.graphics.setColor(255, 255, 255);
            this.graphics.fillRect(0, 0, screenWidth, screenHeight);
            this.graphics.drawImage(this.splashImage2, (screenWidth - this.splashImage2.getWidth()) / 2, (screenHeight - this.splashImage2.getHeight()) / 2, 0);
         } else {
            this.splashFrame = 0;
            this.splashImage2 = null;
            this.flashImage = null;
            ++this.state;
         }

      }
   }

   /**
    * loadMusic and playMusic are called on every logo frame, not only the first.
    */
   private void drawLogoScreen() {
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRect(0, 0, screenWidth, screenHeight);
      this.loadMusic(0);
      this.playMusic(0);
      if(this.bgImage3 == null) {
         this.bgImage3 = this.loadImage("LOGO");
      }

      if(this.anyKeyImage == null) {
         this.anyKeyImage = this.loadImage("anykey1");
      }

      if(this.menuImage3 == null) {
         this.menuImage3 = new Image[2];
         this.menuImage3[0] = this.loadImage("zi1");
         this.menuImage3[1] = this.loadImage("zi2");
      }

      // First phase: two clipped copies of the logo slide toward each other, one from the left and
      // one from the right. With screenWidth 176 the limit is 150, so animationTicks goes 35, 70,
      // 105, 140, 175, which takes five frames. Each draw is followed by resetting the clip to the
      // full screen so the next clip does not stack on it.
      if(this.animationTicks < screenWidth - 26) {
         this.animationTicks += 35;
         this.graphics.setClip(-80 + this.animationTicks, 0, screenWidth / 3, screenHeight);
         this.graphics.drawImage(this.bgImage3, -80 + this.animationTicks - 58 - 22 - 60 - 20, (screenHeight - this.bgImage3.getHeight()) / 2, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
         this.graphics.setClip(screenWidth - this.animationTicks, 0, 80, screenHeight);
         this.graphics.drawImage(this.bgImage3, screenWidth - this.animationTicks, (screenHeight - this.bgImage3.getHeight()) / 2, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      } else {
         // Resting layout: the image is drawn at x 0 both times, so the right-hand clip shows
         // whichever columns of the image fall under screenWidth - 80.
         this.graphics.setClip(0, 0, 80, screenHeight);
         this.graphics.drawImage(this.bgImage3, 0, (screenHeight - this.bgImage3.getHeight()) / 2, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
         this.graphics.setClip(screenWidth - 40 - 40, 0, 80, screenHeight);
         this.graphics.drawImage(this.bgImage3, 0, (screenHeight - this.bgImage3.getHeight()) / 2, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      // Second phase: the middle 80-pixel column drops from above by 50 per frame. With
      // screenHeight 208 it stops at 180 after 50, 100, 150, 200, and the next frame sets
      // logoZoomed.
      if(this.animationTicks >= screenWidth - 26) {
         if(this.logoSlideY >= screenHeight - 28) {
            this.graphics.setClip(80, 0, 80, screenHeight);
            this.graphics.drawImage(this.bgImage3, 0, (screenHeight - this.bgImage3.getHeight()) / 2, 0);
            this.graphics.setClip(0, 0, screenWidth, screenHeight);
            this.logoZoomed = true;
         } else {
            this.logoSlideY += 50;
            this.graphics.setClip(80, -screenHeight + this.logoSlideY, 80, screenHeight);
            this.graphics.drawImage(this.bgImage3, 0, -screenHeight + this.logoSlideY, 0);
            this.graphics.setClip(0, 0, screenWidth, screenHeight);
         }
      }

      // Title bounce traced from 0: it rises 30, 60, 90, 120; at 120 frameCounter becomes 1 and
      // the same frame dips it to 110, then 100, then 90, where frameCounter becomes 2 and it
      // climbs to 100 and finally rests at 110.
      if(this.titleY < 105 && this.logoZoomed && this.frameCounter == 0) {
         this.titleY += 30;
      } else if(this.titleY >= 105 && this.logoZoomed && this.frameCounter == 0) {
         this.frameCounter = 1;
      }

      if(this.frameCounter == 1) {
         this.titleY -= 10;
         if(this.titleY <= 90) {
            this.frameCounter = 2;
         }
      }

      if(this.frameCounter == 2 && this.titleY < 110) {
         this.titleY += 10;
      }

      if(this.titleY >= 105 && this.logoZoomed && this.frameCounter == 2) {
         // The second title slides in from the right by 30 per frame (30, 60, 90, 120, 150); once
         // titleX passes 130 the prompt is allowed to show.
         if(this.titleX <= 130) {
             this.titleX += 30;
         } else {
            this.promptVisible = true;
         }

         this.graphics.setClip(screenWidth - this.titleX, 91, 130, 37);
         this.graphics.drawImage(this.menuImage3[1], screenWidth - this.titleX, 91, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      if(this.logoZoomed) {
         // titleY also sets the horizontal clip of the first title, and animFrame2 / 4 % 2 shifts
         // the image by 103 pixels, so two 103-wide frames alternate every 4 ticks.
         this.graphics.setClip(-103 + this.titleY, 0, 103, 75);
         this.graphics.drawImage(this.menuImage3[0], 0 - this.animFrame2 / 4 % 2 * 103 - 103 + this.titleY, 0, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      this.graphics.setColor(0, 0, 0);
      this.graphics.setFont(font);
      // The prompt is visible for 4 ticks out of every 8, producing a blink.
      if(this.animFrame2 / 4 % 2 == 0 && this.promptVisible) {
         this.graphics.drawImage(this.anyKeyImage, 10, screenHeight - 30, 0);
      }

   }

   /**
    * menuMode 0 draws the animated main menu, 1 draws nothing, 2 draws the sound menu and 3 draws
    * the help page.
    */
   private void drawMainMenu() {
      if(this.menuMode == 0) {
         if(this.aboutIcon == null) {
            this.aboutIcon = this.loadImage("beijing");
         }

         this.graphics.drawImage(this.aboutIcon, (screenWidth - this.aboutIcon.getWidth()) / 2, 0, 0);
         // Both sway arrays are created together with one slot per menu row, and all five entries
         // start at zero.
         if(this.meteorColY == null) {
            this.meteorColY = new int[]{0, 0, 0, 0, 0};
            this.colOffsetY = new int[]{0, 0, 0, 0, 0};
         }

         if(this.beanImage == null) {
            this.beanImage = this.loadImage("yandou");
         }

         if(this.clueBackground == null) {
            this.clueBackground = this.loadImage("shandian");
         }

         // introTick counts the opening frames up to 16; only after that does scrollY start moving
         // the rows up by 15 per frame.
         if(this.introTick < 16) {
            ++this.introTick;
         } else if(this.scrollY < screenHeight) {
            this.scrollY += 15;
         }

         // The left effect grows by 20 per tick in the sixth argument; from tick 6 to 9 it
         // flickers on odd animFrame2 values, and it is capped at 160 from tick 8.
         if(this.introTick < 6) {
            this.drawImageAligned(this.graphics, this.clueBackground, 0, 0, 125, this.introTick * 20 > 150?160:this.introTick * 20, 0, -10, 0, 0);
         } else if(this.introTick >= 6 && this.introTick < 10) {
            if(this.animFrame2 % 2 == 0) {
               this.drawImageAligned(this.graphics, this.clueBackground, 0, 0, 125, this.introTick * 20 > 150?160:this.introTick * 20, 0, -10, 0, 0);
            }
         } else {
            this.drawImageAligned(this.graphics, this.clueBackground, 0, 0, 125, this.introTick * 20 > 150?160:this.introTick * 20, 0, -10, 0, 0);
         }

         // The right effect starts at tick 6, grows by 32 per tick, flickers from tick 12 to 14
         // and is fixed at 130 from tick 15.
         if(this.introTick >= 6 && this.introTick < 12) {
            this.drawImageAligned(this.graphics, this.clueBackground, 125, 0, 101, (this.introTick - 6) * 32 > 150?160:(this.introTick - 6) * 32, 0, screenWidth - 101 + 5, -10, 0);
         } else if(this.introTick >= 12 && this.introTick < 15) {
            if(this.animFrame2 % 2 == 0) {
               this.drawImageAligned(this.graphics, this.clueBackground, 125, 0, 101, (this.introTick - 12) * 32 > 150?160:(this.introTick - 12) * 32, 0, screenWidth - 101 + 5, -10, 0);
            }
         } else if(this.introTick >= 15) {
            this.drawImageAligned(this.graphics, this.clueBackground, 125, 0, 101, 130, 0, screenWidth - 101 + 5, -10, 0);
         }

         if(this.aboutBackground == null) {
            this.aboutBackground = this.loadImage("xzk");
         }

         // During the scroll, row i sits at y = 68 + 36 * i + screenHeight - scrollY, so the rows
         // start below the screen and rise together.
         for(int i = 0; i < 5; ++i) {
            if(this.introTick >= 12 && this.scrollY < screenHeight) {
               this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
            }
         }

         try {
            if(this.menuSprite == null) {
               // The five menu labels are cut from one vertical strip 70 pixels wide; the frames
               // start at y 0, 21, 41, 60 and 79 with heights 21, 20, 19, 19 and 20, so they tile
               // the strip without gaps.
               this.menuSprite = new Sprite(this.loadImage("caidanzi"), 5);
               this.menuSprite.frameRects[0][0] = 0;
               this.menuSprite.frameRects[0][1] = 0;
               this.menuSprite.frameRects[0][2] = 70;
               this.menuSprite.frameRects[0][3] = 21;
               this.menuSprite.frameRects[1][0] = 0;
               this.menuSprite.frameRects[1][1] = 21;
               this.menuSprite.frameRects[1][2] = 70;
               this.menuSprite.frameRects[1][3] = 20;
               this.menuSprite.frameRects[2][0] = 0;
               this.menuSprite.frameRects[2][1] = 41;
               this.menuSprite.frameRects[2][2] = 70;
               this.menuSprite.frameRects[2][3] = 19;
               this.menuSprite.frameRects[3][0] = 0;
               this.menuSprite.frameRects[3][1] = 60;
               this.menuSprite.frameRects[3][2] = 70;
               this.menuSprite.frameRects[3][3] = 19;
               this.menuSprite.frameRects[4][0] = 0;
               this.menuSprite.frameRects[4][1] = 79;
               this.menuSprite.frameRects[4][2] = 70;
               this.menuSprite.frameRects[4][3] = 20;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.loadMusic(0);
         this.playMusic(0);
         this.graphics.setFont(font);
         int i;
         // The five cases are identical except for the y of the two bean markers, 74 + 36 *
         // menuIndex2, which places them beside the selected row. Nothing here is drawn until
         // scrollY has passed screenHeight.
         switch(this.menuIndex2) {
         case 0:
            if(this.scrollY > screenHeight) {
               ++this.hopTick;

               for(i = 0; i < 5; ++i) {
                  // Sway: every third hopTick, row i moves out by i + 1 until it reaches 4 * (i +
                  // 1), then the flag flips and it moves back to 0 or below. Row 0 steps 0, 1, 2,
                  // 3, 4, 3, 2, 1, 0. Drawn at offset - 2 * (i + 1), it sways from -2 to +2, while
                  // row 4 sways from -10 to +10.
                  if(this.colOffsetY[i] < 2 * (i + 1) * 2 && this.meteorColY[i] == 0) {
                     if(this.hopTick % 3 == 0) {
                        this.colOffsetY[i] += i + 1;
                     }
                  } else if(this.hopTick % 3 == 0) {
                     this.meteorColY[i] = 1;
                     this.colOffsetY[i] -= i + 1;
                     if(this.colOffsetY[i] <= 0) {
                        this.meteorColY[i] = 0;
                     }
                  }

                  // The label sprite follows its row's sway and sits 10 pixels below the top of
                  // the row background.
                  this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2 + this.colOffsetY[i] - (i + 1) * 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
                  this.menuSprite.frameIndex = i;
                  this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
                  this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
                  this.menuSprite.draw(this.graphics);
               }

               // One bean is drawn through drawImageAligned at x 35 and the other directly at x
               // 180, bracketing the highlighted row.
               this.drawImageAligned(this.graphics, this.beanImage, 0, 0, 19, 18, 0, 35, 74, 1);
               this.graphics.drawImage(this.beanImage, 180, 74, 0);
            }
            break;
         case 1:
            if(this.scrollY > screenHeight) {
               ++this.hopTick;

               for(i = 0; i < 5; ++i) {
                  if(this.colOffsetY[i] < 2 * (i + 1) * 2 && this.meteorColY[i] == 0) {
                     if(this.hopTick % 3 == 0) {
                        this.colOffsetY[i] += i + 1;
                     }
                  } else if(this.hopTick % 3 == 0) {
                     this.meteorColY[i] = 1;
                     this.colOffsetY[i] -= i + 1;
                     if(this.colOffsetY[i] <= 0) {
                        this.meteorColY[i] = 0;
                     }
                  }

                  this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2 + this.colOffsetY[i] - (i + 1) * 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
                  this.menuSprite.frameIndex = i;
                  this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
                  this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
                  this.menuSprite.draw(this.graphics);
               }

               this.drawImageAligned(this.graphics, this.beanImage, 0, 0, 19, 18, 0, 35, 110, 1);
               this.graphics.drawImage(this.beanImage, 180, 110, 0);
            }
            break;
         case 2:
            if(this.scrollY > screenHeight) {
               ++this.hopTick;

               for(i = 0; i < 5; ++i) {
                  if(this.colOffsetY[i] < 2 * (i + 1) * 2 && this.meteorColY[i] == 0) {
                     if(this.hopTick % 3 == 0) {
                        this.colOffsetY[i] += i + 1;
                     }
                  } else if(this.hopTick % 3 == 0) {
                     this.meteorColY[i] = 1;
                     this.colOffsetY[i] -= i + 1;
                     if(this.colOffsetY[i] <= 0) {
                        this.meteorColY[i] = 0;
                     }
                  }

                  this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2 + this.colOffsetY[i] - (i + 1) * 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
                  this.menuSprite.frameIndex = i;
                  this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
                  this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
                  this.menuSprite.draw(this.graphics);
               }

               this.drawImageAligned(this.graphics, this.beanImage, 0, 0, 19, 18, 0, 35, 146, 1);
               this.graphics.drawImage(this.beanImage, 180, 146, 0);
            }
            break;
         case 3:
            if(this.scrollY > screenHeight) {
               ++this.hopTick;

               for(i = 0; i < 5; ++i) {
                  if(this.colOffsetY[i] < 2 * (i + 1) * 2 && this.meteorColY[i] == 0) {
                     if(this.hopTick % 3 == 0) {
                        this.colOffsetY[i] += i + 1;
                     }
                  } else if(this.hopTick % 3 == 0) {
                     this.meteorColY[i] = 1;
                     this.colOffsetY[i] -= i + 1;
                     if(this.colOffsetY[i] <= 0) {
                        this.meteorColY[i] = 0;
                     }
                  }

                  this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2 + this.colOffsetY[i] - (i + 1) * 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
                  this.menuSprite.frameIndex = i;
                  this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
                  this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
                  this.menuSprite.draw(this.graphics);
               }

               this.drawImageAligned(this.graphics, this.beanImage, 0, 0, 19, 18, 0, 35, 182, 1);
               this.graphics.drawImage(this.beanImage, 180, 182, 0);
            }
            break;
         case 4:
            if(this.scrollY > screenHeight) {
               ++this.hopTick;

               for(i = 0; i < 5; ++i) {
                  if(this.colOffsetY[i] < 2 * (i + 1) * 2 && this.meteorColY[i] == 0) {
                     if(this.hopTick % 3 == 0) {
                        this.colOffsetY[i] += i + 1;
                     }
                  } else if(this.hopTick % 3 == 0) {
                     this.meteorColY[i] = 1;
                     this.colOffsetY[i] -= i + 1;
                     if(this.colOffsetY[i] <= 0) {
                        this.meteorColY[i] = 0;
                     }
                  }

                  this.drawImageAligned(this.graphics, this.aboutBackground, 0, 0, 115, 39, 0, (screenWidth - 115) / 2 + this.colOffsetY[i] - (i + 1) * 2, 38 + 30 + i * 36 + screenHeight - this.scrollY, 0);
                  this.menuSprite.frameIndex = i;
                  this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
                  this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
                  this.menuSprite.draw(this.graphics);
               }

               this.drawImageAligned(this.graphics, this.beanImage, 0, 0, 19, 18, 0, 35, 218, 1);
               this.graphics.drawImage(this.beanImage, 180, 218, 0);
            }
         }

         // While the rows are still scrolling in, only the labels are drawn, using whatever sway
         // offsets are stored.
         for(i = 0; i < 5; ++i) {
            if(this.scrollY < screenHeight) {
               this.menuSprite.frameIndex = i;
               this.menuSprite.x = (screenWidth - 70) / 2 + this.colOffsetY[i] - (i + 1) * 2;
               this.menuSprite.y = 38 + 40 + i * 36 + screenHeight - this.scrollY;
               this.menuSprite.draw(this.graphics);
            }
         }
      } else if(this.menuMode != 1) {
         if(this.menuMode == 2) {
            this.drawSoundMenu();
         } else if(this.menuMode == 3) {
            this.drawHelp2();
         }
      }

   }

   /**
    * Paints one frame of a black transition chosen by type; because timer grows by 4 per call up
    * to 140, repeated calls animate it. Types 4 to 9 draw the same rectangles on each of the 12
    * loop passes, and an unknown type draws nothing but still advances timer.
    */
   public void drawTransition(int type) {
      this.graphics.setColor(0, 0, 0);

      for(int i = 0; i < 12; ++i) {
         if(type == 0) {
            // Twelve 24-pixel vertical bars shrink as timer grows, and the left bars keep their
            // width longer. At timer 40, bar 0 is 24 - 40 + 36 = 20 wide, while bar 11 clamps to
            // 0.
            this.graphics.fillRect(24 * i, 0, 24 - this.timer + (9 - i) * 4 < 0?0:24 - this.timer + (9 - i) * 4, screenHeight);
         }

         if(type == 1) {
            // The same shrinking pattern as type 0, with 32-pixel horizontal bands; the top bands
            // last longest.
            this.graphics.fillRect(0, 32 * i, screenWidth, 32 - this.timer + (9 - i) * 4 < 0?0:32 - this.timer + (9 - i) * 4);
         }

         if(type == 2) {
            // Each band's top edge slides down by timer as its height shrinks, and lower bands
            // last longer because of the + i * 4 term.
            this.graphics.fillRect(0, 32 * i + this.timer, screenWidth, 32 + i * 4 - this.timer < 0?0:32 + i * 4 - this.timer);
         }

         if(type == 3) {
            // Vertical bars whose left edge slides right by timer; the bars further right last
            // longer.
            this.graphics.fillRect(24 * i + this.timer, 0, 24 + 4 * i - this.timer < 0?0:24 + 4 * i - this.timer, screenHeight);
         }

         if(type == 4) {
            // Top and bottom halves pull away from the center line by 3 pixels per timer unit,
            // opening a horizontal gap.
            this.graphics.fillRect(0, 0, screenWidth, screenHeight / 2 - this.timer * 3);
            this.graphics.fillRect(0, screenHeight / 2 + this.timer * 3, screenWidth, screenHeight / 2 - this.timer * 3);
         }

         if(type == 6) {
            this.graphics.setColor(0, 0, 0);
            // A black square centered on the screen grows, with each side 2 * timer long.
            this.graphics.fillRect(screenWidth / 2 - this.timer, screenHeight / 2 - this.timer, this.timer * 2, this.timer * 2);
         }

         if(type == 5) {
            this.graphics.setColor(0, 0, 0);
            // Four corner blocks pull back from the center by timer, opening a cross-shaped gap.
            this.graphics.fillRect(0, 0, screenWidth / 2 - this.timer, screenHeight / 2 - this.timer);
            this.graphics.fillRect(screenWidth / 2 + this.timer, 0, screenWidth / 2, screenHeight / 2 - this.timer);
            this.graphics.fillRect(0, screenHeight / 2 + this.timer, screenWidth / 2 - this.timer, screenHeight / 2);
            this.graphics.fillRect(screenWidth / 2 + this.timer, screenHeight / 2 + this.timer, screenWidth / 2, screenHeight / 2);
         }

         if(type == 7) {
            this.graphics.setColor(0, 0, 0);
            // Left and right curtains pull away from the center by 3 pixels per timer unit.
            this.graphics.fillRect(0, 0, screenWidth / 2 - this.timer * 3, screenHeight);
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(screenWidth / 2 + this.timer * 3, 0, screenWidth / 2, screenHeight);
         }

         if(type == 8) {
            // Combines horizontal and vertical openings at 2 pixels per timer unit, leaving a
            // growing window in the middle.
            this.graphics.fillRect(0, 0, screenWidth, screenHeight / 2 - this.timer * 2);
            this.graphics.fillRect(0, screenHeight / 2 + this.timer * 2, screenWidth, screenHeight / 2 - this.timer * 2);
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(0, 0, screenWidth / 2 - this.timer * 2, screenHeight);
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(screenWidth / 2 + this.timer * 2, 0, screenWidth / 2, screenHeight);
         }

         if(type == 9) {
            // Bars grow inward from the top and bottom edges by timer, closing the screen.
            this.graphics.fillRect(0, 0, screenWidth, this.timer);
            this.graphics.fillRect(0, screenHeight - this.timer, screenWidth, this.timer);
         }
      }

      // Stops at 140: starting from 0 in steps of 4 it reaches exactly 140 after 35 calls and then
      // stays there.
      if(this.timer < 140) {
         this.timer += 4;
      }

   }
}
