/*
 * Runs a five-card draw poker machine in one of two modes chosen when it is built: one pays from a
 * pair of ranks above 10 or rank 1, and the other treats every rank-2 card as wild. keyPressed
 * picks the coin value and multiplier and starts the deal in state 0, then marks held cards in
 * state 2. dealOrDraw moves cards between the shared deck and the five-card hand and starts the
 * timed states 1 and 3, which the periodic reset() advances one card at a time. When the hand
 * settles, evaluateHand sets handRank, which indexes both the pay table and the pay names. State 4
 * then counts the win up, credits it, records statistics and saves.
 */
package com.drarolix.AwCs;

import java.util.Vector;

import unnamed.Colors;
import unnamed.Deck;
import unnamed.Image;
import unnamed.Util;

/**
 * Reuses MenuScreen's nextScreen, finished, graphics, handleKey and paintMenu. While nextScreen is
 * set, keys and painting go to it and reset does nothing. Once finished is set, keys go to
 * handleKey and paint draws the menu.
 */
public final class VideoPoker extends MenuScreen {

  private Image tableImage;

  /**
   * Holds every card not in the hand. drawTopCard takes from the front and discard appends to the
   * back, so the 52 cards built in the constructor are always split between this deck and hand.
   */
  private Deck deck = new Deck();
  /**
   * Slots are null until the first deal. Later draws only replace slots, so from then on all five
   * are non-null, which reset, evaluateHand and the hold keys rely on.
   */
  private DayCell[] hand = new DayCell[5];

  /**
   * Focus in the bottom bar: 0 to 2 pick a coin value, 3 cycles the multiplier and 4 deals.
   */
  private int menuIndex = 0;
  private int cursorVisible = 1;

  /**
   * Chooses the pay table and the evaluation rules. It also picks the statistics and rulesSeen
   * slot: index 0 when true, 1 otherwise.
   */
  private boolean jacksOrBetter;

  /**
   * 0 is betting, 1 the timed deal, 2 choosing holds, 3 the timed draw and 4 the win count-up.
   * Only dealOrDraw and reset change it.
   */
  private int state;
  /**
   * Hand position of the next card to reveal; reaching 5 ends the timed reveal.
   */
  private int dealtCount;
  private int nextDealTime;

  private short[][] payTable;
  /**
   * Row into both payTable and payNames, or 99 for no paying hand; drawHand shows the name
   * whenever it is not 99.
   */
  private int handRank;

  /**
   * Ranges 1 to 5; selects column betMultiplier - 1 of the pay table and multiplies coinValue to
   * form the stake.
   */
  private int betMultiplier;
  private int selectedBetIndex;
  private int coinValue;
  /**
   * Counts up toward winTotal in state 4; the balance is credited only once it gets there.
   */
  private int displayedWin;
  private int winTotal;
  /**
   * While true, the step keys move cursorCard and activation toggles that card's hold instead of
   * drawing.
   */
  private boolean isHolding;
  private int cursorCard;

  /**
   * x positions of the three coin-value sprites in the button strip.
   */
  private static short[] columnOffsets = {0, 12, 26};
  private String[] payNames = new String[12];
  private String dealLabel;
  private String multiplierLabel;
  /**
   * Top of the 18-pixel win, cash and bet strip; statusTop sits 18 below it and starts the
   * 17-pixel button strip above the button bar.
   */
  private int panelTop;
  private int statusTop;

  /**
   * Rows are indexed by handRank and columns by betMultiplier - 1. Null rows are ranks
   * evaluateHand never produces in that mode: jacks mode never runs the wild branch that sets 8 to
   * 10, and the other mode never runs the pair code that sets 0 and 1. So the lookups never meet a
   * null row.
   */
  private static short[][] jacksOrBetterPays;
  private static short[][] deucesWildPays;

 static {
  // Each row grows linearly with the multiplier except row 11, which jumps to 4000 at five coins
  // instead of 1250.
  jacksOrBetterPays = new short[][]{
                  new short[] { 1, 2, 3, 4, 5},
                  new short[] { 2, 4, 6, 8, 10},
                  new short[] { 3, 6, 9, 12, 15},
                  new short[] { 4, 8, 12, 16, 20},
                  new short[] { 6, 12, 18, 24, 30},
                  new short[] { 9, 18, 27, 36, 45},
                  new short[] {25, 50, 75, 100, 125},
                  new short[] {50, 100, 150, 200, 250},
                  null,
                  null,
                  null,
                  new short[] {250, 500, 750, 1000, 4000}};
  // Rows 3 and 4 pay the same. Row 11 jumps to 4000 at five coins instead of 1500.
  deucesWildPays = new short[][]{
                  null,
                  null,
                  new short[] { 1, 2, 3, 4, 5},
                  new short[] { 2, 4, 6, 8, 10},
                  new short[] { 2, 4, 6, 8, 10},
                  new short[] { 3, 6, 9, 12, 15},
                  new short[] { 5, 10, 15, 20, 25},
                  new short[] { 9, 18, 27, 36, 45},
                  new short[] {15, 30, 45, 60, 75},
                  new short[] {25, 50, 75, 100, 125},
                  new short[] {200, 400, 600, 800, 1000},
                  new short[] {300, 600, 900, 1200, 4000}};
 }

  /**
   * Builds the 52 cards as indices 0 to 51 and shuffles them twice. The first time this mode is
   * opened, it also queues a PagedTextScreen so that screen shows before play. The rulesSeen flag
   * is set at once, so that happens only once per mode.
   */
  public VideoPoker() {
    int idx;
    this.tableImage = CasinoGame.loadBoard(130);

    for (idx = 0; idx < 5; idx++)
      this.hand[idx] = null;

    // True only when CasinoGame.instance.state is 13; every mode-dependent choice below follows
    // from this one test.
    this.jacksOrBetter = CasinoGame.instance.state == 13;

    // payNames[i] holds resource 4500 + i, lining up with payTable row i.
    for (idx = 0; idx < 12; idx++)
      this.payNames[idx] = CasinoGame.resources.getEntry(4500 + idx).getText();

    this.dealLabel = CasinoGame.resources.getEntry(4517).getText();
    this.multiplierLabel = CasinoGame.resources.getEntry(4518).getText();
    CasinoGame.resources.getEntry(4519).getText();
    CasinoGame.resources.getEntry(4520).getText();
    this.handRank = 99;
    this.state = 0;
    this.dealtCount = 0;
    this.nextDealTime = 0;
    this.betMultiplier = 1;
    this.coinValue = 1;
    this.displayedWin = 0;
    this.winTotal = 0;
    this.isHolding = false;
    this.cursorCard = 4;

    if (this.jacksOrBetter) {
      this.payTable = jacksOrBetterPays;
    } else {
      this.payTable = deucesWildPays;
    }

    for (idx = 0; idx < 52; idx++) {
      DayCell card;
      card = new DayCell();
      card.setCardIndex(idx);
      this.deck.addElement(card);
    }

    this.shuffleDeck();
    this.shuffleDeck();
    // For example, screenHeight 128 with a 12-pixel button bar gives panelTop 81 and statusTop 99,
    // the band that repaint(0, 81, 128, 35) covers.
    this.panelTop = CasinoGame.screenHeight - CasinoGame.buttonBarHeight - 17 - 18;
    this.statusTop = CasinoGame.screenHeight - CasinoGame.buttonBarHeight - 17;

    this.showButtons();

    if (!CasinoGame.instance.rulesSeen[this.jacksOrBetter ? 0 : 1]) {
      this.nextScreen = new PagedTextScreen();
      CasinoGame.instance.rulesSeen[this.jacksOrBetter ? 0 : 1] = true;
    }
  }
 

  final void showButtons() {
    CasinoGame.instance.setButtonIds(2135, 1100);   
  }

  public final void close() {
    this.tableImage.dispose();
    this.tableImage = null;
    super.close();
  }

  /**
   * Acts as the timer tick. It advances states 1, 3 and 4, while states 0 and 2 only wait for
   * keys. Only what changed is repainted: the card area (0, 0, 128, 81), and for buttons the
   * status strip plus a full render.
   */
  public final void reset() {
    if (nextScreen != null || finished) {
      return;
    }
    int repaintCards = 0;
    int settled = 1;
    int repaintButtons = 0;

    switch (this.state) {
      default:
        break;
      case 1:
        int now = Util.currentTime();
        if (this.dealtCount < 5 && now >= this.nextDealTime) {
          this.hand[this.dealtCount].reveal();
          this.dealtCount++;
          // The next time advances from the previous deal time, not from now, and at most one card
          // is dealt per reset call.
          this.nextDealTime = this.nextDealTime + 20;
          repaintCards = 1;
        }

        // Each card's own reset animates it. The hand counts as settled only when no card reports
        // isBusy, so evaluation waits for the last animation even after all five are revealed.
        for (int idx = 0; idx < 5; idx++) {
          this.hand[idx].reset();
          if (this.hand[idx].isBusy()) {
            settled = 0;
            repaintCards = 1;
          }
        }

        // After the first deal the hand is evaluated only to show its name; nothing is paid until
        // the draw.
        if (this.dealtCount >= 5 && settled != 0) {
          this.evaluateHand();
          this.state = 2;
          repaintCards = 1;
        }
        break;
      case 3:
        now = Util.currentTime();
        if (this.dealtCount < 5 && now >= this.nextDealTime) {
          this.hand[this.dealtCount].reveal();

          // Cards whose isSelected() is true are skipped, so the 20-tick spacing applies only to
          // cards still to be dealt.
          while (this.dealtCount < 5 && this.hand[this.dealtCount].isSelected())
            this.dealtCount++;

          this.nextDealTime = this.nextDealTime + 20;
          repaintCards = 1;
        }

        for (int idx = 0; idx < 5; idx++) {
          this.hand[idx].reset();
          if (this.hand[idx].isBusy()) {
            settled = 0;
            repaintCards = 1;
          }
        }

        if (this.dealtCount >= 5 && settled != 0) {
          this.evaluateHand();
          this.displayedWin = 0;
          // Pay is the table entry times coinValue. For example, handRank 3 in jacks mode with
          // betMultiplier 2 and coinValue 1 gives 8 * 1 = 8. A losing hand still enters state 4
          // with winTotal 0, so the next tick records its wager.
          if (this.handRank < 99)
            this.winTotal = this.payTable[this.handRank][this.betMultiplier - 1] * this.coinValue;
          else
            this.winTotal = 0;
          // Both branches play effect 4003. So a win makes that sound only when handRank is at
          // least 3 in jacks mode or 5 in the other; smaller wins are silent.
          if (this.winTotal > 0)
            if (this.jacksOrBetter && this.handRank >= 7 || !this.jacksOrBetter && this.handRank >= 9)
              CasinoGame.playEffect(4003);
            else
            if (this.jacksOrBetter && this.handRank >= 3 || !this.jacksOrBetter && this.handRank >= 5)
              CasinoGame.playEffect(4003);
          this.state = 4;
          repaintCards = 1;
        }
        break;
      case 4:
        // Reached once displayedWin has caught up. A key press in state 4 sets it equal to
        // winTotal, which skips the count.
        if (!(this.displayedWin < this.winTotal)) {
          CasinoGame.instance.addBalance(this.winTotal);

          if (this.handRank == 11)
            CasinoGame.playEffect(4003);

          // Statistics are kept per mode, in slot 0 or 1 of each array.
          CasinoGame.instance.payouts[this.jacksOrBetter ? 0 : 1] += this.winTotal;
          CasinoGame.instance.wagers[this.jacksOrBetter ? 0 : 1] += this.coinValue * this.betMultiplier;
          CasinoGame.instance.spins[this.jacksOrBetter ? 0 : 1]++;
          CasinoGame.instance.updateLevel();
          // The listed ranks are exactly 5 through 11, so any hand ranked 5 or higher unlocks
          // achievement 8.
          if (!CasinoGame.instance.achievements[8] && (this.handRank == 5 || this.handRank == 6 || this.handRank == 7 || this.handRank == 11 || this.handRank == 8 || this.handRank == 10 || this.handRank == 9))
            CasinoGame.instance.unlockAchievement(8);
          CasinoGame.instance.checkAchievements(this.coinValue * this.betMultiplier, this.winTotal, false, 0);
          CasinoGame.instance.saveState();
          this.state = 0;
          repaintCards = 1;
          repaintButtons = 1;
          break;
        }
        CasinoGame.playEffect(4000);
        // The first two checks are independent and the third starts an else chain, so one tick can
        // add several steps. For example, winTotal 4000 counted from 0 goes up by 500 per tick
        // until 3000, by 50 until 3900, by 5 until 3990, then by 1 to 4000.
        if (this.displayedWin + 110000 < this.winTotal)
          this.displayedWin += 50000;
        if (this.displayedWin + 11000 < this.winTotal)
          this.displayedWin += 5000;
        if (this.displayedWin + 1100 < this.winTotal)
          this.displayedWin += 500;
        else if (this.displayedWin + 110 < this.winTotal)
          this.displayedWin += 50;
        else
        if (this.displayedWin + 11 < this.winTotal)
          this.displayedWin += 5;
        else
          this.displayedWin++;
          
        repaintCards = 1;
        repaintButtons = 1;
        break;
    }
    if (repaintCards != 0) {
      this.drawBackground();
      this.drawHand();
      this.graphics.repaint(0, 0, 128, 81);
    }

    if (repaintButtons != 0) {
      this.drawStatusBar();
      this.graphics.repaint(0, 81, 128, 35);
      CasinoGame.instance.render();
    }
  }

  /**
   * Starts a timed deal from state 0 or a draw from state 2; other states ignore it.
   */
  private void dealOrDraw() {
    switch (this.state) {
      default:
        break;
      case 0:
        // Nothing happens when the balance cannot cover coinValue * betMultiplier. The stake is
        // taken here, before any card shows, and the win is credited later in state 4.
        if (this.betMultiplier > 0 && CasinoGame.instance.balance >= this.betMultiplier * this.coinValue) {
          CasinoGame.instance.balance = CasinoGame.instance.balance - this.betMultiplier * this.coinValue;
          this.handRank = 99;

          for (int idx = 0; idx < 5; idx++)
            if (this.hand[idx] != null) {
              // Held marks are cleared first, so no card goes back into the deck still
              // highlighted.
              if (this.hand[idx].highlighted)
                this.hand[idx].toggleHighlight();
              this.discard(this.hand[idx]);
              this.hand[idx] = null;
            }

          for (int idx = 0; idx < 5; idx++) {
            this.hand[idx] = this.drawTopCard();
            // Slot i sits at x = 4 + 24 * i and y = 20, giving x of 4, 28, 52, 76 and 100.
            this.hand[idx].deal(4 + idx * 24, 20, 4 + idx * 24, 20, false, false);
          }
          this.dealtCount = 0;
          // Setting nextDealTime to now lets the first card reveal on the next reset tick.
          this.nextDealTime = Util.currentTime();
          this.state = 1;
          return;
        }
        break;
      case 2:
        // Clears the hold-cursor mark, so it does not stay set on a card during the draw.
        this.hand[this.cursorCard].flagged = false;
        this.isHolding = false;

        // Only unhighlighted cards are replaced. Each discard goes to the back of the deck and the
        // new card comes from the front, so a discarded card is not drawn straight back.
        for (int idx = 0; idx < 5; idx++)
          if (this.hand[idx] != null && !this.hand[idx].highlighted) {
            this.discard(this.hand[idx]);
            this.hand[idx] = null;
            this.hand[idx] = this.drawTopCard();
            this.hand[idx].deal(4 + idx * 24, 20, 4 + idx * 24, 20, false, false);
          }
        this.dealtCount = 0;
        // Starts dealtCount past any leading cards whose isSelected() is true, so state 3 begins
        // at the first card for which it is false.
        while (this.dealtCount < 5 && this.hand[this.dealtCount] != null && this.hand[this.dealtCount].isSelected())
          this.dealtCount++;
        this.nextDealTime = Util.currentTime();
        // Runs after the draw, so it reorders only the cards left in the deck, discards included,
        // before the next deal.
        this.shuffleDeck();
        this.state = 3;
        break;
    }
  }

  public final void keyPressed(char keyCode) {
    if (nextScreen != null) {
      nextScreen.keyPressed(keyCode);
      return;
    } else if (finished) {
      handleKey(keyCode);
      return;
    }

    int needPaintStatus = 0;
    int needPaintSlots = 0;

    // Sets finished from any state, ahead of the per-state handling.
    if (keyCode == '\ue007') {
      this.finished = true;
      CasinoGame.playEffect(4002);
      CasinoGame.instance.render();
      return;
    }

    switch (this.state) {
      default:
        break;
      case 0:
      {
        // Any key in state 0 clears the last win shown.
        this.displayedWin = 0;
        needPaintSlots = 1;
        switch (keyCode) {
          case '\ue003':
          {
            // Indices 0 to 2 are coin values usable only up to the player's level. Stepping down
            // onto a locked one snaps to the level, so at level 0 stepping down from 3 lands on 0.
            // Stepping up onto a locked one jumps to 3.
            if (this.menuIndex > 0) {
              CasinoGame.playEffect(4000);
              this.menuIndex--;
              if (this.menuIndex < 3 && this.menuIndex > CasinoGame.instance.level)
                this.menuIndex = CasinoGame.instance.level;
              needPaintStatus = 1;
            }
            break;
          }
          case '\ue004':
          {
            if (this.menuIndex < 4) {
              CasinoGame.playEffect(4000);
              this.menuIndex++;
              if (this.menuIndex < 3 && this.menuIndex > CasinoGame.instance.level)
                this.menuIndex = 3;
              needPaintStatus = 1;
            }
            break;
          }
          case '\ue006':
          {
            // Choosing a coin value copies SlotScreen.betValues[menuIndex] into coinValue and
            // records which sprite drawStatusBar shows as selected.
            if (this.menuIndex < 3 && this.menuIndex <= CasinoGame.instance.level) {
              CasinoGame.playEffect(4001);
              this.coinValue = SlotScreen.betValues[this.menuIndex];
              this.selectedBetIndex = this.menuIndex;
              needPaintStatus = 1;
            } else if (this.menuIndex == 3) {
              CasinoGame.playEffect(4001);
              // The multiplier cycles 1, 2, 3, 4, 5 and back to 1.
              this.betMultiplier++;
              if (this.betMultiplier > 5)
                this.betMultiplier = 1;
              needPaintSlots = 1;
            } else if (this.menuIndex == 4) {
              CasinoGame.playEffect(4001);
              this.dealOrDraw();
              needPaintSlots = 1;
            }
            break;
          }
        }
        break;
      }

      case 2:
      {
        switch (keyCode) {
          case '\r':
          case '\ue006': {
            // In hold mode activation toggles the hold on the cursor card; otherwise it draws.
            if (this.isHolding) {
              this.hand[this.cursorCard].toggleHighlight();
            } else {
              CasinoGame.playEffect(4001);
              this.dealOrDraw();
            }
            needPaintSlots = 1;
            break;
          }
          // Digit keys 1 to 5 toggle holds on slots 0 to 4 directly, whether or not hold mode is
          // on.
          case '1': {
            this.hand[0].toggleHighlight();
            needPaintSlots = 1;
            break;
          }
          case '2': {
            this.hand[1].toggleHighlight();
            needPaintSlots = 1;
            break;
          }
          case '3': {
            this.hand[2].toggleHighlight();
            needPaintSlots = 1;
            break;
          }
          case '4': {
            this.hand[3].toggleHighlight();
            needPaintSlots = 1;
            break;
          }
          case '5': {
            this.hand[4].toggleHighlight();
            needPaintSlots = 1;
            break;
          }
          case '\ue001':
          case '\ue002': {
            // Leaving hold mode moves focus to index 4, the deal button. Entering it marks the
            // card at cursorCard, which keeps its last position.
            if (this.isHolding) {
              CasinoGame.playEffect(4000);
              this.isHolding = false;

              this.hand[this.cursorCard].flagged = false;
              this.menuIndex = 4;
            } else {
              CasinoGame.playEffect(4000);
              this.isHolding = true;
              this.hand[this.cursorCard].flagged = true;
            }
            needPaintSlots = 1;
            break;
          }
          case '\ue003':
          {
            if (this.isHolding) {
              CasinoGame.playEffect(4000);
              this.hand[this.cursorCard].flagged = false;
              // The cursor wraps from 0 to 4, and from 4 to 0 below.
              this.cursorCard--;
              if (this.cursorCard < 0)
                this.cursorCard = 4;
              this.hand[this.cursorCard].flagged = true;
            }
            needPaintSlots = 1;
            break;
          }
          case '\ue004':
          {
            if (this.isHolding) {
              CasinoGame.playEffect(4000);
              this.hand[this.cursorCard].flagged = false;
              this.cursorCard++;
              if (this.cursorCard >= 5)
                this.cursorCard = 0;
              this.hand[this.cursorCard].flagged = true;
            }
            needPaintSlots = 1;
            break;
          }
          default:
            break;
        }
        break;
      }

      case 4:
        // Any key in state 4 completes the count-up; the next reset then credits the win.
        this.displayedWin = this.winTotal;
        needPaintSlots = 1;
        break;
    }

    // paint redraws everything above the button bar, status strip included, so the status-only
    // repaint is needed only when slots were not repainted.
    if (needPaintSlots != 0) {
      this.paint();
      this.graphics.repaint(0, 0, 128, 128 - CasinoGame.buttonBarHeight);
    } else if (needPaintStatus != 0) {
      this.drawStatusBar();
      this.graphics.repaint(0, 81, 128, 35);
      CasinoGame.instance.render();
    }
  }

  /**
   * State 0 shows the pay table for the current multiplier and coin value in place of the cards;
   * other states show the hand.
   */
  public final void paint() {
    if (nextScreen != null) {
      nextScreen.paint();
      return;
    } else if (finished) {
      paintMenu();
      return;
    }

    this.drawBackground();

    if (this.state == 0) {
      // Uses 9 rows in jacks mode and 10 in the other, matching the non-null rows. For example, 9
      // * 7 + 4 = 67 pixels, centred above panelTop.
      int panelHeight = (this.jacksOrBetter ? 9 : 10) * 7 + 4;
      int rowY = (this.panelTop - panelHeight) / 2;
      this.graphics.fillRect(Colors.rgb(167, 139, 247), 4, rowY, 94, panelHeight, 256);
      this.graphics.fillRect(Colors.rgb(167, 139, 247), 100, rowY, 24, panelHeight, 256);
      rowY += 2;

      // Walks down from row 11 so the highest rank is drawn on top, skipping null rows. Each
      // amount is the row value times coinValue, so row 11 at multiplier 5 with coinValue 1 shows
      // 4000.
      for (int idx = 11; idx >= 0; idx--)
        if (this.payTable[idx] != null) {
          this.graphics.drawText(this.payNames[idx], CasinoGame.font, 6, rowY, 0, 0, 256);
          this.graphics.drawText(this.payTable[idx][this.betMultiplier - 1] * this.coinValue + "", CasinoGame.font, 102, rowY, 21, 2, 0, 256);
          rowY += 7;
        }

    } else {

      this.drawHand();
    }

    this.drawStatusBar();
    CasinoGame.instance.renderButtons();
  }

  /**
   * Null slots before the first deal are skipped. When handRank is set, its name is drawn centred
   * at x 64 on a yellow band at y 59, over the cards.
   */
  private void drawHand() {
    for (int idx = 0; idx < 5; idx++)
      if (this.hand[idx] != null)
        this.hand[idx].paint();

    if (this.handRank != 99) {
      this.graphics.fillRect(Colors.rgb(255, 255, 0), 0, 59, 128, CasinoGame.font.getHeight() + 1, 256);
      this.graphics.drawText(this.payNames[this.handRank], CasinoGame.font, 64, 60, 1, 0, 256);
    }
  }

  private void drawStatusBar() {
    this.graphics.fillRect(Colors.rgb(192, 192, 192), 0, this.panelTop, CasinoGame.screenWidth, 18, 256);
    this.graphics.fillRect(CasinoGame.getThemeColor(), 0, this.statusTop, CasinoGame.screenWidth, 17, 256);
    this.graphics.drawImage(35, 0, this.panelTop + 9, 0, 256);
    this.graphics.drawText(CasinoGame.winLabel, CasinoGame.font, 8, this.panelTop + 2, 34, 1, 0, 256);
    CasinoGame.drawNumber(this.displayedWin, 8, this.panelTop + 11, 34);
    this.graphics.drawText(CasinoGame.cashLabel, CasinoGame.font, 52, this.panelTop + 2, 40, 1, 0, 256);
    CasinoGame.drawNumber(CasinoGame.instance.balance, 52, this.panelTop + 11, 40);
    this.graphics.drawText(CasinoGame.betLabel, CasinoGame.font, 102, this.panelTop + 2, 19, 1, 0, 256);
    CasinoGame.drawNumber(this.coinValue * this.betMultiplier, 102, this.panelTop + 11, 19);

    for (int idx = 0; idx < 3; idx++) {
      // The sprite id is 4 + 5 * idx, plus 4 if the value is above the level, plus 1 if unlocked
      // but not selected, plus 2 if focused. For example, idx 1 unlocked, unselected and focused
      // gives 9 + 1 + 2 = 12.
      int spriteId = 4 + idx * 5;
      if (idx > CasinoGame.instance.level)
        spriteId += 4;
      else
      if (idx != this.selectedBetIndex)
        spriteId++;
      if (idx == this.menuIndex && this.cursorVisible == 1)
        spriteId += 2;
      this.graphics.drawImage(spriteId, columnOffsets[idx], this.statusTop + 2, 0, 256);
    }

    this.graphics.drawImage(4800, 49, this.statusTop, 0, 256);
    this.graphics.drawImage(4800, 89, this.statusTop, 0, 256);

    // The deal button shows focus only outside hold mode, since in hold mode activation acts on
    // the cursor card.
    if (this.menuIndex == 3 && this.cursorVisible == 1)
      this.graphics.drawImage(4802, 49, this.statusTop, 0, 256);
    else
    if (this.menuIndex == 4 && this.cursorVisible == 1 && !this.isHolding)
      this.graphics.drawImage(4802, 89, this.statusTop, 0, 256);
    this.graphics.drawText(this.multiplierLabel, CasinoGame.font, 49, this.statusTop + 2, 39, 1, 0, 256);
    this.graphics.drawText(this.dealLabel, CasinoGame.font, 89, this.statusTop + 2, 39, 1, 0, 256);
  }

  /**
   * Fills only down to panelTop; the strips below are drawn by drawStatusBar.
   */
  private void drawBackground() {
    this.graphics.fillRect(Colors.rgb(57, 15, 178), 0, 0, CasinoGame.screenWidth, this.panelTop, 256);
  }

  /**
   * Sets handRank from the five hand cards, which must all be non-null. Each rank is cardIndex %
   * 13 + 1, giving 1 to 13. Later tests override earlier ones, so the order of the if statements
   * ranks the hands: a test placed later wins when both match.
   */
  private void evaluateHand() {
    this.handRank = 99;

    int flush = 1;
    int straight = 0;
    int royal = 0;
    int suit1 = suitOf(this.hand[0].getCardIndex());
    int deuces = 0;
    int[] ranks = new int[5];

    for (int idx = 0; idx < 5; ++idx) {
      ranks[idx] = this.hand[idx].getCardIndex() % 13 + 1;
      if (!jacksOrBetter && ranks[idx] == 2)
        deuces++;
      if (suitOf(this.hand[idx].getCardIndex()) != suit1)
        flush = 0;
    }

    int idx;
    // Insertion sort ascending, so equal ranks sit next to each other and a run of five is
    // ranks[0] plus 0 to 4.
    for (idx = 1; idx < 5; ++idx) {
      int idx3;
      int temp = ranks[idx];
      for (idx3 = idx - 1; idx3 >= 0 && ranks[idx3] > temp; idx3--)
        ranks[idx3 + 1] = ranks[idx3];
      ranks[idx3 + 1] = temp;
    }

    int pairRank;
    // With wild cards, flush is recomputed from the first non-deuce card in hand order: the hand
    // counts as a flush if every non-deuce card shares that suit. At most four cards have rank 2,
    // so the do-while always finds one.
    if (!jacksOrBetter && deuces > 0) {
      flush = 1;
      idx = -1;
      int suitMask;
      do {
        idx++;
        suitMask = suitOf(this.hand[idx].getCardIndex());

      } while (this.hand[idx].getCardIndex() % 13 + 1 == 2);

      for (int idx2 = 0; idx2 < 5; ++idx2)
        if (this.hand[idx2].getCardIndex() % 13 + 1 != 2 && suitOf(this.hand[idx2].getCardIndex()) != suitMask)
          flush = 0;
    }

    int mostPairs = 0;
       
        // Scanning from high to low, a rank above 10 or equal to 1 seen twice sets 0. The next
        // loop sets 1 when two different pairs exist, for example [3, 3, 9, 9, 12]. Three equal
        // ranks give only one pairRank, and the tests below overwrite both results for bigger
        // hands.
        if (jacksOrBetter) {
            for (int idx2 = 4; idx2 >= 0; idx2--) {
                if (ranks[idx2] > 10 || ranks[idx2] == 1) {
                    if (ranks[idx2] == mostPairs) {
                        handRank = 0;
                    } else {
                        mostPairs = ranks[idx2];
                    }
                }
            }

            pairRank = 0;
            for (int idx3 = 1; idx3 < 5; idx3++) {
                if (ranks[idx3 - 1] == ranks[idx3]) {
                    if (ranks[idx3] != pairRank) {
                        if (pairRank == 0) {
                            pairRank = ranks[idx3];
                        } else {
                            handRank = 1;
                        }
                    }
                }
            }
        }

    if (!jacksOrBetter && deuces != 0) {
      // sort again with the deuces moved to the front
      for (int idx2 = 1; idx2 < 5; ++idx2) {
        int temp = ranks[idx2];
        int idx4;
        // The temp == 2 test lets a 2 shift past anything, including rank 1. So [1, 2, 5, 7, 9]
        // becomes [2, 1, 5, 7, 9], and ranks[deuces] to ranks[4] hold the natural cards in
        // ascending order.
        for (idx4 = idx2 - 1; idx4 >= 0 && (ranks[idx4] > temp || temp == 2); idx4--)
          ranks[idx4 + 1] = ranks[idx4];
        ranks[idx4 + 1] = temp;
      }
      int tempRank;
      int idx3reg;
      int lastRank = 0;
      // The summed differences equal ranks[4] - ranks[deuces]. A total of at most 4 with no
      // repeats means the wild cards can fill a run: one deuce with 5, 6, 8 and 9 gives 4. royal
      // stays 1 only when, with no repeats, every natural rank is 1, 10, 11, 12 or 13.
      switch (deuces) {
        case 4:
          // Four deuces always rank 10, whatever the fifth card is.
          this.handRank = 10;
          break;
        case 3:
          tempRank = 0;
          boolean threeTempB = false;
          for (idx3reg = deuces + 1; idx3reg < 5; ++idx3reg) {
            tempRank += ranks[idx3reg] - ranks[idx3reg - 1];
            if (ranks[idx3reg] == ranks[idx3reg - 1])
              threeTempB = true;
          }
          if (tempRank <= 4 && !threeTempB)
            straight = 1;
          if (!threeTempB) {
            royal = 1;
            for (idx3reg = deuces; idx3reg < 5; ++idx3reg)
              if (ranks[idx3reg] != 1 && ranks[idx3reg] != 10 && ranks[idx3reg] != 11 && ranks[idx3reg] != 12 && ranks[idx3reg] != 13)
                royal = 0;
          }
          // Three deuces rank at least 6; a matching pair of naturals raises the hand to 8.
          this.handRank = 6;
          if (flush != 0 && straight != 0)
            this.handRank = 7;
          if (ranks[3] == ranks[4])
            this.handRank = 8;
          if (flush != 0 && royal != 0) {
            this.handRank = 9;
            return;
          }
          break;
        case 2:
          // Two deuces start at 2. A pair among the three naturals gives 6, and three equal
          // naturals give 8.
          this.handRank = 2;
          tempRank = 0;
          threeTempB = false;
          for (idx3reg = deuces + 1; idx3reg < 5; ++idx3reg) {
            tempRank += ranks[idx3reg] - ranks[idx3reg - 1];
            if (ranks[idx3reg] == ranks[idx3reg - 1])
              threeTempB = true;
          }
          if (tempRank <= 4 && !threeTempB) {
            straight = 1;
            this.handRank = 3;
          }
          if (!threeTempB) {
            royal = 1;
            for (idx3reg = deuces; idx3reg < 5; ++idx3reg)
              if (ranks[idx3reg] != 1 && ranks[idx3reg] != 10 && ranks[idx3reg] != 11 && ranks[idx3reg] != 12 && ranks[idx3reg] != 13)
                royal = 0;
            if (royal != 0)
              this.handRank = 3;
          }
          if (flush != 0)
            this.handRank = 4;
          if (ranks[2] == ranks[3] || ranks[3] == ranks[4])
            this.handRank = 6;
          if (flush != 0 && straight != 0)
            this.handRank = 7;
          if (ranks[2] == ranks[3] && ranks[3] == ranks[4])
            this.handRank = 8;
          if (flush != 0 && royal != 0) {
            this.handRank = 9;
            return;
          }
          break;
        case 1:
          // With one deuce, any pair among the naturals gives 2. With no pair, the hand stays 99
          // unless a run, the royal ranks or a flush is found.
          for (idx3reg = 4; idx3reg >= deuces; idx3reg--) {
            if (ranks[idx3reg] == lastRank)
              this.handRank = 2;
            else
              lastRank = ranks[idx3reg];
          }
          tempRank = 0;
          threeTempB = false;
          for (idx3reg = deuces + 1; idx3reg < 5; ++idx3reg) {
            tempRank += ranks[idx3reg] - ranks[idx3reg - 1];
            if (ranks[idx3reg] == ranks[idx3reg - 1])
              threeTempB = true;
          }
          if (tempRank <= 4 && !threeTempB) {
            straight = 1;
            this.handRank = 3;
          }
          if (!threeTempB) {
            royal = 1;
            for (idx3reg = deuces; idx3reg < 5; ++idx3reg)
              if (ranks[idx3reg] != 1 && ranks[idx3reg] != 10 && ranks[idx3reg] != 11 && ranks[idx3reg] != 12 && ranks[idx3reg] != 13)
                royal = 0;
            if (royal != 0)
              this.handRank = 3;
          }
          if (flush != 0)
            this.handRank = 4;
          // Two pairs among the naturals give 5. Three equal naturals also match here but are
          // raised to 6 by the next test, and four equal ones to 8.
          if (ranks[1] == ranks[2] && ranks[3] == ranks[4] || ranks[1] == ranks[2] && ranks[2] == ranks[3] || ranks[2] == ranks[3] && ranks[3] == ranks[4])
            this.handRank = 5;
          if (ranks[1] == ranks[2] && ranks[2] == ranks[3] || ranks[2] == ranks[3] && ranks[3] == ranks[4])
            this.handRank = 6;
          if (flush != 0 && straight != 0)
            this.handRank = 7;
          if (ranks[1] == ranks[2] && ranks[2] == ranks[3] && ranks[3] == ranks[4])
            this.handRank = 8;
          if (flush != 0 && royal != 0) {
            this.handRank = 9;
            return;
          }
          break;
      }

    } else {

      // Without wild cards, three equal adjacent ranks give 2 and five consecutive ranks give 3,
      // so 1-2-3-4-5 counts with 1 lowest. The set 1, 10, 11, 12, 13 also gives 3.
      for (idx = 2; idx < 5; ++idx) {
        if (ranks[idx - 2] == ranks[idx - 1] && ranks[idx - 1] == ranks[idx])
          this.handRank = 2;
      }

      if (ranks[0] == ranks[1] - 1 && ranks[1] == ranks[2] - 1 && ranks[2] == ranks[3] - 1 && ranks[3] == ranks[4] - 1) {
        straight = 1;
        this.handRank = 3;
      }
      if (ranks[0] == 1 && ranks[4] == 13 && ranks[3] == 12 && ranks[2] == 11 && ranks[1] == 10) {
        royal = 1;
        this.handRank = 3;
      }
      if (flush != 0)
        this.handRank = 4;
      // Both full-house layouts of the sorted ranks give 5 and four equal ranks give 6. A run in
      // one suit gives 7, and the 1, 10 to 13 set in one suit gives 11.
      if (ranks[0] == ranks[1] && ranks[1] == ranks[2] && ranks[3] == ranks[4] || ranks[0] == ranks[1] && ranks[2] == ranks[3] && ranks[3] == ranks[4])
        this.handRank = 5;
      if (ranks[0] == ranks[1] && ranks[1] == ranks[2] && ranks[2] == ranks[3] || ranks[1] == ranks[2] && ranks[2] == ranks[3] && ranks[3] == ranks[4])
        this.handRank = 6;
      if (flush != 0 && straight != 0)
        this.handRank = 7;
      if (flush != 0 && royal != 0)
        this.handRank = 11;
    }
  }

  /**
   * Maps each block of 13 indices to a distinct value; callers only compare results for equality.
   */
  static int suitOf(int cardIndex) {
    if (cardIndex < 13)
      return 1;
    else if (cardIndex < 26)
      return 3;
    else if (cardIndex < 39)
      return 2;
    return 0;
  }

  /**
   * Makes two passes. The first moves each card to tempDeck in random order, finding it by walking
   * Util.random(size) places from the front. The second rebuilds deck by putting each card at the
   * front or the back on a coin flip, since insertAt stays 0. Cards in the hand are not in the
   * deck and are not touched.
   */
  private void shuffleDeck() {
    Deck tempDeck = new Deck();
    int insertAt = 0;
    int navTarget = 0;

    while (!this.deck.isEmpty()) {
      DayCell card = (DayCell) this.deck.firstElement();
      int steps = Util.random(this.deck.size());
      navTarget = 0;
      for (int idx = 0; idx < steps; idx++)
        card = (DayCell) this.deck.elementAt(++navTarget);
      

      tempDeck.addElement(card);
      this.deck.removeElement(card);
    }

    while (!tempDeck.isEmpty()) {
      if (Util.random(2) == 1)
        this.deck.insertElementAt(tempDeck.firstElement(), insertAt);
      else
        this.deck.addElement(tempDeck.firstElement());
      tempDeck.removeFirst();
    }
  }

  /**
   * Returns null on an empty deck. The deck holds all 52 cards minus those in hand, so the deal
   * and draw always find a card.
   */
  private DayCell drawTopCard() {
    DayCell card = null;
    if (this.deck.size() != 0) {
      card = (DayCell) this.deck.firstElement();
      this.deck.removeFirst();
    }
    return card;
  }

  /**
   * Appends to the back, behind every card that can still be drawn this hand.
   */
  private void discard(DayCell card) {
    this.deck.addElement(card);
  }

}
