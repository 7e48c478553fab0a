package com.zalrizo.appadmin;

import com.zalrizo.appadmin.exception.OperatorNotFoundException;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.xml.XMLData;

/**
 * Admin interface, interact with the AppAdmin servant.
 * <p/>
 * AppAdmin is a repository for pluggable components.  It serves to maintain a list of interface pointers to
 * those components, their operator data and their ready states.
 */
public interface IAppAdmin
{
    /**
     * Topic namespace for application events
     */
    public static final String APPADMIN_TOPIC_NAMESPACE = "appAdmin";

    /**
     * Topic for application events
     */
    public static final String APPADMIN_TOPIC = "activity";

    /**
     * Shared constant alongside the topic names. No method of this interface refers to it.
     */
    public static final String CFG_USE_DEFAULT = "useDefault";

    /**
     * When a component operator first is available it registers itself with the AppAdmin component.
     *
     * @param componentOperatorObject the operator to register
     * @param operatorInfo            description of the operator
     * @return configuration data for the Component Operator instance.
     */
    public XMLData registerComponentOperator(IComponentOperator componentOperatorObject,
            XMLData operatorInfo) throws CannotConnectException;

    /**
     * Notify that the component operator with the given handle is ready.
     *
     * @param handle the operator's handle
     * @param readyState the operator's ready state
     */
    public void notifyComponentOperatorIsReady(String handle, XMLData readyState) throws CannotConnectException;

    /**
     * Notify that the component operator with the given handle is temporarily unavailable.
     *
     * @param handle the operator's handle
     */
    public void notifyComponentOperatorIsUnavailable(String handle) throws CannotConnectException;

    /**
     * Unregister a component instance by it's handle.
     *
     * @param handle the operator's handle
     */
    public void unregisterComponentOperator(String handle) throws CannotConnectException;

    /**
     * Get an operator instance to be used in invocations.
     *
     * @param handle The unique handle for a specific Operator
     * @return 'IComponentOperator' interface pointer
     * @throws OperatorNotFoundException operator can not be found
     */
    public IComponentOperator getComponentOperator(String handle)
            throws
            CannotConnectException,
            OperatorNotFoundException;

    /**
     * This call will get a list of all available operator IDs, which can then be used
     * to get each individual operator.
     *
     * @return The list of operator IDs available with {@link #getComponentOperator( String )}
     */
    public String[] getComponentOperatorList()
            throws CannotConnectException;


    /**
     * Extract all of the ComponentOperatorData out of the AppAdmin object.
     */
    public ComponentOperatorData[] getComponentOperatorDataList() throws CannotConnectException;

    /**
     * Extract the data on a single operator identified by its handle
     *
     * @param handle the operator's handle
     * @throws OperatorNotFoundException operator was not found in the repository
     */
    public ComponentOperatorData getComponentOperatorData(String handle)
            throws
            CannotConnectException,
            OperatorNotFoundException;

    /**
     * Retrieve all ComponentReadyState entries from the repository.
     */
    public ComponentReadyState[] getComponentReadyStateList() throws CannotConnectException;

    /**
     * Retrieve the server time from appAdmin.
     *
     * @return String The string value representing the current server time.
     * @throws CannotConnectException
     */
    String getServerTime() throws CannotConnectException;

    /**
     * Get the handle of an operator by its index.
     *
     * @param index the operator's index
     * @throws OperatorNotFoundException
     */
    public String getComponentOperatorHandle(int index)
            throws
            CannotConnectException,
            OperatorNotFoundException;
}
