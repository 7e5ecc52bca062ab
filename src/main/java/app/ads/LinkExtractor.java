/*
 * Collects links as JSON intent entries in an instance array, and offers static helpers that find
 * links in plain text. parse first tries to read the text as a JSON object with an "items" array
 * and keeps the entries that carry an "intent" key. Any JSONException sends it to findLinks
 * instead, which wraps each found link in an ACTION_VIEW intent. parse appends to what earlier
 * calls stored until clear resets the array, and getIntent turns a stored "intent" string back
 * into an Intent. firstLink and applyFilters are standalone helpers that share no state with the
 * instance.
 */
package app.ads;

import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * テキストからリンクを抽出する処理を担当
 *
 */
public final class LinkExtractor {
	/** 見つかったリンク(インテントのJSON) */
	private JSONArray results = new JSONArray();

	/**
	 * A new array is assigned rather than emptied, so an array already handed out by getResults
	 * keeps its old entries.
	 */
	public void clear() {
		results = new JSONArray();
	}

	/**
	 * A payload saved by the share dialog gives its intents; any other text gives its links.
	 * At most limit results are kept.
	 */
	public void parse(final String text, final int limit) {
		// A JSONException from either the JSONObject constructor or getJSONArray (text not JSON,
		// or no "items" array) falls through to link search; nothing has been added by then.
		try {
			final JSONArray items = new JSONObject(text).getJSONArray("items");
			// The limit counts entries already held from earlier calls, so with 3 stored and limit
			// 5 at most 2 more are added; a limit of 0 or less adds none.
			for (int i = 0; i < items.length() && results.length() < limit; i++) {
				final JSONObject item = items.optJSONObject(i);
				if (item != null && item.has("intent")) {
					results.put(item);
				}
			}
		} catch (final JSONException e) {
			findLinks(new LinkCallback() {
				@Override
				public void onLink(final Uri uri, final CharSequence title, final String matchingText) {
					// findLinks keeps scanning after the limit is reached; later links are simply
					// dropped here.
					if (results.length() < limit) {
						results.put(JsonPayloadBuilder.fromIntent(new Intent(Intent.ACTION_VIEW, uri)));
					}
				}

				@Override
				public void onLinkCount(final int count) {
				}
			}, text);
		}
	}

	public JSONArray getResults() {
		return results;
	}

	public Intent getIntent(final int index) throws JSONException, URISyntaxException {
		// An index out of range or an entry without "intent" throws JSONException, and an
		// unparsable intent URI throws URISyntaxException.
		return Intent.parseUri(results.getJSONObject(index).getString("intent"), Intent.URI_INTENT_SCHEME);
	}

	/**
	 * 見つかったリンク/メールアドレスを通知するためのコールバック
	 *
	 */
	public interface LinkCallback {
		/**
		 * リンクが見つかったことを通知する
		 * @param uri
		 * @param title
		 * @param matchingText
		 */
		public void onLink(Uri uri, CharSequence title, String matchingText);
		/**
		 * 見つかったリンクの数を通知する
		 * @param count
		 */
		public void onLinkCount(int count);
	}

	/** フィルタ適用時にdestとして渡す空のテキスト */
	private static final Spanned EMPTY_TEXT = new SpannedString("");

	/**
	 * テキストからリンクを見つけ出す
	 * (見つけたURLSpanごとにcallback.onLinkをコールする)
	 * @param callback
	 * @param text
	 */
	public static void findLinks(final LinkCallback callback, final String text) {
		// Without a callback, nothing is scanned or reported.
		if (callback == null) return;
		try {
			if (text != null && text.length() > 0) {
				try {
					final SpannableString msg = new SpannableString(text);
					// 各種リンクを指定してURLSpanをセットする
					Linkify.addLinks(msg, Linkify.ALL);
					// リンク部分を取り出す
					final Object[] spans = msg.getSpans(0, msg.length(), Object.class);
					if (spans != null && spans.length > 0) {
						// 見つかったリンクの数を渡す
						callback.onLinkCount(spans.length);
						for (final Object span: spans) {
							if (span instanceof URLSpan) {
								final URLSpan url = (URLSpan)span;
								// 見つかったリンクのインデックスを取得
								final Uri uri = Uri.parse(url.getURL());
								final String scheme = uri.getScheme();
								final int matchStart = msg.getSpanStart(span);
								final int matchEnd = msg.getSpanEnd(span);
								int start = matchStart;
								int end = matchEnd;
								// Mailto スキームの場合は本文から抽出
								try {
									// 前後の<〜>で囲まれた範囲を除外対象にする
									if ("mailto".equals(scheme)) {
										int ltPos = findCharFrom(msg, matchStart, -1, '<');
										int gtPos = findCharFrom(msg, matchEnd, +1, '>');
										if (ltPos >= 0 && gtPos >= 0) {
											start = ltPos;
											end = gtPos + 1;
										}
									}
								} catch (final Exception e) {}
								// matching is the whole text with the link range cut out and
								// trimmed, while the title passed alongside is the link text
								// itself.
								final String matching = excludeRange(msg, start, end).toString().trim();
								// タイトルはリンク部分の文字列
								callback.onLink(uri, msg.subSequence(matchStart, matchEnd), matching);
							}
						}
					} else {
						callback.onLinkCount(0);
					}
				} catch (final Throwable e) {
					;
				}
			} else {
				callback.onLinkCount(0);
			}
		} catch (final Throwable e) {
			throw e;
		}
	}

	/**
	 * 指定した位置からstep毎に移動しつつ指定文字を探す
	 * step毎に指定文字を含むかどうか判定するので1文字ずつしか移動しない
	 * @param msg
	 * @param offset
	 * @param step
	 * @param c
	 * @return -1:見つからない
	 */
	private static int findCharFrom(final SpannableString msg, final int offset, final int step, final char c) {
		// The scan starts at offset itself and stops at either end of the text; a step of 0 or a
		// character not found gives -1.
		if (step != 0) {
			for (int i = offset, n = msg.length(); i >= 0 && i < n; i += step) {
				final char _c = msg.charAt(i);
				if (!Character.isWhitespace(_c) && _c == c) return i;
			}
		}
		return -1;
	}

	/**
	 * 見つかった最初のリンクを返す
	 * @param text
	 * @return 見つからなければnull, <Uri, String>を返す
	 */
	public static PlacementResult<Uri, String> firstLink(final String text) {
		// Only the first span is examined. The result is the URI paired with the trimmed text
		// minus the link; empty text, no link or any exception gives null.
		if (text != null && text.length() > 0) {
			try {
				final SpannableString msg = new SpannableString(text);
				Linkify.addLinks(msg, Linkify.WEB_URLS);
				final Object[] spans = msg.getSpans(0, msg.length(), Object.class);
				if (spans != null && spans.length > 0) {
					final Object span = spans[0];
					if (span instanceof URLSpan) {
						final Uri uri = Uri.parse(((URLSpan)span).getURL());
						final String scheme = uri.getScheme();
						final int matchStart = msg.getSpanStart(span);
						final int matchEnd = msg.getSpanEnd(span);
						final String matching = excludeRange(msg, matchStart, matchEnd).toString();
						return PlacementResult.create(uri, ("mailto".equals(scheme) ? matching.replace("<>", "") : matching).trim());
					}
				}
			} catch (final Exception e) {}
		}
		return null;
	}

	/** 指定した部分を除外したStringBuilderを返す */
	private static StringBuilder excludeRange(final SpannableString msg, final int start, final int end) {
		final StringBuilder sb = new StringBuilder();
		// Characters in [start, end) are skipped; when start >= end nothing is skipped and the
		// whole text is copied.
		for (int i = 0, n = msg.length(); i < n; i++) {
			if (i < start || i >= end) {
				sb.append(msg.charAt(i));
			}
		}
		return sb;
	}

	/**
	 * 指定したフィルタを適用する
	 * @param src
	 * @param filters
	 * @return
	 */
	public static CharSequence applyFilters(final CharSequence src, final InputFilter[] filters) {
		// Each filter receives the previous filter's output as source, with an empty dest at 0..0;
		// a null return means the text is kept unchanged. An exception discards the partial work
		// and returns src.
		if (src != null && filters != null && filters.length > 0) {
			try {
				CharSequence result = src;
				for (final InputFilter filter: filters) {
					final CharSequence _result = filter.filter(result, 0, result.length(), EMPTY_TEXT, 0, 0);
					if (_result != null) {
						result = _result;
					}
				}
				return result;
			} catch (final Exception e) {}
		}
		return src;
	}
}
