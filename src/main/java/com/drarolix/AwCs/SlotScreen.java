/*
 * Runs a five-reel, nine-line slot round. keyPressed moves a cursor over a bet row and a line/spin
 * row, and the spin control deducts the stake, marks every reel active and sets phase 1. The host
 * then calls reset repeatedly: in phase 1 it steps each reel through a timed wind-up, blur and
 * settle sequence. Once all reels stop, it scores the active lines and scatters into roundPayout
 * and symbolHits and moves to phase 2. Phase 2 counts shownScore up to the payout while cycling
 * the winning-line highlight, then credits the balance, records statistics, saves and returns to
 * phase 0. While nextScreen is set, paint and keys go to it; once finished is set, they go to the
 * menu.
 */
package com.drarolix.AwCs;

import unnamed.Bitmap;
import unnamed.Graphics;
import unnamed.Utils;

/**
 * Five-reel slot machine screen.
 */
public final class SlotScreen extends MenuScreen {

  /**
   * Loaded in the constructor; close releases it and clears the field.
   */
  private Bitmap panel;

  /**
   * Cursor within the current row: 0..level for the bet buttons, 0..5 for the line row, where
   * index 5 is the spin control.
   */
  private int selectedIndex = 0;
  /**
   * 0 selects the bet row and 1 the line/spin row; drawControls and keyPressed both branch on it.
   */
  private int selectMode = 0;
  private int lineCount = 1;    // active pay lines
  private int betUnit = 1;      // per-line bet
  /**
   * Index into betValues of the confirmed bet, drawn as the chosen bet column.
   */
  private int betLevel = 0;
  /**
   * Time of the last highlight switch; a new winning line is highlighted only after more than 90
   * time units have passed.
   */
  private int lastHighlightTime;
  /**
   * Set when the line count changes so every active line is drawn; resetRound clears it, and while
   * it is set the idle highlight cycle is paused.
   */
  private boolean showingLines;
  private boolean bonusFlag;
  /**
   * Set when only scatters paid. The highlight cycle is then skipped, because every symbolHits
   * entry is zero and its search for a nonzero entry would never end.
   */
  private boolean emptyRound;
  private int scatterCount;
  /**
   * Per line, the length (2..5) of the winning run counted from the first reel, or 0; drawPayline
   * boxes that many cells.
   */
  private int[] symbolHits = new int[9];
  /**
   * While scoring, this is the line being evaluated; afterwards it is the winning line currently
   * highlighted.
   */
  private int hitIndex;
  /**
   * Win figure on the status strip, counted up toward roundPayout in phase 2.
   */
  private int shownScore;
  /**
   * Line wins in multiples of betUnit, plus scatter wins in multiples of the total stake.
   */
  private int roundPayout;
  /**
   * 0 idle, 1 reels spinning, 2 counting up and crediting the payout.
   */
  private int phase;

  // Symbol strips for the five reels
  private static final byte[][] reelSymbols = {
      {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 8, 7, 5, 9},
      {0, 2, 1, 3, 11, 5, 6, 8, 9, 7, 6, 9, 7, 10, 5, 4},
      {7, 0, 5, 10, 4, 5, 1, 3, 8, 2, 9, 11, 3, 5, 9, 6},
      {0, 8, 6, 10, 4, 5, 2, 9, 7, 1, 3, 7, 11, 6, 2, 8},
      {0, 2, 7, 11, 4, 5, 6, 8, 3, 1, 10, 9, 3, 7, 2, 9}
  };

  // Stop positions picked at random when a reel stops
  private static final byte[][] stopPositions = {
      {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 14, 15, 3, 4, 5, 6, 7, 8, 9, 3, 4, 14, 15, 9, 10, 4},
      {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 1, 15, 14, 2, 6, 7, 3, 4, 2, 5, 8, 9, 10, 11, 12, 10},
      {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 2, 3, 4, 5, 7, 8, 10, 11, 12, 13, 14, 15, 0, 2, 5, 7},
      {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 5, 15, 1, 2, 3, 4, 5, 7, 8, 10, 11, 12, 13, 14, 15, 1, 2, 8},
      {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 15, 2, 8, 10, 15}
  };

  // Pay line geometry
  private static final byte[] leftOffsets = {4, 2, 6, 0, 8, 1, 7, 3, 5};
  /**
   * leftOffsets and rightOffsets give each line's end height in thirds of a 16-pixel row,
   * converted by (v << 4) / 3 and drawn 3 pixels lower. For example, 4 gives 21, so the line sits
   * at 24 pixels, the middle of the second row.
   */
  private static final byte[] rightOffsets = {4, 2, 6, 0, 8, 7, 1, 5, 3};
  /**
   * Colour per line index, used for the two upper passes of drawPayline.
   */
  private static final int[] lineColors = {
      Graphics.rgb(0, 192, 0), Graphics.rgb(192, 192, 0), Graphics.rgb(0, 0, 192),
      Graphics.rgb(192, 0, 0), Graphics.rgb(215, 36, 213), Graphics.rgb(192, 96, 0),
      Graphics.rgb(192, 0, 128), Graphics.rgb(0, 192, 0), Graphics.rgb(0, 192, 192)
  };
  private static final byte[][] rowOffsets = {
      {1, 1, 1, 1, 1}, {0, 0, 0, 0, 0}, {2, 2, 2, 2, 2},
      {0, 1, 2, 1, 0}, {2, 1, 0, 1, 2}, {0, 0, 1, 2, 2},
      {2, 2, 1, 0, 0}, {1, 2, 1, 0, 1}, {1, 0, 1, 2, 1}
  };
  private static final short[][] payPatterns = {
      null, null, null,
      {18, 18, 16, 528, 528}, {528, 528, 530, 18, 18},
      {273, 274, 18, 17, 273}, {273, 272, 528, 529, 273},
      {18, 16, 528, 530, 18}, {528, 530, 18, 16, 528}
  };

  // Column positions of the bet buttons
  static final short[] columnX = {20, 38, 56, 81};
  // Bet values per column
  static final short[] betValues = {1, 5, 25, 100};
  // Reel animation state
  private boolean[] reelActive = new boolean[5];
  /**
   * Time of each reel's last stage change. A spin sets reel i to now + 20·i, so elapsed stays
   * negative for later reels and they start and stop left to right.
   */
  private int[] stateStartTime = new int[5];
  /**
   * Strip index (0..15) of the symbol in the middle visible row; symbolAt(reel, 1) reads exactly
   * this index.
   */
  private int[] reelPosition = new int[5];
  /**
   * Vertical pixel shift used while animating; drawReels subtracts it, so a positive value draws
   * symbols higher.
   */
  private int[] reelOffset = new int[5];
  /**
   * Animation stage 0..7 per reel; stage 0 with reelActive false means the reel is at rest.
   */
  private int[] reelStage = new int[5];
  /**
   * When set, stage 4 lands on savedPosition instead of a random stop, and the flag is cleared.
   */
  private boolean[] pendingStop = new boolean[5];
  private int[] savedPosition = new int[5];

  // Layout
  private int barY;
  /**
   * reelTopY and infoY are set once in the constructor from the screen size, like barY.
   */
  private int reelTopY;
  private int infoY;

  /**
   * Reels start at random strip positions. The layout stacks, bottom up: button bar, an 18-pixel
   * line row, a 15-pixel bet row starting at infoY, a 20-pixel status strip at barY, and the reel
   * frame centred in the space above. For example, with screenHeight 160 and buttonBarHeight 20,
   * infoY is 107 and barY is 87.
   */
  public SlotScreen() {
    this.panel = CasinoGame.loadBoard(3);
    for (int i = 0; i < 5; i++) {
      this.reelPosition[i] = (short) Utils.random(16);
      this.reelOffset[i] = 0;
      this.reelActive[i] = false;
      this.reelStage[i] = 0;
    }
    this.barY = CasinoGame.screenHeight - CasinoGame.buttonBarHeight - 18 - 15 - 20;
    this.reelTopY = (this.barY - Bitmap.get(221).getHeight()) / 2;
    this.infoY = CasinoGame.screenHeight - CasinoGame.buttonBarHeight - 18 - 15;
    this.showButtons();
    // rulesSeen[3] limits the PagedTextScreen to constructions made before it is set.
    if (!CasinoGame.instance.rulesSeen[3]) {
      this.nextScreen = new PagedTextScreen();
      CasinoGame.instance.rulesSeen[3] = true;
    }
  }

  final void showButtons() {
    CasinoGame.instance.setButtonIds(2135, 1100);
  }

  /**
   * Releases the board bitmap before the superclass close.
   */
  public final void close() {
    this.panel.release();
    this.panel = null;
    super.close();
  }

  /**
   * The order matters: background, reel frames, controls, then symbols over the frames, status,
   * and the paylines last so they overlay the symbols.
   */
  public final void paint() {
    if (this.nextScreen != null) {
      this.nextScreen.paint();
      return;
    }
    if (this.finished) {
      super.paintMenu();
      return;
    }
    this.graphics.fillRect(Graphics.rgb(65, 105, 175), 0, 0, CasinoGame.screenWidth, this.barY, 256);
    for (int i = 0; i < 5; i++) {
      this.graphics.drawImage(221, 11 + i * 21, this.reelTopY, 0, 256);
    }
    this.drawControls();
    this.drawReels(false);
    this.drawStatus();
    if (this.showingLines) {
      for (int i = 0; i < this.lineCount; i++) {
        this.drawPayline(i);
      }
    }
  }

  /**
   * Draws the bet buttons on a black 15-pixel strip and six line/spin buttons on the
   * theme-coloured strip below them.
   */
  private void drawControls() {
    this.graphics.fillRect(Graphics.rgb(0, 0, 0), 0, this.infoY, CasinoGame.screenWidth, 15, 256);
    this.graphics.fillRect(CasinoGame.getThemeColor(), 0, this.infoY + 15, CasinoGame.screenWidth, 18, 256);
    int x = 4;
    // Buttons sit at x 4, 24 … 104. Button i is marked active when 1 + 2i equals lineCount. The
    // sixth button (i = 5) would need 11 lines, which no selection produces, so it is never marked
    // active.
    for (int i = 0; i < 6; i++) {
      this.graphics.drawImage(1 + i * 2 == this.lineCount ? 25 : 24, x, this.infoY + 15, 0, 256);
      this.graphics.drawImage(i + 222, x, this.infoY + 15, 0, 256);
      if (this.selectedIndex == i && this.selectMode == 1) {
        this.graphics.drawImage(26, x, this.infoY + 15, 0, 256);
      }
      x += 20;
    }
    for (int i = 0; i < 4; i++) {
      // Each bet column owns five frames starting at 4 + 5i: +4 if the column is above the
      // player's level, +1 if it is not the chosen bet, and +2 when the cursor is on it. For
      // example, column 2 unlocked, not chosen and focused gives 14 + 1 + 2 = 17.
      int frame = 4 + i * 5;
      if (i > CasinoGame.instance.level) {
        frame += 4;
      } else if (i != this.betLevel) {
        frame++;
      }
      if (i == this.selectedIndex && this.selectMode == 0) {
        frame += 2;
      }
      this.graphics.drawImage(frame, columnX[i], this.infoY + 2, 0, 256);
    }
  }

  /**
   * Three label/number pairs: the win (shownScore), the balance, and the total stake betUnit ×
   * lineCount.
   */
  private void drawStatus() {
    this.graphics.fillRect(Graphics.rgb(192, 192, 192), 0, this.barY, 128, 20, 256);
    this.graphics.drawImage(35, 0, this.barY + 9, 0, 256);
    this.graphics.drawText(CasinoGame.winLabel, CasinoGame.font, 8, this.barY + 2, 34, 1, 0, 256);
    CasinoGame.drawNumber(this.shownScore, 8, this.barY + 11, 34);
    this.graphics.drawText(CasinoGame.cashLabel, CasinoGame.font, 52, this.barY + 2, 40, 1, 0, 256);
    CasinoGame.drawNumber(CasinoGame.instance.balance, 52, this.barY + 11, 40);
    this.graphics.drawText(CasinoGame.betLabel, CasinoGame.font, 102, this.barY + 2, 19, 1, 0, 256);
    CasinoGame.drawNumber(this.betUnit * this.lineCount, 102, this.barY + 11, 19);
  }

  /**
   * keyPressed and reset pass true to clear the reel area first, since they redraw without the
   * full background that paint supplies.
   */
  private void drawReels(boolean repaintBackground) {
    if (repaintBackground) {
      this.graphics.fillRect(Graphics.rgb(65, 105, 175), 0, this.reelTopY, CasinoGame.screenWidth, 47, 256);
      for (int i = 0; i < 5; i++) {
        this.graphics.drawImage(221, 11 + i * 21, this.reelTopY, 0, 256);
      }
    }
    // Clipped to the 47-pixel window, which shows three 16-pixel rows; the extra rows drawn above
    // and below cover the gap while reelOffset shifts the strip.
    this.graphics.setClip(0, this.reelTopY + 2, 128, 47);
    int x = 12;
    for (int i = 0; i < 5; i++) {
      // The first of five rows (strip rows -2..2 around reelPosition) starts 16 pixels above the
      // window. The rows at window top + 0, 16 and 32 are therefore positions −1, 0 and +1,
      // matching symbolAt rows 0..2.
      int y = this.reelTopY + 2 - 16 - this.reelOffset[i];
      for (int row = -2; row < 3; row++) {
        // Adding 16 before the modulo keeps the index non-negative. For example, position 0 with
        // row −2 gives (0 − 2 + 16) % 16 = 14.
        int index = (this.reelPosition[i] + row + 16) % 16;
        this.graphics.drawImage(200 + reelSymbols[i][index], x, y, 0, 256);
        y += 16;
      }
      x += 21;
    }
    this.graphics.resetClip();
  }

  /**
   * Draws line `line` three times with y shifted by +1, 0 and −1: the first pass is grey and the
   * other two are in the line colour, giving a 2-pixel coloured line over a shadow.
   */
  private void drawPayline(int line) {
    int dim = Graphics.rgb(128, 128, 128);
    int y1 = this.reelTopY + 2 + (leftOffsets[line] << 4) / 3;
    int y2 = this.reelTopY + 2 + (rightOffsets[line] << 4) / 3;
    int arrow = line + 212;
    int highlight = lineColors[line];
    for (int pass = 1; pass >= -1; pass--) {
      int x = 12;
      for (int col = 0; col < 5; col++) {
        int rowY = this.reelTopY + 2 + (rowOffsets[line][col] << 4);
        // Columns inside the winning run get a 20×17 box around the cell instead of a line
        // segment.
        if (this.symbolHits[line] > col) {
          this.graphics.drawLine(x, rowY + pass, x + 19, rowY + pass, pass == 1 ? dim : highlight);
          this.graphics.drawLine(x, rowY + pass, x, rowY + pass + 16, pass == 1 ? dim : highlight);
          this.graphics.drawLine(x, rowY + pass + 16, x + 19, rowY + pass + 16, pass == 1 ? dim : highlight);
          this.graphics.drawLine(x + 19, rowY + pass, x + 19, rowY + pass + 16, pass == 1 ? dim : highlight);
        } else if (line < 3) {
          this.graphics.drawLine(x, y1 + pass + 3, x + 21, y1 + pass + 3, pass == 1 ? dim : highlight);
        } else {
          short pat = payPatterns[line][col];
          // The first and last columns join the line to the end arrows at y1 and y2; the inner
          // joins use the packed payPatterns heights.
          int leftY = col == 0 ? y1 + 3 + pass : rowY + pass + ((pat / 256 << 4) / 2);
          int midY = rowY + pass + (((pat / 16 & 3) << 4) / 2);
          int rightY = col == 4 ? y2 + 3 + pass : rowY + pass + (((pat & 3) << 4) / 2);
          this.graphics.drawLine(x, leftY, x + 10, midY, pass == 1 ? dim : highlight);
          this.graphics.drawLine(x + 10, midY, x + 21, rightY, pass == 1 ? dim : highlight);
        }
        x += 21;
      }
    }
    // The same arrow frame is drawn at both ends, at the heights from leftOffsets and
    // rightOffsets.
    this.graphics.drawImage(arrow, 4, y1 - 1, 0, 256);
    this.graphics.drawImage(arrow, 117, y2 - 1, 0, 256);
  }

  public final void keyPressed(char key) {
    if (this.nextScreen != null) {
      this.nextScreen.keyPressed(key);
      return;
    }
    if (this.finished) {
      super.handleKey(key);
      return;
    }
    // This key finishes the screen in any phase, even mid-spin, because it is checked before the
    // phase test.
    if (key == '\uE007') {
      this.finished = true;
      CasinoGame.playEffect(4002);
      CasinoGame.instance.render();
      return;
    }
    // All other keys are ignored until a spin has been counted up and credited.
    if (this.phase != 0) {
      return;
    }

    boolean draw = false;
    boolean erase = false;
    // Any key pressed while idle blanks the win figure shown from the previous round.
    this.shownScore = 0;
    if (key == '\uE004') {
      // The bet-row cursor cannot go past the player's level, so locked bet columns are never
      // selectable; the line row ends at the spin control, index 5.
      if (this.selectMode == 1 && this.selectedIndex < 5 || this.selectMode == 0 && this.selectedIndex < CasinoGame.instance.level) {
        CasinoGame.playEffect(4000);
        this.selectedIndex++;
        draw = true;
      }
    } else if (key == '\uE003') {
      if (this.selectedIndex > 0) {
        CasinoGame.playEffect(4000);
        this.selectedIndex--;
        draw = true;
      }
    } else if (key == '\uE002') {
      CasinoGame.playEffect(4000);
      this.selectMode = 1;
      this.selectedIndex = 0;
      draw = true;
    } else if (key == '\uE001') {
      CasinoGame.playEffect(4000);
      this.selectMode = 0;
      this.selectedIndex = 0;
      draw = true;
    } else if (key == '\uE006') {
      if (this.selectMode == 0) {
        CasinoGame.playEffect(4001);
        // For example, column 2 sets betUnit to 25, so with 9 lines a spin costs 225.
        this.betUnit = betValues[this.selectedIndex];
        this.betLevel = this.selectedIndex;
        draw = true;
      } else {
        CasinoGame.playEffect(4001);
        if (this.selectedIndex == 5) {
          switch (this.phase) {
            case 0:
              // The stake is deducted up front, only if the balance covers it; the winnings are
              // added back when phase 2 finishes.
              if (CasinoGame.instance.balance >= this.betUnit * this.lineCount) {
                this.resetRound();
                this.roundPayout = 0;
                this.shownScore = 0;
                this.phase = 1;
                CasinoGame.instance.balance -= this.betUnit * this.lineCount;
                int now = Utils.currentTime();
                for (int i = 0; i < 5; i++) {
                  // Staggers the reel start times; see stateStartTime.
                  this.stateStartTime[i] = now + i * 20;
                  this.reelActive[i] = true;
                }
              }
              break;
            case 2:
              this.shownScore = this.roundPayout;
              break;
          }
          this.paint();
        } else {
          // Indices 0..4 select 1, 3, 5, 7 or 9 lines, clear the previous round's highlights and
          // show every active line.
          this.lineCount = 1 + 2 * this.selectedIndex;
          this.resetRound();
          erase = true;
          this.showingLines = true;
          draw = true;
        }
      }
    }

    // Refreshes only the regions that changed: the 33-pixel control area, the area above it when
    // reels were redrawn, and always the status strip.
    if (draw) {
      this.drawControls();
      int y = CasinoGame.screenHeight - CasinoGame.buttonBarHeight - 18 - 15;
      this.graphics.refresh(0, y, CasinoGame.screenWidth, 33);
    }
    if (erase) {
      this.drawReels(true);
      if (this.showingLines) {
        for (int i = 0; i < this.lineCount; i++) {
          this.drawPayline(i);
        }
      }
      int y = CasinoGame.screenHeight - CasinoGame.buttonBarHeight - 18 - 15;
      this.graphics.refresh(0, 0, CasinoGame.screenWidth, y);
    }
    this.drawStatus();
    int y = CasinoGame.screenHeight - CasinoGame.buttonBarHeight - 18 - 15 - 20;
    this.graphics.refresh(0, y, CasinoGame.screenWidth, 20);
  }

  /**
   * Advances the screen by one step on each call, so it must be called repeatedly for spins to
   * finish and payouts to be credited.
   */
  public final void reset() {
    if (this.nextScreen != null || this.finished) {
      return;
    }
    int now;
    switch (this.phase) {
      case 0:
        // While idle after a line win, the highlight moves to the next winning line every 90+ time
        // units. It pauses while all lines are shown or after a scatter-only win.
        if (this.roundPayout > 0 && !this.showingLines && !this.emptyRound && (now = Utils.currentTime()) - this.lastHighlightTime > 90) {
          this.lastHighlightTime = now;
          // Wraps from 8 to 0 and skips lines without a hit; the guard above ensures at least one
          // entry is nonzero.
          do {
            if (this.hitIndex >= 8) {
              this.hitIndex = 0;
            } else {
              this.hitIndex++;
            }
          } while (this.symbolHits[this.hitIndex] == 0);
          this.drawReels(true);
          this.drawPayline(this.hitIndex);
          this.graphics.refresh(0, 0, 128, 96);
        }
        break;
      case 1:
        boolean active = false;
        for (int i = 0; i < 5; i++) {
          if (this.reelActive[i]) {
            now = Utils.currentTime();
            // Negative until a staggered start time is reached, so no stage advances early.
            int elapsed = now - this.stateStartTime[i];
            switch (this.reelStage[i]) {
              // Stages 0–2 give a short wind-up (offset −4, then −10, then 0) in steps of at least
              // 5 time units. Stage 3 pauses, stage 4 blurs, and stages 5–7 settle with a small
              // bounce.
              case 0:
                if (elapsed >= 5) {
                  this.reelOffset[i] = -4;
                  this.stateStartTime[i] = now;
                  this.reelStage[i] = 1;
                }
                break;
              case 1:
                if (elapsed >= 5) {
                  this.reelOffset[i] = -10;
                  this.stateStartTime[i] = now;
                  this.reelStage[i] = 2;
                }
                break;
              case 2:
                if (elapsed >= 5) {
                  this.reelOffset[i] = 0;
                  this.stateStartTime[i] = now;
                  this.reelStage[i] = 3;
                }
                break;
              case 3:
                if (elapsed >= 5) {
                  this.stateStartTime[i] = now;
                  this.reelStage[i] = 4;
                }
                break;
              case 4:
                if (elapsed > 100) {
                  // The landing starts 6 pixels off, then settles through 1 and −1 to 0.
                  this.reelOffset[i] = 6;
                  this.stateStartTime[i] = now;
                  if (this.pendingStop[i]) {
                    this.pendingStop[i] = false;
                    this.reelPosition[i] = this.savedPosition[i];
                  } else {
                    byte stop;
                    // Draws a weighted stop from the 32-entry table, in which repeated positions
                    // are likelier. It redraws until the stop differs from the last blur position,
                    // so the reel visibly moves.
                    while ((stop = stopPositions[i][Utils.random(32)]) == this.reelPosition[i]) {}
                    this.reelPosition[i] = stop;
                  }
                  this.reelStage[i] = 5;
                  CasinoGame.playEffect(4000);
                } else {
                  // Fast blur
                  this.reelPosition[i] = Utils.random(16);
                  this.reelOffset[i] = Utils.random(16) - 8;
                }
                break;
              case 5:
                if (elapsed >= 5) {
                  this.reelOffset[i] = 1;
                  this.stateStartTime[i] = now;
                  this.reelStage[i] = 6;
                }
                break;
              case 6:
                if (elapsed >= 5) {
                  this.reelOffset[i] = -1;
                  this.stateStartTime[i] = now;
                  this.reelStage[i] = 7;
                }
                break;
              case 7:
                if (elapsed >= 5) {
                  this.reelOffset[i] = 0;
                  this.stateStartTime[i] = now;
                  this.reelStage[i] = 0;
                  this.reelActive[i] = false;
                }
                break;
            }
          }
          if (this.reelActive[i]) {
            active = true;
          }
        }
        // Scoring runs once, on the tick when the last reel stops.
        if (!active) {
          this.shownScore = 0;
          this.roundPayout = 0;
          this.hitIndex = 0;
          this.bonusFlag = false;
          this.emptyRound = false;
          for (int i = 0; i < this.lineCount; i++) {
            // Reads the five symbols lying on line i.
            int f1 = this.symbolAt(0, rowOffsets[i][0]);
            int f2 = this.symbolAt(1, rowOffsets[i][1]);
            int f3 = this.symbolAt(2, rowOffsets[i][2]);
            int f4 = this.symbolAt(3, rowOffsets[i][3]);
            int f5 = this.symbolAt(4, rowOffsets[i][4]);
            int total = this.roundPayout;
            int matches;
            // hitIndex starts at 0 and is incremented once per line, so here it equals i.
            this.symbolHits[this.hitIndex] = 0;
            // Symbol 10 stands in for any symbol and 11 breaks a run. Each stage extends the run
            // while the next symbol equals the run symbol or either one is 10, and f1 takes a real
            // value when it is 10. Example: 3, 10, 3, 7 sets f3 to 3, stops at 7, and pays 13 with
            // symbolHits 3.
            if ((f1 == f2 || f1 == 10 || f2 == 10) && f1 != 11 && f2 != 11) {
              if (f1 == 10) {
                f1 = f2;
              } else {
                f2 = f1;
              }
              if (f2 != f3 && f2 != 10 && f3 != 10 || f3 == 11) {
                // Only symbols 0–4 and 10 pay for a run of two; other symbols pay 0.
                switch (f1) {
                  case 4:
                    matches = 7;
                    this.symbolHits[this.hitIndex] = 2;
                    break;
                  case 3:
                    matches = 8;
                    this.symbolHits[this.hitIndex] = 2;
                    break;
                  case 2:
                    matches = 10;
                    this.symbolHits[this.hitIndex] = 2;
                    break;
                  case 0:
                  case 1:
                  case 10:
                    matches = 12;
                    this.symbolHits[this.hitIndex] = 2;
                    break;
                  default:
                    matches = 0;
                    break;
                }
              } else {
                if (f1 == 10) {
                  f1 = f3;
                } else {
                  f3 = f1;
                }
                if (f3 != f4 && f3 != 10 && f4 != 10 || f4 == 11) {
                  switch (f1) {
                    default:
                      matches = 0;
                      break;
                    case 0:
                    case 10:
                      matches = 25;
                      this.symbolHits[this.hitIndex] = 3;
                      break;
                    case 1:
                    case 2:
                      matches = 15;
                      this.symbolHits[this.hitIndex] = 3;
                      break;
                    case 3:
                    case 4:
                      matches = 13;
                      this.symbolHits[this.hitIndex] = 3;
                      break;
                    case 5:
                      matches = 10;
                      this.symbolHits[this.hitIndex] = 3;
                      break;
                    case 6:
                      matches = 9;
                      this.symbolHits[this.hitIndex] = 3;
                      break;
                    case 7:
                      matches = 7;
                      this.symbolHits[this.hitIndex] = 3;
                      break;
                    case 8:
                      matches = 6;
                      this.symbolHits[this.hitIndex] = 3;
                      break;
                    case 9:
                      matches = 4;
                      this.symbolHits[this.hitIndex] = 3;
                      break;
                  }
                } else {
                  if (f1 == 10) {
                    f1 = f4;
                  } else {
                    f4 = f1;
                  }
                  if (f4 != f5 && f4 != 10 && f5 != 10 || f5 == 11) {
                    switch (f1) {
                      case 9:
                        matches = 13;
                        this.symbolHits[this.hitIndex] = 4;
                        break;
                      case 8:
                        matches = 18;
                        this.symbolHits[this.hitIndex] = 4;
                        break;
                      case 7:
                        matches = 20;
                        this.symbolHits[this.hitIndex] = 4;
                        break;
                      case 6:
                        matches = 30;
                        this.symbolHits[this.hitIndex] = 4;
                        break;
                      case 5:
                        matches = 60;
                        this.symbolHits[this.hitIndex] = 4;
                        break;
                      case 4:
                        matches = 80;
                        this.symbolHits[this.hitIndex] = 4;
                        break;
                      case 3:
                        matches = 90;
                        this.symbolHits[this.hitIndex] = 4;
                        break;
                      case 2:
                        matches = 150;
                        this.symbolHits[this.hitIndex] = 4;
                        break;
                      case 1:
                        matches = 200;
                        this.symbolHits[this.hitIndex] = 4;
                        break;
                      case 0:
                      case 10:
                        matches = 1000;
                        this.bonusFlag = true;
                        this.symbolHits[this.hitIndex] = 4;
                        break;
                      default:
                        matches = 0;
                        break;
                    }
                  } else {
                    if (f1 == 10) {
                      f1 = f5;
                    }
                    switch (f1) {
                      case 9:
                        matches = 50;
                        this.symbolHits[this.hitIndex] = 5;
                        break;
                      case 8:
                        matches = 70;
                        this.symbolHits[this.hitIndex] = 5;
                        break;
                      case 7:
                        matches = 120;
                        this.symbolHits[this.hitIndex] = 5;
                        break;
                      case 6:
                        matches = 200;
                        this.symbolHits[this.hitIndex] = 5;
                        break;
                      case 5:
                        matches = 300;
                        this.symbolHits[this.hitIndex] = 5;
                        break;
                      case 4:
                        matches = 400;
                        this.symbolHits[this.hitIndex] = 5;
                        break;
                      case 3:
                        matches = 500;
                        this.symbolHits[this.hitIndex] = 5;
                        break;
                      case 2:
                        matches = 600;
                        this.symbolHits[this.hitIndex] = 5;
                        break;
                      case 1:
                        matches = 1000;
                        this.bonusFlag = true;
                        this.symbolHits[this.hitIndex] = 5;
                        break;
                      case 0:
                      case 10:
                        matches = 10000;
                        this.bonusFlag = true;
                        this.symbolHits[this.hitIndex] = 5;
                        break;
                      default:
                        matches = 0;
                        break;
                    }
                  }
                }
              }
            } else {
              matches = 0;
            }
            this.roundPayout = total + matches;
            this.hitIndex++;
          }
          // Converts line multiples to credits. For example, a run paying 13 at betUnit 5 is worth
          // 65.
          this.roundPayout *= this.betUnit;
          this.scatterCount = 0;
          // Scatter 11 counts in any of the 15 visible cells. Each strip holds a single 11, so at
          // most one shows per reel and scatterCount is 0..5.
          for (int i = 0; i < 5; i++) {
            if (this.symbolAt(i, 0) == 11) {
              this.scatterCount++;
            }
            if (this.symbolAt(i, 1) == 11) {
              this.scatterCount++;
            }
            if (this.symbolAt(i, 2) == 11) {
              this.scatterCount++;
            }
          }
          switch (this.scatterCount) {
            case 3:
              if (this.roundPayout == 0) {
                this.emptyRound = true;
              }
              this.roundPayout += 3 * this.betUnit * this.lineCount;
              break;
            case 4:
              if (this.roundPayout == 0) {
                this.emptyRound = true;
              }
              this.roundPayout += 10 * this.betUnit * this.lineCount;
              break;
            case 5:
              if (this.roundPayout == 0) {
                this.emptyRound = true;
              }
              this.roundPayout += 50 * this.betUnit * this.lineCount;
              break;
          }
          if (this.roundPayout >= 10 * this.betUnit * this.lineCount) {
            CasinoGame.playEffect(4003);
          } else if (this.roundPayout >= this.betUnit * this.lineCount) {
            CasinoGame.playEffect(4003);
          }
          if (this.roundPayout > 0) {
            // Starts the highlight on the first winning line. The cap of 9 checks ends the search
            // when only scatters paid.
            int count = 0;
            this.hitIndex = 0;
            while (this.symbolHits[this.hitIndex] == 0 && count < 9) {
              if (this.hitIndex >= 8) {
                this.hitIndex = 0;
              } else {
                this.hitIndex++;
              }
              count++;
            }
            this.lastHighlightTime = Utils.currentTime();
          } else {
            this.hitIndex = 0;
            this.lastHighlightTime = 0;
          }
          // The win count-up starts on the next call.
          this.phase = 2;
        }
        // Redraws the reels on every spinning tick.
        this.drawReels(true);
        this.graphics.refresh(0, 0, 128, 96);
        break;
      case 2:
        // Counts up in steps sized to the remaining gap. For 65, it adds 5 while shownScore is
        // below 54 (reaching 55), then 1 per tick up to 65, so it never overshoots.
        if (this.shownScore < this.roundPayout) {
          CasinoGame.playEffect(4000);
          now = Utils.currentTime();
          int diff = now - this.lastHighlightTime;
          // The highlight cycles during the count-up too, except after a scatter-only win.
          if (!this.emptyRound && diff > 90) {
            this.lastHighlightTime = now;
            do {
              if (this.hitIndex >= 8) {
                this.hitIndex = 0;
              } else {
                this.hitIndex++;
              }
            } while (this.symbolHits[this.hitIndex] == 0);
            this.drawReels(true);
            this.drawPayline(this.hitIndex);
          }
          if (this.shownScore + 110000 < this.roundPayout) {
            this.shownScore += 50000;
          }
          if (this.shownScore + 11000 < this.roundPayout) {
            this.shownScore += 5000;
          }
          if (this.shownScore + 1100 < this.roundPayout) {
            this.shownScore += 500;
          } else if (this.shownScore + 110 < this.roundPayout) {
            this.shownScore += 50;
          } else if (this.shownScore + 11 < this.roundPayout) {
            this.shownScore += 5;
          } else {
            this.shownScore++;
          }
          this.drawStatus();
          this.graphics.refresh(0, 0, 128, 96);
        } else {
          // Credits the payout only once the count-up reaches it. Slot index 3 is used for the
          // statistics, which are saved before returning to idle.
          CasinoGame.instance.addBalance(this.roundPayout);
          for (int i = 0; i < 9; i++) {
            if (this.symbolHits[i] == 5) {
              CasinoGame.playEffect(4003);
              break;
            }
          }
          CasinoGame.instance.payouts[3] += this.roundPayout;
          CasinoGame.instance.wagers[3] += this.betUnit * this.lineCount;
          CasinoGame.instance.spins[3]++;
          CasinoGame.instance.updateLevel();
          if (!CasinoGame.instance.achievements[7]) {
            for (int i = 0; i < 9; i++) {
              // Any run of five on any line unlocks achievement 7.
              if (this.symbolHits[i] == 5) {
                CasinoGame.instance.unlockAchievement(7);
              }
            }
          }
          if (!CasinoGame.instance.achievements[6] && this.bonusFlag) {
            CasinoGame.instance.unlockAchievement(6);
          }
          CasinoGame.instance.checkAchievements(this.betUnit * this.lineCount, this.roundPayout, false, 0);
          CasinoGame.instance.saveState();
          this.drawStatus();
          this.graphics.refresh(0, 0, 128, 96);
          this.phase = 0;
        }
    }
  }

  /**
   * Clears the previous round's hit marks and highlight timer; it is called before each spin and
   * on each line-count change.
   */
  private void resetRound() {
    this.lastHighlightTime = 0;
    for (int i = 0; i < 9; i++) {
      this.symbolHits[i] = 0;
    }
    this.showingLines = false;
  }

  /**
   * Row 0..2 maps to strip positions reelPosition − 1, reelPosition and reelPosition + 1, wrapping
   * modulo 16. For example, position 0 with row 0 gives index 15.
   */
  private int symbolAt(int reel, int row) {
    int index = (this.reelPosition[reel] + (row - 1) + 16) % 16;
    return reelSymbols[reel][index];
  }
}
