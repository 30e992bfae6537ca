package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import main.MainCanvas;

/**
 * Starts the MIDlet in MicroEmulator's headless host and plays it as a person would: key events
 * go to MainCanvas and the game's own thread runs the frames. parked() stops that thread at the
 * start of a frame, so a test can drive frames itself.
 */
final class GameDriver {
  static final int SOFT_LEFT = -6;
  static final int SOFT_RIGHT = -7;
  static int UP, DOWN, LEFT, RIGHT, FIRE;

  static void start() {
    // Memory RMS keeps saves from lasting between runs. The system class loader lets the test see
    // the same static fields the MIDlet sets.
    org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "main.ExeMIDlet"});
    waitFor("the sound question", () -> MainCanvas.instance != null && LevelScreen.state == 0);
    // Arrow and fire codes depend on the device, so they are read from the canvas. Only the soft
    // keys are fixed at -6 and -7.
    UP = MainCanvas.instance.getKeyCode(Canvas.UP);
    DOWN = MainCanvas.instance.getKeyCode(Canvas.DOWN);
    LEFT = MainCanvas.instance.getKeyCode(Canvas.LEFT);
    RIGHT = MainCanvas.instance.getKeyCode(Canvas.RIGHT);
    FIRE = MainCanvas.instance.getKeyCode(Canvas.FIRE);
  }

  /** Sound on, then any key: the main menu. */
  static void startToMainMenu() {
    start();
    press(SOFT_LEFT);
    waitFor("the title", () -> LevelScreen.state == 3);
    press(Canvas.KEY_NUM1);
    waitFor("the main menu", () -> LevelScreen.state == 4);
  }

  /** From the start to play on the given level, through Continue when it is not the first. */
  static GameEngine play(int level) {
    // These are set before the menus are built. With a save, the first main-menu item leads to the
    // unlocked levels.
    MainCanvas.hasSaveGame = level > 0;
    MainCanvas.unlockedLevels = level + 1;
    startToMainMenu();
    press(FIRE);
    // With a save the level list is state 5; without one it is state 20.
    waitFor("the level list", () -> LevelScreen.state == 5 || LevelScreen.state == 20);
    // Each down press moves the highlight one level.
    for (int i = 0; i < level; i++) {
      press(DOWN);
    }
    press(FIRE);
    waitFor("play", () -> GameEngine.state == 1 && engine() != null);
    return engine();
  }

  /** Holds the key until the game has seen it. */
  static void pressUntil(int keyCode, BooleanSupplier seen) {
    MainCanvas.instance.keyPressed(keyCode);
    waitFor("the key to act", seen);
    MainCanvas.instance.keyReleased(keyCode);
  }

  static void press(int keyCode) {
    // An 80 ms hold spans at least one game frame. The trailing sleep lets the release be seen
    // before the next key.
    hold(keyCode, 80);
  }

  static void hold(int keyCode, long ms) {
    MainCanvas.instance.keyPressed(keyCode);
    sleep(ms);
    MainCanvas.instance.keyReleased(keyCode);
    sleep(80);
  }

  static void waitFor(String what, BooleanSupplier done) {
    // The wait gives up after 20 seconds.
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      sleep(10);
    }
  }

  static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    }
    catch (InterruptedException e) {
      // The interrupt is rethrown unchecked so lambdas and Runnables can call sleep.
      throw new RuntimeException(e);
    }
  }

  /** The screen MainCanvas runs now, when it is a level. */
  static GameEngine engine() {
    Object screen = field(MainCanvas.instance, "currentScreen");
    return screen instanceof GameEngine ? (GameEngine) screen : null;
  }

  /** LevelScreen's menu. */
  static Menu menu() {
    // menu is a static field, so there is no owner object.
    return (Menu) field(LevelScreen.class, null, "menu");
  }

  static Object field(Object owner, String name) {
    return field(owner.getClass(), owner, name);
  }

  static Object field(Class type, Object owner, String name) {
    try {
      Field f = type.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
    }
    catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Runs the body while the game's thread waits for Input at the start of its next frame.
   */
  static void parked(Runnable body) {
    Thread loop = (Thread) field(MainCanvas.instance, "thread");
    // Holding Input's monitor blocks the game thread at its next Input call. Waiting until it is
    // blocked inside Input means it is parked at a frame start, not mid-frame.
    synchronized (Input.class) {
      waitFor("the game thread to wait", () -> loop.getState() == Thread.State.BLOCKED
          && loop.getStackTrace()[0].getClassName().equals(Input.class.getName()));
      body.run();
      // Keys the body pressed are cleared so the resumed game thread does not act on them.
      Input.clear();
    }
  }

  /** Opens a menu state the way the program does, between two frames. */
  static void enter(int state) {
    parked(() -> LevelScreen.enterState(state));
  }

  /** Puts the dog, idle, on a cell and turns it, for a test that drives frames itself. */
  static Actor put(GameEngine engine, int col, int row, int direction) {
    Actor dog = engine.game.cursor;
    // Cells are 16 pixels and the dog stands at the cell centre. Column 4 gives x = 64 + 8 = 72.
    dog.x = (col << 4) + 8;
    dog.y = (row << 4) + 8;
    dog.setDirection((byte) direction);
    dog.setAction((byte) 0);
    return dog;
  }

  /** Holds a key for some frames, then runs frames until the dog stands idle again. */
  static void key(GameEngine engine, int keyCode, int heldFrames) {
    Input.press(keyCode);
    frames(engine, heldFrames);
    Input.release(keyCode);
    // The loop ends at action 0 or 5, when play stops (state leaves 1), or after 300 frames.
    for (int i = 0; i < 300 && GameEngine.state == 1; i++) {
      frames(engine, 1);
      byte action = engine.game.cursor.action;
      if (action == 0 || action == 5) {
        return;
      }
    }
  }

  private static Image offscreen;

  /** Frames as MainCanvas.run runs them, on the test's thread, painted off screen. */
  static void frames(Screen screen, int count) {
    if (offscreen == null) {
      // The off-screen image is 128 by 160 and is created once for all tests.
      offscreen = Image.createImage(128, 160);
    }
    for (int i = 0; i < count; i++) {
      Input.update();
      screen.update();
      screen.handleInput();
      screen.paint(offscreen.getGraphics());
    }
  }
}
