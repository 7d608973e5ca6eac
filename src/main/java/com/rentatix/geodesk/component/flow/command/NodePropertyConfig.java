/*
 * Holds the properties shown for one selected flow node, or the properties shared by several
 * selected nodes, behind the ConfigI interface. setNode or setNodes stores the target and calls
 * init. init reloads the PROJECT data model, clears the property map and refills it with the
 * node's name and the keys listed for its type in TRANSFERS, then, for a node list, the bulk keys
 * that all nodes share. Edits go through setProperty, which filters empty and unchanged values,
 * checks names and stores the result only in the in-memory map. getPropertyType and
 * isPropertyModifiable tell the caller which editor each key uses and whether it may change.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.component.databoard.command.lsub.LsubParamMgr;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.common.config.ConfigI;
import com.rentatix.gaia.foundation.common.config.GBeanI;
import com.rentatix.gaia.foundation.common.property.PropertyType;
import com.rentatix.gaia.foundation.common.property.PropertyTypes;
import com.rentatix.gaia.foundation.component.genericdialog.ComponentBuilder;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.util.ConfigColor;
import com.rentatix.toolkit.gui.tagseteditor.TagSet;

import java.awt.Component;
import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class NodePropertyConfig
    implements ConfigI {

	private static final Logger LOG = Logger.getLogger(NodePropertyConfig.class);

    /**
     * Keys for list-valued properties that come from ProjectData queries rather than from a stored
     * string; they also appear in TRANSFERS and as getPropertyType cases.
     */
    public static String PARENT_TABLE_PROPERTY = "Associated parent tables";
    public static String COMB_TABLE_PROPERTY = "Associated combined tables";
    public static String USED_TABLE_PROPERTY = "Tables used";
    public static String ASSOCIATED_MODELS_PROPERTY = "Associated models";

    /**
     * Keys not listed here, such as subtype, import path or the table lists, are shown but cannot
     * be changed.
     */
    private static final List<String> EDITABLE_PROPS = Arrays.asList(
        "name", "comments", "path", "editor", "command", "deferred", "validation",
        "Tapes table", "color", "sub-project path", "attached file", "tags");

    /**
     * Alternating node type and key array: for each node type, the keys init copies from the
     * project data, in display order. A node whose type has no entry gets only its name.
     */
    private static final Object[] TRANSFERS = {
        "project", new String[] {"color", "comments"},
        "balloon", new String[] {"color", "comments"},
        "box", new String[] {"color", "comments", "attached file"},
        "process", new String[] {"color", "sub-project path", "comments"},
        "table", new String[] {"color", "subtype", PARENT_TABLE_PROPERTY,
        													COMB_TABLE_PROPERTY,
        													ASSOCIATED_MODELS_PROPERTY,
                                          "import path",
                                          "import date", "comments"},
        "parameter", new String[] {"color", "import path", "import date", "comments"},
        "file", new String[] {"path", "command", "color",
                                "deferred", "Tapes table", "validation",
                                USED_TABLE_PROPERTY, "comments","tags"}
    };

    /**
     * MapUtils.putAll reads the alternating array as key/value pairs, giving a map from node type
     * to key array.
     */
    private static final Map<String, String[]> TRANSFERS_MAP = MapUtils.putAll(
        new HashMap<String, String[]>(), TRANSFERS);

    /**
     * Last value given to setProperty that was filtered as empty or passed the unchanged check; it
     * is kept apart from the property map.
     */
    private Object previousValue_;
    /**
     * LinkedHashMap keeps insertion order, so getKeys yields name first and then the TRANSFERS
     * order for the node's type.
     */
    private LinkedHashMap<String, Object> _properties;
    private Node _node;
    /**
     * Multi-selection target; when it is set, init adds the bulk properties through
     * updateBulkPropForFile.
     */
    private List<Node> _nodes;
    private GDContext _ctx;
    private Map<String, PropertyType> _propertyTypes;

    public NodePropertyConfig(GDContext ctx) {
        _ctx = ctx;
        _properties = new LinkedHashMap<String, Object>();
        // Fallback types for keys that getPropertyType does not build itself, again given as
        // alternating key/type pairs.
        Object[] typesMapping = {
            "name", PropertyTypes.STRING,
            "comments", PropertyTypes.MULTI_LINE_TEXT,
            "color", PropertyTypes.COLOR,
            "subtype", PropertyTypes.STRING,
            "import path", PropertyTypes.PATH_TO_FILE,
            "import date", PropertyTypes.STRING,
            "path", PropertyTypes.STRING,
            "editor", PropertyTypes.LIST,
            "command", PropertyTypes.LIST,
            "deferred", PropertyTypes.LIST,
            "Tapes table", PropertyTypes.STRING,
            "validation", PropertyTypes.createCustomPropertyType(ValidationPropertyEditor.class, ""),
            "attached file", PropertyTypes.STRING
        };
        _propertyTypes = MapUtils.putAll(new HashMap<String, PropertyType>(), typesMapping);
    }

    public void setNode(Node node) {
        _node = node;
        // Rebuilds the property map at once, so getters reflect the new node without a separate
        // init call.
        init(null);
    }

    public Node getNode() {
        return _node;
    }

    /**
     * Converts each key's stored value by key: color becomes a color object, sub-project path a
     * Boolean that is true when the stored path is non-empty, and tags a TagSet. The table and
     * model keys become ProjectData query results, and most strings become "" when missing. A key
     * whose value stays null is logged and left out of the map, so getKeys never returns it.
     */
    private void transferValues(ProjectData data,  String... keys) {
        List<String> blankIfNull = Arrays.asList(
            "path", "attached file", "comments", "subtype", "import path", "import date",
            "deferred", "Tapes table", "validation", "tags");
        List<String> symmetricKeys = Arrays.asList("attached file",
            "color", "command", "comments", "deferred", "import date", "import path", "path",
            "sub-project path", "subtype","Tapes table","validation", "tags");
        for (String key : keys) {
            Object value = null;
            if (symmetricKeys.contains(key)) {
                String strValue = data.getPropertyValue(_node, key);
                if ("color".equals(key)) {
                    value = ConfigColor.getColor(strValue);
                } else if ("sub-project path".equals(key)) {
                    value = !StringUtils.isEmpty(strValue);
                } else if ("command".equals(key)) {
                    LsubParamMgr lsubParamMgr = _ctx.getInput(LsubParamMgr.class);
                    // An empty stored command falls back to the default Lsub's parameter when one
                    // exists, so the editor shows that parameter instead of "".
                    if(StringUtils.isEmpty(strValue) && lsubParamMgr.getDefaultLsub() != null) {
                        value = lsubParamMgr.getDefaultLsub().getParam();
                    } else {
                        value = noNull(strValue);
                    }
                } else if("tags".equals(key)) {
                    	// Null becomes "" so that setFromCSV always receives a string and the
                    	// stored value is a TagSet.
                    	value = data.getPropertyValue(_node, "tags");
                    	if(value == null) {
                    		value = "";
                    	}
                    	TagSet tags = new TagSet();
                    	tags.setFromCSV((String) value);
                    	value = tags;
                }else if (blankIfNull.contains(key)) {
                    value = noNull(strValue);
                } else {
                    // Keys in symmetricKeys but not in blankIfNull keep a null value here, which
                    // the check below drops.
                    value = strValue;
                }
            } else if (PARENT_TABLE_PROPERTY.equals(key)) {
                value = data.getParentTables(_node);
            } else if (COMB_TABLE_PROPERTY.equals(key)) {
                value = data.getCombTableForTable(_node);
            } else if (ASSOCIATED_MODELS_PROPERTY.equals(key)) {
            		value = data.getAssociatedModels(_node);
            }
            else if (USED_TABLE_PROPERTY.equals(key)) {
                value = data.getAssociatedTableNameForFile(_node);
            }
            if (value == null) {
                LOG.warn("Failed to transfer value for key '" + key + "'");
            } else {
                _properties.put(key, value);
            }
        }
    }

    public void init(GBeanI source) {
        // Until a node or a list is set there is nothing to load, and the map keeps its old
        // content.
        if (_node == null && _nodes == null) return;
        ProjectData data = (ProjectData) _ctx.getInput(DataModelManager.class).getDataModel("PROJECT");
        // Cleared before refilling so that keys from a previously shown node type do not remain.
        _properties.clear();
        if (_node != null) {
            // The node is loaded into the data model before any of its properties is read.
            data.load(_node);
            _properties.put("name", _node.getName());
            String[] propertiesToTransfer = TRANSFERS_MAP.get(_node.getType());
            if (propertiesToTransfer != null) {
                transferValues(data, propertiesToTransfer);
            }
        }
        // When both a node and a list are set, this step runs last and overwrites color, command,
        // deferred and validation with the list's shared values.
        if (_nodes != null) {
            updateBulkPropForFile(data);
        }
    }

    /**
     * Returns the value only when every node has the same string, otherwise null; the list must be
     * non-empty. Example: colors red, red, blue return null at the third node. When no node has
     * the key, the shared null is returned, so the caller sees the same result in both cases.
     */
    private String getValueIfUniform(ProjectData data, String key) {
        Node refNode = _nodes.get(0);
        String ref = data.getPropertyValue(refNode, key);
        for (Node node : _nodes) {
            String value = data.getPropertyValue(node, key);
            if (!StringUtils.equals(ref, value)) {
                return null;
            }
        }
        return ref;
    }

    /**
     * Shows only values shared by all selected nodes: mixed command, deferred or validation values
     * show as "", and mixed colors show as ConfigColor.getColor(null). Example: commands "a","a"
     * give "a"; commands "a","b" give "".
     */
    public void updateBulkPropForFile(ProjectData data) {
        String value = getValueIfUniform(data, "color");
        _properties.put("color", ConfigColor.getColor(value));
        for (String key : Arrays.asList("command", "deferred", "validation")) {
            value = getValueIfUniform(data, key);
            _properties.put(key, noNull(value));
        }
    }

    private String noNull(String s) {
        return s == null ? "" : s;
    }

    // -------------- implemented interface -----------------

    public GBeanI getGBean() {
        // No backing bean is exposed; all values live in the property map.
        return null;
    }

    @Override
  public void setProperty(String key, Object value) {
        // Empty values are only remembered, not stored; otherwise
        // check here if the value has really changed.
        if (   !key.equals("sub-project path") // hack to avoid filtering that specific boolean property
            && !key.equals("validation")       // same
            && (value == null || (value instanceof String && ((String)value).length() <= 0))
        ) {
            // sub-project path and validation skip this filter, so validation can be set to "" and
            // still reach the map.
            previousValue_ = value;
            return;
        }
        // A value equal to the one currently held for this key is ignored.
        if (value.equals(_properties.get(key))) return;
        // Recorded before the name check, so a rejected name is still kept here.
        previousValue_ = value;
        if("name".equals(key) && value instanceof String) {
            String val = (String)value;
            // The name rule depends on the node type, so name edits rely on _node being set.
            Status check = Node.checkName(_node.getType(), val);
            // An invalid name is rejected with a warning and not stored, so sending the same
            // name again shows the warning again.
            if(check.hasFailed()) {
                JOptionPane.showMessageDialog(
                    (Component)_ctx.getInput(Window.class),
                    ComponentBuilder.buildMessageBox(
                        "Sorry, this name is invalid: '" + val + "'",
                        check.getShortMsg() + "\n" +
                        "Name must start with a word character (letter, digit, or underscore); other available characters are: . - @ # ~ = + % ,"
                    ),
                    "Illegal name",
                    JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        _properties.put(key, value);
    }

    @Override
    public Object getProperty(String key) {
        return _properties.get(key);
    }

    public Iterator<String> getKeys() {
        // Only keys that received a non-null value during init or setProperty appear.
        return _properties.keySet().iterator();
    }

    public String buildPersistentID() {
        // The ID is "" for every instance, matching compareTo, which returns 0 for any argument.
        return "";
    }

    /**
     * Keys whose editor needs its own setup get a new type on each call; other keys fall back to
     * the constructor's map, and a key found in neither returns null.
     */
    public PropertyType getPropertyType(String propertyName) {
        if (propertyName.equals("command")) {
            PropertyType commandPropertyType =
                PropertyTypes.createCustomPropertyType(CommandPropertyEditor.class, null);
            // The command editor receives the application context as its init data.
            commandPropertyType.setInitData(new Object[]{_ctx});
            return commandPropertyType;
        }
        else if (propertyName.equals("deferred")) {
            List<String> options = Arrays.asList("yes", "no");
            return PropertyTypes.createMonoselectionPropertyType(options);
        }
        else if (propertyName.equals("path")) {
            return PropertyTypes.PATH_TO_FILE;
        }
        else if (propertyName.equals("attached file")) {
            return PropertyTypes.PATH_TO_FILE;
        }
        else if (propertyName.equals("sub-project path")) {
            return PropertyTypes.BOOLEAN;
        }
        else if (propertyName.equals(PARENT_TABLE_PROPERTY)) {
            // The parent and combined table keys use the same table-list editor with init data
            // "T". The models key passes "M", and Tables used passes no init data.
            PropertyType ppType = PropertyTypes.createCustomPropertyType(ParentTablePropertyEditor.class, false);
            ppType.setInitData(new Object[]{"T"});
            return ppType;
        }
        else if (propertyName.equals(COMB_TABLE_PROPERTY)) {
            PropertyType ppType = PropertyTypes.createCustomPropertyType(ParentTablePropertyEditor.class, false);
            ppType.setInitData(new Object[]{"T"});
            return ppType;
        }else if (propertyName.equals(USED_TABLE_PROPERTY)) {
            return PropertyTypes.createCustomPropertyType(ParentTablePropertyEditor.class, false);
        }
        else if (propertyName.equals(ASSOCIATED_MODELS_PROPERTY)) {
            PropertyType ppType = PropertyTypes.createCustomPropertyType(ParentTablePropertyEditor.class, false);
            ppType.setInitData(new Object[]{"M"});
            return ppType;
        }
        else if (propertyName.equals("tags")) {
            // The tag editor offers "random" as its only predefined tag.
            PropertyType tagSetPT = PropertyTypes.createTagSetPropertyTypeWithPredefinedTags(new HashSet<String>(Arrays.asList("random")));

            return tagSetPT;
        }
        return _propertyTypes.get(propertyName);
    }

    public boolean isPropertyModifiable(String propertyName) {
        // The list alone decides; a key counts as modifiable even when the current node type does
        // not show it.
        return EDITABLE_PROPS.contains(propertyName);
    }

    public int compareTo(Object o) {
        // id is always empty
        return 0;
    }

    public List<Node> getNodes() {
        return _nodes;
    }

    public void setNodes(List<Node> nodes) {
        // Reloads at once, like setNode. _node is not cleared, so a node set earlier is loaded as
        // well and then overwritten by the bulk values.
        _nodes = nodes;
        init(null);
    }
}
