/*
 * Confirmation dialog for deleting one or all locally stored documents. The caller's click
 * listener runs only when the validate button is pressed, after which the dialog closes. The close
 * button just dismisses the dialog. The deleteAll flag chooses which fixed message is shown.
 */
package com.briviza.airbuswin.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briviza.airbuswin.R;

public class DeleteDialog extends Dialog {

    private static final String DELETE_ALL = "You are about to delete all these documents from your local storage.";
    private static final String DELETE_ONE = "You are about to delete this document from your local storage.";

    private boolean deleteAll;

    private View.OnClickListener listener;

    public DeleteDialog(final Activity activity, boolean deleteAll, final View.OnClickListener listener) {
        super(activity);
        this.listener = listener;
        this.deleteAll = deleteAll;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.delete_dialog);

        final ImageButton validate = findViewById(R.id.delete_dialog_validate);
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The caller's listener runs before the dismiss and receives the validate button
                // as its view.
                listener.onClick(v);
                dismiss();
            }
        });

        final ImageButton close = findViewById(R.id.delete_dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        final TextView content = findViewById(R.id.delete_dialog_content);
        // The text is chosen once in onCreate, so deleteAll only takes effect if it is set at
        // construction.
        if (deleteAll) {
            content.setText(DELETE_ALL);
        }
        else
        {
            content.setText(DELETE_ONE);
        }
    }
}
