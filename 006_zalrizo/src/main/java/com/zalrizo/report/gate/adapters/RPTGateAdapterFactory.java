package com.zalrizo.report.gate.adapters;

/**
 * Creates and initializes Gate's adapters.
 *
 */
public class RPTGateAdapterFactory
{
  /**
   * Same lifecycle as the registry: initialize once, uninitialize to allow another initialize.
   */
  private static RPTGateAdapterFactory Instance_;

  /**
   * Facility method to initialize this singleton with default value.
   */
  public static void initialize()
  {
    initialize(new RPTGateAdapterFactory());
  }

  /**
   * Initializes singleton with given loader
   * @param loader an instance of the factory
   */
  public static synchronized void initialize(RPTGateAdapterFactory loader)
  {
    // Fails on a second initialize, so a factory set earlier is never replaced without notice.
    if (isInitialized())
    {
      throw new IllegalStateException("Already initialized");
    }

    Instance_ = loader;
  }

  /**
   * Checks whether singleton was initialized.
   *
   * @return true- if the singleton was initialized, false - otherwise
   */
  public static boolean isInitialized()
  {
    return (getInstance() != null);
  }

  public static RPTGateAdapterFactory getInstance()
  {
    return Instance_;
  }

  public static synchronized void uninitialize()
  {
    Instance_ = null;
  }

  /**
   * Protected so that subclasses can be built and passed to initialize(loader).
   */
  protected RPTGateAdapterFactory()
  {
  }

  /**
	 * Creates concrete instance of adapter with helps of its class name,
	 * initializes it.
	 * @param adapterClassName class name of concrete implementation of the IRPTGateAdapter interface.
	 * @param config an instance which to be utilized as configuration provider.
	 * @return instance of the new adapter.
	 * @throws RPTGateAdapterCreationException if any exception thrown by instance creation code;
	 *	cause of the exception will be set as the cause of this exception.
	 * @throws RPTGateAdapterInitializationException if any exception is thrown while initializing an adapter;
	 *	cause of the exception will be set as the cause of this exception.
	 */
  public IRPTGateAdapter createAdapter(String adapterClassName,
			IRPTGateAdapterConfigProvider config)
    throws RPTGateAdapterCreationException, RPTGateAdapterInitializationException
	{
		// Lookup failures become creation exceptions. Initialization exceptions are rethrown
		// first, because the generic catch below would otherwise wrap them as creation failures.
		try
		{
			Class adapterClass = Class.forName(adapterClassName);
			return createAdapter(adapterClass, config);
		}
		catch (RPTGateAdapterInitializationException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new RPTGateAdapterCreationException(ex);
		}
	}

	/**
	 * Creates concrete instance of adapter with helps of its class, initializes it.
	 * @param adapterClass class of concrete implementation of the IRPTGateAdapter interface.
	 * @param config an instance which to be utilized as configuration provider.
	 * @return instance of the new adapter.
	 * @throws RPTGateAdapterCreationException if any exception thrown by instance creation code;
	 *	cause of the exception will be set as the cause of this exception.
	 * @throws RPTGateAdapterInitializationException if any exception is thrown while initializing an adapter;
	 *	cause of the exception will be set as the cause of this exception.
	 */
	public IRPTGateAdapter createAdapter(Class adapterClass,
			IRPTGateAdapterConfigProvider config)
    throws RPTGateAdapterCreationException, RPTGateAdapterInitializationException
	{
		try
		{
			// Needs an accessible no-argument constructor. A class that does not implement
			// IRPTGateAdapter fails this cast and is reported as a creation exception.
			IRPTGateAdapter adapter = (IRPTGateAdapter)adapterClass.newInstance();
			adapter.initialize(config); // throws InitializationException
			return adapter;
		}
		catch (RPTGateAdapterInitializationException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			// Runtime exceptions thrown by initialize also land here and are reported as creation
			// failures, not initialization failures.
			throw new RPTGateAdapterCreationException(ex);
		}
	}
  
}
