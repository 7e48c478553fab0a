/*
 * Applies a shared server-alert patch by loading its alert array from the push schema and adding
 * those alerts to the server alert manager. It also reports whether an alert with the patch's name
 * already exists. Both methods look only at the first patch in the list, and applyPatch also uses
 * only the first folder path entry.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.alert.RPTServerAlertManager;
import com.zalrizo.app.report.client.alert.RPTServerAlertManager.ServerAlertInfo;
import com.zalrizo.report.RPTException;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;

import java.util.ArrayList;
import java.util.List;

public class RPTServerAlertApplier extends RPTAbstractInFrameApplier<ServerAlertInfo, String> {
    @Override
    public void applyPatch(String domainName, boolean overwrite, List<String> folderPath, List<RPTWorkspacePatch<ServerAlertInfo, String>> loadedPatches, RPTApplyingContext context, String chosenResourceName) {
        // The remaining folder path entries and patches are ignored, and the first patch's content
        // id is the workspace id that gets loaded.
        IDirectoryResourceSchema pushSchema = getSchemaToPush(domainName, overwrite, folderPath.get(0), chosenResourceName);
        Pair<ServerAlertInfo[], ?> workspace = RPTWorkspaceLoader.getInstance().loadWorkspace(pushSchema, ServerAlertInfo[].class, loadedPatches.get(0).getContentId());
        // Errors from the manager are printed and swallowed, so the caller gets no sign that the
        // alerts were not added.
        try {
            RPTServerAlertManager.getInstance().addAlertInfos(workspace.getFirst());
        } catch (RPTException e) {
            e.printStackTrace();
        } catch (BadResourceException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public List<Boolean> alreadyContainsResource(String domainName, boolean overwrite, List<RPTWorkspacePatch<ServerAlertInfo, String>> patches, List<String> folderPath, String chosenResourceName) {
        // The result always holds exactly one element: TRUE on the first name match, otherwise
        // FALSE.
        List<Boolean> result = new ArrayList<>(1);
        RPTWorkspacePatch<ServerAlertInfo, String> patch = patches.get(0);
        ServerAlertInfo[] serverAlertInfos = RPTServerAlertManager.getInstance().getAlertInfos();
        int i = 0;
        int length = serverAlertInfos.length;
        // Linear search over the current alerts. With alerts named "A" and "B" and content id "B",
        // index 0 fails, index 1 matches, and TRUE is added before the break.
        while (true) {
            if (i < length) {
                ServerAlertInfo alertInfo = serverAlertInfos[i];
                if (!alertInfo.getAlertSpec().getName().equals(patch.getContentId())) {
                    i++;
                } else {
                    result.add(Boolean.TRUE);
                    break;
                }
            } else {
                break;
            }
        }
        // Nothing was added, so no alert name matched.
        if (result.isEmpty()) {
            result.add(Boolean.FALSE);
        }
        return result;
    }
}
