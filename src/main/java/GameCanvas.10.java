/*
 * Draws the game's full-screen menu pages (help, about and sound settings) and moves and draws the
 * player sprite with its shadow and per-room label overlays. The help, about and sound pages all
 * share one Graphics field, which must be set before any draw method runs. Wrapped text is cached
 * in textLines and scrolled through scrollY2. Each draw call feeds its clamped scroll offset back
 * into scrollY2, so offsets past either end snap back on the next frame. drawFrame lazily loads
 * the border corner and the bottom-right arrow image, which the help and sound pages draw right
 * after calling it. updatePlayer zeroes any velocity component that would cross the current room's
 * edges before calling player.move().
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
   public static int screenWidth;
   public static int screenHeight;
   private int roomIndex;
   /**
    * Counts calls to drawSoundMenu; the value divided by 4, mod 4, picks the arrow animation
    * phase.
    */
   private int animTick;
   /**
    * Set by drawLinesBlack and drawLinesWhite to the index of the last line they were given.
    */
   private int lastIndex;
   private int autopsyFlag;
   /**
    * Selects the room or stage: it picks the movement bounds, which music slot the sound menu
    * stops, and which label overlay is drawn.
    */
   public int state2;
   public Graphics graphics;
   public Sprite player;
   private int defensePower;
   private int resetValue;
   /**
    * Facing of the player. Values 0, 1 and 2 select frame blocks 0–5, 6–11 and 12–17, value 3
    * reuses block 12–17 drawn rotated, and -1 leaves the frame unchanged.
    */
   private int cursorDirection;
   private Image arrowImage;
   private Image arrowImage2;
   private Image shadowImage;
   private Image logoImage;
   private Image roomDecorSprite;
   private Image cornerImage;
   /**
    * Scroll offset in lines for the help and about text; the draw methods overwrite it with the
    * clamped value each frame.
    */
   public int scrollY2;
   private static int linesPerPage;
   private static int keyUp;
   public static boolean chapterDone;
   private static final Font font;
   /**
    * One wrapped-text cache shared by the help and about pages, built by whichever page draws
    * first; releaseResources nulls it so the next page rebuilds its own text.
    */
   private String[] textLines;
   private boolean menuOpen;
   private Image helpBackground;
   private Image aboutIcon;
   private Image aboutBackground;
   private Image clueBackground;
   private Image clueImage2;
   private Image overlayImage2;
   private Sprite cardMenu;
   private Sprite dialogPanel;
   private int[] heights;
   public boolean chapterActive;
   public ScrollText scrollText;
   public int cutsceneStep;

   /**
    * Builds the help text once, wraps it to screenWidth - 33 pixels and caches it. Then it draws
    * the title, the arrow cue and ten lines starting at scrollY2. drawFrame runs first because it
    * loads arrowImage2, which is used below.
    */
   private void drawHelp2() {
      try {
         this.drawFrame();
         if (this.textLines == null) {
            String text = new StringBuffer().append("[游戏名称]\n").append("挑战福尔摩斯\n").toString();
            text = new StringBuffer().append(text).append("[内容简介]\n").append("踏寻这凶手的足迹，让悬疑与惊险沸腾你渴望真理的思想。一起挑战福尔摩斯，燃烧起你的勇气和智慧，去点亮黑暗中那堆篝火，让罪恶无处可逃。\n").toString();
            text = new StringBuffer().append(text).append("[操作说明]\n").toString();
            text = new StringBuffer().append(text).append("2键或上:向上移动\n").toString();
            text = new StringBuffer().append(text).append("8键或下:向下移动\n").toString();
            text = new StringBuffer().append(text).append("4键或左:向左移动\n").toString();
            text = new StringBuffer().append(text).append("6键或右:向右移动\n").toString();
            text = new StringBuffer().append(text).append("5键:确认\n").toString();
            text = new StringBuffer().append(text).append("[玩法介绍]\n").toString();
            text = new StringBuffer().append(text).append("游戏时按 5 号键可以对话和拾取道具。侦探手册可以查看你得到的线索和证据。当所有证据和线索收集全后可以进行推理。每关推理只有三次机会，否则游戏失败。\n").toString();
            text = new StringBuffer().append(text).append("[关于信息]\n").toString();
            text = new StringBuffer().append(text).append("示例游戏工作室制作发行\n").toString();
            text = new StringBuffer().append(text).append("[客服电话]\n0000-00000000\n[客服邮箱]\nservice@game.example\n").toString();
            // A wrap failure is only printed, so textLines may stay null and drawLines would then
            // fail on lines.length.
            this.textLines = this.wrapText(text, screenWidth - 33, font);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      this.graphics.setFont(font);
      this.graphics.setColor(255, 255, 255);
      this.graphics.drawString("帮助信息", screenWidth / 2 - font.stringWidth("帮助信息") / 2, 28, 0);
      // The clip exposes only a 16×14 region at the bottom-right, so just the left part of the
      // arrow image shows; the clip is then reset to the whole screen.
      this.graphics.setClip(screenWidth - 16 - 3, screenHeight - this.arrowImage2.getHeight() - 3, 16, 14);
      this.graphics.drawImage(this.arrowImage2, screenWidth - 16 - 3, screenHeight - this.arrowImage2.getHeight() - 3, 0);
      this.graphics.setClip(0, 0, screenWidth, screenHeight);
      this.scrollY2 = this.drawLines(this.textLines, 23, 50, this.scrollY2, 10, font);
   }

   /**
    * Paints a layered border: an outer fill, a fill inset by 4 pixels, and nested outlined and
    * filled panels starting at (15,20) and (18,23). It then places the corner image at all four
    * corners. Both images are loaded only on first use and kept after that.
    */
   private void drawFrame() {
      if (this.cornerImage == null) {
         this.cornerImage = this.loadImage("corner");
      }

      if (this.arrowImage2 == null) {
         this.arrowImage2 = this.loadImage("jiantou2");
      }

      this.graphics.setColor(214, 138, 70);
      this.graphics.fillRect(0, 0, screenWidth, screenHeight);
      this.graphics.setColor(102, 130, 164);
      this.graphics.fillRect(4, 4, screenWidth - 8, screenHeight - 8);
      this.graphics.setColor(99, 3, 44);
      this.graphics.drawRect(15, 20, screenWidth - 30, screenHeight - 40);
      this.graphics.setColor(241, 203, 121);
      this.graphics.fillRect(16, 21, screenWidth - 31, screenHeight - 41);
      this.graphics.setColor(214, 138, 70);
      this.graphics.fillRect(19, 24, screenWidth - 37, screenHeight - 48);
      this.graphics.setColor(99, 3, 44);
      this.graphics.drawRect(18, 23, screenWidth - 36, screenHeight - 46);
      this.graphics.setColor(150, 88, 15);
      this.graphics.drawRect(19, 24, screenWidth - 38, screenHeight - 48);
      this.graphics.setColor(99, 3, 44);
      this.graphics.drawRect(0, 0, screenWidth, screenHeight);
      this.graphics.drawRect(4, 4, screenWidth - 8, screenHeight - 8);
      // The bottom-left corner is drawn unrotated. The other three use drawImageAligned with
      // rotation arguments 0, 180 and 90 and different anchor codes so that each copy faces
      // inward.
      this.graphics.drawImage(this.cornerImage, 0, screenHeight - this.cornerImage.getHeight(), 0);
      drawImageAligned(this.graphics, this.cornerImage, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 0, screenWidth - this.cornerImage.getWidth() + 1, screenHeight - this.cornerImage.getHeight(), 1);
      drawImageAligned(this.graphics, this.cornerImage, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 180, screenWidth - this.cornerImage.getWidth(), 0, 2);
      drawImageAligned(this.graphics, this.cornerImage, 0, 0, this.cornerImage.getWidth(), this.cornerImage.getHeight(), 90, 0, 0, 3);
   }

   /**
    * Draws the two sound options with an animated arrow beside whichever matches
    * MidiPlayer.soundEnabled. While sound is off, it also stops the music slots for the current
    * state2 on every frame.
    */
   private void drawSoundMenu() {
      this.drawFrame();
      if (this.arrowImage == null) {
         this.arrowImage = this.loadImage("down");
      }

      this.graphics.setFont(font);
      this.graphics.setColor(255, 255, 255);
      this.graphics.drawString("声音设置", screenWidth / 2 - font.stringWidth("声音设置") / 2, 32, 0);
      this.graphics.setColor(255, 255, 255);
      this.graphics.drawString("打开声音", (screenWidth - font.stringWidth("打开声音")) / 2, screenHeight / 2 - 18, 0);
      this.graphics.drawString("关闭声音", (screenWidth - font.stringWidth("打开声音")) / 2, screenHeight / 2 + 8, 0);
      // Phase = animTick / 4 % 4. For example, ticks 0–3 give phase 0 and draw one bar. Ticks 4–7
      // add a second bar 4 pixels higher, ticks 8–11 add a third, and ticks 12–15 draw no extra
      // bar before the cycle repeats.
      ++this.animTick;
      if (MidiPlayer.soundEnabled) {
         drawImageAligned(this.graphics, this.arrowImage, 0, 0, 13, 12, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16, screenHeight / 2 - 14, 0);
         if(this.animTick / 4 % 4 == 0) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 + 2, 0);
         }

         if(this.animTick / 4 % 4 == 1) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 + 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 5, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 - 2, 0);
         }

         if(this.animTick / 4 % 4 == 2) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 + 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 5, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 - 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 1, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 - 14 - 6, 0);
         }
      } else {
         drawImageAligned(this.graphics, this.arrowImage, 0, 0, 13, 12, 0, (screenWidth - font.stringWidth("关闭声音")) / 2 - 16, screenHeight / 2 + 10, 0);
         if(this.animTick / 4 % 4 == 0) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 + 2, 0);
         }

         if(this.animTick / 4 % 4 == 1) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 + 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 5, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 - 2, 0);
         }

         if(this.animTick / 4 % 4 == 2) {
            drawImageAligned(this.graphics, this.arrowImage, 13, 9, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 + 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 5, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 - 2, 0);
            drawImageAligned(this.graphics, this.arrowImage, 13, 1, 6, 3, 0, (screenWidth - font.stringWidth("打开声音")) / 2 - 16 + 1, screenHeight / 2 + 10 - 6, 0);
         }

         // Slot 0 is always stopped; state2 values 0, 1, 2, 3 and 5 also stop slots 1, 2, 3, 4 and
         // 5. State2 4 stops nothing more.
         this.stopMusic(0);
         if(this.state2 == 0) {
            this.stopMusic(1);
         }

         if(this.state2 == 1) {
            this.stopMusic(2);
         }

         if(this.state2 == 2) {
            this.stopMusic(3);
         }

         if(this.state2 == 3) {
            this.stopMusic(4);
         }

         if(this.state2 == 5) {
            this.stopMusic(5);
         }
      }

      this.graphics.setClip(screenWidth - 16 - 3, screenHeight - this.arrowImage2.getHeight() - 3, 16, 14);
      this.graphics.drawImage(this.arrowImage2, screenWidth - 16 - 3, screenHeight - this.arrowImage2.getHeight() - 3, 0);
      this.graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Shows the about text wrapped to screenWidth - 15 and scrolled by scrollY2, linesPerPage lines
    * at a time. It draws on whatever is already on screen, without calling drawFrame.
    */
   private void drawAbout() {
      try {
         if (this.textLines == null) {
            String text = new StringBuffer().append("示例游戏工作室制作发行\n").append("客服电话:\n0000-00000000\n客服邮箱:\nservice@game.example\n").toString();
            this.textLines = this.wrapText(text, screenWidth - 15, font);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      this.graphics.setFont(font);
      this.graphics.setColor(100, 100, 255);
      this.graphics.drawString("关于信息", screenWidth / 2 - font.stringWidth("关于信息") / 2, 8, 0);
      this.graphics.drawString("____________", screenWidth / 2 - font.stringWidth("____________") / 2, 16, 0);
      this.scrollY2 = this.drawLines(this.textLines, 5, 40, this.scrollY2, linesPerPage, font);
   }

   // Draws up to count lines starting at offset; the offset is clamped and returned.
   private int drawLines(String[] lines, int x, int y, int offset, int count, Font textFont) {
      int start = offset;
      int spacing = 2;
      this.graphics.setFont(textFont);
      if (start <= 0) {
         start = 0;
      }

      if (start >= lines.length - 1 - 2) {
         start = lines.length - 1 - 2;
      }

      this.graphics.setColor(255, 255, 255);

      // Each row sits font.getHeight() + 2 pixels below the previous one; the loop also stops at
      // the array end when fewer than count lines remain.
      for (int row = 0; row < count && row + start < lines.length; ++row) {
         this.graphics.drawString(lines[row + start], x, y + row * (font.getHeight() + spacing), 0);
      }

      return start;
   }

   /**
    * Works like drawLines but in black, clamps the offset to lines.length - 1 so the last single
    * line can be scrolled to the top, and records that last index in lastIndex.
    */
   private int drawLinesBlack(String[] lines, int x, int y, int offset, int count, Font textFont) {
      int start = offset;
      int spacing = 2;
      this.lastIndex = lines.length - 1;
      this.graphics.setFont(textFont);
      if (start <= 0) {
         start = 0;
      }

      if (start >= lines.length - 1) {
         start = lines.length - 1;
      }

      this.graphics.setColor(0, 0, 0);

      for (int row = 0; row < count && row + start < lines.length; ++row) {
         this.graphics.drawString(lines[row + start], x, y + row * (font.getHeight() + spacing), 0);
      }

      return start;
   }

   /**
    * Same clamping and lastIndex bookkeeping as drawLinesBlack, but draws in white; it is public,
    * unlike the other two text drawers.
    */
   public int drawLinesWhite(String[] lines, int x, int y, int offset, int count, Font textFont) {
      int start = offset;
      int spacing = 2;
      this.lastIndex = lines.length - 1;
      this.graphics.setFont(textFont);
      if (start <= 0) {
         start = 0;
      }

      if (start >= lines.length - 1) {
         start = lines.length - 1;
      }

      this.graphics.setColor(255, 255, 255);

      for (int row = 0; row < count && row + start < lines.length; ++row) {
         this.graphics.drawString(lines[row + start], x, y + row * (font.getHeight() + spacing), 0);
      }

      return start;
   }

   /**
    * Drops the page text cache and the page images, and releases music slot 0. The corner, shadow,
    * down-arrow and room label images stay cached. System.gc() only requests a collection.
    */
   public void releaseResources() {
      this.textLines = null;
      this.helpBackground = null;
      this.logoImage = null;
      this.arrowImage2 = null;
      this.cardMenu = null;
      this.clueBackground = null;
      this.aboutIcon = null;
      this.aboutBackground = null;
      this.releaseMusic(0);
      System.gc();
   }

   /**
    * Advances the walk frame within the block for cursorDirection, then cancels any velocity
    * component that would leave the room. Each axis is checked alone, so the player can still
    * slide along a wall.
    */
   private void updatePlayer() {
      if (this.cursorDirection == 0) {
         this.player.frameIndex = (this.player.frameIndex + 1) % 6;
      }

      if (this.cursorDirection == 1) {
         // Because every block is six frames long, (frameIndex + 1) % 6 gives the position inside
         // the block even when switching direction. For example, frame 7 becomes 8 % 6 + 6 = 8,
         // and frame 11 becomes 0 + 6 = 6.
         this.player.frameIndex = (this.player.frameIndex + 1) % 6 + 6;
      }

      if (this.cursorDirection == 2) {
         this.player.frameIndex = (this.player.frameIndex + 1) % 6 + 12;
      }

      if (this.cursorDirection == 3) {
         this.player.frameIndex = (this.player.frameIndex + 1) % 6 + 12;
      }

      if (this.cursorDirection == -1) {
      }

      if (this.state2 == 0) {
         // In state2 0, the limits are x ≥ 10, x ≤ screenWidth - 25 and y ≥ 35, tested against the
         // position after the move; there is no lower bound.
         if (this.player.x + this.player.velocityX < 10) {
            this.player.velocityX = 0;
         }

         if (this.player.x + this.player.velocityX > screenWidth - 25) {
            this.player.velocityX = 0;
         }

         if (this.player.y + this.player.velocityY < 35) {
            this.player.velocityY = 0;
         }
      }

      if (this.state2 == 1) {
         if (this.player.x + this.player.velocityX <= 7) {
            this.player.velocityX = 0;
         }

         // In state2 1, the right-edge test adds the current frame's width,
         // frameRects[frameIndex][2], so the sprite's right side, not its origin, must stay at or
         // below 228.
         if (this.player.x + this.player.frameRects[this.player.frameIndex][2] + this.player.velocityX > 228) {
            this.player.velocityX = 0;
         }

         if (this.player.y + this.player.velocityY < 28) {
            this.player.velocityY = 0;
         }
      }

      this.player.move();
   }

   /**
    * Draws the shadow, then the player on top of it, then a clipped room label. The label shows
    * only in room 0 of state2 3, or in state2 5 during cutscene step 0 when no chapter is active.
    */
   private void drawOverlay() {
      if (this.shadowImage == null) {
         this.shadowImage = this.loadImage("yingzi");
      }

      if (this.player.visible) {
         // The shadow sits 2 pixels left of the sprite and 35 pixels below its top. It is drawn
         // first so the sprite covers it.
         this.graphics.drawImage(this.shadowImage, this.player.x - 2, this.player.y + 35, 0);
      }

      // Only direction 3 uses drawRotated. It has no frame block of its own, so the rotation gives
      // it its facing.
      if (this.cursorDirection != 0 && this.cursorDirection != 1 && this.cursorDirection != 2 && this.cursorDirection != -1) {
         this.player.drawRotated(this.graphics, 3);
      } else {
         this.player.draw(this.graphics);
      }

      if (this.state2 == 3 && this.roomIndex == 0) {
         if (this.roomDecorSprite == null) {
            this.roomDecorSprite = this.loadImage("roomzi");
         }

         // The 70×15 clip at (5,10) with the image drawn at y = -35 shows rows 45–59 of the label
         // image; the state2 5 case below uses -53, which shows rows 63–77 instead.
         this.graphics.setClip(5, 10, 70, 15);
         this.graphics.drawImage(this.roomDecorSprite, 5, -35, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      if (this.state2 == 5 && this.cutsceneStep == 0 && !this.chapterActive) {
         if (this.roomDecorSprite == null) {
            this.roomDecorSprite = this.loadImage("roomzi");
         }

         this.graphics.setClip(5, 10, 70, 15);
         this.graphics.drawImage(this.roomDecorSprite, 5, -53, 0);
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      }

   }

}
