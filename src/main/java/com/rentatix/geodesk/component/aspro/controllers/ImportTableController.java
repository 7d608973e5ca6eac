package com.rentatix.geodesk.component.aspro.controllers;

import com.rentatix.gaia.communication.messaging.Message;
import com.rentatix.gaia.communication.messaging.SubscriberI;
import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.gaia.foundation.component.swingutil.BackgroundTaskI;
import com.rentatix.gaia.foundation.component.swingutil.ProgressTracker;
import com.rentatix.gaia.foundation.component.swingutil.SimpleTaskMonitor;
import com.rentatix.gaia.foundation.component.swingutil.SwingUtil;
import com.rentatix.gaia.foundation.io.GeoImporter;
import com.rentatix.geodesk.appli.GDContext;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.component.common.SubController;
import com.rentatix.geodesk.component.project.CheckNode;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.util.FileChooserImport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * The Class ImportTableController to manage xls and csv imported files.
 * 
 */

public abstract class ImportTableController extends SubController implements SubscriberI {

	/** The LOG.  */
	private static final Logger LOG = Logger.getLogger(ImportTableController.class);
	
	/**
	 * These values are passed as the table type to checkChildUnicity and importAspro.
	 */
	public static final String PROFILES = "profiles";
	public static final String TAPES = "tapes";
	
	protected GeoImporter tableImporter_;

	/** The file chooser import. */
	protected FileChooserImport choose_ = null;
		
	/** The file. */
	protected File file_ = null;

	/** The format. */
	protected String format_ = null;
	
	/** The string change blank. */
	protected String stringChangeBlank_ = "_";
	
	/** The type of table. */
	protected String typeOfTable_ = PROFILES;
	
	/** The type separator (only used for csv management). */
	protected String typeSeparator_ = null;
	
	/** The from data index. */
	protected int fromDIndex = 0;
	
	/** The to data index. */
	protected int toDIndex = 0;
	
	/** The from header index. */
	protected int fromHIndex = 0;
	
	/** The to header index. */
	protected int toHIndex = 0;
	
	/**
	 * Instantiates a new controller to manage xls and csv imported files.
	 * 
	 * @param ctx the context
	 * @param model the model
	 * @param parentMaskName the parent mask name
	 * @param guiClass the GUI class
	 */
	public ImportTableController(GDContext ctx, AsproModel model, String parentMaskName, Class<?> guiClass) {
	    super(ctx, parentMaskName, guiClass);
		_model = model;
	}
		
	/** The model. */
	protected AsproModel _model = null;
	
	/**
	 * curindex_ is the 1-based preview page of 10 rows. maxIndex_ holds the file's row count and
	 * bounds the last page curindex_ can reach.
	 */
	private int curindex_ = 0;
	private int maxIndex_ = 0;

	
	/**
	 * The activation message's user data must be a FileChooserImport. If initialisation fails, the
	 * controller is passivated and false is returned. An exception is only logged and returns
	 * false.
	 */
	@Override
	public boolean start() {
		try {
			Message msg = getActivationMessage();
			choose_ = (FileChooserImport) msg.getUserData();
			file_ = choose_.getSelectedFile();
			// format_ must be set before initImporter, because the XLS subclass reads it in
			// createImporter.
			format_ = choose_.getExcelType();
			Status message = initImporter();
			if (message.hasFailed()) {
				LOG.error(message.getShortMsg());
				passivate();
				return false;
			}
				
			// initMask runs after initParameters has already filled the TEXT_DATA preview.
			initMask();
			
			getMask().show();				
				
			return true;
		} catch (Exception ex) {
			LOG.error("ImportTableController not started", ex);
			return false;
		}
	}

	abstract void initMask();

	abstract GeoImporter createImporter(File file);

	/**
	 * Inits the importer.
	 */
	protected Status initImporter() {
		tableImporter_ = createImporter(file_);
		Status status = initParameters();
		return status;
	}

	/**
	 * Inits the parameters.
	 */
	protected Status initParameters() {
		// A file with zero rows is reported as unreadable.
		curindex_ = 1;
		maxIndex_ = tableImporter_.getRowCount(file_);
		if ( maxIndex_==0 ) {
		    return Status.fromError("Impossible to read file : " + file_);
		}
		String text = buildTextFromData();		
		JTextArea textArea = (JTextArea) getMask().getComponent("TEXT_DATA");
		textArea.setText(text);
		return Status.fromSuccess();
	}

	
	/**
	 * Gets the parameters from ui.
	 */
	protected void getParametersFromUI() {
		
		JTextField fromHeadertf = (JTextField) getMask().getComponent("FROM_HEADER_TEXT");
		JTextField toHeadertf = (JTextField) getMask().getComponent("TO_HEADER_TEXT");
		JTextField fromDatatf = (JTextField) getMask().getComponent("FROM_DATA_TEXT");
		JTextField toDatatf = (JTextField) getMask().getComponent("TO_DATA_TEXT");
		
		// Form values are 1-based and converted to 0-based, so "2" becomes 1. Non-numeric text
		// makes Integer.parseInt throw.
		fromHIndex = Integer.parseInt(fromHeadertf.getText()) - 1;
		toHIndex = Integer.parseInt(toHeadertf.getText()) - 1;
		
		fromDIndex = Integer.parseInt(fromDatatf.getText()) - 1;
		toDIndex = toDatatf.getText().isEmpty() ? -1 : Integer.parseInt(toDatatf.getText()) - 1;
		
		tableImporter_.getDataToTransfert().setHeaderFromTo(fromHIndex, toHIndex);
		tableImporter_.getDataToTransfert().setDataFromTo(fromDIndex, toDIndex);
		
	}
	

	/**
	 * Ok.
	 * 
	 * @param message the message
	 */
	public void ok(Message message) {
		// Parameters are read here, on the calling thread, before the background task starts.
		try {
			getParametersFromUI();
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog((Component)getMask().getRootComponent(),
					"Invalid row number: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		final Container parent = (Container)getMask().getRootComponent();
		ProgressTracker tracker = new ProgressTracker("Importing data ...");
        SimpleTaskMonitor taskMonitor = new SimpleTaskMonitor(parent, "Importing " + file_.getName(), tracker);
        // This final copy lets the anonymous task reach the tracker.
        final ProgressTracker ftracker = tracker;
        taskMonitor.startBackgroundTask(new BackgroundTaskI() {
            
            @Override
            public String getName() {
                return "Excel import";
            }

            private volatile boolean failed_ = false;

            @Override
            public void doBackgroundWork() {
                // A failed import posts passivate to the EDT. A successful one is finalized with
                // true.
                Status status = tableImporter_.execute(ftracker);
                if ( status.hasFailed() ) {
                    failed_ = true;
                    SwingUtil.invokeLaterInEDT(new Runnable() {
                        @Override
                        public void run() {
                            passivate();
                        }
                    });
                }
                else {
                    tableImporter_.finalize(true);
                }
            }

            @Override
            public void doUIWork() {
                // Validation and sending to the model happen here, then any warnings are shown.
                // A failed import was already passivated and skips this work; otherwise this
                // method ends with passivate.
                if (failed_) {
                    return;
                }
                boolean status = validImportExcel();
                if (status) {
                    callServer();
                }   
                Status importStatus = ftracker.getStatus();
                if ( importStatus.getWarningType()!=null ) {
                    // The detailed HTML message is preferred when present. It is shown in a JLabel
                    // so the HTML renders, and the font is derived as plain.
                    String msg = importStatus.getDetailedHTMLMsg()==null ? importStatus.getShortMsg() : importStatus.getDetailedHTMLMsg();
                    JLabel label = new JLabel(msg);
                    label.setFont(label.getFont().deriveFont(Font.PLAIN));
                    JOptionPane.showMessageDialog(parent, label, "Import has generated warnings", JOptionPane.WARNING_MESSAGE);
                }
                passivate();
            }
        });       
	}

	/**
	 * Cancel.
	 * 
	 * @param message the message
	 */
	public void cancel(Message message) {
		passivate();
	}

	/**
	 * Next.
	 * 
	 * @param message the message
	 */
	public void next(Message message) {
		// The page never goes past the last one holding rows.
		if (curindex_ * 10 < maxIndex_) {
			curindex_++;
			String text = buildTextFromData();
			JTextArea textArea = (JTextArea) getMask().getComponent("TEXT_DATA");
			textArea.setText(text);
		}
	}

	/**
	 * Previous.
	 * 
	 * @param message the message
	 */
	public void previous(Message message) {
		// The page never goes below 1.
		if (curindex_>=2) {
			curindex_--;
			String text = buildTextFromData();
			JTextArea textArea = (JTextArea) getMask().getComponent("TEXT_DATA");
			textArea.setText(text);
		}
	}

	/**
	 * To Checkbox action.
	 * 
	 * @param message
	 */
	public void to(Message message) {
		// Ticking a TO checkbox copies the matching FROM value and enables the field. Unticking
		// restores "1" for the header or "" (the last row) for data, and disables the field.
		ActionEvent e = (ActionEvent) message.getUserData();
		JCheckBox cb = (JCheckBox) e.getSource();
		
		JTextField tf = cb.getName().equals("TO_HEADER_CHECKBOX")
						? (JTextField) getMask().getComponent("TO_HEADER_TEXT")
						: (JTextField) getMask().getComponent("TO_DATA_TEXT");
		
		JTextField fromtf = cb.getName().equals("TO_HEADER_CHECKBOX")
						? (JTextField) getMask().getComponent("FROM_HEADER_TEXT")
						: (JTextField) getMask().getComponent("FROM_DATA_TEXT");
		
		boolean state = cb.isSelected();
		String ovalue = cb.getName().equals("TO_HEADER_CHECKBOX") ? "1" : "";
		String value = state ? fromtf.getText() : ovalue;
		tf.setText(value);
		tf.setEditable(state);
		tf.setEnabled(state);
	}
	
	/**
	 * Builds the text from data.
	 * 
	 * @return the string
	 */
	private String buildTextFromData() {
		// For page 3 this gives firstdataindex 20 and lastIndex 30, or 25 when the file has only
		// 25 rows.
		int firstdataindex = (curindex_ -1) * 10;
		int lastIndex = (firstdataindex + 10) > tableImporter_.getRowCount(file_) ? tableImporter_.getRowCount(file_) :firstdataindex + 10;

		StringBuffer samples = new StringBuffer();
		Status status = tableImporter_.readSamples(file_, samples, firstdataindex, lastIndex);
        if ( status.hasFailed() ) {
            // On a read failure the error text is shown in the preview instead of data.
            return status.getShortMsg();
        }
		return samples.toString();
	}
	
	/**
	 * Check labels.
	 * 
	 * @return true, if successful
	 */
	protected boolean checkLabels() {
		// cptr counts duplicate pairs, not distinct labels. For example, titles [a, b, a, a] give
		// the pairs (0,2), (0,3) and (2,3), so cptr is 3. Zero or one title runs no loop.
		String message = null;
	    boolean status = true;
	    String[] titles = tableImporter_.getDataToTransfert().getTitlesArray();
		String text = null;
	    String text2 = null;
	    String text1 = "";
	    int cptr = 0;
	    
	    for (int j = 0; j < titles.length - 1; j++)
	    {
	      text = titles[j];
	      for (int k = j + 1; k < titles.length; k++)
	      {
	        text2 = titles[k];
	        if (!text.equals(text2))
	          continue;
	        if (cptr == 0) {
	          text1 = text;
	        }
	        cptr++;
	      }
	    }
	    if (cptr > 0)
	    {
	      message = "Error: You have " + cptr + " duplicate registers labels " + " first one is \"" + text1
	        + "\"   Still continue?";

	      // Any answer other than Yes, including closing the dialog, aborts.
	      int val = JOptionPane.showConfirmDialog(
	        (Component)getMask().getRootComponent(), 
	        message, 
	        "Warning", 
	        JOptionPane.YES_NO_OPTION);
	      if (val != JOptionPane.YES_OPTION) {
	        status = false;
	      }
	    }
	    return status;
	}
	
	/**
	 * Checks that the imported data can be sent (labels and first registers).
	 * 
	 * @return true, if the import is valid
	 */
	protected boolean validImportExcel()
	{
		// The replacement string is read from the form first. The checks then stop at the first
		// one that fails.
		boolean status = true;
		JTextField replaceBlank = (JTextField) getMask().getComponent("REPLACE_BLANK_TEXTFIELD");
		if (replaceBlank != null) {						
			stringChangeBlank_ = replaceBlank.getText();
		}
		status = checkLabels();
		if(!status) return status;
		status = checkFirstRegistries();
		if(!status) return status;
		return status;
	}
	  
	
	/**
	 *   Pattern : 1 ; object1 ; localisation_object1<br/>
	 *   25 ; object25 ; localisation_object25<br/>
	 *   26 ; object26 ; localisation_object26 <br/>
	 *   check if there are no empty registers and that register 1 is unique<br/>
	 * @return true, if successful
	 */
	public boolean checkFirstRegistries() {
		
		// Register 1 (first cell) must be non-empty, must differ from the cell separator, and must
		// be unique. Only the first problem found is reported.
		String[] rows = tableImporter_.getDataToTransfert().getDataRows();
		HashMap<String,String> regMap = new HashMap<String,String>();
						
	    String message = "Ok";
	    for(int i=0; i < rows.length; i++) {

	        String row = rows[i];
	        String[] cells = tableImporter_.getDataToTransfert().getDataCells(row);
	        if(cells.length == 0){
	        	// i is the 0-based position in the data rows.
	        	message = "row" + i + " is an empty row";
	        	break;
	        }
		    String reg1 = cells[0];
		    if( reg1 == null || reg1.equals("") || reg1.equals(tableImporter_.getDataToTransfert().getCellSeparator()) ){
		    	message = "Register 1 is an empty field ";
		    	break;
		    }		
		    
			if(reg1.indexOf(' ') >= 0)
			{
				// The uniqueness check below uses the value with spaces replaced.
				replaceBlankInCell(i, 0);
				reg1 = tableImporter_.getDataToTransfert().getDataCells(tableImporter_.getDataToTransfert().getDataRows()[i])[0];
			}

		    if(regMap.containsKey(reg1)){
		    	message = "Register 1  already exists: " + reg1;
		    	break;
		    }
		    else {
		    	regMap.put(reg1,reg1);
		    }
	    }
	    if(!message.equals("Ok")){
	    	JOptionPane.showMessageDialog(
			        (Component)getMask().getRootComponent(),
			        message, 
			        "Error", 
			        JOptionPane.ERROR_MESSAGE );
			return false;
	    }
		return true;
	}
	
	/**
	 * Replace blank in cell.
	 * 
	 * @param rowIndex the row index
	 * @param cellIndex the cell index
	 */
	private void replaceBlankInCell(int rowIndex, int cellIndex) {
		// Every space in the cell is replaced, so "a b" with "_" becomes "a_b". The rebuilt row is
		// written back at the same index.
		String[] rows = tableImporter_.getDataToTransfert().getDataRows();
		String[] cells = tableImporter_.getDataToTransfert().getDataCells(rows[rowIndex]);
		String cell = cells[cellIndex];
		
		if (cell != null && cell.indexOf(' ') >= 0)
		{			
			cells[cellIndex] = cell.replace(" ", tableImporter_.getDataToTransfert().getStringSeparator());
		}
		
		tableImporter_.getDataToTransfert().replaceDataRow(tableImporter_.getDataToTransfert().buildRow(cells), rowIndex);		
	}

	/**
	 * Sends the imported table to the AsproModel
	 * (called after the import started by the ok button)
	 */
	protected void callServer() {
		ProjectData projectData = getProjectData();

		String fname = file_.getName();
		if (tableImporter_.getDataToTransfert().getFormat() != null) {
			// Removes as many trailing characters as the format string has; for example, a
			// 4-character format turns "survey.csv" into "survey".
			fname = fname.substring(0, fname.length() - tableImporter_.getDataToTransfert().getFormat().length());
		}
		
		Node parentNode = projectData.getParent(_model.getNode());
		// Uniqueness is checked among the children of the model node's parent. Either conflict
		// below cancels the import.
		CheckNode checkNode = projectData.checkChildUnicity(parentNode, "table", typeOfTable_, fname);

		if (checkNode.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_TABLE)) {
			JOptionPane.showMessageDialog(
					(Component)getMask().getRootComponent(), "Error: This TAPES table already exists",
					"Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		else if (checkNode.getStat().equals(CheckNode.StatusCheck.NOUNIQUE_NAMEINLEVEL)){
			JOptionPane.showMessageDialog(
					(Component)getMask().getRootComponent(), "This table already exists for this level",
					"Information", JOptionPane.INFORMATION_MESSAGE);
			return;
		}	
		
		String filePath = file_.getAbsolutePath();		
		Vector<String> names = tableImporter_.getDataToTransfert().buildInfoVector();
		Vector<String> descriptions = tableImporter_.getDataToTransfert().buildTitlesVector();
		Vector<Vector<String>> datas = tableImporter_.getDataToTransfert().buildDataVectors();
        // Empty register names are filled in from their 1-based position, so ["", "X", ""] becomes
        // ["R1", "X", "R3"].
        pouplateRegisterNamesIfEmpty(names);

		_model.importAspro(filePath, fname, typeOfTable_, names, 
				descriptions, datas);  
	}

	/**
	 * Close the controller and the associated mask properly
	 * handles the Window closing events
	 * @param message
	 */
	public void onClose(Message message) {
		WindowEvent e = (WindowEvent) message.getUserData();
		// Only WINDOW_CLOSING passivates; other window events are ignored.
		if(e.getID() == WindowEvent.WINDOW_CLOSING)		
			passivate();	
	}
	
	public void receive(Message message) {
	}
	
	/**
	 * Subclasses return their own dialog name.
	 */
	@Override
	public String getRootMaskName(){
		return null;
	}
		
	@Override
	public void addTargetActions() {
	}
	
	private void pouplateRegisterNamesIfEmpty(Vector<String> names) {
		int index = 1;
		Iterator<String> itr = names.iterator();
		while (itr.hasNext())
		{
			String name = itr.next();							
			if (name.isEmpty()){
				name = name + "R" + Integer.toString(index);
				// setElementAt does not change the Vector's structure, so the iterator stays
				// valid.
				names.setElementAt(name, index - 1);
			}
			index ++;
		}
	}
}
