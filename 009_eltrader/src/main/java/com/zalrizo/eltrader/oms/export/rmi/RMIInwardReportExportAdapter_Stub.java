/*
 * Client-side RMI stub that turns calls on IRMIOMSReportExport and IRMIPingable into remote
 * invocations through the RemoteRef inherited from RemoteStub. The static initializer resolves one
 * reflective Method for each remote operation, loading the interface and parameter classes through
 * loadClass on first use. Each call packs its arguments into an Object array, boxing booleans, and
 * hands them to ref.invoke together with a long method hash. It then casts the result to the
 * declared return type. Runtime exceptions, RemoteException and the security exception are
 * rethrown as they are, and any other checked exception is wrapped in UnexpectedException.
 */
package com.zalrizo.eltrader.oms.export.rmi;

import com.zalrizo.rmi.IRMIPingable;
import com.zalrizo.util.UserTicket;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

final public class RMIInwardReportExportAdapter_Stub
             extends RemoteStub
             implements IRMIOMSReportExport,
                        IRMIPingable
{
  /**
   * Fixed so that serialized stubs stay compatible; changing it breaks deserializing stubs written
   * with the old value.
   */
  private static final long serialVersionUID = 2;
  /**
   * Resolved once in the static initializer and shared by every stub instance.
   */
  private static Method methodGetCompressedReportData;
  /**
   * Despite the number, this field holds the four-argument getReportData overload.
   */
  private static Method methodGetReportData1;
  /**
   * This field holds the five-argument getReportData overload, with both compressResult and
   * cacheReport.
   */
  private static Method methodGetReportData2;
  private static Method methodPing;
  /**
   * Class caches filled lazily by the ternaries below; after the first load, later expressions
   * reuse the same Class object.
   */
  static Class classUserTicket;
  static Class classString;
  static Class classIRMIOMSReportExport;
  static Class classIRMIPingable;

  static
  {
    try
    {
      // The parameter list must exactly match the interface method, with String repeated for
      // reportResource and subtreeToExport, or getMethod throws NoSuchMethodException.
      methodGetCompressedReportData = ( classIRMIOMSReportExport == null ? classIRMIOMSReportExport = loadClass( "com.zalrizo.eltrader.oms.export.rmi.IRMIOMSReportExport" ) : classIRMIOMSReportExport).getMethod( "getCompressedReportData", new Class[]{ classUserTicket == null ? classUserTicket = loadClass( "com.zalrizo.util.UserTicket" ) : classUserTicket, classString == null ? classString = loadClass( "java.lang.String" ) : classString, classString == null ? classString = loadClass( "java.lang.String" ) : classString, boolean.class} );
      methodGetReportData1 = ( classIRMIOMSReportExport == null ? classIRMIOMSReportExport = loadClass( "com.zalrizo.eltrader.oms.export.rmi.IRMIOMSReportExport" ) : classIRMIOMSReportExport).getMethod( "getReportData", new Class[]{ classUserTicket == null ? classUserTicket = loadClass( "com.zalrizo.util.UserTicket" ) : classUserTicket, classString == null ? classString = loadClass( "java.lang.String" ) : classString, classString == null ? classString = loadClass( "java.lang.String" ) : classString, boolean.class} );
      // The extra boolean.class is the only difference from the lookup above and is what selects
      // the five-argument overload.
      methodGetReportData2 = ( classIRMIOMSReportExport == null ? classIRMIOMSReportExport = loadClass( "com.zalrizo.eltrader.oms.export.rmi.IRMIOMSReportExport" ) : classIRMIOMSReportExport).getMethod( "getReportData", new Class[]{ classUserTicket == null ? classUserTicket = loadClass( "com.zalrizo.util.UserTicket" ) : classUserTicket, classString == null ? classString = loadClass( "java.lang.String" ) : classString, classString == null ? classString = loadClass( "java.lang.String" ) : classString, boolean.class, boolean.class} );
      // ping takes no parameters, so it is looked up with an empty type array.
      methodPing = ( classIRMIPingable == null ? classIRMIPingable = loadClass( "com.zalrizo.rmi.IRMIPingable" ) : classIRMIPingable).getMethod( "ping", new Class[]{} );
    }
    catch( NoSuchMethodException ex )
    {
      // Turning the failure into an Error makes the class fail to initialize instead of leaving
      // null Method fields behind.
      throw new NoSuchMethodError( "stub class initialization failed" );
    }
  }

    // constructors
  public RMIInwardReportExportAdapter_Stub( RemoteRef ref )
  {
    super( ref );
  }

    // implementation of com.zalrizo.eltrader.oms.export.rmi.IRMIOMSReportExport
  public byte[] getCompressedReportData( UserTicket userTicket,
                                         String reportResource,
                                         String subtreeToExport,
                                         boolean cacheReport )
      throws com.zalrizo.security.SecurityException, RemoteException
  {
    try
    {
      // The boolean is boxed because invoke takes an Object array; the long hash must stay paired
      // with methodGetCompressedReportData, since RMI uses it to identify the method on the
      // server.
      Object object = ref.invoke( this, methodGetCompressedReportData, new Object[]{ userTicket, reportResource, subtreeToExport, new Boolean( cacheReport )}, -2992907706947686579L );
      return ( byte[] )object;
    }
    catch( RuntimeException ex )
    {
      // Runtime exceptions are caught first so the final catch does not wrap them.
      throw ex;
    }
    catch( RemoteException ex )
    {
      throw ex;
    }
    catch( com.zalrizo.security.SecurityException ex )
    {
      throw ex;
    }
    catch( Exception ex )
    {
      // Any checked exception the interface does not declare is wrapped, so callers only ever see
      // the declared types.
      throw new UnexpectedException( "undeclared checked exception", ex );
    }
  }

  public String getReportData( UserTicket userTicket,
                               String reportResource,
                               String subtreeToExport,
                               boolean compressResult )
      throws com.zalrizo.security.SecurityException, RemoteException
  {
    try
    {
      // This is the four-argument overload, so only compressResult is boxed, and the hash belongs
      // to methodGetReportData1.
      Object object = ref.invoke( this, methodGetReportData1, new Object[]{ userTicket, reportResource, subtreeToExport, new Boolean( compressResult )}, -7645394892241018696L );
      return ( String )object;
    }
    catch( RuntimeException ex )
    {
      throw ex;
    }
    catch( RemoteException ex )
    {
      throw ex;
    }
    catch( com.zalrizo.security.SecurityException ex )
    {
      throw ex;
    }
    catch( Exception ex )
    {
      throw new UnexpectedException( "undeclared checked exception", ex );
    }
  }

  public String getReportData( UserTicket userTicket,
                               String reportResource,
                               String subtreeToExport,
                               boolean compressResult,
                               boolean cacheReport )
      throws com.zalrizo.security.SecurityException, RemoteException
  {
    try
    {
      // Both flags are boxed in parameter order, compressResult and then cacheReport, to match
      // methodGetReportData2.
      Object object = ref.invoke( this, methodGetReportData2, new Object[]{ userTicket, reportResource, subtreeToExport, new Boolean( compressResult ), new Boolean( cacheReport )}, 1191689962992792595L );
      return ( String )object;
    }
    catch( RuntimeException ex )
    {
      throw ex;
    }
    catch( RemoteException ex )
    {
      throw ex;
    }
    catch( com.zalrizo.security.SecurityException ex )
    {
      throw ex;
    }
    catch( Exception ex )
    {
      throw new UnexpectedException( "undeclared checked exception", ex );
    }
  }

    // implementation of com.zalrizo.rmi.IRMIPingable
  public void ping()
      throws RemoteException
  {
    try
    {
      // The argument array is null because ping has no parameters, and the result is ignored.
      ref.invoke( this, methodPing, null, 5866401369815527589L );
    }
    catch( RuntimeException ex )
    {
      throw ex;
    }
    catch( RemoteException ex )
    {
      throw ex;
    }
    catch( Exception ex )
    {
      throw new UnexpectedException( "undeclared checked exception", ex );
    }
  }

  /**
   * Converts ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the static
   * initializer only has to catch NoSuchMethodException.
   */
  static Class loadClass( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch( ClassNotFoundException ex )
    {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }
}
