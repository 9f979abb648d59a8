/*
 * Splash screen that stays in landscape full screen for six seconds and then opens MainActivity as
 * the root of a fresh task. The timer is created in onCreate, started in onResume and cancelled in
 * onPause, so the switch happens only if the screen stays visible for the whole countdown.
 */
package com.ixtevo.bms;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class LogoActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and reused on every resume.
     */
    CountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // Runs for 6000 ms and ticks every 1000 ms; onTick does nothing, so only onFinish has an
        // effect.
        downTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Intent intent_to_home = new Intent(LogoActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the existing task's activities, so
                // back from MainActivity does not return to this splash screen.
                intent_to_home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_to_home);

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        downTimer.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause keeps the timer from opening MainActivity after the user leaves;
        // onResume starts it again in full on return.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
