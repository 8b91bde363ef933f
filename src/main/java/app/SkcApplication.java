package app;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;

import io.realm.Realm;

import Assemblers.Assembler;

public class SkcApplication extends ReaderApplication {
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        Assembler.appAssembler = new Assembler(applicationContext);
        WorkManager.initialize(applicationContext, new Configuration.Builder().build());
        Realm.init(applicationContext);
        InternetAvailabilityChecker.init(applicationContext);
    }
}
