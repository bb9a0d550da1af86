package android.nirvana.core.cache.name;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generates names for files at cache.
 * 
 * 
 */
public interface FileNameGenerator {

	/** Generates file name for the given key */
	String generate(String key);

	static class Validator {
		/**
		 * Whole-name match of 1 to 64 lowercase letters, digits, '_' or '-'. Empty or uppercase
		 * names fail.
		 */
		private static final Pattern LEGAL_KEY_PATTERN = Pattern.compile("[a-z0-9_-]{1,64}");
		
		public static boolean validate(String fileName) {
			Matcher matcher = LEGAL_KEY_PATTERN.matcher(fileName);
			return matcher.matches();
		}
	}
	
}
