package com.prilelix.babylearnvoice.model;

import org.litepal.crud.LitePalSupport;

/** A category of items: its Chinese name and its id ("c1".."c4"), kept in enname. */
public class ClassModel extends LitePalSupport {

    /**
     * No getters are needed here: the stored columns are read from these fields.
     */
    private String cnname;
    private String enname;

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }
}
