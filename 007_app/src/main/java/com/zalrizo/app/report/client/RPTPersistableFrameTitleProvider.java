package com.zalrizo.app.report.client;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.text.IEvaluationProblemResolver;
import com.zalrizo.util.text.SyntaxPosition;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.ILockableView;
import com.zalrizo.view.ViewSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Provides a title string for a <code>RPTPersistableFrame</code> instance.
 */
public class RPTPersistableFrameTitleProvider {

  /**
   * the one and only instance of this class.
   */
  private static RPTPersistableFrameTitleProvider instance;

  /**
   * A default format of the frame title.
   */
  private static final String defaultTitleFormat = joinPlaceholders(new String[]{
          RPTWorkspaceNameTitle.ID, RPTFrameTitleSeparator.ID,
          RPTWindowNameTitle.ID, RPTFrameTitleSeparator.ID,
          RPTApplicationNameTitle.ID, RPTFrameTitleSeparator.ID,
          RPTFrameLockTitle.ID});

  /**
   * A frame title components' value provider.
   */
  protected FrameTitleFieldsProvider provider_;

  private IEvaluationProblemResolver problemResolver;

  // --- constructors ---

  /**
   * Creates a new instance and registers default components
   */
  private RPTPersistableFrameTitleProvider() {
    provider_ = new FrameTitleFieldsProvider();
    problemResolver = new SilentProblemResolver();
    registerDefaultComponents();
  }

  // --- public static methods ---

  /**
   * Retrieves an instance of the
   * <code>RPTPersistableFrameTitleProvider</code>.
   *
   * @return an instance of the
   *         <code>RPTPersistableFrameTitleProvider</code>.
   */
  public static RPTPersistableFrameTitleProvider getInstance() {
    if (instance == null) {
      instance = new RPTPersistableFrameTitleProvider();
    }
    return instance;
  }

  // --- public instance methods ---

  /**
   * Registers a frame title component.
   * The <code>component</code> can replace
   * another one registered for the ID.
   *
   * @param component frame title component to register.
   */
  public void registerFrameTitleComponent(IRPTFrameTitleComponent component) {
    provider_.registerFrameTitleComponent(component);
  }

  /**
   * Processes notification regarding change of title
   * of <code>frame</code>.
   * <p/>
   * If <code>frame</code> is null - redisplays all frames titles
   *
   * @param frame new display info
   */
  public void notifyTitleChanged(IRPTPersistableFrame frame) {
    if (frame != null) {
      refreshFrameTitle(frame);
    } else { // all app frames
      IRPTPersistableFrame f;
      // Frame.getFrames covers every frame of the application; only RPTVStorableFrame instances
      // are actually updated.
      for (Frame frm : Frame.getFrames()) {
        if (frm instanceof IRPTPersistableFrame) {
          f = (IRPTPersistableFrame) frm;
          refreshFrameTitle(f);
        }
      }
    }
  }

  // --- private methods ---
  private void registerDefaultComponents() {
    registerFrameTitleComponent(new RPTFrameTitleSeparator());
    registerFrameTitleComponent(new RPTWorkspaceNameTitle());
    registerFrameTitleComponent(new RPTApplicationNameTitle());
    registerFrameTitleComponent(new RPTWindowNameTitle());
    registerFrameTitleComponent(new RPTWorkspaceNameTitle());
    registerFrameTitleComponent(new RPTFrameLockTitle());
    registerFrameTitleComponent(new RPTGlobalFontScaleTitle());
  }

  private static void refreshFrameTitle(IRPTPersistableFrame frame) {
    if (frame instanceof RPTVStorableFrame) {
      ((RPTVStorableFrame) frame).updateTitle();
    }
  }

  // --- package-private  methods ---

  /**
   * Produces a title string for <code>frame</code>.
   *
   * @param frame frame to produce title
   * @return a title string for <code>frame</code>.
   */
  String getTitle(IRPTPersistableFrame frame) {
    String theFormat = null;
    String theTitle;

    if (frame == null) {
      return "Untitled";
    }

    try {
      // A frame type without a configured format falls back to the default format with a warning.
      theFormat = RPTWorkspaceFrameTitleFormatProvider.getInstance().getFormat(frame.getFrameType());
      if (theFormat == null) {
        theFormat = defaultTitleFormat;
        ViewSystem.getLogFacility().warning().write("Title format for frame "
                + frame.getFrameType() + " has not been resolved. "
                + "Check the frame title format provider configuration resource \""
                + "FrameTitleFormats.xml" + "\"");
      }
      // The provider is shared, so the frame must be set before formatting for every component to
      // read this frame.
      provider_.setFrame(frame);
      theTitle = TextFormatter.getInstance().format(theFormat, provider_, provider_.getFieldsMetaData(), problemResolver);
      return trimSeparators(theTitle);
    } catch (Exception e) {
      ViewSystem.getLogFacility().error().write(e);
    }

    return "Untitled";
  }

  // --- static helper methods ---

  /**
   * Merges given placeholders strings with required formatting.
   * When used internally placeholder strings
   * should be the IDs of the corresponding frame title components.
   *
   * @param placeholders placeholders strings.
   * @return placeholders strings with required formatting.
   */
  private static String joinPlaceholders(String[] placeholders) {
    // Example: {"A", "B"} gives "$(A)$(B)". The default format is built this way, with a separator
    // placeholder between components.
    StringBuilder str = new StringBuilder();
    for (String placeholder : placeholders) {
      str.append(placeholder(placeholder));
    }
    return str.toString();
  }

  /**
   * A circle ia required during frame title composing
   * so insignificant components are redundant.
   * <p>
   * For instance the resulting title could be "- aaaa --- bbbb -"
   * For a result "aaaa - bbbb" to obtain it was done:
   * </p>
   * <ol>
   * <li>removal of separators from the beginning , from the ending and afterwards
   * <li>replacing double separators by one
   * <li>removal of whitespaces (trim)
   * </ol>
   *
   * @param title title to process
   * @return a processed string
   */
  private String trimSeparators(String title) {
    // getValue never returns null; it gives "" for a missing component. An empty separator skips
    // the loops, since startsWith("") is always true and they would never end.
    String separator = provider_.getValue(RPTFrameTitleSeparator.ID);
    int separatorLength = separator.length();
    if (separatorLength > 0) { // cannot process otherwise

      while (title.startsWith(separator)) {
        title = title.substring(separatorLength);
      }
      while (title.endsWith(separator)) {
        title = title.substring(0, title.length() - separatorLength);
      }

      // Example with " - ": " - WS -  - App - " first loses its ends to become "WS -  - App", then
      // the doubled separator collapses to "WS - App". The loop repeats because replace leaves a
      // new double when three separators are adjacent.
      separator += separator;
      while (title.contains(separator)) {
        title = title.replace(separator, separator.substring(separatorLength));
      }

      if (title.equals(separator.substring(separatorLength))) {
        title = "";
      }

    }
    return title.trim();
  }

  private static String placeholder(String key) {
    return "$(" + key + ")";
  }

  // --- inner classes ---

  /**
   * Identifies placeholder for a value which can be used in frame's title.
   *
   * @see com.zalrizo.util.IFieldsMetaData
   */
  public static interface IRPTFrameTitleComponent {

    // --- public abstract methods ---

    /**
     * Retrieves an ID of the field whose value defines
     * this component and which can be used in a frame's title.
     *
     * @return an ID of the frame title field.
     */
    public String getTitleFieldId();

    /**
     * Decides on a frame title component's value according to
     * the state of <code>frame</code>.
     *
     * @param frame frame which state defines the component's value.
     * @return frame title component's value.
     */
    public String getFrameTitleComponent(IRPTPersistableFrame frame);

  }

  private static class FrameTitleFieldsProvider implements IDefaulterDataProvider<String, String> {

    // --- instance fields ---
    private IRPTPersistableFrame frame_;
    private Map<String, IRPTFrameTitleComponent> components_;
    private BaseFieldsMetaData fieldsMetaData;

    // --- constructors ---
    public FrameTitleFieldsProvider() {
      // Keys are the components' id strings. The built-in components use string constants, which
      // stay reachable, so their entries are not dropped. Registering an id again replaces the
      // earlier component.
      components_ = new WeakHashMap<String, IRPTFrameTitleComponent>();
      fieldsMetaData = new BaseFieldsMetaData();
    }

    // --- public instance methods ---
    public void setFrame(IRPTPersistableFrame frame) {
      frame_ = frame;
    }

    public void registerFrameTitleComponent(IRPTFrameTitleComponent component) {
      String id = component.getTitleFieldId();
      components_.put(id, component);
      fieldsMetaData.addFieldMetaData(new BaseFieldMetaData(id, 3));
    }

    // --- IDataProvider implementation ---
    public IFieldsMetaData getFieldsMetaData() {
      return fieldsMetaData;
    }

    public String getValue(String componentId) {
      IRPTFrameTitleComponent component = components_.get(componentId);
      String value = null;
      if (component != null)
        value = component.getFrameTitleComponent(frame_);
      // A missing component or a null value becomes "", which trimSeparators then removes together
      // with its separator.
      return value != null ? value : "";
    }
  }

  public static class RPTFrameTitleSeparator implements IRPTFrameTitleComponent {

    public static final String ID = "Separator";

    // --- IRPTFrameTitleComponent implementation ---

    public String getTitleFieldId() {
      return ID;
    }

    public String getFrameTitleComponent(IRPTPersistableFrame frame) {
      return " - ";
    }
  }

  public static class RPTWorkspaceNameTitle implements IRPTFrameTitleComponent, ActionListener {

    public static final String ID = "WorkspaceName";

    // --- constructors ---
    public RPTWorkspaceNameTitle() {
      // Hands this instance to the workspace manager as its name-change listener, so a rename
      // refreshes every frame title.
      RPTWorkspaceManager.getInstance().setWeakWorkspaceNameChangeListner(this);
    }

    // --- IRPTFrameTitleComponent implementation ---

    public String getTitleFieldId() {
      return ID;
    }

    public String getFrameTitleComponent(IRPTPersistableFrame windowSpecToRestore) {
      return RPTWorkspaceManager.getInstance().getCurrentWorkspaceName();
    }

    // --- ActionListener implementation ---
    public void actionPerformed(ActionEvent event) {
      // name of workspace has been changed
      RPTPersistableFrameTitleProvider.getInstance().notifyTitleChanged(null);
    }

  }

  public static class RPTApplicationNameTitle implements IRPTFrameTitleComponent {

    public static final String ID = "ApplicationName";

    // --- IRPTFrameTitleComponent implementation ---

    public String getTitleFieldId() {
      return ID;
    }

    public String getFrameTitleComponent(IRPTPersistableFrame frame) {
      return ViewSystem.getApplicationName();
    }
  }

  public static class RPTWindowNameTitle implements IRPTFrameTitleComponent {

    public static final String ID = "WindowName";
    // --- IRPTFrameTitleComponent implementation ---

    public String getTitleFieldId() {
      return ID;
    }

    public String getFrameTitleComponent(IRPTPersistableFrame frame) {
      // Alias first, then displayable type; if both are null the provider renders "".
      String windowName = frame.getFrameAlias();
      if (windowName == null) {
        windowName = frame.getDisplayableFrameType();
      }
      return windowName;
    }
  }

  public static class RPTFrameLockTitle implements IRPTFrameTitleComponent {

    public static final String ID = "IsLocked";
    private static final String lockedText = "LOCKED";

    // --- IRPTFrameTitleComponent implementation ---

    public String getTitleFieldId() {
      return ID;
    }

    public String getFrameTitleComponent(IRPTPersistableFrame frame) {
      // Null for an unlocked or non-lockable frame, so the trailing separator gets trimmed.
      if (frame instanceof ILockableView)
        return ((ILockableView) frame).isViewLocked() ? lockedText : null;
      return null;
    }

    // --- static methods ---
    static void lockStateChanged(IRPTPersistableFrame frame) {
      RPTPersistableFrameTitleProvider.getInstance().notifyTitleChanged(frame);
    }
  }


  // silently replaces undefined component or evaluation issue
  private static class SilentProblemResolver implements IEvaluationProblemResolver {

    /**
     * Undefined placeholders and evaluation errors render as "", leaving only separators for
     * trimSeparators to collapse.
     */
    public String onAbsentKey(SyntaxPosition argument, Object arg2) {
      return "";
    }

    public String onEvaluationError(SyntaxPosition argument, Object arg2, Throwable arg3) {
      return "";
    }
  }

  public static class RPTGlobalFontScaleTitle implements IRPTFrameTitleComponent {

    public static final String ID = "GlobalFontScale";

    // --- IRPTFrameTitleComponent implementation ---

    public String getTitleFieldId() {
      return ID;
    }

    public String getFrameTitleComponent(IRPTPersistableFrame frame) {
      // Fractions of a percent are dropped by the cast: a scale of 1.5 gives "150%".
      int scale = (int) (ViewSystem.getFontScale() * 100.0);
      return String.valueOf(scale) + "%";
    }
  }

}
