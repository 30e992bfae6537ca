/*
 * Checks that losing the last life enters GameEngine state 5 with no lives, and that FIRE then
 * opens the level list with five lives again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import static unnamed.GameDriver.FIRE;
import static unnamed.GameDriver.UP;
import static unnamed.GameDriver.press;
import static unnamed.GameDriver.waitFor;

import org.junit.Test;

import main.MainCanvas;

public class FailTest {

  @Test
  public void losingTheLastLifeFailsAndFireGivesFiveLivesBack() {
    GameEngine engine = GameDriver.play(1);
    GameDriver.parked(() -> {
      // Below the hole at (4,4), facing it, on the extra life that lies there.
      GameDriver.put(engine, 4, 5, 0);
      GameDriver.frames(engine, 1);
      MainCanvas.lives = 1;
      // Held for three frames, UP walks the dog into the hole; key then runs frames until it
      // stops.
      GameDriver.key(engine, UP, 3);
      assertEquals(5, GameEngine.state);
      assertEquals(0, MainCanvas.lives);
    });
    press(FIRE);
    waitFor("the level list", () -> LevelScreen.state == 5);
    assertEquals(5, MainCanvas.lives);
  }
}
