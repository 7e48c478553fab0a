/*
 * Edits the cipher suites of a socket factory with two tables: selected suites on the right and,
 * on the left, all known suites not selected. setEnclosingSocketFactory and
 * setSocketFactoryDataProvider name the factory whose SocketParameters give the baseline list.
 * setConfigElement loads the element's own "cipherSuites" property or that baseline, and
 * fillConfigElement writes the property back only when it differs from the baseline. The provider
 * and factory name should therefore be set before loading or saving, or the baseline is empty.
 */
package com.zalrizo.eltrader.view.engine.config.editors.socket;

import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.sockets.JSSESocketFactory;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.config.IConfigElementEditor;

import java.util.Arrays;

import javax.swing.BorderFactory;

public class ELTVCipherSuitesEditorPanel 
extends VDualTablePanel 
implements IConfigElementEditor
{
    private static final long serialVersionUID = 1L;
    
    protected static final String             BORDER_TITLE             = " Cipher Suits ";
    protected static final String             SOURCE_COLUMN_NAME       = "Available";
    protected static final String             TARGET_COLUMN_NAME       = "Selected";
    protected static final String             CIPHER_SUITS_DELIMETER   = ", ";
    
    private String                            enclosingSocketFactory         = null;
    private ISocketFactoryDataProvider        socketFactoryDataProvider      = null;
    
    
    public ELTVCipherSuitesEditorPanel() 
    {
        this(true);
    }
    
    /**
     * The superclass always receives true; the editable flag only reaches setEnabled.
     */
    public ELTVCipherSuitesEditorPanel(boolean editable) 
    {
        super(true);
        
        setSourceColumnNames(SOURCE_COLUMN_NAME);
        setTargetColumnNames(TARGET_COLUMN_NAME, null);
        
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BORDER_TITLE), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        
        setEnabled(editable);
    }

    public void setConfigElement(ConfigElement suitsElt) 
    {
        // Suites are stored as one string joined by ", "; when the property is absent the
        // factory's own list is shown as selected.
        String targetSuits = suitsElt.getPropStringValue("cipherSuites");
        String[] targetArray = null;
        if(targetSuits != null)
        {
            targetArray = UtilityFunctions.getTokens(targetSuits, CIPHER_SUITS_DELIMETER, true);
        }
        else
        {
            targetArray = getCipherSuitesFromFactory();
        }
        // The available side is the known suites minus the selected ones, so no suite appears in
        // both tables.
        String[] source = UtilityFunctions.excludeFromArray(JSSESocketFactory.KNOWN_CIPHER_SUITS, targetArray);
        
        setSourceData(source);
        setTargetData(targetArray);
    }

    public void fillConfigElement(ConfigElement enclosingSocketFactory) 
    {
        // The property is always cleared first, so an empty selection, or one equal to the
        // factory's list, leaves it absent and the factory's setting applies.
        clearConfigElement(enclosingSocketFactory);
        
        String[] target = getTargetData();
        if(target.length > 0)
        {
            // Both lists are sorted before comparing, so order does not matter: selecting B and A
            // against a factory list of "A, B" writes nothing.
            Arrays.sort(target);
            String[] existing = getCipherSuitesFromFactory();
            Arrays.sort(existing);
            if(!Arrays.equals(existing, target))
            {
                enclosingSocketFactory.setPropStringValue("cipherSuites", UtilityFunctions.arrayToString(target, CIPHER_SUITS_DELIMETER));
            }
        }
    }

    public void clearConfigElement(ConfigElement enclosingSocketFactory) 
    {
        enclosingSocketFactory.clearProp("cipherSuites");
    }
    
    public void setSocketFactoryDataProvider(ISocketFactoryDataProvider socketFactoryDataProvider) 
    {
        this.socketFactoryDataProvider = socketFactoryDataProvider;
    }

    /**
     * Resets both tables to the named factory's list, replacing whatever selection was shown.
     */
    public void setEnclosingSocketFactory(String socketFactoryName) 
    {
        enclosingSocketFactory = socketFactoryName;
        String[] existing = getCipherSuitesFromFactory();
        String[] source = UtilityFunctions.excludeFromArray(JSSESocketFactory.KNOWN_CIPHER_SUITS, existing);
        setSourceData(source);
        setTargetData(existing);
    }
    
    /**
     * Selects the first available row if there is one; it does not call the superclass focus
     * request.
     */
    public void requestFocus()
    {
        if(getSourceTable().getRowCount() > 0)
        {
            getSourceTable().setRowSelectionInterval(0, 0);
        }
    }
    
    private String[] getCipherSuitesFromFactory() 
    {
        // Stays empty when no factory name or provider is set, the factory is not found, or it has
        // no SocketParameters child.
        String[] existing = new String[0];
        if(enclosingSocketFactory != null  && socketFactoryDataProvider != null)
        {
            ConfigElement thisSocketFactory = socketFactoryDataProvider.getSocketFactory(enclosingSocketFactory);
            if(thisSocketFactory != null)
            {
                ConfigElement socketParams = thisSocketFactory.getChild("SocketParameters", true);
                if(socketParams != null)
                {
                    existing = UtilityFunctions.getTokens(socketParams.getPropStringValue("cipherSuites", ""), CIPHER_SUITS_DELIMETER, true);
                }
            }
        }
        return existing;
    }
    

}
