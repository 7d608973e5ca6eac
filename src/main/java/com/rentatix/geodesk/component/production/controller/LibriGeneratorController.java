package com.rentatix.geodesk.component.production.controller;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.component.genericdialog.GenericDialog;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.production.gui.tapes.LibriTRGUI;
import com.rentatix.geodesk.component.production.model.LibriTRGenerator;
import com.rentatix.geodesk.component.production.model.TapesModel;
import com.rentatix.geodesk.component.production.view.LibriGeneratorView;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.jobbuilder.decoder.re.RE;
import com.rentatix.geodesk.jobbuilder.decoder.re.REMatch;
import com.rentatix.geodesk.util.GeoUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * LibriGeneratorController
 * 
 * Define the control for libri generation
 */
public class LibriGeneratorController extends GenLibriController {
    private static final Logger LOGGER = Logger.getLogger(LibriGeneratorController.class);

    private JTextField    _selectedTextField;

    private boolean    _applyDone;

    private LibriGeneratorView    _view;

    /**
     * Constructor
     * @param ctx 
     *          GaiaContext which contains ASPRO configuration.
     * @param parentMask 
     *          Mask in which the libri generation will be started.
     * @param model 
     *          ASPRO model with all collaboration.
     * @param tapesName 
     *          Name of the tapes to be generated.
     * @param selectedProfiles
     *          The profiles to be applied to the generated tape : if any.
     * @param selectedModels 
     *          Indices of the model selected in model tree.
     */
    public LibriGeneratorController(GDContext ctx, Mask parentMask, final TapesModel model, final String tapesName, final List<Profil> selectedProfiles, final int[] selectedModels) {
      super(ctx, parentMask, model, LibriTRGUI.class, tapesName, selectedProfiles, selectedModels);
           
    }

    @Override
    public boolean start() {
    	if (!initialize()) {
    		return false;
    	}
    	
        // Built only after initialize succeeds; when start returns false, _view stays null, and
        // stop and doCancel both allow for that.
        _view = new LibriGeneratorView(getContext(),_model,_tapes,getModelFile(),get_tapesNode(),_parentMask);
        _view.init();
        
        // The mask must be set before addActions, which reads it through getMask() to find the
        // dialog buttons and the named fields.
        setMask(_view.getMask());
        
        addActions();

        return true;
    }

    @Override
    public boolean stop() {
        if (_view != null) {
            _view.hideView();
            // Detaches the view from the model so it stops receiving model notifications once the
            // dialog is stopped.
            _model.deleteObserver(_view);
        }

        return true;
    }

    /**
     * Defines actions for controllers
     */
    private void addActions() {
        // global actions
    	GenericDialog dialog = (GenericDialog) getMask().getRootComponent();
        addTargetAction((dialog.getOkButton()), ActionListener.class, "doOk");
        addTargetAction((dialog.getApplyButton()),ActionListener.class, "doApply");
        addTargetAction((dialog.getCancelButton()),ActionListener.class, "doCancel");
        
        String maskName = getMaskName();
        
        addTargetAction(maskName, "PROCESSING_TAPES_COMBO", ActionListener.class, "updateProcessing");
        addTargetAction(maskName, "TAPES_LIBRARY_COMBO", ActionListener.class, "updateLibrary");
        addTargetAction(maskName, "MIN_LINE_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "MAX_LINE_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "MIN_WORD_A_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "MAX_WORD_A_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "MIN_WORD_B_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "MAX_WORD_B_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "MIN_WORD_C_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "MAX_WORD_C_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "MIN_WORD_D_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "MAX_WORD_D_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "MIN_FLAG_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "MAX_FLAG_TEXT", CaretListener.class, "selectTextfield");
        addTargetAction(maskName, "REG_LIST", ListSelectionListener.class, "selectReg");
        // Passing the mask name as the component name attaches the window listener to the dialog
        // window itself, so close receives its window events.
        addTargetAction(maskName, maskName, WindowListener.class, "close");

    }

    /**
     * Appelled each time the OK Button is selected.
     * 
     * @param msg Message containing all useful data.
     */
    public void doOk(Message msg) {
        // doApply records whether it completed, so the dialog is passivated only when it did not
        // stop at a validation message.
        doApply(msg);
        if (_applyDone) {
            passivate();
        }
    }

    /**
     * Appelled each time a component called "PROCESSING_TAPES_COMBO" changed.
     * 
     * @param msg
     *          Message containing all useful data.
     */
    public void updateProcessing(Message msg) {
        _view.updateProcessing(msg);
    }

    /**
     * Appelle each time the Apply or the Ok button is clicked.
     * Create libri for each profile selected.
     * @param msg
     */
    public void doApply(Message msg) {
        _applyDone = false;
        boolean st = false;
        
        List<Profil> selectedProfiles = _selectedProfiles;
        
        // Narrows the user's profile choice to the profiles applicable to the current model file;
        // only these get a libri in the loop below.
        selectedProfiles = _model.getProcessManager().getProfilesApplicable(selectedProfiles, _modelFile);
        
        // Get all the components
        Mask mask = getMask();

        JTextField fileName = (JTextField)mask.getComponent("FILENAME_TEXT");
        JTextField fileNumber = (JTextField)mask.getComponent("FILE_NUMBER_TEXT");
        JComboBox boxTapesType = (JComboBox)mask.getComponent("TAPES_TYPE_COMBO");
        JComboBox boxTapesProcessing = (JComboBox)mask.getComponent("PROCESSING_TAPES_COMBO");
        JComboBox boxTypeLibrary = (JComboBox)mask.getComponent("TAPES_LIBRARY_COMBO");
        JTextField minLine = (JTextField)mask.getComponent("MIN_LINE_TEXT");
        JTextField maxLine = (JTextField)mask.getComponent("MAX_LINE_TEXT");
        JTextField minWordA = (JTextField)mask.getComponent("MIN_WORD_A_TEXT");
        JTextField maxWordA = (JTextField)mask.getComponent("MAX_WORD_A_TEXT");
        JTextField minWordB = (JTextField)mask.getComponent("MIN_WORD_B_TEXT");
        JTextField maxWordB = (JTextField)mask.getComponent("MAX_WORD_B_TEXT");
        JTextField minWordC = (JTextField)mask.getComponent("MIN_WORD_C_TEXT");
        JTextField maxWordC = (JTextField)mask.getComponent("MAX_WORD_C_TEXT");
        JTextField minWordD = (JTextField)mask.getComponent("MIN_WORD_D_TEXT");
        JTextField maxWordD = (JTextField)mask.getComponent("MAX_WORD_D_TEXT");
        JTextField minFlag = (JTextField)mask.getComponent("MIN_FLAG_TEXT");
        JTextField maxFlag = (JTextField)mask.getComponent("MAX_FLAG_TEXT");
        JTextField incWordA = (JTextField)mask.getComponent("GROUP_WORD_A_TEXT");
        JTextField incWordB = (JTextField)mask.getComponent("GROUP_WORD_B_TEXT");
        JTextField incWordC = (JTextField)mask.getComponent("GROUP_WORD_C_TEXT");
        JTextField incWordD = (JTextField)mask.getComponent("GROUP_WORD_D_TEXT");
        JTextArea otherParameters = (JTextArea)mask.getComponent("OTHER_TEXT");
        JRadioButton staged = (JRadioButton)mask.getComponent("STAGED_BUTTON");
        JRadioButton geovation = (JRadioButton)mask.getComponent("GEOVATION_BUTTON");
        JRadioButton geocluster = (JRadioButton)mask.getComponent("GEOCLUSTER_BUTTON");

        JLabel wordA = (JLabel)mask.getComponent("WORD_A_LABEL");
        JLabel wordB = (JLabel)mask.getComponent("WORD_B_LABEL");
        JLabel wordC = (JLabel)mask.getComponent("WORD_C_LABEL");
        JLabel wordD = (JLabel)mask.getComponent("WORD_D_LABEL");
        
        String fileNameText = fileName.getText().trim();
        String incWordAText = incWordA.getText().trim();
        String incWordBText = incWordB.getText().trim();
        String incWordCText = incWordC.getText().trim();
        String incWordDText = incWordD.getText().trim();

        /*
         *  Check if the field file name is not empty.
         */
        
        if (fileNameText.equals("")) {
            // The field name is mandatory, tell the user and wait for a correction.
            JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "The field file Name is mandatory ", "Information", JOptionPane.INFORMATION_MESSAGE);
            ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return ;
        }

        /*
         * Check if the field file number is not empty.
         */
        
        String fileNumberText = fileNumber.getText();
        if (fileNumberText.trim().equals("")) {
            // The field number is mandatory, tell the user and wait for a correction.
            JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "The field file number is mandatory ", "Information", JOptionPane.INFORMATION_MESSAGE);
            ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return ;
        }
        
        /* Check if the field file number contains only decimals */
        try {
            // Parsed only to validate the field; the text itself is kept. The value must fit an
            // int, so a number such as 99999999999 is rejected here.
            Integer.parseInt(fileNumberText.trim());
        } catch (Exception ex) {
            // The field number must be an integer, tell the user and wait for a correction.
            JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "file number is an Integer type", "Inf\t\t\t\tormation", JOptionPane.INFORMATION_MESSAGE);
            ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return ;
        }

        /* Retrieve all the other fields */
        
        String typeTapes = (String) boxTapesType.getSelectedItem();
        int index = typeTapes.indexOf(":", 0);
        // Keeps the text before the first colon minus the character just before it, e.g. "T1 :
        // desc" has the colon at 3 and gives "T1". This expects the entry to contain a colon
        // preceded by one separator character.
        typeTapes = typeTapes.substring(0, index - 1);
        
        // Built from the trimmed number, e.g. a field holding " 12 " gives "F12".
        String  Fnumber =  "F" + fileNumber.getText().trim();
        
        String process = (String)boxTapesProcessing.getSelectedItem();
        
        String textMinLine = minLine.getText().trim();
        String textMaxLine = maxLine.getText().trim();
        String textMinWordA = minWordA.getText().trim();
        String textMaxWordA = maxWordA.getText().trim();
        String textMinWordB = minWordB.getText().trim();
        String textMaxWordB = maxWordB.getText().trim();
        String textMinWordC = minWordC.getText().trim();
        String textMaxWordC = maxWordC.getText().trim();
        String textMinWordD = minWordD.getText().trim();
        String textMaxWordD = maxWordD.getText().trim();
        String textMinFlag = minFlag.getText().trim();
        String textMaxFlag = maxFlag.getText().trim();
        
        String otherParams = otherParameters.getText();
        
        JComboBox libraryCountINMRG = null;

        // Index 1 of the library combo is the mode that also reads LIBRI_COUNT_COMBO; every other
        // index leaves updateLibriINMRG null.
        int typeLibri = boxTypeLibrary.getSelectedIndex();
        String updateLibriINMRG = null;
        if (typeLibri == 1) {
            libraryCountINMRG = (JComboBox)mask.getComponent("LIBRI_COUNT_COMBO");
            updateLibriINMRG = (String) libraryCountINMRG.getSelectedItem();
        }
        
        if (staged.isSelected()) {
            st = true;
        }
        
        if (geovation.isSelected() == false && geocluster.isSelected() == false) {
            JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "You have to chosse geovation or geocluster level", "Warning message", JOptionPane.WARNING_MESSAGE);
            ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return ;
        }
        String level;
        if (geovation.isSelected()) {
            level = "geovation";
        } else {
            // Reached only when geocluster is selected, because the guard above has already
            // returned when neither button is selected.
            level = "5000";
        }

        String prefixw = "Word ";

        int l = prefixw.length();
        // Each word name is the label text after "Word ", e.g. a label "Word 7" gives "7".
        int ind = wordA.getText().indexOf(prefixw);
        String WORDA = wordA.getText().substring(ind + l);
        ind = wordB.getText().indexOf(prefixw);
        String WORDB = wordB.getText().substring(ind + l);
        ind = wordC.getText().indexOf(prefixw);
        String WORDC = wordC.getText().substring(ind + l);
        ind = wordD.getText().indexOf(prefixw);
        String WORDD = wordD.getText().substring(ind + l);
        
        // used for updating the model for each profile
        ArrayList<String> updateValues = new ArrayList<String>();
        
        /* Generate each library for each profile */
        for (int i = 0; i < selectedProfiles.size (); i++) {

            ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.WAIT_CURSOR));

            Profil profil = selectedProfiles.get (i);

            Vector<String> selectedWords = new Vector<String>();
            
            /* We check that the libri name is right. */
            String nameLibri = getLibriName(fileNameText, profil);
            if (nameLibri == null) {
            	JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : wrong format for libri name", "Warning message", JOptionPane.WARNING_MESSAGE);
            	((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            	// Any failure returns from the whole apply, so profiles not yet reached get no
            	// libri, while libris already generated for earlier profiles stay.
            	return;
            }
            
            /* Check if cursor is defined */
            if (textMinLine.equals("") == false || textMaxLine.equals("") == false) {
                Vector<String> wordValues = null;
                // Line limits go through the variant that does not require integers, under the
                // fixed name "Reg 2" and with no increment.
                wordValues = checkSelectedValuesForLines(textMinLine, textMaxLine, "", "Reg 2", profil, "lineNumber");
                if (wordValues == null) {
                    ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    return ;
                }
                // Each accepted limit adds a group of five strings (name, min, max, type,
                // increment), so selectedWords holds a multiple of five entries in the order
                // lines, A, B, C, D, flag.
                selectedWords.addAll (wordValues);
            }

            /* Check if word A is defined */
            if (textMinWordA.equals("") == false || textMaxWordA.equals("") == false) {
                Vector<String> wordValues = null;
                String wordName = WORDA;
                // At level "5000" the word name gets a "WORD" prefix, e.g. "7" becomes "WORD7"; at
                // geovation level the bare label value is used.
                if (level.equals("5000")) 
                    wordName = "WORD"+WORDA;
                wordValues = checkSelectedValues(textMinWordA, textMaxWordA, incWordAText, wordName, profil, "wordA");
                if (wordValues == null) {
                    ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    return ;
                }
                selectedWords.addAll (wordValues);
            }

            /* Check if word B is defined */
            if (textMinWordB.equals("") == false || textMaxWordB.equals("") == false) {
                Vector<String> wordValues = null;
                String wordName = WORDB;
                if (level.equals("5000")) 
                    wordName = "WORD"+WORDB;
                wordValues = checkSelectedValues(textMinWordB, textMaxWordB, incWordBText, wordName, profil, "wordB");
                if (wordValues == null) {
                    ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    return ;
                }
                selectedWords.addAll (wordValues);
            }

            /* Check if word C is defined */
            if (textMinWordC.equals("") == false || textMaxWordC.equals("") == false) {
                Vector<String> wordValues = null;
                String wordName = WORDC;
                if (level.equals("5000")) 
                    wordName = "WORD"+WORDC;
                wordValues = checkSelectedValues(textMinWordC, textMaxWordC,incWordCText,wordName, profil, "wordC");
                if (wordValues == null) {
                    ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    return ;
                }
                selectedWords.addAll (wordValues);
            }

            /* Check if word D is defined */
            if (textMinWordD.equals("") == false || textMaxWordD.equals("") == false) {
                Vector<String> wordValues = null;
                String wordName = WORDD;
                if (level.equals("5000")) 
                    wordName = "WORD"+WORDD;
                
                wordValues = checkSelectedValues(textMinWordD, textMaxWordD, incWordDText, wordName, profil, "wordD");
                if (wordValues == null) {
                    ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    return ;
                }
                selectedWords.addAll (wordValues);
            }
            
            /* Check if flag is defined */
            if (textMinFlag.equals("") == false || textMaxFlag.equals("") == false) {
                Vector<String> wordValues = null;
                // Flag limits use the fixed name "Reg 20" and no increment.
                wordValues = checkSelectedValues(textMinFlag, textMaxFlag, "", "Reg 20", profil, "Flag");
                if (wordValues == null) {
                    ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    return ;
                }
                selectedWords.addAll (wordValues);
            }

            if (typeLibri == 1) {
                /* Check that the first register is not changed */
                int n = ((String) libraryCountINMRG.getSelectedItem()).indexOf(":", 0);
                // Keeps the register name before the first colon of the combo entry, e.g. "R1 :
                // description" gives "R1"; entries come from createDescForRegs in "name :
                // description" form.
                updateLibriINMRG = ((String) libraryCountINMRG.getSelectedItem()).substring(0, n).trim();
                
                if (updateLibriINMRG.equals("R1")) {
                    JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "You can't change the first register", "Information message", JOptionPane.INFORMATION_MESSAGE);
                    ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    return ;
                }
            }
            
            /* We check that at least some parameters are indeed defined by the user in this screen. */
            if (selectedWords.size() == 0) {
                JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Define some limits for the selection, please", "Information message", JOptionPane.INFORMATION_MESSAGE);
                ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return ;
            }
            
			/* Create the libri, parameters where checked */
            LibriTRGenerator libTr = new LibriTRGenerator(getContext(),_tapes,_model,nameModel, typeLibri, level, nameLibri, Fnumber, st, process, typeTapes, selectedWords, otherParams,(Component)_view.getMask().getRootComponent());

            // In this mode, the name of each generated libri is gathered in profile order to match
            // selectedProfiles for the model update.
            if (typeLibri == 1)
                updateValues.add(libTr.getLastlibTR());
        }

        if (typeLibri == 1)
            _model.updateLibriINMRG(selectedProfiles, updateLibriINMRG, updateValues);
        
        ((Component)_view.getMask().getRootComponent()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        _applyDone = true;
        
    }
    
    /**
     * Compute the name of the libri thanks to the name provided in the Libri name field ( ie : zone #43# could produce zone3456.ltr if #43# representing a register value)
     * Register values are computed in the provided profil. 
     * 
     * @param textFieldName
     *          name of the libri provided in the dialog.
     * @param profile
     *          profile for which the libri will be generated.
     * @return
     *          will return the libri name after changing using the provided profil. If registers are used but cannot be replaced, return null.
     */
    private String getLibriName(final String textFieldName, final Profil profile) {
    	// Used when the field has no dot, so "zone" becomes "zone.ltr".
    	String extension  = ".ltr";
    	String name 	  = "";
    	
    	// The extension starts at the first dot, so "a.b.c" gives name "a" and extension ".b.c". A
    	// register marker placed after that dot is not replaced.
    	int index = textFieldName.indexOf(".", 0);

    	if (index != -1) {
    		extension = textFieldName.substring(index,textFieldName.length());
    		name = textFieldName.substring(0,index);
    	}
    	else {
    		name = textFieldName;
    	}
    	
    	List<Register> registers = _model.getAsproRegisters();
    	
    	try {
            RE regexparser = new RE("#\\d+#");
            // Markers are one or more digits between hashes, e.g. "#43#"; a name with no marker is
            // returned unchanged apart from the extension.
            REMatch[] regs = regexparser.getAllMatches(name);
            
            String[] regsValue = new String[regs.length];

            for (int i=0;i<regs.length;i++) {
				String regIndication = regs[i].toString();
				String regName		 = GeoUtils.getRegisterName(regIndication);
				
				// Returning null makes doApply report a wrong libri name format and stop.
				if (regName == null) {
					return null;
				}
				// Get The register object corresponding to the register name
				Register register    = getRegisterByName(registers, regName);
				
				// Get the value for the provided profile.
				GValue value = _model.getAsproValue(profile, register);
				
				/* If the register value cannot be found, return null */
				String regValue = value == null ? null : value.getValue();
				
				// No value for this profile, whether the register or its value is missing, also
				// gives null rather than a partly resolved name.
				if (regValue == null) {
					return null;
				}
				
				// All values are collected before any replacement, so the name is either fully
				// resolved or not built at all.
				regsValue[i] = regValue;
            }
            
            /* replace the name */
            for (int i=0; i<regsValue.length; i++) {
            	// Each pass replaces the first remaining match, so the values, collected in match
            	// order, land on the markers in the same order: "zone#43#" with a value of 3456
            	// gives "zone3456".
            	name = regexparser.substituteFirstMatch(name, regsValue[i]);
            }
            
            /* Put the extension */
            name =  name + extension;
            
            return name;
        } catch (Exception ex) {
            // Any error while resolving is logged and turned into null, which the caller reports
            // as a wrong name format.
            LOGGER.error( "getLibriName ", ex );
            return null;
        }
    }
    
    /**
     * Returns the vector of selected value
     * @return :
     *       the vector contains all the limits values extracted from text field to be used for building the library
     *       It may be a STRING, REGISTER or MIX of both
     */
    public Vector<String> checkSelectedValues(String textMin, String textMax, final String inc, final String reg, final Profil profile, final String type) {
        /* Check if something is given by the user*/
        if (textMin.equals("") && textMax.equals(""))
            return null;

        /* If at least one is given, automatically set the same value in the second text field */
        if (textMin.equals("")) {
            // A single filled bound is copied to the other, so entering only a minimum of 5
            // selects the range 5 to 5.
            textMin = textMax;
        }
        
        if (textMax.equals("") == true) {
            textMax = textMin;
        }

        Vector<String> wordValues = new Vector<String>(); 
        // Both bounds are always overwritten below, by a register value or a parsed integer.
        int minValue = Integer.MIN_VALUE;
        int maxValue = Integer.MAX_VALUE;
        
        /* Check if the minimum is a register name ("#...#") or an integer*/
        if (textMin.startsWith("#") == true) {
            // A bound starting with "#" is a register reference, resolved to that register's value
            // in the given profile; the resolved value, not the reference, is returned.
            String nameRegister = GeoUtils.getRegisterName(textMin);
            /* If the register name cannot be extracted, the names are badly defined so ask for change and return null */
            if (nameRegister == null) {
            	// Each null return after a shown message makes doApply stop the whole apply; a
            	// null from the both-empty check shows nothing, but callers only call with at
            	// least one bound filled.
            	JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : not good format selection for the " + textMin + " in "+type, "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }
            
            List<Register> registers = _model.getAsproRegisters();
            
            /* Get the register object corresponding to the name */
            Register register    = getRegisterByName(registers, nameRegister);
            
            /* Get the value in the profile */
            GValue value = _model.getAsproValue(profile, register);
            
            textMin = value == null ? null : value.getValue();

            /* If the register value cannot be found, ask for change and return null */
            if (textMin == null) {
                JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : the Register " + nameRegister + " not found in table " + _tableNode.getName(), "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }
            
            /* Try to parse in int, if impossible, ask for change and return null */
            try {
                minValue = Integer.parseInt(textMin);
            } catch (Exception e) {
                JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : not good format selection for the " + textMin + " in "+type, "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }  
        } else {
            // A plain bound must be an integer; as in the register branch, a message is shown
            // for bad text here.
            try {
                minValue = Integer.parseInt(textMin);
            } catch (Exception e) {
                JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : not good format selection for the " + textMin + " in "+type, "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }
        }

        /* Check if the maximum is a register name ("#...#") or an integer*/
        if (textMax.startsWith("#") == true) {
            String nameRegister = GeoUtils.getRegisterName(textMax);
            if (nameRegister == null) {
                JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : not good format selection for the " + textMax + " in "+type, "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }
            
            List<Register> registers = _model.getAsproRegisters();
            
            /* Get the register object corresponding to the name */
            Register register    = getRegisterByName(registers, nameRegister);
            
            /* Get the value in the profile */
            GValue value = _model.getAsproValue(profile, register);
            
            textMax = value == null ? null : value.getValue();

            
            if (textMax == null) {
                JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : the Register " + nameRegister + " not found in table " + _tableNode.getName(), "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }
            
            /* Try to parse in int, if impossible, ask for change and return null */
            try {
                maxValue = Integer.parseInt(textMax);
            } catch (Exception e) {
                JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : not good format selection for the " + textMax + " in "+type, "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }  
            
        } else {
            try {
                maxValue = Integer.parseInt(textMax);
            } catch (Exception e) {
                JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : not good format selection for the " + textMax + " in "+type, "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }
            
        }
        
        /* Check if min is smaller or equal to max */ 
        if (minValue != Integer.MIN_VALUE && maxValue != Integer.MAX_VALUE && minValue > maxValue) {
            JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : Max value must be greater than Min value in "+type, "Warning Message", JOptionPane.WARNING_MESSAGE);
            return null;
        }
        
        /* add the different values to selected words */
        wordValues.add(reg);       
        wordValues.add(textMin);
        wordValues.add(textMax);
        wordValues.add(type);
        wordValues.add(inc);
        
        return wordValues;
    }

    /**
     * Same as checkSelectedValues, but the limits are not required to be integers.
     */
    public Vector<String> checkSelectedValuesForLines(String textMin, String textMax, final String inc, final String reg, final Profil profile, final String type) {
        // Same copy and register rules as checkSelectedValues, but bounds are passed on as text
        // without integer parsing or a min-not-above-max check.
        if (textMin.equals("") && textMax.equals(""))
            return null;
        
        if (textMin.equals("")) {
            textMin = textMax;
        }
        
        if (textMax.equals("") == true) {
            textMax = textMin;
        }

        Vector<String> wordValues = new Vector<String>(); 

        if (textMin.startsWith("#") == true) {
            String nameRegister = GeoUtils.getRegisterName(textMin);
            if (nameRegister == null) {
            	JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : not good format selection for the " + textMin + " in "+type, "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }
            
            List<Register> registers = _model.getAsproRegisters();
            
            /* Get the register object corresponding to the name */
            Register register    = getRegisterByName(registers, nameRegister);
            
            /* Get the value in the profile */
            GValue value = _model.getAsproValue(profile, register);
            
            textMin = value == null ? null : value.getValue();

            if (textMin == null) {
                JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : the Register " + nameRegister + " not found in table " + _tableNode.getName(), "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }
        }
        
        if (textMax.startsWith("#") == true) {
            String nameRegister = GeoUtils.getRegisterName(textMax);
            if (nameRegister == null) {
                JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : not good format selection for the " + textMax + " in "+type, "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }
            List<Register> registers = _model.getAsproRegisters();
            
            /* Get the register object corresponding to the name */
            Register register    = getRegisterByName(registers, nameRegister);
            
            /* Get the value in the profile */
            GValue value = _model.getAsproValue(profile, register);
            
            textMax = value == null ? null : value.getValue();
            
            if (textMax == null) {
                JOptionPane.showMessageDialog((Component)_view.getMask().getRootComponent(), "Cannot create libri : the Register " + nameRegister + " not found in table " + _tableNode.getName(), "Warning message", JOptionPane.WARNING_MESSAGE);
                return null;
            }
        }
        // Same five-entry order as checkSelectedValues.
        wordValues.add(reg);       
        wordValues.add(textMin);
        wordValues.add(textMax);
        wordValues.add(type);
        wordValues.add(inc);
        return wordValues;
    }

    /**
     * Call cancel button
     * @param msg
     */
    public void doCancel(Message msg) {
        // Passivates before hiding; hiding is skipped when start never built the view.
        passivate();
        if (_view != null) {
            _view.hideView();
        }
    }

    /**
     * Passivates the controller when the window is closing.
     * @param msg
     */
    public void close(Message msg) {
        // For window events the message user data is the WindowEvent; only WINDOW_CLOSING
        // passivates, other window events are ignored.
        WindowEvent e = (WindowEvent) msg.getUserData();
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            passivate();
        }
    }

    /**
     * Creates a list containing the name and description of all registers
     * @return
     */
    protected ArrayList<String> createDescForRegs() {
    	List<Register> registers = _model.getAsproRegisters();
    	
        ArrayList<String> desc = new ArrayList<String>();
        
        /*
         * Extract all registers and put to the table desc
         */
        Iterator<Register> iter = registers.iterator();
        
        while (iter.hasNext()) {
        	Register register = iter.next();

        	// The "name : description" format is what doApply cuts at the first colon to get the
        	// register name back.
        	desc.add(register.getName() + " : " + register.getDescription());
        }
        
        return desc;
    }
    
    /**
     * Used when combobox named TAPES_LIBRARY_COMBO is updated, shows or hides the libri count controls
     * @param msg
     */
    public void updateLibrary(Message msg) {
        // Get all the components
        Mask mask = getMask();

        JComboBox boxTypeLibrary = (JComboBox)mask.getComponent("TAPES_LIBRARY_COMBO");

        JLabel  labelReturnLibri  	  	= (JLabel)  mask.getComponent("LIBRARY_COUNT_LABEL");
        JComboBox boxReturnLibriCount 	= (JComboBox)mask.getComponent("LIBRI_COUNT_COMBO");
        
        // Index 1 is the same library type for which doApply reads LIBRI_COUNT_COMBO.
        if (boxTypeLibrary.getSelectedIndex() == 1) {
            labelReturnLibri.setVisible(true);
            boxReturnLibriCount.setVisible(true);
            ArrayList<String> data = createDescForRegs();
            boxReturnLibriCount.removeAllItems();
            for (int i = 0; data != null && i < data.size(); i++) {
                // Items are added to a combo emptied just before.
                boxReturnLibriCount.addItem(data.get(i));
            }
        } else {
            // Hidden only; the combo keeps its items.
            labelReturnLibri.setVisible(false);
            boxReturnLibriCount.setVisible(false);
        }
    }
    
    /*
     * Save the textfield selected (needed to set the selected register name in the selected text field)
     */
    public void selectTextfield(Message msg) {
        CaretEvent e = (CaretEvent) msg.getUserData();
        // The last text field whose caret moved stays the target for selectReg, even after the
        // focus has gone elsewhere.
        _selectedTextField = (JTextField) e.getSource();
    }
    
    /*
     * Set the value of the last text Field selected with the selected register
     * "#"+register name+"#"
     */
    public void selectReg(Message msg) {
        // Nothing happens until one of the limit fields has had a caret event.
        if (_selectedTextField != null) {
            JList listReg = (JList)getMask().getComponent("REG_LIST");
            String reg = (String) listReg.getSelectedValue();
            // The selected register name is reformatted before being written, replacing the whole
            // field text, so the limit fields hold register references checkSelectedValues can
            // resolve.
            reg = setRegisterName(reg);
            _selectedTextField.setText(reg);
        }
    }
}
