// Stand-in for the time picker library's TimePickerDialog: a DialogFragment with a bar (cancel,
// title, sure) over NumberPickers for the configured Type (year/month/day or hour/minute), each
// limited to the [min, max] range; sure calls back with the picked time in millis, cancel calls
// the cancel callback (if any) with the same.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private static final int[] FIELD_ORDER = {
            Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private Builder config = new Builder();
    private final Calendar picked = Calendar.getInstance();
    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();
    private int[] fields;
    private NumberPicker[] pickers;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        min.setTimeInMillis(config.minMillseconds);
        max.setTimeInMillis(config.maxMillseconds);
        picked.setTimeInMillis(config.currentMillseconds);
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        clampToRange();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(config.themeColor);
        int pad = dp(context, 12);
        TextView cancel = barText(context, config.cancelText, pad);
        TextView title = barText(context, config.titleText, pad);
        title.setGravity(Gravity.CENTER);
        TextView sure = barText(context, config.sureText, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(sure);
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        String[] units;
        // Every Type other than HOURS_MINS gets the year, month and day wheels here. The library
        // instead shows the fields each Type names: for example, ALL adds hour and minute wheels,
        // and YEAR_MONTH drops the day wheel.
        if (config.type == Type.HOURS_MINS) {
            fields = new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE};
            units = new String[]{config.hourText, config.minuteText};
        } else {
            fields = new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
            units = new String[]{config.yearText, config.monthText, config.dayText};
        }
        pickers = new NumberPicker[fields.length];
        for (int i = 0; i < fields.length; i++) {
            final int field = fields[i];
            NumberPicker picker = new NumberPicker(context);
            if (config.wheelItemTextSize > 0) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        config.wheelItemTextSize, context.getResources().getDisplayMetrics()));
            }
            picker.setOnValueChangedListener((p, oldVal, newVal) -> onPicked(field, newVal));
            pickers[i] = picker;
            wheels.addView(picker);
            TextView unit = new TextView(context);
            unit.setText(units[i]);
            unit.setPadding(pad / 3, 0, pad, 0);
            wheels.addView(unit);
        }
        refreshPickers();
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(v -> {
            if (config.cancelBack != null) config.cancelBack.onDateSet(this, picked.getTimeInMillis());
            dismiss();
        });
        sure.setOnClickListener(v -> {
            if (config.callBack != null) config.callBack.onDateSet(this, picked.getTimeInMillis());
            dismiss();
        });

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private void onPicked(int field, int value) {
        int day = field == Calendar.DAY_OF_MONTH ? value : picked.get(Calendar.DAY_OF_MONTH);
        picked.set(Calendar.DAY_OF_MONTH, 1);
        if (field != Calendar.DAY_OF_MONTH) picked.set(field, field == Calendar.MONTH ? value - 1 : value);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clampToRange();
        refreshPickers();
    }

    private void clampToRange() {
        if (picked.before(min)) picked.setTimeInMillis(min.getTimeInMillis());
        if (picked.after(max)) picked.setTimeInMillis(max.getTimeInMillis());
    }

    private void refreshPickers() {
        for (int i = 0; i < fields.length; i++) {
            int field = fields[i];
            int shift = field == Calendar.MONTH ? 1 : 0;
            NumberPicker picker = pickers[i];
            picker.setMinValue(bound(field, min, picked.getActualMinimum(field)) + shift);
            picker.setMaxValue(bound(field, max, picked.getActualMaximum(field)) + shift);
            picker.setValue(picked.get(field) + shift);
            picker.setWrapSelectorWheel(config.cyclic);
        }
    }

    /** The limit's value for a field while all larger fields equal the limit's, else the natural one. */
    private int bound(int field, Calendar limit, int natural) {
        for (int f : FIELD_ORDER) {
            if (f == field) return limit.get(field);
            if (picked.get(f) != limit.get(f)) break;
        }
        return natural;
    }

    private static TextView barText(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private OnDateSetListener cancelBack;
        private String cancelText;
        private String sureText;
        private String titleText;
        private String yearText;
        private String monthText;
        private String dayText;
        private String hourText;
        private String minuteText;
        private boolean cyclic;
        private int themeColor = Color.WHITE;
        private long minMillseconds = 0L;
        private long maxMillseconds = Long.MAX_VALUE;
        private long currentMillseconds = System.currentTimeMillis();
        private Type type = Type.YEAR_MONTH_DAY;
        private int wheelItemTextSize;

        public Builder setCallBack(OnDateSetListener listener) {
            this.callBack = listener;
            return this;
        }

        public Builder setCancelBack(OnDateSetListener listener) {
            this.cancelBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            this.sureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            this.titleText = text;
            return this;
        }

        public Builder setYearText(String text) {
            this.yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            this.monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            this.dayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            this.hourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            this.minuteText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            this.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            this.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            this.currentMillseconds = millseconds;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            this.wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
