/*
 * Runs a chain query over a FIX log file. Each line's FIX message is parsed, either from the
 * verbose "tag: name = value|" layout or directly, and filtered by chain field and connection.
 * Kept lines go into a collection that moves to a temporary file once it grows large. From there
 * it collects every line linked, through shared chain-field values, to the query's initial values,
 * plus Don't Know Trade and Reject lines that answer one of them. The result, in file order,
 * either goes to the consumer as messages or is written to a result file. The steps run in order:
 * loadMessages, messageAddingFinished, performChainQuery, then output, all sharing the stopped
 * flag.
 */
package com.zalrizo.eltrader.view.engine.tools.query.filelog;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.view.engine.tools.ELTRetrieveException;
import com.zalrizo.eltrader.view.engine.tools.query.IELTMessageConsumer;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQueryExecutor;
import com.zalrizo.util.EmptyIterator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file log query executor class.
 */
public class ELTFileLogChainQueryExecutor implements IELTQueryExecutor {
  /**
   * Keeps every added line in a list. Each iterator() call walks the same list from the start, so
   * the repeated passes in performChainQuery see the same positions.
   */
  static class MemoryMessageCollection implements IMessageCollection {
    private List<ELTFileLogChainQueryExecutor.SerializableLine> lines = new ArrayList<>();

    @Override
    public void add(ELTFileLogChainQueryExecutor.SerializableLine line) {
      lines.add(line);
    }

    @Override
    public void messageAddingFinished() {
      // do nothing
    }

    @Override
    public Iterator<ELTFileLogChainQueryExecutor.SerializableLine> iterator() {
      return lines.iterator();
    }
  }

  /**
   * Writes every added line to a temporary file and also keeps the first MAX_IN_MEMORY lines in a
   * list. Iteration uses the list while the total never went past MAX_IN_MEMORY, and otherwise
   * reads the file back in batches.
   */
  static class FileBasedMessageCollection implements IMessageCollection {
    /**
     * Serves three roles: the in-memory limit, the interval between ObjectOutputStream resets, and
     * the size of each batch read back from the file.
     */
    private static final int MAX_IN_MEMORY = 10000;

    private List<ELTFileLogChainQueryExecutor.SerializableLine> memoryLines;

    private File tempFile;
    private ObjectOutputStream output;
    private int writtenSinceReset;

    FileBasedMessageCollection() throws IOException {
      memoryLines = new ArrayList<>();
      // ':' is replaced because the process handle becomes part of a file name. The file is
      // removed only when the JVM exits, not when the query ends.
      tempFile = File.createTempFile(GlobalSystem.getProcessHandle().replace(':', '_'), null);
      tempFile.deleteOnExit();
      output = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
    }

    @Override
    public void add(ELTFileLogChainQueryExecutor.SerializableLine line) {
      // Adding the 10001st line drops the list for good (null), so a collection that passed the
      // limit always iterates from the file, even though its first 10000 lines were once in
      // memory.
      if (memoryLines != null) {
        if (memoryLines.size() < MAX_IN_MEMORY) {
          memoryLines.add(line);
        } else {
          memoryLines = null;
        }
      }

      // Every line is written, even while it is also kept in memory, so the file holds the full
      // sequence whenever the list is dropped.
      try {
        output.writeObject(line);
        ++writtenSinceReset;
        // reset() clears the stream's table of already-written objects; without it that table
        // would keep every line reachable and grow without bound.
        if (writtenSinceReset == MAX_IN_MEMORY) {
          output.reset();
          writtenSinceReset = 0;
        }
      } catch (IOException e) {
        GlobalSystem.getLogFacility().error().write("Cannot write message: " + line, e);
      }
    }

    /**
     * Must run before iterator(): closing flushes the buffered stream, otherwise a reader of the
     * temp file would see truncated data.
     */
    @Override
    public void messageAddingFinished() {
      try {
        output.close();
      } catch (IOException e) {
        GlobalSystem.getLogFacility().error().write(e);
      }
    }

    @Override
    public Iterator<ELTFileLogChainQueryExecutor.SerializableLine> iterator() {
      // Each call opens a fresh ObjectInputStream on the temp file, so every pass starts at the
      // first line and positions stay stable across passes.
      if (memoryLines != null) {
        return memoryLines.iterator();
      }
      try {
        return new Iterator<ELTFileLogChainQueryExecutor.SerializableLine>() {
          List<ELTFileLogChainQueryExecutor.SerializableLine> preLoadedMessages_ = new ArrayList<>(MAX_IN_MEMORY);
          int currentPosition_;
          ObjectInputStream ois_ =
              new ObjectInputStream(new BufferedInputStream(new FileInputStream(tempFile)));

          @Override
          public boolean hasNext() {
            // Refills only when the current batch is used up and the stream is still open; up to
            // MAX_IN_MEMORY objects are read per batch.
            if ((currentPosition_ == preLoadedMessages_.size()) && (ois_ != null)) {
              preLoadedMessages_.clear();
              currentPosition_ = 0;
              int loaded = 0;
              try {
                while (loaded < MAX_IN_MEMORY) {
                  ++loaded;
                  preLoadedMessages_.add((ELTFileLogChainQueryExecutor.SerializableLine) ois_.readObject());
                }
              } catch (EOFException e) {
                ois_ = null;
              } catch (Exception e) {
                GlobalSystem.getLogFacility().error().write(e);
                ois_ = null;
              }
            }
            return currentPosition_ < preLoadedMessages_.size();
          }

          @Override
          public ELTFileLogChainQueryExecutor.SerializableLine next() {
            if (!hasNext()) {
              throw new NoSuchElementException();
            }
            return preLoadedMessages_.get(currentPosition_++);
          }

          @Override
          public void remove() {
            throw new UnsupportedOperationException();
          }
        };
      } catch (IOException e) {
        // Failing to open the file yields an empty iterator rather than an exception, so the query
        // then returns no lines.
        GlobalSystem.getLogFacility().error().write(e);
        return EmptyIterator.getInstance();
      }
    }
  }

  /**
   * Lines are added first, then messageAddingFinished is called once; only after that may the
   * collection be iterated, possibly several times.
   */
  interface IMessageCollection extends Iterable<ELTFileLogChainQueryExecutor.SerializableLine> {
    void add(ELTFileLogChainQueryExecutor.SerializableLine line);

    void messageAddingFinished();
  }

  /**
   * One log line, with the chain-field values and required-field values taken from its parsed
   * message. It is written to the temp file through writeExternal and read back through
   * readExternal.
   */
  static class SerializableLine implements Externalizable {
    static final int[] REQUIRED_FIELDS_TAGS = {};

    private Set<ELTValue> chainFields;
    private IntToObjectHashMap<ELTValue> requiredFields;
    private String line;

    /**
     * Externalizable needs a public no-argument constructor; readExternal then fills every field.
     */
    public SerializableLine() {
      // no-op
    }

    /**
     * Looks up each query field id as a tag and keeps the values that are set. Being a set, equal
     * values from different fields collapse to one entry.
     */
    public SerializableLine(ELTMessage message, String line, ELTFileLogChainQuery query) {
      chainFields = new HashSet<>();
      requiredFields = new IntToObjectHashMap<>();
      for (String field : query.getFields()) {
        ELTValue v = message.getFieldValueIfSet(
            ELTSystem.protocol().getFieldsMetaData().getFieldTagById(field));
        if (v != null) {
          getChainFields().add(v);
        }
      }

      this.line = line;

      ELTValue v = null;
      // Copies each tag listed in REQUIRED_FIELDS_TAGS that is set in the message, keyed by tag,
      // for the matching in performChainQuery's second pass.
      for (int tag : REQUIRED_FIELDS_TAGS) {
        v = message.getFieldValueIfSet(tag);
        if (v != null) {
          requiredFields.put(tag, v);
        }
      }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      // Must read in exactly the order writeExternal writes: chain set, required map, line text.
      chainFields = (Set<ELTValue>) in.readObject();
      requiredFields = (IntToObjectHashMap<ELTValue>) in.readObject();
      line = in.readUTF();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
      out.writeObject(chainFields);
      out.writeObject(requiredFields);
      // writeUTF throws for text whose modified UTF-8 form exceeds 65535 bytes; add then logs the
      // failure and that line is missing from the file.
      out.writeUTF(line);
    }

    public Set<ELTValue> getChainFields() {
      return chainFields;
    }

    public IntToObjectHashMap<ELTValue> getRequired_Fields() {
      return requiredFields;
    }

    public String getLine() {
      return line;
    }
  }

  /**
   * States of the parseVerboseValues scanner: reading tag digits, skipping the field name, reading
   * the value.
   */
  private static final int STATE_NUMBER = 1;
  private static final int STATE_SEPARATOR = 2;
  private static final int STATE_VALUE = 3;

  private static final Pattern EMPTY_REGEX_PATTERN = Pattern.compile("");

  /**
   * Marks where the verbose field list starts. Such lines must also end with VERBOSE_END to be
   * parsed.
   */
  private static final String VERBOSE_SEPARATOR = ": |";
  private static final String VERBOSE_END = "|";
  private static final String DISPATCHER_PREFIX = "Dispatcher ";
  private static final String CONNECTION_END = "#";

  /**
   * Set when the thread is interrupted and checked in every long loop. Thread.interrupted() clears
   * the interrupt flag, so this field keeps later phases stopping too.
   */
  private boolean stopped = false;


  @Override
  public void executeQuery(IELTQuery query, IELTMessageConsumer messageConsumer)
      throws ELTRetrieveException {
    // Reset so a stop from an earlier query does not cut this one short.
    stopped = false;
    ELTFileLogChainQuery fq = (ELTFileLogChainQuery) query;
    BufferedReader reader = null;
    ZipFile zip = null;
    try {
      IMessageCollection messages = new FileBasedMessageCollection();
      if (zip != null) {
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
          InputStream is = zip.getInputStream(entries.nextElement());
          BufferedReader r = new BufferedReader(new InputStreamReader(is));
          loadMessages(r, fq, messages);
          r.close();
        }
      } else {
        reader = new BufferedReader(new FileReader(fq.getFileName()));
        loadMessages(reader, fq, messages);
      }
      // Closes the temp-file stream before performChainQuery iterates the collection.
      messages.messageAddingFinished();
      String[] lines = performChainQuery(messages, fq);
      if (fq.getResultFileName() == null) {
        // Sized to all result lines. Slots after the last filled one stay null when a line yields
        // no message or the loop stops early.
        ELTMessage[] eltMessages = new ELTMessage[lines.length];
        int i = 0;
        for (String line : lines) {
          stopped = Thread.interrupted() ? true : stopped;
          if (stopped) {
            break;
          }
          int msgStart = 0;
          int matcherEnd = 0;
          StringBuilder buffer = new StringBuilder();
          msgStart = findMessageStart(line, fq.isVerboseIRFixFormat());
          String msg = extractMessage(line, msgStart, fq.isVerboseIRFixFormat(), buffer);

          if (msg != null) {
            ELTMessage m = ELTMessage.valueOf(msg);
            // Lines here come from the log again, so the connection name is read from the line
            // text once more.
            setFieldConnectionName(m, line, msgStart);
            eltMessages[i++] = m;
          }
        }
        messageConsumer.processMessages(eltMessages);
      } else {
        // With a result file name set, the lines are written unparsed and the consumer is not
        // called.
        printMessages(lines, fq);
      }
    } catch (IOException e) {
      throw new ELTRetrieveException(e);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          GlobalSystem.getLogFacility().error().write(e);
        }
      }
      if (zip != null) {
        try {
          zip.close();
        } catch (IOException e) {
          GlobalSystem.getLogFacility().error().write(e);
        }
      }
    }
  }

  /**
   * In verbose mode this returns the index of ": |", or -1 when absent, which extractMessage and
   * setFieldConnectionName then treat as no message start.
   */
  private int findMessageStart(String line, boolean isVerboseFormat) {
    int msgBeginning = 0;
    if (isVerboseFormat) {
      msgBeginning = line.indexOf(VERBOSE_SEPARATOR);
    } else {
      Matcher matcher = EMPTY_REGEX_PATTERN.matcher(line);
      if (matcher.find()) {
        msgBeginning = matcher.start();
      }
    }
    return msgBeginning;
  }

  private String extractMessage(String line, int fixMessageBeginning, boolean isVerboseFormat,
      StringBuilder buffer) {
    String msg = null;
    if (isVerboseFormat) {
      // A verbose line needs both the separator and a trailing '|'; otherwise null is returned and
      // the line is skipped.
      if ((fixMessageBeginning >= 0) && line.endsWith(VERBOSE_END)) {
        try {
          buffer.setLength(0);
          // Parsing starts just past ": |", at the first tag digit. A parse error is logged and
          // yields null.
          parseVerboseValues(line, fixMessageBeginning + VERBOSE_SEPARATOR.length(), buffer);
          msg = buffer.toString();
        } catch (ParseException ex) {
          ELTSystem.getLogFacility().error().write(ex);
        }
      }
    } else {
      // plain FIX log. Search for message only
      Matcher matcher = EMPTY_REGEX_PATTERN.matcher(line);
      if (matcher.find()) {
        msg = matcher.group();
      }
    }

    return msg;
  }


  /**
   * Stores the text between "Dispatcher " and the next "#" under tag 16576, only when both lie
   * before the message start. Example: "Dispatcher ABC# ...: |35:..." gives "ABC"; a "#" after the
   * message start leaves the field unset.
   */
  protected void setFieldConnectionName(ELTMessage m, String line, int msgBeginning) {
    // read connection name
    int msgConnection = line.indexOf(DISPATCHER_PREFIX);
    if ((msgConnection >= 0) && (msgConnection < msgBeginning)) {
      int endConnection = line.indexOf(CONNECTION_END, msgConnection);
      if ((endConnection >= msgConnection) && (endConnection < msgBeginning)) {
        m.setFieldValue(16576,
            line.substring(msgConnection + DISPATCHER_PREFIX.length(), endConnection));
      }
    }
  }

  void loadMessages(BufferedReader reader, ELTFileLogChainQuery fq, IMessageCollection messages)
      throws IOException {
    int messageCount = 0;
    String line;
    while ((line = reader.readLine()) != null) {
      stopped = Thread.interrupted() ? true : stopped;
      if (stopped) {
        break;
      }
      int msgStart = 0;
      int matcherEnd = 0;
      StringBuilder buffer = new StringBuilder();

      msgStart = findMessageStart(line, fq.isVerboseIRFixFormat());

      String msg = extractMessage(line, msgStart, fq.isVerboseIRFixFormat(), buffer);

      if (msg != null) {
        ELTMessage m = ELTMessage.valueOf(msg);

        if (m != null) {
          // A tag 16576 already in the message wins over the one in the line prefix.
          if (!m.isFieldSet(16576)) {
            setFieldConnectionName(m, line, msgStart);
          }

          // Only accepted messages are stored, so later passes and positions cover just the
          // filtered lines.
          if (accept(m, fq)) {
            messages.add(new SerializableLine(m, line, fq));
            messageCount++;
            // Logs progress every 5000 kept lines, e.g. at 5000, 10000 and 15000.
            if ((messageCount % 5000) == 0) {
              GlobalSystem.getLogFacility().debug().write(messageCount + " messages loaded...");
            }
          }
        }
      }
    }
  }

  /**
   * A message passes when it carries at least one query chain field, or is a Don't Know Trade or
   * Reject. It must also match a listed connection, unless the message has no connection name or
   * the query lists none. A query with no fields rejects every message, since the loop never runs.
   */
  boolean accept(ELTMessage m, ELTFileLogChainQuery fq) {
    IFieldsMetaData fieldsMD = ELTSystem.protocol().getFieldsMetaData();
    boolean chainFieldExistsInMessage = false;
    for (String field : fq.getFields()) {
      // The message-type test sits inside the loop, so it decides on the first iteration
      // regardless of which field is being checked.
      String sMsgType = m.getFieldValue(35).stringValue();
      if (ELT.MSGTYPE_DONT_KNOW_TRADE.equals(sMsgType)
          || ELT.MSGTYPE_REJECT.equals(sMsgType)) {
        chainFieldExistsInMessage = true;
        break;
      }
      if (m.isFieldSet(fieldsMD.getFieldTagById(field))) {
        chainFieldExistsInMessage = true;
        break;
      }
    }
    if (!chainFieldExistsInMessage) {
      return false;
    }

    boolean connectionNameSet = false;
    ELTConnectionName[] conectionNames = fq.getConectionNames();
    String connectionName = m.connectionName();
    if (connectionName.length() == 0 || conectionNames.length == 0) {
      connectionNameSet = true;
    } else {
      for (ELTConnectionName queryConnectionName : conectionNames) {
        if (queryConnectionName.getName().equals(connectionName)) {
          connectionNameSet = true;
          break;
        }
      }
    }

    return connectionNameSet;
  }

  /**
   * Returns the matching lines in file order. Positions are the indexes of lines in the
   * collection's iteration order, which is why every pass must iterate the same way.
   */
  String[] performChainQuery(IMessageCollection messages, ELTFileLogChainQuery fq) {
    IntToObjectHashMap<ELTFileLogChainQueryExecutor.SerializableLine> result = new IntToObjectHashMap<>();
    // IR messages that have no initial linking but should be added
    IntToObjectHashMap<ELTFileLogChainQueryExecutor.SerializableLine> irMessages = new IntToObjectHashMap<>();

    // collect by immediate value
    Set<String> searchValues = new HashSet<>();
    UtilityFunctions.addAll(searchValues, fq.getInitialValues());
    while (true) {
      if (searchValues.size() == 0) {
        break;
      }

      stopped = Thread.interrupted() ? true : stopped;
      if (stopped) {
        break;
      }

      Set<String> newSearchValues = new HashSet<>();
      int position = -1;
      for (ELTFileLogChainQueryExecutor.SerializableLine line : messages) {
        ++position;
        // Lines already in the result are skipped. So a round yields new search values only when
        // it adds a new line, and since lines are finite the loop ends.
        if (result.containsKey(position)) {
          continue;
        }
        for (ELTValue v : line.getChainFields()) {
          if (v != null && searchValues.contains(v.stringValue())) {
            result.put(position, line);

            // Values already searched in this round are not queued again, but values from earlier
            // rounds may be. They only rescan, because their lines are already in the result.
            for (ELTValue v2 : line.getChainFields()) {
              if (v2 != null && !searchValues.contains(v2.stringValue())) {
                newSearchValues.add(v2.stringValue());
              }
            }
            break;
          }
        }
      }
      searchValues = newSearchValues;
    }

    // second "run" collects IR messages
    int pos = -1;
    // Second pass: a Don't Know Trade or Reject line joins the result when its required fields
    // answer a line already found in the first pass.
    for (ELTFileLogChainQueryExecutor.SerializableLine line : messages) {
      stopped = Thread.interrupted() ? true : stopped;
      if (stopped) {
        break;
      }
      pos++;
      IntToObjectHashMap<ELTValue> rfROM = line.getRequired_Fields();
      String msgType =
          (rfROM.get(35) != null) ? rfROM.get(35).stringValue() : null;

      if (ELT.MSGTYPE_DONT_KNOW_TRADE.equals(msgType)) {
        IntToObjectHashMap<ELTValue> rfCOM = null;
        for (ELTFileLogChainQueryExecutor.SerializableLine messageCache : result.values()) {
          rfCOM = messageCache.getRequired_Fields();
          // 17 = ExecID, 49/56 = Sender/TargetCompID, 50/57 = Sender/TargetSubID
          if (isMissingField(rfROM, 17, 56)
              || isMissingField(rfCOM, 17, 49)) {
            continue;
          }

          // Matches when the found line is an execution report with the same tag 17, its tag 49
          // equals this line's 56, and its 50 equals this line's 57 under UtilityFunctions.eq.
          if (ELT.MSGTYPE_EXECUTION_REPORT.equals(rfCOM.get(35).stringValue())
              && rfCOM.get(17).equals(rfROM.get(17))
              && rfCOM.get(49).equals(rfROM.get(56))
              && (UtilityFunctions.eq(rfCOM.get(50),
                  rfROM.get(57)))) {
            // Kept apart from result so result.values() is not changed while being iterated, and
            // so a newly matched line is never a target for later ones. Keying by position turns
            // several matches into one entry.
            irMessages.put(pos, line);
          }
        }
      } else if (ELT.MSGTYPE_REJECT.equals(msgType)) {
        IntToObjectHashMap<ELTValue> rfBR = null;
        for (ELTFileLogChainQueryExecutor.SerializableLine messageCache : result.values()) {
          rfBR = messageCache.getRequired_Fields();
          // RefSeqNum (45) == MsgSeqNum (34)
          if (isMissingField(rfROM, 45) || isMissingField(rfBR, 34)) {
            continue;
          }

          // Matches when the found line's sequence number (34) equals this line's RefSeqNum (45)
          // and the company and sub IDs correspond as above.
          if ((rfBR.get(34).equals(rfROM.get(45)))
              && (rfBR.get(49).equals(rfROM.get(56)))
              && (UtilityFunctions.eq(rfBR.get(50),
                  rfROM.get(57)))) {
            irMessages.put(pos, line);
          }
        }
      }
    }

    // third - merge IR messages into the result
    {
      // A position can already be in the result from the first pass; put then just replaces it
      // with the same line.
      IIntIterator irIterator = irMessages.intKeyIterator();
      while (irIterator.hasNext()) {
        int irPos = irIterator.next();
        result.put(irPos, irMessages.get(irPos));
      }
    }

    int[] positions = result.intKeyArray();
    // Sorting positions restores the order in which the lines appeared in the log.
    Arrays.sort(positions);
    String[] resultStr = new String[positions.length];
    for (int i = 0; i < resultStr.length; i++) {
      resultStr[i] = result.get(positions[i]).getLine();
    }

    return resultStr;
  }

  /**
   * Reports missing when the map is null or any listed tag has no value; with no tags given only
   * the null check applies.
   */
  private boolean isMissingField(IntToObjectHashMap<ELTValue> map, int... fields) {
    if (map == null) {
      return true;
    }
    for (int field : fields) {
      if (null == map.get(field)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Writes one result line per output line. A failure to create the file is logged, not thrown, so
   * executeQuery still returns normally.
   */
  void printMessages(String[] messages, ELTFileLogChainQuery fq) {
    PrintWriter writer = null;
    try {
      writer = new PrintWriter(new FileWriter(fq.getResultFileName()));
      for (String message : messages) {
        writer.println(message);
      }
    } catch (IOException e) {
      GlobalSystem.getLogFacility().error().write("Cannot create file " + fq.getResultFileName(),
          e);
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  }


  @Override
  public Object getType() {
    // Key identifying this executor's query kind.
    return "filelog";
  }


  @Override
  public ELTConnectionName[] getUnavailableConnections(IELTQuery query)
      throws ELTRetrieveException {
    // Returns null rather than an array.
    return null;
  }


  // converts "tag: name = value|" verbose entries into a FIX string, checksum (tag 10) last
  private static void parseVerboseValues(String line, int from, StringBuilder buffer)
      throws ParseException {
    boolean checksumState = false;
    int checksum = 0;
    // The scan starts expecting tag digits; tag collects them in decimal, e.g. "35" gives 3*10+5 =
    // 35.
    int state = STATE_NUMBER;
    int tag = 0;

    int length = line.length();

    int pos = from;
    while (pos < length) {
      char c = line.charAt(pos);
      switch (state) {
        case STATE_NUMBER:
          // On ':' the "tag=" prefix is written, except for tag 10, whose value goes to the
          // checksum instead.
          if (c == ':') {
            if (tag != 10) {
              buffer.append(tag).append('=');
            } else {
              // A second tag 10 after a nonzero checksum is a parse error.
              if (checksum != 0) {
                throw new ParseException(line, pos);
              }
              checksumState = true;
            }
            state = STATE_SEPARATOR;
          } else if ((c >= '0') && (c <= '9')) {
            tag = (tag * 10) + (c - '0');
          } else {
            throw new ParseException(line, pos);
          }
          break;

        case STATE_SEPARATOR:
          if (c == ' ') {
            // Field-name characters are skipped until a space followed by "= " with at least one
            // character after it. pos += 2 plus the pos++ below lands on the first value
            // character. Any other space is an error, so a space right after the colon fails.
            if ((pos + 3 < length) && (line.charAt(pos + 1) == '=') && (line.charAt(pos + 2) == ' ')) {
              state = STATE_VALUE;
              pos += 2;
            } else {
              throw new ParseException(line, pos);
            }
          }
          break;

        case STATE_VALUE:
          // '|' ends a value only at the end of the line or before a digit; any other '|' is kept
          // as part of the value. Example: "35:MsgType = D|" writes "35=D" and SOH.
          if ((c == '|')
              && ((pos + 1 == length)
                  || ((line.charAt(pos + 1) >= '0') && (line.charAt(pos + 1) <= '9')))) {
            if (tag != 10) {
              buffer.append('\01');
            }
            tag = 0;
            checksumState = false;
            state = STATE_NUMBER;
          } else {
            if (checksumState) {
              // Checksum characters are summed as decimal digits, so "042" gives 42 and leading
              // zeros are lost.
              checksum = checksum * 10 + (c - '0');
            } else {
              buffer.append(c);
            }
          }
          break;

        default:
          break;
      }
      pos++;
    }
    // The trailer is always appended. Without a tag 10 entry it reads "10=0" and SOH; with
    // "10:CheckSum = 042|" it reads "10=42" and SOH.
    buffer.append(10).append('=').append(checksum).append((char) 1);
  }
}
