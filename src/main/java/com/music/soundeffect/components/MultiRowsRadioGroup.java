/*
 * Radio group whose buttons can sit inside nested layouts, such as one row per child layout, while
 * still checking only one at a time. When a ViewGroup child is added, a hierarchy listener walks
 * it depth-first, gives any id-less RadioButton an id, and attaches a checked-change listener that
 * calls check with that button's id. Removing the child detaches those listeners. The overridden
 * check uses the suppressCheck flag to drop re-entrant calls made while super.check is still
 * updating button states.
 */
package com.music.soundeffect.components;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class MultiRowsRadioGroup extends RadioGroup {
    /**
     * True only while super.check runs. It keeps listeners fired by that call from starting a
     * nested check.
     */
    private boolean suppressCheck = false;

    public MultiRowsRadioGroup(Context context) {
        super(context);
        setupHierarchyListener();
    }

    public MultiRowsRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHierarchyListener();
    }

    /**
     * A null group yields an empty list, so callers can loop without checking.
     */
    private ArrayList<RadioButton> getRadioButtons(ViewGroup viewGroup) {
        if (null == viewGroup) {
            return new ArrayList<RadioButton>();
        }

        ArrayList<RadioButton> buttonList = new ArrayList<RadioButton>();
        collectRadioButtons(viewGroup, buttonList);

        return buttonList;
    }

    private void setupHierarchyListener() {
        setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    public void onChildViewAdded(View parent, View child) {
                        // Only ViewGroups added directly to this group are scanned. A RadioButton
                        // added straight to the group is skipped here.
                        if (parent != MultiRowsRadioGroup.this || !(child instanceof ViewGroup)) {
                            return;
                        }

                        for (final RadioButton radioButton :
                                getRadioButtons((ViewGroup) child)) {
                            int id = radioButton.getId();
                            // check works by id, so every button needs one. API 17+ uses
                            // generateViewId; older devices use the button's hashCode.
                            if (View.NO_ID == id) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    id = View.generateViewId();
                                } else {
                                    id = radioButton.hashCode();
                                }

                                radioButton.setId(id);
                            }

                            // A button that arrives already checked becomes the group's selection,
                            // which unchecks any earlier one.
                            if (radioButton.isChecked()) {
                                check(id);
                            }

                            radioButton.setOnCheckedChangeListener(
                                    new CompoundButton.OnCheckedChangeListener() {
                                        public void onCheckedChanged(
                                                CompoundButton buttonView,
                                                boolean isChecked) {
                                            if (isChecked) {
                                                // Detached while the group checks this id, so the
                                                // state changes made by check do not re-enter this
                                                // listener. Passing `this` afterwards reattaches the
                                                // same listener.
                                                radioButton.setOnCheckedChangeListener(
                                                        null);
                                                check(buttonView.getId());
                                                radioButton.setOnCheckedChangeListener(
                                                        this);
                                            }
                                        }
                                    });
                        }
                    }

                    public void onChildViewRemoved(View parent, View child) {
                        if (parent != MultiRowsRadioGroup.this || !(child instanceof ViewGroup)) {
                            return;
                        }

                        for (RadioButton radioButton :
                                getRadioButtons((ViewGroup) child)) {
                            // Detached buttons stop driving this group's selection.
                            radioButton.setOnCheckedChangeListener(null);
                        }
                    }
                });
    }

    /**
     * Recurses into nested ViewGroups but does not look inside a RadioButton. Buttons are added in
     * layout order.
     */
    private void collectRadioButtons(ViewGroup viewGroup, ArrayList<RadioButton> buttonList) {
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                buttonList.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                collectRadioButtons((ViewGroup) child, buttonList);
            }
        }
    }

    @Override
    public void check(int id) {
        // Ignore nested calls triggered while a check is already in progress
        if (suppressCheck) {
            return;
        }

        // For example, a listener that fires inside super.check and calls check again returns at
        // once. The flag resets after super returns.
        suppressCheck = true;
        super.check(id);
        suppressCheck = false;
    }
}
