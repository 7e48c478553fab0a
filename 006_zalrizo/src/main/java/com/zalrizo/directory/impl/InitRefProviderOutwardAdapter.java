/*
 * Implements the client side of the initial reference exchange. It keeps one or more host and port
 * candidates and opens a socket to one of them through ConnectAlgorithm. It then sends three-line
 * requests over that socket and reads one-line replies. connect hands the algorithm to
 * GlobalSystem's directory reference obtainer. The algorithm fills socket_, reader_ and writer_,
 * which getInitialReference then uses. attemptsPerInitRef_ limits how many passes the algorithm
 * makes over the host list; a negative value means there is no limit.
 */
package com.zalrizo.directory.impl;

import com.zalrizo.rmi.IConnectAlgorithm;
import com.zalrizo.rmi.IRMIReferenceObtainer;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.sockets.SocketFactoryManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Client side of initial reference provider.
 */
public class InitRefProviderOutwardAdapter implements IInitRefProvider, IMiddlewareAdapter
{
/**
 *@param host host or IP address on which initial reference server listens
 *@param port  port on which initial reference server listens
 */
  public InitRefProviderOutwardAdapter(String host, int port) {
    hosts_ = new String[1];
    ports_ = new int[1];
    hosts_[0] = host;
    ports_[0] = port;
    currentHost_ = 0;
  }

/**
 * Constructor<br>
 */
  public InitRefProviderOutwardAdapter(String[] hosts, int[] ports) {
      // The arrays are copied only when both are non-null, non-empty and of equal length;
      // otherwise hosts_ and ports_ stay null.
      if(hosts != null && ports != null && hosts.length != 0 && ports.length != 0 && hosts.length == ports.length) {
        hosts_ = new String[hosts.length];
        ports_ = new int[hosts.length];
        currentHost_ = 0;
        for(int index = 0; index < hosts.length; index++) {
          hosts_[index] = hosts[index];
          ports_[index] = ports[index];
        }
      }
   }

/**
 * Connects to the initial reference server.<br>
 */
  public void connect() throws CannotConnectException  {
    // Passes -1, which ConnectAlgorithm never decrements and which never equals zero, so
    // connecting retries without limit.
    connect(-1);
  }

/**
 * Connects to the initial reference server with specified number of connection attempts for one initRef.<br>
 */
    public void connect(int attemptsPerInitRef) throws CannotConnectException {
        // The count goes into a shared field because ConnectAlgorithm reads and decrements the
        // field, not a parameter; the algorithm object is created once and reused by later
        // connects.
        attemptsPerInitRef_ = attemptsPerInitRef;
        IRMIReferenceObtainer obtainer = GlobalSystem.getDirectoryReferenceObtainer();
        if(algorithm_ == null) algorithm_ = new ConnectAlgorithm();
        obtainer.connect(algorithm_);
    }

/**
 *Returns whether we are connected to initial reference server.<br>
 */
  public boolean isConnected() {
    // Connected means the algorithm got as far as creating both streams, not merely that a socket
    // was opened.
    return null != socket_ && reader_ != null && writer_ != null;
  }

/**
 *Disconnects from initial reference server.<br>
 */
  public void disconnect()  {
    try {
      socket_.close();
      socket_ = null;
      reader_ = null;
      writer_ = null;
    }
    catch(Exception ex) {
      GlobalSystem.getLogFacility().error().write(0,ex);
    }
  }

/**
 * Returns the kind of middleware of this adapter.<br>
 */
  public String getAdapterKind()
  {
    return "SOCKETS";
  }

/**
 * Sends <i>kind</i> and <i>obj_name</i> to initial reference server and returns
 * initial reference to the directory server which will provide <i>kind</i> middleware to the objcet named <i>obj_name</i><br>
 * @param kind protocolName middleware
 * @param obj_name name of object
 * @return String representation of the directory reference whish will provide <i>kind</i> middleware to the objcet named <i>obj_name</i>
 */
  public String getInitialReference(String kind, String obj_name)
  {
    String reference = null;
    try{
      reference = getInitialReferenceInternal(kind, obj_name);
      // An empty reply means "not available yet", and getInitialReferenceInternal also returns ""
      // while reader or writer is unset. The request is then repeated every TIME_OUT_PER_ATTEMPTS
      // ms (3 s) until a non-empty reply or null comes back, with no limit on the number of tries.
      if(reference != null && reference.length() == 0) {
        GlobalSystem.getLogFacility().warning().write("Initial directory reference for "+
                                                      kind + " with name "+obj_name+
                                                      " not found, will try to reconnect each "+TIME_OUT_PER_ATTEMPTS/1000+" sec ");
        while(reference != null && reference.length() == 0) {
          Thread.sleep(TIME_OUT_PER_ATTEMPTS);
          reference = getInitialReferenceInternal(kind, obj_name);
        }
      }
    }
    catch(Exception ex){
      // After any exception, the last value held is returned: null if the first request failed, or
      // "" if a retry failed.
      GlobalSystem.getLogFacility().error().write(0, ex);
    }
    return reference;
  }

  private String getInitialReferenceInternal(String kind, String obj_name) throws IOException {
      try{
        // Local copies keep a concurrent disconnect, which nulls the fields, from changing the
        // objects between the null check and their use.
        PrintWriter writer = writer_;
        BufferedReader reader = reader_;
        if(writer == null || reader == null) return "";

        // The first line carries the operator's numeric id, or is blank when there is no process
        // operator, in which case the server skips its operator check.
        if(GlobalSystem.getProcessOperator() != null) {
          writer.println(GlobalSystem.getProcessOperator().getNumericId());
        }
        else {
          writer.println();
        }
        writer.println(kind);
        writer.println(obj_name);

        String result = reader.readLine();
        // A refusal becomes null, which also ends the retry loop in getInitialReference; any other
        // line, even an empty one, is returned unchanged.
        boolean refused = result.equals(InitRefProviderInwardAdapter.CLIENT_REFUSED_ANSWER);
        return !refused ? result : null;
      }catch(SocketException ex) {
          throw new IOException(ex.getMessage());
      }
  }

/**
 * Returns the string representation of provided initial reference<br>
 * @return String on which it takes information for the connection to provider
 */
  public String getStringReference()
  {
    // Reports the host currently selected. ConnectAlgorithm advances this after failures, so after
    // a failover it names the last host tried.
    return hosts_[currentHost_]+":"+ports_[currentHost_];
  }


//******************************  INTERNAL **************************************

  protected String[] hosts_;
  protected int[] ports_;
  protected int currentHost_;
  protected IConnectAlgorithm algorithm_ = null;
  protected Socket socket_;
  protected BufferedReader reader_;
  protected PrintWriter writer_;
  protected int attemptsPerInitRef_;
//***********************************************************************
  static private final int TIME_OUT_PER_ATTEMPTS = 3000;

  class ConnectAlgorithm implements IConnectAlgorithm {
    /**
     * Synchronized so that concurrent connects do not interleave their updates to currentHost_,
     * socket_ and the attempt counter. The first try uses whatever host earlier runs left
     * selected.
     */
    public synchronized void connect() throws CannotConnectException {
        try {
            try {
                // A positive count pays for this first try, and zero means the budget is already
                // spent; a negative count is never touched, so it never stops the retries.
                if(0 < attemptsPerInitRef_) {
                    attemptsPerInitRef_--;
                }
                else if(0 == attemptsPerInitRef_) {
                    throw new CannotConnectException("Unable to obtain initial directory server reference.");
                }
                GlobalSystem.getLogFacility().warning().write("Connecting to remote Directory through "+InetAddress.getByName(hosts_[currentHost_])+':'+ports_[currentHost_]+"...");
                socket_ = SocketFactoryManager.createClientSocket(InetAddress.getByName(hosts_[currentHost_]), ports_[currentHost_], GlobalSystem.getLocalHost(), 0);
            }
            catch(IOException e) {
                // If the first try used up the last attempt, the failure goes straight to the
                // outer catch instead of retrying.
                if(0 == attemptsPerInitRef_) throw e;

                GlobalSystem.getLogFacility().warning().write("Remote Directory unavailable, will try to reconnect each "+TIME_OUT_PER_ATTEMPTS/1000+" sec");
                while(socket_ == null && 0 != attemptsPerInitRef_) {
                    Thread.sleep(TIME_OUT_PER_ATTEMPTS);
                    // Before each retry, the loop gives up if the system is shutting down or this
                    // thread was interrupted; an interrupt during the sleep also ends in the outer
                    // catch.
                    if(GlobalSystem.isUninitializing()) {
                        throw new CannotConnectException("System is uninitializing.");
                    }
                    if(Thread.currentThread().isInterrupted()) {
                        throw new CannotConnectException("Connection attemps has been interruped");
                    }

                    try{
                        // Retries go round-robin through hosts_, and each wrap back to index 0
                        // spends one attempt. Example: with two hosts and a count of 2, host 0 is
                        // tried (count 1), then host 1, then host 0 again (count 0). If all three
                        // fail, the loop ends without a socket.
                        currentHost_++;
                        if(currentHost_ >= hosts_.length) {
                            if(0 < attemptsPerInitRef_) {
                                attemptsPerInitRef_--;
                            }
                            else if(0 == attemptsPerInitRef_) {
                                throw new CannotConnectException("Unable to obtain initial directory server reference.");
                            }
                            currentHost_ = 0;
                        }
                        GlobalSystem.getLogFacility().warning().write("Connecting to remote Directory through "+InetAddress.getByName(hosts_[currentHost_])+':'+ports_[currentHost_]+"...");
                        socket_ = SocketFactoryManager.createClientSocket(InetAddress.getByName(hosts_[currentHost_]), ports_[currentHost_], GlobalSystem.getLocalHost(), 0);
                    }
                    catch(IOException ex){
                    }
                }
            }
            // The streams mirror the server: replies are read in the platform default charset and
            // requests are written as ISO8859_1 with autoflush. If the loop ended with no socket,
            // this step fails and the outer catch reports it.
            reader_ = new BufferedReader(new InputStreamReader(socket_.getInputStream()));
            OutputStreamWriter owriter = new OutputStreamWriter(socket_.getOutputStream(),"ISO8859_1");
            writer_ = new PrintWriter(owriter, true/* autoflush*/);
        }
        catch(Exception ex) {
            GlobalSystem.getLogFacility().error().write(0,ex);
            // Any failure is logged and reported with the host and port that were tried last.
            throw new CannotConnectException("Cannot reach directory initial reference connector server on "+hosts_[currentHost_]+":"+ports_[currentHost_]);
        }
    }
  };
    /**
     * Demonstration client: asks a local server on port 11007 for one reference, prints it, and
     * disconnects after a byte arrives on standard input.
     */
    public static void main(String[] args) {
        try{
            InitRefProviderOutwardAdapter provider = new InitRefProviderOutwardAdapter("localhost", 11007);
            provider.connect();

            String kind = "RMI";
            String name = "EMDirectory";
            System.err.println("reference for kind "+kind+" and name "+name+" is "+provider.getInitialReference(kind, name));
            System.in.read();
            provider.disconnect();
        }catch(Exception ex){
            System.err.println(ex);
        }
        System.exit(0);
    }
}
