/*
 * Paints the verdict screen that follows a deduction question and counts action-key presses that
 * advance hint counters. paintStage picks the chapter block from state2 (and phase for chapter 5),
 * first draws the question through drawQuestion, then compares the player's choice index or the
 * case_ of the sprite under cursor2 with the accepted answer for the current step. It then
 * overlays drawCorrectAnswer, drawWrongAnswer, or a final congratulation or deduction message.
 * countKeyPress is separate: it moves hintStage and three stage counters forward while no choice,
 * dialog or menu is open.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Step within chapter 0's question sequence; paintStage reacts to values 0 through 4, and
     * other values draw only the question.
     */
    private int case0Step;

    /**
     * Chapter 0's pickable sprites, indexed by cursor2; at step 1 only a sprite whose case_ is 5
     * counts as correct.
     */
    private Sprite[] evidenceCase0;
    private int case1Step;
    /**
     * Chapter 1's pickable sprites; at step 1 the accepted pick has case_ 3.
     */
    private Sprite[] clues;
    private int case2Step;

    /**
     * Chapter 2's pickable sprites; step 4 accepts case_ 3 and step 6 accepts case_ 2.
     */
    private Sprite[] evidenceCase2;

    private int case3Step;

    private int case5Step;

    /**
     * Chapter 5's pickable sprites. Phase 0 accepts case_ 4 at step 1 and case_ 2 at step 4. Phase
     * 1 accepts case_ 1 at step 2 and case_ 3 at step 5.
     */
    private Sprite[] effectSprites;
    /**
     * While true, countKeyPress ignores every key before any other test.
     */
    private boolean paused3;
    private boolean menuOpen;
    private ChapterScene cache;
    /**
     * Wrapped lines of a final-step message, built only while null so later frames reuse them
     * instead of wrapping again.
     */
    private String[] textLines;
    /**
     * Chapter selector read by paintStage; the shown blocks handle 0 through 5.
     */
    public int state2;
    /**
     * Step counter for chapter 4, used the way the caseNStep fields are used for the other
     * chapters.
     */
    private int bufferA;
    /**
     * Splits chapter 5 into two question sets, 0 and 1, with different accepted answers for the
     * same case5Step values.
     */
    private int phase;
    /**
     * Like clueStage1 and clueStage2, raised by countKeyPress only when already between 1 and 3,
     * so a value of 0 never moves and 4 is the cap.
     */
    private int animSpeed;
    private int clueStage1;
    private int clueStage2;
    /**
     * Counts qualifying presses up to 5; the other counters advance only once this exceeds 3.
     */
    private int hintStage;
    /**
     * Index of the option the player picked in a three-option question; a value outside the
     * accepted ones draws the wrong-answer text.
     */
    private int choice;
    /**
     * Index into the current chapter's sprite array; -1 means nothing is picked, and the pick
     * checks then draw no verdict.
     */
    private int cursor2;
    private int answerState;
    public static int screenWidth;
    private static int linesPerPage;
    public int lineHeight;
    /**
     * Scroll offset handed to drawLinesBlack and replaced by its return value, so the scroll
     * position carries over between paints.
     */
    public int scrollY2;
    private boolean choiceActive;
    private boolean dialogOpen;
    /**
     * Extra key code treated as an action key, alongside 5 and 8.
     */
    private static int keyDown;

    private static final Font font;

    public Graphics graphics;

    private static int spareCount;

    /**
     * Gate for every result block; while false paintStage draws nothing.
     */
    private boolean confirmPending;
    private int ticks;

    /**
     * The chapter blocks are independent ifs rather than else-ifs, but state2 and phase select at
     * most one of them. Inside a block several step checks may run, yet each step value matches
     * only one of them.
     */
    private void paintStage() {
        if (confirmPending && state2 == 0) {
            drawQuestion();
            // Steps 0 and 2 accept only choice 2; choices 0 and 1 both draw the wrong text, and
            // any other choice draws no verdict.
            if (case0Step == 0 || case0Step == 2) {
                switch (choice) {
                case 0:
                    drawWrongAnswer();
                    break;

                case 1:
                    drawWrongAnswer();
                    break;

                case 2:
                    drawCorrectAnswer();
                    break;
                }
            }
            if (case0Step == 1) {
                // An out-of-range pick (-1) or an empty slot leaves only the question on screen.
                if (cursor2 != -1 && evidenceCase0[cursor2] != null) {
                    if (evidenceCase0[cursor2].case_ == 5) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
            if (case0Step == 3) {
                if (choice == 1) {
                    drawCorrectAnswer();
                } else
                    drawWrongAnswer();
            }
            // The last step in chapter 0 accepts choice 0. The congratulation is drawn from y 50
            // and the longer deduction text from y 20, both wrapped to screenWidth - 25, for
            // example 151 pixels on a 176-pixel screen.
            if (case0Step == 4) {
                if (choice == 0) {
                    if (textLines == null) {
                        String text = "祝贺你全部答对了！\n" + "(5 键 返 回)";
                        textLines = wrapText(text, screenWidth - 25, font);
                    }
                    scrollY2 = drawLinesBlack(textLines, 15, 50, scrollY2, 9, font);
                } else {
                    if (textLines == null) {
                        String text = "你选择的有误，扣除1次推理机会。请仔细查看各种线索和道具重新推断正确答案\n" + "\n" + "  (5 键 返 回 )";
                        textLines = wrapText(text, screenWidth - 25, font);
                    }
                    scrollY2 = drawLinesBlack(textLines, 15, 20, scrollY2, 9, font);
                }
            }
        }
        if (confirmPending && state2 == 1) {
            drawQuestion();
            // Chapter 1 runs steps 0 to 5 and accepts choice 2 at steps 0, 2 and 4, choice 0 at
            // step 3, and a sprite pick at step 1.
            if (case1Step == 0) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case1Step == 1) {
                if (cursor2 != -1 && clues[cursor2] != null) {
                    if (clues[cursor2].case_ == 3) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
            if (case1Step == 2) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case1Step == 3) {
                if (choice == 0) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case1Step == 4) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case1Step == 5) {
                if (choice == 0) {
                    if (textLines == null) {
                        String text = "祝贺你全部答对了！\n" + "(5 键 返 回)";
                        textLines = wrapText(text, screenWidth - 25, font);
                    }
                    scrollY2 = drawLinesBlack(textLines, 15, 50, scrollY2, 9, font);
                } else {
                    if (textLines == null) {
                        String text = "你选择的有误，扣除1次推理机会。请仔细查看各种线索和道具重新推断正确答案\n" + "\n" + "  (5 键 返 回 )";
                        textLines = wrapText(text, screenWidth - 25, font);
                    }
                    scrollY2 = drawLinesBlack(textLines, 15, 20, scrollY2, 9, font);
                }
            }
        }

        if (confirmPending && state2 == 2) {
            drawQuestion();
            // Chapter 2 alternates its accepted choices: 0 at steps 0 and 2, and 2 at steps 1 and
            // 3.
            if (case2Step == 0 || case2Step == 2) {
                if (choice == 0) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case2Step == 1 || case2Step == 3) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case2Step == 4) {
                if (cursor2 != -1 && evidenceCase2[cursor2] != null) {
                    if (evidenceCase2[cursor2].case_ == 3) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
            if (case2Step == 5) {
                if (choice == 1) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            // The last step draws its congratulation inline. The prompt is right-aligned at x =
            // screenWidth minus the prompt width minus 30 and y = 140 - lineHeight - 3, for
            // example y 125 when lineHeight is 12.
            if (case2Step == 6) {
                if (evidenceCase2[cursor2] != null) {
                    if (evidenceCase2[cursor2].case_ == 2) {
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("祝贺你全部答对了.", 15, 17 + lineHeight, 0);
                        graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键返回") - 30,
                                140 - lineHeight - 3, 0);
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
        }

        if (confirmPending && state2 == 3) {
            drawQuestion();
            // Chapter 3 accepts choice 2 at steps 0 and 2, choice 1 at step 1, and choice 0 at
            // final step 3.
            if (case3Step == 0 || case3Step == 2) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case3Step == 1) {
                if (choice == 1) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case3Step == 3) {
                if (choice == 0) {
                    graphics.setFont(font);
                    graphics.setColor(0, 0, 0);
                    graphics.drawString("祝贺你全部答对了.", 15, 17 + lineHeight, 0);
                    graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键返回") - 30,
                            140 - lineHeight - 3, 0);
                } else {
                    drawWrongAnswer();
                }
            }

        }
        if (confirmPending && state2 == 4) {
            drawQuestion();
            // Chapter 4 has three steps keyed on bufferA, and step 2 is the final one.
            if (bufferA == 0) {
                if (choice == 1) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }

            if (bufferA == 1) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }

            if (bufferA == 2) {
                if (choice == 1) {
                    graphics.setFont(font);
                    graphics.setColor(0, 0, 0);
                    graphics.drawString("祝贺你全部答对了.", 15, 17 + lineHeight, 0);
                    graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键返回") - 30,
                            140 - lineHeight - 3, 0);
                } else {
                    drawWrongAnswer();
                }
            }
        }

        if (confirmPending && state2 == 5 && phase == 0) {
            drawQuestion();
            // Phase 0 of chapter 5 mixes choice questions (steps 0, 2, 3, 5) with sprite picks
            // (steps 1, 4).
            if (case5Step == 0 || case5Step == 2) {
                if (choice == 0) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }
            if (case5Step == 1) {
                if (cursor2 != -1 && effectSprites[cursor2] != null) {
                    if (effectSprites[cursor2].case_ == 4) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
            if (case5Step == 3) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else
                    drawWrongAnswer();
            }
            if (case5Step == 4) {
                if (cursor2 != -1 && effectSprites[cursor2] != null) {
                    if (effectSprites[cursor2].case_ == 2) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
            if (case5Step == 5) {
                if (choice == 0) {
                    graphics.setFont(font);
                    graphics.setColor(0, 0, 0);
                    graphics.drawString("祝贺你全部答对了.", 15, 17 + lineHeight, 0);
                    graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键继续") - 30,
                            140 - lineHeight - 3, 0);
                } else {
                    drawWrongAnswer();
                }
            }
        }

        if (confirmPending && state2 == 5 && phase == 1) {
            drawQuestion();
            // In phase 1 every choice question (steps 0, 1, 3, 4) accepts choice 2, and steps 2
            // and 5 are sprite picks.
            if (case5Step == 0 || case5Step == 1 || case5Step == 3 || case5Step == 4) {
                if (choice == 2) {
                    drawCorrectAnswer();
                } else {
                    drawWrongAnswer();
                }
            }

            if (case5Step == 2) {
                if (cursor2 != -1 && effectSprites[cursor2] != null) {
                    if (effectSprites[cursor2].case_ == 1) {
                        drawCorrectAnswer();
                    } else {
                        drawWrongAnswer();
                    }
                }
            }

            if (case5Step == 5) {
                if (cursor2 != -1 && effectSprites[cursor2] != null) {
                    if (effectSprites[cursor2].case_ == 3) {
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(font);
                        graphics.drawString("祝贺你全部答对了。", 18, 17 + lineHeight, 0);
                        graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键继续") - 30,
                                140 - lineHeight - 3, 0);
                    } else {
                        drawWrongAnswer();
                    }
                }
            }
        }

    }

    /**
     * Draws four hand-broken lines from y 25, spaced by lineHeight, then the key-5 prompt anchored
     * bottom-right with a 30-pixel right margin.
     */
    private void drawWrongAnswer() {
        graphics.setFont(font);
        graphics.setColor(0, 0, 0);
        graphics.drawString("你选择的有误，扣除一次", 20, 25, 0);
        graphics.drawString("推理机会。", 20, 25 + lineHeight, 0);
        graphics.drawString("请仔细查看各种线索和道", 20, 25 + lineHeight * 2, 0);
        graphics.drawString("具重新推断正确答案。", 20, 25 + lineHeight * 3, 0);
        graphics.drawString("5 键返回", screenWidth - font.stringWidth("5 键继续") - 30, 140 - lineHeight - 3, 0);
    }

    /**
     * Adds 2 extra pixels per row (y 25, 27 + lineHeight, 29 + 2·lineHeight), so rows sit
     * lineHeight + 2 apart, and uses a 25-pixel right margin for the prompt.
     */
    private void drawCorrectAnswer() {
        graphics.setFont(font);
        graphics.setColor(0, 0, 0);
        graphics.drawString("真相往往只有一个，", 20, 25, 0);
        graphics.drawString("祝贺你挑战成功。", 20, 27 + lineHeight, 0);
        graphics.drawString("请继续下面的问题。", 20, 29 + lineHeight * 2, 0);
        graphics.drawString("5 键继续", screenWidth - font.stringWidth("5 键继续") - 25, 140 - lineHeight - 3, 0);
    }

    /* Counts presses of 5, 8 or the stored key while no choice, dialog or menu is open. */
    private void countKeyPress(int key) {
        if (paused3) {
            return;
        }
        boolean isAction = key == KEY_NUM5 || key == KEY_NUM8 || key == keyDown;
        // Presses also do nothing while a choice, dialog or menu is open, so answering a question
        // never feeds the hint counters.
        if (!isAction || choiceActive || dialogOpen || menuOpen) {
            return;
        }

        if (hintStage < 5) {
            hintStage++;
        }

        // hintStage is raised before this test, so the fourth qualifying press is the first to
        // advance the counters. Starting from 0, presses one to three only lift hintStage to 3. On
        // press four a clueStage1 of 1 becomes 2, and it reaches its cap of 4 on press six.
        if (hintStage > 3) {
            if (clueStage1 >= 1 && clueStage1 < 4) {
                clueStage1++;
            }
            if (clueStage2 >= 1 && clueStage2 < 4) {
                clueStage2++;
            }
            if (animSpeed >= 1 && animSpeed < 4) {
                animSpeed++;
            }
        }
    }

}
