/*
 * Bundles a node type, a chosen paste option and a list of properties, and converts that bundle to
 * and from line-based text. asString writes a header line "type;option" followed by one serialized
 * property per line. valueOf splits the text, restores the type, resolves the option name in the
 * enum that matches the type, and parses the remaining lines back into properties.
 */
package com.rentatix.geodesk.data.utils;

import com.rentatix.geodesk.data.Property;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the paste options for the corresponding elements.
 */
public class ElementPasteOptions  {
    private String nodeType_;
    
    /**
     * Never reassigned; getPasteProperties hands out this same list, so valueOf and callers fill
     * it in place.
     */
    private List<Property> nodePasteProperties_ = new ArrayList<Property>();
    
    private NodePasteOption nodePasteOption_;
    
    public static final String PRE_TANGO_FILE = "pre_tango";
    
    public static final String TANGO3_MOD_FILE = "tango3_mod";
    
    public static final String DEPENDENCIES_YES = "yes";
    
    public static final String DEPENDENCIES_NO = "no";
    
    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<String> AUXILIARY_FILES = Arrays.asList(PRE_TANGO_FILE, TANGO3_MOD_FILE);
    
    public ElementPasteOptions(NodePasteOption tableOption) {
        setNodePasteOption(tableOption);
    }
    
    public ElementPasteOptions() {
        this(null);        
    }
    
    public String getNodeType() {
        return nodeType_;
    }
    
    
    /**
     * @param nodeType the node type, e.g. table, file or process
     */
    public void setNodeType(String nodeType) {
        this.nodeType_ = nodeType;        
    }
    
   
    /**
     * @return the properties list for the currently selected node
     */
    public List<Property> getPasteProperties() {
        return nodePasteProperties_;                
    }

    public NodePasteOption getNodePasteOption() {
        return nodePasteOption_;
    }

    public void setNodePasteOption(NodePasteOption tableOption) {
        this.nodePasteOption_ = tableOption;
    }
    
    @Override
    public String toString() {
        return asString(this);
    }
    
    /**
     * Format style:
     * node type;paste option
     * followed by one serialized property per line
     */
    public static String asString(ElementPasteOptions opt) {
        StringBuilder b = new StringBuilder();
        // The option goes in through its toString, which for the shown enums is the constant name,
        // e.g. "file;PasteSharingTable".
        b.append(opt.nodeType_).append(';').append(opt.nodePasteOption_);
        
        for (Property p : opt.nodePasteProperties_) {
            b.append('\n').append(Property.asString(p));            
        }
        
        return b.toString();        
    }
    
    public static ElementPasteOptions valueOf(String pasteOpt) {
        ElementPasteOptions elmtPasteOptions = new ElementPasteOptions();
        String[] headerAndProperties = pasteOpt.split("\n");
        String header = headerAndProperties[0];
        // The header must contain a semicolon; without one typeAndOpt has one element and index 1
        // throws ArrayIndexOutOfBoundsException.
        String[] typeAndOpt = header.split(";");
        elmtPasteOptions.setNodeType(typeAndOpt[0]);
        // The type is passed so the name is looked up in the matching enum; e.g.
        // "file;PasteSharingTable" yields FileNodePasteOption.PasteSharingTable.
        elmtPasteOptions.setPasteOptionForNodeType(typeAndOpt[1], typeAndOpt[0]);
        
        if (headerAndProperties.length > 1) {
            List<String> serializedProperties = Lists.newArrayList(headerAndProperties);
            serializedProperties.remove(0);
            List<Property> pasteProperties = elmtPasteOptions.getPasteProperties();
            
            for (String serializedProperty : serializedProperties) {
                pasteProperties.add(Property.fromString(serializedProperty));                
            }            
        }
        
        return elmtPasteOptions;
    }

    /**
     * nodeType must be non-null because equals is called on it, and an unknown name makes
     * Enum.valueOf throw IllegalArgumentException.
     */
    public void setPasteOptionForNodeType(String name, String nodeType) {
        if (nodeType.equals("file") || nodeType.equals("process")) {
            nodePasteOption_ = FileNodePasteOption.valueOf(name);
        } else if (nodeType.equals("table")) {
            nodePasteOption_ = TableNodePasteOption.valueOf(name);        
        } else {
            // Types other than file, process and table fall back to DefaultNodePasteOption, whose
            // only constant is PasteOnly.
            nodePasteOption_ = DefaultNodePasteOption.valueOf(name);
        }     
    }
    
}
