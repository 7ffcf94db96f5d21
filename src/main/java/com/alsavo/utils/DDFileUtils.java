/*
 * Deletes the file at path, returning false when it is missing or cannot be deleted.
 */
package com.alsavo.utils;

import java.io.File;

public class DDFileUtils {

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
