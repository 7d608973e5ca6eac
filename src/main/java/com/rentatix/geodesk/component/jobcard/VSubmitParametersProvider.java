package com.rentatix.geodesk.component.jobcard;

import java.util.List;

/**
 * Provides the information required to build the parameter of the vsubmit command.
 */
interface VSubmitParametersProvider {

    String getTapesInfo();

    String getOtherOptions();

    String getMaxNodes();

    /**
     * A value of "100" adds no -r flag to the command.
     */
    String getPriority();

    String getComment();

    String getInstructions();

    List<String> getSelectedQueues();

    /**
     * A value of "C" adds no -k flag to the command.
     */
    String getCallCode();

    String getDataHost();

    boolean isG2Selected();

    boolean isNavSelected();

    String getVersion();

    String getPrefix();

}
