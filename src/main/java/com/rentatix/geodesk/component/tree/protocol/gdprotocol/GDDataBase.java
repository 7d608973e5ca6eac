/*
 * Serves the project tree's data to the bean protocol layer. It reads nodes from the PROJECT data
 * model; for a node of type jobs it reads jobs from the PROCESS model instead and adds a To_Build
 * placeholder for each missing model/profile pair. Nodes and jobs become BeanDataDescription or
 * JobDataDescription entries, each with a geodesk URI built from the context's host and port, and
 * those entries are grouped by type, version and ident for filtering. URIs selected in the tree
 * are mapped back to nodes to build quoted file-path arguments, asking for a model file where
 * needed. Every model lookup goes through the GDContext, so it must be set first.
 */
package com.rentatix.geodesk.component.tree.protocol.gdprotocol;

import com.rentatix.gaia.business.io.DataDescription;
import com.rentatix.gaia.business.io.DataDescriptionIdentWrapper;
import com.rentatix.gaia.business.io.DataDescriptionVersionWrapper;
import com.rentatix.gaia.business.io.ResourceProperties;
import com.rentatix.gaia.business.io.protocols.xps.DataDescriptionTypeWrapper;
import com.rentatix.gaia.business.io.protocols.xps.XpsDataDescriptionVersionWrapper;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.common.io.URIEncoderI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.filtering.FilteringContent;
import com.rentatix.gaia.foundation.io.DBRequest;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.io.URIConfig;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.production.model.JobData;
import com.rentatix.geodesk.component.project.CheckNode;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanDataDescription;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanDatabase;
import com.rentatix.geodesk.component.tree.protocol.beanprotocol.BeanURIConfig;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.util.FileChooserFilterSetter;
import com.rentatix.geodesk.util.GeoUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 
 * DataBase sur comprenant le modele de donnee.
 * 
 * 
 */
public class GDDataBase extends BeanDatabase {

    /**
     * La liste des noms de proprietes servant au filtrage.
     */
    private static final String[] FILTER_KEYS = BeanDataDescription.getKeysArray();

    /**
     * Source of the data models, host, port, mode and remembered start directories; it can be
     * replaced through setContext.
     */
    private GDContext           ctx_;

    public GDDataBase(GDContext ctx) {
        ctx_ = ctx;
    }

    public void setContext(GDContext ctx) {
        ctx_ = ctx;
    }

    public GDContext getContext() {
        return ctx_;
    }

    @Override
    public String getId(Object data) {

        // A null entry yields the fixed id "1"; anything else must be a Node, or the cast throws.
        String id = data == null ? "1" : "" + ((Node) data).getId();
        return id;
    }

    @Override
    public URI createURI(Object data) {

        String ident = null;
        String version = null;
        String type = null;
        if (data instanceof Node) {
            Node node = (Node) data;
            ident = "" + node.getId();
            type = node.getType();
            version = node.getName();
        } else if (data instanceof Job) {
            Job job = (Job) data;
            ident = "" + job.getIdent_job();
            type = "jobs";
            version = job.getJob_name();
        }
        // The constructor quotes what a URI cannot hold, such as the blank of "no job" or of a
        // comment's text; the query is read back unquoted.
        try {
            return new URI("geodesk", ctx_.getHost() + ":" + ctx_.getPort(), null, "type" + "=" + "node" + "&" + "ident" + "="
                    + ident + "&" + "datatype" + "=" + type + "&" + "version" + "=" + version, null);
        } catch (URISyntaxException e) {
            // The checked syntax error is rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected List<Object> getData() {
        // Every node of the current project, taken from the PROJECT model.
        ProjectData data = (ProjectData) ctx_.getInput(DataModelManager.class).getDataModel("PROJECT");
        return data.getAllNodes(data.getProject());
    }

    @Override
    protected List<Object> getCompleteData(DBRequest request) {
        // The parent node travels in the request's "data" property and is removed from it before
        // the lookup.
        Node nparent = (Node) request.getProperty("data");
        request.removeProperty("data");
        List<Object> nodes = null;
        if (nparent != null && ctx_ != null) {
            ProjectData data = (ProjectData) ctx_.getInput(DataModelManager.class).getDataModel("PROJECT");
            String type = nparent.getType();
            // A jobs node lists jobs rather than child nodes. Its id_oracle property is parsed as
            // an int, and non-numeric text throws NumberFormatException. That number is the key
            // passed to the PROCESS model's getJobs.
            if (type.equals("jobs")) {
                JobData jdata = (JobData) ctx_.getInput(DataModelManager.class).getDataModel("PROCESS");
                String idOracle = data.getPropertyValue(nparent, "id_oracle");
                List jnodes = jdata.getJobs(Integer.parseInt(idOracle));
                // The returned list is extended in place with placeholder jobs, so the caller sees
                // stored and To_Build jobs together.
                addJobsToBuild(nparent, jnodes);
                return jnodes;
            } else {
                if (nparent != null) {
                    nodes = data.getKidNodes(nparent);
                }
                // Any child named users is looked up and dropped from the list before it is
                // returned.
                Object users = DataUtilities.getData(nodes, "name", "users");
                nodes.remove(users);
                return nodes;
            }
        }
        // Reached with null when no parent was given or no context is set.
        return nodes;
    }

    /**
     * Builds the command arguments (quoted file paths) for one or several uris
     * selected in the tree.
     * 
     * When a node has an empty path, a file chooser asks for the .gct / tango
     * model file.
     * 
     */
    public String buildCommandArguments(final URI[] inputURIs, int count, boolean isInCWD) {
        final StringBuffer buf = new StringBuffer();
        String pathFile = null;
        int i;
        // Stops at whichever comes first, count or the array's length, so a count larger than the
        // array does not overrun it.
        for (i = 0; i < count && i < inputURIs.length; i++) {
            final URI uri = inputURIs[i];
            final URIConfig uriConfig = IOBuilder.instance().getURIEncoder(uri).decode(uri);
            // Only URIs decoded to a bean configuration are mapped to nodes; others add nothing.
            if (uriConfig instanceof BeanURIConfig) {
                URIEncoderI codec = IOBuilder.instance().getURIEncoder(uri);
                String filedatatype = codec.getDataType(uri);
                // The URI's data id is the node id written by createURI, so it must parse as an
                // int.
                String nid = codec.getDataID(uri);
                ProjectData pdata = (ProjectData) ctx_.getInput(DataModelManager.class).getDataModel("PROJECT");
                Node node = pdata.getNode(Integer.parseInt(nid));
                pathFile = buildFilePathFromNode(node);
                // Each path is wrapped in double quotes and followed by a space. For example,
                // paths /a and /b give "/a" "/b" with a trailing blank, and a node whose path
                // comes back null adds nothing.
                if (pathFile != null) {
                    buf.append("\"").append(pathFile).append("\" ");
                }

            }
        }
        return buf.toString();
    }

    private String buildFilePathFromNode(Node node) {
        StringBuffer buf = new StringBuffer();

        ProjectData pdata = (ProjectData) ctx_.getInput(DataModelManager.class).getDataModel("PROJECT");
        String pathFile = pdata.getPropertyValue(node, "path");
        if ((pathFile == null || pathFile.equals("")) && "".equals(pathFile)) {
            // The chooser starts in the directory last remembered under "model" and is filtered to
            // tango or gct files depending on the context mode.
            JFileChooser chooser = new JFileChooser(ctx_.getInitStartPaths().getDir("model"));
            FileChooserFilterSetter fisterSet = new FileChooserFilterSetter(chooser);
            if (ctx_.isTango()) {
                fisterSet.set("tango");
            } else {
                fisterSet.set("gct");
            }
            int result = chooser.showDialog(null, "select");
            if (result == JFileChooser.APPROVE_OPTION) {
                pathFile = chooser.getSelectedFile().getPath();
                Node parent = pdata.getParent(node);
                if (pathFile != null) {
                    String newname = GeoUtils.getNameFromPath(pathFile);
                    // The chosen file's name and path are checked against the parent's "process"
                    // children. A name or path already present shows an error and returns null, so
                    // no argument is added and the node is left unchanged.
                    CheckNode checkMod = pdata.checkChildUnicity(parent, "process", pathFile, newname);
                    if (checkMod.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_NAMEINFLOW)
                            || checkMod.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_PATHINFLOW)) {
                        JOptionPane.showMessageDialog(chooser, "model file name already referenced in project", " Error",
                                JOptionPane.ERROR_MESSAGE);
                        return null;
                    }
                    // Only after the check passes is the directory remembered, the node renamed
                    // after the file, and its path property updated and pushed to the ProjectModel
                    // when one is available.
                    ctx_.getInitStartPaths().setDir("model", chooser.getSelectedFile());
                    List<Property> properties = new ArrayList<Property>();
                    node.setName(newname);
                    Property p1 = pdata.getProperty(node, "path");
                    p1.setValue(pathFile);
                    properties.add(p1);
                    ProjectModel pmodel = ctx_.getInput(ProjectModel.class);
                    if (pmodel != null) {
                        pmodel.updateNode(node, properties);
                    }
                }
            }
        }
        return pathFile;
    }

    private void addJobsToBuild(Node parent, List<Job> jobs) {
        // Pairs every model file of the process with every profile of its profile table.
        List<Node> models = getModelsFromProcessID(parent);
        List<Profil> profils = getProfilsFromProcessID(parent);
        // no profile table in the process: nothing to build
        if (profils == null) {
            return;
        }
        Job j;
        for (Node model : models) {
            for (Profil profil : profils) {
                // Example: models m1 and m2, profile p1, and an existing job for m1 with p1 add
                // one job named m2@p1 with status To_Build.
                if (!checkJobStatus(jobs, model.getName(), profil.getName())) {
                    j = new Job();
                    j.setModele_name(model.getName());
                    j.setProfile_name(profil.getName());
                    j.setJob_name(model.getName() + "@" + profil.getName());
                    j.setStatus_exec("To_Build");
                    jobs.add(j);
                }
            }
        }
    }

    private boolean checkJobStatus(List<Job> jobs, String modelName, String profilName) {
        // on verifie dans la liste de job si le pair model + profil ne
        // constitue pas un job to build
        for (Job job : jobs) {
            // The list grows while addJobsToBuild runs, so a second model node with the same name
            // finds the placeholder just added and adds no duplicate.
            if (modelName.equals(job.getModele_name()) && profilName.equals(job.getProfile_name())) {
                return true;
            }
        }
        return false;
    }

    public List<Node> getModelsFromProcessID(Node processNode) {
        List<Node> models;
        ProjectData pdata = (ProjectData) ctx_.getInput(DataModelManager.class).getDataModel("PROJECT");
        models = new ArrayList<Node>();
        List<Node> nodes = pdata.getKidNodes(processNode);
        for (Node n : nodes) {
            // Only children of type file count as models; other kinds of child are ignored.
            if (n.getType().equals("file")) {
                models.add(n);
            }
        }
        return models;
    }

    public List<Profil> getProfilsFromProcessID(Node processNode) {
        ProjectData pdata = (ProjectData) ctx_.getInput(DataModelManager.class).getDataModel("PROJECT");
        Node ntable = pdata.getTableProfileInProcess(processNode);
        // A process with no profile table gives null, which addJobsToBuild treats as nothing to
        // build.
        if (ntable == null) {
            return null;
        }
        AsproData adata = (AsproData) ctx_.getInput(DataModelManager.class).getDataModel("ASPRO");
        String idOracleTable = pdata.getPropertyValue(ntable, "id_oracle");
        AsproTable t = new AsproTable();
        // The table is described by its name and, when id_oracle holds text, by that number too.
        // The ASPRO model then returns its profiles.
        if (idOracleTable != null && !idOracleTable.equals("")) {
            t.setIdent_table(Integer.parseInt(idOracleTable));
        }
        t.setName(ntable.getName());
        List<Profil> profils = adata.getProfiles(t);
        return profils;
    }

    @Override
    protected List<DataDescription> getDataDescription(List data) {
        List<DataDescription> dataDescList = new ArrayList<DataDescription>();

        // A null or empty list gives an empty result.
        if (data == null) {
            return dataDescList;
        }

        int n = data.size();
        if (n == 0) {
            return dataDescList;
        }
        // The first element's class picks the branch for the whole list, so a list mixing nodes
        // and jobs would fail a cast. A list of anything else gives an empty result.
        if (data.get(0) instanceof Node) {
            for (int i = 0; i < n; ++i) {

                final Node node = (Node) data.get(i);
                // Nodes named users are left out, matching their removal in getCompleteData.
                if (!node.getName().equals("users")) {
                    BeanDataDescription dataDesc = new BeanDataDescription();
                    dataDesc.setDataName(node.getName());
                    dataDesc.setType(node.getType());
                    dataDesc.setNodeId(node.getId());
                    dataDesc.setVersion("");
                    dataDesc.setIdent("" + node.getId());
                    dataDesc.setURI(createURI(node));
                    dataDesc.setSize(0);
                    dataDescList.add(dataDesc);
                }
            }
        } else if (data.get(0) instanceof Job) {
            for (int i = 0; i < n; ++i) {
                final Job job = (Job) data.get(i);
                // Keeps the text after the last slash: "a/b/c" gives "c" and "c" gives "c". A name
                // whose last slash is its first character, such as "/c", is kept whole.
                int index = (job.getJob_name().lastIndexOf('/') == 0) ? 0 : job.getJob_name().lastIndexOf('/') + 1;
                String jobName = job.getJob_name().substring(index);
                JobDataDescription dataDesc = new JobDataDescription();
                dataDesc.setNodeId(job.getIdent_job());
                dataDesc.setDataName(jobName);
                // Type and job status both hold the execution status, so filtering by type groups
                // jobs by status.
                dataDesc.setType(job.getStatus_exec());
                dataDesc.setUserName(job.getGeodesk_user());
                dataDesc.setListName(job.getList_name());
                dataDesc.setJobStatus(job.getStatus_exec());
                dataDesc.setJobNumber(job.getJob_number());
                // Version carries the model name and ident the profile name, which are two of the
                // keys getFilteringContent groups on.
                dataDesc.setVersion(job.getModele_name());
                dataDesc.setIdent(job.getProfile_name());
                dataDesc.setURI(createURI(job));
                dataDesc.setSize(0);
                dataDescList.add(dataDesc);
            }
        } else {
            return dataDescList;
        }
        return dataDescList;
    }

    @Override
    public ResourceProperties getResourceProperties(URIConfig uriConfig) {
        // No resource properties are provided here; callers get null.
        return null;
    }

    public boolean withFiltering() {
        return true;
    }

    @Override
    public String[] getFilterKeys() {
        // The key array is built once, when this class is initialised, and the same array is
        // returned on every call.
        return FILTER_KEYS;
    }

    public FilteringContent getFilteringContent(DBRequest request, Status status) {

        // Entries are grouped three ways. The first entry with a given key creates the wrapper,
        // and later ones are added to it.
        List<DataDescription> data = getCompleteContents(request, status);

        Map<String, ElementModelI> elementTypeMap = new HashMap<String, ElementModelI>();
        Map<String, ElementModelI> elementVersionMap = new HashMap<String, ElementModelI>();
        Map<String, ElementModelI> elementIdentMap = new HashMap<String, ElementModelI>();

        for (final DataDescription dataDesc : data) {

            // Example: two jobs of model m1 with profiles p1 and p2 give one version group m1
            // holding both, and two ident groups.
            DataDescriptionVersionWrapper eVModel = (DataDescriptionVersionWrapper) elementVersionMap.get(dataDesc
                    .getVersion());
            if (eVModel != null) {
                eVModel.addDataDescription(dataDesc);
            } else {
                XpsDataDescriptionVersionWrapper wrapper = new XpsDataDescriptionVersionWrapper(dataDesc);
                elementVersionMap.put(dataDesc.getVersion(), wrapper);
            }

            DataDescriptionIdentWrapper eIModel = (DataDescriptionIdentWrapper) elementIdentMap.get(dataDesc.getIdent());
            if (eIModel != null) {
                eIModel.addDataDescription(dataDesc);
            } else {
                eIModel = new DataDescriptionIdentWrapper(dataDesc);
                elementIdentMap.put(dataDesc.getIdent(), eIModel);
            }

            DataDescriptionTypeWrapper eTModel = (DataDescriptionTypeWrapper) elementTypeMap.get(dataDesc.getType());
            if (eTModel != null) {
                eTModel.addDataDescription(dataDesc);
            } else {
                eTModel = new DataDescriptionTypeWrapper(dataDesc);
                elementTypeMap.put(dataDesc.getType(), eTModel);
            }

        }

        // The maps are listed in the same order as the labels below: type, version, ident.
        List<Map<String, ElementModelI>> allData = new ArrayList<Map<String, ElementModelI>>(3);
        allData.add(elementTypeMap);
        allData.add(elementVersionMap);
        allData.add(elementIdentMap);

        List<String> elemID = new ArrayList<String>(3);
        elemID.add("Data Type");
        elemID.add("Version");
        elemID.add("Ident");

        FilteringContent fc = new FilteringContent(allData, elemID);

        return fc;

    }
}
