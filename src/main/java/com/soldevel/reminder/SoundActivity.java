/*
 * Lists eight named notification sounds and lets the user pick one. Tapping a row stores its
 * position as the sound id in ReminderUtils, redraws the list so the indicator moves, and plays a
 * preview of the resource ReminderUtils now returns. A single MediaPlayer field is replaced on
 * each preview and released in onDestroy. Slide animations run on open and on both back paths, and
 * the system Back path also logs the chosen id.
 */
package com.soldevel.reminder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.util.CommonUtils;
import base.common.util.Logger;

import com.soldevel.water.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class SoundActivity extends Activity {

    RecyclerView recyclerView;

    SoundAdapter adapter;

    /**
     * Filled once in onCreate; each name's index is the id passed to ReminderUtils.setSoundId, so
     * reordering changes which sound each row selects.
     */
    List<String> soundNames = new ArrayList<>();

    /**
     * Null until the first preview; after playback it keeps the finished player until the next tap
     * or onDestroy.
     */
    MediaPlayer mediaPlayer;

    /**
     * Stops and releases any sound still playing before starting the selected one, so quick taps
     * don't overlap. The last one is released when the screen is destroyed.
     * MediaPlayer.create returns null when it fails, and the exception start() then throws is
     * caught and only logged.
     */
    void playSound() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            Logger.log("sound_id", "" + ReminderUtils.getSoundResId());
            // The resource is looked up here rather than passed in, so playSound must run after
            // setSoundId, as the row click handler does.
            mediaPlayer = MediaPlayer.create(this, ReminderUtils.getSoundResId());
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The reverse of the slide set in onCreate, so leaving mirrors entering.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

        // Only the system Back path logs the exit; the on-screen back button finishes without
        // logging.
        CommonUtils.logEvent("Sound_Settings_Exit", "sound_id", "" + ReminderUtils.getSoundId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when nothing was ever previewed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // Names are added before the adapter is created, so the first bind already sees all eight.
        soundNames.add("Water");
        soundNames.add("Alert");
        soundNames.add("Dong");
        soundNames.add("Fling");
        soundNames.add("Gogo");
        soundNames.add("Music");
        soundNames.add("Water Drop");
        soundNames.add("Xperia");

        View backBtn = findViewById(R.id.back);

        // Closes with the same reverse slide as system Back but without logging.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });


        TextView titleView = (TextView)findViewById(R.id.title_text_view);
        titleView.setTypeface(CommonUtils.getTypeface("fonts/Montserrat-Bold.ttf", this));

        recyclerView = (RecyclerView) findViewById(R.id.sound_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SoundAdapter();
        recyclerView.setAdapter(adapter);
    }

    class SoundAdapter extends RecyclerView.Adapter<SoundViewHolder> {

        @Override
        public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(SoundActivity.this).inflate(R.layout.sound_item, parent, false);
            return new SoundViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SoundViewHolder holder, final int position) {
            holder.nameLabel.setText(soundNames.get(position));
            // Even rows get the stripe; odd rows pass 0, which clears a stripe left on a recycled
            // view.
            holder.background.setBackgroundResource( position % 2 == 0 ? R.drawable.list_bg : 0);

            // Visibility is set in both directions because recycled rows may still show the
            // indicator from an earlier bind.
            holder.indicatorImage.setVisibility(ReminderUtils.getSoundId() != position ? View.INVISIBLE : View.VISIBLE);
            holder.clickView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured at bind time is the id stored;
                            // notifyDataSetChanged then rebinds every row, so captured positions
                            // stay current.
                            ReminderUtils.setSoundId(position);
                            CommonUtils.logEvent("Sound_Settings_Theme_Clicked", "index", "" + position);
                            // Redraws all rows so the indicator leaves the previous choice and
                            // appears on this one.
                            adapter.notifyDataSetChanged();

                            playSound();
                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            return soundNames.size();
        }
    }

    class SoundViewHolder extends  RecyclerView.ViewHolder {
        public TextView nameLabel;
        public ImageView indicatorImage;
        public RelativeLayout background;

        public View clickView;

        public SoundViewHolder(View v) {
            super(v);
            nameLabel = (TextView) v.findViewById(R.id.sound_name_label);
            clickView = v;
            indicatorImage = (ImageView)v.findViewById(R.id.indicator_image_view);

            // The typeface is set once per holder, when it is created, not on every bind.
            nameLabel.setTypeface(ReminderUtils.loadTypeface(getString(R.string.font_mont_bold), SoundActivity.this));
            background = (RelativeLayout)v.findViewById(R.id.bg_view);
        }
    }
}
