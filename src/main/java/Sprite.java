import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
	public Image image;			// source image holding all frames side by side
	public int   frameCount;	// number of frames
	public int   frameIndex;	// index of the frame currently shown
	public int   frameRects[][];// x, y, width and height of every frame
	public boolean visible = true;
	public int   x, y;			// position on screen
	public int   velocityX,velocityY;		// distance added on each move
	public int   leftInset = 0,topInset = 0, width = 0, height = 0;
	public int   minOverlapArea = 0, collisionRadius = 0;

	public int prevX = 0, lastFrameIndex = -1, prevY = 0;
	public int animStep;			// animation counter that the canvas steps for some sprites
	public final static int MODE_FIRST = 0, MODE_SECOND = 1, MODE_THIRD = 2;

	/**
	 * Frames are equal-width slices laid side by side across the image. frameCount must be at
	 * least 1, because zero divides by zero below.
	 */
	public Sprite(Image image,int frameCount) throws Exception 
	{
		this.image = image;
		this.frameCount = frameCount;		
		frameRects = new int[frameCount][4];
		for(int j = 0 ;j < frameCount ; j++){				
			// Multiplying before dividing spreads the rounding. A 100-pixel image with 3 frames
			// gives offsets 0, 33 and 66 and width 33, so the last pixel column is never shown.
			frameRects[j][0] = j*image.getWidth()/frameCount;
			frameRects[j][1] = 0;
			frameRects[j][2] = image.getWidth()/frameCount;
			frameRects[j][3] = image.getHeight();
		}
		// The first frame's size becomes the box used by MODE_FIRST collisions, together with the
		// insets.
		width = frameRects[0][2];		
		height = frameRects[0][3];
		frameIndex = 0;
	}



	// draws the current frame
	public void draw(Graphics g) 
	{
		if (visible == true) {
			// clip to the current frame
			g.setClip(x, y, frameRects[frameIndex][2], frameRects[frameIndex][3]);
			// draw the image shifted so that only the current frame is visible
			g.drawImage(image, x - frameRects[frameIndex][0], 
								y - frameRects[frameIndex][1], 0);
			// restore the full-screen clip
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
	}
	// draws the current frame transformed according to the given direction
	public void drawRotated(Graphics g,int dir) 
	{
		if (visible == true) {
			// Each case reads the current frame's region and draws it turned at (x, y). Values
			// outside 0..3 draw nothing.
			switch(dir){
			case 1:
				// clip to the current frame
				g.setClip(x, y, frameRects[frameIndex][2], frameRects[frameIndex][3]);				
				// draw the transformed image
				g.drawRegion(image, frameRects[frameIndex][0], frameRects[frameIndex][1], frameRects[frameIndex][2], frameRects[frameIndex][3], 
						javax.microedition.lcdui.game.Sprite.TRANS_ROT180, 
						x, 
						y,0);
				// restore the full-screen clip
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			case 2:
				// clip to the current frame
				g.setClip(x, y, frameRects[frameIndex][3], frameRects[frameIndex][2]);				
				// draw the transformed image
				g.drawRegion(image, frameRects[frameIndex][0], frameRects[frameIndex][1], frameRects[frameIndex][2], frameRects[frameIndex][3], 
						javax.microedition.lcdui.game.Sprite.TRANS_ROT270, 
						x, 
						y,0);
				// restore the full-screen clip
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			case 0:
				// clip to the current frame
				g.setClip(x, y, frameRects[frameIndex][3], frameRects[frameIndex][2]);				
				// draw the transformed image
				g.drawRegion(image, frameRects[frameIndex][0], frameRects[frameIndex][1], frameRects[frameIndex][2], frameRects[frameIndex][3], 
						javax.microedition.lcdui.game.Sprite.TRANS_ROT90, 
						x, 
						y,0);
				// restore the full-screen clip
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			case 3:
				// clip to the current frame
				g.setClip(x, y, frameRects[frameIndex][2], frameRects[frameIndex][3]);				
				// draw the transformed image
				g.drawRegion(image, 	frameRects[frameIndex][0],
										frameRects[frameIndex][1], 
										frameRects[frameIndex][2], frameRects[frameIndex][3], 
										javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, 
										x, 
										y,0);
				// restore the full-screen clip
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			default:
				break;
			}
		}
	}
	// moves the sprite by its velocity
	public void move() 
	{
		// Hidden sprites keep their position.
		if (visible == true) {
			x += velocityX;
			y += velocityY;
		}
	}

	
	// checks for a collision with another sprite
	public boolean collidesWith(Sprite obj) {	
		
		return collidesWithMode(obj, MODE_FIRST);
	}

	// checks for a collision with an image drawn at the given position
	public boolean overlapsImage(Image obj, int x1, int y1) {
		return overlapsImageMode(obj, x1, y1, MODE_SECOND);
	}

	// checks for a collision with the given rectangle
	public boolean overlapsRect(int x1, int y1, int w, int h) {

		// Each span is the smaller of the two one-sided extents and is positive only when the
		// ranges cross. With x=0, frame width 20, x1=15 and w=10, the span is min(25, 5) = 5.
		// Vertically this sprite counts from y+38, so its top 38 pixels never overlap.
		int overlapSpanX = (x1 + w - x) > (x + frameRects[frameIndex][2] - x1) ? (x + frameRects[frameIndex][2] - x1) : (x1 + w - x);
		int overlapSpanY = (y1 + h - (y+38)) > (y + frameRects[frameIndex][3] - y1) ? (y + frameRects[frameIndex][3] - y1) : (y1 + h - (y+38));
		int overlapArea=overlapSpanX*overlapSpanY;
		// The area must strictly exceed minOverlapArea. With the default of 0, any positive
		// overlap counts.
		if (overlapSpanX > 0 && overlapSpanY > 0 && overlapArea > minOverlapArea) {
			return true;
		}
		else {
			return false;
		}
	}

	// checks for a collision with another sprite using the given mode
	public boolean collidesWithMode(Sprite obj, int mode) {
		// A hidden sprite on either side never collides, in every mode.
		if (visible == false || obj.visible == false) {
			return false;
		}
		
		if (mode == MODE_SECOND) {
			int overlapSpanX = (obj.x + obj.frameRects[obj.frameIndex][2] - x) > 
						(x + frameRects[frameIndex][2] - obj.x) 
					? (x + frameRects[frameIndex][2] - obj.x) : (obj.x + obj.frameRects[obj.frameIndex][2] - x);
			
			int overlapSpanY = (obj.y + obj.frameRects[obj.frameIndex][3] - y) >
						(y + frameRects[frameIndex][3] - obj.y)
					? (y + frameRects[frameIndex][3] - obj.y) : (obj.y + obj.frameRects[obj.frameIndex][3] - y);
			int overlapArea = overlapSpanX * overlapSpanY;
			// The threshold is the sum of both sprites' minOverlapArea values.
			if (overlapSpanX > 0 && overlapSpanY > 0 && overlapArea > minOverlapArea
						+ obj.minOverlapArea) {
				return true;
			}
			else {
				return false;
			}
		}
		else if (mode == MODE_FIRST) {
			// Strict comparisons mean boxes that only share an edge do not collide.
			if (obj.x + obj.leftInset + obj.width > x + leftInset
							&& x + leftInset + width > obj.x + obj.leftInset
							&& obj.y +obj.topInset + obj.height  > y+ topInset
							&& y + topInset + height > obj.y + obj.topInset) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			// This sprite's centre rounds down and the other's rounds up. For two 5-pixel frames
			// at the same x, the result is |2 - 3| = 1.
			int cen1X = Math.abs(x + frameRects[frameIndex][2] / 2 - obj.x -
					(obj.frameRects[obj.frameIndex][2] + 1) / 2);
			int cen1Y = Math.abs(y + frameRects[frameIndex][3] / 2 - obj.y -
					(obj.frameRects[obj.frameIndex][3] + 1) / 2);
			
			int difference = cen1X * cen1X + cen1Y * cen1Y;
			int sum = (collisionRadius + obj.collisionRadius)
					* (collisionRadius + obj.collisionRadius);
			// Squared distances avoid a square root. A strict < means circles that just touch do
			// not collide, and two zero radii never do.
			if (difference < sum) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	// checks for a collision with an image using the given mode
	public boolean overlapsImageMode(Image obj, int x1, int y1, int mode) 
	{
		if (visible == false) 
		{			return false;		}
		if (mode == MODE_SECOND) 
		{			int overlapSpanX = (x1 + obj.getWidth()-5 - x) > (x + frameRects[frameIndex][2] - x1) ? (x + frameRects[frameIndex][2] - x1) : (x1 + obj.getWidth()-5 - x);
			int overlapSpanY = (y1 + obj.getHeight() -(y+20)) > (y + frameRects[frameIndex][3] - y1) ? (y + frameRects[frameIndex][3] - y1) : (y1 + obj.getHeight() - (y+20));
			int overlapArea = overlapSpanX * overlapSpanY;
			if (overlapSpanX > 0 && overlapSpanY > 0 && overlapArea > minOverlapArea) 
			{				return true;			}
			else {				return false;		}		}
		else if (mode == MODE_FIRST) 
		{			if (x1 + obj.getWidth() > x
							&& x + frameRects[frameIndex][2] -leftInset > x1
							&& y1 +obj.getHeight() > y
							&& y +frameRects[frameIndex][3]-topInset > y1) 
			{				return true;		}
			else {				return false;		}		}
		else 
		{		
			int cen1X = Math.abs(x + frameRects[frameIndex][2] / 2 - x1 -  (obj.getWidth() + 1) / 2);
			int cen1Y = Math.abs(y + frameRects[frameIndex][3] / 2 - y1 -(obj.getHeight() + 1) / 2);
			
			int difference = cen1X * cen1X + cen1Y * cen1Y;
			// Only this sprite's radius counts, because the image has none.
			int sum = collisionRadius
					* collisionRadius;
			if (difference < sum) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	
}
