/*
 * Stand-in for the Mobile Processing camera library: this machine has no camera, so the camera's
 * view is a plain box painted over the sketch's screen, and a snapshot is empty.
 */
package processing.video;

import processing.core.PMIDlet;

public class Capture {
  private PMIDlet midlet;

  public Capture(PMIDlet midlet) {
    this.midlet = midlet;
  }

  /** Shows the view at that rectangle; it stays on the screen while drawing is stopped. */
  public void show(int x, int y, int w, int h) {
    if (midlet != null) {
      midlet.overlay = new int[] {x, y, w, h};
    }
  }

  public void hide() {
    if (midlet != null) {
      midlet.overlay = null;
    }
  }

  /** A snapshot of what the view shows: with no camera, an empty one. */
  public byte[] read() {
    return new byte[0];
  }

  /** Hides the view and releases the camera for good. */
  public void close() {
    hide();
    midlet = null;
  }
}
