/*
 * Holds five capability flags, all false until set, and describes them on one line in a fixed
 * order. For example: "supports: {sms: true, tel: false, calendar: false, storePicture: false,
 * inlineVideo: true}".
 */
package app.ads;

final class SupportsFeatures extends Describable {

    boolean sms;
    boolean tel;
    boolean calendar;
    boolean storePicture;
    boolean inlineVideo;

    @Override
    public String describe() {
        StringBuilder result = new StringBuilder();

        result.append("supports: {");

        result.append("sms: ");
        result.append(sms);

        result.append(", tel: ");
        result.append(tel);

        result.append(", calendar: ");
        result.append(calendar);

        result.append(", storePicture: ");
        result.append(storePicture);

        result.append(", inlineVideo: ");
        result.append(inlineVideo);

        result.append("}");

        return result.toString();
    }
}
