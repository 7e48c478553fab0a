package com.zalrizo.report;

/**
 * Report specification that adds only one setting to the name: whether notifications are delivered
 * in the current thread.
 */
public class RPTQueuingReportSpec extends RPTAbstractReportSpec {
	private static final long serialVersionUID = -1169396304066646758L;

    /**
     * Whether notifications are delivered in the current thread.
     */
	private boolean currentThreadNotification_;
    
    public RPTQueuingReportSpec(boolean currentThreadNotification, String name) {
        super(name);
        currentThreadNotification_ = currentThreadNotification;
    }

    /**
     * Fixed at construction, because there is no setter.
     */
    public boolean isNotificationInCurrentThread() {
        return currentThreadNotification_;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.IRPTElementSpecification#checkStructure()
     */
    public void checkStructure() throws RPTElementStructureException {
        // Nothing to check for this specification.
    }
}
