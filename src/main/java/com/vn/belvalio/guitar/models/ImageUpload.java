/*
 * Holds an upload request: content text, a key, a target path, form parameters and an array of
 * images, each with a Uri and a file name.
 */
package com.vn.belvalio.guitar.models;

import android.net.Uri;

import java.util.HashMap;

public class ImageUpload extends AppModel {
    public String content;
    public String key;
    public String pathUpload;
    public HashMap<String, String> params;
    public Image[] images;

    public static class Image extends AppModel {
        public Uri path;
        public String fileName;
    }
}
