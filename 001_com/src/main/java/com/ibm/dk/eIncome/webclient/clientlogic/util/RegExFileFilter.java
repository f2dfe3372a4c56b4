package com.ibm.dk.eIncome.webclient.clientlogic.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filename filter, accepting files that match a regular expression
 * 
 */
public class RegExFileFilter implements FilenameFilter
{
	private Pattern regex = null;
	private boolean empty = true;
    private String excludeExtension = null;

	public RegExFileFilter(String regexString, String excludeExtension)
	{
	    // If there is a regex pattern, then prepare for use
		if ( (regexString != null) && (! "".equals(regexString.trim())) ) {
			this.empty = false;
			
			// Turn a leading wildcard into a valid regex
			if (regexString.startsWith("*"))
				regexString = "."+regexString;
			
	        // Names ending with the excluded extension are rejected in accept()
	        if ((excludeExtension != null) && (! "".equals(excludeExtension.trim()))) {
                // The exclusion is stored only when a pattern is given. With no pattern, every
                // name is accepted.
                this.excludeExtension=excludeExtension;
	        }
			
			this.regex = Pattern.compile(regexString);
		}
	}
	@Override
    public boolean accept( File dir, String name ) {
		// If there is no content in the regexString, accept everything
		if (this.empty && this.excludeExtension==null)
			return true;
		
		// Test if the name matches a regex pattern or not
		Matcher m = this.regex.matcher(name);
		// matches() requires the whole name to match, not just a part of it.
		boolean regexOK = m.matches();
		
		// If there is a file extension exclude the response must not include it
        boolean regexEndOK = true;
        if (this.excludeExtension!=null)
          regexEndOK = ! name.endsWith(excludeExtension);
        // Both tests must succeed
        if (regexEndOK && regexOK) {
          return true;
        } else {
          return false;
        }
	}
}
