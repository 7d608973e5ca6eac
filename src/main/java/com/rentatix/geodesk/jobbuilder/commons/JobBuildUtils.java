package com.rentatix.geodesk.jobbuilder.commons;

import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.tablescsv.ProfilCsv;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JobBuildUtils {
    private static final Logger LOGGER = Logger.getLogger(JobBuildUtils.class);
    private static final String G2_SUFFIX = ".js";

    /**
     * Check if model can be processed by build and in it's expected format.
     *
     * @param modelPath Path of model to check
     * @param job       Job to update if error occurs
     * @param mediator  Mediator to decide behavior on errors happening.
     * @return true if model can be used, false otherwise
     */
    public static boolean checkModel(String modelPath, Job job, JobMediatorI mediator) {
        // Only the file name is checked: "a.b.mod" has two dots and is rejected, "a.mod" passes. A
        // null path skips this check and fails on the next one.
        if (modelPath != null && StringUtils.countMatches(new File(modelPath).getName(), ".") > 1) {
            LOGGER.warn("Prevented user to build job using model with more than 1 dot in file name: " + modelPath);
            // mediator is optional. When it is null, the false return is the only sign of failure.
            if (mediator != null) {
                mediator.error(job, "Invalid name: part after first dot will be erased by jobmgr system, Geodesk will not be able to track it, and prevents you from building it. Please rename your model file.");
            }
            return false;
        }
        if ((modelPath == null) || modelPath.equals("")) {
            if (mediator != null) {
                // job is only read here when a mediator is given.
                mediator.error(job, "Unix Model file not defined for file" + job.getModele_name());
            }
            return false;
        }

        File modelFile = new File(modelPath);
        if (!modelFile.exists()) {
            if (mediator != null) {
                mediator.error(job, "File " + modelPath + " not exist");
            }
            return false;
        }
        if (!modelFile.canRead()) {
            if (mediator != null) {
                mediator.error(job, "Cannot access to " + modelPath);
            }
            return false;
        }
        return true;
    }


    /**
     * Model "m", profile "p" with a non-zero id, run 5 and suffix ".job" give "m_p_5.job". A null
     * profil or profile id 0 drops the "_p" part. jobSuffix must be non-null.
     */
    public static String buildJobName(String modelName, int runNumber, Profil profil, String jobSuffix) {

        String jobName = "";

        // For ".js" the run number is left out while builder.use_run_number is unset or "false",
        // giving "m_p.js". Any other value, such as "true", puts the run number back in.
        if (jobSuffix.equals(G2_SUFFIX)
                && "false".equals(System.getProperty("builder.use_run_number", "false"))) {
            // NO Run Suff if  G2 suffix Except if property activated
            if (profil != null && profil.getIdent_profile() != 0) {
                jobName = modelName + "_" + profil.getName() + jobSuffix;
            } else {
                jobName = modelName + jobSuffix;
            }
        } else if (profil != null && profil.getIdent_profile() != 0) {
            jobName = modelName + "_" + profil.getName() + "_" + runNumber + jobSuffix;
        } else {
            // pas le nom de profil si connexion libre
            jobName = modelName + "_" + runNumber + jobSuffix;
        }
        return jobName;
    }



    /**
     * Model "m", first CSV value "R1" and ".job" give "m_R1.job". Returns "" when profilCSV or its
     * first value is null. getValues() must hold at least one element.
     */
    public static String buildJobNameForCSV(String modelName, ProfilCsv profilCSV,  String jobSuffix) {

        String jobName = "";
        String FirstReg = profilCSV != null ? profilCSV.getValues().get(0) : null;

          if (profilCSV != null && FirstReg !=null ) {
            jobName = modelName + "_" +FirstReg + jobSuffix;
        } 
          
        return jobName;
    }
}
