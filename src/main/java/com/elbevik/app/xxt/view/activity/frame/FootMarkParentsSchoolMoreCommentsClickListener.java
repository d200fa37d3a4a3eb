package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;

class FootMarkParentsSchoolMoreCommentsClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;
    private final XxtGrowPathSchool val$data;

    FootMarkParentsSchoolMoreCommentsClickListener(FootMarkParentsSchoolAdapter adapter, XxtGrowPathSchool xxtGrowPathSchool) {
        this.adapter = adapter;
        this.val$data = xxtGrowPathSchool;
    }

    /**
     * Opens the comment screen with this item's fields as extras. The receiver reads them back by
     * key, so renaming a key such as "useId" needs the same change there.
     */
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, XxtGrowPathCommentAct.class);
        intent.putExtra("id", this.val$data.getId());
        intent.putExtra("name", this.val$data.getTruename());
        intent.putExtra("content", this.val$data.getContext());
        intent.putExtra("date", this.val$data.getCreateDateString());
        intent.putExtra("likeCount", this.val$data.getGoodCount());
        intent.putExtra("photoUrl", this.val$data.getPhotoUrl());
        intent.putExtra("videoPlayUrl", this.val$data.getVideoUrl());
        intent.putExtra("soundPlayUrl", this.val$data.getSoundUrl());
        intent.putExtra("isZan", this.val$data.getIsZan());
        intent.putExtra("useId", this.val$data.getUserId());
        intent.putExtra("avatar", this.val$data.getAvatar());
        this.adapter.act.mActivity.startActivity(intent);
    }
}
