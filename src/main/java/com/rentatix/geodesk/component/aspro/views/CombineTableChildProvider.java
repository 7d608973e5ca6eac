/*
 * Supplies the tree children for the three viewers of CombineAsproView, chosen by the type string
 * given at construction. For SELECT_TABLE, a table node expands into its profiles, each tagged
 * with the table id. For COMBINE_TABLE, an element's order picks the next table in the model's
 * ordered list, and that table's profiles become roots that nest the profiles of each later table
 * in turn. Profiles come from the model's selected-profile map when that map exists, and from the
 * table itself otherwise, while ALL_TABLE elements get no children.
 */
package com.rentatix.geodesk.component.aspro.views;

import com.rentatix.gaia.foundation.command.ContextI;
import com.rentatix.gaia.foundation.common.StringIconData;
import com.rentatix.gaia.foundation.component.datatree.StringTreeNode;
import com.rentatix.gaia.foundation.component.elementviewer.ChildProviderI;
import com.rentatix.gaia.foundation.component.elementviewer.ElementModelI;
import com.rentatix.gaia.foundation.component.filtering.TreeContextI;
import com.rentatix.gaia.foundation.service.icons.ImageIconService;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Profil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;

public class CombineTableChildProvider implements ChildProviderI
{
	// variables
	private String type_ = "";
	private TreeSelectionMode selectionMode_;
	private CombineAsproView combineView_;
	private TreeContextI treeContext_;
	/**
	 * Read from the view once at construction; the SELECT_TABLE branch reads it again into a
	 * local.
	 */
	private AsproModel _model = null;
	
	public CombineTableChildProvider(CombineAsproView view, String type)
	{
		combineView_ = view;
		type_ = type;
		_model = (AsproModel) combineView_.getModel();
	}
	
	public List<StringTreeNode> getChildrenNode(ElementModelI elementModel)
	{
		List<StringTreeNode> children = new ArrayList<StringTreeNode>();
		if (type_.equals("COMBINE_TABLE"))
		{
			CombineTableModelElement mod = (CombineTableModelElement) elementModel;
			// The roots come from the table after the element's order, so order 0 starts at table
			// 1.
			int n = mod.getOrder();
			n++;
			Node tab = _model.getOrderTables().get(n);
			HashMap<Integer, List<Profil>> selectedProfiles = _model.getSelectedProfiles(); 
			List<Profil> profils;
			if (selectedProfiles == null)
			{
				profils = _model.getProfilesFromTable(tab);
			}
			else
			{
				// skip the following tables that have no selected profiles
				profils = selectedProfiles.get(tab.getId());
				// Walks forward until a table has an entry in the selected-profile map, stopping at
				// the last table; profils stays null when no later table has one.
				while (profils == null && n < _model.getOrderTables().size() - 1)
				{
					n++;
					tab =  _model.getOrderTables().get(n);
					profils = selectedProfiles.get(tab.getId());
				}
			}
			// n now points at the table whose profiles nest under each root. Example with 3
			// ordered tables, order 0 and no skips: roots come from table 1, n becomes 2, each
			// root gets table 2's profiles, and createChildren at level 2 nests no further.
			n++;
			if(profils != null)
			{
				for (Profil pr: profils)
				{
					String name = pr.getName();
					Icon icon = ImageIconService.getGaiaIcon("att_key.png");
					StringIconData sid = new StringIconData(name, icon);
					StringTreeNode profilNode = new StringTreeNode(sid, name);
					// When the root table was the last one, n equals the list size and each root
					// is added as a leaf; a later table with no profiles also leaves the root a
					// leaf.
					if(n < _model.getOrderTables().size())
					{
						// Reassigning profils below does not change the loop, whose iterator was
						// taken from the root list.
						tab = _model.getOrderTables().get(n);
						if(_model.getSelectedProfiles() == null)
						{
							profils = _model.getProfilesFromTable(tab);
						}
						else
						{
							profils = selectedProfiles.get(tab.getId());
						}
						if(profils != null)
						{
							List<StringTreeNode> futureChildren = buildChildren(profils);
							profilNode = createChildren(profilNode, futureChildren, n);
							children.add(profilNode);
						}
						else
						{
							children.add(profilNode);
						}
					}
					else if (n == _model.getOrderTables().size())
					{
						children.add(profilNode);
					}
				}
			}
			return children;
		}
		else if (type_.equals("SELECT_TABLE"))
		{
			Node tab = ((CombineTableModelElement) elementModel).getNode();
			if (tab != null)
			{
				AsproModel _model = (AsproModel) combineView_.getModel();
				List<Profil> profils = _model.getProfilesFromTable(tab);
				for (Profil pr : profils)
				{
					String name = pr.getName();
					Icon icon = ImageIconService.getGaiaIcon("att_key.png");
					StringIconData sid = new StringIconData(name, icon);
					StringTreeNode profilNode = new StringTreeNode(sid, name);
					// Each profile is wrapped and attached to its tree node as user information,
					// carrying the owning table's id as its parent id.
					CombineTableModelElement profilElement = new CombineTableModelElement(pr);
					profilElement.setId_parent(tab.getId());
					profilNode.setUserInformation(profilElement);
					children.add(profilNode);
				}
			}
			return children;
		}
		// Types other than the two handled ones get null rather than an empty list.
		return null;
	}
	
	public ContextI getContext()
	{
		return treeContext_;
	}
	
	public TreeSelectionMode getSelectionMode()
	{
		return selectionMode_;
	}
	
	public boolean hasChild(ElementModelI elementModel)
	{
		// Answers by type alone, so every COMBINE_TABLE and SELECT_TABLE element shows as
		// expandable even when it turns out to have no profiles.
		if (type_.equals("COMBINE_TABLE") || type_.equals("SELECT_TABLE"))
		{
			return true;
		}
		return false;
	}
	
	public boolean isVisible(ElementModelI elementModel)
	{
		return true;
	}
	
	public void setContext(ContextI context)
    {
        // Contexts that are not TreeContextI are ignored and the previous tree context is kept;
        // getContext returns null until one is set.
        if (context instanceof TreeContextI)
        {
            treeContext_ = (TreeContextI) context;
        }
    }
	
	public void setSelectionMode(TreeSelectionMode selection)
	{
		selectionMode_ = selection;	
	}
	
	
	public List<StringTreeNode> buildChildren(List<Profil> profils)
	{
	    // Builds flat, unattached nodes with the key icon, one per profile in list order;
	    // createChildren does the nesting.
	    List<StringTreeNode> childrens = new ArrayList<StringTreeNode>();
	    for(Profil pr: profils)
	    {
	        String name = pr.getName();
            Icon icon = ImageIconService.getGaiaIcon("att_key.png");
            StringIconData sid = new StringIconData(name, icon);
            StringTreeNode profilNode = new StringTreeNode(sid, name);
            childrens.add(profilNode);
	    }
	    return childrens;
	}
	
	/**
	 * Adds each child under the parent, then recursively fills it from table level+1 while level
	 * is below the last index. For example, with 4 tables, level 2 nests table 3's profiles and
	 * level 3 stops. A table with no profiles leaves that child without nested children, and the
	 * remaining children are still added. Any exception returns null instead of the parent.
	 */
	public StringTreeNode createChildren(StringTreeNode parent, List<StringTreeNode> children, int level)
	{
	    try 
	    {
            List<Node> orderTables = _model.getOrderTables();
            for (StringTreeNode child : children)
            {
                parent.add(child);
                if (level < orderTables.size()-1)
                {
                    Node tab = orderTables.get(level+1);
                    HashMap<Integer, List<Profil>> selectedProf = _model.getSelectedProfiles();
                    List<Profil> profils = null;
                    if(selectedProf == null)
                    {
                        profils = _model.getProfilesFromTable(tab);
                    }
                    else
                    {
                        profils = selectedProf.get(tab.getId());
                    }
                    if (profils != null)
                    {
                        List<StringTreeNode> futureChildren = buildChildren(profils);
                        // The return value is not needed, because child is filled in place.
                        createChildren(child, futureChildren, level+1);
                    }
                    else
                    {
                        continue;
                    }
                }
            }
	    }
	    catch(Exception ex)
	    {
	        return null;
	    }
        return parent;
	}
}
