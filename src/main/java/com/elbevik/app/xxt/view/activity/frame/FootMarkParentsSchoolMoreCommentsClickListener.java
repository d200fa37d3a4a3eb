/*
 * Opens the comment screen for one post, handing over the post's shown fields as intent extras.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;

class FootMarkParentsSchoolMoreCommentsClickListener implements View.OnClickListener {
    final FootMarkParentsSchoolAdapter adapter;
    private final XxtGrowPathSchool data;

    FootMarkParentsSchoolMoreCommentsClickListener(FootMarkParentsSchoolAdapter adapter, XxtGrowPathSchool xxtGrowPathSchool) {
        this.adapter = adapter;
        this.data = xxtGrowPathSchool;
    }

    /**
     * Opens the comment screen with this item's fields as extras. The receiver reads them back by
     * key, so renaming a key such as "useId" needs the same change there.
     */
    public void onClick(View v) {
        // The intent is built from the adapter's context but started from the activity.
        Intent intent = new Intent(this.adapter.context, XxtGrowPathCommentAct.class);
        // Here "id" is the post's id, while the personal-page listener puts the poster's user id
        // under the same key.
        intent.putExtra("id", this.data.getId());
        intent.putExtra("name", this.data.getTruename());
        intent.putExtra("content", this.data.getContext());
        intent.putExtra("date", this.data.getCreateDateString());
        // This is the count as stored on the item, so after a like the handler's increment is
        // already included, e.g. "5" after "4".
        intent.putExtra("likeCount", this.data.getGoodCount());
        intent.putExtra("photoUrl", this.data.getPhotoUrl());
        intent.putExtra("videoPlayUrl", this.data.getVideoUrl());
        intent.putExtra("soundPlayUrl", this.data.getSoundUrl());
        intent.putExtra("isZan", this.data.getIsZan());
        intent.putExtra("useId", this.data.getUserId());
        intent.putExtra("avatar", this.data.getAvatar());
        this.adapter.act.mActivity.startActivity(intent);
    }
}
