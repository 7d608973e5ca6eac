package com.rentatix.geodesk.component.production.view;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.foundation.io.dao.DataUtilities;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.production.gui.tapes.LibriTRGUI;
import com.rentatix.geodesk.component.production.model.TapesModel;
import com.rentatix.geodesk.data.AsproTable;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.generic.GDView;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.generic.MaskManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;


/*
 * VIEW PATTERN
 *
 *  A view remains responsible for listening changes in its model
 *  and refresh the GUI using methods to use graphical objects in
 *  the mask.
 *
 */
public class LibriGeneratorView extends GDView {

    private Mask _parentMask;

    /**
     * Shared by all LibriGeneratorView instances and kept apart from JobInfoView's counter. Each
     * instance registers under its own name, e.g. "LIBRI_GENERATOR_MASK1", then
     * "LIBRI_GENERATOR_MASK2".
     */
    private static int _count = 1;

    // Local copy of class properties

    private Node _modelFile = null;
    private Node _tapesNode = null;
    private AsproTable _tapes;
    private int indexDefault_ = 0;

    //====================================================================
    // CONSTRUCTOR
    //====================================================================

    public LibriGeneratorView(GDContext ctx, TapesModel model, AsproTable tapes, Node modelFile, Node tapesNode, Mask parentMask) {
        super(model, null);
        setContext(ctx);

        _modelFile = modelFile;
        _tapesNode = tapesNode;
        _parentMask = parentMask;
        _tapes = tapes;
    }

    /*
     *
     *  Creates the view to generate libris.
     */
    protected void initView() {
        // The mask must be registered before initViewFromGUI reads its components.
        initMask("LIBRI_GENERATOR_MASK", LibriTRGUI.class);
        initViewFromGUI();
    }

    //====================================================================
    // MASKS UTILS
    //====================================================================

    private void initMask(String maskName, Class maskClass) {
        MaskManager.instance().register(maskName + _count, maskClass);
        setMask(MaskManager.instance().get(maskName + _count));
        _count++;
    }

    public void hideView() {
        super.hideView();
        // Removes this view's numbered mask from MaskManager once the view is hidden.
        MaskManager.instance().removeMask(getMask().getName());
    }

    /**
     * Returns the distinct values of register R2 in first-seen order, or an empty list if R2 has
     * no values. These fill the processing combo.
     */
    private List<String> getProcessing(){
        List<String>				  processing = new ArrayList<String>();

        AsproData asproData = (AsproData)
             getContext().getInput(DataModelManager.class).getDataModel("ASPRO");
        List<Register> registers = asproData.getRegisters( _tapes);

        Register r2 = ((TapesModel) getModel()).getRegisterByName( registers, "R2");
        List<GValue> values = asproData.getRegisterValues(r2);
        if( values != null){
            Iterator<GValue> iter = values.iterator();
            while( iter.hasNext()){
                GValue value = iter.next();
                if(!processing.contains(value.getValue()))
                processing.add( value.getValue());
            }
        }
        return processing;
    }

    /**
     * Returns an empty list if any of R2, R7, R10, R13 or R16 is missing, or if R2 has no values.
     * Otherwise the words for A, B, C and D are appended in that order. Each register adds one
     * entry, its distinct values joined by commas, so a non-empty result holds four entries.
     */
    private List<String> getProcessWords(String processName){
        AsproData asproData = (AsproData)
                getContext().getInput(DataModelManager.class).getDataModel("ASPRO");
        List<Register> registers = asproData.getRegisters( _tapes);
        Register r2 = ((TapesModel) getModel()).getRegisterByName( registers, "R2");
        Register r7 = ((TapesModel) getModel()).getRegisterByName( registers, "R7");
        Register r10 = ((TapesModel) getModel()).getRegisterByName( registers, "R10");
        Register r13 = ((TapesModel) getModel()).getRegisterByName( registers, "R13");
        Register r16 = ((TapesModel) getModel()).getRegisterByName( registers, "R16");
        List<String> words = new ArrayList<String>();

        // aucun des register R2 R7 R10 R13 R16 ne doit etre null pour que la suite soit executee !!
        // true si l'un des régistres est null
        if ( r2==null ||
             r7==null ||
                r10==null ||
                r13==null ||
                r16==null) {
            return words;
        }

        List<GValue> r2Values = asproData.getRegisterValues( r2);
        if(r2Values != null){
            List processValues = DataUtilities.getDataList( r2Values, "value", processName);

//          mot A:
            words.add(String.join(",", getRegisterProcessWord( r7, processValues, "A")));

//              mot B:
            words.add(String.join(",", getRegisterProcessWord( r10, processValues, "B")));

//              mot C:
            words.add(String.join(",", getRegisterProcessWord( r13, processValues, "C")));

//              mot D:
            words.add(String.join(",", getRegisterProcessWord( r16, processValues, "D")));

        }

        return words;
    }
    /**
     * Gets the register's values.
     * If there is no values, the default value is used.
     *
     * @param r the register
     * @param processValues list of processing values
     * @param defaultValue the default value to use if the register has no values
     *
     * @return a list of unique values
     */
    private List<String> getRegisterProcessWord(Register r, List processValues, String defaultValue){
        List<String> words = new ArrayList<String>();
        AsproData asproData = (AsproData)
            getContext().getInput(DataModelManager.class).getDataModel("ASPRO");
        List<GValue> selectedValues = asproData.getRegisterValues( r);
        // processValues must not be null, because its iterator is taken before the register's
        // values are checked for null.
        Iterator<GValue> iter = processValues.iterator();
        if(selectedValues != null){
            while( iter.hasNext()){
                GValue processValue = iter.next();
                GValue value = null;
               Iterator<GValue> iter2 = selectedValues.iterator();
               while( iter2.hasNext()){
                   GValue v = iter2.next();
                   // Only the first register value with the same profile ident as the process
                   // value counts.
                   if( v.getIdent_profile() == processValue.getIdent_profile()){
                       value = v;
                       break;
                   }
               }
               // Null and empty values are skipped and repeats are kept once, so the list stays in
               // first-seen order. Example: "X", "", "X", "Y" give ["X", "Y"].
               if( value != null && value.getValue() != null && value.getValue().length() > 0){
                   if(!words.contains(value.getValue())){
                       words.add(value.getValue());
                   }
               }
            }
        }
        // Never returns an empty list. With no usable value it holds only the default letter, e.g.
        // ["A"] for R7.
        if(words.isEmpty()){
            words.add(defaultValue);
        }
        return words;
    }

    //====================================================================
    // CALLED EACH TIME THE MASK IS CALLED : conform the display with model values when re-called
    //--------------------------------------------------------------------
    // No new mask, we just refill the graphical objects and resize and repaint the pars where it belongs
    //====================================================================

    public void initViewFromGUI() {

        // Fill the tapes, aspro and model labels

        JLabel label = (JLabel) getMask().getComponent("TAPES_LABEL");
        label.setText("Tapes : " + _tapesNode.getName() + ";");

        label = (JLabel) getMask().getComponent("ASPRO_LABEL");
        label.setText("Aspro : " + ((TapesModel) getModel()).getTableName());

        label = (JLabel) getMask().getComponent("MODEL_LABEL");
        label.setText("Model : " + _modelFile.getName() + ";");

        // Filling the list registers

        ArrayList<String> desc = createDescForRegs();
        fillList("REG_LIST", desc);

        // Filling the combo 'processing'
                Vector<String> dataCombo = new Vector<String>();
       List<String> processing = getProcessing();
       dataCombo.addAll(processing);
        fillCombo("PROCESSING_TAPES_COMBO", dataCombo);

        // Filling the combo 'Libri type'
        String[] data = getLibriType();
        fillCombo("TAPES_LIBRARY_COMBO", data);

        // Filling the combo 'Tapes Definition'
        data = getTapesDefinition();
        fillCombo("TAPES_DEF_COMBO", data);

        // Filling the combo 'Tapes Sort Order'
        data = getTapesSort();
        fillCombo("TAPES_SORT_COMBO", data);

        // getTypesOfTapes sets indexDefault_ as a side effect, so it must run before indexDefault_
        // is read on the next line.
        Vector<String> typeTapes = getTypesOfTapes();
        fillCombo("TAPES_TYPE_COMBO", typeTapes, indexDefault_);

        // Runs after PROCESSING_TAPES_COMBO is filled, because it reads that combo's selected item
        // to set the word labels and fields.
        updateProcessing(null);

        // According to the data above, the initial dimensions of the JDialog
        // looks wrong, so be pack it

        JDialog dial = (JDialog) getMask().getRootComponent();

        dial.setTitle("Input Libri Generation : INPTR or INMRG");

        // pack comes after all the filling so the dialog fits its final contents. Centering comes
        // after pack so it uses that size.
        dial.pack();

        dial.setLocationRelativeTo((Component) _parentMask.getRootComponent());

        // Shown last, once every component is filled and the dialog is sized and placed.
        getMask().show();
    }


    protected void fillCombo(String comboName, String[] data) {
        JComboBox combo = ((JComboBox) getMask().getComponent(comboName));
        // Items are cleared first, so refilling does not append to earlier items. Null data leaves
        // the combo empty.
        combo.removeAllItems();
        for (int i = 0; data != null && i < data.length; i++) {
            combo.addItem(data[i]);
        }
    }

    protected void fillCombo(String comboName, Vector<String> data, int selectedIndex) {
        JComboBox combo = ((JComboBox) getMask().getComponent(comboName));
        combo.removeAllItems();
        for (int i = 0; data != null && i < data.size(); i++) {
            combo.addItem(data.get(i));
        }
        // setSelectedIndex throws IllegalArgumentException for an index outside -1 to size-1, so
        // selectedIndex must fit the data just added.
        combo.setSelectedIndex(selectedIndex);
    }

    protected Vector<String> getTypesOfTapes() {
        //
        //  On récupère le type de bande à PRODUIRE dans la configuration
        //  Sinon, on met 'S' par défaut
        //
        List<String> configTapes = ((GDContext) getContext()).getConfig().getKeys("tapes");
        String _defautTapes;
        // Without a "defaultTapes" key, the default mnemonic is "S".
        if (configTapes != null && configTapes.contains("defaultTapes")) {
            _defautTapes = (String) ((GDContext) getContext()).getConfig().get("tapes", "defaultTapes");
        } else {
            _defautTapes = "S";
        }

        Vector<String> typeTapes = new Vector<String>();

        //
        //  Les bandes peuvent être configurées dans la configuration, section 'tapes'
        //  Le code suivant lit simplement la configuration.
        //  Les types de bandes doivent être configurés exactement comme souhaités
        //
        for (int i = 0; configTapes != null && i < configTapes.size(); i++) {

            String mnemonic = configTapes.get(i);

            // The "defaultTapes" key names the default and is not itself a tape type.
            if (! ("defaultTapes").equals(mnemonic)) {
                String device = (String) ((GDContext) getContext()).getConfig().get("tapes", mnemonic);
                // Entries read "mnemonic : device", in the order the keys are returned.
                typeTapes.add(mnemonic + " : " + device);
                //
                //  Mise à jour dynamique de la bande à produite par défaut
                //
                if (mnemonic.equals(_defautTapes)) {
                    // Example: keys "defaultTapes", "C", "S" with defaultTapes set to "S" give
                    // entries for C and S, and indexDefault_ becomes 1. If no key matches,
                    // indexDefault_ keeps its previous value.
                    indexDefault_ = typeTapes.size() - 1;
                }
            }
        }

        // Fallback list, used when the "tapes" section yields no types.
        if (typeTapes == null || typeTapes.isEmpty()) {
            //
            //  Si l'application ne voie pas la moindre configuration, nous proposons à minima
            //  quelques types de bandes les plus factuels
            //
            typeTapes = new Vector<String>();
            typeTapes.add("B : 9-track mag-tape");
            typeTapes.add("T : 9-track mag-tape");
            typeTapes.add("C : 3480 & cart 200Mb");
            typeTapes.add("E : Exabyte 8200 2Gb");
            typeTapes.add("M : Exabyte 8500 5Gb");
            typeTapes.add("D : EMASS-D2<reserved>");
            typeTapes.add("L : 3480 & Lcart 250Mb");
            typeTapes.add("K : 3490 & cart 400Mb");
            typeTapes.add("J : 3490 & Lcart 500Mb");
            typeTapes.add("H : 3490 & Ecart 800Mb");
            typeTapes.add("N : DLT4000 nativ 20Gb");
            typeTapes.add("Q : DLT7000 nativ 35Gb");
            typeTapes.add("R : DLT8000 nativ 40Gb");
            typeTapes.add("P : 3590 NTP/Magstar 10Gb");
            // This entry is at index 14 counted from 0, and indexDefault_ below points at it.
            // Inserting or moving entries above it shifts the default.
            typeTapes.add("S : stage only 05Gb");
            typeTapes.add("Z : 0.8 Gb 3590 segmt");
            typeTapes.add("Y : 1.6 Gb 3590 segmt");
            typeTapes.add("X : 0.8 Gb 3590E segmt");
            typeTapes.add("W : 1.6 Gb 3590E segmt");
            typeTapes.add("U : LTO SeagateVIPER200");
            typeTapes.add("G : 3592 300 GB");
            typeTapes.add("I : 3592 500 GB");
            //
            //  On positionne bien la bande désirée par défaut
            //  En ce cas, la bande "S"
            //
            indexDefault_ = 14;
        }

        return typeTapes;
    }

    protected void fillCombo(String comboName, Vector data) {
        JComboBox combo = ((JComboBox) getMask().getComponent(comboName));
        // Unlike the three-argument form, no selection is set here. The combo selects whatever its
        // model picks as items are added.
        combo.removeAllItems();
        for (int i = 0; data != null && i < data.size(); i++) {
            combo.addItem(data.get(i));
        }
    }

    protected void fillList(String listName, List data) {
        JList list = ((JList) getMask().getComponent(listName));
        // A new model replaces the old one, so earlier entries are never kept. Null data gives an
        // empty list.
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; data != null && i < data.size(); i++) {
            model.addElement(data.get(i));
        }
        list.setModel(model);
    }

    /**
     * Builds one "name : description" line per ASPRO register of the model, in the model's order.
     */
    protected ArrayList<String> createDescForRegs() {
        List<Register> registers = ((TapesModel) getModel()).getAsproRegisters();
        ArrayList<String> desc = new ArrayList<String> ();
        Iterator<Register> iter = registers.iterator();
        while( iter.hasNext()){
            Register r = iter.next();
            desc.add(r.getName() + " : " + r.getDescription());
        }
        return desc;
    }

    private String[] getTapesDefinition() {

        String[] tapesDefinition =
        {
            "One definition per range",
            "One definition per tape"
        };
        return tapesDefinition;
    }

    private String[] getTapesSort() {

        String[] tapesSort =
        {
            "Line Number",
            "Word A",
            "Word B",
            "Word C",
            "Word D"
        };
        return tapesSort;
    }

    private String[] getLibriType() {

        String[] libriType =
        {
            "One Input library (INPTR)",
            "Several librairies (INMRG)"
        };
        return libriType;
    }

    public void updateProcessing(Message message){
        JTextField minWordA = (JTextField)getMask().getComponent("MIN_WORD_A_TEXT");
        JTextField maxWordA = (JTextField)getMask().getComponent("MAX_WORD_A_TEXT");
        JTextField minWordB = (JTextField)getMask().getComponent("MIN_WORD_B_TEXT");
        JTextField maxWordB = (JTextField)getMask().getComponent("MAX_WORD_B_TEXT");
        JTextField minWordC = (JTextField)getMask().getComponent("MIN_WORD_C_TEXT");
        JTextField maxWordC = (JTextField)getMask().getComponent("MAX_WORD_C_TEXT");
        JTextField minWordD = (JTextField)getMask().getComponent("MIN_WORD_D_TEXT");
        JTextField maxWordD = (JTextField)getMask().getComponent("MAX_WORD_D_TEXT");

        JLabel wordA = (JLabel)getMask().getComponent("WORD_A_LABEL");
        JLabel wordB = (JLabel)getMask().getComponent("WORD_B_LABEL");
        JLabel wordC = (JLabel)getMask().getComponent("WORD_C_LABEL");
        JLabel wordD = (JLabel)getMask().getComponent("WORD_D_LABEL");

        JComboBox boxTapesProcessing = (JComboBox)getMask().getComponent("PROCESSING_TAPES_COMBO");

        // Every field is first made editable and emptied, so state from an earlier processing
        // choice does not carry over.
        minWordA.setEditable(true);
        maxWordA.setEditable(true);
        minWordB.setEditable(true);
        maxWordB.setEditable(true);
        minWordC.setEditable(true);
        maxWordC.setEditable(true);
        minWordD.setEditable(true);
        maxWordD.setEditable(true);

        minWordA.setText("");
        maxWordA.setText("");
        minWordB.setText("");
        maxWordB.setText("");
        minWordC.setText("");
        maxWordC.setText("");
        minWordD.setText("");
        maxWordD.setText("");

        // recupere le texte present dans la ComboBox
        String item = (String)boxTapesProcessing.getSelectedItem();
        List<String> words = null;

        words = getProcessWords(item);
        // verifie la bonne recupération des mots de P!
        if ( words.size()!= 0) {
            // A word equal to its own default letter is what getRegisterProcessWord returns when
            // no value was found, and it locks that word's min/max fields. Any other word is shown
            // in the label.
            if (words.get(0).equals("A")){
                minWordA.setEditable(false);
                maxWordA.setEditable(false);
                wordA.setText("Word A");

            } else {
                wordA.setText("Word " + words.get(0));
            }

            if (words.get(1).equals("B")){
                minWordB.setEditable(false);
                maxWordB.setEditable(false);
                wordB.setText("Word B");
            } else {
                wordB.setText("Word " + words.get(1));
            }

            if (words.get(2).equals("C")){
                minWordC.setEditable(false);
                maxWordC.setEditable(false);
                wordC.setText("Word C");
            } else {
                wordC.setText("Word " + words.get(2));
            }

            if (words.get(3).equals("D")){
                minWordD.setEditable(false);
                maxWordD.setEditable(false);
                wordD.setText("Word D");
            } else {
                wordD.setText("Word " + words.get(3));
            }
        }
    }
    //====================================================================
    // CALLED BY THE CONTROLLER AT THE END OF ACTION CALLBACK
    //--------------------------------------------------------------------
    // In mask update mode, simply update the model of each graphical object, no no call of this method
    //--------------------------------------------------------------------
    // Why ? because the mask is already extracted and everything is updated by the controller directly
    //--------------------------------------------------------------------
    // When to call it within the controller ? Don't know yet !!!
    //====================================================================

    protected void updateView() {
        Message message = getModelMessage();
        String type = message.getType();

        // Only insert, update and delete messages refresh the mask. The user data must be a Map
        // whose "data" list is non-empty, and only the type of its first element is checked.
        if(type.equals("INSERT_DATA") ||
            type.equals("UPDATE_DATA") ||
            type.equals("DELETE_DATA")){

            Map map = (Map)message.getUserData();
            List data = (List)map.get("data");
            Object o = data.get(0);

            // A register change rebuilds the register descriptions.
            if(o instanceof Register){
                ArrayList<String> desc = createDescForRegs();
                fillList("REG_LIST", desc);
            }
            else if(o instanceof Node){
                // Both nodes are reloaded by id so the labels show their current names.
                _tapesNode = ((TapesModel)getModel()).getTapesById( _tapesNode.getId());
                _modelFile = ((TapesModel)getModel()).getModelById( _modelFile.getId());

                JLabel label = (JLabel) getMask().getComponent("TAPES_LABEL");
                label.setText("Tapes : " + _tapesNode.getName() + ";");

                label = (JLabel) getMask().getComponent("ASPRO_LABEL");
                label.setText("Aspro : " + ((TapesModel) getModel()).getTableName());

                label = (JLabel) getMask().getComponent("MODEL_LABEL");
                label.setText("Model : " + _modelFile.getName() + ";");
            }
        }
    }
}
