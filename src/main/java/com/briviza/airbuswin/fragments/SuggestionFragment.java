/*
 * Lets the user write a subject and a message and posts them as JSON to a remote endpoint with
 * Volley. Text watchers on both fields keep the send button enabled only while both fields are
 * non-empty. Tapping send disables the button and queues the request. On success a toast appears,
 * and two seconds later the button is enabled again and a CarrouselFragment is shown over this
 * one. On failure an error toast appears and the button is enabled again; each callback first
 * checks that the fragment is still added.
 */
package com.briviza.airbuswin.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.briviza.airbuswin.AirbusWinApplication;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.activities.MainActivity;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionFragment extends Fragment {
    private final Logger logger = Logger.getLogger(getClass().getName());

    private EditText subjectEditText, messageEditText;
    private ImageButton sendButton;

    public static SuggestionFragment newInstance() {
        Bundle args = new Bundle();
        SuggestionFragment fragment = new SuggestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).replaceToolbarTitle(R.string.menu_suggestion_title);
        View view = inflater.inflate(R.layout.fragment_suggestion, container, false);
        // Set on the whole activity window: the window pans to keep the focused field visible
        // instead of resizing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        subjectEditText = view.findViewById(R.id.suggestion_subject_editText);
        messageEditText = view.findViewById(R.id.suggestion_message_editText);

        subjectEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher tests its own new text together with the other field, so a subject
                // typed while the message is still empty keeps sending disabled.
                if (!s.toString().isEmpty() && !messageEditText.getText().toString().isEmpty()) {
                    enableSendButton();
                } else {
                    disableSendButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty() && !subjectEditText.getText().toString().isEmpty()) {
                    enableSendButton();
                } else {
                    disableSendButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        messageEditText.setOnTouchListener((v, event) -> {
            // Allow scroll on messageEditText and block parent scroll
            if (messageEditText.hasFocus()) {
                // While the field has focus the parent may not take over the gesture, so a long
                // message scrolls inside the field.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_SCROLL:
                        // A scroll action hands interception back to the parent and is consumed
                        // here.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
            }
            // Returning false lets the field's own touch handling, such as cursor placement, run.
            return false;
        });

        sendButton = view.findViewById(R.id.suggestion_send_button);
        // Starts disabled because both fields start empty and the watchers react only to changes.
        sendButton.setEnabled(false);

        sendButton.setOnClickListener(v -> {
            if (sendButton.isEnabled()) {
                // Disabled while sending, so one tap sends one suggestion; the answer enables it again.
                disableSendButton();
                sendSuggestion();
            }
        });

        return view;
    }

    public void enableSendButton() {
        sendButton.setEnabled(true);
    }

    public void disableSendButton() {
        sendButton.setEnabled(false);
    }

    public JSONObject buildSuggestionData() {
        JSONObject message = new JSONObject();
        try {
            // The Editable values are put as objects, and JSONObject writes their text as strings.
            message.put("subject", subjectEditText.getText());
            message.put("message", messageEditText.getText());
            return message;
        } catch (JSONException e) {
            logger.log( Level.WARNING, e.getLocalizedMessage(), e);
            // Logged, then rethrown unchecked, so callers need no JSONException handling.
            throw new RuntimeException(e);
        }
    }

    public void sendSuggestion() {
        // Built here, on the main thread, from the fields' text at the time of sending.
        final byte[] body = buildSuggestionData().toString().getBytes(StandardCharsets.UTF_8);
        StringRequest sendSuggestionRequest = new StringRequest(
                Request.Method.POST,
                "https://www.app-portal.example/index.php/wp-json/wp/v2/userMessage",
                response -> {
                    // A screen the user has left shows nothing more.
                    if (!isAdded())
                        return;
                    // Shown as soon as the server answers with success.
                    Toast.makeText(getActivity(), getResources().getString(R.string.suggestion_sent), Toast.LENGTH_SHORT).show();
                    // A Handler built without a looper binds to the current thread's looper;
                    // Volley delivers responses on the main thread, so the delayed step runs
                    // there.
                    new Handler().postDelayed(() -> {
                        // The check repeats because the user may leave the screen during the
                        // two-second wait.
                        if (!isAdded())
                            return;
                        enableSendButton();
                        CarrouselFragment carrouselFragment = CarrouselFragment.newInstance();
                        // Hides this fragment and adds the carousel on the back stack, so going
                        // back returns to the suggestion screen.
                        getFragmentManager().beginTransaction()
                                .hide(this)
                                .add(R.id.frame, carrouselFragment, CarrouselFragment.CARROUSEL_FRAGMENT)
                                .addToBackStack(null)
                                .commit();
                    }, 2000);
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded())
                            return;
                        Toast.makeText(getActivity(), getResources().getString(R.string.suggestion_error), Toast.LENGTH_SHORT).show();
                        logger.log(Level.WARNING, error.getLocalizedMessage(), error);
                        enableSendButton();
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(final NetworkResponse response) {
                // The success value is the HTTP status code as text, for example "200"; the
                // response body is not read, and the success listener ignores the value.
                if(response != null) {
                    return Response.success(String.valueOf(response.statusCode), HttpHeaderParser.parseCacheHeaders(response));
                }
                return null;
            }

            @Override
            public byte[] getBody() {
                // The body was built at send time from the field text as UTF-8 JSON, for example
                // {"subject":"Hi","message":"Text"}.
                return body;
            }

            @Override
            public String getBodyContentType() {
                // Matches the UTF-8 encoding used for the body.
                return "application/json; charset=utf-8";
            }
        };

        // Added to the request queue held by the application object.
        AirbusWinApplication.getInstance().addToRequestQueue(sendSuggestionRequest);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
