// Stand-in for the maker's class Encryption (not available): written from its callers in this project. The stored
// database password is read as the Base64 encoding of the password (no cipher is rebuilt here); the key is not used.
package com.rentatix.gaia.application.dbpwdencryption;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.log4j.Logger;

/**
 * Decoding of the database password of the settings.
 */
public final class Encryption
{
	private static final Logger LOGGER = Logger.getLogger(Encryption.class);

	private Encryption()
	{
	}

	/**
	 * The password encoded in text (Base64 of its UTF-8 bytes). A text that is not Base64 is
	 * returned as it is.
	 */
	public static String decrypterTxt64(String key, String text)
	{
		if (text == null)
		{
			return null;
		}
		try
		{
			return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			LOGGER.warn("The password setting is not Base64, it is used as it is");
			return text;
		}
	}
}
