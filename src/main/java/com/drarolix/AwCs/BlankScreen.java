/*
 * A screen with no behaviour: its constructor and every overridden hook have empty bodies.
 */
package com.drarolix.AwCs;

public final class BlankScreen extends MenuScreen
{

	public BlankScreen() {
	}

	public final void reset() {
	}

	public final void keyPressed(char keyCode) {
	}

	public final void paint() {
	}

	public final void close() {
	}

	final void showButtons() {
	}

}
