package com.zalrizo.report.chart;

import com.zalrizo.report.record.IRPTRecord;

import java.util.HashMap;

/**
 * This singleton class allows access to all the registered IRPTLabelCalculator objects.  Label
 * calculators must be registered in this registry to be used by the chart builder
 * to calculate labels for a chart.
 *
 */
public class RPTLabelCalculatorRegistry
{
    /** An instance of the singleton label calculator registry. */
    private static RPTLabelCalculatorRegistry Instance_;

    /**
     * Initializes the singleton calculator registry to use the default instance.
     */
    public static void initialize()
    {
        // Throws IllegalStateException if an instance is already set.
        initialize(new RPTLabelCalculatorRegistry());
    }

    /**
     * Initializes the singleton Label calculator registry to use the specified instance.
     *
     * @param instance the instance of the label calculator registry that should be used.
     *
     * @throws IllegalStateException if the registry is already initialized.
     */
    public static void initialize(RPTLabelCalculatorRegistry instance)
    {
        // To replace an instance, call uninitialize first.
        if (isInitialized())
        {
            throw new IllegalStateException("Already initialized");
        }

        // Passing null leaves the registry uninitialized, so isInitialized stays false.
        Instance_ = instance;
    }

    /**
     * Returns true if the singleton instance of the label calculator registry has been
     * initialized; false otherwise.
     *
     * @return true if the singleton instance of the label calculator registry has been
     * initialized; false otherwise.
     */
    public static boolean isInitialized()
    {
        // "Initialized" means only that the instance is non-null, not that any calculator is
        // registered.
        return getInstance() != null;
    }

    /**
     * Returns the singleton instance of this label calculator registry.
     *
     * @return the singleton instance of this label calculator registry.
     */
    public static RPTLabelCalculatorRegistry getInstance()
    {
        return Instance_;
    }

    public static void uninitialize()
    {
        // Calculators registered on the old instance are not carried over. Until the next
        // initialize, getInstance returns null, and building a point with a label calculator
        // throws NullPointerException.
        Instance_ = null;
    }

    /** The map of {@link IRPTLabelCalculator} objects that are registered with this registry.  Each calculator will be stored using its identifier */
    private HashMap labelCalculators_ = new HashMap(11);

    /**
     * Returns the number of calculator that are available in this registry.
     *
     * @return the number of calculator that are available in this registry.
     */
    public int getRegisteredLabelCalculatorCount()
    {
        return labelCalculators_.size();
    }

    /**
     * Adds the specified label calculator to this registry.
     *
     * @param labelCalculator a non-null calculator.
     */
    public void registerLabelCalculator(IRPTLabelCalculator labelCalculator)
    {
        //Use the id to store this object into the map.
        labelCalculators_.put(labelCalculator.getIdentifier(), labelCalculator);
    }

    /**
     * Removes the specified label calculator from this registry. If the calculator is not present in the
     * registry no exception is thrown.
     *
     * @param labelCalculator a non-null calculator.
     */
    public void unregisterLabelCalculator(IRPTLabelCalculator labelCalculator)
    {
        // Removes by identifier, so any calculator registered under the same identifier is
        // removed, not only this object.
        unregisterLabelCalculator(labelCalculator.getIdentifier());
    }

    /**
     * Removes the specified label calculator from this registry. If the calculator is not present in the
     * registry no exception is thrown.
     *
     * @param identifier the unique identifier of the label calculator to be unregistered.
     */
    public void unregisterLabelCalculator(Object identifier)
    {
        // Removing an identifier that is not present does nothing.
        labelCalculators_.remove(identifier);
    }

    /**
     * Returns true if the specified label calculator is present in the registry.
     *
     * @param labelCalculator a non-null object that implements the IRPTLabelCalculator interface.
     *
     * @return true if the specified label calculator is present in the registry.
     */
    public boolean isLabelCalculatorRegistered(IRPTLabelCalculator labelCalculator)
    {
        // Checks the identifier only, so it is true when a different calculator with the same
        // identifier is registered.
        return labelCalculators_.containsKey(labelCalculator.getIdentifier());
    }

    /**
     * Returns an object that is used to calculate labels and has the given identifier.  If no
     * such label calculator has been registered, null will be returned.
     *
     * @param identifier any object used to identify the label calculator to retrieve.
     *
     * @return an object that is used to calculate labels and has the given identifier, or null if
     *         no such label calculator has been registered.
     */
    public IRPTLabelCalculator getLabelCalculator(Object identifier)
    {
        // Registration uses HashMap.put, so a later calculator with the same identifier replaces
        // the earlier one and is the one returned here.
        return (IRPTLabelCalculator) labelCalculators_.get(identifier);
    }

    /**
     * Calculates a label value by retrieving the registered label calculator with the
     * specified identifier.  If no such calculator exists, an illegal argument exception will
     * be thrown.
     *
     * @param labelCalculatorId the identifier of the label calculator to be used to transform
     *        the data from the specified information.
     * @param record the record whose data will be used for label calculation.
     * @param parameters an extra set of parameters that may be required to calculate the label.
     *
     * @return the label calculated for the record
     * @throws IllegalArgumentException if a calculator with the specified id does not exist.
     */
    public String calculateLabel(Object labelCalculatorId, IRPTRecord record, IRPTLabelCalculatorParameters parameters)
    {
        IRPTLabelCalculator calculator = this.getLabelCalculator(labelCalculatorId);
        if (calculator == null)
        {
            // An unregistered identifier is an error here, unlike getLabelCalculator, which
            // returns null.
            throw new IllegalArgumentException("Cannot find calculator with identifier " + labelCalculatorId);
        }
        // The parameters are passed on as given; null parameters reach the calculator unchanged.
        return calculator.calculateLabel(record, parameters);
    }
}
