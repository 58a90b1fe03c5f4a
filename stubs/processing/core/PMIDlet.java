/*
 * Replacement for the Mobile Processing runtime: the sketch's base class, written on MIDP 2.0 from
 * what the sketch calls. It runs the frame loop, delivers keys and multitap text, and draws on a
 * full-screen lcdui Canvas.
 */
package processing.core;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class PMIDlet extends MIDlet implements Runnable {
  public int width, height, frameCount, keyCode;
  public String multitapText = "";
  /** The typed characters; always longer than multitapBufferLength, the blank after them included. */
  public char[] multitapBuffer = new char[16];
  public int multitapBufferLength;
  /** The camera's view, painted over the frame as x, y, w, h; null while it is hidden. */
  public int[] overlay;
  /** The sketch's screen. */
  public Canvas canvas;

  private static final String[] LETTERS = {"abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
  private Image frame;
  private Graphics g;
  private final Random random = new Random();
  private long start;
  private int period = 50;
  private boolean looping = true, destroyed, multitap;
  private int lastKey, letter;
  private long lastKeyTime;
  private int fillColor, strokeColor, strokeWeight = 1, align = Graphics.LEFT;
  private boolean stroke = true;
  private PFont font;
  private int[] matrices = new int[32];
  private int depth;

  public void setup() {}

  public void draw() {}

  public void keyPressed() {}

  public void destroy() {}

  protected void startApp() {
    if (canvas != null) {
      return;
    }
    canvas = new Canvas() {
      protected void paint(Graphics screen) {
        if (frame != null) {
          screen.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        int[] view = overlay;
        if (view != null) {
          screen.setColor(0);
          screen.fillRect(view[0], view[1], view[2], view[3]);
        }
      }

      protected void keyPressed(int code) {
        key(code);
      }

      protected void sizeChanged(int w, int h) {
        resize(w, h);
      }
    };
    Display.getDisplay(this).setCurrent(canvas);
    width = canvas.getWidth();
    height = canvas.getHeight();
    start = System.currentTimeMillis();
    synchronized (this) {
      setup();
      frame = Image.createImage(width, height);
      g = frame.getGraphics();
    }
    new Thread(this).start();
  }

  protected void pauseApp() {}

  protected void destroyApp(boolean unconditional) {
    if (!destroyed) {
      destroyed = true;
      destroy();
    }
  }

  /** The frame loop: draws at the rate framerate() set and shows each frame on the canvas. */
  public void run() {
    while (!destroyed) {
      long next = System.currentTimeMillis() + period;
      boolean drawn = false;
      synchronized (this) {
        if (looping && !destroyed) {
          frameCount++;
          g.translate(-g.getTranslateX(), -g.getTranslateY());
          depth = 0;
          draw();
          drawn = true;
        }
      }
      if (drawn) {
        canvas.repaint();
        canvas.serviceRepaints();
      }
      long wait = next - System.currentTimeMillis();
      try {
        Thread.sleep(wait > 0 ? wait : 1);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  private synchronized void key(int code) {
    int action = code < 0 ? canvas.getGameAction(code) : 0;
    if (action == Canvas.UP || action == Canvas.DOWN || action == Canvas.LEFT
        || action == Canvas.RIGHT || action == Canvas.FIRE) {
      keyCode = action;
    } else {
      keyCode = code;
    }
    if (multitap) {
      type(code);
    }
    keyPressed();
  }

  /** The screen's new size: width and height follow it; a frame already made is made again, picture kept. */
  private synchronized void resize(int w, int h) {
    width = w;
    height = h;
    if (frame != null) {
      Image shown = frame;
      frame = Image.createImage(w, h);
      g = frame.getGraphics();
      g.drawImage(shown, 0, 0, Graphics.TOP | Graphics.LEFT);
      if (font != null) {
        g.setFont(font.font);
      }
    }
  }

  /** Keypad digits 2 to 9 write letters by multitap; letters from a full keyboard go in as they are. */
  private void type(int code) {
    long now = System.currentTimeMillis();
    if (code >= '2' && code <= '9') {
      String letters = LETTERS[code - '2'];
      if (code == lastKey && now - lastKeyTime < 1000) {
        letter = (letter + 1) % letters.length();
        multitapBufferLength--;
      } else {
        letter = 0;
      }
      put(letters.charAt(letter));
    } else if ((code >= 'a' && code <= 'z') || (code >= 'A' && code <= 'Z')) {
      put((char) code);
    }
    lastKey = code;
    lastKeyTime = now;
  }

  private void put(char c) {
    if (multitapBufferLength + 1 >= multitapBuffer.length) {
      char[] longer = new char[multitapBuffer.length * 2];
      System.arraycopy(multitapBuffer, 0, longer, 0, multitapBufferLength);
      multitapBuffer = longer;
    }
    multitapBuffer[multitapBufferLength++] = c;
    multitapText = new String(multitapBuffer, 0, multitapBufferLength);
  }

  public void multitap() {
    multitap = true;
  }

  public void framerate(int fps) {
    period = 1000 / fps;
  }

  public synchronized void noLoop() {
    looping = false;
  }

  public synchronized void loop() {
    looping = true;
  }

  public void exit() {
    destroyApp(true);
    notifyDestroyed();
  }

  public int millis() {
    return (int) (System.currentTimeMillis() - start);
  }

  public void println(String s) {
    System.out.println(s);
  }

  public float random(int low, int high) {
    return low + random.nextFloat() * (high - low);
  }

  public int constrain(int value, int low, int high) {
    return value < low ? low : value > high ? high : value;
  }

  public int[] append(int[] array, int value) {
    int[] longer = new int[array.length + 1];
    System.arraycopy(array, 0, longer, 0, array.length);
    longer[array.length] = value;
    return longer;
  }

  public int color(int r, int g, int b) {
    return (r << 16) | (g << 8) | b;
  }

  public void background(int c) {
    g.setColor(c);
    g.fillRect(-g.getTranslateX(), -g.getTranslateY(), width, height);
  }

  public void fill(int c) {
    fillColor = c;
  }

  public void fill(int r, int gr, int b) {
    fillColor = color(r, gr, b);
  }

  public void stroke(int c) {
    strokeColor = c;
    stroke = true;
  }

  public void noStroke() {
    stroke = false;
  }

  public void strokeWeight(int w) {
    strokeWeight = w;
  }

  public void rect(int x, int y, int w, int h) {
    g.setColor(fillColor);
    g.fillRect(x, y, w, h);
    if (stroke) {
      g.setColor(strokeColor);
      for (int i = 0; i < strokeWeight; i++) {
        g.drawRect(x - i, y - i, w + 2 * i, h + 2 * i);
      }
    }
  }

  public void ellipse(int x, int y, int w, int h) {
    g.setColor(fillColor);
    g.fillArc(x - w / 2, y - h / 2, w, h, 0, 360);
  }

  public void line(int x1, int y1, int x2, int y2) {
    if (!stroke) {
      return;
    }
    g.setColor(strokeColor);
    boolean steep = Math.abs(y2 - y1) > Math.abs(x2 - x1);
    for (int i = 0; i < strokeWeight; i++) {
      int o = i - strokeWeight / 2;
      if (steep) {
        g.drawLine(x1 + o, y1, x2 + o, y2);
      } else {
        g.drawLine(x1, y1 + o, x2, y2 + o);
      }
    }
  }

  public void pushMatrix() {
    if (depth + 2 > matrices.length) {
      int[] longer = new int[matrices.length * 2];
      System.arraycopy(matrices, 0, longer, 0, depth);
      matrices = longer;
    }
    matrices[depth++] = g.getTranslateX();
    matrices[depth++] = g.getTranslateY();
  }

  public void popMatrix() {
    int y = matrices[--depth];
    int x = matrices[--depth];
    g.translate(x - g.getTranslateX(), y - g.getTranslateY());
  }

  public void translate(int x, int y) {
    g.translate(x, y);
  }

  /** Loads resource "/" + name; a missing image fails as it would on a phone. */
  public PImage loadImage(String name) {
    try {
      return new PImage(Image.createImage("/" + name));
    } catch (IOException e) {
      throw new RuntimeException("cannot load image " + name + ": " + e);
    }
  }

  public void image(PImage img, int x, int y) {
    g.drawImage(img.image, x, y, Graphics.TOP | Graphics.LEFT);
  }

  /** Draws the sw x sh region of img at sx, sy with its top-left corner at dx, dy. */
  public void image(PImage img, int sx, int sy, int sw, int sh, int dx, int dy) {
    int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
    g.clipRect(dx, dy, sw, sh);
    g.drawImage(img.image, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT);
    g.setClip(cx, cy, cw, ch);
  }

  /** The .mvlw bitmap fonts are not read: the font draws with the phone's system font in colour c. */
  public PFont loadFont(String name, int c) {
    return new PFont(name, c);
  }

  public void textFont(PFont f) {
    font = f;
    g.setFont(f.font);
  }

  /** 2 = left of x, 0 = centred on x, 5 = right of x. */
  public void textAlign(int a) {
    align = a == 0 ? Graphics.HCENTER : a == 5 ? Graphics.RIGHT : Graphics.LEFT;
  }

  public void text(String s, int x, int y) {
    g.setColor(font.color);
    g.drawString(s, x, y, Graphics.BASELINE | align);
  }

  /** Word-wraps s into lines no wider than w, the box's top-left corner at x, y. */
  public void text(String s, int x, int y, int w, int h) {
    g.setColor(font.color);
    int left = align == Graphics.HCENTER ? x + w / 2 : align == Graphics.RIGHT ? x + w : x;
    String line = "";
    int i = 0;
    while (i < s.length()) {
      int end = s.indexOf(' ', i);
      if (end < 0) {
        end = s.length();
      }
      String word = s.substring(i, end);
      String longer = line.length() == 0 ? word : line + " " + word;
      if (line.length() > 0 && font.font.stringWidth(longer) > w) {
        g.drawString(line, left, y, Graphics.TOP | align);
        y += font.font.getHeight();
        line = word;
      } else {
        line = longer;
      }
      i = end + 1;
    }
    g.drawString(line, left, y, Graphics.TOP | align);
  }
}
