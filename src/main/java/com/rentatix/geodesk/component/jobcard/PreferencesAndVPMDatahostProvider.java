package com.rentatix.geodesk.component.jobcard;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.geodesk.appli.Preferences;
import com.rentatix.geodesk.vpmdata.VPMJob;

import java.util.Arrays;
import java.util.List;

/**
 * Provides the datahost from user preferences, or from the VPM job for an existing job.
 */
class PreferencesAndVPMDatahostProvider implements JobCardVSubmitPanel.DatahostProvider {

    private boolean newJob_;
    private VPMJob vpmJob_;
    private ContextI context_;
    
    PreferencesAndVPMDatahostProvider(boolean newJob, VPMJob vpmJob, ContextI context) {
        newJob_ = newJob;
        vpmJob_ = vpmJob;
        context_ = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getDatahosts() {
        // The context must supply Preferences; the cast and the lookup that follows assume it is
        // present.
        Preferences preferences = context_.getInput(Preferences.class);
        String dataHost = (String) preferences.getProperty("Datahosts");

        // New job: the "Datahosts" preference, or "uds" when it is empty. Existing job: the VPM
        // job's datahost, keeping the preference when no VPM job is given.
        if (newJob_) {
            if ("".equals(dataHost)) {
                //no preferred data host, set it to "uds" by default
                dataHost = "uds";
            }
        } else {
            if (vpmJob_ != null) {
                dataHost = vpmJob_.getDatahost();
            }
        }
        
        // Always exactly one element, even when that value is null.
        return Arrays.asList(dataHost);
    }

}
