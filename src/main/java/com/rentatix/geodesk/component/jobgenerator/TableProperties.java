/*
 * Holds a table's name, type, path and icon for the job generator, where the type is the csv or
 * the flow constant. Both icons are loaded once, when the class initializes, from
 * ImageIconService.
 */
package com.rentatix.geodesk.component.jobgenerator;

import com.rentatix.gaia.foundation.service.icons.ImageIconService;

import javax.swing.ImageIcon;

public class TableProperties {
    public static final String TABLE_CSV_TYPE = "csv";
    public static final String TABLE_FLOW_TYPE = "flow";

    public static final ImageIcon TABLE_CSV_IMAGE = ImageIconService.getGaiaIcon("csv.png");
    public static final ImageIcon TABLE_FLOW_IMAGE = ImageIconService.getGaiaIcon("table.gif");

    private String name_;
    private String type_;
    private String path_;
    private ImageIcon icon_;

    public TableProperties() {

    }

    public TableProperties(String name, String type) {
        this.name_ = name;
        this.type_ = type;
    }

    public TableProperties(String name, String type, String path, ImageIcon icon) {
        this.name_ = name;
        this.type_ = type;
        this.path_ = path;
        this.icon_ = icon;
    }

    public String getName() {
        return name_;
    }

    public void setName(String name) {
        this.name_ = name;
    }

    public String getType() {
        return type_;
    }

    public void setType(String type) {
        this.type_ = type;
    }

    public String getPath() {
        return path_;
    }

    public void setPath(String path) {
        this.path_ = path;
    }

    /**
     * The icon is chosen by the argument, not by the stored type or icon: csv gives the CSV icon
     * and every other value gives the flow icon; a null argument throws NullPointerException.
     */
    public ImageIcon getIcon(final String tableType) {
        if (tableType.equals(TABLE_CSV_TYPE)) {
            return TABLE_CSV_IMAGE;
        }
        return TABLE_FLOW_IMAGE;
    }

    public void setIcon(ImageIcon icon) {
        this.icon_ = icon;
    }
}
