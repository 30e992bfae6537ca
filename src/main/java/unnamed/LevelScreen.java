package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.ExeMIDlet;
import main.FrameBox;
import main.MainCanvas;

public final class LevelScreen extends Screen {

  /**
   * Main menu.
   */
  private static Menu menu = null;

  /**
   * Current screen state.
   */
  public static int state = 0;
  
  /**
   * Frame width divided by the font's char width.
   */
  public int tileCols = 0;
  
  /**
   * Panel X position.
   */
  public int panelX = 0;
  
  /**
   * Panel Y position.
   */
  public int panelY = 0;
  
  /**
   * Height of the title image plus a margin.
   */
  private static int headerHeight = 0;
  
  /**
   * Height of the status bar plus a margin.
   */
  private static int footerHeight = 0;
  
  /**
   * Menu frame X offset.
   */
  public int offsetX = 0;

  /**
   * Menu frame Y offset.
   */
  public int offsetY = 0;

  // ********************************** METHODS **********************************

  /**
   * Creates a main menu screen.
   *
   * @param canvas the game canvas
   * @param level the first menu state
   */
  public LevelScreen(MainCanvas canvas, int level){
    super(canvas,level);
  }
  
  /**
   * Starts the loading screen.
   */
  public final void init() {
    
    canvas.loading = new LoadingScreen();
    // State 11 makes paint draw the progress bar and update run the loading stages.
    LevelScreen.state = 11;
    return;
  }
  
  /**
   * Stops the menu music.
   */
  public final void pause() {
    
    Input.clear();

    // Stop the music.
    if (MainCanvas.sound != null) {
      MainCanvas.sound.pause();
    }
    return;
  }

  /**
   * Starts the menu music.
   */
  public final void resume() {
    
    Input.clear();

    // Start the music again.
    if (MainCanvas.sound != null) {
      MainCanvas.sound.resume();
    }
    return;
  }

  /**
   * Exits the menu by clearing the menu and going to the game engine.
   */
  public final void release() {
    
    LevelScreen.menu.clear();
    // State -1 stops paint from drawing the menu.
    LevelScreen.state = -1;
    return;
  }
  
  /**
   * Paints the menu.
   */
  public final void paint(final Graphics graphics) {
    
    // Draw the loading screen.
    if (LevelScreen.state == 11) {
    
      // State -1 paints nothing.
      canvas.loading.drawProgress(graphics, this.progress);
    }
    else if (LevelScreen.state != -1) {
      
      LevelScreen.paintMenu(graphics);
    }
    return;
  }

  /**
   * Paints the menu.
   *
   * @param graphics the graphics context
   */
  public static void paintMenu(Graphics graphics) {

    try {

      // Paint the menu background.
      DrawUtil.fillRect(graphics, 0, 0, 0, 128, 160);

      // Paint the menu title.
      if (LevelScreen.state != 16 && LevelScreen.state != 15 && LevelScreen.state != 17 && LevelScreen.state != 13) {

        // An image failure here is caught on its own, so the menu below is still painted.
        try {

          if (LevelScreen.state != -1 && LevelScreen.state != 0) {

            if (MainCanvas.logoImage != null) {
              // The point 64,80 is the centre of the 128 by 160 area filled above.
              DrawUtil.drawRegion(graphics, MainCanvas.logoImage, 0, 0, 
                  MainCanvas.logoImage.getWidth(), 
                  MainCanvas.logoImage.getHeight(), 64,
                  80,
                  Graphics.VCENTER | Graphics.HCENTER);
            }
            
            if (MainCanvas.titleImage != null) {
              DrawUtil.drawRegion(graphics, MainCanvas.titleImage, 0, 0, 
                  MainCanvas.titleImage.getWidth(), 
                  MainCanvas.titleImage.getHeight(), 64,
                  2,
                  Graphics.TOP | Graphics.HCENTER);
            }
          }
        }
        catch (final Exception ex) {

          ex.printStackTrace();
        }
      }

      // Paint the menu.
      menu.paint(graphics);

      // Paint extra lines that are not part of the menu.
      if (LevelScreen.state == 3) {
       
        // Wrapped to 118 pixels, leaving a 5-pixel margin on each side of the 128-pixel width, and
        // drawn upward from the top of the footer.
        final Vector instructions2 =
          TextRenderer.wrapText(MainCanvas.getString(24), MainCanvas.font, 
              118);
        TextRenderer.drawLines(graphics, instructions2, MainCanvas.font, 
            64, 160 - footerHeight, 
            Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 0);
      }

      // State 24 has no menu items, so both texts are drawn here.
      if (LevelScreen.state == 24) {

        final Vector pauseMenu =
          TextRenderer.wrapText("Press any key to continue.", MainCanvas.font, 
              118);
        TextRenderer.drawLines(graphics, pauseMenu, MainCanvas.font, 
            64, 80, 
            Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 0);

        final Vector pauseHeader =
          TextRenderer.wrapText("Pause", MainCanvas.font, 
              118);
        TextRenderer.drawLines(graphics, pauseHeader, MainCanvas.font, 0, 
            160 - footerHeight, 
            Graphics.BOTTOM | Graphics.LEFT, 0xFFFFFF, 0);        
      }
    }
    catch (final Exception ex) {

      ex.printStackTrace();
    }
    return;
  }
  
  /**
   * Handles user input.
   */
  public final void handleInput() {
    
    // In state 3 any key leads to the main menu. Every other state goes through the menu.
    if (LevelScreen.state == 3) {
      
      if (Input.wasPressed()) {
        
        LevelScreen.enterState(4);
      }
    }
    else {
      
      // Process keyboard input in menu.
      LevelScreen.processMenuSelection();
    }
    return;
  }
  
  /**
   * Processes keystrokes when a menu item has been chosen.
   */
  public static void processMenuSelection() {

    try {

      // Get the selected item index.
      if (menu == null) {
        return;
      }

      // -1 means nothing was chosen this frame. It is also the action of inert items, so selecting
      // one of those does nothing.
      final int action = menu.selectedAction();
      if (action == -1) {
        return;
      }

      // Most actions name the state they enter. The others are commands: exit, start a level,
      // resume, leave the level or make the web request.
      switch (action) {

        // Go to the title screen with the sound on.
        case 1:
          LevelScreen.enterState(3);
          MainCanvas.sound.setEnabled(true);
          MainCanvas.sound.play(0, -1);
          break;

          // Go to the title screen with the sound off.
        case 2:
          LevelScreen.enterState(3);
          MainCanvas.sound.setEnabled(false);
          break;

          // Go to the main menu.
        case 4:
          LevelScreen.enterState(4);
          break;

          // Go to the load level menu.
        case 5:
          LevelScreen.enterState(5);
          break;

        case 6:
          LevelScreen.enterState(6);
          break;

        case 7: {

          // Toggle the sound.
          final boolean enabled = !MainCanvas.sound.isEnabled();
          MainCanvas.sound.setEnabled(enabled);
          if (enabled) {
            MainCanvas.sound.play(0, -1);
          }
          else {
            MainCanvas.sound.stop();
          }

          String stateText = null;
          if (enabled) {
            stateText = MainCanvas.getString(14);
          }
          else {
            stateText = MainCanvas.getString(15);
          }

          // The selected item's label is rewritten in place with the same prefix and on/off text
          // that state 4 builds, so the menu is not rebuilt.
          menu.setItemText(MainCanvas.getString(6) + stateText, 
              menu.selectedIndex());

          break;
        }

        // Go to the about screen.
        case 8:
          LevelScreen.enterState(8);
          break;

          // Go to the exit confirmation submenu.
        case 9:
          LevelScreen.enterState(9);
          break;

          // Exit the game.
        case 10:
        // 19 comes from the in-game exit confirmation and exits just as 10 does.
        case 19:
          MainCanvas.paused = false;
          MainCanvas.instance.destroy();
          break;

          // Start the selected level.
        case 12:
          MainCanvas.sound.stop();
          // Records the chosen level index before switching to screen 3.
          MainCanvas.currentLevel = menu.selectedIndex();
          MainCanvas.instance.showScreen(3);
          break;

          // Go to the in-game menu.
        case 13:
          LevelScreen.enterState(13);
          break;

          // Return to the game engine.
        case 14:
          menu.clear();
          Input.clear();
          MainCanvas.paused = false;
          // LevelScreen.state is left unchanged; only the engine state and the paused flag
          // change.
          GameEngine.state = 1;
          break;

          // Go to the quit confirmation submenu.
        case 15:
          LevelScreen.enterState(15);
          break;

          // Go to the in-game exit confirmation submenu.
        case 16:
          LevelScreen.enterState(16);
          break;

        case 17:
          LevelScreen.enterState(17);
          break;

          // Leave the level and switch screens.
        case 18:
          MainCanvas.paused = false;
          MainCanvas.instance.switchScreen(2, 4);
          break;

          // Start a new game.
        case 20:
          MainCanvas.sound.stop();
          LevelScreen.enterState(20);
          break;

          // Show the new game confirmation menu.
        case 21:
          LevelScreen.enterState(21);
          break;
          
        // Make the web request and exit.
        case 22: {

          MainCanvas.instance.midlet.WebRequest();
          MainCanvas.instance.destroy();
        }
        break;
      }
    }
    catch (final Exception ex) {

      ex.printStackTrace();
    }
    return;
  }

  /**
   * Enters a certain state in the game engine.
   *
   * @param state the state to enter
   */
  public static void enterState(final int state) {

    // Every state starts from an empty menu with no pending keys, so a key pressed in the old
    // state does not act in the new one. This needs the menu built by the loading screen.
    menu.clear();
    Input.clear();

    // Set before the switch, because the load-level branch tests LevelScreen.state to tell state
    // 20 from state 5. The parameter shadows the field, so the class name is needed.
    LevelScreen.state = state;

    // Exit the menus.
    if (state == -1) {
    }
    else {

      // Enter menu state.
      switch (state) {


        // Show the startup menu.
        case 0: {

          menu.setLines(TextRenderer.wrapText(MainCanvas.getString(0), 
              MainCanvas.font, MainCanvas.frame.textWidth));
          menu.setLeft(new MenuItem(menu, MainCanvas.getString(1), 1));
          menu.setRight(new MenuItem(menu, MainCanvas.getString(2), 2));
          break;
        }        

        // In-game exit confirmation menu.
        case 16: {

          menu.setLines(TextRenderer.wrapText(MainCanvas.getString(12), 
              MainCanvas.font, MainCanvas.frame.textWidth));
          menu.setLeft(new MenuItem(menu, MainCanvas.getString(1), 19));
          menu.setRight(new MenuItem(menu, MainCanvas.getString(2), 13));
          break;
        }

        case 17: {

          menu.setLines(TextRenderer.wrapText(MainCanvas.getString(10), 
              MainCanvas.font, MainCanvas.frame.textWidth));
          menu.setRight(new MenuItem(menu, MainCanvas.getString(9), 13));
          break;
        }
        
        // Game quit confirmation menu.
        case 15: {

          menu.setLines(TextRenderer.wrapText(MainCanvas.getString(21), 
              MainCanvas.font, MainCanvas.frame.textWidth));
          menu.setLeft(new MenuItem(menu, MainCanvas.getString(1), 18));
          menu.setRight(new MenuItem(menu, MainCanvas.getString(2), 13));
          break;          
        }

        // Main menu.
        case 4: {

          // With a save game, the first entry continues it and New game asks for confirmation
          // through state 21. Without one, New game goes straight to state 20.
          if (MainCanvas.hasSaveGame) {

            menu.addItem(new MenuItem(menu, MainCanvas.getString(22), 5));
            menu.addItem(new MenuItem(menu, 
                MainCanvas.getString(4), 21));
          }
          else {

            menu.addItem(new MenuItem(menu, 
                MainCanvas.getString(4), 20));
          }

          menu.addItem(new MenuItem(menu, 
              MainCanvas.getString(5), 6));

          String stateText = "";
          if (MainCanvas.sound.isEnabled()) {
            stateText = MainCanvas.getString(14);
          }
          else {
            stateText = MainCanvas.getString(15);
          }

          menu.addItem(new MenuItem(menu, 
              MainCanvas.getString(6) + stateText, 7));

          if (ExeMIDlet.SUPPORT_GMG) {

            menu.addItem(new MenuItem(menu, 
                MainCanvas.getString(25), 22));
          }

          menu.addItem(new MenuItem(menu, 
              MainCanvas.getString(7), 8));

          menu.addItem(new MenuItem(menu, 
              MainCanvas.getString(8), 9));

          // Action -1 makes processMenuSelection return without doing anything.
          menu.setLeft(new MenuItem(menu, MainCanvas.getString(3), -1));
          break;
        }

        // Load level menu.
        case 5:
        case 20: {

          // A new game resets progress so that only the first level is listed.
          if (LevelScreen.state == 20) {

            // Delete the existing save game.
            MainCanvas.hasSaveGame = false;
            MainCanvas.maxLevel = 5;
            MainCanvas.unlockedLevels = 1;
          }

          final Vector<MenuItem> items = new Vector<MenuItem>();
          
          // One item per unlocked level, labelled from string 35 onward. For example, an unlockedLevels
          // of 3 lists strings 35, 36 and 37. The items carry action -1; the left key's action 12
          // reads the selected index.
          for (int index = 0; index < MainCanvas.unlockedLevels; index++) {

            items.addElement(new MenuItem(menu, 
                MainCanvas.getString(35 + index), -1));
          }

          menu.setItems(items);
          menu.setLeft(new MenuItem(menu, MainCanvas.getString(3), 12));
          menu.setRight(new MenuItem(menu, MainCanvas.getString(9), 4));
          break;
        }

        case 6: {

          menu.setLines(TextRenderer.wrapText(MainCanvas.getString(10), 
              MainCanvas.font, MainCanvas.frame.textWidth));
          menu.setRight(new MenuItem(menu, MainCanvas.getString(9), 4));
          break;
        }

        // About screen.
        case 8: {

          menu.setLines(TextRenderer.wrapText(ExeMIDlet.GameName + "\n\n" + ExeMIDlet.Version
              + "\n\n" + MainCanvas.getString(11), MainCanvas.font, MainCanvas.frame.textWidth));
          System.out.println(MainCanvas.getString(11));
          menu.setRight(new MenuItem(menu, MainCanvas.getString(9), 4));
          break;
        }

        // Exit confirmation menu.
        case 9: {

          menu.setLines(TextRenderer.wrapText(MainCanvas.getString(12), 
              MainCanvas.font, MainCanvas.frame.textWidth));
          menu.setLeft(new MenuItem(menu, MainCanvas.getString(1), 10));
          menu.setRight(new MenuItem(menu, MainCanvas.getString(2), 4));
          break;
        }

        // These states only draw their own text in paintMenu.
        case 3:
        // The menu stays empty; paintMenu draws these states' text.
        case 24: {

          break;
        }

        // In-game menu.
        case 13: {

          final Vector<MenuItem> items = new Vector<MenuItem>();

          items.addElement(new MenuItem(menu, 
              MainCanvas.getString(19), 14));

          items.addElement(new MenuItem(menu, 
              MainCanvas.getString(5), 17));

          items.addElement(new MenuItem(menu, 
              MainCanvas.getString(20), 15));

          items.addElement(new MenuItem(menu, 
              MainCanvas.getString(8), 16));

          menu.setItems(items);
          menu.setLeft(new MenuItem(menu, MainCanvas.getString(3), -1));
          break;
        }

        // New game confirmation menu.
        case 21: {

          menu.setLines(TextRenderer.wrapText(MainCanvas.getString(23), 
              MainCanvas.font, MainCanvas.frame.textWidth));
          menu.setLeft(new MenuItem(menu, MainCanvas.getString(1), 20));
          menu.setRight(new MenuItem(menu, MainCanvas.getString(2), 4));
          break;
        }
      }
    }
    return;
  }
  
  /**
   * Updates the menu.
   */
  public final void update(){
    
    switch (LevelScreen.state) {
      
      // Let the loading screen perform the loading.
      case 11: {
        
        try {
          
          // Each update call runs one loading stage and returns, so paint can show the progress
          // between stages. At exactly 100 the next call leaves the loading screen.
          if(this.progress <= 100){
            
            if(this.progress < 5){
              
              // Load this screen's images.
              if (MainCanvas.logoImage == null) {

                // Loaded only when missing, so images from an earlier load are kept.
                MainCanvas.logoImage = Image.createImage("/logo.png");
              }

              if (MainCanvas.titleImage == null) {

                MainCanvas.titleImage = Image.createImage("/title.png");
              }
              
              this.progress = 5;
            }
            
            else if(this.progress < 60) {
              
              this.progress = 60;
            }
            
            else if(this.progress < 65) {
              
              // Measure the header and footer.
              LevelScreen.headerHeight = 
                MainCanvas.titleImage.getHeight() + 4;
              LevelScreen.footerHeight = MainCanvas.fontHeight + 4;
              this.progress = 65;
            }
            
            else if(this.progress < 70) {
              
              // Initialize the panel position.
              this.panelX = 64;
              // Puts the button centre half a button height above the footer. For example, footer
              // 20 and selectItemHeight 16 give 160 - 20 - 8 = 132.
              this.panelY = 160 - footerHeight - 
                (MainCanvas.selectItemHeight >> 1);
              this.progress = 70;
            }

            else if(this.progress < 85) {
              
              // Initialize the menu frame, sized to whole frame tiles.
              final int frameWidth = 
                (128 / (MainCanvas.menuFrameImage.getWidth() / 3)) * 
                  (MainCanvas.menuFrameImage.getWidth() / 3);
              // The height is the space between header and footer, rounded down to whole tiles.
              // This needs this step to run after the header and footer stage. For example, header
              // 30, footer 20 and 12-pixel tiles give 9 tiles of 108 in a 110 gap.
              final int frameHeight = 
                ((160 - LevelScreen.headerHeight - footerHeight) / 
                    (MainCanvas.menuFrameImage.getHeight() / 3)) * 
                  (MainCanvas.menuFrameImage.getHeight() / 3);
              // Centres the frame in the leftover space. For example, a width of 120 gives an
              // offset of 4, and a 110 gap holding 108 gives an offsetY of header plus 1.
              this.offsetX = (128 - frameWidth) >> 1;
              this.offsetY = LevelScreen.headerHeight + 
                ((160 - LevelScreen.headerHeight - 
                    footerHeight - frameHeight) >> 1);
              // The frame must exist before enterState runs, since most states wrap their text to
              // frame.textWidth.
              MainCanvas.frame = 
                new FrameBox(frameWidth, frameHeight);
              // Number of characters that fit across the frame.
              this.tileCols = MainCanvas.frame.width / 
                  MainCanvas.font.charWidth();
              
              this.progress = 85;
            }
            
            else if(this.progress < 100) {
              
              // Initialize the menu bar.
              LevelScreen.menu = new Menu(this);
              this.progress = 100;
            }
            else {
              
              // Exit the loading screen.
              canvas.loading = null;
              // -1 means no state was requested, so the startup screen is shown.
              if(this.nextState == -1){
                this.nextState = 0;
              }
              LevelScreen.enterState(this.nextState);
              if(this.nextState == 4 || this.nextState == 5){
                MainCanvas.sound.play(0,-1);
              }
            }
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }
}
