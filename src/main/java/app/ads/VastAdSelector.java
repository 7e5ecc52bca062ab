/*
 * Turns a chain of parsed VAST documents into one AdData for a listener. onVastParsed merges the
 * trackers from every document, keeps the first click-through it finds, and picks one video file
 * and one companion image by scoring their size against the screen measured in the constructor. A
 * video already in MediaCache is reported at once. Otherwise it is downloaded in the background,
 * and when that ends the listener receives either the ad or null.
 */
package app.ads;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class VastAdSelector implements VastChainTask.ChainListener {
   private static final List<String> videoMimeTypes = Arrays.asList("video/mp4", "video/3gpp");
   private static final List<String> imageMimeTypes = Arrays.asList("image/jpeg", "image/png", "image/bmp", "image/gif");
   public ParseListener listener;
   public VastChainTask pendingTask;
   private double aspectRatio;
   private int screenArea;

   public VastAdSelector(Context context) {
      Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
      int width = display.getWidth();
      int height = display.getHeight();
      // Using the long and short sides makes the values the same in either orientation: a
      // 1080x1920 screen gives aspectRatio 1.778 and screenArea 2073600.
      int longSide = Math.max(width, height);
      int shortSide = Math.min(width, height);
      double ratio = (double) longSide / (double) shortSide;
      this.aspectRatio = ratio;
      this.screenArea = longSide * shortSide;
   }

   @Override
   public final void onVastParsed(List<VastDocument> documents) {
      // The chain that produced these documents has finished, so its handle is dropped.
      this.pendingTask = null;
      // A null list means the chain yielded no ad, and the listener is told with null.
      if (documents == null) {
         if (this.listener != null) {
            this.listener.onAdReady(null);
         }
         return;
      }

      AdData adData = new AdData();
      ArrayList mediaFiles = new ArrayList();
      ArrayList companions = new ArrayList();

      for (VastDocument document : documents) {
         List impressions = XmlUtils.getChildTexts(document.node, "Impression");
         // MP_TRACKING_URL entries count as impressions alongside the standard Impression
         // elements.
         impressions.addAll(XmlUtils.getChildTexts(document.node, "MP_TRACKING_URL"));
         adData.impressions.addAll(impressions);
         adData.startTrackers.addAll(document.getTrackers("start"));
         adData.firstQuartileTrackers.addAll(document.getTrackers("firstQuartile"));
         adData.midpointTrackers.addAll(document.getTrackers("midpoint"));
         adData.thirdQuartileTrackers.addAll(document.getTrackers("thirdQuartile"));
         adData.completeTrackers.addAll(document.getTrackers("complete"));
         adData.clickTrackers.addAll(XmlUtils.getChildTexts(document.node, "ClickTracking"));
         // Only the first document that has a ClickThrough sets it; later documents cannot
         // override it.
         if (adData.clickThrough == null) {
            List clickThroughs = XmlUtils.getChildTexts(document.node, "ClickThrough");
            adData.clickThrough = clickThroughs.size() > 0 ? (String) clickThroughs.get(0) : null;
         }
         mediaFiles.addAll(document.getMediaFiles());
         companions.addAll(document.getCompanions());
      }

      // Media files and companions are pooled from every document in the chain before one of each
      // is chosen.
      adData.videoUrl = selectVideoUrl(mediaFiles);
      adData.companion = selectCompanion(companions);
      final AdData result = adData;
      // On a cache hit, mediaPath is already filled and the ad is reported synchronously.
      if (resolveCachedMedia(result)) {
         if (this.listener != null) {
            this.listener.onAdReady(result);
         }
         return;
      }

      // Video is not cached yet: download it first, then report
      AsyncTasks.execute(new MediaDownloadTask(new MediaDownloadTask.Listener() {
         @Override
         public final void onComplete(boolean success) {
            // The cache is checked again after the download because resolveCachedMedia is what
            // fills mediaPath; a download that reports success but is still not cached reports
            // null.
            if (success && VastAdSelector.resolveCachedMedia(result)) {
               if (VastAdSelector.this.listener != null) {
                  VastAdSelector.this.listener.onAdReady(result);
                  return;
               }
            } else if (VastAdSelector.this.listener != null) {
               VastAdSelector.this.listener.onAdReady(null);
            }
         }
      }), new String[]{result.videoUrl});
   }

   /**
    * Fills mediaPath only when the URL is cached and returns whether it did, so callers can tell
    * whether playback can use a local file.
    */
   static boolean resolveCachedMedia(AdData adData) {
      String videoUrl = adData.videoUrl;
      if (MediaCache.isCached(videoUrl)) {
         adData.mediaPath = MediaCache.getCachedPath(videoUrl);
         return true;
      }
      return false;
   }

   /**
    * Drops files that are not mp4 or 3gpp or have no URL text, then returns the URL with the
    * lowest aspectScore among those with positive width and height. When no file has usable
    * dimensions, the first remaining file's URL is used; when none remain, the result is null.
    */
   private String selectVideoUrl(ArrayList mediaFiles) {
      // A copy is used so that removals never touch the pooled list.
      List candidates = new ArrayList(mediaFiles);
      double bestScore = Double.POSITIVE_INFINITY;
      String bestUrl = null;
      Iterator iterator = candidates.iterator();

      while (iterator.hasNext()) {
         VastDocument.MediaFile mediaFile = (VastDocument.MediaFile) iterator.next();
         String type = XmlUtils.getAttribute(mediaFile.node, "type");
         String url = XmlUtils.getText(mediaFile.node);
         if (videoMimeTypes.contains(type) && url != null) {
            Integer width = XmlUtils.getIntAttribute(mediaFile.node, "width");
            Integer height = XmlUtils.getIntAttribute(mediaFile.node, "height");
            double score;
            if (width != null && width.intValue() > 0 && height != null && height.intValue() > 0
                    && (score = this.aspectScore(width.intValue(), height.intValue())) < bestScore) {
               bestScore = score;
               bestUrl = url;
            }
            continue;
         }
         iterator.remove();
      }

      return bestUrl == null && !candidates.isEmpty() ? XmlUtils.getText(((VastDocument.MediaFile) candidates.get(0)).node) : bestUrl;
   }

   /**
    * Picks a companion the same way as selectVideoUrl, keeping only those whose StaticResource is
    * a jpeg, png, bmp or gif image with text. Returns the winner's size, resource, click-through
    * and creativeView trackers as an ItemSummary, or null when none qualifies.
    */
   private ItemSummary selectCompanion(ArrayList companions) {
      List candidates = new ArrayList(companions);
      double bestScore = Double.POSITIVE_INFINITY;
      VastDocument.Companion best = null;
      Iterator iterator = candidates.iterator();

      while (iterator.hasNext()) {
         VastDocument.Companion companion = (VastDocument.Companion) iterator.next();
         String creativeType = XmlUtils.getAttribute(XmlUtils.findChild(companion.node, "StaticResource"), "creativeType");
         String resource = XmlUtils.getText(XmlUtils.findChild(companion.node, "StaticResource"));
         if (imageMimeTypes.contains(creativeType) && resource != null) {
            Integer width = XmlUtils.getIntAttribute(companion.node, "width");
            Integer height = XmlUtils.getIntAttribute(companion.node, "height");
            double score;
            if (width != null && width.intValue() > 0 && height != null && height.intValue() > 0
                    && (score = this.aspectScore(width.intValue(), height.intValue())) < bestScore) {
               bestScore = score;
               best = companion;
            }
            continue;
         }
         iterator.remove();
      }

      if (best == null && !candidates.isEmpty()) {
         best = (VastDocument.Companion) candidates.get(0);
      }

      if (best != null) {
         // Width and height are passed as read, so they may be null when the fallback companion
         // had no usable size.
         return new ItemSummary(XmlUtils.getIntAttribute(best.node, "width"), XmlUtils.getIntAttribute(best.node, "height"),
                 XmlUtils.getText(XmlUtils.findChild(best.node, "StaticResource")),
                 XmlUtils.getText(XmlUtils.findChild(best.node, "CompanionClickThrough")),
                 new ArrayList(best.getCreativeViewTrackers()));
      }
      return null;
   }

   // Lower scores match the screen's shape and size more closely
   private double aspectScore(int width, int height) {
      // On a 1920x1080 screen, 1280x720 scores 0 for shape and |ln 0.444| * 60 = 48.7 for area.
      // Portrait 720x1280 adds |ln 0.316| * 40 = 46.0, for a total of 94.7. The logarithm makes
      // twice too big cost as much as half too small.
      double ratioScore = (double) width / (double) height / this.aspectRatio;
      double areaScore = (double) (width * height) / (double) this.screenArea;
      return Math.abs(Math.log(ratioScore)) * 40.0D + Math.abs(Math.log(areaScore)) * 60.0D;
   }

   public interface ParseListener {
      void onAdReady(AdData adData);
   }
}
