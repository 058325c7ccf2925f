/*
 * Read-only settings of a media-play task: every field is private, with a getter and no setter or
 * constructor. A fresh instance therefore reports mode and flags as -1, the strings as null and
 * the other numbers as 0.
 */
package com.soltetra.evsavel.ai;

/** Options of an AI media play (APM) task: the file, its keys, and an optional text and picture overlay; mode and flags -1 mean the defaults. */
public class AIApmOpt {

    /**
     * Defaults to 0, which the class gives no named meaning.
     */
    private int filetype;
    private int mode = -1;
    private int flags = -1;
    private String filepath;
    /**
     * Key id and secret are returned as plain strings.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private int streamindex;
    /**
     * Text overlay: the text, font file, alpha, colour given as a string, size and x/y position.
     */
    private String text;
    private String fontfile;
    private int textalpha;
    private String fontcolor;
    private int fontsize;
    private int textPosx;
    private int textPosy;
    /**
     * Flag kept as an int, not a boolean; 0 unless set elsewhere.
     */
    private int useservertime;
    /**
     * Picture overlay: path, alpha, height, width and x/y position.
     */
    private String imagepath;
    private int picalpha;
    private int overlayimgheight;
    private int overlayimgwidth;
    private int imgposx;
    private int imgposy;

    public int getFiletype() {
        return filetype;
    }

    public int getMode() {
        return mode;
    }

    public int getFlags() {
        return flags;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public int getStreamindex() {
        return streamindex;
    }

    public String getText() {
        return text;
    }

    public String getFontfile() {
        return fontfile;
    }

    public int getTextalpha() {
        return textalpha;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public int getFontsize() {
        return fontsize;
    }

    public int getTextPosx() {
        return textPosx;
    }

    public int getTextPosy() {
        return textPosy;
    }

    public int getUseservertime() {
        return useservertime;
    }

    public String getImagepath() {
        return imagepath;
    }

    public int getPicalpha() {
        return picalpha;
    }

    public int getOverlayimgheight() {
        return overlayimgheight;
    }

    public int getOverlayimgwidth() {
        return overlayimgwidth;
    }

    public int getImgposx() {
        return imgposx;
    }

    public int getImgposy() {
        return imgposy;
    }
}
