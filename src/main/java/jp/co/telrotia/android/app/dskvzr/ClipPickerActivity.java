/*
 * Shows a dialog listing activities that can handle the clip held by a ShareTargetPicker, and
 * returns the chosen one to the caller as a shortcut-creation result. createDialog fills
 * logic.targets from one of three sources: an intent stored in the clip, links parsed from the
 * clip's text, or apps that accept that text. All three sources go through one IntentDispatcher,
 * whose filters and post filters shape the list. An empty list gives a message dialog. Otherwise
 * the picker handles list clicks, with this activity as its listener, and onTargetChosen sets the
 * shortcut result and finishes.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;

import app.ads.ActionLabelResolver;
import app.ads.ActivityItem;
import app.ads.BaseDialogActivity;
import app.ads.ComponentFilter;
import app.ads.DrawableTagger;
import app.ads.IntentDispatcher;
import app.ads.IntentListAdapter;
import app.ads.LinkExtractor;
import app.ads.PackageFilter;
import app.ads.ShareTargetPicker;
import app.ads.ShortcutUtils;
import app.ads.TelLinkExpander;

/**
 * 選択肢の中からインテントを1つ選択し、ショートカットとして結果に返すためのActivity
 *
 */
public class ClipPickerActivity
extends BaseDialogActivity
implements ShareTargetPicker.TargetChosenListener {

    /**
     * ダイアログのボタンが押されたときに終了するリスナ
     */
    private final OnClickListener finishListener = new OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    @Override
    public Dialog createDialog() {
        // Cancelled is set first, so every exit without a choice (cancel button, back, empty list,
        // unresolvable choice) reports RESULT_CANCELED; only onTargetChosen replaces it.
        this.setResult(Activity.RESULT_CANCELED);

        //
        // 選択肢を用意
        //
        ShareTargetPicker logic = new ShareTargetPicker(this);
        Context context;
        // The list is built only when the picker has no targets yet, holds a clip, and its
        // activity reference still yields a context; if any of these fails, targets stays null and
        // the no-intent dialog follows.
        if (logic.targets == null && logic.clip != null && (context = logic.activityRef.get()) != null) {
            // One collector serves all three branches below; only its filters field is swapped, in
            // the plain-text branch.
            IntentDispatcher collector = new IntentDispatcher();
            collector.results = new ArrayList<>();
            collector.counter.set(0);
            collector.postFilters = new IntentDispatcher.Filter2[]{new ComponentFilter(getComponentName()), new ActionLabelResolver(context),
                    new DrawableTagger(logic.resources.getString(R.string.a0016_select_on_launch), logic.defaultIcon)};
            PackageFilter resolveFilter = new PackageFilter(context.getPackageManager(), false);
            resolveFilter.resolveAll = true;
            collector.filters = new IntentDispatcher.Filter2[]{resolveFilter};

            // A null result means the clip holds no intent, so its second element is treated as
            // text instead.
            Intent clipIntent = ShareTargetPicker.toIntent(logic.clip.first, logic.clip.second);
            if (clipIntent != null) {                                   // クリップ内のインテントをそのまま選択肢にする
                collector.dispatch(new ActivityItem(clipIntent), new IntentDispatcher.Filter2[0]);
                logic.targets = collector.prepareResults(context);
            } else {
                CharSequence text = ShareTargetPicker.castTo(CharSequence.class, logic.clip.second);
                if (!TextUtils.isEmpty(text)) {
                    LinkExtractor extractor = new LinkExtractor();
                    extractor.clear();
                    extractor.parse(text.toString(), 10);
                    if (extractor.getResults().length() > 0) {        // テキスト中のリンクを先頭から順に選択肢にする
                        int length = extractor.getResults().length();
                        for (int i = 0; i < length; i++) {
                            // A link whose intent cannot be built or dispatched is skipped, and
                            // the remaining links are still offered.
                            try {
                                Intent linkIntent = extractor.getIntent(i);
                                // The counter runs downward so earlier links get larger values;
                                // with 3 links the dispatches see 3, 2 and 1.
                                collector.counter.set(length - i);
                                collector.dispatch(new ActivityItem(linkIntent, null), new IntentDispatcher.Filter2[0]);
                            } catch (Exception e) {}
                        }
                        logic.targets = collector.prepareResults(context);
                    } else {                                            // テキストそのものを渡せる先を選択肢にする
                        collector.filters = new IntentDispatcher.Filter2[]{new TelLinkExpander(),
                                new PackageFilter(context.getPackageManager(), true)};
                        ShareTargetPicker.addTextTargets(collector, text.toString());
                        collector.filters = new IntentDispatcher.Filter2[0];
                        logic.targets = collector.prepareResults(context);
                    }
                }
            }
        }
        // targets is null when the build was skipped or the text was empty; both cases count as
        // size 0.
        int size = (logic.targets == null) ? 0 : logic.targets.size();
        if (size <= 0) {                                                // 表示対象となるアクティビティがない
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.a0016_picker_title_no_intent);
            builder.setMessage(R.string.a0016_picker_message_no_intent); // アプリがないならないでそれっぽいメッセージを表示
            builder.setCancelable(true);
            builder.setOnCancelListener(this);
            builder.setPositiveButton(android.R.string.ok, this.finishListener);
            return builder.create();
        }

        //
        // 選択肢が選ばれた時の通知先を設定
        //
        logic.listener = this;
        //
        // UI組み立て
        //
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.a0016_picker_title);
        builder.setNegativeButton(android.R.string.cancel, this.finishListener);

        // The adapter shows the same target list the picker resolves clicks against, so both are
        // filled from logic.targets.
        IntentListAdapter adapter = new IntentListAdapter<>(
                this, R.layout.i037_intent_list_item);
        adapter.addItems(logic.targets);

        builder.setAdapter(adapter, logic);
        builder.setIcon(R.drawable.zaa0020_clip);
        builder.setCancelable(true);
        builder.setOnCancelListener(this);
        return builder.create();
    }

    /**
     * 選択肢のうちの一つを選んだときの処理。<br>
     * 選ばれたインテントからショートカット作成用の結果インテントを組み立てる。
     */
    @Override
    public final void onTargetChosen(Intent intent, String title, Drawable dr) {

        Intent shortcutIntent = null;
        // A target that no longer resolves to an activity produces no result, and the
        // RESULT_CANCELED from createDialog stands.
        if (ShortcutUtils.resolveActivity(this.getPackageManager(), intent) != null) {
            // The icon resource is looked up only when no drawable was supplied, falling back to
            // the app icon resource.
            ShortcutIconResource siRes = (dr != null)
                            ? null
                            : ShortcutUtils.getShortcutIconResource(
                                    this, intent, R.drawable.aappicon);
            shortcutIntent = new Intent();
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            if (dr != null) {
                // The drawable is rendered into an ARGB bitmap of its intrinsic width and height,
                // which becomes the shortcut icon.
                Bitmap bitmap = Bitmap.createBitmap(
                        dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                dr.draw(canvas);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            } else {
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, siRes);
            }
        }

        if (shortcutIntent != null) {
            this.setResult(Activity.RESULT_OK, shortcutIntent);
        }
        // The activity finishes whether or not a shortcut result was set.
        finish();
    }
}
