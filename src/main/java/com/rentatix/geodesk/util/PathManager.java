/*
 * Resolves project, model, job and list locations on disk from a node tree. Concrete subclasses
 * supply the project path, node lookup, parent navigation and properties, and the methods here
 * combine them, resolving relative paths against the project path with getAbsolutePath. Two
 * directory names are read from system properties when the class loads: a root (default FLOW) and
 * a models directory that is placed under it unless the root is ".". List lookup tries a model's
 * own directory first and then fixed project subdirectories, accepting each name plain or gzipped.
 */
package com.rentatix.geodesk.util;

import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.utils.NodeManager;
import com.rentatix.toolkit.tools.files.OSPath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * All the path related functions are gathered here.
 */

public abstract class PathManager
{
    /**
     * Must stay declared before MODELS_DIR, because getDir reads it during static initialisation
     * and it would still be null if the order were swapped.
     */
    private static final String PULSE_DIR = System.getProperty("pulse.files.root", "FLOW");
    private static final String MODELS_DIR = getDir("pulse.files.models", "JOBS");

    public static final String GENERATED_JOBS_DIR = System.getProperty("pulse.gen_jobs_dir", ".");
    public static final String MODELNAME_TEMP = "***MOD_NAME_TEMP***";

    private static final Logger LOG = Logger.getLogger(PathManager.class);

    /**
     * With the defaults the models directory becomes "FLOW" + separator + "JOBS"; with
     * pulse.files.root set to "." the property value is used alone.
     */
    private static String getDir(String property, String defaultValue)
    {
        String value = System.getProperty(property, defaultValue);

        if (PULSE_DIR.equals("."))
        {
            return value;
        }
        else
        {
            return PULSE_DIR + File.separator + value;
        }
    }

    public abstract String getProjectPath();
    protected abstract String getPropertyValue(Node node, String property);
    protected abstract Node getParent(Object object);
    protected abstract Node getNode(int id);
    protected abstract NodeManager getNodeManager();

    /**
     * Returns the contents of the given resource as a string
     *
     * @param path The path to the requested resource.
     * @return The content of the resource if it exists. null otherwise
     */
    @Deprecated
    public abstract String getResourceString(String path);

    public static String getModelDirectory(String folderPath, String modelName)
    {
        return new File(folderPath, modelName).getAbsolutePath();
    }

    /**
     * Return the path unchanged if it starts with '/', otherwise resolve it against the project path.
     */
    public String getAbsolutePath(String projectRelativePath)
    {
        // Only a leading '/' counts as absolute, so any other form, such as a drive-letter path,
        // is still joined to the project path.
        if (projectRelativePath.startsWith("/"))
        {
            return projectRelativePath;
        }
        return new File(getProjectPath(), projectRelativePath).getAbsolutePath();
    }

    /**
     * Return the absolute path of the job located in the directory of the given model.
     */
    public String getJobPath(String modelPath, String job_name)
    {
        File modelFile = new File(getAbsolutePath(modelPath));
        // The job is placed beside the model file, in the model's parent directory.
        return new File(modelFile.getParent(), job_name).getAbsolutePath();
    }

    /**
     *
     * The list of directories in order of search
     */
    public List<String> getProjectModelsDirectories()
    {
        // Two entries in search order: <project>/<root>, then <project>/<models dir>, each passed
        // through OSPath.normalize.
        List<String> directories = new ArrayList<String>();

        List<String> relativeDirectories = Arrays.asList(PULSE_DIR, MODELS_DIR);

        String projectPath = getProjectPath();

        for (String relativeDirectory : relativeDirectories)
        {
            String directory = OSPath.normalize(projectPath + "/" + relativeDirectory);
            directories.add(directory);
        }

        return directories;
    }

    /**
     * Return the models directory where we generate the model for given model definition path
     *
     * @param modelName the model definition file name
     * @return the directory "MODELS_DIR/modelName" without extension
     */
    public String getManagedModelRelativeDirectory(String modelName)
    {
        // Only the last extension is dropped: "road.mdl" gives <models dir>/road, and a name
        // without a dot is kept whole.
        String plainName = StringUtils.substringBeforeLast(modelName, ".");
        return MODELS_DIR + File.separator + plainName;
    }

    public String getManagedModelAbsoluteDirectory(String modelName)
    {
        return getAbsolutePath(getManagedModelRelativeDirectory(modelName));
    }

    public String getProjectPath(Node node)
    {
        return getNodePath(node);
    }

    public String getOldListsPath(Node node) throws IOException
    {
        return getProjectPath() + File.separator + "OLDLISTS";
    }

    private Node getModelNodeByParentFolderAndName(Node parentFolder, String modelName) {
        // Only children of type "file" are compared, by exact name; the first match wins and null
        // means none.
        List<Node> folderChildren = getNodeManager().getAllKidsByType(parentFolder, "file");

        for (Node child : folderChildren) {
            if (modelName.equals(child.getName())) {
                return child;
            }
        }

        return null;
    }

    /**
     * search for lists under
     *      1. Model directory
     *      2. Project LISTS directory
     */
    public String[] getListPaths(Node parentFolder, Job job)
    {
        // Holds one or two entries: the model's directory when the model is found, then
        // <project>/LISTS in every case.
        List<String> listPaths = new ArrayList<String>(2);

        // Model directory
        String modelName = job.getModele_name();
        Node modelNode = getModelNodeByParentFolderAndName(parentFolder, modelName);

        if (modelNode == null) {
            // A missing model is logged but not fatal, and the result then holds only the LISTS
            // directory.
            LOG.error("No model named '" + modelName + "' under folder " + parentFolder.forLog());
        }
        else {
            String modelPath = getNodeManager().getPropertyValue(modelNode, "path");
            String directory = new File(getAbsolutePath(modelPath)).getParent();
            listPaths.add(directory);
        }

        // Project LISTS directory
        listPaths.add(getProjectPath() + File.separator + "LISTS");

        return listPaths.toArray(new String[listPaths.size()]);
    }

    public String getNodePath(Node node)
    {
        return getNodePath(node, false);
    }

    public String getNodePathForJob(Node parentNode){

        try{
            // Project path plus the node's ancestor path below the root. If that directory does
            // not exist, or building it throws, the project path itself is returned.
            String modelDirPath = getProjectPath() +File.separator+ getNodePathRelativeFromProject(parentNode);
            File modelFile = new File(modelDirPath);
            if(!modelFile.exists()){
                modelDirPath = getProjectPath();
            }
            return modelDirPath;


        }catch(Exception ex){
            LOG.error("getNodePathForJob ", ex);
            return getProjectPath();

        }
    }


    public String getNodePath(Node node, boolean forceDirectoryMatching)
    {
        String projectPath = getProjectPath();

        // A process node with a non-empty "sub-project path" gives <project>/<that value>; any
        // other resolved node, including the project itself, gives the plain project path.
        Node nodeProj = getProjectNode(node);

        if (nodeProj.getType().equals("process"))
        {
            String property = getPropertyValue(nodeProj, "sub-project path");
            if (property == null || property.equals(""))
            {
                return projectPath;
            }
            else
            {
                String projectPathSubstitue = projectPath + File.separator + property;
                return projectPathSubstitue;
            }
        }
        else
        {
            return projectPath;
        }
    }

    /**
     * A non-process node is returned unchanged. From a process node the loop climbs through
     * parents until it reaches a node with a non-empty "sub-project path" or a node of type
     * "project". The start node itself is returned if it carries that property.
     */
    public Node getProjectNode(Node n)
    {
        Node rc = n;
        if (rc.getType().equals("process"))
        {
            while (!rc.getType().equals("project"))
            {
                String property = getPropertyValue(rc, "sub-project path");
                if (property == null || property.equals(""))
                {
                    rc = getParent(rc);
                }
                else
                {
                    return rc;
                }
            }
        }
        return rc;
    }

    public String getNodePathRelativeFromProject(Node node)
    {
        // The chain runs from the root to the node, and removing index 0 drops the root. For root
        // P > folder F > node N this yields "F/N", built from each node's toString; a node without
        // parents yields "".
        List<Node> ancestors = getAncestorsChain(node);
        ancestors.remove(0);
        return StringUtils.join(ancestors, "/");
    }

    private List<Node> getAncestorsChain(Node node)
    {
        LinkedList<Node> ancestors = new LinkedList<Node>();
        Node ancestor = node;

        while (ancestor != null)
        {
            // The walk stops only when getNode returns null for a parent id; prepending each node
            // found leaves the root first.
            ancestor = getNode(ancestor.getParentId());
            if (ancestor != null)
            {
                ancestors.addFirst(ancestor);
            }
        }
        ancestors.addLast(node);

        return ancestors;
    }

    /**
     * Return the models directory for a model node as defined in the properties.
     */
    public String getModelDirectory(Node node)
    {
        // Parent directory of the model's "path" property, resolved against the project when the
        // path is relative.
        String path = getPropertyValue(node, "path");
        return new File(getAbsolutePath(path)).getParent();
    }

    public String getModelPath(Node model)
    {
        String path = getNodeManager().getProperty(model, "path").getValue();
        return getAbsolutePath(path);
    }


    public String getJobPath(Node model, Job job)
    {
        return new File(getModelDirectory(model), job.getJob_name()).getAbsolutePath();
    }

    public String getListPath(Node model, Job job)
    {
        String listName = job.getList_name();
        if (listName == null)
        {
            return null;
        }
        // The plain name is tried first, then the same name with ".gz"; the result is null when
        // neither is a regular file or the job has no list name.
        File file = new File(getModelDirectory(model), listName);
        if (!file.isFile())
        {
            file = new File(file.getParent(), file.getName() + ".gz");
        }
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * Search order, first hit wins: the model directory; then, for ".out" names, only
     * <project>/SCRIPTS; otherwise <project>/LISTS, OLDLISTS/<model>, OLDLISTS/<model>/ERROR,
     * OLDLISTS and OLDLISTS/ERROR. In each directory the plain name is tried before the ".gz"
     * name.
     */
    public File findList(Node model, Job job)
    {
        String listName = job.getList_name();
        if (listName == null)
        {
            return null;
        }
        File f = findListInDirectory(new File(getModelDirectory(model)), listName);
        if (f != null)
        {
            return f;
        }
        String modelName = job.getModele_name();
        List<String> directories;
        if (listName.endsWith(".out"))
        {
            directories = Arrays.asList("SCRIPTS");
        }
        else
        {
            directories = Arrays.asList("LISTS", "OLDLISTS/" + modelName, "OLDLISTS/" + modelName + "/ERROR", "OLDLISTS",
                    "OLDLISTS/ERROR");
        }
        for (String dir : directories)
        {
            // The relative directory names use '/' and are passed through OSPath.normalize before
            // being joined to the project path.
            f = findListInDirectory(new File(getProjectPath(), OSPath.normalize(dir)), listName);
            if (f != null)
            {
                return f;
            }
        }
        return null;
    }

    /**
     * isFile rejects directories and missing entries, and the plain name is preferred over the
     * gzipped one.
     */
    private File findListInDirectory(File directory, String listName)
    {
        List<String> names = Arrays.asList(listName, listName + ".gz");
        for (String name : names)
        {
            File f = new File(directory, name);
            if (f.isFile())
            {
                return f;
            }
        }
        return null;
    }
}
