/*
 * Lists the paste choices for file and process nodes. Each constant stores its label and
 * description in a PasteOptionDesc built by the constructor.
 */
package com.rentatix.geodesk.data.utils;

public enum FileNodePasteOption implements NodePasteOption {
    
    PasteWithoutTable("Paste without table", "Paste the selection except the tables"),
    PasteSharingTable("Paste by sharing table", "Paste the selection and share the table"),
    PasteDuplicateTableContent("Paste by duplicating table content", "Paste the selection by duplicating the entire table content"),
    PasteDuplicateTableStruct("Paste by duplicating table structure", "Paste the selection by duplicating only the columns of the table");
    
    private PasteOptionDesc desc;
    
    FileNodePasteOption(String label, String description) {
        desc = new PasteOptionDesc(label, description);
    }
    
    @Override
    public String getLabel() {    
        return desc.getLabel();        
    }
    
    @Override
    public String getDescription() {
        return desc.getDescription();        
    }
    
    @Override
    public boolean isDefaultOption() {
        // Only PasteWithoutTable returns true here, so it is the sole default among these four
        // choices.
        return equals(PasteWithoutTable);    
    }
}
