package com.soltetra.evsavel.ai;

/** Options of an AI media play (APM) task: the file, its keys, and an optional text and picture overlay; mode and flags -1 mean the defaults. */
public class AIApmOpt {

    private int filetype;
    private int mode = -1;
    private int flags = -1;
    private String filepath;
    private String accessKeyId;
    private String accessKeySecret;
    private int streamindex;
    private String text;
    private String fontfile;
    private int textalpha;
    private String fontcolor;
    private int fontsize;
    private int textPosx;
    private int textPosy;
    private int useservertime;
    private String imagepath;
    private int picalpha;
    private int overlayimgheight;
    private int overlayimgwidth;
    private int imgposx;
    private int imgposy;

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public int getStreamindex() {
        return streamindex;
    }

    public void setStreamindex(int streamindex) {
        this.streamindex = streamindex;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontfile() {
        return fontfile;
    }

    public void setFontfile(String fontfile) {
        this.fontfile = fontfile;
    }

    public int getTextalpha() {
        return textalpha;
    }

    public void setTextalpha(int textalpha) {
        this.textalpha = textalpha;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    public int getFontsize() {
        return fontsize;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public int getTextPosx() {
        return textPosx;
    }

    public void setTextPosx(int textPosx) {
        this.textPosx = textPosx;
    }

    public int getTextPosy() {
        return textPosy;
    }

    public void setTextPosy(int textPosy) {
        this.textPosy = textPosy;
    }

    public int getUseservertime() {
        return useservertime;
    }

    public void setUseservertime(int useservertime) {
        this.useservertime = useservertime;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public int getPicalpha() {
        return picalpha;
    }

    public void setPicalpha(int picalpha) {
        this.picalpha = picalpha;
    }

    public int getOverlayimgheight() {
        return overlayimgheight;
    }

    public void setOverlayimgheight(int overlayimgheight) {
        this.overlayimgheight = overlayimgheight;
    }

    public int getOverlayimgwidth() {
        return overlayimgwidth;
    }

    public void setOverlayimgwidth(int overlayimgwidth) {
        this.overlayimgwidth = overlayimgwidth;
    }

    public int getImgposx() {
        return imgposx;
    }

    public void setImgposx(int imgposx) {
        this.imgposx = imgposx;
    }

    public int getImgposy() {
        return imgposy;
    }

    public void setImgposy(int imgposy) {
        this.imgposy = imgposy;
    }
}
