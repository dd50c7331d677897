// Stands in for IndicatorSeekBar's com.warkiz.widget.SeekParams: the state handed to onSeeking.
package com.warkiz.widget;

public class SeekParams {

    public int progress;
}
