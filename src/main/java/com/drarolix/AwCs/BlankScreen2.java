/*
 * A MenuScreen whose button, paint, key, close and reset hooks all do nothing.
 */
package com.drarolix.AwCs;

public final class BlankScreen2 extends MenuScreen {

  final void showButtons() { }

  public final void paint() { }

  public final void keyPressed(char key) { }

  public final void close() { }

  public final void reset() { }
}
