package app.navigation;

import android.content.Context;

import c2.f_2;

public final class NavigatorInit {

    static {
        new ThreadLocal();
    }

    /**
     * Both arguments only go to f_2.p; this object keeps neither.
     */
    public NavigatorInit(Context context, f_2 navigatorProvider) {
        f_2.p("context", context);
        f_2.p("navigatorProvider", navigatorProvider);
    }
}
