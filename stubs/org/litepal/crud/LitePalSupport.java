// Stand-in for LitePal's LitePalSupport (LitePal is served by no registry reachable here): the base
// of the models, whose save() stores the model as a new row of its class's table.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /**
     * Always inserts here; LitePal updates the row when the model was saved before.
     */
    public boolean save() {
        return LitePal.insert(this);
    }
}
