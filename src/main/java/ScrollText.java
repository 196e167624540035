/*
 * Reveals a string typewriter-style over up to eight lines, one character at a time. Each call
 * redraws the revealed text with a blinking underline cursor, and it also loads PNG images from
 * the resource root. All reveal progress lives on the shared GameCanvas: game.buffer counts the
 * characters shown per line, game.scoreValue is the tick counter that paces them,
 * game.completedLines counts passes after the text is complete, and game.count shifts lines
 * upward. drawWrappedText is meant to be called repeatedly, and game must be assigned first
 * because every step reads it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollText 
{
	/**
	 * Canvas that owns all reveal state, so progress survives between calls and is shared with
	 * whatever else uses those fields.
	 */
	public GameCanvas game;
    public static final Font font = 
    	   Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    public int fontHeight = font.getHeight();// line height
	public int screenWidth = 176;    
	public int screenHeight = 204;
    /**
     * Width of one full-width glyph, used as the cursor length.
     */
    public int chineseCharWidth = font.stringWidth("中");
	
    public ScrollText() throws Exception
    {
    }
    
    public void paint( Graphics g) 
    {
    }

    // reveals the text character by character, line by line, at the given speed
    public void drawWrappedText( Graphics g,String s, int x, int charNumPerLine,
    		int columnStart, int lineStart, int speed) 
    {
    	int l = s.length();
    	// A string of 20 characters with 8 per line gives 2, and the loop below then runs j = 0..2
    	// so that the partial third line is handled too.
    	int counts = l/charNumPerLine;// number of full lines
    	// Visible slice of each of the eight possible lines, rebuilt on every call.
    	String htmp[]={ "","","","","","","","" };

    	int lhCount;// number of characters revealed so far
    	
    	 // Created lazily, so setting game.buffer to null restarts the reveal from an empty
    	 // screen.
    	 if(game.buffer == null)
    	 {
    		game.buffer= new int[]{0,0,0,0,0,0,0,0};
    	 }
    	
    	 for(int j = 0;j < counts+1; j++) 
    	 {
    		 // One tick per line per call. A character is added only once the counter exceeds
    		 // speed, and the counter is then zeroed, so one iteration adds at most one character.
    		 // For example, with speed 5 a character appears every sixth tick.
    		 game.scoreValue = game.scoreValue +1;
             
	         if((game.buffer[0] < charNumPerLine) && 
	        		 (game.buffer[0] < (l -0*charNumPerLine)) && (game.scoreValue > speed))					
	         {
	        	 game.buffer[0] =game.buffer[0] + 1;
	        	 game.scoreValue= 0;
	         }
	         
	         if((game.buffer[1] < charNumPerLine) && 
	        		 (game.buffer[1] < (l -1*charNumPerLine)) && (game.scoreValue > speed) && game.buffer[0] == charNumPerLine)					
	         {
	        	 game.buffer[1] =game.buffer[1] + 1;
	        	 game.scoreValue= 0;
	         }
	         
	         if((game.buffer[2] < charNumPerLine) && 
	        		 (game.buffer[2] < (l -2*charNumPerLine)) && (game.scoreValue > speed) && game.buffer[1] == charNumPerLine)					
	         {
	        	 game.buffer[2] =game.buffer[2] + 1;
	        	 game.scoreValue= 0;
	         }
	         
	         if((game.buffer[3] < charNumPerLine) && 
	        		 (game.buffer[3] < (l -3*charNumPerLine)) && (game.scoreValue > speed) && game.buffer[2] == charNumPerLine)					
	         {
	        	 game.buffer[3] = game.buffer[3] + 1;
	        	 game.scoreValue= 0;
	         }
	         
	         if((game.buffer[4] < charNumPerLine) && 
	        		 (game.buffer[4] < (l -4*charNumPerLine)) && (game.scoreValue > speed) && game.buffer[3] == charNumPerLine)					
	         {
	        	 game.buffer[4] =game.buffer[4] + 1;
	        	 game.scoreValue= 0;
	         }
	         
	         if((game.buffer[5] < charNumPerLine) && 
	        		 (game.buffer[5] < (l -5*charNumPerLine)) && (game.scoreValue > speed) && game.buffer[4] == charNumPerLine)					
	         {
	        	 game.buffer[5] = game.buffer[5] + 1;
	        	 game.scoreValue= 0;
	         }
	         
	         if((game.buffer[6] < charNumPerLine) && 
	        		 (game.buffer[6] < (l -6*charNumPerLine)) && (game.scoreValue > speed) && game.buffer[5] == charNumPerLine)					
	         {
	        	 game.buffer[6] = game.buffer[6] + 1;
	        	 game.scoreValue= 0;
	         }	        	           	 
	         
	         if((game.buffer[7] < charNumPerLine) && 
	        		 (game.buffer[7] < (l -7*charNumPerLine)) && (game.scoreValue > speed) && game.buffer[6] == charNumPerLine)					
	         {
	        	 game.buffer[7] = game.buffer[7] + 1;
	        	 game.scoreValue= 0;
	         }	     
	         
	         if((game.buffer[j] <= charNumPerLine) 	&& (j == 0)) 
	         {	        	
	     		// The slice starts at x + j*charNumPerLine and ends at j*charNumPerLine + revealed
	     		// count. With x=0, a second line showing 3 of 8 characters gives s[8..11).
	     		htmp[j] = s.substring(x+j*charNumPerLine, (j*charNumPerLine) + (game.buffer[j]));	 
	         }  
	         
	         // Lines after the first are sliced only once the line above is full, so htmp stays
	         // empty until then.
	         if((game.buffer[j] <= (l-j*charNumPerLine)) && (game.buffer[0] == charNumPerLine)	&& (j == 1)) 
	         {
	        	htmp[j] = s.substring(x + j*charNumPerLine, j*charNumPerLine +  (game.buffer[j] ));
	         }  
	         
	         if((game.buffer[j] <= (l-j*charNumPerLine)) && (game.buffer[1] == charNumPerLine)	&& (j == 2)) 
	         {
	        	htmp[j] = s.substring( x + j*charNumPerLine, j*charNumPerLine + (game.buffer[j] )); 	 
	         }  
	         
	         if((game.buffer[j] <= (l-j*charNumPerLine)) && (game.buffer[2] == charNumPerLine)	&& (j == 3)) 
	         {
	        	htmp[j] = s.substring( x + j*charNumPerLine, j*charNumPerLine + (game.buffer[j])); 	 
	         }  
	         
	         if((game.buffer[j] <= (l-j*charNumPerLine)) && (game.buffer[3] == charNumPerLine)	&& (j == 4)) 
	         {
	        	htmp[j] = s.substring( x + j*charNumPerLine, j*charNumPerLine + (game.buffer[j])); 	 
	         }  
	         
	         if((game.buffer[j] <= (l-j*charNumPerLine)) && (game.buffer[4] == charNumPerLine)	&& (j == 5)) 
	         {
	        	htmp[j] = s.substring( x + j*charNumPerLine, j*charNumPerLine + (game.buffer[j])); 	 
	         }  
	         
	         if((game.buffer[j] <= (l-j*charNumPerLine)) && (game.buffer[5] == charNumPerLine)	&& (j == 6)) 
	         {
	        	 htmp[j] = s.substring( x + j*charNumPerLine, j*charNumPerLine + (game.buffer[j])); 	 
	         }  	  
	         
	         if((game.buffer[j] <= (l-j*charNumPerLine)) && (game.buffer[6] == charNumPerLine)	&& (j == 7)) 
	         {
	        	 htmp[j] = s.substring( x + j*charNumPerLine, j*charNumPerLine + (game.buffer[j])); 	 
	         } 	         

	         // The total equals the string length only when every character is on screen.
	         lhCount   = game.buffer[0] +  game.buffer[1] +  game.buffer[2] + 
	        			 game.buffer[3] +  game.buffer[4] +  game.buffer[5] + 
		        		 game.buffer[6] +  game.buffer[7] ; 		        			 
		        		 
	         // This check sits inside the line loop, so it counts once per line pass, not once per
	         // call. With three lines, the limit of more than 9 is passed on the fourth call after
	         // completion.
	         if( lhCount == l )
	         {
        	 	 game.completedLines  ++;     	     
        	 	 
	        	 if(game.completedLines > 9)
	        	 {	        		 
	        		// Clears active2 and resets the counters that pace the reveal and the timer.
	        		game.active2 = false;
	        		game.completedLines = 0;	
	        		
	        		game.timer = 0;
	        		game.scoreValue = 0;
	        	 } 	        	 
	         }

	         g.setColor(255, 255, 255);	         	        
	         g.setFont(font);
	         
	         // The cursor appears only on a line that is partly revealed. The phase
	         // (scoreValue/10)%3 changes every 10 ticks, but scoreValue is zeroed at each new
	         // character. With a speed below 10 the phase therefore stays at 0.
	         if((game.buffer[j] < charNumPerLine) && (game.buffer[j] != 0))	
	         {	         	            
	        	 // blinking cursor after the last revealed character
	        	 if((game.scoreValue/10)%3 == 0)
	        	 {
		     	  // The row is j - game.count, so raising game.count scrolls every line up by
		     	  // lineHeight+3 pixels. For example, j=2 with count=1 is drawn one row below
		     	  // lineStart-3.
		     	  g.drawString(htmp[j], columnStart, (lineStart - 3) + (j-(game.count))*(game.lineHeight+3),0);
		     	  // Phase 0 draws an underline 2 pixels right of the text as the next-character
		     	  // cursor. This first line uses the canvas's lineHeight and charWidth, and the
		     	  // next one uses this font's metrics.
		     	  g.drawLine(columnStart + font.stringWidth(htmp[j])+2-0+0 ,(lineStart - 3) + (j-(game.count))*(game.lineHeight+3) +game.lineHeight+1-0+0, 
	        			 columnStart + font.stringWidth(htmp[j])+2-0+game.charWidth,(lineStart - 3) + (j-(game.count))*(game.lineHeight+3)+game.lineHeight+1 );
	        					      	  
	        			 g.drawLine(columnStart + font.stringWidth(htmp[j])+2-0+0 ,(lineStart - 3) + (j-(game.count))*(fontHeight+3) +fontHeight+2 +0, 
	        					 columnStart + font.stringWidth(htmp[j])+2-0+chineseCharWidth,(lineStart - 3) + (j-(game.count))*(fontHeight+3)+fontHeight+2 );	  	 
	        	 }
	        	 else if((game.scoreValue/10)%3 == 1)
	        	 {
	        		  g.drawString(htmp[j], columnStart, (lineStart - 3) + (j-(game.count))*(fontHeight+3),0);
	        	 }
	        	 else 	 
	        	 {
			    	g.drawString(htmp[j], columnStart, (lineStart - 3) + (j-(game.count))*(fontHeight+3),0);
			    	// Phase 2 underlines the last revealed character with two rows of pixels one
			    	// glyph wide, which assumes that character is full-width.
			    	g.drawLine(columnStart + font.stringWidth(htmp[j])-chineseCharWidth,(lineStart - 3) +0 + (j-(game.count))*(fontHeight+3)+fontHeight+1, 
		        			 columnStart + font.stringWidth(htmp[j])-chineseCharWidth+chineseCharWidth,(lineStart - 3) +0 + (j-(game.count))*(fontHeight+3)+fontHeight+1);
			    	g.drawLine(columnStart + font.stringWidth(htmp[j])-chineseCharWidth,(lineStart - 3) +0 + (j-(game.count))*(fontHeight+3)+fontHeight+2, 
		        			 columnStart + font.stringWidth(htmp[j])-chineseCharWidth+chineseCharWidth,(lineStart - 3) +0 + (j-(game.count))*(fontHeight+3)+fontHeight+2); 	
		        }
	         }		        
	         else 	 
	         {
	        	  // Full or empty lines are drawn without a cursor.
	        	  g.drawString(htmp[j], columnStart, (lineStart - 3) + (j-(game.count))*(fontHeight+3),0);	        	
	         }	 			      			
	 }
}
      
  	/**
  	 * Prepends "/" and appends ".png" to the name. On any failure it prints a message and returns
  	 * null, so callers must check the result.
  	 */
  	public Image loadImage(String imgname)
	{
		Image image = null;

		System.out.println("load image " + imgname + " !");
		try
		{
			image = Image.createImage("/" + imgname + ".png");
		}
		catch(Exception ex)
		{
			System.out.println("load image " + imgname + " error !");
		}
		
		return image;
	}		    
}
