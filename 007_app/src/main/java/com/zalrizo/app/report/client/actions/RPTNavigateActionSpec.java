package com.zalrizo.app.report.client.actions;

import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

import java.util.Arrays;

/**
 * <code>IActionSpec</code> implementation which specifies report navigation action.
 */
public class RPTNavigateActionSpec extends AbstractActionSpec {
  /**
   * A spec is either a full navigation (first constructor) or an opposite that refers to another
   * navigate action by id (second constructor). An opposite leaves every other field null.
   */
  private String sourceReportName;
  private boolean onlyForSingleSelection;
  private String sourceTreeLevel;
  /**
   * The target arrays are meant to correspond by index, for example targetFrameNames[i] with
   * targetReportNames[i]. Their lengths are not checked here.
   */
  private String[] targetReportNames;
  private String[] targetFrameNames;
  private String sourceExpression;
  private String[] targetTreeLevels;
  private String[] targetExpressions;
  private NavigationMode[] navigationModes;
  private String navigateActionId;

  /**
   * Modes of navigation to the target reports.
   */
  public enum NavigationMode {
    SELECT_ONLY("Select"),
    /**
     * The second argument is a legacy stored name that is still accepted on read. For example,
     * "None" reads as SELECT_AND_GROUP.
     */
    SELECT_AND_GROUP("Select & Group", "None"),
    FILTER_CURRENT_TAB("Filter Current Tab", "CurrentTab"),
    FILTER_ALL_TABS("Filter All Tabs", "AllTabs");

    /**
     * Null when the mode has no legacy name, as for SELECT_ONLY.
     */
    String oldName_;
    String presentation_;

    NavigationMode(String presentation) {
      this.presentation_ = presentation;
    }

    NavigationMode(String presentation, String oldName) {
      this.presentation_ = presentation;
      this.oldName_ = oldName;
    }

    /**
     * Creates enum from string representing its name.
     *
     * @param name Name to convert to enum.
     *
     * @return enum instance.
     */
    public static NavigationMode valueOfExtended(String name) {
      // A null name defaults to SELECT_AND_GROUP. An unknown name returns null instead of
      // throwing, unlike valueOf.
      if (name == null) {
        return SELECT_AND_GROUP;
      } else if (SELECT_ONLY.matchesName(name)) {
        return SELECT_ONLY;
      } else if (SELECT_AND_GROUP.matchesName(name)) {
        return SELECT_AND_GROUP;
      } else if (FILTER_CURRENT_TAB.matchesName(name)) {
        return FILTER_CURRENT_TAB;
      } else if (FILTER_ALL_TABS.matchesName(name)) {
        return FILTER_ALL_TABS;
      } else {
        return null;
      }
    }

    private boolean matchesName(String name) {
      // Exact, case-sensitive match against either name. "AllTabs" and "FILTER_ALL_TABS" both
      // match FILTER_ALL_TABS; "alltabs" matches nothing.
      return ((oldName_ != null) && oldName_.equals(name)) || name().equals(name);
    }

    public String toString() {
      // Returns the display label, for example "Select & Group", which valueOfExtended does not
      // accept. Persist name() instead.
      return presentation_;
    }

    /**
     * Checks if this navigate action mode is filter.
     * @param navigateMode navigate mode to check.
     * @return true if filter modes are involved.
     */
    public static boolean isFilterMode(NavigationMode navigateMode) {
      // A null mode returns false.
      return FILTER_CURRENT_TAB == navigateMode || FILTER_ALL_TABS == navigateMode;
    }
  }

  /**
   * Constructor.
   *
   * @param sourceReportName source report name.
   * @param onlyForSingleSelection for single selection flag.
   * @param sourceExpression source expression.
   * @param sourceTreeLevel source tree level name.
   * @param targetFrameNames array of target frame names.
   * @param targetReportNames array of corresponding target report names.
   * @param targetTreeLevels array of target tree levels.
   * @param targetExpressions array of target expressions.
   * @param navigationModes target modes.
   */
  public RPTNavigateActionSpec(String sourceReportName, boolean onlyForSingleSelection,
    String sourceExpression, String sourceTreeLevel, String[] targetFrameNames,
    String[] targetReportNames, String[] targetTreeLevels,
    String[] targetExpressions, NavigationMode[] navigationModes) {
    this.sourceReportName = sourceReportName;
    this.onlyForSingleSelection = onlyForSingleSelection;
    this.sourceExpression = sourceExpression;
    this.sourceTreeLevel = sourceTreeLevel;
    this.targetFrameNames = targetFrameNames;
    this.targetReportNames = targetReportNames;
    this.targetTreeLevels = targetTreeLevels;
    this.targetExpressions = targetExpressions;
    this.navigationModes = navigationModes;
  }

  /**
   * Creates opposite navigate action referring to the given navigate action id.
   * 
   * @param navigateActionId navigate action id.
   */
  public RPTNavigateActionSpec(String navigateActionId) {
    this.navigateActionId = navigateActionId;
  }

  /**
   * Gets source report name.
   *
   * @return source report name.
   */
  public String getSourceReportName() {
    return sourceReportName;
  }

  /**
   * If true, this action should be enabled for single selection only.
   *
   * @return flag value.
   */
  public boolean isOnlyForSingleSelection() {
    return onlyForSingleSelection;
  }

  /**
   * Checks if source expression is plain (contains no "$(" reference).
   * @return true if the navigation expression is plain.
   */
  public boolean isPlainSourceExpression() {
    // Null counts as plain. "a" is plain; "x=$(y)" is not.
    return sourceExpression == null || !sourceExpression.contains("$(");
  }

  /**
   * Gets source tree level name.
   *
   * @return source tree level name.
   */
  public String getSourceTreeLevel() {
    return sourceTreeLevel;
  }

  /**
   * Gets target frame names.
   *
   * @return array of target frame names.
   */
  public String[] getTargetFrameNames() {
    return targetFrameNames;
  }

  /**
   * Gets target report names.
   *
   * @return array of target report names.
   */
  public String[] getTargetReportNames() {
    return targetReportNames;
  }

  /**
   * Gets source expression.
   *
   * @return source expression.
   */
  public String getSourceExpression() {
    return sourceExpression;
  }

  /**
   * Gets target expressions.
   *
   * @return array of target expressions.
   */
  public String[] getTargetExpressions() {
    return targetExpressions;
  }

  /**
   * Gets target tree levels.
   *
   * @return array of target tree levels.
   */
  public String[] getTargetTreeLevels() {
    return targetTreeLevels;
  }

  /**
   * Gets navigation modes.
   *
   * @return array of navigation modes.
   */
  public NavigationMode[] getNavigationModes() {
    return navigationModes;
  }

  /**
   * Returns true if spec is just opposite.
   *
   * @return true if spec is just opposite.
   */
  public boolean isOpposite() {
    // Only the second constructor sets the id, so it alone makes a spec opposite.
    return navigateActionId != null;
  }

  /**
   * Returns id of the navigate action this spec refers to.
   *
   * @return navigate action id.
   */
  public String getNavigateActionId() {
    return navigateActionId;
  }

  /**
   * Checks if this action spec equals to the given one.
   * Opposite specs are compared by navigate action id, other specs by
   * source report name, selection flag, source expression, targets and modes.
   *
   * @param spec the other action spec.
   * @return true if they are equal.
   */
  public boolean equalsTo(IActionSpec spec) {
    if (!super.equalsTo(spec)) {
      return false;
    }
    // Throws ClassCastException if spec is not an RPTNavigateActionSpec at this point.
    RPTNavigateActionSpec navigateSpec = (RPTNavigateActionSpec) spec;
    // Opposites compare only by id. Full specs call equals on sourceReportName and
    // sourceExpression, so those must be non-null on this spec. Arrays compare element by element,
    // and two null arrays are equal. The source tree level takes no part.
    return isOpposite() ? navigateActionId.equals(navigateSpec.getNavigateActionId())
        : sourceReportName.equals(navigateSpec.sourceReportName)
        && onlyForSingleSelection == navigateSpec.onlyForSingleSelection
        && Arrays.equals(targetReportNames, navigateSpec.targetReportNames)
        && Arrays.equals(targetFrameNames, navigateSpec.targetFrameNames)
        && sourceExpression.equals(navigateSpec.sourceExpression)
        && Arrays.equals(targetTreeLevels, navigateSpec.targetTreeLevels)
        && Arrays.equals(targetExpressions, navigateSpec.targetExpressions)
        && Arrays.equals(navigationModes, navigateSpec.navigationModes);
  }
}
