package com.zalrizo.util.log;

import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESSession;
import com.zalrizo.util.Event;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.Queue;
import com.zalrizo.util.State;
import com.zalrizo.util.data.DataUtils;
import com.zalrizo.util.log.esevent.LoggerEvent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.swing.JOptionPane;

/** Log file writer.
*/
public class Logger implements IConfigurableLogger {

      /**
       * This formatter is shared by all loggers; getCurrentTimestamp locks it before use.
       */
      private static final DateFormat DEFAULT_DATE_FORMATTER =
          new SimpleDateFormat( "MMM d HH:mm:ss.SSS z" );

      /**
       * Each flag is a single bit in state_, so each setter toggles only its own flag and leaves
       * the others as they are.
       */
      private static final int STATE_OUTPUT_TIMESTAMP = 0x0001;
      private static final int STATE_OUTPUT_THREAD_INFO = 0x0002;
      private static final int STATE_QUEUE_OUTPUT = 0x0004;
      private static final int STATE_TO_STANDARD_OUTPUT = 0x0008;
      private static final int STATE_TO_STANDARD_ERROR = 0x0010;

/** Constructor.
 *
 */
public Logger() {
  this( System.out );
}

/** Constructor.
 * @param printStream output stream to which log data should be written
 */
public Logger( PrintStream printStream ) {
  // Autoflush is on here. The file constructor leaves it off because println flushes every line
  // explicitly anyway.
  this( new PrintWriter( new BufferedWriter( new OutputStreamWriter( printStream ) ), true ) );

  // These flags let println skip echoing to a console stream that is already the log destination,
  // which would otherwise print each line twice.
  usingSystemOut_ = ( printStream == System.out );
  usingSystemErr_ = ( printStream == System.err );
}	// Logger()

/** Constructor.
 * @param outputWriter output writer to which log data should be written
 */
public Logger( PrintWriter outputWriter ) {

  // outputWriter must be specified

  writer_ = outputWriter;

  // A new logger starts enabled at output level 1, which the field initializer sets, with
  // timestamp and thread info on and console echo off.
  enabled_ = true;

  setTimeStampEnabled( true );
  setThreadInfoEnabled( true );

  setAlsoToStandardOutput( false );
  setAlsoToStandardError( false );
}	// Logger()

/** Constructor.
 * @param outputFileName output file name, if file with specified name already exists then output data will be appended
 * @exception IOException if output file can not be opened
 */
public Logger( String outputFileName ) throws IOException {

  // output file must be specified

  fileName_ = outputFileName;
  File logFile = new File( fileName_ );

  // make sure that all directories for output file exists

  logFile.getAbsoluteFile().getParentFile().mkdirs();

  writer_ = new PrintWriter( new BufferedWriter( new FileWriter( fileName_, true ) ), false );

  // if file length is still 0 that means it was just created
  // in this case, anything written to log file is not important
  // so close the file and delete it

  if ( logFile.length() == 0 ) {
    // writer_ stays null, and println reopens the file in append mode on the first line written. A
    // logger that never writes therefore leaves no empty file behind.
    writer_.close();
    writer_ = null;
    logFile.delete();
  }

  enabled_ = true;

  setTimeStampEnabled( true );
  setThreadInfoEnabled( true );

  setAlsoToStandardOutput( false );
  setAlsoToStandardError( false );
}	// Logger()

/** Perform finalization of this object.
 * @throws Throwable if any error occurs
 */
protected void finalize() throws Throwable {
}

/** Set Prefix for logger.
 * @param prefix String to be used as prefix for all messages written to logger, null means no prefix
 */
public synchronized void setPrefix( String prefix ) {
  prefix_ = prefix;
}

/** Set Output level for this logger.
 * @param outputLevel integer specifying maximum level of messages which this logger will produce
 *      (anything above this level will be skipped)
 */
public synchronized void setOutputLevel( int outputLevel ) {
  // The level is clamped to 0..2, so 5 becomes 2 and -1 becomes 0. A message is written only when
  // its level is at most this value.
  if ( outputLevel < MIN_OUTPUT_LEVEL ) {
    outputLevel = MIN_OUTPUT_LEVEL;
  }
  else if ( outputLevel > MAX_OUTPUT_LEVEL ) {
    outputLevel = MAX_OUTPUT_LEVEL;
  }
  outputLevel_ = outputLevel;
}	// setOutputLevel()

/** Set enabled for this logger.
 * @param enabled boolean flag, true to enable this logger or false to disable it
 */
public synchronized void setEnabled( boolean enabled ) {
  enabled_ = enabled;
}	// setEnabled()

/** Enable or disable queued output for this logger.
 * @param value boolean flag, true to enable queued output bypassing main process thread,
 *      or false to disable queued output.
 *
 * Queued output allows for message to be sent to log file by dispatcher thread (queue thread).
 * That allows for actual logger output to not interfere with main processing.
 *
 * Logger initially setups in mode where queued output is disabled so all messages
 * are written directly into output file. To make logger to use queued output call setQueuedOutputEnabled( true ).
 */
public synchronized void setQueuedOutputEnabled( boolean value ) {
  // The early return keeps EventQueueUsageCounter_ equal to the number of loggers with queued
  // output on. A repeated true would count this logger twice, and the shared queue would then
  // outlive every disable.
  if ( state_.isStateActive( STATE_QUEUE_OUTPUT ) == value ) {
    return;
  }

  state_.changeState( STATE_QUEUE_OUTPUT, value );

  useEventQueue( value );
}	// setQueuedOutputEnabled()

/** Enable or disable forcing messages to standard output stream together with writing to the log destination.
* @param value if true then any message written to the log file will also be printed to System.out
 * if false then messages go only to the log destination specified at the time logger was created
*/
public synchronized void setAlsoToStandardOutput( boolean value ) {
  state_.changeState( STATE_TO_STANDARD_OUTPUT, value );
}	// setAlsoToStandardOutput()

/** Enable or disable forcing messages to standard error stream together with writing to the log destination.
* @param value if true then any message written to the log file will also be printed to System.err
 * if false then messages go only to the log destination specified at the time logger was created
*/
public synchronized void setAlsoToStandardError( boolean value ) {
  state_.changeState( STATE_TO_STANDARD_ERROR, value );
}	// setAlsoToStandardError()

/** Enable or disable output of time stamp for this log file.
 * @param value boolean flag, true to enable output of time stamp at the
 *      beginning of each log line or false to disable it
 */
public synchronized void setTimeStampEnabled( boolean value ) {
  state_.changeState( STATE_OUTPUT_TIMESTAMP, value );
}	// setTimeStampEnabled()

/** Set DateFormat to be used for formatting of timestamp.
 * @param formatter DateFormat object which should be used for timestamp,
 * null to use the default format
 */
public synchronized void setTimeStampFormat( DateFormat formatter ) {
  if ( formatter == null ) {
    dateFormatter_ = DEFAULT_DATE_FORMATTER;
  }
  else {
    dateFormatter_ = formatter;
  }
}

/** Enable or disable output of thread information for this log file.
 * @param value boolean flag, true to enable output of thread information at the
 *      beginning of each log line or false to disable it
 */
public synchronized void setThreadInfoEnabled( boolean value ) {
  state_.changeState( STATE_OUTPUT_THREAD_INFO, value );
}	// setThreadInfoEnabled()

/** Sets the topic arguments (for the publisher name builder)
 * @param topicArgs the args to pass to the
 * name builder, to generate the actual topic name
 */
public void setTopicArguments( Object[] topicArgs ) {
  // The array must have at least two String elements, since println casts elements 0 and 1 when
  // publishing.
  topicArgs_ = topicArgs;
}	// setTopicArguments()

/** Initialize the outbound publishers associated with this logger.
 * @param session a TopicSession instance used to instantiate publishers
 */
public void initializePublishers( TopicSession session ) {
  // we can't do anything if we weren't given our construction/identification
  // data (the topic args), nor without a valid session obviously)
  if ( null != topicArgs_ && null != session ) {
    session_ = session;
    isSessionES_ = session instanceof ESSession;

    // try to create the log publisher
    try {
      // build the Topic name using the dest name builder
      // returned by the global JMSSystem manager
      String topicName = JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder( "logFacility" )
            .buildDestinationName( topicArgs_ );
      // If this fails, publisher_ stays null and println skips publishing.
      Topic logTopic = session.createTopic( topicName );
      publisher_ = session.createPublisher( logTopic );
    } catch ( JMSException ex ) {
      // give the exception a stack dump, then move on...
      ex.printStackTrace( System.out );
    }
  }
}	// initializePublishers()

/* STATIC */

/** Set low and high watermark sizes of event queue which is used for dispatching of data to loggers in queued mode. */
public static synchronized void setQueueWatermarks( int queueLowWatermarkSize, int queueHiWatermarkSize ) {
  // While the queue runs, the marks are changed through the queue's add, so the change is
  // serialized with the overflow-mode checks that read them.
  if ( EventQueue_ != null ) {

    // queue is running: let the queue apply the new values
    EventQueue_.postEvent( new SetupEvent( Logger.class, queueLowWatermarkSize, queueHiWatermarkSize ) );
  }
  else {
    setQueueWatermarksImpl( queueLowWatermarkSize, queueHiWatermarkSize );
  }
}	// setQueueWatermarks()

/**
 * This is not synchronized itself. It is reached under the Logger.class lock from
 * setQueueWatermarks or under the queue's lock from NotificationQueue.add.
 */
private static void setQueueWatermarksImpl( int queueLowWatermarkSize, int queueHiWatermarkSize ) {
  LowWatermark_ = queueLowWatermarkSize;
  HiWatermark_ = queueHiWatermarkSize;
}

/* CALCULATED PROPERTIES */

/** Check if this logger is enabled.
 * @returns boolean flag, true if this logger is enabled or false if it is not
 */
public final boolean isEnabled() {
  return enabled_;
}	// isEnabled()

/** Get the output level of this logger.
 * @return output level of this logger
 *      or -1 if this logger is not enabled
 */
public final int getOutputLevel() {
  // -1 is below any clamped level, so no level can pass a comparison against it.
  if ( ! enabled_ ) {
    return -1;
  }
  return outputLevel_;
}	// getOutputLevel()

private boolean isStateActive( int stateFlag ) {
  return state_.isStateActive( stateFlag );
}	// isStateActive()

/* INTERNAL OPERATIONS */

private final PrintWriter debugWriter() {
  return writer_;
}	// debugWriter()

/* ADDITIONAL LOG METHODS */

/** Log data along with source and specified level.
 * @param source object written before the data in the output
 * @param outputLevel specific level for this data, this level has no meaning if data is null and exception
 * @param data Object to be written
 * @param alsoToStandardOutput if this parameter is true then data also will be written into standard output stream
 * @param delayDataConversionToString if true then conversion of data to string is delayed until output;
 * otherwise in queued mode data other than Throwable is converted immediately
 */
public final synchronized void writeAdv( Object source, int outputLevel, Object data, boolean alsoToStandardOutput,
      boolean delayDataConversionToString ) {
  // Ordinary data passes only when the logger is enabled, the data is non-null and its level is at
  // most outputLevel_. A Throwable also passes when the logger is disabled, as long as
  // outputLevel_ is at least levelForExceptionStackTrace_. With the default of 0 and outputLevel_
  // clamped to 0..2, that is always the case.
  if ( ( enabled_ && outputLevel_ >= outputLevel && data != null ) ||
        ( ( data instanceof Throwable ) && outputLevel_ >= levelForExceptionStackTrace_ ) ) {
    // The usage counter keeps EventQueue_ running while any logger has this flag set.
    if ( state_.isStateActive( STATE_QUEUE_OUTPUT ) ) {

      // handle case when current thread is the same as queue thread
      if ( Thread.currentThread() == EventQueue_.getThread() ) {
        // A call made on the queue thread itself, for example from a toString run during output,
        // is written at once instead of being posted back onto the queue.
        println( source, data, isStateActive( STATE_OUTPUT_TIMESTAMP ) ?
              getCurrentTimestamp() : null, isStateActive( STATE_OUTPUT_THREAD_INFO ) ?
              Thread.currentThread().getName() : null, true, isStateActive( STATE_TO_STANDARD_ERROR ) );
      }
      else {
        // Converting on the caller's thread captures the data as it is at the call. The queue
        // thread may run much later, after mutable objects have changed. Throwables are kept as
        // objects so println can still print their stack trace.
        if ( ! delayDataConversionToString ) {

          // convert data to string now, unless it is a Throwable;
          // exceptions inside an array of Objects are converted here as well

          if ( data instanceof Object[] ) {
            // Elements are joined with no separator. For example {"count=", 3} becomes "count=3",
            // and any Throwable element expands to its trace text.
            StringBuffer stringBuffer = new StringBuffer();
            Object[] arguments = ( Object[] )data;
            for ( int i = 0; i < arguments.length ; i++ ) {
              if ( ( arguments[i] instanceof Throwable ) ) {
                stringBuffer.append( exceptionToString( ( Throwable )arguments[i] ) );
              }
              else {
                stringBuffer.append( arguments[i] );
              }
            }
            data = stringBuffer;
          }
          else if ( ! ( data instanceof Throwable ) ) {
            data = String.valueOf( data );
          }
        }
        // The timestamp and thread name are taken now on the caller's thread, so a queued line
        // shows when and where it was logged, not when the queue thread wrote it.
        EventQueue_.postEvent( new OutputEvent( this, EVENT_PRINTLN, source,
              data, isStateActive( STATE_OUTPUT_TIMESTAMP ) ?
              getCurrentTimestamp() : null, isStateActive( STATE_OUTPUT_THREAD_INFO ) ?
              Thread.currentThread().getName() : null, alsoToStandardOutput, isStateActive( STATE_TO_STANDARD_ERROR ) ) );
      }
    }
    else {
      println( source, data, isStateActive( STATE_OUTPUT_TIMESTAMP ) ?
            getCurrentTimestamp() : null, isStateActive( STATE_OUTPUT_THREAD_INFO ) ?
            Thread.currentThread().getName() : null, alsoToStandardOutput, isStateActive( STATE_TO_STANDARD_ERROR ) );
    }
  }
}	// writeAdv()

/** Log a MessageFormat pattern with its arguments.
 * @param delayDataConversionToString if true then formatting is delayed until output
 */
public final void writeAdv( Object source, int outputLevel, String format, Object arguments[],
      boolean alsoToStandardOutput, boolean delayDataConversionToString ) {

  // The delayed form wraps the pattern and arguments, and println formats them at output time. The
  // other form formats immediately; for example "{0} of {1}" with {3, 10} gives "3 of 10".
  if ( delayDataConversionToString ) {
    writeAdv( source, outputLevel, new ParamsForMessageFormat( format, arguments ), alsoToStandardOutput, true );
  }
  else {
    writeAdv( source, outputLevel, MessageFormat.format( format, arguments ), alsoToStandardOutput, false );
  }
}

/** Log data along with source and specified level.
 * @param source object written before the data in the output
 * @param outputLevel specific level for this data, this level has no meaning if data is null and exception
 * @param data Object to be written
 * @param alsoToStandardOutput if this parameter is true then data also will be written into standard output stream
 */
public final synchronized void write( Object source, int outputLevel, Object data, boolean alsoToStandardOutput ) {
  writeAdv( source, outputLevel, data, alsoToStandardOutput, false );
}	// write()

/** Log data along with source and specified level.
 * @param source object written before the data in the output
 * @param data Object to be written
 * @param alsoToStandardOutput if this parameter is true then data also will be written into standard output stream
 */
public final void write( Object source, Object data, boolean alsoToStandardOutput ) {
  // DEFAULT_OUTPUT_LEVEL is the level for overloads without one, and it passes the initial
  // outputLevel_.
  write( source, DEFAULT_OUTPUT_LEVEL, data, alsoToStandardOutput );
}	// write()

/** Log data along with specified level and without source.
 * @param outputLevel specific level for this data, this level has no meaning if data is null and exception
 * @param data Object to be written
 * @param alsoToStandardOutput if this parameter is true then data also will be written into standard output stream
 */
public final void write( int outputLevel, Object data, boolean alsoToStandardOutput ) {
  write( null, outputLevel, data, alsoToStandardOutput );
}	// write()

/** Log data without level and without source.
 * @param data Object to be written
 * @param alsoToStandardOutput if this parameter is true then data also will be written into standard output stream
 */
public final void write( Object data, boolean alsoToStandardOutput ) {
  write( null, DEFAULT_OUTPUT_LEVEL, data, alsoToStandardOutput );
}	// write()

/** Log data along with source and specified level.
 * @param source object written before the data in the output
 * @param outputLevel specific level for this data, this level has no meaning if data is null and exception
 * @param data Object to be written
 */
public final void write( Object source, int outputLevel, Object data ) {
  write( source, outputLevel, data, state_.isStateActive( STATE_TO_STANDARD_OUTPUT ) );
}	// write()

/** Log data along with source and without level.
 * @param source object written before the data in the output
 * @param data Object to be written
 */
public final void write( Object source, Object data ) {
  write( source, DEFAULT_OUTPUT_LEVEL, data, state_.isStateActive( STATE_TO_STANDARD_OUTPUT ) );
}	// write()

/** Log data along with without source and with specified level.
 * @param outputLevel specific level for this data, this level has no meaning if data is null and exception
 * @param data Object to be written
 */
public final void write( int outputLevel, Object data ) {
  write( null, outputLevel, data, state_.isStateActive( STATE_TO_STANDARD_OUTPUT ) );
}	// write()

/** Log data along without source and level.
 * @param data Object to be written
 */
public final void write( Object data ) {
  write( null, DEFAULT_OUTPUT_LEVEL, data, state_.isStateActive( STATE_TO_STANDARD_OUTPUT ) );
}	// write()

/** Log data along with source and specified level.
 * @param source object written before the data in the output
 * @param outputLevel specific level for this data, this level has no meaning if data is null and exception
 * @param pattern MessageFormat pattern of the data to be written
 * @param alsoToStandardOutput if this parameter is true then data also will be written into standard output stream
 */
public final void write( Object source, int outputLevel, String pattern, Object arguments [], boolean alsoToStandardOutput ) {
  writeAdv( source, outputLevel, pattern, arguments, alsoToStandardOutput, false );
}	// write()

/** Log data along with source and specified level.
 * @param source object written before the data in the output
 * @param pattern MessageFormat pattern of the data to be written
 * @param alsoToStandardOutput if this parameter is true then data also will be written into standard output stream
 */
public final void write( Object source, String pattern, Object arguments [], boolean alsoToStandardOutput ) {
  write( source, DEFAULT_OUTPUT_LEVEL, pattern, arguments, alsoToStandardOutput );
}	// write()

/** Log data along with source and specified level.
 * @param source object written before the data in the output
 * @param outputLevel specific level for this data, this level has no meaning if data is null and exception
 * @param pattern MessageFormat pattern of the data to be written
 */
public final void write( Object source, int outputLevel, String pattern, Object arguments [] ) {
  write( source, outputLevel, pattern, arguments, state_.isStateActive( STATE_TO_STANDARD_OUTPUT ) );
}	// write()

/** Log data along with source and specified level.
 * @param source object written before the data in the output
 * @param pattern MessageFormat pattern of the data to be written
 */
public final void write( Object source, String pattern, Object arguments [] ) {
  write( source, DEFAULT_OUTPUT_LEVEL, pattern, arguments, state_.isStateActive( STATE_TO_STANDARD_OUTPUT ) );
}	// write()

/** Log data along with without source and with specified level.
 * @param outputLevel specific level for this data, this level has no meaning if data is null and exception
 * @param pattern MessageFormat pattern of the data to be written
 * @param alsoToStandardOutput if this parameter is true then data also will be written into standard output stream
 */
public final void write( int outputLevel, String pattern, Object arguments [], boolean alsoToStandardOutput ) {
  write( null, outputLevel, pattern, arguments, alsoToStandardOutput );
}	// write()

/** Log data along with without source and with specified level.
 * @param pattern MessageFormat pattern of the data to be written
 * @param alsoToStandardOutput if this parameter is true then data also will be written into standard output stream
 */
public final void write( String pattern, Object arguments [], boolean alsoToStandardOutput ) {
  write( null, DEFAULT_OUTPUT_LEVEL, pattern, arguments, alsoToStandardOutput );
}	// write()

/** Log data along without source and level.
 * @param pattern MessageFormat pattern of the data to be written
 */
public void write( String pattern, Object param ) {
  // The single argument is wrapped in an array, so a null param becomes {null}.
  write( pattern, new Object[] { param } );
}

/** Log data along without source and level.
 * @param pattern MessageFormat pattern of the data to be written
 */
public final void write( String pattern, Object arguments [] ) {
  write( null, DEFAULT_OUTPUT_LEVEL, pattern, arguments, state_.isStateActive( STATE_TO_STANDARD_OUTPUT ) );
}	// write()

/** Log data along with without source and with specified level.
 * @param outputLevel specific level for this data, this level has no meaning if data is null and exception
 * @param pattern MessageFormat pattern of the data to be written
 */
public final void write( int outputLevel, String pattern, Object arguments [] ) {
  write( null, outputLevel, pattern, arguments, state_.isStateActive( STATE_TO_STANDARD_OUTPUT ) );
}	// write()

/* LOW LEVEL OUTPUT ROUTINES */

/* Write data to the writer.
 */
protected final void print( Object data ) {
  // This requires non-null data and an open writer_.
  writer_.print( data.toString() );
}	// print()

/* Write data to the writer and add EOL.
 */
protected final void println( Object dataSource, Object data, String timestamp, String threadInfo,
      boolean alsoToStandardOutput, boolean alsoToStandardError ) {
  // This reopens the file that the constructor closed and deleted. If opening fails, the trace is
  // printed and writer_ stays null.
  if ( writer_ == null && fileName_ != null ) {
    try {
      writer_ = new PrintWriter( new BufferedWriter( new FileWriter( fileName_, true ) ), false );
    }
    catch ( IOException ex ) {
      ex.printStackTrace();
    }
  }

  // output info in format
  //
  // <prefix>[<timestamp>] [<process handle>::<thread name>] <source>: <data>

  StringBuffer stringBuffer = new StringBuffer();

  if ( prefix_ != null ) {
    stringBuffer.append( prefix_ );
  }
  if ( timestamp != null ) {
    stringBuffer.append( '[' );
    stringBuffer.append( timestamp );
    stringBuffer.append( "] " );
  }

  if ( threadInfo != null ) {
    stringBuffer.append( '[' );
    stringBuffer.append( GlobalSystem.getProcessHandle() );
    stringBuffer.append( "::" );
    stringBuffer.append( threadInfo );
    stringBuffer.append( "] " );
  }

  if ( dataSource != null ) {
    try	{
      // If the source's toString throws NullPointerException, nothing is appended for it, and the
      // line is written without the source and its ": ".
      stringBuffer.append( dataSource );

      stringBuffer.append( ": " );
    }
    catch ( NullPointerException ex ) {

      // ignore failures of the source's toString()
    }
  }

  if ( data instanceof Object[] ) {
    Object[] objs = ( Object[] )data;
    for ( int i = 0; i < objs.length; i++ ) {
      if ( objs[ i ] instanceof Throwable ) {
        stringBuffer.append( exceptionToString( ( Throwable )objs[ i ] ) );
      }
      else {
        stringBuffer.append( objs[ i ] );
      }
    }
  }
  else if ( data instanceof Throwable ) {
    stringBuffer.append( exceptionToString( ( Throwable )data ) );
  }
  else if ( data instanceof ParamsForMessageFormat ) {
    ParamsForMessageFormat mfPair = ( ParamsForMessageFormat )data;

    stringBuffer.append( MessageFormat.format( mfPair.formatStr, mfPair.params ) );
  }
  else {
    stringBuffer.append( data );
  }

  String outputString = stringBuffer.toString();

  // Each line is flushed so that it reaches the file even if the process dies. Queued mode moves
  // this per-line I/O off the callers' threads.
  writer_.println( outputString );

  // always make sure that everything is flushed

  writer_.flush();

  if ( alsoToStandardOutput && ( ! usingSystemOut_ ) ) {
    System.out.println( outputString );
    System.out.flush();
  }

  if ( alsoToStandardError && ( ! usingSystemErr_ ) ) {
    System.err.println( outputString );
    System.err.flush();
  }

  //  if there's a publisher
  if ( null != publisher_ ) {
      // Publishing comes after the file and console output, and a JMSException here is printed and
      // dropped, so it never stops local logging.
      try {

      //  then build a LoggerEvent and publish it
      LoggerEvent evt = new LoggerEvent( outputString, (String)topicArgs_[0], (String)topicArgs_[1] );

      //  test whether publisher is supposed to publish this object directly
      if ( isSessionES_ )	{
        publisher_.publish( evt );
      }
      else {
        ObjectMessage msg = session_.createObjectMessage( evt );
        publisher_.publish( msg );
      }
    } catch ( JMSException ex ) {
      // give the exception a stack dump, then move on...
      ex.printStackTrace( System.out );
    }
  }
}	// println()

protected final String exceptionToString( Throwable t ) {
  StringWriter stringWriter = new StringWriter();
  PrintWriter printWriter = new PrintWriter( stringWriter );

  // dump entire stack trace if output level allows it, otherwise only the exception itself

  if ( outputLevel_ >= levelForExceptionStackTrace_ ) {
    if ( t instanceof SQLException ) {
      DataUtils.printStackTrace( ( SQLException )t, printWriter );
    }
    else {
      t.printStackTrace( printWriter );
    }
  }
  else {
    printWriter.println( t );
  }

  printWriter.flush();

  return stringWriter.toString();
}	// exceptionToString()

/* STATIC MEMBERS */

/**
 * @return the thread that writes queued output, or null while no logger queues its output
 */
public static final synchronized Thread getEventQueueThread() {
  return EventQueue_ == null ? null : EventQueue_.getThread();
}

private static final synchronized void useEventQueue( boolean newState ) {
  // The queue is static and shared by all loggers. It is created by the first logger that enables
  // queued output and stopped when the counter returns to 0. It is a daemon thread, so it does not
  // keep the JVM alive, and events still queued at exit are not written.
  if ( newState && EventQueue_ == null ) {
    IEventDispatcher dispatcher = new OutputEventDispatcher();
    EventQueue_ = new EventQueue( dispatcher, "Logger Output", new NotificationQueue(), false );
    EventQueue_.setDaemon( true );
    EventQueue_.startDispatching();
  }

  if ( newState ) {
    EventQueueUsageCounter_++;
  }
  else if ( EventQueueUsageCounter_ > 0 ) {
    EventQueueUsageCounter_--;
    if ( EventQueueUsageCounter_ == 0 && EventQueue_ != null ) {
      EventQueue_.stopDispatching();
      EventQueue_ = null;
    }
  }
}	// useEventQueue()


/* INTERNAL SUPPORT ROUTINES */

/* Get current timestamp
*/
private final String getCurrentTimestamp() {

  // DateFormat is not thread-safe, so format under its lock

  synchronized ( dateFormatter_ ) {
    // The default formatter is one static instance shared by every Logger. A logger's own lock
    // does not cover it, so it is locked directly.
    return dateFormatter_.format( new Date() );
  }
}	// getCurrentTimestamp()

/**
 * @UML.property name="topicArgs_"
 */

//  arguments for the destination name builder; the first two
//  are also passed to each published LoggerEvent
protected Object[] topicArgs_;

/**
 * @UML.property name="state_"
 * @UML.associationEnd multiplicity="(1 1)"
 */
protected State state_ = new State();

/**
 * @UML.property name="dateFormatter_"
 */
private DateFormat dateFormatter_ = DEFAULT_DATE_FORMATTER;

/**
 * @UML.property name="usingSystemOut_"
 */
protected boolean usingSystemOut_;

/**
 * @UML.property name="usingSystemErr_"
 */
protected boolean usingSystemErr_;

/**
 * @UML.property name="levelForExceptionStackTrace_"
 */
protected int levelForExceptionStackTrace_ = 0;

/* EVENTS */

private static final int EVENT_PRINTLN = 0;
private static final int EVENT_PRINT = 1;
/**
 * The dispatcher treats any id other than EVENT_PRINTLN and EVENT_PRINT as a flush.
 */
private static final int EVENT_FLUSH = 3;

/* INTERNAL TYPES */

private static class OutputEvent extends Event {

  /** Constructor.
  */
  OutputEvent( Logger eventSource, int eventId, Object dataSource, Object data, String timestamp,
        String threadInfo, boolean alsoToStandardOutput, boolean alsoToStandardError ) {
    super( eventSource, eventId, data );
    dataSource_ = dataSource;
    timestamp_ = timestamp;
    threadInfo_ = threadInfo;
    alsoOutputToStandardOutput_ = alsoToStandardOutput;
    alsoOutputToStandardError_ = alsoToStandardError;
  }	// OutputEvent()

  final Object getDataSource() {
    return dataSource_;
  }	// getDataSource()

  final String getTimestamp() {
    return timestamp_;
  }	// getTimestamp()

  final String getThreadInfo() {
    return threadInfo_;
  }	// getThreadInfo()

  final boolean getAlsoOutputToStandardOutput() {
    return alsoOutputToStandardOutput_;
  }	// getAlsoOutputToStandardOutput()

  final boolean getAlsoOutputToStandardError() {
    return alsoOutputToStandardError_;
  }	// getAlsoOutputToStandardError()

  /**
   * This is the number of events dropped just before this one in overflow mode. The dispatcher
   * writes a notice with this count before the event itself.
   */
  void setSkippedMessageCount( int value ) {
    skippedMessageCount_ = value;
  }	// setSkippedMessageCount()

  int getSkippedMessageCount() {
    return skippedMessageCount_;
  }	// getSkippedMessageCount()

  Object dataSource_;
  String timestamp_;
  String threadInfo_;
  boolean alsoOutputToStandardOutput_;
  boolean alsoOutputToStandardError_;
  int skippedMessageCount_;
}

private static class SetupEvent extends Event {

  /** Constructor.
  */
  SetupEvent( Object eventSource, int lowWatermark, int hiWatermark ) {
    super( eventSource );
    lowWatermark_ = lowWatermark;
    hiWatermark_ = hiWatermark;
  }	// SetupEvent()

  /** Get new value for low watermark queue size.
  */
  public int getLowWatermark() {
    return lowWatermark_;
  }	// getLowWatermark()

  /** Get new value for hi watermark queue size.
  */
  public int getHiWatermark() {
    return hiWatermark_;
  }	// getHiWatermark()

  int lowWatermark_;
  int hiWatermark_;
}

/**
 * Runs on the queue thread and casts every event to OutputEvent.
 */
private static class OutputEventDispatcher implements IEventDispatcher {

  /** Call this method to notify relevant objects about event.
  *		@param event Event object describing this event
  */
  public final void dispatchEvent( Object event ) {
    OutputEvent theEvent = ( OutputEvent )event;

    // detect cases when output were skipped

    if ( theEvent.getSkippedMessageCount() != 0 ) {
      // The skip notice uses the logger's current echo flags, not the ones stored in the event.
      Logger source = ( Logger )theEvent.getSource();
      source.println( theEvent.getDataSource(),
          theEvent.getSkippedMessageCount() + " messages were skipped due to logger queue overflow",
          theEvent.getTimestamp(), theEvent.getThreadInfo(),
          source.isStateActive( STATE_TO_STANDARD_OUTPUT ), source.isStateActive( STATE_TO_STANDARD_ERROR ) );
    }

    if ( EVENT_PRINTLN == theEvent.getId() ) {
      ( ( Logger )theEvent.getSource() ).
          println( theEvent.getDataSource(), theEvent.getData(),
          theEvent.getTimestamp(), theEvent.getThreadInfo(),
          theEvent.getAlsoOutputToStandardOutput(), theEvent.getAlsoOutputToStandardError() );
    }
    else if ( EVENT_PRINT == theEvent.getId() ) {
      ( ( Logger )theEvent.getSource() ).print( theEvent.getData() );
    }
    else {
      ( ( Logger )theEvent.getSource() ).writer_.flush();
    }
  }
}

/**
 * Holds the pattern and arguments so that MessageFormat runs at output time, on the queue thread
 * when output is queued.
 */
private static class ParamsForMessageFormat {

  ParamsForMessageFormat( String format, Object arguments[] ) {
    formatStr = format;
    params = arguments;
  }

  String formatStr;
  Object params[];
}

/* STATIC MEMBERS */

private static EventQueue EventQueue_;

/**
 * This is the number of loggers that currently have queued output enabled.
 */
private static int EventQueueUsageCounter_ = 0;

/**
 * Both marks default to 0, which turns overflow handling off.
 */
private static int LowWatermark_;

private static int HiWatermark_;

/**
 * Bounds the shared queue. When an add would bring the queue to HiWatermark_, overflow mode
 * starts, and from then on each new event pushes out the oldest one until the consumer drains the
 * queue to LowWatermark_. With the 2000/10000 pair in main, the queue stays at 10000 while callers
 * outpace the writer and resumes normal growth once it is down to 2000.
 */
private static class NotificationQueue extends Queue {

  /** Add object to the tail of queue.
  * @param object Object to be added to the queue
  * @return boolean flag which should be always true
  */
  public synchronized boolean add( Object object ) {

    // A SetupEvent is applied here and never enqueued. That keeps it away from the dispatcher,
    // which casts every event to OutputEvent, and applies the new marks under the queue's own
    // lock.
    if ( object instanceof SetupEvent ) {
      setQueueWatermarksImpl( ( ( SetupEvent )object ).getLowWatermark(), ( ( SetupEvent )object ).getHiWatermark() );

      // if during setup size of queue drops under watermark then switch to normal mode
      if ( overflowReducingMode_ ) {
        // A new low mark can end the overflow mode at once if the queue is already at or below it.
        if ( size() <= LowWatermark_ ) {
          overflowReducingMode_ = false;
        }
      }

      return true;
    }

    if ( overflowReducingMode_ ) {

      // drop the oldest event and carry its skipped count, plus one,
      // over to the new head of the queue

      OutputEvent removedEvent = ( OutputEvent )pop();
      OutputEvent lastEvent = ( OutputEvent )list_.get( 0 );
      lastEvent.setSkippedMessageCount( removedEvent.getSkippedMessageCount() + 1 );
    }
    else {
      // The threshold counts the event being added, and that event is still enqueued. With
      // HiWatermark_ 10000, the mode starts on the add that makes the size 10000. If either
      // watermark is 0 the mode never starts, and the queue grows without bound.
      if ( LowWatermark_ > 0 && HiWatermark_ > 0 && size() + 1 >= HiWatermark_ ) {
        overflowReducingMode_ = true;
      }
    }

    return super.add( object );
  }	// add()

  /** Remove and return the first available object from queue.
  * @return the retrieved object
  */
  public synchronized Object pop() {
    if ( overflowReducingMode_ ) {
      // The test is made before removing. With LowWatermark_ 2000, the pop that leaves 2000 events
      // ends the mode.
      if ( size() - 1 <= LowWatermark_ ) {
        overflowReducingMode_ = false;
      }
    }

    return super.pop();
  }	// pop()

  private boolean overflowReducingMode_;
}

/* FOR INTERNAL USE ONLY */

protected String prefix_;

protected boolean enabled_;

protected String fileName_;

protected PrintWriter writer_;

/**
 * @UML.property name="outputLevel_"
 */
protected int outputLevel_ = DEFAULT_OUTPUT_LEVEL;

//  this TopicPublisher will be used to publish log messages
protected TopicPublisher publisher_;

//  the TopicSession needed to generate publisher-related JMS objects
protected TopicSession session_;

/**
 * @UML.property name="isSessionES_"
 */
protected boolean isSessionES_;


public static void main( String args[] ) {
  try {

    final Logger logger = new Logger( "C:\\overflow_test.log" );
    logger.setOutputLevel( MAX_OUTPUT_LEVEL );
    logger.setPrefix( "***temp: " );

    logger.setQueuedOutputEnabled( true );

    // The marks are set after queued output is on, so they go through the running queue as a
    // SetupEvent.
    setQueueWatermarks( 2000, 10000 );
    Thread thread = new Thread( new Runnable () {
      public void run() {
        Integer object = null;
        for ( int i = 1; i <= 40000; i++ ) {

          // produce some load here

          object = new Integer( i );
        }
      }
    } );
    thread.start();

    thread = new Thread( new Runnable () {
      public void run() {
        int count = 25000;
        for ( int i = 1; i <= count; i++ ) {
          logger.write( "Test write number " + i );
        }
        JOptionPane.showMessageDialog( null, count + " messages generated." );
        // The queue thread is a daemon, so lines still queued when the JVM exits here are not
        // written.
        System.exit( 0 );
      }
    } );
    thread.start();
  }
  catch ( Throwable e ) {
    e.printStackTrace();
  }
}

}
