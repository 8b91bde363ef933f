/*
 * Base for activities that name their layout through getLayoutRes, which onCreate sets as the
 * content view, and that check or request runtime permissions through two helpers.
 */
package com.meltalio.core;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutRes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set inside super.onCreate, so a subclass can find its views right after calling it.
        setContentView(getLayoutRes());
    }

    public boolean isHasPermission(String... permissions) {
        // True only when every permission is granted; no permissions at all gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void askPermission(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
