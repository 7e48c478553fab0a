/*
 * Combo box of destination workspaces for one or more receiving users. setUserIds hands the users
 * to the inner provider, which records each user's recent workspace and adds a "<recent>" entry
 * when every user has one. The list is then rebuilt through the optional filter and a workspace is
 * kept or preselected. The chosen item is turned into per-user workspace names by the provider's
 * getUserToEntityMap.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.workspacesharing.RPTSharingWorker;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

class RPTVDestWorkspaceSelector implements IRPTVPathElementSelectionComponent<String> {

    private ModelProvider modelProvider;
    /**
     * Entry value standing for each user's own recent workspace; the provider displays it as that
     * user's recent workspace name.
     */
    static final String RECENT_WORKSPACE_SELECTION = "<recent>";

    private IItemFilter<String> entityFilter_ = null;

    private VComboBox comboBox;

    RPTVDestWorkspaceSelector() {
        comboBox = new VComboBox();
        modelProvider = new ModelProvider();
    }

    @Override
    public Component getEditorComponent() {
        return comboBox;
    }

    @Override
    public void addActionListener(ActionListener listener) {
        comboBox.addActionListener(listener);
    }

    @Override
    public int getItemCount() {
        return comboBox.getItemCount();
    }

    @Override
    public void setEnabled(boolean enabled) {
        comboBox.setEnabled(enabled);
    }

    @Override
    public void setUserIds(String[] userIds) {
        modelProvider.setDestUsers(userIds);
        Object oldWorkspace = comboBox.getSelectedItem();

        String commonWorkspaceName = null;//if all users with a recent workspace share the same one, it is preselected

        // Users without a recent workspace are skipped, and the first mismatch clears the name and
        // stops: recent workspaces Risk, none and Risk give Risk, while Risk and PnL give null and
        // the prior selection is kept.
        for (String userId : userIds) {
            Pair recentEntry = RPTWorkspaceManager.getInstance().getRecentWorkspace(userId);
            if (recentEntry != null) {
                if (commonWorkspaceName == null) {
                    commonWorkspaceName = (String) recentEntry.getFirst();
                } else if (commonWorkspaceName != null && !commonWorkspaceName.equals(recentEntry.getFirst())) {
                    commonWorkspaceName = null;
                    break;
                }
            }
        }
        if (commonWorkspaceName != null) oldWorkspace = commonWorkspaceName;

        // Must follow setDestUsers, which prepares the entities returned here.
        String[] allEntities = modelProvider.getAllEntities();

        String[] userEntities;

        if (entityFilter_ != null) {
            // Keeps only the names the filter accepts, in their original order.
            List filteredEntities = new ArrayList(allEntities.length);
            for (String e : allEntities) {
                if (entityFilter_.accept(e)) {
                    filteredEntities.add(e);
                }
            }
            userEntities = (String[]) filteredEntities.toArray(new String[filteredEntities.size()]);
        } else {
            userEntities = allEntities;
        }

        comboBox.setModel(new DefaultComboBoxModel<String>(userEntities));
        // The preferred workspace is selected only if it survived filtering; otherwise, when the
        // new model's selection differs from the old one, an action event is fired so listeners
        // see the change.
        if (oldWorkspace != null && UtilityFunctions.indexOfInArray(oldWorkspace, userEntities) >= 0) {
            comboBox.setSelectedItem(oldWorkspace);
        } else if (!UtilityFunctions.eq(oldWorkspace, comboBox.getSelectedItem())) {
            comboBox.fireActionEvent();
        }

    }

    @Override
    public List<String> getAllItems() {
        int itemsCount = getItemCount();
        List<String> items = new ArrayList<String>(itemsCount);
        for (int i = 0; i < itemsCount; i++) {
            items.add((String) comboBox.getItemAt(i));
        }
        return items;
    }

    public String getSelectedWorkspaceName(String userId) {
        // Looks the user up in the map built for the current selection.
        return getUserToWorkspaceNameMap().get(userId);
    }

    public Map<String, String> getUserToWorkspaceNameMap() {
        return modelProvider.getUserToEntityMap((String) comboBox.getSelectedItem());
    }

    void setSelectedWorkspaceName(String workspaceName) {
        comboBox.setSelectedItem(workspaceName);
    }

    void setFilter(IItemFilter<String> filter) {
        entityFilter_ = filter;
    }

    private static class ModelProvider extends
            RPTDestComponentModelProvider<String> {

        private String[] destUserIds;
        private Map<String, String> userToWorkspaceNameMap;

        /**
         * Rebuilds state on each call: users A and B with recent Risk and PnL give {A=Risk,
         * B=PnL}, while any user with no recent workspace drops the map to null.
         */
        void setDestUsers(String[] userIds) {
            destUserIds = userIds;
            setDestUserIds(destUserIds);

            userToWorkspaceNameMap = new HashMap<String, String>();
            boolean allUsersHaveRecentWorkspaces = true;

            for (String userId : userIds) {
                Pair recentEntry = RPTWorkspaceManager.getInstance().getRecentWorkspace(userId);
                if (recentEntry == null) {
                    allUsersHaveRecentWorkspaces = false;
                    break;
                }
                String workspaceName = (String) recentEntry.getFirst();
                userToWorkspaceNameMap.put(userId, workspaceName);
            }
            if (!allUsersHaveRecentWorkspaces) {
                userToWorkspaceNameMap = null;
            }

            // Runs after the map is settled; getDestinationEntities reads that map.
            prepareAllEntities();
        }

        @Override
        protected Pair<String[], String[]> getDestinationEntities(
                String userId) {
            String[] workspaceNames = RPTSharingWorker
                    .getInstance()
                    .getDestinationWorkspaceLister()
                    .getTakerWorkspaceNames(userId, isNotInUserGroups(userId));
            // With the map present, "<recent>" is prepended to the values and the user's recent
            // workspace name to the display texts, so each user sees their own; with no workspaces
            // the values are empty and the display texts null.
            if (workspaceNames.length > 0) {
                if (userToWorkspaceNameMap != null) {
                    String[] itemsContent = UtilityFunctions.uniteArrays(
                            new String[]{RECENT_WORKSPACE_SELECTION}, workspaceNames);
                    String[] itemsDisplayDescriptions = UtilityFunctions.uniteArrays(
                            new String[]{userToWorkspaceNameMap.get(userId)}, workspaceNames);
                    return new Pair<String[], String[]>(itemsContent, itemsDisplayDescriptions);
                } else {
                    return new Pair<String[], String[]>(workspaceNames, workspaceNames);
                }
            } else {
                return new Pair<String[], String[]>(EmptyArrays.STRING_ARRAY, null);
            }
        }

        private boolean isNotInUserGroups(String userId) {
            // True when the id is not among the groups listed for the current session ticket, so
            // group ids give false; a SecurityAssistantException is rethrown unchecked with its
            // message and cause.
            try {
                return UtilityFunctions
                        .indexOfInArray(
                                userId,
                                SecuritySystem.getInstance().getAdminAssistant().getGroups(GlobalSystem.getUserTicket())) < 0;
            } catch (SecurityAssistantException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }
}
