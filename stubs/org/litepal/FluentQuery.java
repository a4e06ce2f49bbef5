// Stand-in for LitePal's FluentQuery (LitePal is served by no registry reachable here): a where
// clause with its arguments, run by find.
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String selection;
    private final String[] selectionArgs;

    FluentQuery(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /**
     * Only find chains here, unlike LitePal's order, limit and the like.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.find(modelClass, selection, selectionArgs);
    }
}
