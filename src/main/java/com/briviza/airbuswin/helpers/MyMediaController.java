/*
 * Extends the platform media controller so it stays on screen, sends the back key to the hosting
 * activity, and adds a subtitle spinner. `setAnchorView` inflates the spinner into the controller,
 * and `setSubsList` fills it afterwards, so the anchor must be set first. The back key handling,
 * `setAnchorView` and `setSubsList` all rely on the context and listener stored by the
 * two-argument constructor, and that context must be an `Activity`.
 */
package com.briviza.airbuswin.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.MediaController;
import android.widget.Spinner;

import com.briviza.airbuswin.R;
import com.briviza.airbuswin.models.IndexedTrackInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyMediaController extends MediaController {

    private Context context;
    private Spinner spinner;
    private AdapterView.OnItemSelectedListener listener;


    /**
     * The requested timeout is ignored; `MediaController` treats 0 as "show until `hide` is
     * called".
     */
    public void show(int timeout) {
        super.show(0);
    }

    public MyMediaController(Context context) {
        super(context);
    }

    public MyMediaController(Context context, AdapterView.OnItemSelectedListener onItemSelectedListener) {
        super(context);
        this.context = context;
        this.listener = onItemSelectedListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key's down event is swallowed so the controller does not dismiss itself. On the
        // up event the activity's own back handling runs instead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                ((Activity) context).onBackPressed();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setAnchorView(View root) {
        super.setAnchorView(root);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.spinner_layout, null);
        this.spinner = view.findViewById(R.id.subs_spinner);
        // The dropdown is as wide as the anchor, which reports 0 if it has not been laid out yet.
        this.spinner.setDropDownWidth(root.getWidth());
        addView(view);
    }

    public void setSubsList(List<IndexedTrackInfo> subsList, int position) {
        SubsPickerAdapter spinnerArrayAdapter = new SubsPickerAdapter(this.context, android.R.layout.simple_spinner_dropdown_item, subsList, this.getDisplayLanguages());
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setSelection(getSpinnerPositionByTrackIndex(subsList, position), false);
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Maps each three-letter ISO language code to its name in the device's default locale. Lookups
     * must therefore use three-letter codes.
     */
    private Map<String, String> getDisplayLanguages() {
        String[] languages = Locale.getISOLanguages();
        Map<String, String> displayLanguages = new HashMap<>(languages.length);
        for (String language : languages) {
            Locale locale = new Locale(language);
            displayLanguages.put(locale.getISO3Language(), locale.getDisplayLanguage());
        }
        return displayLanguages;
    }

    /**
     * Returns the list position of the track whose index matches. Without a match it returns 0,
     * the first entry, which is treated as subtitles off.
     */
    private int getSpinnerPositionByTrackIndex(List<IndexedTrackInfo> subsList, int trackIndex) {
        for (int i = 0; i < subsList.size(); i++) {
            IndexedTrackInfo subtitle = subsList.get(i);
            if (trackIndex == subtitle.getIndex()) {
                return i;
            }
        }
        // Turned off
        return 0;
    }
}
