// Stand-in for the photo picker's picked-media record.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private boolean cut;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() { return path; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String p) { compressPath = p; }
    public String getCutPath() { return cutPath; }
    public void setCutPath(String p) { cutPath = p; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean b) { compressed = b; }
    public boolean isCut() { return cut; }
    public void setCut(boolean b) { cut = b; }
}
