/*
 * Holds string constants, each giving the text of one key; the text matches the constant name in
 * camel case, except that SAME_TYPE_FRAME_COUNTER_SUFFIX maps to "sameTypeFramesCounterSuffix"
 * with a plural "Frames", so code that looks the key up by its literal text must use that
 * spelling.
 */
package com.zalrizo.report.view.config;

public interface IRPTViewSpecConversionParameterConstants {

  public final static String RESOURCE_NAME = "resourceName";

  public final static String SOURCE_RESOURCE_NAMES = "sourceResourceNames";

  public final static String WRITE_SOURCE_REFS_WITHOUT_SPEC = "writeSourceRefsWithoutSpec";

  public final static String DO_NOT_WRITE_SOURCE_REFERENCES = "doNotWriteSourceReferences";

  public final static String USE_SINGLE_RESOURCE = "useSingleResource";

  public final static String IGNORE_WRITE_FAULT = "ignoreWriteFault";

  public final static String LOAD_EMPTY = "loadEmpty";

  public final static String DO_NOT_SAVE_VIEWS = "doNotSaveViews";

  public final static String USER_PROFILE_SUBPATH = "userProfileSubpath";

  public final static String SAME_TYPE_FRAME_COUNTER_SUFFIX = "sameTypeFramesCounterSuffix";

  public final static String XML_INCLUDE_RESOLVER = "xmlIncludeResolver";
}
