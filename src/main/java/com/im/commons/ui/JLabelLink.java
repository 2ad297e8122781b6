/*
 * Shows a URL as a blue HTML link and, when the label is clickable, opens it in the browser
 * through the NetBeans URL displayer. The mouse listener is attached only while the label is in a
 * displayed hierarchy: addNotify installs it and removeNotify takes it off again.
 */
package com.im.commons.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import org.openide.awt.HtmlBrowser;

/**
 * Hyperlink Component
 */
public class JLabelLink extends JLabel {

	public static final Color COLOR = Color.BLUE;
	private static final Logger LOG = Logger.getLogger(JLabelLink.class.getName());
	private static final String A_HREF = "<a href=\"";
	private static final String HREF_CLOSED = "\">";
	private static final String HREF_END = "</a>";
	private static final String HTML = "<html>";
	private static final String HTML_END = "</html>";
	private String url;
	private LinkMouseListener listener;
	private boolean clickable;

	public JLabelLink() {
		super();
		this.setForeground(COLOR);
		this.setClickable(true);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Each addNotify makes a new listener and the field keeps the latest one, which is the one
		// the following removeNotify removes.
		listener = new LinkMouseListener();
		this.addMouseListener(listener);
	}

	@Override
	public void removeNotify() {
		this.removeMouseListener(listener);
		super.removeNotify();
	}

	public void setURL(String url) {
		this.url = url;

		String link = A_HREF.concat(url).concat(HREF_CLOSED).concat(url).concat(HREF_END);
		this.setText(HTML.concat(link).concat(HTML_END));
	}

	/**
	 * Sets the clickable property of the link.
	 *
	 * @param clickable if true the label is clickable.
	 */
	public final void setClickable(boolean clickable) {
		this.clickable = clickable;
		// The cursor follows the flag, so the hand shows only when a click will open the link.
		this.setCursor(Cursor.getPredefinedCursor(clickable ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	protected void onClick() {
		try {
			// MalformedURLException is an IOException, so a bad URL is logged as a warning here
			// rather than passed to the caller.
			HtmlBrowser.URLDisplayer.getDefault().showURL(new URL(url));
		} catch (IOException ioe) {
			LOG.log(Level.WARNING, null, ioe);
		}
	}

	private static class LinkMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			JLabelLink labelLink = getLabelLink(e);
			// The listener is only ever added to a JLabelLink, so the cast of the event source
			// holds; clicks while clickable is false are ignored.
			if (labelLink.clickable) {
				labelLink.onClick();
			}
		}

		private JLabelLink getLabelLink(MouseEvent evt) {
			return (JLabelLink) evt.getSource();
		}
	}
}
