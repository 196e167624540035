/*
 * Drives one full-screen game view. paintFrame draws a frame, either the intro or one of six
 * chapters picked by state2, or the hub room when state2 is 82, and it also moves the per-frame
 * timers and game flags. In the hub, drawMainMenu2 handles walking and collision and runs a
 * line-by-line dialog, and drawEndingScroll plays the closing text before returning to state 1.
 * handleKeyPress2 only sets flags such as ready, amount, hidden and stepCounter, and the next
 * frames act on them. progressTimer, dialogStage, lastLevel and exitFlag are shared between these
 * paths, so the order of calls within paintFrame matters.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All drawing goes through the shared graphics field rather than a Graphics passed in, so every
 * draw method depends on that field being set before paintFrame runs.
 */
public class GameCanvas extends FullCanvas implements Runnable {
   
    /**
     * Read by layout code and by the hub's edge hit boxes; the hit boxes copy these values when
     * they are built.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Compared against incoming key codes in handleKeyPress2, next to the MIDP number-key codes
     * 50, 53 and 56.
     */
    private static int keyLeft;
    private static int keyUp;
    private static int keyDown;
    private static int keyRight;
    private static int keyFire2;
    private static int keyBack;
    public static final int LAYER_COUNT = 2;
    public static int gold;
    /**
     * Used both to measure strings for centering and to draw them, so the two always agree.
     */
    private static final Font font;
    public int lineHeight;
    /**
     * Wrapped ending story, built once when null and cleared when the ending finishes so the next
     * ending builds it again.
     */
    private String[] textLines;
      /**
       * Set to 1 when the ending scroll completes.
       */
      public byte state;
      public int menuMode;
    /**
     * drawLinesWhite returns this value, and it is passed back in on the next frame.
     */
    public int scrollY2; 
      public static boolean flagActive;
      /**
       * While true, drawMenu is drawn and all four text channels (message, gainText, heroName,
       * dialogText) are suppressed.
       */
      private boolean choiceActive;
      private Image backBuffer;
      public Graphics graphics;   
    private MidiPlayer hud;
      public ScrollText game;
      private ChapterScene cache;
      /**
       * Current room: 0 to 5 are chapters and 82 is the hub room.
       */
      public int state2;
      public Sprite player;
    /**
     * Entry 4 equal to -1 suppresses chapter 0's drawTransition.
     */
    private int[] eventStates;
     private int cursor2;
     /**
      * Drawn every frame while non-empty; must never be null because paintFrame calls length() on
      * it.
      */
     private String heroName;
     private String dialogText;
       private boolean sceneReady;
      private byte fadeStage;
    private int attackPower;
    public int[] progress2;
    public static int[] levelUnlocked;
    private int[] progress;
    private boolean paused2;
    private int phase2;
    private int cursor;
      private int menuIndex;
    private boolean menuOpen;
    private boolean isActive;
    private boolean showReasonPanel;
    /**
     * Rises by one per frame toward state2, never past 4; see paintFrame.
     */
    private int evidenceCount;
    private boolean caseSolved;
    private boolean cutscene;
    /**
     * Cleared whenever a chapter card is shown; any non-empty value is drawn centered each frame.
     */
    private String message;
    private int sceneStep;
    private String gainText;
    private boolean sceneDone;
    private boolean isPaused;
    private int scrollOffset;
    private int selectedIndex;
    /**
     * Checked when chapter 3 finishes: only 0 (together with the other checks) leads into chapter
     * 4.
     */
    private int routeFlag;
    private boolean inInquiry;
    private Image itemImage;
    private int itemIndex;
    private Image hintImage;
    private boolean evidenceMode;
    private Image overlayImage;
    private boolean clueMenuOpen;
    private boolean dialogOpen;


    /**
     * Draws one frame and also advances game state, so calling it is not side-effect free. Before
     * sceneReady it shows the intro. Afterwards it clears the screen, draws the room or chapter
     * card for state2, stacks fixed overlay layers, and in the hub runs the menu, save and
     * chapter-transition sequences. The text channels at the end run in both branches.
     */
    private void paintFrame() {
          // releaseMusic(0) is called on every intro frame. sceneDone chooses between drawIntro
          // and drawScene.
          if (!sceneReady) {
              this.releaseMusic(0);
                 if(!sceneDone){
                this.drawIntro();
                }
                 if(sceneDone){
                   drawScene();
                 }
                 
          } else {
            // Clears to black first, so rooms that do not cover the whole screen leave nothing
            // from the previous frame.
            graphics.setColor(0x0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
              tickMenu();
                // Ratchet: for state2 3 starting at 0, evidenceCount becomes 1, 2, 3 over three
                // frames and then stops. State 82 and state 4 never move it. State 5 forces it
                // straight to 4.
                if (state2 > evidenceCount && state2 != 82&&state2 != 4) {
                    evidenceCount++;
                    if(state2==5){
                 evidenceCount=4;
               }
                    if (evidenceCount > 4) {
                        evidenceCount = 4;
                    }

                }
               
              // While any portrait is loaded, these panel flags and cursors are forced back to
              // their defaults on every frame, so those panels cannot stay open during portrait
              // dialog.
              if(portrait != null){
                 evidenceMode = false;
                 answered = false;
                clueMenuOpen = false;
                isActive = false;
                showReasonPanel = false;
                cutscene = false;
                paused2 = false;
                cursor = 0;
                cursor2 = 0;
                phase2 = 0;
                menuIndex = 0;
                caseSolved = false;
              }
           
              // The cached background is released unless inquiry or evidence mode still needs it.
              if(!inInquiry && !evidenceMode){
                backgroundCache = null;
                  }
              
            // For each chapter, chapterDone picks either the cache's chapter card (with message
            // cleared) or the live room. The two conditions are separate ifs.
            if (state2==0) {
                if(chapterDone){
                       message = "";
                     this.cache.drawChapter1(graphics);
                }
                
                if(chapterDone == false){
              paintRoom();
                }
            }
             else if(state2 == 1){
              if (chapterDone) {
                    message = "";
                    
                    this.cache.drawChapter2(graphics);
                }
              
                if(chapterDone == false){
               drawRoom3();
                }
                
            } 
            else if(state2 == 2){
                if (chapterDone) {
                    message = "";
                    
                    this.cache.drawChapter3(graphics);
                }
                
                if(chapterDone == false){
              drawRoom();
                }
               
            }
            else if(state2 == 3){
                 if (chapterDone) {
                     message = "";
                     
                    this.cache.drawChapter4(graphics);
                }
                
           
                if(chapterDone == false){
                    // Chapter 3 has two rooms, chosen by roomIndex.
                    if(roomIndex == 0){
                      drawFirstRoom();
                    }else{
               drawDownRoom();
                  } 
              }
            }
           
            else if(state2 == 4){
                 if(chapterDone){
                       message = "";
                     this.cache.drawChapter5(graphics);
                 }
                if(chapterDone == false){
               drawIntroRoom();
                }
                
               
            }
             else if(state2 == 5){
                 // Chapter 5 draws its card with drawIntro3 rather than the cache, and phase
                 // chooses its room.
                 if (chapterDone) {
                     message = "";
                      this.drawIntro3();
                  }
                if(chapterDone == false){
                    if(phase == 0){
              drawCurrentRoom();
                      } else {
                 drawRoom2();
                
                     }
               
                }
                
               
            }
           
          
             if(chapterDone == false){
            drawOverlay();
              }
            // The chest puzzles for chapters 0 and 3 are drawn even while the chapter card is
            // showing.
            if (state2 == 0) {
               drawChestPuzzle1();
               
            }   
            if (state2 == 3) {
               drawChestPuzzle2();
               
            } 
             if(chapterDone == false){
            drawScene2();

             }
          // Each chapter passes its own constant to drawTransition (8, 3, 2, 2, 7, 4). Chapter 0
          // does so only while eventStates[4] is not -1, chapter 4 only while progress2[12] is 0,
          // and chapter 5 only while progress[1] is not 2.
          if(state2==0 && chapterDone == false){
               if(this.eventStates[4]!= -1){
                   drawTransition(8); 
               }
            
           
          }
          if(state2==1 && chapterDone == false){
             
                   drawTransition(3);
            
          }
        if(state2==2 && chapterDone == false){
                   drawTransition(2);
          }
         if(state2==3 && chapterDone == false){
                   drawTransition(2);
          }
        if(state2==4 && chapterDone == false){
               if(progress2[12] == 0){
                   drawTransition(7);
                
               }
          }
        
          if(state2==5 && chapterDone == false){
                if(progress[1] != 2){
                   drawTransition(4);
                   
               }
            
          }
          // Per-chapter update logic runs after that chapter's drawing. Chapter 5 chooses its
          // routine by phase.
          if(state2==0 && chapterDone == false){
           drawHints();
          }
        if(state2==1 && chapterDone == false){
             updateScene();
          }
        if(state2==2 && chapterDone == false){
           updateDialog();
          }
        
            if(state2==3 && chapterDone == false){
            updateDialog2();
          }
          if(state2==4 && chapterDone == false){
          updateDialogue();
          	  
          }
            if(state2==5 && chapterDone == false){
               if(phase == 0){
         updateInteraction();
               }
		 }	
                if( state2 == 5 && chapterDone == false){
               if( phase == 1){ 
          updateDialogue2();
               }         
	}
         
        
        if (isActive) {
            drawMenuFrame();
        }
         // These layers are drawn on every frame in this fixed order; each later call paints over
         // the earlier ones.
         drawReasonPanel();
        
          drawIntro2();
            updateFadeEffect();
           drawPanel();
           drawEffects();
           paintStage();
   
   if(choiceActive){
                drawMenu();
            }  
    drawConfirmDialog();
            // Hub room. exitFlag 0 or 1 draws the walkable room and title card. exitFlag 2 is left
            // to drawEndingScroll.
            if(state2 == 82){
              if(exitFlag < 2){
        drawMainMenu2();
        drawOverlay();
                        // Repeats the hint already drawn by drawMainMenu2, with the same 31..59
                        // window, after drawOverlay so that the overlay does not cover it.
                        if(ready == false && exitFlag == 0 && progressTimer > 30 && progressTimer < 60){
                           graphics.drawImage(dialogFrame, 0, 0, 0);
                           drawSimpleDialog(" \u5de6\u8f6f\u952e\u6253\u5f00\u529f\u80fd\u83dc\u5355");
                        }
        drawSprites();
         drawTitleCard();
              }  
               
        // Menu box of 100x80 centered on screen, with three 53x13 strips from bgOverlayImage
        // spaced 18 px apart. The arrow sits on row amount; for amount 2 its y is
        // screenHeight/2-40+15+36.
        if(ready){
            graphics.setColor(67, 67, 90);
            graphics.fillRect(GameCanvas.screenWidth/2-50, GameCanvas.screenHeight/2-40, 100, 80);
            graphics.setColor(204, 201, 191);
            graphics.drawRect(GameCanvas.screenWidth/2-50, GameCanvas.screenHeight/2-40, 100, 80);
            graphics.drawRect(GameCanvas.screenWidth/2-50+1, GameCanvas.screenHeight/2-40+1, 98, 78);
         drawImageAligned(graphics,bgOverlayImage, 0, 0, 53, 13, 0, (GameCanvas.screenWidth-53)/2, GameCanvas.screenHeight/2-40+15, 0); 
         drawImageAligned(graphics,bgOverlayImage, 0, 13, 53, 13, 0, (GameCanvas.screenWidth-53)/2, GameCanvas.screenHeight/2-40+15 + 18, 0); 
         drawImageAligned(graphics,bgOverlayImage, 0, 26, 53, 13, 0, (GameCanvas.screenWidth-53)/2, GameCanvas.screenHeight/2-40+15 + 36, 0); 
         if(arrowImage == null){
            arrowImage = loadImage("down");
            }
         drawImageAligned(graphics,arrowImage, 0, 0, 13, 12, 0, (GameCanvas.screenWidth-53)/2-15, GameCanvas.screenHeight/2-40+15 + 18* amount, 0); 
        }
        //存档
       if(hidden ){
         // A confirmed menu choice plays out over several frames here, with progressTimer counting
         // them. Because drawMainMenu2 also increments progressTimer while ready is false and
         // exitFlag is 0, the count rises by two per frame from the 0 it was reset to while the
         // menu was open.
         progressTimer++;
          // Save path. The bar width is progressTimer*4, capped at 98; at 10 it is 40 px, at 25 it
          // would be 100, so 98 is used. The load, zero and save calls run once, when the count
          // equals exactly 18, and the sequence ends once the count passes 30.
          if(amount == 0){
         graphics.setColor(67,67,90);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.setColor(255,255, 255);
         graphics.setFont(font);
         graphics.drawString("\u5b58\u50a8\u4e2d", screenWidth/2 - font.stringWidth("\u5b58\u50a8\u4e2d")/2, screenHeight/2 - lineHeight - 6,0);
         graphics.setColor(255, 255, 255);
         graphics.drawRect(screenWidth/2 - 50, screenHeight /2, 4*25, 8);
         graphics.setColor(242, 159, 249);
         graphics.fillRect(screenWidth/2 - 50 + 1, screenHeight/2 + 1, (progressTimer*4 > 100 ? 98 : progressTimer*4), 6);
         if(progressTimer == 18){
             loadSaveData();
	            // buffer2 is zeroed after loadSaveData and before saveAll and saveState. Keep that
	            // order.
	            for(int i=0;i<buffer2.length;++i) buffer2[i]=0;
	            saveAll();
	        saveState();
         }
          if(progressTimer > 30){
          hidden = false;
          progressTimer = 0;
          }
        }
          // Choices 1 and 2 let the dialogPanel pose show for about 25 counts. They then restore
          // the player and drop dialogPanel, so drawMainMenu2 builds it again. If the title card
          // has finished (dialogStage 20), the blocks below move to the chapter after lastLevel.
          if((amount == 1 || amount == 2) && progressTimer > 25){
              hidden = false;
              progressTimer = 0;
              player.visible = true;
  dialogPanel = null;
   // Each transition sets the next state2, places the player at that chapter's spawn point, resets
   // the dialog counters, timer and caches, and shows the chapter card when levelUnlocked holds 0
   // for it. For example, lastLevel 0 leads to state2 1 at (102,180).
   if(lastLevel == 0 && dialogStage == 20){
          state2 = 1;
          roomBackground = null;
             player.x = 102;
             player.y = 180;
              portrait =  null;
              stepCounter = 0;//防止进入的时候进对话
              dialogStage = 0;
              lastLevel = 1;
              timer = 0;
          clearCache();
    
       if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
           
        }
      // These are plain ifs rather than else-ifs. Each block resets dialogStage to 0, so after one
      // fires the later dialogStage == 20 checks fail and at most one transition happens per
      // frame.
      if(lastLevel == 1 && dialogStage == 20){
           state2 = 2;
            roomBackground = null;
           
             player.x = 120;
             player.y = 130;
         portrait =  null;
         stepCounter = 0;//防止进入的时候进对话
         dialogStage = 0;
         lastLevel = 2;
         timer = 0;
          clearCache();
      if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
        }
        if(lastLevel == 2 && dialogStage == 20){
           state2 = 3;
            roomBackground = null;
            
             player.x = 20;
             player.y = 55;
         portrait =  null;
         stepCounter = 0;//防止进入的时候进对话
         dialogStage = 0;
         lastLevel = 3;
         timer = 0;
          clearCache();
        if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
        }
          // Leaving chapter 3 reloads save data first, because buffer2[42] is read from it.
          // Chapter 4 is entered only when routeFlag, attempts and stepIndex are all 0 and
          // buffer2[42] is not 5; otherwise the game goes straight to chapter 5 at the same spawn
          // point used after chapter 4.
          if(lastLevel == 3 && dialogStage == 20){
           loadSaveData();
           
         if(routeFlag == 0 && attempts == 0 && buffer2[42] != 5 && stepIndex == 0){
            
          state2 = 4;
          // Only the chapter 4 entry resets cursorDirection and the player's frame.
          cursorDirection = -1;
          player.frameIndex = 0;
           roomBackground = null;
      
          player.x = 30;
          player.y = 80;
         portrait =  null;
         stepCounter = 0;//防止进入的时候进对话
         dialogStage = 0;
         lastLevel = 4;
         timer = 0;
          clearCache();
        if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
          }
          else{
           state2 = 5;
           roomBackground = null;
           player.x = 100;
           player.y = 115;
          portrait =  null;
          stepCounter = 0;//防止进入的时候进对话
          dialogStage = 0;
          lastLevel = 5;
          timer = 0;
          clearCache();
        if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
  }
       }
          if(lastLevel == 4 && dialogStage == 20){
           state2 = 5;
           roomBackground = null;
           player.x = 100;
           player.y = 115;
          portrait =  null;
          stepCounter = 0;//防止进入的时候进对话
          dialogStage = 0;
           lastLevel = 5;
         timer = 0;
          clearCache();
        if (levelUnlocked[state2] == 0) {
                 chapterDone = true;
              }
        }
     
      }
     }
            }
            
   // Called on every playing frame; it draws nothing unless exitFlag is 2.
   drawEndingScroll();     
          }
              
              drawTopLayer();
             
      //绘制对话
         if(message.length() > 0  && !choiceActive){    
                    drawCenteredMessage(message); 
                   
        } 
         if(gainText.length() > 0 && !choiceActive){
              drawToolMessage(gainText);
          }
           if(heroName.length() > 0  && !choiceActive){
               drawDialog(heroName);
           }
               if(dialogText.length() > 0  && !choiceActive){
                 drawDialogTop(dialogText);
               }
              if(this.isPaused && this.timer > 90 ){
                   
               }
        if(menuOpen){
            tickEnding();
              
            }
         if(dialogOpen){
        drawHelp(); 
             }
      
      }
      
      /**
       * Draws the hub: the background, a looping spark, the idle hint, the dialogPanel pose and
       * the player collision. When exitFlag is 1 it also runs the dialog read from
       * mapbin/gameover.bin. Images and hit boxes are loaded only when null, so nulling a field
       * forces it to reload.
       */
      private void drawMainMenu2(){
         message = "";
         // A newly loaded background also drops the portrait when exitFlag is 0, which clears any
         // portrait left from another room.
         if(roomBackground == null ){
           roomBackground = (loadImage("b2"));
            if(exitFlag == 0){
             portrait =  null;
            }
       }
        graphics.drawImage(roomBackground,  0, 0, 0);//背景
         if(sparkImage == null ){
           sparkImage= (loadImage("b2yan"));
            
       }
        // animTick/8%8 splits a 64-frame cycle into eight phases. Phases 0-1 draw one spark frame,
        // 2-3 draw two, 4-5 draw three and 6-7 draw none. For example, animTick 40 gives phase 5,
        // so three sprites are drawn.
        animTick++;
	if(animTick/8%8<=1){//第一帧
        drawImageAligned(graphics,sparkImage,  0,0,3,3, 0,32,220,0);
        }
	if(animTick/8%8>1 && animTick/8%8<=3){
        drawImageAligned(graphics,sparkImage,  0,0,3,3, 0,32,220,0);//第一帧
        drawImageAligned(graphics,sparkImage,  3,0,4,3, 0,34,216,0);//第二帧
        }
	if(animTick/8%8>=4 && animTick/8%8<6){
        drawImageAligned(graphics,sparkImage,  0,0,3,3, 0,32,220,0);//第一帧
        drawImageAligned(graphics,sparkImage,  3,0,4,3, 0,34,216,0);//第二帧
        drawImageAligned(graphics,sparkImage,  7,0,5,3, 0,37,212,0);//第三帧
        }
         if(bgOverlayImage == null ){
           bgOverlayImage= (loadImage("b2caidan"));
            
       }
        // 周期性提示左软键可打开菜单
        if(ready == false && exitFlag == 0){
             // The hint shows while progressTimer is 31 to 59, and the count wraps after 150, so
             // the hint repeats as long as the menu stays closed. Opening the menu resets the
             // count in the else branch, and the hidden sequence relies on that reset.
             progressTimer++;
            if(progressTimer > 30 && progressTimer < 60){
                 graphics.drawImage(dialogFrame, 0, 0, 0);
                 drawSimpleDialog(" \u5de6\u8f6f\u952e\u6253\u5f00\u529f\u80fd\u83dc\u5355");
                }  
                 if(progressTimer > 150){
                   progressTimer=0;
                     }
            
        }
        else{
         progressTimer=0;
        }
      try{
                  if (dialogPanel == null) {
                  // Built once from "heroman" with six source rectangles {x, y, w, h}. Frames 2
                  // and 3 share a size, so they can alternate as an animation.
                  dialogPanel = new Sprite((loadImage("heroman")), 6);
                dialogPanel .frameRects[0][0] = 0;
                dialogPanel .frameRects[0][1] = 0;
                dialogPanel .frameRects[0][2] = 9;
                dialogPanel .frameRects[0][3] = 20;

                dialogPanel .frameRects[1][0] = 9;
                dialogPanel .frameRects[1][1] = 0;
                dialogPanel .frameRects[1][2] = 11;
                dialogPanel .frameRects[1][3] = 20;

                dialogPanel .frameRects[2][0] = 0;
                dialogPanel .frameRects[2][1] = 20;
                dialogPanel .frameRects[2][2] = 19;
                dialogPanel .frameRects[2][3] = 24;

                dialogPanel .frameRects[3][0] = 19;
                dialogPanel .frameRects[3][1] = 20;
                dialogPanel .frameRects[3][2] = 19;
                dialogPanel .frameRects[3][3] = 24;
              
                dialogPanel .frameRects[4][0] =  38;
                dialogPanel .frameRects[4][1] = 0;
                dialogPanel .frameRects[4][2] = 18;
                dialogPanel .frameRects[4][3] = 44;
                
                dialogPanel .frameRects[5][0] = 56;
                dialogPanel .frameRects[5][1] = 0;
                dialogPanel .frameRects[5][2] = 14;
                dialogPanel .frameRects[5][3] = 44;
            }
        }catch(Exception e1){e1.printStackTrace();}
      // animStep 1 shows frame 0 at (210,66). animStep 2 alternates frames 2 and 3 every 10
      // frameCounter ticks at (106,97); frameCounter 25 gives 25/10%2 = 0, so frame 2.
      if(dialogPanel .animStep == 1){
            dialogPanel .frameIndex = 0;
            dialogPanel .x = 210;
            dialogPanel .y = 66;
            dialogPanel .draw(graphics);
      }
      if(dialogPanel .animStep == 2){
            dialogPanel .frameIndex = frameCounter/10%2 + 2;
            dialogPanel .x = 106;
            dialogPanel .y = 97;
            dialogPanel .draw(graphics);
      }
        
         // 房间内不可通行的矩形区域 {x, y, 宽, 高}
         if (hitBoxes == null) {
            // Seventeen boxes, rebuilt only after clearCache. The entries that use screenWidth or
            // screenHeight take those values at build time.
            hitBoxes = new int[17][4];
            int[][] p = new int[][]{
                {10, 60, 31, 32},
                {135, 60, 13, 14},
                {10, 128, 12, 6},
                {10, 162, 12, 4},
                {10, 186, 14, 32},
                {10, 243, 28, 17},
                {198, 62, 32, 48},
                {108, 118, 12, 4},
                {93, 130, 47, 26},
                {216, 242, 14, 4},
                {54, 252, 14, 6},
                {75, 252, 13, 6},
                {215, 164, 15, 50},
                {230, 0, 6, screenHeight},
                {41, 60, 157, 6},
                {0, 0, 10, screenHeight},
                {0, 285, screenWidth, 5},
            };
            for (int i = 0; i < p.length; i++) {
                hitBoxes[i][0] = p[i][0];
                hitBoxes[i][1] = p[i][1];
                hitBoxes[i][2] = p[i][2];
                hitBoxes[i][3] = p[i][3];
            }
        }
        // 撞到障碍时撤回本次移动
        for (int i = 0; i < hitBoxes.length; i++) {
            // Subtracts this frame's velocity and zeroes it. Any further overlapping box then
            // subtracts zero, so the move is rolled back at most once per frame.
            if (player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])) {
                int hitBoxVelocityX = player.velocityX;
                int hitBoxVelocityY = player.velocityY;
                player.x -= hitBoxVelocityX;
                player.y -= hitBoxVelocityY;
                player.velocityX = 0;
                player.velocityY = 0;
            }
        }
        
    // exitFlag 1 is a dialog sequence in which stepCounter indexes both the portrait lists and
    // dialogLines.
    if(exitFlag == 1 ){
         if(manImage == null ){
            manImage= (loadImage("mantanzhang"));
              }

         drawImageAligned(graphics,manImage,  0, 0, 14, 38, 0, 120,140,1);
         drawImageAligned(graphics,manImage, 0, 38, 16, 3, 0, 120,178, 1);
	
         //头像
         if(portrait == null && (stepCounter == 0 || stepCounter == 3 || stepCounter == 6 || stepCounter == 9 || stepCounter == 13 
                 || stepCounter == 18 || stepCounter == 23 || stepCounter == 25 || stepCounter == 26 ||  stepCounter == 30 ||
                 stepCounter == 31 || stepCounter == 34|| stepCounter == 38 || stepCounter == 39 || stepCounter == 41)){
         portrait = loadImage("tanzhang");
         }
         if(portrait == null && (stepCounter == 1 || stepCounter == 4 || stepCounter == 8  || stepCounter == 11|| stepCounter == 12 ||
                 stepCounter == 14 || stepCounter == 15 || stepCounter == 21 || stepCounter == 22 || stepCounter == 24 ||
                 stepCounter == 27 || stepCounter == 28 || stepCounter == 32 || stepCounter == 33 || stepCounter == 35 ||
                 stepCounter == 36 || stepCounter == 40|| stepCounter == 42 || stepCounter == 43)){
         portrait = loadImage("fems");
         }
         // Counts down from 90 in steps of 30: 90, 60, 30, 0. The new line therefore first appears
         // on the third frame after a step.
         if(textDelay > 0 ){
         textDelay = textDelay - 30;
         }
         drawOverlay2();
              
          if(textDelay <= 0){
             try {
                  // Loaded, decoded as UTF-8 and split to screenWidth-10 once, then kept until the
                  // handler clears it after step 45.
                  if (dialogBytes == null) {
                      dialogBytes = loadResource("mapbin/gameover.bin", 0);
                      mapText = new String(dialogBytes, "UTF-8");
                      dialogLines = splitText(mapText, font, GameCanvas.screenWidth - 10);
                  }

             } catch (Exception e) {
            System.out.println("error");
            }
          // Indexes by stepCounter, which can reach 45, so the file must split into at least 46
          // lines.
          drawDialog(dialogLines[stepCounter]); 
            }
       }
          }
      /**
       * Two black bars cover the top and bottom halves and each shrinks by 10 px per dialogStage.
       * The label shows while dialogStage is below 9. dialogStage stops at 20, which is the value
       * the hub transitions wait for; at stage 5 the top bar is screenHeight/2-50 tall.
       */
      private void drawTitleCard() {
		graphics.setFont(font);
        graphics.setColor(0, 0, 0);
        // 上下黑幕随 dialogStage 逐渐拉开
        graphics.fillRect(0, 0, screenWidth, screenHeight / 2 - 10 * this.dialogStage);
        graphics.fillRect(0, screenHeight / 2 + 10 * this.dialogStage, screenWidth, screenHeight / 2 - 10 * this.dialogStage);
        if (dialogStage < 9) {
            graphics.setColor(255, 255, 255);
            graphics.drawString("\u8d1d\u514b\u8857221\u53f7B\u5ba4", (screenWidth - font.stringWidth("\u8d1d\u514b\u8857221\u53f7B\u5ba4")) / 2, screenHeight / 2, 0);
        }

        if (dialogStage < 20) {
            dialogStage++;

        }

    }
      /**
       * Runs only when exitFlag is 2. It frees the hub images on every frame, scrolls the story
       * upward behind a clip and walks a sprite across the screen. After 210 frames it resets the
       * hub and sets state to 1.
       */
      private void drawEndingScroll() {
       if(exitFlag == 2 ){
           bedsideImage = null;
           roomDecorSprite = null;
           manImage = null;
           if(roomBackground == null ){
            roomBackground= (loadImage("overImg"));
             }
          graphics.drawImage(roomBackground,0,0,0);
          
            try{
                  if(currentEvidence == null){
                  // Five 85 px tall frames. Frames 2 to 4 form the walk cycle used below.
                  currentEvidence = new Sprite((loadImage("moveImg")), 5);
                    currentEvidence.frameRects[0][0] = 0;
                    currentEvidence.frameRects[0][1] = 0;
                    currentEvidence.frameRects[0][2] = 33;
                    currentEvidence.frameRects[0][3] = 85;

                    currentEvidence.frameRects[1][0] = 33;
                    currentEvidence.frameRects[1][1] = 0;
                    currentEvidence.frameRects[1][2] = 33;
                    currentEvidence.frameRects[1][3] = 85;

                    currentEvidence.frameRects[2][0] = 66;
                    currentEvidence.frameRects[2][1] = 0;
                    currentEvidence.frameRects[2][2] = 25;
                    currentEvidence.frameRects[2][3] = 85;

                    currentEvidence.frameRects[3][0] = 91;
                    currentEvidence.frameRects[3][1] = 0;
                    currentEvidence.frameRects[3][2] = 28;
                    currentEvidence.frameRects[3][3] = 85;

                    currentEvidence.frameRects[4][0] = 119;
                    currentEvidence.frameRects[4][1] = 0;
                    currentEvidence.frameRects[4][2] = 24;
                    currentEvidence.frameRects[4][3] = 85;
                  
                 currentEvidence.x = 40;
                 currentEvidence.y = 155;
                }
            }catch(Exception e1){}
          overlayTimer++;
          if (textLines == null) {
                String story = "\u5982\u679c\u6211\u751f\u547d\u7684\u65c5\u7a0b\u5230\u4eca\u591c\u4e3a\u6b62\uff0c\u6211\u4e5f\u53ef\u4ee5\u95ee\u5fc3\u65e0\u6127\u5730\u89c6\u6b7b\u5982\u5f52\u3002\u7531\u4e8e\u6211\u7684\u5b58\u5728\uff0c\u4f26\u6566\u7684\u7a7a\u6c14\u5f97\u4ee5\u6e05\u65b0\u3002\u5728\u6211\u529e\u7684\u4e00\u5343\u591a\u4ef6\u6848\u5b50\u91cc\uff0c\u6211\u76f8\u4fe1\uff0c\u6211\u4ece\u672a\u628a\u6211\u7684\u529b\u91cf\u7528\u9519\u4e86\u5730\u65b9\u3002\n"
                           + "-----\u798f\u5c14\u6469\u65af";
                this.textLines = wrapText(story, screenWidth - 16, font);
            }
          // Clips drawing to the strip below y 245. The full-screen clip restored afterward stops
          // later layers being cut off.
          graphics.setClip(0, 245, screenWidth, screenHeight - 245);
          // The start y falls by one per frame. At overlayTimer 210 the first line sits at
          // screenHeight-200.
          scrollY2 = drawLinesWhite(textLines, 8, screenHeight + 10 - overlayTimer , scrollY2, 15, font);
	       graphics.setClip(0,0, screenWidth, screenHeight);


         //绘制人物
           if(overlayTimer > 25){
                    currentEvidence.velocityX = 1;
                    currentEvidence.animStep +=  1;
                    currentEvidence.frameIndex = currentEvidence.animStep/4%3 + 2;
             }
            currentEvidence.move();
           currentEvidence.draw(graphics);   
           
         // Clearing the sprite, background and text makes the next ending rebuild them. exitFlag 0
         // returns the hub to normal play.
         if(overlayTimer >210){
          overlayTimer = 0;
          exitFlag = 0;
          currentEvidence = null;
          roomBackground = null;
          textLines = null;
          reset2();
          flagActive = false;
          state = 1;
          menuMode = 0;
      }
            
       }
   
      }
    //切换场景
      private void clearCache(){
           hitBoxes =null;
           roomBackground = null;
       } 
    
/**
 * Input is ignored while a hidden sequence runs. keyFire2 opens the menu only when it is closed
 * and exitFlag is 0, and returns at once so the same press cannot also confirm. keyBack closes the
 * menu. Choices 1 and 2 use dialogPanel, so drawMainMenu2 must have rebuilt it since it was last
 * nulled.
 */
private void handleKeyPress2(int key) {
         //菜单
        if (hidden) {
            return;
        }
        if (key == keyFire2) {
               
            if(ready || exitFlag != 0){
                  }
            else{
            ready = true; 
            return;
         }
            
   
        }
       
          if(key == keyBack){
                ready = false; 
            
             } 
            if (ready) {
              
                 // The selection stays within 0..2. Down or key 56 moves it down, and up or key 50
                 // moves it up.
                 if ((key == keyDown || key == 56) && amount < 2) {
                        amount += 1;
                    }
                  if ((key == keyUp || key == 50) && amount > 0) {
                        amount -= 1;                      
                 }
                        if (key == 53 || key == keyFire2) {                      
                       
                            switch (amount) {
                                case 0: {
                                 ready = false; 
                                 hidden = true;
                                    break;
                                }
                                case 1: {
                                    ready = false; 
                                    dialogPanel .animStep = 1;
                                    player.visible = false;
                                    hidden = true;     
                                    break;
                                }
                                case 2: {
                                    ready = false; 
                                    dialogPanel .animStep = 2;
                                    player.visible = false;
                                    hidden = true;  
                                    break;
                                }

                              
                            }
              } 
        
        }       
           
         // Key 53, key 56 or down advances the dialog. The listed steps null the portrait and
         // restart textDelay so the speaker image can change. Passing 45 switches to the ending
         // scroll and frees the dialog resources.
         if(exitFlag == 1){
            if (key == 53 || key == 56 || key == keyDown) {
            stepCounter++;
             if(stepCounter == 1 || stepCounter == 3 || stepCounter == 4 || stepCounter == 6 || stepCounter == 8 ||
                stepCounter == 9 || stepCounter == 11|| stepCounter == 13 || stepCounter == 14 || stepCounter == 18 ||
                stepCounter == 21 || stepCounter == 23 || stepCounter == 24 || stepCounter == 25 || stepCounter == 27 ||
                stepCounter == 30 ||  stepCounter == 32 || stepCounter == 34|| stepCounter == 35 || stepCounter == 38 ||
                stepCounter == 40 || stepCounter == 41 || stepCounter == 42 ){ 
               portrait = null;
               textDelay = 90;
             }
            if(stepCounter > 45){
                 stepCounter=0;
                 portrait = null;
                 textDelay = 90;
            exitFlag = 2;
            roomBackground = null;
            dialogBytes = null;
            dialogLines = null;
            bedsideImage = null;
            roomDecorSprite = null;
            manImage = null;
         }
               } 
         }
      }
	
	private int cursorDirection;
	public int frameCounter;
          private int animTick;
          private int animationTicks;
	private int animFrame2;
        private Image clueBackground;
	private Image arrowImage2;
	public int timer;
        private String label;
	public Image dialogFrame;//对话框组件
	public int sceneCode;
	public int[] buffer;
        private Image arrowImage; 
public static boolean chapterDone;
  private int stepIndex;
  public int gameOverTimer;
 private  int lastLevel;
 private Sprite dialogPanel;
 private Image bgOverlayImage;
 /**
  * The menu row that is selected (0..2); it also chooses which hidden sequence runs.
  */
 private int amount;
        private Image sparkImage;
	private Sprite currentEvidence;
        private int overlayTimer;
        private boolean ready;
       /**
        * True while a confirmed menu choice plays out; it blocks all key handling.
        */
       private boolean hidden;
        /**
         * Shared by the hub hint and by the hidden sequence; both reset it to 0 when they finish.
         */
        private int progressTimer;
         private Image bgImage1;
         private Image bgImage3;
         private int roomIndex;
         private Image bgImage10;
         private int textOffset;
         private Image roomBackground;
        public Image portrait;
        public int[][] hitBoxes;
        private Image roomDecorSprite;
        private Image manImage;
           private Image bedsideImage;
          private boolean paused3;
 /**
  * Frames until the current dialog line is shown; see drawMainMenu2.
  */
 public int textDelay;
  private int hintStage;
   private byte[] dialogBytes;
   private String mapText;
   private int lineIndex;
      private String[] dialogLines;
      public int stepCounter;
      /**
       * Progress of the title card, from 0 to 20. Chapter transitions require 20 and reset it to
       * 0.
       */
      private int dialogStage;
          private boolean confirmPending;
           private int dialogAlpha;
           private int phase;
          /**
           * 0 means normal hub play, 1 the stepped dialog, and 2 the ending scroll.
           */
          private int exitFlag;
          public int attempts;  
private boolean clueFound;
      private boolean answered;
private Image hudImage;
       private Image backgroundCache;
       /**
        * Entry 42 decides whether chapter 4 is entered after chapter 3.
        */
       private int[] buffer2;
}
