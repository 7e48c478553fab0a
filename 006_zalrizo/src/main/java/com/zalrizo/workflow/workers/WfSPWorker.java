/*
 * Runs a stored procedure as a workflow activity step. The activity's properties, falling back to
 * the owning requester's configuration, supply the database connection settings and the procedure
 * name. Each returned row's ClOrdID is printed. The result set is returned in a completed
 * WfResult, and SQL failures are logged before being rethrown.
 */
package com.zalrizo.workflow.workers;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.workflow.IWfWorker;
import com.zalrizo.workflow.WfActivity;
import com.zalrizo.workflow.WfRequester;
import com.zalrizo.workflow.WfResult;
import com.zalrizo.workflow.Workflow;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class WfSPWorker implements IWfWorker {
    
    public static final String SP_PROPERTY_DB_URL = "sp_db_url";                   // database connect url
    public static final String SP_PROPERTY_DB_DRIVER = "sp_db_driver";             // database driver info
    public static final String SP_PROPERTY_DB_USER = "sp_db_user";                 // database user login name
    public static final String SP_PROPERTY_DB_PASSWORD = "sp_db_password";         // database user's login password

    /**
     * Property key whose value is appended after "exec " to form the query, so it must hold a
     * procedure call the target database accepts.
     */
    public static final String SP_PROPERTY_PROC_NAME = "sp_db_proc_name";

    /**
     * Configuration problems surface as BadConfigInfoException and pass through uncaught, while
     * only SQLException reaches the logging handler below.
     */
    public static final WfResult runProcedure(WfActivity caller) throws SQLException, BadConfigInfoException {
        // Declared outside the try so the catch block can log it; a failure before the nativeSQL
        // call logs it unchanged.
        String nativeSql = "";

        try {
            WfRequester context = caller.getOwnerProcess().getRequester();
            Configurator contextProps = context.getConfig();
            Configurator activityProps = caller.getProperties();
            String url = null;
            String driver = null;
            String user = null;
            String password = null;

            // 以请求者上下文的属性集作为任务属性集的默认值
            activityProps.setDefaultProperties(contextProps);

            // 从属性集中得到数据库连接信息
            url = activityProps.getPropertyStringValue(SP_PROPERTY_DB_URL);
            driver = activityProps.getPropertyStringValue(SP_PROPERTY_DB_DRIVER);
            user = activityProps.getPropertyStringValue(SP_PROPERTY_DB_USER);
            password = activityProps.getPropertyStringValue(SP_PROPERTY_DB_PASSWORD);
            // All four settings are required, so a missing one stops the call before any
            // connection attempt.
            if (url == null || driver == null || user == null || password == null)
                throw new BadConfigInfoException("ERROR:  Cannot obtain database information.");

            // 建立数据库联接
            SQLdb db = new SQLdb(driver, url, user, password);
            Connection con = db.connection();

            // 从属性集中得到存储过程名
            String procName = activityProps.getPropertyStringValue(SP_PROPERTY_PROC_NAME);
            if (procName == null)
                throw new BadConfigInfoException("ERROR:  Stored procedure name must be specified.");

            // 执行存储过程
            Statement stm = con.createStatement();
            // Translated only for the error log; the query itself still uses the raw procedure
            // name.
            nativeSql = con.nativeSQL(procName);
            ResultSet rs = stm.executeQuery("exec " + procName);
            // 输出每一行的 ClOrdID
            while(rs.next()){
            	// Each row must contain a ClOrdID column, or getString throws an SQLException that
            	// the handler logs and rethrows.
            	System.out.println(rs.getString("ClOrdID"));
            }

            // 返回新的结果
            return new WfResult(Workflow.WF_RESULT_COMPLETED, caller, rs);
        } catch (SQLException e) {
            // The message and SQL text are passed as separate array elements, and the exception is
            // rethrown unchanged afterwards.
            GlobalSystem.getLogFacility().error().write(
                new Object[]{"sql query failed: ", nativeSql});
            throw e;
        }
    }

}
