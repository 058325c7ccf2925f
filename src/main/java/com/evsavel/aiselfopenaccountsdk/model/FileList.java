/*
 * Holds a list of FileObject entries by reference; the list is null until setFileList is called.
 */
package com.evsavel.aiselfopenaccountsdk.model;

import java.util.ArrayList;

public class FileList {
    private ArrayList<FileObject> fileList;

    public ArrayList<FileObject> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<FileObject> fileList) {
        this.fileList = fileList;
    }
}
