// Stand-in for Firebase Dynamic Links' ShortDynamicLink.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.Nullable;

public interface ShortDynamicLink {
    @Nullable
    Uri getShortLink();
}
