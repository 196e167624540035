/*
 * Draws one room of a detective case and runs its story through a single key handler that works as
 * a layered state machine. drawRoom3 loads this room's images once each, paints the background,
 * animated fire and characters from animFrame2, pushes the player back out of fixed obstacle
 * rectangles and records where the player stands. handleKey7 reads player.x and player.y to decide
 * which spot the player is using. It then advances the story counters stepCounter, flags[1],
 * eventStates, progress2[4] and enemyHealth[2]. Modes are tested in a fixed order (evidence pick,
 * alert, clue menu, inquiry, chapter-1 intro, room spots, exit prompt), and an early return keeps
 * one key press from being handled by two modes.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
	/**
	 * Question index of the inquiry, 0 to 5. It moves forward only on a correct answer. A wrong
	 * answer leaves it unchanged, so the next inquiry resumes at the same question.
	 */
	private int case1Step;//第一案件状态
	private boolean inInquiry;//是否调查
	/**
	 * Two-press confirmation: the first 5 press sets this, and the second one checks the answer.
	 */
	private boolean confirmPending;//是否确认中
	/**
	 * Inquiry answer cursor, kept in 0..2 by the up and down keys.
	 */
	private int choice;//用于对话框选项
	private Image overlayImage;//覆盖
	/**
	 * Set to 0 whenever an evidence submission is rejected, whether for a mismatch or for empty
	 * slots.
	 */
	private int resultState;//辨别对错
	private boolean caseSolved;
	/**
	 * Counts wrong inquiry answers. Nothing in handleKey7 resets it.
	 */
	public int hitsB;
	private int evidenceSlot;//0 左侧，1 中间，2 右侧
	private boolean inSubMenu;//选择子菜单
	/**
	 * clueSlot1..3 hold indices into clues, or -1 when empty. An assignment is refused if the
	 * index is already held by another slot, so the three never repeat.
	 */
	private int clueSlot1;
	private int clueSlot2;
	private int clueSlot3;
	/**
	 * Index into clues shared by the evidence sub-menu and inquiry question 1. Moving right is
	 * allowed only while the next entry is non-null.
	 */
	private int cursor2;
	private Image clueImage;//线索图
	private String alertText;
	private int cursor;
	/**
	 * Collected items. Each entry's kind decides whether an evidence set or an inquiry pick is
	 * accepted, and the first null entry marks the end of the list.
	 */
	private Sprite[] clues;

	private String[] textLines;
	
	private String dialogLines[];

    private byte[] dialogBytes;

    /**
     * Element 4 is the state of the spot at x 130..151, y 110..120: 0 untouched, 1 in dialogue, 2
     * finished, 3 being re-read.
     */
    public int progress2[];
    /**
     * Set by a correct evidence submission. The next 5 press turns it into clueMenuOpen.
     */
    private boolean answered;//用于转折
    private Image panelImage;
    private int itemsFound;
    /**
     * chapter1Width and chapter1Height receive the player's x and y at the end of every drawRoom3
     * call.
     */
    private int chapter1Width;
    private int chapter1Height;
    private int[] clueOrder;
    private boolean evidenceMode;
    public Sprite player;
    private String message;
    /**
     * While true, up and down move menuIndex over the five toggles clueA..clueE.
     */
    private boolean clueMenuOpen;//线索菜单
    private int menuIndex;
    private boolean clueA;
    private boolean clueB;
    private boolean clueC;
    private boolean clueD;
    private boolean clueE;
    /**
     * Set when the clue menu check passes. The next 5 press turns it into inInquiry.
     */
    private boolean clueFound;//用于案情过度与破案
    /**
     * flags[1] is the page of the chapter-1 intro dialogue. It becomes -1 once that dialogue has
     * ended.
     */
    private int flags[];
    private int chapter;
    private int caseIndex;
    private int animationTicks;
    private int animSpeed;
    private Image shadowImage;//影子
    private Image cloudImage1;
    private Image roomDecorSprite;
    private Image roomBackground;
    private Image bgImage3;
    private Image bgImage4;
    public Graphics graphics;
    /**
     * Frame tick used by drawRoom3. The fire changes frame every 2 ticks and the police figure
     * every 5.
     */
    public int animFrame2;
    /**
     * Indices 8 to 13 each hold the dialogue state of one room spot in handleKey7.
     */
    private int eventStates[];
    
    public Image portrait;
    private String heroName;
    /**
     * Shared page counter for whichever dialogue is running. Every sequence sets it back to 0 when
     * it ends, so two sequences must never overlap.
     */
    public int stepCounter;//故事线流程索引
    private Image bgImage1;
    private Image bgImage2;
    private Image manImage;
    private Image policeImage;//警察
    /**
     * Rows of {x, y, width, height} obstacle rectangles, built once on first draw and kept
     * afterwards.
     */
    public int[][] hitBoxes;
    private int innerStep;
    public int menuRenderIndex;
    /**
     * Element 2 is the search state of the spot at x 92..122, y 131..155. While it is 0, drawRoom3
     * draws the item icon there.
     */
    private int enemyHealth[];
    private String gainText;
    /**
     * active together with dialogStage 0 shows the exit prompt. The chapter-1 intro ends by
     * setting active with dialogStage 1.
     */
    private boolean active;
    private int dialogStage;
    /**
     * Cleared at the start of every drawRoom3 call.
     */
    private boolean sceneReady;//用于初始化房间
    /**
     * Reset to 90 each time a dialogue page or speaker changes.
     */
    public int textDelay;
    private int textOffset;
    /**
     * Exit prompt choice: 0 is the left option and 1 is the right option, which cancels.
     */
    private int choice2;
    /**
     * Set when the case is solved and cleared when the chapter-1 intro ends. While true, room
     * spots and the exit spot ignore keys.
     */
    private boolean pendingStart;
    public boolean hintVisible;
    private int hintStage;
    /**
     * 0 while the opening dialogue is still running. It becomes 1 after that dialogue's last page,
     * when the first item is handed out.
     */
    private int autopsyFlag;
    private Image cloudImage;
    public int animFrame;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Key codes compared with the incoming code. Digit keys are also matched by their character
     * codes, for example 0x35 and 53 for '5'.
     */
    private static int keyUp;
    private static int keyDown;
    private static int keyLeft;
    private static int keyRight;
    private static int keyFire2;
    private static int keyBack;
	/**
	 * Paints the room for one frame and applies collisions, so it must run each tick before
	 * handleKey7 reads the player's position. The images are cached in fields, so after the first
	 * frame nothing is loaded again. It also loads bgImage1, which handleKey7 later passes to
	 * addItemToSlots, so the room has to have been drawn at least once before an item is handed
	 * out.
	 */
	private void drawRoom3()
	{
		// Other rooms' image caches are dropped before this room's are loaded, which keeps only
		// one room's images in memory.
		this.sceneReady = false;
		animSpeed=4;
		this.clearImagesA();
	    this.clearSprites();
		this.clearRoomImages();
	    this.clearChestImages();
		if (this.roomBackground == null) {
		    this.roomBackground = this.loadImage("room2");
		}
		graphics.drawImage(this.roomBackground, 0, 0, 0);
		if (this.bgImage4 == null) {
		    this.bgImage4 = this.loadImage("fdong");
		}
		if (this.bgImage3 == null) {
		    this.bgImage3 = this.loadImage("room2fire");
		}
		// (animFrame2 / 2) % 2 picks source x 0 or 16 of the fire strip: ticks 0 and 1 give 0,
		// ticks 2 and 3 give 16, so the flame flips every two ticks.
		if (((this.animFrame2 / 2) % 2) == 0) {
		    this.drawImageAligned(graphics, this.bgImage3, 0, 0, 16, 13, 0, 45, 58, 0);
		} else {
		    this.drawImageAligned(graphics, this.bgImage3, 16, 0, 16, 13, 0, 45, 58, 0);
		}
		if (this.roomDecorSprite == null) {
		    this.roomDecorSprite = this.loadImage("roomzi");
		}
		// The clip shows only a 70x15 window of the decoration image. Drawing the image at y -5
		// shifts which part lands in that window.
		graphics.setClip(5, 10, 70, 15);
		graphics.drawImage(this.roomDecorSprite, 5, -5, 0);
		// The clip is restored to the full screen, otherwise every later draw in this frame would
		// be cut to the strip.
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (this.hitBoxes == null) {
		     this.hitBoxes = new int[][] {
		         {10, 50, 77, 24}, {170, 50, 50, 26}, {112, 66, 18, 9}, {178, 80, 16, 8}, {10, 76, 11, 22},
		         {21, 82, 7, 16}, {92, 154, 30, 39}, {10, 184, 12, 69}, {166, 176, 16, 4}, {0, 285, GameCanvas.screenWidth, 30},
		         {146, 154, 18, 3}, {67, 188, 14, 3}, {107, 134, 10, 3}, {150, 174, 14, 42}, {142, 190, 8, 11}, 
		         {216, 108, 12, 6}, {216, 136, 12, 5}, {215, 212, 15, 42}
		     };  
		}
		for(int hit1=0;hit1<this.hitBoxes.length;hit1++){
        }
	    // undo the player's last move when it runs into an obstacle
	    for (int hit2 = 0; hit2 < this.hitBoxes.length; ++hit2) {
	        // The velocity is subtracted to put the player back where it stood before the last
	        // move. Because the velocity is zeroed after the first hit, a second overlapping box
	        // in the same pass moves the player no further.
	        if (this.player.overlapsRect(this.hitBoxes[hit2][0], this.hitBoxes[hit2][1], this.hitBoxes[hit2][2], this.hitBoxes[hit2][3])) {
	            int moveX = this.player.velocityX;
	            int moveY = this.player.velocityY;
	            Sprite player = this.player;
	            player.x = player.x - moveX;
	            Sprite player2 = this.player;
	            player2.y = player2.y - moveY;
	            this.player.velocityX = 0;
	            this.player.velocityY = 0;
	        }
	    }
		if (this.cloudImage == null) {
	        this.cloudImage = this.loadImage("yundia");
	    }
	    if (this.shadowImage == null) {
	        this.shadowImage = this.loadImage("yingzi");
	    }
	    if (this.policeImage == null) {
	        this.policeImage = this.loadImage("manpolice");
	    }
	    graphics.drawImage(this.shadowImage, 143, 146, 0);
	    // The police figure alternates between source x 0 and 20: ticks 0 to 4 show the first
	    // frame and ticks 5 to 9 the second.
	    if (((this.animFrame2 / 5) % 2) == 0) {
	        this.drawImageAligned(graphics, this.policeImage, 0, 0, 20, 41, 0, 146, 115, 1);
	    } else {
	        this.drawImageAligned(graphics, this.policeImage, 20, 0, 20, 41, 0, 146, 115, 1);
	    }
	    
	    if (this.manImage == null) {
	        this.manImage = this.loadImage("mantanzhang");
	    }
	    graphics.drawImage(this.shadowImage, 67, 185, 0);
	    // The seated figure is assembled from three pieces of manImage: a 14x38 body, a 16x3 strip
	    // under it at y 188, and a 2x25 sliver at x 78.
	    this.drawImageAligned(graphics, this.manImage, 0, 0, 14, 38, 0, 65, 150, 0);
	    this.drawImageAligned(graphics, this.manImage, 0, 38, 16, 3, 0, 65, 188, 0);
	    this.drawImageAligned(graphics, this.manImage, 14, 0, 2, 25, 0, 78, 150, 0);
	    graphics.drawImage(this.bgImage4, 105, 100, 0);
	    if (this.bgImage1 == null) {
	        this.bgImage1 = this.loadImage("tool2");
	    }
	    if (this.bgImage2 == null) {
	        this.bgImage2 = this.loadImage("tool22");
	    }
	    // The icon stays visible only until the player starts searching that spot, which moves
	    // enemyHealth[2] to 1.
	    if(this.enemyHealth[2]==0){
	    this.drawImageAligned(graphics, this.bgImage2, 0, 0, 8, 7, 0, 108, 172, 0);    	
		}
	    // The position is saved after the collision push-back, so it is always a position outside
	    // every obstacle box.
	    this.chapter1Width = this.player.x;
	    this.chapter1Height = this.player.y;
	}

	/**
	 * Handles one key press for the room, checking the modes in a fixed priority order; most
	 * branches return as soon as they consume the key. Digit keys 2, 4, 5, 6 and 8 act as up,
	 * left, confirm, right and down, alongside the direction keys. Every story step resets
	 * textLines, portrait or dialog text to null so they are rebuilt, and sets textDelay to 90.
	 * Room spots are matched against the player position saved before the spot checks, which uses
	 * the rectangles listed in the conditions.
	 */
	private void handleKey7(int keycode1)
	{		 
	    // Evidence pick has two levels: the top level picks one of the three slots, and the
	    // sub-menu picks the clue that goes into it.
	    if(this.evidenceMode)
	    {
	    	if(!this.inSubMenu)
	    	{
	    		if ((keycode1 == 0x34 || keycode1 == keyLeft) && this.evidenceSlot > 0)
	    			this.evidenceSlot--;
	    		if ((keycode1 == 0x36 || keycode1 == keyRight) && this.evidenceSlot < 2)
	    			this.evidenceSlot++;
	    		if(keycode1==0x35)
	    		{
	    			this.inSubMenu=true;
	    			// The return stops this same 5 press from being read as a confirm inside the
	    			// sub-menu block just below.
	    			return;
	    		}
	    	}
	    	if(this.inSubMenu)
	    	{
	    		if((keycode1==0x34||keycode1==keyLeft)&&this.cursor2>0)
	    			this.cursor2--;
	            if (((keycode1 == 0x36) || (keycode1 == keyRight)) && (clues[(this.cursor2 + 1)] != null))
	            	this.cursor2++;   
	            if(keycode1==0x35)
	            {
	                this.inSubMenu=false;
	                // A cursor of -1 means there is nothing to place, so the slot is left
	                // unchanged.
	                if (this.cursor2 == -1) {
	                    return;
	                }
	                switch (this.evidenceSlot) {
	                	case 0: {
	                		// Duplicates are refused without any message. For example, with
	                		// clueSlot2 = 1, choosing clue 1 for slot 0 leaves clueSlot1 as it
	                		// was.
	                		if (this.clueSlot2 != this.cursor2 && this.clueSlot3 != this.cursor2) {
	                	             this.clueSlot1 = this.cursor2;
	                	        }
	                	        break;
	                	    }
	                	    case 1: {
	                    	    if (this.clueSlot1 != this.cursor2 && this.clueSlot3 != this.cursor2) {
	                    	        this.clueSlot2 = this.cursor2;
	                    	    }
	                	        break;
	                	    }
	                	    case 2: {
            	            if (this.clueSlot1 != this.cursor2 && this.clueSlot2 != this.cursor2) {
            	                this.clueSlot3 = this.cursor2;
            	            }
	                	        break;
	                	    }
	                	}
	    		}
	    	}

	    	// Submitting needs all three slots filled, and it passes only if none of the chosen
	    	// clues has kind 1. Kinds 2, 3 and 4 pass; any kind 1 gives the mismatch alert.
	    	if (keycode1 == this.keyFire2) {
    	        if (this.clueSlot1 != -1 && this.clueSlot2 != -1 && this.clueSlot3 != -1) {
     	            if (this.clues[this.clueSlot1].kind != 1 && this.clues[this.clueSlot2].kind != 1 && this.clues[this.clueSlot3].kind != 1) {
    					// On success there is no alert, and answered is set so the next 5 press
    					// opens the clue menu.
    					this.evidenceMode = false;
     	                this.caseSolved = false;
     	                this.answered = true;
                        this.textLines=null;
     	                this.clueSlot1=-1;
     	               this.clueSlot2 = -1;
     	              this.clueSlot3 = -1;
     	             this.evidenceSlot = 0;
     	            this.inSubMenu = false;
     	            this.cursor2 = 0;
     	            } else {
                 	    this.textLines=null;
     	                this.evidenceMode = false;
     	                this.caseSolved = false;
     	                this.alertText = "证据不符，请重新选择！";
     	                this.clueSlot1 = -1;
     	                this.clueSlot2 = -1;
     	              this.clueSlot3 = -1;
     	             this.evidenceSlot = 0;
     	            this.inSubMenu = false;
     	            this.cursor2 = 0;
     	           this.resultState = 0; // Incorrect solution
     	            }
     	        } else {
            	    // Any empty slot leads here: the selection resets and the not-enough-evidence
            	    // alert is shown.
            	    this.textLines=null;
     	        this.evidenceMode = false;
     	        this.caseSolved = false;
     	        this.alertText = "证据不足，请重新选择！";
     	        this.clueSlot1 = -1;
     	        this.clueSlot2 = -1;
     	        this.clueSlot3 = -1;
     	        this.evidenceSlot = 0;
     	        this.inSubMenu = false;
     	           this.cursor2 = 0;
     	        this.resultState = 0; // Incorrect solution
     	         }
     	        // Every submission returns, so the fire key never reaches the later modes while
     	        // evidence mode is on.
     	        return;
	    	}
	    }     
	    
    	// While an alert is showing, any key only dismisses it and clears the text and overlay;
    	// nothing else happens on that press.
    	if(this.alertText!=""){
    		this.alertText="";
    		this.textLines=null;
    		this.overlayImage=null;
    		return;
    	}
	    if ((this.answered) && (keycode1 == 0x35)) {
	        this.clueMenuOpen = true;
	        this.answered = false;
    		return;
	    }
	    if (this.clueMenuOpen) {
	        // menuIndex is held in 0..4, one value per toggle clueA..clueE.
	        if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.menuIndex < 4))) {
	        	this.menuIndex++;
	        }

	    	if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.menuIndex > 0))) {
	        	this.menuIndex--;
	        }

	        // 5 flips the toggle under the cursor, so pressing it twice deselects that clue.
	        if (keycode1== 53)
	        	switch (this.menuIndex) {
	            	case 0 :
	            		this.clueA = !this.clueA;
	            		break;
	            
	            	case 1 :
	            		this.clueB = !this.clueB;
	            		break;
	            
	            	case 2 :
	            		this.clueC = !this.clueC;
	            		break;
	            
	            	case 3 :
	            		this.clueD = !this.clueD;
	            		break;
	            
	            	case 4 :
	            		this.clueE = !this.clueE;
	            		break;
	        	}

	        // Back closes the menu and drops every toggle and image. answered is cleared too, so
	        // the 5-key path above no longer reopens the menu.
	        if (keycode1 == this.keyBack) {
	            this.clueA = (this.clueB = (this.clueC = (this.clueD = this.clueE = false)));
	            this.menuIndex = 0;
	            this.panelImage = (this.clueImage = this.overlayImage = null);
	            this.answered = false;
	            this.clueMenuOpen = false;
	            this.textLines = null;
	        }
            
	        if (keycode1== this.keyFire2) { 
	            // Passes only with B, C, D and E selected and A not, and only once spot 9 has
	            // finished (eventStates[9] == 2) and progress2[4] > 1. Selecting all five fails
	            // because clueA is set.
	            if (((((eventStates[9]==2&&this.clueB && this.clueC) && this.clueD) && this.clueE)&&(progress2[4]>1))&&this.clueA==false) {
	            	this.menuIndex = 0;
	            	this.panelImage =(this.clueImage= null);
	            	this.answered = false;
	            	this.clueMenuOpen = false;
	            	this.textLines = null;
	                this.clueA = false;
	                this.clueB=false;
	                this.clueC=false;
	                this.clueD=false;
	                this.clueE=false;
	            	this.clueFound = true;
	            }
	            else {
                    
	            	this.menuIndex = 0;
	            	this.panelImage = (this.clueImage= null);
	            	this.textLines = null;
	            	this.clueA=false;
	            	this.clueB=false;
	            	this.clueC=false;
	            	this.clueD=false;
	            	this.clueE=false;
	            	this.answered = false;
	            	this.clueMenuOpen = false;
	                this.alertText = "线索没搜集全或没有选对，请重新开始！";

	            }   
	        }
         
	    }
	    // After the clue check passes, the next 5 press starts the inquiry.
	    if ((this.clueFound) && (keycode1 == 0x35)) {
	        this.clueFound = false;
	        this.inInquiry = true;
            this.textLines=null;
	        return;
	    }

	    // Six questions, case1Step 0 to 5, each handled in two phases: cursor moves while
	    // confirmPending is false, then a second 5 press judges the answer. The correct answers
	    // are choice 2, a clue of kind 3, choice 2, choice 0, choice 2 and choice 0. A wrong
	    // answer adds to hitsB and ends the inquiry.
	    if (this.inInquiry) {
	        if (this.case1Step == 0 && !this.confirmPending) {
	            if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.choice < 2))) {
	                this.choice++;
	            }
	            if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.choice > 0))) {
	                this.choice--;
	            }
	            if (keycode1 == 53) {
	                this.confirmPending = true;
	                return;
	            }
	        }
	        // This block comes after the cursor block, and the cursor block returns on the first 5
	        // press, so one press can never both set and judge confirmPending.
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 0) {
                if (this.choice == 2) {
                     this.case1Step = 1;
                     this.textLines=null;
                     this.confirmPending = false;
                     this.choice = 0;   
                 } else {
                	 this.hitsB++;
                     this.textLines=null;
                     this.confirmPending = false;
                     this.choice = 0;    
                     this.inInquiry = false;
                     this.overlayImage=null;
                 }
                  return;
              }
	        // Question 1 picks a collected clue with left and right instead of using choice.
	        if (this.case1Step == 1 && !this.confirmPending) {
	            if ((keycode1 == 0x34 || keycode1 == this.keyLeft) && this.cursor2 > 0) {
	                this.cursor2--;
	            }
	            if (((keycode1 == 0x36) || (keycode1 == this.keyRight)) && (this.clues[(this.cursor2 + 1)] != null)) {
	                this.cursor2++;
	            }
                if (keycode1 == 53) {
                    this.confirmPending = true;
                    return;
                }
	        }
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 1) {
                // If the selected entry is null, nothing is judged and confirmPending stays true,
                // but the key is still consumed.
                if (this.clues[this.cursor2]!= null) {
                    if (this.clues[this.cursor2].kind ==3) {
                         this.case1Step = 2;
                         this.textLines=null;
                         this.confirmPending = false;
                         this.choice = 0;  
                     } else {
                    	 this.hitsB++;
                         this.textLines=null;
                         this.confirmPending = false;
                         this.choice = 0;    
                         this.inInquiry = false;
                         this.overlayImage=null;
                     }
                }
                  return;
              }	        
	        if (this.case1Step == 2 && !this.confirmPending) {
	            if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.choice < 2))) {
	                this.choice++;
	            }
	            if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.choice > 0))) {
	                this.choice--;
	            }
	            if (keycode1 == 53) {
	                this.confirmPending = true;
	                return;
	            }
	        }
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 2) {
                if (this.choice == 2) {
                     this.case1Step = 3;
                     this.textLines=null;
                     this.confirmPending = false;
                     this.choice = 0;   
                 } else {
                	 this.hitsB++;
                     this.textLines=null;
                     this.confirmPending = false;
                     this.choice = 0;    
                     this.inInquiry = false;
                     this.overlayImage=null;
                 }
                  return;
              }
	        if (this.case1Step == 3 && !this.confirmPending) {
	            if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.choice < 2))) {
	                this.choice++;
	            }
	            if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.choice > 0))) {
	                this.choice--;
	            }
	            if (keycode1 == 53) {
	                this.confirmPending = true;
	                return;
	            }
	        }
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 3) {
                if (choice == 0) {
                    case1Step = 4;
                    this.textLines=null;
                    confirmPending = false;
                    choice = 0;   
                } else {
               	 this.hitsB++;
                    this.textLines=null;
                    confirmPending = false;
                    choice = 0;    
                    this.inInquiry = false;
                    this.overlayImage=null;
                }
                 return;
             }
	        if (this.case1Step == 4 && !this.confirmPending) {
	            if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.choice < 2))) {
	                this.choice++;
	            }
	            if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.choice > 0))) {
	                this.choice--;
	            }
	            if (keycode1 == 53) {
	                this.confirmPending = true;
	                return;
	            }
	        }
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 4) {
                if (choice == 2) {
                    case1Step = 5;
                    this.textLines=null;
                    confirmPending = false;
                    choice = 0;   
                } else {
               	 this.hitsB++;
                    this.textLines=null;
                    confirmPending = false;
                    choice = 0;    
                    this.inInquiry = false;
                    this.overlayImage=null;
                }
                 return;
             }
	        if (this.case1Step == 5 && !this.confirmPending) {
	            if ((((keycode1 == this.keyDown) || (keycode1 == 0x38)) && (this.choice < 2))) {
	                this.choice++;
	            }
	            if ((((keycode1 == this.keyUp) || (keycode1 == 0x32)) && (this.choice > 0))) {
	                this.choice--;
	            }
	            if (keycode1 == 53) {
	                this.confirmPending = true;
                    // Only the last question clears textLines on the first confirm press as well.
                    this.textLines=null;
	                return;
	            }
	        }
	        // The correct final answer ends the case: chapter becomes 1, caseIndex is set to 0,
	        // and pendingStart blocks the room spots until the intro has been read.
	        if (keycode1 == 53 && this.confirmPending && this.case1Step == 5) {
                if (choice == 0) {
                    this.inInquiry=false;
                    this.caseSolved = false;
                    this.confirmPending = false;
                    this.textLines=null;
                    this.caseIndex = 0;
                    this.choice = 0;
                    this.chapter = 1;
                    this.pendingStart = true;
                    this.overlayImage=null;
                } else {
                   	 this.hitsB++;
                    this.textLines=null;
                    this.confirmPending = false;
                    this.choice = 0;    
                    this.inInquiry = false;
                    this.overlayImage=null;
                }
                 return;
             }
	    }
	    // Chapter-1 intro pages. 5, down or 8 turn the page, and pages 3, 4, 7, 9, 12 and 13 reset
	    // the portrait for a new speaker. After page 13, flags[1] becomes -1, and the dialogue
	    // moves on with the player placed at 50,50.
	    if (this.chapter == 1 && flags[1] != -1) {
	        if (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) {
	            flags[1]++;
	            if ((flags[1] == 3) || (flags[1] == 4) || (flags[1] == 7) || (flags[1] == 9) || (flags[1] == 12) || (flags[1] == 13)) {
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	            if (flags[1] > 13) {
	                flags[1] = -1;
	                this.portrait = null;
	                this.textDelay = 90;
	                this.dialogLines = null;
                    this.dialogBytes = null;
	                this.pendingStart = false;
	                this.active = true;
	                this.dialogStage = 1;
	                this.innerStep = 0;
	                this.textOffset = 0;
	                this.player.x = 50;
	                this.player.y = 50;
	                this.message = "";
	            }
	            return;
	        }
	    }
	    // The position is captured once, so every spot test below uses the same coordinates for
	    // this press.
	    int Keyx = this.player.x;
	    int Keyy = this.player.y;
         // Opening dialogue of 20 pages. There is no return, so the same press still goes on to
         // the spot checks below. After the last page, the first item is handed out and
         // autopsyFlag keeps this sequence from running again.
         if (this.autopsyFlag == 0 && (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {
	        ++this.stepCounter;
	        if (this.stepCounter == 1 || this.stepCounter == 5 || this.stepCounter == 8 || this.stepCounter == 12 || this.stepCounter == 13 
	        		|| this.stepCounter == 16 || this.stepCounter == 18 || this.stepCounter == 20 ) {
	            this.portrait = null;
	            this.textDelay = 90;
	        }
	        if (this.stepCounter > 20) {
	            this.stepCounter = 0;
	            this.portrait =null;
	            this.addItemToSlots(this.clues, this.enemyHealth, this.bgImage1, 1,1, 14, 0, 18, 20);
	            this.itemsFound++;
	            this.textDelay = 90;
	            this.autopsyFlag = 1; 
	            this.dialogBytes= null;
	            this.dialogLines= null;
	        }
	    }
	    // Room spots react only in free roaming, when none of the mode flags are set.
	    if (this.evidenceMode == false && this.answered == false && this.clueMenuOpen == false
	    		&& this.clueFound == false && this.inInquiry == false && this.pendingStart == false) {
	        // Trace of progress2[4]: a 5 press moves it from 0 to 1. In state 1 each press
	        // advances stepCounter, and the third press (stepCounter 3 > 2) sets 2. After that, 5
	        // moves 2 to 3 to re-read, and the next press returns it to 2.
	        if (Keyx >= 130 && Keyx < 152 && Keyy > 109 && Keyy < 121 && this.progress2[4] == 0 && keycode1 == 53) {
	            this.progress2[4] = 1;
	    		message = ""; 
	            return;
	        }    
	        if (Keyx >= 130 && Keyx < 152 && Keyy > 109 && Keyy < 121 && this.progress2[4] == 1 && (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {
	            ++this.stepCounter;
	            if (this.stepCounter==1) {
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	            if (this.stepCounter > 2) {
	                this.stepCounter = 0;
	                this.progress2[4] = 2;
	                this.textDelay = 90;
	                this.portrait = null;
	                return;
	            }
	        }
	        if (Keyx >= 130 && Keyx < 152 && Keyy > 109 && Keyy < 121 && this.progress2[4] == 2 && keycode1 == 53) {
	            this.progress2[4] = 3;
	            return;
	        }
	        if (Keyx >= 130 && Keyx < 152 && Keyy > 109 && Keyy < 121 && this.progress2[4] == 3 && (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {
	            this.progress2[4] = 2;
	            this.textDelay = 90;
	            this.portrait = null;
	            return;
	        }	    
	        // Spot 8 follows the same pattern with a two-page dialogue. Its state-1 branch does
	        // not test the position, so the dialogue keeps turning pages even if the player has
	        // walked away.
	        if (Keyx >= 52 && Keyx < 78 && Keyy > 144 && Keyy < 156 && this.eventStates[8] == 0 && keycode1 == 53) {
	            this.eventStates[8] = 1;
	            return;
	        }
	        if (this.eventStates[8] == 1 && (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {
	            ++this.stepCounter;
	            if (this.stepCounter == 1) {
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	            if (this.stepCounter > 1) {
	                this.stepCounter = 0;
	                this.eventStates[8] = 2;
	                this.textDelay = 90;
	                this.portrait = null;
	                return;
	            }
            }
	        if (Keyx >= 52 && Keyx < 78 && Keyy > 144 && Keyy < 156 && this.eventStates[8] == 2 && keycode1 == 53) {
	            this.eventStates[8] = 3;
	            return;
	        }
	        if (Keyx >= 52 && Keyx < 78 && Keyy > 144 && Keyy < 156 && this.eventStates[8] == 3 && (keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {
	            this.eventStates[8] = 2;
	            this.textDelay = 90;
	            this.portrait = null;
	            return;
	        }
	        // Spot 9 hands out the pocket watch on page 6 and the dagger on page 11. It finishes
	        // after page 13 with state 2, which the clue menu check requires, and it has no
	        // re-read state.
	        if (Keyx > 131 && Keyx < 168 && Keyy > 154 && Keyy < 181) {
	        	if (keycode1 == 53 && this.eventStates[9] == 0) {
	                this.eventStates[9] = 1;
	                return;
	            }
	        	if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[9] == 1) {
	                ++this.stepCounter;
	                if (this.stepCounter == 6) {
	                    this.addItemToSlots(this.clues,this.enemyHealth,this.bgImage1,3, 1, 32, 0, 12, 20);
	                    this.gainText = "得到怀表";
	                    ++this.itemsFound;
	                    this.textDelay = 90;
	                }
	                if (this.stepCounter == 11) {
	                    this.addItemToSlots(this.clues, this.enemyHealth, this.bgImage1, 4,1, 44, 0, 17, 20);
	                    this.gainText = "得到匕首";
	                    ++this.itemsFound;
	                    this.textDelay = 90;
	                }
	                if (this.stepCounter > 13) {
	                    this.stepCounter = 0;
	                    this.textDelay = 90;
	                    this.portrait = null;
	                    this.eventStates[9] = 2;
	                }
	            }
	        }
	        // One-page remark: state 1 goes straight back to 0, so it can be read again at any
	        // time.
	        if (Keyx > 30 && Keyx < 67 && Keyy > 30 && Keyy < 41) {
	        	if (keycode1 == 53 && this.eventStates[10] == 0) {
	                this.eventStates[10] = 1;
	                return;
	            }
	        	if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[10] == 1) {
	                this.eventStates[10] = 0;
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	        }
	        // Two-page remark, which returns to 0 and resets stepCounter when it ends.
	        if (Keyx > 163 && Keyx < 183 && Keyy > 129 && Keyy < 146) {
	        	if (keycode1 == 53 && this.eventStates[11] == 0) {
	                this.eventStates[11] = 1;
	                return;
	            }
	        	if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[11] == 1) {
	                ++this.stepCounter;
	                if (this.stepCounter > 1) {
	                    this.eventStates[11] = 0;
	                    this.stepCounter = 0;
	                    this.portrait = null;
	                    this.textDelay = 90;
	                }
	            }
	        }
	        // Long dialogue of 17 pages with portrait resets at the listed pages. It ends at -1,
	        // and from then on 5 toggles between -1 and -2 to show a short re-read.
	        if (Keyx >= 90 && Keyx < 118 && Keyy > 89 && Keyy < 101) {
	        	if (keycode1 == 53 && this.eventStates[12] == 0) {
	                this.eventStates[12] = 1;
	                return;
	            }
	            if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[12] == 1) {
	                ++this.stepCounter;
	                if (this.stepCounter == 1 || this.stepCounter==3 || this.stepCounter==5 
	                		|| this.stepCounter==7 || this.stepCounter==8 || this.stepCounter==10
	                		|| this.stepCounter==11 || this.stepCounter==13 || this.stepCounter==14
	                		|| this.stepCounter==17) {
	                    this.portrait = null;
	                    this.textDelay = 90;
	                }
	                if (this.stepCounter > 17) {
	                    this.eventStates[12] = -1;
	                    this.stepCounter = 0;
	                    this.portrait = null;
	                    this.clueOrder = null;
	            		this.dialogBytes= null;
	                    this.dialogLines= null;
	                    this.textDelay = 90;
	                    return;
	                }
	            }
	        	if (keycode1 == 53 && this.eventStates[12] == -1) {
	                this.eventStates[12] = -2;
	                return;
	            }
	        	if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[12] == -2) {
	                this.eventStates[12] = -1;
	                this.stepCounter = 0;
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	        }
            // Two separate rectangles share spot 13, so either one triggers the same one-page
            // remark.
            if ((Keyx > 72 && Keyx < 133 && Keyy > 9 && Keyy < 41)||( Keyx > 160 && Keyx < 196 && Keyy > 35 && Keyy < 51)) {
	        if (keycode1 == 53 && this.eventStates[13] == 0) {
	                this.eventStates[13] = 1;
	                return;
	            }
	        	if ((keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38) && this.eventStates[13] == 1) {
	                this.eventStates[13] = 0;
	                this.portrait = null;
	                this.textDelay = 90;
	            }
	        }
       }    
	    if (this.evidenceMode == false && this.answered == false && this.clueMenuOpen == false
	    		&& this.clueFound == false && this.inInquiry == false && this.pendingStart == false) {
	        // Searching the spot at the figure's side moves enemyHealth[2] from 0 to 1, which also
	        // hides its icon in drawRoom3.
	        if (Keyx >= 92 && Keyx < 123 && Keyy > 130 && Keyy < 156 && this.enemyHealth[2] ==0 && keycode1 == 53) {
	            this.enemyHealth[2] = 1;
	            return;
	        }   	    	
	        // In state 1, a confirm or down key hands over the threatening letter from bgImage1
	        // and counts it in itemsFound.
	        if (Keyx >= 92 && Keyx < 123 && Keyy > 130 && Keyy < 156 && this.enemyHealth[2]==1 &&(keycode1 == 53 || keycode1 == this.keyDown || keycode1 == 0x38)) {	            
	                this.portrait = null;
	                this.addItemToSlots(this.clues,this.enemyHealth,this.bgImage1,2, 2, 0, 0, 14, 20);
                    this.gainText = "得到恐吓信";
                    ++this.itemsFound;
            }   	    	
        }    
	    if (this.evidenceMode == false && this.answered == false && this.clueMenuOpen == false
	    		&& this.clueFound == false && this.inInquiry == false && this.pendingStart == false) {
	        // The exit spot at the bottom of the room, x 97..124 below y 230, opens the exit
	        // prompt. It works only before the chapter-0 intro has started or after the chapter-1
	        // intro has finished.
	        if (Keyx >= 97 && Keyx < 125 && Keyy > 230 &&!this.active && keycode1 == 53 && ((this.chapter == 0 && flags[1] == 0)||(this.chapter==1&&flags[1]==-1))) {
	            this.hintVisible = false;
	            this.heroName = "";
	            this.message = "";
	            this.active = true;
	            return;
	       }   	    	
	   }	    
	    // Exit prompt: left selects 0 and right selects 1. Confirming 1 cancels. Confirming 0 in
	    // chapter 0 refuses, with the message that reasoning must be done before leaving, while in
	    // chapter 1 the scene moves on with the player placed at 50,50.
	    if (this.active && this.dialogStage == 0) {
	        if (keycode1 == 0x34 || keycode1 == this.keyLeft) {
	            this.choice2 = 0;
	        }
	        if (keycode1 == 0x36 || keycode1 == this.keyRight) {
	            this.choice2 = 1;
	        }
	        if (this.choice2 == 1 && (keycode1 == this.keyFire2 || keycode1 == 53)) {
	            this.active = false;
	            this.innerStep = 0;
	            this.textOffset = 0;
	            this.choice2 = 1;
	            this.message = "";
	            return;
	        }
	        if (this.choice2 == 0 && (keycode1 == this.keyFire2 || keycode1 == 53)) {
	            if (this.chapter == 0) {
	                this.active = false;
	                this.innerStep = 0;
	                this.textOffset = 0;
	                this.choice2 = 1;
	                this.message = "进行推理后才能离开！";
	            } else if (this.chapter == 1) {
	                this.dialogStage = 1;
	                this.innerStep = 0;
	                this.textOffset = 0;
	                this.player.x = 50;
	                this.player.y = 50;
	                this.message = "";
	            }
	        }
	    }   
	}

 }
