/*
 * Animates one card. It slides between positions over a timed duration, may then flip through two
 * frames, and can shake. tick advances whichever of moving, flipping or shaking is active, in that
 * priority, using Clock.now(). draw then picks image 5008, a flip frame or an image chosen by
 * cardIndex from those flags. Positions are kept in App.toPosX/toPosY units and turned back with
 * toScreenX/toScreenY when drawn; -1 in either coordinate stops the card from being drawn. Callers
 * can poll isBusy until both the move and the flip are finished.
 */
package com.drarolix.AwCs;

import unnamed.Clock;
import unnamed.Graphics;
import unnamed.Region;

public class Card
{
    /**
     * Selects the drawn image 4956 + cardIndex and the rank; it stays -1 until set, which getRank
     * turns into 0.
     */
    protected int cardIndex;
    protected int posX;
    protected int posY;
    private int deltaX;
    private int deltaY;
    private int startX;
    private int startY;
    private boolean selected;
    private boolean moving;
    /**
     * Clock time when the current move began; duration is its length in the same units.
     */
    private int startTime;
    private int duration;
    private int elapsed;
    protected boolean flipping;
    private int flipStart;
    /**
     * Current flip frame, 0 or 1, added to image id 5008.
     */
    protected int flipFrame;
    protected boolean faceUp;
    /**
     * Remaining shake time, reduced by 20 on each tick.
     */
    private int shakeTime;
    private int shakeOffset;
    
    public Card()
    {
        this.cardIndex = -1;
        this.posX = -1;
        this.posY = -1;
        this.selected = false;
        this.moving = false;
        this.startTime = 0;
        this.elapsed = 0;
        this.startY = 0;
        this.startX = 0;
        this.duration = 0;
        this.flipping = false;
        this.flipStart = 0;
        this.flipFrame = 0;
        this.faceUp = false;
        this.shakeTime = 0;
        this.shakeOffset = 0;
    }
    
    public final int getRank()
    {
        // Ranks run 1 to 13 in repeating blocks of 13; for example, index 27 gives 27 % 13 + 1 =
        // 2.
        return this.cardIndex % 13 + 1;
    }
    
    public final void setCardIndex(final int cardIndex)
    {
        this.cardIndex = cardIndex;
    }
    
    /**
     * Leaves the card placed at endX on row 33, not moving, not selected and with faceUp false.
     */
    public final void reset(final int startX, final int startY, final int endX, final int endY, final boolean moving, final boolean faceUp)
    {
        this.posX = App.toPosX(startX);
        this.posY = App.toPosY(33);
        this.selected = false;
        this.faceUp = true;
        this.startTime = 0;
        this.deltaX = 0;
        this.deltaY = 0;
        this.startY = 0;
        this.startX = 0;
        this.duration = 0;
        this.posX = App.toPosX(endX);
        this.posY = App.toPosY(33);
        this.moving = false;
        this.faceUp = false;
        this.shakeTime = 0;
        this.shakeOffset = 0;
    }
    
    public boolean canDraw() {
        return true;
    }
    
    /**
     * Clears the shake, then runs one tick to update the position or flip.
     */
    public void restart()
    {
        this.shakeOffset = 0;
        this.shakeTime = 0;
        this.tick();
    }
    
    public final void tick()
    {
        final int now = Clock.now();
        if (this.moving)
        {
            final int elapsed;
            // Interpolates linearly from the start: startY 10, deltaY 40, duration 200 and 50
            // elapsed give 10 + 50 * 40 / 200 = 20.
            if ((elapsed = now - this.startTime) < this.duration)
            {
                this.elapsed = elapsed;
                if (this.deltaY >= 0)
                {
                    this.posY = App.toPosY(this.startY + this.elapsed * this.deltaY / this.duration);
                }
                else
                {
                    // Negative deltas are negated before dividing, so the step truncates toward
                    // zero the same way in both directions.
                    this.posY = App.toPosY(this.startY - this.elapsed * -this.deltaY / this.duration);
                }
                
                if (this.deltaX < 0)
                {
                    this.posX = App.toPosX(this.startX - this.elapsed * -this.deltaX / this.duration);
                }
                else
                {
                    this.posX = App.toPosX(this.startX + this.elapsed * this.deltaX / this.duration);
                }
            }
            else
            {
                // Snaps to the exact target when time runs out, so integer rounding never leaves
                // the card short.
                this.posX = App.toPosX(this.startX + this.deltaX);
                this.posY = App.toPosY(this.startY + this.deltaY);
                this.moving = false;
                
                // A selected card that arrives with faceUp set starts its flip here.
                if (this.selected && this.faceUp)
                {
                    this.flipping = true;
                    this.flipStart = Clock.now();
                    this.flipFrame = 0;
                    this.faceUp = false;
                }
            }
        }
        else if (this.flipping)
        {
            final int flipStart;
            // Advances one flip frame once more than 10 time units have passed; after two frames
            // the flip ends.
            if ((flipStart = now - this.flipStart) > 10)
            {
                this.flipFrame++;
                this.flipStart = now;
                
                if (this.flipFrame >= 2)
                {
                    this.flipFrame = 0;
                    this.flipping = false;
                    this.faceUp = false;
                }
            }
        }
        else if (this.shakeTime > 0)
        {
            this.shakeTime -= 20;
            
            if (this.shakeTime < 0)
            {
                this.shakeTime = 0;
            }
            
            // While shaking, the draw offset is fixed at 45.
            this.shakeOffset = 45;
        }
    }
    
    public void draw() 
    {
        if (this.posX != -1 && this.posY != -1 && this.canDraw())
        {
        	// Flip frames take priority over the other two images.
        	if (flipping)
        	{
        		App.canvas.draw(5008 + this.flipFrame, App.toScreenX(this.posX), App.toScreenY(this.posY), 0, 255);
        	}
        	else if (this.selected && !this.faceUp)
            {
                final Graphics gfx;
                (gfx = App.canvas).draw(4956 + this.cardIndex, App.toScreenX(this.posX), App.toScreenY(this.posY), 0, 255);
                
                // A positive shakeOffset adds a yellow overlay at the card's screen position.
                if (this.shakeOffset > 0)
                {
                    Region region = new Region();
                    region.origin.x = App.toScreenX(this.posX);
                    region.origin.y = App.toScreenX(this.posY);
                    region.size.x = 21;
                    region.size.y = 29;
                    gfx.draw(region.origin.x, region.origin.y, 3, this.shakeOffset, Graphics.rgb(255, 255, 0));
                }
                else
                {
                    gfx.draw(4956 + this.cardIndex, App.toScreenX(this.posX), App.toScreenY(this.posY), 0, 255);
                }
                
                if (this.shakeTime < 15)
                {
                    gfx.draw(4956 + this.cardIndex, App.toScreenX(this.posX), App.toScreenY(this.posY), 0, 255);
                }
            }
        	else
        	{
        		// Any other card shows image 5008.
        		App.canvas.draw(5008, App.toScreenX(this.posX), App.toScreenY(this.posY), 0, 255);
        	}
        }
    }
    
    public final int getCardIndex()
    {
        return this.cardIndex;
    }
    
    public final boolean isSelected()
    {
        return this.selected;
    }
    
    /**
     * Selecting starts a flip at once, but tick only advances it while the card is not moving.
     */
    public final void select()
    {
        this.flipping = true;
        this.selected = true;
    }
    
    /**
     * True while the card is still moving or flipping; shaking does not count.
     */
    public final boolean isBusy()
    {
    	if (!moving && !flipping)
        {
            return false;
        }
        return true;
    }
}
