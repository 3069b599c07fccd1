/*
 * Helpers for links and addresses: HTML conversion whose links do nothing when no app can open
 * them, a test for URL or FTP strings, and a normalizer that guesses a scheme for bare addresses.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.ActivityNotFoundException;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.URLUtil;

import ru.bellevio.util.StringUtils;

public final class UrlHelper {

	public static CharSequence fromHtml(String html) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Html.fromHtml(html);
		}
		
		// Below Android M, each URLSpan is replaced by a DefensiveURLSpan with the same start, end
		// and flags.
		SpannableString spanned = new SpannableString(Html.fromHtml(html));
		int length = spanned.length();
		for (URLSpan url : spanned.getSpans(0, length, URLSpan.class)) {
			int start = spanned.getSpanStart(url);
			int end = spanned.getSpanEnd(url);
			int flags = spanned.getSpanFlags(url);
			spanned.removeSpan(url);
			spanned.setSpan(new UrlHelper.DefensiveURLSpan(url.getURL()), start, end, flags);
		}
		
		return spanned;
	}

	public static boolean isUrlOrFtp(String urlOrFile) {
		// URLUtil.isValidUrl does not accept ftp here, so that prefix is checked separately,
		// ignoring case.
		return URLUtil.isValidUrl(urlOrFile)
				|| StringUtils.startsWithIgnoreCase(urlOrFile, "ftp://");
	}
	
	public static String normalizeUrl(String url) {
		// Try to make valid url
		if (!StringUtils.startsWithIgnoreCase(url, "ftp://")
				&& !URLUtil.isHttpUrl(url)
				&& !URLUtil.isHttpsUrl(url)) {
			url = URLUtil.guessUrl(url);
		}
		
		return url;
	}

	/**
	 * A link that does nothing when no app can open it.
	 */
	static final class DefensiveURLSpan extends URLSpan {
		DefensiveURLSpan(String url) {
			super(url);
		}

		@Override
		public void onClick(View widget) {
			try {
				super.onClick(widget);
			} catch (ActivityNotFoundException ignored) {
			}
		}
	}
}
