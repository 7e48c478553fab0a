/*
 * Decides whether a tree node passes a filter expression, lies on one given level, and satisfies
 * the user's level-filter permission. The permission text comes from the granted "LevelFilter"
 * permission, is cached per metadata, level and user, and is compiled once in updateForTreeElement
 * into expression_. acceptNode depends on that call: until it runs, expression_ is null and every
 * node that passes the base check on the right level is accepted. equals and hashCode compare
 * permission expressions, across all registered tree metadata when the metadata identifier is not
 * yet known.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.permissions.tree.RPTTreeReportStatePermission;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.NonGrantedPermission;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

public class RPTPermissionedNodeAcceptor extends RPTExpressionNodeAcceptor {

    private Object levelId_;
    /**
     * May be null at construction; it is then taken from the first tree element passed to
     * updateForTreeElement.
     */
    private Object metaDataId_;
    /**
     * Maps a key of metadata, level and user id to the permission expression text; null results
     * are stored too, so they are not looked up again. E.g. metadata Trades, level Region and user
     * u1 give the key TradesRegionu1.
     */
    private Map<String, String> expressionCache_ = new HashMap<String, String>();

    /**
     * Transient, so it is null after deserialization and rebuilt by the next updateForTreeElement
     * call.
     */
    transient BoolExpr expression_;

    /**
     * The filter expression goes to the base acceptor; user and level are required because every
     * permission lookup and level check needs them.
     */
    public RPTPermissionedNodeAcceptor(UserTicket user, Object levelId, String expression, Object metaDataId) {
        super(expression);
        if (user == null) {
            throw new IllegalArgumentException("User cannot be null");
        }
        if (levelId == null) {
            throw new IllegalArgumentException("Level cannot be null");
        }
        this.user_ = user;
        this.levelId_ = levelId;
        this.metaDataId_ = metaDataId;
    }

    // IRPTNodeAcceptor interface

    public boolean acceptNode(RPTNode node) {
        // Checks run in order: base filter, then level identifier, then permission expression; a
        // node on another level is rejected even if it passes the filter.
        if (!super.acceptNode(node))
            return false;
        if (!node.getLevelData().getLevelIdentifier().equals(levelId_))
            return false;
        if (expression_ != null) {
            try {
                return expression_.evaluate(node);
            } catch (ExprException e) {
                // A failed evaluation is logged and the node is rejected rather than accepted.
                GlobalSystem.getLogFacility().error().write(e);
                return false;
            }
        } else {
            return true;
        }
    }

    public void updateForTreeElement(RPTTreeElement treeElement) {
        super.updateForTreeElement(treeElement);
        // Built only once per acceptor; later tree elements reuse the compiled expression.
        if (expression_ == null) {
            IRPTTreeMetaData treeMetaData = treeElement.getTreeSpec().getTreeMetaData();
            boolean shouldCreateExpression = true;
            if (metaDataId_ == null) {
                metaDataId_ = treeMetaData.getIdentifier();
            } else if (!metaDataId_.equals(treeMetaData.getIdentifier())) {
                // A source with a different metadata identifier gets no permission expression, so
                // the fallback below applies.
                shouldCreateExpression = false;
                GlobalSystem.getLogFacility().error().write("Metadata identifier \"" + treeMetaData.getIdentifier() +
                        "\" of query's source doesn't correspond to query's metadata identifier \"" + metaDataId_ +
                        "\". Source data cannot be accepted.");
            }
            if (shouldCreateExpression) {
                expression_ = createExpression(metaDataId_, getPermissionExpression());
            }
            // If no expression could be built, the constant comparison 1>2 is used so that nodes
            // are rejected rather than let through without the permission filter.
            if (expression_ == null) {
                expression_ = createExpression(metaDataId_, "1>2");
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + "[user=" + user_ + ", level=" + levelId_ +
               ", expression=" + expressionString_ + "]";
    }

    // Object methods

    @Override
    public int hashCode() {
        // With no metadata yet, the hash sums the permission expressions for every registered tree
        // metadata, matching the way equals compares such acceptors.
        int exprHashCode = 0;
        if (metaDataId_ == null) {
            IRPTTreeMetaData[] metaDatas = RPTTreeElementSpec.getAllTreeMetaDatas();
            for (int i = 0; i < metaDatas.length; i++) {
                String exprString = getPermissionExpression(metaDatas[i].getIdentifier(), levelId_, user_);
                exprHashCode += exprString != null ? exprString.hashCode() : 0;
            }
        } else {
            String exprString = getPermissionExpression();
            exprHashCode = exprString != null ? exprString.hashCode() : 0;
        }
        return super.hashCode() ^ levelId_.hashCode() ^ exprHashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RPTPermissionedNodeAcceptor)) {
            return false;
        }
        RPTPermissionedNodeAcceptor acceptor = (RPTPermissionedNodeAcceptor) obj;
        // If either side has no metadata yet, the expressions must match for every registered tree
        // metadata; otherwise each side's own expression is compared.
        if (metaDataId_ == null || acceptor.metaDataId_ == null) {
            IRPTTreeMetaData[] metaDatas = RPTTreeElementSpec.getAllTreeMetaDatas();
            for (int i = 0; i < metaDatas.length; i++) {
                Object metaDataId = metaDatas[i].getIdentifier();
                String thisExpression = getPermissionExpression(metaDataId, levelId_, user_);
                String thatExpression = acceptor.getPermissionExpression(metaDataId, acceptor.levelId_, acceptor.user_);
                // Null-safe comparison: two nulls match, a single null does not.
                if (thisExpression != thatExpression && (thisExpression == null || !thisExpression.equals(thatExpression))) {
                    return false;
                }
            }
        } else {
            String thisExpression = getPermissionExpression();
            String thatExpression = acceptor.getPermissionExpression();
            if (thisExpression != thatExpression && (thisExpression == null || !thisExpression.equals(thatExpression))) {
                return false;
            }
        }
        // Level equality is checked last, after the base acceptor's own comparison.
        return super.equals(obj) && levelId_.equals(acceptor.levelId_);
    }

    // Private methods

    private String getPermissionExpression() {
        return getPermissionExpression(metaDataId_, levelId_, user_);
    }

    private String getPermissionExpression(Object metaDataId, Object levelId, UserTicket user) {
        // The three parts are joined without a separator; user.getUserId() needs a non-null user,
        // which the constructor enforces for user_.
        String key = String.valueOf(metaDataId) + String.valueOf(levelId) + user.getUserId();
        String result;
        if (expressionCache_.containsKey(key)) {
            result = expressionCache_.get(key);
        } else {
            result = getUserExpressionForLevel(metaDataId, levelId, user);
            expressionCache_.put(key, result);
        }
        return result;
    }

    /**
     * Looks up the user's granted permission for target "*" and type "LevelFilter". A tree state
     * permission supplies this level's expression with system variables expanded for the user, or
     * null if it has none; a non-granted permission yields 1>2, rejecting everything; any other
     * permission yields null.
     */
    public static String getUserExpressionForLevel(Object metaDataId, Object levelId, UserTicket user) {
        Permission permission = SecurityService.getGrantedPermission(
                user, "*", "LevelFilter");
        if (permission instanceof RPTTreeReportStatePermission) {
            RPTTreeReportStatePermission treeStatePermission =
                    (RPTTreeReportStatePermission)permission;
            String expressionWithMacros = treeStatePermission.getExpressionForLevel(
                    metaDataId, levelId.toString());
            return expressionWithMacros != null
                    ? SecurityUtilities.expandSystemVariables(expressionWithMacros, user)
                    : null;
        } else if (permission instanceof NonGrantedPermission) {
            return "1>2";
        } else {
            return null;
        }
    }
}
