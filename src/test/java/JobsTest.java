/*
 * Each test walks one part of the game's flow as a player would: the logo, the name entry, the
 * menus, a whole single-player game, a time challenge that runs out, the gallery and the overlay
 * menu. The base class's rule holds the game's lock, so the loop thread draws nothing and every
 * frame comes from draw() here. Keys go in through the canvas, so PMIDlet maps arrows to game
 * actions and feeds multitap, and the assertions read the game's public fields sezione, mode and
 * totPunti after each step.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import processing.video.Capture;

/** One short test a job, through the game as the phone runs it. */
public class JobsTest extends GameTestBase {

  @Test
  public void logoGivesWayToRegistrationAfter90Frames() {
    assertEquals(game.LOGO_SCREEN, game.mode);
    // The loop thread may draw some logo frames before the rule takes the lock, so only the frames
    // left are drawn: with countseconds at 3, 86 draws still leave START_SCREEN and the 87th
    // reaches REGISTRATION.
    int frames = 90 - game.countseconds;
    for (int i = 1; i < frames; i++) {
      game.draw();
    }
    assertEquals(game.START_SCREEN, game.sezione);
    game.draw();
    assertEquals(game.REGISTRATION, game.sezione);
    assertEquals(game.LOGIN, game.mode);
  }

  @Test
  public void typedNameIsConfirmedIntoTheIntroduction() throws Exception {
    toRegistration();
    press(SELECT);
    assertEquals(game.REGISTRATION_POPUP, game.mode);
    press(SELECT);
    assertEquals("an empty name is refused", game.REGISTRATION_POPUP, game.mode);
    // BACK closes the popup; multitap turns 6 into m, and 4 pressed three times within a second
    // into g, h, then i, each repeat replacing the last letter.
    press(BACK, '6', '4', '4', '4');
    assertEquals("mi", game.nickname);
    // Neither 0 nor # is a keypad letter key or a letter, so type() adds nothing.
    press('0', '#');
    assertEquals("no shortcut skips the name", "mi", game.nickname);
    assertEquals(game.REGISTRATION, game.sezione);
    assertEquals(0, game.totPunti);
    press(SELECT);
    assertEquals(game.REGISTRATION_POPUP, game.mode);
    press(BACK);
    assertEquals(game.LOGIN, game.mode);
    // A letter from a full keyboard goes in as it is; one SELECT opens the popup and the second
    // confirms the name.
    press('M', SELECT, SELECT);
    assertEquals("miM", game.nickname);
    assertEquals(game.STORY_01, game.sezione);
    assertEquals(game.HI_IM_SPOOK, game.mode);
  }

  @Test
  public void fiveSelectsWalkTheIntroductionToTheGameMenu() throws Exception {
    toRegistration();
    press('a', SELECT, SELECT);
    for (int i = 0; i < 4; i++) {
      frameThen(SELECT);
      assertEquals(game.STORY_01, game.sezione);
    }
    frameThen(SELECT);
    assertEquals(game.PLAY_OR_GALLERY, game.sezione);
    assertEquals(game.PLAY_THE_GAME, game.mode);
  }

  @Test
  public void gameMenuLeadsToTheChosenMode() throws Exception {
    toGameMenu();
    press(SELECT);
    assertEquals(game.MUSEUM_LOCALIZATION, game.sezione);
    press(SELECT);
    assertEquals(game.MENU_GAME_MODE, game.sezione);
    // mode stops at 1 and at 3, so a key past either end leaves it where it is; from 1, RIGHT then
    // reaches 2, the time challenge.
    assertArrayEquals(new int[] {1, 2, 3, 3, 2, 1}, after(() -> game.mode, LEFT, RIGHT, RIGHT, RIGHT, LEFT, LEFT));
    press(RIGHT, SELECT);
    assertEquals(game.MODE_TIME_CHALLENGE, game.gameMode);
    assertEquals(game.NARRATIVE, game.sezione);
    assertEquals(game.IN_THIS_MUSEUM, game.mode);
  }

  @Test
  public void singlePlayerWholeGame() throws Exception {
    toNarrative(false);
    for (int i = 0; i < 7; i++) {
      frameThen(SELECT);
    }
    assertEquals(game.STAND_BY, game.mode);
    frameThen(SELECT);
    assertEquals(game.MUSEUM_ROOM, game.sezione);
    frameThen(SELECT);
    assertEquals(game.ICONS, game.sezione);
    game.modeIcon = game.SHIP;
    frameThen(SELECT);
    // The key only changes the state; the photo screen and its camera box are checked after the
    // next frame is drawn.
    game.draw();
    assertEquals(game.TAKE_PHOTO, game.sezione);
    assertArrayEquals(new int[] {39, 122, 163, 147}, game.overlay);
    // The shot hides the camera view; the select after it settles the pick for ten points.
    press(SELECT);
    assertNull(game.overlay);
    frameThen(SELECT);
    assertEquals(10, game.totPunti);

    collectAll();
    assertEquals(game.ROOM_COMPLETE, game.sezione);
    // At ten points a clue, the score reaches 160.
    assertEquals(160, game.totPunti);
    frameThen(SELECT);
    assertEquals(game.STAND_BY_TO_EXIT, game.sezione);
    frameThen(SELECT);
    assertEquals(game.EXIT_MUSEUM, game.sezione);
    frameThen(SELECT);
    assertEquals(game.FINAL_QUESTION, game.sezione);
    // This first step of the final story changes no score.
    frameThen(SELECT);
    // the answers: INSTRUMENT, SHIP, FLAG, WEAPON
    int[][] moves = {{RIGHT, 7}, {LEFT, 5}, {RIGHT, 4}, {LEFT, 3}};
    for (int[] move : moves) {
      for (int i = 0; i < move[1]; i++) {
        frameThen(move[0]);
      }
      frameThen(SELECT);
    }
    assertEquals(game.QUESTION_6, game.mode);
    frameThen(SELECT);
    assertEquals(game.LAST_SCREEN, game.sezione);
    assertEquals(game.CASE_SOLVED, game.mode);
    frameThen(SELECT);
    assertEquals(game.GAME_COMPLETE, game.mode);
    // Each of the four right answers adds 30: 160 + 4 × 30 = 280.
    assertEquals(280, game.totPunti);
  }

  @Test
  public void timeChallengeRunsOutOfTime() throws Exception {
    toNarrative(true);
    int[] steps = after(() -> game.mode, SELECT, SELECT, SELECT, SELECT, SELECT, SELECT, SELECT, SELECT);
    // The time challenge shows steps 8, 9 and 10 before 7, which is why toRoom takes nine selects
    // here against eight.
    assertArrayEquals(new int[] {1, 2, 3, 4, 8, 9, 10, 7}, steps);
    frameThen(SELECT);
    assertEquals(game.MUSEUM_ROOM, game.sezione);
    pick(game.PAINT_1, game.SHIP);
    game.draw();
    assertEquals(game.ICONS, game.sezione);
    frameThen(SELECT);
    // Puts the start more than 360000 ms back, so the next frame finds the time up.
    game.startTime = game.millis() - 360001;
    game.draw();
    assertEquals(game.TIME_IS_UP, game.sezione);
    assertNull("time ran out on entering the photo screen: no camera", game.overlay);
    frameThen(SELECT);
    assertEquals(game.STAND_BY_TO_EXIT, game.sezione);
    // Only the first pick's ten points remain.
    assertEquals("no score for a room whose time ran out", 10, game.totPunti);
    frameThen(SELECT);
    assertEquals(game.EXIT_MUSEUM, game.sezione);
  }

  @Test
  public void galleryBrowsesMuseumsCluesAndPictures() throws Exception {
    toGameMenu();
    press(DOWN, SELECT);
    assertEquals(game.MODE_GALLERY, game.gameMode);
    assertEquals(game.MUSEUM_SELECTION, game.sezione);
    assertArrayEquals(new int[] {0, 1, 2, 2, 1}, after(() -> game.mode, LEFT, RIGHT, RIGHT, RIGHT, LEFT));
    frameThen(SELECT);
    assertEquals(game.ICONS, game.sezione);
    frameThen(RIGHT);
    assertEquals(game.FOOD, game.modeIcon);
    frameThen(SELECT);
    assertEquals(game.PICS_BROWSING, game.sezione);
    assertEquals(game.FLAG_PIC, game.mode);
    frameThen(RIGHT);
    assertEquals(game.PLANT_PIC, game.mode);
    frameThen(LEFT, LEFT, LEFT);
    assertEquals(game.SHIP_PIC, game.mode);
    frameThen(BACK);
    assertEquals(game.ICONS, game.sezione);
  }

  @Test
  public void overlayMenuGoesBackToGameToGalleryRestartsAndExits() throws Exception {
    final boolean[] closed = {false};
    // This Capture records its close(), so the exit at the end can be seen to release the camera.
    game.myCapture = new Capture(game) {
      public void close() {
        closed[0] = true;
        super.close();
      }
    };
    toRegistration();
    frameThen(MENU);
    assertFalse("registration offers no menu", game.viewMenu);
    // toRegistration inside returns at once, since the game already sits there.
    toRoom(true);
    // A wrong first pick loses PAINT_1, and collectAll skips found paintings, so it finishes the
    // other three.
    pick(game.PAINT_1, game.SKULL);
    collectAll();
    game.draw();
    frameThen(MENU);
    assertTrue(game.viewMenu);
    frameThen(SELECT);
    assertFalse(game.viewMenu);
    assertEquals(game.ROOM_COMPLETE, game.sezione);

    frameThen(MENU, DOWN, SELECT);
    assertEquals(game.MODE_GALLERY, game.gameMode);
    assertEquals(game.MUSEUM_SELECTION, game.sezione);
    // Two entries down restarts: the score, the found and wrong paintings and the room's clue grid
    // return to a fresh game's.
    frameThen(MENU, DOWN, DOWN, SELECT);
    assertEquals(0, game.gameMode);
    assertEquals(game.PLAY_OR_GALLERY, game.sezione);
    assertFalse(game.viewMenu);
    assertEquals("a restart starts a fresh game", 0, game.totPunti);
    assertArrayEquals(new int[4], game.paintings_found);
    assertArrayEquals(new int[4], game.paintings_wrong);
    assertArrayEquals(new int[] {0, 0, 0, 0, 1, 1, 0, 1, 1}, game.icons_painting[1]);
    assertEquals(0, game.endTime + game.sbaglio);

    press(SELECT, SELECT);
    // Three downs, one up and one down land on EXIT.
    frameThen(MENU, DOWN, DOWN, DOWN, UP, DOWN);
    assertEquals(game.EXIT, game.modeMenu);
    press(SELECT);
    // The game is no longer current, so the rule's finally does not call exit() a second time.
    assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    assertTrue(closed[0]);
  }
}
