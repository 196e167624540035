/*
 * Draws one chapter's rooms and handles its story keys. drawIntroRoom and drawCurrentRoom first
 * call the clear helpers and then load images only when their field is null. Next they draw the
 * background and props and push the player back out of any collision rectangle. handleKey3 moves
 * numbered dialogue segments forward and then runs a three-question deduction quiz. Story state
 * lives in the shared int arrays progress, progress2 and flags, so a key press that ends a segment
 * also changes which props the next draw shows. hitBoxes is built once per room and must be set to
 * null whenever the room changes.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Used to reset the clip after a clipped draw and to size the full-width and full-height wall
     * boxes.
     */
    public static int screenWidth; // 屏幕宽度
    public static int screenHeight; // 屏幕高度
     // 小键盘上方向键
    private static int keyUp; // 用于存储按键值
    private static int keyDown; // 用于存储按键值

    /**
     * Set to null at the start of the inquiry and on every quiz answer.
     */
    private String[] textLines;
    public Graphics graphics; // 图形对象
    public Sprite player;
    /**
     * Index 4 counts the closing dialogue after a solved quiz, index 5 counts the dialogue after
     * three wrong answers, and index 6 hides the door props in drawCurrentRoom; -1 marks a
     * finished entry.
     */
    private int[] flags; //剧情偏移
    private int counter;
    /**
     * Indices 12, 13 and 14 hold the stages of the story segments that handleKey3 advances and
     * drawIntroRoom reads.
     */
    public int[] progress2;// 进度记录2
    /**
     * Indices 1, 2 and 3 decide which props drawCurrentRoom shows in the first-floor room.
     */
    private int[] progress; // 进度记录
    private int cursor;

    private boolean caseSolved;
    private String message;// 提示信息
    /**
     * Number of the current quiz question, 0 to 2.
     */
    private int bufferA;
    
    private boolean inInquiry;// 正在问询嫌疑人
    /**
     * Highlighted quiz option, kept within 0 to 2 by the navigation checks.
     */
    private int choice;
    private Image overlayImage;// 临时加载图像
 
    private boolean evidenceMode;// 查看证物
    private boolean clueMenuOpen;// 选择卡片

    public int animFrame2;
    public int timer;

    private Image shadowImage; // 人物阴影
    public int introTimer;
    public boolean chapterActive;
    private boolean ready;
    private Image chestImage3;// 老板抽屉图
    private Image doorImage1;// 门1
    private Image doorImage2;

    private Image cabinetImage; // 书柜图像
  
    /**
     * 0 selects the first-floor room and 1 selects the second-floor room in drawCurrentRoom.
     */
    public int cutsceneStep; // 当前房间步骤
    public int cultureStage;// 每章任务剧情阻挡
    private int rowIndex;// 故事缓存散载
    private int textOffset; // 当前故事行文本位置
    private Image roomBackground;
    public Image portrait; // 当前人物头像
    /**
     * Each row is {x, y, width, height} and is passed to player.overlapsRect.
     */
    public int[][] hitBoxes;// 碰撞区域

    private Image roomDecorSprite; // 角落的装饰 zi img
    private Image manImage; // Man 图像
    private Image bedsideImage; // 床头柜图像
    private Image attendantImage; // Attendant 图像
    private boolean paused3;
    public int textDelay; // 加载数据延时
    private int hintStage;
    private int animSpeed; // 控制动画速度
    private byte[] dialogBytes; // 存储字节数据 用作文本
    private String[] dialogLines; // 存储文本行数据
    /**
     * Counts key presses within the current dialogue segment and is reset to 0 when a segment
     * ends.
     */
    public int stepCounter;// 流程计数器
    private boolean active;
    private int dialogStage;
    /**
     * The first NUM5 press sets this and the second NUM5 press submits the answer; up and down are
     * ignored while it is set.
     */
    private boolean confirmPending;
    private int caseIndex;// 逻辑计数器
    private String alertText; // 提示文本
    /**
     * Set to 1 by a correct final answer, which starts the closing dialogue.
     */
    private int phase;
    private int bagFlag;
    /**
     * Wrong answers across all three questions share this counter; at 3 the inquiry closes.
     */
    public int attempts;
    private boolean clueFound;
    private boolean answered;
    
   
    // 用于绘制整合后的教室背景
    private void drawIntroRoom() {
    	
        paused3 = false;
        animSpeed = 4;// 调节速度
        
        // These clear calls run on every draw, so each image below is reloaded whenever its field
        // is null.
        clearImagesA();
        clearImagesB();
        clearSprites();
        clearRoomImages();
        
        if (roomBackground == null) {
            roomBackground = loadImage("b2"); // 加载背景
        }
        graphics.drawImage(roomBackground, 0, 0, 0);

               
        // handleKey3 sets progress2[14] to 1 and nulls manImage when the third segment ends, so
        // the figure stops being drawn after that point.
        if (progress2[14] == 0) {

            if (manImage == null) {
                manImage = loadImage("mantanzhang"); // 加载 Man 图像
            }
            // 分三块绘制 Man 图像
            drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 45, 110, 0);
            drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 45, 110 + 38, 0);
            drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 58, 110, 0);
        }

        // 加载阴影0
        if (shadowImage == null) {
            shadowImage = loadImage("yingzi");
        }
        // Shown during the second segment; at the end of that segment handleKey3 sets
        // progress2[13] to -1 and nulls bedsideImage.
        if (progress2[12] == 1 && progress2[13] >= 0) {
            
            // 加载床头柜图像
            if (bedsideImage == null) {
                bedsideImage = loadImage("hzjb");
            }
            // 绘制床头柜
            graphics.drawImage(shadowImage, 97, 181, 0);
            // The 17x42 clip window starting at x 100, with the image drawn at x 84, shows the
            // image from 16 px in (100 - 84).
            graphics.setClip(100, 145, 17, 42);
            graphics.drawImage(bedsideImage, 84, 145, 0); 
            // Restores the full-screen clip; without this, everything drawn later would be cut to
            // the window.
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        //碰撞
        if (hitBoxes == null) {
            // Built once and reused on later draws; the last four rows are edge walls sized from
            // screenWidth and screenHeight at the time they are built.
            hitBoxes = new int[][]{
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
              {230, 0, 6, screenHeight}, // 右侧碰撞框
              {41, 60, 157, 6}, // 上边碰撞框
              {0, 0, 10, screenHeight}, // 左侧碰撞框
              {0, 285, screenWidth, 5} // 底部碰撞框
            };
          
        }

        // Any overlap steps the player back by its current velocity and then zeroes it. For
        // example, a move of +3 in x into a box gives x -= 3. Later overlapping boxes then
        // subtract 0, so one frame is never undone twice.
        for (int i = 0; i < hitBoxes.length; i++) {
            // 检测与碰撞框的重叠
            if (player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])) {
                // 回退玩家位置
                int dx = player.velocityX; // 记录移动方向的x轴
                int dy = player.velocityY; // 记录移动方向的y轴
                
                player.x -= dx; // 回退x轴
                player.y -= dy; // 回退y轴

                // 重置移动速度
                player.velocityX = 0;
                player.velocityY = 0;
            }
        }
    }
// 剧情对话与推理问答的按键处理
private void handleKey3(int key) {
    int spriteX = player.x; // 检查角色坐标
    int spriteY = player.y;
    
	   // Dialogue keys are handled only when no evidence view, answer, clue menu, found clue or
	   // inquiry is active.
	   if (!evidenceMode && !answered && !clueMenuOpen && !clueFound && !inInquiry) {
		   
		   // First segment: each NUM5, down or NUM8 press adds one step. On the listed steps
		   // textDelay is reset to 90 and the portrait is cleared. The 15th press makes
		   // stepCounter 15, which is above 14, and closes the segment.
		   if (progress2[12] == 0) {
		   if (key == Canvas.KEY_NUM5 || 
		       key == keyDown || 
		       key == Canvas.KEY_NUM8) {
	            
		    stepCounter++;
		  
	            if (stepCounter == 3 || stepCounter == 5 || stepCounter == 7 || stepCounter == 9 || stepCounter == 12 || stepCounter == 14 ) {
	                textDelay=90;
	                portrait = null; // 清理头像
	            }
	            
	            if (stepCounter > 14) {
	            	 textDelay=90;
		                portrait = null; // 清理头像
	                stepCounter=0;
	                progress2[12]=1;
	                timer=0;
	                dialogBytes = null; // 清空字节数据
	                dialogLines = null; // 清空文本行数据
	                // Returning here stops the same press from also counting toward the next
	                // segment's block.
	                return;
	            }
	        }
		   }
		   
		   // Besides progress2[13] being 1, this segment waits until timer is above 50. timer was
		   // reset to 0 when the previous segment ended.
		   if (progress2[12] == 1 && progress2[13] ==1 && timer>50) {
			   if (key == Canvas.KEY_NUM5 || 
				       key == keyDown || 
				       key == Canvas.KEY_NUM8) {
			            
				    stepCounter++;
				  
			            if (stepCounter == 1 || stepCounter == 3 ||stepCounter == 4 || stepCounter == 5 ||stepCounter == 8||stepCounter == 9||
			            	stepCounter == 16||stepCounter == 20||stepCounter == 23 || stepCounter == 24 ||stepCounter == 25||stepCounter == 27||
			            	stepCounter == 28 || stepCounter == 29 ||stepCounter == 30||stepCounter == 33||stepCounter == 34||stepCounter == 35||
			            	stepCounter == 37|| stepCounter == 38||stepCounter == 40
			            	) {
			                textDelay=90;
			                portrait = null; // 清理头像
			            }
			            
			            // The 41st press ends this segment; setting progress2[13] to -1 opens the
			            // third segment and hides the bedside image in drawIntroRoom.
			            if (stepCounter > 40) {
			            	 textDelay=90;
				             portrait = null; // 清理头像
				             bedsideImage = null; // 释放图片资源
			                stepCounter=0;
			                
			                timer=0;
			                progress2[13]=-1;
			                dialogBytes = null; // 清空字节数据
			                dialogLines = null; // 清空文本行数据
			                return;
			            }
			        }
		   }
		   
		   // Third segment: the 11th press ends it and sets progress2[14] to 1.
		   if (progress2[13]<=-1 && progress2[14]==0) {
			   if (key == Canvas.KEY_NUM5 ||
				       key == keyDown ||
				       key == Canvas.KEY_NUM8) {
				    stepCounter++;
				      if (stepCounter == 1 || stepCounter == 3 ||
				            stepCounter == 4 || stepCounter == 7 || stepCounter == 8 || stepCounter == 10 ) {
				                textDelay=90;
				                portrait = null;
				            }
				    if (stepCounter > 10) {
					textDelay=90;
				    portrait = null;
				    stepCounter=0;
				    
				    progress2[14]=1;
				    manImage=null; // 释放图片资源
				    timer=0;
				    dialogBytes = null;
				    dialogLines = null;
				    return;
				 }
			    }
		 }
		   
		   // progress2[14] is set to 2 outside this method; the 7th press here moves it to 3 and
		   // sets the prompt shown before the quiz.
		   if (progress2[14]==2  ) {
			   if (key == Canvas.KEY_NUM5 ||
				       key == keyDown ||
				       key == Canvas.KEY_NUM8) {
				    stepCounter++;
					if (stepCounter > 6) {
					textDelay=90;
				    portrait = null;
				    stepCounter=0;
				    
				    progress2[14]=3;
				    alertText="进入案情推理过程\n 5 键 继续";
				    message="";
				    dialogBytes = null;
				    dialogLines = null;
				    return;
				 }
			    }
		 }
		   
		   if (progress2[14]==3 ) {
			   // Only NUM5 starts the inquiry; moving progress2[14] to 4 stops this block from
			   // firing again.
			   if (key == Canvas.KEY_NUM5 ) {
				    textLines = null;
					message="";
					alertText=""; 
					inInquiry=true;
					progress2[14]=4;
				    return;
				 }
			    }
		 
		   
	   }
	    // 推理询问处理 /////////////////////////////////////////////////////////////////////////////////////////////////////
	    if (inInquiry) {
		
		// 问询 ///////////////////////// 0
		if (bufferA == 0 && (!confirmPending)) {
	        // Down and up move the cursor without wrapping, so pressing down at option 2 stays at
	        // 2.
	        if (key == keyDown || key == Canvas.KEY_NUM8) {
	       if (choice < 2) { choice++; } // 移动到下一个选项
	        }
	        if (key == keyUp || key == Canvas.KEY_NUM2) {
	            if (choice > 0) { choice--; } // 移动到上一个选项
	        }
	        if (key == Canvas.KEY_NUM5) {
	            // Returning here stops this press from being read as the confirming press below.
	            confirmPending = true; // 按下小键盘OK，进入确认状态
	            return;
	        }
	    }

	    if (key == Canvas.KEY_NUM5 && confirmPending && bufferA == 0 ) {
	        // The correct option is 1 for question 0, 2 for question 1 and 1 for question 2; any
	        // other option counts as a miss.
	        if (choice == 1) { // 正确的选择
	        	bufferA++; // 进入下一问
	            textLines = null; 
	            confirmPending = false; // 重置确认状态
	            choice = 0; // 重置选择
	        } else { // 错误的选择
	            attempts++; // 记录错误次数
	            textLines = null; 
	            confirmPending = false; // 重置确认状态
	            choice = 0; // 重置选择
	            // Example: two misses on question 0 and one on question 1 make attempts 3, which
	            // closes the inquiry even though the player is partway through.
	            if (attempts >= 3) {
	                inInquiry = false; // 关闭询问
	                overlayImage = null; // 清空图层
	            }
	        }
	        return;
	    }

		// 问询 ///////////////////////// 1
		if (bufferA == 1 && (!confirmPending)) {
			if (key == keyDown || key == Canvas.KEY_NUM8) {
			       if (choice < 2) { choice++; } // 移动到下一个选项
			        }
			        if (key == keyUp || key == Canvas.KEY_NUM2) {
			            if (choice > 0) { choice--; } // 移动到上一个选项
			        }
			        if (key == Canvas.KEY_NUM5) {
			            confirmPending = true; // 按下小键盘OK，进入确认状态
			            return;
			        }
			    }

			    if (key == Canvas.KEY_NUM5 && confirmPending && bufferA == 1 ) {
			        if (choice == 2) { // 正确的选择
			        	bufferA++; // 进入下一问
			            textLines = null; 
			            confirmPending = false; // 重置确认状态
			            choice = 0; // 重置选择
			        } else { // 错误的选择
			            attempts++; // 记录错误次数
			            textLines = null; 
			            confirmPending = false; // 重置确认状态
			            choice = 0; // 重置选择
			            if (attempts >= 3) {
			                inInquiry = false; // 关闭询问
			                overlayImage = null; // 清空图层
			            }
			        }
			        return;
			    }
		    
			// 问询 ///////////////////////// 2
		if (bufferA == 2 && (!confirmPending)) {
			if (key == keyDown || key == Canvas.KEY_NUM8) {
			       if (choice < 2) { choice++; } // 移动到下一个选项
			        }
			        if (key == keyUp || key == Canvas.KEY_NUM2) {
			            if (choice > 0) { choice--; } // 移动到上一个选项
			        }
			        if (key == Canvas.KEY_NUM5) {
			            confirmPending = true; // 按下小键盘OK，进入确认状态
			            return;
			        }
			    }

		// A correct final answer ends the quiz with phase 1, which the next block reads.
		if (key == Canvas.KEY_NUM5 && confirmPending && bufferA == 2 ) {
			 if (choice == 1) { // 正确的选择
			    inInquiry = false;
			    caseSolved = false;
			    confirmPending = false;
			    
			    textLines = null; 
			    caseIndex = 0;
			    choice = 0; // 重置选择
			    phase = 1; // 破案
			    overlayImage = null; // 清空图层
			      } else { // 错误的选择
			     attempts++; // 记录错误次数
			        textLines = null; 
			        confirmPending = false; // 重置确认状态
			        choice = 0; // 重置选择
			          if (attempts >= 3) {
				            inInquiry = false; // 关闭询问
				            overlayImage = null; // 清空图层
				      }
			      }
			     return;
			 }
	    }
	    // /////////////////////////phase 1/////////////////////////////
	    if (phase ==1 && flags[4] != -1) {
		    if (key == Canvas.KEY_NUM5 || 
			       key == keyDown || 
			       key == Canvas.KEY_NUM8) {
		    flags[4]++;
		    if (flags[4] > 11) {
		          flags[4] = -1;
		          portrait = null;
		          textDelay = 90;
		          dialogBytes = null; // 清空字节数据
		          dialogLines = null; // 清空文本行数据
		          active = true;
		          dialogStage=1;
		          rowIndex=0;
		          textOffset=0;
		          player.x = 50;
		          player.y=50;
		          message ="";
		        }
		    }
	     }
    // Failure path: phase is still 0 after three misses. The press only advances flags[5] when it
    // is NUM5, down or NUM8.
    if (phase ==0 && attempts >=3 && flags[5] >=0 ) {
	    if (key == Canvas.KEY_NUM5 || 
		       key == keyDown || 
		       key == Canvas.KEY_NUM8) {
	    	flags[5]++;
	    	inInquiry = false; // 关闭询问
	        overlayImage = null; // 清空图层
	    }
	    // This check runs on any key. Counting from 0, the third qualifying press reaches 3 and
	    // finishes the dialogue on that same press.
	    if (flags[5] > 2) {
	          flags[5] = -1;
	          portrait = null;
	          textDelay = 90;
	          active = true;
	          dialogStage=1;
	          rowIndex=0;
	          textOffset=0;
	          player.x = 50;
	          player.y=50;
	          message ="";
	        }
	    }
   
}

private void drawCurrentRoom() {
      
    paused3 = false;
    animSpeed = 4;// 调节速度
    
    clearImagesA();
    clearImagesB();
    clearSprites();
    clearRoomImages();
    
    // While chapterActive is set, the player is pinned at (48,70) with frame 12 on every draw and
    // no collision boxes are checked.
    if (chapterActive) {
    	
    if (roomBackground == null) {
        roomBackground = loadImage("b2"); // 加载背景
    }
    graphics.drawImage(roomBackground, 0, 0, 0);

    player.x = 48;
    player.y=70;
    player.frameIndex= 12;
    // 加载阴影0
    if (shadowImage == null) {
        shadowImage = loadImage("yingzi");
    }
    if (manImage == null) {
        manImage = loadImage("mantanzhang"); // 加载 Man 图像
    }
    
    // 绘制阴影
    graphics.drawImage(shadowImage, 28, 118, 0);

    // 绘制 Man 图像
    drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 30, 80, 0);

    // 绘制剩余的 Man 图像
    drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 30, 118, 0);

    // 绘制额外的 Man 图像
    drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 43, 80, 0);
    
   }
    
    
    // 一楼前房
    if (!chapterActive && cutsceneStep == 0) {
    	
      if (roomBackground == null) {
          roomBackground = loadImage("room6"); // 加载背景
      }
      graphics.drawImage(roomBackground, 0, 0, 0);

      // 卧室床出现 进度1状态2没发现箱子1
     if (progress[1] < 2) {
         // 加载床头柜图像
          if (bedsideImage == null) {
              bedsideImage = loadImage("hzjb");
          }
          // 绘制床头柜
          graphics.drawImage(shadowImage, 83, 141, 0);
          drawImageAligned(graphics, bedsideImage, 16, 0, 17, 42, 0, 85, 105, 0);
          
          // 检测与碰撞框的重叠
          if (player.overlapsRect(85, 143, 13, 3)) {
              // 回退玩家位置
              int dx = player.velocityX; // 记录移动方向的x轴
              int dy = player.velocityY; // 记录移动方向的y轴
              
              player.x -= dx; // 回退x轴
              player.y -= dy; // 回退y轴

              // 重置移动速度
              player.velocityX = 0;
              player.velocityY = 0;
          }
          
      }
     
     // 隐藏床图片
     if (progress[1] >= 2 && flags[6] != -1) {
         // Once progress[1] reaches 2, the bedside reference is dropped and another image takes
         // its place with a larger 18x32 box; both are hidden once flags[6] is -1.
         bedsideImage = null;
         
         // 加载桌子图像
         if (chestImage3 == null) {
             chestImage3 = loadImage("laobanover"); 
         }
         graphics.drawImage(chestImage3, 88,116, 0);
         
         // 检测与碰撞框的重叠
         if (player.overlapsRect(88,126,18,32)) {
              // 回退玩家位置
              int dx = player.velocityX; // 记录移动方向的x轴
              int dy = player.velocityY; // 记录移动方向的y轴
              
              player.x -= dx; // 回退x轴
              player.y -= dy; // 回退y轴

              // 重置移动速度
              player.velocityX = 0;
              player.velocityY = 0;
          }
     }
     
      // The door props and their two 13x3 boxes at y 158 are drawn only while flags[6] is not -1.
      if(flags[6] !=-1) { 
      
    	if (doorImage1 == null) {
              doorImage1 = loadImage("fw1");
        }
      if (doorImage2 == null) {
              doorImage2 = loadImage("fw2");
        }
           
      // 绘制桌子和偏移量
      graphics.drawImage(shadowImage, 128, 156, 0);
      // The destination y of 79 + 41 = 120 matches the y 120 of the second door drawn below.
      drawImageAligned(graphics, doorImage1, 0, 0, 16, 41, 0, 130, 79+41, 1);
          
      // 绘制阴影
      graphics.drawImage(shadowImage, 8, 156, 0);
      graphics.drawImage(doorImage2, 10,120, 0);
      
       // 检测与碰撞框的重叠
       if (player.overlapsRect(130,158,13,3)) {
           // 回退玩家位置
           int dx = player.velocityX; // 记录移动方向的x轴
           int dy = player.velocityY; // 记录移动方向的y轴
           
           player.x -= dx; // 回退x轴
           player.y -= dy; // 回退y轴

           // 重置移动速度
           player.velocityX = 0;
           player.velocityY = 0;
       }
       
       if (player.overlapsRect(13,158,13,3)) {
           // 回退玩家位置
           int dx = player.velocityX; // 记录移动方向的x轴
           int dy = player.velocityY; // 记录移动方向的y轴
           
           player.x -= dx; // 回退x轴
           player.y -= dy; // 回退y轴

           // 重置移动速度
           player.velocityX = 0;
           player.velocityY = 0;
       }
       
     }
      
      if (manImage == null) {
          manImage = loadImage("mantanzhang"); // 加载 Man 图像
      }
      
      // 绘制阴影
      graphics.drawImage(shadowImage, 103, 96, 0);

      // 绘制 Man 图像
      drawImageAligned(graphics, manImage, 0, 0, 14, 38, 0, 105, 60, 0);

      // 绘制剩余的 Man 图像
      drawImageAligned(graphics, manImage, 0, 38, 16, 3, 0, 105, 98, 0);

      // 绘制额外的 Man 图像
      drawImageAligned(graphics, manImage, 14, 0, 2, 25, 0, 118, 60, 0);
       
      if (roomDecorSprite == null) {
          roomDecorSprite = loadImage("roomzi");
      }
      
      // 绘制装饰物
      graphics.setClip(5,10,70,15);
      graphics.drawImage(roomDecorSprite, 5, -53, 0);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      
      if (cabinetImage == null) {
          cabinetImage = loadImage("tool66"); 
      }
      
   // 绘制书柜和偏移量
      if (progress[2] < 1) {
       drawImageAligned(graphics, cabinetImage, 9, 9, 11, 10, 0, 194, 80 + 9, 0);
      }
      if (progress[3] < 1) {
       drawImageAligned(graphics, cabinetImage, 20, 9, 6, 10, 0, 184, 80, 0);
      }
   
      if (hitBoxes == null) {
          // The tall rows at x 39 and x 75 and the gap in the top wall between x 42 and x 78 leave
          // a passage upward. Walking through it is what reaches the y <= -10 check below.
          hitBoxes = new int[][]{
        	  {3,45,4,screenHeight-45},
                {10, 40, 32, 18},
                {78, 40, screenWidth-78, 18},
                {230, 0, 4, screenHeight},
                {39, 0, 6, 85},
                {75, 0, 6, 85},
                {7,76,15,24},
                {168, 94, 12, 6},
                {188, 79, 18, 24},
                {192, 65, 12, 4},
                {218, 93, 10, 8},
                {8,247,15,7},
                {24,237,64,17},
                {192,125,12,8},
                {0, 285, screenWidth, 5},
                {107, 98, 13, 3}
          };
        
      }

      for (int i = 0; i < hitBoxes.length; i++) {
          // 检测与碰撞框的重叠
          if (player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])) {
              // 回退玩家位置
              int dx = player.velocityX; // 记录移动方向的x轴
              int dy = player.velocityY; // 记录移动方向的y轴
              
              player.x -= dx; // 回退x轴
              player.y -= dy; // 回退y轴

              // 重置移动速度
              player.velocityX = 0;
              player.velocityY = 0;
          }
      }
     // Nulling roomBackground and hitBoxes makes the next draw load the second room's image and
     // boxes instead of reusing this room's.
     if (player.y <= -10) {
             cutsceneStep=1; // 切换到二楼
             roomBackground =null;
             player.x = 50;
             player.y = 140;
             hitBoxes=null;
     } 
     
    }
    
    // 二楼前房
    if (!chapterActive && cutsceneStep == 1) {
    	
        if (roomBackground == null) {
            roomBackground = loadImage("room62"); // 加载背景
        }
        graphics.drawImage(roomBackground, 0, 0, 0);
      
        // The rows at x 33 and x 70 from y 216, together with a bottom wall that starts at x 78,
        // leave a passage at the lower left that leads back down.
        if (hitBoxes == null) {
            hitBoxes = new int[][]{
                      {33,216,8,100},
                      {70,216,8,100},
                      {10,80,14,54},
                      {24,124,14,9},
                      {12,208,14,6},
                      {10,246,13,10},
                      {24,40,122,40},
                      {146,60,24,10},
                      {170,70,60,24},
                      {192,94,18,22},
                      {210,116,16,12},
                      {216,150,14,96},
                      {184,210,24,40},
                      {166,242,18,8},
                      {230, 0, 6, screenHeight}, // 右侧碰撞框
                      {0, 0, 10, screenHeight}, // 左侧碰撞框
                      {78, 285, screenWidth-78, 5} // 底部碰撞框
                };
        }

        for (int i = 0; i < hitBoxes.length; i++) {
            // 检测与碰撞框的重叠
            if (player.overlapsRect(hitBoxes[i][0], hitBoxes[i][1], hitBoxes[i][2], hitBoxes[i][3])) {
                // 回退玩家位置
                int dx = player.velocityX; // 记录移动方向的x轴
                int dy = player.velocityY; // 记录移动方向的y轴
                
                player.x -= dx; // 回退x轴
                player.y -= dy; // 回退y轴

                // 重置移动速度
                player.velocityX = 0;
                player.velocityY = 0;
            }
        }
        
    // A player between x 41 and 72 below y 225 returns to the first-floor room at (50,30) with its
    // boxes rebuilt on the next draw.
    if ((player.x > 40&& player.x < 73)&&player.y > 225) {
        cutsceneStep=0; // 切换回
        roomBackground =null;
        roomBackground = loadImage("room6");
        
        player.x = 50;
        player.y=30;
        hitBoxes=null;
        
        // The first such return after progress[1] exceeds 1, with bagFlag still 0, raises
        // cultureStage from 0 to 1; later returns leave it unchanged.
        if (cultureStage == 0 && bagFlag == 0  && progress[1] >1) { 
        	cultureStage = 1;
        }
  }
 }
        
      
}


}
