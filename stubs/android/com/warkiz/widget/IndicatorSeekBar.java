// Stands in for com.warkiz.widget.IndicatorSeekBar: a tinted SeekBar whose progress stays between min and max.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    private int min;
    private OnSeekChangeListener listener;

    private IndicatorSeekBar(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < min) {
                    setProgress(min);
                } else if (listener != null) {
                    SeekParams seekParams = new SeekParams();
                    seekParams.progress = progress;
                    listener.onSeeking(seekParams);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public static Builder with(Context context) {
        return new Builder(new IndicatorSeekBar(context));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public static class Builder {

        private final IndicatorSeekBar seekBar;

        Builder(IndicatorSeekBar seekBar) {
            this.seekBar = seekBar;
        }

        public Builder min(int min) {
            seekBar.min = min;
            return this;
        }

        public Builder max(int max) {
            seekBar.setMax(max);
            return this;
        }

        public Builder progress(int progress) {
            seekBar.setProgress(progress);
            return this;
        }

        public Builder thumbColor(int color) {
            seekBar.setThumbTintList(ColorStateList.valueOf(color));
            return this;
        }

        // No value bubble here: the caller's own text shows the value.
        public Builder indicatorColor(int color) {
            return this;
        }

        public Builder trackProgressColor(int color) {
            seekBar.setProgressTintList(ColorStateList.valueOf(color));
            return this;
        }

        public IndicatorSeekBar build() {
            return seekBar;
        }
    }
}
