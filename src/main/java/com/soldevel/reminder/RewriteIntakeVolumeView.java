/*
 * Custom layout used as one quarter option on the rewrite screen. After inflation it binds its
 * percentage and volume labels and sets their fonts. It exposes both labels to the activity and
 * shows selection by text colour alone.
 */
package com.soldevel.reminder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.util.CommonUtils;
import base.common.util.ContextHolder;

import com.soldevel.water.reminder.R;

public class RewriteIntakeVolumeView extends RelativeLayout {

    /**
     * Null until onFinishInflate runs, so the getters and setSelected need the view to be inflated
     * from XML first.
     */
    private TextView percentageLabel;

    private TextView volumeLabel;

    public RewriteIntakeVolumeView(Context context) {
        super(context);
    }

    public RewriteIntakeVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewriteIntakeVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextView getPercentageLabel() {
        return percentageLabel;
    }

    public TextView getVolumeLabel() {
        return volumeLabel;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        percentageLabel = (TextView)findViewById(R.id.intake_percentage_text_view);
        volumeLabel = (TextView)findViewById(R.id.intake_volume_text_view);
        percentageLabel.setTypeface(CommonUtils.getTypeface(getContext().getString(R.string.font_mont_extra_bold), ContextHolder.getContext()));
        volumeLabel.setTypeface(CommonUtils.getTypeface(getContext().getString(R.string.font_mont_semi_bold), ContextHolder.getContext()));
    }

    /**
     * Changes only the two label colours: the same RGB, with full alpha when selected and alpha
     * 0x80, about half-transparent, when not. It does not call super, so the view's own selected
     * state is left unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        int color = selected ? 0xFF2F2F2F : 0x802F2F2F;
        percentageLabel.setTextColor(color);
        volumeLabel.setTextColor(color);
    }
}
