// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMImageElem, not served): a picture, by its file path.
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** 0 sends the original, 1 a compressed copy; the stand-in keeps the file as it is either way. */
    public void setLevel(int level) {
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
