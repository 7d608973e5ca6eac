/*
 * Runs the dialog that creates a new aspro table under the parent of the model's node: it resets
 * the form, keeps it consistent as the user picks a table type, register source or digit mode, and
 * builds the table when OK is pressed. The radio handlers can run an AsproImporter on a chosen
 * file or on the distribution's tape model, and they leave two results in fields: the register
 * names in nameRegisters and the source file in file_. doApply later reads both fields. It checks
 * the numeric fields and the table name, builds one name per profile or tape, and then calls
 * AsproModel.createTable. Passivation is left to the OK, cancel and close handlers, and OK
 * passivates only when doApply returns true.
 */
package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.gaia.foundation.io.aspro.AsproImporter;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.gui.NewTable;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.common.SubController;
import com.rentatix.geodesk.component.project.CheckNode;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;
import com.rentatix.geodesk.util.FileChooserImport;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * This class is the controller to create a new aspro table.
 * The following  can be done by HMI : 
 *  - select the type of table (profiles, tapes or other), 
 *  - name the table,
 *  - edit the prefix,suffix,digit,start,end profiles/tapes numbers, the group and the increment ( default are 1,1,auto,1,1),
 *  - edit the number of registers of the table
 *  - import the names of the registers from a standard model when editing tapes
 *  - import the names of the registers from an aspro model file (choosen by user) when editing profiles tapes or other tables.( see the AsproImporter)
 */
public class NewTableController extends SubController implements SubscriberI
{
   /**
    * Type keys handed to the file chooser, to the name unicity check and to createTable. A table
    * of type "other" uses an empty string instead of either key.
    */
   final String TYPE_TAPES="tapes";
   final String TYPE_PROFILES="profiles";
   /**
    * Shared by all instances; every import or parse failure in the handlers below is logged here
    * rather than rethrown.
    */
   private static final Logger LOGGER = Logger.getLogger(NewTableController.class);   
   protected  AsproModel _model=null;
   /**
    * Source file of the last model import. start resets it to null, and doApply refuses an
    * aspro-model table while it is still null.
    */
   protected File file_=null;
   /**
    * Total character length a tape name is expected to have: prefix plus digits. It is used for
    * the digit count of tapes and for the warnings in keyReleased and doApply.
    */
   private int tape_limit=6;
   private String _parentMaskName=null;

   /**
    * Register titles from the last successful import. The non-tape branch of radioProfile clears
    * them, and doApply passes them to createTable whatever source is selected.
    */
   Vector<String> nameRegisters=new Vector<String>();  
   /**
    * Header size reported by the last import; the imported names and the register field are only
    * replaced when it is greater than zero.
    */
   int nameRegistersSize=0;
   
   
    /**   constructor. 
     * 
     * @param ctx GDContext
     * @param model AsproModel
	 * @param parentMaskName */
    public NewTableController(GDContext ctx,final AsproModel model,final String parentMaskName)
    {
        // Passes the parent mask name and the NewTable view class to SubController, which supplies
        // getMask, getMaskName and the target-action wiring used below.
        super(ctx, parentMaskName, NewTable.class);
        _model=model;   
		_parentMaskName=parentMaskName;
    }

    @Override
    public void addTargetActions()
    {
        // The root component must be a GenericDialog, since its OK and cancel buttons and its
        // window events are bound to doOk, doCancel and doClose.
        GenericDialog dialog = (GenericDialog) getMask().getRootComponent();
        addTargetAction(dialog.getOkButton(), ActionListener.class, "doOk");
        addTargetAction(dialog.getCancelButton(), ActionListener.class, "doCancel");
        addTargetAction(dialog, WindowListener.class, "doClose");
        
        String maskName=getMaskName();
        // The three table-type radios share one handler, which reads the current selection rather
        // than the source of the event.
        addTargetAction(maskName,"RADIO_PROFILES", ActionListener.class,"radioProfile");
        addTargetAction(maskName,"RADIO_TAPES", ActionListener.class,"radioProfile");
        addTargetAction(maskName,"RADIO_OTHER", ActionListener.class,"radioProfile");
        addTargetAction(maskName,"RADIO_AUTOMATIC", ActionListener.class,"radioAutomatic");   
        addTargetAction(maskName,"RADIO_ASPRO_MODEL", ActionListener.class,"radioModel");
        addTargetAction(maskName,"RADIO_TAPE_MODEL", ActionListener.class,"radioStandard");
        addTargetAction(maskName,"RADIO_DIGIT", ActionListener.class,"radioDigit");
        // Only start, end and prefix edits refresh the digit count, although keyReleased also
        // reads the suffix when it checks the tape length.
        addTargetAction(maskName,"TEXT_END", KeyListener.class,"keyReleased");
        addTargetAction(maskName,"TEXT_START", KeyListener.class,"keyReleased");
        addTargetAction(maskName,"TEXT_PREFIX", KeyListener.class,"keyReleased");
    }

    @Override
    public String getRootMaskName()
    {
        return "NEW_ASPRO_TABLE_DIALOG";
    }

    @Override
    public boolean start() 
    {
     	// Fields are reset first, so each opening starts from the defaults. Clearing file_ keeps a
     	// file chosen in an earlier session from counting as a loaded model in doApply.
     	initIHM();
     	file_=null;

        Mask mask=getMask();  
        Component comp=(Component)(mask.getRootComponent());
        comp.setFocusable(true);
        mask.show();
        // The dialog is shown and start reports true without any other check.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.rentatix.gaia.communication.messaging.SubscriberI#receive(com.rentatix.gaia.communication.messaging.Message)
     */
    @Override
    public void receive(Message message)
    {
    }
    
    /**
     * initialize the ihm
     */
    protected void initIHM()
    {
        // Swing's setSelected does not fire action events, so the radioProfile and radioAutomatic
        // handlers do not run for the defaults chosen here.
        Mask mask = getMask();                     
        JRadioButton radioProfile=(JRadioButton)mask.getComponent("RADIO_PROFILES");
       
        JRadioButton radioAuto=(JRadioButton)mask.getComponent("RADIO_AUTOMATIC");
        
        radioProfile.setSelected(true);
        radioAuto.setSelected(true);
        
        JTextField textName=(JTextField)mask.getComponent("TEXT_NAME");
        
        JTextField textPrefix=(JTextField)mask.getComponent("TEXT_PREFIX");
        JTextField textSufix=(JTextField)mask.getComponent("TEXT_SUFFIX");
        
        JTextField textStart=(JTextField)mask.getComponent("TEXT_START");
        JTextField textEnd=(JTextField)mask.getComponent("TEXT_END");
        JTextField textIncr=(JTextField)mask.getComponent("TEXT_INCR");
        JTextField textFile=(JTextField)mask.getComponent("TEXT_FILE");
        JTextField textRegister=(JTextField)mask.getComponent("TEXT_REGISTER");
        
        JTextField textDigit=(JTextField)mask.getComponent("TEXT_DIGIT");
        JTextField textGroup=(JTextField)mask.getComponent("TEXT_GROUP");
        
        // Start, end, increment, register count, digits and group all default to 1. With these
        // values a table of one register and one profile named prefix+"1"+suffix can be applied at
        // once.
        textName.setText("");
        textPrefix.setText("");
        textSufix.setText("");
        textStart.setText("1");
        textEnd.setText("1");
        textIncr.setText("1");
        textFile.setText("");
        textRegister.setText("1");
        textDigit.setText("1");
        textGroup.setText("1");
    }
    
    /**
     * Action on radio button Profiles,Tapes of Other:
     *   edit the Model button (to choose the standard tape model) if tapes is selected.
     *   auto fill the tape digit number.
     *    
     * @param message The message that triggered the method.
     */
    public void radioProfile(Message message)
    {
         // Runs for any of the three type radios. Choosing tapes loads the standard tape model
         // right away, and any other choice drops back to automatic registers and clears the
         // imported names.
         Mask mask = getMask();                     
         JRadioButton radioTapes=(JRadioButton)mask.getComponent("RADIO_TAPES");
         JRadioButton radio=(JRadioButton)mask.getComponent("RADIO_TAPE_MODEL");
         JTextField textPrefix=(JTextField)mask.getComponent("TEXT_PREFIX");
         JTextField textDigit=(JTextField)mask.getComponent("TEXT_DIGIT");       
         JRadioButton rreg2=(JRadioButton)mask.getComponent("RADIO_ASPRO_MODEL");
         JRadioButton rreg3=(JRadioButton)mask.getComponent("RADIO_TAPE_MODEL");
         JRadioButton rreg=(JRadioButton)mask.getComponent("RADIO_AUTOMATIC");
         JLabel label_file=(JLabel)mask.getComponent("LABEL_FILE");         
         JTextField text_file=(JTextField)mask.getComponent("TEXT_FILE");
         JTextField text_registers=(JTextField)mask.getComponent("TEXT_REGISTER");
         if ( radioTapes.isSelected())
         {        	 
        	radio.setVisible(true);   
        	// Tape names fill tape_limit characters, so the digits make up what the prefix leaves:
        	// with the limit 6 and the prefix "AB" the digit field becomes 4.
        	int nbdig=tape_limit-textPrefix.getText().length();
        	textDigit.setText(""+nbdig);
        	// The tape-model radio is selected before the file is checked; a missing file below
        	// switches the choice back to automatic.
        	rreg3.setSelected(true);
			rreg3.setVisible(true);
			rreg3.setSelected(true);    
			// import a standard model tape 
        	String fname="tape_model";
        	// The model path is built from the APPLIDISTRIB system property as
        	// <dir>/tape_model.aspro.
        	String model=System.getProperty("APPLIDISTRIB")+File.separator+fname+".aspro";
        	file_=new File(model);
        	try
        	{
       			 if (!file_.exists() || !file_.canRead())
    			 {
       		     JOptionPane.showMessageDialog((JDialog)mask.getRootComponent(),"Model tape file does not exist or cant be read : \n"+model,
                		                       "Warning",
                         					   JOptionPane.WARNING_MESSAGE);
       		     // An empty fname marks the model as unusable, and the branch below reads that
       		     // mark.
       		     fname="";	    			 		 
       		     rreg3.setSelected(false);
       		     rreg.setSelected(true);
    			 } 
        	
	       		 if (fname.length()>0)
	       		 {
	       			label_file.setVisible(true);
	       			text_file.setText(fname);  
	       			text_file.setVisible(true); 
	       			// IMPORT IT
	   			    AsproImporter importer=new AsproImporter(file_);
	   			    // On a failed import the importer is finalized with false and the method
	   			    // returns, so the register field and nameRegisters keep their earlier values.
	   			    Status mess = importer.execute(importer.getTracker());    	
	   			    if (mess.hasFailed())
	   			    {
	   			        importer.finalize (false); 
	   			       	LOGGER.error("importAspro error: ");
	   			        return;
	   			    }
	     		    importer.finalize (true);
	     		    // The imported header size becomes the register count, and buildTitlesVector
	     		    // supplies one name per register.
	     		    nameRegistersSize=importer.getDataToTransfert().getHeaderSize();  
        	        if (nameRegistersSize>0)
        	        {
        	        	// set text_registers.setText
        	        	text_registers.setText(""+nameRegistersSize);     	
        	        	//  get the names
        	        	nameRegisters=importer.getDataToTransfert().buildTitlesVector();        	     
        	        }
	       		 }
	       		 else
	       		 {
	       			    // The fallback selects automatic registers and deselects both model
	       			    // radios, so doApply does not take the model path.
	       			    rreg2.setSelected(false);
	       			    rreg3.setSelected(false);
	       		     	rreg.setSelected(true);
	       		 }                    
        	}
          	catch (Exception ex)
          	{
           		// Any exception from the file checks or the import is logged, and the radios are
           		// left as they were at the moment it was thrown.
           		LOGGER.error("importAspro", ex);
            }  
         }
        else
        {
        	// When the type is not tapes the tape-model option is hidden, and the register count
        	// is reset to 1 with no imported names.
        	radio.setVisible(false);
        	rreg3.setVisible(false);
        	label_file.setVisible(false);         
            text_file.setVisible(false);
            text_registers.setText("1");
            nameRegisters.clear();
            rreg2.setSelected(false);
            rreg3.setSelected(false);
            rreg.setSelected(true);
        }
     }
     
   
    /**
     * Action on Button "Model".
     * A dialog box is opened for the user to select the aspro model
     *  file to import,and fill parameters with aspro model file.
     *    
     * @param message The message that triggered the method.
     */
    public void radioModel(Message message)
    {
    	// Opens a file chooser for a user-supplied aspro model and imports its register titles in
    	// the same way as the tape branch of radioProfile.
    	Mask mask = getMask();                     
        JRadioButton radioProfile=(JRadioButton)mask.getComponent("RADIO_PROFILES");
        JRadioButton radioTape=(JRadioButton)mask.getComponent("RADIO_TAPES");      
        // The type is left empty for "other" tables, and the chooser gets that value too.
        String type="";
        if (radioProfile.isSelected()) 
        	type=TYPE_PROFILES;
        else if (radioTape.isSelected()) 
        	type=TYPE_TAPES;
        
        try
        {
            // The chooser opens in the directory that the context's start paths store under the
            // key "importAspro".
            FileChooserImport chooser= new FileChooserImport(
                            getContext().getInitStartPaths().getDir("importAspro")
                            ,type);
            int returnVal = chooser.showOpenDialog ((JDialog)mask.getRootComponent());
            if (returnVal == JFileChooser.APPROVE_OPTION) 
            {
                // The selected file is kept in file_, which doApply checks before it builds an
                // aspro-model table.
                file_ = chooser.getSelectedFile();
                String fname=file_.getName();
                // The last six characters, the length of ".aspro", are removed. A name shorter
                // than that throws here, and the catch at the end of the method logs it.
                fname = fname.substring(0, fname.length() - ".aspro".length());  
                JLabel label_file=(JLabel)mask.getComponent("LABEL_FILE");
                JTextField text_file=(JTextField)mask.getComponent("TEXT_FILE");
                label_file.setVisible(true);
                text_file.setText(fname);  
                text_file.setVisible(true);               
                             
			    AsproImporter importer=new AsproImporter(file_);
			    Status mess = importer.execute(importer.getTracker());    	
			    if (mess.hasFailed())
			    {
			        importer.finalize (false); 
			       	LOGGER.error("importAspro error: ");
			        return;
			    }
  		        importer.finalize (true);
                // As in radioProfile, a header size of zero leaves the register count and the
                // earlier names untouched.
                nameRegistersSize=importer.getDataToTransfert().getHeaderSize();  
     	  
                JTextField text_registers=(JTextField)mask.getComponent("TEXT_REGISTER");
     	        if (nameRegistersSize>0)
    	        {
    	        	// set text_registers.setText
    	        	text_registers.setText(""+nameRegistersSize);     	
    	        	//  get the names
    	        	nameRegisters=importer.getDataToTransfert().buildTitlesVector();
    	        }         
            }
            else
            {
                // When the chooser is cancelled the selection goes back to automatic, so doApply
                // never asks for a model that was not loaded.
                JRadioButton rreg=(JRadioButton)mask.getComponent("RADIO_AUTOMATIC");
                JRadioButton rreg2=(JRadioButton)mask.getComponent("RADIO_ASPRO_MODEL");
                JRadioButton rreg3=(JRadioButton)mask.getComponent("RADIO_TAPE_MODEL");      
                
                rreg2.setSelected(false);
                rreg3.setSelected(false);
                rreg.setSelected(true);                
            }        
         }
       	 catch (Exception ex)
       	 {
       		// Chooser and import failures are logged only, so the dialog stays open with whatever
       		// state was set before the exception.
       		LOGGER.error("Cannot choose the aspro file to import", ex);                
        }
    }
    
    /**
     * Action on Button "Model tape".
     * The standard tape model file of the distribution is imported
     *  and the parameters are filled with it.
     *    
     * @param message The message that triggered the method.
     */
    public void radioStandard(Message message)
    {
        // Does the same work as the tapes branch of radioProfile, but as the handler of the
        // tape-model radio; that radio is only visible while tapes is the selected type.
        Mask mask = getMask();                     
        JRadioButton rreg=(JRadioButton)mask.getComponent("RADIO_AUTOMATIC");
        JRadioButton rreg2=(JRadioButton)mask.getComponent("RADIO_ASPRO_MODEL");
        JRadioButton rreg3=(JRadioButton)mask.getComponent("RADIO_TAPE_MODEL");
        JTextField textDigit=(JTextField)mask.getComponent("TEXT_DIGIT");
        JTextField textPrefix=(JTextField)mask.getComponent("TEXT_PREFIX");
        try
        {          
        	    rreg3.setVisible(true);
    			rreg3.setSelected(true);
    			// The digit count is again tape_limit minus the prefix length, e.g. 6 - 1 = 5 for
    			// the prefix "T".
    			int nbdig=tape_limit-textPrefix.getText().length();
            	textDigit.setText(""+nbdig);  
            	
               	String fname="tape_model";
            	String model=System.getProperty("APPLIDISTRIB")+File.separator+fname+".aspro";
            	file_=new File(model);
                
				// A missing or unreadable model shows a warning and returns the choice to
				// automatic registers instead of importing.
				if (!file_.exists() || !file_.canRead())
				{
					JOptionPane.showMessageDialog((JDialog) mask.getRootComponent(), "Model tape file does not exist or cant be read : \n" + model, "Warning", JOptionPane.WARNING_MESSAGE);
					fname = "";
					rreg3.setSelected(false);
					rreg.setSelected(true);
				}
           		 if (fname.length()>0)
           		 {
                        JLabel label_file=(JLabel)mask.getComponent("LABEL_FILE");
                        JTextField text_file=(JTextField)mask.getComponent("TEXT_FILE");
                        label_file.setVisible(true);
                        text_file.setText(fname);  
                        text_file.setVisible(true);               
                                     
        			    // The import follows the same pattern as the other two import paths:
        			    // finalize(false) and return on failure, finalize(true) on success.
        			    AsproImporter importer=new AsproImporter(file_);
        			    Status mess = importer.execute(importer.getTracker());    	
        			    if (mess.hasFailed())
        			    {
        			        importer.finalize (false); 
        			       	LOGGER.error("importAspro error: ");
        			        return;
        			    }
          		        importer.finalize (true);
                        nameRegistersSize=importer.getDataToTransfert().getHeaderSize();  
             	  
                        JTextField text_registers=(JTextField)mask.getComponent("TEXT_REGISTER");
             	        if (nameRegistersSize>0)
            	        {
            	        	// set text_registers.setText
            	        	text_registers.setText(""+nameRegistersSize);     	
            	        	//  get the names
            	        	nameRegisters=importer.getDataToTransfert().buildTitlesVector();
            	        }           		 
           		 }
           		 else
           		 {
	       			    rreg2.setSelected(false);
	       			    rreg3.setSelected(false);
	       		     	rreg.setSelected(true);
           		 }
         } 
       	 catch (Exception ex)
       	 {
       		LOGGER.error("radioStandard ", ex);                
        }
    }
    
      
    /**
     * Hide the "model file" label when neither Model Aspro
     * or Model Tape are selected
     *    
     * @param message The message that triggered the method.
     */
    public void radioAutomatic(Message message)
	   {
		   // Shows the model-file label and field only while one of the two model radios is still
		   // selected, so choosing automatic hides them.
		   Mask mask = getMask();                     
	       JRadioButton rreg2=(JRadioButton)mask.getComponent("RADIO_ASPRO_MODEL");
	       JRadioButton rreg3=(JRadioButton)mask.getComponent("RADIO_TAPE_MODEL");   
	       JLabel label_file=(JLabel)mask.getComponent("LABEL_FILE");         
	       JTextField text_file=(JTextField)mask.getComponent("TEXT_FILE");
	       if (rreg2.isSelected() || rreg3.isSelected())
	       {
	    	   label_file.setVisible(true);         
		       text_file.setVisible(true);     
	       }
	       else
	       {
	    	   label_file.setVisible(false);         
		       text_file.setVisible(false);    
	       }
	   }
    /**
     * Enable / disable "number of digit" 
     * Automatic compute "number of digit" if field is disable.
     *    
     * @param message The message that triggered the method.
     */
    public void radioDigit(Message message)
	   {
		   // The digit field is refreshed from the start and end lengths on every toggle, and it
		   // stays editable only while the digit radio is selected.
		   Mask mask = getMask();                     
		   JRadioButton rdigit=(JRadioButton)mask.getComponent("RADIO_DIGIT");
	       JTextField text_digit=(JTextField)mask.getComponent("TEXT_DIGIT");       
	       int nbDig=getNbDigit();
	       text_digit.setText(""+nbDig);
	       // When digits are disabled doApply leaves the digit count at 0, so names are built
	       // without zero padding.
	       if (!rdigit.isSelected()) text_digit.setEnabled(false);
	       else text_digit.setEnabled(true);
	   }   
 
  
  
    /**
     * Calculate the digit number for
     * profiles/tapes : the digit number corresponds
     * to the number of caracters for the start or end value.
     * @return int
     */
    public int getNbDigit()
    {
        // Gives the character count of the longer of the start and end texts, not counting a
        // leading minus sign.
        Mask mask = getMask();
        
        JTextField text_end=(JTextField)mask.getComponent("TEXT_END");
        JTextField text_start=(JTextField)mask.getComponent("TEXT_START");
        int nbdig=0;
        int length_end=text_end.getText().length();
        int length_start=text_start.getText().length();
        // The start text only wins when it is strictly longer. For example, start "-15" and end
        // "9" give 3 - 1 = 2 digits, while start "1" and end "120" give 3, read from the end text.
        if (length_start>length_end)
        {
                nbdig=length_start;
                if (text_start.getText().startsWith("-"))nbdig=nbdig-1;
        }
        else
        {
                nbdig = length_end;
                if (text_end.getText().startsWith("-"))nbdig=nbdig-1;
        }
        return nbdig;
    }
    

    /**
     * Validate the information contained in the 
     * dialog boxes
     *    
     * @param message The message that triggered the method.
     * @return boolean
     */
    public boolean doApply(Message message)
    {
        // Checks every field in turn and returns false, which keeps the dialog open, at the first
        // problem. When all fields pass it builds the profile or tape names and creates the table.
        Mask mask = getMask();
        JDialog frame=(JDialog)mask.getRootComponent();
        int start_profile=0;
        int end_profile=0;
        int Nb_registers=0;
        int incr=0,group=0;
        // The prefix and suffix defaults are only placeholders: each return false comes before
        // they are read, and on success both are replaced from the text fields.
        String prefix=" ";
        String suffix="";
        String type="";
        JRadioButton radioProfile=(JRadioButton)mask.getComponent("RADIO_PROFILES");
        JRadioButton radioTape=(JRadioButton)mask.getComponent("RADIO_TAPES");
        if (radioProfile.isSelected()) 
        	type=TYPE_PROFILES;
        else if (radioTape.isSelected()) 
        	type=TYPE_TAPES;
        try
        {
            JTextField text_start=(JTextField)mask.getComponent("TEXT_START");
            JTextField text_end=(JTextField)mask.getComponent("TEXT_END");
            JTextField text_incr=(JTextField)mask.getComponent("TEXT_INCR");
            JTextField text_group=(JTextField)mask.getComponent("TEXT_GROUP");
            
            JTextField text_prefix=(JTextField)mask.getComponent("TEXT_PREFIX");
            JTextField text_suffix=(JTextField)mask.getComponent("TEXT_SUFFIX");
            // Empty fields are rejected before parsing. Non-numeric text throws in parseInt and
            // keeps the dialog open.
            if (text_start.getText().equals("") || text_end.getText().equals("") || text_incr.getText().equals("") || text_group.getText().equals(""))
            {
            	JOptionPane.showMessageDialog(frame,"Please enter numeric values for profiles values...", "Error message", JOptionPane.ERROR_MESSAGE);
            	return false;
            }
            start_profile=Integer.parseInt(text_start.getText());
            end_profile=Integer.parseInt(text_end.getText());
            incr=Integer.parseInt(text_incr.getText());
            group=Integer.parseInt(text_group.getText());
            if (end_profile<start_profile)
            {
            	JOptionPane.showMessageDialog(frame, "Please check profiles numbers...", "Error message", JOptionPane.ERROR_MESSAGE);
            	return false;
            }
            // Group must be at least 1 and no larger than the increment, so successive groups
            // never overlap. Increment 5 with group 2 passes, while increment 2 with group 3 is
            // rejected.
            if (group<1 || incr<1 || incr<group)
            {
               	JOptionPane.showMessageDialog(frame, "Please check profiles increment and group values...", "Error message", JOptionPane.ERROR_MESSAGE);
            	return false;
            }
            prefix=text_prefix.getText(); 
            suffix=text_suffix.getText();
        }
        catch (Exception ex)
        {
        	LOGGER.error("doApply", ex);
        	JOptionPane.showMessageDialog(frame,"Please enter numeric values for profiles values...", "Error message", JOptionPane.ERROR_MESSAGE);
        	return false;
        }
        
        try
        {
            
            JTextField text_registers=(JTextField)mask.getComponent("TEXT_REGISTER");
            // An empty register count keeps the dialog open. A non-numeric one is logged and
            // also keeps the dialog open.
            if (text_registers.getText().equals(""))
            {
                	JOptionPane.showMessageDialog (frame, "Please check registers number ( minimum 1)", "Error message", JOptionPane.ERROR_MESSAGE);
                 	return false;
            }
            // Zero or negative register counts parse without error here and are handled by the
            // test before the table is built.
            Nb_registers=Integer.parseInt(text_registers.getText());
         }
            catch (Exception ex)
            {
            	LOGGER.error("doApply", ex);
            	JOptionPane.showMessageDialog (frame, "Please check registers number ( minimum 1)", "Error message", JOptionPane.ERROR_MESSAGE);
            	return false;
             }
        
        // get table name,check it 
        JTextField tableNameField = (JTextField) mask.getComponent("TEXT_NAME");               
        // A name made only of blanks counts as empty, but a name that only has blanks around other
        // text is kept as typed.
        if (tableNameField.getText().trim().equals(""))
        {
            JOptionPane.showMessageDialog(frame, "Please enter name of table", "Error message", JOptionPane.ERROR_MESSAGE);
            return false;
        }       
        // Enter table name
        String tableName=tableNameField.getText();
        ProjectData projectData=getProjectData();
        // Check unicity of table name
        Node parentNode = projectData.getParent(_model.getNode());
        CheckNode checkNode=projectData.checkChildUnicity(parentNode, "table", type, tableName);  
        // The loop runs until the project reports OK. Each branch asks for a new name and checks
        // it again, and cancelling any prompt returns false without creating a table.
        while (!checkNode.getStat().equals(CheckNode.StatusCheck.OK))
        {
        	if (checkNode.getStat().equals(CheckNode.StatusCheck.BLANC_INNAME))
        	{
        	   // Blanks are replaced before the prompt, so accepting the proposed text submits the
        	   // underscored name.
        	   tableName=tableName.replace(" ","_");
                   tableName = JOptionPane.showInputDialog(frame, " blanks in '"+tableName+"' have been replaced with '_'. Type OK or enter new name " ,tableName);
                   if (tableName == null) return false;
                   checkNode=projectData.checkChildUnicity(parentNode, "table", type, tableName); 
        	}
             	if (checkNode.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_TABLE))
        	{
        		// The suggested name adds "_copy" to the name that clashed, e.g. "T1" becomes
        		// "T1_copy".
        		tableName = JOptionPane.showInputDialog(frame, "The table "+tableName+" already exists. Please enter new name ",  tableName+"_copy");
                if (tableName == null) return false;
            	   checkNode=projectData.checkChildUnicity(parentNode, "table", type, tableName); 
        	}
        	if (checkNode.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_NAMEINLEVEL))
        	{
        		tableName = JOptionPane.showInputDialog(frame, "Element "+tableName+" already exists for this level. Please enter new name ",  tableName+"_copy");
        		if (tableName == null) return false;
             	// This re-check passes an empty type instead of the table type.
             	checkNode=projectData.checkChildUnicity(parentNode, "table", "", tableName); 
         	  }     	
         }       
         
        // Parse failures above end the apply before this point. A zero increment or register
        // count fails this test, and then no table is created.
        if (!(start_profile>end_profile || Nb_registers<=0 || incr<=0))
        {
           
        	// Builds the element names in a list, in order, as prefix + optional sign + zero
        	// padding + absolute value + suffix.
        	JTextField text_digit=(JTextField)mask.getComponent("TEXT_DIGIT");
            JTextField text_prefix=(JTextField)mask.getComponent("TEXT_PREFIX");
            JRadioButton rdigit=(JRadioButton)mask.getComponent("RADIO_DIGIT");
            int nbdigit=0;
            Vector<String> nameProfiles=new Vector<String>();
            // Padding is only applied when the digit radio is selected; a non-numeric digit field
            // stops here with an error.
            if (rdigit.isSelected())
            {
                try
                {
                    nbdigit=Integer.parseInt(text_digit.getText());
                }
                catch (NumberFormatException ex)
                {
                    JOptionPane.showMessageDialog(frame, "Please enter a numeric number of digits", "Error message", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        	
            if (radioTape.isSelected())
            {
               	// The tape check counts only the prefix and digits, so a suffix does not change
               	// whether this confirmation appears.
               	int nbtot=nbdigit+text_prefix.getText().length();
               	if (nbtot!=tape_limit)
            	{
            		int val=JOptionPane.showConfirmDialog(frame,"Tape values generally must be "+tape_limit+" characters long\n"+
            	                                         " Still add your non standard values ?","Warning",JOptionPane.YES_NO_OPTION);
            		if (val==JOptionPane.NO_OPTION) return false;
            	}	
            }	
            // Each step of the increment starts a group of consecutive numbers. With start 1, end
            // 10, increment 5, group 2, prefix "P" and 3 digits the names are P001, P002, P006 and
            // P007.
            for (int i=start_profile;i<=end_profile;i+=incr)
            {
            	for (int j=0;j<group;j++)
            	{
        	    	String profName=prefix;
        	    	String textij=""+(i+j);
        	    	String signe="";
        	    	String addDigits="";
        	    	int length=textij.length();
        	    	// The sign is taken off before padding so the zeros go after it: -5 with 3
        	    	// digits gives "-005".
        	    	if (textij.startsWith("-")) 
        	    	{
        	    		signe="-";
        	    		length-=1;
        	    	}
        	    	if (nbdigit>0 && length<nbdigit) 
        	    	{
            	    	for (int k=0;k<(nbdigit-length);k++)addDigits+="0";
        	    	}
        	    	profName+=signe+addDigits+Math.abs(i+j);
        	    	profName+=suffix;
        	    	nameProfiles.addElement(profName);
        	    	// A group stops at the end value, so start 1, end 3, increment 2 and group 2
        	    	// give 1, 2 and 3 but not 4.
        	    	if (i+j>=end_profile) break ;
            	}
            }
            // if an aspro model is chosen but no register names or file were loaded, stop
            JRadioButton rreg2=(JRadioButton)mask.getComponent("RADIO_ASPRO_MODEL");
            if (rreg2.isSelected())
            {
            	// Returning false here keeps the dialog open, and no table is created for a model
            	// choice whose import never finished.
            	if (nameRegisters.size()==0 || file_==null)return false;
            }
            // The register names go in as imported, or empty for automatic registers, together
            // with the entered register count that createTable receives.
            _model.createTable("none", tableName, type, nameRegisters, nameProfiles, Nb_registers);
        }
        
        // enable the tape limit button of the parent mask only for tape tables
    	Mask parentMask = MaskManager.instance().get(_parentMaskName);
    	JComponent c=parentMask==null ?  null : (JComponent) parentMask.getComponent("ASPRO_TAPES_LIMIT_DEF_B"); 
    	if (c!=null)
    	{
    		boolean allowtapes=false;
    		// The literal matches TYPE_TAPES, so the button is enabled for tape tables and
    		// disabled for profiles or other.
    		if (type.equals("tapes")) allowtapes=true;
    		c.setEnabled(allowtapes);
    	}
        return true;
    }

    /**
     * perform the cancel operation and passivate itself
     * @param message The message that triggered the method.
     */
    public void doCancel(Message message)
    {
        // Nothing is validated or created; the dialog is passivated as it stands.
        passivate();
    }

    /**
     * perform the ok operation and passivate itself
     * @param message The message that triggered the method.
     */
    public void doOk(Message message)
    {
        // The dialog stays open after a failed validation, so the user can correct the fields
        // shown in the error message.
        boolean status = doApply(message);
        if (status)
        passivate();
    }
    
    /**
     * perform the close window event
     * @param message The message that triggered the method.
     */
    public void doClose(Message message)
    {
        // The message's user data must be a WindowEvent. Only the closing event passivates, and
        // other window events reach this handler and are ignored.
        WindowEvent e = (WindowEvent) message.getUserData();
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            passivate();
        }
    }    

    /**
     * Update the digit number when a key is released in the start, end or prefix field
     *    
     * @param message The message that triggered the method.
     */
    public void keyReleased(Message message)
    {
          // For profiles and other tables the digit count follows the start and end lengths. For
          // tapes it is always forced to tape_limit minus the prefix length, after a warning when
          // the text would exceed the limit.
          Mask mask = getMask();    
          int nbDigit=getNbDigit();
          JTextField text_digit=(JTextField)mask.getComponent("TEXT_DIGIT");
          JTextField text_prefix=(JTextField)mask.getComponent("TEXT_PREFIX");
          JTextField text_suffix=(JTextField)mask.getComponent("TEXT_SUFFIX");
          JRadioButton radioTape=(JRadioButton)mask.getComponent("RADIO_TAPES");
          if (!radioTape.isSelected())
          {
        	  text_digit.setText(""+nbDigit);
          }
          else
          {
        	  // The warning counts the suffix too. For example, prefix "AB", suffix "X" and end
        	  // "1000" give 4 + 2 + 1 = 7, which is over 6 and shows the warning.
        	  int nbtot=nbDigit+text_prefix.getText().length()+text_suffix.getText().length();
        	  if (nbtot>tape_limit)
        	  {
        		  JOptionPane.showMessageDialog((JDialog)mask.getRootComponent(),"Tape values  generally can not exceed "+tape_limit+" characters ",
                		  											"Warning",
                	                                           JOptionPane.WARNING_MESSAGE);
        	  }
        	  // The forced value ignores the suffix and the start and end lengths, so prefix "AB"
        	  // gives 4 digits even right after the warning.
        	  nbDigit=tape_limit-text_prefix.getText().length();
        	  text_digit.setText(""+nbDigit);
          }
    }
    
}
