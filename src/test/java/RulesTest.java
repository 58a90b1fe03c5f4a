/*
 * Checks the scoring and movement rules the jobs rely on, each test reaching the room through the
 * base class's helpers and then setting picks, time or found paintings directly. Right and wrong
 * picks, the arrows in the room and the grid, the final story's answers and scroll, and the time
 * challenge's bonus each get one test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The game's rules that the jobs rest on. */
public class RulesTest extends GameTestBase {

  @Test
  public void rightPickCollectsTheClueAndLastClueFinishesThePainting() throws Exception {
    toRoom(false);
    pick(game.PAINT_2, game.PLANT);
    // Each right pick adds ten points and marks the clue 2.
    assertEquals(10, game.totPunti);
    assertEquals(2, game.icons_painting[game.PAINT_2][game.PLANT]);
    assertEquals("back to the grid while clues remain", game.ICONS, game.sezione);
    assertEquals(game.SKULL, game.modeIcon);
    pick(game.PAINT_2, game.JEWEL);
    pick(game.PAINT_2, game.INSTRUMENT);
    assertEquals(0, game.paintings_found[game.PAINT_2]);
    // The fourth clue finishes the painting: 4 × 10 = 40, found but not wrong.
    pick(game.PAINT_2, game.ANIMAL);
    assertEquals(40, game.totPunti);
    assertEquals(1, game.paintings_found[game.PAINT_2]);
    assertEquals(0, game.paintings_wrong[game.PAINT_2]);
    assertEquals(game.MUSEUM_ROOM, game.sezione);
    assertEquals("the lowest unfinished painting", game.PAINT_1, game.mode);
  }

  @Test
  public void wrongPickLosesThePaintingAndTenPointsForEachClueCollectedFromIt() throws Exception {
    toRoom(false);
    pick(game.PAINT_2, game.JEWEL);
    pick(game.PAINT_2, game.PLANT);
    press(BACK);
    pick(game.PAINT_1, game.SHIP);
    assertEquals(30, game.totPunti);
    pick(game.PAINT_1, game.SKULL);
    // A wrong pick takes back ten for SHIP, the one clue collected from PAINT_1: 30 − 10 = 20, and
    // the painting counts both found and wrong.
    assertEquals(20, game.totPunti);
    assertEquals(1, game.paintings_found[game.PAINT_1]);
    assertEquals(1, game.paintings_wrong[game.PAINT_1]);
    assertEquals(game.MUSEUM_ROOM, game.sezione);
    assertEquals(game.PAINT_2, game.mode);

    // PAINT_2 holds two collected clues, so the wrong pick would take 5 − 20 = −15; the score
    // stops at 0.
    game.totPunti = 5;
    pick(game.PAINT_2, game.FOOD);
    assertEquals("never below 0", 0, game.totPunti);
    assertEquals(game.PAINT_3, game.mode);
  }

  @Test
  public void arrowsSkipFinishedPaintingsAndCollectedIcons() throws Exception {
    toRoom(false);
    pick(game.PAINT_2, game.JEWEL);
    pick(game.PAINT_2, game.INSTRUMENT);
    int[] expected = {game.WEAPON, game.PLANT, game.WEAPON, game.FLAG, game.ANIMAL};
    assertArrayEquals(expected, after(() -> game.modeIcon, DOWN, RIGHT, LEFT, DOWN, RIGHT));

    frameThen(BACK);
    // With the middle two paintings found, DOWN from PAINT_1 jumps to PAINT_4 and stays there, and
    // UP jumps back.
    game.paintings_found = new int[] {0, 1, 1, 0};
    game.mode = game.PAINT_1;
    assertArrayEquals(new int[] {game.PAINT_4, game.PAINT_4, game.PAINT_1, game.PAINT_1},
        after(() -> game.mode, DOWN, DOWN, UP, UP));
  }

  @Test
  public void finalStoryScoresAnswersAndKeepsPickerAndScrollInBounds() throws Exception {
    toRoom(false);
    collectAll();
    for (int i = 0; i < 4; i++) {
      frameThen(SELECT);
    }
    assertEquals(game.FINAL_QUESTION, game.sezione);
    assertEquals("the first step is not scored", 160, game.totPunti);
    frameThen(LEFT);
    assertEquals(game.SKULL, game.modeIcon);
    // Nine RIGHTs go past the last icon, which holds at ANIMAL.
    for (int i = 0; i < 9; i++) {
      frameThen(RIGHT);
    }
    assertEquals(game.ANIMAL, game.modeIcon);
    frameThen(SELECT);
    // A wrong answer costs 20; the right one below adds 30.
    assertEquals("a wrong answer", 140, game.totPunti);
    for (int i = 0; i < 6; i++) {
      frameThen(LEFT);
    }
    frameThen(SELECT);
    assertEquals("a right answer", 170, game.totPunti);

    int[] scroll = after(() -> game.mode + game.scrollingText, UP, UP, UP, UP, DOWN, DOWN, DOWN, DOWN);
    // The scroll stays between 0 and 3.
    assertArrayEquals(new int[] {2, 1, 0, 0, 1, 2, 3, 3}, scroll);
    assertEquals(game.mode, game.modeXbarra);
  }

  @Test
  public void timeChallengeAddsTheTimeLeftLessNinetyForEachLostPaintingOnce() throws Exception {
    toRoom(true);
    game.startTime -= 200000;
    pick(game.PAINT_1, game.SKULL);
    collectAll();
    assertEquals(game.ROOM_COMPLETE, game.sezione);
    assertEquals(110, game.totPunti);
    game.draw();
    // With endTime − startTime at 200500 ms: 159500 / 1000 = 159 s left, less 90 for the one lost
    // painting, gives 110 + 69 = 179.
    int expected = 110 + (360000 - (game.endTime - game.startTime)) / 1000 - 90;
    assertEquals(expected, game.totPunti);
    // A second frame leaves the score as it is, so the bonus is added once.
    game.draw();
    assertEquals(expected, game.totPunti);
  }
}
