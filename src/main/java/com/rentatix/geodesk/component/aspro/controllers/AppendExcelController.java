package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.io.GeoImporter;
import com.rentatix.gaia.foundation.io.csv.ExcelCSVImporter;
import com.rentatix.gaia.foundation.io.excel.ExcelXLSImporter;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.gui.AppendExcelGUI;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.aspro.views.AppendExcelView;
import com.rentatix.geodesk.component.common.SubController;
import com.rentatix.geodesk.generic.Mask;
import com.rentatix.geodesk.util.FileChooserAppend;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * This controller is called to append register file to existing table (Excel file or CSV file)
 */
public class AppendExcelController extends SubController implements SubscriberI {

	private static final Logger LOGGER = Logger.getLogger(AppendExcelController.class);
	private AsproModel _model = null;
	private File file_ = null;// the import file
	private String stringChangeBlank_ = "_";
	private String separator_ = null;// separator
	private int headerTableLength_ = -1;// length of header table
	private String[] titlesAppend_ = null; // contain header of delimited file (Excel file or CSV file)
	
	private int firstDataNumber_ = -1;
	private int numTitles_ = -1;
	private AppendExcelView _view = null;
	private GeoImporter _importerXLS = null;

	protected int fromDIndex = 0;
	protected int toDIndex = 0;
	protected int fromHIndex = 0;
	protected int toHIndex = 0;
	private int curindex_ = 0;
	private int maxIndex_ = 0;

	/**
	 * constructor for class AppendExcelController
	 *
	 * @param ctx geodesk context for variables transfer between controller
	 * @param model asproModel : data model 
	 * @param parentMaskName String : name of parentMask
	 */
	public AppendExcelController(GDContext ctx, AsproModel model, String parentMaskName) {
		super(ctx, parentMaskName, AppendExcelGUI.class);
		_model = model;
	}

	@Override
	public boolean start(){
		try{
			Message msg = getActivationMessage();
			FileChooserAppend choose = (FileChooserAppend)msg.getUserData(); 
			String format = choose.getTypeFile();
			file_ = choose.getSelectedFile();
			// The existing register count is taken first; every later comparison with the appended
			// titles uses it.
			headerTableLength_ = _model.getNbRegisters();
			// create an importer in function of the file chosed

			Status status = initImporter(format);
			if(status.hasFailed()){
				passivate();
				return false;
			}

			initMask();	
			return true;
		}
		catch(Exception ex){
			LOGGER.error("start", ex);
		}
		return false;
	}

	/**
	 * Builds the importer for the chosen format, loads the first sample page, then initializes the
	 * importer; a failing Status from either step makes start() give up.
	 */
	protected Status initImporter(String format) {

		// create an importer in function of the file chosed
		if ("xls".equals(format)) {
			// Excel format (.xls)
			_importerXLS = new ExcelXLSImporter(file_, ".xls");
		}else if ("xlsx".equals(format) ) {
			// Excel format (.xlsx)
			_importerXLS = new ExcelXLSImporter(file_, ".xlsx");
		}else if ("csv".equals(format) ) {
			// CSV format (.csv)
			_importerXLS = new ExcelCSVImporter(file_);
		} 

		// The blank replacement string is set before initParameters() reads samples, so the first
		// page already uses it.
		_importerXLS.getDataToTransfert().setStringSeparator(stringChangeBlank_);
		// The row count and the first sample page are read before initialize(), and a file with no
		// rows never reaches initialize().
		Status status = initParameters();
		if ( status.hasFailed()) {
			return status;
		}
		status = _importerXLS.initialize();
		return status;
	}

	@Override
	public boolean stop(){
		// _view is null if start() failed before initMask().
		if(_view != null) {
			_view.hideView();
		}
		return true;
	}

	/**
	 * Setter for parameter separator
	 *
	 * @param separator String : parameter separator to set
	 */
	protected void setSeparator(String separator) {
		separator_ = separator;
	}

	public void expandRadio(Message message) {
		expandTitles();
	}

	/**
	 * Method used to modify if add more length in Header table for the radio button "expand"
	 *
	 */
	protected void expandTitles() {

		String[] titles = getTitlesAppend(); // titles append (from Excel file or CSV file)
		if (titles == null) return;
		int headerAppendLength = titles.length; // length of header table (Excel file)

		JRadioButton expand = (JRadioButton) getMask().getComponent("EXPAND_RADIO_BUTTON");

		if (expand.isSelected()) { // selected
			// Only columns past the existing register count are touched; if the file has no more
			// titles than the table has registers, nothing changes.
			for (int i = headerTableLength_; i < headerAppendLength; i ++ ) {
				_view.setValueAt(titles[i], i, 1);
			}
		} else {
			for (int i = headerTableLength_; i < headerAppendLength; i ++ ) {
				_view.setValueAt("", i, 1);
			}
		}
	}

	/**
	 * Method called when user selects checkbox To to modify the value of text field To (equal to From or not)
	 */
	public void to(Message message) {
		ActionEvent e = (ActionEvent) message.getUserData();
		JCheckBox cb = (JCheckBox) e.getSource();
		JTextField tf;
		JTextField fromtf;

		// control From & To of separated file(Excel / CSV)
		if (cb.getName().equals("TO_HEADER_CHECKBOX"))   {
			tf = (JTextField) getMask().getComponent("TO_HEADER_TEXT");
			fromtf = (JTextField) getMask().getComponent("FROM_HEADER_TEXT");
		} else
		{
			tf = (JTextField) getMask().getComponent("TO_DATA_TEXT");
			fromtf = (JTextField) getMask().getComponent("FROM_DATA_TEXT");    			
		}

		boolean state = cb.isSelected(); // state
		String ovalue ="";

		if (cb.getName().equals("TO_HEADER_CHECKBOX"))   {
			ovalue="1";
		}else
		{
			ovalue="";    			
		}
		// When checked, To copies From and becomes editable; when unchecked it is reset and
		// disabled, header To to "1" and data To to empty, which getParametersFromUI() turns into
		// -1.
		String value = state ? fromtf.getText():ovalue;
		tf.setText(value);
		tf.setEditable(state);
		tf.setEnabled(state);

	}

	/**
	 * Refresh separator in fonction of the selection of the separation in the mask by the user
	 * Modify the display sample of file append
	 * 
	 * @param message
	 */
	public void cbox(Message message) {

		Mask mask = getMask();
		JCheckBox tab = (JCheckBox) mask.getComponent("TAB_TYPE_CBOX");
		JCheckBox semiCol = (JCheckBox) mask.getComponent("SEMICOLON_TYPE_CBOX");
		JCheckBox comma= (JCheckBox) mask.getComponent("COMMA_TYPE_CBOX");
		JCheckBox space= (JCheckBox) mask.getComponent("SPACE_TYPE_CBOX");

		int action = getNumTitles();

		// Checkboxes are tried in this order, so if several are ticked the first one wins.
		if (tab.isSelected())
		{ // selected
			setSeparator("tab");
			// updateFrame only tests the separator for null, so the string passed here has no
			// other effect on the mask.
			updateFrame("   ", action);
		} else if (semiCol.isSelected())
		{ // selected
			setSeparator(";");
			updateFrame(";", action);
		}else if (comma.isSelected()) { // selected
			setSeparator(",");
			updateFrame(",", action);
		}else if (space.isSelected()) { // selected
			setSeparator(" ");
			updateFrame(" ", action);
		}
	}

	/**
	 * initialization of the mask
	 * 
	 */
	protected void initMask() {

		Mask mask = getMask();

		// CSV files show the separator panel and take comma or semicolon from the radio button;
		// other formats keep the importer's own cell separator.
		if (_importerXLS instanceof ExcelCSVImporter) {
			JPanel panel = (JPanel) mask.getComponent("SEPARATORS_PANEL");
			panel.setVisible(true);
			JRadioButton commaSepRadioButton = (JRadioButton) mask.getComponent("COMMA_SEP_RADIO_BUTTON");

			if (commaSepRadioButton.isSelected()) {
				separator_ = ",";
			} else {
				separator_ = ";";
			}

			((ExcelCSVImporter)_importerXLS).setCellDelimiter(separator_);
		} else {
			JPanel panel = (JPanel) mask.getComponent("SEPARATORS_PANEL");
			panel.setVisible(false);
			separator_ = _importerXLS.getDataToTransfert().getCellSeparator();
		}


		// Defaults are header on row 1 and data from row 2 to the end of the file.
		JTextField headerTF = (JTextField) mask.getComponent("FROM_HEADER_TEXT"); // from header
		headerTF.setText("1");

		JTextField dataTF = (JTextField) mask.getComponent("FROM_DATA_TEXT"); // from data
		dataTF.setText("2");

		JTextField headerTOTF = (JTextField) mask.getComponent("TO_HEADER_TEXT"); // to header
		headerTOTF.setText("1");

		JTextField dataTOTF = (JTextField) mask.getComponent("TO_DATA_TEXT"); // to data
		dataTOTF.setText("");

		JTextField replaceBlank = (JTextField) getMask().getComponent("REPLACE_BLANK_TEXTFIELD"); // replace blank
		if(replaceBlank != null){
			replaceBlank.setText(stringChangeBlank_);
		}
		// The view has to exist before updateFrame(), which asks it for the table column count.
		_view = new AppendExcelView(_model, new StringBuffer(_importerXLS.getSample()), file_, getMaskName());			
		_view.init();

		// numTitles_ starts at -1, which makes updateFrame() return early, so it is set to 1
		// (titles from the first line) before the first update.
		setNumTitles(1);

		updateFrame(separator_,1);
		_view.showView();
	}

	private String buildTextFromData(){
		// Pages are 1-based and ten rows long; page 3 of a 25-row file reads rows 20 to 25, the
		// last page being cut at the row count.
		int firstdataindex = (curindex_-1)*10;
		int lastIndex=firstdataindex+10>_importerXLS.getRowCount(file_)?_importerXLS.getRowCount(file_):firstdataindex+10;
		StringBuffer samples=new StringBuffer();
		_importerXLS.readSamples(file_, samples, firstdataindex, lastIndex);
		return samples.toString();
	}

	protected Status initParameters() {
		curindex_ = 1;
		// maxIndex_ holds the number of ten-row pages of the file, and next() stops only when
		// curindex_ reaches it.
		maxIndex_ = (_importerXLS.getRowCount(file_) + 9) / 10;
		// An empty file fails here, so start() returns false before any mask is set up.
		if(maxIndex_ == 0){
			return Status.fromError("Impossible to initialize importer");
		}
		String text = buildTextFromData();
		JTextArea textArea = (JTextArea) getMask().getComponent("TEXT_DATA");
		textArea.setText(text);
		return Status.fromSuccess();

	}

	/**
	 * Reads the mask into the importer just before execute(); the From/To fields are 1-based for
	 * the user and 0-based for the importer.
	 */
	protected boolean getParametersFromUI() {

		Mask mask = getMask();

		if (_importerXLS instanceof ExcelCSVImporter) {
			JRadioButton commaSepRadioButton = (JRadioButton) mask.getComponent("COMMA_SEP_RADIO_BUTTON");

			if (commaSepRadioButton.isSelected()) {
				separator_ = ",";
			} else {
				separator_ = ";";
			}

			((ExcelCSVImporter)_importerXLS).setCellDelimiter(separator_);
		}

		// 'replace space character' field shows the replacement string, which is given to the importer
		JTextField replaceBlank = (JTextField) getMask().getComponent("REPLACE_BLANK_TEXTFIELD"); // replace blank
		if(replaceBlank != null){
			stringChangeBlank_ = replaceBlank.getText();
		}
		_importerXLS.getDataToTransfert().setStringSeparator(stringChangeBlank_);

		// get from and to value from mask text field
		JTextField fromHeadertf = (JTextField) getMask().getComponent("FROM_HEADER_TEXT");
		JTextField toHeadertf = (JTextField) getMask().getComponent("TO_HEADER_TEXT");
		JTextField fromDatatf = (JTextField) getMask().getComponent("FROM_DATA_TEXT");
		JTextField toDatatf = (JTextField) getMask().getComponent("TO_DATA_TEXT");

		// Text that is not an integer throws NumberFormatException, which append() does not catch.
		fromHIndex = Integer.parseInt(fromHeadertf.getText()) -1; 
		toHIndex = Integer.parseInt(toHeadertf.getText()) -1;
		fromDIndex = Integer.parseInt(fromDatatf.getText()) -1;
		// An empty data To field is passed as -1; the header To field has no empty case and must
		// always hold a number.
		toDIndex = toDatatf.getText().isEmpty()?-1:Integer.parseInt(toDatatf.getText()) -1; 

		_importerXLS.getDataToTransfert().setHeaderFromTo(fromHIndex,toHIndex);
		_importerXLS.getDataToTransfert().setDataFromTo(fromDIndex,toDIndex);

		return true;
	}

	/**
	 * Update mask from a separator (; or tab or ,) and the number of titles
	 *
	 * @param sep String : separator (; or tab or ,)
	 * @param numTit int : number of titles (0 : Free Titles, 1 : Append titles)
	 */
	protected void updateFrame(String sep, int numTit) {

		// Either guard leaves the mask unchanged.
		if (sep == null) return;
		if (numTit == -1) return;

		int nbColAppend = _importerXLS.getSampleFirstLineSize();
		int nbColTable = _view.getNbColTable(); // number column of table of AsproFrame
		String[] titles = null;

		// Mode 0 names the columns FREE1, FREE2, ... one per column in the first sample line.
		if (numTit == 0) { 
			titles = new String[nbColAppend];

			for (int i = 0;  i < nbColAppend;  i++) {
				titles[i] = "FREE"+(i+1);
			}

			setTitlesAppend(titles);

			// In mode 0 the table is only refreshed when the file has more columns than the
			// existing table; mode 1 refreshes it in every case.
			if (nbColTable == nbColAppend) {
				buildPanel(0);
			}
			else if (nbColTable > nbColAppend) {
				buildPanel(1);
			}
			else if (nbColTable < nbColAppend) {
				buildPanel(2);
				updateTable(titlesAppend_, nbColAppend);
			}		 
		}

		else {
			titles = _importerXLS.getSampleFirstLineTitles();
			setTitlesAppend(titles);
			if (nbColTable == nbColAppend) {
				buildPanel(0);
			}
			else if (nbColTable > nbColAppend) {
				buildPanel(1);
			}
			else if (nbColTable < nbColAppend) {
				buildPanel(2);
			}		 
			updateTable(titlesAppend_, nbColAppend);			 		 	
		}
	}

	/**
	 * Build panel from parameter
	 *
	 * @param st int : panel content to show (0 : nb colTable = nb col appended table, 1 : nb colTable > nb col appended table, 2 : nb colTable < nb col appended table)
	 */
	protected void buildPanel(int st) {

		Mask mask = getMask();
		JPanel registers = (JPanel) mask.getComponent("REGISTERS"); // registers panel
		JLabel existTableLabel = (JLabel) mask.getComponent("EXIST_TABLE_LABEL"); // label "Existing table Reg Nb = (>, <) Appended table Reg Nb"
		JRadioButton expand = (JRadioButton) mask.getComponent("EXPAND_RADIO_BUTTON"); // radio button "Expand Table"

		// Adapt mask components
		if ( st == 0 ) { // nb colTable = nb col appended table
			existTableLabel.setText(" Existing table Reg Nb = Appended table Reg Nb");
			expand.setVisible(false);
		} else if (st == 1 ) {  // nb colTable > nb col appended table
			existTableLabel.setText(" Existing table Reg Nb > Appended table Reg Nb");
			expand.setVisible(false);
		} else if (st == 2 ) {  // nb colTable < nb col appended table
			existTableLabel.setText(" Existing table Reg Nb < Appended table Reg Nb");
			expand.setVisible(true);
		} else {
			existTableLabel.setText("");
			expand.setVisible(false);
		}

		registers.repaint();
		registers.validate();

		// The root component must be a JFrame; it is resized to fit after the label and radio
		// button visibility change.
		JFrame dial = (JFrame) mask.getRootComponent();
		dial.setSize(dial.getLayout().preferredLayoutSize(dial));
	}

	/**
	 * Method to update table of AsproFrame (from INPUT EXCEL file or CSV file)
	 *
	 * @param titles : String[]for table header
	 * @param nbColAppend : int number of column (from Excel or CSV file)
	 */
	protected void updateTable(String[] titles, int nbColAppend) {
		_view.updateTable(titles,nbColAppend);
	}

	/**
	 * Method to retrieve the titles (from Excel file or CSV file)
	 *
	 * @return String[] titles (from Excel file or CSV file) 
	 */
	protected String[] getLines() {
		try{
			String[] deskAppend = _importerXLS.getDataToTransfert().getDataCells(_importerXLS.getDataToTransfert().getDataRows()[0]);

			// Empty cells in the first data row become FREE<n> with a 1-based n; any exception,
			// including a missing data row, returns null.
			for (int i = 0; i< deskAppend.length; i++ ) {
				if (deskAppend[i].equals("")) {
					deskAppend[i] = "FREE" + (i+1);
				}
			}

			return deskAppend;
		}
		// return null since no file choosed or defined
		catch(Exception ex){
			return null;
		}
	}

	/**
	 * Method call to cancel Append session
	 * 
	 * @param message
	 */
	public void cancel(Message message) {
		passivate();
	}

	/**
	 * Method call when CSV or Excel file is append (to added value in data)
	 * 
	 * @param message
	 */
	public void append(Message message) {

		getParametersFromUI();
		Status mess = _importerXLS.execute(_importerXLS.getTracker());
		if(mess.hasFailed()){
			// A failed execute finalizes with false and leaves the dialog open.
			_importerXLS.finalize(false);
			return;
		}
		_importerXLS.finalize(true);
		/* depending on return of validAppend, close session*/
		boolean retour = validAppend();
		// The session stays open when validAppend() refuses or the user answers No.
		if (retour) passivate();
	}

	public void receive(Message message){
	}

	/**
	 * Method call to do the changes in the scene when the new data are appended
	 *
	 * @return boolean true if success, false in other case
	 */
	public boolean validAppend() {
		try{
			Mask mask = getMask();
			Vector<Vector<String>> data = _importerXLS.getDataToTransfert().buildDataVectors();
			//check if there are exist profiles
			Vector<Vector<String>> dataNew = new Vector<Vector<String>>();
			// Rows are matched to existing profiles by their first cell only; matching rows are
			// dropped.
			for(int i=0;i<data.size();i++){
				Vector<String> dataRow = data.elementAt(i);
				String firstName = dataRow.elementAt(0);
				if(!_model.containsProfil(firstName)){
					dataNew.add(dataRow);
				}
			}

			// If nothing is new the append is refused; otherwise the confirmation is asked even
			// when every row is new.
			if(dataNew.size() <=0){
				JOptionPane.showMessageDialog((Component)mask.getRootComponent(), "There is no new profile to append from file", "Error message",JOptionPane.ERROR_MESSAGE);
				return false;
			}else{
				int val = JOptionPane.showConfirmDialog((Component)mask.getRootComponent(), "Some profiles already exist.\n Do you want to import ONLY "+dataNew.size()+" NEW profiles from "+data.size()+" in file?", "Warning", JOptionPane.YES_NO_OPTION);
				if(val == JOptionPane.NO_OPTION){
					return false;
				}
			}
			data = dataNew;
			Vector<String> names = getNames(titlesAppend_.length, headerTableLength_); // names for input table
			int nbRegApp = names==null?0:names.size();
			int nbRegisters = headerTableLength_;
			// Only when the file has more titles than the table has registers does the Expand
			// choice matter; otherwise rows are appended as built.
			if (titlesAppend_.length > headerTableLength_) { // nbRegisters in global table become a new number of registers with Expand(>) or cut data (<)
				JRadioButton expand = (JRadioButton) mask.getComponent("EXPAND_RADIO_BUTTON");
				if (expand.isSelected()) { // selected

					Vector<String> desk = modifyTitles(titlesAppend_, headerTableLength_);
					// With 5 registers and 7 titles, names are R6 and R7, desk holds titles 6 and
					// 7, and the table grows to 7 registers.
					nbRegisters += nbRegApp; // new Registers Nb for global table
					_model.appendFile(nbRegisters, names, desk, data);

				} else { // unselected ==> modify size of lines (and remove exceed register and values)
					// Without Expand, every row is cut to the existing register count, dropping
					// the extra values.
					modifyData(data, headerTableLength_);			
					_model.appendFile(headerTableLength_, null,null, data);

				}
			}
			else{ // (nbColTable >= nbColAppend)

				_model.appendFile(headerTableLength_, null,null, data);
			}

			return true;
		}
		catch(Exception ex ){
			LOGGER.error("validAppend",ex);
			return false;
		}
	}


	/**
	 * Modify size of data vector depending on index
	 *
	 * @param index int : the index
	 * @param data Vector : the data vector to modify
	 */
	private void  modifyData(Vector data, int index) {

		for(int i =0; i< data.size(); i++ ) {
			Vector dataRow =(Vector)data.elementAt(i);
			int sizeRow = dataRow.size();
			// Rows that are already short enough are left at their own size, not padded.
			if (sizeRow > index) {
				dataRow.setSize(index);
			}
		}
	}

	/**
	 * Build the register names from index until the number of titles
	 *
	 * @param nbTitles int : length of titles table
	 * @param index int : index minimum
	 * @return Vector<String> : register names, empty if 'index' >= 'nbTitles'
	 */
	private Vector<String> getNames(int nbTitles, int index) {
		Vector<String> names = new Vector<String>();
		// Names are 1-based: index 5 and 7 titles give R6, R7; nothing is added when index >=
		// nbTitles.
		for (int i = index; i < nbTitles ; i ++) {
			names.add("R" + (i + 1));
		}
		return names;
	}

	/**
	 * Retrieve titles from current index until the end of the new titles ==> add in the global table in Append Table session
	 *
	 * @param titles String[] : titles 
	 * @param index int
	 * @return Vector<String> : titles contained in global table from index  
	 */
	private Vector<String> modifyTitles(String[] titles, int index) {

		Vector<String> desk = new Vector<String>();
		for(int i = index; i< titles.length; i ++) {
			desk.add(titles[i]);
		}
		return desk;
	}

	/**
	 * Getter for parameter titles title append
	 * 
	 * @return String[] titles
	 */
	protected String[] getTitlesAppend() {
		return titlesAppend_;
	}

	/**
	 * Setter for parameter titles title append
	 *
	 * @param titles the titles to set
	 */
	protected void setTitlesAppend(String[] titles) {
		titlesAppend_ = titles;
	}

	/**
	 * @return the numTitles
	 */
	protected int getNumTitles() {
		return numTitles_;
	}

	/**
	 * @param numTitles the numTitles to set
	 */
	protected void setNumTitles(int numTitles) {
		numTitles_ = numTitles;
	}

	/**
	 * @return the firstDataNumber
	 */
	protected int getFirstDataNumber() {
		return firstDataNumber_;
	}

	/**
	 * @param firstDataNumber the firstDataNumber to set
	 */
	protected void setFirstDataNumber(int firstDataNumber) {
		firstDataNumber_ = firstDataNumber;
	}

	/**
	 * add ActionTargetActions 
	 */
	@Override
	public void addTargetActions() {

		String maskName = getMaskName();
		// Add Action for when user clicks on Append button
		addTargetAction(maskName, "APPEND_BUTTON" , ActionListener.class, "append");
		// Add Action for when user clicks on Cancel button
		addTargetAction(maskName, "CANCEL_BUTTON" , ActionListener.class, "cancel");
		// Add Action for when user changes the expand radio button or the To checkboxes
		addTargetAction(maskName, "EXPAND_RADIO_BUTTON"	, ActionListener.class, "expandRadio");
		addTargetAction(maskName, "TO_HEADER_CHECKBOX"	, ActionListener.class, "to");
		addTargetAction(maskName, "TO_DATA_CHECKBOX"	, ActionListener.class, "to");

		addTargetAction(maskName, "PREV_BUTTON"	, ActionListener.class, "previous");
		addTargetAction(maskName, "NEXT_BUTTON"	, ActionListener.class, "next");

	}

	/**
	 * method called to get the next sample data display in the mask.
	 * This method never increments the current index to a value greater than the max index.
	 * 
	 * @param message
	 */
	public void next(Message message) {
		// The page index is only moved, and the text area only refilled, when the bound allows it,
		// so a click at the limit does nothing.
		if(curindex_ < maxIndex_){
			curindex_++;		
			String text = buildTextFromData();
			JTextArea textArea = (JTextArea) getMask().getComponent("TEXT_DATA");
			textArea.setText(text);
		}
	}

	/**
	 * method called to get the previous sample data display in the mask.
	 * This method never decrement the current index to a value less than 1.
	 * The value 1 is the min value.
	 * 
	 * @param message
	 */
	public void previous(Message message) {
		// 1 is the first page, so previous() has no effect there.
		if(curindex_ >= 2){
			curindex_--;		
			String text = buildTextFromData();
			JTextArea textArea = (JTextArea) getMask().getComponent("TEXT_DATA");
			textArea.setText(text);
		}
	}

	@Override
	public String getRootMaskName() {
		return "APPEND_EXCEL_DIALOG";
	}
}
