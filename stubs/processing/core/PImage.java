/*
 * Replacement for the Mobile Processing runtime: an image loaded by PMIDlet.loadImage, holding
 * the MIDP image that PMIDlet.image draws.
 */
package processing.core;

import javax.microedition.lcdui.Image;

public class PImage {
  final Image image;

  PImage(Image image) {
    this.image = image;
  }
}
