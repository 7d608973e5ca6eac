package com.rentatix.geodesk.component.parser;

import com.rentatix.geodesk.jobbuilder.decoder.TemplateDecoderPattern;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * ParserJob finds the patterns of a job file, chosen by its suffix.
 *
 */
public class ParserJob {

	private static final Logger LOGGER = Logger.getLogger(ParserJob.class);

	private String filePath_;
	private String suffix_;

    /**
     * ParserJob constructor
     * @param filePath String
     */
    public ParserJob(String filePath) {
	filePath_ = filePath;
    }

    public List<String> parse(){
    	try {
			// createCharSequence must run first because it sets suffix_, which getPattern reads.
			// Any failure makes parse return null.
			CharSequence charSeq = createCharSequence();
			return getPattern(charSeq);
    	} catch (Exception ex) {
		    LOGGER.error("ParserJob:parse: ", ex);
		    return null;
		}
    }
    
	/**
	 * Reads the file as ISO-8859-1 text and remembers its suffix.
	 * @return the file content, or null on error
	 */
	public CharSequence createCharSequence() throws IOException {
		
		FileInputStream input = null;
		try {
		    input = new FileInputStream(filePath_);
		    // The greedy match keeps only the text from the last dot. For example, "a/b.x.job"
		    // gives ".job". A path with no dot stays unchanged.
		    suffix_ = filePath_.replaceAll(".*\\.", ".");

		    /* Map the whole file */
		    FileChannel channel;
		    channel = input.getChannel();
		    // The int cast assumes the file is under 2 GB.
		    ByteBuffer bbuf = channel.map(FileChannel.MapMode.READ_ONLY, 0,(int)channel.size());

		    // ISO-8859-1 maps every byte to a character, so decoding never rejects the file
		    // contents.
		    CharBuffer cbuf = Charset.forName("8859_1").newDecoder().decode(bbuf);
		    
	        return cbuf;

		} catch (Exception ex) {
		    LOGGER.error("createCharSequence", ex);
		    return null;
		} finally {
			if (input != null){
				input.close();
			}
		}
	}
	
	
	/**
	 * Returns a list of patterns found in the file represented by the cbuf parameter.
	 * @param cbuf
	 * @return the matched texts, or null on error
	 */
	public List<String> getPattern(CharSequence cbuf){
		
		try {
			String[] patterns = TemplateDecoderPattern.getPattern(suffix_);
			ArrayList<String> regs = new ArrayList<String>();
			for (String pat : patterns){
				Pattern pattern = Pattern.compile(pat);
				Matcher matcher = pattern.matcher(cbuf);
				// Matches are appended in pattern order, then in file order. Duplicates are kept.
				while (matcher.find()){
					String match = matcher.group();
					regs.add(match);
				}
			}
			return regs;
			
		} catch (Exception ex) {
		    LOGGER.error("getPattern ",ex);
		    return null;
		}
	}
}
