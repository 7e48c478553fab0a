package com.zalrizo.report.view.util.context;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.text.TextFormatter;

/**
 * Base class for {@link IRPTContextProvider} implementations.  The main
 * functionality of an {@link IRPTContextProvider} is determined by the
 * subtype its {@link #createActionContext} method instantiates.  This class
 * provides infrastructure useful for creating the action context.
 *
 * The main extra functionality this class provides beyond that necessary
 * to implement the {@link IRPTContextProvider} interface is its support for
 * context state strings built from a state template for a view.  This is
 * what is passed to the created action context as its context string.
 */
public abstract class RPTAbstractContextProvider
        implements IRPTContextProvider,
                   IValueProvider {
    protected static final String KEY_VIEW = "view";
    protected static final String KEY_DOMAIN = "domain";

    private String stateTemplate;
    private IRPTView currentView;

    protected abstract IRPTViewActionContext createActionContext(
        IRPTView view, String contextState);

    public void setStateTemplate(String stateTemplate) {
        this.stateTemplate = stateTemplate;
    }

    /**
     * Sets currentView only for the duration of the format call, so that the no-argument getValue
     * callback can resolve keys against this view. The field is cleared afterwards.
     */
    protected String generateContextStateString(IRPTView view) {
        String contextState;
        currentView = view;
        contextState =
            TextFormatter.getInstance().defaultFormat(stateTemplate, this);
        currentView = null;
        return contextState;
    }

    /**
     * Resolves template keys. "domain" gives the first manager of the first source report
     * reference, and "view" gives the view name. Unknown keys or missing data give "", so the
     * formatted state never contains null.
     */
    protected Object getValue(Object key, IRPTView view) {
        String result = null;
        if (key.equals(KEY_DOMAIN)) {
            IRPTReportReference[] srcRefs =
                view.getViewSpec().getSourceReportReferences();
            String[] managers =
                (srcRefs != null && srcRefs.length > 0)
                    ? srcRefs[0].getManagersReportIsRegisteredWith()
                    : null;
            result = (managers != null && managers.length > 0)
                ? managers[0]
                : null;
        } else if (key.equals(KEY_VIEW)) {
            result = view.getName();
        }
        return (result != null) ? result : "";
    }

    // IValueProvider interface
    public Object getValue(Object key) {
        return getValue(key, currentView);
    }

    public IRPTViewActionContext getActionContext(IRPTView view) {
        String state = null;
        // Without a template, the context string is simply the view name.
        if (stateTemplate != null) {
            state = generateContextStateString(view);
        } else {
            state = view.getName();
        }
        return createActionContext(view, state);
    }
}
