package app;

import android.app.Application;
import android.content.Context;

/** The reader module's Application: keeps the context that the reader's pages read their resources from. */
public class ReaderApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
