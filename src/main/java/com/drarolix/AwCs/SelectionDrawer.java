/*
 * Draws one card from its position and state fields: nothing while it has no place, a
 * flip-animation frame while flipping, a suit border and rank face (plus optional extras) when
 * selected and not faceUp, and otherwise the card back.
 */
package com.drarolix.AwCs;

public final class SelectionDrawer extends Card {
	boolean badgeShown = false;
	boolean markerShown = false;

	public final void restart() {
		resetState();
	}

	public final void draw() {
		// A coordinate of -1 means the card has no place yet, so nothing is drawn.
		if (posX == -1 || posY == -1 || !canDraw()) {
			return;
		}

		/*
		 * Handle flipping cards
		 */
		if (flipping) {
			// Flip frames count upward from the back sprite 4834, offset by flipFrame.
			App.graphics.drawSprite(4834 + flipFrame, App.toScreenX(posX), App.toScreenY(posY), 0, 255);
			return;
		}

		if (isSelected() && !faceUp) {
			// Draw the cards
			int suit = VideoPoker.suitOf(cardIndex);

			// Draw the border
			App.graphics.drawSprite(suit + 4830, App.toScreenX(posX), App.toScreenY(posY), 0, 255);

			// Draw the card face
			App.graphics.drawSprite(((suit == 0 || suit == 2) ? 4817 : 4804) + getRank() - 1, App.toScreenX(posX), App.toScreenY(posY), 0, 255);

			// Extra symbol on the twos
			if (App.table.cardCount != 13 && cardIndex % 13 + 1 == 2) {
				App.graphics.drawSprite(4837, App.toScreenX(posX) + 3, App.toScreenY(posY) + 8, 0, 255);
			}

			if (badgeShown) {
				// Draw badge
				App.graphics.drawSprite(4836, App.toScreenX(posX) + 1, App.toScreenY(posY) + 22, 0, 255);
			}

			if (markerShown) {
				// Draw marker
				App.graphics.drawSprite(4803, App.toScreenX(posX) - 1, App.toScreenY(posY) - 1, 0, 255);
			}
		} else {
			// Draw the back of the card
			App.graphics.drawSprite(4834, App.toScreenX(posX), App.toScreenY(posY), 0, 255);
		}
	}

	public final boolean canDraw() {
		return posX != -1 ? true : false;
	}

	/**
	 * Flips whether draw adds the badge sprite below the face.
	 */
	final void toggleBadge() {
		badgeShown = !badgeShown;
		App.pause(4000);
	}
}
