/*
 * Draws overlay screens for a full-screen Nokia canvas: a framed list panel, a timed intro
 * sequence that ends in the same list, an evidence-combination screen with three slots, and a bare
 * question frame. Every drawing method paints through the graphics field, so that field must be
 * set before any of them runs. Images are loaded lazily into fields on first use and reused on
 * later frames. The shared evidenceCount field decides how many list rows appear, and one animTick
 * counter animates the cursor in both list views.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    private static int keyUp;
    private static final int LAYER_COUNT = 2;
    private static final Font font;
    private String[] textLines;
    public int scrollY2;
    public Graphics graphics;
    private ChapterScene cache;
    private int eventIndex;
    private boolean paused;
    private boolean showReasonPanel;
    private int menuScrollMax;
    private int evidenceCount;
    private boolean cutscene;
    private String message;
    private Image tutorialPage1;
    private Image tutorialPage2;
    private Image panelBackground;
    private int introTimer2;
    private int clueRow;
    private Image overlayImage;
    private int resultState;
    private int evidenceSlot;
    private Image overlayImage2;
    public int animFrame2;
    /**
     * Frame counter for the cursor animation, incremented by both drawReasonPanel and drawIntro2,
     * so calling both in one frame advances it twice.
     */
    private int animTick;
    private Image backImage;
    public Image dialogFrame;
    private Image arrowImage;
    private Image headerFrame;
    private Image roomDecorSprite;
    /**
     * Sprite indices for the three slots on the reasoning screen; -1 marks an empty slot.
     */
    private int dialogPhase;
    private int clueSlot1;
    private int clueSlot2;
    private int clueSlot3;
    private boolean inSubMenu;


    // Framed panel listing the unlocked entries with an animated cursor.
    private void drawReasonPanel() {
        if (showReasonPanel) {
            dialogFrame = null;
            if (roomDecorSprite == null) {
                roomDecorSprite = loadImage("roomzi");
            }
            if (headerFrame == null) {
                headerFrame = loadImage("headkuang");
            }
            graphics.setColor(59,57,34);
            // Fills the panel interior at (W/2-50, H/2-70), 100x122; on a 176-wide screen the fill
            // starts at x 38.
            graphics.fillRect(SCREEN_WIDTH/2-100/2,SCREEN_HEIGHT/2-100/2-20,100,122);
            // Nine 10-pixel tiles per pass cover 90 pixels of the top and bottom edges, and nine
            // 11-pixel steps cover the left and right edges; the four 22x20 corners drawn after
            // the loop sit over the tile ends.
            for(int i=0;i<9;i++) {
                drawImageAligned(graphics,headerFrame,22,0,10,8,0,SCREEN_WIDTH/2-58+22+i*10,SCREEN_HEIGHT/2-58-20,0);
                drawImageAligned(graphics,headerFrame,22,46,10,8,0,SCREEN_WIDTH/2-58+22+i*10,SCREEN_HEIGHT/2-60+100+11,0);
                drawImageAligned(graphics,headerFrame,0,20,8,12,0,SCREEN_WIDTH/2-58,SCREEN_HEIGHT/2-58-20+20+i*11,0);
                drawImageAligned(graphics,headerFrame,46,20,8,12,0,SCREEN_WIDTH/2-58+100+5,SCREEN_HEIGHT/2-58-20+20+i*11,0);
            }
            drawImageAligned(graphics,headerFrame,0,0,22,20,0,SCREEN_WIDTH/2-58,SCREEN_HEIGHT/2-58-20,0);
            drawImageAligned(graphics,headerFrame,0,34,22,20,0,SCREEN_WIDTH/2-58,SCREEN_HEIGHT/2-60+100,0);
            drawImageAligned(graphics,headerFrame,32,0,22,20,0,SCREEN_WIDTH/2-58+100-8,SCREEN_HEIGHT/2-58-20,0);
            drawImageAligned(graphics,headerFrame,32,34,22,20,0,SCREEN_WIDTH/2-58+100-8,SCREEN_HEIGHT/2-60+100,0);
            // evidenceCount n draws strips 0 to n, each taken 15 pixels further down the sprite
            // sheet, so 2 gives three rows; the fifth strip is 16 tall, and any value outside 0 to
            // 4 draws no rows.
            switch (evidenceCount) {
                case 0:
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15, 0);
                    break;
                case 1:
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15+15, 0);
                    break;
                case 2:
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 30, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15+30, 0);
                    break;
                case 3:
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 30, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15+30, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 45, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15+45, 0);
                    break;
                case 4:
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 30, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15+30, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 45, 70, 15, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15+45, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 60, 70, 16, 0, (SCREEN_WIDTH-100)/2+22, (SCREEN_HEIGHT-130)/2+15+60, 0);
                    break;
                default:
                    break;
            }
            if (arrowImage == null) {
                arrowImage = loadImage("down");
            }
            // The cursor sits left of the list, moving 16 pixels per menuScrollMax step from the
            // top row.
            drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, (SCREEN_WIDTH-100)/2+6, (SCREEN_HEIGHT-130)/2+16+menuScrollMax*16, 0);
            animTick++;
            // animTick/4 mod 4 picks the phase, each lasting four frames: phase 0 shows one
            // chevron, 1 adds a second 4 pixels above, 2 adds a third 8 pixels above, and phase 3
            // shows none, giving a 16-frame cycle.
            if ((animTick / 4) % 4 == 0) {
                drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, (SCREEN_WIDTH-100)/2+6+1, (SCREEN_HEIGHT-130)/2+16+menuScrollMax*16+2, 0);
            }
            if ((animTick / 4) % 4 == 1) {
                drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, (SCREEN_WIDTH-100)/2+6+1, (SCREEN_HEIGHT-130)/2+16+menuScrollMax*16+2, 0);
                drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, (SCREEN_WIDTH-100)/2+6+1, (SCREEN_HEIGHT-130)/2+16+menuScrollMax*16-2, 0);
            }
            if ((animTick / 4) % 4 == 2) {
                drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, (SCREEN_WIDTH-100)/2+6+1, (SCREEN_HEIGHT-130)/2+16+menuScrollMax*16+2, 0);
                drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, (SCREEN_WIDTH-100)/2+6+1, (SCREEN_HEIGHT-130)/2+16+menuScrollMax*16-2, 0);
                drawImageAligned(graphics, arrowImage, 13, 1, 6, 3, 0, (SCREEN_WIDTH-100)/2+6+1, (SCREEN_HEIGHT-130)/2+16+menuScrollMax*16-6, 0);
            }
        }
    }


    private void drawIntro2() {
        // Runs only while cutscene is set; introTimer2 counts frames of the sequence.
        if (cutscene) {
            introTimer2++;
            // Wrapping from 101 back to 15 keeps the timer above 7 from then on, so the
            // page-loading steps below never repeat: 100 becomes 101, then 15.
            if (introTimer2 > 100) {
                introTimer2=15;
            }
            if (arrowImage == null) {
                arrowImage = loadImage("down");
            }
            // At tick 7 the tutorial pages are dropped and the list background is loaded, which
            // gives the list step from tick 8 on a non-null panelBackground to measure.
            if (introTimer2 == 7) {
                tutorialPage1 = null;
                tutorialPage2 = null;
                if (panelBackground == null) {
                    panelBackground = loadImage("shouce4");
                }
            }
            // The first page is loaded only during ticks below 5 and shown until tick 7 clears it.
            if (tutorialPage1 == null && introTimer2 < 5) {
                tutorialPage1 = loadImage("shouce1");
            }
            if (tutorialPage1 != null) {
                graphics.drawImage(tutorialPage1, (SCREEN_WIDTH-tutorialPage1.getWidth())/2+40, (SCREEN_HEIGHT-tutorialPage1.getHeight())/2-6, 0);
                // The second page is offset 40 right and 60 down from the first and appears only
                // when that field is already set.
                if (tutorialPage2 != null) {
                    graphics.drawImage(tutorialPage2, (SCREEN_WIDTH-tutorialPage1.getWidth())/2+40+40, (SCREEN_HEIGHT-tutorialPage1.getHeight())/2-6+55+5, 0);
                }
            }
            if (panelBackground != null) {
                graphics.drawImage(panelBackground, (SCREEN_WIDTH-panelBackground.getWidth())/2, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6, 0);
            }
            if(introTimer2>7) {
                graphics.setColor(83,53,33);
                graphics.setFont(font);
                // Clips to the list area, (evidenceCount+1)*15 tall, so the clip height matches
                // the number of rows drawn; the clip is left in place after this method.
                graphics.setClip(41+6,(SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15,70,(evidenceCount+1)*15);
                if (roomDecorSprite == null) {
                    roomDecorSprite = loadImage("roomzi");
                }
                if (evidenceCount == 0) {
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, 42+6, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15, 0);
                }
                if (evidenceCount == 1) {
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, 42+6, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, 42+6, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+15, 0);
                }
                if (evidenceCount == 2) {
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, 42+6, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, 42+6, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+15, 0);
                    // From two entries onward the third row uses only the right 43 pixels of its
                    // strip, drawn at x 59, and the fourth and fifth rows sit at x 50 instead of
                    // 48.
                    drawImageAligned(graphics, roomDecorSprite, 27, 30, 43, 15, 0, 59, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+30, 0);
                }
                if (evidenceCount == 3) {
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, 42+6, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, 42+6, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 27, 30, 43, 15, 0, 59, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+30, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 45, 70, 15, 0, 50, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+45, 0);
                }
                if (evidenceCount == 4) {
                    drawImageAligned(graphics, roomDecorSprite, 0, 0, 70, 15, 0, 42+6, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 15, 70, 15, 0, 42+6, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+15, 0);
                    drawImageAligned(graphics, roomDecorSprite, 27, 30, 43, 15, 0, 59, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+30, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 45, 70, 15, 0, 50, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+45, 0);
                    drawImageAligned(graphics, roomDecorSprite, 0, 60, 70, 16, 0, 50, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+60, 0);
                }
                // The cursor base moves 16 pixels per clueRow while the chevrons below move 14,
                // with the same four-phase cycle as the panel cursor.
                drawImageAligned(graphics, arrowImage, 0, 0, 13, 12, 0, 45, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+clueRow*16, 0);
                animTick++;
                if ((animTick / 4) % 4 == 0) {
                    drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, 46, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+2+clueRow*14, 0);
                }
                if ((animTick / 4) % 4 == 1) {
                    drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, 46, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+2+clueRow*14, 0);
                    drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, 46, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15-2+clueRow*14, 0);
                }
                if ((animTick / 4) % 4 == 2) {
                    drawImageAligned(graphics, arrowImage, 13, 9, 6, 3, 0, 46, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15+2+clueRow*14, 0);
                    drawImageAligned(graphics, arrowImage, 13, 5, 6, 3, 0, 46, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15-2+clueRow*14, 0);
                    drawImageAligned(graphics, arrowImage, 13, 1, 6, 3, 0, 46, (SCREEN_HEIGHT-panelBackground.getHeight())/2-6+15-6+clueRow*14, 0);
                }
                if (!paused) {
                }
            }
        }
    }


    private void drawReasoningScreen(Sprite[] clueSprites) {
        // resultState counts from 0 to 200 and then restarts at 0.
        resultState++;
        if (resultState > 200) resultState=0;

        if (overlayImage == null) {
            overlayImage = loadImage("dati");
        }
        // The frame is 212 wide and centred: the image at the left, then its first 106x157 region
        // again 106 pixels to the right.
        graphics.drawImage(overlayImage, (SCREEN_WIDTH-212)/2, 10, 0);
        drawImageAligned(graphics, overlayImage, 0, 0, 106, 157, 0, (SCREEN_WIDTH-212)/2+106, 10, 1);

        if (overlayImage2 == null) {
            overlayImage2 = loadImage("kuangback");
        }
        // Three 39-pixel slots make a 117-wide row, centred at y 80; slot k starts 39*k from the
        // row's left edge.
        graphics.drawImage(overlayImage2, (SCREEN_WIDTH-117)/2, 80, 0);
        drawImageAligned(graphics, overlayImage2, 0, 0, 39, 39, 0, (SCREEN_WIDTH-117)/2+78, 80, 1);

        // The highlight on evidenceSlot blinks, shown while animFrame2/6 is even (frames 0 to 5)
        // and hidden for the next six; animFrame2 is not advanced here.
        if (animFrame2/6 % 2 == 0) {
            drawImageAligned(graphics, overlayImage2, 78, 0, 29, 39, 0, (SCREEN_WIDTH-117)/2+5+evidenceSlot*39, 80, 0);
        }

        graphics.setColor(0, 0, 0);
        graphics.setFont(font);
        // The first caption starts at x 25; the second is right-aligned to end at x 214, fixed
        // positions that do not follow SCREEN_WIDTH.
        graphics.drawString("推 理", 25, 132, 0);
        graphics.drawString("取 消", 214-font.stringWidth("取 消"), 132, 0);

        // Each filled slot centres its sprite's first frame in a 36-pixel cell: a frame 20 wide
        // gets an offset of (36-20)/2 = 8, plus 39 per slot to the right; slots holding -1 or a
        // null entry are skipped.
        if (clueSlot1 != -1 && clueSprites[clueSlot1]!=null) {
            clueSprites[clueSlot1].x = (SCREEN_WIDTH-117)/2+(36-clueSprites[clueSlot1].frameRects[0][2])/2;
            clueSprites[clueSlot1].y = 80+10;
            clueSprites[clueSlot1].draw(graphics);
        }
        if (clueSlot2 != -1 && clueSprites[clueSlot2]!=null) {

            clueSprites[clueSlot2].x = (SCREEN_WIDTH-117)/2+(36-clueSprites[clueSlot2].frameRects[0][2])/2+39;
            clueSprites[clueSlot2].y = 80+10;
            clueSprites[clueSlot2].draw(graphics);
        }
        if (clueSlot3 != -1 && clueSprites[clueSlot3]!=null) {
            clueSprites[clueSlot3].x = (SCREEN_WIDTH-117)/2+(36-clueSprites[clueSlot3].frameRects[0][2])/2+78;
            clueSprites[clueSlot3].y = 80+10;
            clueSprites[clueSlot3].draw(graphics);
        }

        // The instruction text is wrapped once to SCREEN_WIDTH-35 and kept in textLines, so later
        // frames reuse the same lines.
        if (textLines == null) textLines = wrapText("      把您找到的证据放到下面的方框里，来进行推理.\n" + "", SCREEN_WIDTH-35, font);
        // drawLinesBlack returns the scroll position, which is stored back in scrollY2 for the
        // next frame.
        scrollY2 = drawLinesBlack(textLines, 18, 15, scrollY2, 6, font);
        // The bottom slot view is drawn last so it paints over the reasoning screen while
        // inSubMenu is set.
        if (inSubMenu) {
            drawSlotsBottom(clueSprites);
        }
    }


    private void drawQuestion() {
        // Shares the overlayImage cache with drawReasoningScreen, so whichever runs first loads
        // it.
        if (overlayImage == null) {
            overlayImage = loadImage("dati");
        }
        // Same 212-wide mirrored frame as the reasoning screen, placed 10 pixels lower at y 20.
        graphics.drawImage(overlayImage, (SCREEN_WIDTH-212)/2, 20, 0);
        drawImageAligned(graphics, overlayImage, 0, 0, 106, 157, 0, (SCREEN_WIDTH-212)/2+106, 20, 1);
    }
}
