/*
 * Holds a list of files, form parameters and an action tag for a multipart upload.
 */
package com.vn.belvalio.guitar.models;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FileUpload extends AppModel {
    public List<File> files;
    public HashMap<String, String> params;
    public int tagAction;
}
