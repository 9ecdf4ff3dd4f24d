// Stand-in for the okhttputils library (com.zhy.http.okhttp.builder.PostFormBuilder): only its
// FileInput, a file sent in a PostFormRequest.
package com.zhy.http.okhttp.builder;

import java.io.File;

public class PostFormBuilder {

    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
