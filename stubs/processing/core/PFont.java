/*
 * Replacement for the Mobile Processing runtime: a font loaded by PMIDlet.loadFont. The .mvlw
 * bitmap fonts are missing art, so it is the phone's system font in the colour given: bold for a
 * "black" face, large for a 15 px one.
 */
package processing.core;

import javax.microedition.lcdui.Font;

public class PFont {
  final Font font;
  final int color;

  PFont(String name, int color) {
    font = Font.getFont(Font.FACE_SYSTEM, name.indexOf("black") >= 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
        name.indexOf("15") >= 0 ? Font.SIZE_LARGE : Font.SIZE_MEDIUM);
    this.color = color;
  }
}
