/*
 * Runs the bank menu. The player moves a cursor with the direction keys, picks deposit or
 * withdraw, types an amount on a 3x4 keypad and confirms it, or takes a loan through a button
 * below. onKey changes the cursor fields and the amount, and moves money through App.game. render
 * only reads those fields to draw the panel, the cursor, the three balances and the typed amount.
 * The loan button is offered only while affordable is true; the constructor and every key press
 * recheck it, but this class never sets it back to true.
 */
package com.drarolix.AwCs;

import unnamed.Font;
import unnamed.Graphics;
import unnamed.Sprite;

public final class BankScreen extends MenuScreen
{
    private Graphics gfx;
    private Sprite background;
    private Font textFont;
    /**
     * Cursor row: 0 to 1 in the selector column, 0 to 3 on the keypad, and 4 for the loan button.
     */
    private int option = 0;
    /**
     * Cursor column: 0 is the deposit/withdraw selector, and 1 to 3 are the keypad columns.
     */
    private int digitIndex = 0;
    private boolean isDeposit = false;
    /**
     * Digits typed so far; it is cleared after each confirmed transfer and whenever a mode is
     * chosen.
     */
    private int amount = 0;
    private String footer;
    private String header;
    private String message;
    private String helpTop;
    private String helpBottom;
    private String confirmLabel;
    private boolean affordable = true;
    
    public BankScreen()
    {
        this.gfx = App.canvas;
        this.textFont = App.font;
        this.background = App.loadImage(1);
        this.footer = App.getString(2402);
        this.header = App.getString(2400);
        this.message = App.getString(2401);
        this.helpTop = App.getString(2403);
        this.helpBottom = App.getString(2404);
        this.confirmLabel = App.getString(2405);
        this.option = 0;
        this.digitIndex = 0;
        
        // The loan is hidden once cash exceeds the tier's stepSize or debt sits at the 1000000
        // cap; for example, tier 2 with 600 cash hides it because 600 > 500.
        if (App.game.cash > stepSize() || App.game.debt == 1000000)
        {
            this.affordable = false;
        }
        enter();
    }
    
    final void enter()
    {
        App.game.setMessage(2135, 1014);
    }
    
    public final void render()
    {
    	App.clear();
        this.gfx.draw(this.background, 0, 0, 1, 16, 174, 158);
        
        if (this.affordable)
        {
            final int n = App.screenWidth / 2;
            final int pixelWidth = this.textFont.stringWidth(this.confirmLabel);
            int color;
            
            // The label's frame is drawn green while the cursor is on the loan button.
            if (this.option == 4)
            {
                color = Graphics.rgb(0, 255, 0);
            }
            else
            {
                color = Graphics.rgb(119, 102, 17);
            }
            
            this.gfx.fillRect(Graphics.rgb(224, 204, 102), n - pixelWidth / 2 - 2, 153, pixelWidth + 4, 14, 256);
            this.gfx.drawText(this.confirmLabel, App.font, n, 155, 1, 0, 256);
            App.fillRect(n - pixelWidth / 2 - 2, 153, pixelWidth + 4, 14, 1, 256, color);
        }
        
        // Marks the chosen mode: row 102 for deposit, 116 for withdraw.
        this.gfx.draw(52, 21, this.isDeposit ? 102 : 116, 0, 256);
        
        if (this.option != 4)
        {
            if (this.digitIndex == 0)
            {
                this.gfx.draw(53, 21, (this.option == 0) ? 102 : 116, 0, 256);
            }
            else if (this.digitIndex > 0)
            {
                // Keypad cells are 13 pixels apart, so digitIndex 3 and option 2 place the cursor
                // at (137, 124).
                this.gfx.draw(53, 111 + (this.digitIndex - 1) * 13, 98 + this.option * 13, 0, 256);
            }
        }
        
        App.drawAmount(App.game.cash, 110, 73, 41);
        App.drawAmount(App.game.bank, 110, 41, 41);
        App.drawAmount(App.game.debt, 110, 57, 41);
        this.gfx.drawText(this.footer, App.font, 24, 71, 0, 0, 256);
        this.gfx.drawText(this.header, App.font, 24, 37, 0, 0, 256);
        int index;
        
        // A newline in the message splits it into two lines placed around y 54.
        if ((index = this.message.indexOf(10)) >= 0)
        {
            int n2 = 54 - this.textFont.getHeight() / 2;
            this.gfx.drawText(this.message.substring(0, index), App.font, 24, n2, 0, 0, 256);
            
            n2 = n2 + (this.textFont.getHeight() + 1);
            this.gfx.drawText(this.message.substring(index + 1), App.font, 24, n2, 0, 0, 256);
        }
        else
        {
            this.gfx.drawText(this.message, App.font, 24, 54, 0, 0, 256);
        }
        
        this.gfx.drawText(this.helpTop, App.font, 35, 103, 0, 0, 256);
        this.gfx.drawText(this.helpBottom, App.font, 35, 117, 0, 0, 256);
        App.drawAmount(this.amount, 106, 89, 41);
    }
    
    public final void onKey(final char c)
    {
        // Moving left into the selector column clamps the row to 1, since that column has only two
        // rows.
        if (c == '\ue003' && this.digitIndex > 0)
        {
            --this.digitIndex;
            
            if (this.digitIndex == 0 && this.option > 1)
            {
                this.option = 1;
            }
        }
        else if (c == '\ue004' && this.digitIndex < 3)
        {
            ++this.digitIndex;
        }
        else if (c == '\ue001')
        {
            // Up from the loan button returns to the last row of the current column: row 1 in the
            // selector, row 3 on the keypad.
            if (this.option == 4)
            {
                this.option = ((this.digitIndex == 0) ? 1 : 3);
            }
            else if (this.option > 0)
            {
                --this.option;
            }
        }
        else if (c == '\ue002')
        {
            // Down moves within the column. Past the last row it jumps to the loan button, which
            // needs affordable from the selector column but not from keypad row 3.
            if ((this.digitIndex == 0 && this.option <= 0) || (this.digitIndex > 0 && this.option < 3))
            {
                ++this.option;
            }
            else if ((this.affordable && this.digitIndex == 0 && this.option == 1) || (this.digitIndex > 0 && this.option == 3))
            {
                this.option = 4;
            }
        }
        else if (c == '\ue006')
        {
            if (this.option == 4)
            {
                int n;
                
                // Loan size by tier: 1000 by default, rising to 50000 at tier 4.
                switch (App.game.tier)
                {
                    case 1: {
                        n = 5000;
                        break;
                    }
                    
                    case 2: {
                        n = 10000;
                        break;
                    }
                    
                    case 3: {
                        n = 25000;
                        break;
                    }
                    
                    case 4: {
                        n = 50000;
                        break;
                    }
                    
                    default: {
                        n = 1000;
                        break;
                    }
                }
                
                int n2 = n;
                
                // Caps the loan so debt never exceeds 1000000; with debt 995000 at tier 2, only
                // 5000 is lent.
                if (App.game.debt + n2 > 1000000)
                {
                    n2 = 1000000 - App.game.debt;
                }
                
                // The loaned sum is added to debt and to cash, and taken from bank.
                App.game.adjustLoan(n2);
                App.game.adjustBank(-n2);
                App.game.adjustCash(n2);
                App.playSound(4001);
                // After a loan the cursor lands on the keypad's top-left key, 1.
                this.digitIndex = 1;
                this.option = 0;
            }
            else if (this.digitIndex == 0)
            {
                this.isDeposit = (this.option == 0);
                this.amount = 0;
            }
            else if (this.option >= 3 && this.digitIndex != 1)
            {
                if (this.option == 3 && this.digitIndex == 2)
                {
                    // Delete drops the last digit, so 125 becomes 12.
                    this.amount /= 10;
                }
                else
                {
                    if (this.isDeposit)
                    {
                        // A deposit larger than cash moves nothing and only shows a popup.
                        if (this.amount > App.game.cash)
                        {
                            App.game.dialog = new Popup(10);
                        }
                        else if (App.game.bank + this.amount > 999999999)
                        {
                            App.game.dialog = new Popup(12);
                            this.amount = 999999999 - App.game.bank;
                            App.game.adjustCash(-this.amount);
                            App.game.adjustBank(this.amount);
                        }
                        else
                        {
                            App.game.adjustCash(-this.amount);
                            App.game.adjustBank(this.amount);
                        }
                    }
                    else
                    {
                        // Withdrawals may reach bank plus debt.
                        final int n3 = App.game.bank + App.game.debt;
                        final int n4 = App.game.cash;
                        
                        if (this.amount > n3)
                        {
                            App.game.dialog = new Popup(11);
                        }
                        else
                        {
                            // Cash is capped at 9999999, so with cash 9999000 and amount 5000 only
                            // 999 is withdrawn.
                            if (this.amount + n4 > 9999999)
                            {
                                App.game.dialog = new Popup(14);
                                this.amount = 9999999 - App.game.cash;
                            }
                            
                            App.game.adjustBank(-this.amount);
                            App.game.adjustCash(this.amount);
                        }
                    }
                    
                    // The amount clears even when a popup refused the transfer.
                    this.amount = 0;
                    App.playSound(4001);
                }
            }
            else
            {
                int n5;
                if (this.option == 3 && this.digitIndex == 1)
                {
                    n5 = 0;
                }
                else
                {
                    // Digit keys map row and column to 1 to 9. Row 0 gives 1, 2, 3, and row 2
                    // column 3 gives 3 + 6 = 9; row 3 column 1 is 0.
                    n5 = this.digitIndex + 3 * this.option;
                }
                
                // Appending stops once the amount reaches 100000, so at most six digits are kept;
                // 99999 can still become 999999.
                if (this.amount < 100000)
                {
                    this.amount = this.amount * 10 + n5;
                }
                else
                {
                    App.playSound(4001);
                }
            }
        }
        else if (c == '\ue007')
        {
            this.exit();
        }
        
        // Rechecked after every key, so a loan or withdrawal that raises cash or debt can hide the
        // loan button.
        if (App.game.cash > stepSize() || App.game.debt == 1000000)
        {
            this.affordable = false;
        }
        App.game.redraw();
    }
    
    public final void leave()
    {
    }
    
    /**
     * Cash limit per tier above which the loan button is hidden: 50 by default, and 250 at tier 1
     * up to 2500 at tier 4.
     */
    private static int stepSize()
    {
        int n;
        switch (App.game.tier)
        {
            case 1: {
                n = 250;
                break;
            }
            
            case 2: {
                n = 500;
                break;
            }
            
            case 3: {
                n = 1250;
                break;
            }
            
            case 4: {
                n = 2500;
                break;
            }
            
            default: {
                n = 50;
                break;
            }
        }
        
        return n;
    }
}
