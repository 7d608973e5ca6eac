/*
 * A property editor for a list value. It shows a Yes/No radio pair telling whether the list has
 * items, above a scrolling JList that shows those items. init must run first: it lays out the
 * panel, stores the observer and reads an optional numbering prefix from the property type's init
 * data. setValue, which reset also uses, stores the list, refills the list model, selects Yes or
 * No, and shows or hides the list. getValue returns the list last passed to setValue; nothing in
 * this class writes changes from the radio buttons or the list back into it.
 */
package com.rentatix.geodesk.component.flow.command;

import com.rentatix.gaia.foundation.common.GaiaListModel;
import com.rentatix.gaia.foundation.common.property.PropertyEditorI;
import com.rentatix.gaia.foundation.common.property.PropertyEditorObserverI;
import com.rentatix.gaia.foundation.common.property.PropertyType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Property editor showing whether parent tables exist and listing them.
 * 
 * @param <T>
 */
public class ParentTablePropertyEditor<T> implements PropertyEditorI<List<T> >
{
    /** 
     * List of tables
     */
    private List<T> parentTable_;
    
    /**
     * View components
     */
    private JPanel mainPanel_ = new JPanel();
    /**
     * The observer passed to init is stored here.
     */
    private PropertyEditorObserverI master_;
    private JRadioButton yesButton_ = new JRadioButton("Yes");
    private JRadioButton noButton_ = new JRadioButton("No");
    private ButtonGroup buttonGroup_ = new ButtonGroup();
    /**
     * The list starts with an empty GaiaListModel; setValue later casts the model back to that
     * type to refill it.
     */
    private JList parentTableList_ = new JList(new GaiaListModel(new ArrayList(0)));
    /**
     * This scroll pane, not the list, is hidden when the value is null or empty, which leaves only
     * the Yes/No buttons visible.
     */
    private JScrollPane scroll_ = new JScrollPane(parentTableList_);
    
    /**
     * user object can be injectect with the setUserObject function.
     */
    private Object userObject_; 
    
    /**
     * prefix used at the beginning of the item index
     */
    private String prefix_ = "";
    
    {
        // The instance initializer runs before any method, so the two buttons already exclude each
        // other when init places them.
        buttonGroup_.add(yesButton_);
        buttonGroup_.add(noButton_);
    }

    /* (non-Javadoc)
     * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#allowEdition(boolean)
     */
    @Override
    public void allowEdition(boolean arg0)
    {
        // Only the buttons and the list are enabled or disabled; the scroll pane's visibility is
        // set separately in setValue.
        yesButton_.setEnabled( arg0 );
        noButton_.setEnabled( arg0 );
        parentTableList_.setEnabled( arg0 );
    }


    /**
     * (non-Javadoc)
     * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#getCustomComponents()
     */
    @Override
    public Component[] getCustomComponents()
    {
        // The editor adds no components beyond the panel returned by getEditorComponent.
        return new Component[0];
    }

    /* (non-Javadoc)
     * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#getEditorComponent()
     */
    @Override
    public Component getEditorComponent()
    {
        return mainPanel_;
    }

    /* (non-Javadoc)
     * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#getUserObject()
     */
    @Override
    public Object getUserObject()
    {
        return userObject_;
    }

    /* (non-Javadoc)
     * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#getValue()
     */
    @Override
    public List<T>  getValue()
    {
        return parentTable_;
    }

    /**
     * (non-Javadoc)
     * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#hasFixedHeight()
     */
    @Override
    public boolean hasFixedHeight()
    {
        // The fixed preferred sizes set in init (a 24-pixel button row and a 60-pixel list) give
        // the editor its fixed height.
        return true;
    }

    /* (non-Javadoc)
     * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#init(com.rentatix.gaia.foundation.common.property.PropertyEditorObserverI, com.rentatix.gaia.foundation.common.property.PropertyType, java.lang.Object)
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void init(PropertyEditorObserverI observer, PropertyType pt,
            Object arg2)
    {
        mainPanel_.setLayout(new BorderLayout());
        master_ = observer;
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
        buttonPanel.setPreferredSize(new Dimension(150,24));
        buttonPanel.add(yesButton_);
        buttonPanel.add(noButton_);
                        
        mainPanel_.add(buttonPanel,BorderLayout.NORTH);
        
        parentTableList_.setCellRenderer(new ListRenderer());
        scroll_.setPreferredSize(new Dimension(100,60));
        mainPanel_.add(scroll_,BorderLayout.CENTER);
                       
        Object[] initData = pt.getInitData();
        if( initData != null && initData.length > 0 )
        {
            // The first init datum is cast to String and becomes the prefix; with no init data the
            // prefix stays empty and items are shown unnumbered, and setPrefix can replace it
            // later.
            prefix_ = (String)initData[0];
        }
    }

    /**
     * (non-Javadoc)
     * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#isValid()
     */
    @Override
    public boolean isValid()
    {
        // No input is checked, so the editor always reports a valid value.
        return true;
    }

    /* (non-Javadoc)
     * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#reset(com.rentatix.gaia.foundation.common.property.PropertyType, java.lang.Object)
     */
    @Override
    public void reset(PropertyType arg0, List<T>  arg1)
    {
        // The property type is ignored, and a reset behaves exactly like setValue.
        setValue(arg1);
    }

    /* (non-Javadoc)
     * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#setUserObject(java.lang.Object)
     */

    @Override
    public void setUserObject(Object arg0)
    {
        userObject_ = arg0;
    }

    
    /**
     * Set the prefix used for table numbering
     * @param prefix
     */
    public void setPrefix(String prefix)
    {
        prefix_ = prefix;
    }
    
    /* (non-Javadoc)
     * @see com.rentatix.gaia.foundation.common.property.PropertyEditorI#setValue(java.lang.Object)
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setValue(List<T>  arg0)
    {
        // This cast holds because the list was created with a GaiaListModel and the model is never
        // replaced.
        GaiaListModel<T> model = (GaiaListModel)parentTableList_.getModel();
        parentTable_ = arg0;
        // the list is filled again on each refresh
        Iterator<T> it = model.iterator();
        // Emptying the model through its iterator removes the items of the previous value before
        // the new ones are added.
        while( it.hasNext() )
        {
            it.next();
            it.remove();
        }
        
        // A null list and an empty list are treated the same way: No is selected and the list is
        // hidden.
        if( arg0 != null && arg0.size() > 0 )
        {
            yesButton_.setSelected(true);
            // The items go into the list model, while parentTable_ keeps the list itself, which is
            // what getValue returns.
            model.addAll(arg0);
            scroll_.setVisible(true);
        }
        else
        {
            noButton_.setSelected(true);
            scroll_.setVisible(false);
        }
        
    }
    
    /**
     * Definit un renderer pour la liste
     */
    private class ListRenderer extends DefaultListCellRenderer
    {
        /* (non-Javadoc)
         * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
        {
            // The super call sets the selection and focus colors; only the text is replaced
            // afterwards.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            
            // The list index starts at zero but the numbering starts at one; for example, with
            // prefix "T", the item "orders" at index 0 is shown as "T1: orders".
            int pos = index+1;
            if( prefix_.length() > 0 )
            {
                setText(prefix_+pos+": "+value.toString());
            }
            else
            {
                setText(value.toString());
            }
                        
            // The renderer returns itself, as DefaultListCellRenderer does, so one label is reused
            // for every cell.
            return this;
        }
    }

}
