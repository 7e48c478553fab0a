package com.zalrizo.report.chart;

import com.zalrizo.report.record.IRPTRecord;

import java.util.HashMap;

/**
 * This singleton class allows access to all the registered IRPTCoordinateCalculator objects. Coordinate
 * calculators must be registered in this registry to be used by the chart builder
 * to calculate a set of coordinates for a chart.
 *
 */
public class RPTCoordinateCalculatorRegistry
{
    /** An instance of the singleton coordinate calculator registry. */
    private static RPTCoordinateCalculatorRegistry Instance_;

    /**
     * Initializes the singleton calculator registry to use the default instance.
     */
    public static void initialize()
    {
        // Throws IllegalStateException if an instance is already set.
        initialize(new RPTCoordinateCalculatorRegistry());
    }

    /**
     * Initializes the singleton coordinate calculator registry to use the specified instance.
     *
     * @param instance the instance of the coordinate calculator registry that should be used.
     *
     * @throws IllegalStateException if the registry is already initialized.
     */
    public static void initialize(RPTCoordinateCalculatorRegistry instance)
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
     * Returns true if the singleton instance of the coordinate calculator registry has been
     * initialized; false otherwise.
     *
     * @return true if the singleton instance of the coordinate calculator registry has been
     * initialized; false otherwise.
     */
    public static boolean isInitialized()
    {
        // "Initialized" means only that the instance is non-null, not that any calculator is
        // registered.
        return getInstance() != null;
    }

    /**
     * Returns the singleton instance of this coordinate calculator registry.
     *
     * @return the singleton instance of this coordinate calculator registry.
     */
    public static RPTCoordinateCalculatorRegistry getInstance()
    {
        return Instance_;
    }

    public static void uninitialize()
    {
        // Calculators registered on the old instance are not carried over. Until the next
        // initialize, getInstance returns null, and chart point creation then throws
        // NullPointerException.
        Instance_ = null;
    }

    /** The map of calculators that are registered with this registry.  Each calculator will be stored using its identifier */
    private HashMap coordinateCalculators_ = new HashMap(11);

    /**
     * Returns the number of calculator that are available in this registry.
     *
     * @return the number of calculator that are available in this registry.
     */
    public int getRegisteredCoordinateCalculatorCount()
    {
        return coordinateCalculators_.size();
    }

    /**
     * Adds the specified coordinate calculator to this registry.
     *
     * @param coordinateCalculator a non-null calculator.
     */
    public void registerCoordinateCalculator(IRPTCoordinateCalculator coordinateCalculator)
    {
        //Use the id to store this object into the map.
        coordinateCalculators_.put(coordinateCalculator.getIdentifier(), coordinateCalculator);
    }

    /**
     * Removes the specified coordinate calculator from this registry. If the calculator is not present in the
     * registry no exception is thrown.
     *
     * @param coordinateCalculator a non-null calculator.
     */
    public void unregisterCoordinateCalculator(IRPTCoordinateCalculator coordinateCalculator)
    {
        // Removes by identifier, so any calculator registered under the same identifier is
        // removed, not only this object.
        unregisterCoordinateCalculator(coordinateCalculator.getIdentifier());
    }

    /**
     * Removes the specified coordinate calculator from this registry. If the calculator is not present in the
     * registry no exception is thrown.
     *
     * @param identifier the unique identifier of the coordinate calculator to be unregistered.
     */
    public void unregisterCoordinateCalculator(Object identifier)
    {
        // Removing an identifier that is not present does nothing.
        coordinateCalculators_.remove(identifier);
    }

    /**
     * Returns true if the specified coordinate calculator is present in the registry.
     *
     * @param coordinateCalculator a non-null object that implements the IRPTCoordinateCalculator interface.
     *
     * @return true if the specified coordinate calculator is present in the registry.
     */
    public boolean isCoordinateCalculatorRegistered(IRPTCoordinateCalculator coordinateCalculator)
    {
        // Checks the identifier only, so it is true when a different calculator with the same
        // identifier is registered.
        return coordinateCalculators_.containsKey(coordinateCalculator.getIdentifier());
    }

    /**
     * Returns an object that is used to calculate coordinates and has the given identifier.  If no
     * such coordinate calculator has been registered, null will be returned.
     *
     * @param identifier any object used to identify the coordinate calculator to retrieve.
     *
     * @return an object that is used to calculate coordinates and has the given identifier, or null if
     *         no such coordinate calculator has been registered.
     */
    public IRPTCoordinateCalculator getCoordinateCalculator(Object identifier)
    {
        // Registration uses HashMap.put, so a later calculator with the same identifier replaces
        // the earlier one and is the one returned here.
        return (IRPTCoordinateCalculator) coordinateCalculators_.get(identifier);
    }

    /**
     * Calculates a coordinate value by retrieving the registered coordinate calculator with the
     * specified identifier.  If no such calculator exists, an illegal argument exception will
     * be thrown.
     *
     * @param coordinateCalculatorId the identifier of the coordinate calculator to be used to transform
     *        the data from the specified information.
     * @param record the record whose data will be used for coordinate calculation.
     * @param parameters an extra set of parameters that may be required to calculate the coordinate.
     *
     * @return the coordinate value calculated for the record
     * @throws IllegalArgumentException if a calculator with the specified id does not exist.
     */
    public double calculateCoordinate(Object coordinateCalculatorId, IRPTRecord record, IRPTCoordinateCalculatorParameters parameters)
    {
        //Get the calculator to be used.
        IRPTCoordinateCalculator calculator = this.getCoordinateCalculator(coordinateCalculatorId);
        //The calculator does not exist so throw an illegal argument exception
        if (calculator == null)
        {
            // An unregistered identifier is an error here, unlike getCoordinateCalculator, which
            // returns null.
            throw new IllegalArgumentException("Cannot find calculator with identifier " + coordinateCalculatorId);
        }
        //If the calculator exists use it to calculate a value for the record an parameters
        return calculator.calculateCoordinate(record, parameters);
    }
}
