package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF viewer library, whose renderer is Android-only native code that cannot
 * run here. It keeps the members the app calls (fromAsset, fromBytes, fromFile, load) and shows a
 * plain view of the document it is given: its title, page count and size, or an error when the
 * bytes are not a PDF.
 */
public class PDFView extends TextView {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern TITLE = Pattern.compile("/Title\\s*\\(([^)]*)\\)");

    public PDFView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setPadding(32, 32, 32, 32);
    }

    public Configurator fromAsset(final String assetName) {
        return new Configurator(() -> getContext().getAssets().open(assetName));
    }

    public Configurator fromFile(final File file) {
        return new Configurator(() -> new FileInputStream(file));
    }

    public Configurator fromBytes(final byte[] bytes) {
        return new Configurator(() -> new java.io.ByteArrayInputStream(bytes));
    }

    private void show(final byte[] document) {
        final String text = new String(document, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            setText("This document is not a PDF and cannot be shown.");
            return;
        }
        int pages = 0;
        final Matcher page = PAGE.matcher(text);
        while (page.find()) {
            pages++;
        }
        final Matcher title = TITLE.matcher(text);
        setText(String.format(Locale.ENGLISH, "%s\n\nPDF document, %d page%s, %.1f KB",
                title.find() ? title.group(1) : "Untitled", pages, pages == 1 ? "" : "s", document.length / 1024f));
    }

    interface Source {
        InputStream open() throws IOException;
    }

    public class Configurator {

        private final Source source;

        Configurator(final Source source) {
            this.source = source;
        }

        public void load() {
            try (InputStream in = source.open()) {
                show(in.readAllBytes());
            } catch (IOException e) {
                setText("This document cannot be read: " + e.getMessage());
            }
        }
    }
}
