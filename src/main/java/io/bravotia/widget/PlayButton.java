package io.bravotia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import au.org.lorsarex.R;
import playback.OnStatusChangeListener;

/**
 * A play/pause button: a tap switches the status, and every change of status is told to the
 * listener. It shows the word for what a tap will do.
 */
public class PlayButton extends AppCompatTextView implements View.OnClickListener {
    private OnStatusChangeListener listener;
    private boolean playing;

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.map_play);
        setOnClickListener(this);
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setPlay(boolean play) {
        if (play == playing) return;
        playing = play;
        setText(play ? R.string.map_pause : R.string.map_play);
        if (listener != null) listener.onStatusChanged(play);
    }

    @Override
    public void onClick(View v) {
        setPlay(!playing);
    }
}
