package jp.co.telrotia.android.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.telrotia.android.app.dskvzr.R;

public class AboutUtils {

	private AboutUtils() {
	}

	/**
	 * 製品紹介ページへ飛ぶリスナを返します
	 */
	public static View.OnClickListener makeAboudListener(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resources res = activity.getResources();
				String homepage = res.getString(R.string.app_homepage);
				String logoLink = res.getString(R.string.app_ourproducts);
				Uri link = Uri.parse(logoLink);
				// If no activity handles the products link, the homepage is tried instead; a
				// second failure is ignored, so the tap does nothing.
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, link));
				} catch (ActivityNotFoundException e) {
					try {
						link = Uri.parse(homepage);
						activity.startActivity(new Intent(Intent.ACTION_VIEW, link));
					} catch (Exception e1) {
						// 握りつぶす
					}
				}
			}
		};
	}

	public static AlertDialog createAboutDialog(Activity activity) {
		Resources res = activity.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.app_name);
		builder.setPositiveButton(R.string.about_button_ok, null);

		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.about_dialog, (ViewGroup) activity.findViewById(R.id.layout_about_root));

		ImageView imageView = (ImageView) layout.findViewById(R.id.about_logo);
		imageView.setOnClickListener(AboutUtils.makeAboudListener(activity));

		// Stays empty if the package lookup fails, so the text then reads "name - " followed by a
		// newline.
		String version = "";
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			version = "Ver. " + info.versionName;
		} catch (Exception e) {
			// ignore;
		}

		TextView textView = (TextView) layout.findViewById(R.id.about_text);
		textView.setText(res.getString(R.string.app_name) + " - " + version + "\n" + res.getString(R.string.app_copyright) + "\n");
		Linkify.addLinks(textView, Linkify.WEB_URLS);

		builder.setView(layout);

		return builder.create();
	}
	
}
