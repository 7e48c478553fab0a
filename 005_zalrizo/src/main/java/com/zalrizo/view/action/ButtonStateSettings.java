/*
 * Immutable holder of five button-state settings: a custom-behaviour flag, whether an expression
 * is used, the expression text, whether the button is disabled or hidden, and a single-selection
 * flag. isDefault compares the settings against the DEFAULT constants, and equals and hashCode
 * cover all five fields. NoneButtonStateSettings is a ready-made instance carrying exactly the
 * default values.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.UtilityFunctions;

public class ButtonStateSettings {

    protected static final boolean DEFAULT_IS_CUSTOM_BEHAVIOR_ENABLED = false;
    protected static final boolean DEFAULT_USE_EXPRESSION = true;
    protected static final String DEFAULT_EXPRESSION = "";
    protected static final ButtonMode DEFAULT_BUTTON_MODE = ButtonMode.DISABLE;
    protected static final boolean DEFAULT_SINGLE_SELECTION_ONLY = false;

    protected final boolean enabled_;
    protected final boolean useExpression_;
    protected final String expression_;
    protected final ButtonMode buttonMode_;
    protected final boolean singleSelectionOnly_;

    public ButtonStateSettings(
            boolean enabled,
            boolean useExpression,
            String expression, ButtonMode buttonMode,
            boolean singleSelectionOnly) {
        super();
        enabled_ = enabled;
        useExpression_ = useExpression;
        expression_ = expression;
        buttonMode_ = buttonMode;
        singleSelectionOnly_ = singleSelectionOnly;
    }

    public boolean isCustomBehaviorEnabled() {
        return enabled_;
    }

    public boolean isUseExpression() {
        return useExpression_;
    }

    public String getExpression() {
        return expression_;
    }

    public ButtonMode getButtonMode() {
        return buttonMode_;
    }

    public boolean isSingleSelectionOnly() {
        return singleSelectionOnly_;
    }

    /**
     * True only when every field matches its DEFAULT constant, so the NoneButtonStateSettings
     * values give true and changing any one field gives false.
     */
    public boolean isDefault() {
        return !isCustomBehaviorEnabled()
                && isUseExpression()
                && DEFAULT_EXPRESSION.equals(getExpression())
                && DEFAULT_BUTTON_MODE == getButtonMode()
                && !isSingleSelectionOnly();
    }

    /**
     * Compares with instanceof, so a NoneButtonStateSettings equals a plain instance with the same
     * values; the expression is compared null-safely.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (obj == this) {
            result = true;
        } else if (obj instanceof ButtonStateSettings) {
            ButtonStateSettings settings = (ButtonStateSettings) obj;
            result = enabled_ == settings.enabled_
                    && useExpression_ == settings.useExpression_
                    && UtilityFunctions.eq(expression_, settings.expression_)
                    && buttonMode_ == settings.buttonMode_
                    && singleSelectionOnly_ == settings.singleSelectionOnly_;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Usual 31-multiplier fold over the fields in declaration order; for example, with enabled
     * true and useExpression false the first two steps give 1, then 31.
     */
    @Override
    public int hashCode() {
        int result = enabled_ ? 1 : 0;
        result = 31 * result + (useExpression_ ? 1 : 0);
        result = 31 * result + expression_.hashCode();
        result = 31 * result + buttonMode_.hashCode();
        result = 31 * result + (singleSelectionOnly_ ? 1 : 0);
        return result;
    }

    public enum ButtonMode {
        DISABLE, HIDE
    }

    public static class NoneButtonStateSettings extends ButtonStateSettings {

        /**
         * Same values as the DEFAULT constants, so isDefault is true.
         */
        public NoneButtonStateSettings() {
            super(false, true, "", DEFAULT_BUTTON_MODE, false);
        }

    }

}
