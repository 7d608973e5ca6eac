/*
 * Client side of the server-specific SOAP operations. Each method packs its arguments into a
 * String-keyed map, sends it with the inherited sendMessage under the name() of a GDServiceName
 * constant, and, when a result is expected, reads parameters or data from the decoder of the
 * returned SoapClient. Key spelling and case differ per message (PROJECT versus project), and the
 * server looks values up by these exact keys. List arguments travel as the message's third
 * argument, beside the parameter map.
 */
package com.rentatix.geodesk.services;

import com.rentatix.gaia.communication.client.ClientService;
import com.rentatix.gaia.communication.commonservice.session.SessionServiceI;
import com.rentatix.gaia.communication.container.SessionException;
import com.rentatix.gaia.communication.soap.client.SoapClient;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Project;
import com.rentatix.geodesk.data.utils.ElementPasteOptions;

import java.awt.Point;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Extend the basic api with specific geodesk stuff
 * 
 */
public class GDClientApi extends ClientService implements GDServiceI
{
    private static final Logger LOGGER =
            Logger.getLogger(GDClientApi.class);
    
    /**
     * Contructor
     * @param session_ 
     */
    public GDClientApi(SessionServiceI session_) {
        super(session_);
    }

    @Override
    public AsproTable getNearestParameter(String id_xml) {
        Map<String,Object> param = new HashMap<>();
        param.put("ID", id_xml);
        // A null map is not used here; the ID key carries the requested identifier.
        SoapClient client = this.sendMessage(GDServiceName.GETNEARESTPARAMETER.name(), param, null);
        List tables =  client.getDecoder().getData();
        // Only the first decoded element is returned, and null when the decoder gives no data or
        // an empty list.
        if(tables != null && !tables.isEmpty())
            return  (AsproTable) tables.get(0);
        return null;
    }

    public void closeProject(String project) {
        Map params = new HashMap();
        // The session's PROJECT entry is cleared before the close message is sent; a
        // SessionException is only logged, so CLOSEPROJECT is still sent.
        params.put("PROJECT", "");
        try {
            this._session.updateSession(params);
        } catch (SessionException e) {
            LOGGER.error("Cannot close project", e);
        }
        this.sendMessage(GDServiceName.CLOSEPROJECT.name(), null, null);
    }
    
    @Override
    public void copyNode(Node destinationNode, List<Node> nodeToPasteList, List<String> newnames, String fromproject, ElementPasteOptions pasteOption, Point point) {
        Map<String, Object> param = new HashMap<>();
        param.put("NEWNAME",      newnames);
        param.put("FROMPROJECT",  fromproject);
        param.put("PASTEOPTION",  pasteOption.toString());
        param.put("DESTNODEID",   Integer.toString(destinationNode.getId()));
        // The point is encoded as "<x>x<y>", for example (120, 45) becomes "120x45".
        param.put("NEWPOINT",     Integer.toString(point.x)+"x"+Integer.toString(point.y));
        // The nodes to paste travel as message data, while newnames goes inside the parameter map
        // as a list.
        this.sendMessage(GDServiceName.COPYNODE.name(), param, nodeToPasteList);
    }
    
    @Override
    public void copyNode(Node destinationNode, List<Node> nodeToPasteList, List<String> newnames, ElementPasteOptions pasteOption, Point point) {
        Map<String, Object> param = new HashMap<>();
        param.put("NEWNAME",      newnames);
        param.put("PASTEOPTION",  pasteOption.toString());
        param.put("DESTNODEID",   Integer.toString(destinationNode.getId()));
        param.put("NEWPOINT",     Integer.toString(point.x)+"x"+Integer.toString(point.y));
        this.sendMessage(GDServiceName.COPYNODE.name(), param, nodeToPasteList);
    }
    
    @Override
    public int getMasproSessionPar(String projectName, String id, String user){
        Map<String, Object> param = new HashMap<>();
        // Only the id is sent; projectName and user are not put in the map, and a null id becomes
        // the text "null".
        param.put("ID", ""+id);
        SoapClient client = this.sendMessage(GDServiceName.GETMASPROSESSIONPAR.name(), param, null);        
        param = client.getDecoder().getParameters();        
        // A missing or non-numeric STATUS makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt((String)param.get("STATUS"));
    }
    
    @Override
    public int openMasproSession(String projectName, AsproTable table, String user, boolean lockCommons, 
            boolean lockAllProfiles, List profiles) {
        Map<String, Object> param = new HashMap<>();        
        // Flags are sent as the strings "true" or "false", and the profiles list goes as message
        // data.
        param.put("IDENTTABLE",""+table.getIdent_table());
        param.put("LOCKCOMMON",""+lockCommons);
        param.put("LOCKALLPROFILES",""+lockAllProfiles);
        param.put("MASPROUSER", user);
        SoapClient client = this.sendMessage(GDServiceName.OPENMASPROSESSION.name(), param, profiles);        
        return Integer.parseInt((String)client.getDecoder().getParameter("MASPROSESSIONSTATUS"));
    }

    @Override
    public void closeMasproSession(String projectName, String user) {
        Map<String,Object> param = new HashMap<>();
        // Lowercase "project" key here, unlike the uppercase PROJECT used by deleteProject.
        param.put("project"  , projectName);
        param.put("MASPROUSER"  , user);
        this.sendMessage(GDServiceName.CLOSEMASPROSESSION.name(), param, null);
    }

    @Override
    public void unlockMasproSessions(String projectName, String user) {
        Map<String,Object> param = new HashMap<>();
        param.put("project"  , projectName);
        param.put("MASPROUSER"  , user);
        this.sendMessage(GDServiceName.UNLOCKMASPROSESSION.name(), param, null);
    }

    public void createProjectTest(String userName, String projectName, String path, String geoName) {
        Map<String,Object> param = new HashMap<>();
        param.put("project", projectName);
        param.put("user", userName);
        param.put("path", path);
        param.put("jobmanager", geoName);
        // Same CREATEPROJECT message as createProject, but with test=yes and no group key.
        param.put("test", "yes");
        this.sendMessage(GDServiceName.CREATEPROJECT.name(), param, null);
    }

    @Override
    public void createProject(String userName, String projectName, String path, String geoName, String templateGroup) {
        Map<String,Object> param = new HashMap<>();
        param.put("project", projectName);
        param.put("user", userName);
        param.put("path", path);
        param.put("jobmanager", geoName);
        param.put("group", templateGroup);
        this.sendMessage(GDServiceName.CREATEPROJECT.name(), param, null);
    }

    @Override
     public void updateProject(String... pars) {
        Map<String,Object> params = new HashMap<>();        
        List<String> fields = Arrays.asList("project","oldname","path","jobmanager","group","immutableList");

        for(int i=0;i<pars.length;i++){
            if(!"empty".equals(pars[i]))
                params.put(fields.get(i),pars[i]);
        }
        this.sendMessage(GDServiceName.UPDATEPROJECT.name(), params, null);
    }

    @Override
    public void deleteProject(String projectName) {
        Map<String,Object> param = new HashMap<>();
        param.put("PROJECT", projectName);
        this.sendMessage(GDServiceName.DELETEPROJECT.name(), param, null);
    }

    @Override
    public List<Project> getUnavailableProjects() {
        SoapClient client = this.sendMessage(GDServiceName.GETUNAVAILABLEPROJECTS.name(), null, null);
        // The decoded data list is returned unchanged, with an unchecked conversion to
        // List<Project>.
        return  client.getDecoder().getData();
    }

    @Override
    public void updateServerWithRestoreProj(String projectName, String userName) {
        Map<String,Object> param = new HashMap<>();
        param.put("PROJECT", projectName);
        param.put("USER", userName);
        this.sendMessage(GDServiceName.UPDATESERVERBYRESTORE.name(), param, null);
    }

    @Override
    public void updateServerWithDeletedProj(String projectName, String userName) {
        Map<String,Object> param = new HashMap<>();
        param.put("PROJECT", projectName);
        param.put("USER", userName);
        this.sendMessage(GDServiceName.UPDATESERVERBYDELETE.name(), param, null);
    }

    public void updateServerProject(String projectName, int partition) {
        Map<String,Object> param = new HashMap<>();
        param.put("PROJECT", projectName);
        // The partition number is sent as its decimal text.
        param.put("PARTITION", (partition+""));
        this.sendMessage(GDServiceName.UPDATEPARTITION.name(), param, null);
    }

    public void reloadProjects() {
        // Sent with no parameters and no data.
        this.sendMessage(GDServiceName.RELOADPROJECTS.name(), null, null);
    }
}
