/*
 * Row model for the CSV profile table: an IndexedConfig built from the given static properties,
 * plus the ProfilCsv the row comes from and the column titles that ProfilElemCSVTabFormat uses as
 * property keys for each cell.
 */
package com.rentatix.geodesk.component.jobgenerator;

import com.rentatix.gaia.foundation.common.config.IndexedConfig;
import com.rentatix.gaia.foundation.common.config.StaticProperty;
import com.rentatix.geodesk.tablescsv.ProfilCsv;

import java.util.List;

/**
 * Data model used for datatable
 */
public class ProfilElemCSVTab extends IndexedConfig {

    private ProfilCsv profilCSV_;
    private List<String> titles_;

    public ProfilElemCSVTab(StaticProperty[] st, ProfilCsv profCSV, List<String> titles) {
        super(st);
        profilCSV_ = profCSV;
        titles_ = titles;
    }

    public ProfilCsv getProfilCSV() {
        return profilCSV_;
    }

    public void setProfilCSV(ProfilCsv profilCSV) {
        this.profilCSV_ = profilCSV;
    }

    public List<String> getTitles() {
        return titles_;
    }

    public void setTitles(List<String> titles) {
        this.titles_ = titles;
    }
}
