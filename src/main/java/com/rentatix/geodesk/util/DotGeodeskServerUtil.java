package com.rentatix.geodesk.util;

import com.rentatix.gaia.business.io.file.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

/**
 * Reads the server URL kept in a project's .geodeskServer file.
 */
public class DotGeodeskServerUtil {

    private static final Logger LOGGER = Logger.getLogger(DotGeodeskServerUtil.class);

    
    /**
     * load first line of the .geodeskServer file
     * @param projPath project directory
     * @return first line of the file
     * @throws IOException 
     */
    public static String loadServerURL(String projPath) throws IOException {
        File f = new File(projPath, ".geodeskServer");
        return FileUtils.loadFirstLine(f);
    }
    
    /**
     * Checks whether the server referenced by the project's .geodeskServer file answers for the project.
     * @param projPath project directory
     * @param gdkProjName project name
     * @return true if the server replied with a job manager answer
     */
    public static boolean isServerOnline(String projPath, String gdkProjName) {
        File f = new File(projPath, ".geodeskServer");
        if (f.exists()) {
            String urlText = null;
            try {
                String baseURL = FileUtils.loadFirstLine(f);
                // Removes any newline left at the end of the line before it is used in the URL.
                baseURL = baseURL.replace("\n", "");
                urlText = baseURL + "/servlet/HttpGeodeskServlet?ACTION=PROJECT-INFO&project="
                        + URLEncoder.encode(String.valueOf(gdkProjName), "UTF-8");

                URL url = new URL(urlText);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 500 ms limits on connecting and reading keep this check short when the server is
                // down.
                conn.setConnectTimeout(500);conn.setReadTimeout(500);
                String response;
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    response = br.readLine();
                } finally {
                    conn.disconnect();
                }
                // An empty reply gives a null line, which becomes "null" and is treated as
                // offline.
                if (! String.valueOf(response).startsWith("jobmgr:")) {
                    return false;
                }
            }catch(SocketTimeoutException e){
                LOGGER.warn("No reply from  "+urlText, e);
               return false;
            } catch (IOException e) {
                LOGGER.error(urlText == null ? "Failed to read " + f : "Failed to get reply from " + urlText, e);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

}
