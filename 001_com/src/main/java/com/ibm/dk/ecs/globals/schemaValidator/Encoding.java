/*
 * Detects the character encoding named in a document's first line, and maps an encoding name onto
 * the canonical name of a charset the running JVM offers. getEncoding reads only the first line of
 * the stream, closes the stream and falls back to UTF-8. getCharsetApprovel works independently on
 * any name string.
 */
package com.ibm.dk.ecs.globals.schemaValidator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class Encoding {
    public Encoding() {
    }
    String getEncoding(InputStream source) throws IOException {
        String encoding = "UTF-8"; //Default value
        BufferedReader br = null;
        try {
            // The reader uses the platform default charset, which is enough to find the ASCII
            // declaration text. Closing it in the finally block also closes the source stream.
            br =
                    new BufferedReader(new InputStreamReader(source));
            String line = br.readLine();
            String firstLine = (line == null) ? "" : line.trim();
            StringBuffer encodingBuilder = new StringBuffer();
            String current = "";
            StringBuffer doubleQuote = new StringBuffer();
            doubleQuote.append('\"');
            boolean encodingExist = false;
            boolean stop = false;
            int encodingStart = 0;
            for (int i = 0; ((i < firstLine.length()) && !stop); i++) {
                current = firstLine.substring(i, i + 1);
                // A match needs at least one character after the word, and only the first
                // occurrence counts. encodingStart then points at the opening quote, which must
                // follow '=' directly. Example: in encoding="UTF-8" the characters after the quote
                // are collected until the closing quote, giving UTF-8.
                if (firstLine.length() - i > 8) {
                    if (!encodingExist) {
                        if (firstLine.substring(i, i + 8).equals("encoding")) {
                            encodingExist = true;
                            encodingStart = i + 8 + 1; //The quote
                        }
                    }
                }
                if (encodingExist) {
                    if (i > encodingStart) {
                        if (current.trim().equals(doubleQuote.toString().trim())) {
                            stop = true;
                        }
                        if (current.trim().equals("\'")) {
                            stop = true;
                        }
                        // Either kind of quote ends the scan; if nothing was collected, the UTF-8
                        // default stays.
                        if (!stop) {
                            encodingBuilder.append(current);
                            encoding = encodingBuilder.toString();
                        }
                    }
                }
            }
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return(encoding);

    }
    /**
     * Compares enc case-insensitively with every available charset name and alias. It returns the
     * canonical name of the match, or an empty string; later matches overwrite earlier ones, so
     * the last match in the sorted iteration wins. Example: "utf-8" matches the name UTF-8 and
     * returns "UTF-8".
     */
    String getCharsetApprovel(String enc) {
        String ret = "";

        Map<String,Charset> availcs = Charset.availableCharsets();
        Set<String> keys = availcs.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String cname = iter.next();

            Charset charset = Charset.forName(cname);
            if (cname.equalsIgnoreCase(enc))
            {
                ret = cname;
            }
            Set<String> aliases = charset.aliases();
            Iterator<String> iterc = aliases.iterator();
            while (iterc.hasNext())
            {
                String alias = iterc.next();
                if (alias.equalsIgnoreCase(enc)) {
                    ret = cname;
                }
            }
        }
        return(ret);
    }
}
