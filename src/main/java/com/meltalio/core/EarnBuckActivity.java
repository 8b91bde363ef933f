/*
 * Static info screen: the back arrow closes it, and the earn button calls
 * IntentUtil.openMyListFragment without finishing this screen.
 */
package com.meltalio.core;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import utils.IntentUtil;

/** How to earn Smart Coins (deep link `earn_bucks`): read books and play their games; Go opens My List. */
public class EarnBuckActivity extends BaseActivity {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_earn_buck;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared header layout has a share icon that this screen does not use.
        findViewById(R.id.iv_share).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("Earn Smart Coins");
        findViewById(R.id.earnButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.openMyListFragment(EarnBuckActivity.this);
            }
        });
    }
}
