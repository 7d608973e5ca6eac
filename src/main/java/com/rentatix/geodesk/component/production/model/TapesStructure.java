package com.rentatix.geodesk.component.production.model;

import com.rentatix.geodesk.data.Profil;

import java.util.List;

/**
 * A series of consecutive tapes allocated to one profile, with the prefix shared by their
 * names. The tapes are profiles of the tapes table, in order; the prefix is the non-numeric
 * start of the names ("VSN" for "VSN0012".."VSN0014"), or "" when the names are plain numbers.
 */
public class TapesStructure {

	/**The tapes of the series, first to last*/
	private List<Profil> serie;

	/**The prefix common to the tape names*/
	private String prefix;

	public TapesStructure(List<Profil> serie, String prefix) {
		this.serie = serie;
		this.prefix = prefix;
	}

	public List<Profil> getSerie() {
		return serie;
	}

	public void setSerie(List<Profil> serie) {
		this.serie = serie;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
