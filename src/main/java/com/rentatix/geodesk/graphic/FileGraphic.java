/*
 * Shows a file node with an icon from its path property: none when the path is unset, a
 * missing-file icon when the path is not a regular file, otherwise the image FileProtocol's
 * resource builder gives for the file's URI.
 */
package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.business.io.protocols.file.FileProtocol;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.data.Node;

import java.awt.Image;
import java.io.File;

public class FileGraphic extends ContainerGraphic {

	public FileGraphic(ProjectModel model, Node element) {
		super(model, element);
	}

	protected String getPath() {
		return getProjectData().getPropertyValue(getNode(), "path");
	}

	protected Image getImage() {
		String path = getPath();
		if (path == null) {
			return null;
		}
		File file = new File(path);
		// A directory is not a regular file, so it also gets the missing-file icon.
		if (!file.isFile()) {
			return ImageIconService.getGaiaIcon("file_missing.png").getImage();
		}
		return FileProtocol.instance().getResourceBuilder().getResourceImage(file.toURI());
	}
}
