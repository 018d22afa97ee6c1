/*
 * Mutable holder that keeps two File references and a boolean flag in public fields filled by the
 * constructor.
 */
package com.lanvivio.videoshare;

import java.io.File;

class FileEntry {
    public File firstFile;
    public File secondFile;
    public boolean useShareUri;

    public FileEntry(File firstFile, File secondFile, boolean useShareUri) {
        this.firstFile = firstFile;
        this.secondFile = secondFile;
        this.useShareUri = useShareUri;
    }
}
