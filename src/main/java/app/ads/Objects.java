/*
 * Builds a string of the form SimpleClassName{name=value, ...} from pairs added in call order,
 * with duplicate names kept. For a target of class Point, add("x", 1).add("y", null) gives
 * "Point{x=1, y=null}". The private constructor throws NullPointerException for a null target.
 */
package app.ads;

import java.util.ArrayList;
import java.util.List;

public final class Objects {

    public static final class ToStringHelper {

        private final Object target;
        private final List<String> values;

        private ToStringHelper(final Describable target) {
            if (target == null) {
				throw new NullPointerException("null reference");
			}

            this.target = target;
            values = new ArrayList<String>();
        }

        @Override
        public final String toString() {
            final java.lang.StringBuilder sb =
                    new java.lang.StringBuilder(100).append(target.getClass()
                            .getSimpleName()).append('{');

            final int valueCount = values.size();
            for (int valueIndex = 0; valueIndex < valueCount; ++valueIndex) {
                sb.append(values.get(valueIndex));
                // The separator goes only between entries, so there is no trailing comma and no
                // values gives "Point{}".
                if (valueIndex < (valueCount - 1)) {
					sb.append(", ");
				}
            }
            return sb.append('}').toString();
        }

        /**
         * Adds a name/value pair to the formatted output in {@code
         * name=value} format. If {@code value} is {@code null}, the
         * string {@code "null"} is used.
         */
        public final ToStringHelper add(final String name, final Object value) {
            values.add(name + "=" + value);
            return this;
        }
    }
}
