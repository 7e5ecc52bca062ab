/*
 * Serializable holder for one video ad built from parsed VAST data: click-through target, chosen
 * companion image, video URL and its local cached path, plus lists of tracking URLs for
 * impressions, playback progress and clicks.
 */
package app.ads;

import java.io.Serializable;
import java.util.ArrayList;

public final class AdData implements Serializable {
   public String clickThrough;
   public ItemSummary companion;
   /**
    * Package-private because VastAdSelector sets it, and resolveCachedMedia reads it to fill
    * mediaPath.
    */
   String videoUrl;
   public String mediaPath;
   public ArrayList<String> impressions = new ArrayList();
   public ArrayList<String> startTrackers = new ArrayList();
   public ArrayList<String> firstQuartileTrackers = new ArrayList();
   public ArrayList<String> midpointTrackers = new ArrayList();
   public ArrayList<String> thirdQuartileTrackers = new ArrayList();
   public ArrayList<String> completeTrackers = new ArrayList();
   public ArrayList<String> clickTrackers = new ArrayList();
}
