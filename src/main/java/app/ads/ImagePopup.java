/*
 * Shows an enlarged image of a ListView row in a centered PopupWindow, taking images from the
 * list's adapter, which must implement PopupImageSource. show() builds a new instance, inflates
 * and sizes the popup, dims the list's parent FrameLayout and then calls showPosition, which
 * disables navigation and posts the image load to the source's background worker. The source
 * answers through ImageLoadCallback, and ImageLoadReceiver hands the result to bindImage, which
 * prepares texts and listeners on the calling thread and posts all view changes to the main
 * thread. A PopupGestureListener kept in the image view's tag holds the swipe targets, which are
 * cleared at each load and restored once the new image is bound.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.R;

/**
 * ポップアップ拡大表示
 */
public final class ImagePopup implements OnClickListener {
    /**
     * Stays null until show creates it, and stays null if the inflated layout has no image view;
     * each entry point checks it before use.
     */
    PopupWindow popup;
    /**
     * Set once in show to the finder over the popup's root view. It is read from the worker thread
     * and the main thread, so it is held in an AtomicReference.
     */
    AtomicReference<ViewFinder> viewHolderRef = new AtomicReference<ViewFinder>();

    /**
     * Bound to the main looper, so view updates posted from bindImage run on the UI thread
     * whichever thread delivered the loaded image.
     */
    private Handler handler;
    protected final AppContextHolder contextRef;
    protected final PopupSelectionListener listener;
    protected final PopupImageSource source;
    protected final BackgroundWorker asyncWorker;
    protected final int baseSize;
    protected final int maxSize; // ポップアップ画像の最大サイズ
    protected final LoadOptions size; // ポップアップ画像の目標サイズ
    /**
     * Visible display frame of the hosting activity's window, or null when the context is not an
     * Activity or the lookup threw.
     */
    protected final Rect visibleFrame;

    /**
     * Parent FrameLayout of the list, whose foreground is darkened while the popup is open. It is
     * null when the parent is another type, and then no dimming and no dismiss listener are
     * installed.
     */
    private FrameLayout container;

    /**
     * The context must be non-null, because the resource lookups below dereference it.
     */
    private ImagePopup(final Context context, final PopupSelectionListener listener, final PopupImageSource source, final BackgroundWorker asyncWorker) {
        this.contextRef = new AppContextHolder(context);
        this.asyncWorker = asyncWorker;

        //  画面全体のフレームを取得
        Rect visibleFrame = null;
        // Any exception here is swallowed and leaves the frame null, so the size calculation falls
        // back to the display metrics.
        try {
            final Activity activity = (context != null
                && Activity.class.isInstance(context) ? Activity.class.cast(context) : null);
            if (activity != null) {
                visibleFrame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            }
        } catch(final Exception ex) {
        }
        this.visibleFrame = visibleFrame;

        this.baseSize = context.getResources().getDimensionPixelSize(R.dimen.thmpopup_rect);

        // ポップアップ画像の最大サイズ決定
        {
            // 画面のサイズを取得
            int shortSideLen = 0;
            if (this.visibleFrame != null) {
                // Takes the shorter side, so the popup fits in either orientation.
                shortSideLen = Math.min(this.visibleFrame.width(), this.visibleFrame.height());
            }
            // Zero means no frame was obtained or the frame is empty, so the full display size is
            // used instead.
            if (shortSideLen == 0) {
                final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                shortSideLen = Math.min(metrics.heightPixels, metrics.widthPixels);
            }

            // 画面に合わせて決めたサイズは決めうち
            final int calculatedMaxSize = ((shortSideLen * 3) >> 2); // 画面の3/4
            // Example: a 1080 x 1920 frame gives a short side of 1080, and 1080 * 3 >> 2 = 810.
            // The resource base size wins only when it is larger.
            this.maxSize = Math.max(
                calculatedMaxSize,
                baseSize
            );
        }

        // ポップアップ画像のbitmap読み込みサイズ決定
        size = new LoadOptions();
        // Images are requested at 7/5 of the base size. With integer arithmetic, a base of 200 px
        // gives 1400 / 5 = 280 px per side.
        size.width = (baseSize * 7 / 5);
        size.height = (baseSize * 7 / 5);

        // その他処理に必要な情報を取得
        this.source = source;
        this.listener = listener;

        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Used both by the select button and as the double-tap action. It dismisses the popup first
     * and ignores any failure there, so the listener still learns of the selection if dismissal
     * throws.
     */
    final class SelectClickListener implements OnClickListener {
        private final PopupSelectionListener listener;
        private final int position;
        private final long itemId;

        SelectClickListener(final PopupSelectionListener listener, final int position, final long itemId) {
            this.listener = listener;
            this.position = position;
            this.itemId = itemId;
        }

        @Override
        public final void onClick(final View v) {
            try {
                popup.dismiss();
            } catch (final Exception ex) {
                // ignore.
            }
            listener.selectedInPopup(position, itemId);
        }
    }


    /**
     * Reloads another position into the same popup views; showPosition does nothing once the popup
     * is no longer showing.
     */
    final class PrevNextClickListener implements OnClickListener {
        private final int position;

        PrevNextClickListener(final int position) {
            this.position = position;
        }

        @Override
        public final void onClick(View v) {
            showPosition(position);
        }
    }


    /**
     * The url passed in is the image title from bindImage. The MIME type is derived from the URL's
     * extension, and an empty result is passed on as null. itemId is always reported as 0, and any
     * exception, including one from the listener, is dropped.
     */
    final class ExpandClickListener implements OnClickListener {
        private final PopupSelectionListener listener;
        private final int position;
        private final String url;

        ExpandClickListener(final PopupSelectionListener listener, final int position, final String url) {
            this.listener = listener;
            this.position = position;
            this.url = url;
        }

        @Override
        public final void onClick(final View view) {
            try {
                // Example: a URL ending in "photo.jpg" yields the extension "jpg", which the
                // platform map turns into "image/jpeg"; an unknown extension yields null.
                final String ext = (url == null ? null : MimeTypeMap.getFileExtensionFromUrl(url));
                String mimeType = (url == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));

                listener.expandedInPopup(position, 0, (TextUtils.isEmpty(mimeType)? null : mimeType));
            } catch (final Exception ex) {
                ; // ignore.
            }
        }
    }


    /**
     * Result object handed from the image source to the callback. Accessors are synchronized
     * because it is filled on the worker thread and read on the main thread, though index and
     * total are plain public fields outside that lock. Alpha starts opaque at 255 and setDimmed
     * lowers it to 200; markInvalid hides the expand button.
     */
    public static final class PopupImage {
        private String title;
        private Bitmap bitmap;
        private int imageWidth;
        private int imageHeight;
        private int alpha = 255;
        private boolean valid = true;
        public int index,total;

        public PopupImage() {}

        public PopupImage(final String title, final Bitmap bitmap, final int width, final int height) {
            this.title = title;
            this.bitmap = bitmap;
            this.imageWidth = width;
            this.imageHeight = height;
        }

        /**
         * A cancelled loader yields a null bitmap, which bindImage replaces with a blank
         * placeholder and the error view; the unrotated dimensions are copied either way. A null
         * loader leaves the object unchanged. Returns this for chaining.
         */
        public final synchronized PopupImage applyFrom(final BitmapLoader bitmapLoader) {
            if (bitmapLoader != null) {
                bitmap = (bitmapLoader.cancelled ? null : bitmapLoader.getBitmap());
                imageWidth = bitmapLoader.unrotatedWidth;
                imageHeight = bitmapLoader.unrotatedHeight;
            }
            return this;
        }

        public final synchronized String getTitle() {
            return title;
        }

        public final synchronized void setTitle(final String title) {
            this.title = title;
        }

        public final synchronized Bitmap getBitmap() {
            return bitmap;
        }

        public final synchronized boolean isValid() {
            return valid;
        }

        public final synchronized void markInvalid() {
            this.valid = false;
        }

        public final synchronized int getImageWidth() {
            return imageWidth;
        }

        public final synchronized int getImageHeight() {
            return imageHeight;
        }

        public final synchronized int getAlpha() {
            return alpha;
        }

        public final synchronized void setDimmed() {
            this.alpha = 200;
        }

        public final synchronized int getIndex() {
            return index;
        }

        public final synchronized int getTotal() {
            return total;
        }
    }


    /**
     * A prevPosition or nextPosition of -1 means there is no neighbour in that direction, and the
     * matching button is then disabled.
     */
    public interface ImageLoadCallback {
        void onImageLoaded(final PopupImage image, final int position, final long itemId, final int prevPosition, final int nextPosition);
    }


    /**
     * 非同期実行 
     */
    final class ImageLoadReceiver implements ImageLoadCallback {
        /**
         * May run on whatever thread the source calls it from. It only locates the image view and
         * hands over to bindImage, and it swallows any exception so a failed bind never reaches
         * the source.
         */
        @Override
        public final void onImageLoaded(
            final PopupImage image,
            final int position, final long itemId,
            final int prevPosition, final int nextPosition
        ) {
            try {
                final ViewFinder holder = viewHolderRef.get();
                if (holder == null) { return; }

                final ImageView thmView = holder.findView(R.id.i045_image, ImageView.class);
                if (thmView != null) {
                    bindImage(thmView, image, position, itemId, prevPosition, nextPosition);
                }
            } catch(final Exception ex) {
            }
        }
    }


    /**
     * ポップアップの画像読込を処理します。
     * @param position 表示するポジション
     */
    public final void showPosition(final int position) {
        // Ignores navigation or swipes that arrive after the popup was dismissed.
        if (popup == null || !popup.isShowing()) {
            return;
        }
        final View popupInner = popup.getContentView();
        final ViewGroup popupRoot = (popupInner != null
            && ViewGroup.class.isInstance(popupInner) ? ViewGroup.class.cast(popupInner) : null);

        final View imageCandidate = popupRoot.findViewById(R.id.i045_image);
        final ImageView imageView = (imageCandidate != null
            && ImageView.class.isInstance(imageCandidate) ? ImageView.class.cast(imageCandidate) : null);
        if (imageView == null) {
            return;
        }

        // 前へボタンと次へボタンは、読み込みが終わったら有効にする
        final ViewFinder holder = viewHolderRef.get();
        // Both buttons stay disabled until bindImage re-enables the ones that have a target, so
        // taps on them are not taken while a load is running.
        if (holder != null) {
            View view;
            view = holder.findView(R.id.thmpopup_prev, View.class);
            if (view != null) { view.setEnabled(false); }
            view = holder.findView(R.id.thmpopup_next, View.class);
            if (view != null) { view.setEnabled(false); }
        }

        // タッチリスナーの新旧ポジションを-1に変更して無効化する
        final Object touchListener = imageView.getTag();
        final PopupGestureListener gestureListener = (touchListener != null
            && PopupGestureListener.class.isInstance(touchListener) ? PopupGestureListener.class.cast(touchListener) : null);
        {
            if (gestureListener != null) {
                // Resetting the targets to -1 makes onFling ignore swipes, and the null listener
                // makes double taps do nothing until the new image is bound.
                gestureListener.setTargets(-1, -1, null);
            }
        }

        // 画像の表示要求を出す
        asyncWorker.post(new Runnable() {
            @Override
            public final void run() {
                // Runs on the source's background worker; a fresh receiver for each request
                // forwards the result to bindImage.
                final ImageLoadCallback callback = new ImageLoadReceiver();

                // エラーは起きるものとみなしてtry-catchで握る
                // 標準画像では実行
                try {
                    // Exceptions from the source are dropped here, while an OutOfMemoryError
                    // triggers one retry below.
                    source.loadPopupImage(position, size, callback);
                } catch (final Exception ex2) {
                } catch (final OutOfMemoryError ex3) {
                    try {
                        // 小さな画像で再チャレンジ
                        final LoadOptions lowerSize = new LoadOptions();
                        // Retries at half size per side, so 280 x 280 becomes 140 x 140; any
                        // failure of the retry is dropped as well.
                        lowerSize.width = (size.width >> 1);
                        lowerSize.height = (size.height >> 1);

                        source.loadPopupImage(position, lowerSize, callback);
                    } catch (final Throwable ex1) {
                    }
                }
            }
        }, true);
    }


    /**
     * スワイプ
     */
    class PopupGestureListener extends GestureDetector.SimpleOnGestureListener implements OnTouchListener {
        /**
         * Installed as the image view's touch listener and stored in its tag so showPosition and
         * bindImage can reach it. The targets are written by showPosition and by bindImage's
         * main-thread runnable, and read in the gesture callbacks, all under this object's lock.
         */
        private final GestureDetector detector;

        // 前へ移動先
        private int prevPosition = -1;
        // 次へ移動先
        private int nextPosition = -1;
        // ダブルタップ時のクリック処理
        private OnClickListener clickListener;

        PopupGestureListener(Context context) {
            detector = new GestureDetector(context, this);
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            return detector.onTouchEvent(event);
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            // Only mostly horizontal flings count. A positive velocityX (finger moving right) goes
            // to the previous position, a negative one goes to the next, and negative targets are
            // ignored. The fling is consumed in every case.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                try {
                    int position = -1;
                    if (velocityX > 0) {
                        // 前へ移動する
                        synchronized (this) {
                            position = prevPosition;
                        }
                        if (position >= 0) {
                            showPosition(position);
                        }
                    } else if (velocityX < 0) {
                        // 次へ移動する
                        synchronized (this) {
                            position = nextPosition;
                        }
                        if (position >= 0) {
                            showPosition(position);
                        }
                    }
                } catch (final Exception ex) {
                    ;// ignore.
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // 選択結果を渡して項目を選択する
            OnClickListener listener = null;
            // The listener is copied under the lock and called outside it, so setTargets is not
            // blocked while the selection runs. SelectClickListener ignores the null view it
            // receives.
            synchronized (this) {
                listener = clickListener;
            }
            try {
                if (listener != null) {
                    listener.onClick(null);
                }
            } catch(final Exception ex) {
                ;
            }
            return super.onDoubleTap(event);
        }

        /**
         * Called with -1, -1 and null while an image loads, and with real targets once an image is
         * bound.
         */
        final synchronized void setTargets(final int prevPosition, final int nextPosition, final OnClickListener clickListener) {
            this.prevPosition = prevPosition;
            this.nextPosition = nextPosition;
            this.clickListener = clickListener;
        }
    }


    /**
     * Called from ImageLoadReceiver, normally on the worker thread. The listeners and the title,
     * size and location texts are built here, and only the view changes are posted to the main
     * thread. It does nothing if the popup is closed, no image was delivered or the view finder is
     * missing.
     */
    void bindImage(
        final ImageView imageView, final PopupImage source, final int position, final long itemId,
        final int prevPosition, final int nextPosition
    ) {
        // もう閉じられている場合/読み込み失敗の場合は何もしない
        if (popup == null || !popup.isShowing()) {
            return;
        }
        if (source == null) {
            return;
        }
        final ViewFinder holder = viewHolderRef.get();
        if (holder == null) {
            return;
        }

        // クリックリスナーを生成
        final OnClickListener expandListener = 
            (source.isValid() ? new ExpandClickListener(listener, position, source.getTitle()) : null)
        ;
        // The expand listener exists only for valid images and uses the title as the URL to open;
        // the select listener also becomes the double-tap action below.
        final OnClickListener selectClickListener =
             new SelectClickListener(listener, position, itemId)
        ;

        // 新旧の位置が変わったかどうかで、スワイプの結果も変わる
        final OnClickListener prevClickListener =
            (prevPosition == -1 ? null : new PrevNextClickListener(prevPosition))
        ;
        // A -1 neighbour yields no listener, which makes bindButton disable that button.
        final OnClickListener nextClickListener =
            (nextPosition == -1 ? null : new PrevNextClickListener(nextPosition))
        ;

        // テキスト情報を取得
        final TextView titleView = holder.findView(R.id.i045_title, TextView.class);
        final TextView descView = holder.findView(R.id.i045_desc, TextView.class);
        final TextView locView = holder.findView(R.id.thmpopup_location, TextView.class);

        // A null title is shown as empty text.
        final String title = (source.getTitle() == null ? "" : source.getTitle());

        // ポップアップ画像のサイズと縮小率の表示
        final String desc;
        {
            final String tempDesc;
            final Context context = contextRef.get();
            if (context == null) {
                tempDesc = "";
            } else {
                final int imageWidth = source.getImageWidth();
                final int imageHeight = source.getImageHeight();

                // Zero or negative dimensions mean the size could not be found, so the failure
                // message is shown without a ratio.
                if (imageWidth <= 0 || imageHeight <= 0) {
                    // 画像サイズを特定できない場合
                    tempDesc = context.getString(R.string.popup_desc_failed);
                } else {
                    final int maxImageSize = Math.max(imageWidth, imageHeight);
                    // Gives the popup's maximum size as a percentage of the image's longer side.
                    // Example: maxSize 810 and a 1620 x 1200 image give 81000 / 1620 = 50; a
                    // 405-pixel image gives 200.
                    final int resizeRatio = ((maxSize * 100) / maxImageSize);
                    tempDesc = context.getString(R.string.popup_desc, imageWidth, imageHeight, resizeRatio);
                }
            }
            desc = tempDesc;
        }

        // XX/YY形式の画像位置表示
        final String loc;
        {
            final String tempLoc;
            final Context context = contextRef.get();

            if (context == null) {
                tempLoc = "";
            } else {
                final int total = source.getTotal();
                // Without a known total, the location text is left empty.
                if (total > 0) {
                    // 全件数が判明しているときのみに有効
                    final int index = source.getIndex();
                    tempLoc = context.getString(R.string.popup_location, index, total);
                } else {
                    tempLoc = "";
                }
            }
            loc = tempLoc;
        }

        // ジェスチャーリスナを取得
        final Object touchListener = imageView.getTag();
        final PopupGestureListener gestureListener = (touchListener != null
            && PopupGestureListener.class.isInstance(touchListener) ? PopupGestureListener.class.cast(touchListener) : null);

        // Views are only touched on the main thread, and everything used inside was computed or
        // captured beforehand.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // 拡大ボタンにイベントハンドラをセット
                if (expandListener == null) {
                    // Without an expand listener, the button is hidden rather than disabled.
                    View view;
                    view = holder.findView(R.id.i045_expand, View.class);
                    if (view != null) { view.setVisibility(View.GONE); }
                } else {
                    View view;
                    view = holder.findView(R.id.i045_expand, View.class);
                    if (view != null) { view.setOnClickListener(expandListener); }
                    view = holder.findView(R.id.i045_expand, View.class);
                    if (view != null) { view.setVisibility(View.VISIBLE); }
                }

                // ナビゲーションボタンにイベントハンドラをセット
                bindButton(R.id.thmpopup_prev, prevClickListener);
                bindButton(R.id.thmpopup_next, nextClickListener);

                // 選択ボタンにイベントハンドラをセット
                bindButton(R.id.i045_submit, selectClickListener);

                // テキスト情報をセット
                if (titleView != null) { titleView.setText(title); }
                if (descView != null) { descView.setText(desc); }
                if (locView != null) { locView.setText(loc); }

                // 新旧の位置をセットしたり
                ImagePopup.this.bindImage(imageView, source.getBitmap(), source.getAlpha());
                // Swipe and double-tap targets are restored last, after the new image is in place.
                gestureListener.setTargets(prevPosition, nextPosition, selectClickListener);
            }

            // A null listener only disables the button and leaves any earlier listener attached; a
            // button is enabled again only together with a new listener.
            private void bindButton(final int buttonId, final OnClickListener clickListener) {
                if (clickListener == null) { // 用意されていなければ無効化
                    View view;
                    view = holder.findView(buttonId, View.class);
                    if (view != null) { view.setEnabled(false); }
                } else { // 用意されていればセット
                    View view;
                    view = holder.findView(buttonId, View.class);
                    if (view != null) { view.setOnClickListener(clickListener); }
                    view = holder.findView(buttonId, View.class);
                    if (view != null) { view.setEnabled(true); }
                }
            }
        });
    }

    /**
     * ポップアップ画像を、指定した値で表示します。
     * @param imageView 画像ViewControl
     * @param imageBitmap 画像
     * @param imageAlpha 透明値
     */
    private final void bindImage(final ImageView imageView, final Bitmap imageBitmap, final int imageAlpha) {
        // Hides the error view on each call and shows it again only when there is no bitmap.
        final ViewFinder holder = viewHolderRef.get();
        if (holder == null) {
            return;
        }

        View view;
        view = holder.findView(R.id.i045_error, View.class);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        // A value of 255 draws the image opaque; 200 draws dimmed images slightly faded.
        imageView.setAlpha(imageAlpha);

        if (imageBitmap == null) {
            // A tiny, fully transparent bitmap replaces the previous image so it does not stay
            // visible behind the error view.
            final Bitmap noDataBitmap = Bitmap.createBitmap(new int[]{0,0,0,0}, 2, 2, Bitmap.Config.ARGB_4444);

            view = holder.findView(R.id.i045_error, View.class);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            imageView.setImageBitmap(noDataBitmap);
        } else {
            imageView.setImageBitmap(imageBitmap);
        }

        // 画面を再描画させます。
        imageView.invalidate();
    }

    /***
     * ポップアップウィンドウのクローズ
     */
    @Override
    public final void onClick(final View view) {
        // Dismissing runs the dismiss listener installed in show, which restores the container
        // foreground and notifies the source.
        if (popup == null) {
            return;
        }
        try {
            popup.dismiss();
        } catch (final Exception ex) {
            // ignore.
        }
    }


    /**
     * expandedInPopup receives itemId 0 from ExpandClickListener, and a null mimeType when none
     * could be derived.
     */
    public interface PopupSelectionListener {
        public void selectedInPopup(final int position, final long itemId);
        public void expandedInPopup(final int position, final long itemId, final String mimeType);
    }


    /**
     * Implemented by the ListView's adapter. loadPopupImage runs on the worker returned by
     * getAsyncWorker and reports through the callback; popupClosed is called on dismissal only
     * when a container FrameLayout was found.
     */
    public interface PopupImageSource {
        void loadPopupImage(int position, LoadOptions size, ImageLoadCallback callback);
        BackgroundWorker getAsyncWorker();
        void popupClosed();
    }


    /**
     * Does nothing unless the list's adapter implements PopupImageSource. The popup must be
     * showing before showPosition runs, because showPosition and bindImage return early otherwise.
     */
    public static void show(final PopupSelectionListener listener, final ListView list, int position) {
        final Context context = list.getContext();

        final PopupImageSource source;
        {
            final Object adapter = list.getAdapter();
            final PopupImageSource temporarySource = (adapter != null
                && PopupImageSource.class.isInstance(adapter) ? PopupImageSource.class.cast(adapter) : null);
            if (temporarySource == null) {
                source = null;
            } else {
                source = temporarySource;
            }
        }
        if (source == null) {
            return;
        }

        // Each call builds a new instance, so the popup below is always created afresh.
        final ImagePopup imagePopup = new ImagePopup(context, listener, source, source.getAsyncWorker());

        // ポップアップの背景を黒くダイミングする
        final FrameLayout container;
        {
            final Object obj = list.getParent();
            container = (obj != null
                && FrameLayout.class.isInstance(obj) ? FrameLayout.class.cast(obj) : null);
            imagePopup.container = container;
        }

        //ベースとなる全体レイアウトを読み込み pPopupのrootへセットする
        // 表示したポップアップを再利用する
        if (imagePopup.popup == null) {
            // 初回必ず実行される
            View popupRoot;
            {
                final Context popCntxt = imagePopup.contextRef.get();
                final LayoutInflater inflater = LayoutInflater.from(popCntxt);

                // Inflated without a parent view; the popup window becomes its container.
                popupRoot = inflater.inflate(R.layout.i045_popup, null);

                final ImageView image;
                {
                    final View view = popupRoot.findViewById(R.id.i045_image);
                    image = (view != null
                        && ImageView.class.isInstance(view) ? ImageView.class.cast(view) : null);
                }
                // 画像Viewが見つからない場合はポップアップを作らない
                if (image != null) {
                    {
                        // Fixes the image view to a maxSize square. If the layout has no image
                        // view, the popup stays null and is never shown.
                        image.setMinimumHeight(imagePopup.maxSize);
                        image.setMinimumWidth(imagePopup.maxSize);
                        // 画像の最大サイズを指定
                        image.setMaxHeight(imagePopup.maxSize);    // 設定したうえで、画像の縦サイズを指定
                        image.setMaxWidth(imagePopup.maxSize);   // 設定したうえで、画像の横サイスを指定
                        final ViewGroup.LayoutParams params = image.getLayoutParams();
                        // イメージのViewContorlパラメータを通常所最大と同じサイズに指定
                        if (params != null) {
                            params.height = imagePopup.maxSize;
                            params.width = imagePopup.maxSize;
                        }
                    }

                    // タイトルの最大幅を設定する
                    {
                        final View view = popupRoot.findViewById(R.id.i045_title);
                        final TextView textView = (view != null
                            && TextView.class.isInstance(view) ? TextView.class.cast(view) : null);

                        if (textView != null) {
                            // Leaves a margin of 40 one_dimen units on each side. Example: with
                            // one_dimen at 2 px, the margin is 80 and maxSize 810 lets the title
                            // be 810 - 160 = 650 px wide.
                            final int margin = (int)(popCntxt.getResources().getDimension(R.dimen.one_dimen) * 40.0f);
                            textView.setMaxWidth(imagePopup.maxSize - (margin << 1));
                        }
                    }

                    // ポップアップウィンドウのベースサイズを決定
                    {
                        imagePopup.popup = new PopupWindow(
                            popupRoot,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                    }

                    // ポップアップウィンドウの背景をセットする。
                    imagePopup.popup.setBackgroundDrawable(new BitmapDrawable());

                    // ビューコントロール取得・ハンドラ設定
                    {
                        // The finder over the inflated root is shared through viewHolderRef with
                        // showPosition and bindImage.
                        final ViewFinder holder = new ViewFinder(popupRoot);
                        imagePopup.viewHolderRef.set(holder);
                    }

                    // ジェスチャーリスナを生成
                    final PopupGestureListener gestureListener = imagePopup.new PopupGestureListener(popCntxt);
                    image.setOnTouchListener(gestureListener);
                    // The tag is how showPosition and bindImage find this listener later.
                    image.setTag(gestureListener);
                    image.setClickable(true);

                    // 前へ・次へボタンの画像を設定する
                    {
                        final ViewFinder holder = imagePopup.viewHolderRef.get();
                        if (holder != null) {
                            // 前へ・次へ移動画像
                            {
                                final ImageView arrowView = holder.findView(R.id.thmpopup_prev, ImageView.class);
                                if (arrowView != null) {
                                    // The arrows come from ArrayUtil.createArrow, given 270 for
                                    // previous and 90 for next.
                                    arrowView.setImageDrawable(ArrayUtil.createArrow(popCntxt, 270, true, false));
                                }
                            }
                            {
                                final ImageView arrowView = holder.findView(R.id.thmpopup_next, ImageView.class);
                                if (arrowView != null) {
                                    arrowView.setImageDrawable(ArrayUtil.createArrow(popCntxt, 90, true, false));
                                }
                            }
                        }

                    }

                    // キーイベントを受け取れるようにフォーカス可能にします。
                    imagePopup.popup.setFocusable(true);

                    // ポップアップを閉じたときの設定
                    if (container != null) {
                        // ポップアップが閉じたときに色々戻す
                        final Drawable foreground = container.getForeground();

                        // Restores the foreground captured before dimming, then tells the source
                        // the popup has closed.
                        imagePopup.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public final void onDismiss() {
                                container.setForeground(foreground);
                                if (imagePopup.source != null) {
                                    imagePopup.source.popupClosed();
                                }
                            }
                        });
                    }
                }
            }
        }

        if (imagePopup.popup != null) {
            // Shifts the centered popup down by half the visible frame's top. For example, a top
            // of 48 px gives a y offset of 24; without a frame the offset is 0.
            final int top = ((imagePopup.visibleFrame == null)? 0: imagePopup.visibleFrame.top);
            try {
                imagePopup.popup.showAtLocation(list, Gravity.CENTER, 0, (top >> 1));
            } catch(final Exception ex) {
            }
        }

        // ポップアップの背景を黒くダイミングする
        if (container != null) {
            final Context cntxt = list.getContext();

            // A copy of the black colour drawable with alpha 0xa5 (165 of 255) darkens the list
            // behind the popup.
            Drawable coloredDrawable = cntxt.getResources().getDrawable(android.R.color.black).getConstantState().newDrawable();
            coloredDrawable.setAlpha(0xa5);
            container.setForeground(coloredDrawable);
        }

        // サイズを調整して画像を格納します。
        imagePopup.showPosition(position);
    }


    /**
     * ポップアップを開くタスク。
     */
    public static final class DeferredPopupShow implements Runnable {
        /**
         * Runnable form of show, so the popup opening can be posted to a handler or view.
         */
        private final PopupSelectionListener listener;
        private final int position;
        private final ListView list;

        public DeferredPopupShow(final PopupSelectionListener listener, final ListView list, final int position) {
            this.listener = listener;
            this.list = list;
            this.position = position;
        }

        @Override
        public final void run() {
            // A negative position, such as -1 for no item, opens nothing.
            if (position < 0) {
                return;
            }

            ImagePopup.show(listener, list, position);
        }
    }

}
