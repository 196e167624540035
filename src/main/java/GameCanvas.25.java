/*
 * Draws one frame of an investigation scene: it picks a speaker portrait, shows hint icons near
 * spots the player has not yet examined, and shows the dialogue line for the current step. The
 * state arrays and stepCounter decide which branch runs. The portrait and the wrapped dialogue
 * text are cached in fields and reloaded only when they are null. textDelay holds back the text
 * until it counts down. graphics, player, font, screenWidth and cloudImage must be set before
 * updateScene runs.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Dialogue is wrapped to screenWidth-10 pixels, so a 176-pixel screen gives 166-pixel lines.
     */
    public static int screenWidth;
    
    private static int counter = 0;
    /**
     * The font wrapText uses to measure line widths.
     */
    private static final Font font;
    
    private Image frameImage;
    /**
     * A portrait is loaded only while this is null, so the first branch to set it in a frame keeps
     * it until something outside this method clears it.
     */
    public Image portrait;
    private Image cloudImage;
    public Image questionIcon;
    
    public Graphics graphics;
    public Sprite player;
    
    /**
     * Indices 8 to 13 drive the scene: 0 shows a hint icon, 1 shows that spot's dialogue, and 3 or
     * -2 show a single closing line.
     */
    private int[] eventStates;
    private int[] flags;
    /**
     * progress2[4] selects hint (0), opening talk (1) or repeat line (3) for the first spot.
     */
    public int[] progress2;
    /**
     * Only enemyHealth[2]==1 is read; it shows the letter line.
     */
    private int[] enemyHealth;
    private int[] stateValues;
    private boolean menuOpen;
    private boolean isActive;
    private boolean dialogOpen;
    private boolean choiceActive;
    /**
     * Frame gate: opening text starts after 50, the first two hints after 90, and the third hint
     * only before 350.
     */
    public int timer;
    /**
     * animFrame2/2%2 gives the icon bob offset: frames 0 and 1 give 0, frames 2 and 3 give 1.
     */
    public int animFrame2;
    private String gainText;
    
    private Image headkuang;

    // Per-frame scene update: loads the portraits for the current event step,
    // draws the blinking hint icons and shows the matching dialogue line.
    private void updateScene() {
        
       
        
        // Loaded once and cached; it is not drawn in this method.
        if(headkuang==null){
        headkuang = loadImage("headkuang");
        }
        
       
         if(questionIcon==null){
             questionIcon = loadImage("yiwen");
         }
        
        // The opening sequence runs only while autopsyFlag is 0.
        if(autopsyFlag==0)
      {
         
    
    // The step lists split the opening lines between the two speakers; a step in neither list gets
    // no portrait.
    if(portrait==null && (stepCounter==0||stepCounter==5||stepCounter==6||stepCounter==7||stepCounter==12||stepCounter==16||stepCounter==17||stepCounter==20))
    {
     portrait = loadImage("fems");
    }
    if(portrait==null && (stepCounter==1||stepCounter==2||stepCounter==3||stepCounter==8||stepCounter==9||stepCounter==10||stepCounter==13||stepCounter==14||stepCounter==18||stepCounter==19))
    {
     portrait = loadImage("tanzhang");
    }
    
    // Each frame takes 30 off textDelay while the overlay is drawn, so a delay of 90 shows text on
    // the fourth frame.
    if(timer>50)
    {
      if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
    }
    
    if(timer>50 && textDelay<=0)
    {
      try {
        // This cache also serves the fangdong.bin and tuili2.bin branches, so it must be null
        // before a different file is needed.
        if(dialogBytes==null)
        {
          dialogBytes = loadResource("mapbin/r2kaipian.bin",0);
          mapText = new String(dialogBytes,"UTF-8");
      dialogLines=wrapText(mapText, font, screenWidth-10);
        }

        } 
      catch (Exception e1) {
        // A load failure only prints a message, and drawDialog still runs with whatever
        // dialogLines holds.
        System.out.println("error");
      }    drawDialog(dialogLines[stepCounter]);
      
    }
      }//if autopsyFlag==0
      
    if(autopsyFlag>0)
    {
      if(progress2[4]==0)
      {
         if(!dialogOpen && !menuOpen && !choiceActive)
      {
        // blinkTimer advances only while no dialog, menu or choice is open, so hints freeze under
        // a panel. It is shared, so it advances once per active hint block each frame.
        blinkTimer++; 
      }
      // The icon shows once blinkTimer passes 60 and hides when it wraps after 300.
      if(blinkTimer>300)
      {
        blinkTimer=0;
      }
     if(blinkTimer>60 && timer>90)
      {
       // If the player stands inside x 130..151, y 110..120, a cloud replaces the question icon.
       if(player.x>=130&&player.x<152&&player.y>109&&player.y<121)
       {
         graphics.drawImage(cloudImage, 146,101+animFrame2/2%2, 0);
       }
       else{
         drawImageAligned(graphics,questionIcon, 0, 0, 4, 9, 0, 152,103+animFrame2/2%2, 0);}
      }
      }
      
      if(eventStates[8]==0)
      {
       if(!dialogOpen && !menuOpen && !choiceActive)
      {
        blinkTimer++; 
      }
      if(blinkTimer>350)
      {
        blinkTimer=0;
      }
      if(blinkTimer>30 && timer>90)
      {
        // The player is near the second spot when inside x 52..77, y 145..155.
        if(player.x>=52&&player.x<78&&player.y>144&&player.y<156)
       {
         drawImageAligned(graphics,cloudImage, 0, 0, 14, 12, 0, 68,136+animFrame2/2%2, 1);
       }
       else{
         drawImageAligned(graphics,questionIcon, 0, 0, 4, 9, 0, 71,138+animFrame2/2%2, 0);
       }
      }
      }//eventStates[8]
      
      if(eventStates[12]==0)
      {
        if(!dialogOpen && !menuOpen && !choiceActive)
      {
        blinkTimer++; 
      }
      if(blinkTimer>400)
      {
        blinkTimer=0;
      }
      // Unlike the first two hints, this one is shown only before timer reaches 350, and only
      // after blinkTimer passes 230.
      if(blinkTimer>230 && timer<350)
      {
        if(player.x>=90&&player.x<118&&player.y>89&&player.y<101)
       {
         graphics.drawImage(cloudImage,105,86+animFrame2/2%2, 0);
       }
      else{
        drawImageAligned(graphics,questionIcon, 0, 0, 4, 9, 0, 111,88+animFrame2/2%2, 0);}
      }
      }
    }
       
    
    if(progress2[4]==1)
    {
        if(portrait==null && stepCounter==0)
    {
     portrait = loadImage("police");
    }
        if(portrait==null && (stepCounter==1||stepCounter==2))
    {
     portrait = loadImage("fems");
    }
      // On steps with no portrait the overlay is skipped and textDelay is not reduced.
      if(portrait!=null)
    {
      if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
    }  
        if(textDelay<=0)
    {
       
    // Steps without a case draw no text.
    switch(stepCounter)
    {
      case 0:drawDialog("房间好热啊，大夏天的点火炉？");break;
      case 1:drawDialog("什么？怎么火炉烧着呢？真奇怪。");break;
      case 2:drawDialog("我得好好查查。");break;
      }
    }
    }
    
    
    // State 3 repeats one fixed line from then on.
    if(progress2[4]==3)
    {
        if(portrait==null)
    {
     portrait = loadImage("police");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("你仔细查看现场吧。");
        
      }
    }
    
    
         if(eventStates[8]==1)
    {
        if(portrait==null && stepCounter==0)
    {
     portrait = loadImage("tanzhang");
    }
        if(portrait==null && stepCounter==1)
    {
     portrait = loadImage("fems");
    }
      if(portrait!=null)
    {
      if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
    }  
        if(textDelay<=0)
    {
       
    switch(stepCounter)
    {
      case 0:drawDialog("找到什么了吗？");break;
      case 1:drawDialog("总觉得还缺点什么。我还是再去看看吧。");break;
      }
    }
    }
         
       if(eventStates[8]==3)
    {
        if(portrait==null)
    {
     portrait = loadImage("tanzhang");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("没有要说的了。");
        
      }
    }
         
       // When this is set, the letter text is shown every frame.
       if(enemyHealth[2]==1)
    {
        if(portrait==null)
    {
     portrait = loadImage("fems");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("恐吓信:“我要得到的谁也抢不走”");
        
      }
    }
         
         
         
      
       if(eventStates[9]==1)
    {
       if(portrait==null && (stepCounter==0||stepCounter==1||stepCounter==2))
       {
        portrait = loadImage("fems");
       }
      // Steps 6 and 11 skip the overlay and have no case below, so nothing is drawn for them.
      if(portrait!=null && gainText=="" && (stepCounter!=6&&stepCounter!=11))
    {
      if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
    }  
        if(textDelay<=0)
    {
       
    switch(stepCounter)
    {
      case 0:drawDialog("怎么死者的衣服是湿的？");break;
      case 1:drawDialog("尸体旁边也有好多水啊，哪来的水呢？");break;
      case 2:drawDialog("这是什么？水里好像有个凹槽...");break;
      case 3:drawDialog("还是刚弄的痕迹，似乎是匕首之类的东西");break;
      case 4:drawDialog("弄上去的啊。");break;
      case 5:drawDialog("他衣服里看上去鼓鼓囊囊的啊。");break;
     
      case 7:drawDialog("表面都碎了，看来是压坏的...");break;
      case 8:drawDialog("指针指向11点50。难道是？");break;
      case 9:drawDialog("咦，身上插的这把刀，有些怪啊怎么刀柄");break;
      case 10:drawDialog("上的木头裂开了。");break;
      case 12:drawDialog("他手心里怎么有这么多小伤痕？");break;
      case 13:drawDialog("似乎是被玻璃之类的东西划伤。");break;
      }
        
      }
    }
    
      if(eventStates[10]==1)
    {
        if(portrait==null)
    {
     portrait = loadImage("fems");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("奇怪，夏天点着火炉？");
        
      }
    }
    
    if(eventStates[11]==1)
    {
        if(portrait==null)
    {
     portrait = loadImage("fems");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
        switch(stepCounter)
    {
      case 0:drawDialog("这个椅子放的位置，怎么正好对着那个凹");break;
      case 1:drawDialog("槽。真奇怪啊。");break;
    }
    }
    }
        
      if(eventStates[12]==1)
    {
        // Steps alternate between fems and fangdong; wrapped lines from fangdong.bin are indexed
        // by stepCounter.
        if(portrait==null && (stepCounter==0||stepCounter==3||stepCounter==4||stepCounter==7||stepCounter==10||stepCounter==13||stepCounter==17))
    {
     portrait = loadImage("fems");
    }
        if(portrait==null && (stepCounter==1||stepCounter==2||stepCounter==5||stepCounter==6||stepCounter==8||stepCounter==9||stepCounter==11||stepCounter==12
                ||stepCounter==14||stepCounter==15||stepCounter==16))
    {
     portrait = loadImage("fangdong");
    }
       if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
    
        if(textDelay<=0)
    {
      try {
        if(dialogBytes==null)
        {
          dialogBytes = loadResource("mapbin/fangdong.bin",0);
          mapText = new String(dialogBytes,"UTF-8");
      dialogLines=wrapText(mapText, font, screenWidth-10);
        }

        } 
      catch (Exception e1) {
        System.out.println("error");
      }    drawDialog(dialogLines[stepCounter]);
      
    }
      }//if eventstates12==1
      
      
      // -2 marks that spot's talk as finished and shows a single closing line.
      if(eventStates[12]==-2)
    {
      if(portrait==null)
    {
     portrait = loadImage("fangdong");
    }
      if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("我知道都说了。");
        
      }
    }
      if(eventStates[13]==1)
    {
        if(portrait==null)
    {
     portrait = loadImage("fems");
    }
          if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
      if(textDelay<=0)
      {
      drawDialog("喝完的酒瓶子。");
        
      }
    
    }
      
       if(alertText!="")
    {
      drawDatiPanel();
    }
      
      // In chapter 1, flags[1] indexes the tuili2.bin lines; -1 turns this branch off.
      if(chapter==1&&flags[1]!=-1)
      { 
        
         // Line indices in the first list use fems; 3, 7, 8 and 12 use tanzhang.
         if(portrait==null && (flags[1]==0||flags[1]==1||flags[1]==2||flags[1]==4||flags[1]==5||flags[1]==6
                ||flags[1]==9||flags[1]==10||flags[1]==11||flags[1]==13))
    {
     portrait = loadImage("fems");
    }
        if(portrait==null && (flags[1]==3||flags[1]==7||flags[1]==8||flags[1]==12))
    {
     portrait = loadImage("tanzhang");
    }
          
         if(flags[1]>=0)
         {
       if(textDelay>0)
      {
        textDelay-=30;
      }
      drawOverlay2();
         }
    
        if(textDelay<=0)
    {
      try {
        if(dialogBytes==null)
        {
          dialogBytes = loadResource("mapbin/tuili2.bin",0);
          mapText = new String(dialogBytes,"UTF-8");
      dialogLines=wrapText(mapText, font, screenWidth-10);
        }

        } 
      catch (Exception e1) {
        // On failure, drawDialog below still indexes dialogLines with flags[1].
        System.out.println("err");
      }    drawDialog(dialogLines[flags[1]]);
      
    }
      
      }
      
      
    }

    /**
     * Set to a positive value by callers to hold back text; it drops by 30 per frame once an
     * overlay is drawn.
     */
    public int textDelay;
    /**
     * Index into both the switch cases and dialogLines; callers advance it and must keep it within
     * the loaded line count.
     */
    public int stepCounter;
    private String mapText;
    private byte[] dialogBytes;
    private String[] dialogLines;
    private String alertText;
    private int autopsyFlag;
    /**
     * Cycle counter for hint icon visibility, reset at 300, 350 or 400 depending on the block.
     */
    private int blinkTimer;
    /**
     * Only the value 1 is checked, to enable the deduction dialogue.
     */
    private int chapter;
}
