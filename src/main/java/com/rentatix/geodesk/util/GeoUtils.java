package com.rentatix.geodesk.util;

import com.rentatix.gaia.application.dbpwdencryption.Encryption;
import com.rentatix.gaia.foundation.io.IOBuilder;
import com.rentatix.geodesk.component.project.ProjectData;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.data.Property;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * 
 * This class gathers utilities methods used in Geodesk.
 * 
 */
public abstract class GeoUtils {

	/**
	 * Failures in the three host lookups below are logged here and then rethrown, so callers still
	 * get the exception.
	 */
	private static final Logger logger = Logger.getLogger(GeoUtils.class);

	/**
	 * Gets the ip of the local address.
	 * 
	 * @return {@link String}
	 * @throws UnknownHostException
	 */
	public static String getLocalAddress() throws UnknownHostException {
		try {
			String addresse = InetAddress.getLocalHost().getHostAddress();

			return addresse;

		}

		catch (UnknownHostException ex) {
			logger.error("getLocaleAdress", ex);
			throw ex;
		}

	}

	/**
	 * 
	 * @param cname
	 * @return {@link Color} if cname is not catch, return {@link Color withe}
	 */
	//todo put in configtuino
	public static Color getColor(String cname) {
		// A null name, or a name ConfigColor does not resolve, gives white, so this method never
		// returns null.
		Color color = null;
		if (cname != null){
			color = ConfigColor.getColor(cname, true);
		}

		if (color == null) {
			color = Color.white;
		}
		return color;
	}

	/**
	 * Gets the local host name
	 * 
	 * @return
	 * @throws UnknownHostException
	 */
	public static String getLocalHost() throws UnknownHostException {
		try {
			String addresse = InetAddress.getLocalHost().getHostName();

			return addresse;
		}

		catch (UnknownHostException ex) {
			logger.error("getLocaleAdress", ex);
			throw ex;
		}
	}

	/**
	 * Gets the ip from the hostanme
	 * 
	 * @param hostname
	 * @return {@link String}
	 * @throws UnknownHostException
	 */
	public static String getIPFromHostName(String hostname) throws UnknownHostException {

		try {
			String addresse = InetAddress.getByName(hostname).getHostAddress();

			return addresse;
		}

		catch (UnknownHostException ex) {
			logger.error("getLocaleAdress", ex);
			throw ex;
		}
	}

	/**
	 * 
	 * @param html
	 * @return {@link String} fournit une string a partir d'une string formatee en HTML
	 * 
	 */
	// TODO:verifier une chaine HTML valid !!! ? avec sax ou jdom mais trop
	// couteux.Regarder dombuilder JAXP pour l'entity
	public static String convertHTMLToString(Object html) {
		// String.valueOf turns a null argument into the text "null", which is returned unchanged.
		// The catch covers a toString that throws.
		String chaine = null;
		try {
			chaine = String.valueOf(html);
		} catch (Exception ex) {

			return null;
		}
		if (!chaine.startsWith("<html>")) {

			return chaine;
		}

		// Returns the text between the last '>' before the first "</" and that "</". For example,
		// "<html><b>abc</b></html>" gives "abc". Only input that starts exactly with "<html>" is
		// stripped.
		int p = chaine.indexOf("</");
		int q = 0;
		// le html n'est pas valid
		if (p == -1) {

			return chaine;
		}
		// verifier que on est bien en html
		q = chaine.lastIndexOf(">", p);

		if (q == -1){
			// HTML pas valid
			return chaine;
		}
		// on extrait la chaine de model
		chaine = chaine.substring(q + 1, p);

		return chaine;
	}

	/**
	 * 
	 * @return int get a port free, -1 if problem
	 */
	public static int getLocalFreePort() {
		int port = -1;
		try {

			// Port 0 lets the system pick a port. It is released again on close, so it is only
			// known to be free at the moment of the check.
			ServerSocket socket = new ServerSocket(0);
			port = socket.getLocalPort();
			socket.close();

		} catch (Exception e) {
			logger.error("get local free port", e);

		}
		return port;
	}

	/**
	 * load the properties
	 * 
	 * @param path
	 * @throws IOException
	 */
	public static void load_custom_props(String path) throws IOException {
		// add the file's properties to the system properties
		Properties myprops = System.getProperties();
		// Keys from the file go straight into the live system properties and overwrite any
		// existing entries of the same name.
		try (FileInputStream propsIn = new FileInputStream(path)) {
			myprops.load(propsIn);
		}
		System.setProperties(myprops);
	}

	/**
	 * Get an register name like #5365_6924# for example return R5365
	 * 
	 * @param register
	 * @return
	 */
	public static String getRegisterName(String register) {
		// The search starts at index 1 and the first character is skipped as the opening
		// delimiter. A result comes back only when the text up to the next '#' parses as an int.
		// For example, "#5365#" gives "R5365", while "#5365_6924#" gives null.
		int n = register.indexOf("#", 1);
		String nbRegister = null;
		// traitement base sur un tableau
		if (n != -1) {
			nbRegister = register.substring(1, n);
			// try to convert nbRegister into an integer
			// if this fails, the register does not exist
			try {
				Integer.parseInt(nbRegister);
			} catch (Exception e) {

				return null;
			}
			String nameRegister = "R" + nbRegister;
			return nameRegister;
		} else {
			return null;
		}
	}

	/**
	 * extrait le nom du fichier depuis le path complet exemple de path complet
	 * /work/SEP04/test1/output/mote1
	 * 
	 * @param path
	 * @return
	 */
	public static String getNameFromPath(String path) {
		// Any compression suffix (.Z, .gz, .bz2) is removed first, then one extension. For
		// example, "/work/out/mote1.gin.gz" gives "mote1". A separator or dot at index 0 is kept,
		// so ".profile" stays whole.
		String name = path.trim();
		int i = path.lastIndexOf(System.getProperty("file.separator"));
		if (i > 0) {
			name = path.substring(i + 1);
		} else {
			name = path;
		}
		if (name.endsWith(".Z")) {
			name = name.substring(0, name.length() - 2);
		} else if (name.endsWith(".gz")) {
			name = name.substring(0, name.length() - 3);
		} else if (name.endsWith(".bz2")) {
			name = name.substring(0, name.length() - 4);
		}

		i = name.lastIndexOf('.');

		if (i > 0) {
			name = name.substring(0, i);
		}
		return name;

	}

	/**
	 * 
	 * @param pathModel
	 *            : /work/SEP04/test1/output/mote1.gin
	 * @return mote1
	 */
	public static String getModelNameFromPath(String pathModel) {
		// Only the last separator and the last dot count, so "/out/a.b.gin" gives "a.b". With no
		// separator the name starts at index 0.
		int indexFirst = pathModel.lastIndexOf(File.separatorChar);
		int indexLast = pathModel.lastIndexOf(".");
		// indexLast  peut etre egale a -1(cas ou modele n'a pas de suffixe), dans ce cas recuperer le name du model
		// en prenant jusqu'a la fin
		if(indexLast == -1){
			indexLast = pathModel.length();
		}
		return pathModel.substring(indexFirst + 1, indexLast);

	}

	/**
	 * 
	 * @param pathModel
	 *            : /work/SEP04/test1/output/mote1.gin
	 * @return the suffix without ".", return "" if no suffix
	 */
	public static String getSuffixFromPath(String pathModel) {
		// This is the last dot anywhere in the path, so "mote1.gin.gz" gives "gz" and a trailing
		// dot gives "".
		int indexFirst = pathModel.lastIndexOf(".");
		if (indexFirst != -1){
			return pathModel.substring(indexFirst + 1, pathModel.length());

		}
		return "";
	}

	/**
	 * 
	 * @param lineRegisters
	 *            :registers from the current line
	 * @param fileRegisters
	 *            : registers from the whole file
	 * @return update fileRegister without putting duplicate registers
	 */
	public static ArrayList<String> getRegistersInModel(
			ArrayList<String> lineRegisters, ArrayList<String> fileRegisters) {
		// fileRegisters is changed in place and also returned. Both lists must be non-null.
		int n, i;
		String reg;
		// Each line register is appended only after a full scan of fileRegisters finds no equal
		// entry. A match moves on to the next line register and restarts the scan at 0. For
		// example, line [A,B] with file [B] gives [B,A].
		for (n = 0; n < lineRegisters.size(); n++) {
			// search lineRegisters in fileRegisters only if not found
			// previously in
			// fileRegisters
			for (i = 0; i < fileRegisters.size(); i++) {
				reg = fileRegisters.get(i);
				if (lineRegisters.get(n).equals(reg)) {
					// index n can be incremented since only the last
					// element can be
					// not be found in fileRegisters
					n++;
					if (n >= lineRegisters.size()) {
						return (fileRegisters);
					} else {
						// search from the first registers in fileRegisters the
						// next
						// registers in the line (the loop increment brings i back to 0)
						i = -1;
					}
				}
			} // for i
			// keep all the lineRegisters not found in fileRegisters
			fileRegisters.add(lineRegisters.get(n));
		} // for n
		return (fileRegisters);
	}

	/**
	 * Analyse a chain from this chain get the register name.
	 * 
	 * @param line : the line to analyze
	 * @param sepFisrt character "#" for line froman *.inp file and "."  for line from an *.out file
	 * @param sepLast  character "#" for line from an *.inp file and "." for ligne from an *.out file
	 * @return List<String> :register set in {@link ArrayList} from the line, null on error.
	 */
	public static ArrayList<String> analyseLine(String line,char sepFisrt,char sepLast) {
		
		// Any exception, such as a null line, is logged and gives null instead of a list.
		try {
			line = line.trim(); // removes heading and trailing spaces & \t
		int length = line.length();

		ArrayList<String> registerset = new ArrayList<String>();
		// scan every char in the string
		// and look for the # character
		if (length != 0) {
			char current = line.charAt(0);
			int cursor = 0;

			// When sepFisrt and sepLast are the same, the closing delimiter is skipped past, so it
			// never reopens a register. For example, "#1# x #2#" gives ["1","2"]. An unmatched
			// opener such as "#x" is passed over one character at a time. "##" adds "".
			while (cursor < length) {
				current = line.charAt(cursor);
				if (current == sepFisrt) {
					// we have found a #, get the next #
					int after_current = line.indexOf(sepLast, cursor + 1);
					if (after_current != -1) {
						// found another one
						// keep the string between the 2 #
						String chaine = line.substring(cursor + 1, after_current);

						if (!registerset.contains(chaine)) {
							// new register has been found, add it
							registerset.add(chaine);
						}

						// now adjust cursor to process the rest of the string
						cursor = after_current + 1;

					} else {
						// no other # found, progress like if we had found a
						// simple character
						cursor++;
					}
				} else {
					// actually not a # simple progress
					cursor++;
				}
			}
		}
		return registerset;
		}catch (Exception ex) {logger.error("analyseLine ",ex);}
		return null;

	}
	
	/**
	 * Read a <gin> file to find the exisiting registers
	 * 
	 * @param modelFile
	 *            : {@link File}
	 * @return {@link Vector} with the registers in the model
	 */
	public static Vector<String> parseModelFile(File modelFile,String token,char sepFirst,char sepLast) {
		BufferedReader reader = null;

		ArrayList<String> registers = new ArrayList<String>();

		// check the file can be found and read
		try {
			reader = new BufferedReader(new FileReader(modelFile));
		} catch (IOException e) {

			logger.error("Cannot instanciate the reader on the model File" + modelFile, e);
			return null;
		}

		// get the list of registers
		try {
			String line;
			// Registers collect across all lines without duplicates. A read or open failure
			// returns null rather than a partial list.
			while ((line = reader.readLine()) != null) {
				// get the registers from this line
				registers = GeoUtils.getRegistersInModel(GeoUtils.analyseLine(line,sepFirst,sepLast), registers);
			}
		} catch (IOException e) {

			logger.error("Cannot get the registers", e);
			return null;
		} finally {
			try {
				// close the file
				reader.close();
			} catch (IOException e) {

				logger.error("Cannot close the file");
			}

		}

		// The sort is by string, so "100" comes before "20". token is prefixed afterwards, so "R"
		// gives "R100".
		Collections.sort(registers);

		int nbReg = registers.size();
		Vector<String> reg = new Vector<String>();
		// should we use the registers with a same offset, #2073_2080# will be decomposed in R2073 and R2074
		for (int i = 0; i < nbReg; i++) {
			reg.add(token + registers.get(i));
		}

		return reg;
	}

	/**
	 * Read a <gin> file and collect the registers its lines name between '#' ("#12#")
	 * 
	 * @param modelFile
	 *           : {@link File}
	 * @return {@link Vector} with the registers int the model
	 */
	public static Vector<String> parseModelFile(File modelFile,String token) {
		BufferedReader reader = null;

		ArrayList<Integer> registers = new ArrayList<Integer>();

		// check the file can be found and read
		try {
			reader = new BufferedReader(new FileReader(modelFile));
		} catch (IOException e) {

			logger.error("Cannot instanciate the reader on the model File" + modelFile, e);
			return null;
		}

		// read the whole file
		try {
			// Each register is kept once; null when the file cannot be opened or read.
			String line;
			while ((line = reader.readLine()) != null) {
				for (Integer reg : GeoUtils.analyseLine(line)) {
					if (!registers.contains(reg))
						registers.add(reg);
				}
			}
		} catch (IOException e) {

			logger.error("Cannot get the registers", e);
			return null;
		} finally {
			try {
				// close the file
				reader.close();
			} catch (IOException e) {

				logger.error("Cannot close the file");
			}

		}

		Collections.sort(registers);

		int nbReg = registers.size();
		Vector<String> reg = new Vector<String>();
		for (int i = 0; i < nbReg; i++) {
			reg.add(token + registers.get(i));
		}

		return reg;
	}
	
	/**
	 * Analyse a string from this chaine a array, get the integer register name
	 * 
	 * @param line
	 *            : the line to analyze
	 * @return {@link ArrayList} :register set from the line.
	 */
	public static ArrayList<Integer> analyseLine(String line) {
		// line must be non-null. Only '#' pairs are considered. Non-numeric content is skipped,
		// and duplicates are removed by integer value, so "#007#" and "#7#" both give 7.
		line = line.trim(); // removes heading and trailing spaces
		int length = line.length();

		ArrayList<Integer> registerset = new ArrayList<Integer>();

		// scan every char in the string
		// and look for the # character
		if (length != 0) {
			char current = line.charAt(0);
			int cursor = 0;

			while (cursor < length) {
				current = line.charAt(cursor);
				if (current == '#') {
					// we have found a #, get the next #
					int after_current = line.indexOf("#", cursor + 1);
					if (after_current != -1) {
						// found another one
						// keep the string between the 2 #
						String chaine = line.substring(cursor + 1, after_current);
						try {
							// convert this chain into a integer
							Integer reg = Integer.valueOf(chaine);
							if (!registerset.contains(reg)) {
								// new register has been found, add it
								registerset.add(reg);
							}
						} catch (Exception ex) {
							// not an integer register, ignored
						}

						// now adjust cursor to process the rest of the string
						cursor = after_current + 1;

					} else {
						// no other # found, progress like if we had found a
						// simple character
						cursor++;
					}
				} else {
					// actually not a # simple progress
					cursor++;
				}
			}
		}

		return registerset;
	}

	/**
	 * Open a file
	 * 
	 * @param command
	 * @param filename
	 */
	public static void openFile(String command, final String filename) {
		if (logger != null) {
			logger.debug("openFile(String, String) - exec from GeoUtils.openFile()");
		}
		// The command runs on its own thread so the caller is not blocked. Failures are only
		// logged. exec(String) splits the joined text on whitespace, so a filename with spaces
		// becomes several arguments.
		Thread currentThread = new Thread() {
			public void run() {
				try {
					Runtime.getRuntime().exec(command + " " + filename);

				} catch (Exception e) {

					logger.error("run() - Error  opening file ", e);

				}
			}
		};
		currentThread.start();

	}

	/**
	 * Coopier un fichier dans un autre fichier
	 * 
	 * @param srcFile
	 *            le source file
	 * @param targetFile
	 *            l'autre fichier
	 * @return boolean rez
	 */
	public static boolean copyFile(File srcFile, File targetFile) {
		// FileOutputStream creates or truncates targetFile. Any IOException makes the method
		// return false.
		try (FileInputStream in = new FileInputStream(srcFile);
				FileOutputStream out = new FileOutputStream(targetFile)) {
			int c;
			while ((c = in.read()) != -1)
				out.write(c);

			in.close();
			out.close();
			return true;

		}

		catch (IOException ex) {
			logger.error("Connot copy file " + srcFile.getName(), ex);
			return false;
		}

	}

	/**
	 * allow to edit a file
	 * 
	 * @param pathfile
	 * @param panel
	 * @param confEditor
	 */
	public static void editFile(String pathfile, Component panel, String confEditor) {
		// confEditor must be non-null. It is compared with equals below.
		if (pathfile == null) {
			JOptionPane.showMessageDialog(panel, "This file does not exist");
			return;
		}

		File file = new File(pathfile);
		if (!file.exists()) {
			JOptionPane.showMessageDialog(panel, "This file does not exist");
			return;
		}

		String cmd = "";

		// vi is started inside xterm to give it a terminal window. Other editors are launched
		// directly.
		if (confEditor.equals("vi")) {
			cmd = "xterm -e " + confEditor + " " + file.getPath();
		} else {
			cmd = confEditor + " " + file.getPath();
		}

		launchProcessus(cmd, panel, false);
	}

	/**
	 * Edit a list; if the list does not exist a message is shown and the editor is still launched
	 * 
	 * @param pathList
	 *            : to the list
	 * @param panel
	 */
	public static void editList(String pathList, JPanel panel, String confEditor) {
		if (pathList == null) {
			JOptionPane.showMessageDialog(panel, "This list file don't exist");
			return;
		}

		File file = new File(pathList);
		// Unlike editFile, a missing file only shows the message, and the editor is still
		// launched.
		if (!file.exists()) {
			JOptionPane.showMessageDialog(panel, "This list file don't exist");
		}
		String cmd = confEditor + " " + file.getPath();
		launchProcessus(cmd, panel, false);
	}

	/**
	 * Launch a command in a separate thread
	 * 
	 * @param command
	 * @param panel
	 * @param finich wait for the end of the command if true
	 */

	public static void launchProcessus(String command, Component panel, boolean finich) {
		final String final_command = command;
		final Component final_panel = panel;
		// With finich false the method returns at once. Errors reach the user only through a
		// dialog when panel is non-null.
		Thread currentThread = new Thread() {
			public void run() {
				Process p = null;
				try {
					p = Runtime.getRuntime().exec(final_command);
					// read the command output so the process never blocks on a full pipe
					java.io.InputStream stdout = p.getInputStream();
					while (stdout.read() != -1) {
					}
					stdout.close();
					p.waitFor();
					p.getOutputStream().close();
					p.getErrorStream().close();

				} catch (Exception ex) {
					logger.error("Cannot execute the command " + final_command, ex);
					if (final_panel != null) {
						JOptionPane.showMessageDialog(final_panel, ex.getMessage());
					}
				}
			}
		};
		currentThread.start();
		// wait for the thread when requested
		if (finich) {
			try {
				currentThread.join();
			} catch (InterruptedException ex) {
				logger.error("error", ex);
				if (panel != null) {
					JOptionPane.showMessageDialog(final_panel, ex.getMessage());
				}
			}
		}
	}

	/**
	 * The method takes a project name and returns it's useable path (project
	 * location)
	 */
	public static String searchPath(String projName) {

		// For example, with proj_root=/work and mtle1 inside SEP05 this gives "/work/SEP05/mtle1".
		// A project at top level gives "/work/mtle1".
		String projRoot = System.getenv("proj_root");
		String charge = searchCharge(projName);
		String path;
		if (charge.equals("")) {
			path = projRoot + "/" + projName;
		} else {
			path = projRoot + "/" + charge + "/" + projName;
		}
		return path;
	}

	/**
	 * The method takes a project name and returns it's directory location. For
	 * example, for mtle1 it returns SEP05 note: if the project is not inside a load
	 * directory ("") is returned
	 */
	public static String searchCharge(String projName) {
		String charge = "";
		// proj_root must name a readable directory. Otherwise list() yields null and the loop
		// fails.
		File projRoot = new File(System.getenv("proj_root"));
		String[] filesTab = projRoot.list();
		// Entries are checked in the order list() returns them. A top-level match returns "" at
		// once. Only four-character entries are searched one level deep, and the first match wins.
		for (int compt = 0; compt < filesTab.length; compt++) {
			String name = filesTab[compt];
			if (name.equals(projName)) {
				// ce projet est loin en dehors d'une charge
				return "";
			} else if (name.length() == 4) {
				File dir = new File(System.getenv("proj_root") + "/" + name);
				if (dir.isDirectory()) {
					String[] dirList = dir.list();
					if (dirList != null) {
						for (int i = 0; i < dirList.length; i++) {
							String nameDir = dirList[i];
							if (nameDir.equals(projName)) {
								return name;
							}
						}
					}
				}
			}
		}
		return charge;
	}

	/**
	 * 
	 * @param user
	 * @param password
	 * @param passwordIsNotCrypted
	 * @return String Return password if the passwordIsNotCrypted, if not decrypte
	 *         this and return this
	 */
	public static String getGeodeskPassword(String user, String password, boolean passwordIsNotCrypted) {
		String passwordReal = "";
		// the user name is used when the password is null or equals the user name
		if (password == null || user.equals(password)) {
			passwordReal = user;
		} else {
			if (passwordIsNotCrypted) {
				passwordReal = password;
			} else {
				passwordReal = Encryption.decrypterTxt64("GDKPASSWD", password);
			}
		}
		return passwordReal;
	}

	/**
	 * Converts the given list of public URIs to absolute file paths (i.e. private
	 * URI).
	 * 
	 * @param uris the list of public URI
	 * @return a list of canonical file paths relating to the given list of uris, an
	 *         empty list if uris is empty
	 */
	public static List<String> getPaths(List<URI> uris) {
		List<String> paths = new ArrayList<String>(uris.size());
		// URIs whose canonical path cannot be resolved are logged and skipped. The result can then
		// be shorter than uris, and indexes do not line up.
		for (URI uri : uris) {
			String path = IOBuilder.instance().getPublicURI(uri).getPath();
			File f = new File(path);
			try {
				paths.add(f.getCanonicalPath());
			} catch (IOException e) {
				logger.error("Cannot resolve canonical path for: " + path, e);
			}
		}
		return paths;
	}

	public static Node getGeodeskNodeFromModelPath(ProjectData projData, String modelPath) {
		try {
			Node modelFile = null;
			// Only the id is set on this Node. It serves as the parent for the kids lookup.
			Node project = new Node();			
			project.setId(1);			
			List<Node> allFiles = 
					projData.getNodeManager().getAllKidsByType(project,"file");
			for (Node file : allFiles){				
				// check  if the path property exists
				Property path = projData.getNodeManager().getProperty(file, "path");
				if (path != null){
					String pathValue = path.getValue();
					
					File fileTest = new File(pathValue);
					String canonicalPath = fileTest.getCanonicalPath();
					
					// Each file's "path" property is canonicalised, but modelPath is compared as
					// given, so it must already be canonical to match. The first match wins, and
					// null means no match or an error.
					if (canonicalPath.equals(modelPath)){
						modelFile = file;
						break;
					}				
					
				}
			}
			return modelFile;
		} catch (Exception ex) {
			logger.error("getGeodeskNodeFromModelPath", ex);
			return null;
		}
	}

}
