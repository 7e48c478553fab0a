package com.zalrizo.report.view.container;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewStructureException;

import java.util.HashMap;

/**
 * Container view specification class.
 * 
 */
public class RPTViewContainerViewSpec extends RPTAbstractViewSpec
{
   /**
    * Constant defining that container contains sequence of views.
    */
   public static final int LAYOUT_VIEW_LIST = 0;
   
   /**
    * Constant defining that container contains internal frames.
    */
   public static final int LAYOUT_INTERNAL_FRAMES = 1;

   /**
    * Sub views specifications that container creates.
    */
   protected IRPTViewSpec[] viewSpecs_;
   
   /**
    * Layout type.<br>
    * Values can be either {@link #LAYOUT_INTERNAL_FRAMES} or {@link #LAYOUT_VIEW_LIST}.
    */
   protected int layoutType_;
   
   /**
    * Layout settings.<br>
    * May be <code>null</code>.
    */
   protected IRPTLayoutSettings layoutSettings_;
   
   /**
    * Map of (view spec -> name) mappings, that specify file/document names 
    * for subviews, that should be saved in document format.<br>
    * May be <code>null</code>.
    */
   protected HashMap fileNames_;
   
   /**
    * Flag allowing to enable preservation of file names on this view.
    */
   protected boolean preserveFileNames_;

   /**
    * Constructs empty container view spec.<br>
    */
   public RPTViewContainerViewSpec()
   {
      // Starts with an empty name, an empty (not null) array, internal-frames layout and no layout
      // settings.
      this("", new IRPTViewSpec[0], LAYOUT_INTERNAL_FRAMES, null);
   }
   
   /**
    * Constructs container view spec.
    * @param viewName view name.
    * @param viewSpecs view specifications represented by container.
    * @param containerPresentation presentation of container, either {@link #LAYOUT_INTERNAL_FRAMES} 
    * or {@link #LAYOUT_VIEW_LIST}.
    * @param layoutSettings layout settings of container, may be <code>null</code>.
    */
   public RPTViewContainerViewSpec(String viewName, IRPTViewSpec[] viewSpecs, 
                                   int containerPresentation, IRPTLayoutSettings layoutSettings)
   {
      // No file names and preservation off, so getFileNameForViewSpec returns null for every spec.
      this(viewName, viewSpecs, containerPresentation, layoutSettings, null, false);
   }
   

   /**
    * Constructs container view spec.
    * @param viewName view name.
    * @param viewSpecs view specifications represented by container.
    * @param layoutType layout type of container, either {@link #LAYOUT_INTERNAL_FRAMES} 
    * or {@link #LAYOUT_VIEW_LIST}.
    * @param layoutSettings layout settings of container, may be <code>null</code>.
    * @param fileNames Map of (view spec -> name) mappings, that specify file/document names 
    * for subviews, that should be saved in document format.<br>
    * May be <code>null</code>.
    * @param preserveFileNames Flag allowing to enable preservation of file names on this view.
    */
   public RPTViewContainerViewSpec(String viewName, IRPTViewSpec[] viewSpecs, 
                                   int layoutType, IRPTLayoutSettings layoutSettings, 
                                   HashMap fileNames, boolean preserveFileNames)
   {
      // A container has no report references of its own, so it passes the empty array to the base
      // class.
      super(viewName, IRPTReportReference.EMPTY_ARRAY);
      viewSpecs_ = viewSpecs;
      // The value is not checked against the two layout constants; any int is stored.
      layoutType_ = layoutType;
      layoutSettings_ = layoutSettings;
      // The map is kept by reference, so later changes to the caller's map show through here.
      fileNames_ = fileNames;
      preserveFileNames_ = preserveFileNames;
   }

   /**
    * Constructs a copy of the given container spec holding the given views.
    * @param spec container spec to copy.
    * @param viewSpecs view specifications represented by the copy.
    */
   protected RPTViewContainerViewSpec(RPTViewContainerViewSpec spec, IRPTViewSpec[] viewSpecs)
   {
      super(spec);
      viewSpecs_ = viewSpecs;
      layoutType_ = spec.layoutType_;
      layoutSettings_ = spec.layoutSettings_;
      fileNames_ = spec.fileNames_;
      preserveFileNames_ = spec.preserveFileNames_;
   }

   /**
    * Returns a copy of this container spec (name, layout, settings) that holds the given views
    * instead of its own.
    * @param viewSpecs view specifications of the new container spec.
    * @return the derived container spec.
    */
   public RPTViewContainerViewSpec deriveContainerSpec(IRPTViewSpec[] viewSpecs)
   {
      return new RPTViewContainerViewSpec(this, viewSpecs);
   }

   /**
    * Not used method, makes no sense for view container.
    * @param sourceSpec ignored.
    * @param query ignored.
    * @return nothing.
    * @throws UnsupportedOperationException.
    */
   public boolean canHaveSource(IRPTElementSpec sourceSpec, IRPTStateQuery query)
   {
      // This always throws; callers must not ask a container whether it can have a source.
      throw new UnsupportedOperationException("It is implied this method is not used");
   }

   /**
    * @see com.zalrizo.report.view.IRPTViewSpec#getViewName()
    */
   public String getViewName()
   {
      return viewName_;
   }

   /**
    * Always successful.
    * @see com.zalrizo.report.view.RPTAbstractViewSpec#checkStructure()
    */
   public void checkStructure() throws RPTViewStructureException
   {
   }

   /**
    * Does nothing for view container.
    */
   protected void checkUncorrectablePart() throws RPTViewStructureException
   {
      // doesn't make sence.
   }

   /**
    * Returns view specifications represented by container.
    * @return view specifications represented by container.
    */
   public IRPTViewSpec[] getViewsSpecs()
   {
      // This returns the stored array itself, not a copy, and it is null if null was passed in.
      return viewSpecs_;
   }

   /**
    * Returns layout settings of container.
    * @return layout settings of container.
    */
   public IRPTLayoutSettings getLayoutSettings()
   {
      return layoutSettings_;
   }

   /**
    * Returns layout type of container.<br>
    * Value can be either {@link #LAYOUT_INTERNAL_FRAMES} or {@link #LAYOUT_VIEW_LIST}.
    * @return layout type of container.
    */
   public int getLayoutType()
   {
      return layoutType_;
   }
   
   /**
    * Returns count of view specs represented by container.
    * @return count of view specs represented by container.
    */
   public int getViewSpecCount()
   {
      // A null array counts as zero specs.
      return (viewSpecs_ != null) ? viewSpecs_.length : 0;
   }

   /**
    * Returns document file name associated with given view spec
    * or <code>null</code> if this spec is not associated with any file.
    * @param spec view spec.
    * @return document file name associated with given view spec.
    */
   public String getFileNameForViewSpec(IRPTViewSpec spec)
   {
      // The spec is the map key, so lookup depends on its equals and hashCode. This method ignores
      // preserveFileNames_; callers must check isPreserveFileNames themselves.
      return (fileNames_ == null) ? null : (String)fileNames_.get(spec);
   }
   
   /**
    * Returns flag indicating whether document file names preservation is enabled.<br>
    * If this method returns <code>false</code>, then no matter what practice of document
    * file names management is used, file names associated with view specs will be ignored.
    * @return flag indicating whether document file names preservation is enabled.
    */
   public boolean isPreserveFileNames()
   {
      return preserveFileNames_;
   }
}
