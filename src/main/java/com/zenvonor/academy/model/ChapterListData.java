/*
 * Holds one chapter as an int id plus name, URL and file type strings; the constructor fixes all
 * four and only getters read them.
 */
package com.zenvonor.academy.model;

public class ChapterListData {

    private int id;
    private String chapterName, chapterUrl, fileType;

    public ChapterListData(int id, String chapterName, String chapterUrl, String fileType) {
        this.id = id;
        this.chapterName = chapterName;
        this.chapterUrl = chapterUrl;
        this.fileType = fileType;
    }

    public int getId() {
        return id;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public String getFileType() {
        return fileType;
    }
}
