package com.rentatix.geodesk.maspro;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Project;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.jobbuilder.datafiller.DataFillerGDKUtils;
import com.rentatix.geodesk.maspro.parser.AsproTableHandlerI;
import com.rentatix.geodesk.services.GDServiceI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Basic table handler to manage rmi
 * communication.
 *
 */
public class RMIAsproTableHandler implements AsproTableHandlerI {
	
	/** logger. */
	protected static final Logger logger = Logger.getLogger(RMIAsproTableHandler.class);

	private String _projectName;
	private String _idOracle;
	private String _idXml;
	private DecimalFormat _format;
	
	private Project _project;
	
	/** currently edited aspro table. */
	protected AsproTable _table;
	
	/** aspro table parameter. */
	private AsproTable _parameters;
	
	/** context. */
	private GDContext _ctx;

	public RMIAsproTableHandler(GDContext ctx, String idOracle, String idXml) {
		_ctx = ctx;
		// The default "####" keeps no fraction digits and rounds half-even: 12.7 gives "13" and
		// 12.5 gives "12".
		_format = new DecimalFormat("####");
		_idOracle = idOracle;
		_idXml = idXml;
		_projectName = ctx.getProject();
		_project = new Project();
		_project.setProject(_projectName);

		_table = new AsproTable();
		// idOracle must be an integer string, or this throws NumberFormatException.
		_table.setIdent_table(Integer.parseInt(_idOracle));

		GDServiceI service = (GDServiceI)_ctx.getInput(ServiceManager.class).get("GDSERVICE");
		// The parameter table is fetched once and may be null. The commons lock, unlock and load
		// methods then do nothing or return null.
		_parameters = service.getNearestParameter(_idXml);

	}

	/**
	 * get the context
	 */
	public GDContext getContext(){
		return _ctx;
	}
	/**
	 * sets the float format (number of digits) for float values converted into string 
	 * @see AsproTableHandlerI#setFormat(java.text.DecimalFormat)
	 */
	public void setFormat(DecimalFormat format) {
		_format = format;
	}
	
	/**
	 * get the float format
	 * @see AsproTableHandlerI#getFormat()
	 */
	public DecimalFormat getFormat() {
		return _format;
	}
	
	/**
	 * Lock table.
	 * @see AsproTableHandlerI#openMasproSession(java.lang.String, boolean, boolean, java.util.ArrayList)
	 */
	public int openMasproSession(String user, boolean lockCommons, boolean lockAllProfiles, ArrayList profiles) {
		GDServiceI service = (GDServiceI)_ctx.getInput(ServiceManager.class).get("GDSERVICE");
		// The service's status is returned as is, and the caller treats 0 as opened.
		return service.openMasproSession(_projectName, _table,  user,
				lockCommons,  lockAllProfiles, profiles);
	}
	
	/** unlock session.
	 * @see AsproTableHandlerI#closeMasproSession(java.lang.String)
	 */
	public void closeMasproSession(String user) {
		GDServiceI service = (GDServiceI)_ctx.getInput(ServiceManager.class).get("GDSERVICE");
		service.closeMasproSession(_projectName,user);
	}

	/** returns the parameter for this table (may be null).
	 * @see AsproTableHandlerI#getParameter()
	 */
	public AsproTable getParameter() {
		return _parameters;
	}
	
	/** update the table
	 * @see AsproTableHandlerI#modifyTableValues(java.util.ArrayList, java.util.ArrayList, java.util.ArrayList, java.lang.String)
	 */
	public void modifyTableValues(ArrayList<GValue> update, ArrayList<GValue> insert, ArrayList<GValue> delete, String user) {
		// Order is insert, update, delete, and empty lists are skipped. A failure, a null list
		// included, is logged and rethrown as an unchecked exception.
		try {
			DataServiceI dataservice = (DataServiceI)_ctx.getInput(ServiceManager.class).get("DATA");
			if( insert.size() > 0)
				dataservice.insert(insert);
			if( update.size() > 0)
			{
				dataservice.update(update);
			}
			if( delete.size() > 0)
			{
				dataservice.delete(delete);
			}
		} catch (Exception e) {
			logger.error("Cannot modify table values", e);
			throw new RuntimeException(e);
		}
	}
	

	/**select (no lock) selected common
	 *  remove unnecessary common from list
	 */
	public HashMap getSelectedListOfCommons(final ArrayList commons) {
		DataServiceI dataService = (DataServiceI)_ctx.getInput(ServiceManager.class).get("DATA");
		List tmp =  dataService.loadKids(_parameters,Common.class);
		return DataFillerGDKUtils.getSelectedListOfCommons(commons, tmp);
	}
	
	/** lock all commons in the parameter list. */
	public void reserveCommons(ArrayList commons, String user) {
		if (_parameters == null)
			return;
		
		DataServiceI dataService = (DataServiceI)_ctx.getInput(ServiceManager.class).get("DATA");
		// Locks are keyed by the parameter table's ident, not the edited table's, and user is not
		// passed on.
		dataService.lock("" + _parameters.getIdent_table(),commons);
	}
	

	/** release a list commons when commons lock table. */
	public void unlockCommons(List commons, String user) {
		if (_parameters == null)
			return;
		
		DataServiceI dataservice = (DataServiceI)_ctx.getInput(ServiceManager.class).get("DATA");
		dataservice.unlock(""+_parameters.getIdent_table(),commons);
	}
	
	
	/** loadProfiles
	 * @see AsproTableHandlerI#loadProfiles()
	 */
	public List loadProfiles() {
		DataServiceI dataservice = (DataServiceI)_ctx.getInput(ServiceManager.class).get("DATA");
		return dataservice.loadKids(_table,Profil.class, "ident_profile");
	}
	
	/** loadRegisters
         * @see AsproTableHandlerI#loadRegisters()
         */
        public List loadRegisters() {
                DataServiceI dataservice = (DataServiceI)_ctx.getInput(ServiceManager.class).get("DATA");
                return dataservice.loadKids(_table,Register.class);
        }
	
	/** loadRegisterValues for one register
         * @see AsproTableHandlerI#loadRegisterValues(java.lang.Object)
         */
	public List loadRegisterValues(Object register) {
		DataServiceI dataservice = (DataServiceI)_ctx.getInput(ServiceManager.class).get("DATA");
		return dataservice.loadKids(register, GValue.class);
	}
	
		
	/**
	 * loadProfilValues
	 * @see AsproTableHandlerI#loadProfilValues(java.lang.Object)
	 */
	public List loadProfilValues(Object profil) {
		DataServiceI dataservice = (DataServiceI)_ctx.getInput(ServiceManager.class).get("DATA");
		return dataservice.loadKids(profil, GValue.class);
	}

	/**
	 * loadCommons
	 */
	public List loadCommons() {
		if (_parameters == null) 
			return null;
		DataServiceI dataservice = (DataServiceI)_ctx.getInput(ServiceManager.class).get("DATA");
		return dataservice.loadKids(_parameters, Common.class);
	}

	/**
	 *updateCommon
	 */
	public void updateCommon(Common common) {
		// update takes a list, so the single common is wrapped. Errors are logged only.
		ArrayList modifs = new ArrayList();
		modifs.add(common);
		DataServiceI dataservice = (DataServiceI)_ctx.getInput(ServiceManager.class).get("DATA");
		try {
			dataservice.update(modifs);
		} catch (Exception e) {
			logger.error(" RMIAsproTableHandler updateCommon : error ",e);
		}
	}

		
	/**
	 * get GValue
	 * @see AsproTableHandlerI#getValue(com.rentatix.geodesk.data.Profil, com.rentatix.geodesk.data.Register, java.util.List)
	 */
	public GValue getValue(Profil profile, Register register,
			List<GValue> registerValues) {
		
		// A null list gives null. The first value whose ident_profile matches is returned.
		if (registerValues != null) for (int i=0; i< registerValues.size(); i++) {
			GValue value = registerValues.get(i);
			if (value.getIdent_profile() == profile.getIdent_profile()) {
				return value;
			}
		}
		return null;
	}

}
