/*
 * Replays a tab-separated record log on a daemon thread and hands each line to an
 * IRecordProcessor. start() launches run(), which waits the start delay and then calls replay()
 * once per pass until the pass count, the duration or stop() ends it. Each pass reopens the file
 * and maps the header columns. For every line it sleeps the chosen delay, waits out a pause, then
 * builds the record id, action and field values for the processor. pause, resume and stop share
 * the paused and stopped flags through the object's monitor, and stop also interrupts a sleeping
 * thread. Delay and acceleration may change during a replay and apply from the next line.
 */
package com.zalrizo.util.dataloader;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoaderException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Replays a record log (as record facilities write it) on a thread of its own: a tab-separated
 * file whose first line names the columns. The columns <code>Timestamp</code>, <code>Delay</code>
 * (milliseconds since the line before), <code>RecordId</code> and an optional <code>Action</code>
 * are the loader's own; every other column is a field given to the <code>IRecordProcessor</code>.
 * <p>
 * Between two lines the loader waits the fixed delay if one is set (0 or more), else the recorded
 * delay (from the Delay column, else from the difference of the timestamps) divided by the
 * acceleration ratio.
 */
public class RecordLoader implements Runnable
{
    /**
     * Header names are matched exactly and case-sensitively; a column whose name matches none of
     * these four becomes a field.
     */
    public static final String TIMESTAMP_COLUMN = "Timestamp";
    public static final String DELAY_COLUMN = "Delay";
    public static final String RECORD_ID_COLUMN = "RecordId";
    public static final String ACTION_COLUMN = "Action";
    /**
     * Given with a null record id and empty name and value arrays after a pass, when
     * notifyEndOfReplay is set.
     */
    public static final String END_OF_REPLAY = "END_OF_REPLAY";

    private final String fileName_;
    private final IRecordProcessor processor_;
    private final int times_;
    private final long duration_;
    private final long startDelay_;
    private final boolean useRecordedDelays_;
    private final boolean notifyEndOfReplay_;
    /**
     * Volatile because setDelayInterval runs on another thread; replay reads it afresh for every
     * line, so a change applies from the next line on.
     */
    private volatile long delay_;
    /**
     * Divides recorded delays only: a ratio of 4 turns a recorded 1000 ms into a 250 ms wait. The
     * setter replaces values of 0 or less with 1.0.
     */
    private volatile double accelerationRatio_ = 1.0;
    /**
     * Read under the monitor when a pass starts, so a new format applies from the next pass.
     */
    private String timestampFormatString_ = "yyyyMMdd-HH:mm:ss.SSS";

    /**
     * Null until start() and again after stop(), which lets start() launch a fresh thread after a
     * stop.
     */
    private Thread thread_;
    private volatile boolean stopped_;
    /**
     * Guarded by the monitor; the replay thread blocks in waitWhilePaused while it is set.
     */
    private boolean paused_;

    /**
     * @param fileName   the record log
     * @param processor  takes the records
     * @param times      how many times the file is replayed (0 or less: until stopped)
     * @param duration   the longest replay time in milliseconds (0 or less: no limit)
     * @param delay      the fixed delay between lines in milliseconds (less than 0: recorded delays)
     * @param startDelay the wait before the first line in milliseconds
     * @throws ResourceLoaderException if the file cannot be read
     */
    public RecordLoader(String fileName, IRecordProcessor processor, int times, long duration, long delay, long startDelay)
        throws ResourceLoaderException
    {
        this(fileName, processor, times, duration, delay, startDelay, true, true);
    }

    /**
     * @param useRecordedDelays false to replay without waits when no fixed delay is set
     * @param notifyEndOfReplay true to give the processor an END_OF_REPLAY action after each pass
     */
    public RecordLoader(String fileName, IRecordProcessor processor, int times, long duration, long delay, long startDelay,
        boolean useRecordedDelays, boolean notifyEndOfReplay) throws ResourceLoaderException
    {
        // The file is checked only here; each pass opens it again, so a file that becomes
        // unreadable later ends the replay with a logged IOException.
        if (!new File(fileName).canRead())
        {
            throw ResourceLoaderException.createResourceNotFoundException(fileName);
        }
        fileName_ = fileName;
        processor_ = processor;
        times_ = times;
        duration_ = duration;
        delay_ = delay;
        startDelay_ = startDelay;
        useRecordedDelays_ = useRecordedDelays;
        notifyEndOfReplay_ = notifyEndOfReplay;
    }

    public void setAccelerationRatio(double accelerationRatio)
    {
        accelerationRatio_ = accelerationRatio > 0 ? accelerationRatio : 1.0;
    }

    /**
     * Sets the format of the Timestamp column (used when there is no Delay column).
     */
    public synchronized void setTimstampFormatString(String timestampFormatString)
    {
        if (timestampFormatString != null)
        {
            timestampFormatString_ = timestampFormatString;
        }
    }

    /**
     * Sets a fixed delay between lines (less than 0: the recorded delays).
     */
    public void setDelayInterval(long delay)
    {
        delay_ = delay;
    }

    public synchronized void start()
    {
        if (thread_ == null)
        {
            // Reset before the thread starts so a loader stopped earlier can run again.
            stopped_ = false;
            thread_ = new Thread(this, "RecordLoader " + fileName_);
            // A daemon thread does not keep the JVM alive when the replay is the only work left.
            thread_.setDaemon(true);
            thread_.start();
        }
    }

    public synchronized void stop()
    {
        // Clearing the pause and notifying wakes a thread blocked in waitWhilePaused so it sees
        // the stop; the interrupt cuts short a sleep between lines or before the first one.
        stopped_ = true;
        paused_ = false;
        notifyAll();
        if (thread_ != null)
        {
            thread_.interrupt();
            thread_ = null;
        }
    }

    public synchronized void pause()
    {
        paused_ = true;
    }

    public synchronized void resume()
    {
        paused_ = false;
        notifyAll();
    }

    private synchronized void waitWhilePaused() throws InterruptedException
    {
        // The loop rechecks after every wakeup, and it ends at once on stop even while still
        // paused.
        while (paused_ && !stopped_)
        {
            wait();
        }
    }

    public void run()
    {
        // The deadline is fixed before the start delay, so the start delay counts against the
        // duration; Long.MAX_VALUE stands for no limit.
        long endTime = duration_ > 0 ? System.currentTimeMillis() + duration_ : Long.MAX_VALUE;
        try
        {
            if (startDelay_ > 0)
            {
                Thread.sleep(startDelay_);
            }
            // With times of 0 or less, only stop() or the deadline ends the loop.
            for (int pass = 0; !stopped_ && (times_ <= 0 || pass < times_); pass++)
            {
                int lineNo = replay(endTime);
                // Not sent after a stop, but sent when the deadline cut the pass short, just
                // before the loop ends.
                if (notifyEndOfReplay_ && !stopped_)
                {
                    processor_.process(null, END_OF_REPLAY, new String[0], new String[0], lineNo);
                }
                if (System.currentTimeMillis() >= endTime)
                {
                    break;
                }
            }
        }
        catch (InterruptedException ex)
        {
            // stopped
        }
        catch (IOException ex)
        {
            // An IOException ends all remaining passes, not just the current one.
            GlobalSystem.getLogFacility().error().write("Cannot replay records from " + fileName_ + ": " + ex);
        }
    }

    /**
     * Replays the file once.
     * @return the number of the last line read
     */
    private int replay(long endTime) throws IOException, InterruptedException
    {
        // A new reader for every pass; the finally block closes it however the pass ends.
        BufferedReader reader = new BufferedReader(new FileReader(fileName_));
        try
        {
            String header = reader.readLine();
            if (header == null)
            {
                // An empty file gives line number 0 to END_OF_REPLAY.
                return 0;
            }
            // Tokenizer keeps empty tokens, so every tab starts a column and header positions
            // match those of the data lines.
            String[] columns = split(header);
            int timestampColumn = -1, delayColumn = -1, recordIdColumn = -1, actionColumn = -1;
            // Indexes of the field columns in header order; fieldNames and every fieldValues array
            // follow this order.
            List fieldColumns = new ArrayList();
            for (int i = 0; i < columns.length; i++)
            {
                if (TIMESTAMP_COLUMN.equals(columns[i])) timestampColumn = i;
                else if (DELAY_COLUMN.equals(columns[i])) delayColumn = i;
                else if (RECORD_ID_COLUMN.equals(columns[i])) recordIdColumn = i;
                else if (ACTION_COLUMN.equals(columns[i])) actionColumn = i;
                else fieldColumns.add(Integer.valueOf(i));
            }
            String[] fieldNames = new String[fieldColumns.size()];
            for (int i = 0; i < fieldNames.length; i++)
            {
                fieldNames[i] = columns[((Integer) fieldColumns.get(i)).intValue()];
            }
            // SimpleDateFormat is not thread-safe, so each pass builds its own; the lock only
            // guards reading the format string.
            SimpleDateFormat timestampFormat;
            synchronized (this)
            {
                timestampFormat = new SimpleDateFormat(timestampFormatString_, Locale.US);
            }
            // Parsed in GMT so differences between timestamps are not shifted by local
            // daylight-saving changes.
            timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            // Fresh for every pass, so the first line of each record is "inserted" again on every
            // pass.
            Set knownRecords = new HashSet();
            long lastTimestamp = -1;
            // Starts at the header's number; blank lines are skipped yet still counted, so numbers
            // match the file.
            int lineNo = 1;
            String line;
            while (!stopped_ && (line = reader.readLine()) != null)
            {
                lineNo++;
                if (line.length() == 0)
                {
                    continue;
                }
                String[] values = split(line);
                // A fixed delay of 0 or more is used as it is, without the acceleration ratio.
                long wait = delay_;
                // The Delay column wins over Timestamp; with neither, or a line too short to hold
                // them, the wait is 0. When useRecordedDelays is false, a negative fixed delay
                // stays below 0 and no sleep happens.
                if (wait < 0 && useRecordedDelays_)
                {
                    if (delayColumn >= 0 && delayColumn < values.length)
                    {
                        // Unparseable text gives a wait of 0.
                        wait = parseLong(values[delayColumn]);
                    }
                    else if (timestampColumn >= 0 && timestampColumn < values.length)
                    {
                        try
                        {
                            long timestamp = timestampFormat.parse(values[timestampColumn]).getTime();
                            // The first timestamp of a pass waits 0; lines at 12:00:00.000 and
                            // then 12:00:01.500 give 1500 ms. A time earlier than the previous one
                            // gives a negative wait and so no sleep.
                            wait = lastTimestamp < 0 ? 0 : timestamp - lastTimestamp;
                            lastTimestamp = timestamp;
                        }
                        catch (ParseException ex)
                        {
                            // A bad timestamp waits 0 and leaves lastTimestamp at the last good
                            // one, so the next good line waits the whole gap since then.
                            wait = 0;
                        }
                    }
                    // The cast truncates: 1000 ms at ratio 3 gives 333 ms.
                    wait = (long) (wait / accelerationRatio_);
                }
                if (wait > 0)
                {
                    Thread.sleep(wait);
                }
                // A pause holds this line until resume or stop; time spent paused still counts
                // against the wall-clock deadline.
                waitWhilePaused();
                // Checked after the waits so a stop or the deadline during them drops this line
                // instead of processing it late.
                if (stopped_ || System.currentTimeMillis() >= endTime)
                {
                    break;
                }
                // A missing or out-of-range RecordId gives null; HashSet accepts null, so such
                // lines are "inserted" once and "changed" afterwards.
                String recordId = recordIdColumn >= 0 && recordIdColumn < values.length ? values[recordIdColumn] : null;
                String action;
                if (actionColumn >= 0 && actionColumn < values.length)
                {
                    action = values[actionColumn];
                }
                else
                {
                    // add returns false for a record already seen in this pass.
                    action = knownRecords.add(recordId) ? "inserted" : "changed";
                }
                String[] fieldValues = new String[fieldNames.length];
                for (int i = 0; i < fieldValues.length; i++)
                {
                    int column = ((Integer) fieldColumns.get(i)).intValue();
                    // Lines shorter than the header get empty strings for the missing fields;
                    // columns beyond the header are ignored.
                    fieldValues[i] = column < values.length ? values[column] : "";
                }
                // A runtime failure in the processor is logged and the replay goes on with the
                // next line.
                try
                {
                    processor_.process(recordId, action, fieldNames, fieldValues, lineNo);
                }
                catch (RuntimeException ex)
                {
                    GlobalSystem.getLogFacility().error().write("Cannot process line " + lineNo + " of " + fileName_ + ": " + ex);
                }
            }
            // After a stop or the deadline, this is the last line read, which may be one that was
            // never processed.
            return lineNo;
        }
        finally
        {
            reader.close();
        }
    }

    private static String[] split(String line)
    {
        // Tokenizer also keeps trailing empty tokens, so "a\t" gives two values where String.split
        // would give one.
        Tokenizer tokenizer = new Tokenizer(line, "\t");
        String[] values = new String[tokenizer.countTokens()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = tokenizer.nextToken();
        }
        return values;
    }

    private static long parseLong(String text)
    {
        try
        {
            // Whitespace around the number is allowed; any other bad text gives 0 rather than
            // failing the line.
            return Long.parseLong(text.trim());
        }
        catch (NumberFormatException ex)
        {
            return 0;
        }
    }
}
