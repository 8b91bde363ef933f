package app;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;

import io.realm.Realm;

import Assemblers.Assembler;

/** The app; WorkManager starts on demand with the configuration given here (its startup provider is not merged in). */
public class SkcApplication extends ReaderApplication implements Configuration.Provider {
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        Assembler.appAssembler = new Assembler(applicationContext);
        Realm.init(applicationContext);
        InternetAvailabilityChecker.init(applicationContext);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
