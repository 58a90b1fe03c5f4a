import java.lang.reflect.Method;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as the phone host starts it, MicroEmulator's Headless, and holds the runtime's
 * lock for the whole test, so the loop thread never draws between the test's own frames and keys.
 */
public abstract class GameTestBase {
  // key codes as the emulated phone sends them to the canvas
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, MENU = -6, BACK = -7;

  spook_photo_en game;

  @Rule
  public final TestRule phone = new TestRule() {
    public Statement apply(final Statement test, Description description) {
      return new Statement() {
        public void evaluate() throws Throwable {
          Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
              "--resizableDevice", "240", "320", "spook_photo_en"});
          game = (spook_photo_en) MIDletBridge.getCurrentMIDlet();
          try {
            synchronized (game) {
              test.evaluate();
            }
          } finally {
            if (MIDletBridge.getCurrentMIDlet() == game) {
              game.exit();
            }
          }
        }
      };
    }
  };

  /** Delivers keys through the canvas, as the phone does. */
  void press(int... codes) throws Exception {
    Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
    keyPressed.setAccessible(true);
    for (int code : codes) {
      keyPressed.invoke(game.canvas, code);
    }
  }

  /** Draws one frame, then presses the keys. */
  void frameThen(int... codes) throws Exception {
    game.draw();
    press(codes);
  }

  /** Draws a frame and presses each key in turn, noting the state after each. */
  int[] after(IntSupplier state, int... keys) throws Exception {
    int[] seen = new int[keys.length];
    for (int i = 0; i < keys.length; i++) {
      frameThen(keys[i]);
      seen[i] = state.getAsInt();
    }
    return seen;
  }

  void toRegistration() {
    while (game.sezione != game.REGISTRATION) {
      game.draw();
    }
  }

  /** A name, then the introduction's five steps. */
  void toGameMenu() throws Exception {
    toRegistration();
    press('a', SELECT, SELECT);
    for (int i = 0; i < 5; i++) {
      frameThen(SELECT);
    }
  }

  /** The game menu, the museum and the game mode: left of single player is none, so RIGHT picks the time challenge. */
  void toNarrative(boolean timeChallenge) throws Exception {
    toGameMenu();
    press(SELECT, SELECT);
    if (timeChallenge) {
      press(RIGHT);
    }
    press(SELECT);
  }

  /** From the narrative's first step through the stand-by screen into the room. */
  void toRoom(boolean timeChallenge) throws Exception {
    toNarrative(timeChallenge);
    for (int i = timeChallenge ? 9 : 8; i > 0; i--) {
      frameThen(SELECT);
    }
  }

  /** From the room or the painting's grid: takes a picture of icon and settles the pick. */
  void pick(int painting, int icon) throws Exception {
    if (game.sezione == game.MUSEUM_ROOM) {
      game.mode = painting;
      frameThen(SELECT);
    }
    game.modeIcon = icon;
    frameThen(SELECT);
    frameThen(SELECT);
    frameThen(SELECT);
  }

  /** Collects every clue still to find in the room, painting by painting. */
  void collectAll() throws Exception {
    for (int p = 0; p < 4; p++) {
      for (int i = 0; i < 9; i++) {
        if (game.paintings_found[p] == 0 && game.icons_painting[p][i] == 1) {
          pick(p, i);
        }
      }
    }
  }
}
