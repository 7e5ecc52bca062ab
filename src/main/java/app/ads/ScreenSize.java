/*
 * Immutable width and height pair whose describe() renders them as one labelled line of text.
 */
package app.ads;

final class ScreenSize extends Describable {

    private final int width;
    private final int height;

    ScreenSize(final int w, final int h) {
        width = w;
        height = h;
    }

    @Override
    public final String describe() {
        StringBuilder builder = new StringBuilder();
        // For width 320 and height 480 this builds "screenSize: { width: 320, height: 480 }".
        builder
                .append("screenSize")
                .append(':')
                .append(' ')
                .append('{')
                .append(' ')
                .append("width").append(':').append(' ').append(width)
                .append(',')
                .append(' ')
                .append("height").append(':').append(' ').append(height)
                .append(' ')
                .append('}');

        return builder.toString();
    }

}
