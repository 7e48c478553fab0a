/*
 * Structure error raised for a tree level's settings. It carries the level id and wraps the
 * exception that triggered it. getValueProvider exposes the level id under "levelId" and the
 * triggering exception's message under "error"; any other name yields null.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.util.IValueProvider;

public class RPTTreeViewStructureException extends RPTViewStructureException
{
  //==================================================== Exception's variables ===============================================
  private static final long serialVersionUID = 1L;

  protected static final String LEVEL_SETTINGS_STRUCTURE_IS_WRONG = "LevelSettingsStructureIsWrong";

  protected static final String LEVEL_ID = "levelId";

  protected static final String ERROR = "error";

  protected Object levelId_;
  protected String viewName_;

  //=================================================== Exception's construction ============================================
  protected RPTTreeViewStructureException()
  {
  }

  /**
   * Sets the error code to the level-settings key, so every instance built this way reports the
   * same code.
   */
  public RPTTreeViewStructureException(Object levelId, Throwable triggeringException)
  {
    super(triggeringException);

    setErrorCode(LEVEL_SETTINGS_STRUCTURE_IS_WRONG);
    levelId_ = levelId;
  }

  //=================================================== Exception's behaviour ===============================================
  public IValueProvider getValueProvider()
  {
    // The provider reads levelId_ on each call rather than copying it. It calls equals on the
    // name, so the name must not be null.
    return new IValueProvider() {
         public Object getValue(Object name)
         {
            if (name.equals(LEVEL_ID))
              return levelId_;
            else if (name.equals(ERROR))
              return getTriggeringExceptionMessage();

            return null;
         }
    };
  }
}
