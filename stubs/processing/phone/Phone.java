/*
 * Replacement for the Mobile Processing Phone library, written on MIDP 2.0: full-screen mode and
 * vibration for the sketch.
 */
package processing.phone;

import javax.microedition.lcdui.Display;

import processing.core.PMIDlet;

public class Phone {
  private final PMIDlet midlet;

  public Phone(PMIDlet midlet) {
    this.midlet = midlet;
  }

  /** Puts the sketch's canvas in full-screen mode; width and height become the full screen's. */
  public void fullscreen() {
    midlet.canvas.setFullScreenMode(true);
    midlet.width = midlet.canvas.getWidth();
    midlet.height = midlet.canvas.getHeight();
  }

  public void vibrate(int ms) {
    Display.getDisplay(midlet).vibrate(ms);
  }
}
