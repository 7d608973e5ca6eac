/*
 * Assembles vsubmit command lines, one per selected queue, from values read from a
 * VSubmitParametersProvider and a JobInformationHandler. init creates the builder, withProject
 * optionally fixes a project whose name and infra database then replace the %p and %db
 * placeholders, and buildFullVSubmitCommandLines concatenates the parameter fragments into a map
 * keyed by queue name. The %vpm_opt, %jn and %f tokens stay in the text for later substitution,
 * and setAsNewJobAndRemoveJobNumber performs one such substitution. The order of appends in
 * buildCommandParams is the order of options in the final string.
 */
package com.rentatix.geodesk.component.jobcard;

import com.rentatix.gaia.foundation.project.Project;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class builds VSubmit command according to user inputs and
 * current selected job.
 */
final class VSubmitBuilder {

    /**
     * Process names; g2 and nav reach the command as -o, and only for a new job, while tango is
     * never written.
     */
    private static final String PROCESS_TANGO = "tango";
    private static final String PROCESS_NAV = "nav";
    private static final String PROCESS_G2 = "g2";

    /**
     * Placeholders written into every command and left for later replacement; VPM_OPT and VPM_JN
     * are consumed by setAsNewJobAndRemoveJobNumber.
     */
    public static final String VPM_OPT = "%vpm_opt";
    public static final String VPM_JN = "%jn";
    public static final String FILEPATH = "%f";
    
    public static final String VSUBMIT = "vsubmit";
    /**
     * Values that can stand in for VPM_OPT; setAsNewJobAndRemoveJobNumber uses VPM_OPT_NEWJOB.
     */
    public static final String VPM_OPT_NEWJOB = "ie";
    public static final String VPM_OPT_RESTART = "ej";
    
    private VSubmitParametersProvider parametersProvider_;
    private JobInformationHandler jobInformationHandler_;

    /**
     * Stays absent until withProject is called; while absent, commands keep the %p and %db
     * placeholders.
     */
    private Optional<Project> project_ = Optional.absent();

    enum TypeAction {

        /**
         * Each parameter carries its own trailing space so fragments can be joined directly; NONE
         * contributes an empty fragment.
         */
        SUBMIT("-Ssubmitted "), HELD("-Sheld "), NONE("");

        private String parameter_;

        TypeAction(String parameter) {
            parameter_ = parameter;
        }

        String getParameter() {
            return parameter_;
        }
    }


    /**
     * Get the builder of vsubmit command with the given provider/handler.
     * @param vSubmitParametersProvider to provide to the builder all needed information
     * @param jobInformationHandler to provide job information to the builder
     * @return the builder ready to process.
     */
    static VSubmitBuilder init(VSubmitParametersProvider vSubmitParametersProvider,
                               JobInformationHandler jobInformationHandler) {
        return new VSubmitBuilder(vSubmitParametersProvider, jobInformationHandler);
    }

    private VSubmitBuilder(VSubmitParametersProvider parametersProvider, JobInformationHandler jobInformationHandler) {
        parametersProvider_ = parametersProvider;
        jobInformationHandler_ = jobInformationHandler;
    }


    /**
     * Optional.of rejects a null project, so this must be called only with a real project.
     */
    VSubmitBuilder withProject(Project project) {
        project_ = Optional.of(project);
        return this;
    }

    Map<String, String> buildFullVSubmitCommandLines() {
        return buildFullVSubmitCommandLines(TypeAction.NONE);
    }


    /**
     * Each queue gets its own entry, so duplicate queue names collapse to one and an empty
     * selection yields an empty map. Example: prefix "env" and queue "q1" give key "q1" with value
     * "env vsubmit %vpm_opt %jn %f ...".
     */
    Map<String, String> buildFullVSubmitCommandLines(TypeAction typeAction) {
        Map<String, String> vsubmitByQueueName = new HashMap<>();
        List<String> selectedQueues = parametersProvider_.getSelectedQueues();
        String prefix = parametersProvider_.getPrefix();
        for (String selectedQueue : selectedQueues) {
            StringBuilder finalCommand = new StringBuilder();

            // The parameter list is rebuilt per queue because the queue name is embedded in it.
            StringBuffer vsubmitCommand = buildCommandLine(buildCommandParams(project_, typeAction, selectedQueue));
            if (prefix !=null && !prefix.isEmpty()){
                finalCommand.append(prefix).append(" ");
            }
            finalCommand.append(vsubmitCommand);
            vsubmitByQueueName.put(selectedQueue, finalCommand.toString());
        }

        return vsubmitByQueueName;
    }


    /**
     * VPM_OPT has no regex metacharacters, so replaceAll matches it literally. Example: "vsubmit
     * %vpm_opt %jn %f " becomes "vsubmit ie  %f ", the space after %jn remaining.
     */
    static String setAsNewJobAndRemoveJobNumber(String command) {
        String newCommand = command;
        newCommand = newCommand.replaceAll(VPM_OPT, VPM_OPT_NEWJOB);
        newCommand = newCommand.replace(VPM_JN, "");
        return newCommand;
    }


    private List<String> buildCommandParams(Optional<Project> project, TypeAction typeAction, String queueName) {
        List<String> commandParams = new ArrayList<>();

        if(!addVSubmitStartParams(commandParams)) {
            return null;
        }

        addVSubmitQueueAndDatahost(project, commandParams, queueName);

        // Added unconditionally; for NONE it is an empty string.
        commandParams.add(typeAction.getParameter());

        String instructions = parametersProvider_.getInstructions();
        if (!"".equals(instructions)) {
            commandParams.add("-u" + instructions + " ");
        }

        String comments = parametersProvider_.getComment();
        if (!"".equals(comments)) {
            commandParams.add("-c" + comments + " ");
        }

        String tapeInfo = parametersProvider_.getTapesInfo();
        if (!"".equals(tapeInfo)) {
            commandParams.add("-g" + tapeInfo + " ");
        }

        String callCode = parametersProvider_.getCallCode();
        // Default values C and 100 are omitted; for example, priority "50" adds "-r50 ".
        if (!"C".equals(callCode)) {
            commandParams.add("-k" + callCode + " ");
        }

        String priority = parametersProvider_.getPriority();
        if (!"100".equals(priority)) {
            commandParams.add("-r" + priority + " ");
        }

        addVSubmitProcess(commandParams);

        String maxNodes = parametersProvider_.getMaxNodes();
        if (!"".equals(maxNodes)) {
            commandParams.add("-n" + maxNodes + " ");
        }

        String otherOptions = parametersProvider_.getOtherOptions();
        if (!"".equals(otherOptions)) {
            commandParams.add(otherOptions + " ");
        }
        // The -db fragment is last and has no trailing space.
        if(project.isPresent()) {
            commandParams.add("-db " + project.get().getInfraDbName());
        } else {
            commandParams.add("-db %db"); //place holder for database for gps component
        }

        return commandParams;
    }

    private boolean addVSubmitStartParams(List<String> commandParams) {
        commandParams.add(VSUBMIT + " ");
        
        // A non-empty version is placed between vsubmit and the placeholders.
        String version = parametersProvider_.getVersion();
        if (version != null && !version.isEmpty()){
            commandParams.add(version + " ");
        }
        
        commandParams.add(VPM_OPT + " ");
        commandParams.add(VPM_JN + " ");
        commandParams.add(FILEPATH + " ");

        return true;
    }
    
    private void addVSubmitQueueAndDatahost(Optional<Project> project, List<String> commandParams, String queueName) {
        String datahost = parametersProvider_.getDataHost();
        // A new job uses the positional form, e.g. "uds:%p q1 "; an existing job uses flags, e.g.
        // "-huds -qq1 ".
        if (jobInformationHandler_.isNewJob()) {
            commandParams.add(datahost + ":");
            if (project.isPresent()) {
                commandParams.add(project.get().getProjectName() + " ");
            } else {
                commandParams.add("%p ");
            }
            commandParams.add(queueName + " ");
        } else {
            commandParams.add("-h" + datahost + " ");
            commandParams.add("-q" + queueName + " ");
        }
    }    
    
    private void addVSubmitProcess(List<String> commandParams) {
        // G2 takes precedence when both G2 and nav are selected.
        String process = PROCESS_TANGO;
        if (parametersProvider_.isG2Selected()) {
            process = PROCESS_G2;
        } else if (parametersProvider_.isNavSelected()) {
            process = PROCESS_NAV;
        }

        if (jobInformationHandler_.isNewJob() && (PROCESS_G2.equals(process) || PROCESS_NAV.equals(process))) {
            commandParams.add("-o" + process + " ");
        }
    }


    /**
     * Fragments are appended as-is; spacing comes entirely from each fragment's own trailing
     * space.
     */
    private static StringBuffer buildCommandLine(List<String> jobParams) {
        StringBuffer command = new StringBuffer();
        for (String param : jobParams) {
            command.append(param);
        }
        return command;
    }
}
