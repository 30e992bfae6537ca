/*
 * With the game thread parked, so that only the test calls Input, checks the latching: a press
 * shows for one update, a release from the next update, a tap within one frame still counts once,
 * and clear drops all state. Also checks that each key maps to its mask and each arrow to its
 * direction.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class InputTest {

  @BeforeClass
  public static void start() {
    GameDriver.start();
  }

  @Test
  public void aPressIsSeenInOneFrameAndAReleaseInTheNext() {
    GameDriver.parked(() -> {
      Input.press(GameDriver.FIRE);
      Input.update();
      assertTrue(Input.wasFirePressed());
      assertTrue(Input.isHeld(262144));
      Input.update();
      assertFalse(Input.wasPressed());
      assertTrue(Input.isHeld(262144));
      Input.release(GameDriver.FIRE);
      assertFalse(Input.isHeld(262144));
      // Release changes keyState at once but released only at the next update.
      assertFalse(Input.isReleased(262144));
      Input.update();
      assertTrue(Input.isReleased(262144));
      Input.update();
      assertFalse(Input.isReleased(262144));

      // A tap within one frame is still seen once.
      Input.press(GameDriver.SOFT_RIGHT);
      Input.release(GameDriver.SOFT_RIGHT);
      Input.update();
      assertTrue(Input.wasPressed(131072));
      assertFalse(Input.isHeld(131072));

      Input.press(Canvas.KEY_NUM0);
      Input.update();
      // wasPressed() without a mask is true for any latched press.
      assertTrue(Input.wasPressed());
      Input.clear();
      assertFalse(Input.wasPressed());
      assertEquals(0, Input.keyState);
    });
  }

  @Test
  public void keysMapToMasksAndArrowsToDirections() {
    GameDriver.parked(() -> {
      int[] keys = {GameDriver.UP, GameDriver.DOWN, GameDriver.LEFT, GameDriver.RIGHT, GameDriver.FIRE, GameDriver.SOFT_LEFT, GameDriver.SOFT_RIGHT};
      int[] masks = {1, 2, 4, 8, 262144, 65536, 131072};
      // Indexed like keys: UP 0, DOWN 2, LEFT 3, RIGHT 1, as toDirection numbers them.
      int[] directions = {0, 2, 3, 1};
      for (int i = 0; i < keys.length; i++) {
        Input.press(keys[i]);
        assertEquals(masks[i], Input.keyState);
        if (i < 4) {
          assertEquals(directions[i], Input.toDirection(Input.keyState));
        }
        Input.release(keys[i]);
      }
    });
  }
}
