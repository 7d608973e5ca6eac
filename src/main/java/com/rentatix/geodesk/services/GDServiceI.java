/*
 * Declares the server-specific remote operations on top of ServiceI; GDClientApi implements them,
 * and the nested GDServiceName constants name the message sent by each call.
 */
package com.rentatix.geodesk.services;

import com.rentatix.gaia.communication.clientapi.ServiceI;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.utils.ElementPasteOptions;

import java.awt.Point;
import java.util.List;

public interface GDServiceI extends ServiceI{
        
    public AsproTable getNearestParameter(String id_xml);

    public void copyNode(Node destinationNode, List<Node> nodeToPasteList, List<String> newnames, String fromproject, ElementPasteOptions pasteOption, Point point);

    public void copyNode(Node destinationNode, List<Node> nodeToPasteList, List<String> newnames, ElementPasteOptions pasteOption, Point point);

    public int getMasproSessionPar(String projectName, String id, String user);

    public int openMasproSession(String projectName, AsproTable table, String user, boolean lockCommons, boolean lockAllProfiles, List profiles);

    public void closeMasproSession(String projectName, String user);

    public void unlockMasproSessions(String projectName, String user);

    public void createProject(String userName, String projectName, String path, String geoName, String templateGroup);

    /**
     * Values are positional; GDClientApi maps them to fixed keys and treats "empty" as absent.
     */
    public void updateProject(String... pars);

    public void deleteProject(String projectName);

    /**
     * Raw List; GDClientApi returns the decoded data without conversion.
     */
    public List getUnavailableProjects();

    public void updateServerWithRestoreProj(String projectName, String userName);

    public void updateServerWithDeletedProj(String projectName, String userName);
    
    /**
     * GDServiceName enumeration
     * Please use the same enum name as soap header for messages
     */
    public enum GDServiceName {
        GETNEARESTPARAMETER,
        GETMASPROSESSIONPAR,
        OPENMASPROSESSION,
        CLOSEMASPROSESSION,
        UNLOCKMASPROSESSION,
        COPYNODE,
        GETUNAVAILABLEPROJECTS,
        CREATEPROJECT,
        UPDATEPROJECT,
        DELETEPROJECT,
        UPDATESERVERBYRESTORE,
        UPDATESERVERBYDELETE,
        CLOSEPROJECT,
        RELOADPROJECTS,
        UPDATEPARTITION;
    }
}
