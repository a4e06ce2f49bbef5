// Stand-in for LitePal's LitePalApplication (LitePal is served by no registry reachable here):
// the application class that hands LitePal its Context.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    static Context getContext() {
        return context;
    }
}
