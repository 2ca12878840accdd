/*
 * Thin wrappers that open files by absolute path: a FileInputStream for reading, and a PrintWriter
 * over a FileOutputStream for writing.
 */
package de.peldevel.apk.base.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Opens the module's files by path.
 */
public class FileAccess {
    final ClassLoader classLoader;

    public FileAccess(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public InputStream openInputStream(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }

    /**
     * append keeps the existing content instead of truncating it; autoFlush makes println flush
     * each line, so log lines reach the file without an explicit flush.
     */
    public PrintWriter openPrintWriter(String path, boolean append, boolean autoFlush) throws FileNotFoundException {
        return new PrintWriter(new FileOutputStream(path, append), autoFlush);
    }
}
