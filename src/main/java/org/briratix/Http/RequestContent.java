/*
 * Parses one multipart Content-Disposition header line into a Disposition holding the part's name
 * and optional filename; the caller fills in the value later through setValue.
 */
package org.briratix.Http;

import org.briratix.tools.Check;

public class RequestContent {
    /**
     * Returns null unless the line starts with "Content-Disposition" at index 0, case-sensitively,
     * and yields a valid name. E.g. `Content-Disposition: form-data; name="a"; filename="b.txt"`
     * splits on ";" into three pieces. The first has no "=" and is skipped, and the other two give
     * name a and filename b.txt.
     */
    public static Disposition getDisposition(String disposition) {
        String name = null;
        String filename = null;
        if (Check.isValid(disposition) && disposition.indexOf("Content-Disposition") == 0) {
            String[] form = disposition.split(";");
            for (String data : form) {
                if (data.indexOf("=") >= 0) {
                    // Splitting on "=" keeps only the text before a second "=". The first and last
                    // characters are dropped as quotes, whatever they are, when there are two or more.
                    String[] each = data.split("=");
                    if (each.length > 1) {
                        if (each[0].trim().equalsIgnoreCase("name")) {
                            // A repeated key overwrites the earlier one, so the last occurrence
                            // wins.
                            name = each[1].length() > 1 ? each[1].substring(1, each[1].length() - 1) : each[1];
                        } else if (each[0].trim().equalsIgnoreCase("filename")) {
                            filename = each[1].length() > 1 ? each[1].substring(1, each[1].length() - 1) : each[1];
                        }
                    }
                }
            }
        }
        // The value is always null here.
        return Check.isValid(name) ? new Disposition(name, null, filename) : null;
    }

    public static class Disposition {
        private String name;
        private String value;
        private String filename;
        /**
         * Set only by the three-argument constructor, when the filename passes Check.isValid.
         */
        private boolean file = false;

        public Disposition(String name) {
            this.name = name;
        }

        public Disposition(String name, String value) {
            this.name = name;
            this.value = value;
        }


        public Disposition(String name, String value, String filename) {
            this.name = name;
            this.value = value;
            this.filename = filename;
            if (Check.isValid(filename)) {
                this.file = true;
            }
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getFilename() {
            return filename;
        }

        public boolean isFile() {
            return file;
        }


        public void setValue(String value) {
            this.value = value;
        }
    }

}
