package cycles;

import java.util.ArrayList;
import java.util.List;

/**
 * A day of the week a sport is planned on: its label (一 .. 日, after "周") and its value as
 * SportRecordBean reads it (Calendar.DAY_OF_WEEK: 1 Sunday, 2 Monday .. 7 Saturday).
 */
public class CycleOption {

    private static final String[] LABELS = {"一", "二", "三", "四", "五", "六", "日"};

    public final String label;
    public final int value;

    public CycleOption(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public static List<CycleOption> getOptions() {
        List<CycleOption> options = new ArrayList<>();
        for (int i = 0; i < LABELS.length; i++) {
            options.add(new CycleOption(LABELS[i], i == 6 ? 1 : i + 2));
        }
        return options;
    }
}
