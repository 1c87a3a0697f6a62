/*
 * Lists every cup volume from CupRepository, built-ins then custom ones, as selectable rows. A
 * trailing footer row opens CustomizeInputAlertDialog to add a volume. A row's position is the cup
 * type passed to CupRepository.setCurrentCupType, so list order must follow CupRepository's type
 * numbering. Volumes reload in onResume, which refreshes the list on return from the customize
 * dialog. Values show in millilitres or converted to fluid ounces, depending on
 * ReminderUtils.isUseMetric.
 */
package com.soldevel.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.util.ContextHolder;
import base.common.util.CommonUtils;

import com.soldevel.water.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchCupActivity extends AppCompatActivity {

    /**
     * Snapshot of CupRepository.getCupVolumes used while binding; reloadVolumes refreshes it.
     */
    List<Double> cupVolumes = new ArrayList<>();
    RecyclerView recyclerView;

    CupAdapter adapter;

    /**
     * One view shared by footer holders; CupViewHolder compares against it to skip the cell view
     * lookups.
     */
    View footerView;

    /**
     * Uses adapter, so it is only valid once onCreate has assigned it; onResume always runs after
     * onCreate.
     */
    void reloadVolumes() {
        cupVolumes.clear();
        cupVolumes.addAll(CupRepository.getCupVolumes());
        adapter.notifyDataSetChanged();
    }

    void openCustomize() {
        Intent intent = new Intent(this, CustomizeInputAlertDialog.class);
        startActivity(intent);
        overridePendingTransition(0,R.anim.fade_in);

        CommonUtils.logEvent("Switch_Cup_Customize_Clicked");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_switchcup);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        cupVolumes.clear();
        // Fills the snapshot before the adapter is attached; onResume loads it again.
        cupVolumes.addAll(CupRepository.getCupVolumes());

        TextView titleView = (TextView)findViewById(R.id.title_text_view);
        titleView.setTypeface(CommonUtils.getTypeface("fonts/MarkPro-Black.otf", this));

        ImageView backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setClickable(true);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

                CommonUtils.logEvent("Switch_Cup_Close_Button_Clicked");
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.cup_recycler_view);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CupAdapter();
        recyclerView.setAdapter(adapter);

        // Inflated in onCreate, before the first layout creates holders, because the footer holder
        // wraps this exact view.
        footerView = LayoutInflater.from(this).inflate(R.layout.switchcup_footer, recyclerView, false);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadVolumes();
    }

    public class CupViewHolder extends RecyclerView.ViewHolder {
        public ImageView cupImage;

        RelativeLayout selectedBg;

        public ImageView selectedImage;
        public TextView volumeText;

        public CupViewHolder(View v) {
            super(v);

            // The footer row has none of the cup cell views
            if (v  == footerView) {
                return;
            }

            cupImage = (ImageView)v.findViewById(R.id.cup_image_view);
            selectedImage = (ImageView)v.findViewById(R.id.cup_selected_image_view);
            selectedBg = (RelativeLayout) v.findViewById(R.id.cup_selected_bg);

            volumeText = (TextView)v.findViewById(R.id.cup_volume_text_view);
            // The typeface is applied once per holder rather than per bind.
            volumeText.setTypeface(ReminderUtils.loadTypeface(getString(R.string.font_mont_bold), ContextHolder.getContext()));
        }
    }

    public class CupAdapter extends RecyclerView.Adapter<CupViewHolder> {

        @Override
        public CupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 is the footer, as getItemViewType assigns it.
            if (viewType == 1) {
                    return new CupViewHolder(footerView);
            } else {
                View v = LayoutInflater.from(SwitchCupActivity.this).inflate(R.layout.switchcup_cell_item, parent, false);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return new CupViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(CupViewHolder holder, final int position) {
            if (getItemViewType(position) == 1) {
                footerView.setClickable(true);
                // The listener goes on the shared footerView itself, since footer holders have
                // none of the cell fields.
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCustomize();
                    }
                });
            } else {

                Double volume = cupVolumes.get(position);
                // The position is passed as the cup type, so every custom row (position 5 and up)
                // gets the default icon.
                holder.cupImage.setImageResource(CupRepository.getCupImage(position));
                // Marks the row whose position equals the stored type; for example, a stored 6
                // marks the second custom row.
                holder.selectedImage.setBackgroundResource(CupRepository.getCurrentCupType() == position ? R.drawable.switch_choose_on : R.drawable.switch_choose_off);
                // Example: 350.0 in metric shows "350.0 " plus the unit label; otherwise mlToFlOz
                // converts first. String.format uses the default locale, so the decimal separator
                // can vary.
                holder.volumeText.setText(String.format("%.1f ", ReminderUtils.isUseMetric() ? volume : ReminderUtils.mlToFlOz(volume)) + ReminderUtils.getVolumeUnitLabel());

                if (position % 2 == 0) {
                    holder.selectedBg.setBackgroundResource(R.drawable.cup_list_bg);
                } else {
                    holder.selectedBg.setBackgroundResource(0);
                }

                holder.selectedBg.setClickable(true);
                holder.selectedBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the position captured at bind; reloadVolumes then rebinds all
                        // rows so the selected marker moves.
                        CupRepository.setCurrentCupType(position);
                        CommonUtils.logEvent("Switch_Cup_Volume_Changed", "type", "" + position);

                        reloadVolumes();
                    }
                });
            }
        }

        // The last row is the "customize" footer
        @Override
        public int getItemViewType(int position) {
            // With only the five built-ins the count is 6, so position 5 is the footer.
            return position == getItemCount() - 1 ? 1 : 0;
        }

        @Override
        public int getItemCount() {

            // Reads the volumes fresh from CupRepository on each call, then adds one for the
            // footer row.
            return CupRepository.getCupVolumes().size() + 1;
        }
    }
}
