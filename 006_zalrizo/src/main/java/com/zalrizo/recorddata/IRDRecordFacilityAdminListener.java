package com.zalrizo.recorddata;

import java.util.EventListener;

/**
 * IRDRecordFacilityAdminListener is an interface that must be implemented by
 * listening objects if they are interested in administrative events of the
 * record facility, such as data feed status changes and adding or removing of
 * names.
 */
public interface IRDRecordFacilityAdminListener extends EventListener {

    /**
     * <code>onDataFeedConnecting</code> method is called when data facility is
     * attempting to connect to the specified data feed.
     *
     * @param dataFeedName
     *            data feed name
     */
    void onDataFeedConnecting(String dataFeedName);

    /**
     * <code>onDataFeedConnected</code> method is called when data facility
     * established a new connection to the specified data feed.
     *
     * @param dataFeedName
     *            data feed name
     */
    void onDataFeedConnected(String dataFeedName);

    /**
     * <code>onDataFeedDisconnecting</code> method is called when data facility
     * is breaking the connection to the specified data feed.
     *
     * @param dataFeedName
     *            data feed name
     */
    void onDataFeedDisconnecting(String dataFeedName);

    /**
     * <code>onDataFeedDisconnected</code> method is called when data facility
     * lost a connection to the specified data feed.
     *
     * @param dataFeedName
     *            data feed name
     * @param reason
     *            reason of disconnection message.
     * @param details
     *            reason of disconnection details.
     */
    void onDataFeedDisconnected(String dataFeedName, String reason,
                                Object details);

    /**
     * <code>onDataFeedError</code> method is called when an error of the
     * specified data feed occurs.
     *
     * @param dataFeedName
     *            data feed name
     * @param errorMessage
     *            error message.
     * @param details
     *            error details.
     */
    void onDataFeedError(String dataFeedName, String errorMessage, Object details);

    /**
     * <code>onDataFeedCustomStatusUpdate</code> method is called when a
     * feed-specific status of the data feed is updated.
     *
     * @param dataFeedName
     *            data feed name
     * @param statusInfo
     *            feed status info string
     */
    void onDataFeedCustomStatusUpdate(String dataFeedName, String statusInfo);

    /**
     * <code>onNameAdded</code> method is called when new name was added to
     * record facility.
     *
     * @param name
     *            name of record
     */
    void onNameAdded(String name);

    /**
     * <code>onNameRemoved</code> method is called when some name was removed
     * from record facility.
     *
     * @param name
     *            name of record
     */
    void onNameRemoved(String name);

}
