/*
 * These tests drive LevelScreen's menus by pressing keys on the running MIDlet, then check
 * LevelScreen.state, the entries and lines of the menu that GameDriver.menu returns, and the sound
 * player. The class-level start runs GameDriver.start once. Every test shares MainCanvas's static
 * hasSaveGame, unlockedLevels and sound, so each test sets the flags it depends on before entering
 * a state. choose is how the tests move between states: it presses a key and waits for the
 * expected state number. The last test runs inside GameDriver.parked and feeds Input and
 * Menu.selectedAction itself, one tap at a time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static unnamed.GameDriver.DOWN;
import static unnamed.GameDriver.FIRE;
import static unnamed.GameDriver.SOFT_LEFT;
import static unnamed.GameDriver.SOFT_RIGHT;
import static unnamed.GameDriver.UP;
import static unnamed.GameDriver.enter;
import static unnamed.GameDriver.press;
import static unnamed.GameDriver.waitFor;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import main.MainCanvas;
import main.SelectBar;

/** The menus of LevelScreen, played through the running MIDlet's keys. */
public class MenuTest {

  @BeforeClass
  public static void start() {
    GameDriver.start();
  }

  /**
   * The player held by MainCanvas.sound: the tests expect null once sound is switched off, and
   * Player.STARTED once it is back on.
   */
  private static Player music() {
    return (Player) GameDriver.field(MainCanvas.sound, "player");
  }

  private static Vector items() {
    return (Vector) GameDriver.field(GameDriver.menu(), "items");
  }

  /**
   * Text of the entry at index, for example item(0) on state 4, whose label depends on
   * hasSaveGame.
   */
  private static String item(int index) {
    return ((MenuItem) items().elementAt(index)).text;
  }

  /**
   * Waits on LevelScreen.state instead of checking right after the press, so the following
   * assertions see the new state's menu rather than the old one.
   */
  private static void choose(int key, int state) {
    press(key);
    waitFor("state " + state, () -> LevelScreen.state == state);
  }

  @Test
  public void soundQuestionNoTurnsSoundOffAndYesStartsTheMusic() {
    // Both soft keys on state 0 lead to state 3: SOFT_RIGHT disables sound and leaves no player,
    // and SOFT_LEFT enables it and starts the music.
    enter(0);
    choose(SOFT_RIGHT, 3);
    assertFalse(MainCanvas.sound.isEnabled());
    assertNull(music());
    enter(0);
    choose(SOFT_LEFT, 3);
    assertTrue(MainCanvas.sound.isEnabled());
    assertEquals(Player.STARTED, music().getState());
  }

  @Test
  public void aSelectBarWithNoLabelMeasuresAsAnEmptyOne() {
    assertEquals(new SelectBar("").totalWidth, new SelectBar(null).totalWidth);
  }

  @Test
  public void anyKeyOnTheTitleOpensTheMainMenu() {
    enter(3);
    choose(Canvas.KEY_STAR, 4);
  }

  @Test
  public void newGameWithoutASaveListsTheFirstLevel() {
    // Without a save, entry 0 is string 4; with one it is string 22, so the flag must be set
    // before state 4 builds its entries.
    MainCanvas.hasSaveGame = false;
    enter(4);
    assertEquals(MainCanvas.getString(4), item(0));
    // FIRE on that entry opens state 20, which lists exactly one entry (string 35); SOFT_RIGHT
    // returns to state 4.
    choose(FIRE, 20);
    assertEquals(1, items().size());
    assertEquals(MainCanvas.getString(35), item(0));
    choose(SOFT_RIGHT, 4);
  }

  @Test
  public void withASaveContinueListsTheUnlockedLevelsAndNewGameAsksThenResets() {
    // With a save and 3 unlocked levels, state 5 must list 3 entries, one per unlocked level.
    MainCanvas.hasSaveGame = true;
    MainCanvas.unlockedLevels = 3;
    enter(4);
    assertEquals(MainCanvas.getString(22), item(0));
    choose(FIRE, 5);
    assertEquals(3, items().size());
    choose(SOFT_RIGHT, 4);
    // One DOWN then FIRE opens state 21; SOFT_RIGHT there backs out to state 4 without changing
    // anything.
    press(DOWN);
    choose(FIRE, 21);
    choose(SOFT_RIGHT, 4);
    // The same DOWN and FIRE reach state 21 again from the re-entered state 4. SOFT_LEFT then goes
    // to state 20 and clears the save: hasSaveGame becomes false, unlockedLevels drops to 1, and a
    // single entry is listed.
    press(DOWN);
    choose(FIRE, 21);
    choose(SOFT_LEFT, 20);
    assertFalse(MainCanvas.hasSaveGame);
    assertEquals(1, MainCanvas.unlockedLevels);
    assertEquals(1, items().size());
  }

  @Test
  public void helpAndAboutShowTheirTextAndGoBack() {
    MainCanvas.hasSaveGame = false;
    enter(4);
    press(DOWN);
    choose(FIRE, 6);
    // The whole of state 6's lines must equal string 10 wrapped to the frame's text width.
    Vector lines = (Vector) GameDriver.field(GameDriver.menu(), "lines");
    assertEquals(TextRenderer.wrapText(MainCanvas.getString(10), MainCanvas.font, MainCanvas.frame.textWidth), lines);
    choose(SOFT_RIGHT, 4);
    // Two UP presses from the re-entered state 4 reach the entry that opens state 8.
    press(UP);
    press(UP);
    choose(FIRE, 8);
    lines = (Vector) GameDriver.field(GameDriver.menu(), "lines");
    Vector about = TextRenderer.wrapText(MainCanvas.getString(11), MainCanvas.font, MainCanvas.frame.textWidth);
    // Only the last lines are compared, so state 8's lines need only end with the last wrapped
    // line of string 11.
    assertEquals(about.lastElement(), lines.lastElement());
    choose(SOFT_RIGHT, 4);
  }

  @Test
  public void soundItemRewritesItsLabelAndStopsAndStartsTheMusic() {
    MainCanvas.hasSaveGame = false;
    // Sound is turned on and playing first, so the first FIRE on entry 2 turns it off.
    MainCanvas.sound.setEnabled(true);
    MainCanvas.sound.play(0, -1);
    enter(4);
    press(DOWN);
    press(DOWN);
    press(FIRE);
    // The state does not change here, so the wait is on the sound flag instead of going through
    // choose.
    waitFor("sound off", () -> !MainCanvas.sound.isEnabled());
    // The label of entry 2 is rebuilt as string 6 followed by string 15 when sound is off, and by
    // string 14 when it is on.
    assertEquals(MainCanvas.getString(6) + MainCanvas.getString(15), item(2));
    assertNull(music());
    press(FIRE);
    waitFor("sound on", () -> MainCanvas.sound.isEnabled());
    assertEquals(MainCanvas.getString(6) + MainCanvas.getString(14), item(2));
    assertEquals(Player.STARTED, music().getState());
  }

  @Test
  public void hidingTheAppStopsTheMusicAndShowingItResumes() throws Exception {
    MainCanvas.sound.setEnabled(true);
    MainCanvas.sound.play(0, -1);
    MIDletBridge.getMIDletAccess().pauseApp();
    // pauseApp stops the player without releasing it, and MMAPI reports a stopped player as
    // PREFETCHED. The call returns before the assertion, so no wait is needed.
    assertEquals(Player.PREFETCHED, music().getState());
    MIDletBridge.getMIDletAccess().startApp();
    assertEquals(Player.STARTED, music().getState());
  }

  @Test
  public void continueAfterARestartListsTheSavedLevels() {
    MainCanvas.unlockedLevels = 4;
    SaveData.save();
    // The values in memory are changed after the save, so the assertions can only pass if load
    // restores hasSaveGame and all 4 levels.
    MainCanvas.unlockedLevels = 1;
    MainCanvas.hasSaveGame = false;
    SaveData.load();
    assertTrue(MainCanvas.hasSaveGame);
    enter(4);
    assertEquals(MainCanvas.getString(22), item(0));
    choose(FIRE, 5);
    assertEquals(4, items().size());
  }

  /** Menu's keys: the highlight wraps at both ends, lines scroll and stop. */
  @Test
  public void menuKeysWrapAroundAndScrollingStops() {
    // keys returns -1 for the arrow keys, meaning no action was chosen. UP from entry 0 wraps to
    // the last index, and DOWN from there wraps back to 0.
    GameDriver.parked(() -> {
      MainCanvas.hasSaveGame = false;
      LevelScreen.enterState(4);
      Menu menu = GameDriver.menu();
      assertEquals(-1, keys(menu, UP));
      assertEquals(items().size() - 1, menu.selectedIndex());
      assertEquals(-1, keys(menu, DOWN));
      assertEquals(0, menu.selectedIndex());

      // Lines only: the arrows scroll, stopping at the first line and at the last page.
      LevelScreen.enterState(6);
      int lines = ((Vector) GameDriver.field(menu, "lines")).size();
      keys(menu, UP);
      assertEquals(0, GameDriver.field(menu, "firstLine"));
      // lines + 2 DOWN presses are more than any scroll could need. firstLine must still stop at
      // lines minus the lines that fit. For example, with contentHeight 80 and lineHeight 16, 5
      // lines fit, so 12 lines stop at 7. With 3 lines the result is max(0, -2) = 0.
      for (int i = 0; i < lines + 2; i++) {
        keys(menu, DOWN);
      }
      int visible = MainCanvas.frame.contentHeight / MainCanvas.font.lineHeight();
      assertEquals(Math.max(0, lines - visible), GameDriver.field(menu, "firstLine"));
    });
  }

  /**
   * One full tap: press, release, then a single Input.update before the menu reads its action.
   * Without the update, selectedAction would be read before the tap is processed.
   */
  private static int keys(Menu menu, int keyCode) {
    Input.press(keyCode);
    Input.release(keyCode);
    Input.update();
    return menu.selectedAction();
  }
}
