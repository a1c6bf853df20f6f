/*
 * Shows a PDF in a PDFView, either read from a local file or fetched as raw bytes over the
 * network. A local file loads at once in onCreate. A remote link goes through the shared Volley
 * queue, with this activity as both listener and error listener: onResponse renders the bytes and
 * onErrorResponse closes the screen with a message. The loading spinner stays up until one of the
 * two show methods hides it.
 */
package com.briviza.airbuswin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briviza.airbuswin.AirbusWinApplication;
import com.briviza.airbuswin.R;
import com.briviza.airbuswin.fragments.DocumentFragment;
import com.briviza.airbuswin.helpers.network.InputStreamVolleyRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class PdfActivity extends AppCompatActivity implements Response.Listener<byte[]>, Response.ErrorListener
{

	private PDFView pdfView;
	private ProgressBar pdfLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pdf_viewer);

		Intent pdfIntent = getIntent();

		// MEDIA_LINK holds a file path when MEDIA_IS_LOCAL is true, and a URL otherwise.
		boolean isLocalMedia = pdfIntent.getBooleanExtra(DocumentFragment.MEDIA_IS_LOCAL, false);
		String docLink = pdfIntent.getStringExtra(DocumentFragment.MEDIA_LINK);

		this.pdfView = findViewById(R.id.pdfViewer);
		this.pdfLoader = findViewById(R.id.pdfViewer_loading);

		if (isLocalMedia)
		{
			showLocalPdf(docLink);
		}
		else
		{
			// The request passes the raw response bytes to onResponse rather than a decoded
			// string.
			InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, docLink, this, this);
			// Uses Volley's default timeout and retry count.
			request.setRetryPolicy(new DefaultRetryPolicy());

			AirbusWinApplication.getInstance().addToRequestQueue(request);

		}
	}

	private void showOnlinePdf(byte[] response)
	{
		this.pdfLoader.setVisibility(View.GONE);

		this.pdfView.fromBytes(response).load();

	}

	private void showLocalPdf(String path)
	{
		this.pdfLoader.setVisibility(View.GONE);

		this.pdfView.fromFile(new File(path)).load();
	}

	@Override
	public void onResponse(byte[] response)
	{
		showOnlinePdf(response);
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		finish();

		// The toast uses the application context, so it still shows after finish() closes this
		// activity.
		Toast.makeText(getApplicationContext(), "Sorry, this pdf cannot be viewed right now.", Toast.LENGTH_SHORT).show();
	}
}
