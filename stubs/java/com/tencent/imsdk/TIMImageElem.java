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

    /**
     * Ignores the level, which the IM SDK uses to choose compression when sending.
     */
    public void setLevel(int level) {
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
