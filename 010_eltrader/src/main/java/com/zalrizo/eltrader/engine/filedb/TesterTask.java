package com.zalrizo.eltrader.engine.filedb;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTLogFacilityUtil;
import com.zalrizo.eltrader.engine.IELTConnectionConfig;
import com.zalrizo.eltrader.engine.IELTMessageLogFacility;

/**
 * This class is the parent class for an abstract test task.
 */
class TesterTask implements Runnable {

    /**
     * The LogFacility used by this tester .
     */
    protected IELTMessageLogFacility facility_;

    /**
     * The ConnectionConfig of given connectionName used by this Tester.
     */
    protected IELTConnectionConfig connectionConfig_;

    /**
     * This is a holder for required number of iterations.
     */
    private int    numberOfIterations_;

    /**
     * Progress is printed every numberInteractive_ iterations.
     */
    private int    numberInteractive_;

    /**
     * Constructor:
     * creates a TestTask object for the given
     * ConnectionName obj and numbers of iterations.
     * 
     * @param connection			a ConnectionName obj of connection to test
     * @param numberOfIterations	number of iterations to test in.
     * @param numberInteractive		progress report interval in iterations.
     */
    TesterTask(ELTConnectionName connection, int numberOfIterations, int numberInteractive) {
        // Both are looked up once, in the thread that builds the task, not later in run().
        connectionConfig_ = ELTEngineUtil.getConnectionConfig(connection);

        facility_ = ELTLogFacilityUtil.getMessageLogFacility(connection);
  
        this.numberOfIterations_ = numberOfIterations;
        this.numberInteractive_ = numberInteractive;
    }

    /**
     * Constructor:
     * creates a TestTask object for the given
     * ConnectionName obj and default number of iterations.
     * 
     * @param connection	a ConnectionName obj of connection to test
     */
    TesterTask(ELTConnectionName connection) {
        // 10000 iterations with progress every 500. Reader and Writer pass their own numbers
        // instead.
        this(connection, 10000, 500);
    }

    /**
     * This is a basic Runnable.run() realisation.
     * 
     * Run is a method from Runnable interface.
     */
    public void run() {
        System.out.println(this.toString() + " started");
        try {
            initializeTest();
            // numberInteractive_ must not be zero; zero throws ArithmeticException on the first
            // iteration. Progress prints at iteration 0 and then every numberInteractive_
            // iterations.
            for (int i = 0; i < numberOfIterations_; i++) {
                testIteration(i);
                if (i % numberInteractive_ == 0) {
                    System.out.println(this.toString() + ": iteration #" + i + " done");
                }
            }
        } catch (Throwable ex) {
            // Any throwable ends the loop early, yet "finished" is still printed and run() never
            // throws, so join() returns normally.
            ex.printStackTrace(System.out);
        }
        System.out.println(this.toString() + " finished");
    }

    /**
     * The method does the real "testing" action during iteration.
     * 
     * @param	i	The current iteration number.
     */
    public void testIteration(int i) throws Throwable {
     // Subclasses must override both this and initializeTest. Left as is, run() catches the
     // exception and the task ends at once.
     throw new UnsupportedOperationException();
    }
    
    /**
     * The method does the specific actions required
     * to initialize the test.
     */
    public void initializeTest() {
        throw new UnsupportedOperationException();
    }
}
