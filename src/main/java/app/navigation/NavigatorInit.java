package app.navigation;

import android.content.Context;

import c2.f_2;
import kotlin.jvm.internal.Intrinsics;

public final class NavigatorInit {

    static {
        new ThreadLocal();
    }

    /**
     * Both arguments are only checked for null; this object keeps neither.
     */
    public NavigatorInit(Context context, f_2 navigatorProvider) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(navigatorProvider, "navigatorProvider");
    }
}
