package com.zalrizo.view;

import com.zalrizo.util.StringConvertUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Indicator showing the time elapsed since counting was started.
 *
 */
public class VElapsedTimeIndicator extends V7SegmentsIndicator {
    
    /**
     * Constructor.
     */
    public VElapsedTimeIndicator() {
        super ();
    }
    
    /**
     * Start showing of time. 
     */
    public void startCounting () {
        // Only one counting thread runs per indicator; a second start while running throws.
        if ( started_ )
            throw new IllegalStateException ( "Already in work." );
        started_ = true;
        shower_ = new Thread ( "VElapsedTimeIndicator" ) {
            public void run () {
                // Loop state stays local to the thread, and only the text reaches the component.
                long start = System.currentTimeMillis ();
                Calendar calendar = Calendar.getInstance ();
                calendar.clear ();
                StringBuilder builder = new StringBuilder ();
                final int sleeptime = 500;
                while ( started_ && shower_ == this ) {
                    
                    if ( suspended ) {
                        // While suspended, the start moves forward by one period per pass, so
                        // paused time is not counted. Resolution is one period, 500 ms.
                        start += sleeptime;
                    }
                    else {
                        builder.setLength ( 0 );
                        long time = System.currentTimeMillis() - start;
                        calendar.clear();
                        // The elapsed milliseconds are added to a cleared calendar so appendTime
                        // formats them as a time of day. For example, 3,725,000 ms shows as
                        // 01:02:05. The int cast limits this to 2^31 ms, about 24.8 days.
                        calendar.add ( Calendar.MILLISECOND, (int) time );
                        StringConvertUtilityFunctions.appendTime ( builder, calendar, false );
                        setText ( builder.toString() );
                    }
                    try {
                        // An interrupt only shortens the sleep; the loop ends when started_
                        // becomes false or a newer thread has replaced this one.
                        Thread.sleep ( sleeptime );
                    } catch ( InterruptedException e ) {}

                }
                // Cleared once the loop has ended, unless a newer thread has taken over.
                if ( shower_ == this )
                    shower_ = null;
            }
        };
        shower_.start ();
    }
    
    /**
     * Suspend counting.
     */
    public void suspendCounting () {
        suspended = true;
    }
    
    /**
     * Resume counting 
     */
    public void resumeCounting () {
        suspended = false;
    }
 
    /**
     * Stops showing of time.
     */
    public void stopCounting () {
        // Only clears the flag. The thread notices it after its current sleep, up to 500 ms later.
        if ( started_ )
            started_ = false;
    }
    
    /**
     * TEST
     *   
     */
    public static void main ( String[] args ) {
        
        // Manual test with a suspend/resume toggle button.
        final VElapsedTimeIndicator digitClock = new VElapsedTimeIndicator ();
        JFrame frame = new JFrame ( "DigiClock test" );
        frame.setLayout ( new BorderLayout () );
        frame.setDefaultCloseOperation ( WindowConstants.EXIT_ON_CLOSE );
        digitClock.setPreferredSize ( new Dimension ( 70, 30 ) );
        
        final JButton suspend = new JButton ( "Suspend" );
        suspend.addActionListener ( new ActionListener () {

            public void actionPerformed ( ActionEvent e ) {
                if ( e.getActionCommand ().equals ( "Suspend" ) ) {
                    digitClock.suspendCounting ();
                    suspend.setText ( "Resume" );
                }
                else {
                    digitClock.resumeCounting ();
                    suspend.setText ( "Suspend" );
                }
            }
        } );
        
        frame.getContentPane ().add ( digitClock, BorderLayout.CENTER );
        frame.getContentPane ().add ( suspend, BorderLayout.SOUTH );
        frame.setLocation ( 100, 100 );
        frame.pack ();
        digitClock.startCounting ();
        frame.setVisible ( true );
        
    }
    
    /**
     * Suspended flag.
     */
    private boolean suspended = false;
    /**
     * Thread that shows the time.
     */
    Thread shower_;
    /**
     * True, if clock is working
     */
    boolean started_ = false;
    
    
    /**
     * SUID.
     */
    private static final long serialVersionUID = 1L;
}
