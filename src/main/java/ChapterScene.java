/*
 * Draws the intro card for each of five chapters, one frame per call, with the inherited
 * introTimer counter choosing the phase. Each drawChapterN fills the screen black, advances
 * introTimer, slides two strings in from opposite edges and back out, may play an image effect,
 * and then hands a story line to typeTextTo. When the last phase passes, the method zeroes
 * introTimer, clears bloodImage and the typing fields, and sets its entry in levelUnlocked.
 * Chapters 1 to 4 also load and play their own music track. All five methods share introTimer,
 * textOffset2 and bloodImage with the rest of the canvas.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ChapterScene extends GameCanvas
{

	private Image image;

	public ChapterScene()
    {
    }
    
    /**
     * One small system font is used for every title and story string, and its stringWidth results
     * feed all the centering arithmetic below.
     */
    public static final Font titleFont;
	
    static 
    {
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }	
	
	
	
	
	/**
	 * Runs once per frame. introTimer, capped at 180, selects the phase: 1–19 slide in, 20–29
	 * slide out, 30–46 blood splashes, 47–126 typed story text, and 127 or more ends the intro.
	 * Because the increment comes before the checks, a fresh start with introTimer at 0 draws its
	 * first frame at 1.
	 */
	public void drawChapter1(Graphics graphics) 
	{
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		
		// The image is loaded once and kept across frames. The end branch sets it back to null, so
		// the next intro that runs loads its own image.
		if (bloodImage == null) 
		{
			bloodImage = loadImage("blood");
		}
		graphics.setFont(titleFont);
		if (this.introTimer < 180) {
			this.introTimer++;
		}
		if (this.introTimer < 20) 
		{
			// chapter number and title slide in from opposite sides
			this.textOffset2++;
			graphics.setColor(255, 255, 255);
			graphics.setFont(titleFont);
			// Let c = (screenWidth - stringWidth)/2, the centered x. The upper string starts at -c
			// + 20*textOffset2 and is clamped to c. With screenWidth 240 and a 48-pixel string, c
			// = 96: offset 1 gives -76, and from offset 10 (-96 + 200 = 104 > 96) the string rests
			// at 96.
			graphics.drawString("\u7b2c\u4e00\u7ae0", 0 - (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 + this.textOffset2 * 20 > (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 ? (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 : 0 - (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 + this.textOffset2 * 20, (screenHeight - this.lineHeight) / 2 - 2 * this.lineHeight, 0);
			// The lower string mirrors the upper one from the right edge: x = screenWidth + c -
			// 20*textOffset2, clamped so it never goes left of its own c. It sits one line height
			// below the upper string's baseline row of two lines up.
			graphics.drawString("\u6d88\u5931\u7684\u51f6\u5668", screenWidth + (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 - this.textOffset2 * 20 < (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 ? (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 : screenWidth + (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 - this.textOffset2 * 20, (screenHeight - this.lineHeight) / 2, 0);
		}
		else if(this.introTimer < 30)
		{
			// chapter number and title slide out again
			if (this.introTimer == 20) {
				// textOffset2 still holds the slide-in count, so it restarts here. Offsets 1 to 10
				// over frames 20–29 move each string 30 pixels per frame away from center, 300
				// pixels in total: the upper one to the right, the lower one to the left.
				this.textOffset2 = 0;
			}
			this.textOffset2++;
			graphics.setColor(255, 255, 255);
			graphics.setFont(titleFont);
			graphics.drawString("\u7b2c\u4e00\u7ae0", (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 + this.textOffset2 * 30, (screenHeight - this.lineHeight) / 2 - 2 * this.lineHeight, 0);
			graphics.drawString("\u6d88\u5931\u7684\u51f6\u5668", (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 - this.textOffset2 * 30, (screenHeight - this.lineHeight) / 2, 0);			
			
		}
		else if (this.introTimer < 47) 
		{
			
			// These fields are cleared on every frame of this phase, so they are null, zero and
			// true when the typed text starts at 47. textOffset2 is cleared here only, because
			// this chapter's end branch leaves it alone.
			buffer = null;
			count = 0;
			active2 = true;
			scoreValue = 0;
			textOffset2 = 0;
			
			
			// blood splashes appear one after another
			if (introTimer > 30) {
				// Each splash is a fixed region of the blood image drawn at fixed screen
				// coordinates once introTimer passes its threshold (31, 33, 34, 36, 38, 40, 42).
				// The screen is cleared every frame, so earlier splashes are redrawn each time and
				// stay visible until the phase ends at 47.
				drawImageAligned(graphics, bloodImage, 0, 0, 18,
						56, 0, 55, 60,
						0);
			}
			if (introTimer > 32) {
				drawImageAligned(graphics, bloodImage, 18, 0, 40,
						56, 0,
						45, 50,
						0);
			}
			if (introTimer > 33) {
				drawImageAligned(graphics, bloodImage, 58, 0, 56,
						56, 0, 65, 105,
						0);
			}
			if (introTimer > 35) {
				drawImageAligned(graphics, bloodImage, 58, 42, 12,
						14, 0,
						130, 105,
						0);
			}
			if (introTimer > 37) {
				drawImageAligned(graphics, bloodImage, 58, 42, 12,
						14, 0,
						130,  170,
						0);
			}
			if (introTimer > 39) {
				drawImageAligned(graphics, bloodImage, 0, 30, 18,
						26, 0, 125, 165,
						0);
			}
			if (introTimer > 41) {
				drawImageAligned(graphics, bloodImage, 64, 0, 50,
						44, 0,
						115, 160,
						0);
			}
			
		}
		else if (this.introTimer >=47 && this.introTimer < 127) 
		{
			// The x passed here comes from centering a shorter string than the one being typed.
			// The y is fixed at 90.
			typeTextTo(graphics, "\u508d\u665a\uff0c\u5feb\u9910\u5e97\u7684\u5669\u8017\u6253\u7834\u4e86\u5c0f\u9547\u4e0a\u7684\u5b81\u9759...", 0,
					9, (screenWidth - titleFont.stringWidth("\u5feb\u9910\u5e97\u7684\u5669\u8017\u6253\u4e0a\u7684")) / 2, 90,
					true, 10);
		}
		else 
		{

			
			// At 127 the intro ends. chapterDone, the typing fields and bloodImage are cleared,
			// and introTimer returns to 0 so a later call starts over. levelUnlocked[0] is set
			// before track 1 is loaded and played; no other tracks are released here.
			buffer = null;
			count = 0;
			active2 = true;
			scoreValue = 0;
			chapterDone = false;
			bloodImage = null;
			introTimer = 0;
			
			levelUnlocked[0] = 1;
			loadMusic(1);
			playMusic(1);
		
		}
			

		
		
	}

	/**
	 * Uses the same per-frame scheme with a cap of 190: 1–19 slide in, 20–29 slide out, 30–44
	 * image reveal, 46–154 typed text, and 156 ends. introTimer values 45 and 155 match no branch,
	 * so those two frames show only the black fill.
	 */
	public void drawChapter2(Graphics graphics) 
	{
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

	
		portrait = null;
		
		if (bloodImage == null) 
		{
			bloodImage = loadImage("bloodshengjing");
		}

		
		if (this.introTimer < 190) 
		{
			this.introTimer++;
		}
		if (this.introTimer < 20) 
		{
			this.textOffset2++;
			graphics.setColor(255, 255, 255);
			graphics.setFont(titleFont);
			graphics.drawString("\u7b2c\u4e8c\u7ae0", 0 - (screenWidth - titleFont.stringWidth("\u7b2c\u4e8c\u7ae0")) / 2 + this.textOffset2 * 20 > (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 ? (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 : 0 - (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 + this.textOffset2 * 20, (screenHeight - this.lineHeight) / 2 - 2 * this.lineHeight, 0);
			graphics.drawString("\u5931\u8e2a\u7684\u51f6\u624b", screenWidth + (screenWidth - titleFont.stringWidth("\u5931\u8e2a\u7684\u51f6\u624b")) / 2 - this.textOffset2 * 20 < (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 ? (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 : screenWidth + (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 - this.textOffset2 * 20, (screenHeight - this.lineHeight) / 2, 0);
		}
		else if(this.introTimer < 30)
		{
			if (this.introTimer == 20) {
				this.textOffset2 = 0;
			}
			this.textOffset2++;
			graphics.setColor(255, 255, 255);
			graphics.setFont(titleFont);
			graphics.drawString("\u7b2c\u4e8c\u7ae0", (screenWidth - titleFont.stringWidth("\u7b2c\u4e8c\u7ae0")) / 2 + this.textOffset2 * 30, (screenHeight - this.lineHeight) / 2 - 2 * this.lineHeight, 0);
			graphics.drawString("\u5931\u8e2a\u7684\u51f6\u624b", (screenWidth - titleFont.stringWidth("\u5931\u8e2a\u7684\u51f6\u624b")) / 2 - this.textOffset2 * 30, (screenHeight - this.lineHeight) / 2, 0);			
			
		}
		else if (this.introTimer < 45) 
		{
			// The top strip of the image grows 8 pixels taller per frame: introTimer 31 gives 8,
			// 40 gives 80, and from 41 on ((41-30)*8 = 88 > 85) the full 94 rows are drawn. It is
			// centered for an 84-pixel width at y 60.
			drawImageAligned(graphics, bloodImage, 0, 0, 84,
					(this.introTimer - 30) * 8 > 85 ? 94 : (this.introTimer - 30) * 8, 
					0,
					(screenWidth - 84) / 2, 60,
					0);
			if (introTimer > 30&&introTimer < 39) {
				// The typing fields are cleared inside this window, before the typed text begins
				// at 46.
				buffer = null;
				count = 0;
				active2 = true;
				scoreValue = 0;
				
				
				// This 25×46 piece is drawn only for introTimer 31–38. Its y is 100 + (introTimer
				// - 30)*5, so it moves down 5 pixels per frame, from 105 to 140.
				drawImageAligned(graphics, bloodImage, 84, 48,
						25, 46,
						0,
						(screenWidth - 84) / 2 + 45, 100
								+ (this.introTimer - 50 + 20) * 5,
						0);
			}
			
		}
		else if(this.introTimer > 45 && this.introTimer <155)
		{
			typeTextTo(graphics, "\u9152\u9b3c\u7684\u6b7b\u8f6c\u773c\u95f4\u4f20\u904d\u4e86\u6574\u4e2a\u5c0f\u9547\uff0c\u4f7f\u5f97\u672c\u5c31\u4e0d\u5b89\u7684\u4eba\u4eec\u66f4\u52a0\u96ea\u4e0a\u52a0\u971c\u3002", 0,
					9, (screenWidth - titleFont.stringWidth("\u9152\u9b3c\u7684\u6b7b\u8f6c\u773c\u95f4\u4f20\u904d")) / 2, 90,
					true, 12);
		}
		else if(this.introTimer>= 156)
		{

			// From 156 the intro ends: the timer, image and typing state are cleared, and
			// levelUnlocked[1] is set.
			this.introTimer = 0;
			this.chapterDone = false;
			this.bloodImage = null;
			this.buffer = null;
			this.count = 0;
			this.active2 = true;
			this.scoreValue = 0;
			this.textOffset2 = 0;
			
			levelUnlocked[1] = 1;
			// free the other chapters' music before starting this one
			releaseMusic(1);
			releaseMusic(3);
			releaseMusic(4);
			releaseMusic(5);
			loadMusic(2);
			playMusic(2);
		}
			
		

		

	}
	
	/**
	 * Text-only intro with an uncapped introTimer: 1–19 slide in, 20–29 slide out, and 30–129
	 * typed text. No image is loaded, and the typing fields are not cleared before the text
	 * starts.
	 */
	public void drawChapter3(Graphics graphics)
	{
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		

		if (bloodImage == null) 
		{
		
		}
		introTimer++;
		
		if (this.introTimer < 20) 
		{
			this.textOffset2++;
			graphics.setColor(255, 255, 255);
			graphics.setFont(titleFont);
			graphics.drawString("\u7b2c\u4e09\u7ae0", 0 - (screenWidth - titleFont.stringWidth("\u7b2c\u4e09\u7ae0")) / 2 + this.textOffset2 * 20 > (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 ? (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 : 0 - (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 + this.textOffset2 * 20, (screenHeight - this.lineHeight) / 2 - 2 * this.lineHeight, 0);
			graphics.drawString("\u7b2c\u4e09\u5757\u8840\u8ff9", screenWidth + (screenWidth - titleFont.stringWidth("\u7b2c\u4e09\u5757\u8840\u8ff9")) / 2 - this.textOffset2 * 20 < (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 ? (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 : screenWidth + (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 - this.textOffset2 * 20, (screenHeight - this.lineHeight) / 2, 0);
		}
		else if(this.introTimer < 30)
		{
			if (this.introTimer == 20) {
				this.textOffset2 = 0;
			}
			this.textOffset2++;
			graphics.setColor(255, 255, 255);
			graphics.setFont(titleFont);
			graphics.drawString("\u7b2c\u4e09\u7ae0", (screenWidth - titleFont.stringWidth("\u7b2c\u4e09\u7ae0")) / 2 + this.textOffset2 * 30, (screenHeight - this.lineHeight) / 2 - 2 * this.lineHeight, 0);
			graphics.drawString("\u7b2c\u4e09\u5757\u8840\u8ff9", (screenWidth - titleFont.stringWidth("\u7b2c\u4e09\u5757\u8840\u8ff9")) / 2 - this.textOffset2 * 30, (screenHeight - this.lineHeight) / 2, 0);			
			
		}
		else if(introTimer<130)
		{
			typeTextTo(graphics, "\u65e0\u4f11\u6b62\u7684\u6b7b\u4ea1\u6c14\u606f\u518d\u4e00\u6b21\u88ad\u51fb\u4e86\u5e15\u7c73\u5c14\u9547\uff0c\u771f\u76f8\u4ecd\u77f3\u6c89\u5927\u6d77\u3002", 0,
					9, (screenWidth - titleFont.stringWidth("\u9152\u9b3c\u7684\u6b7b\u8f6c\u773c\u95f4\u4f20\u904d")) / 2, 90,
					true, 12);
			
		}
		
		// This is a separate if, not part of the chain above. On the frame introTimer reaches 130
		// the chain draws nothing past the black fill, and the reset runs in that same frame.
		if(introTimer >=130)
		{
			this.introTimer = 0;
			this.bloodImage = null;
			this.chapterDone = false;
			levelUnlocked[2] = 1;
			this.buffer = null;
			this.count = 0;
			this.active2 = true;
			this.scoreValue = 0;
			this.textOffset2 = 0;
			
			// Tracks 1, 2, 4 and 5 are released before track 3 is loaded and played.
			releaseMusic(1);
			releaseMusic(2);
			releaseMusic(4);
			releaseMusic(5);
			loadMusic(3);
			playMusic(3);
		}
		
	}
	
	/**
	 * Phases: 1–19 slide in, 20–29 slide out, 30–39 fire strip, 40–149 typed text. At 150 the
	 * intro ends with levelUnlocked[3] set and track 4 started.
	 */
	public void drawChapter4(Graphics graphics) 
	{
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		
		if (bloodImage == null) 
		{
			bloodImage = loadImage("bloodfire");
		}
		introTimer++;
		
		if (this.introTimer < 20) 
		{
			this.textOffset2++;
			graphics.setColor(255, 255, 255);
			graphics.setFont(titleFont);
			graphics.drawString("\u7b2c\u56db\u7ae0", 0 - (screenWidth - titleFont.stringWidth("\u7b2c\u56db\u7ae0")) / 2 + this.textOffset2 * 20 > (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 ? (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 : 0 - (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 + this.textOffset2 * 20, (screenHeight - this.lineHeight) / 2 - 2 * this.lineHeight, 0);
			graphics.drawString("\u9ed1\u6697\u4e2d\u7684\u901a\u9053", screenWidth + (screenWidth - titleFont.stringWidth("\u9ed1\u6697\u4e2d\u7684\u901a\u9053")) / 2 - this.textOffset2 * 20 < (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 ? (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 : screenWidth + (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 - this.textOffset2 * 20, (screenHeight - this.lineHeight) / 2, 0);
		}
		else if(this.introTimer < 30)
		{
			if (this.introTimer == 20) {
				this.textOffset2 = 0;
			}
			this.textOffset2++;
			graphics.setColor(255, 255, 255);
			graphics.setFont(titleFont);
			graphics.drawString("\u7b2c\u56db\u7ae0", (screenWidth - titleFont.stringWidth("\u7b2c\u56db\u7ae0")) / 2 + this.textOffset2 * 30, (screenHeight - this.lineHeight) / 2 - 2 * this.lineHeight, 0);
			graphics.drawString("\u9ed1\u6697\u4e2d\u7684\u901a\u9053", (screenWidth - titleFont.stringWidth("\u9ed1\u6697\u4e2d\u7684\u901a\u9053")) / 2 - this.textOffset2 * 30, (screenHeight - this.lineHeight) / 2, 0);			
			
		}
		else if (this.introTimer >= 30 && this.introTimer < 40) 
		{
			
			buffer = null;
			count = 0;
			active2 = true;
			scoreValue = 0;
			
			// flickering fire strip growing across the bottom of the screen
			if(this.animFrame2/3%2 == 0)
			{
		        // animFrame2/3%2 switches the source every three counts of animFrame2, between
		        // rows 0–24 drawn at screenHeight - 50 and rows 25–48 drawn at screenHeight - 45.
		        // The width grows 25 pixels per frame (introTimer 30 gives 0, 36 gives 150) and
		        // jumps to 240 at 37, where 175 > 165.
		        drawImageAligned(graphics, bloodImage, 0, 0, (this.introTimer-30)*25 > 165 ? 240 : 25*(this.introTimer-30),
		                25, 
		                0, 
		                0,
		                screenHeight - 25 - 25,
		                0);
                
			}
			else
			{
		        drawImageAligned(graphics, bloodImage, 0, 25, (this.introTimer-30)*25 > 165 ? 240 : 25*(this.introTimer-30),
		                24, 
		                0, 
		                0,
		                screenHeight - 20 - 25,
		                0);		
			}
	
		}
		else if(this.introTimer <150)
		{
			typeTextTo(graphics, "\u4e00\u591c\u7684\u96e8\u4e5f\u6ca1\u6709\u7184\u706d\u7f6a\u6076\u7684\u5927\u706b\uff0c\u6b7b\u4ea1\u518d\u4e00\u6b21\u51dd\u91cd\u4e86\u9547\u5b50\u4e0a\u4eba\u4eec\u7684\u6c14\u606f\u3002", 0,
					9, (screenWidth - titleFont.stringWidth("\u9152\u9b3c\u7684\u6b7b\u8f6c\u773c\u95f4\u4f20\u904d")) / 2, 90,
					true, 12);
		}
		// This is also a separate check. At 150 the chain above draws only the black fill before
		// this reset runs.
		if(introTimer >= 150)
		{

			this.introTimer = 0;
			chapterDone = false;
			this.bloodImage = null;
			
			levelUnlocked[3] = 1;
			this.buffer = null;
			this.count = 0;
			this.active2 = true;
			this.scoreValue = 0;
			this.textOffset2 = 0;
			

			
			// Tracks 1, 2, 3 and 5 are released before track 4 is loaded and played.
			releaseMusic(1);
			releaseMusic(2);
			releaseMusic(3);
			releaseMusic(5);
			loadMusic(4);
			playMusic(4);
		}
		
	}	
	
	/**
	 * Text-only like chapter 3: slide in and out over 1–29, the typing fields cleared once at
	 * exactly 30, text typed for 31–139, and 140 ends the intro with levelUnlocked[4] set. This
	 * method makes no music calls.
	 */
	public void drawChapter5(Graphics graphics) 
	{
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		
		introTimer++;
		
		if (this.introTimer < 20) 
		{
			this.textOffset2++;
			graphics.setColor(255, 255, 255);
			graphics.setFont(titleFont);
			graphics.drawString("\u7b2c\u4e94\u7ae0", 0 - (screenWidth - titleFont.stringWidth("\u7b2c\u4e94\u7ae0")) / 2 + this.textOffset2 * 20 > (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 ? (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 : 0 - (screenWidth - titleFont.stringWidth("\u7b2c\u4e00\u7ae0")) / 2 + this.textOffset2 * 20, (screenHeight - this.lineHeight) / 2 - 2 * this.lineHeight, 0);
			graphics.drawString("\u795e\u79d8\u7684\u6697\u793a", screenWidth + (screenWidth - titleFont.stringWidth("\u795e\u79d8\u7684\u6697\u793a")) / 2 - this.textOffset2 * 20 < (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 ? (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 : screenWidth + (screenWidth - titleFont.stringWidth("\u6d88\u5931\u7684\u51f6\u5668")) / 2 - this.textOffset2 * 20, (screenHeight - this.lineHeight) / 2, 0);
		}
		else if(this.introTimer < 30)
		{
			if (this.introTimer == 20) {
				this.textOffset2 = 0;
			}
			this.textOffset2++;
			graphics.setColor(255, 255, 255);
			graphics.setFont(titleFont);
			graphics.drawString("\u7b2c\u4e94\u7ae0", (screenWidth - titleFont.stringWidth("\u7b2c\u4e94\u7ae0")) / 2 + this.textOffset2 * 30, (screenHeight - this.lineHeight) / 2 - 2 * this.lineHeight, 0);
			graphics.drawString("\u795e\u79d8\u7684\u6697\u793a", (screenWidth - titleFont.stringWidth("\u795e\u79d8\u7684\u6697\u793a")) / 2 - this.textOffset2 * 30, (screenHeight - this.lineHeight) / 2, 0);			
			
		}
		else if(introTimer == 30)
		{
			buffer = null;
			count = 0;
			active2 = true;
			scoreValue = 0;
		}
		else if(introTimer > 30 && introTimer <140)
		{
			typeTextTo(graphics, "\u7f6a\u6076\u7684\u722a\u7259\u4f38\u51fa\u4e86\u53cc\u624b\uff0c\u9ece\u660e\u524d\u7684\u9ed1\u6697\u5373\u5c06\u6765\u4e34\u3002", 0,
					9, (screenWidth - titleFont.stringWidth("\u9152\u9b3c\u7684\u6b7b\u8f6c\u773c\u95f4\u4f20\u904d")) / 2, 90,
					true, 12);
		}
		
		if(introTimer>=140)
		{

			textOffset2 = 0;
			introTimer = 0;
			chapterDone = false;
			bloodImage = null;
		
			
			levelUnlocked[4] = 1;
			buffer = null;
			count = 0;
			active2 = true;
			scoreValue = 0;
		
		}
			
	
		
	}

}
