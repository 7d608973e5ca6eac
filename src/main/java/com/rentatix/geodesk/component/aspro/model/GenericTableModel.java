/*
 * Wraps one Aspro table: it keeps the project tree node, an AsproTable built from that node, and
 * the shared AsproData model, and passes profile, register and value lookups to AsproData with the
 * current table. The table stays null until createTable or an inserted AsproTable message sets it,
 * and handleData rejects all data while it is null. The message callbacks refresh or clear this
 * state. handleData decides whether a message's data concerns this table. Writes and profile locks
 * go through the "DATA" service taken from the context's ServiceManager.
 */
package com.rentatix.geodesk.component.aspro.model;

import com.rentatix.gaia.communication.clientapi.ServiceManager;
import com.rentatix.gaia.communication.commonservice.data.DataServiceI;
import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.common.GedeonModel;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.AsproView;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Property;
import com.rentatix.geodesk.data.Register;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GenericTableModel extends GedeonModel {

    /**
     * Project tree node this model was built from; it is null until createTable runs and is
     * cleared by some deletions.
     */
    protected Node _nodeTable;
    /**
     * Table key passed to every AsproData call; createTable and onInsert replace it with a new
     * object rather than updating it.
     */
    protected AsproTable _table;
    /**
     * Shared model fetched once in the constructor.
     */
    protected AsproData _asproData;

    /**
     * Values for the type argument of lockOrUnlockProfile.
     */
    public static final int LOCK_PROFILE_TABLE = 0;
    public static final int UNLOCK_PROFILE_TABLE = 1;

    public static final int SAVE_AUTO_TABLE = 0;
    public static final int SAVE_MANUAL_TABLE = 1;

    public GenericTableModel(GDContext context) {
        super(context);
        DataModelManager dataModelMgr = context.getInput(DataModelManager.class);
        // The model registered as ASPRO is cast to AsproData, so the constructor throws
        // ClassCastException if another type is registered under that key.
        _asproData = (AsproData) dataModelMgr.getDataModel("ASPRO");
    }

    /**
     * Returns the node table associated to this model.
     */
    public Node getNode() {
        return _nodeTable;
    }


    /**
     * Builds a new table from the node. Its child properties are loaded through the DATA service,
     * and the last one named id_oracle gives the table id, because the loop does not stop at a
     * match. With no such property, or an empty value, the id is left as AsproTable sets it; a
     * non-numeric value throws NumberFormatException. Example: id_oracle "42" gives ident_table
     * 42, with the node's name as the table name.
     */
    public void createTable(Node nodeTable) {
        String idOracleTable = null;
        DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
        List<Property> properties = dataservice.loadKids(nodeTable, Property.class);
        for (Property p : properties) {
            if (p.getName().equals("id_oracle")) {
                idOracleTable = p.getValue();
            }
        }
        _table = new AsproTable();

        if (idOracleTable != null && !idOracleTable.equals("")) {
            _table.setIdent_table(Integer.parseInt(idOracleTable));
        }
        _table.setName(nodeTable.getName());
        _nodeTable = nodeTable;
    }

    /**
     * Only the first element is inspected, and the list is accepted when that object belongs to
     * this table. A Node must be this model's table node, a GValue must have a register that
     * AsproData finds in this table, and Profil, AsproView, Register and AsproTable objects must
     * carry the same ident_table. Example: with a table id of 12, a Profil with ident_table 12
     * yields true and one with 13 yields false.
     */
    protected boolean handleData(List data) {

        if (data == null || data.isEmpty() || _table == null) {
            return false;
        }
        Object o = data.get(0);
        boolean status = true;

        // Any other type is rejected at once; each accepted type is then judged by the first
        // branch below that it matches.
        if (!((o instanceof AsproTable)
                || (o instanceof Profil)
                || (o instanceof Register)
                || (o instanceof GValue)
                || (o instanceof Node)
                || (o instanceof Property))) {
            return false;
        } else if (o instanceof Node) {
            Node node = (Node) o;
            // Only this table's node is accepted.
            if (getNodeTable() != null && node.getType().equals("table") && node.getId() == getNodeTable().getId()) {
                return true; // descendant table affecté
            } else {
                // noeud non concerné par le modèle
                return false;
            }
        } else if (o instanceof GValue) {
            GValue value = (GValue) o;
            Register register = _asproData.getRegisterById(_table, value.getIdent_register());

            if (register == null) {
                status = false;
            }
        } else if (o instanceof Profil) {
            Profil profile = (Profil) o;

            if (profile.getIdent_table() != _table.getIdent_table()) {
                status = false;
            }
        } else if (o instanceof AsproView) {
            AsproView view = (AsproView) o;
            if (view.getIdent_table() != _table.getIdent_table()) {
                status = false;
            }
        } else if (o instanceof Register) {
            Register register = (Register) o;

            if (register == null || _table == null || register.getIdent_table() != _table.getIdent_table()) {
                status = false;
            }
        } else if (_table == null) {
            status = false;
        } else if (o instanceof AsproTable) {
            AsproTable table = (AsproTable) o;
            if (table.getIdent_table() != _table.getIdent_table()) {
                status = false;
            }
        } else {
            status = false;
        }
        return status;
    }


    /**
     * Returns the first register whose name equals name exactly, or null; registers must not be
     * null.
     */
    public Register getRegisterByName(List<Register> registers, String name) {
        Register register = null;

        Iterator<Register> iter = registers.iterator();
        while (iter.hasNext()) {
            Register r = iter.next();
            if (r.getName().equals(name)) {
                register = r;
                break;
            }
        }
        return register;
    }

    /**
     * Returns the first value with the given profile id, or null, which is also the result when
     * values is null.
     */
    public GValue getValueByIdProfile(List<GValue> values, int id) {
        GValue value = null;
        if (values != null) {
            Iterator<GValue> iter = values.iterator();
            while (iter.hasNext()) {
                GValue v = iter.next();
                if (v.getIdent_profile() == id) {
                    value = v;
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Gives the profile's position in the order of getAsproProfiles, matched by ident_profile
     * rather than object identity, or -1 when absent. Example: ids [4, 9, 7] and a profile with id
     * 7 give 2.
     */
    public int getIndexOfProfile(Profil profil) {

        int ident_ref = profil.getIdent_profile();
        List<Profil> profiles = getAsproProfiles();
        int i = 0;
        Iterator<Profil> iter = profiles.iterator();
        while (iter.hasNext()) {
            Profil pr = iter.next();
            if (pr.getIdent_profile() == ident_ref) {
                return i;
            }
            i++;

        }
        return -1;
    }

    /**
     * Returns the first profile with that id in the given list, or null.
     */
    public Profil getProfileById(List<Profil> profiles, int id) {
        Profil profile = null;
        Iterator<Profil> iter = profiles.iterator();
        while (iter.hasNext()) {
            Profil v = iter.next();
            if (v.getIdent_profile() == id) {
                profile = v;
                break;
            }
        }
        return profile;
    }

    @Override
    public boolean onInsert(Message message) {
        // The message's user data must be a non-empty list; only its first element is looked at.
        List data = (List) message.getUserData();
        Object o = data.get(0);
        if (o instanceof AsproTable) {
            // A fresh table holding only the inserted id and name replaces the current one; any
            // other content leaves the state untouched, and the method returns true in every case.
            _table = new AsproTable();
            AsproTable table = (AsproTable) o;
            _table.setIdent_table(table.getIdent_table());
            _table.setName(table.getName());
        }
        return true;
    }

    @Override
    public boolean onUpdate(Message message) {
        return true;
    }

    @Override
    public boolean onDelete(Message message) {
        List data = (List) message.getUserData();
        Object o = data.get(0);
        // Removing a profile or a register reloads the whole table's data from AsproData.
        if (o instanceof Profil || o instanceof Register) {
            loadTableData();
        } else if (o instanceof Node) {
            Node n = (Node) o;
            // A deleted node of type table or parameter clears the node when it is this model's
            // node. The table object itself is kept.
            if (_nodeTable != null && (n.getType().equals("table") || n.getType().equals("parameter"))
                    && n.getId() == _nodeTable.getId()) {
                _nodeTable = null;
            }
        } else if (o instanceof AsproTable) {
            // Any deleted AsproTable clears the node without comparing ids, and _table is kept.
            setNodeTable(null);
        }
        return true;
    }

    @Override
    public boolean onLock(Message message) {
        return true;
    }

    @Override
    public boolean onUnlock(Message message) {
        return true;
    }

    /**
     * Sends the non-empty lists in the order insert, update, delete, profiles. The returned value
     * is false if any step sent failed.
     */
    public boolean updateTable(List insert, List update, List delete, List profiles) {

        List l = null;
        boolean retour = true;
        DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
        if (insert != null && insert.size() > 0) {
            l = dataservice.insert(insert);
            // An insert counts as failed only when the service returns null.
            if (l == null) {
                retour = false;
            }
        }
        if (update != null && update.size() > 0) {
            // The service call comes first in each && so it still runs after an earlier step
            // failed; only the combined result records the failure.
            retour = dataservice.update(update) && retour;
        }
        if (delete != null && delete.size() > 0) {
            retour = dataservice.delete(delete) && retour;
        }
        if (profiles != null && profiles.size() > 0) {
            // Profiles are sent with update as well, after the other lists.
            retour = dataservice.update(profiles) && retour;
        }
        return retour;
    }

    protected void loadTableData() {
        _asproData.loadTableData(_table);
    }

    public String getTableName() {
        // Returns an empty string rather than null when no node is set.
        return _nodeTable == null ? "" : _nodeTable.getName();
    }

    /**
     * Searches upward from the table node's parent, not from the node itself, for the nearest
     * ancestor whose first parameter kid has a non-empty id_oracle. It returns a new AsproTable
     * with that id and the parameter's name, or null once the root is passed. Example: a table
     * under A under B, where A has no parameter kids and B has parameter P with id_oracle "42",
     * gives id 42 and P's name. Only the first parameter kid of each ancestor is checked.
     */
    public AsproTable getNearestParameter() {

        DataModelManager dataModelMgr = getContext().getInput(DataModelManager.class);
        ProjectData data = (ProjectData) dataModelMgr.getDataModel("PROJECT");

        Node node = getNodeTable();

        Node curNode = data.getParent(node);
        while (curNode != null) {
            List kids = data.getKidNodes(curNode);
            List parameters = DataUtilities.getDataList(kids, "type", "parameter");
            if (!parameters.isEmpty()) {
                Node n = (Node) parameters.get(0);
                Property p = data.getProperty(n, "id_oracle");
                if (p != null && p.getValue() != null && p.getValue().length() > 0) {
                    AsproTable parameter = new AsproTable();
                    parameter.setIdent_table(Integer.parseInt(p.getValue()));
                    parameter.setName(n.getName());
                    return parameter;
                }
            }
            curNode = data.getParent(curNode);
        }
        return null;
    }

    public List<Profil> getAsproProfiles() {
        return _asproData.getProfiles(_table, false);
    }

    public List<Register> getAsproRegisters() {
        return _asproData.getRegisters(_table);
    }

    public List<Register> getRegisters(AsproTable table) {
        return _asproData.getRegisters(table);
    }

    public List<Profil> getProfiles(AsproTable table) {
        return _asproData.getProfiles(table);
    }

    /**
     * i indexes the list from getAsproRegisters, and an index outside that list throws from
     * List.get.
     */
    public Register getRegister(int i) {
        return getAsproRegisters().get(i);
    }

    public List<GValue> getRegisterValues(Register register) {
        return _asproData.getRegisterValues(register);
    }
    public List<GValue> getRegisterValuesOnTable(Register register) {
        return _asproData.getRegisterValuesOnTable(_table,register);
    }

    public List<GValue> getRegisterValues(Register register, String value) {
        return _asproData.getRegisterValues(register, value);
    }

    /**
     * i indexes the list from getAsproProfiles, with the same bounds rule as getRegister.
     */
    public Profil getProfile(int i) {
        return getAsproProfiles().get(i);
    }

    /**
     * Same lookup as getProfileById(List, int), applied to this table's profiles.
     */
    public Profil getProfileById(int idprofile) {
        List<Profil> profiles = getAsproProfiles();
        Iterator<Profil> iter = profiles.iterator();
        Profil profile = null;
        while (iter.hasNext()) {
            Profil p = iter.next();
            if (p.getIdent_profile() == idprofile) {
                profile = p;
                break;
            }
        }
        return profile;
    }

    /**
     * Counts 0 when AsproData returns null instead of a list; getNbRegisters does the same.
     */
    public int getNbProfiles() {
        List<Profil> profiles = getAsproProfiles();
        return profiles == null ? 0 : profiles.size();
    }

    public int getNbRegisters() {
        List<Register> registers = getAsproRegisters();
        return registers == null ? 0 : registers.size();
    }

    public Node getNodeTable() {
        return _nodeTable;
    }


    public void setNodeTable(Node node) {
        _nodeTable = node;
    }

    public AsproTable getTable() {
        return _table;
    }

    public GValue getAsproValue(Profil profile, Register register) {
        return _asproData.getValue(_table, profile, register);
    }

    public String getProfileLock(Profil profile) {
        return _asproData.getProfileLock(_table, profile);
    }

    public RegisterStatistics getRegisterStatistics(Register register) {
        return _asproData.getRegisterStatistics(_table, register);
    }

    /**
     * True when AsproData holds a non-empty user selection for this table.
     */
    public boolean isMyProfiles() {
        String user = _asproData.getUserSelection(_table);
        return user != null && user.length() != 0;
    }

    public void setMyProfiles(boolean myProfiles) {
        // true selects the current user's profiles and false clears the selection with null;
        // observers then receive a MY_PROFILES message with no payload.
        String user = myProfiles ? getContext().getUser() : null;
        _asproData.selectUserProfiles(_table, user);
        setChanged();
        notifyObservers(new Message("MY_PROFILES", null));
    }

    /**
     * Same result as getAsproValue.
     */
    public GValue getTableValue(Profil profile, Register register) {
        return _asproData.getValue(_table, profile, register);
    }


    /**
     * Locks the profile only when its lock string is null or blank. If anyone holds a lock, even
     * the current user, it returns 0 without calling the service. Unlock sends the profile without
     * any check. Both service calls are made with the table id as a string, one of them with an
     * empty list, and 0 is returned on every path.
     */
    public int lockOrUnlockProfile(Profil profile, int type) {
        int status = 0;
        ArrayList<Profil> lockProfiles = new ArrayList<Profil>();
        ArrayList<Profil> unlockProfiles = new ArrayList<Profil>();
        String lock = _asproData.getProfileLock(_table, profile);
        if (type == LOCK_PROFILE_TABLE) {
            if (lock == null || lock.trim().length() <= 0) {
                lockProfiles.add(profile);
            } else {
                return 0;
            }
        } else if (type == UNLOCK_PROFILE_TABLE) {
            unlockProfiles.add(profile);
        }
        DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
        dataservice.lock("" + getTable().getIdent_table(), lockProfiles);
        dataservice.unlock("" + getTable().getIdent_table(), unlockProfiles);

        return status;
    }

    /**
     * Returns 0 without acting when there is no table. For locking, profiles that are free or
     * already locked by the current user (compared after trimming) are sent and the others are
     * skipped silently. Example: locks null, "u1" and "u2" with user "u1" send the first two. For
     * unlocking, the whole list is sent, so it must not be null there, while the lock loop treats
     * null as empty.
     */
    public int lockOrUnlockProfile(ArrayList<Profil> selectedProfiles, int type) {
        if (getTable() == null) {
            return 0;
        }
        int status = 0;
        ArrayList<Profil> lockProfiles = new ArrayList<Profil>();
        ArrayList<Profil> unlockProfiles = new ArrayList<Profil>();

        if (type == LOCK_PROFILE_TABLE) {
            for (int i = 0; selectedProfiles != null && i < selectedProfiles.size(); i++) {
                Profil profile = selectedProfiles.get(i);
                String lock = _asproData.getProfileLock(_table, profile);
                if (lock == null || lock.trim().length() <= 0 || getContext().getUser().equals(lock.trim())) {
                    lockProfiles.add(profile);
                }
            }
        } else if (type == UNLOCK_PROFILE_TABLE) {
            unlockProfiles.addAll(selectedProfiles);
        }
        DataServiceI dataservice = (DataServiceI) getContext().getInput(ServiceManager.class).get("DATA");
        dataservice.lock("" + getTable().getIdent_table(), lockProfiles);
        dataservice.unlock("" + getTable().getIdent_table(), unlockProfiles);

        return status;
    }

    public List<Profil> getUserProfiles() {
        return _asproData.getUserProfiles(_table);
    }

    /**
     * Exact, case-sensitive name match over this table's profiles; profileName must not be null.
     */
    public boolean containsProfil(String profileName) {
        List<Profil> profiles = _asproData.getProfiles(_table, false);
        for (int j = 0; j < profiles.size(); j++) {
            Profil profile = profiles.get(j);
            String profileNameBis = profile.getName();
            if (profileName.equals(profileNameBis)) {
                return true;
            }
        }
        return false;
    }

    public AsproData getAsproData() {
        return _asproData;
    }

    /**
     * Returns the association set id that AsproData keeps for this table.
     */
    public int getIdentAssociation() {
        return _asproData.getIdentAssociationSet(_table);
    }

}
