package com.rentatix.geodesk.maspro.parser;

import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handler giving MASPRO access to a parameter table.
 * 
 */
public interface AsproTableHandlerI
{
    
    /**
     * Connection to the parameter table.
     * @param user  
     * @param readOnly
     * @param local
     * @param paramList
     * @return an error code
     */
    public int openMasproSession(String user, boolean readOnly, boolean local,java.util.ArrayList paramList );
    
    /**
     * Disconnection from the table.
     * @param sessionId The session identifier
     */
    public void closeMasproSession( String sessionId );
    
    
    /**
     * Raw types below: element, key and value types are not checked by the compiler, so callers
     * must cast results to the types they expect.
     */
    public AsproTable getParameter();
    
    /**
     * Sets the decimal format for register value
     * @param format the decimal format
     */
    public void setFormat(DecimalFormat format);
    
    /**
     * Gets the decimal format used for register value
     * @return the decimal format
     */
    public DecimalFormat getFormat();

    /**
     * The profil or register argument is typed as Object, so any value compiles.
     */
    public java.util.List loadProfiles();
    public java.util.List loadRegisters();
    public java.util.List loadRegisterValues(Object profil);
    public java.util.List loadProfilValues(Object register);
    public java.util.List loadCommons();
    /**
     * Update value of a common in the table
     * @param common A Common object
     */
    public void updateCommon(Common common);
    
    public GValue getValue(Profil currentProfil, Register currentRegister, List<GValue> gValues);
    
    public java.util.HashMap getSelectedListOfCommons(java.util.ArrayList selectionList);
    
    /**
     * Added, updated and deleted values arrive as three separate lists in a single call.
     */
    public void modifyTableValues(ArrayList<GValue> added, ArrayList<GValue> updated, ArrayList<GValue> deleted, String name);
    
    /**
     * reserveCommons requires an ArrayList, while unlockCommons accepts any List.
     */
    public void reserveCommons(java.util.ArrayList list, String name);
    public void unlockCommons(java.util.List list, String name);
}
