/*
 * Holds one IndexedConfig row, such as a DataTable<IndexedConfig> can display, that also carries a
 * Profil and a list of Register objects, exposed through plain getters and setters.
 */
package com.rentatix.geodesk.component.jobgenerator;

import com.rentatix.gaia.foundation.common.config.IndexedConfig;
import com.rentatix.gaia.foundation.common.config.StaticProperty;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.util.List;

public class ProfElementFlowTab extends IndexedConfig{
	private Profil profil_;
	private List<Register> regs_;
	/**
	 * The properties go to IndexedConfig; the list and profile are stored as given, so later
	 * changes to that list show through getRegs.
	 */
	public ProfElementFlowTab(StaticProperty[] properties, List<Register> regs,Profil pr) {
		super(properties);
		this.regs_ = regs;
		this.profil_ = pr;
	}
	public Profil getProfil() {
		return profil_;
	}
	public void setProfil(Profil profil) {
		this.profil_ = profil;
	}
	public List<Register> getRegs() {
		return regs_;
	}
	public void setRegs(List<Register> regs) {		
		this.regs_ = regs;
	}
	
}
