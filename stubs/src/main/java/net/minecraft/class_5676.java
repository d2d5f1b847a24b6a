/*
 * A press always steps forward through the values, wrapping at the end, then calls the callback;
 * the game's button steps backward when shift is held.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/** Stand-in for the game client's CyclingButtonWidget (class_5676): a click moves to the next value. */
public class class_5676<T> extends class_339 {
    private final class_2561 label;
    private final List<T> values;
    private final Function<T, class_2561> valueToText;
    private final class_5679<T> callback;
    private T value;

    private class_5676(int x, int y, int width, int height, class_2561 label, List<T> values,
                       Function<T, class_2561> valueToText, T value, class_5679<T> callback) {
        super(x, y, width, height, label);
        this.label = label;
        this.values = values;
        this.valueToText = valueToText;
        this.callback = callback;
        setValue(value);
    }

    public static <T> class_5677<T> method_32606(Function<T, class_2561> valueToText, T initial) {
        return new class_5677<>(valueToText, initial);
    }

    private void setValue(T value) {
        this.value = value;
        method_25355(class_2561.method_43470(label.getString() + ": " + valueToText.apply(value).getString()));
    }

    @Override
    void onPress() {
        if (values.isEmpty()) return;
        setValue(values.get((values.indexOf(value) + 1) % values.size()));
        callback.onValueChange(this, value);
    }

    /** CyclingButtonWidget.UpdateCallback. */
    public interface class_5679<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    /** CyclingButtonWidget.Builder. */
    public static class class_5677<T> {
        private final Function<T, class_2561> valueToText;
        private final T initial;
        private List<T> values = List.of();

        class_5677(Function<T, class_2561> valueToText, T initial) {
            this.valueToText = valueToText;
            this.initial = initial;
        }

        public class_5677<T> method_32620(Collection<T> values) {
            this.values = new ArrayList<>(values);
            return this;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 label, class_5679<T> callback) {
            return new class_5676<>(x, y, width, height, label, values, valueToText, initial, callback);
        }
    }
}
