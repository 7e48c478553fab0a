/*
 * Builds ICommunicationOutput links to the communication broker from its configuration element.
 * newLink reads host and port and returns a ReconnectingLink, which opens its socket lazily on the
 * first send. Each connection starts a daemon thread that reads the broker's answers. send and
 * close are synchronized on the link; a failed write closes the socket so the next send opens a
 * new one, and the reader thread of the old socket ends when that socket closes.
 */
package com.zalrizo.net.broker.link;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Creates links to the communication broker given by a &lt;CommunicationBroker host port&gt;
 * element. A message travels as its elements, one per line, followed by an empty line; the broker
 * answers in the same form, and an answer whose first element is "ERROR" goes to the servant.
 * A link that fails is connected again at the next send.
 */
public class ReconnectingCommunicationLinkFactory {
  public static final String CONFIG_TAG = "CommunicationBroker";
  public static final String ERROR_MARKER = "ERROR";

  /**
   * Only static factory methods; no instances.
   */
  private ReconnectingCommunicationLinkFactory() {
  }

  /**
   * Looks for the broker element in the bootstrap data of the process.
   *
   * @return the element, or null when there is none and mustExist is not set
   */
  public static XMLData findCommunicationBrokerConfig(XMLData bootstrapData, boolean mustExist) {
    XMLData config = bootstrapData != null ? bootstrapData.getDocumentPart(CONFIG_TAG, true) : null;
    if (config == null && mustExist) {
      throw new IllegalStateException("No " + CONFIG_TAG + " configuration");
    }
    return config;
  }

  /**
   * @param linkName name of the link in logs; the host and port when null
   */
  public static ICommunicationOutput newLink(XMLData config, String linkName, IServant servant) {
    String host = config.getAttributeStringValue("host", "localhost");
    int port = config.getAttributeIntValue("port");
    // With no link name, host localhost and port 4000 give localhost:4000 as the name.
    return new ReconnectingLink(host, port, linkName != null ? linkName : host + ":" + port, servant);
  }

  private static class ReconnectingLink implements ICommunicationOutput {
    private final String host;
    private final int port;
    private final String name;
    private final IServant servant;
    /**
     * Null while not connected; send checks it to decide whether to connect.
     */
    private Socket socket;
    /**
     * Writes to the socket of the current connection; replaced on every connect.
     */
    private Writer writer;

    ReconnectingLink(String host, int port, String name, IServant servant) {
      this.host = host;
      this.port = port;
      this.name = name;
      this.servant = servant;
    }

    public synchronized void send(Message message) throws IOException {
      if (socket == null) {
        connect();
      }
      try {
        for (Object element : message) {
          // Each line is one element, so an embedded newline would split the element; it is sent
          // as a space instead. A null element goes out as the text null.
          writer.write(String.valueOf(element).replace('\n', ' '));
          writer.write('\n');
        }
        // The empty line ends the message, and flushing pushes it out of the OutputStreamWriter's
        // buffer at once.
        writer.write('\n');
        writer.flush();
      }
      catch (IOException e) {
        // Dropping the socket makes the next send reconnect; the caller still gets the exception.
        close();
        throw e;
      }
    }

    public synchronized void close() {
      if (socket != null) {
        try {
          socket.close();
        }
        catch (IOException e) {
          GlobalSystem.getLogFacility().error().write(e);
        }
        // Cleared even when closing fails, so the next send always connects afresh.
        socket = null;
      }
    }

    private void connect() throws IOException {
      // The Socket constructor connects at once and throws if the broker cannot be reached,
      // leaving the link unconnected.
      final Socket newSocket = new Socket(host, port);
      writer = new OutputStreamWriter(newSocket.getOutputStream(), StandardCharsets.UTF_8);
      // Assigned only after the writer exists, so a failure before this point leaves socket null
      // and the next send retries the connect.
      socket = newSocket;
      // The reader gets this connection's socket, not the field. After a reconnect, the old reader
      // keeps reading only the old socket and ends when that socket closes.
      Thread reader = new Thread("CommunicationBroker " + name) {
        public void run() {
          readAnswers(newSocket);
        }
      };
      // Daemon, so a reader blocked on the broker does not keep the JVM running.
      reader.setDaemon(true);
      reader.start();
    }

    private void readAnswers(Socket from) {
      try {
        BufferedReader in = new BufferedReader(new InputStreamReader(from.getInputStream(), StandardCharsets.UTF_8));
        Message answer = new Message();
        String line;
        while ((line = in.readLine()) != null) {
          // Blank lines with nothing collected are ignored, and a blank line after some lines
          // completes an answer. For example, the lines ERROR, bad, blank give the servant a
          // message [bad]; answers not starting with ERROR are dropped.
          if (line.length() > 0) {
            answer.add(line);
          }
          else if (!answer.body().isEmpty()) {
            if (ERROR_MARKER.equals(answer.body().get(0)) && servant != null) {
              answer.body().remove(0);
              // The servant gets this link as its output, so it can send on the same connection.
              servant.performError(this, answer);
            }
            answer = new Message();
          }
        }
      }
      catch (IOException e) {
        // This includes the exception raised when close shuts the socket under a blocked read. The
        // end of the stream instead ends the loop without logging and drops any unfinished answer.
        GlobalSystem.getLogFacility().debug().write("Link " + name + " closed: " + e.getMessage());
      }
    }
  }
}
