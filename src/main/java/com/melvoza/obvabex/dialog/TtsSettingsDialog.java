/*
 * Bottom sheet for speech-synthesis settings, with a five-step speech-rate bar and a list of four
 * voices. Two tabs switch between the settings panel and a text-extraction panel. onCreate loads
 * the saved settings and builds the voice list. onViewCreated maps the saved speed to a bar step
 * and checks the saved voice. Whenever the sheet closes, by picking a voice or otherwise,
 * onDismiss converts the bar step back to a speed, saves speed and voice, and posts
 * "event_tts_settings_success" on the default EventBus.
 */
package com.melvoza.obvabex.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.resource.TtsSettingsUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xw.repo.BubbleSeekBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.ui2.ViewFadeUtils;

/**
 * 语音合成设置的BottomSheetDialogFragment
 *
 */
public final class TtsSettingsDialog extends BottomSheetDialogFragment {
    @BindView(R.id.rv_tts_pronunciation_person_recycle)
    RecyclerView mTtsPronunciationPersonRecycleView;
    @BindView(R.id.bsb_tts_settings_speech_rate)
    BubbleSeekBar mTtsSettingsSpeechRateBar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.ll_tts_settings)
    LinearLayout mTtsSettingsView;
    @BindView(R.id.ll_tts_settings_text_extract)
    LinearLayout mTtsSettingsTextExtractView;
    private PersonAdapter adapter;
    private List<PersonItem> items = new ArrayList<>();
    /**
     * Loaded once in onCreate and written back, with new speed and voice, on every dismiss.
     */
    private TtsSettingsUtils.TtsSettings settings;
    /**
     * Released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Maps bar steps to speeds: 0→1, 1→3, 2→5, 3→8, 4→11, and any other progress to 5. This is the
     * inverse of the switch in onViewCreated, so the two must change together.
     */
    private int getSpeedValue() {
        int aue;
        // 将进度条档位换算为语速，默认 5
        switch (this.mTtsSettingsSpeechRateBar.getProgress()) {
            case 0:
                aue = 1;
                break;

            default:
            case 2:
                aue = 5;
                break;
            case 3:
                aue = 8;
                break;
            case 4:
                aue = 11;
                break;
            case 1:
                aue = 3;
                break;
        }
        return aue;
    }

    /**
     * Checks the tapped voice and closes the sheet at once; onDismiss saves the choice, not this
     * method.
     */
    private void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        // 单项点击
        PersonItem item = this.adapter.getItem(position);
        this.adapter.setSelectedValue(item.value);
        dismiss();
    }

    /**
     * The bundle is left empty; the sheet reads no arguments.
     */
    public static TtsSettingsDialog newInstance() {
        Bundle bundle = new Bundle();
        TtsSettingsDialog fragment = new TtsSettingsDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Voice codes are 0, 1, 3 and 4; these are the values stored as per.
        this.items.add(new PersonItem(0, "女声小逸"));
        this.items.add(new PersonItem(1, "男声小逸"));
        this.items.add(new PersonItem(3, "暖男小逸"));
        this.items.add(new PersonItem(4, "萌萌小逸"));
        this.adapter = new PersonAdapter();
        // Loaded before the view exists so onViewCreated can restore the rate and the voice.
        this.settings = TtsSettingsUtils.loadSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tts_settings_dialog, container, false);
        // The @BindView fields stay null until this bind.
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reads the bar and the adapter at close time. For example, step 3 with voice 4 is saved
        // as spd 8 and per 4.
        this.settings.setSpd(getSpeedValue());
        this.settings.setPer(this.adapter.selectedValue);
        TtsSettingsUtils.saveSettings(this.settings);
        EventBus.getDefault().post("event_tts_settings_success");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One label for each step, 0 to 4.
        this.mTtsSettingsSpeechRateBar.setSectionNames(new String[]{"很慢", "慢", "正常", "快", "很快"});
        this.mTtsPronunciationPersonRecycleView.setAdapter(this.adapter);
        this.adapter.setNewData(this.items);
        this.mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows the settings panel and tab 1 the text-extraction panel; any other
                // position is ignored.
                switch (tab.getPosition()) {
                    case 0:
                        ViewFadeUtils.hide(TtsSettingsDialog.this.mTtsSettingsTextExtractView);
                        ViewFadeUtils.show(TtsSettingsDialog.this.mTtsSettingsView);
                        return;
                    case 1:
                        ViewFadeUtils.show(TtsSettingsDialog.this.mTtsSettingsTextExtractView);
                        ViewFadeUtils.hide(TtsSettingsDialog.this.mTtsSettingsView);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        this.adapter.setOnItemClickListener((adapter, view1, position) -> onItemClick(adapter, view1, position));
        int ins;
        // Reverse mapping. An unrecognised saved speed such as 6 shows step 2 and is saved back as
        // 5 on the next dismiss.
        switch (this.settings.getSpd()) {
            case 1:
                ins = 0;
                break;
            case 3:
                ins = 1;
                break;
            case 5:
                ins = 2;
                break;
            case 8:
                ins = 3;
                break;
            case 11:
                ins = 4;
                break;
            default:
                ins = 2;
                break;
        }
        int per = this.settings.getPer();
        this.mTtsSettingsSpeechRateBar.setProgress(ins);
        // A saved per that is not 0, 1, 3 or 4 checks no row, but it is saved back unchanged
        // unless the user picks a voice.
        this.adapter.setSelectedValue(per);
    }

    public void showDialog(FragmentManager manager) {
        // The fragment is added with this tag.
        super.show(manager, "语音合成设置");
    }

    private final class PersonItem {
        private int value;
        private String label;

        PersonItem(int value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    private final class PersonAdapter extends BaseQuickAdapter<PersonItem, BaseViewHolder> {
        /**
         * The value of the checked voice, not a row index. It stays 0 until onViewCreated restores
         * the saved one.
         */
        private int selectedValue = 0;

        PersonAdapter() {
            super(R.layout.tts_pronunciation_person_recycle_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, PersonItem item) {
            // A row is checked when its value equals selectedValue. The voice values are distinct,
            // so at most one row is checked.
            holder.setChecked(R.id.ctv_tts_tts_pronunciation_person, this.selectedValue == item.value).setText(R.id.ctv_tts_tts_pronunciation_person, item.label);
        }

        void setSelectedValue(int value) {
            this.selectedValue = value;
            // Rebinds every row so the check mark moves.
            notifyDataSetChanged();
        }
    }
}
