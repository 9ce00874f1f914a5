/*
 * A full-screen dialog that shows a title in the custom font above a grey-tinted indeterminate
 * spinner. It ignores the Back key, so only code that dismisses it can close it.
 */
package com.welvador.a24mediaquiz.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.a24mediaquiz.R;

public class ProgressDialog extends Dialog {

    private Context mContext;
    private String mTitle;

    public ProgressDialog(Context context, int theme, String title) {
        super(context, theme);
        mContext = context;
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is inflated through the application context's inflater and set as the content
        // before its children are looked up.
        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.progress_dialog, null, false);
        setContentView(view);

        TextView titleTV = (TextView) view.findViewById(R.id.title);
        titleTV.setText(mTitle);
        titleTV.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "CarbonBlock.ttf"));

        ProgressBar spinner = (ProgressBar) view.findViewById(R.id.progressBar);
        // MULTIPLY mode tints the spinner's own drawable with the grey colour.
        spinner.getIndeterminateDrawable().setColorFilter(Color.parseColor("#c4c4c4"),
                PorterDuff.Mode.MULTIPLY);

        // Called after setContentView so the window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Left empty so Back can't cancel the dialog while work is in progress.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

}
