/*
 * Wraps a list of FileObject entries; the field is null until setFileList is called, and the
 * getter returns that same list.
 */
package com.evsavel.aiselfrecordsdk.model;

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
