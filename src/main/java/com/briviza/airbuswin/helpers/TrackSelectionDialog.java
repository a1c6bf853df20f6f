/*
 * Lets the user pick one subtitle track in a dialog, applies it to the player's
 * DefaultTrackSelector and stores its language, and static helpers apply that stored language with
 * no dialog. createForTrackSelector finds the first text renderer with tracks, and init captures
 * the current disabled flag and override. The TrackSelectionView reports each change through
 * onTrackSelectionChanged into isDisabled and overrides. Pressing OK runs onClickListener, which
 * rebuilds the parameters, sets at most one override and saves the chosen language under
 * PREFERRED_LANG. selectSubtitlesForLanguage reads that same key later to reselect a matching
 * track.
 */
package com.briviza.airbuswin.helpers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import com.briviza.airbuswin.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.Collections;
import java.util.List;

public class TrackSelectionDialog extends DialogFragment implements TrackSelectionView.TrackSelectionListener {
    /**
     * Passed in at creation and called from onDismiss after every dismissal, whether by OK or
     * Cancel.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Built by init; the OK button calls it directly with BUTTON_POSITIVE.
     */
    private DialogInterface.OnClickListener onClickListener;

    /**
     * Key shared by the writer, saveUserLanguagePreference, and the reader,
     * selectSubtitlesForLanguage; an empty value means no preferred language.
     */
    private static final String PREFERRED_LANG = "PREFERRED_LANGUAGE";

    private int rendererIndex;
    /**
     * isDisabled and overrides are seeded from the player's parameters in init, replaced by each
     * view callback, and read by onClickListener only when OK is pressed.
     */
    private boolean isDisabled;
    private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
    private List<DefaultTrackSelector.SelectionOverride> overrides;

    public TrackSelectionDialog() {
        // All state comes from init and lives only in fields, with nothing saved to the Bundle, so
        // the instance is kept across configuration changes instead of being rebuilt empty.
        setRetainInstance(true);
    }

    public static void selectSubtitlesForLanguage(DefaultTrackSelector trackSelector, SharedPreferences preferences) {
        // Returns at once when there are no preferences or the stored language is empty, which is
        // what saveUserLanguagePreference stores when no track was chosen.
        if (preferences == null || ("".equals(preferences.getString(PREFERRED_LANG, "")))) return;
        String defaultLanguage = preferences.getString(PREFERRED_LANG, "");
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return;
        int rendererIndex = getSubtitlesRendererIndex(mappedTrackInfo);
        if (rendererIndex == C.INDEX_UNSET) {
            return;
        }
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        TrackGroupArray subtitles = mappedTrackInfo.getTrackGroups(rendererIndex);

        List<DefaultTrackSelector.SelectionOverride> overrides;
        // Only the first format of each group is compared. Every match builds from the same
        // parameters snapshot and replaces the selector's parameters, so if several groups match,
        // the last one wins.
        for (int groupIndex = 0; groupIndex < subtitles.length; groupIndex++) {
            TrackGroup trackGroup = subtitles.get(groupIndex);
            if (defaultLanguage.equals(trackGroup.getFormat(0).language)) {
                overrides = Collections.singletonList(new DefaultTrackSelector.SelectionOverride(groupIndex, 0));
                DefaultTrackSelector.ParametersBuilder builder = parameters.buildUpon();
                // Clears any old override and re-enables the renderer, so a renderer the user had
                // disabled shows the matched track.
                builder.clearSelectionOverrides(rendererIndex).setRendererDisabled(rendererIndex, false);
                builder.setSelectionOverride(
                        rendererIndex, mappedTrackInfo.getTrackGroups(rendererIndex), overrides.get(0));
                trackSelector.setParameters(builder);
            }
        }
    }

    /**
     * True only when track info exists and some text renderer has at least one group, which is the
     * same test getSubtitlesRendererIndex makes before it returns an index.
     */
    public static boolean willHaveContent(DefaultTrackSelector trackSelector) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        return mappedTrackInfo != null && getSubtitlesRendererIndex(mappedTrackInfo) != C.INDEX_UNSET;
    }

    public static TrackSelectionDialog createForTrackSelector(
            final DefaultTrackSelector trackSelector,
            DialogInterface.OnDismissListener onDismissListener,
            SharedPreferences preferences) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Track info is null until the player has mapped its tracks, so no dialog can be built
        // yet.
        if (mappedTrackInfo == null) {
            return null;
        }
        TrackSelectionDialog trackSelectionDialog = new TrackSelectionDialog();
        // The renderer index is not checked here and may be C.INDEX_UNSET; willHaveContent tests
        // that case.
        trackSelectionDialog.init(
                getSubtitlesRendererIndex(mappedTrackInfo),
                mappedTrackInfo,
                trackSelector,
                onDismissListener,
                preferences);
        return trackSelectionDialog;
    }

    /** Returns the index of the first renderer holding text tracks, or C.INDEX_UNSET if there is none. */
    private static int getSubtitlesRendererIndex(final MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            // There are subtitles in this renderer
            if (mappedTrackInfo.getTrackGroups(i).length != 0 && mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                return i;
            }
        }
        return C.INDEX_UNSET;
    }

    private void init(
            final int rendererIndex,
            final MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
            final DefaultTrackSelector trackSelector,
            DialogInterface.OnDismissListener onDismissListener,
            SharedPreferences preferences) {
        this.rendererIndex = rendererIndex;
        // This snapshot is taken when the dialog is created, and the click handler builds from it
        // rather than from the parameters current at click time.
        final DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        onClickListener =
                (dialog, which) -> {
                    DefaultTrackSelector.ParametersBuilder builder = parameters.buildUpon();
                    // Fields are read at click time, so the view's latest choice is the one
                    // applied.
                    boolean isDisabled = this.isDisabled;
                    List<DefaultTrackSelector.SelectionOverride> overrides = this.overrides;
                    builder.clearSelectionOverrides(rendererIndex).setRendererDisabled(rendererIndex, isDisabled);
                    // Only the first override is applied; the view is set to allow a single
                    // override, so there is never more than one.
                    if (!overrides.isEmpty()) {
                        builder.setSelectionOverride(
                                rendererIndex, mappedTrackInfo.getTrackGroups(rendererIndex), overrides.get(0));
                    }
                    trackSelector.setParameters(builder);
                    // Runs after the parameters are applied, using the same overrides list.
                    saveUserLanguagePreference(preferences, mappedTrackInfo, overrides);
                };
        this.onDismissListener = onDismissListener;
        this.mappedTrackInfo = mappedTrackInfo;
        // Seeding from the current parameters lets the view open showing the active selection; a
        // missing override becomes an empty list.
        isDisabled = parameters.getRendererDisabled(rendererIndex);
        DefaultTrackSelector.SelectionOverride override =
                parameters.getSelectionOverride(rendererIndex, mappedTrackInfo.getTrackGroups(rendererIndex));
        overrides = override == null ? Collections.emptyList() : Collections.singletonList(override);
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
        dialog.setTitle(R.string.track_selection_title);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDismissListener.onDismiss(dialog);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.subtitles_selection_dialog, container, false);
        Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);
        // Cancel applies nothing; OK applies and then dismisses, so onDismiss and the dismiss
        // listener run in both cases.
        cancelButton.setOnClickListener(v -> this.dismiss());
        okButton.setOnClickListener(v -> {
            onClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            this.dismiss();
        });
        TrackSelectionView trackSelectionView = dialogView.findViewById(R.id.exo_track_selection_view);
        // No disable row, one override and no adaptive mixes, so each override names one track,
        // which saveUserLanguagePreference relies on when it reads the group's first format.
        trackSelectionView.setShowDisableOption(false);
        trackSelectionView.setAllowMultipleOverrides(false);
        trackSelectionView.setAllowAdaptiveSelections(false);
        trackSelectionView.init(mappedTrackInfo, rendererIndex, isDisabled, overrides, null, this);
        return dialogView;
    }

    @Override
    public void onTrackSelectionChanged(boolean isDisabled, List<DefaultTrackSelector.SelectionOverride> overrides) {
        this.isDisabled = isDisabled;
        this.overrides = overrides;
    }

    // Internal methods

    private void saveUserLanguagePreference(SharedPreferences preferences, MappingTrackSelector.MappedTrackInfo mappedTrackInfo, List<DefaultTrackSelector.SelectionOverride> overrides) {
        // An empty list stores "", which turns off automatic selection in
        // selectSubtitlesForLanguage.
        String defaultLanguage = "";
        if (!overrides.isEmpty()) {
            TrackGroupArray tracks = mappedTrackInfo.getTrackGroups(rendererIndex);
            // Uses the rendererIndex field set in init to find the chosen group and takes the
            // language of its first format.
            defaultLanguage = tracks.get(overrides.get(0).groupIndex).getFormat(0).language;
        }
        // Changing language in settings
        preferences.edit().putString(PREFERRED_LANG, defaultLanguage).apply();
    }
}
