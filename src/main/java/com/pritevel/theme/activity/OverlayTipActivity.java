/*
 * Shows a tip overlay with a Roboto regular title. Tapping either the close icon or the tip area
 * finishes the activity.
 */
package com.pritevel.theme.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pritevel.theme.R;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.pritevel.theme.utils.Utils;

public class OverlayTipActivity extends BaseActivity {

    private TextView mTitleTv;
    private ImageView mCloseIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the layout from initContentView and any RTL direction are
        // already in place when the status bar is coloured white.
        Utils.setStatusBarColor(this, ContextCompat.getColor(OverlayTipActivity.this,R.color.white));
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_overlay_tip);

        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mTitleTv = (TextView) findViewById(R.id.tv_title);

        View tip_view = findViewById(R.id.tip_view);

        mTitleTv.setTypeface(TypeFaceUtil.getRobotoRegular());

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tip_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
