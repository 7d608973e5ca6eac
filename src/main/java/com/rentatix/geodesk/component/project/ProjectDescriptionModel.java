package com.rentatix.geodesk.component.project;

import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GDModel;
import com.rentatix.geodesk.data.Project;

/**
 * Wraps ProjectDescriptionData for the context's current project and loads it at construction. It
 * exposes whether the project is a template and which group authorizes editing, the values the
 * Unix authorization checker reads.
 */
public class ProjectDescriptionModel extends GDModel implements SubscriberI {

    public static final String DEFAULT_AUTHORISATION_TYPE = "group";

	private ProjectDescriptionData _description ;

	public ProjectDescriptionModel(GDContext ctx) {
		
		super(ctx);
		
		init();
		loadData();
	}

	private void init() {
		_description = new ProjectDescriptionData(getContext());
	}

	private void loadData() {
		_description.load();
		
	}

	public String getAuthorizationType() {
		// Always "group", whatever the project data holds.
		return DEFAULT_AUTHORISATION_TYPE ;
	}

	public String getAuthorizationCondition() {
		// Requires that load found a project; otherwise getProjectDescription() is null here.
		return _description.getProjectDescription().getAuthGroup();
	}

	public Project getProjectDescription() {
		if (_description != null) {
			return _description.getProjectDescription();
		}
		return null;
	}

	public boolean isTemplate() {
		// True only when the loaded type equals "Template" exactly; any null along the way gives
		// false.
		return _description != null &&
				_description.getProjectDescription() != null &&
				_description.getProjectDescription().getType() != null &&
				_description.getProjectDescription().getType().equals(_description.getProjectTypes()[0]);
	}

	
}
