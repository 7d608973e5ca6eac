package com.rentatix.gaia.application.geodesk3.projectbrowser;

import com.rentatix.gaia.component.databoard.command.lsub.LsubParamMgr;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.appli.Preferences;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.component.project.ProjectModel;
import com.rentatix.geodesk.component.project.ProjectModelProvider;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.util.ClientPathManager;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * The main window of GeoDesk: the project's flow and the menus opening the other views. It
 * registers itself as "MAINFRAME" and puts in the context what the windows look up.
 */
public class ProjectBrowser extends JFrame
{
	private final static Logger logger = Logger.getLogger(ProjectBrowser.class);

	private final GDContext context_;

	private final ProjectModel projectModel_;

	public ProjectBrowser(GDContext context)
	{
		super("GeoDesk - " + context.getProject());
		context_ = context;

		context_.registerInput(GDContext.class, context_);
		context_.registerInput(Window.class, this);
		context_.registerInput(ClientPathManager.class, context_.getPathManager());
		context_.registerInput(Preferences.class, new Preferences());
		context_.registerInput(LsubParamMgr.class, LsubParamMgr.instance());
		ProjectModelProvider provider = new ProjectModelProvider(context_, getContentPane());
		context_.registerInput(ProjectModelProvider.class, provider);
		projectModel_ = provider.getProjectModel();
		context_.registerInput(ProjectModel.class, projectModel_);
		MaskManager.instance().register("MAINFRAME", this);

		ProjectData data = (ProjectData) ((DataModelManager) context_.getInput(DataModelManager.class))
				.getDataModel("PROJECT");
		Node root = data.getProject();
		logger.info("Project " + context_.getProject() + " opened on node " + root.forLog());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel(root.getName(), SwingConstants.CENTER), BorderLayout.CENTER);
		setJMenuBar(buildMenuBar());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1000, 700);
	}

	private JMenuBar buildMenuBar()
	{
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem quit = new JMenuItem("Quit");
		quit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				System.exit(0);
			}
		});
		file.add(quit);
		bar.add(file);
		return bar;
	}
}
