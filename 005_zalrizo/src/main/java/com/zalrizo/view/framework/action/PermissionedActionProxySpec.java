package com.zalrizo.view.framework.action;

import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

/**
 * The specification of the {@link PermissionedActionProxy action}.
 */
public class PermissionedActionProxySpec extends AbstractActionSpec {

    private Object baseActionId;
    private String permissionId;
    private String executionParameter;

    /**
     * Constructs the given spec with specified parameters.
     * 
     * This action can be used to provide the "run as" functionality which described as follows.
     * 
     * In case the user has permissions for executing proxied action
     * the action will be executed normally otherwise a dialog box asking the user
     * for valid credentials will appear. After getting valid credentials engine checks
     * whether user has necessary permissions for executing base action. If user has
     * permissions for executing base action engine executes it otherwise alert
     * that he has no permission. 
     * 
     * @param baseActionId - the id of the base action.
     * @param permissionId - will be used to  grant other user permission for executing the <code>baseAction</code>
     * depending on the <code>executionParameter</code>.
     * @param executionParameter - will be used to  grant other user permission for executing the <code>baseAction</code>
     * depending on the <code>permissionId</code>.
     */
    public PermissionedActionProxySpec(Object baseActionId, String permissionId, String executionParameter) {
        this.baseActionId = baseActionId;
        this.permissionId = permissionId;
        // null means the check uses the default execution parameter container.
        this.executionParameter = executionParameter;
    }
    
    /**
     * @return action id the given action delegates to.
     */
    public Object getBaseActionId() {
        return baseActionId;
    }
    
    /**
     * @return permission id that will used to check permisssions on the base action.
     */
    public String getPermissionId() {
        return permissionId;
    }
    
    /**
     * @return execution parameter that will used to check permisssions on the base action.
     */
    public String getExecutionParameter() {
        return executionParameter;
    }

    /*
     * @see com.zalrizo.view.action.IActionSpec#equalsTo(com.zalrizo.view.action.IActionSpec)
     */
    public boolean equalsTo(IActionSpec spec) {
        // The cast is reached only after super.equalsTo returned true. The base action id and
        // permission id are compared with equals, so on this spec they must not be null; the
        // execution parameter may be null on either side.
        return super.equalsTo(spec)
                && this.getBaseActionId().equals(((PermissionedActionProxySpec) spec).getBaseActionId())
                && this.getPermissionId().equals(((PermissionedActionProxySpec) spec).getPermissionId())
                && DefaultEqualComparator.getInstance().isEqual(getExecutionParameter(),
                        ((PermissionedActionProxySpec) spec).getExecutionParameter());
    }
}
