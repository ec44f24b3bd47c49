/*
 * Shows a tip screen with a white status bar, which closes when either the close icon or the tip
 * view itself is tapped.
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

public class TipActivity extends BaseActivity {

    private ImageView mCloseIv;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The white status bar colour is applied after the base class's onCreate has run.
        Utils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_tip);
        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        // tip_view is only needed for its click listener, so it is kept as a plain View. Tapping
        // anywhere on it closes the screen just as the close icon does.
        View view = findViewById(R.id.tip_view);
        mTitleTv.setTypeface(TypeFaceUtil.getRobotoRegular());

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipActivity.this.finish();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipActivity.this.finish();
            }
        });
    }
}
