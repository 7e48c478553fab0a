/*
 * Holds one fixed set of queue diagnostic settings: a debug flag, a queue name template, two
 * trouble thresholds and two debug size values, all set by the constructor and read through
 * getters. The process-wide default is built once in the static initializer from the system
 * property eventQueueDebugParams. That property holds five values separated by comma or semicolon,
 * in the order debug flag, debug size threshold, debug size increment, trouble size threshold,
 * trailing threshold. If reading or parsing fails, the DFLT_ constants are used instead.
 */
package com.zalrizo.util.diagnostics;

import com.zalrizo.util.UtilityFunctions;

/**
 * Contains configuration parameters for DiagnosableQueue diagnostic tools. 
 */
public class DiagnosableQueueConfig
{
  /**
   * Shared zero-length array; DiagnosticsCenterConfigProvider uses it as the starting value when
   * no queue configs are read.
   */
  public static final DiagnosableQueueConfig[] EMPTY_ARRAY = new DiagnosableQueueConfig[0];
  
  public static final boolean DFLT_DEBUG = true; 
  public static final int DFLT_TROUBLE_SIZE_THRESHOLD = 1000;
  public static final int DFLT_TROUBLE_TRAILING_THRESHOLD = 100;
  public static final int DFLT_DEBUG_SIZE_THRESHOLD = 300;
  public static final int DFLT_DEBUG_SIZE_INCREMENT = 200;
  
  private String nameTemplate_;
  private int troubleSizeThreshold_;
  private int troubleTrailingThreshold_;
  private int debugSizeThreshold_;
  private int debugSizeIncrement_;
  private boolean debug_;
  
  /**
   * Both branches of the static initializer assign this, so once the class is initialized the
   * getter never returns null; its name template is "*".
   */
  private static DiagnosableQueueConfig defaultConfig_;
  
  public static DiagnosableQueueConfig getDefalutConfig()
  {
    return defaultConfig_;
  }

  static
  {
    String debugParams = null;

    try
    {
      // When the property is unset, the fallback string is built from the constants as
      // "true,300,200,1000,100", so parsing it gives the same values as the catch branch.
      debugParams = System.getProperties().getProperty
                    ( 
                      "eventQueueDebugParams", 
                      DFLT_DEBUG + "," + 
                      DFLT_DEBUG_SIZE_THRESHOLD + "," + 
                      DFLT_DEBUG_SIZE_INCREMENT + "," + 
                      DFLT_TROUBLE_SIZE_THRESHOLD + "," + 
                      DFLT_TROUBLE_TRAILING_THRESHOLD
                    );
      // Fewer than five tokens makes an index below go out of range, and a non-numeric token makes
      // parseInt throw; both end in the catch block.
      String[] sparams = UtilityFunctions.getTokens( debugParams, ",;");

      // Boolean.valueOf yields true only for "true" in any letter case; any other text silently
      // means false rather than an error.
      boolean debug = Boolean.valueOf(sparams[0]);
      int debugSizeThreshold = Integer.parseInt( sparams[1]);
      int debugSizeIncrement = Integer.parseInt( sparams[2]);
      int sizeThreshold = Integer.parseInt( sparams[3]);
      int trailingThreshold = Integer.parseInt( sparams[4]);

      // The property lists the debug values before the trouble values, but the constructor takes
      // the trouble values first, so tokens 3 and 4 go in ahead of tokens 1 and 2.
      defaultConfig_ = new DiagnosableQueueConfig( debug, "*", sizeThreshold, trailingThreshold, debugSizeThreshold, debugSizeIncrement);
    }
    catch (Exception e)
    {
      // Any values parsed before the failure are discarded and every field falls back to its
      // constant.
      System.out.println("*** error: failed to configure EventQueue's debug output using: " + debugParams + "; required parameters: <true/false flag for logging>,<size threshold for logging>,<size increment for logging>,<size threshold for alerts>,<trailing threshold for alerts>");

      defaultConfig_ = new DiagnosableQueueConfig( 
          DFLT_DEBUG, "*", DFLT_TROUBLE_SIZE_THRESHOLD, DFLT_TROUBLE_TRAILING_THRESHOLD,
          DFLT_DEBUG_SIZE_THRESHOLD, DFLT_DEBUG_SIZE_INCREMENT); 
    }
  }
  
  /**
   * No range checks are made; negative or zero thresholds are stored as given.
   */
  public DiagnosableQueueConfig(boolean debug, String nameTemplate, int troubleSizeThreshold, int troubleTrailingThreshold, int debugSizeThreshold, int debugSizeIncrement)
  {
    debug_ = debug;
    nameTemplate_ = nameTemplate;
    troubleSizeThreshold_ = troubleSizeThreshold;
    troubleTrailingThreshold_ = troubleTrailingThreshold;
    debugSizeThreshold_ = debugSizeThreshold;
    debugSizeIncrement_ = debugSizeIncrement;
  }
  
  public boolean isDebug()
  {
    return debug_;
  }
  
  public int getDebugSizeIncrement()
  {
    return debugSizeIncrement_;
  }
  public int getDebugSizeThreshold()
  {
    return debugSizeThreshold_;
  }
  public String getNameTemplate()
  {
    return nameTemplate_;
  }
  public int getTroubleSizeThreshold()
  {
    return troubleSizeThreshold_;
  }
  public int getTroubleTrailingThreshold()
  {
    return troubleTrailingThreshold_;
  }

  
  
  @Override
  public String toString()
  {
    return "DiagnosableQueueConfig [nameTemplate=" + nameTemplate_ + ", debug=" + debug_ + ", debugSizeIncrement="
        + debugSizeIncrement_ + ", debugSizeThreshold=" + debugSizeThreshold_ + ", troubleSizeThreshold="
        + troubleSizeThreshold_ + ", troubleTrailingThreshold=" + troubleTrailingThreshold_ + "]";
  }
}
