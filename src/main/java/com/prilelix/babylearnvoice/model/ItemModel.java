/*
 * Holds one picture's record. Its save call stores the category id and both names as a new row,
 * and the grid and popup read the names back.
 */
package com.prilelix.babylearnvoice.model;

import org.litepal.crud.LitePalSupport;

/** One picture: its category id, and its Chinese and English names. */
public class ItemModel extends LitePalSupport {

    private String classid;
    private String cnname;
    /**
     * Also names the raw resources: "<enname>" for the clip and "<enname>_real" for the picture.
     */
    private String enname;

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getCnname() {
        return cnname;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public String getEnname() {
        return enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }
}
