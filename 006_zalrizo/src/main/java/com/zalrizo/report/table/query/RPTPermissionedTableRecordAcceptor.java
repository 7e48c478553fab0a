package com.zalrizo.report.table.query;

import com.zalrizo.report.permissions.table.RPTTableReportStatePermission;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.NonGrantedPermission;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the table record acceptor that uses an expression for
 * matching the records and the additional <code>RowFilter</code> permission to
 * restrict permissions to only accept what is allowed.
 * 
 */
public class RPTPermissionedTableRecordAcceptor extends
		RPTExpressionTableRecordAcceptor {

	/**
	 * Hides the superclass field of the same name; this one holds the query's table id, set by the
	 * constructor or adopted on the first update.
	 */
	private Object metaDataId_;

	/**
	 * This cache maps keys that are composed of the metadata ID and user ID,
	 * and the values that are user expressions.
	 */
	private Map<String, String> expressionCache_ = new HashMap<String, String>();

	/**
	 * Hides the superclass field; holds the compiled RowFilter permission expression, kept apart
	 * from the user's filter expression.
	 */
	private transient BoolExpr expression_;

	/**
	 * Constructs the record acceptor that uses the specified expression for
	 * accepting records, and the user identity whose permissions are used for
	 * the additional filtering.
	 * 
	 * @param user
	 *            user for verifying permissions.
	 * @param expression
	 *            string with expression satisfied records should match.
	 * @param metaDataId
	 *            identifier of the table metadata.
	 * @throws IllegalArgumentException
	 *             if <code>expression</code> or <code>user</code> are
	 *             <code>null</code>.
	 */
	public RPTPermissionedTableRecordAcceptor(UserTicket user,
			String expression, Object metaDataId) {
		super(expression);
		if (user == null) {
			throw new IllegalArgumentException("User cannot be null");
		}
		// Replaces the ticket taken by the superclass field initializer; nothing has been expanded
		// yet, because expansion is lazy.
		user_ = user;
		metaDataId_ = metaDataId;
	}

	/**
	 * Overloads the super-class step to add the check on the user privileges.
	 */
	@Override
	public boolean acceptRecord(IRPTRecord record) {
		// The filter expression must accept first; the permission expression can only narrow the
		// result further.
		if (!super.acceptRecord(record)) {
			return false;
		}

		// Forward call to the permissions expression, if it is available.
		if (expression_ != null) {
			try {
				// Reuses the same shared filler, again set to this record.
				return expression_.evaluate(getRecordValueFiller(record));
			} catch (ExprException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
				return false;
			}
		}

		// Reached only before updateForMetaData has run, or when even the fallback expression
		// failed to compile.
		return true;
	}

	/**
	 * Compiles the expression.
	 */
	@Override
	protected void updateForMetaData(Object metaDataId) {
		super.updateForMetaData(metaDataId);

		// Update this acceptor for using the permission expression compiled for
		// the metadata of the actual source.
		if (expression_ == null) {
			// Compiled once; after that a source with another metadata id is not checked here
			// again.
			boolean haveMetaData = true;
			if (metaDataId_ == null) {
				// Adopts the source's id when the constructor got a null id.
				metaDataId_ = metaDataId;
			} else if (!metaDataId_.equals(metaDataId)) {
				haveMetaData = false;
				GlobalSystem
						.getLogFacility()
						.error()
						.write(
								"Metadata identifier \""
										+ metaDataId
										+ "\" of query's source doesn't correspond to query's "
										+ "metadata identifier \"" + metaDataId_
										+ "\". Source data cannot be accepted.");
			}

			// Do not create the expression if the source metadata doesn't match.
			expression_ = haveMetaData ? createExpression(metaDataId_,
					getPermissionExpression()) : null;
			// Also reached when the permission string fails to compile.
			if (expression_ == null) {
				// Fall back to an expression that never matches, so that no
				// records are accepted.
				expression_ = createExpression(metaDataId_, "1>2");
			}
		}
	}

	@Override
	protected String paramString() {
		return super.paramString() + ", user=" + user_;
	}

	@Override
	public int hashCode() {
		int exprHashCode = 0;
		// Without a table id, the hash sums the permission strings of every registered table; int
		// overflow simply wraps.
		if (metaDataId_ == null) {
			// Compute combined hash code over all table metadata, because
			// without the metadata ID the expression isn't known.
			IFieldsMetaData[] metaDatas = getFieldsMetaDatas();
			for (int i = 0; i < metaDatas.length; i++) {
				String exprString = getPermissionExpression(metaDatas[i]
						.getIdentifier(), user_);
				exprHashCode += exprString != null ? exprString.hashCode() : 0;
			}
		} else {
			String exprString = getPermissionExpression();
			exprHashCode = exprString != null ? exprString.hashCode() : 0;
		}
		return super.hashCode() ^ exprHashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Requires the exact same class, stricter than the superclass's instanceof test.
		if ((obj == null) || !getClass().equals(obj.getClass())) {
			return false;
		}

		RPTPermissionedTableRecordAcceptor acceptor = (RPTPermissionedTableRecordAcceptor) obj;
		if ((metaDataId_ != null) && (acceptor.metaDataId_ != null)) {
			String thisExpression = getPermissionExpression();
			String thatExpression = acceptor.getPermissionExpression();
			// Identical references, including both null, pass; a null expression on this side is
			// treated as matching any expression on the other.
			if ((thisExpression != thatExpression)
					&& (thisExpression != null)
					&& !thisExpression.equals(thatExpression)) {
				return false;
			}
		} else {
			// Test the combined permissions for all metadata identifiers.
			IFieldsMetaData[] metaDatas = getFieldsMetaDatas();
			for (int i = 0; i < metaDatas.length; i++) {
				Object metaDataId = metaDatas[i].getIdentifier();
				String thisExpression = getPermissionExpression(metaDataId,
						user_);
				String thatExpression = acceptor.getPermissionExpression(
						metaDataId, acceptor.user_);
				if ((thisExpression != thatExpression)
						&& (thisExpression != null)
						&& !thisExpression.equals(thatExpression)) {
					return false;
				}
			}
		}

		// The superclass then compares the filter expressions themselves.
		return super.equals(obj);
	}

	private String getPermissionExpression() {
		return getPermissionExpression(metaDataId_, user_);
	}

	private String getPermissionExpression(Object metaDataId, UserTicket user) {
		// The key is the id text followed by the user id, e.g. "Orders" and "u1" give "Ordersu1";
		// a null id gives the prefix "null".
		String key = String.valueOf(metaDataId) + user.getUserId();
		String result;
		// containsKey is used so that null results are cached as well, and the security lookup is
		// not repeated.
		if (expressionCache_.containsKey(key)) {
			result = expressionCache_.get(key);
		} else {
			result = getUserExpression(metaDataId, user);
			expressionCache_.put(key, result);
		}
		return result;
	}

	/**
	 * Get the user expression string to be used.
	 */
	public static String getUserExpression(Object metaDataId, UserTicket user) {
		// Look up the RowFilter permission granted to the user.
		Permission permission = SecurityService.getGrantedPermission(user, "*",
				"RowFilter");
		if (permission instanceof RPTTableReportStatePermission) {
			String expressionWithMacros = ((RPTTableReportStatePermission) permission)
					.getExpression(metaDataId);
			// Macros are expanded for this user; a permission without an expression for this table
			// yields null.
			return (expressionWithMacros != null) ? SecurityUtilities
					.expandSystemVariables(expressionWithMacros, user) : null;
		} else if (permission instanceof NonGrantedPermission) {
			// A denied RowFilter yields an expression that never matches, so no record is
			// accepted.
			return "1>2";
		}
		// Any other permission type, or none at all, yields null.
		return null;
	}

	private IFieldsMetaData[] getFieldsMetaDatas() {
		// The cast relies on the registry returning an array typed IRPTTableMetaData[].
		IRPTTableMetaData[] metaDatas = (IRPTTableMetaData[]) MetaDataRegistry
				.getInstance().getAllMetaDatasByClass(IRPTTableMetaData.class);
		IFieldsMetaData[] fmds = new IFieldsMetaData[metaDatas.length];
		for (int i = 0; i < fmds.length; i++) {
			fmds[i] = metaDatas[i].getFieldsMetaData();
		}
		return fmds;
	}

}
