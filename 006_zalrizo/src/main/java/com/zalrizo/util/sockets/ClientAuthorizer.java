package com.zalrizo.util.sockets;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.net.Socket;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.security.cert.X509Certificate;

/**
 * This class provides methods to extract from XML SocketCfg element
 * client distinguished name for authorizing peer.
 * Than construct object of this class and install it into SSL socket listeners.
 * <br>
 * Socket configuration may contain several AuthorizedClient elements, whose attribute distinguishedName
 *  holds the client name.
 * <br>Clients whose certificate subject is not in the list get their socket closed.
 */
public class ClientAuthorizer implements HandshakeCompletedListener
{
    /**
     * Check if passed Socket configuration contain authorized clients list
     * @param socketCfg socket configuration
     */
    public static boolean hasAuthorizedClientsList(XMLData socketCfg)
    {
        ISizedIterator it = socketCfg.getDocumentPartsByTagName("AuthorizedClient");
        return null != it && it.size()>0;
    }

    /**
     * Extract authorized clients names
     * @param socketCfg socket configuration
     */
    public static String[] getAuthorizedClientsNames(XMLData socketCfg)
    {
        ISizedIterator it = socketCfg.getDocumentPartsByTagName("AuthorizedClient");
        // Returns null, not an empty array, when there are no entries.
        if( null == it || it.size()==0 )
            return null;
        int i=0;
        String [] res = new String[it.size()];
        while( it.hasNext() )
        {
            XMLData el = (XMLData)it.next();
            res[i] = el.getAttributeStringValue("distinguishedName", null);
            // A missing distinguishedName is logged and replaced, so the array holds no null
            // entries.
            if( null == res[i] )
            {
                String s = "AuthorizedClient element MUST have  distinguishedName attribute";
                GlobalSystem.getLogFacility().error().write(s);
                res[i] = "";
            }
            ++i;
        }
        return res;
    }

    /**
     * Construct authorizer from the list of authorized client names
     * @param authorizedClients distinguished names of authorized clients
     */
    public ClientAuthorizer(String[] authorizedClients)
    {
        // The array is kept as given, not copied.
        authorizedClients_ = authorizedClients;
    }

    public void handshakeCompleted(HandshakeCompletedEvent event)
    {
        // Stays false on any failure, including an unauthenticated peer, a missing chain or a null
        // client list, so in each case the socket is closed.
        boolean found = false;
        String name = null;
        try
        {
            X509Certificate[] certs = event.getPeerCertificateChain() ;
            // Index 0 is the peer's own certificate. Its subject name must match a configured
            // entry exactly, character for character.
            name = certs[0].getSubjectDN().getName();
            
            for (int i = 0; i < authorizedClients_.length ; i++ )
            {
                if (authorizedClients_[i].equals( name ) )
                {
                    found = true;
                    break;
                }
            }
        }
        catch( Exception e )
        {
            GlobalSystem.getLogFacility().error().write( e ) ;
        }
        // This is a separate try, so a failure in the lookup above still reaches the close.
        try
        {
            if( ! found )
            {
                GlobalSystem.getLogFacility().error().write("Security problem. Client is not authorized ", name);
                Socket sock = event.getSocket() ;
                sock.close() ;
            }
            else
                GlobalSystem.getLogFacility().debug().write("SSL. Client authorized", name);
        }
        catch( Exception e )
        {
            GlobalSystem.getLogFacility().error().write( e ) ;
        }
    }

    protected String[] authorizedClients_;
}
