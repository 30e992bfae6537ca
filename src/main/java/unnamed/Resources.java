package unnamed;

/**
 * Arrays are indexed by resource number. headerPaths, levelPaths and backgroundPaths each hold six entries at the
 * same index; maps share two data and image files, but each has its own .mdb. spriteImagePaths and
 * spriteData align one to one across sixteen objects. spritePaths has only five entries against
 * seven button images. In iconPaths, the star and smoke images are each followed by their .dat
 * file.
 */
public final class Resources {

  /**
   * Button images.
   */
  public static final String[] overlayPaths = {
    "/b0.png",      // b0
    "/b1.png",      // b1
    "/heart.png",   // heart
    "/save.png",    // save
    "/award.png",   // award
    "/b2.png",      // b2
    "/b3.png",      // b3
  };
    
  /**
   * Button image info files.
   */
  public static final String[] spritePaths = {
    ""              // b0
    ,""             // b1
    ,"/heart.dat"   // heart
    ,"/save.dat"    // save
    ,"/award.dat"   // award
  };
  
  /**
   * Mbox data and image paths.
   */
  public static final String[] mboxPaths = {
    "/mbox.dat"     // mbox
    ,"/mbox.png"    // mbox
  };
  
  /**
   * Map file paths.
   */
  public static final String[] headerPaths = {
    "/map0.dat",    // map0
    "/map1.dat",    // map1
    "/map1.dat",    // map2
    "/map0.dat",    // map3
    "/map0.dat",     // map4
    "/map1.dat"     // map5

  };
  
  /**
   * Database file paths.
   */
  public static final String[] levelPaths = {
    "/0.mdb",       // map0
    "/1.mdb",       // map1
    "/2.mdb",       // map2
    "/3.mdb",       // map3
    "/4.mdb",       // map4
    "/5.mdb"        // map5
  };
  
  /**
   * Map image paths.
   */
  public static final String[] backgroundPaths = {
    "/map0.png",    // map0
    "/map1.png",    // map1
    "/map1.png",    // map2
    "/map0.png",    // map3
    "/map0.png",     // map4
    "/map1.png"     // map5
  };
  
  /**
   * Effect image and data paths.
   */
  public static final String[] iconPaths = {
    "/shadow.png",  // shadow
    "/star.png",    // star
    "/star.dat",     // star
    "/smoke.png",   // smoke
    "/smoke.dat",    // smoke
  };
  
  /**
   * Object image paths.
   */
  public static final String[] spriteImagePaths = {
    "/dog.png",     // dog
    "/bear.png",    // bear
    "/home.png",     // home
    "/spring.png",   // spring
    "/speed.png",   // speed
    "/ice.png",     // ice
    "/stone.png",   // stone
    "/bull.png",    // bull
    "/launcher.png",  // launcher
    "/redirector.png",// redirector
    "/block.png",      // block
    "/switch.png",      // switch
    "/stab.png",        // stab
    "/tree.png",        // tree
    "/ball.png",        // ball
    "/fallstone.png",        // falling stone
  };
  
  /**
   * Object image info files.
   */
  public static final String[] spriteData = {
    "/dog.dat",     // dog
    "/bear.dat",    // bear
    "/home.dat",     // home
    "/spring.dat",   // spring
    "/speed.dat",   // speed
    "/ice.dat",     // ice
    "/stone.dat",   // stone
    "/bull.dat",    // bull
    "/launcher.dat",  // launcher
    "/redirector.dat",// redirector
    "/block.dat",      // block
    "/switch.dat",      // switch
    "/stab.dat",        // stab
    "/tree.dat",        // tree
    "/ball.dat",        // ball
    "/fallstone.dat",        // falling stone
  };
}
