/*
 * Resolves an initial reference for a kind and a name. It wraps them in an adapter configuration,
 * maps that to a directory object name, and reads that resource's bytes as a string.
 */
package com.zalrizo.directory.impl;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.configprovider.AdapterConfigProvider;

public class InitRefProvider implements IInitRefProvider
{
  
  public InitRefProvider ()
  {
    
  }
  public String getInitialReference (String kind, String obj_name)
  {
    final String kindF = kind;
    // Final copies let the anonymous configuration below capture the arguments.
    final String obj_nameF = obj_name;
    try
    {
      AdapterConfigProvider adapterConfig = new AdapterConfigProvider ()
          {
            @Override
            public String getAdapterKind ()
            {
              return kindF;
            }

            @Override
            public String getAdapterName ()
            {
              return obj_nameF;
            }
          };

      return UtilityFunctions.bytesToString (
          SimpleDirectoryAccess.retrieveResource (
              DirectorySystem.getObjectName (adapterConfig)).getDirectoryValue());
    } 
    catch (Exception ex)
    {
      GlobalSystem.getLogFacility().error ().write (ex);
      // Any exception, such as a failed lookup, is logged, and the caller gets an empty string.
      return "";
    }
  }
}
