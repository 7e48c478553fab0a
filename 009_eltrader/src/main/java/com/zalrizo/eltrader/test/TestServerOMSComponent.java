/*
 * Starts an OMS component that plays a test server, or alternatively writes sample symbol filters
 * to the registry and exits. Authenticator builds a client id from the sender's comp and sub ids
 * and asks the PortfolioRouter to register it. Registration looks up a configured portfolio path
 * and remembers the portfolio for that id. PortfolioRouter.process then routes each application
 * message by the same id, so a client must authenticate before its messages can be routed.
 * MessageSender is the functor that hands outgoing reports to the OMS peer.
 */
package com.zalrizo.eltrader.test;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTAuthenticationAdapter;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.oms.OMSPortfolioInfo;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.orb.OMSComponent;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.util.boolexpr.ELTValueBoolExprElement;
import com.zalrizo.util.BadRegistryFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalRegistry;
import com.zalrizo.util.IEventHandler;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.objectspace.jgl.BinaryFunction;

import java.util.HashMap;

/**
 * Demo application which starts up the OMS for an ELTrader-based trading process.
 */
public class TestServerOMSComponent {

    /**
     * The observer's reports are delivered through this functor. The left argument must be a
     * String destination and the right an ELTFieldGroup, otherwise the casts throw
     * ClassCastException.
     */
    private static class MessageSender implements BinaryFunction {

        public MessageSender() {
            ;
        }

        public Object execute( Object left, Object right ) {

            OMSystem.getPeer().sendMessage( (String) left, (ELTFieldGroup) right );
            // Sending has no result to return, so execute always returns null.
            return null;
        }

    }

    private static class PortfolioRouter implements IEventHandler {

        public PortfolioRouter() {
            ;
        }

        /**
         * Callback function which determines which portfolio node
         * to route the message to, based on the portfolio registered
         * for the sending client.
         *
         * @param e application message to be routed.
         * @return id of portfolio node that should start processing the message,
         * or -1 if the client is not registered.
         */
        public int process( Object e ) {

            // Routing relies on the event always being an ELTAppMessage; any other type fails at
            // this cast.
            ELTAppMessage m = (ELTAppMessage) e;

            // Client id is built the same way as when the client was registered
            // during authentication.
            String clientId = new StringBuffer().append( m.senderCompID() ).append( m.senderSubID() ).toString();

            // An id with no registered portfolio yields -1, so messages from clients that failed
            // or skipped authentication get no portfolio node.
            OMSPortfolioInfo pfInfo = (OMSPortfolioInfo)clients_.get( clientId );
            return ( (pfInfo != null ) ? pfInfo.id() : -1 );
        }

        /**
         * The portfolio path is read from the configuration key made of the client id plus
         * "_portfolio_path". The method returns false when that key is missing or the path names
         * no known portfolio. A client that registers again replaces its earlier entry.
         */
        boolean registerClient( String clientId ) {

            String pfPath = OMSystem.config().getPropertyStringValue(clientId + "_portfolio_path", null);

            ELTSystem.getLogFacility().info().write( new Object[] { "Registering client ", clientId, "'s portfolio ", pfPath } );

            // Attempt to register the client with the portfolio
            if ( null == pfPath ) {
                return false;
            }
            OMSPortfolioInfo pfInfo = OMSystem.portfolioSetup().getPortfolioInfoByPath( pfPath );
            if ( null == pfInfo ) {
                return false;
            }
            // Register client with this portfolio
            clients_.put( clientId, pfInfo );

            ELTSystem.getLogFacility().info().write( new Object[] { "...done. Registered clients:\n",clients_ } );
            return true;
        }

        /**
         * This map from client id to OMSPortfolioInfo is filled by registerClient and read by
         * process. It starts with capacity 3 and load factor 1.
         */
        HashMap clients_ = new HashMap(3,1);

    }

    /**
     * Authentication here means only that the client has a configured, known portfolio. The result
     * is 0 when registration succeeds and -1 otherwise.
     */
    public static class Authenticator extends ELTAuthenticationAdapter {

        /**
	 * Returns OK for all valid users:
	 */
	public int authenticate( ELTAdminMessage m ) {

            String clientId = new StringBuffer().append( m.senderCompID() ).append( m.senderSubID() ).toString();

            // This cast assumes the OMS was set up with this class's PortfolioRouter as its
            // portfolio router.
            int result = ((TestServerOMSComponent.PortfolioRouter)OMSystem.portfolioRouter()).registerClient( clientId ) ? 0 : -1;

            if ( 0 == result ) {
                ELTSystem.getLogFacility().info().write( new Object[] { "Client ", clientId, " authenticated successfully." } );
            } else {
                ELTSystem.getLogFacility().info().write( new Object[] { "Client ", clientId, " could not be authenticated." } );
            }

            return result;
        }

    }

    public static void main( String [] args ) {

        try {
            // Process command line args
            CmdArgParser argParser = new CmdArgParser( args );
            // Options mapped to {1, 0} are the ones later read with getOptionValue; those mapped
            // to {0, 0} are only tested with isOptionSet.
            HashMap validOptions = new HashMap(5,1.0f);
            validOptions.put( "cfgfile",new int[]{ 1, 0 } );
            validOptions.put( "engine",new int[]{ 1, 0 } );
            validOptions.put( "name",new int[]{ 1, 0 } );
            validOptions.put( "createFilters",new int[]{ 0, 0 } );
            validOptions.put( "fillsPerOrder",new int[]{ 1, 0 } );
            validOptions.put( "h",new int[]{ 0, 0 } );
            argParser.setValidOptionMetaData( validOptions );
            if ( ! argParser.isValid() || argParser.isOptionSet("h") ) {
                // The usage line is printed for invalid arguments or -h. The class object is
                // looked up once through classForName and cached in testServerOMSComponentClass.
                System.out.println( new StringBuffer().append("Usage: vbj ").
                                    append(((testServerOMSComponentClass==null)?(testServerOMSComponentClass=classForName("com.zalrizo.eltrader.test.TestServerOMSComponent")):testServerOMSComponentClass).getName()).
                                    append(CmdArgParser.generateValidSyntax(validOptions)).toString() );
                return;
            }

            // With createFilters, only the filters are written to the registry and the method
            // returns before any OMS component is created.
            if ( argParser.isOptionSet("createFilters") ) {
                createMessageFilters();
                return;
            }

            // Without -cfgfile the name "ocs.cfg" is used.
            String configFileName = argParser.getOptionValue( "cfgfile", "ocs.cfg" );
            boolean isClient = false;

            // Specify whether the OMS engine is remote or local.
            boolean remoteEngine = ! argParser.getOptionValue( "engine", "remote" ).equals("local");

            // Get number of fills per order to send back
            int fillsPerOrder = Integer.valueOf( argParser.getOptionValue( "fillsPerOrder", "0" ) ).intValue();

            // Configure a message observer for the engine which acts like a TESTSERVER state machine
            TestServerAppMessageObserver messageObserver = new TestServerAppMessageObserver( new MessageSender() );
            // A negative value is ignored by the setter, which leaves 0 fills. A non-numeric value
            // makes Integer.valueOf throw NumberFormatException, which the catch below prints.
            messageObserver.setFillsPerOrder( fillsPerOrder );

            // Instantiate the OMS component:
            new OMSComponent( argParser.getOptionValue( "name", "TestServerOMSComponent" ) );

            // This message is logged only after OMSComponent construction returns without
            // throwing.
            ELTSystem.getLogFacility().info().write( "..." + "done initializing OMS" );

            // Block the main thread
            Object sync = new Object();
            // Nothing else holds a reference to sync, so no notify can reach it and the main
            // thread stays blocked here indefinitely.
            synchronized (sync) { sync.wait(); }

        } catch ( Throwable t ) {

            // Every failure, from bad arguments to registry errors, ends up printed on standard
            // output instead of being rethrown.
            t.printStackTrace( System.out );
        }
    }

    /**
     * This turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lookup can be used inside an expression.
     */
    static Class classForName( String name ) {
        try {
            return Class.forName( name );
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    /**
     * Create sample message filters by symbol and save them to the registry.
     */
    static void createMessageFilters() throws BadRegistryFileException {

        // Create a filter to separate out all symbols A to L
        BoolExpr expr = new ELTMessageBoolExpr( new BoolExprElement[] {
                                                 new ELTValueBoolExprElement( 55, '<', "M" ),
                                                } );
        // This filter compares field 55, the symbol field in the test observer's reports, against
        // "M" with '<', so symbols sorting below "M" match.
        OMSystem.registerMessageFilter( "A to L Symbols", expr );

        // Create a filter to separate out all symbols M to Z
        expr = new ELTMessageBoolExpr( new BoolExprElement[] {
                                                 new ELTValueBoolExprElement( 55, '\u8805', "M" ),
                                                } );
        // The second filter compares the same field against "M" using a different operator
        // character and is registered under its own name.
        OMSystem.registerMessageFilter( "M to Z Symbols", expr );

        // Save the setup
        GlobalRegistry.getInstance().save();
    }

    /**
     * This caches the class object used in the usage message; it is null until the first usage
     * print fills it.
     */
    static Class testServerOMSComponentClass;

}
