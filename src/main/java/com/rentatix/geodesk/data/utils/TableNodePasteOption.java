/*
 * Lists the two ways a copied table can be pasted. Each constant carries a display label and a
 * description, held in a PasteOptionDesc built by the constructor and read back by the
 * NodePasteOption getters.
 */
package com.rentatix.geodesk.data.utils;

public enum TableNodePasteOption implements NodePasteOption {
    PasteDuplicateTableContent("Content", "Paste the selected table with its content"),
    PasteDuplicateTableStruct("Structure", "Paste only the structure of the selected table");
    private PasteOptionDesc desc;
    
    TableNodePasteOption(String label, String description) {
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
        // Content paste is the default option, and Structure reports false.
        return this.equals(PasteDuplicateTableContent);
    }


}
