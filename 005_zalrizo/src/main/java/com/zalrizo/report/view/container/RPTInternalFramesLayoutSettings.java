package com.zalrizo.report.view.container;

/**
 * Represents settings for layout style 'Internal Frames'.<br>
 * Allows to specify initial placement arrangement for internal frames.
 * 
 */
public class  RPTInternalFramesLayoutSettings extends RPTBaseLayoutSettings
{
   /**
    * Placement settings for desktop.
    */
   protected IRPTDesktopSettings desktopSettings_;

   /**
    * Placement infos.
    */
   protected IRPTFramePlacementInfo[] framePlacementInfos_;

   /**
    * Constructs layout settings with initial arrangement specified.
    * @param visibilityFlags flags that indicate which infos should be visible
    * from containing views.
    * @param desktopSettings desktop settings.
    * @param framePlacementInfos frame placement info items.
    */
   public RPTInternalFramesLayoutSettings(boolean[] visibilityFlags, IRPTDesktopSettings desktopSettings, IRPTFramePlacementInfo[] framePlacementInfos)
   {
      // The base class keeps the visibility flags; this class only adds desktop and frame
      // placement data.
      super(visibilityFlags);
      desktopSettings_ = desktopSettings;
      // The array is kept by reference and may be null. The count and index accessors treat null
      // as empty.
      framePlacementInfos_ = framePlacementInfos;
   }

   /**
    * Returns desktop settings.
    * @return desktop settings.
    */
   public IRPTDesktopSettings getDesktopSettings()
   {
      return desktopSettings_;
   }

   /**
    * Returns count of frame placement infos.
    * @return count of frame placement infos.
    */
   public int getFramePlacementInfoCount()
   {
      // A null array counts as zero infos.
      return (framePlacementInfos_ != null) ? framePlacementInfos_.length : 0;
   }

   /**
    * Returns frame placement info object.<br>
    * @param index index of frame placement info item.
    * @return frame placement info object at given index,
    * or <code>null</code> if at given index there's no such info object present or index is out of bounds.
    */
   public IRPTFramePlacementInfo getFramePlacementInfos(int index)
   {
      // A null array or an index outside 0..length-1 yields null instead of throwing. A null
      // element also yields null.
      return (framePlacementInfos_ != null && (index >= 0 && index < framePlacementInfos_.length)) ? framePlacementInfos_[index] : null;
   }
}
