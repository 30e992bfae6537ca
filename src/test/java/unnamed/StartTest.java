/*
 * Starts the MIDlet and checks that the first menu's left and right soft keys read strings 1 and
 * 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import main.MainCanvas;

public class StartTest {

  @Test
  public void startLoadsThenAsksTheSoundQuestion() {
    GameDriver.start();
    Menu menu = GameDriver.menu();
    assertEquals(MainCanvas.getString(1), ((MenuItem) GameDriver.field(menu, "left")).text);
    assertEquals(MainCanvas.getString(2), ((MenuItem) GameDriver.field(menu, "right")).text);
  }
}
