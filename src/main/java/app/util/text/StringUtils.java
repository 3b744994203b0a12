/*
 * Static helpers that build strings for messages and logging. Methods taking a StringBuilder
 * append to the caller's builder, so it keeps the added text, and they return its whole contents
 * rather than just the new part. logFragment writes the result to the Android log at debug level
 * under the given tag.
 */
package app.util.text;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {
    public static String appendViewText(RecyclerView view, StringBuilder builder) {
        // Each object is rendered through its toString. A null adapter, null layout manager or any
        // null String argument in this class appears as "null".
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return builder.toString();
    }

    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        prefix = prefix + fragment + suffix;
        return prefix;
    }

    public static String concat(String first, String second) {
        first = first + second;
        return first;
    }

    public static String concat3(String first, String second, String third) {
        first = first + second + third;
        return first;
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String text) {
        // newBuilder(null) yields a builder holding "null".
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilderOf(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static void logFragment(StringBuilder builder, Fragment fragment, String tag) {
        builder.append(fragment);
        Log.d(tag, builder.toString());
    }
}
