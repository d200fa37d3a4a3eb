package com.elbevik.app.xxt.view.activity.fragment;

import android.view.View;

class ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11$2 implements View.OnClickListener {
    final ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11 outer;

    ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11$2(ChildhoodTeacherFragment$XxtGrowPathSchoolAdapter$11 outer)
    {
        this.outer=outer;
    }

    public void onClick(View view)
    {
        // The dialog is dismissed only when isHide is 1; any other value ignores the click.
        if (outer.adapter.isHide == 1)
            outer.adapter.fragment.dialog.dismiss();
    }
}
