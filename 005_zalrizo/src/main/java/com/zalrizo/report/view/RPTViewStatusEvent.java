package com.zalrizo.report.view;

public class RPTViewStatusEvent extends RPTViewEvent {
	private static final long serialVersionUID = 1L;
	
    public static final int ACTION_VIEW_SPEC_CHANGED = 0; 

    public static final int ACTION_VIEW_REPORT_SOURCES_SET = 1;

    public static final int ACTION_VIEW_STATE_RECEIVED = 2;

    public static final int ACTION_VIEW_TOOL_PANELS_INSTALLED = 3;

    public static final int ACTION_VIEW_UNINITIALIZED = 4;
    
    public static final int ACTION_VIEW_SPEC_WILL_BE_SET = 5;
    
    public static final int ACTION_VIEW_STATE_WILL_BE_RECEIVED = 6;

    /**
     * The view becomes the event source. The action is one of the constants 0 to 6, and it is not
     * checked here.
     */
    public RPTViewStatusEvent(IRPTView view, int action) {
        super(view, action);
    }

    /**
     * The cast holds because the only constructor accepts an IRPTView as the source.
     */
    public IRPTView getView() {
        return (IRPTView) getSource();
    }
 }
