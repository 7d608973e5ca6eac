/*
 * Builds the "Insert to flow" command, which creates a template model from the first selected
 * file. It hands that command the flow's project model and the "PROJECT" data model. Both are read
 * from the command context on each buildCommand call and kept in fields until the next call.
 * getPaths turns the selected URIs into canonical file paths. getGeodeskNodeFromModelPath maps a
 * canonical path back to the project's "file" node whose "path" property resolves to it.
 */
package com.rentatix.geodesk.component.filesactions;

import com.rentatix.gaia.foundation.command.CommandBuilder;
import com.rentatix.gaia.foundation.command.CommandI;
import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.gaia.foundation.model.SelectionI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.flow.FlowChartAccessorI;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class  TemplateCommandBuilder extends CommandBuilder {
	private static Logger LOGGER = Logger.getLogger(TemplateCommandBuilder.class);
	/**
	 * Overwritten by each buildCommand call before the command is created; stays null until a call
	 * gets past the accessor check.
	 */
	private ProjectModel projectModel_;
	private ProjectData projectData_;

	public TemplateCommandBuilder() {
		init();
	}

	private void init() {
		setLabel("Insert to flow");
		setDescription("Allow to create a template model ");
	}

	@Override
	public CommandI buildCommand(ContextI ctx) {
		FlowChartAccessorI accessor = ctx.getInput(FlowChartAccessorI.class);
		if (accessor == null)
			return null;
		projectModel_ = accessor.getProjectModel();
		if (projectModel_ == null)
			return null;

		projectData_ = (ProjectData) ctx.getInput(DataModelManager.class).getDataModel("PROJECT");

		if (projectData_ == null)
			return null;

		SelectionI<URI> selection = (SelectionI<URI>) ctx.getInput(SelectionI.class);
		// Selected URIs that cannot be canonicalized are dropped, so index 0 is the first path
		// that resolved, not necessarily the first selected URI.
		List<String> pathSelection = getPaths(selection.getMultipleSelection());
		if (pathSelection.isEmpty())
			return null;
		String filePath_ = pathSelection.get(0);

		// An empty path gives no command.
		if (filePath_ != null && "".equals(filePath_))
			return null;

		return new NewTemplateCommand(projectModel_, projectData_, filePath_, ctx);
	}

	@Override
	public boolean isApplicableTo(ContextI context) {
		return false;
	}

	/**
	 * modelPath_ must already be canonical, since it is compared with canonicalized stored paths
	 * by exact string equality. Returns the first matching file node, or null when none matches.
	 */
	public Node getGeodeskNodeFromModelPath(ContextI context, String modelPath_) {

		try {
			Node modelFile = null;
			// A bare node carrying only id 1 serves as the project root for the "file" kid lookup.
			Node project = new Node();
			project.setId(1);

			DataModelManager modelManager = context.getInput(DataModelManager.class);
			ProjectData projData = (ProjectData) modelManager.getDataModel("PROJECT");

			List<Node> allFiles = projData.getNodeManager().getAllKidsByType(project, "file");

			for (Node file : allFiles) {
				Property path = projData.getNodeManager().getProperty(file, "path");
				if (path != null) {
					String pathValue = path.getValue();
					File fileTest = new File(pathValue);
					// Canonicalizing the stored path lets relative or dotted forms match the
					// canonical argument.
					String canonicalPath = fileTest.getCanonicalPath();
					if (canonicalPath.equals(modelPath_)) {
						modelFile = file;
						return modelFile;
					}
				}
			}

			return modelFile;
		} catch (Exception ex) {
			// Any failure is logged and ends in null, the same result as no match.
			LOGGER.error("getGeodeskNodeFromModelPath", ex);
		}
		return null;
	}

	@Override
	public KeyStroke getKeyStroke() {
		return null;
	}

	/**
	 * Each URI is mapped to its public URI before its path is read. Paths whose canonical form
	 * throws are logged and skipped, so the result may be shorter than the input.
	 */
	private List<String> getPaths(List<URI> uris) {
		List<String> paths = new ArrayList<String>(uris.size());
		for (URI uri : uris) {
			String path = IOBuilder.instance().getPublicURI(uri).getPath();
			File f = new File(path);
			try {
				paths.add(f.getCanonicalPath());
			} catch (IOException e) {
				LOGGER.error("Cannot resolve canonical path for: " + path, e);
			}
		}
		return paths;
	}

}
