/*
 * Wraps a JDBC object in a dynamic proxy handler that forwards each call to the target and logs an
 * error when a second thread calls in while another thread's call is still in progress. A
 * connection proxy and each Statement proxy it hands out share one CallingContext, so overlapping
 * use of a connection and its statements from different threads is detected. The outermost call on
 * a thread records that thread and a stack dump, and clears the thread when that call returns
 * normally.
 */
package com.zalrizo.util.data;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Statement;

/**
 * To force activate concurrency debugging set System property checkDBConcurrency to true.
 */
public class DBConcurrecyChecker implements InvocationHandler
{
  //---------------------------------------------------------------------------
  private static final boolean FULL_LOG = false;
  //---------------------------------------------------------------------------
  private Object targetObj_;
  /**
   * Shared with each handler created for Statements returned through this proxy.
   */
  private CallingContext context_;
  private String shortTargetClassName_;
  //---------------------------------------------------------------------------
    public DBConcurrecyChecker(Object target) {
        // A fresh context here starts a new group; only the two-argument constructor joins an
        // existing one.
        this(target, new CallingContext());
    }
  //---------------------------------------------------------------------------
    public DBConcurrecyChecker(Object target, CallingContext context) {
        targetObj_ = target;
        context_ = context;
        String className = targetObj_.getClass().getName();
        // Keeps the text after the last dot, e.g. org.db.JdbcConn gives JdbcConn; a name with no
        // dot is kept whole, since lastIndexOf returns -1 and substring(0) follows.
        shortTargetClassName_ = className.substring(className.lastIndexOf('.')+1);
    }
  //---------------------------------------------------------------------------
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    boolean clearContext = false;
    // Only the call that claims the context clears it, so nested calls from the same thread, such
    // as a statement call made inside a connection call, leave the owner in place.
    if(null == context_.callingThread_) {
      context_.callingThread_ = Thread.currentThread();
      context_.stackDump_ = UtilityFunctions.exceptionToString(new Exception());
      clearContext = true;
    } else if (context_.callingThread_ != Thread.currentThread()) {
      GlobalSystem.getLogFacility().error().write(new Object[] {"JDBC concurrent access is possible. Thread dumps are:\n",
                                                                "1st thread is '" + context_.callingThread_.getName() + "':\n",
                                                                context_.stackDump_,
                                                                "2nd thread is '" + Thread.currentThread().getName() + "':\n",
                                                                new Exception()});
    } else if(FULL_LOG){
      GlobalSystem.getLogFacility().error().write(new Object[] {shortTargetClassName_,
                                                                '.',
                                                                method.getName(),
                                                                "() being called:\n"});
    }
    Object result = null;
    try {
      result = method.invoke(targetObj_, args);
    } catch (InvocationTargetException ex) {
      if(FULL_LOG){
        GlobalSystem.getLogFacility().error().write(new Object[] {shortTargetClassName_,
                                                                  '.',
                                                                  method.getName(),
                                                                  "() threw:\n",
                                                                  ex.getTargetException()});
      }
      // Rethrows the target's own exception, so callers see the SQLException rather than the
      // reflection wrapper.
      throw ex.getTargetException();
    }
    if(FULL_LOG){
      GlobalSystem.getLogFacility().error().write(new Object[] {shortTargetClassName_,
                                                                '.',
                                                                method.getName(),
                                                                "() completed ok:\n"});
    }
    // Statement results are wrapped with a handler sharing context_; the new proxy implements only
    // the interfaces that the result's class declares directly.
    if(null != result && Statement.class.isAssignableFrom(method.getReturnType())) {
      result =  Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                                       result.getClass().getInterfaces(),
                                       new DBConcurrecyChecker(result, context_));
    }
    if(clearContext){ context_.callingThread_ = null; }
    return result;
  }
  //Nested classes	
  //---------------------------------------------------------------------------
  private static class CallingContext {
    /**
     * Volatile so that a thread other than the owner reads the latest owner and dump.
     */
    public volatile Thread callingThread_;
    public volatile String stackDump_;
  }
}
