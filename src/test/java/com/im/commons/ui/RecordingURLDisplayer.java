package com.im.commons.ui;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openide.awt.HtmlBrowser;

/** The URL displayer that the tests register in Lookup: it records the URLs it is asked to show. */
public final class RecordingURLDisplayer extends HtmlBrowser.URLDisplayer {

    public static final List<URL> SHOWN = new CopyOnWriteArrayList<>();

    @Override
    public void showURL(URL u) {
        SHOWN.add(u);
    }
}
