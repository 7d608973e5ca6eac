/*
 * Controls the dialog that adds named profiles to the AsproModel's current table, either as one
 * typed name or as a numbered series built from start, end, increment, group, prefix, suffix and a
 * zero-padding width. addTargetActions binds buttons, radio buttons and text fields to handler
 * methods by name, and start builds the AddProfileView and presets the width. doApply validates
 * the input, builds the full list of names and adds them only if none has a blank or already
 * exists. doOk reuses doApply and reads _applied to decide whether to close, and a "tapes" type
 * label brings length checks against tape_limit.
 */
package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.gui.AppendTable;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.AddProfileView;
import com.rentatix.geodesk.component.common.SubController;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.generic.Mask;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class AddProfileController extends SubController implements SubscriberI {
    
    private final static Logger LOGGER = Logger.getLogger(AddProfileController.class);
    
    /**
     * Supplies the table the new profiles belong to, answers whether a name already exists and
     * receives the created profiles.
     */
    protected AsproModel _model = null;
    /**
     * Created in start and still null if that creation failed, which is why stop checks it.
     */
    protected AddProfileView _view = null;
    
    /**
     * Expected tape name length, used for the start-up width, the confirmations in doApply and the
     * width in textEndClicked.
     */
    private int tape_limit = 6;

    /** True when the last doApply added its profiles; doOk closes the dialog only then. */
    private boolean _applied = false;

    /**
     * The superclass gets the parent mask name and the AppendTable class; the model is kept for
     * the view and for doApply.
     */
    public AddProfileController(GDContext ctx, AsproModel model, String parentMaskName) {
        super(ctx, parentMaskName, AppendTable.class);
        _model = model;
    }
    
    @Override
    public void addTargetActions() {

        // The mask root is cast to GenericDialog so its OK, Apply and Cancel buttons and its
        // window events can be routed to doOk, doApply, doCancel and doClose.
        final GenericDialog dialog = (GenericDialog) this.getMask().getRootComponent();

        // __________ Cancel, Apply and OK buttons _____________
        this.addTargetAction(dialog.getOkButton(), ActionListener.class, "doOk");
        this.addTargetAction(dialog.getApplyButton(), ActionListener.class, "doApply");
        this.addTargetAction(dialog.getCancelButton(), ActionListener.class, "doCancel");
        this.addTargetAction(dialog, WindowListener.class, "doClose");
        
        final String maskName = this.getMaskName();
        // Components are found by name within this controller's mask; both mode radio buttons go
        // to r1, which reads only the single-profile button.
        this.addTargetAction(maskName, "RDIGIT_BUTTON", ActionListener.class, "rdigit");
        this.addTargetAction(maskName, "ONEP_BUTTON", ActionListener.class, "r1");
        this.addTargetAction(maskName, "SERIE_BUTTON", ActionListener.class, "r1");
        // Typing in either the end field or the prefix field recomputes the digit width.
        this.addTargetAction(maskName, "TEXT_END", KeyListener.class, "textEndClicked");
        this.addTargetAction(maskName, "TEXT_PREFIX", KeyListener.class, "textEndClicked");
        
    }

    @Override
    public String getRootMaskName() {
        return "ADD_PROFILE_DIALOG";
    }
    
    @Override
    public boolean start() {
        try {
            // The view is built and initialised before the component lookups below.
            _view =new AddProfileView(_model, this.getMaskName());
            
            //creation of view
            _view.init();

            final Mask mask = this.getMask(); 
            final JLabel label_type2 = (JLabel)mask.getComponent("LABEL_TYPE");
            final JRadioButton rdigit =(JRadioButton)mask.getComponent("RDIGIT_BUTTON");
            final JTextField textDigit = (JTextField)mask.getComponent("TEXT_DIGIT");
            
            // Padding is the initial choice; for tapes the width starts at tape_limit, so with no
            // prefix series numbers are padded to 6 characters.
            rdigit.setSelected(true);

            if (label_type2.getText().equals("tapes")) {
                textDigit.setText(""+tape_limit);
            }

            _view.showView();

            return true;
        }   
        catch (final Exception ex) {
            // A failure while building the view is logged and reported as false instead of being
            // thrown.
            LOGGER.error("start", ex);
        }
        return false;
    }

    @Override
    public boolean stop() {
        if (_view != null) {
            _view.hideView();
        }
        return true;
    }
    
    /**
     * Received messages are ignored; all work happens in the handlers bound in addTargetActions.
     */
    @Override
    public void receive(Message message) {
    }
    
    
    /**
     * Sets the width to the current length of the end number, so end "250" gives 3, and leaves the
     * width field editable only while padding is selected.
     */
    public void rdigit(Message m){
	
		
		final Mask mask = this.getMask();
		final JTextField textEnd = (JTextField)mask.getComponent("TEXT_END");
		final JTextField textDigit = (JTextField)mask.getComponent("TEXT_DIGIT");
		final JRadioButton rdigit =(JRadioButton)mask.getComponent("RDIGIT_BUTTON");
	
		final int nbdig = textEnd.getText().length();
		textDigit.setText(""+nbdig);
		if (!rdigit.isSelected()){
		    textDigit.setEnabled(false);		    
		}
		else{
	    	 textDigit.setEnabled(true);		    	    
		}
    } 


    /**
     * With the single-profile button selected only the name field is editable and padding is
     * switched off; otherwise start and end become editable and padding is switched back on.
     */
    public void r1(Message m){
        
        
        final Mask mask = this.getMask();
        
        final JRadioButton r1 =(JRadioButton)mask.getComponent("ONEP_BUTTON");
        
        final JTextField text_r1 = (JTextField)mask.getComponent("TEXT_R1");
        final JTextField text_start = (JTextField)mask.getComponent("TEXT_START");
        final JTextField text_end = (JTextField)mask.getComponent("TEXT_END");
        
        final JRadioButton rdigit =(JRadioButton)mask.getComponent("RDIGIT_BUTTON");


	    if (!r1.isSelected()) {
		    text_r1.setEnabled(false);		    
		    text_start.setEnabled(true);		    
		    text_end.setEnabled(true);
		    rdigit.setSelected(true);
	    }
	    else {
	    	text_r1.setEnabled(true);
	    	text_start.setEnabled(false);
	    	text_end.setEnabled(false);
	    	rdigit.setSelected(false);
		    	   
	    	
	    }
    }

    /**
     * Every early return leaves _applied false, so doOk keeps the dialog open; nothing reaches the
     * model until the whole list has passed its checks.
     */
    public void doApply(Message m) {
        _applied = false;
        try {
            String profname;
            String name;
            String texti;
            String textij;
            
            int Nb_profiles =0;
            int start_profile =0;
            int end_profile=0;
            int incr=0;
            int group=0;
            // In series mode these are overwritten from the text fields before any name is built;
            // the single-name path does not use them.
            String prefix=" ";
            String suffix="";
            
            final AsproModel model = _model;
            final AsproTable _table = model.getTable();

            final Mask mask = this.getMask();
            final JTextField textStart = (JTextField)mask.getComponent("TEXT_START");
            final JTextField textEnd = (JTextField)mask.getComponent("TEXT_END");
            final JTextField textIncr = (JTextField)mask.getComponent("TEXT_INCR");
            final JTextField textGroup = (JTextField)mask.getComponent("TEXT_GROUP");
            final JTextField textPrefix = (JTextField)mask.getComponent("TEXT_PREFIX");
            final JTextField textSuffix = (JTextField)mask.getComponent("TEXT_SUFFIX");
            final JTextField textDigit = (JTextField)mask.getComponent("TEXT_DIGIT");
            final JLabel label_type2 = (JLabel)mask.getComponent("LABEL_TYPE");
            final JTextField text_r1 = (JTextField)mask.getComponent("TEXT_R1");


        final JRadioButton r1 =(JRadioButton)mask.getComponent("ONEP_BUTTON");
        final Component component = (Component)(this.getMask().getRootComponent());
        
        final Vector<String> profiles = new Vector<String>();

        if (r1.isSelected()) {
                name = text_r1.getText();
                // An empty name or one containing a space is refused before any tape length
                // question is asked.
                if (name.equals("")) { 
                    JOptionPane.showMessageDialog(component, "Please enter profile name...",
                                                "Error message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                else if (name.contains(" ")) {
                    JOptionPane.showMessageDialog(component, "Please check profile name: No blank character authorized",
                                                "Error message", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            


                // Warning window Tapes must be exactly of 6 digits
                if (label_type2.getText().equals("tapes")) {
                    // A tape name whose length differs from tape_limit needs confirmation, and
                    // only the No answer cancels the apply.
                    if (name.length() != this.tape_limit) {
                        final int val = JOptionPane.showConfirmDialog(component,"Tape values generally must be "
                                                        +this.tape_limit+" characters long\n Still add tape "+name+"?",
                                                        "Warning",JOptionPane.YES_NO_OPTION);
                        if (val == JOptionPane.NO_OPTION) {
                            return;
                        }
                    }
                }


                profiles.addElement(name);
        }
            
            
            else {
                try 
                {
                    // All four series fields must be filled; an empty one is reported before
                    // parsing is tried.
                    if (textStart.getText().equals("") ||
                        textEnd.getText().equals("") || 
                        textIncr.getText().equals("") ||
                        textGroup.getText().equals("")) {
                        
                        JOptionPane.showMessageDialog(component,
                                                    "Please enter numeric values for profiles values...", 
                                                    "Error message",
                                                    JOptionPane.ERROR_MESSAGE);
                        return;
                    }    
                    
                    // Non-numeric text makes parseInt throw, and the catch below turns that into
                    // the same numeric-values error.
                    start_profile=Integer.parseInt(textStart.getText());
                    end_profile=Integer.parseInt(textEnd.getText());
                    incr=Integer.parseInt(textIncr.getText());
                    group=Integer.parseInt(textGroup.getText());                
                    
                
                     // Numbers start at 1, and a one-value range such as start 5, end 5 is
                     // allowed.
                     if (start_profile<1 || end_profile<start_profile) {
                        JOptionPane.showMessageDialog(component,
                                                    "Please check profiles numbers...", 
                                                    "Error message",
                                                    JOptionPane.ERROR_MESSAGE);
                        return;

                    }
                                    
                
                     // incr must be at least group so groups do not overlap: incr 10 with group 3
                     // from 1 gives 1, 2, 3 then 11, 12, 13, while group 4 with incr 3 is refused.
                     if (group<1 || incr<1 || incr < group ) {
                        JOptionPane.showMessageDialog(component,
                                                    "Please check profiles increment and group values...", 
                                                    "Error message",
                                                    JOptionPane.ERROR_MESSAGE);
                        return;

                    }
                
                     prefix=textPrefix.getText();
                     suffix=textSuffix.getText();
                
                } catch (Exception ex) {
                    LOGGER.error("doApply ", ex);
                    JOptionPane.showMessageDialog(component,
                                                "Please enter numeric values for profiles values...", 
                                                "Error message",
                                                JOptionPane.ERROR_MESSAGE);
                    return;
                }        

                
                // If parsing failed above, an error is shown and no series is generated.
                if (start_profile<=end_profile && incr > 0) {

                    // A width of 0 means no padding, and it stays 0 when the padding button is
                    // off.
                    int nbdigit=0;
                    final JRadioButton rdigit =(JRadioButton)mask.getComponent("RDIGIT_BUTTON");
                    if (rdigit.isSelected()){
                        // A non-numeric digit width shows an error and nothing is added.
                        try {
                            // The width field is only read while padding is selected; text that is
                            // not a number ends the apply with an error.
                            nbdigit = Integer.parseInt(textDigit.getText()) ;
                        } catch (NumberFormatException nfe) {
                            JOptionPane.showMessageDialog(component,
                                                "Please enter a numeric value for digits number...",
                                                "Error message",
                                                JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                    

                    // Warning windo Tapes must be exactly of 6 digits
                    if (label_type2.getText().equals("tapes")) {
                        // The tape check adds the digit width to the prefix length, so prefix "T"
                        // with width 5 reaches 6 and needs no confirmation.
                        final int nbtot = nbdigit + textPrefix.getText().length() ;
                        if (nbtot != this.tape_limit) {
                            final int val = JOptionPane.showConfirmDialog(component,
                                            "Tape values generally must be " +this.tape_limit+ " characters long\n Still add your non standard values ?",
                                            "Warning",JOptionPane.YES_NO_OPTION);
                            if (val ==JOptionPane.NO_OPTION) {
                                return;
                            }
                        }
                    }
                    

                    
                    // Steps i from start by incr and emits group consecutive numbers from each i;
                    // start 1, end 10, incr 5, group 2, prefix "T", width 3 gives T001, T002,
                    // T006, T007, and i = 11 ends the loop.
                    for (int i=start_profile;i<=end_profile;i+=incr)
                    {
                        for (int j=0; j<group;j++)
                        {
                            profname =prefix;
                            texti="";
                            textij=""+(i+j);
                            if (nbdigit >0) {
                                // Adds leading zeros up to the width but never cuts a longer
                                // number: width 3 turns 7 into 007 and leaves 1234 whole.
                                if (textij.length() < nbdigit) {
                                    for (int k=0; k < nbdigit-textij.length(); k++ ){
                                        texti +="0";
                                    }
                                }
                            }
                            profname += texti + (i+j);
                            profname +=suffix;
                            profiles.addElement(profname);
                            // Stops a group at the end number even part way through: start 1, end
                            // 4, incr 3, group 2 gives 1, 2, 4 and never 5.
                            if ((i+j)>=end_profile){
                                break;    
                            }    
                        }
                        
                    }
                }
            }
            Nb_profiles=profiles.size();
            
            // The checks run over the whole list before anything is added, since a prefix or
            // suffix can bring blanks into generated names.
            for (int ipr=0; ipr<Nb_profiles;ipr ++){
                name = profiles.elementAt(ipr);
                if (name.contains(" ")) {
                    JOptionPane.showMessageDialog(component,
                                                "Please check profile name: No blank character authorized", 
                                                "Error message",
                                                JOptionPane.ERROR_MESSAGE);
                    // Returning at the first bad name means no profile of the batch is added.
                    profiles.clear();
                    return;
                }

                // A name already in the model rejects the whole batch, and the message shows that
                // name.
                if (model.containsProfil(name)) {
                    JOptionPane.showMessageDialog(component,"Error: profile "+name+" already exists ","Error",
                                        JOptionPane.INFORMATION_MESSAGE);
                    profiles.clear();
                    return;
                }
            }  

            final ArrayList<Profil> vectorProfils = new ArrayList<Profil>();
            
            for (int ipr=0; ipr<Nb_profiles;ipr ++){
                final Profil _profil = new Profil();
                _profil.setName(profiles.elementAt(ipr));
                // Each new profile is tied to the current table through its table identifier.
                _profil.setIdent_table(_table.getIdent_table());
                vectorProfils.add(_profil);
            } 
            
            // All profiles go to the model in one call, and the apply counts as successful only
            // after that call returns.
            model.addProfiles(vectorProfils);
            _applied = true;

        }
        catch (final Exception ex) {
                // An unexpected exception is only logged, so the user sees no message and _applied
                // stays false.
                LOGGER.error("doApply ", ex);
        }
    }

    
    public void doOk(Message m) {
    	// The dialog is passivated only when doApply added its profiles.
    	doApply(m);
        if (_applied) {
            this.passivate();
        }
    }
    
    
    /**
     * Closes without adding anything further; profiles added by earlier Apply clicks stay in the
     * model.
     */
    public void doCancel(Message m){
     this.passivate();
    }
    
    
    
    /**
     * For types other than tapes the width becomes the end field length, so "120" gives 3. For
     * tapes it becomes tape_limit minus the prefix length, so "AB" gives 4, after a warning if
     * end, prefix and suffix together are longer than tape_limit.
     */
    public void textEndClicked(Message m){
	   try {
		   final Mask mask = this.getMask();
		   final JTextField textEnd = (JTextField)mask.getComponent("TEXT_END");
		   final JTextField textDigit = (JTextField)mask.getComponent("TEXT_DIGIT");
		   final JTextField textPrefix = (JTextField)mask.getComponent("TEXT_PREFIX");
		   final JTextField textSuffix = (JTextField)mask.getComponent("TEXT_SUFFIX");
		   final JLabel label_type2 = (JLabel)mask.getComponent("LABEL_TYPE");
		   if (!label_type2.getText().equals("tapes")) {
			   final int nbdig = textEnd.getText().length();		   
			   textDigit.setText(""+nbdig); 
		   }
		   else {
			   if ((textEnd.getText().length()+textPrefix.getText().length()
                         +textSuffix.getText().length()) > this.tape_limit) {
				   JOptionPane.showMessageDialog((JDialog)mask.getRootComponent(),
                                 "Tape values  generally can not exceed "+this.tape_limit+" characters ", "Warning",
                                 JOptionPane.WARNING_MESSAGE);
			   }
			   final int nbdig = this.tape_limit-textPrefix.getText().length();
			   textDigit.setText(""+nbdig);

		   }
	   } catch (Exception ex){
            LOGGER.error("textEndClicked ", ex);
       
	   }
    }


    /**
     * Every window event bound in addTargetActions arrives here, and only WINDOW_CLOSING closes
     * the dialog.
     */
    public void doClose(Message m) {
        final WindowEvent e = (WindowEvent) m.getUserData();
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.passivate();
        }
    }

}
