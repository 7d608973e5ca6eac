package com.rentatix.geodesk.component.production.model;

import com.rentatix.geodesk.data.Profil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class LibriBDGenerator {

	/**The logger for information display of the class*/
	private static final Logger	logger = Logger.getLogger(LibriBDGenerator.class);

	/**Type of tapes*/
	private String	_tapesType;

	/**Other parameters writen in textfield*/
	private	String	otherParameters;

	/**BD path*/
	private String	libriPath;

	/**TapesStructure object*/
	private TapesStructure	tapStruct;

	/**Parent frame to stop display correctly the modal error message dialog*/
	private JFrame	fr = null;

	/**
	 * Flag to know if the creation is complete or not
	 * if = 0 OK, if = -1 not OK
	 */
	private	int	status = 0;

	/**Constructor*/
	public LibriBDGenerator(String tapesType,TapesStructure tapStruct,String otherParameters,
			String libriPath,JFrame tapesAllocationGUI){
		/**affectation*/
		this._tapesType = tapesType;
		// createLibriBD runs from the constructor. Read getStatus right after construction to know
		// whether the file was written.
		this.tapStruct = tapStruct;
		this.libriPath = libriPath;
		this.otherParameters = otherParameters;
		this.fr = tapesAllocationGUI;

		/**call the method create the libri BD*/
		createLibriBD();
	}

	/**Re-arrange the massif parameter in lines of 45 signs max*/
	private Vector<String> writeLibriParameters(String _parameters){
		/**Declaration*/
		String 	line;
		int 	index = 0;
		int 	p = 0;
		Vector<String> param = new Vector<String>();

		/**boucle*/
		while (p < _parameters.length()) {
			/**Cut the string in lines of 45 signs*/
			if (p + 45 < _parameters.length()) {
				// Each window holds at most 45 characters. It is cut back to its last comma, the
				// comma is dropped, and scanning resumes just after it. A comma at the window
				// start emits an empty indented line.
				line = _parameters.substring(p, p + 45);
				/**Get the last ',' on the line to cut whole parameters*/
				index = line.lastIndexOf(",");
				/**If exist a ','*/
				if(index != -1){
					/**Cut the line from begining to last ','*/
					line = line.substring(0, index);
					/**Tabulation*/
					line = "                               "+line+"\n";
					/**Add in the Vector*/
					param.add(line);
					/**put the cursor after the last ','*/
					p = p + index + 1;
				}else{
					/**No ',' on the line: keep the whole 45 signs*/
					param.add("                               "+line+"\n");
					// The strict comparison above sends a remainder of exactly 45 characters to
					// the final branch. An empty parameter string produces no lines.
					p = p + 45;
				}
			}else{
				/**the last cut*/
				line = "                               "+
				_parameters.substring(p, _parameters.length())+"\n";
				/**Add in the Vector*/
				param.add(line);
				/**Exit*/
				p = _parameters.length()+1;
			}
		}
		/**return the vector*/
		return param;
	}

	/**Create a new libri file*/
	public void createLibriBD(){
		/**Declaration*/
		int 	i;
		String 	outputMnemonic;
		String 	parameters;
		String	line;
		Vector<String> code;
		BufferedWriter libriBuff = null;

		/**Recovery of the Output Media Volume parameter*/
		outputMnemonic = createOutputMediaVolume();

		/**Constitute all the parameters*/
		parameters = createParameters(outputMnemonic, otherParameters);

		/**Re-arrange massive parameter in line*/
		code = writeLibriParameters(parameters);

		/**Create new file*/
		try {
			/**FileWriter*/
			FileWriter libri = new FileWriter(libriPath);
			/**BufferedWriter*/
			libriBuff = new BufferedWriter (libri);
		}catch (IOException ex) {
			/**Error display*/
			JOptionPane.showMessageDialog(fr,
					"Cannot create the Libri file",
					"Error Message",
				    JOptionPane.ERROR_MESSAGE);
			/**write in the log*/
			logger.error("createLibriBD",ex);
			/**set status variable to -1 to signal an error*/
			setStatus(-1);
			/**quit*/
			return;
		}
		// This block is reached only when the writer was opened, so libriBuff is non-null in the
		// finally clause.
		try{
			/**Write data*/
			for(i = 0; i < code.size(); i ++){
				/**Get the line*/
				line = code.elementAt(i);
				/**Write data*/
				libriBuff.write(line);
			}
		}catch(IOException ex){
			/**Error display*/
			JOptionPane.showMessageDialog(fr,
					"Cannot create the Libri file",
					"Error Message",
				    JOptionPane.ERROR_MESSAGE);
			/**write in the log*/
			logger.error("createLibriBD",ex);
			/**set status variable to -1 to signal an error*/
			setStatus(-1);
			/**quit*/
			return;
		}
		finally{
			/**Close buffer*/
			try {
				// The buffer is closed on both success and write failure. A close failure is only
				// logged and does not change the status.
				libriBuff.close();
			}catch (IOException e) {
				/**write in the log*/
				logger.error("Cannot close the file " + libriPath,e);
			}
		}
	}

	/**
	 * Method that generate the parameter for description of which tapes
	 * shall copied the file setugis
	 *
	 * @return a String containing the parameter when it OK
	 * 			or "" when it's invalid
	 */
	public String createOutputMediaVolume(){
		/**Declaration*/
		String first;
		// The series must hold at least one tape, and the prefix must be non-null.
		String last;
		String output;

		/**Recover the serie of tapes*/
		List<Profil> _serie = this.tapStruct.getSerie();
		/**Recover the preabble of all the serie*/
		String pref = this.tapStruct.getPrefix();
		/**The 1st one's name*/
		first = _serie.get(0).getName();
		/**if the serie don't contains more than 1 tape*/
		if (_serie.size() == 1)
			last = null;
		else
			/**Recover the last tape's name*/
			last = _serie.get(_serie.size() - 1).getName();

		/**if the prefix is empty*/
		String temp = "";
		// Tape names are assumed to start with the prefix, which is stripped by length without
		// checking. With prefix "AB" and tapes "AB001" to "AB005", the series becomes "001-005".
		if(pref.equals("")){
			/**If last = null -> only one tape should be copied, don't use
			 * the "-"*/
			if (last == null)
				temp = first;
			else
				/**take the 1st serial number of the list*/
				temp = first + "-" +last;
		}
		else{
			/**If last = null -> only one tape should be copied, don't use
			 * the "-" nor the 2nd serial number*/
			if (last == null)
				temp = first.substring(pref.length());
			else
				/**take the 1st and last serial number of the list*/
				temp = first.substring(pref.length())+"-"+
					last.substring(pref.length());
		}

		/**call method for generate the parameter*/
		output = modifySerie(temp, _tapesType, true);

		/**If the prefix isn't empty*/
		if(!pref.equals("")){
			/**Write prefix to be copied*/
			output = "PREFIX="+pref+", "+output;
		}

		/**if the output is empty*/
		if(output.equals(""))
			/**set status variable to -1 to signal an error*/
			setStatus(-1);

		/**Add read/write (RW)*/
		output += "(RW)";

		/**Return the output, complet*/
		return output;
	}


	/**Method that modify a String representing a serie of vidage to add
	 * the prefix of the tape**/
	private String modifySerie(String serie, String tapesType, boolean bracket){
		/**Declaration*/
		String temp;
		// tapesType must contain a colon, otherwise substring throws. Only the trimmed text before
		// the first colon is kept, for example "X" from "X : ...".
		String output = "";
		String temp2 = "";
		String first = "";

		/**Get the tape type (first parameter)*/
		int index =  tapesType.indexOf(":", 0);
		/**delete the useless parameters*/
		tapesType = tapesType.substring(0, index).trim();

		/**Get the index of dash '-' if 2 tapes have been chosen*/
		index = serie.indexOf("-", 0);
		/**If the previous index is <> from -1*/
		if(index != -1){
			/**Modifie 1st tape*/
			first = serie.substring(0, index);
			/**append the prefix to the 1st*/
			first = tapesType.concat(first);
			/**take the last part*/
			temp2 = tapesType + serie.substring(index + 1, serie.length());
			/**Add the 1st and the last result concatened with "-"*/
			output = first + "-" + temp2;

			/**if the bracket variable is true*/
			if (bracket == true){
				/**add bracket at the begining and end*/
				temp = "(";
				// Only ranges get brackets. "001-005" with type "X" becomes "(X001-X005)", while a
				// single tape gives "X001" unbracketed.
				temp = temp.concat(output);
				temp = temp.concat(")");
				output = temp;
			}
		}
		else{
			/**Only add in the begining the prefix*/
			output = tapesType + serie;
		}
		/**return the output*/
		return output;
	}

	/**Method that modified a string in order to insert all the parameters
	 * in one string to be introduced**/
	public String createParameters(String outputVolume, String otherParam){
		/**Declaration*/
		String parameters = "";

		/**Check if other parameters are filled in*/
		if(otherParam.equals(""))
			/**Only take in consideration the output parameter*/
			parameters = outputVolume;
		else {
			/**Add all the parameters*/
			parameters = outputVolume + ", "+otherParameters;
		}

		/**return the output parameters*/
		return parameters;
	}

	/**
	 * Method that return the performing of the class creation
	 *
	 * @return int
	 * 		0 if all OK
	 * 	   -1 if not OK
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Method that modified the status variable
	 *
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

}
