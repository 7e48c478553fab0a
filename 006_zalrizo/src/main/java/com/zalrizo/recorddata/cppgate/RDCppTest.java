/*
 * Stress-tests an RDCppProvider over a fake record facility. It subscribes 1000 records, counts
 * facility updates for about ten seconds and prints the rate, then unsubscribes, uninitializes and
 * forces a collection. setRecordFacility, subscribe and unsubscribe are reached through reflection
 * with setAccessible, since subscribe and unsubscribe are protected.
 */
package com.zalrizo.recorddata.cppgate;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacilityForProvider;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * Test program to stress test (pure speed)
 * C++ providers running in the Java VM
 */

public class RDCppTest
{
	public static void main(String[] argv)
	{
		System.out.println("Starting test");
		try
		{	
			RDCppTest tester = new RDCppTest();
			tester.testWrapper();
		}
		catch(Exception ex)
		{
			System.out.println("Exception while executing test: " + ex);
			ex.printStackTrace();
		}
	}
	
	private void sleep(int ms)
	{
		System.out.println("sleeping for " + (ms / 1000.0) + " sec.");
		try
		{
			Thread.sleep(ms);
		}
		catch(InterruptedException ex)
		{
			System.out.println("sleep interrupted: " + ex);
			ex.printStackTrace();
		}
		System.out.println("waking up");
	}
	
	protected void testWrapper() throws Exception
	{
		// create RDCppProvider
		provider_ = new RDCppProvider("recorddata_vs71", "createProvider", "dummy_provider", null);	
				
		RDFakeRecordFacility facility = new RDFakeRecordFacility(false);
			
		test(provider_, facility);
					
		System.out.println("trying cleanup");
		provider_.uninitialize();			
		// The provider is uninitialized before gc, so its later finalize finds a 0 handle and
		// skips the native destroy.
		System.gc();
		System.err.println("records processed: " + facility.getProcessedCount());
	
		sleep(2000);
		System.out.println("--- done ---");
	}
	
	protected void test(RDCppProvider provider, RDFakeRecordFacility facility) 
		throws Exception
	{
		// Must come before the subscriptions, and throws BadConfigFileException when the native
		// provider was not created.
		provider.setPropertiesResource("Very important information for the dummy provider");
		
		Method setRecordFacility = 
			provider.getClass().getDeclaredMethod("setRecordFacility", new Class[] { IRDRecordFacilityForProvider.class });
		setRecordFacility.setAccessible(true);
		setRecordFacility.invoke(provider, new Object[] { facility });
	
		// publishing speed test
		int max = 1000;
		
		for(int i = 0; i < max; i++)
			subscribe("IBM" + i, facility, provider);
                        		
		
		// measure the number of updates processed during the test interval
		long testTime = 10000;
		// The elapsed time is measured rather than taken as 10000 because the sleep can overrun;
		// the two counts bracket the sleep.
		long time1 = System.currentTimeMillis();
		int startCount = facility.getProcessedCount();

		Thread.sleep(testTime);

		int stopCount = facility.getProcessedCount();	    
		long time2 = System.currentTimeMillis();
			
		testTime = time2 - time1;
		// Updates per millisecond equal thousands of updates per second, hence kUpdates/sec. For
		// example, 50000 updates over 10000 ms gives 5.0.
		double speed = (1.0 * stopCount - startCount) / testTime;	
		DecimalFormat format = new DecimalFormat("#0.###");
		System.err.println("Pure processing speed: " + format.format(speed) + " kUpdates/sec" + " [" 
			+ (stopCount - startCount) + " updates per " + format.format(testTime / 1000.0) + " sec.]");
					
        System.out.println("unsubscribing from data source...");
        for(int i = 0; i < max; i++)
            unsubscribe("IBM" + i, provider);	
        System.out.println("unsubscribing done...");	
	
	}
	
	private void subscribe(String name, IRDRecordFacilityForProvider facility, RDCppProvider provider) 
		throws Exception
	{
		IRDRecord record = facility.getRecord(name);
		
		// getDeclaredMethod looks only at the runtime class, which here is RDCppProvider itself,
		// where subscribe is declared.
		Method subscribe = 
			provider.getClass().getDeclaredMethod("subscribe", new Class[] { IRDRecord.class });
		subscribe.setAccessible(true);
		subscribe.invoke(provider, new Object[] { record });	
	}	
	
	private void unsubscribe(String name, RDCppProvider provider)
		throws Exception
	{
		Method unsubscribe = 
			provider.getClass().getDeclaredMethod("unsubscribe", new Class[] { String.class });
		unsubscribe.setAccessible(true);
		unsubscribe.invoke(provider, new Object[] { name });	
	}
	
	private RDCppProvider provider_;
	private IRDRecordFacilityForProvider facility_;
}
