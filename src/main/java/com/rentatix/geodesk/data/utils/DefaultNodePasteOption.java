/*
 * Single-constant paste choice with an empty label, used for any node type that is not file,
 * process or table.
 */
package com.rentatix.geodesk.data.utils;

public enum DefaultNodePasteOption implements NodePasteOption {

    PasteOnly;
    
    @Override
    public String getLabel() {    
        return "";
    }
    
    @Override
    public String getDescription() {
        return "Paste the previously copied element";        
    }
    
    @Override
    public boolean isDefaultOption() {
        return true;
    }
}
