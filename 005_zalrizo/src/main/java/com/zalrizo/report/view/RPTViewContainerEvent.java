/*
 * Describes a change in a view container: the container is the event source, and the event carries
 * the affected view, its index and an action code.
 */
package com.zalrizo.report.view;

public class RPTViewContainerEvent extends RPTViewEvent {
    private static final long serialVersionUID = 1L;
    
  	public static final int ACTION_VIEW_CREATED = 0;
    public static final int ACTION_VIEW_INSERTED = 1;
    public static final int ACTION_VIEW_REMOVED = 2;
    public static final int ACTION_VIEW_POSITION_CHANGED = 3;
    public static final int ACTION_VIEW_SHOWN = 4;
    public static final int ACTION_VIEW_HIDDEN = 5;
    public static final int ACTION_VIEW_ACTIVATED = 6;
    public static final int ACTION_LAYOUT_APPLIED = 7;
    
    protected IRPTView view_;
    protected int viewIndex_;
    
    /**
     * Defaults to ACTION_VIEW_CREATED with index -1, since a newly created view has no position
     * yet.
     */
    public RPTViewContainerEvent(IRPTViewContainer container, IRPTView view) {
        this(container, ACTION_VIEW_CREATED, view, -1);
    }
    
    public RPTViewContainerEvent(
        IRPTViewContainer container, int action, IRPTView view, int viewIndex) {
        super(container);
        // action_ is set here because super(container) leaves it at ACTION_IS_NOT_SPECIFIED.
        action_ = action;
        view_ = view;
        viewIndex_ = viewIndex;
    }
    
    public IRPTView getView() {
        return view_;
    }
    
    public int getViewIndex() {
        return viewIndex_;
    }
    
    /**
     * Appends to the base text, giving for example "source: ... action: 1 viewIndex: 2 view: ...".
     */
    @Override
    protected String getParams() {
        return super.getParams() + " viewIndex: " + getViewIndex() + 
               " view: " + getView();
    }
}
