/*
 * Scans a job text for the aspro, utapes and MASPRO keywords and marks the matching build statuses
 * as waiting. When MASPRO appears, it extracts the asprodesk command blocks that lie between
 * /MASPRO and /EOF lines and checks each block with a MasproParser against the table that the
 * block names. The single static method makes two passes over the same buffer. The first is a
 * regex scan that sets flags. The second is a line reader that fills two maps keyed by a block
 * number, one holding the collected script lines and one holding the resolved table node. Blocks
 * are then parsed in number order, and the first failure or warning returns at once.
 */
package com.rentatix.geodesk.jobbuilder.jobcreator;

import com.rentatix.gaia.foundation.common.Status;
import com.rentatix.geodesk.data.Common;
import com.rentatix.geodesk.data.Job;
import com.rentatix.geodesk.data.Node;
import com.rentatix.geodesk.jobbuilder.commons.JobBuildStat;
import com.rentatix.geodesk.jobbuilder.commons.JobMediatorI;
import com.rentatix.geodesk.jobbuilder.datafiller.DataFillerI;
import com.rentatix.geodesk.jobbuilder.decoder.re.RE;
import com.rentatix.geodesk.jobbuilder.decoder.re.REMatch;
import com.rentatix.geodesk.maspro.parser.AsproHandlerFactoryI;
import com.rentatix.geodesk.maspro.parser.AsproTableHandlerI;
import com.rentatix.geodesk.maspro.parser.MasproData;
import com.rentatix.geodesk.maspro.parser.MasproParser;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class JobMasproBuilder {

    private static final org.apache.log4j.Logger LOGGER = Logger.getLogger(JobMasproBuilder.class);

    private static final String ASPRODESK  = "asprodesk";
    private static final String UTAPESDESK = "utapesdesk";
    private static final String MASPRO      = "MASPRO";
    /**
     * Lines are trimmed before these prefixes are tested, so section markers may be indented;
     * everything from a /MASPRO line up to the next /EOF line counts as inside the section.
     */
    private static final String MASPRO_BEGIN = "/MASPRO";
    private static final String MASPRO_END  = "/EOF";

    /**
     * Scans the job for aspro/utapes keywords and parses the MASPRO sections
     * against their aspro tables.
     */

    public static Status parseJobForMaspro( StringBuffer jobBuffer, // the jobBuffer to parse
                                            String host, String port,
                                            String projectName,
                                            String user,
                                            DataFillerI dataSubstitution,
                                            JobBuildStat stats,
                                            Job job,
                                            JobMediatorI mediator,
                                            AsproHandlerFactoryI asproHandFactI)
    {

       // A null buffer yields an error status instead of an exception.
       if (jobBuffer == null) {
            return Status.fromError("The input buffer is null");
        }
       try {

            StringBuilder expressions;

            expressions = new StringBuilder();
            expressions.setLength(0);
            expressions.append(ASPRODESK);
            expressions.append("|").append(UTAPESDESK);
            expressions.append("|").append(MASPRO);
            // The pattern is an alternation of the three keywords, so each match's text is exactly
            // one of them and can be told apart with equals below.
            RE regexparser = new RE( expressions.toString());
            REMatch[] maspro = regexparser.getAllMatches( jobBuffer);
                 boolean parseMaspro = false;
                 // The statuses are set for an occurrence anywhere in the buffer, inside a MASPRO
                 // section or not, and a single MASPRO occurrence is enough to start the second
                 // pass.
                 for (int i = 0; i < maspro.length; i++) {
                    if (maspro[i].toString().equals(ASPRODESK)) {
                        stats.setAsproStatus("wait"); 

                    } else if (maspro[i].toString().equals(UTAPESDESK)) {
                         stats.setUtapesStatus("wait");
                 
                    } else if (maspro[i].toString().equals(MASPRO)) {
                            parseMaspro = true;                        

                    }
                }
                if(parseMaspro) {       // parse Maspro command

                        // Second pass: the job is re-read line by line from a string copy of the
                        // buffer.
                        BufferedReader r = new BufferedReader(new StringReader( jobBuffer.toString()));

                        boolean startMasproSection = false;
                        boolean endMasproSection = false;
                        // Blocks are numbered from 1 in order of appearance; Icptr holds the
                        // number of the block whose script was created last and is the key into
                        // both maps.
                        int cptrasprodesk = 0;
                        Integer Icptr = null;
                        Node tableNode = null;
                        boolean asprodesk = false;
                        // StEOD holds the block terminator read from a << ... >> marker; it is set
                        // to null when a block opens, so no line can close that block until its
                        // marker line has been seen.
                        String StEOD = "EOD";
                        boolean lookForCommand = false;
                        boolean readCommand = false;
                        String sread = "";  
                    // A block number maps to its table node, or to null when the block names
                    // another project and the build goes on.
                    Map<Integer, Node> masproTables = new HashMap<Integer, Node>();
                    // Sorted by block number so scripts are later parsed in the order they appear
                    // in the job.
                    TreeMap<Integer, ArrayList<String>> masproScripts = new TreeMap<Integer, ArrayList<String>>();
                    ArrayList<String> script = null;

                    while (((sread = r.readLine()) != null) && (!(endMasproSection))) {
                        sread = sread.trim();
                        // While a command is being read, each trimmed line is appended to the
                        // current script, except loop headers and "end loop" lines, which are
                        // dropped; the line still goes through the section checks below.
                        if(readCommand) {

                            if ("end loop".equalsIgnoreCase(sread) || (sread.toLowerCase().startsWith("loop"))) {
                                continue;
                            }
                            script.add(sread);
                            // A line starting with q in either case is kept as the script's last
                            // line and ends collection.
                            if ((sread.toLowerCase().startsWith("q"))) {
                                readCommand = false;
                            }
                        }
                        if (sread.startsWith(MASPRO_BEGIN)) {
                               startMasproSection = true;
                        }
                        if (sread.startsWith(MASPRO_END)) {
                              startMasproSection = false;
                        }

                        if (startMasproSection) {
                                // The keyword test ignores case and matches anywhere in the line;
                                // opening a second block before the previous one met its
                                // terminator is an error.
                                if (sread.toLowerCase().indexOf( ASPRODESK) >= 0) {  // key word found

                                    if(asprodesk) {
                                        return Status.fromError("Error maspro coding: "+StEOD+" Not Found");
                                    }
                                    asprodesk = true;
                                    cptrasprodesk++;
                                    StEOD = null;
                                    tableNode = null;

                                    // Without a trailing backslash the script is created now and
                                    // collection starts on the next line, because the readCommand
                                    // test at the top of the loop has already run for this one.
                                    if (sread.endsWith("\\")) {
                                        lookForCommand = true;
                                    } else {
                                         script = new ArrayList<String>();
                                         Icptr = Integer.valueOf(cptrasprodesk);                          
                                         masproScripts.put(Icptr, script);
                                         readCommand = true;
                                    }
                                }
                                // Ends a backslash continuation: the first line without one
                                // creates the block's script, and collection starts on the line
                                // after it.
                                if (lookForCommand && !sread.endsWith("\\")) {

                                     // now we can read the command
                                    readCommand = true;
                                    // create script container
                                    script = new ArrayList<String>();
                                    Icptr = Integer.valueOf(cptrasprodesk);
                                    masproScripts.put(Icptr, script);
                                    lookForCommand = false; // now we can start read the rest

                                }
                                int idrmi = sread.toLowerCase().indexOf("rmi://");
                                if ((idrmi >= 0) && (tableNode == null)) {

                                    tableNode = null;
                                    String projCommand = host +":"+port+"/GeoServer/"+projectName;
                                    String xnstring = sread.substring(idrmi+6);

                                    // For "srv:1099/GeoServer/demo/roads/segments/" the marker is
                                    // at 9, the project ends at the slash found from 19, and
                                    // rmiproj is "srv:1099/GeoServer/demo"; a marker that is
                                    // missing or at index 0 is an error.
                                    int breakidx = xnstring.lastIndexOf("GeoServer/");
                                    if (breakidx <= 0) return Status.fromError("Wrong coding for Geoserver: "+xnstring);

                                    int breakproj = xnstring.indexOf("/",breakidx+10);

                                    String rmiproj = xnstring.substring(0,breakproj);

                                    if (rmiproj.equals(projCommand)) {

                                        // rmitable runs from after GeoServer/ to the last slash on
                                        // the line, here "demo/roads/segments", and name is its
                                        // last segment, "segments".
                                        int idlast = xnstring.lastIndexOf("/");

                                        String rmitable = xnstring.substring(breakidx+10,idlast);
                                        tableNode = null;

                                        int index = rmitable.lastIndexOf("/");

                                        String name =  rmitable.substring(index+1,rmitable.length());

                                        // A table node matches only when both its name and its
                                        // full path, which ends with a slash, agree with the URL;
                                        // the first such node is taken.
                                        List<Node> tables = dataSubstitution.getNodeManager().getNodes("table");

                                        Iterator<Node> iter = tables.iterator();
                                        while(iter.hasNext()){
                                            Node node = iter.next();

                                            if(node.getName().equals(name)) {
                                                String path = dataSubstitution.getNodeManager().getFullpath(node);
                                                String path2 = rmitable+"/";

                                                if(path.equals(path2)) {
                                                    tableNode = node;
                                                    break;
                                                }
                                            }
                                        }
                                        // The table is stored under the block whose script was
                                        // created last; an unknown table stops the build with an
                                        // error.
                                        masproTables.put(Icptr, tableNode);
                                        if (tableNode == null) {
                                            readCommand = false;
                                            return Status.fromError("Wrong aspro table: "+rmitable);
                                        }
                                    } else {
                                        readCommand = false;
                                        // A table in another project cannot be looked up here.
                                        // Without a mediator the block is kept, while with one the
                                        // user decides whether to abort. A kept block gets a null
                                        // table, so its script is skipped at parse time.
                                        if ((mediator != null) && (!mediator.doContinue(job, "Cannot check maspro for project "+rmiproj+". Still continue?"))) {
                                              return Status.fromError("Build aborted by user action.");
                                        }
                                        masproTables.put(Icptr, tableNode);

                                    }
                                }

                                // The terminator is the text between << and >> with spaces
                                // removed, so "cat << END >>" gives "END"; a << at the very start
                                // of a line is ignored.
                                int idEOD = sread.toLowerCase().indexOf("<<");
                                if (idEOD > 0) {
                                    int idEOD2 = sread.toLowerCase().indexOf(">>");
                                    if (idEOD2 > idEOD) {
                                        StEOD = sread.substring(idEOD+2,idEOD2);
                                        StEOD = StEOD.replaceAll(" ", "");
                                    }
                                }
                            }
                            // Runs on every line, inside the section or not: a line starting with
                            // the terminator closes the current block and stops collection.
                            if (StEOD != null) {
                                if (sread.startsWith(StEOD)) {
                                   
                                    lookForCommand = false;
                                    readCommand = false;
                                    asprodesk = false;
                                }
                            }
                        }
                        // Reaching the end of the text with a block still open is an error; the
                        // message shows the expected terminator, or null if the block never
                        // declared one.
                        if(asprodesk) {
                                return Status.fromError("Error maspro coding: "+StEOD+" Not Found");
                        }
                        // expand command
                        Iterator<Integer> it_scripts = masproScripts.keySet().iterator();
                        // A block with no table entry or a null table is skipped.
                        while(it_scripts.hasNext()) {
                           Integer cptnum = it_scripts.next();
                           script = masproScripts.get(cptnum);
                           Node nodeTable = masproTables.get(cptnum);

                           if (nodeTable != null) {
                              
                               // The handler is built from the table's id_oracle property, the
                               // node id as text and the data filler's commons, and the parse data
                               // is initialised for the given user before parsing.
                               String idAsproTable = dataSubstitution.getNodeManager().getPropertyValue(nodeTable, "id_oracle");
                               String idNodeTable = ""+nodeTable.getId();
                               List<Common> commons = dataSubstitution.getCommonsList();

                               AsproTableHandlerI handler = asproHandFactI.build(projectName, idAsproTable, idNodeTable, commons);

                               MasproData data = new MasproData( handler, user);
                               data.initData();
                               
                               MasproParser parser = new MasproParser(script, data);
                               // A failed parse and a parse with warnings both return a warning
                               // status listing the parser's messages, so the later blocks are not
                               // checked.
                               if(!(parser.parse())) {
                                   List listing = parser.getErrorListing();
                                   return Status.fromWarning("Maspro parsing error\n"+ Arrays.toString(listing.toArray()));                  
                               } else if (parser.hasWarning()) {
                                    List listing = parser.getErrorListing();
                                    return Status.fromWarning("Maspro parsing with warning\n" + Arrays.toString(listing.toArray()));
                               }
                           }
                                
                            r.close();

                        }



                }

        }catch(Exception ex) {

              // Any exception in either pass is logged and turned into an error status carrying
              // its message.
              LOGGER.error("parseJobForMaspro ", ex);
              return Status.fromError("Cannot parse the maspro commands: " + ex.getMessage());
        }

        // Success also covers jobs without a MASPRO keyword, where only the build statuses may
        // have changed.
        return Status.fromSuccess();

    }

}
