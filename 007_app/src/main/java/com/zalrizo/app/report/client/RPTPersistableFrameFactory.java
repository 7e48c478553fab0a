package com.zalrizo.app.report.client;

import com.zalrizo.util.InfraException;
import com.zalrizo.view.framework.VSDIFrame;

/**
 * Factory that creates frames with RPTPersistableFrame interface, i.e. frames that support
 * guidelines for saving/loading themselves to/from workspace.<br>
 * Frames are created by special factory provided by external code in the initialize method.
 * In case factory was not provided or did not create a frame,
 * the base VSDIFrame.getFrameManager().createNewWindow() method will be used.
 */
public class RPTPersistableFrameFactory {
//===DATA=======================================================================================
  /** Self */
  private static RPTPersistableFrameFactory instance;

  /** Factory that can create frames */
  private IRPTPersistableFrameFactory frameFactory;
    
//===PUBLIC INTERFACE SECTION===================================================================
  /**
   * Factory that can create frames that has to be registered with this factory
   * so that application eventually could persist its frames as-is. 
   */
  public interface IRPTPersistableFrameFactory {
    /**
     * Creates a proper new frame with all special attributes and may be own type.
     * @param frameType is String type of frame to create
     * @return RPTPersistableFrame that was created
     * @throws InfraException in case of error while creating frame.
     */
    IRPTPersistableFrame createFrame(String frameType) throws InfraException;
  }

//===PRIVATE CONSTRUCTOR SECTION================================================================
  private RPTPersistableFrameFactory() {
  }

//===PUBLIC INTERFACE SECTION===================================================================
  public static RPTPersistableFrameFactory getInstance() {
    if (instance == null) {
      // Created on first use. The same instance and its factory serve all later calls.
      instance = new RPTPersistableFrameFactory();
    }
    return instance;
  }

  /**
   * Allows setting persistable frame factory to use. It is needed because app can use some
   * own frames with specified properties.
   * @param factory is persistable frame factory to be used by RPT
   */
  public void initialize(IRPTPersistableFrameFactory factory) {
    // Replaces any earlier factory. Passing null makes createFrame always use the frame manager.
    frameFactory = factory;
  }

  /**
   * Creates new proper frame with given type.<br>
   * Created frame must also implement IRPTPersistableFrame interface.<br>
   * If no frame factory was set with
   * {@link #initialize(RPTPersistableFrameFactory.IRPTPersistableFrameFactory)} or it created no frame,
   * a new window of the frame manager is created; null is returned if it does not
   * implement the persist interface.
   *
   * @return created frame instance of proper type.
   */
  public IRPTPersistableFrame createFrame(String frameType) throws InfraException {
    IRPTPersistableFrame newFrame = null;
    if (frameFactory != null) {
      // The external factory is tried first. An InfraException it throws propagates to the caller.
      newFrame = frameFactory.createFrame(frameType);
    }
    // The fallback also applies when the factory returned null.
    if (newFrame == null) {
      VSDIFrame frame = VSDIFrame.getFrameManager().createNewWindow();
      // A window is created even when it does not implement IRPTPersistableFrame. In that case it
      // is not returned, and null results.
      if (frame instanceof IRPTPersistableFrame) {
        newFrame = (IRPTPersistableFrame) frame;
      }
    }
    return newFrame;
  }
}
