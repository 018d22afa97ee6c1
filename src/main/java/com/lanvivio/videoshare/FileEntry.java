package com.lanvivio.videoshare;

import java.io.File;

class FileEntry {
    public File firstFile;
    public File secondFile;
    public boolean flag;

    public FileEntry(File firstFile, File secondFile, boolean flag) {
        this.firstFile = firstFile;
        this.secondFile = secondFile;
        this.flag = flag;
    }
}
