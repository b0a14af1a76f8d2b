/*
 * Shows a dialog whose confirm button stays disabled during a short countdown; once enabled,
 * tapping it notifies the registered listener and closes the dialog, while a second button closes
 * it without notifying. onCreate wires both buttons and posts the first tick, and the handler then
 * reposts itself every second, rewriting the label until the count runs out.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

public class CountdownDialog2 extends BaseDialog {
    private CountdownDialog2.CountdownListener listener;
    private Button button;
    public CountdownDialog2(Context context){
        super(context);
    }

    // Ticks once per second; when the countdown ends the confirm button becomes clickable.
    private Handler handler = new Handler(){
        // Ticks still to show before the button is enabled; the label shows the value before it is
        // decremented.
        private int remainingSeconds = 2;
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    if(remainingSeconds > 0){
                        // The next tick is posted before the label changes. Trace: "(3s)" at open,
                        // "(2s)" after 1 s, "(1s)" after 2 s, and at 3 s the count is 0 so the
                        // else branch enables the button.
                        handler.sendEmptyMessageDelayed(1, 1000);
                        button.setText(getContext().getResources().getString(R.string.hu) + "(" + remainingSeconds + "s)");
                        --this.remainingSeconds;
                    }else {
                        button.setClickable(true);
                        button.setBackgroundResource(R.drawable.a8e);
                        button.setText(getContext().getString(R.string.hu));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ri);
        // Clears the window's default background so only the layout's own drawing shows.
        this.getWindow().setBackgroundDrawable(null);
        ((Button)this.findViewById(R.id.bf7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountdownDialog2.this.dismiss();
            }
        });
        this.button = (Button)this.findViewById(R.id.bf8);
        this.button.setText(this.getContext().getString(R.string.hu) + "(" + 3 + "s)");
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one the button only dismisses.
                if(CountdownDialog2.this.listener != null) {
                    CountdownDialog2.this.listener.onCountdownFinished();
                }

                CountdownDialog2.this.dismiss();
            }
        });
        // On Android, setOnClickListener makes a view clickable, so this must come after it or the
        // button would accept taps during the countdown.
        this.button.setClickable(false);
        this.handler.sendEmptyMessageDelayed(1, 1000L);

    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }
    public interface CountdownListener {
        void onCountdownFinished();
    }
}
