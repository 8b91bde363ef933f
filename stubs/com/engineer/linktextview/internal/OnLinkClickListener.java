// Stands in for com.engineer.linktextview.internal.OnLinkClickListener (LinkTextView library not served here).
package com.engineer.linktextview.internal;

import android.view.View;

public interface OnLinkClickListener {
    void onClick(View view, String content);
}
