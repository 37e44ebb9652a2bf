/*
 * Static helpers over Sequence. asSequence builds a Sequence from an iterator through
 * IteratorSequences.fromIterator, and every other method forwards its arguments unchanged to the
 * matching SequencesKtBase method.
 */
package sequences;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SequencesKt extends SequencesKtBase {
    public static <T> Sequence<T> asSequence(Iterator<? extends T> iterator) {
        return IteratorSequences.fromIterator(iterator);
    }

    public static <T> Iterable<T> asIterable(Sequence<? extends T> sequence) {
        return SequencesKtBase.asIterable(sequence);
    }

    public static <T> Sequence<T> drop(Sequence<? extends T> sequence, int count) {
        return SequencesKtBase.drop(sequence, count);
    }

    /**
     * The untyped form: all nine arguments, including mask and marker, are passed through exactly
     * as given, and any IOException from the delegate reaches the caller.
     */
    public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) throws IOException {
        return SequencesKtBase.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static <T, R> Sequence<R> map(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return SequencesKtBase.map(sequence, transform);
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return SequencesKtBase.toList(sequence);
    }
}
